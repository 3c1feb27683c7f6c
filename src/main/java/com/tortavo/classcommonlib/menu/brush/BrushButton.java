/*
 * A brush button that shows the current pen color and, when tapped, toggles a popup for choosing
 * color and line thickness. A tap on the inner ColorChooseView first notifies the
 * ColorMenuClickListener, then shows or dismisses the ColorShowPop. Choices from the popup go to
 * the ColorSelectListener, which also closes the popup, and the chosen color appears opaque on the
 * button. setPaintDefaultColor sets both the button swatch and the popup's checked color from a
 * paint type number.
 */
package com.tortavo.classcommonlib.menu.brush;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.menu.color.ColorMenuClickListener;
import com.tortavo.classcommonlib.menu.color.ColorSelectListener;
import com.tortavo.classcommonlib.utils.DensityUtil;

public class BrushButton extends RelativeLayout {

    public BrushButton(Context context) {
        super(context);
        init(context);
    }

    public BrushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrushButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ColorChooseView menuBtn;
    private ColorShowPop colorShowPop;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_brushcolormenu,
                this);
        colorShowPop = new ColorShowPop(context);
        // The inflated layout has to contain a ColorChooseView with this id for the cast and the
        // later calls to work.
        menuBtn = (ColorChooseView) findViewById(R.id.brushMenuBtn);
        menuBtn.setSelected(false);
        initListener();
    }

    private void initListener() {
        menuBtn.setColorBtnClickListener(new ColorChooseView.ColorBtnClickListener() {
            @Override
            public void onColorClick() {
                if (colorMenuClickListener != null) {
                    colorMenuClickListener.onColorMenuClick();
                }
                if (colorShowPop.isShowing()) {
                    colorShowPop.dismiss();
                } else {
                    showPopWindow();
                }
            }
        });

        this.colorShowPop.setColorSelectListener(new ColorSelectListener() {
            @Override
            public void onChoose(int color) {
                // The popup is closed only when a listener is set; without one it stays open and
                // only the swatch changes.
                if (colorSelectListener != null) {
                    colorSelectListener.onChoose(color);
                    disColorMenu();
                }
                // The popup reports translucent colors, and the swatch shows their opaque form.
                menuBtn.setSelectColor(getNoAlphaColor(color));
            }

            @Override
            public void onThickness(int thickness) {
                if (colorSelectListener != null) {
                    colorSelectListener.onThickness(thickness);
                    disColorMenu();
                }
            }
        });
    }

    /**
     * Matches each of the eight translucent colors the popup emits by exact comparison and returns
     * the same color with a full alpha byte, so 0x4DFFD400 becomes 0xFFFFD400. Any other value,
     * including one that is already opaque, falls back to black.
     */
    private int getNoAlphaColor(int colorInt) {
        if (colorInt == Color.parseColor("#4DFFFFFF"))
            return Color.parseColor("#FFFFFF");
        if (colorInt == Color.parseColor("#4DFF9B9E"))
            return Color.parseColor("#FF9B9E");
        if (colorInt == Color.parseColor("#4DFD2C0A"))
            return Color.parseColor("#FD2C0A");
        if (colorInt == Color.parseColor("#4DFFD400"))
            return Color.parseColor("#FFD400");
        if (colorInt == Color.parseColor("#4D98CD47"))
            return Color.parseColor("#98CD47");
        if (colorInt == Color.parseColor("#4D0097F0"))
            return Color.parseColor("#0097F0");
        if (colorInt == Color.parseColor("#4D8B6DC2"))
            return Color.parseColor("#8B6DC2");
        if (colorInt == Color.parseColor("#4D000000"))
            return Color.parseColor("#000000");
        return Color.parseColor("#000000");
    }

    public void setPaintDefaultColor(int paintType) {
        int color = typeToColor(paintType);
        menuBtn.setSelectColor(color);
        colorShowPop.setPaintDefaultColor(paintType);
    }

    /**
     * Paint types 1 to 8 match the buttons chosen by ColorShowPop.getBtnByColor; any other value
     * is returned unchanged and used directly as a color int.
     */
    private int typeToColor(int paintType) {
        if(paintType == 2) return Color.parseColor("#FFFFFF");
        if(paintType == 3) return Color.parseColor("#FF9B9E");
        if(paintType == 4) return Color.parseColor("#FD2C0A");
        if(paintType == 5) return Color.parseColor("#FFD400");
        if(paintType == 6) return Color.parseColor("#98CD47");
        if(paintType == 7) return Color.parseColor("#0097F0");
        if(paintType == 8) return Color.parseColor("#8B6DC2");
        if(paintType == 1) return Color.parseColor("#000000");
        return paintType;
    }

    public View getColorMenuBtn() {
        return menuBtn;
    }

    private ColorSelectListener colorSelectListener;

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    private void showPopWindow() {
        // Does not show the popup before the button has been laid out, since its size and position
        // would still be zero.
        if (menuBtn.getWidth() * menuBtn.getHeight() == 0)
            return;
        // 获得位置
        int[] location = new int[2];
        menuBtn.getLocationOnScreen(location);//获取按钮在屏幕上的位置
        int xLocation = location[0];
        int yLocation = location[1];
        int showW = menuBtn.getWidth();
        int showH = menuBtn.getHeight();
        int screenW = DensityUtil.getScreenWidth(getContext());
        DensityUtil.getScreenHeight(getContext());
        int popW = colorShowPop.getPopWidth();
        int popH = colorShowPop.getPopHeight();
        // The popup is anchored below the button, so shifting it up by (popH + showH) / 2 centers
        // it on the button's vertical middle. The shift is capped at the button's center height so
        // the popup's top cannot go above the screen top. Example: popH 300, showH 100, button top
        // at 100 give y = 200 and yFocus = 150, so the shift is 150.
        int y = (popH + showH) / 2;
        int yFocus = yLocation + showH / 2;
        y = yFocus < y ? yFocus : y;

        // 放不下时不做纵向偏移
        int x;
        int offsetY = 0;
        // If the button's center is right of the screen middle, the popup goes to the button's
        // left when popW fits there; otherwise it hangs directly below with no vertical shift. On
        // the left half it goes to the button's right when popW fits in the remaining width, and
        // below otherwise.
        if (screenW / 2 < xLocation + showW / 2) {//右边(或者)
            if (xLocation >= Math.abs(-popW)) {
                x = -popW;
                offsetY = y;
            } else {
                x = 0;
            }
        } else if (screenW - xLocation - showW >= popW) {//左边(或者)
            x = showW;
            offsetY = y;
        } else {
            x = 0;
        }
        // The negative y offset moves the drop-down up from its default place under the anchor.
        colorShowPop.showAsDropDown(menuBtn, x, -offsetY);
    }

    public void disColorMenu() {
        colorShowPop.dismiss();
    }

    private ColorMenuClickListener colorMenuClickListener;

    public void setColorMenuClickListener(ColorMenuClickListener colorMenuClickListener) {
        this.colorMenuClickListener = colorMenuClickListener;
    }
}
