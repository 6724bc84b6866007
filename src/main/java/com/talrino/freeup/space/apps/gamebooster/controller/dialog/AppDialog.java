/*
 * Builds a DialogFragment whose AlertDialog shows the title given at creation and one OK button.
 * The title travels in the arguments bundle, which the fragment manager keeps when it recreates
 * the fragment. The listener is a plain field and is not kept, so every callback first checks it
 * for null. The listener hears attach and detach from the fragment lifecycle. It hears
 * onFragmentReady only when the dialog window is actually shown, which comes after attach.
 */
package com.talrino.freeup.space.apps.gamebooster.controller.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The dialog shown when the main screen starts: its title and an OK button that closes it. The
 * listener hears when it attaches, detaches and when its dialog is shown.
 */
public class AppDialog extends DialogFragment {
    public interface Listener {
        void onFragmentAttached();

        void onFragmentDetached();

        void onFragmentReady();
    }

    private Listener listener;

    public static AppDialog newInstance(String title) {
        AppDialog dialog = new AppDialog();
        Bundle args = new Bundle();
        // onCreateDialog reads the title back under this same key.
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener != null) {
            listener.onFragmentAttached();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onFragmentDetached();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onFragmentReady();
                }
            }
        });
        return dialog;
    }
}
