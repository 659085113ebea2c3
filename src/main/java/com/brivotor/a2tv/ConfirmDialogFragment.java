/*
 * Shows a two-button confirmation dialog. Its message and button labels are stored in the
 * fragment's argument bundle by newInstance and read back in onCreateDialog. The fragment
 * lifecycle runs onAttach before onCreateDialog, and onAttach stores the host context that the
 * dialog builder needs. When the host is SplashScreen or MainActivity, onAttach also sets up a
 * listener that forwards button clicks to that host. Any other host only logs an error, and
 * listener stays null.
 */
package com.brivotor.a2tv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {

    String message;
    String positiveText;
    String negativeText;
    Context context;
    DialogListener listener;

    /**
     * The keys written here must match the ones read in onCreateDialog. Keeping the values in the
     * arguments bundle lets them be read again when the fragment is recreated.
     */
    public static ConfirmDialogFragment newInstance(String message, String buttonPositive, String buttonNegative){
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("buttonPositive", buttonPositive);
        args.putString("buttonNegative", buttonNegative);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Depends on the bundle set by newInstance.
        message =  getArguments().getString("message");
        positiveText =  getArguments().getString("buttonPositive");
        negativeText =  getArguments().getString("buttonNegative");

        Dialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.FragmentAlertDialogStyle)
                .setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is notified first, and then the dialog is cancelled.
                        listener.onNegativeClick();
                        dialog.cancel();
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only notifies the host. AlertDialog dismisses itself after a button
                        // click.
                        listener.onPositiveClick();
                    }
                })
                .create();
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each branch wraps its host in an anonymous listener that calls that host's own click
        // methods.
        if (context instanceof SplashScreen) {
           listener = new DialogListener() {
               @Override
               public void onPositiveClick() {
                    ((SplashScreen)context).onPositiveClick();
               }

               @Override
               public void onNegativeClick() {
                     ((SplashScreen)context).onNegativeClick();
               }
           };
        }else if (context instanceof MainActivity) {
            listener = new DialogListener() {
                @Override
                public void onPositiveClick() {
                    ((MainActivity)context).onPositiveClick();
                }

                @Override
                public void onNegativeClick() {
                    ((MainActivity)context).onNegativeClick();
                }
            };
        } else {
            Log.e("FragmentAlertDialog", "onAttach Else Block");
        }

        // Stored after the listener is chosen. onCreateDialog uses it as the builder context.
        this.context = context;
    }

    public interface DialogListener{
        void onPositiveClick();
        void onNegativeClick();
    }
}
