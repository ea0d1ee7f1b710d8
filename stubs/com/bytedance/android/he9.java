// Stand-in for the ad library's banner settings: the banner sizes.
package com.bytedance.android;

public class he9 {
    public enum dhu {
        SMALL, MEDIUM
    }
}
