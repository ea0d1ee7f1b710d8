// Stand-in for the consent service's callback when the consent tool closes.
package com.bytedance.android;

public interface twd {
    void j();
}
