/*
 * A mutable per-user record shared by both list views. Row buttons and update calls change its
 * flags in place, and the next redraw reads them. Only id, nick and the chat flag come from the
 * constructor; hand-up, stage, pen and click start false.
 */
package com.tortavo.qxcclasslivepluginsdk.view.userlist;

/**
 * One row of the teacher's user lists: who the user is, whether they may chat, and (small class)
 * hand-up, stage, whiteboard pen and click state.
 */
public class UserData {
    private String id;
    private String nick;
    private boolean enableChat;
    private boolean handUp;
    private boolean onStage;
    private boolean openInteractive;
    private boolean openUserClick;

    /**
     * The id is the map key in the list views, so two records with the same id replace each other
     * there.
     */
    public UserData(String id, String nick, boolean isSelf, boolean enableChat, int userType) {
        this.id = id;
        this.nick = nick;
        this.enableChat = enableChat;
    }

    public UserData(String id, String nick, boolean isSelf, int userType) {
        // Chat starts allowed.
        this(id, nick, isSelf, true, userType);
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public boolean isEnableChat() {
        return enableChat;
    }

    public void setEnableChat(boolean enableChat) {
        this.enableChat = enableChat;
    }

    public boolean isHandUp() {
        return handUp;
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }

    public boolean isOnStage() {
        return onStage;
    }

    public void setOnStage(boolean onStage) {
        this.onStage = onStage;
    }

    public boolean isOpenInteractive() {
        return openInteractive;
    }

    public void setOpenInteractive(boolean openInteractive) {
        this.openInteractive = openInteractive;
    }

    public boolean isOpenUserClick() {
        return openUserClick;
    }

    public void setOpenUserClick(boolean openUserClick) {
        this.openUserClick = openUserClick;
    }
}
