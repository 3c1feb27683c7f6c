/*
 * Extends the big-class list with a hand-up mark and stage, whiteboard pen and click switches in
 * each row, all drawn from the same UserData map. The switch buttons never change state
 * themselves. A click asks the listener with the inverse of the current flag, and only a later
 * update call from the host changes UserData and redraws. Each update method looks the user up by
 * id, ignores unknown ids, and otherwise rebuilds every row through resumeData.
 */
package com.tortavo.qxcclasslivepluginsdk.view.userlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The small-class user list: the big-class rows plus a hand-up mark and the stage, whiteboard pen
 * and click switches. Those three ask the host, which sets the new state through the update calls.
 */
public class MiniUserListView extends BigUserListView {
    /**
     * Holds the same object as the parent's listener, typed as the extended interface so the
     * switch callbacks can be called without a cast.
     */
    private OnBigUserListViewListener onMiniUserListViewListener;

    public MiniUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this overload fills the field the switch buttons use. A listener registered through the
     * parent's setter gets chat and kick events only.
     */
    public void setOnBigUserListViewListener(OnBigUserListViewListener onBigUserListViewListener) {
        super.setOnBigUserListViewListener(onBigUserListViewListener);
        this.onMiniUserListViewListener = onBigUserListViewListener;
    }

    /**
     * Returns the live UserData from the map, or null for an unknown id; a change made through it
     * shows only after the next redraw.
     */
    public UserData getUser(String uid) {
        return users.get(uid);
    }

    /**
     * An unknown uid is ignored, with no redraw.
     */
    public void updateUserHandUp(String uid, boolean handUp) {
        UserData userData = users.get(uid);
        if (userData != null) {
            userData.setHandUp(handUp);
            resumeData();
        }
    }

    public void updateUserOnStage(String uid, boolean onStage) {
        UserData userData = users.get(uid);
        if (userData != null) {
            userData.setOnStage(onStage);
            resumeData();
        }
    }

    public void updateUserWbClickView(String uid, boolean open) {
        UserData userData = users.get(uid);
        if (userData != null) {
            userData.setOpenUserClick(open);
            resumeData();
        }
    }

    public void updateUserWbInteractiveView(String uid, boolean open) {
        UserData userData = users.get(uid);
        if (userData != null) {
            userData.setOpenInteractive(open);
            resumeData();
        }
    }

    /**
     * Sets both whiteboard flags with a single redraw.
     */
    public void updateUserWbAllView(String uid, boolean interactive, boolean click) {
        UserData userData = users.get(uid);
        if (userData != null) {
            userData.setOpenInteractive(interactive);
            userData.setOpenUserClick(click);
            resumeData();
        }
    }

    @Override
    protected void bindRow(View row, final UserData userData) {
        super.bindRow(row, userData);
        // The hand-up mark is shown or hidden again on every rebuild from the flag.
        row.findViewById(R.id.handup_tv).setVisibility(userData.isHandUp() ? VISIBLE : GONE);
        OnClickListener onSwitchClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMiniUserListViewListener == null) {
                    return;
                }
                // The view id chooses the callback, and any button other than stage and pen is
                // treated as the click switch.
                if (v.getId() == R.id.stage_btn) {
                    onMiniUserListViewListener.onUserStageClick(userData.getId(), !userData.isOnStage());
                } else if (v.getId() == R.id.pen_btn) {
                    // The pen and click callbacks get the whole UserData and the stage callback
                    // only the id. Each sends the requested state, so a user already on stage
                    // yields onUserStageClick(id, false).
                    onMiniUserListViewListener.onUserInteractiveRqClick(userData, !userData.isOpenInteractive());
                } else {
                    onMiniUserListViewListener.onUserClickRqClick(userData, !userData.isOpenUserClick());
                }
            }
        };
        // states and ids pair by index: stage, pen, then click.
        boolean[] states = {userData.isOnStage(), userData.isOpenInteractive(), userData.isOpenUserClick()};
        int[] ids = {R.id.stage_btn, R.id.pen_btn, R.id.click_btn};
        for (int i = 0; i < ids.length; i++) {
            View button = row.findViewById(ids[i]);
            // The three switches are shown in every small-class row, whatever the row layout's
            // default is.
            button.setVisibility(VISIBLE);
            button.setSelected(states[i]);
            button.setOnClickListener(onSwitchClick);
        }
    }

    /**
     * Shares its simple name with the parent's interface, which it extends, so inside this class
     * the name means this interface.
     */
    public interface OnBigUserListViewListener extends BigUserListView.OnBigUserListViewListener {
        void onUserStageClick(String uid, boolean open);

        void onUserInteractiveRqClick(UserData userData, boolean open);

        void onUserClickRqClick(UserData userData, boolean open);
    }
}
