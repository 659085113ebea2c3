package com.brivotor.a2tv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.d_2;

public class ConfirmDialogFragment extends d_2 {

    String message;
    String positiveText;
    String negativeText;
    Context context;
    DialogListener listener;

    public static ConfirmDialogFragment newInstance(String message, String buttonPositive, String buttonNegative){
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("buttonPositive", buttonPositive);
        args.putString("buttonNegative", buttonNegative);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.v1(args);
        return fragment;
    }

    @Override
    public Dialog K1(Bundle savedInstanceState) {
        message =  s().getString("message");
        positiveText =  s().getString("buttonPositive");
        negativeText =  s().getString("buttonNegative");

        Dialog alertDialog = new androidx.appcompat.app.b_2.a_2(context, R.style.FragmentAlertDialogStyle)
                .f(message)
                .g(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                        dialog.cancel();
                    }
                })
                .i(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .a();
        return alertDialog;
    }

    @Override
    public void k0(Context context) {
        super.k0(context);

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

        this.context = context;
    }

    public interface DialogListener{
        void onPositiveClick();
        void onNegativeClick();
    }
}
