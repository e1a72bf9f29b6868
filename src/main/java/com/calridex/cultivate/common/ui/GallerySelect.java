/*
 * Checks the indicator dot that matches the selected banner item, so an endlessly scrolling list
 * can drive a small fixed row of radio buttons.
 */
package com.calridex.cultivate.common.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 图片广告切换时选中对应的指示点（position % pageSize）
 */
public class GallerySelect implements AdapterView.OnItemSelectedListener {
    private int pageSize;
    private RadioGroup group;

    public GallerySelect(int pageSize, RadioGroup group) {
        this.pageSize = pageSize;
        this.group = group;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is folded into the dot range, so pageSize must be positive; for example,
        // pageSize 3 and position 7 check child 1. Children that are not RadioButtons are skipped.
        View child = group.getChildAt(position % pageSize);
        if (child instanceof RadioButton) {
            ((RadioButton) child).setChecked(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
