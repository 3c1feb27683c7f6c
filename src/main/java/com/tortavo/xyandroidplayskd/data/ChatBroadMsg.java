/*
 * Loads a broadcast chat history and hands the messages for a playback window to a listener as the
 * position moves. The constructor resolves a chat server host asynchronously, builds an https URL
 * from it and fetches the list, which is parsed into ChatBean objects and grouped by
 * formatChatBeanUId; setData can supply a list directly instead. seekTime keeps the last position
 * in lastTs and calls query for the messages between the old and new positions. Within that slice,
 * the last real stop marker decides what is delivered and whether the listener should reset.
 */
package com.tortavo.xyandroidplayskd.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.data.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatBroadMsg {
    public interface OnChatBroadMsgListener {
        void onChatList(List<ChatShowBean> chatShowBeans, boolean isReset);
    }

    private OnChatBroadMsgListener onChatBroadMsgListener;

    public void setOnChatBroadMsgListener(OnChatBroadMsgListener onChatBroadMsgListener) {
        this.onChatBroadMsgListener = onChatBroadMsgListener;
    }

    private String token;
    private List<ChatBean> chatBeanList;
    /**
     * Upper bound of the last queried window; seekTime compares each new position against it.
     */
    private int lastTs = 0;

    /**
     * Stays null until the host lookup answers.
     */
    private String chatUrl = null;

    public ChatBroadMsg(String token) {
        this.token = token;
        ApiUtils.queryChatSrvUrl(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                String suffix = "/openapi/broadmsg";
                chatUrl = (String) object;
                chatUrl = "https://" + chatUrl + suffix;
                // The fetch only runs after a successful lookup.
                queryData();
            }

            @Override
            public void onError(int code, String msg) {
                // The fallback URL is stored, but no fetch is started from here.
                chatUrl = Api.chatInfoUrl;
            }
        });
    }

    public void setData(List<ChatBean> beanList) {
        // Replaces the whole list; a later successful queryData also replaces it.
        chatBeanList = beanList;
        // 给消息打标
        formatChatBeanUId();
    }

    private void queryData() {
        if (token == null) {
            return;
        }
        com.tortavo.xyandroidplayskd.api.ApiUtils.queryChatBoradMsg(chatUrl, token, 0, 1000, new com.tortavo.xyandroidplayskd.api.ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object object) {
                JSONArray jsonArray = (JSONArray) object;
                // formatChatBean returns null for a null array, and query then treats that as no
                // data.
                chatBeanList = formatChatBean(jsonArray);
                formatChatBeanUId();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private List<ChatBean> formatChatBean(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<ChatBean> chatBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ChatBean chatBean = toChatBean(jsonObject);
            chatBeans.add(chatBean);
        }
        return chatBeans;
    }

    private ChatBean toChatBean(JSONObject jsonObject) {
        ChatBean chatBean = new ChatBean();
        // A record with a stop key becomes a stop marker that carries only msgid and offset. Its
        // offset stays -1 when absent, while normal messages clamp a missing or negative offset to
        // 0.
        if (jsonObject.containsKey("stop")) {

            if (jsonObject.containsKey("msgid")) {
                chatBean.setMsgId(getString(jsonObject, "msgid"));
            }
            chatBean.setStop(true);
            chatBean.setOffset(getLong(jsonObject, "offset"));
            return chatBean;
        }
        chatBean.setMessage(getString(jsonObject, "msg"));
        chatBean.setUserId(getString(jsonObject, "userid"));
        chatBean.setUserType(getInteger(jsonObject, "type"));
        chatBean.setUserName(getString(jsonObject, "name"));
        chatBean.setOffset(getLong(jsonObject, "offset"));
        if (chatBean.getOffset() < 0) {
            chatBean.setOffset(0);
        }
        chatBean.setMsgId(getString(jsonObject, "id"));
        return chatBean;
    }

    private String getString(JSONObject jsonObject, String key) {
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
        // Missing keys read as an empty string here, and as -1 in getLong and getInteger.
        return "";
    }

    private long getLong(JSONObject jsonObject, String key) {
        if (jsonObject.containsKey(key)) {
            return jsonObject.getLongValue(key);
        }
        return -1;
    }

    private int getInteger(JSONObject jsonObject, String key) {
        if (jsonObject.containsKey(key)) {
            return jsonObject.getInteger(key);
        }
        return -1;
    }

    private List<ChatShowBean> toChatShowBean(List<ChatBean> chatBeans) {
        if (chatBeans == null) {
            return null;
        }
        List<ChatShowBean> chatShowBeans = new ArrayList<>();
        for (ChatBean chatBean : chatBeans) {
            ChatShowBean chatShowBean = new ChatShowBean(chatBean.getUserId(), chatBean.getUserName(), chatBean.getUserType(), chatBean.getMessage(), false, chatBean.getTimestamp());

            // The deletion flag is set only when the bean is a stop and isDelete reports true.
            chatShowBean.setDel(chatBean.isStop() && chatBean.isDelete());
            chatShowBean.setId(chatBean.getMsgId());
            chatShowBeans.add(chatShowBean);
            // The uuid carries the group tag assigned by formatChatBeanUId.
            chatShowBean.setUuid(chatBean.getUuid());
        }
        return chatShowBeans;
    }

    public void seekTime(int ts) {
        // Forward: only the new window [lastTs, ts) is delivered for appending. Backward: the
        // query restarts from 0 and delivers [0, ts) with reset. Equal: nothing is queried, but
        // lastTs is still stored.
        if (lastTs < ts) {
            query(lastTs, ts, true);
        } else if (lastTs > ts) {
            lastTs = 0;
            query(lastTs, ts, false);
        }
        lastTs = ts;
    }

    private void query(int last, int now, boolean seekforward) {
        KLog.d("position-1 " + last + " " + now);
        if (chatBeanList == null) {
            return;
        }
        List<ChatBean> queryList = new ArrayList<>();
        ArrayList<ChatBean> deleteTempList = new ArrayList<>();
        for (int i = 0; i < chatBeanList.size(); i++) {
            ChatBean chatBean = chatBeanList.get(i);
            // Half-open range: last 10 and now 20 select offsets 10 through 19.
            if (chatBean.getOffset() >= last && chatBean.getOffset() < now) {
                queryList.add(chatBean);
            }
        }
        printChatBeanList("queryTag", queryList);
        // Only the last real stop in the window matters; the messages before it are dropped from
        // what is delivered.
        int deleteTempBeforeIndex = getLastStopIndex(queryList);
        if (deleteTempBeforeIndex == -1) {
            if (onChatBroadMsgListener != null) {
                // With no stop, a forward seek appends (isReset false) and a backward seek resets.
                onChatBroadMsgListener.onChatList(toChatShowBean(queryList), !seekforward);
            }
        } else if (deleteTempBeforeIndex == queryList.size() - 1) {
            // The stop is the final item, so the listener receives null and the reset flag, with
            // no messages to show.
            deleteTempList.add(queryList.get(deleteTempBeforeIndex));
            if (onChatBroadMsgListener != null) {
                onChatBroadMsgListener.onChatList( null, true);
            }
        } else {
            // Example: [a, stop, b, c] delivers [b, c] with reset true; subList is a view of
            // queryList.
            queryList = queryList.subList(deleteTempBeforeIndex + 1, queryList.size());
            printChatBeanList("filterTag", queryList);
            if (onChatBroadMsgListener != null) {
                onChatBroadMsgListener.onChatList(toChatShowBean(queryList), true);
            }
        }
    }

    private void printChatBeanList(String queryTag, List<ChatBean> queryList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < queryList.size(); i++) {
            ChatBean chatBean = queryList.get(i);
            stringBuilder.append(chatBean.getOffset() + " | " + chatBean.getMessage());
            stringBuilder.append(" | ");
        }
        KLog.d("printChatlist: " + queryTag + "=>" + stringBuilder.toString());
    }

    private int getLastStopIndex(List<ChatBean> queryList) {
        // Scans backwards so the first match is the last stop; returns -1 when there is none.
        for (int i = queryList.size() - 1; i >= 0; i--) {
            ChatBean chatBean = queryList.get(i);
            if (chatBean.isRealStop()) {
                return i;
            }
        }
        return -1;
    }

    private void formatChatBeanUId() {
        if (chatBeanList != null) {
            // Example: [m1, m2, stop, m3] gives m1, m2 and the stop one uuid and gives m3 a new
            // one, so each real stop closes its group.
            String uuid = UUID.randomUUID().toString();
            for (ChatBean chatBean : chatBeanList) {
                if (chatBean.isRealStop()) {
                    chatBean.setUuid(uuid);
                    uuid = UUID.randomUUID().toString();
                } else {
                    chatBean.setUuid(uuid);
                }
            }

        }
    }
}
