/*
 * The "me" tab. It shows the user's name line, balance, training time, points and photo from
 * UserInfo, and opens settings, profile, favourites, messages, an about web page or help when the
 * matching row is tapped. onCreateView builds UserInfo before initView, which fills every view
 * once from it; nothing in this class updates them later. onClick dispatches on the tapped view's
 * id, with one branch per registered row.
 */
package com.calridex.cultivate.main.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.OkHttpClientManager;
import com.calridex.cultivate.common.ui.RoundImageView;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.main.mine.activity.HelpCenterActivity;
import com.calridex.cultivate.main.mine.activity.MyCollectActivity;
import com.calridex.cultivate.main.mine.activity.MyMessageActivity;
import com.calridex.cultivate.main.mine.activity.SettingActivity;
import com.calridex.cultivate.main.mine.activity.UserInfoActivity;
import com.calridex.cultivate.main.train.activity.WebActivity;

/**
 * 我
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout settingLayout;

    private LinearLayout myInfoLayout, myCollectLayout, myMessageLayout;
    private LinearLayout aboutLayout, integralLayout, helpLayout;

    private UserInfo userInfo;
    private TextView nameTV, balanceTV, trainTimeTV, integralTV;
    private RoundImageView photoIV;

    /**
     * Used only to put the avatar image into photoIV.
     */
    private OkHttpClientManager okManager = new OkHttpClientManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);

        // A new UserInfo is built each time the view is created, before initView reads it.
        userInfo = new UserInfo(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {

        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
        myInfoLayout = (LinearLayout) view.findViewById(R.id.ll_my_info); //我的信息
        myCollectLayout = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        myMessageLayout = (LinearLayout) view.findViewById(R.id.ll_my_msg);
        aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        integralLayout = (LinearLayout) view.findViewById(R.id.ll_integral);
        helpLayout = (LinearLayout) view.findViewById(R.id.ll_help);    //学习帮助

        nameTV = (TextView) view.findViewById(R.id.tv_user_name);
        balanceTV = (TextView) view.findViewById(R.id.tv_balance);
        trainTimeTV = (TextView) view.findViewById(R.id.tv_train_time);
        integralTV = (TextView) view.findViewById(R.id.tv_integral);
        photoIV = (RoundImageView) view.findViewById(R.id.iv_photo);

        // All seven rows share this fragment as their listener; onClick tells them apart by view
        // id.
        settingLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        //给控件赋值
        nameTV.setText(userInfo.getCompanyName() + "-" + userInfo.getWorkName() + "-" + userInfo.getUserName());
        // Funds are shown after a yen sign exactly as stored, with no number formatting.
        balanceTV.setText("￥" + userInfo.getFunds());

        // The stored minutes are parsed as a decimal and truncated to int, e.g. "125.7" gives 125;
        // a null or non-numeric value throws here.
        int trainTimeM = (int) Double.parseDouble(userInfo.getTimeCount()); //培训时长（分钟）
        // Split into whole hours and leftover minutes, e.g. 125 gives 2 and 5.
        int hour = trainTimeM / 60;
        int min = trainTimeM % 60;
        // Font tags colour the numbers differently from the unit labels, e.g. 2小时5分; Html.fromHtml
        // turns the tags into styled text.
        String time = "<font color='#ee5953'>" + hour + "</font><font color='#999999'>小时</font>";
        time += "<font color='#ee5953'>" + min + "</font><font color='#999999'>分</font>";
        trainTimeTV.setText(Html.fromHtml(time));  //培训时长
        integralTV.setText(userInfo.getIntegral());

        MyLog.d("头像url == ", userInfo.getUserPhoto());
        // Same rule as on the profile screen: only a non-null, non-empty value that is not the
        // text "null" is loaded, with the default photo resource passed along.
        if (!"null".equals(userInfo.getUserPhoto()) && userInfo.getUserPhoto() != null && !TextUtils.isEmpty(userInfo.getUserPhoto())) {
            okManager._displayImage(photoIV, userInfo.getUserPhoto(), R.mipmap.ic_default_photo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_my_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.ll_my_collect:
                //我的收藏
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.ll_my_msg:
                //我的消息
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.ll_about:
                //关于
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("link", "http://www.vendor.example/about/about.html");
                startActivity(intent);
                break;
            case R.id.ll_integral:
                //我的积分
                Toast.makeText(getActivity(), "敬请期待...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_help:
                //学习帮助
                startActivity(new Intent(getActivity(), HelpCenterActivity.class));
                break;
        }
    }
}
