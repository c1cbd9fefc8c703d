// Stand-in for the privacy-compliance hook library (com.yl.lib), which no registry serves. The
// real one holds back the device's sensitive APIs until the privacy agreement was shown and
// accepted; this one keeps only that flag.
package com.yl.lib.sentry.hook;

public final class PrivacySentry {
    private PrivacySentry() {
    }

    public static final class Privacy {
        private static volatile boolean privacyShown;

        private Privacy() {
        }

        /** Marks the privacy agreement as shown and accepted. */
        public static void updatePrivacyShow() {
            privacyShown = true;
        }

        public static boolean hasShowPrivacy() {
            return privacyShown;
        }
    }
}
