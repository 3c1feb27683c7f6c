package com.tortavo.classcommonlib.lines;

/**
 * A server line: either a socket server (ip or address, port) or a media line with its push and
 * pull addresses.
 */
public class Line {
    private String ip;
    private int port;
    private String key;
    private String title;
    private String pullUrl;
    private String deskTopPullUrl;
    private String pushUrl;
    private boolean select;

    public Line(int id, String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * select starts as the line's default flag.
     */
    public Line(String key, String title, String pullUrl, String deskTopPullUrl, String pushUrl,
                String deskTopPushUrl, boolean select) {
        this.key = key;
        this.title = title;
        this.pullUrl = pullUrl;
        this.deskTopPullUrl = deskTopPullUrl;
        this.pushUrl = pushUrl;
        this.select = select;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * "ip:port", or the bare address of a line whose address holds it all (port 0).
     */
    public String getAddress() {
        return port == 0 ? ip : ip + ":" + port;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getDeskTopPullUrl() {
        return deskTopPullUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
