// Stand-in for the RuStore pay SDK purchase interactor: availability, purchase, two-step
// confirmation and the user's purchases, over the state kept in RuStorePayClient.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.PurchaseType;

public final class PurchaseInteractor
{
    PurchaseInteractor()
    {
    }

    public Task<PurchaseAvailabilityResult> getPurchaseAvailability()
    {
        Task<PurchaseAvailabilityResult> task = new Task<>();
        task.setResult(RuStorePayClient.s_Available
                ? new PurchaseAvailabilityResult.Available()
                : new PurchaseAvailabilityResult.Unavailable(new IllegalStateException("Purchases are unavailable")));
        return task;
    }

    public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType preferredType)
    {
        Task<ProductPurchaseResult> task = new Task<>();
        String id = params.getProductId().getValue();
        Product product = RuStorePayClient.s_Products.get(id);
        if (product == null) {
            task.setError(new NoSuchElementException("No such product: " + id));
        } else if (!RuStorePayClient.s_PaidProducts.contains(id)) {
            task.setError(new CancellationException("Purchase cancelled"));
        } else {
            // Not a real payment, so the purchase is a sandbox one.
            Purchase purchase = new Purchase(new PurchaseId(UUID.randomUUID().toString()), product.getProductId(),
                    product.getType(), params.getOrderId(), new InvoiceId(UUID.randomUUID().toString()),
                    PurchaseType.valueOf(preferredType.name()), true, PurchaseStatus.PAID);
            RuStorePayClient.s_Purchases.add(purchase);
            task.setResult(new ProductPurchaseResult(purchase));
        }
        return task;
    }

    public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, String developerPayload)
    {
        Task<Void> task = new Task<>();
        for (Purchase purchase : RuStorePayClient.s_Purchases) {
            if (purchase.getPurchaseId().equals(purchaseId) && purchase.getStatus() == PurchaseStatus.PAID) {
                purchase.setStatus(PurchaseStatus.CONFIRMED);
                task.setResult(null);
                return task;
            }
        }
        task.setError(new NoSuchElementException("No paid purchase " + purchaseId.getValue()));
        return task;
    }

    public Task<List<Purchase>> getPurchases(ProductType productType, PurchaseStatus status)
    {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : RuStorePayClient.s_Purchases) {
            if (purchase.getProductType() == productType && purchase.getStatus() == status) {
                found.add(purchase);
            }
        }
        Task<List<Purchase>> task = new Task<>();
        task.setResult(found);
        return task;
    }
}
