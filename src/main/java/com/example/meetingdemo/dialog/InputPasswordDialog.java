/*
 * Shows a non-cancelable dialog with a password field, and its buttons answer the SDK's
 * InputPassword request before telling an optional page callback. The factory only builds the
 * dialog. update must then supply the InputPassword and the title before either button is pressed.
 * It can be called again for a retry, which reuses the same dialog with a cleared field.
 */
package com.example.meetingdemo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.drabefen.sdk.open.pojo.InputPassword;
import com.example.meetingdemo.R;

/**
 * Asks for the room password. OK answers the join with the typed password, cancel gives up.
 */
public class InputPasswordDialog extends AlertDialog {

    private final EditText passwordView;
    private InputPassword inputPassword;
    private DialogInterface.OnClickListener buttonCallback;

    private InputPasswordDialog(Context context) {
        super(context);
        // Back presses and outside taps cannot dismiss it, so the request is only answered through
        // one of the two buttons.
        setCancelable(false);
        passwordView = new EditText(context);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setView(passwordView);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            inputPassword.inputPassword(true, passwordView.getText().toString());
            onButton(which);
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            inputPassword.inputPassword(false, "");
            onButton(which);
        });
    }

    public static InputPasswordDialog showInputPwdDialog(Context context) {
        return new InputPasswordDialog(context);
    }

    public void setButtonCallback(DialogInterface.OnClickListener buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    /**
     * @param isReinput whether a password given before was wrong
     */
    public void update(boolean isReinput, InputPassword inputPassword) {
        this.inputPassword = inputPassword;
        setTitle(isReinput ? R.string.input_room_password_again : R.string.input_room_password);
        // Clears the previous attempt so a retry starts from an empty field.
        passwordView.setText("");
    }

    private void onButton(int which) {
        if (buttonCallback != null) {
            buttonCallback.onClick(this, which);
        }
    }
}
