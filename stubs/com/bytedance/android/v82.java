// Stand-in for the consent service's GDPR state.
package com.bytedance.android;

public enum v82 {
    CMPGDPRUnknown, CMPGDPRDisabled, CMPGDPREnabled
}
