/*
 * Loads a recorded class's cached chat file on a background thread and turns it into two results
 * for a listener: chat messages grouped by playback minute, and a flat list of broadcast start and
 * stop entries. The file's record_interval pairs mark the spans of wall-clock time that were
 * recorded. Each timestamp is mapped onto playback time by subtracting the first span's start and
 * every gap between spans before it. Broadcast timestamps that fall in a gap are first moved to
 * the start of the next span. Nothing reaches the listener if reading or parsing fails, or if the
 * intervals are missing.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.date.DateUtil;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.xyandroidplayskd.data.bean.ChatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCacheUtils {

    private String path;
    /**
     * 文件夹下的聊天文件名称
     */
    private String chatFileName = "chat.qxc";

    /**
     * Set this before loadData. Both callbacks run on the thread that loadData starts, not on the
     * caller's thread.
     */
    private OnChatCacheUtilsListener onChatCacheUtilsListener;

    public void setOnChatCacheUtilsListener(OnChatCacheUtilsListener onChatCacheUtilsListener) {
        this.onChatCacheUtilsListener = onChatCacheUtilsListener;
    }

    /**
     * 解析缓存文件为本地数据格式 Map<timekey,List<ChatBean>>
     *
     * @param path
     */
    public void loadData(final String path) {
        this.path = path;
        // Each call reads and parses on a new thread, so loadData returns at once and two calls
        // can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                readFile(path + "/" + chatFileName);
            }
        }).start();
    }

    /**
     * 读取文件里的数据，进行解析
     *
     * @param fileName
     */
    private void readFile(String fileName) {
        try {
            // A null result makes the toJSONString call below throw. The catch block then only
            // prints the trace, and no callback fires.
            JSONObject jsonObject = FileUtil.readPlayChatFileForJsonObject(fileName);
            KLog.d(jsonObject.toJSONString());
            List<ChatBean> chatList = parse(jsonObject);
            List<ChatBean> broadList = parseBroadmsg(jsonObject);

            // Both parse methods return null only when record_interval is absent or empty. So
            // whenever chatList is a list, broadList is a list too.
            if (chatList == null) {
                return;
            }
            Map<String, List<ChatBean>> map = formatMap(chatList);
            if (map == null) {
                return;
            }
            if (onChatCacheUtilsListener != null) {
                // The grouped chat is delivered before the broadcast list.
                onChatCacheUtilsListener.onChatResult(map);
                onChatCacheUtilsListener.onChatBroadList(broadList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转为map
     *
     * @param list
     * @return
     */
    private Map<String, List<ChatBean>> formatMap(List<ChatBean> list) {
        Map<String, List<ChatBean>> map = new HashMap<>();
        for (ChatBean bean : list) {
            // Keys are whole playback minutes. An offset of 125 s becomes 125000 ms, then 125 s,
            // then key "2". An offset of -1 (outside every interval) gives -1 / 60 = 0 in integer
            // division, so it shares key "0" with offsets 0 to 59. Within a key, messages keep the
            // order of the content array.
            String timeKey = "" + getTimeKey(bean.getOffset() * 1000L);
            if (map.containsKey(timeKey)) {
                List<ChatBean> chatBeanList = map.get(timeKey);
                chatBeanList.add(bean);
            } else {
                List<ChatBean> chatBeanList = new ArrayList<ChatBean>();
                chatBeanList.add(bean);
                map.put(timeKey, chatBeanList);
            }
        }
        return map;
    }

    /**
     * 获取时间段
     *
     * @param ms
     * @return
     */
    private long getTimeKey(long ms) {
        // Converts milliseconds to whole minutes by integer division, which truncates toward zero
        // for negative input.
        return (ms / 1000) / 60;
    }

    /**
     * 解析历史聊天内容
     *
     * @param jsonObject
     */
    private List<ChatBean> parse(JSONObject jsonObject) {
        List<ChatBean> list = null;
        // Returns null when there are no intervals, but an empty list when only the content array
        // is missing.
        JSONArray chatArray = jsonObject.getJSONArray("content");
        JSONArray intervalArray = jsonObject.getJSONArray("record_interval");
        if (intervalArray == null || intervalArray.size() == 0) {
            return list;
        }

        list = new ArrayList<>();
        if (chatArray != null) {
            for (int i = 0; i < chatArray.size(); i++) {
                JSONObject chatArrayJSONObject = chatArray.getJSONObject(i);
                ChatBean bean = toChatBean(chatArrayJSONObject);
                // Chat timestamps are used as they are. A timestamp in a gap or after the last
                // interval gets offset -1.
                bean.setOffset(getRelativeOffset(bean.getTimestamp(), intervalArray));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 解析广播消息
     * @param jsonObject
     * @return
     */
    private List<ChatBean> parseBroadmsg(JSONObject jsonObject) {
        List<ChatBean> list = null;
        JSONArray chatArray = jsonObject.getJSONArray("broadmsg");
        JSONArray intervalArray = jsonObject.getJSONArray("record_interval");
        if (intervalArray == null || intervalArray.size() == 0) {
            return list;
        }

        list = new ArrayList<>();
        if (chatArray != null) {
            for (int i = 0; i < chatArray.size(); i++) {
                //处理消息广播
                JSONObject chatArrayJSONObject = chatArray.getJSONObject(i);
                ChatBean bean = toChatBroadMsgBean(chatArrayJSONObject);
                // Unlike chat, a broadcast's timestamp is first snapped forward out of a gap. The
                // offset read from the entry in toChatBroadMsgBean is then overwritten here.
                long realTimestamp = getRealTimestamp(bean.getTimestamp(), intervalArray);
                bean.setOffset(getRelativeOffset(realTimestamp, intervalArray));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 获取真实的时间戳
     *
     * @param timestamp
     * @param jsonArray
     * @return
     */
    private long getRealTimestamp(long timestamp, JSONArray jsonArray) {
        // Intervals are [start, end] pairs, and both ends count as inside here. With
        // [[123,456],[789,999]], 300 stays 300, 500 becomes 789, and 1000 (past every interval)
        // comes back unchanged.
        boolean flag = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONArray jsonArray1 = jsonArray.getJSONArray(i);
            int start = jsonArray1.getInteger(0);
            int end = jsonArray1.getInteger(1);
            //在当前区间内，则实际时间就是该时间戳
            if (start <= timestamp && end >= timestamp) {
                flag = true;
                break;
            }
        }
        if (flag) {
            return timestamp;
        } else {
            //不在区间内，则返回之后第一个区间的开始时间
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                int start = jsonArray1.getInteger(0);
                if (start > timestamp) {
                    return start;
                }
            }
        }
        return timestamp;
    }

    /**
     * 计算出相对偏移
     *
     * @param timestamp
     * @param jsonArray
     * @return
     */
    private long getRelativeOffset(long timestamp, JSONArray jsonArray) {
        // offset sums the gaps between consecutive intervals in array order, and the end is
        // exclusive here. With [[123,456],[789,999]] and 800: the gap is 789 - 456 = 333, so the
        // result is 800 - 123 - 333 = 344, which is 333 recorded seconds plus 11. 456 itself and
        // anything past 999 return -1.
        long offset = 0;
        long beginStart = 0;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONArray array = jsonArray.getJSONArray(i);
            if (i == 0) {
                beginStart = array.getLong(0);
            } else {
                JSONArray preArray = jsonArray.getJSONArray(i - 1);
                offset += (array.getLong(0) - preArray.getLong(1));
            }
            if (array.getLong(0) <= timestamp && timestamp < array.getLong(1)) {
                return timestamp - beginStart - offset;
            }
        }
        return -1;
    }

    private ChatBean toChatBean(JSONObject jsonObject) {
        ChatBean bean = new ChatBean();
        // The nested message object is stored as its JSON text. If an entry has no message, the
        // toJSONString call throws, and readFile drops the whole file.
        JSONObject messageJsonObject = jsonObject.getJSONObject("message");
        bean.setMessage(messageJsonObject.toJSONString());
        bean.setTimestamp(getLong(jsonObject, "timestamp"));
        bean.setUserId(getString(jsonObject, "userid"));
        bean.setUserType(getInteger(jsonObject, "usertype"));
        bean.setUserName(getString(jsonObject, "username"));
        return bean;
    }

    /**
     * 解析广播消息字段
     * @param jsonObject
     * @return
     */
    private ChatBean toChatBroadMsgBean(JSONObject jsonObject) {
        ChatBean bean = new ChatBean();
        // Only the presence of the stop key decides the entry type, not its value. Stop entries
        // carry just msgid, offset and ts, and leave name, user and message unset.
        if (jsonObject.containsKey("stop") ) {//停止广播
            if (jsonObject.containsKey("msgid")) {
                bean.setMsgId(getString(jsonObject, "msgid"));
            }

            bean.setStop(true);//是否停止发布广播
            bean.setOffset(getLong(jsonObject, "offset"));//停止时的偏移时间
            bean.setTimestamp(getLong(jsonObject, "ts"));//停止时的时间戳
        }else {//发布广播
            bean.setMessage(getString(jsonObject, "msg"));
            bean.setTimestamp(getLong(jsonObject, "ts"));
            bean.setUserId(getString(jsonObject, "userid"));
            bean.setUserType(getInteger(jsonObject, "type"));
            bean.setUserName(getString(jsonObject, "name"));
            bean.setOffset(getLong(jsonObject, "offset"));//起始偏移时间
            // A published broadcast keeps its id in msgId, the same field a stop entry fills from
            // msgid, so the two can be matched.
            bean.setMsgId(getString(jsonObject, "id"));//对应stop广播得id
        }
        return bean;
    }

    private long getTimeStamp(String time) {
        // Parses a yyyy-MM-dd HH:mm:ss string and divides the epoch milliseconds by 1000 to get
        // seconds.
        return DateUtil.formatDateStr(time, "yyyy-MM-dd HH:mm:ss").getTime() / 1000;
    }

    /**
     * An absent key yields "" here and -1 from the two number helpers below. A key that is present
     * with a null value is passed to fastjson as it is.
     */
    private String getString(JSONObject jsonObject, String key) {
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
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

    /**
     * Both methods are called only after a successful parse, and on the loader thread.
     */
    public interface OnChatCacheUtilsListener {
        void onChatResult(Map<String, List<ChatBean>> map);
        void onChatBroadList(List<ChatBean> chatBeanList);
    }

    public static void main(String[] args) {
        // Prints a sample record_interval document: an array of [start, end] pairs, the shape the
        // parsers above read.
        Object object = JSON.parse("{\"record_interval\": [[123, 456], [789, 999]]}");
        System.out.print(object.toString());
    }
}
