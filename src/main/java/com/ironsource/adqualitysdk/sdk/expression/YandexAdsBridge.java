/*
 * Lets a BridgeBase caller reach Yandex Mobile Ads calls and classes through string keys.
 * createHandlers fills a HashMap whose keys come from decodeString or decodeInts and whose values
 * are Handler2 callbacks. Each callback casts its positional arguments from a List and goes
 * through a package-private fetch or apply method to a private getter or setter that makes one SDK
 * call. findClass turns a name into a small index by switching on its hash code and checking one
 * decoded candidate, then maps that index to a Class, or to null. Most methods read and rewrite
 * the shared static counters branchState and branchToggle, while each decoder keeps its progress
 * in static state guarded by its own lock.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.monetization.ads.base.model.reward.RewardData;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdActivity;
import com.yandex.mobile.ads.common.AdInfo;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.common.VideoController;
import com.yandex.mobile.ads.common.VideoEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.video.playback.VideoAdPlaybackListener;
import com.yandex.mobile.ads.video.playback.model.MediaFile;
import com.yandex.mobile.ads.video.playback.model.VideoAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Exposes Yandex Mobile Ads calls and classes to the expression engine by name.
public final class YandexAdsBridge extends BridgeBase {
    /**
     * seedLong, seedInt and seedChar are XORed into every char that decodeString produces, next to
     * the rolling value and the input char, so changing any of them changes every decoded key.
     */
    private static long seedLong;
    private static int seedInt;
    private static char seedChar = '\u0cac';
    // Counters that steer the control-flow checks below.
    private static int branchState;
    /**
     * Each write to branchState or branchToggle is reduced modulo 128, so both counters stay in
     * the range 0..127.
     */
    private static int branchToggle = 1;
    /**
     * decodeInts clones this array for each call, so BlockCipherState.expandKey only changes a
     * per-call copy and every decode starts from the same words.
     */
    private static int[] keyWords = {};

    /**
     * Passes the version string to BridgeBase unchanged; all other state in this class is static.
     */
    public YandexAdsBridge(final String version) {
        super(version);
    }

    /**
     * Reads the ad unit id of an AdInfo through readAdUnitId, which makes the SDK call. Worked
     * counter step: with branchState at 100, branchToggle becomes (100 + 33) % 128 = 5.
     */
    static String fetchAdUnitId(AdInfo info) {
        branchToggle = (branchState + 33) % 128;
        String adUnitId = readAdUnitId(info);
        int step = branchState + 45;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            int fault = 21 / 0;
        }
        return adUnitId;
    }

    /**
     * Returns the info string of a VideoAd through getVideoAdInfo. Example: with branchToggle at
     * 20, step is 127 and branchState becomes 127.
     */
    static String fetchVideoAdInfo(VideoAd ad) {
        int step = branchToggle + 107;
        branchState = step % 128;
        if (step % 2 != 0) {
            getVideoAdInfo(ad);
            throw null;
        }
        return getVideoAdInfo(ad);
    }

    /**
     * Sets a banner listener through setBannerListener. branchState is written before the call and
     * branchToggle after it, so the final branchToggle comes from the branchState set here and not
     * from the one the call started with.
     */
    static void applyBannerListener(BannerAdView view, BannerAdEventListener listener) {
        branchState = (branchToggle + 61) % 128;
        setBannerListener(view, listener);
        branchToggle = (branchState + 103) % 128;
    }

    /**
     * Returns the AdInfo of a rewarded ad through getRewardedInfo, which calls RewardedAd.getInfo.
     */
    static AdInfo fetchRewardedInfo(RewardedAd ad) {
        int step = branchState + 81;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            getRewardedInfo(ad);
            throw null;
        }
        return getRewardedInfo(ad);
    }

    /**
     * fetchMediaFile is its only caller. A null ad causes a NullPointerException when getMediaFile
     * is dereferenced.
     */
    private static MediaFile getMediaFile(final VideoAd ad) {
        branchState = (branchToggle + 103) % 128;
        MediaFile ret = ad.getMediaFile();
        branchToggle = (branchState + 59) % 128;
        return ret;
    }

    /**
     * getImpressionRawData runs before either parity check, so the SDK read happens before the
     * counters decide how the method ends.
     */
    static String fetchImpressionRawData(ImpressionData data) {
        int step = branchState + 61;
        branchToggle = step % 128;
        int parity = step % 2;
        String rawData = getImpressionRawData(data);
        if (parity == 0) {
            int fault = 7 / 0;
        }
        int nextStep = branchState + 19;
        branchToggle = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return rawData;
    }

    /**
     * Same pattern as fetchImpressionRawData: getRewardType runs first, then the parity saved from
     * step is checked, then branchState is moved on from the branchToggle that the getter left.
     */
    static String fetchRewardType(Reward reward) {
        int step = branchState + 11;
        branchToggle = step % 128;
        int parity = step % 2;
        String type = getRewardType(reward);
        if (parity == 0) {
            int fault = 94 / 0;
        }
        branchState = (branchToggle + 101) % 128;
        return type;
    }

    /**
     * Sets the interstitial listener through setInterstitialListener, which calls
     * InterstitialAd.setAdEventListener.
     */
    static void applyInterstitialListener(InterstitialAd ad, InterstitialAdEventListener listener) {
        branchState = (branchToggle + 7) % 128;
        setInterstitialListener(ad, listener);
        branchToggle = (branchState + 5) % 128;
    }

    /**
     * The first branchToggle write is the start value that getRewardAmount reads. Trace:
     * branchState 10 gives branchToggle 83. Inside, step is 142, so branchState becomes 14 with
     * parity 0, then (83 + 1) = 84. Back here, branchToggle becomes (84 + 45) % 128 = 1.
     */
    static int fetchRewardAmount(Reward reward) {
        branchToggle = (branchState + 73) % 128;
        int amount = getRewardAmount(reward);
        branchToggle = (branchState + 45) % 128;
        return amount;
    }

    /**
     * Reads InterstitialAd.getInfo. fetchInterstitialInfo is the only caller.
     */
    private static AdInfo getInterstitialInfo(final InterstitialAd ad) {
        branchToggle = (branchState + 65) % 128;
        AdInfo ret = ad.getInfo();
        branchState = (branchToggle + 93) % 128;
        return ret;
    }

    /**
     * Reads the URL of a MediaFile. A null file gives a NullPointerException from the dereference.
     */
    private static String getMediaUrl(final MediaFile file) {
        branchToggle = (branchState + 27) % 128;
        String ret = file.getUrl();
        int step = branchState + 29;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return ret;
    }

    /**
     * Sets the rewarded listener through setRewardedListener. The parity is taken from step before
     * the call, because setRewardedListener rewrites branchToggle.
     */
    static void applyRewardedListener(RewardedAd ad, RewardedAdEventListener listener) {
        int step = branchToggle + 9;
        branchState = step % 128;
        int parity = step % 2;
        setRewardedListener(ad, listener);
        if (parity != 0) {
            throw null;
        }
        int nextStep = branchToggle + 85;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int fault = 35 / 0;
        }
    }

    // Decodes an obfuscated string with a rolling character cipher.
    private static String decodeString(char seed, String data, String rotor, int shift, String mixer) {
        // data, rotor and mixer must all be non-null. A null leaves its array null, and the clone
        // or length read below then throws NullPointerException.
        char[] mixerChars = mixer != null ? mixer.toCharArray() : null;
        char[] rotorChars = rotor != null ? rotor.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        // CharCipherState.index and lastChar are static, so two decodes running at the same time
        // would overwrite each other's position. The lock lets only one decode run at a time.
        synchronized (CharCipherState.LOCK) {
            // The loop rewrites slots of these working copies. Slots 0..3 of both mixer and rotor
            // are read, so each needs at least four chars.
            char[] mixerCopy = mixerChars.clone();
            char[] rotorCopy = rotorChars.clone();
            // The seed is folded into mixer slot 0 and shift is added to rotor slot 2 before any
            // output. The same data therefore decodes differently for each seed and shift pair.
            mixerCopy[0] = (char) (seed ^ mixerCopy[0]);
            rotorCopy[2] += (char) shift;
            int length = dataChars.length;
            char[] result = new char[length];
            CharCipherState.index = 0;
            while (true) {
                int position = CharCipherState.index;
                if (position >= length) {
                    return new String(result);
                }
                // Slot schedule: position 0 uses next 2 and last 3, position 1 uses next 3 and
                // last 0, position 2 uses next 0 and last 1. The cycle repeats every four chars.
                int next = (position + 2) % 4;
                int last = (position + 3) % 4;
                // The largest product is 65535 * 32718 = 2,144,174,130. Adding a rotor char of at
                // most 65535 gives 2,144,239,665, which is below Integer.MAX_VALUE
                // (2,147,483,647), so the int sum never wraps before the modulo.
                int product = mixerCopy[position % 4] * 32718;
                char rotorValue = rotorCopy[next];
                char value = (char) ((product + rotorValue) % 65535);
                CharCipherState.lastChar = value;
                // The rotor slot receives the quotient of a similar sum, and the mixer slot
                // receives the remainder just computed. Each step therefore feeds the state used
                // four positions later.
                rotorCopy[last] = (char) ((mixerCopy[last] * 32718 + rotorValue) / 65535);
                mixerCopy[last] = value;
                int current = CharCipherState.index;
                // The XOR of char, int and long values is computed as a long, then narrowed
                // through int to char, so only the low 16 bits reach the result.
                result[current] = (char) (int) (value ^ dataChars[current] ^ seedLong ^ seedInt ^ seedChar);
                // The position is stored back into the shared field, and the top of the loop reads
                // it again.
                CharCipherState.index = current + 1;
            }
        }
    }

    /**
     * Reads ImpressionData.getRawData. Its only caller is fetchImpressionRawData.
     */
    private static String getImpressionRawData(final ImpressionData data) {
        branchState = (branchToggle + 49) % 128;
        String ret = data.getRawData();
        int step = branchToggle + 59;
        branchState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return ret;
    }

    /**
     * Reads Reward.getType. The parity of branchState + 77 picks the branch, and branchToggle is
     * set before the read.
     */
    private static String getRewardType(final Reward reward) {
        int step = branchState + 77;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            reward.getType();
            throw null;
        }
        return reward.getType();
    }

    /**
     * Reads VideoAd.getInfo. branchState is set from branchToggle before the read, and
     * branchToggle is set from branchState after it.
     */
    private static String getVideoAdInfo(final VideoAd ad) {
        int step = branchToggle + 109;
        branchState = step % 128;
        if (step % 2 != 0) {
            ad.getInfo();
            throw null;
        }
        String ret = ad.getInfo();
        int nextStep = branchState + 41;
        branchToggle = nextStep % 128;
        if (nextStep % 2 == 0) {
            int fault = 28 / 0;
        }
        return ret;
    }

    // Decodes packed int pairs with a Feistel-style block cipher.
    private static String decodeInts(int[] data, int length) {
        // blockIndex, left and right live in BlockCipherState as statics, so this lock keeps
        // concurrent decodes from overwriting each other's blocks.
        synchronized (BlockCipherState.LOCK) {
            char[] block = new char[4];
            // Two chars are made for each input int. Each pass reads data[index + 1], so data must
            // hold an even number of ints.
            char[] chars = new char[data.length << 1];
            int[] key = keyWords.clone();
            BlockCipherState.blockIndex = 0;
            while (true) {
                int index = BlockCipherState.blockIndex;
                if (index >= data.length) {
                    // Only the first length chars are returned. Example: four ints give eight
                    // chars, and a length of 7 drops the last one.
                    return new String(chars, 0, length);
                }
                int word = data[index];
                // Each int is split into high and low 16-bit chars and rejoined into a 32-bit
                // half. data[index] becomes left and data[index + 1] becomes right.
                char high = block[0] = (char) (word >> 16);
                char low = block[1] = (char) word;
                char nextHigh = block[2] = (char) (data[index + 1] >> 16);
                char nextLow = block[3] = (char) data[index + 1];
                BlockCipherState.left = (high << 16) + low;
                BlockCipherState.right = (nextHigh << 16) + nextLow;
                BlockCipherState.expandKey(key);
                // Each of the 16 rounds XORs left with its round key, passes it through
                // BlockCipherState.mix, XORs that into right, and then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    BlockCipherState.right = BlockCipherState.mix(BlockCipherState.left ^= key[round]) ^ BlockCipherState.right;
                    int swap = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = swap;
                }
                // This swap undoes the last round's swap. key[16] and key[17] are then XORed into
                // the halves, so the key must hold at least 18 words.
                int swap = BlockCipherState.left;
                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = swap;
                BlockCipherState.right = swap ^ key[16];
                BlockCipherState.left ^= key[17];
                int leftOut = BlockCipherState.left;
                block[0] = (char) (leftOut >>> 16);
                block[1] = (char) leftOut;
                int rightOut = BlockCipherState.right;
                block[2] = (char) (rightOut >>> 16);
                block[3] = (char) rightOut;
                BlockCipherState.expandKey(key);
                int position = BlockCipherState.blockIndex;
                // The four chars go to position * 2 onward. blockIndex moves by 2, so the pair at
                // index 2 fills chars 4..7.
                chars[position << 1] = block[0];
                chars[(position << 1) + 1] = block[1];
                chars[(position << 1) + 2] = block[2];
                chars[(position << 1) + 3] = block[3];
                BlockCipherState.blockIndex = position + 2;
            }
        }
    }

    /**
     * Calls BannerAdView.setBannerAdEventListener. Both counter updates here read branchState and
     * write only branchToggle.
     */
    private static void setBannerListener(final BannerAdView view, final BannerAdEventListener listener) {
        branchToggle = (branchState + 85) % 128;
        view.setBannerAdEventListener(listener);
        int step = branchState + 37;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Calls VideoController.setVideoEventListener. The parity is taken from step before the call.
     */
    private static void setVideoListener(final VideoController controller, final VideoEventListener listener) {
        int step = branchToggle + 83;
        branchState = step % 128;
        int parity = step % 2;
        controller.setVideoEventListener(listener);
        if (parity != 0) {
            throw null;
        }
        int nextStep = branchState + 69;
        branchToggle = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Calls InterstitialAd.setAdEventListener. Only branchToggle is written, from branchState
     * before and after the call.
     */
    private static void setInterstitialListener(final InterstitialAd ad, final InterstitialAdEventListener listener) {
        branchToggle = (branchState + 71) % 128;
        ad.setAdEventListener(listener);
        branchToggle = (branchState + 83) % 128;
    }

    /**
     * Calls Reward.getAmount. The parity check uses the branchToggle + 59 computed before the
     * read.
     */
    private static int getRewardAmount(final Reward reward) {
        int step = branchToggle + 59;
        branchState = step % 128;
        int parity = step % 2;
        int amount = reward.getAmount();
        if (parity != 0) {
            int fault = 56 / 0;
        }
        branchState = (branchToggle + 1) % 128;
        return amount;
    }

    /**
     * Gets the MediaFile of a VideoAd through getMediaFile, writing branchState before the call
     * and branchToggle after it.
     */
    static MediaFile fetchMediaFile(VideoAd ad) {
        branchState = (branchToggle + 17) % 128;
        MediaFile file = getMediaFile(ad);
        branchToggle = (branchState + 125) % 128;
        return file;
    }

    /**
     * Calls AdInfo.getAdUnitId. Both parity checks use fresh sums of branchToggle.
     */
    private static String readAdUnitId(final AdInfo info) {
        int step = branchToggle + 101;
        branchState = step % 128;
        if (step % 2 != 0) {
            info.getAdUnitId();
            throw null;
        }
        String ret = info.getAdUnitId();
        int nextStep = branchToggle + 117;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return ret;
    }

    /**
     * Gets the URL of a MediaFile through getMediaUrl. The parity check after the call uses the
     * branchState that getMediaUrl did not change.
     */
    static String fetchMediaUrl(MediaFile file) {
        branchState = (branchToggle + 113) % 128;
        String url = getMediaUrl(file);
        int step = branchState + 15;
        branchToggle = step % 128;
        if (step % 2 == 0) {
            int fault = 94 / 0;
        }
        return url;
    }

    /**
     * Sets the video event listener through setVideoListener. The parity is taken before the call,
     * because setVideoListener rewrites both counters.
     */
    static void applyVideoListener(VideoController controller, VideoEventListener listener) {
        int step = branchToggle + 63;
        branchState = step % 128;
        int parity = step % 2;
        setVideoListener(controller, listener);
        if (parity != 0) {
            throw null;
        }
        int nextStep = branchToggle + 49;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Calls RewardedAd.setAdEventListener. The parity saved from step is checked after the call.
     */
    private static void setRewardedListener(final RewardedAd ad, final RewardedAdEventListener listener) {
        int step = branchState + 77;
        branchToggle = step % 128;
        int parity = step % 2;
        ad.setAdEventListener(listener);
        if (parity == 0) {
            throw null;
        }
        branchToggle = (branchState + 117) % 128;
    }

    /**
     * Gets the AdInfo of an interstitial through getInterstitialInfo. Both writes to branchState
     * read branchToggle, which the getter changes in between.
     */
    static AdInfo fetchInterstitialInfo(InterstitialAd ad) {
        branchState = (branchToggle + 5) % 128;
        AdInfo info = getInterstitialInfo(ad);
        branchState = (branchToggle + 109) % 128;
        return info;
    }

    /**
     * Calls RewardedAd.getInfo and writes only branchState.
     */
    private static AdInfo getRewardedInfo(final RewardedAd ad) {
        branchState = (branchToggle + 23) % 128;
        AdInfo ret = ad.getInfo();
        branchState = (branchToggle + 121) % 128;
        return ret;
    }

    /**
     * Builds a new map on every call. Each entry pairs an interned decoded key with a Handler2
     * that reads positional arguments from the list and ignores the CallContext. Getter entries
     * return the SDK value, and listener entries return null.
     */
    @Override
    final Map createHandlers() {
        Map handlers = new HashMap<>();
        // The seed and shift for each key are computed from Android framework calls. intern()
        // returns the canonical String instance for the decoded key.
        handlers.put(decodeString((char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                "", "",
                View.MeasureSpec.makeMeasureSpec(0, 0) - 925371439, "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                // A missing argument throws IndexOutOfBoundsException, and an argument of the
                // wrong type throws ClassCastException at the cast.
                return YandexAdsBridge.fetchAdUnitId((AdInfo) list.get(0));
            }
        });
        handlers.put(decodeString((char) (KeyEvent.getMaxKeyCode() >> 16),
                "", "",
                ViewConfiguration.getJumpTapTimeout() >> 16, "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchImpressionRawData((ImpressionData) list.get(0));
            }
        });
        handlers.put(decodeInts(new int[]{}, View.getDefaultSize(0, 0) + 21).intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                // Listener handlers expect the target at index 0 and the listener at index 1, and
                // return null because the apply methods are void.
                YandexAdsBridge.applyVideoListener((VideoController) list.get(0), (VideoEventListener) list.get(1));
                return null;
            }
        });
        handlers.put(decodeInts(new int[]{}, Color.rgb(0, 0, 0) + 16777236).intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchInterstitialInfo((InterstitialAd) list.get(0));
            }
        });
        handlers.put(decodeString((char) (60361 - Color.green(0)),
                "", "",
                174566559 - (ViewConfiguration.getScrollBarSize() >> 8), "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchRewardAmount((Reward) list.get(0));
            }
        });
        // The ternary gives the sign of maxVolume as 1, 0 or -1, and this is subtracted from 17141
        // to form the seed char.
        float maxVolume = AudioTrack.getMaxVolume();
        handlers.put(decodeString((char) (17141 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                "", "",
                TextUtils.indexOf("", '0', 0) + 1200373423, "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchRewardType((Reward) list.get(0));
            }
        });
        handlers.put(decodeInts(new int[]{}, TextUtils.lastIndexOf("", '0') + 18).intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchRewardedInfo((RewardedAd) list.get(0));
            }
        });
        handlers.put(decodeString((char) (20389 - View.combineMeasuredStates(0, 0)),
                "", "",
                ViewConfiguration.getTouchSlop() >> 8, "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                YandexAdsBridge.applyRewardedListener((RewardedAd) list.get(0), (RewardedAdEventListener) list.get(1));
                return null;
            }
        });
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        handlers.put(decodeString((char) (36862 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                "", "",
                Drawable.resolveOpacity(0, 0), "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                YandexAdsBridge.applyInterstitialListener((InterstitialAd) list.get(0), (InterstitialAdEventListener) list.get(1));
                return null;
            }
        });
        handlers.put(decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 42686),
                "", "",
                Color.blue(0) + 308140706, "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchMediaUrl((MediaFile) list.get(0));
            }
        });
        // This seed and the sign of maxVolume1 together form the key arguments for the MediaFile
        // handler.
        char mediaFileKeySeed = (char) (KeyEvent.getDeadChar(0, 0) + 57906);
        float maxVolume1 = AudioTrack.getMaxVolume();
        handlers.put(decodeString(mediaFileKeySeed,
                "", "",
                (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) - 503983930,
                "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchMediaFile((VideoAd) list.get(0));
            }
        });
        handlers.put(decodeInts(new int[]{},
                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 14).intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                return YandexAdsBridge.fetchVideoAdInfo((VideoAd) list.get(0));
            }
        });
        // The signs of packedPositionForChild and maxVolume2 set the seed and shift for the banner
        // listener key.
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        float maxVolume2 = AudioTrack.getMaxVolume();
        handlers.put(decodeString((char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                "", "",
                1 - (maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1), "").intern(), new BridgeBase.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext context) {
                YandexAdsBridge.applyBannerListener((BannerAdView) list.get(0), (BannerAdEventListener) list.get(1));
                return null;
            }
        });
        int step = branchToggle + 51;
        branchState = step % 128;
        if (step % 2 != 0) {
            int fault = 88 / 0;
        }
        // The caller receives the fully built map. No entry is added after the counter step.
        return handlers;
    }

    /**
     * Returns the version reported by MobileAds.getLibraryVersion in the linked SDK.
     */
    @Override
    public final String getSdkVersion() {
        int step = branchToggle + 63;
        branchState = step % 128;
        if (step % 2 != 0) {
            MobileAds.getLibraryVersion();
            throw null;
        }
        String libraryVersion = MobileAds.getLibraryVersion();
        int nextStep = branchToggle + 103;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int fault = 26 / 0;
        }
        return libraryVersion;
    }

    /**
     * Resolves a name in two stages. The hash code picks at most one case, and equals confirms the
     * match because different strings can share a hash. A hash hit with a different string, or an
     * unknown hash, sets index to -1, and the method returns null.
     */
    @Override
    final Class findClass(final String name) {
        int index = 14;
        // Each case decodes only its own candidate, so a lookup decodes at most one string. A null
        // name throws NullPointerException at hashCode.
        switch (name.hashCode()) {
            case -1850459313:
                if (name.equals(decodeString((char) (TextUtils.indexOf("", '0', 0, 0) + 26563),
                        "", "", ViewConfiguration.getTouchSlop() >> 8,
                        "").intern())) {
                    break;
                }
                index = -1;
                break;
            case -1836618638:
                {
                    // The seed and shift for this candidate come from framework calls: the trimmed
                    // length of an empty string and the sign of a zero-length vector.
                    char keySeed = (char) TextUtils.getTrimmedLength("");
                    float length = PointF.length(0.0F, 0.0F);
                    if (name.equals(decodeString(keySeed, "", "",
                            length > 0.0F ? 1 : length == 0.0F ? 0 : -1, "").intern())) {
                        branchState = (branchToggle + 29) % 128;
                        index = 0;
                        break;
                    }
                    index = -1;
                    break;
                }
            case -1666698098:
                {
                    int[] data = {};
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    if (name.equals(decodeInts(data, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 8).intern())) {
                        index = 6;
                        break;
                    }
                    index = -1;
                    break;
                }
            case -1401317165:
                if (name.equals(decodeInts(new int[]{}, 18 - Color.green(0)).intern())) {
                    int step = branchState + 47;
                    branchToggle = step % 128;
                    index = step % 2 == 0 ? 91 : 10;
                    break;
                }
                index = -1;
                break;
            case -1338246468:
                if (name.equals(decodeInts(new int[]{}, 40 - android.os.Process.getGidForName("")).intern())) {
                    branchState = (branchToggle + 37) % 128;
                    index = 8;
                    break;
                }
                index = -1;
                break;
            case -1139615429:
                if (name.equals(decodeString((char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 1639),
                        "", "",
                        Color.blue(0) + 1781390803, "").intern())) {
                    index = 1;
                    break;
                }
                index = -1;
                break;
            case -1115843213:
                if (!name.equals(decodeString((char) (17797 - TextUtils.lastIndexOf("", '0')),
                        "", "",
                        android.os.Process.getThreadPriority(0) + 20 >> 6, "").intern())) {
                    index = -1;
                    break;
                }
                branchToggle = (branchState + 45) % 128;
                index = 5;
                break;
            case -650052115:
                if (name.equals(decodeString((char) Color.blue(0),
                        "", "",
                        -739366002 - (byte) KeyEvent.getModifierMetaStateMask(), "").intern())) {
                    index = 17;
                    break;
                }
                index = -1;
                break;
            case -610771047:
                if (name.equals(decodeInts(new int[]{},
                        9 - ExpandableListView.getPackedPositionChild(0L)).intern())) {
                    index = 20;
                    break;
                }
                index = -1;
                break;
            case -609786639:
                {
                    char keySeed = (char) View.MeasureSpec.getMode(0);
                    float minVolume = AudioTrack.getMinVolume();
                    if (name.equals(decodeString(keySeed, "", "",
                            minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1, "").intern())) {
                        index = 15;
                        break;
                    }
                    index = -1;
                    break;
                }
            case -572702516:
                if (name.equals(decodeInts(new int[]{},
                        TextUtils.indexOf("", "", 0, 0) + 9).intern())) {
                    index = 3;
                    break;
                }
                index = -1;
                break;
            case -564429827:
                if (name.equals(decodeString((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                        "", "",
                        -2038899864 - (android.os.Process.myTid() >> 22), "").intern())) {
                    index = 16;
                    break;
                }
                index = -1;
                break;
            case -150968480:
                if (name.equals(decodeInts(new int[]{},
                        TextUtils.lastIndexOf("", '0') + 10).intern())) {
                    index = 18;
                    break;
                }
                index = -1;
                break;
            case 308060116:
                if (name.equals(decodeString((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        "", "",
                        -1 - (byte) KeyEvent.getModifierMetaStateMask(), "").intern())) {
                    index = 7;
                    break;
                }
                index = -1;
                break;
            case 320151695:
                if (name.equals(decodeInts(new int[]{}, 14 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                    index = 12;
                    break;
                }
                index = -1;
                break;
            case 871099991:
                if (!name.equals(decodeInts(new int[]{}, (ViewConfiguration.getJumpTapTimeout() >> 16) + 15).intern())) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 957243679:
                if (!name.equals(decodeString((char) (ViewConfiguration.getScrollBarSize() >> 8),
                        "", "",
                        View.resolveSize(0, 0) + 808407483, "").intern())) {
                    index = -1;
                    break;
                }
                branchState = (branchToggle + 69) % 128;
                index = 11;
                break;
            case 1228411167:
                if (name.equals(decodeInts(new int[]{}, 26 - android.os.Process.getGidForName("")).intern())) {
                    index = 13;
                    break;
                }
                index = -1;
                break;
            case 1955530641:
                {
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    if (name.equals(decodeString((char) (6666
                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                            "", "",
                            ViewConfiguration.getLongPressTimeout() >> 16, "").intern())) {
                        index = 2;
                        break;
                    }
                    index = -1;
                    break;
                }
            case 1955869213:
                {
                    char keySeed = (char) (49460 - Drawable.resolveOpacity(0, 0));
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    if (name.equals(decodeString(keySeed, "", "",
                            complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1,
                            "").intern())) {
                        index = 4;
                        break;
                    }
                    index = -1;
                    break;
                }
            case 2117435870:
                {
                    int[] data = {};
                    float length = PointF.length(0.0F, 0.0F);
                    if (name.equals(decodeInts(data, 7 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern())) {
                        index = 19;
                        break;
                    }
                    index = -1;
                    break;
                }
            default:
                index = -1;
                break;
        }
        // Maps the index to a Class. Indices 0 and 1 both give AdActivity, and 7 and 8 both give
        // BannerAdView, so two different names can resolve to the same class.
        switch (index) {
            case 0:
            case 1:
                return AdActivity.class;
            case 2:
                return AdInfo.class;
            case 3:
                return AdRequest.class;
            case 4:
                return AdType.class;
            case 5:
                return ImpressionData.class;
            case 6:
                return MobileAds.class;
            case 7:
            case 8:
                return BannerAdView.class;
            case 9:
                return VideoController.class;
            case 10:
                return VideoEventListener.class;
            case 11:
                return BannerAdEventListener.class;
            case 12:
                return InterstitialAd.class;
            case 13:
                return InterstitialAdEventListener.class;
            case 14:
                return Reward.class;
            case 15:
                return RewardedAd.class;
            case 16:
                return RewardedAdEventListener.class;
            case 17:
                return VideoAdPlaybackListener.class;
            case 18:
                return MediaFile.class;
            case 19:
                return VideoAd.class;
            case 20:
                return RewardData.class;
            // Covers -1 from any miss, plus any index without a case.
            default:
                return null;
        }
    }
}
