/*
 * Builds a bottom-anchored selection dialog from a list of tagged menu entries. Callers chain
 * create, addItem and setOnBottomPopSelectHandler, then call show. show creates a new Dialog, adds
 * one text row per entry in insertion order plus a final cancel row, and sizes the window to the
 * screen width. A row click reports the entry's tag, or cancel, to the handler and dismisses the
 * dialog.
 */
package com.tortavo.classcommonlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomPopSelectHandler {

    private Context context;
    private Dialog dialog;
    private OnBottomPopSelectHandler onBottomPopSelectHandler;


    private View inflate;

    public BottomPopSelectHandler setOnBottomPopSelectHandler(OnBottomPopSelectHandler onBottomPopSelectHandler) {
        this.onBottomPopSelectHandler = onBottomPopSelectHandler;
        return this;
    }

    /**
     * Kept across show calls; addItem accepts duplicate tags, and each row reports the tag of its
     * own entry.
     */
    private List<MenuItem> menuList = new ArrayList<>();

    public static BottomPopSelectHandler create() {
        return new BottomPopSelectHandler();
    }

    public BottomPopSelectHandler addItem(String tag, String name) {
        this.menuList.add(new MenuItem(tag, name));
        return this;
    }


    public void show(Context context) {//初始化控件
        this.context = context;
        // A fresh Dialog and view tree per call, so entries added after an earlier show appear in
        // the next one.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.dialo_bottompop_select, null);
        LinearLayout llBottompopRoot = (LinearLayout) inflate.findViewById(R.id.root_ll);
        // Entry rows get a 1dp top margin and the cancel row 8dp, which sets the cancel row apart
        // from the entries.
        for (MenuItem item : menuList) {
            TextView textView = createTextView(llBottompopRoot, item.name, 1);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no handler set, a click neither reports nor dismisses, so the dialog
                    // stays open.
                    if (onBottomPopSelectHandler != null) {
                        onBottomPopSelectHandler.itemClick(item.tag);
                        dialog.dismiss();
                    }
                }
            });
        }
        TextView cancelTv = createTextView(llBottompopRoot, "取消", 8);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomPopSelectHandler != null) {
                    onBottomPopSelectHandler.cancel();
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, y offsets the window up from the bottom edge; the value is in
        // pixels, not dp.
        lp.y = 20;//设置Dialog距离底部的距离
        lp.width = DimenUtil.getScreenWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Appends a full-width, 45dp-high row with 18sp centered text to parent and returns it;
     * topMargin is in dp. Reads context, so show() must set it first.
     */
    private AppCompatTextView createTextView(LinearLayout parent, String name, int topMargin) {
        AppCompatTextView appCompatTextView = new AppCompatTextView(context);
        appCompatTextView.setText(name);
        appCompatTextView.setBackgroundColor(Color.WHITE);
        appCompatTextView.setGravity(Gravity.CENTER);
        appCompatTextView.setTextColor(context.getResources().getColor(R.color.menu_color));
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 45));
        layoutParams.setMargins(0, DensityUtil.dp2px(context, topMargin), 0, 0);
        parent.addView(appCompatTextView, layoutParams);
        return appCompatTextView;
    }


    /**
     * itemClick receives the tag passed to addItem, not the displayed name.
     */
    public interface OnBottomPopSelectHandler {
        void itemClick(String tag);

        void cancel();
    }

    /**
     * Inner (non-static) class, so each entry holds a reference to the handler that created it.
     */
    public class MenuItem {
        private String tag;
        private String name;

        public MenuItem(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }
    }
}
