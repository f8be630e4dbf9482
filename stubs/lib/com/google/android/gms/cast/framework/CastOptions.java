// Stand-in of the Cast framework (not served by any registry): the options the app hands the framework.
// No cast device is ever found, so nothing reads them back.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    public static class Builder {
        public Builder setReceiverApplicationId(String receiverApplicationId) {
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            return this;
        }

        public CastOptions build() {
            return new CastOptions();
        }
    }
}
