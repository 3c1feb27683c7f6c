/*
 * Builds a popup with a wrapping radio group of eight colors and four thickness buttons, and
 * reports choices to one ColorSelectListener. A color check is reported as a color with a 4D alpha
 * byte. A thickness tap marks only that button selected and is reported as an index from 0 to 3.
 * popWidth and popHeight start as 220 by 130 dp estimates and are replaced by the content size
 * that ViewSizeChangeObserver reports; BrushButton reads them to place the popup. Paint type
 * numbers 1 to 8 check the matching color button.
 */
package com.tortavo.classcommonlib.menu.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.menu.MyRadioGroup;
import com.tortavo.classcommonlib.menu.color.ColorSelectListener;
import com.tortavo.classcommonlib.menu.color.ThickNessButton;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;

import java.util.ArrayList;
import java.util.List;

public class ColorShowPop extends PopupWindow {
    private Context context;
    private int popWidth;
    private int popHeight;

    public ColorShowPop(Context context) {
        this.context = context;
        initPopuptWindow();
    }

    private void initPopuptWindow() {
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.layout_colorpop, null);
        this.setContentView(popupWindowView);
        // Estimates used until the content view's real size is reported.
        popWidth = DensityUtil.dp2px(context, 220);
        popHeight = DensityUtil.dp2px(context, 130);
        // Wrap content so the popup takes the inflated layout's own size.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        initView(popupWindowView);
        // initView has already bound the color group; these four buttons must also exist in the
        // inflated layout.
        thickNessButton1 = popupWindowView.findViewById(R.id.thickness1);
        thickNessButton2 = popupWindowView.findViewById(R.id.thickness2);
        thickNessButton3 = popupWindowView.findViewById(R.id.thickness3);
        thickNessButton4 = popupWindowView.findViewById(R.id.thickness4);
        thickNessButton1.setThicknessImg(R.drawable.thickness1);
        thickNessButton2.setThicknessImg(R.drawable.thickness2);
        thickNessButton3.setThicknessImg(R.drawable.thickness3);
        thickNessButton4.setThicknessImg(R.drawable.thickness4);
        thickNessButtonList = new ArrayList<ThickNessButton>();
        thickNessButtonList.add(thickNessButton1);
        thickNessButtonList.add(thickNessButton2);
        thickNessButtonList.add(thickNessButton3);
        thickNessButtonList.add(thickNessButton4);
        // Each button passes its position in thickNessButtonList, so thickness1 reports index 0.
        thickNessButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectThickness(0);
            }
        });
        thickNessButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectThickness(1);
            }
        });
        thickNessButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectThickness(2);
            }
        });
        thickNessButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectThickness(3);
            }
        });
        // Starts with the first thickness selected; no listener can be set yet during
        // construction, so this choice is not reported.
        selectThickness(0);
        ViewSizeChangeObserver.getInstance().listener(popupWindowView, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int width, int height) {
                popWidth = width;
                popHeight = height;
            }
        });
    }

    private List<ThickNessButton> thickNessButtonList;
    private ThickNessButton thickNessButton1;
    private ThickNessButton thickNessButton2;
    private ThickNessButton thickNessButton3;
    private ThickNessButton thickNessButton4;

    /**
     * Selects only the button at index and deselects the rest, then reports the index. An index
     * outside 0..3 deselects every button and is still reported.
     */
    private void selectThickness(int index) {
        for (int i = 0; i < thickNessButtonList.size(); i++) {
            ThickNessButton thickNessButton = thickNessButtonList.get(i);
            if(index == i) {
                thickNessButton.select(true);
            }else {
                thickNessButton.select(false);
            }
        }
        if(colorSelectListener != null) {
            colorSelectListener.onThickness(index);
        }
    }

    public int getPopWidth() {
        return popWidth;
    }

    public int getPopHeight() {
        return popHeight;
    }

    private MyRadioGroup colorBtnLayout;

    private void initView(View popupWindowView) {
        colorBtnLayout = (MyRadioGroup) popupWindowView.findViewById(R.id.colorBtnLayout);
        // A click on the group itself, outside any button, closes the popup.
        colorBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        colorBtnLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a listener the checked button still changes, but nothing is reported.
                if (colorSelectListener == null) {
                    return;
                }
                // Each reported color carries a 4D alpha prefix; BrushButton.getNoAlphaColor maps
                // it back to the opaque color for its swatch.
                if (checkedId == R.id.btncolor_white) {
                    colorSelectListener.onChoose(Color.parseColor("#4DFFFFFF"));
                } else if (checkedId == R.id.btncolor_pink) {
                    colorSelectListener.onChoose(Color.parseColor("#4DFF9B9E"));
                } else if (checkedId == R.id.btncolor_red) {
                    colorSelectListener.onChoose(Color.parseColor("#4DFD2C0A"));
                } else if (checkedId == R.id.btncolor_yellow) {
                    colorSelectListener.onChoose(Color.parseColor("#4DFFD400"));
                } else if (checkedId == R.id.btncolor_green) {
                    colorSelectListener.onChoose(Color.parseColor("#4D98CD47"));
                } else if (checkedId == R.id.btncolor_blue) {
                    colorSelectListener.onChoose(Color.parseColor("#4D0097F0"));
                } else if (checkedId == R.id.btncolor_violet) {
                    colorSelectListener.onChoose(Color.parseColor("#4D8B6DC2"));
                } else if (checkedId == R.id.btncolor_black){
                    colorSelectListener.onChoose(Color.parseColor("#4D000000"));
                }
            }
        });
    }

    /**
     * When this button was not already checked, checking it changes the group's checked id and
     * runs the listener above, so the color is reported as if the user had picked it. An unknown
     * type leaves the check as it was.
     */
    public void setPaintDefaultColor(int paintType) {
        RadioButton radioButton = getBtnByColor(paintType);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Returns null for any type outside 1 to 8.
     */
    public RadioButton getBtnByColor(int paintType) {
        if (paintType == 2) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_white);
        if (paintType == 3) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_pink);
        if (paintType == 4) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_red);
        if (paintType == 5) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_yellow);
        if (paintType == 6) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_green);
        if (paintType == 7) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_blue);
        if (paintType == 8) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_violet);
        if (paintType == 1) return (RadioButton) colorBtnLayout.findViewById(R.id.btncolor_black);
        return null;
    }

    private ColorSelectListener colorSelectListener;

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }
}
