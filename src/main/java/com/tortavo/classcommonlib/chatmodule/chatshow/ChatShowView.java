/*
 * Keeps the messages in chatList, which is the only data the RecyclerView adapter reads, and
 * follows every change with notifyDataSetChanged so all rows rebind. Each row is drawn by
 * bindChat: it builds a spannable line of coloured name and message text, makes web URLs in the
 * text clickable, and stores the text part back on the bean. Taps on a link or a row go to the one
 * OnChatShowListener, if one is set. addChat can be called from any thread because it re-posts
 * itself to the main thread.
 */
package com.tortavo.classcommonlib.chatmodule.chatshow;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.utils.ChatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Chat message list: each row is the sender's name and the message text, its links clickable.
 */
public class ChatShowView extends RelativeLayout {

    /**
     * List order is display order, and an index here is the adapter position of that row.
     */
    private final List<ChatShowBean> chatList = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatshow, parent, false);
            // Rows keep no cached fields, so a bare holder is enough; the root of item_chatshow
            // must be a TextView because binding casts itemView to one.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChat((TextView) holder.itemView, chatList.get(position));
        }

        @Override
        public int getItemCount() {
            return chatList.size();
        }
    };
    private OnChatShowListener onChatShowListener;

    public ChatShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is built in code, not from a layout: a vertical linear RecyclerView that fills
        // this view.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnChatShowListener(OnChatShowListener onChatShowListener) {
        this.onChatShowListener = onChatShowListener;
    }

    /** Chat listeners call this from the socket thread: the list is changed on the main thread. */
    public void addChat(final ChatShowBean chatShowBean) {
        // Off the main thread, the same call is posted to this view and runs again on the main
        // thread, where the check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    addChat(chatShowBean);
                }
            });
            return;
        }
        chatList.add(chatShowBean);
        adapter.notifyDataSetChanged();
    }

    public void addChatList(List<ChatShowBean> list) {
        // Appends in the given order after any messages already shown; the caller does the
        // scrolling.
        chatList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * A system notice (type 0 for the class itself): shown like a chat line from name.
     */
    public void addSysChat(String name, int type, String msg) {
        // Builds a body with only content.txt and no type, so getContentType on this bean reads 0.
        JSONObject content = new JSONObject();
        content.put("txt", msg);
        JSONObject json = new JSONObject();
        json.put("content", content);
        // This constructor leaves id null, so a lookup by a null id is the only one that matches a
        // system notice.
        addChat(new ChatShowBean("", name, type, json.toJSONString(), false, 0L));
    }

    /**
     * Linear scan that removes only the first message whose id matches; an unknown id changes
     * nothing.
     */
    public void delChatMsgById(String id) {
        for (int i = 0; i < chatList.size(); i++) {
            if (TextUtils.equals(id, chatList.get(i).getId())) {
                chatList.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void clear() {
        chatList.clear();
        adapter.notifyDataSetChanged();
    }

    public int getChatCount() {
        return chatList.size();
    }

    /**
     * On an empty list there is no last position, so nothing scrolls.
     */
    public void scrollToBottom() {
        if (chatList.size() > 0) {
            recyclerView.scrollToPosition(chatList.size() - 1);
        }
    }

    public void scrollToChatById(String id) {
        for (int i = 0; i < chatList.size(); i++) {
            if (TextUtils.equals(id, chatList.get(i).getId())) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    private void bindChat(TextView textView, ChatShowBean bean) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(bean.getName())) {
            text.append(bean.getName()).append("：");
            // Own messages get one name colour and everyone else another; the span covers the name
            // and the colon.
            int color = bean.isSelf() ? Color.parseColor("#FF6800") : Color.parseColor("#3F7FBF");
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // start marks where the message text begins, because URLs are matched in that part only
        // and their offsets must be shifted; e.g. name "Li" gives "Li：" (length 3), so a URL found
        // at 0..10 is spanned at 3..13.
        int start = text.length();
        text.append(ChatUtils.getChatContent(bean.getJsonMsg()));
        Matcher matcher = Patterns.WEB_URL.matcher(text.subSequence(start, text.length()));
        while (matcher.find()) {
            final String url = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onChatShowListener != null) onChatShowListener.onUrlClick(url);
                }
            }, start + matcher.start(), start + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ss keeps only the message text and its link spans, not the name.
        bean.setSs(text.subSequence(start, text.length()));
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside a link reports a row click with no message attached.
                if (onChatShowListener != null) onChatShowListener.onClick();
            }
        });
    }

    public interface OnChatShowListener {
        void onClick();

        void onUrlClick(String url);
    }
}
