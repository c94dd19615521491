/*
 * Holds app-wide constants, two mutable static flags (isPro and isProBundle), and helpers that
 * build store URIs from the running package name.
 */
package com.pellevan.watermarkme;

import android.app.Activity;
import android.net.Uri;

public class Config {

    public final static boolean otherPromo = true;
    public final static boolean hasPromo = true;
    /**
     * Store selects one of the STORE_* values below; because they are compile-time constants, they
     * can be referenced before their declaration.
     */
    public final static int Store = Config.STORE_GPLAY;

    public final static int STORE_GPLAY = 0;
    public final static int STORE_AMAZON = 1;
    public final static int STORE_SAMSUNG = 2;

    public static final String OUTPUT_FOLDER = "TypIt";
    public static final String APP_SUPPORT = "TypIt Support";

    public final static String promoCode = "PROMO_CODE";

    public static boolean isPro = false;
    public static boolean isProBundle = false;

    public static Uri marketUrlLink(Activity activity) {
        return Uri.parse("https://market.android.com/details?id=" + activity.getPackageName());
    }

    public static Uri marketLink(Activity activity) {
        return Uri.parse("market://details?id=" + activity.getPackageName());
    }

    public static Uri marketLinkForPro(Activity activity) {
        // Appends "Pro" to the package name, so com.pellevan.watermarkme becomes
        // com.pellevan.watermarkmePro.
        return Uri.parse("market://details?id=" + activity.getPackageName() + "Pro");
    }
}
