/*
 * Wraps an indeterminate progress spinner in a DialogFragment so it survives configuration
 * changes. newInstance stores the message in the arguments bundle, and onCreateDialog reads it
 * back when the framework builds the dialog.
 */
package com.e.magicphoto.bld;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";

    @NonNull
    public static ProgressDialogFragment newInstance(@NonNull String title) {
        final ProgressDialogFragment instance = new ProgressDialogFragment();
        // DialogFragment copies its own cancelable flag onto the dialog it shows, so this call,
        // not the one in onCreateDialog, decides whether back can dismiss it.
        instance.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        // Arguments are kept when the fragment is recreated, while plain fields are not, so the
        // title travels this way.
        instance.setArguments(arguments);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        Bundle bundle = getArguments();
        // getArguments is null for an instance built without newInstance, and this line would then
        // throw.
        progressDialog.setMessage(bundle.getString(KEY_TITLE));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
