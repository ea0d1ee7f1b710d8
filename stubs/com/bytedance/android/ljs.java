// Stand-in for the GPU image library's filter base class: keeps the intensity its adjuster sets (no shader here).
package com.bytedance.android;

public class ljs {
    int intensity = 50;
}
