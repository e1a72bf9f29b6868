package com.calridex.cultivate.base;

/**
 * 标题栏样式：LEFT 只有返回，BOTH 另有右侧文字
 */
public enum TitleStyle {
    LEFT, BOTH
}
