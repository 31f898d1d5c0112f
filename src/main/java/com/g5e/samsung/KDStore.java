/*
 * Adapts the engine's native store interface to the device store's in-app purchase service. The
 * constructor checks the store package, binds the IAP service and replays purchases whose
 * consumption was never confirmed. GetProduct works by polling: it starts a background details
 * request and throws error 5 until the answer has been read. Purchases go through the store's
 * payment activity and come back in onActivityResult, matched by request code in m_Requests.
 * Service calls run one at a time on a single worker thread, and purchases waiting to be consumed
 * are kept in shared preferences, keyed by their JSON, until the service confirms them.
 */
package com.g5e.samsung;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.samsung.android.iap.IAPConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnResultListener {

	/**
	 * Keys are whole purchase JSON strings and each value is just true. An entry lives from the
	 * moment consumption is requested until the service reports success, so it survives an app
	 * restart.
	 */
	private final SharedPreferences m_UnfinishedPurchases;
	private static final String StoreLogID = "KDStore[Samsung]";
	private static final String IAP_PACKAGE_NAME = "com.samsung.android.iap";
	private static final String GALAXY_PACKAGE_NAME = "com.sec.android.app.samsungapps";
	private static final String IAP_SERVICE_NAME = "com.samsung.android.iap.service.IAPService";
	private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
	private static final int ACTIVITY_REQUEST_CODE_LAST = 3333;
	/**
	 * Static, so every instance shares one counter. Starting at the last code makes the first
	 * generated id wrap to ACTIVITY_REQUEST_CODE_FIRST.
	 */
	private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;

	/**
	 * Passed as the mode argument of every service call and as the payment operation mode; it
	 * equals IAP_MODE_PRODUCTION.
	 */
	private static final int IAP_MODE = 0;
	private static final int IAP_MODE_PRODUCTION = 0;
	private static final int IAP_MODE_TEST = 1;
	private static final int IAP_MODE_TEST_FAILURE = -1;

	private static final int IAP_RESPONSE_RESULT_OK = 0;
	private static final int IAP_RESPONSE_RESULT_UNAVAILABLE = 2;
	private static final int IAP_PAYMENT_IS_CANCELED = 1;    //user cancel

	/**
	 * Lowest versionCode of the store package that IsStoreInstalled accepts.
	 */
	private static final int APPS_PACKAGE_VERSION = 422005000;

	private static final int IAP_ERROR_NONE = 0;
	private static final int IAP_ERROR_COMMON = -1002;
	private static final int IAP_ERROR_NEED_APP_UPGRADE = -1001;
	private static final int IAP_ERROR_ALREADY_PURCHASED = -1003;
	private static final int IAP_ERROR_WHILE_RUNNING = -1004;
	private static final int IAP_ERROR_PRODUCT_DOES_NOT_EXIST = -1005;
	private static final int IAP_ERROR_CONFIRM_INBOX = -1006;
	private static final int IAP_ERROR_ITEM_GROUP_DOES_NOT_EXIST = -1007;
	private static final int IAP_ERROR_NETWORK_NOT_AVAILABLE = -1008;
	private static final int IAP_ERROR_IOEXCEPTION_ERROR = -1009;
	private static final int IAP_ERROR_SOCKET_TIMEOUT = -1010;
	private static final int IAP_ERROR_CONNECT_TIMEOUT = -1011;
	private static final int IAP_ERROR_NOT_EXIST_LOCAL_PRICE = -1012;
	private static final int IAP_ERROR_NOT_AVAILABLE_SHOP = -1013;
	private static final int IAP_ERROR_NEED_SA_LOGIN = -1014;

	/**
	 * Compared in IsStoreValid against hashCode() of the store package's first signature.
	 */
	private static final int APPS_SIGNATURE_HASHCODE = 2040106259;

	private IAPConnector m_IapConnector = null;
	private ServiceConnection m_ServiceConn = null;
	/**
	 * Zero core threads, at most one thread, and an unbounded queue, so tasks run one at a time in
	 * submission order. A consume task that keeps retrying holds back every task queued after it.
	 */
	private final ExecutorService m_WorkQueue = new ThreadPoolExecutor(0,1,1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
	/**
	 * Set from the service connection callbacks and read by the worker-thread loops that wait on
	 * it.
	 */
	private boolean m_IsServiceBinded = false;

	private final KDNativeStore.Context m_Context;
	/**
	 * A key mapped to null means a details request is in flight. A non-null Bundle is a finished
	 * response waiting for GetProduct. A missing key means nothing has been requested.
	 */
	private final Map<String, Bundle> m_ProductRequests = new HashMap<>();
	/**
	 * A null value marks a product whose details failed to parse, so GetProduct answers it with
	 * error 24.
	 */
	private final Map<String, ProductInfo> m_Products = new HashMap<>();

	/**
	 * True only when the store package has the required version and its signature matches;
	 * otherwise the constructor throws error 27.
	 */
	private boolean CheckGalaxyAppsPackage(){
		if (IsStoreInstalled()){
			if (IsStoreValid()){
				Log.i(StoreLogID, "StoreValid");
				return true;
			} else {
				Log.i(StoreLogID, "Store security error");
			}
		}
		return false;
	}

	/**
	 * Retries until the service reports success. It yields while the service is unbound, sleeps
	 * one second after a non-OK status and retries at once after an exception. On success it
	 * removes the preferences entry keyed by the same JSON string, and only success or executor
	 * shutdown ends the loop.
	 */
	private void ConsumeProductAsync(PurchaseRequest request){
		// Captured before queuing so the removal uses the exact key written by FinishPurchaseAsync
		// or the constructor.
		final String nativeJson = request.GetNativeObject().toString();
		final String purchaseId = request.getPurchaseId();
		m_WorkQueue.execute(() -> {
			while (!m_WorkQueue.isShutdown()){
				if (!m_IsServiceBinded){
					Thread.yield();
					continue;
				}
				try {
					Bundle consumeResult = m_IapConnector.consumePurchasedItems(m_Context.getNative().getActivity().getPackageName(), purchaseId, IAP_MODE);
					if (consumeResult.getInt("STATUS_CODE") == IAP_RESPONSE_RESULT_OK){
						m_UnfinishedPurchases.edit().remove(nativeJson).commit();
						return;
					} else {
						Thread.sleep(1000);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null for unmapped codes so callers can fall back to the service's ERROR_STRING. Both
	 * timeout codes give the same message.
	 */
	private String GetErrorByCode(int code){
		switch (code){
			case IAP_ERROR_NOT_AVAILABLE_SHOP:
				return m_Context.getString("purchase_denied");
			case IAP_ERROR_NETWORK_NOT_AVAILABLE:
				return m_Context.getString("service_offline");
			case IAP_ERROR_CONNECT_TIMEOUT:
				return m_Context.getString("service_unavailable");
			case IAP_ERROR_SOCKET_TIMEOUT:
				return m_Context.getString("service_unavailable");
			case IAP_ERROR_WHILE_RUNNING:
				return "Invalid arguments provided to the API";
			case IAP_ERROR_ALREADY_PURCHASED:
				return "Failure to purchase since item is already owned";
			case IAP_PAYMENT_IS_CANCELED:
				return m_Context.getString("purchase_canceled");
		}
		return null;
	}

	/**
	 * A missing package is caught and gives false, as does a versionCode below
	 * APPS_PACKAGE_VERSION.
	 */
	private boolean IsStoreInstalled(){
		PackageManager pm = m_Context.getNative().getActivity().getPackageManager();
		boolean bInstall = false;
		try {
			PackageInfo info = pm.getPackageInfo(GALAXY_PACKAGE_NAME, PackageManager.GET_META_DATA);
			bInstall = (info.versionCode >= APPS_PACKAGE_VERSION);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bInstall;
	}
	/**
	 * Any exception, such as a package with no signatures, leaves the result false.
	 */
	private boolean IsStoreValid(){
		boolean valid = false;
		try {
			Signature[] signatures;
			PackageInfo packageInfo =
					m_Context.getNative().getActivity().getPackageManager().getPackageInfo(GALAXY_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;
			int Storehashkey = signatures[0].hashCode();
			if(Storehashkey==APPS_SIGNATURE_HASHCODE)
			{
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Runs on the worker thread and leaves the Bundle for GetProduct to collect. A null result or
	 * an exception removes the placeholder, so the next GetProduct call sends a fresh request.
	 */
	private void RequestProductDetailsAsync(String productId){
		m_WorkQueue.execute(() -> {
			try {
				Bundle productDetails = m_IapConnector.getProductsDetails(m_Context.getNative().getActivity().getPackageName(), productId, 1, IAP_MODE);
				if (productDetails == null){
					m_ProductRequests.remove(productId);
				} else {
					m_ProductRequests.put(productId, productDetails);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				m_ProductRequests.remove(productId);
			}

		});
	}

	/**
	 * Starts the store's payment screen through an explicit component. If no activity resolves,
	 * nothing starts and no result arrives for requestCode, so the request stays in its purchasing
	 * state.
	 */
	private void StartPaymentActivity(int requestCode, String productId, int buyType){
		try {
			Bundle bundle = new Bundle();
			bundle.putString("THIRD_PARTY_NAME", m_Context.getNative().getActivity().getPackageName());
			bundle.putString("ITEM_ID", productId);
			bundle.putInt("OPERATION_MODE", buyType);

			ComponentName cName = new ComponentName(GALAXY_PACKAGE_NAME, "com.samsung.android.iap.activity.PaymentMethodListActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cName);
			intent.putExtras(bundle);
			if (intent.resolveActivity(m_Context.getNative().getActivity().getPackageManager()) != null) {
				m_Context.getNative().getActivity().startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The store check runs first, so when error 27 is thrown no listener has been registered and
	 * no service bound.
	 */
	public KDStore(KDNativeStore.Context context){
		m_Context = context;
		if (!CheckGalaxyAppsPackage()){
			throw new KDNativeError(27);
		}
		// One preferences file per class name with ".unfinished" appended, private to the app.
		m_UnfinishedPurchases = m_Context.getNative().getActivity().getSharedPreferences(getClass().getName()+".unfinished",android.content.Context.MODE_PRIVATE);

		// Registered before binding so that payment activity results reach onActivityResult.
		m_Context.getNative().onResultListeners.add(this);
		// The callbacks arrive after bindService returns. Until onServiceConnected runs,
		// m_IsServiceBinded stays false and GetProduct throws error 5.
		m_ServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_IapConnector = IAPConnector.Stub.asInterface(service);
				if (m_IapConnector != null){
					Log.i(StoreLogID, "IAP Service connected success");
					m_IsServiceBinded = true;
				} else {
					Log.i(StoreLogID, "IAP Service connection failed");
					m_IsServiceBinded = false;
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(StoreLogID, "IAP Service Disconnected...");
				m_IsServiceBinded = false;
				m_IapConnector = null;
				m_ServiceConn = null;
			}
		};
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(GALAXY_PACKAGE_NAME,  IAP_SERVICE_NAME));
		// BIND_AUTO_CREATE starts the service if it is not already running.
		m_Context.getNative().getActivity().bindService(intent, m_ServiceConn, android.content.Context.BIND_AUTO_CREATE);


		//check unfinished purchases
		for (String nativeJson : m_UnfinishedPurchases.getAll().keySet()) {
			// Each stored key is re-announced as a purchased request and queued for consumption
			// again. The consume task waits for the binding started above.
			try {
				String productId = new JSONObject(nativeJson).getString("mItemId");
				PurchaseRequest request = new PurchaseRequest(productId);
				request.setNativeObject(nativeJson);
				request.updateState(KDNativeStore.Request.KD_STORE_PURCHASED, null);
				ConsumeProductAsync(request);
				m_Context.onRequestStateChanged(request);
			} catch (Throwable e) {
				e.printStackTrace();
				// A key that cannot be parsed can never be consumed, so it is dropped rather than
				// retried on every start.
				m_UnfinishedPurchases.edit().remove(nativeJson).commit();
			}
		}
	}

	@Override
	public void AskReview() {
		throw new KDNativeError(31);
	}

	@Override
	public KDNativeStore.Product GetProduct(String productId) {
		if (!m_IsServiceBinded){
			throw new KDNativeError(5);
		}
		if (!m_Products.containsKey(productId)){
			Bundle bundle = m_ProductRequests.get(productId);
			if (bundle == null){
				if (!m_ProductRequests.containsKey(productId)){
					m_ProductRequests.put(productId, null);
					RequestProductDetailsAsync(productId);
				}
			} else {
				// Removed before the status is checked, so any status that yields no product lets
				// the next call request again.
				m_ProductRequests.remove(productId);
				int errorCode = bundle.getInt("STATUS_CODE");
				if (errorCode == IAP_ERROR_NOT_AVAILABLE_SHOP){
					throw new KDNativeError(27);
				}
				else if (errorCode == IAP_ERROR_SOCKET_TIMEOUT){
					throw new KDNativeError(36);
				}
				else if (errorCode == IAP_ERROR_CONNECT_TIMEOUT){
					throw new KDNativeError(36);
				}
				else if (errorCode == IAP_ERROR_NETWORK_NOT_AVAILABLE){
					throw new KDNativeError(28);
				}
				else if (errorCode == IAP_ERROR_PRODUCT_DOES_NOT_EXIST){
					throw new KDNativeError(24);
				}
				else if (errorCode == IAP_ERROR_NONE){
					try {
						ArrayList<String> itemArrays = bundle.getStringArrayList("RESULT_LIST");

						// Each entry is stored under the requested id, so with several entries the
						// last one wins. An empty list stores nothing, and the id is fetched again
						// on the next call.
						for (String item : itemArrays) {
							JSONObject itemObject = new JSONObject(item);
							m_Products.put(productId, new ProductInfo(itemObject));
						}
					} catch (Throwable e) {
						e.printStackTrace();
						// The failure is cached as null so later calls throw 24 instead of
						// fetching again.
						m_Products.put(productId, null);
					}
				} else {
					Log.i(StoreLogID, "Error in bundle: " + errorCode);
				}
			}
			throw new KDNativeError(5);
		}
		KDNativeStore.Product product = m_Products.get(productId);
		if (product == null){
			throw new KDNativeError(24);
		}
		return product;
	}


	@Override
	public void Close() {
		// Unregisters the result listener before unbinding the service connection.
		m_Context.getNative().onResultListeners.remove(this);
		m_Context.getNative().getActivity().unbindService(m_ServiceConn);
	}

	@Override
	public String GetAppLink() {
		// Built from the app's own package name, passed as the appId parameter.
		return "http://apps.samsung.com/appquery/appDetail.as?appId="+ m_Context.getNative().getActivity().getPackageName();
	}

	@Override
	public String GetTitle() {
		return "Galaxy Store";
	}

	private final Map<Integer, PurchaseRequest> m_Requests = new HashMap<>();

	/**
	 * Cycles from ACTIVITY_REQUEST_CODE_FIRST to one below ACTIVITY_REQUEST_CODE_LAST. From the
	 * initial 3333 the first call computes 3334, which is at least 3333, so it returns 2222; later
	 * calls give 2223 and so on, and after 3332 it wraps back to 2222. onActivityResult accepts
	 * exactly this range.
	 */
	private static int generateRequestId() {
		int requestCode = m_RequestSerialNo + 1;
		if(requestCode >= ACTIVITY_REQUEST_CODE_LAST) {
			requestCode = ACTIVITY_REQUEST_CODE_FIRST;
		}
		m_RequestSerialNo = requestCode;
		return requestCode;
	}

	@Override
	public void FinishPurchaseAsync(KDNativeStore.Request request, boolean consumePurchase, Consumer<Integer> callback) {
		PurchaseRequest storeRequest = (PurchaseRequest)request;
		if (storeRequest.GetReceipt() == null){
			callback.accept(17);
			return;
		}
		if (consumePurchase){
			m_UnfinishedPurchases.edit().putBoolean(storeRequest.GetNativeObject().toString(), true).commit();
			ConsumeProductAsync(storeRequest);
		}
		callback.accept(0);
	}

	@Override
	public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {
		PurchaseRequest request = new PurchaseRequest(product.GetID());
		int requestId = generateRequestId();
		m_Requests.put(requestId, request);
		// The request is returned still purchasing; its outcome comes later through
		// onActivityResult and m_Context.onRequestStateChanged.
		StartPaymentActivity(requestId, product.GetID(), IAP_MODE);
		return request;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes outside the range made by generateRequestId belong to other activities and are
		// ignored.
		if (requestCode < ACTIVITY_REQUEST_CODE_FIRST || requestCode >= ACTIVITY_REQUEST_CODE_LAST) return;
		PurchaseRequest request = m_Requests.get(requestCode);
		// A missing data Intent throws inside the try and is reported as a failure with the
		// exception's message.
		try {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				int responseCode = bundle.getInt("STATUS_CODE");
				if (responseCode == IAP_RESPONSE_RESULT_OK){
					// RESULT_OBJECT is the purchase JSON. Its mPurchaseId later forms the receipt,
					// and its mPaymentId the order id.
					request.setNativeObject(bundle.getString("RESULT_OBJECT"));
					request.updateState(KDNativeStore.Request.KD_STORE_PURCHASED, null);
				} else {
					String errorText = GetErrorByCode(responseCode);
					if (errorText == null){
						errorText = bundle.getString("ERROR_STRING");
					}
					request.updateState(KDNativeStore.Request.KD_STORE_FAILED, errorText);
				}
			} else if (resultCode == Activity.RESULT_CANCELED){
				request.updateState(KDNativeStore.Request.KD_STORE_CANCELED, m_Context.getString("purchase_canceled"));
			} else {
				request.updateState(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
			}
		} catch (Throwable t){
			t.printStackTrace();
			request.updateState(KDNativeStore.Request.KD_STORE_FAILED, t.getLocalizedMessage());
		}
		// Each handled result, success or failure, is reported to the context once.
		m_Context.onRequestStateChanged(request);
	}

	@Override
	public KDNativeStore.Request RestorePurchases() {
		int requestCode = generateRequestId();
		final PurchaseRequest request = new PurchaseRequest(null){
			@Override
			public void run() {
				try {
					// Waits for the connector itself rather than m_IsServiceBinded, and stops
					// waiting early only on executor shutdown.
					while (!m_WorkQueue.isShutdown()){
						if (m_IapConnector != null) break;
						Thread.yield();
					}
					// Pages start at 1 and follow NEXT_PAGING_INDEX; a null or empty index sets -1
					// and ends the loop. For example, indexes "2" and then "" fetch pages 1 and 2.
					int nextPage = 1;
					while (nextPage > 0) {
						Bundle ownedProducts = m_IapConnector.getOwnedList(m_Context.getNative().getActivity().getPackageName(), "all", nextPage, IAP_MODE);
						if (ownedProducts == null){
							updateState(KD_STORE_FAILED, "Unknown error");
							break;
						}
						int code = ownedProducts.getInt("STATUS_CODE");
						if (code == IAP_RESPONSE_RESULT_OK) {
							ArrayList<String> itemArrays = ownedProducts.getStringArrayList("RESULT_LIST");
							if (itemArrays != null){
								for (String item : itemArrays) {
									JSONObject itemObject = new JSONObject(item);
									// optString gives an empty product id when mItemId is absent.
									PurchaseRequest restoredPurchase = new PurchaseRequest(itemObject.optString("mItemId"));
									restoredPurchase.setNativeObject(item);
									restoredPurchase.updateState(KD_STORE_RESTORED, null);
									m_Context.onRequestStateChanged(restoredPurchase);
								}
							}
							String nextIndexString = ownedProducts.getString("NEXT_PAGING_INDEX");
							if (nextIndexString == null || nextIndexString.length() <= 0) {
								nextPage = -1;
							} else {
								nextPage = Integer.parseInt(nextIndexString);
							}
						}
						else {
							String errorText = GetErrorByCode(code);
							if (errorText == null){
								errorText = ownedProducts.getString("ERROR_STRING");
							}
							updateState(KD_STORE_FAILED, errorText);
							break;
						}
					}
					// Reached after a full listing or after a break, so only a run that never
					// failed is marked restored.
					if (GetState() != KD_STORE_FAILED) updateState(KD_STORE_RESTORED, null);
				} catch (Throwable t){
					t.printStackTrace();
					updateState(KD_STORE_FAILED, t.getLocalizedMessage());
				}
				// Reported in every case, including after an exception.
				m_Context.onRequestStateChanged(this);
			}
		};
		m_Requests.put(requestCode, request);
		m_WorkQueue.execute(request);
		return request;
	}

	/**
	 * Reads each field from the details JSON with optString, so a missing key gives an empty
	 * string instead of throwing. The reward amount is always 0.
	 */
	static class ProductInfo extends KDNativeStore.Product {
		final JSONObject details;

		ProductInfo(JSONObject details) {
			this.details = details;
		}

		@Override
		public String GetCurrencyCode() {
			return details.optString("mCurrencyCode");
		}

		@Override
		public String GetID() {
			return details.optString("mItemId");
		}

		@Override
		public String GetIconURL() {
			return details.optString("mItemImageUrl");
		}

		@Override
		public String GetLocalizedDescription() {
			return details.optString("mItemDesc");
		}

		@Override
		public String GetLocalizedPrice() {
			return details.optString("mItemPriceString");
		}

		@Override
		public String GetLocalizedTitle() {
			return details.optString("mItemName");
		}

		@Override
		public int GetRewardAmount() {
			return 0;
		}

		@Override
		public Object GetNativeObject() {
			return details;
		}
	}

	/**
	 * The state starts as purchasing and changes only through updateState, which replaces the
	 * error text along with it. This run() does nothing; RestorePurchases overrides it so a
	 * request can run on the worker queue.
	 */
	static class PurchaseRequest extends KDNativeStore.Request implements Runnable {
		private int state = KD_STORE_PURCHASING;
		private JSONObject nativeObject = null;
		private String localizedError = null;
		final String productId;

		PurchaseRequest(String productId){
			this.productId = productId;
		}

		final void updateState(int state, String localizedError){
			this.state = state;
			this.localizedError = localizedError;
		}

		private String getPurchaseId(){
			if (nativeObject == null) return null;
			return nativeObject.optString("mPurchaseId");
		}

		/**
		 * A parse failure is printed and leaves the previous native object in place, which is null
		 * for a new request.
		 */
		private void setNativeObject(String nativeObject){
			try {
				this.nativeObject = new JSONObject(nativeObject);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public String GetReceipt() {
			String receipt = null;
			switch (state){
				case KD_STORE_PURCHASED:
				case KD_STORE_RESTORED:
					String purchaseId = getPurchaseId();
					if (purchaseId != null){
						receipt = "{\"purchaseId\":\"" + purchaseId + "\"}";
					}
					break;
			}
			return receipt;
		}

		@Override
		public String GetOrderID() {
			return nativeObject.optString("mPaymentId");
		}

		@Override
		public String GetProductID() {
			return productId;
		}

		@Override
		public int GetState() {
			return state;
		}

		@Override
		public String GetLocalizedError() {
			return localizedError;
		}

		@Override
		public Object GetNativeObject() {
			return nativeObject;
		}

		@Override
		public void run() {
			//virtual method
		}
	}

}
