// Stand-in for the ad library's ad network entry, passed in an (empty) array to zxz.
package com.bytedance.android;

public class xxe {
}
