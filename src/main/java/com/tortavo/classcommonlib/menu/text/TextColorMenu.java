/*
 * Combines a colour swatch button with a colour-and-thickness popup and relays the popup's choices
 * to an outside listener. A tap on the swatch first notifies the menu-click listener and then
 * toggles the popup, which showPopWindow places beside the button. A chosen colour is forwarded,
 * closes the popup and repaints the swatch. A chosen thickness is forwarded and closes the popup.
 * The popup is created once in init and reused for every show.
 */
package com.tortavo.classcommonlib.menu.text;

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

public class TextColorMenu extends RelativeLayout {

    private TextColorShowPop colorShowPop;//颜色选择弹窗

    private TextColorChooseView menuBtn;

    private ColorMenuClickListener colorMenuClickListener;

    private ColorSelectListener colorSelectListener;//图形参数发生变化的时候触发的监听器

    public TextColorMenu(Context context) {
        super(context);
        init(context);
    }

    public TextColorMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextColorMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_textcolormenu,this);

        colorShowPop = new TextColorShowPop(context);
        menuBtn = findViewById(R.id.menuBtn);
        menuBtn.setSelected(false);

        initListener();
    }

    private void initListener() {
        menuBtn.setColorBtnClickListener(new TextColorChooseView.ColorBtnClickListener() {
            @Override
            public void onColorClick() {

                if(colorMenuClickListener != null){
                    colorMenuClickListener.onColorMenuClick();
                }
                // A tap while the popup is open closes it instead of opening it again.
                if(colorShowPop.isShowing()){
                    colorShowPop.dismiss();
                }else {
                    showPopWindow();
                }
            }
        });

        colorShowPop.setColorSelectListener(new ColorSelectListener() {
            @Override
            public void onChoose(int color) {
                if(colorSelectListener != null){
                    colorSelectListener.onChoose(color);
                    // The popup closes only when an outside listener is set. Without one it stays
                    // open, yet the swatch below still takes the colour.
                    disColorMenu();
                }

                menuBtn.setSelectColor(color);
            }

            @Override
            public void onThickness(int thickness) {
                if(colorSelectListener != null){
                    colorSelectListener.onThickness(thickness);
                    disColorMenu();
                }
            }
        });
    }

    /**
     * paintType is a code from 1 to 8. The swatch needs it as ARGB, while the popup takes the code
     * itself. An unknown code leaves the popup's selection as it is.
     */
    public void setPaintDefaultColor(int paintType) {
        // typeToColor returns an unknown code unchanged, so such a value is painted as a raw
        // colour int.
        menuBtn.setSelectColor(typeToColor(paintType));
        colorShowPop.setPaintDefaultColor(paintType);
    }

    /**
     * Maps codes 1 to 8 to the same ARGB values the popup's buttons send through onChoose, so the
     * swatch matches whichever way the colour was chosen.
     */
    private int typeToColor(int type){
        if (type == 2) {
            type = Color.parseColor("#FFFFFF");
        } else if (type ==3) {
            type = Color.parseColor("#FF9B9E");
        } else if (type ==4) {
            type = Color.parseColor("#FD2C0A");
        } else if (type == 5) {
            type = Color.parseColor("#FFD400");
        } else if (type ==6) {
            type = Color.parseColor("#98CD47");
        } else if (type ==7) {
            type = Color.parseColor("#0097F0");
        }else if(type == 8){
            type = Color.parseColor("#8B6DC2");
        } else if (type ==1) {
            type = Color.parseColor("#000000");
        }
        return type;
    }

    public View getColorMenuBtn(){
        return menuBtn;
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    private void showPopWindow(){
        // Before the button is laid out its size is 0 and nothing is shown.
        if (menuBtn.getHeight() * menuBtn.getWidth() != 0) {

            int[] location = new int[2];
            menuBtn.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            int offsetX = 0;
            int offsetY = 0;
            int viewWidth = menuBtn.getWidth();
            int viewHeight = menuBtn.getHeight();

            int screenWidth = DensityUtil.getScreenWidth(getContext());//屏幕的宽
            DensityUtil.getScreenHeight(getContext());

            int popWidth = colorShowPop.getPopWidth();//popuptWindow宽度
            int popHeight = colorShowPop.getPopHeight();//popuptWindow高度

            int standardHeight = (popHeight + viewHeight) / 2;//记录标准的高度，就是popwindow刚好盖住按钮
            //按钮在popwindow垂直居中
            int fitHeight =  y + (viewHeight / 2);

            // Near the top of the screen, the button's centre y is smaller than standardHeight and
            // becomes the lift instead, so the popup is raised no higher than that.
            fitHeight = fitHeight >= standardHeight ? standardHeight : fitHeight;

            //按钮在屏幕右半边时弹窗显示在按钮左侧，否则显示在右侧；放不下时不做偏移
            if (screenWidth / 2 < (x + (viewWidth / 2))) {
                //位于左边
                if (x >= Math.abs(-popWidth)) {
                    // Example: a 100x60 button at x=900, y=400 on a 1080-wide screen, with a
                    // 660x390 popup. The centre 950 is past 540 and 900 is at least 660, so
                    // offsetX is -660. standardHeight is 225, and fitHeight 430 is capped to 225.
                    // The popup's right edge meets the button's left edge, and its top is lifted
                    // from 460 to 235. It spans 235 to 625, so its centre of 430 lines up with the
                    // button's centre.
                    offsetX = -popWidth;
                    offsetY = fitHeight;
                }
            } else if (screenWidth - x - viewWidth >= popWidth) {

                // The popup's left edge starts at the button's right edge, which needs popWidth of
                // room up to the screen edge.
                offsetX = viewWidth;
                offsetY = fitHeight;
            }

            // Both offsets stay 0 when neither side fits, so the popup drops straight below the
            // button. offsetY is negated because a positive y offset in showAsDropDown moves the
            // popup down.
            colorShowPop.showAsDropDown(menuBtn, offsetX, -offsetY);
        }
    }

    public void disColorMenu(){
        colorShowPop.dismiss();
    }

    public void setColorMenuClickListener(ColorMenuClickListener colorMenuClickListener){
        this.colorMenuClickListener = colorMenuClickListener;
    }
}
