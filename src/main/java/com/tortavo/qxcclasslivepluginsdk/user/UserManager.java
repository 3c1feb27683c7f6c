package com.tortavo.qxcclasslivepluginsdk.user;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The room's users by uid, shared by the room connection's thread and the UI thread. Each change
 * of a user is told to the listener.
 */
public class UserManager {
    private final ConcurrentMap<String, UserBean> users = new ConcurrentHashMap<>();
    private OnUserManagerListener onUserManagerListener;

    public void setOnUserManagerListener(OnUserManagerListener onUserManagerListener) {
        this.onUserManagerListener = onUserManagerListener;
    }

    public UserBean getUserBean(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /**
     * Adds the user, or renames a known one; its media and permission state stay.
     */
    public void addUser(String uid, int userType, String name, String dev) {
        known(new UserBean(uid, userType, name, dev)).username = name;
        updated(uid);
    }

    /**
     * Adds a user known only from the media list (no name yet), with its camera and mic state.
     */
    public void addUser(String uid, int video, int audio) {
        known(new UserBean(uid, 0, "", ""));
        updateMediaStatus(uid, video, audio);
    }

    /**
     * The user of that uid: the one known, else the one given, now added.
     */
    private UserBean known(UserBean added) {
        UserBean userBean = users.putIfAbsent(added.getUserid(), added);
        return userBean == null ? added : userBean;
    }

    public void delUser(String uid) {
        if (users.remove(uid) != null) {
            updated(uid);
        }
    }

    public void clean() {
        users.clear();
    }

    /**
     * @return the user, or null when it is not known (nothing is added)
     */
    public UserBean updateMediaStatus(String uid, int video, int audio) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.setVideo(video);
            userBean.setAudio(audio);
            updated(uid);
        }
        return userBean;
    }

    public void updateChatStatus(String uid, boolean open) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.openChat = open;
            updated(uid);
        }
    }

    public void updateUserClickStatus(String uid, boolean open) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.openUserClick = open;
            updated(uid);
        }
    }

    public void updateInteractiveStatus(String uid, boolean open) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.openInteractive = open;
            updated(uid);
        }
    }

    /**
     * The room's status list: camera, mic, chat, whiteboard click and pen, each 1 for on.
     */
    public void updateAllStatus(String uid, int video, int audio, int chat, int wbClick, int wbInteractive) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.setVideo(video);
            userBean.setAudio(audio);
            userBean.openChat = chat == 1;
            userBean.openUserClick = wbClick == 1;
            userBean.openInteractive = wbInteractive == 1;
            updated(uid);
        }
    }

    /**
     * @return the user's likes after this one (0 when the user is not known)
     */
    public int addUserLikeNum(String uid) {
        UserBean userBean = getUserBean(uid);
        if (userBean == null) {
            return 0;
        }
        int likes;
        synchronized (userBean) {
            likes = ++userBean.likeNum;
        }
        updated(uid);
        return likes;
    }

    public void updateUserLikeNum(String uid, long likes) {
        UserBean userBean = getUserBean(uid);
        if (userBean != null) {
            userBean.likeNum = (int) likes;
            updated(uid);
        }
    }

    private void updated(String uid) {
        if (onUserManagerListener != null) {
            onUserManagerListener.onUserUpdate(uid);
        }
    }

    public interface OnUserManagerListener {
        void onUserUpdate(String uid);
    }
}
