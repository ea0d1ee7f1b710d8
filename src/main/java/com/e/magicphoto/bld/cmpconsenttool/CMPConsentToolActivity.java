package com.e.magicphoto.bld.cmpconsenttool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.bytedance.android.g2t;
import com.bytedance.android.twd;
import com.e.magicphoto.bld.R;

/**
 * The consent tool's screen: shows the consent page of the settings in a web view and, when it
 * is closed (back or the close button), calls back the one who opened it.
 */
public class CMPConsentToolActivity extends Activity {
    public static final String EXTRA_URL = "url";
    /**
     * Held statically because a listener cannot travel in the Intent. Only the latest opener's
     * listener is kept, so a second open replaces the first.
     */
    private static twd callback;

    public static void openConsentTool(g2t settings, Activity activity, twd listener) {
        callback = listener;
        Intent intent = new Intent(activity, CMPConsentToolActivity.class);
        intent.putExtra(EXTRA_URL, settings.dhu());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cmp_consent);
        WebView webView = findViewById(R.id.cmp_webview);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(R.id.cmp_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Taken and cleared before the call, so the listener runs at most once even if back and
        // close both arrive, and the static field stops holding it.
        twd listener = callback;
        callback = null;
        if (listener != null) {
            listener.j();
        }
        finish();
    }
}
