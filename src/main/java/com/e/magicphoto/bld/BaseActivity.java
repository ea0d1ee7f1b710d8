/*
 * Tracks at most one progress dialog. Showing a new one first dismisses the last one, and the
 * field is cleared once a dialog is dismissed.
 */
package com.e.magicphoto.bld;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the main screen: shows and dismisses a blocking ProgressDialogFragment.
 */
public class BaseActivity extends FragmentActivity {
    private static final String PROGRESS_TAG = "progress";
    private ProgressDialogFragment progressDialog;

    public void showProgressDialog(String message) {
        // Dismissing first keeps an earlier dialog from staying on screen with nothing left to
        // dismiss it.
        dismissProgressDialog();
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(getSupportFragmentManager(), PROGRESS_TAG);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // This still works after the activity's state has been saved.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }
}
