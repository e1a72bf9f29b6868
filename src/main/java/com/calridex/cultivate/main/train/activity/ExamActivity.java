/*
 * Shows a two-page pager screen for online exams, with a filter panel behind the title bar's right
 * text that affects only the second page. initFragment puts ExamingListFragment at position 0 and
 * ExamedListFragment at position 1, and doWhenCheckedChange blanks the right title text on page 0.
 * Each click on that text alternates between opening the filter panel and closing it while passing
 * the start date, end date and course text to ExamedListFragment. The panel is inflated from a
 * ViewStub on first use, and two date dialogs fill its date fields and refuse a start after the
 * end or an end before the start.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.FragmentAction;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.interfaces.IFragmentClickListener;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.fragment.ExamedListFragment;
import com.calridex.cultivate.main.train.fragment.ExamingListFragment;

import java.util.Calendar;

public class ExamActivity extends ViewPagerActivity implements IFragmentClickListener {
    private EditText courseET;

    private LinearLayout screenLayout;

    private TextView startTV, endTV;

    private View other;

    /**
     * True while the filter panel is open; setScreenView flips it after each right-title click,
     * and a tap on the backdrop view resets it to false.
     */
    private Boolean isShow = false;

    private Calendar calendar;

    private Dialog startTimeDialog, endTimeDialog;

    /**
     * Static handle to the live instance for code outside this class; onDestroy clears it.
     */
    public static Activity activity;

    /**
     * Stays null until the filter panel is first inflated, so setScreenView uses it as its
     * one-time setup flag.
     */
    private ViewStub screenViewStub;

    private View view;

    private ExamingListFragment examingFragment;

    private ExamedListFragment examedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        activity = this;
        // dx and layoutWidth are inherited from ViewPagerActivity and are set before initView
        // runs; layoutWidth takes the display width in pixels.
        dx=30;
        layoutWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();

        calendar = Calendar.getInstance();
        // The start dialog opens on day 1 with the month index lowered by five, close to the
        // default start text that setScreenView writes; the end dialog opens on today.
        startTimeDialog = new DatePickerDialog(ExamActivity.this, startTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 5, 1);
        endTimeDialog = new DatePickerDialog(ExamActivity.this, endTimeListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared by identity, so an older instance being destroyed does not clear a newer one
        // already stored here.
        if (activity == this) {
            activity = null; // the static does not keep a closed screen
        }
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "在线考试", "筛选");
        init(true, true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        // Both clicks reach this class's onClick, which calls super.onClick first, so the base
        // class also sees them.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        examingFragment = new ExamingListFragment();
        examedFragment = new ExamedListFragment();
        // Add order fixes page positions: 0 for the Examing list and 1 for the Examed list, which
        // doWhenCheckedChange and the filter rely on.
        list.add(examingFragment);
        list.add(examedFragment);
        super.initFragment();
    }


    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    /**
     * Runs only after setScreenView has bound startTV and endTV, because the dialog is opened only
     * from clicks on those views.
     */
    DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, so March arrives as 2 and is written with month value 3.
            String time = year + "-" + Utils.getMonthOrDay(monthOfYear + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // A start later than the current end shows a toast and keeps the old start text; equal
            // dates are accepted.
            if (Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString()))
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            else
                startTV.setText(time);
        }
    };


    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            String time = year + "-" + Utils.getMonthOrDay(monthOfYear + 1) + "-" + Utils.getMonthOrDay(dayOfMonth);
            // Mirrors the start check: an end earlier than the current start is refused, and the
            // same day as the start is allowed.
            if (Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString()))
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            else
                endTV.setText(time);
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // isShow true means the panel is open, so this click closes it and applies the
                // filter.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    String course = courseET.getText().toString().trim();
                    // Only the Examed list takes filter values; the Examing page has no filter.
                    examedFragment.setScreen(startTime, endTime, course);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs after both branches: on the first open it inflates and binds the panel, and
                // every call flips isShow.
                setScreenView();
                break;
            case R.id.view_other:
                // The backdrop closes the panel without applying the filter and resets isShow here
                // instead of through setScreenView, so the next right-title click opens the panel
                // again.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_start_time:
                startTimeDialog.show();
                break;
            case R.id.tv_end_time:
                endTimeDialog.show();
                break;
            default:
                break;
        }
    }

    public void setScreenView() {
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseET = (EditText) findViewById(R.id.et_course_name);
            other = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            other.setOnClickListener(this);

            // First day of the month five months back, rolling over into the previous year if needed
            Calendar startCalendar = (Calendar) calendar.clone();
            // The clone leaves the shared calendar unchanged; with the day at 1, a MONTH of 1
            // minus 5 gives MONTH 8 of the previous year, written with month value 9 and day 01.
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.add(Calendar.MONTH, -5);
            startTV.setText(startCalendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(startCalendar.get(Calendar.MONTH) + 1) + "-01");
            // The default end is today, matching the date the end dialog opens on.
            endTV.setText(calendar.get(Calendar.YEAR) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        isShow = !isShow;
    }


    @Override
    protected void doWhenCheckedChange(int position) {
        super.doWhenCheckedChange(position);
        // Page 0 is the Examing list, which takes no filter, so the right title text is blanked
        // there.
        if(0==position){
            titleRightText.setText("");
        }else{
            titleRightText.setText("筛选");
        }
    }
}
