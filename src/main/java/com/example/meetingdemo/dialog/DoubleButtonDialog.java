/*
 * An AlertDialog subclass whose only code is the context constructor, so its text and buttons come
 * from AlertDialog's own setters.
 */
package com.example.meetingdemo.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a confirm and a cancel button.
 */
public class DoubleButtonDialog extends AlertDialog {

    public DoubleButtonDialog(Context context) {
        super(context);
    }
}
