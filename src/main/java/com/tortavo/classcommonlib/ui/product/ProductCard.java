/*
 * Builds its row in code: a square picture, a name-and-price column that takes the spare width,
 * then details and close buttons. It starts hidden. setProduct fills it, show makes it visible
 * only while a product is held, and release drops the product and hides the card. The close button
 * hides the card but keeps the product, so a later show brings it back.
 */
package com.tortavo.classcommonlib.ui.product;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortavo.classcommonlib.utils.DensityUtil;

/**
 * The course on sale: picture, name and price, a details button and a close button.
 */
public class ProductCard extends LinearLayout {

    private final ImageView imageView;
    private final TextView nameTv;
    private final TextView priceTv;
    private ProductBean productBean;
    private OnProductCardListener onProductCardListener;

    public ProductCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // The picture is 60dp square, converted to pixels for this screen.
        int size = DensityUtil.dp2px(context, 60);
        imageView = new ImageView(context);
        addView(imageView, size, size);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameTv = new TextView(context);
        nameTv.setTextColor(Color.parseColor("#333333"));
        priceTv = new TextView(context);
        priceTv.setTextColor(Color.parseColor("#FF6800"));
        texts.addView(nameTv);
        texts.addView(priceTv);
        // Width 0 with weight 1 lets the text column take whatever width the image and buttons
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button detailBtn = new Button(context);
        detailBtn.setText("详情");
        detailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current bean, which is null before any setProduct and after release.
                if (onProductCardListener != null) onProductCardListener.detailClick(productBean);
            }
        });
        addView(detailBtn);
        Button closeBtn = new Button(context);
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (onProductCardListener != null) onProductCardListener.closeClick();
            }
        });
        addView(closeBtn);
        // Stays hidden until a product is given and show is called.
        setVisibility(GONE);
    }

    public void setOnProductCardListener(OnProductCardListener onProductCardListener) {
        this.onProductCardListener = onProductCardListener;
    }

    public void setProduct(ProductBean productBean) {
        this.productBean = productBean;
        // productBean must not be null, since its getters are called at once.
        nameTv.setText(productBean.getProductName());
        // The price text is shown as given after the ¥ sign, so "99.00" reads "¥99.00".
        priceTv.setText("¥" + productBean.getProductPrice());
        // Glide loads the image asynchronously into imageView, tied to the lifecycle of the
        // context.
        Glide.with(getContext()).load(productBean.getProductImgUrl()).into(imageView);
    }

    /**
     * Shows the card when there is a product on sale.
     */
    public void show() {
        if (productBean != null) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * The product is off sale: the card goes away until the next one.
     */
    public void release() {
        // Clearing the bean makes later show calls do nothing until setProduct runs again.
        productBean = null;
        setVisibility(GONE);
    }

    public interface OnProductCardListener {
        void closeClick();

        void detailClick(ProductBean productBean);
    }
}
