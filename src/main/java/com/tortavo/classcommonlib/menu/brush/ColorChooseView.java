/*
 * Shows a color swatch over an image and passes taps on the image to one ColorBtnClickListener.
 * The swatch starts at zero size. A global layout listener resizes it to half this view's width
 * and 52% of its height whenever this view's size changes. setSelectColor paints the swatch's
 * background.
 */
package com.tortavo.classcommonlib.menu.brush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.utils.ClickUtils;

public class ColorChooseView extends RelativeLayout {

    public interface ColorBtnClickListener {
        void onColorClick();
    }

    public ColorChooseView(Context context) {
        super(context);
        init(context);
    }

    public ColorChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View colorView;
    private ImageView colorChooseImage;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_brushcolorchoose,
                this);
        colorView = findViewById(R.id.colorView);
        colorChooseImage = findViewById(R.id.colorChooseImage);
        ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
        // Stays zero until the first layout pass with a real size, so no swatch is drawn before
        // then.
        layoutParams.width = 0;
        layoutParams.height = 0;
        colorView.setLayoutParams(layoutParams);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips passes where this view has not yet been given a size.
                if (getHeight() * getWidth() == 0) {
                    return;
                }
                // Resizing only when the size changes avoids calling setLayoutParams, and so
                // requesting another layout, on every pass. Example: a 100 by 50 view gives a 50
                // by 26 swatch.
                if (rootViewH != getHeight() || rootViewW != getWidth()) {
                    rootViewH = getHeight();
                    rootViewW = getWidth();
                    ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
                    layoutParams.width = (int) (rootViewW * 0.5);
                    layoutParams.height = (int) (rootViewH * 0.52);
                    colorView.setLayoutParams(layoutParams);
                }
            }
        });

        // Image clicks are routed through ClickUtils rather than a plain click listener.
        ClickUtils clickUtils = new ClickUtils(colorChooseImage);
        clickUtils.setOnClickListener(new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                if (colorBtnClickListener != null) {
                    colorBtnClickListener.onColorClick();
                }
            }
        });
    }

    /**
     * Last size seen by the layout listener; both start at 0, so the first pass with a real size
     * always resizes the swatch.
     */
    private int rootViewW;
    private int rootViewH;

    public void setSelectColor(int colorInt) {
        if (colorView != null) {
            colorView.setBackgroundColor(colorInt);
        }
    }

    private ColorBtnClickListener colorBtnClickListener;

    public void setColorBtnClickListener(ColorBtnClickListener colorBtnClickListener) {
        this.colorBtnClickListener = colorBtnClickListener;
    }
}
