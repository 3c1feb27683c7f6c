/*
 * Holds one room user's state. The id is fixed, while the name, chat, whiteboard and like fields
 * are package-private, so only code in this package writes them. Volatile fields make a write from
 * one thread visible to readers on others. userType and dev are accepted but not stored.
 */
package com.tortavo.qxcclasslivepluginsdk.user;

/**
 * One user of the room: camera and mic (1 on), chat and whiteboard permissions, likes.
 */
public class UserBean {
    private final String userid;
    String username;
    private volatile int video;
    private volatile int audio;
    /**
     * Chat starts open; the other flags start off, and camera, mic and likes start at 0.
     */
    volatile boolean openChat = true;
    volatile boolean openInteractive;
    volatile boolean openUserClick;
    private String headImg = "";
    volatile int likeNum;

    public UserBean(String userId, int userType, String username, String dev) {
        this.userid = userId;
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public boolean isOpenChat() {
        return openChat;
    }

    public boolean isOpenInteractive() {
        return openInteractive;
    }

    public boolean isOpenUserClick() {
        return openUserClick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
