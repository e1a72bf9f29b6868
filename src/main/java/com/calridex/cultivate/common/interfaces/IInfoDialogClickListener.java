/*
 * Callback for a dialog's confirm action, carrying an optional payload.
 */
package com.calridex.cultivate.common.interfaces;

/**
 * InfoDialog 确定按钮的回调
 */
public interface IInfoDialogClickListener {
    void onInfoDialogClick(Object obj);
}
