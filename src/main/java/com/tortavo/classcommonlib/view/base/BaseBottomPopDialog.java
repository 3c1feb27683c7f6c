/*
 * Template for bottom-sheet dialogs: the base constructor does all setup, so getLayoutId and
 * initView run during construction, before the subclass constructor body and its field
 * initialisers.
 */
package com.tortavo.classcommonlib.view.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tortavo.classcommonlib.R;

/**
 * A full-width dialog at the bottom of the screen: sets getLayoutId() as its content, then calls initView().
 */
public abstract class BaseBottomPopDialog extends Dialog {

    public BaseBottomPopDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        // getLayoutId must not read subclass fields, since they are still unset at this point.
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView runs after setContentView so that bindViewId can find the inflated views.
        initView();
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The unchecked cast means a wrong T fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T bindViewId(int id) {
        return (T) findViewById(id);
    }
}
