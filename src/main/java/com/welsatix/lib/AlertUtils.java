/*
 * Shows a modal yes/no AlertDialog with the caller's message, labels and listeners; because it is
 * not cancelable, it closes only through one of the two buttons.
 */
package com.welsatix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框工具类
 */
public final class AlertUtils
{
    // 显示带"是"和"否"两个按钮的提示框
    public static void Alert(Context ctx, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no, String yesText, String noText)
    {
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(yesText, yes)
                .setNegativeButton(noText, no)
                .setCancelable(false)
                .show();
    }
}
