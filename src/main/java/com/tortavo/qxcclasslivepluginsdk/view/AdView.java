/*
 * Shows at most one advert and tracks it by id. The view starts gone. showAd loads the title and
 * the image through Glide and makes the card visible. delAd hides it only when the id matches the
 * current ad, and show() brings it back only while an id is held. Image taps send the current
 * detail url to the listener. The close button hides the card but keeps the id, so a later show()
 * can display it again.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The advert card the teacher puts up (image and title). A tap on it opens its detail page; the
 * close button hides it until the ad button of the tool column shows it again.
 */
public class AdView extends BaseRelativeLayout {
    private ImageView adImg;
    private TextView adTitle;
    private String adId;
    private String detailUrl;
    private OnAdViewListener onAdViewListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ad;
    }

    @Override
    protected void initView() {
        adImg = bindViewId(R.id.ad_img);
        adTitle = bindViewId(R.id.ad_title_tv);
    }

    @Override
    protected void initData() {
        // Hidden until an ad arrives; show() does nothing until showAd has set adId.
        setVisibility(GONE);
        adImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdViewListener != null) {
                    onAdViewListener.onAdClick(detailUrl);
                }
            }
        });
        bindViewId(R.id.ad_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (onAdViewListener != null) {
                    onAdViewListener.onCloseClick();
                }
            }
        });
    }

    public void showAd(String title, String imgUrl, String detailUrl, String id) {
        this.adId = id;
        this.detailUrl = detailUrl;
        adTitle.setText(title);
        // Glide loads the image asynchronously, so the card can appear before its image does.
        Glide.with(getContext()).load(imgUrl).into(adImg);
        show();
    }

    /** Takes the ad down if it is the one shown. */
    public void delAd(String id) {
        if (id != null && id.equals(adId)) {
            // Clearing the id keeps a later show() from bringing back the removed ad; a null or
            // different id leaves the current ad up.
            adId = null;
            setVisibility(GONE);
        }
    }

    public void show() {
        if (adId != null) {
            setVisibility(VISIBLE);
        }
    }

    public void setOnAdViewListener(OnAdViewListener onAdViewListener) {
        this.onAdViewListener = onAdViewListener;
    }

    public interface OnAdViewListener {
        void onAdClick(String url);

        void onCloseClick();
    }
}
