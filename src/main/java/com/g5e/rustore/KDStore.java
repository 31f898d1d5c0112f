/*
 * Adapts the RuStore pay and review SDKs to the engine's KDNativeStore provider interface, so
 * native code can load products, buy consumables, finish two-step purchases and restore paid ones.
 * Every SDK call is asynchronous, so methods hand back a PurchaseRequest at once, or throw error 5
 * while a product is still loading, and the SDK listeners later fill in the result and report it
 * through m_Context.onRequestStateChanged. The maps m_Products, m_ProductRequests and m_Requests
 * are shared between calls and these listeners. A null m_Client marks the provider as closed, and
 * calls that need it throw error 27.
 */
package com.g5e.rustore;

import android.app.Activity;
import android.content.Intent;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.PurchaseType;
import ru.rustore.sdk.review.RuStoreReviewManager;
import ru.rustore.sdk.review.RuStoreReviewManagerFactory;

public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnNewIntentListener
{
	public KDStore(KDNativeStore.Context ctx)
	{
		m_Context = ctx;
		// Registered so onNewIntent can pass activity intents to the pay client; Close removes it
		// again.
		m_Context.getNative().onNewIntentListeners.add(this);
		m_Client = RuStorePayClient.Companion.getInstance();

		// The availability check runs in the background, so calls made before it answers still use
		// the client.
		m_Client.getPurchaseInteractor().getPurchaseAvailability()
			.addOnSuccessListener(result ->
			{
				// If purchases are unavailable the provider shuts itself down, which drops the
				// client and the intent listener; later calls that need the client throw 27.
				if (result instanceof PurchaseAvailabilityResult.Unavailable)
				{
					Close();
				}
			});
	}

	/**
	 * Ids whose product fetch is still running, so repeated GetProduct calls start no second
	 * fetch.
	 */
	final Set<String> m_ProductRequests = new HashSet<>();
	/**
	 * A key with a null value means the store answered but did not return that id.
	 */
	final Map<String, ProductWrapper> m_Products = new HashMap<>();
	/**
	 * Keyed by product id, plus a null key for the latest restore summary; a new purchase of the
	 * same id replaces the older entry.
	 */
	final Map<String, PurchaseRequest> m_Requests = new HashMap<>();
	private final KDNativeStore.Context m_Context;
	private RuStorePayClient m_Client;

	// region Provider

	@Override
	public void AskReview()
	{
		// A new review manager is built on each call, and the review flow is launched only when
		// the request succeeds.
		RuStoreReviewManager manager = RuStoreReviewManagerFactory.INSTANCE.create(m_Context.getNative().getActivity());
		manager.requestReviewFlow().addOnSuccessListener(reviewInfo -> manager.launchReviewFlow(reviewInfo));
	}

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product storeProduct)
	{
		if (m_Client == null)
		{
			throw new KDNativeError(27);
		}
		Product product = (Product) storeProduct.GetNativeObject();
		// Only consumables are supported; any other product type throws
		// UnsupportedOperationException.
		if (!product.getType().equals(ProductType.CONSUMABLE_PRODUCT))
		{
			throw new UnsupportedOperationException();
		}

		PurchaseRequest request = new PurchaseRequest(storeProduct.GetID());

		ProductPurchaseParams params = new ProductPurchaseParams(product.getProductId(), null, null, null, null, null);
		// TWO_STEP means the payment stays unconfirmed until FinishPurchaseAsync calls
		// confirmTwoStepPurchase.
		m_Client.getPurchaseInteractor().purchase(params, PreferredPurchaseType.TWO_STEP)
			.addOnSuccessListener(result -> request.updateState(KDNativeStore.Request.KD_STORE_PURCHASED, result))
			.addOnCompletionListener(error ->
			{
				if (error != null)
				{
					request.updateState(KDNativeStore.Request.KD_STORE_FAILED, error);
				}
				// The request is reported whether it succeeded or failed; on success it holds the
				// ProductPurchaseResult.
				m_Context.onRequestStateChanged(request);
			});

		// Stored so RestorePurchases updates this same object when the store lists the purchase as
		// paid.
		m_Requests.put(storeProduct.GetID(), request);
		return request;
	}

	@Override
	public void Close()
	{
		m_Client = null;
		m_Context.getNative().onNewIntentListeners.remove(this);
	}

	@Override
	public void FinishPurchaseAsync(KDNativeStore.Request storeRequest, boolean consume, Consumer<Integer> callback)
	{
		PurchaseType type;
		PurchaseId id;

		// A restored request holds a Purchase and a bought one holds a ProductPurchaseResult; a
		// failed request (Throwable) or the restore summary (null) lands in the error 17 branch.
		if (storeRequest.GetNativeObject() instanceof Purchase)
		{
			Purchase purchase = (Purchase) storeRequest.GetNativeObject();
			type = purchase.getPurchaseType();
			id = purchase.getPurchaseId();
		}
		else if (storeRequest.GetNativeObject() instanceof ProductPurchaseResult)
		{
			ProductPurchaseResult purchaseResult = (ProductPurchaseResult) storeRequest.GetNativeObject();
			type = purchaseResult.getPurchaseType();
			id = purchaseResult.getPurchaseId();
		}
		else
		{
			throw new KDNativeError(17);
		}

		// Purchases that are not two-step need no confirmation, so they report 0 even when the
		// client is already closed.
		if (!type.equals(PurchaseType.TWO_STEP))
		{
			callback.accept(0);
			return;
		}
		if (m_Client == null)
		{
			throw new KDNativeError(27);
		}

		m_Client.getPurchaseInteractor().confirmTwoStepPurchase(id, null)
			.addOnCompletionListener(error ->
			{
				if (error != null)
				{
					// A failed confirmation reports 29; success reports 0.
					callback.accept(29);
					return;
				}
				callback.accept(0);
			});
	}

	@Override
	public String GetAppLink()
	{
		return "https://rustore.ru/catalog/app/" + m_Context.getNative().getActivity().getPackageName();
	}

	@Override
	public KDNativeStore.Product GetProduct(String productId)
	{
		// For example, the first GetProduct("gems") starts the fetch and throws 5; calls made
		// while it runs also throw 5; once it ends, a returned product yields its wrapper, while a
		// missing one throws 24.
		if (!m_Products.containsKey(productId))
		{
			if (m_Client == null)
			{
				throw new KDNativeError(27);
			}
			if (!m_ProductRequests.contains(productId))
			{
				List<ProductId> productIds = Collections.singletonList(new ProductId(productId));
				m_Client.getProductInteractor().getProducts(productIds)
					.addOnSuccessListener(products ->
					{
						for (Product product : products)
						{
							m_Products.put(product.getProductId().getValue(), new ProductWrapper(product));
						}
					})
					.addOnCompletionListener(error ->
					{
						// An id the store did not return is kept with a null entry so later lookups fail at once;
						// after a failed fetch it is left out, so a later lookup fetches it again.
						if (error == null)
						{
							m_Products.put(productId, m_Products.get(productId));
						}
						m_ProductRequests.remove(productId);
					});
				// Marked after the fetch starts; the completion listener clears the mark once the
				// fetch ends.
				m_ProductRequests.add(productId);
			}
			throw new KDNativeError(5);
		}

		KDNativeStore.Product product = m_Products.get(productId);

		if (product == null)
		{
			throw new KDNativeError(24);
		}

		return product;
	}

	@Override
	public String GetTitle()
	{
		return "RuStore";
	}

	@Override
	public KDNativeStore.Request RestorePurchases()
	{
		if (m_Client == null)
		{
			throw new KDNativeError(27);
		}
		PurchaseRequest request = new PurchaseRequest(null);
		// Only paid consumables are listed, and each one is reported as its own restored request
		// keyed by product id.
		m_Client.getPurchaseInteractor().getPurchases(ProductType.CONSUMABLE_PRODUCT, PurchaseStatus.PAID)
			.addOnSuccessListener(purchases ->
			{
				for (Purchase purchase : purchases)
				{
					String purchaseProductId = purchase.getProductId().getValue();
					// Reuses the request from BeginPurchase for this id, so native code sees the
					// same object change from purchasing to restored.
					PurchaseRequest purchaseRequest = m_Requests.get(purchaseProductId);
					if (purchaseRequest == null)
					{
						purchaseRequest = new PurchaseRequest(purchaseProductId);
						m_Requests.put(purchaseProductId, purchaseRequest);
					}
					purchaseRequest.updateState(KDNativeStore.Request.KD_STORE_RESTORED, purchase);
					m_Context.onRequestStateChanged(purchaseRequest);
				}
			})
			.addOnCompletionListener(error ->
			{
				if (error != null)
				{
					request.updateState(KDNativeStore.Request.KD_STORE_FAILED, error);
				}
				else
				{
					// The summary request holds a null result, so GetReceipt and GetOrderID return
					// null for it.
					request.updateState(KDNativeStore.Request.KD_STORE_RESTORED, null);
				}
				m_Context.onRequestStateChanged(request);
			});
		// Replaces any earlier restore summary under the null key.
		m_Requests.put(null, request);
		return request;
	}

	// endregion

	// region OnNewIntent

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
		// Intents arriving after Close are ignored.
		if (m_Client != null)
			m_Client.getIntentInteractor().proceedIntent(intent);
	}

	// endregion

	static class ProductWrapper extends KDNativeStore.Product
	{
		/**
		 * Wraps an SDK Product so native code can read its fields; GetNativeObject returns the
		 * product that BeginPurchase casts back.
		 */
		ProductWrapper(Product product)
		{
			this.product = product;
		}

		final Product product;

		@Override
		public String GetCurrencyCode()
		{
			return product.getCurrency().getValue();
		}

		@Override
		public String GetID()
		{
			return product.getProductId().getValue();
		}

		@Override
		public String GetIconURL()
		{
			return product.getImageUrl().getValue();
		}

		@Override
		public String GetLocalizedDescription()
		{
			return product.getDescription().getValue();
		}

		@Override
		public String GetLocalizedPrice()
		{
			return product.getAmountLabel().getValue();
		}

		@Override
		public String GetLocalizedTitle()
		{
			return product.getTitle().getValue();
		}

		@Override
		public Object GetNativeObject()
		{
			return product;
		}

	}

	/**
	 * Holds the state and native result of one purchase or restore; listeners change them through
	 * updateState.
	 */
	static class PurchaseRequest extends KDNativeStore.Request
	{
		PurchaseRequest(String productId)
		{
			this.productId = productId;
		}

		// -1 until a result arrives; 0 purchased, 1 failed, 2 restored
		private int state = KD_STORE_PURCHASING;

		private Object result = null;

		final String productId;

		@Override
		public String GetLocalizedError()
		{
			if (!(result instanceof Throwable))
			{
				return null;
			}

			Throwable error = (Throwable) result;
			// Only one level of cause is unwrapped, because the SDK error's own message may be
			// less useful than its cause's.
			Throwable cause = error.getCause();

			if (cause != null)
			{
				error = cause;
			}

			return error.getLocalizedMessage();
		}

		@Override
		public Object GetNativeObject()
		{
			return result;
		}

		@Override
		public String GetOrderID()
		{
			OrderId orderId = null;

			if (result instanceof ProductPurchaseResult)
			{
				ProductPurchaseResult purchase = (ProductPurchaseResult) result;
				orderId = purchase.getOrderId();
			}
			else if (result instanceof Purchase)
			{
				Purchase purchase = (Purchase) result;
				orderId = purchase.getOrderId();
			}
			else
			{
				return null;
			}

			return orderId != null ? orderId.getValue() : null;
		}

		@Override
		public String GetProductID()
		{
			return productId;
		}

		@Override
		public String GetReceipt()
		{
			// Purchasing and failed requests have no receipt.
			if (state != KD_STORE_PURCHASED &&
				state != KD_STORE_RESTORED)
			{
				return null;
			}

			Boolean sandbox;
			String formatPurchaseId;
			String formatProductId;
			String formatInvoiceId;

			if (result instanceof ProductPurchaseResult)
			{
				ProductPurchaseResult purchase = (ProductPurchaseResult) result;
				sandbox = purchase.getSandbox();
				formatPurchaseId = purchase.getPurchaseId().getValue();
				formatProductId = purchase.getProductId().getValue();
				formatInvoiceId = purchase.getInvoiceId().getValue();
			}
			else if (result instanceof Purchase)
			{
				Purchase purchase = (Purchase) result;
				sandbox = purchase.getSandbox();
				formatPurchaseId = purchase.getPurchaseId().getValue();
				formatProductId = purchase.getProductId().getValue();
				formatInvoiceId = purchase.getInvoiceId().getValue();
			}
			else
			{
				return null;
			}

			// For example, sandbox false, purchase p1, product gems, order o1 and invoice i1 give
			// {"sandbox":false,"purchaseId":"p1","productId":"gems","orderId":"o1","invoiceId":"i1"};
			// a null order id is written as the text null inside quotes.
			return String.format("{" +
				"\"sandbox\":%s," +
				"\"purchaseId\":\"%s\"," +
				"\"productId\":\"%s\"," +
				"\"orderId\":\"%s\"," +
				"\"invoiceId\":\"%s\"}", sandbox, formatPurchaseId, formatProductId, GetOrderID(), formatInvoiceId);
		}

		@Override
		public int GetState()
		{
			return state;
		}

		/**
		 * Sets the state and result together, so readers never see a new state paired with an old
		 * result.
		 */
		final void updateState(int requestStatus, Object nativeObject)
		{
			state = requestStatus;
			result = nativeObject;
		}
	}
}
