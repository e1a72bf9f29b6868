/*
 * Shows help on two pager pages, study help first and feedback second, built on ViewPagerActivity.
 * onCreate sets the inherited dx and layoutWidth before initView calls init(true, true).
 * initFragment fills the inherited list in page order and only then calls super.initFragment,
 * which works from that list. Clicks reported by the fragments all produce one toast.
 */
package com.calridex.cultivate.main.mine.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.FragmentAction;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.interfaces.IFragmentClickListener;
import com.calridex.cultivate.main.mine.fragment.FeedbackFragment;
import com.calridex.cultivate.main.mine.fragment.StudyHelpFragment;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends ViewPagerActivity implements IFragmentClickListener {
    private StudyHelpFragment studyHelpFragment;//学习帮助
    private FeedbackFragment feedbackFragment;//意见反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        dx = 30;
        // Full display width in pixels, stored in the inherited layoutWidth before init runs.
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initView();
    }
    private void initView() {
        initTitle(TitleStyle.LEFT,"帮助中心");
        init(true,true);
        titleLeftLayout.setOnClickListener(this);
    }
    @Override
    protected void initFragment() {
        studyHelpFragment = new StudyHelpFragment();
        feedbackFragment = new FeedbackFragment();
        // The order of these adds sets the page order.
        list.add(studyHelpFragment);
        list.add(feedbackFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
        Toast.makeText(mContext,"biu~biu~biu~~~",Toast.LENGTH_SHORT).show();
    }
}
