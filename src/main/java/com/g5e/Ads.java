/*
 * Connects native code to the IronSource ads SDK and can make its start wait on a consent step.
 * Create stores the activity that every later call reads and then calls native OnCreared. TryInit
 * either starts the SDK at once, or first refreshes consent information and shows a consent form,
 * and calls Init only once ads may be requested. Init runs at most once, stores the device id and
 * passes control to LevelPlayInit. LevelPlayInit sets up the three wrapper classes, applies any
 * consent saved in shared preferences, starts IronSource and reports success through native
 * OnAdsInitialized.
 */
package com.g5e;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

import e0.c_2;
import e0.d;
import e0.e_2;
import e0.f;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class Ads {
     final static String Log_Tag = "[G5Ads]";

     /**
      * Set by the first Init call. TryInit can reach Init both from its final check and from the
      * consent callbacks, and getAndSet makes every later call return at once.
      */
     private static final AtomicBoolean IsAdsInitializeCalled = new AtomicBoolean(false);

     /**
      * Set by Init and used for both IronSource user ids; null until Init has run.
      */
     private static String m_UniqueDeviceID;

     private static boolean m_IsCMPEnabled;
     /**
      * Created in TryInit only when consent is enabled and null otherwise, so the null checks
      * below make the consent methods do nothing without it.
      */
     private static c_2 consentInformation;

     private static Activity m_Activity;

     public static void Create(Activity activity) {
          // Must be set before TryInit or any other method here, since they all pass m_Activity
          // on.
          m_Activity = activity;

          OnCreared();
     }

     public static String GetUniqueDeviceID() {
          return m_UniqueDeviceID;
     }

     private static void Init(String uniqueDeviceId, String appKey) {
          if (IsAdsInitializeCalled.getAndSet(true)) {
               return;
          }

          m_UniqueDeviceID = uniqueDeviceId;

          Log.w(Log_Tag, "LevelPlay and Soomla init");
          
          LevelPlayInit(appKey);
     }

     public static boolean IsPrivacySettingsButtonRequired() {
          // Returns false until TryInit has run with consent enabled.
          if (consentInformation == null) {
               return false;
          }

          return consentInformation.getPrivacyOptionsRequirementStatus() ==
               c_2.c_3.REQUIRED;
     }

     public static native void OnCreared();

     private static void LevelPlayInit(String appKey) {
          LevelPlayRewardedWrapper.Init(m_Activity);
          LevelPlayInterstitialWrapper.Init(m_Activity);
          LevelPlayBannerWrapper.Init(m_Activity);

          // Reads the IAB TCF additional-consent string from default shared preferences. A missing
          // key gives the empty default, which leaves IronSource consent unset.
          if (m_IsCMPEnabled) {
               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_Activity);

               String tcfString = prefs.getString("IABTCF_AddtlConsent", "");

               if (!tcfString.equals("")) {
                    // Example: "2~100.2878.300" splits into version "2" and the list
                    // "100.2878.300". That list holds "2878", so consent becomes true. Any other
                    // version, or a string with no "~" part, leaves consent unset.
                    String[] split = tcfString.split("~");
                    String version = split[0];

                    if ((split.length >= 2) && (version.equals("2") || version.equals("1"))) {
                         if (java.util.Arrays.asList(split[1].split("\\.")).contains("2878")) {
                              IronSource.setConsent(true);

                              Log.w(Log_Tag, "OnConsentSetted(true)");
                         }
                         else {
                              IronSource.setConsent(false);

                              Log.w(Log_Tag, "OnConsentSetted(false)");
                         }
                    }
               }
          }

          // m_UniqueDeviceID is already set here, because Init stores it before calling this
          // method.
          IronSource.setUserId(m_UniqueDeviceID);
          IronSource.setDynamicUserId(m_UniqueDeviceID);
          IronSource.setMetaData("is_test_suite", "enable");
          // The callback runs when the SDK reports success. It is the only path here that sends
          // true to native OnAdsInitialized.
          IronSource.init(m_Activity, appKey, () -> {
               Log.w(Log_Tag, "OnLevelPlaySdkInitSuccess");

               Ads.OnAdsInitialized(true);
          });
          IronSource.shouldTrackNetworkState(m_Activity, true);
     }

     public static native void OnAdsInitialized(boolean isSuccess);

     public static native void OnConsentFormShown(String res);

     public static void OnPause() {
          IronSource.onPause(m_Activity);
     }

     public static void OnResume() {
          IronSource.onResume(m_Activity);
     }

     public static void ResetUserConsent() {
          if (consentInformation != null) {
               consentInformation.reset();

               Log.w(Log_Tag, "OnResetUserConsentSuccess");
          }
     }

     public static void ShowPrivacyOptions() {
          if (m_IsCMPEnabled == false) {
               return;
          }

          // A null error sends "manual" to native code; otherwise the error's two fields are
          // logged and native code hears nothing.
          f.c(m_Activity, (e_2 formError) -> {
               if (formError != null) {
                    Log.w(Log_Tag, String.format("%s: %s", formError.a(), formError.b()));
               }
               else {
                    OnConsentFormShown("manual");
               }
          });
     }

     public static void ShowTestSuite() throws JSONException{
          IronSource.launchTestSuite(m_Activity);
     }

     public static void TryInit(String uniqueDeviceId, String appKey, boolean isCMPEnabled) {
          // Stored first, because LevelPlayInit and ShowPrivacyOptions read this flag later.
          m_IsCMPEnabled = isCMPEnabled;

          if (m_IsCMPEnabled == false) {
               Init(uniqueDeviceId, appKey);

               return;
          }

          d params = new d.a_2().b(false).a();

          consentInformation = f.a(m_Activity);

          // On success, the form callback decides whether Init runs. On failure, native code is
          // told false only when ads cannot be requested.
          consentInformation.requestConsentInfoUpdate(m_Activity, params, () -> {
               int consentStatus = consentInformation.getConsentStatus();

               f.b(m_Activity, (e_2 formError) -> {
                    if (formError != null) {
                         Log.w(Log_Tag, String.format("%s: %s", formError.a(), formError.b()));
                    }
                    else if (consentStatus == 2) {
                         OnConsentFormShown("auto");
                    }

                    // Whatever the form result, ads start only if requesting them is allowed;
                    // otherwise native code is told initialization failed.
                    if (consentInformation.canRequestAds()) {
                         Init(uniqueDeviceId, appKey);
                    }
                    else {
                         OnAdsInitialized(false);
                    }
               });
          },
          (e_2 formError) -> {
               Log.w(Log_Tag, String.format("%s: %s", formError.a(), formError.b()));

               if (!consentInformation.canRequestAds()) {
                    OnAdsInitialized(false);
               }
          });

          // Checked at once, without waiting for the callbacks. If this check and a callback both
          // pass, the guard in Init turns the second call into a no-op.
          if (consentInformation.canRequestAds()) {
               Init(uniqueDeviceId, appKey);
          }
     }
}
