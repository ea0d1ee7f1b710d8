/*
 * Screen with two text buttons: home passes MainActivity.class to interstitialAd.j, and close just
 * finishes. onCreate calls initAds before bindViews, after setContentView so the m4 container
 * exists. Back passes FulfilmentConfirmActivity.class to the same j call, and onDestroy calls the
 * no-argument j on both objects and drops them.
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

public class FulfilmentActivity extends Activity implements View.OnClickListener {

    private final String innerAdName = "finishInner";
    private m4 innerAd = null;
    private final String intAdName = "finishInt";
    private zxz interstitialAd = null;


    private TextView homeButton, closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2131427362);
        initAds();
        bindViews();

    }

    /**
     * The null checks skip objects initAds never created, and clearing the fields stops the
     * no-argument j being called twice on them.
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

        homeButton = findViewById(2131296322);
        closeButton = findViewById(2131296327);

        homeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        int viewID = view.getId();

        // Ids are compared with the ones bound in bindViews; clicks from any other view do
        // nothing.
        if (viewID == 2131296322) {

            interstitialAd.j(MainActivity.class, true);
        } else if (viewID == 2131296327) {
            finish();


        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

               interstitialAd.j(FulfilmentConfirmActivity.class,true);

                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * m4 is given the container view found by id, along with the name and the MEDIUM value.
     */
    protected void initAds() {

        interstitialAd = new zxz(this, intAdName);
        innerAd = new com.bytedance.android.m4((ViewGroup) findViewById(2131296321), innerAdName,
                he9.dhu.MEDIUM);


    }
}
