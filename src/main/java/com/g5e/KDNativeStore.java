/*
 * Connects native code to a store provider class chosen at runtime. The constructor first reads an
 * optional JSON config from the manifest meta-data key "<package>.STORE_CONFIG". It then creates
 * the provider reflectively through a constructor that takes the Context interface. That context
 * exposes the native context, localized strings and the config, and it routes request state
 * changes to the native OnRequestStateChanged. The public methods forward to the provider, and
 * FinishPurchaseAsync reports the provider's integer result to native code together with the
 * caller's handle.
 */
package com.g5e;

import androidx.core.util.Consumer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class KDNativeStore
{
  protected KDNativeContext m_NativeContext;
  /**
   * Native-side handle, cleared to zero by Close.
   */
  protected long m_NativeHandle;
  
  /**
   * Stays null when the meta-data is absent or fails to parse as JSON.
   */
  protected JSONObject m_Config;

  public interface Context
  {
	public KDNativeContext getNative();
	public String getString(String id);
	public void onRequestStateChanged(Request request);
    public JSONObject getConfig();
  };

  /**
   * Reads outer fields at call time. m_Config is parsed before the provider is constructed, so
   * getConfig returns it even during the provider's constructor.
   */
  protected final Context m_ProviderContext = new Context()
  {
	  public KDNativeContext getNative() { return m_NativeContext; };
	  public String getString(String id) { return KDUtils.getLocalized(id); };
	  public void onRequestStateChanged(Request request) { KDNativeStore.this.OnRequestStateChanged(request); };
      public JSONObject getConfig() { return m_Config; }
  };
  
  public interface Provider
  {
	 public void AskReview();
	 public Request BeginPurchase(Product product);
	 public void Close();
	 public void FinishPurchaseAsync(Request request, boolean success, Consumer<Integer> callback);
	 public String GetAppLink();
	 public Product GetProduct(String id);
	 public String GetTitle ();
	 public Request RestorePurchases();
  }
  
  protected Provider m_Provider;
  
  /**
   * Base product whose getters return null or 0 unless a provider subclass overrides them.
   */
  public static abstract class Product
  {
    long m_NativeHandle;
	
	public String GetCurrencyCode() { return (null); }
	public String GetID() { return (null); }
	public String GetIconURL() { return (null); }
	public String GetLocalizedDescription() { return (null); }
	public String GetLocalizedPrice() { return (null); }
	public String GetLocalizedTitle() { return (null); }
	public Object GetNativeObject() { return (null); }
	public int GetRewardAmount() { return (0); }
  };
  
  public static abstract class Request
  {
    long m_NativeHandle;
	
	/**
	 * State codes returned by GetState. KD_STORE_PURCHASING is also the default.
	 */
	public static final int KD_STORE_PURCHASED = 0;
	public static final int KD_STORE_FAILED = 1;
	public static final int KD_STORE_RESTORED = 2;
	public static final int KD_STORE_CANCELED = 3;
	public static final int KD_STORE_PURCHASING = -1;
	
	public String GetLocalizedError() { return (null); }
    public Object GetNativeObject() { return (null); }
    public String GetOrderID() throws JSONException { return (null); }
    public String GetProductID() { return (null); }
    /**
     * A request counts as one unit unless overridden.
     */
    public int GetQuantity() { return (1); }
    public String GetReceipt() { return (null); }
    public int GetState() { return (KD_STORE_PURCHASING); }
  }
  
  /**
   * clazz must have a public constructor taking Context and must implement Provider. Otherwise
   * getConstructor throws, or the cast fails.
   */
  KDNativeStore(KDNativeContext context, long handle, Class<?> clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException 
  {
	// Init members.
	m_NativeContext = context;
	m_NativeHandle = handle;

    // Get config if found.
    System.out.println("[KDStoreImpl] creating provider: " + clazz);
    String config = KDUtils.getMetaDataString(m_NativeContext.getActivity(),
            m_NativeContext.getActivity().getPackageName() + ".STORE_CONFIG");
    if (config != null)
    {
      try
      {
        m_Config = new JSONObject(config);
        System.out.println("[KDStoreImpl] found config: " + m_Config);
      }
      catch (JSONException e) {}
    }
	
	// Create provider.
	Constructor<?> constructor = clazz.getConstructor(Context.class);
	m_Provider = (Provider) constructor.newInstance(m_ProviderContext);
  }
  
  public void AskReview()
  {
    // Pass to provider.
    m_Provider.AskReview();
  }
  
  public Request BeginPurchase(Product product)
  {
    // Pass to provider.
    return (m_Provider.BeginPurchase(product));
  }
  
  /**
   * After the provider closes, the reference and the handle are both cleared.
   */
  public void Close()
  {
    // Pass to provider.
    m_Provider.Close();
	m_Provider = null;
	m_NativeHandle = 0;
  }
  
  /**
   * handle goes back unchanged, with the provider's result, to the native OnFinishCallback.
   */
  public void FinishPurchaseAsync(Request request, boolean success, long handle)
  {
    // Pass to provider.
    m_Provider.FinishPurchaseAsync(request, success, result ->
			 OnFinishCallback(handle, result));
  }
  
  public String GetAppLink()
  {
    // Pass to provider.
    return (m_Provider.GetAppLink());
  }
  
  public Product GetProduct(String id)
  {
    // Pass to provider.
    return (m_Provider.GetProduct(id));
  }
  
  public String GetTitle ()
  {
    // Pass to provider.
    return (m_Provider.GetTitle());
  }
  
  public Request RestorePurchases()
  {
    // Pass to provider.
    return (m_Provider.RestorePurchases());
  }

  /**
   * Both methods are implemented in native code.
   */
  native void OnFinishCallback(long handle, int result);
  native void OnRequestStateChanged(Request request);
}
