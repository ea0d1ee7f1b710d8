// Stand-in for the image loader's disk cache choice (f0 keeps no cache).
package com.bytedance.android;

public enum xd {
    NONE
}
