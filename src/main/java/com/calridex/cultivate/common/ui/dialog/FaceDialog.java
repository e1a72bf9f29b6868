/*
 * Shows a themed confirmation dialog with a message, an optional title and sure/cancel buttons,
 * and reports the user's choice to a listener taken from the Activity or Fragment passed in. The
 * constructors only store the text, the title, an optional payload and the listener. The views are
 * looked up and filled in onCreate, which runs when the dialog is first shown. Pressing sure
 * passes the payload, or true when there is none, to the listener and then dismisses. Pressing
 * cancel dismisses and then notifies the listener's close callback.
 */
package com.calridex.cultivate.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.common.interfaces.IFaceDialogClickListener;

@SuppressWarnings("all")
public class FaceDialog extends Dialog implements View.OnClickListener {
    private TextView mInfoText;
    private TextView mTitleText;
    private ImageView photoIV;
    private TextView sureTV;
    private TextView cancelTV;
    private String mInfoStr;
    private String mTitle;

    /**
     * Each constructor sets this by casting the context or the fragment, so that object must
     * implement IFaceDialogClickListener or the constructor throws ClassCastException. It stays
     * null with the Activity-only constructor, and then both buttons only dismiss.
     */
    private IFaceDialogClickListener mListener;
    /**
     * Optional payload handed back when sure is pressed; when it is null, the listener gets true
     * instead.
     */
    private Object mObj = null;

    //外部调用时需要传入string类型的专家信息
    public FaceDialog(Context context, String infoStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) context;
    }

    /**
     * Sets no message, no title and no listener.
     */
    public FaceDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }

    public FaceDialog(Context context, String infoStr, Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) mFragment;
    }

    /**
     * Java picks this overload over the Object one when the third argument is a String, so new
     * FaceDialog(ctx, "msg", "x") sets the title and leaves the payload null.
     */
    public FaceDialog(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
    }

    public FaceDialog(Context context, String infoStr, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    public FaceDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    public FaceDialog(Context context, String infoStr, String title, Object obj,Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) mFragment;
        this.mObj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face);

        initView();
        setOnClickListener();
    }

    private void initView() {
        mInfoText = (TextView) findViewById(R.id.tv_info);
        photoIV = (ImageView) findViewById(R.id.iv_photo);
        sureTV = (TextView) findViewById(R.id.tv_sure);
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        mInfoText.setText(mInfoStr);
        mTitleText=(TextView) findViewById(R.id.text_title);
        // Only a non-null, non-empty title replaces the content of the text_title view; otherwise
        // the layout's own text stays.
        if(mTitle!=null && !"".equals(mTitle)){
            mTitleText.setText(mTitle);
        }

    }

    private void setOnClickListener() {
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (mListener != null) {
                    if (mObj != null) {
                        mListener.onFaceDialogClick(this.mObj);
                    } else {
                        mListener.onFaceDialogClick(true);
                    }
                }
                dismiss();
                break;
            // Dismisses first and then calls onFaceDialogClose, so the listener runs after the
            // dialog has already started closing.
            case R.id.tv_cancel:
                dismiss();
                if (mListener != null){
                    mListener.onFaceDialogClose();
                }
                break;
            default:
                break;
        }
    }
}
