package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortavo.classboardsdk.CommonClassBoardSDKView;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.ui.cloudnote.CloutNoteToolsView;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The big class's whiteboard: the class's own (slave) board, and in a dual-teacher class the master
 * room's board, one of them shown. Board messages wait as long as the live video lags (its
 * buffer), so the drawing keeps step with the picture. The user's cloud notes on the board, when
 * the class allows them, have their own tools.
 */
public class QXCWhiteBoardView extends MiniQXCWhiteBoardView {
    private CommonClassBoardSDKView masterBoardView;
    private CloutNoteToolsView cloudNoteToolsView;
    private View clearBtn;
    private boolean openCloudNotes;
    private boolean cachOnlyLocal;
    private boolean supportCloudNote;
    private int delayTime;
    private long bufferTime;

    public QXCWhiteBoardView(Context context) {
        super(context);
    }

    public QXCWhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_qxcwhiteboard;
    }

    @Override
    protected void initView() {
        super.initView();
        masterBoardView = bindViewId(R.id.master_board_view);
        cloudNoteToolsView = bindViewId(R.id.cloudnote_tools);
        clearBtn = bindViewId(R.id.wb_clear_btn);
    }

    @Override
    protected void initData() {
        super.initData();
        listen(masterBoardView);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boardSDKView.onDeleBtnClick();
            }
        });
        // a live class has no page thumbnails (the replay's): no switch for them
        cloudNoteToolsView.setShowThumbNail(false);
        cloudNoteToolsView.setOnCloutNoteToolsListener(new CloutNoteToolsView.OnCloutNoteToolsListener() {
            @Override
            public void openShow(boolean visable) {
                boardSDKView.showCloudNote(visable);
            }

            @Override
            public void openEnable(boolean visable) {
                // drawing notes: the user's pen writes notes (kept for this user) instead of shapes for the room
                boardSDKView.setShapeCacheType(visable ? CommonClassBoardSDKView.SHAPE_CACHE_TYPE_CLOUD : 0);
                boardSDKView.WbNotifyUserInteractiveRq(visable || wbEnable);
            }

            @Override
            public void openThumbNail(boolean open) {
            }
        });
    }

    /** @param openCloudNotes whether the class may have cloud notes at all */
    public void init(String token, String name, boolean isTeacher, boolean openCloudNotes) {
        this.openCloudNotes = openCloudNotes;
        init(token, name, isTeacher);
    }

    /** Joins the master room's board (dual-teacher class), to watch. */
    public void initMaster(String masterToken) {
        QXCClassBoardParams masterParams = new QXCClassBoardParams();
        masterParams.params = masterToken;
        masterParams.name = params.name;
        masterParams.proxy = Api.TEA_WB_SER_LIST_URL;
        masterBoardView.WbNotifyUserClickRq(false);
        masterBoardView.initParams(masterParams);
    }

    public void showMasterView() {
        masterBoardView.setVisibility(VISIBLE);
        boardSDKView.setVisibility(GONE);
    }

    public void showSlaveView() {
        boardSDKView.setVisibility(VISIBLE);
        masterBoardView.setVisibility(GONE);
    }

    public boolean isMasterShow() {
        return masterBoardView.getVisibility() == VISIBLE;
    }

    public void showClearBtn(boolean show) {
        clearBtn.setVisibility(show ? VISIBLE : GONE);
    }

    /** The notes stay on this device (not uploaded). */
    public void setCachOnlyLocal() {
        cachOnlyLocal = true;
        params.isUploadCloudNote = false;
    }

    /** Whether the user's group has cloud notes (the class must allow them too). */
    public void setSupportCloudNote(boolean support) {
        supportCloudNote = support && openCloudNotes;
        params.isUploadCloudNote = supportCloudNote && !cachOnlyLocal;
        boardSDKView.canLoadLocalCloudNote(supportCloudNote);
        boardSDKView.initCloudNote(supportCloudNote);
        if (!supportCloudNote) {
            cloudNoteToolsView.setVisibility(GONE);
        }
    }

    public void setShowCloudNoteTools(boolean show) {
        cloudNoteToolsView.setVisibility(show && supportCloudNote ? VISIBLE : GONE);
    }

    /** The teacher's pen takes the user's drawing on the board. */
    public void openShapeTypeGraffiti() {
        boardSDKView.setShapeCacheType(0);
    }

    public void closeShapeTypeGraffiti() {
        setWbEnable(false);
    }

    /** The teacher left: the laser pointer goes from the page. */
    public void cleanLasePen() {
        boardSDKView.cleanLasePen("", "0001");
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        boardSDKView.setDelayTime(delayTime);
        masterBoardView.setDelayTime(delayTime);
    }

    /** The player's buffered media, ahead of the frame on screen. */
    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    /**
     * Each player tick: the board follows the frame on screen, frameTime (the frame's lag) plus the
     * buffer behind the stream.
     */
    public void setFrameTime(long frameTime) {
        setDelayTime((int) (frameTime + bufferTime));
    }

    @Override
    public void release() {
        super.release();
        masterBoardView.destory();
    }
}
