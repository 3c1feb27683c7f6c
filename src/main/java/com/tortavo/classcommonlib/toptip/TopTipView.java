/*
 * Shows a dismissible tip banner whose text comes from a JSON list of plain-text and link pieces.
 * setJsonData turns each piece into an HTML fragment. buildMsgText renders that HTML into the
 * TextView and replaces each link span with a MyClickSpan, so a tapped link is passed to
 * OnTopTipViewListener.onUrlClick instead of being opened. The close button hides the view and
 * calls closeClick.
 */
package com.tortavo.classcommonlib.toptip;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;

public class TopTipView extends BaseLayout {

    private AppCompatImageView closeIV;
    private TextView topTipTv;

    /**
     * Id of the message now shown, returned by getMsgId; it is 0 until setJsonData is first
     * called.
     */
    private long msgId = 0;
    private String msg;

    public TopTipView(Context context) {
        super(context);
    }


    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnTopTipViewListener onTopTipViewListener;

    public void setOnTopTipViewListener(OnTopTipViewListener onTopTipViewListener) {
        this.onTopTipViewListener = onTopTipViewListener;
    }

    public long getMsgId() {
        return msgId;
    }

    @Override
    protected void initView() {
        topTipTv = (TextView) bindViewId(R.id.toptip_tv);
        closeIV = (AppCompatImageView) bindViewId(R.id.close_iv);
        initEvent();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_toptip;
    }

    /**
     * {"msg":[{"type":1,"content":"测试文字1"},{"type":2, "content":"链接1","url":"http://www.baidu.com"}]}
     */
    public void setJsonData(final long msgId, String jsonData) {
        this.msgId = msgId;
        JSONObject jsonObject = JSON.parseObject(jsonData);
        JSONArray msgJSONArr = jsonObject.getJSONArray("msg");
        StringBuilder stringBuilder = new StringBuilder();
        // Each item's type is read as a string and parsed, so a number or a numeric string both
        // work, and a non-numeric value throws NumberFormatException. Types other than 1 and 2 are
        // skipped. For example {"type":2,"content":"a","url":"u"} becomes <a
        // href="u"><span>a</span></a>.
        for (int i = 0; i < msgJSONArr.size(); i++) {
            JSONObject jsonObject1 = msgJSONArr.getJSONObject(i);
            int type = Integer.parseInt(jsonObject1.getString("type"));
            if (type == 1) {
                stringBuilder.append(getSpan(jsonObject1.getString("content")));
            } else if (type == 2) {
                stringBuilder.append(getAHref(jsonObject1.getString("content"), jsonObject1.getString("url")));
            }
        }

        msg = stringBuilder.toString();
        // HTML parsing treats a line break as plain whitespace, so each newline is turned into
        // <br/> to keep it as a visible break.
        msg = msg.replaceAll("\\n", "<br/>");
        buildMsgText();
    }

    private String getSpan(String content) {
        return "<span>" + content + "</span>";
    }

    private String getAHref(String content, String url) {
        return "<a href=" + "\"" + url + "\">" + getSpan(content) + "</a>";
    }

    private void initEvent() {
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (onTopTipViewListener != null) {
                    onTopTipViewListener.closeClick();
                }

            }
        });
    }

    private void buildMsgText() {
        Spanned spanned = Html.fromHtml(msg);
        topTipTv.setText(spanned);
        topTipTv.setTextColor(Color.parseColor("#2A4350"));
        // LinkMovementMethod lets the TextView pass taps to clickable spans. Highlight colour 0 is
        // fully transparent, so a pressed link shows no background.
        topTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        topTipTv.setHighlightColor(0);
        CharSequence text = topTipTv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the text, but clearSpans removes every span from it, the URLSpan ones
            // included. Only the MyClickSpan objects placed at each link's old start and end
            // remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                MyClickSpan myClickSpan = new MyClickSpan(url.getURL());
                style.setSpan(myClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            topTipTv.setText(style);
        }
    }

    private class MyClickSpan extends ClickableSpan {

        private String url;

        public MyClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor must be set before the super call, because ClickableSpan.updateDrawState
            // copies it into the paint colour.
            ds.linkColor = Color.parseColor("#FF6800");
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            if (onTopTipViewListener != null) {
                onTopTipViewListener.onUrlClick(url);
            }

        }
    }

    public interface OnTopTipViewListener {
        void onUrlClick(String url);

        void closeClick();
    }
}
