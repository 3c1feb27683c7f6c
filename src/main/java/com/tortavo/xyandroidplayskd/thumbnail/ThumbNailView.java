package com.tortavo.xyandroidplayskd.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tortavo.classboardsdk.api.ApiUtils;
import com.tortavo.classboardsdk.cloudnote.CloudNote;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.data.bean.PageBean;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of the whiteboard pages the viewer keeps cloud notes on (the note server's shape
 * index, and each page the viewer notes from then on), each shown by its page image; a tap seeks
 * the replay to where the page is first shown.
 */
public class ThumbNailView extends HorizontalScrollView {
    private final LinearLayout strip;
    private String token;
    private List<ThumbNailItem> items = new ArrayList<>();
    private OnThumbNailViewListener onThumbNailViewListener;

    public interface OnThumbNailViewListener {
        PageBean onReqPageTsAndUrl(String docId, String pageId);

        /** Gives the items their ts and url, leaving out pages the replay never shows. */
        List<ThumbNailItem> formatThumbNailList(List<ThumbNailItem> list);

        void onSeekClick(long ts);

        ThumbNailItem getThumbNailItem(String docId, String pageId);
    }

    public ThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
        setVisibility(GONE);
    }

    public void setOnThumbNailViewListener(OnThumbNailViewListener onThumbNailViewListener) {
        this.onThumbNailViewListener = onThumbNailViewListener;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The viewer's notes: a page noted for the first time joins the strip. */
    public void setCloudNote(CloudNote cloudNote) {
        if (cloudNote != null) {
            cloudNote.setOnNoteModifiedListener(new CloudNote.OnNoteModifiedListener() {
                @Override
                public void onModified(String docId, String pageId) {
                    addPage(docId, pageId);
                }
            });
        }
    }

    public boolean hasThumbNail() {
        return !items.isEmpty();
    }

    public void setShow(boolean show) {
        setVisibility(show && hasThumbNail() ? VISIBLE : GONE);
    }

    /** Fits the strip to the width it now has. */
    public void updateW() {
        requestLayout();
    }

    /** Asks the note server which pages carry notes and shows those the replay shows. */
    public void loadData() {
        if (token == null) return;
        ApiUtils.reqShapeIndexList(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object obj) {
                List<ThumbNailItem> noted = new ArrayList<>();
                JSONObject result = obj == null ? null : JSONObject.parseObject((String) obj);
                JSONArray docs = result == null ? null : result.getJSONArray("docs");
                for (int i = 0; docs != null && i < docs.size(); i++) {
                    JSONObject doc = docs.getJSONObject(i);
                    JSONArray pages = doc.getJSONArray("pages");
                    for (int j = 0; pages != null && j < pages.size(); j++) {
                        noted.add(new ThumbNailItem(doc.getString("docid"), pages.getString(j), null));
                    }
                }
                List<ThumbNailItem> shown = onThumbNailViewListener == null ? null : onThumbNailViewListener.formatThumbNailList(noted);
                showItems(shown == null ? new ArrayList<ThumbNailItem>() : shown);
            }

            @Override
            public void onError(int code, String msg) {
                KLog.e("ThumbNailView shape index " + code + " " + msg);
            }
        });
    }

    /** Unless the strip has the page, its item joins it, in ts order, at the page's first showing. */
    private void addPage(String docId, String pageId) {
        for (ThumbNailItem item : items) {
            if (item.getDocId().equals(docId) && item.getPageId().equals(pageId)) return;
        }
        PageBean page = onThumbNailViewListener == null ? null : onThumbNailViewListener.onReqPageTsAndUrl(docId, pageId);
        ThumbNailItem item = page == null ? null : onThumbNailViewListener.getThumbNailItem(docId, pageId);
        if (item == null) return;
        item.setTs(page.getTs());
        item.setUrl(page.getUrl());
        List<ThumbNailItem> list = new ArrayList<>(items);
        int at = 0;
        while (at < list.size() && list.get(at).getTs() <= item.getTs()) at++;
        list.add(at, item);
        showItems(list);
    }

    private void showItems(List<ThumbNailItem> list) {
        items = list;
        strip.removeAllViews();
        int w = VideoPlayerUtils.dp2px(getContext(), 96), h = VideoPlayerUtils.dp2px(getContext(), 54);
        for (final ThumbNailItem item : list) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setBackgroundColor(0xFFFFFFFF);
            if (item.getUrl() != null) Glide.with(getContext()).load(item.getUrl()).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onThumbNailViewListener != null) onThumbNailViewListener.onSeekClick(item.getTs());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.rightMargin = VideoPlayerUtils.dp2px(getContext(), 4);
            strip.addView(image, params);
        }
    }
}
