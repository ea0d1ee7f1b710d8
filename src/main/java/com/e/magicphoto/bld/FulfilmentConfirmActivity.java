/*
 * Confirmation screen that passes a target activity class to interstitialAd.j: home passes
 * MainActivity.class, while the fulfilment button and back both pass FulfilmentActivity.class.
 * initAds runs after setContentView and before bindViews, and onDestroy calls the no-argument j on
 * both objects and clears them. titleText is bound but gets no listener.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

public class FulfilmentConfirmActivity extends Activity implements View.OnClickListener {

    private final String innerAdName = "finishConfirmInner";
    private m4 innerAd = null;
    private final String intAdName = "finishConfirmInt";
    private zxz interstitialAd = null;


    private TextView titleText, fulfilmentButton, homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427363);
        initAds();
        bindViews();

    }

    /**
     * Null checks skip objects that were never created, and clearing the fields keeps the release
     * from running twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (innerAd != null) {
            innerAd.j();
            innerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.j();
            interstitialAd = null;
        }
    }



    private void bindViews() {
        titleText = findViewById(2131296325);
        fulfilmentButton = findViewById(2131296326);
        homeButton = findViewById(2131296324);

        fulfilmentButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }


    /**
     * The fulfilment button and back give the same target; views with other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == 2131296324) {
            interstitialAd.j(MainActivity.class, true);
        } else if (viewID == 2131296326) {
            interstitialAd.j(FulfilmentActivity.class, true);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                interstitialAd.j(FulfilmentActivity.class, true);

                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The m4 object gets its container view, the name finishConfirmInner and the MEDIUM value.
     */
    protected void initAds() {

        interstitialAd = new zxz(this, intAdName);
        innerAd = new m4((ViewGroup) findViewById(2131296323), innerAdName,
                he9.dhu.MEDIUM);


    }
}
