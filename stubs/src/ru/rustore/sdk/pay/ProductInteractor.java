// Stand-in for the RuStore pay SDK product interactor: getProducts answers the products on sale
// among the asked ids (see RuStorePayClient).
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;

public final class ProductInteractor
{
    ProductInteractor()
    {
    }

    public Task<List<Product>> getProducts(List<ProductId> productIds)
    {
        List<Product> found = new ArrayList<>();
        for (ProductId id : productIds) {
            Product product = RuStorePayClient.s_Products.get(id.getValue());
            if (product != null) {
                found.add(product);
            }
        }
        Task<List<Product>> task = new Task<>();
        task.setResult(found);
        return task;
    }
}
