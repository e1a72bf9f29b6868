/*
 * Shows the dialog_info layout as an upload prompt with a message, an optional title and
 * sure/cancel buttons. Both outcomes are reported through an IFaceDialogClickListener taken from
 * the Activity or Fragment passed in. The constructors store the values; onCreate, which runs on
 * first show, finds the views, fills in the text and attaches both buttons to onClick. Sure gives
 * the listener the stored payload, or true when none was set, and then dismisses. Cancel calls
 * onFaceDialogClose before dismissing.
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

public class UploadDialog extends Dialog implements View.OnClickListener {

    private TextView mInfoText;
    private TextView mTitleText;
    private ImageView photoIV;
    private TextView sureTV;
    private TextView cancelTV;
    private String mInfoStr;
    private String mTitle;

    /**
     * Set by casting the context, or the fragment in the overload that takes a Fragment. A context
     * or fragment that does not implement IFaceDialogClickListener makes the constructor throw
     * ClassCastException.
     */
    private IFaceDialogClickListener mListener;
    private Object mObj = null;

    private Context mContext;

    /**
     * Defaults to false; only the last constructor sets it.
     */
    private Boolean isMustUpload = false;

    //外部调用时需要传入string类型的专家信息
    public UploadDialog(Context context, String infoStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) context;
    }

    /**
     * Leaves the message, the title and the listener null, so either button only dismisses.
     */
    public UploadDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }

    public UploadDialog(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
    }

    public UploadDialog(Context context, String infoStr, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    public UploadDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
    }

    public UploadDialog(Context context, String infoStr, String title, Object obj,Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) mFragment;
        this.mObj = obj;
    }

    /**
     * Also keeps the context; like the other Context overloads, it casts the context to the
     * listener.
     */
    public UploadDialog(Context context, String infoStr, String title, Object obj,Boolean isMustUpload) {
        super(context, R.style.myDialogTheme);
        this.mContext=context;
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IFaceDialogClickListener) context;
        this.mObj = obj;
        this.isMustUpload=isMustUpload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);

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
        // The title text is only replaced when the title is non-null and non-empty.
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
                    // For example, a dialog built with obj = file passes file here, and one built
                    // without a payload passes true.
                    if (mObj != null) {
                        mListener.onFaceDialogClick(this.mObj);
                    } else {
                        mListener.onFaceDialogClick(true);
                    }
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                // Here the close callback fires before dismiss, so the listener sees the dialog
                // still showing.
                if (mListener != null) {
                    mListener.onFaceDialogClose();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
