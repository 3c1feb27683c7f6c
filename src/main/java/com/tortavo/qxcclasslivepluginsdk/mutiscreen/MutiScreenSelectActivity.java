/*
 * Lets the user pick how to join the class (camera, whiteboard or chat), then starts it through
 * QXCClassEntryHelper with a QXCClassParams built from token and name. The choice lives in the
 * selected flags of the three rows. The enter button's own selected flag blocks entry until some
 * row is picked. The camera row is hidden for live types 1 and 5 read by TokenParse. RoomInfoEvent
 * refreshes the title, while the close icon and StopAuthorizeEvent release the connection held by
 * MutiRoomServer and finish.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.base.activity.BaseActivity;
import com.tortavo.classcommonlib.ui.BottomPopSelectHandler;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.qxcclasslivepluginsdk.QXCClassEntryHelper;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.RoomInfoEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能说明：选择教室模式，是否需要前置摄像头
 */

public class MutiScreenSelectActivity extends BaseActivity {

    private String name;
    private String token;
    /**
     * Starts null so initView takes the title passed by show; a later RoomInfoEvent overwrites it.
     */
    private String title = null;
    private int classType = 1;
    /**
     * Set only by the camera picker; it stays false for whiteboard and chat, where startMutiLive
     * does not use it.
     */
    private boolean isFrontCamera;

    private AppCompatImageView closeIcon;
    private AppCompatButton enterBtn;
    private RelativeLayout itemLayoutCamera;
    private RelativeLayout itemLayoutWB;
    private RelativeLayout itemLayoutChat;
    private AppCompatTextView liveNameTV;
    private AppCompatTextView cameraItemTV;


    public static void show(Context context, String token, String name, int video, int audio, String title) {
        Intent intent = new Intent(context, MutiScreenSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("video", video);
        bundle.putInt("audio", audio);
        bundle.putString("token", token);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_muti_screen_select;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        token = bundle.getString("token");
        if (title == null) {
            title = bundle.getString("title");
        }
        itemLayoutCamera = findViewById(R.id.item_1);
        itemLayoutWB = findViewById(R.id.item_2);
        itemLayoutChat = findViewById(R.id.item_3);
        enterBtn = findViewById(R.id.enter_btn);
        cameraItemTV = findViewById(R.id.item_1_tv);
        closeIcon = findViewById(R.id.close_arrow);
        // Unselected means no mode has been chosen yet, so the enter click does nothing until a
        // row handler selects it.
        enterBtn.setSelected(false);
        liveNameTV = findViewById(R.id.live_name_tv);
        liveNameTV.setText(title);

        int liveType = TokenParse.getLiveType(token);
        // Live types 1 and 5 hide the camera row, leaving whiteboard and chat as the only choices.
        if (liveType == 1 || liveType == 5) {
            itemLayoutCamera.setVisibility(View.GONE);
        }
        initEvent();
        // Registered after the views are found; the title handler still checks liveNameTV for
        // null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomInfoEvent(RoomInfoEvent event) {
        title = event.getTitle();
        if (liveNameTV != null) {
            liveNameTV.setText(title);
        }
    }

    private void initEvent() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                finish();
            }
        });


        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enterBtn.isSelected()) {
                    return;
                }
                // 1:摄像头 2:白板 3:聊天
                int type = 2;
                // Rows are checked in the order camera, whiteboard, then chat as the fallback, and
                // the same number goes to setRoomType and enterLive. Example: with whiteboard
                // selected, type is 2, setRoomType(2) runs and startWBClass opens.
                if (itemLayoutCamera.isSelected()) {
                    type = 1;
                    MutiRoomServer.getInstance().setRoomType(1);
                } else if (itemLayoutWB.isSelected()) {
                    type = 2;
                    MutiRoomServer.getInstance().setRoomType(2);
                } else {
                    type = 3;
                    MutiRoomServer.getInstance().setRoomType(3);
                }

                enterLive(type);
            }
        });

        itemLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's ids "1" and "2" map to front and rear. Choosing either selects the
                // camera row, clears whiteboard and chat and enables entering. Cancelling selects
                // whiteboard instead.
                BottomPopSelectHandler.create()
                        .addItem("1", "前置摄像头")
                        .addItem("2", "后置摄像头")
                        .setOnBottomPopSelectHandler(new BottomPopSelectHandler.OnBottomPopSelectHandler() {
                            @Override
                            public void itemClick(String resultId) {
                                // Any result id other than "1" counts as the rear camera.
                                if ("1".equals(resultId)) {
                                    cameraItemTV.setText("前置摄像头");
                                    isFrontCamera = true;
                                } else {
                                    cameraItemTV.setText("后置摄像头");
                                    isFrontCamera = false;
                                }
                                itemLayoutCamera.setSelected(true);
                                itemLayoutWB.setSelected(false);
                                itemLayoutChat.setSelected(false);
                                enterBtn.setSelected(true);
                            }

                            @Override
                            public void cancel() {
                                itemLayoutCamera.setSelected(false);
                                itemLayoutChat.setSelected(false);
                                itemLayoutWB.setSelected(true);
                                enterBtn.setSelected(true);
                            }
                        })
                        .show(MutiScreenSelectActivity.this);
            }
        });

        itemLayoutWB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler selects its own row, clears the other two and arms the enter
                // button, so at most one row is selected when enter runs.
                enterBtn.setSelected(true);
                itemLayoutCamera.setSelected(false);
                itemLayoutChat.setSelected(false);
                itemLayoutWB.setSelected(true);
            }
        });

        itemLayoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterBtn.setSelected(true);
                itemLayoutCamera.setSelected(false);
                itemLayoutChat.setSelected(true);
                itemLayoutWB.setSelected(false);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StopAuthorizeEvent(StopAuthorizeEvent event) {
        showToast("终止授权");
        release();
        finish();
    }


    /**
     * The parameter, not the classType field, decides which class starts, and finishing afterwards
     * takes this screen off the back stack.
     */
    public void enterLive(int classType) {
        startMutiLive(MutiScreenSelectActivity.this, token, name, classType, isFrontCamera);
        finish();

    }

    /**
     * Static and uses no activity state. Types 1, 2 and 3 open the camera, whiteboard and chat
     * classes, and any other value starts nothing. isFrontCamera reaches only the camera class.
     */
    public static void startMutiLive(Context mContext, String token, String name, int classType, boolean isFrontCamera) {//进入直播教室
        QXCClassParams classParams = new QXCClassParams(token, name);
        if (classType == 1) {
            QXCClassEntryHelper.startCameraClass(mContext, classParams, isFrontCamera);
        } else if (classType == 2) {
            QXCClassEntryHelper.startWBClass(mContext, classParams);
        } else if (classType == 3) {
            QXCClassEntryHelper.startChatClass(mContext, classParams);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what initView registered.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Releases the shared connection object that MutiRoomServer holds. This runs on close and
     * stop-authorize but not when entering a class, so the connection is kept for the class.
     */
    private void release() {
        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
    }
}
