/*
 * Lets a fragment report an action and optional data to its host.
 */
package com.calridex.cultivate.common.interfaces;

import com.calridex.cultivate.application.FragmentAction;

/**
 * Fragment 通知宿主 Activity 的回调
 */
public interface IFragmentClickListener {
    void onFragmentClick(FragmentAction action, Object data);
}
