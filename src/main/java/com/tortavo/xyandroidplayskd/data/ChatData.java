/*
 * Supplies chat messages for replay, grouped into one bucket per minute of playback, either
 * fetched from a chat server or loaded from a local cache. setToken switches to server mode when
 * the token is not null and resolves the request URL asynchronously, while setPath switches to
 * cache mode and replaces chatMap with the loaded data. As playback advances, queryChatList finds
 * the minute buckets for the new time and requests missing ones from the server, and findChatList
 * sends the messages between the previous and current time to the listener. lastTs is the shared
 * cursor, so each window starts where the previous one ended.
 */
package com.tortavo.xyandroidplayskd.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.xyandroidplayskd.data.bean.ChatBean;
import com.tortavo.xyandroidplayskd.utils.ChatCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatData {
    private String path;
    private String token;
    private String chatUrl;
    private ChatCacheUtils chatCacheUtils;
    private boolean isCachePlay;
    /**
     * Messages per minute bucket, keyed by the getTimeKey index as a string; a key mapped to null
     * means the minute was fetched and came back empty, and an absent key means it still needs a
     * request.
     */
    public Map<String, List<ChatBean>> chatMap = new HashMap<>();
    private OnChatDataListener onChatDataListener;

    /**
     * Maximum number of messages asked for in one minute request.
     */
    private int limit = 60;
    /**
     * Playback time in milliseconds where the next window starts; -1 until the first window, then
     * moved to the current time after every window.
     */
    private long lastTs = -1;
    private ChatBroadMsg chatBroadMsg;

    public ChatData() {
        chatUrl = null;
    }

    public void setChatBroadMsg(ChatBroadMsg chatBroadMsg) {
        this.chatBroadMsg = chatBroadMsg;
    }

    public void setOnChatDataListener(OnChatDataListener onChatDataListener) {
        this.onChatDataListener = onChatDataListener;
    }

    public interface OnChatDataListener {
        void onChatResult(List<ChatShowBean> list);
    }

    public void setToken(String token) {
        this.token = token;
        // A null token leaves the current URL and mode as they were.
        if (this.token == null) {
            return;
        }
        isCachePlay = false;
        // The URL arrives asynchronously; until a callback runs, chatUrl stays null and
        // queryChatList does nothing in server mode.
        ApiUtils.queryChatSrvUrl(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object resultObj) {
                ChatData.this.chatUrl = (String) resultObj;
                // The server answers with a host name only, so the full chat endpoint is built
                // around it over HTTPS.
                ChatData.this.chatUrl = "https://" + ChatData.this.chatUrl + "/openapi/chat_info";
            }

            @Override
            public void onError(int erroCode, String msg) {
                // On failure the default endpoint from Api is used, so requests can still be made.
                ChatData.this.chatUrl = Api.chatInfoUrl;
            }
        });
    }

    public void setPath(String path) {
        this.path = path;
        isCachePlay = true;
        // The listener below replaces chatMap wholesale once the cache is read and hands the
        // broadcast list to chatBroadMsg if one is set.
        chatCacheUtils = new ChatCacheUtils();
        chatCacheUtils.setOnChatCacheUtilsListener(new ChatCacheUtils.OnChatCacheUtilsListener() {
            @Override
            public void onChatResult(Map<String, List<ChatBean>> map) {
                chatMap = map;
            }

            @Override
            public void onChatBroadList(List<ChatBean> list) {
                if (chatBroadMsg != null) {
                    chatBroadMsg.setData(list);
                }
            }
        });
        chatCacheUtils.loadData(path);
    }


    //请求chat历史数据接口
    public void queryChatList(final long ts, boolean isSeek) {
        // Nothing can be served before a server URL is known, unless chats come from the cache.
        if (chatUrl == null && !this.isCachePlay) {
            return;
        }
        if (isSeek && lastTs <= ts) {// 拖动
            long reqKey = getTimeKey(ts);
            // Looks 10 seconds ahead so the next minute is fetched before playback reaches it; ts
            // 175000 gives key 2 and 185000 gives key 3, so minute 3 is prefetched, while 125000
            // and 135000 both give key 2 and nothing extra is requested.
            long reqNextTs = ts + 10 * 1000;
            long reqNextKey = getTimeKey(reqNextTs);
            String key = reqKey + "";
            if (!chatMap.containsKey(key) && !this.isCachePlay) {//没找到则请求当前数据
                // The window for this minute is sent from the response callback, not here.
                reqChatData(ts, key, reqKey, false);
                if (reqNextKey > reqKey) {//跨分钟则请求下一分钟
                    reqChatData(reqNextTs, reqNextKey + "", reqNextKey, true);
                }
            } else if (chatMap.containsKey(key)) {//当前有请求当前
                // Already loaded, so the window is sent at once.
                findChatList(lastTs, ts);
            } else {

                // In cache mode a missing minute has nothing to serve; lastTs is left unchanged,
                // so the next window still covers this interval.
                return;
            }

        } else {
            // Without a forward seek the cursor jumps to ts, so the next window starts here and
            // nothing between the old and new time is sent.
            lastTs = ts;
        }
    }

    private void reqChatData(final long ts, final String key, long reqKey, final boolean isPreReq) {
        // The server is asked for the minute starting at reqKey * 60 seconds, with at most limit
        // messages.
        com.tortavo.xyandroidplayskd.api.ApiUtils.queryChatInfo(chatUrl, token, reqKey * 60, limit,
                new com.tortavo.xyandroidplayskd.api.ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object resultObj) {
                if (resultObj == null) {
                    // Storing null marks the minute as fetched, so queryChatList stops requesting
                    // it and findChatList finds no messages in it.
                    chatMap.put(key, null);
                    return;
                }
                // Another response for this minute arrived first; its data is kept and only the
                // window is sent.
                if (chatMap.containsKey(key)) {
                    if (isPreReq) return;
                    // Uses lastTs as it is when the response arrives, so the window covers
                    // whatever has not been sent since.
                    findChatList(lastTs, ts);
                    return;
                }
                JSONArray chatArray = (JSONArray) resultObj;
                List<ChatBean> list = formatChatBean(chatArray);
                chatMap.put(key, list);
                // A prefetch only fills the cache; the later call that reaches that minute sends
                // it.
                if (isPreReq) return;
                findChatList(lastTs, ts);
            }

            @Override
            public void onError(int erroCode, String msg) {
                // Dropping the key lets a later call request the minute again.
                chatMap.remove(key);
            }
        });
    }

    /**
     * Only the buckets of the two endpoint minutes are read, and messages are kept when isTsIn
     * accepts them for the range in seconds; lastTs 118000 and currTs 121000 read minutes 1 and 2
     * and filter for 118 to 121.
     */
    private void findChatList(long lastTs, long currTs) {
        long lastKey = getTimeKey(lastTs);
        long currKey = getTimeKey(currTs);
        List<ChatBean> list = new ArrayList<>();
        if (lastKey == currKey) {
            list = getChatListByTimeKey(currKey);
        } else {
            List<ChatBean> listLast = getChatListByTimeKey(lastKey);
            List<ChatBean> listCurr = getChatListByTimeKey(currKey);
            if (listLast != null) list.addAll(listLast);
            if (listCurr != null) list.addAll(listCurr);
        }
        // A same-minute window whose bucket is null or absent sends nothing, but lastTs still
        // advances below.
        if (list != null) {
            List<ChatBean> needList = new ArrayList<>();
            for (ChatBean chatBean : list) {
                if (chatBean.isTsIn(lastTs / 1000, currTs / 1000)) {
                    needList.add(chatBean);
                }
            }
            if (onChatDataListener != null) {
                onChatDataListener.onChatResult(toChatShowBean(needList));
            }
        }

        // Moving the cursor here makes the next window start where this one ended.
        this.lastTs = currTs;
    }

    private List<ChatBean> getChatListByTimeKey(long key) {
        String keyStr = key + "";
        if (chatMap.containsKey(keyStr)) {
            return chatMap.get(keyStr);
        }
        return null;
    }

    /**
     * Converts milliseconds to a whole-minute index, e.g. 125000 gives 2, so all times within one
     * minute share a bucket.
     */
    private long getTimeKey(long ts) {
        return ts / 1000 / 60;
    }

    /**
     * Keeps the server's order, one bean per JSON object.
     */
    private List<ChatBean> formatChatBean(JSONArray chatArray) {
        if (chatArray == null) {
            return null;
        }
        List<ChatBean> result = new ArrayList<>();
        for (int i = 0; i < chatArray.size(); i++) {
            JSONObject chatObj = chatArray.getJSONObject(i);
            ChatBean chatBean = toChatBean(chatObj);
            result.add(chatBean);
        }
        return result;
    }

    /**
     * Missing fields fall back to an empty string or -1 through the helpers below.
     */
    private ChatBean toChatBean(JSONObject chatObj) {
        ChatBean chatBean = new ChatBean();
        chatBean.setMessage(getString(chatObj, "message"));
        chatBean.setTimestamp(getLong(chatObj, "timestamp"));
        chatBean.setUserId(getString(chatObj, "userid"));
        chatBean.setUserType(getInteger(chatObj, "usertype"));
        chatBean.setUserName(getString(chatObj, "username"));
        chatBean.setOffset(getLong(chatObj, "offset"));
        return chatBean;
    }

    private String getString(JSONObject json, String key) {
        if (json.containsKey(key)) {
            return json.getString(key);
        }
        return "";
    }

    private long getLong(JSONObject json, String key) {
        if (json.containsKey(key)) {
            return json.getLongValue(key);
        }
        return -1L;
    }

    private int getInteger(JSONObject json, String key) {
        if (json.containsKey(key)) {
            return json.getInteger(key);
        }
        return -1;
    }

    /**
     * Maps each bean to the display type, always passing false for the flag argument.
     */
    private List<ChatShowBean> toChatShowBean(List<ChatBean> chatBeans) {
        if (chatBeans == null) {
            return null;
        }
        List<ChatShowBean> chatShowBeans = new ArrayList<>();
        for (ChatBean chatBean : chatBeans) {
            ChatShowBean chatShowBean = new ChatShowBean(
                    chatBean.getUserId(),
                    chatBean.getUserName(),
                    chatBean.getUserType(),
                    chatBean.getMessage(),
                    false,
                    chatBean.getTimestamp()
            );
            chatShowBeans.add(chatShowBean);
        }
        return chatShowBeans;
    }

}
