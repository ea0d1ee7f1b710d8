// Stand-in for the consent service's settings: GDPR state, consent page URL and consent string.
package com.bytedance.android;

public class g2t {
    private final v82 state;
    private final String url;
    private final String consent;

    public g2t(v82 state, String url, String consent) {
        this.state = state;
        this.url = url;
        this.consent = consent;
    }

    public v82 j() {
        return state;
    }

    public String dhu() {
        return url;
    }

    public String pj3() {
        return consent;
    }
}
