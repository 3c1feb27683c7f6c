/*
 * Shows the selected colour as a swatch inside a tappable image and passes taps to one registered
 * listener. After inflation it watches its own layout and, whenever its size changes, resizes the
 * swatch to half its width and 52% of its height. setSelectColor only repaints the swatch's
 * background.
 */
package com.tortavo.classcommonlib.menu.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.R;

public class TextColorChooseView extends RelativeLayout {

    private View colorView;
    private ImageView colorChooseImage;

    public TextColorChooseView(Context context) {
        super(context);
        init(context);
    }

    public TextColorChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextColorChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_textcolorchoose,this);
        colorView = findViewById(R.id.colorView);
        colorChooseImage = findViewById(R.id.colorChooseImage);

        //监听布局变化，按自身尺寸动态调整颜色块大小
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Skips passes where either side is still zero, as before the first
                        // layout, and passes where the size is unchanged. setLayoutParams requests
                        // another layout, which fires this listener again, so without the change
                        // check every pass would reset the params. Example: a 200x100 view gives
                        // the swatch 100x52, and the next pass sees 200x100 again and stops.
                        if ((getHeight() * getWidth()) != 0
                                && (rootViewH != getHeight() || rootViewW != getWidth())) {
                            rootViewH = getHeight();
                            rootViewW = getWidth();

                            ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
                            layoutParams.width = (int) (rootViewW * 0.5);
                            layoutParams.height = (int) (rootViewH * 0.52);
                            colorView.setLayoutParams(layoutParams);
                        }
                    }
                });

        colorChooseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if(colorBtnClickListener != null){
                    colorBtnClickListener.onColorClick();
                }
            }
        });
    }

    /**
     * color is an ARGB int that replaces the swatch's background.
     */
    public void setSelectColor(int color){
        if(colorView != null){
            colorView.setBackgroundColor(color);
        }
    }

    /**
     * Last size used to scale the swatch. Both start at 0, so the first layout with a nonzero size
     * always triggers a resize.
     */
    private int rootViewH;
    private int rootViewW;

    private ColorBtnClickListener colorBtnClickListener;

    public void setColorBtnClickListener(ColorBtnClickListener colorBtnClickListener) {
        this.colorBtnClickListener = colorBtnClickListener;
    }

    public interface ColorBtnClickListener{
        void onColorClick();
    }
}
