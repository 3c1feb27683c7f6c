/*
 * Builds a vertical tool column inside a ScrollView entirely in code. It holds a collapse button,
 * then PPT, select, pen, brush and text buttons (each followed by its menu, if any), then a delete
 * button. Taps and the public setSelect calls both go through select(), which keeps at most one
 * tool button selected, and fire(), which maps a button to its MenuListener callback. Colour and
 * thickness from the three menus go to the same listener, except the text menu's index, which
 * becomes a size for OnTextSizeListener. Listeners may be unset; every callback checks for null
 * first.
 */
package com.tortavo.classboardsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavo.classboardsdk.R;
import com.tortavo.classcommonlib.menu.brush.BrushButton;
import com.tortavo.classcommonlib.menu.color.ColorSelectListener;
import com.tortavo.classcommonlib.menu.text.TextColorMenu;

/**
 * 画笔工具栏: a scrollable column of the board's tools: collapse, PPT (browse), select, pen with its
 * colours and thickness, highlighter with its colours and thickness, text with its colours and
 * sizes, delete. Choosing a tool selects its button and tells the MenuListener.
 */
public class ScrollToolsView extends ScrollView {
    /**
     * Indexed by the text menu's index, clamped to 0..3 at use, so 5 gives 48 and -1 gives 16.
     */
    private static final int[] TEXT_SIZES = {16, 24, 32, 48};

    private final LinearLayout column;
    /**
     * These five buttons act as one radio group in select(). The collapse and delete buttons are
     * not kept because they never take a selected state.
     */
    private final TextView pptBtn, dragBtn, penBtn, brushBtn, textBtn;
    private final BrushButton penMenu, brushMenu;
    private final TextColorMenu textMenu;
    private OnPenShowViewClick onPenShowViewClick;
    private MenuListener menuListener;
    private OnTextSizeListener onTextSizeListener;

    public ScrollToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        // Buttons and menus appear on screen in the order they are created, since button() and
        // addView both append to column.
        button(R.string.wb_tool_collapse).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPenShowViewClick != null) onPenShowViewClick.click();
            }
        });
        pptBtn = toolButton(R.string.wb_tool_ppt);
        dragBtn = toolButton(R.string.wb_tool_select);
        penBtn = toolButton(R.string.wb_tool_pen);
        penMenu = new BrushButton(context);
        column.addView(penMenu);
        brushBtn = toolButton(R.string.wb_tool_brush);
        brushMenu = new BrushButton(context);
        column.addView(brushMenu);
        textBtn = toolButton(R.string.wb_tool_text);
        textMenu = new TextColorMenu(context);
        column.addView(textMenu);
        button(R.string.wb_tool_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) menuListener.onDeleBtnClick();
            }
        });
        // A pen colour choice also selects the pen button but does not call onColorBtnClick. The
        // colour is forced opaque by setting the alpha byte to 0xFF.
        penMenu.setColorSelectListener(new ColorSelectListener() {
            @Override
            public void onChoose(int color) {
                select(penBtn);
                if (menuListener != null) menuListener.onColorChoose(color | 0xFF000000);
            }

            @Override
            public void onThickness(int thickness) {
                if (menuListener != null) menuListener.onThickness(thickness);
            }
        });
        // Unlike the pen, the brush colour is passed on with whatever alpha the menu gives.
        brushMenu.setColorSelectListener(new ColorSelectListener() {
            @Override
            public void onChoose(int color) {
                select(brushBtn);
                if (menuListener != null) menuListener.onBrushColorChoose(color);
            }

            @Override
            public void onThickness(int thickness) {
                if (menuListener != null) menuListener.onBrushThickness(thickness);
            }
        });
        textMenu.setColorSelectListener(new ColorSelectListener() {
            @Override
            public void onChoose(int color) {
                select(textBtn);
                if (menuListener != null) menuListener.onTextColorChoose(color);
            }

            // The text menu reports a size index through onThickness; it goes to
            // OnTextSizeListener, not MenuListener.
            @Override
            public void onThickness(int index) {
                if (onTextSizeListener != null) onTextSizeListener.onTextSize(TEXT_SIZES[Math.max(0, Math.min(3, index))]);
            }
        });
    }

    /**
     * Creates a full-width, centred button and appends it to column, which must already exist.
     */
    private TextView button(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF333333);
        button.setBackgroundResource(R.drawable.wb_tool_btn_bg);
        // 8 dp converted to pixels: at density 2.0 the padding is 16 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        column.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private TextView toolButton(int text) {
        final TextView button = button(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PPT and text stay selected on every tap and fire again; select, pen and brush
                // toggle. For example, tapping a selected pen clears it and calls
                // onColorBtnClick(false), while tapping a selected text button calls
                // onTextBtnClick and then onTextColorBtnClick(true).
                boolean selected = !button.isSelected() || button == pptBtn || button == textBtn;
                if (selected) {
                    select(button);
                } else {
                    button.setSelected(false);
                }
                fire(button, selected);
            }
        });
        return button;
    }

    /** Selects one tool button, the others not. */
    private void select(TextView tool) {
        for (TextView b : new TextView[]{pptBtn, dragBtn, penBtn, brushBtn, textBtn}) {
            b.setSelected(b == tool);
        }
    }

    /**
     * PPT ignores the flag. The final branch is reached only by textBtn and makes two calls in a
     * fixed order.
     */
    private void fire(TextView button, boolean selected) {
        if (menuListener == null) {
            return;
        }
        if (button == pptBtn) menuListener.onPPTClick();
        else if (button == dragBtn) menuListener.onDragBtnCilck(selected);
        else if (button == penBtn) menuListener.onColorBtnClick(selected);
        else if (button == brushBtn) menuListener.onBrushBtnClick(selected);
        else {
            menuListener.onTextBtnClick();
            menuListener.onTextColorBtnClick(selected);
        }
    }

    /** Selecting (true) a tool also chooses it, as a tap does; false only clears the button. */
    private void setSelected(TextView button, boolean selected) {
        if (selected) {
            select(button);
            fire(button, true);
        } else {
            // Clearing fires no callback and leaves the other buttons unchanged.
            button.setSelected(false);
        }
    }

    public void setOnPenShowViewClick(OnPenShowViewClick onPenShowViewClick) {
        this.onPenShowViewClick = onPenShowViewClick;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setOnTextSizeListener(OnTextSizeListener onTextSizeListener) {
        this.onTextSizeListener = onTextSizeListener;
    }

    /** Students do not browse the teacher's document. */
    public void showStuModel() {
        // Only hides the button: setPPTSelectedBtn(true) still selects it and calls onPPTClick.
        pptBtn.setVisibility(GONE);
    }

    public void showTextBtn(boolean show) {
        textBtn.setVisibility(show ? VISIBLE : GONE);
        textMenu.setVisibility(show ? VISIBLE : GONE);
    }

    /** The pen's colour by palette type (1 black ... 8 violet). */
    public void setPaintDefaultColor(int paintType) {
        penMenu.setPaintDefaultColor(paintType);
    }

    /**
     * Passing true to any of these setters acts like a tap and fires the listener. A listener that
     * calls one from inside its own callback is therefore called again.
     */
    public void setPPTSelectedBtn(boolean selected) {
        setSelected(pptBtn, selected);
    }

    public void setSelectDragBtn(boolean selected) {
        setSelected(dragBtn, selected);
    }

    public void setSelectedTextBtn(boolean selected) {
        setSelected(textBtn, selected);
    }

    public void setSelectBrushBtn(boolean selected) {
        setSelected(brushBtn, selected);
    }

    public void setSelectColorBtn(boolean selected) {
        setSelected(penBtn, selected);
    }

    /**
     * Brings the delete button at the end, or the collapse button at the start, into view.
     */
    public void scrollToBottom() {
        fullScroll(FOCUS_DOWN);
    }

    public void scrollToUp() {
        fullScroll(FOCUS_UP);
    }

    public interface OnPenShowViewClick {
        void click();
    }

    /**
     * Called for taps and programmatic selection alike; each boolean argument is the button's new
     * selected state.
     */
    public interface MenuListener {
        void onColorChoose(int color);

        void onTextColorChoose(int color);

        void onTextBtnClick();

        void onDeleBtnClick();

        void onDragBtnCilck(boolean select);

        void onColorBtnClick(boolean select);

        void onTextColorBtnClick(boolean select);

        void onPPTClick();

        void onThickness(int thickness);

        void onBrushColorChoose(int color);

        void onBrushBtnClick(boolean isSelect);

        void onBrushThickness(int thickness);
    }

    /**
     * Only ever receives a value from TEXT_SIZES.
     */
    public interface OnTextSizeListener {
        void onTextSize(int textSize);
    }
}
