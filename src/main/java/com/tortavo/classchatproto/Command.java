/*
 * A handler for one server command; execute receives the frame's nested message object.
 */
package com.tortavo.classchatproto;

import com.alibaba.fastjson.JSONObject;

public interface Command {
    void execute(JSONObject message) throws Exception;
}
