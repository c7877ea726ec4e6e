/*
 * An AlertDialog with chainable setters for the title, message and two buttons. Only the positive
 * button reaches the DialogClickListener, which gets this dialog and that button's view.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.content.DialogInterface;

public class TipDialog extends BaseDialog {
    private DialogClickListener listener;

    public TipDialog(Context context) {
        super(context);
    }

    public TipDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public TipDialog setTip(String tip) {
        setMessage(tip);
        return this;
    }

    public TipDialog setBtnStr(String str) {
        setButton(BUTTON_POSITIVE, str, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read at click time, so setClickListener may be called before or
                // after setBtnStr. With no listener set, the click only closes the dialog.
                if (listener != null) listener.onClick(TipDialog.this, getButton(which));
            }
        });
        return this;
    }

    public TipDialog setcanBtnStr(String str) {
        // A null listener leaves the negative button with nothing to do but close the dialog.
        setButton(BUTTON_NEGATIVE, str, (OnClickListener) null);
        return this;
    }

    public TipDialog setClickListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }
}
