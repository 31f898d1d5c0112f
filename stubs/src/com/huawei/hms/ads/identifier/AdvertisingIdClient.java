// Stand-in for Huawei's HMS advertising id client (com.huawei.hms.ads.identifier), a device-side
// service this machine lacks: it answers as a device without HMS Core does.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    /**
     * Info has no isLimitAdTrackingEnabled here, though the HMS class offers it.
     */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Service not found");
    }
}
