/*
 * Callbacks for the exit dialog's 确定 and 取消 buttons.
 */
package com.zenrotor.gamesdk.listener;

public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
