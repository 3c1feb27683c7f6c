/*
 * Subclasses supply the layout id and two init steps, and onCreate runs them in a fixed order.
 */
package com.tortavo.classcommonlib.base.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity template: sets getLayoutId() as the content, then calls initView() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView, so views can be looked up there.
        setContentView(getLayoutId());
        initView();
        // initData runs after initView, so it can fill views that are already bound.
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
