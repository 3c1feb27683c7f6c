/*
 * Keeps users in an insertion-ordered map keyed by id and redraws every row from that map after
 * each change; addUser, delUser and cleanUser all end in resumeData. Each row shows the nick, a
 * chat toggle whose selected state mirrors UserData.enableChat, and a kick button, and both
 * buttons report the user's id to the listener. The chat toggle flips the UserData in place before
 * telling the listener, so the row and the map agree without a redraw. initView binds the
 * container and counter views that setUserNum and resumeData rely on.
 */
package com.tortavo.qxcclasslivepluginsdk.view.userlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The teacher's list of the users online in a big class: each row can ban or allow the user's
 * chat and kick the user out. A tap beside the panel closes it.
 */
public class BigUserListView extends BaseRelativeLayout {
    /**
     * Keyed by user id. A LinkedHashMap keeps rows in first-insertion order, and putting an
     * existing id again keeps its old place. It is protected so the small-class subclass can look
     * up and change entries.
     */
    protected final Map<String, UserData> users = new LinkedHashMap<>();
    private LinearLayout userContainer;
    private TextView userNumTv;
    private OnBigUserListViewListener onBigUserListViewListener;

    public BigUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_userlist;
    }

    @Override
    protected void initView() {
        userContainer = bindViewId(R.id.user_container);
        userNumTv = bindViewId(R.id.usernum_tv);
        // A click that reaches this layout itself, rather than a row button, hides the whole list.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void initData() {
    }

    public void setOnBigUserListViewListener(OnBigUserListViewListener onBigUserListViewListener) {
        this.onBigUserListViewListener = onBigUserListViewListener;
    }

    /**
     * A user already listed under the same id is replaced.
     */
    public void addUser(UserData userData) {
        users.put(userData.getId(), userData);
        resumeData();
    }

    public void delUser(String uid) {
        // Removing an unknown uid leaves the map unchanged but still redraws.
        users.remove(uid);
        resumeData();
    }

    public void cleanUser() {
        users.clear();
        resumeData();
    }

    /**
     * The count is set apart from the map, so it can differ from the number of rows shown.
     */
    public void setUserNum(int num) {
        userNumTv.setText(getContext().getString(R.string.online_usernum, num));
    }

    /**
     * Rebuilds the rows from the users held.
     */
    public void resumeData() {
        // All rows are removed and inflated again on every change, so the cost grows with the user
        // count. An empty map leaves the container empty.
        userContainer.removeAllViews();
        for (UserData userData : users.values()) {
            // Inflating with attachToRoot false gives the row the container's layout params, and
            // the row is then added explicitly below.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_userlist, userContainer, false);
            bindRow(row, userData);
            userContainer.addView(row);
        }
    }

    /**
     * Called once per row from resumeData; subclasses extend it to bind further controls on the
     * same row.
     */
    protected void bindRow(View row, final UserData userData) {
        ((TextView) row.findViewById(R.id.name_tv)).setText(userData.getNick());
        final View chatBtn = row.findViewById(R.id.chat_btn);
        chatBtn.setSelected(userData.isEnableChat());
        chatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag on the shared UserData flips first, so later redraws keep the new
                // state. For example, a user who may chat flips to false, the button is
                // deselected, and the listener gets (id, false).
                userData.setEnableChat(!userData.isEnableChat());
                chatBtn.setSelected(userData.isEnableChat());
                if (onBigUserListViewListener != null) {
                    onBigUserListViewListener.onChatClick(userData.getId(), userData.isEnableChat());
                }
            }
        });
        row.findViewById(R.id.kick_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBigUserListViewListener != null) {
                    onBigUserListViewListener.onKickOutClick(userData.getId());
                }
            }
        });
    }

    public interface OnBigUserListViewListener {
        void onKickOutClick(String uid);

        void onChatClick(String uid, boolean enable);
    }
}
