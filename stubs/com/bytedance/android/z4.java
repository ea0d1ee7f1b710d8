// Stand-in for the billing service: the purchase is null (not purchased) unless a test sets one.
package com.bytedance.android;

public class z4 {
    private static String purchase;

    public static String j() {
        return purchase;
    }

    // For tests only: the product id of a purchase, or null.
    public static void j(String productId) {
        purchase = productId;
    }
}
