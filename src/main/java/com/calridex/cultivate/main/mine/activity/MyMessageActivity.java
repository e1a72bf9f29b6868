/*
 * Shows messages on three pager pages that all use MessageListFragment and differ only in the
 * state string each is given. onCreate sets the inherited dx and layoutWidth before init(true,
 * true) runs. initFragment adds the pages to the inherited list and then lets super.initFragment
 * work from that list.
 */
package com.calridex.cultivate.main.mine.activity;

import android.os.Bundle;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.FragmentAction;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.interfaces.IFragmentClickListener;
import com.calridex.cultivate.main.mine.fragment.MessageListFragment;

/**
 * 我的消息
 */
public class MyMessageActivity extends ViewPagerActivity implements IFragmentClickListener{
    private MessageListFragment trainMsgFragment;//培训
    private MessageListFragment examMsgFragment;//考试
    private MessageListFragment carMsgFragment;//点检

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initView();
    }
    private void initView() {
        initTitle(TitleStyle.LEFT,"我的消息");
        init(true,true);
        titleLeftLayout.setOnClickListener(this);
    }
    @Override
    protected void initFragment() {
        trainMsgFragment = new MessageListFragment();
        examMsgFragment = new MessageListFragment();
        carMsgFragment = new MessageListFragment();
        // Each page gets its state before it is added; the add order below makes train the first
        // page, exam the second and car the third.
        trainMsgFragment.setState("train");
        examMsgFragment.setState("exam");
        carMsgFragment.setState("car");
        list.add(trainMsgFragment);
        list.add(examMsgFragment);
        list.add(carMsgFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
    }
}
