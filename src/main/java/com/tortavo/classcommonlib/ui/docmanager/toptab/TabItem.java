/*
 * Shows one navigation tab label as the stored name prefixed with a slash. setData keeps the id
 * and name and only updates the text when the view is already bound, while initView binds the text
 * view and writes whatever name is stored, so the label ends up correct in either call order.
 */
package com.tortavo.classcommonlib.ui.docmanager.toptab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;

public class TabItem extends BaseLayout {


    public TabItem(Context context) {
        super(context);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String id;

    private String name;

    private String parentId;

    public void setData(String id, String name) {
        this.id = id;
        this.name = name;
        // textView is null until initView binds it; in that case the stored name is written later
        // by initView instead.
        if (textView != null) {
            textView.setText("/" + name);
        }
    }

    private AppCompatTextView textView;

    @Override
    protected void initView() {
        textView = (AppCompatTextView) bindViewId(R.id.tab_text);
        // If setData has not run yet, name is still null and string concatenation shows "/null"
        // until setData is called.
        textView.setText("/" + name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_navtab_item;
    }

    @Override
    protected void initData() {

    }

}
