/*
 * An AlertDialog base for SDK dialogs, with a listener type that receives both the dialog and the
 * clicked view.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

//SDK弹窗的基类
public class BaseDialog extends AlertDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public interface DialogClickListener {
        void onClick(BaseDialog dialog, View view);
    }
}
