/*
 * A non-cancelable ProgressDialog whose message is set when it is built and can later be replaced
 * by a string resource or by plain text.
 */
package com.example.meetingdemo.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with one line of text.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int textResId) {
        super(context);
        setCancelable(false);
        setMessage(context.getString(textResId));
    }

    public void updateText(int textResId) {
        setMessage(getContext().getString(textResId));
    }

    public void updateText(String text) {
        setMessage(text);
    }
}
