/*
 * Callback with one selection result passed as a plain Object.
 */
package com.calridex.cultivate.common.interfaces;

/**
 * 选择对话框（TrainTypeDialog）的回调，obj 为选中的 TypeResult
 */
public interface IDialogClickListener {
    void onDialogClick(Object obj);
}
