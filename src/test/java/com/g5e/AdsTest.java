/*
 * Tests Ads and its LevelPlay and Fyber wrappers under Robolectric by recording the static
 * callbacks they raise into one list and comparing that list with the expected order. Each test
 * starts from newProcess, which wipes static state so tests don't see each other's initialization.
 * Tests then call the public static entry points and run the main looper with idle, since much of
 * the work is posted rather than done at once. The SDK classes offer test setters (fill network,
 * consent, offline) and counters that the tests set and read.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.fyber.fairbid.ads.Rewarded;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import e0.f;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdsTest.ShadowAds.class, AdsTest.ShadowBanner.class, AdsTest.ShadowInterstitial.class,
        AdsTest.ShadowRewarded.class, AdsTest.ShadowFyber.class})
public class AdsTest {
    // Every recording shadow appends one line here: kind, event, placement, then network or flag
    // where given. It is static because the shadow methods are static, and newProcess clears it.
    static final List<String> calls = new ArrayList<>();

    // Robolectric runs these bodies in place of the real static methods of Ads, so each callback
    // is only recorded as text and the real method does not run.
    @Implements(Ads.class)
    public static class ShadowAds {
        @Implementation public static void OnAdsInitialized(boolean ok) { calls.add("init " + ok); }
        @Implementation public static void OnConsentFormShown(String res) { calls.add("form " + res); }
    }

    // Same pattern for each wrapper: the prefix (banner, inter, rv, fyber) plus the arguments in
    // order keep the lines distinct for the sequence asserts.
    @Implements(LevelPlayBannerWrapper.class)
    public static class ShadowBanner {
        @Implementation public static void OnRequested() { calls.add("banner requested"); }
        @Implementation public static void OnAdShown(String p, String network) { calls.add("banner shown " + p + " " + network); }
        @Implementation public static void OnAdShowFailed(String p) { calls.add("banner failed " + p); }
        @Implementation public static void OnAdHidden(String p) { calls.add("banner hidden " + p); }
    }

    @Implements(LevelPlayInterstitialWrapper.class)
    public static class ShadowInterstitial {
        @Implementation public static void OnAvailable(String p) { calls.add("inter available " + p); }
        @Implementation public static void OnUnavailable(String p) { calls.add("inter unavailable " + p); }
        @Implementation public static void OnAdShown(String p, String network) { calls.add("inter shown " + p + " " + network); }
        @Implementation public static void OnAdShowFailed(String p) { calls.add("inter failed " + p); }
        @Implementation public static void OnAdHidden(String p) { calls.add("inter hidden " + p); }
    }

    @Implements(LevelPlayRewardedWrapper.class)
    public static class ShadowRewarded {
        @Implementation public static void OnAvailable(String p) { calls.add("rv available " + p); }
        @Implementation public static void OnUnavailable(String p) { calls.add("rv unavailable " + p); }
        @Implementation public static void OnRewardUser(String p) { calls.add("rv reward " + p); }
        @Implementation public static void OnAdShown(String p, String network) { calls.add("rv shown " + p + " " + network); }
        @Implementation public static void OnAdShowFailed(String p) { calls.add("rv failed " + p); }
        @Implementation public static void OnAdHidden(String p) { calls.add("rv hidden " + p); }
    }

    @Implements(FyberWrapper.class)
    public static class ShadowFyber {
        @Implementation public static void OnFyberInited() { calls.add("fyber inited"); }
        @Implementation public static void OnVideoClosed(String p) { calls.add("fyber closed " + p); }
        /**
         * afterComplete is recorded so the tests can tell the two failure kinds apart, as the last
         * Fyber test does.
         */
        @Implementation public static void OnVideoFailed(String p, boolean afterComplete) { calls.add("fyber failed " + p + " " + afterComplete); }
        @Implementation public static void OnVideoShown(String p) { calls.add("fyber shown " + p); }
        @Implementation public static void OnVideoComplete(String p) { calls.add("fyber complete " + p); }
    }

    // The MainActivity built by newProcess; tests that read preferences or views use it.
    Activity activity;

    // Runs before each test so every test begins as a fresh start.
    @Before
    public void start() throws Exception {
        newProcess();
    }

    /** Static state outlives a test under Robolectric: clear it as a new process would have it. */
    void newProcess() throws Exception {
        // Clears the recordings first, then resets the SDK classes' own test state before touching
        // the classes under test.
        calls.clear();
        IronSource.reset();
        Rewarded.reset();
        com.fyber.a.reset();
        f.setTestConsent(false, null);
        f.setTestOffline(false);
        // Walks the static fields of the five classes by reflection, so a new static field is
        // reset without editing this code.
        for (Class<?> c : Arrays.asList(Ads.class, LevelPlayBannerWrapper.class, LevelPlayInterstitialWrapper.class,
                LevelPlayRewardedWrapper.class, FyberWrapper.class)) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Skips instance fields and primitive constants; by precedence the test is !static
                // || (primitive && final), so final object fields still reach the checks below.
                if (!Modifier.isStatic(mod) || field.getType().isPrimitive() && Modifier.isFinal(mod)) {
                    continue;
                }
                // Private fields need this before get and set.
                field.setAccessible(true);
                Object value = field.get(null);
                // Shared flags and collections are reset in place, which works even when the field
                // is final; other final fields are left as they are.
                if (value instanceof AtomicBoolean) {
                    ((AtomicBoolean) value).set(false);
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(mod)) {
                    // Remaining non-final fields go back to their default: false for a boolean
                    // field, null otherwise.
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Built after the reset, so state set while the activity is created is not wiped by it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Runs every task queued on the main looper; the classes post their work there, so callbacks
    // appear in calls only after this.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWithoutConsentRunsOnce() {
        Ads.TryInit("device-1", "app-key", false);
        // TryInit posts its work, so nothing is recorded until the looper runs.
        assertEquals(0, calls.size());
        idle();
        // A second call, even with another device id, must not initialize again: one init call,
        // and the first id is kept everywhere.
        Ads.TryInit("device-2", "app-key", false);
        idle();

        assertEquals(Arrays.asList("init true"), calls);
        assertEquals(1, IronSource.getInitCalls());
        assertEquals("app-key", IronSource.getAppKey());
        assertEquals("device-1", IronSource.getUserId());
        assertEquals("device-1", IronSource.getDynamicUserId());
        assertEquals("device-1", Ads.GetUniqueDeviceID());
        // With consent not requested (false), no consent value reaches the SDK and no privacy
        // button is needed.
        assertNull(IronSource.getConsent());
        assertFalse(Ads.IsPrivacySettingsButtonRequired());
    }

    @Test
    public void consentFormRunsBeforeInitAndPrivacyOptions() throws Exception {
        // A stored consent string plus a required form: the form shows automatically and init
        // waits for it.
        f.setTestConsent(true, "2~1.2878.3~dv.33");
        Ads.TryInit("device-1", "app-key", true);
        // Before idle the SDK is still not initialized, since init comes only after the form.
        assertFalse(IronSource.isInitialized());
        idle();

        assertEquals(Arrays.asList("form auto", "init true"), calls);
        assertEquals(Boolean.TRUE, IronSource.getConsent());
        assertTrue(Ads.IsPrivacySettingsButtonRequired());

        // The privacy button opens the same form again; it is recorded as manual, as the third
        // call.
        Ads.ShowPrivacyOptions();
        idle();
        assertEquals("form manual", calls.get(2));

        Ads.ShowTestSuite();
        assertEquals(1, IronSource.getTestSuiteLaunches());
        Ads.OnPause();
        assertTrue(IronSource.isPaused());
        Ads.OnResume();
        assertFalse(IronSource.isPaused());

        // Resetting consent clears the stored preference as well as the button flag.
        Ads.ResetUserConsent();
        assertFalse(Ads.IsPrivacySettingsButtonRequired());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_AddtlConsent", null));
    }

    @Test
    public void noAdsWithoutConsent() {
        f.setTestConsent(true, null); // the form cannot be shown, consent stays required
        Ads.TryInit("device-1", "app-key", true);
        idle();
        // Without consent, init reports false and the SDK is never started; being offline gives
        // the same result.
        assertEquals(Arrays.asList("init false"), calls);
        assertEquals(0, IronSource.getInitCalls());

        calls.clear();
        f.setTestOffline(true);
        Ads.TryInit("device-1", "app-key", true);
        idle();
        assertEquals(Arrays.asList("init false"), calls);
    }

    @Test
    public void storedConsentInitsAtOnceAndOnlyOnce() throws Exception {
        // The first run stores the consent; newProcess leaves shared preferences alone, so the
        // second run finds it.
        f.setTestConsent(true, "2~2878~dv.");
        Ads.TryInit("device-1", "app-key", true);
        idle();

        newProcess(); // the next run, consent already obtained
        Ads.TryInit("device-1", "app-key", true);
        // With consent already stored, init happens inside TryInit itself, before any idle, and
        // running the looper adds no second one.
        assertEquals(1, IronSource.getInitCalls());
        idle();
        assertEquals(1, IronSource.getInitCalls());
        assertEquals(Arrays.asList("init true"), calls);
    }

    @Test
    public void consentStringForms() throws Exception {
        // Each row holds a stored string and the consent the SDK should get: true, false, or null
        // for none passed.
        String[][] forms = {
                {"", null}, {"2~1.2878.3~dv.", "true"}, {"1~55", "false"}, {"2~12878.3", "false"},
                {"3~2878", null}, {"2", null}};
        for (String[] form : forms) {
            // A fresh start per row, since init runs only once per process, as the first test
            // shows.
            newProcess();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_AddtlConsent", form[0]).commit();
            Ads.TryInit("device-1", "app-key", true);
            idle();
            // The stored string is the assert message, so a failure names its row.
            assertEquals(form[0], form[1] == null ? null : Boolean.valueOf(form[1]), IronSource.getConsent());
        }
    }

    @Test
    public void bannerShowsInActivityAndIsDestroyed() {
        // setTestFill names the network that fills requests; null makes them fail, as at the end
        // of this test.
        IronSource.setTestFill("network-a");
        Ads.TryInit("device-1", "app-key", false);
        idle();
        // Init's own record is dropped so the list holds only banner events.
        calls.clear();

        LevelPlayBannerWrapper.ShowBanner("bottom");
        idle();
        assertEquals(Arrays.asList("banner requested", "banner shown bottom network-a"), calls);
        // findBanner looks only at the content view's direct children; once an ad is shown the
        // layout holds one child.
        IronSourceBannerLayout banner = findBanner((ViewGroup) activity.findViewById(android.R.id.content));
        assertEquals(1, banner.getChildCount());

        // Destroy acts at once, without idle: the hidden event is the third record and the layout
        // is already detached.
        LevelPlayBannerWrapper.DestroyBanner("bottom");
        assertEquals("banner hidden bottom", calls.get(2));
        assertNull(banner.getParent());

        IronSource.setTestFill(null);
        LevelPlayBannerWrapper.ShowBanner("top");
        idle();
        // Index 4 because the second show first records banner requested at index 3; after the
        // failed fill a layout is still attached to the content.
        assertEquals("banner failed top", calls.get(4));
        assertTrue(findBanner((ViewGroup) activity.findViewById(android.R.id.content)) != null);
    }

    @Test
    public void bannerWithoutLayoutIsNotRequested() {
        // No TryInit ran, so no layout exists and nothing is requested.
        LevelPlayBannerWrapper.ShowBanner("bottom");
        idle();
        assertEquals(0, calls.size());
    }

    @Test
    public void bannerLayoutNotMadeIsNotAddedNorDestroyed() {
        LevelPlayBannerWrapper.Init(null); // the SDK makes no layout without an activity
        LevelPlayBannerWrapper.ShowBanner("bottom");
        // Destroying the layout that was never made records no hidden event either.
        LevelPlayBannerWrapper.DestroyBanner("bottom");
        idle();
        assertEquals(0, calls.size());
    }

    @Test
    public void interstitialRequestShowAndHide() {
        Ads.TryInit("device-1", "app-key", false);
        idle();
        calls.clear();

        // No fill yet: the request reports unavailable and the placement stays unavailable.
        LevelPlayInterstitialWrapper.RequestInterstitialVideo("menu");
        idle();
        assertFalse(LevelPlayInterstitialWrapper.IsInterstitialVideoAvailable("menu"));

        IronSource.setTestFill("network-b");
        LevelPlayInterstitialWrapper.RequestInterstitialVideo("menu");
        idle();
        assertTrue(LevelPlayInterstitialWrapper.IsInterstitialVideoAvailable("menu"));
        // Shown under a different placement from the one requested; the show events carry the show
        // placement.
        LevelPlayInterstitialWrapper.ShowInterstitialVideo("level");
        idle();

        assertEquals(Arrays.asList("inter unavailable menu", "inter available menu", "inter shown level network-b",
                "inter hidden level"), calls);
        // Showing uses up the loaded ad, so the requested placement is unavailable afterwards.
        assertFalse(LevelPlayInterstitialWrapper.IsInterstitialVideoAvailable("menu"));
    }

    @Test
    public void rewardedRequestShowRewardAndHide() {
        Ads.TryInit("device-1", "app-key", false);
        idle();
        calls.clear();

        LevelPlayRewardedWrapper.RequestRewardedVideo("shop");
        IronSource.setTestFill("network-c");
        idle();
        assertTrue(LevelPlayRewardedWrapper.IsRewardedVideoAvailable("shop"));
        LevelPlayRewardedWrapper.ShowRewardedVideo("shop");
        idle();

        // Showing makes the placement unavailable until it reloads; the reward is recorded before
        // the hidden event, and the ad is available again afterwards.
        assertEquals(Arrays.asList("rv unavailable shop", "rv available shop", "rv shown shop network-c",
                "rv unavailable shop", "rv reward shop", "rv hidden shop", "rv available shop"), calls);
    }

    @Test
    public void fyberRewardsOncePerRequest() {
        // InitFyber with true records one init and one test suite launch.
        FyberWrapper.Init(activity);
        FyberWrapper.InitFyber("fyber-id", true);
        assertEquals(Arrays.asList("fyber inited"), calls);
        assertEquals(1, com.fyber.a.getTestSuiteLaunches());

        // Showing before any fill fails with afterComplete false.
        FyberWrapper.ShowVideo("bonus");
        Rewarded.setTestFill(true, true);
        FyberWrapper.RequestVideo("bonus");
        idle();
        assertTrue(FyberWrapper.IsVideoAvailable("bonus"));
        FyberWrapper.ShowVideo("bonus");
        idle();
        assertTrue(FyberWrapper.IsVideoAvailable("bonus")); // requested again by the SDK
        // The second show of the same request plays but records no complete, so the reward is
        // given once per request.
        FyberWrapper.ShowVideo("bonus");
        idle();

        assertEquals(Arrays.asList("fyber inited", "fyber failed bonus false",
                "fyber shown bonus", "fyber complete bonus", "fyber closed bonus",
                "fyber shown bonus", "fyber closed bonus"), calls);

        calls.clear();
        // With the second fill flag false, the show fails after it started (afterComplete true)
        // and is still followed by closed.
        Rewarded.setTestFill(true, false);
        FyberWrapper.RequestVideo("bonus");
        idle();
        FyberWrapper.ShowVideo("bonus");
        idle();
        assertEquals(Arrays.asList("fyber shown bonus", "fyber failed bonus true", "fyber closed bonus"), calls);
    }

    // Returns the first direct child that is a banner layout, or null; nested views are not
    // searched.
    static IronSourceBannerLayout findBanner(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof IronSourceBannerLayout) {
                return (IronSourceBannerLayout) group.getChildAt(i);
            }
        }
        return null;
    }
}
