/*
 * Shows the signed-in user's profile, read from a UserInfo built on the activity context: photo, a
 * company-work-user name line, sex and ID card, plus vehicle details for one role code. onCreate
 * sets the layout and builds UserInfo before initView, because initView reads every displayed
 * value from it. All views are filled once, at creation. The photo is handed to
 * OkHttpClientManager for display.
 */
package com.calridex.cultivate.main.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.OkHttpClientManager;
import com.calridex.cultivate.common.ui.RoundImageView;

/**
 * 个人基本信息界面
 */
public class UserInfoActivity extends BaseActivity {

    private TextView nameTV, sexTV, IDcardTV, carNumTV, mileageTV, carTimeTV, licenseTimeTV;
    private LinearLayout carInfoLayout;

    private UserInfo userInfo;
    private RoundImageView photoIV;

    /**
     * One manager per activity instance, used only to put the photo into photoIV.
     */
    private OkHttpClientManager okManager = new OkHttpClientManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Must exist before initView runs, since initView reads all its fields.
        userInfo = new UserInfo(mContext);
        initView();
    }

    /**
     * 控件的初始化
     */
    private void initView() {

        initTitle(TitleStyle.LEFT, "个人资料");

        nameTV = (TextView) findViewById(R.id.tv_user_name);
        sexTV = (TextView) findViewById(R.id.tv_sex);
        IDcardTV = (TextView) findViewById(R.id.tv_ID_card);
        carNumTV = (TextView) findViewById(R.id.tv_car_num);
        mileageTV = (TextView) findViewById(R.id.tv_mileage);
        carTimeTV = (TextView) findViewById(R.id.tv_car_time);
        licenseTimeTV = (TextView) findViewById(R.id.tv_license_time);
        carInfoLayout = (LinearLayout) findViewById(R.id.ll_car_info);
        photoIV = (RoundImageView) findViewById(R.id.iv_photo);

        // Registers the activity as the listener for the title's left area; this class defines no
        // onClick, so the handling comes from BaseActivity.
        titleLeftLayout.setOnClickListener(this);

        // The photo is loaded only when the value is non-null, non-empty and not the literal text
        // "null"; otherwise photoIV keeps what the layout gives it.
        if (!"null".equals(userInfo.getUserPhoto()) && userInfo.getUserPhoto() != null && !TextUtils.isEmpty(userInfo.getUserPhoto())) {
            okManager._displayImage(photoIV, userInfo.getUserPhoto(), R.mipmap.ic_default_photo);
        }
        // Parts are joined with hyphens, e.g. company "A", work "B", user "C" gives "A-B-C".
        nameTV.setText(userInfo.getCompanyName() + "-" + userInfo.getWorkName() + "-" + userInfo.getUserName());

        String sex;
        // Code "0" maps to 男 and any other value maps to 女; getSex() must not return null here, or
        // equals throws.
        if (userInfo.getSex().equals("0")) {
            sex = "男";
        } else {
            sex = "女";
        }

        sexTV.setText(sex);
        IDcardTV.setText(userInfo.getIDCard());

        // 角色编码为 105 时显示车辆信息
        if ("105".equals(userInfo.getAppRoleCode())) {
            // The plate number gets the same empty and "null" filtering as the photo and is
            // blanked otherwise; mileage and the two dates are shown as stored.
            if (!TextUtils.isEmpty(userInfo.getCarNumber()) && !"null".equals(userInfo.getCarNumber())) {
                carNumTV.setText(userInfo.getCarNumber());
            } else {
                carNumTV.setText("");
            }
            mileageTV.setText(userInfo.getMileag());
            carTimeTV.setText(userInfo.getCheckTime());
            licenseTimeTV.setText(userInfo.getReplaceTime());
        } else {
            // For every other role the whole vehicle block is hidden rather than shown empty.
            carInfoLayout.setVisibility(View.GONE);
        }
    }

}
