/*
 * Shows a themed dialog built from the dialog_info layout, with a message, an optional title and
 * sure/cancel buttons. A press on sure is reported to an IInfoDialogClickListener taken from the
 * Activity or Fragment passed in. The constructors only store the values; onCreate, which runs on
 * first show, looks up the views, fills them and wires both buttons to onClick. Sure hands the
 * listener the stored payload, or true when there is none, and then dismisses. Cancel only
 * dismisses and tells the listener nothing.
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
import com.calridex.cultivate.common.interfaces.IInfoDialogClickListener;

@SuppressWarnings("all")
public class InfoDialog extends Dialog implements View.OnClickListener {
    private TextView mInfoText;
    private TextView mTitleText;
    private ImageView photoIV;
    private TextView sureTV;
    private TextView cancelTV;
    private String mInfoStr;
    private String mTitle;

    /**
     * Set by a cast in the constructors, which throw ClassCastException if the given context or
     * fragment does not implement IInfoDialogClickListener. It is null after the Activity-only
     * constructor.
     */
    private IInfoDialogClickListener mListener;
    private Object mObj = null;

    //外部调用时需要传入string类型的专家信息
    public InfoDialog(Context context, String infoStr) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IInfoDialogClickListener) context;
    }

    public InfoDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }

    /**
     * Takes the listener from the fragment rather than from the context, so the results go to that
     * fragment.
     */
    public InfoDialog(Context context, String infoStr, Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IInfoDialogClickListener) mFragment;
    }

    public InfoDialog(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IInfoDialogClickListener) context;
    }

    public InfoDialog(Context context, String infoStr, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mListener = (IInfoDialogClickListener) context;
        this.mObj = obj;
    }

    public InfoDialog(Context context, String infoStr, String title, Object obj) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IInfoDialogClickListener) context;
        this.mObj = obj;
    }

    public InfoDialog(Context context, String infoStr, String title, Object obj,Fragment mFragment) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
        this.mListener = (IInfoDialogClickListener)mFragment;
        this.mObj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);

        initView();
        setOnClickListener();
    }

    /**
     * Runs from onCreate after setContentView, because findViewById finds nothing before the
     * layout is set.
     */
    private void initView() {
        mInfoText = (TextView) findViewById(R.id.tv_info);
        photoIV = (ImageView) findViewById(R.id.iv_photo);
        sureTV = (TextView) findViewById(R.id.tv_sure);
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        mInfoText.setText(mInfoStr);
        mTitleText=(TextView) findViewById(R.id.text_title);
        // A null or empty title leaves whatever text the text_title view holds in the layout.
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
                    // When a payload is set, for example through new InfoDialog(ctx, msg, item),
                    // the listener receives item; otherwise it receives true.
                    if (mObj != null) {
                        mListener.onInfoDialogClick(this.mObj);
                    } else {
                        mListener.onInfoDialogClick(true);
                    }
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                // Cancel sends no callback, unlike sure.
                dismiss();
                break;
            default:
                break;
        }
    }
}
