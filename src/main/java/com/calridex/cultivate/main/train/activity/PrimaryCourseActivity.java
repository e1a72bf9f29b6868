/*
 * Hosts two paged fragments, course-ware statistics and a like ranking, with a filter panel that
 * sends a date range and company code to whichever page is current. The title's right text toggles
 * the panel. The first tap loads the company list from the statistics fragment and opens the
 * panel. The next tap reads the chosen values, hides the panel and calls setScreen on the current
 * fragment. setScreenView inflates the panel from its ViewStub on first use and flips isShow. The
 * date pickers and the company dialog only update the panel's text views and typeResult until the
 * next confirm.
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
import com.calridex.cultivate.main.train.fragment.GoodRankFragment;
import com.calridex.cultivate.main.train.fragment.PrimaryCourseFragment;
import com.calridex.cultivate.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课件统计
 */
public class PrimaryCourseActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    private PrimaryCourseFragment primaryCourseFragment;
    private GoodRankFragment goodRankFragment;

    /**
     * Taken from the companyId extra and passed to both fragments before they are added to the
     * pager list.
     */
    private String companyID; // 公司id

    private View otherView, view;
    private LinearLayout screenLayout;
    private RelativeLayout companyLayout;

    private ViewStub screenViewStub;
    private TextView startTV, endTV, companyTV;

    /**
     * True while the panel is open and the title reads 确定; it is flipped by setScreenView and
     * reset by a tap on view_other.
     */
    private Boolean isShow = false;
    private Calendar calendar;
    private TrainTypeDialog typeDialog;
    private Dialog startTimeDialog, endTimeDialog; // 起始时间选择器

    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Last company picked in the dialog; its code becomes the companyId filter, and an empty code
     * means the 全部 entry.
     */
    private TypeResult typeResult = new TypeResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_course);

        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        companyID = getIntent().getStringExtra("companyId");

        calendar = Calendar.getInstance();
        // The start picker's initial date comes from the current year, Calendar.MONTH minus 5 and
        // day 1; the end picker opens on today.
        startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        initView();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        init(true, true);

        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        primaryCourseFragment = new PrimaryCourseFragment();
        goodRankFragment = new GoodRankFragment();
        // 设置公司id
        primaryCourseFragment.setCompanyId(companyID);
        goodRankFragment.setCompanyId(companyID);

        // List order sets the page index: 0 is PrimaryCourseFragment and 1 is GoodRankFragment,
        // which the currIndex check in onClick relies on. super.initFragment runs after the list
        // is filled.
        list.add(primaryCourseFragment);
        list.add(goodRankFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap outside hides the panel and resets isShow directly, so the next 筛选 tap reopens
            // the panel without applying a filter.
            case R.id.view_other: // 其他区域
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_start_time: // 起始时间
                startTimeDialog.show();
                break;
            case R.id.tv_end_time: // 结束时间
                endTimeDialog.show();
                break;
            case R.id.tv_right: // 筛选
                if (isShow) {
                    // This is the confirm tap: the panel is hidden and the current field values
                    // are read.
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    // Stays empty when no company was chosen or when 全部 was chosen.
                    String companyId = "";
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                    }
                    // 执行查询操作
                    if (currIndex == 0) { // 课件统计
                        MyLog.d("=========", "刷新课件统计数据");
                        primaryCourseFragment.setScreen(startTime, endTime, companyId);
                    } else { // 点赞排行榜
                        MyLog.d("=========", "刷新点赞排行榜数据");
                        goodRankFragment.setScreen(startTime, endTime, companyId);
                    }
                } else {
                    // 查询区域/公司id、名称
                    typeList = primaryCourseFragment.getCompany();
                    // Ensures the first entry is 全部 with an empty code, and adds no duplicate if
                    // the fragment already returns it first; an empty list gets just 全部.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult result = new TypeResult();
                        result.setName("全部");
                        result.setCode("");
                        typeList.add(0, result);
                    }
                    // A new dialog is built on each open so it shows the fragment's current
                    // company list.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs in both branches: it inflates the panel on the first open and flips isShow,
                // from false to true on open and from true to false on confirm.
                setScreenView();
                break;
            case R.id.rl_company: // 公司
                typeDialog.show();
                break;
        }
    }

    // 设置View的显示与隐藏
    public void setScreenView() {
        // Only the first call inflates the stub, so the default dates are set once and later picks
        // are kept across openings.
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

            // 默认起始时间为五个月前的1号，跨年时年份随之调整
            Calendar startCalendar = (Calendar) calendar.clone();
            // Subtracting from a clone rolls the year. With March as the current month, five
            // months back is August of the previous year, shown as that year, month 8 and day 01.
            startCalendar.add(Calendar.MONTH, -5);
            startTV.setText(startCalendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(startCalendar.get(Calendar.MONTH) + 1) + "-01");
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DATE)));
        }
        isShow = !isShow;
    }

    /**
     * 起始时间
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, hence month + 1.
            String time = year + "-" + Utils.getMonthOrDay((month + 1)) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // 校验时间
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTV.setText(time);
            }
        }
    };

    /**
     * 结束时间
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(month + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // 校验时间
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTV.setText(time);
            }
        }
    };

    /**
     * 选择公司回调
     */
    @Override
    public void onDialogClick(Object obj) {
        // The choice is kept in typeResult and is only applied when the filter is confirmed.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
        MyLog.d("companyName =======", typeResult.getName());

    }
}
