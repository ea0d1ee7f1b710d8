// Stand-in for the consent service's store: the consent values kept in SharedPreferences.
package com.bytedance.android;

import android.content.Context;
import android.content.SharedPreferences;

public class lj {
    private static final String PREFS = "cmp_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void j(Context context, boolean subjectToGdpr) {
        prefs(context).edit().putString("subjectToGdpr", subjectToGdpr ? "1" : "0").apply();
    }

    public static v82 dhu(Context context) {
        String value = prefs(context).getString("subjectToGdpr", null);
        if (value == null) {
            return v82.CMPGDPRUnknown;
        }
        return "1".equals(value) ? v82.CMPGDPREnabled : v82.CMPGDPRDisabled;
    }

    public static String j(Context context) {
        return prefs(context).getString("consentString", null);
    }

    public static String pj3(Context context) {
        return prefs(context).getString("vendors", null);
    }

    public static String zj7(Context context) {
        return prefs(context).getString("purposes", null);
    }
}
