/*
 * Keeps a list of streaming lines, a rotating cursor over it, and a select flag on each Line, and
 * builds RTMP addresses and a JSON summary from them. getSerLine and getNextLine walk the list by
 * index. The stream-URL methods use only the line whose select flag is set, and setSelectedKey or
 * setCacheSelected set that flag by clearing every flag and then setting one. Setting a new list
 * resets the cursor to 0 but keeps whatever flags its Line objects already carry.
 */
package com.tortavo.classcommonlib.lines;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import java.util.Collections;
import java.util.List;

public class LinesManager {

    /**
     * Held by reference, not copied, so setLineList shuffles the caller's own list in place before
     * storing it.
     */
    public List<Line> lineList;
    /**
     * Cursor read by getSerLine; getNextLine keeps it in 0..size-1, and it is reset to 0 whenever
     * a list is set.
     */
    public int index = 0;

    public LinesManager() {
    }

    /**
     * Returns the line at the cursor, or null when no list or an empty one is set.
     */
    public Line getSerLine() {
        if (lineList == null || lineList.size() == 0) {
            return null;
        }
        return lineList.get(index);
    }

    public void setLineList(List<Line> lineList) {
        // A list of zero or one entries is stored unchanged, since shuffling it would do nothing.
        if(lineList!=null && lineList.size() > 1) {
            Collections.shuffle(lineList);
        }
        this.lineList = lineList;
        this.index = 0;
    }

    public void setLineListNoShuffle(List<Line> lineList) {
        this.lineList = lineList;
        this.index = 0;
    }

    public void setCacheSelected() {
        String key = XYPreference.getSelectMediaLine();
        if (key == null) {
            return;
        }
        // An unknown key leaves the current selection as it was, because flags are cleared only
        // after a match.
        Line line = getLineByKey(key);
        if (line != null) {
            reSetData();
            line.setSelect(true);
        }
    }

    /**
     * Clears every select flag so that at most one line is selected once the caller sets the next;
     * lineList must already be set.
     */
    public void reSetData() {
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            line.setSelect(false);
        }
    }

    /**
     * Advances the cursor with wrap-around: with 3 lines and index 2, it becomes 3 and is reset to
     * 0. For an empty list the index also lands on 0, and getSerLine returns null.
     */
    public Line getNextLine() {
        if (lineList == null) {
            return null;
        }
        index++;
        if (index >= lineList.size()) {
            index = 0;
        }
        return getSerLine();
    }

    public Line getLineByKey(String key) {
        if (lineList == null) {
            return null;
        }
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            // Returns the first line with an equal key, so later duplicates are never reached.
            if (line.getKey().equals(key)) {
                return line;
            }
        }
        return null;
    }

    public Line getSelectLine() {
        if (lineList == null) {
            return null;
        }
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            if (line.isSelect()) {
                return line;
            }
        }
        return null;
    }

    public String getPushStream(String streamName) {
        Line line = getSelectLine();
        if (line == null) {
            return null;
        }
        return "rtmp://" + line.getPushUrl() + "/video/" + streamName;
    }

    public String getPullStreamBySreamName(String streamName) {
        if(streamName == null){
            return null;
        }
        // Names containing "liveRecord" go to the desktop pull host of the selected line, and all
        // others go to its ordinary pull host.
        if (streamName.contains("liveRecord")) {
            return getDeskPullStream(streamName);
        } else {
            return getPullStream(streamName);
        }
    }


    /**
     * Unlike the other URL methods, this works on the given line rather than the selected one and
     * returns only a bare host. It returns "" for a null line and the ordinary pull host for a
     * null name.
     */
    public String getPullStreamBySreamUrl(String streamName,Line line) {
        if(line == null){
            return "";
        }
        if(streamName == null){
            return line.getPullUrl();
        }
        if (streamName.contains("liveRecord")) {
            return line.getDeskTopPullUrl();
        } else {
            return line.getPullUrl();
        }
    }

    public String getPullStream(String streamName) {
        Line line = getSelectLine();
        if(line == null){
            return null;
        }
        return "rtmp://" + line.getPullUrl() + "/video/" + streamName;
    }

    public String getDeskPullStream(String streamName) {
        Line line = getSelectLine();
        if(line == null){
            return null;
        }
        return "rtmp://" + line.getDeskTopPullUrl() + "/video/" + streamName;
    }

    public String getLinesJsonStr(boolean push) {
        JSONObject jsonObject = new JSONObject();

        // A null or empty list gives code 404 with an error message and no data field; otherwise
        // it gives code 0, an empty message and one entry per line in list order.
        if (lineList == null || lineList.size() == 0) {
            jsonObject.put("code", 404);
            jsonObject.put("msg", "为获取到线路");
        } else {
            jsonObject.put("code", 0);
            jsonObject.put("msg", "");
            JSONArray jsonArray = new JSONArray();
            JSONObject dataJson;
            for (int i = 0; i < lineList.size(); i++) {
                Line line = lineList.get(i);
                dataJson = new JSONObject();
                dataJson.put("id", line.getKey());
                dataJson.put("lineName", line.getTitle());
                // The push flag picks which host every entry reports as lineAddr.
                dataJson.put("lineAddr", push ? line.getPushUrl() : line.getPullUrl());
                dataJson.put("isSelected", line.isSelect());
                jsonArray.add(dataJson);
            }
            jsonObject.put("data", jsonArray);
        }
        return jsonObject.toJSONString();
    }

    public void setSelectedKey(String key) {
        if (key == null) {
            return;
        }
        Line line = getLineByKey(key);
        if (line != null) {
            reSetData();
            line.setSelect(true);
        }
    }
}
