/*
 * Runs the client side of a JSON chat protocol over a JWebSocket. The constructor builds the
 * socket and a table that maps server command names to handler objects. Once connect() opens the
 * socket, onOpen sends a UserInfo frame. Each incoming frame is parsed, its "command" picks a
 * handler, and the handler reads fields from the nested "message" object and calls one of three
 * listeners. Every outgoing frame, heartbeats included, is built by createCommand and sent through
 * sendData.
 */
package com.tortavo.classchatproto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChatProtoConnect implements JWebSocket.OnJWebSocketListener {
    private String ip;
    private int port;
    private String name;
    private String param;
    private String dev;
    /**
     * Stays null when the builder throws. connect, close and every send method need it to be
     * non-null; only destory checks it.
     */
    private JWebSocket jWebSocket = null;
    /**
     * Keyed by the exact "command" string the server sends. A name missing from the table gives
     * null from get, and message() catches the exception that follows.
     */
    private Map<String, Command> commandMap;
    /**
     * Set only in the constructor and cleared by destory. The handlers call it without a null
     * check, so their exceptions reach message().
     */
    private OnChatProtoMsgListener onChatProtoMsgListener;
    /**
     * Optional, like onChatAnimationDoListener: its handlers skip the call while it is null, so
     * those commands are dropped.
     */
    private OnChatBrodcastListener onChatBrodcastListener;
    private OnChatAnimationDoListener onChatAnimationDoListener;


    /**
     * ip and a port above 0 go into the URL (port 0: ip holds the whole address); the other
     * strings are sent in the "UserInfo" frame on open. Build failures are logged, which leaves
     * jWebSocket null.
     */
    public ChatProtoConnect(String ip, int port, String name, String param, String dev, OnChatProtoMsgListener onChatProtoMsgListener) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.param = param;
        this.dev = dev;
        this.onChatProtoMsgListener = onChatProtoMsgListener;
        try {
            jWebSocket = JWebSocketBuilder.newBuilder().withUrl("wss://" + ip + (port > 0 ? ":" + port : "") + "/chat").withTimeOut(5000).withListener(this).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        commandMap = new HashMap();
        commandMap.put("LoginRs", new LoginRsCommand());
        commandMap.put("Chat", new ChatMsgCommand());
        commandMap.put("HistoryMsg", new HistoryMsgCommand());
        commandMap.put("MsgDelRq", new MsgDelRq());
        commandMap.put("TransMessageRq", new TransMessageRq());
        commandMap.put("TransMessageRs", new TransMessageRs());
        commandMap.put("AnimationDo", new AnimationDo());
        commandMap.put("StudentBroadcastMsg", new StudentBroadcastMsg());
        commandMap.put("BroadcastMsgStop", new BroadcastMsgStop());

    }

    public void setOnChatAnimationDoListener(OnChatAnimationDoListener onChatAnimationDoListener) {
        this.onChatAnimationDoListener = onChatAnimationDoListener;
    }

    public void setOnChatBrodcastListener(OnChatBrodcastListener onChatBrodcastListener) {
        this.onChatBrodcastListener = onChatBrodcastListener;
    }

    public void connect() {
        jWebSocket.connect();
    }

    public void close() {
        jWebSocket.close();
    }

    /**
     * Closes the socket if it exists and drops the main listener, so the close callback that may
     * follow does nothing.
     */
    public void destory() {
        if (jWebSocket != null) {
            jWebSocket.close();
        }
        this.onChatProtoMsgListener = null;
    }


    /**
     * @param msg 发送数据
     */
    public void sendChatMsg(String msg) {
        JSONObject message = new JSONObject();
        message.put("msg", msg);
        // For example, sendChatMsg("hi") sends a frame with command ChatMsg whose message value is
        // the text {"msg":"hi"}.
        sendData(createCommand("ChatMsg", message.toJSONString()).toJSONString());
    }

    /**
     * 发送 TransMessageRs 数据
     */
    public void sendTransMessageRs(String srcUserId, String dstUserId, int messageType, String messageRs) {
        JSONObject message = new JSONObject();
        // Long.parseLong throws NumberFormatException for an id that is not a decimal integer,
        // before anything is sent. Ids go out as JSON numbers, while incoming transfer ids are
        // read as strings.
        message.put("srcuserid", Long.parseLong(srcUserId));
        message.put("dstuserid", Long.parseLong(dstUserId));
        message.put("messagetype", messageType);
        message.put("messagers", messageRs);
        sendData(createCommand("TransMessageRs", message.toJSONString()).toJSONString());
    }

    /**
     * The message is stored as already-serialized JSON text, so it is a string value inside the
     * frame. A null message leaves the key out, as the HB heartbeat does.
     */
    public JSONObject createCommand(String command, String message) {
        JSONObject object = new JSONObject();
        object.put("command", command);
        if (message != null) {
            object.put("message", message);
        }
        return object;
    }

    /**
     * JWebSocket.sendData drops the text without error when the socket is not open.
     */
    private void sendData(String data) {
        jWebSocket.sendData(data);
    }

    @Override
    public void onOpen() {
        // Called by JWebSocket when the socket opens, before the heartbeat timer starts, so
        // UserInfo is the first frame sent.
        JSONObject message = new JSONObject();
        message.put("param", param);
        message.put("name", name);
        message.put("dev", dev);
        sendData(createCommand("UserInfo", message.toJSONString()).toJSONString());
    }

    @Override
    public void message(String msg) {
        try {
            // Any failure in parsing, lookup or a handler, such as a missing field or an unknown
            // command, is caught and printed here. Later frames are still handled.
            JSONObject command = JSONObject.parseObject(msg);
            String cmd = command.getString("command");
            JSONObject message = command.getJSONObject("message");
            commandMap.get(cmd).execute(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Guarded because destory may already have cleared the listener.
        if (onChatProtoMsgListener != null) {
            onChatProtoMsgListener.onClose();
        }
    }

    @Override
    public void onError(Exception e) {
        if (onChatProtoMsgListener != null) {
            onChatProtoMsgListener.onError("exception", e.getMessage());
        }
    }

    @Override
    public void onHeart() {
        // Called from the heartbeat timer's thread every 5 seconds while the socket is open.
        sendData(createCommand("HB", null).toJSONString());
    }


    /**
     * Only the string "200" counts as success and passes userid on. Any other code, including a
     * missing one, goes to onError with desc.
     */
    private class LoginRsCommand implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String code = message.getString("code");
                String desc = message.getString("desc");
                String userId = message.getString("userid");
                if ("200".equals(code)) {
                    onChatProtoMsgListener.onSuccess(userId);
                } else {
                    onChatProtoMsgListener.onError(code, desc);
                }
            } catch (Exception ex) {
                // Rethrows unchanged, so the exception reaches message(), which prints it.
                throw ex;
            }
        }
    }


    private class ChatMsgCommand implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String msg = message.getString("msg");
                String type = message.getString("type");
                String time = message.getString("time");
                String dev = message.getString("dev");
                String name = message.getString("name");
                String userId = message.getString("userid");
                // id stays "" only when the key is absent; a key present with a null value gives
                // null.
                String id = "";
                if (message.containsKey("id")) {
                    id = message.getString("id");
                }
                // The argument order differs from the read order: id comes first and userId last,
                // matching onChatMsg(dbId, name, msg, type, time, dev, userId).
                onChatProtoMsgListener.onChatMsg(id, name, msg, type, time, dev, userId);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class HistoryMsgCommand implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                JSONArray historyMsg = message.getJSONArray("historymsg");
                onChatProtoMsgListener.onHistoryChatMsg(historyMsg);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class MsgDelRq implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String msgId = message.getString("msgid");
                onChatProtoMsgListener.onMsgDelRq(msgId);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }


    private class TransMessageRq implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String srcUserId = message.getString("srcuserid");
                String dstUserId = message.getString("dstuserid");
                // getInteger returns an Integer. A missing messagetype unboxes null and throws, so
                // the listener is not called.
                int messageType = message.getInteger("messagetype");
                String messageRq = message.getString("messagerq");
                onChatProtoMsgListener.onTransMessageRq(srcUserId, dstUserId, messageType, messageRq);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class TransMessageRs implements Command {
        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String srcUserId = message.getString("srcuserid");
                String dstUserId = message.getString("dstuserid");
                int messageType = message.getInteger("messagetype");
                String messageRs = message.getString("messagers");
                onChatProtoMsgListener.onTransMessageRs(srcUserId, dstUserId, messageType, messageRs);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class AnimationDo implements Command {
        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String type = message.getString("type");
                // Unlike the main-listener handlers, a null listener here is skipped silently.
                if (onChatAnimationDoListener != null) {
                    onChatAnimationDoListener.onChatAnimationDo(type);
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class StudentBroadcastMsg implements Command {
        @Override
        public void execute(JSONObject message) throws Exception {
            String msgId = message.getString("msgid");
            JSONArray msgList = message.getJSONArray("msglist");
            // msgid and msglist are passed on as parsed; broadcast frames are ignored until
            // setOnChatBrodcastListener is called.
            if (onChatBrodcastListener != null) {
                onChatBrodcastListener.onChatBrodcast(msgId, msgList);
            }
        }
    }

    private class BroadcastMsgStop implements Command {
        @Override
        public void execute(JSONObject message) throws Exception {
            String msgId = message.getString("msgid");
            if (onChatBrodcastListener != null) {
                onChatBrodcastListener.onChatStop(msgId);
            }
        }
    }

}
