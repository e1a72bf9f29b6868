/*
 * A two-page screen, with course statistics at index 0 and the like ranking at index 1, plus a
 * filter panel opened and applied by the title's right text. The first tap takes the company list
 * from the statistics fragment, builds the company dialog, shows the panel and, on its first run,
 * inflates it from a ViewStub. The next tap hides the panel and passes start date, end date and
 * company code to whichever fragment currIndex points at. The date pickers and the company dialog
 * call back into this class and write their choices into the panel's text views and typeResult.
 * isShow tracks whether the next tap opens or applies.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.FragmentAction;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.interfaces.IDialogClickListener;
import com.calridex.cultivate.common.interfaces.IFragmentClickListener;
import com.calridex.cultivate.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.fragment.CourseStatisticFragment;
import com.calridex.cultivate.main.train.fragment.GoodRankFragment;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课程统计
 */
public class CourseStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    /**
     * Flipped by setScreenView on every tap of the right title text and forced back to false by a
     * tap on the shadow view; true means the next tap applies the filter.
     */
    private Boolean isShow = false;    //筛选布局是否在显示状态
    private TrainTypeDialog typeDialog;    //筛选选择企业对话框
    private View view;    //筛选布局
    private View otherView;    //筛选布局阴影部分
    private RelativeLayout companyLayout;    //企业布局
    private TextView startTV;    //开始时间
    private TextView endTV;    //结束时间
    private TextView companyTV;    //企业名字
    private Calendar calendar;    //日历
    private Dialog startTimeDialog;    //选择开始时间
    private Dialog endTimeDialog;    //选择结束时间
    private LinearLayout screenLayout;    //筛选布局
    private ViewStub screenViewStub;    //筛选布局

    private CourseStatisticFragment courseStatisticFragment;    //课件统计
    private GoodRankFragment goodRankFragment;    //点赞排行
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Starts empty, so the company code sent is "" until onDialogClick replaces it with the picked
     * entry.
     */
    private TypeResult typeResult = new TypeResult();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_statistics);

        // Inherited pager fields, set before initView so they already hold these values when
        // init(true, true) runs.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        calendar = Calendar.getInstance();
        // Both dialogs are built once and reused; the start picker opens on day 1 with the month
        // index moved back five, the end picker on today, and the listeners below check each
        // choice against the other text view.
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        initView();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        init(true, true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    /**
     * Order matters: index 0 must be the statistics fragment and index 1 the ranking, because
     * onClick picks the target by currIndex == 0; super runs only after the list is filled.
     */
    @Override
    protected void initFragment() {
        courseStatisticFragment = new CourseStatisticFragment();
        goodRankFragment = new GoodRankFragment();
        list.add(courseStatisticFragment);
        list.add(goodRankFragment);

        super.initFragment();
    }



    @Override
    public void onClick(View view) {
        // The base class sees every click first; only the ids below are handled here.
        super.onClick(view);
        switch (view.getId()) {
            //阴影布局 回弹
            case R.id.view_other:
                // Closing by the shadow hides the panel without sending any filter, and resets
                // isShow directly instead of going through setScreenView.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            //开始时间
            case R.id.tv_start_time:
                startTimeDialog.show();
                break;
            //结束时间
            case R.id.tv_end_time:
                endTimeDialog.show();
                break;
            //筛选 或 确定
            case R.id.tv_right:
                if (isShow) {
                    // Panel is open, so this tap is the confirm step: read the current texts and
                    // refresh one fragment.
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    // An empty code means no company filter, which also covers the "全部" entry
                    // whose code is "".
                    String companyId ="";
                    if(!TextUtils.isEmpty(typeResult.getCode())){
                        companyId= typeResult.getCode();
                    }
                    //课件统计刷新数据
                    if (currIndex == 0) {
                        MyLog.d("=========", "刷新课件统计数据");
                        courseStatisticFragment.setScreen(startTime, endTime, companyId);
                    }
                    //点赞排行刷新数据
                    else {
                        MyLog.d("=========", "刷新点赞排行榜数据");
                        goodRankFragment.setScreen(startTime, endTime, companyId);
                    }
                } else {
                    // The company list always comes from the statistics fragment, even on the
                    // ranking page; checking element 0 keeps a second "全部" entry from being put at
                    // the front when the list already starts with one.
                    typeList = courseStatisticFragment.getCompany();
                    if(!typeList.get(0).getName().equals("全部")){
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0,type);
                    }
                    // A new dialog is made on each opening so it shows the list as it is now.
                    typeDialog = new TrainTypeDialog(this, typeList);

                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs for both branches, so isShow alternates with the right text between "筛选"
                // and "确定".
                setScreenView();
                break;
            //选择企业
            case R.id.rl_company:
                typeDialog.show();
                break;
        }
    }

    @Override
    public void onFragmentClick(FragmentAction fragmentAction, Object o) {

    }

    //初始化 筛选布局
    public void setScreenView() {
        // A ViewStub can be inflated only once, so the panel views are looked up and wired only on
        // the first call; startTV, endTV and companyTV are null before then.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
            companyTV = (TextView) view.findViewById(R.id.tv_company);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            companyLayout.setOnClickListener(this);
            otherView.setOnClickListener(this);

            //默认开始时间为五个月前的1号，跨年时年份随之调整
            Calendar startCalendar = (Calendar) calendar.clone();
            startCalendar.add(Calendar.MONTH, -5);
            // Calendar months are zero-based, so one is added before formatting; the day is fixed
            // to 01.
            startTV.setText(startCalendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(startCalendar.get(Calendar.MONTH) + 1) + "-01");
            // The end date defaults to today in the same year-month-day pattern.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DATE)));
        }
        isShow = !isShow;
    }

    //开始时间回调
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Built in the same pattern as the default texts, so getTimeSize compares like with
            // like.
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // An equal start and end passes; a later start is rejected with a toast and the old
            // text is kept.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
            }
        }
    };

    //结束时间回调
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // Mirror of the start check: an end before the start is refused and endTV stays as it
            // was.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
            }
        }
    };

    @Override
    public void onDialogClick(Object o) {
        // The picked entry's code becomes companyId on the next confirm; companyTV exists because
        // the panel had to be inflated for the dialog to be opened.
        typeResult = (TypeResult) o;
        companyTV.setText(typeResult.getName());
        MyLog.d("companyName =======", typeResult.getName());
    }
}
