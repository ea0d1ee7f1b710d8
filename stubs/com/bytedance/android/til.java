// Stand-in for the consent service's GDPR check: the user is not under GDPR unless a test says so.
package com.bytedance.android;

public class til {
    private static boolean subject;

    public static boolean dhu() {
        return subject;
    }

    // For tests only.
    public static void j(boolean subjectToGdpr) {
        subject = subjectToGdpr;
    }
}
