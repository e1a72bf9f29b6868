/*
 * Callback pair for a selection result or the dialog being closed.
 */
package com.calridex.cultivate.common.interfaces;

/**
 * FaceDialog / UploadDialog 的回调
 */
public interface IFaceDialogClickListener {
    void onFaceDialogClick(Object obj);

    void onFaceDialogClose();
}
