/*
 * Controls chat recording on the server over a second JWebSocket. This connection sends plain JSON
 * and uses no path after host and port. On open it logs in with a Login frame. startRecord and
 * stopRecord send RecordChat frames that carry param as the token. LoginRs and RecordChatRs
 * replies go to OnRecordChatListener, and heartbeats send HB like the chat connection.
 */
package com.tortavo.classchatproto;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecordChatProtoConnect implements JWebSocket.OnJWebSocketListener {

    private String ip;
    private int port;
    private String name;
    private String param;
    private String dev;
    private Map<String, Command> commandMap;
    private OnRecordChatListener onRecordChatListener;
    /**
     * Stays null if the builder throws, and the empty catch records nothing; connect and close
     * then throw NullPointerException.
     */
    private JWebSocket jWebSocket = null;

    public RecordChatProtoConnect(String ip, int port, String name, String param, String dev, OnRecordChatListener onRecordChatListener) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.param = param;
        this.dev = dev;
        this.onRecordChatListener = onRecordChatListener;
        try {
            // Encryption is off, so frames travel as plain JSON text.
            jWebSocket = JWebSocketBuilder.newBuilder().withUrl("wss://" + ip + (port > 0 ? ":" + port : "")).withIsEncry(false).withTimeOut(5000).withListener(this).build();
        } catch (Exception e) {

        }
        commandMap = new HashMap();
        // Only two server commands are dispatched; any other command is caught in message() and
        // printed.
        commandMap.put("LoginRs", new LoginRsCommand());
        commandMap.put("RecordChatRs", new RecordChatRsCommand());
    }


    public void connect() {
        jWebSocket.connect();
    }

    public void close() {
        jWebSocket.close();
    }

    /**
     * Also clears the listener, so the close callback that may follow is ignored.
     */
    public void destory() {
        if (jWebSocket != null) {
            jWebSocket.close();
        }
        this.onRecordChatListener = null;
    }

    public JSONObject createCommand(String command, String message) {
        JSONObject object = new JSONObject();
        object.put("command", command);
        if (message != null) {
            object.put("message", message);
        }
        return object;
    }

    private void sendData(String data) {
        jWebSocket.sendData(data);
    }

    public void startRecord() {
        JSONObject message = new JSONObject();
        message.put("token", param);
        // "start" versus "stop" is the only difference from stopRecord; the token is the param
        // string given to the constructor.
        message.put("action", "start");
        sendData(createCommand("RecordChat", message.toJSONString()).toJSONString());
    }

    public void stopRecord() {
        JSONObject message = new JSONObject();
        message.put("token", param);
        message.put("action", "stop");
        sendData(createCommand("RecordChat", message.toJSONString()).toJSONString());
    }

    @Override
    public void onOpen() {
        // Same fields as ChatProtoConnect's UserInfo, but sent under the command name Login.
        JSONObject message = new JSONObject();
        message.put("param", param);
        message.put("name", name);
        message.put("dev", dev);
        sendData(createCommand("Login", message.toJSONString()).toJSONString());
    }

    @Override
    public void message(String msg) {
        try {
            JSONObject command = JSONObject.parseObject(msg);
            String cmd = command.getString("command");
            JSONObject message = command.getJSONObject("message");
            // An unknown command gives null from the map. That exception is caught and printed
            // along with any parse or handler failure.
            commandMap.get(cmd).execute(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (onRecordChatListener != null) {
            onRecordChatListener.onClose();
        }
    }

    @Override
    public void onError(Exception e) {
        if (onRecordChatListener != null) {
            onRecordChatListener.onError("exception", e.getMessage());
        }
    }

    @Override
    public void onHeart() {
        sendData(createCommand("HB", null).toJSONString());
    }

    private class LoginRsCommand implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                String code = message.getString("code");
                String desc = message.getString("desc");
                // Only the string "200" counts as success, and no userid is read.
                if ("200".equals(code)) {
                    onRecordChatListener.onSuccess();
                } else {
                    onRecordChatListener.onError(code, desc);
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    private class RecordChatRsCommand implements Command {

        @Override
        public void execute(JSONObject message) throws Exception {
            try {
                // Reads the text under the key "message" inside the nested message object. A
                // missing code unboxes null and throws, so the listener is not called.
                String msg = message.getString("message");
                int code = message.getInteger("code");
                onRecordChatListener.onRecordChatRs(code, msg);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }
}
