/*
 * Builds a popup with eight colour buttons and four thickness buttons and reports picks to one
 * ColorSelectListener. Colour picks arrive through the group's checked-change callback and are
 * turned into fixed ARGB values. Thickness picks go through selectThickness, which highlights the
 * chosen button, clears the rest and reports its index. The nominal size of 220x130 dp is kept
 * apart from the wrap-content window size, for the owner to position the popup.
 * setPaintDefaultColor and getBtnByColor turn the shared 1 to 8 colour codes into the matching
 * button.
 */
package com.tortavo.classcommonlib.menu.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.menu.MyRadioGroup;
import com.tortavo.classcommonlib.menu.color.ColorSelectListener;
import com.tortavo.classcommonlib.menu.color.ThickNessButton;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/*
绘图颜色，线段粗细选择菜单PopWindow
 */
public class TextColorShowPop extends PopupWindow {

    /**
     * The context is stored before initPopuptWindow runs, because inflation and dp conversion
     * there use it.
     */
    public TextColorShowPop(Context context) {
        this.context = context;
        initPopuptWindow();
    }

    private Context context;//上下文对象

    private MyRadioGroup colorBtnLayout;

    private ThickNessButton thickNessButton1;
    private ThickNessButton thickNessButton2;
    private ThickNessButton thickNessButton3;
    private ThickNessButton thickNessButton4;

    private List<ThickNessButton> thickNessButtonList;

    private ColorSelectListener colorSelectListener;

    private void initPopuptWindow() {
        //加载自定义布局
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.layout_textcolorpop, null);

        setContentView(popupWindowView);

        // Fixed dp sizes converted to pixels. The owner computes placement from these, not from
        // the measured window, which wraps its content.
        popWidth = DensityUtil.dp2px(context, 220);
        popHeight = DensityUtil.dp2px(context, 130);

        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Outside touches dismiss the popup. A non-null, fully transparent background is what lets
        // PopupWindow handle those touches on older platform versions, and focusable lets the back
        // key close it.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);

        initView(popupWindowView);

        thickNessButton1 = popupWindowView.findViewById(R.id.thickness1);
        thickNessButton2 = popupWindowView.findViewById(R.id.thickness2);
        thickNessButton3 = popupWindowView.findViewById(R.id.thickness3);
        thickNessButton4 = popupWindowView.findViewById(R.id.thickness4);

        thickNessButton1.setThicknessImg(R.drawable.thickness1);
        thickNessButton2.setThicknessImg(R.drawable.thickness2);
        thickNessButton3.setThicknessImg(R.drawable.thickness3);
        thickNessButton4.setThicknessImg(R.drawable.thickness4);

        // The list order fixes the index each button reports: thickness1 reports 0, up to
        // thickness4, which reports 3.
        thickNessButtonList = new ArrayList<>();
        thickNessButtonList.add(thickNessButton1);
        thickNessButtonList.add(thickNessButton2);
        thickNessButtonList.add(thickNessButton3);
        thickNessButtonList.add(thickNessButton4);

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

        // Highlights the first thickness as the default. No listener is set during construction,
        // so no onThickness is reported here.
        selectThickness(0);
    }

    /**
     * thickness is an index into thickNessButtonList. A value outside 0 to 3 clears every
     * highlight but is still reported.
     */
    private void selectThickness(int thickness){
        for(int i = 0; i < thickNessButtonList.size(); i++){
            ThickNessButton thickNessButton = thickNessButtonList.get(i);
            if(thickness == i){
                thickNessButton.select(true);
            }else {
                thickNessButton.select(false);
            }
        }

        // Every thickness tap is reported, even a repeat tap on the button that is already
        // highlighted.
        if(colorSelectListener != null){
            colorSelectListener.onThickness(thickness);
        }
    }

    public int getPopWidth(){
        return popWidth;
    }

    public int getPopHeight(){
        return popHeight;
    }

    /*
    初始化颜色按钮组：点击时关闭弹窗，选中颜色时通知监听器
     */
    private void initView(View view) {
        colorBtnLayout = view.findViewById(R.id.colorBtnLayout);

        colorBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        colorBtnLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Picks made before a listener is set are dropped, not queued.
                if(colorSelectListener == null){
                    return;
                }

                // Checked ids other than these eight send nothing.
                if(checkedId == R.id.btncolor_white){
                    colorSelectListener.onChoose(Color.parseColor("#FFFFFF"));
                }else if(checkedId == R.id.btncolor_pink){
                    colorSelectListener.onChoose(Color.parseColor("#FF9B9E"));
                }else if(checkedId == R.id.btncolor_red){
                    colorSelectListener.onChoose(Color.parseColor("#FD2C0A"));
                }else if(checkedId == R.id.btncolor_yellow){
                    colorSelectListener.onChoose(Color.parseColor("#FFD400"));
                }else if(checkedId == R.id.btncolor_green){
                    colorSelectListener.onChoose(Color.parseColor("#98CD47"));
                }else if(checkedId == R.id.btncolor_blue){
                    colorSelectListener.onChoose(Color.parseColor("#0097F0"));
                }else if(checkedId == R.id.btncolor_violet){
                    colorSelectListener.onChoose(Color.parseColor("#8B6DC2"));
                }else if(checkedId == R.id.btncolor_black){
                    colorSelectListener.onChoose(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * paintType is a code from 1 to 8. An unknown code leaves the checked button unchanged.
     */
    public void setPaintDefaultColor(int paintType) {
        RadioButton colorBtn = getBtnByColor(paintType);
        if (colorBtn != null) {
            colorBtn.setChecked(true);
        }
    }

    //参数为颜色类型编号，未知编号返回null
    public RadioButton getBtnByColor(int paintType) {
        // The lookup goes through colorBtnLayout, which initView sets during construction, so it
        // is ready once the constructor returns.
        RadioButton colorBtn = null;

        if (paintType == 2) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_white);
        } else if (paintType ==3) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_pink);
        } else if (paintType ==4) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_red);
        } else if (paintType== 5) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_yellow);
        } else if (paintType ==6) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_green);
        } else if (paintType ==7) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_blue);
        }else if(paintType == 8){
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_violet);
        } else if (paintType ==1) {
            colorBtn = colorBtnLayout.findViewById(R.id.btncolor_black);
        }
        return colorBtn;
    }

    /**
     * Replaces any earlier listener, so only one listener receives colour and thickness picks.
     */
    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    /**
     * Set once in initPopuptWindow and read by the owner through the getters.
     */
    private int popWidth;
    private int popHeight;
}
