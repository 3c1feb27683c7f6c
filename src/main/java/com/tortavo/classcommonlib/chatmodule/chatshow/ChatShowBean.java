package com.tortavo.classcommonlib.chatmodule.chatshow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One chat message as the chat lists show it. jsonMsg is the message body,
 * {"type":n,"content":{"txt":...},"exparam":{...}}; type is the sender's user type (1 teacher,
 * 2 assistant); ss is the text the list has rendered for it.
 */
public class ChatShowBean {
    private String id;
    private String uuid;
    private String name;
    private int type;
    private String jsonMsg;
    private boolean isSelf;
    private boolean atSelf;
    private boolean del;
    private CharSequence ss;

    public ChatShowBean() {
    }

    public ChatShowBean(String userId, String name, int type, String jsonMsg, boolean isSelf, long time) {
        this(userId, name, type, jsonMsg, isSelf, time, false);
    }

    public ChatShowBean(String userId, String name, int type, String jsonMsg, boolean isSelf, long time, boolean isRealTime) {
        this.name = name;
        this.type = type;
        this.jsonMsg = jsonMsg;
        this.isSelf = isSelf;
    }

    /**
     * Reads a message of a broadcast list, which has the fields of a chat message: id, userid,
     * name, type, msg.
     */
    public void parseJson(JSONObject json) {
        id = json.getString("id");
        name = json.getString("name");
        type = json.getIntValue("type");
        jsonMsg = json.getString("msg");
    }

    /**
     * The body's own type (what kind of message it is); 0 when the body is not JSON.
     */
    public int getContentType() {
        try {
            return JSON.parseObject(jsonMsg).getIntValue("type");
        } catch (Exception e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getJsonMsg() {
        return jsonMsg;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isAtSelf() {
        return atSelf;
    }

    public void setAtSelf(boolean atSelf) {
        this.atSelf = atSelf;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public CharSequence getSs() {
        return ss;
    }

    public void setSs(CharSequence ss) {
        this.ss = ss;
    }
}
