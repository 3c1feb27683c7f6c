/*
 * Wraps the board SDK view and its tool column. initView finds both, initData forwards each tool
 * choice straight to the board, and init fills the connection params and the user's rights before
 * initParams starts the board. Whether the tools show depends on two flags, wbEnable and isMini,
 * which updateTools combines after either one changes. Board taps and finger moves while drawing
 * go out through one listener.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tortavo.classboardsdk.CommonClassBoardSDKView;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classboardsdk.view.ScrollToolsView;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The class's whiteboard: the board SDK view on the room's board connection, with the pen tools
 * while the user may draw (the teacher, or a student the teacher lets). A student turns the
 * document only while the teacher allows it.
 */
public class MiniQXCWhiteBoardView extends BaseRelativeLayout {
    /**
     * Protected so that the big-class subclass drives the same board.
     */
    protected CommonClassBoardSDKView boardSDKView;
    private ScrollToolsView wbToolsView;
    /**
     * Null until init runs, so getAddress gives an empty string before then.
     */
    protected QXCClassBoardParams params;
    /**
     * Set only through setWbEnable. Read by updateTools, and by the subclass when cloud-note
     * drawing is switched.
     */
    protected boolean wbEnable;
    private boolean isMini;
    private boolean isSelectDoc;
    private OnQXCWhiteBoardViewListener onQXCWhiteBoardViewListener;

    public MiniQXCWhiteBoardView(Context context) {
        super(context);
    }

    public MiniQXCWhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mini_qxcwhiteboard;
    }

    @Override
    protected void initView() {
        boardSDKView = bindViewId(R.id.commonclassboard_view);
        wbToolsView = bindViewId(R.id.scrollToolsView);
    }

    @Override
    protected void initData() {
        listen(boardSDKView);
        // Each tool event goes to the board method of the same name, with no state kept here.
        wbToolsView.setMenuListener(new ScrollToolsView.MenuListener() {
            @Override
            public void onColorChoose(int color) {
                boardSDKView.onColorChoose(color);
            }

            @Override
            public void onTextColorChoose(int color) {
                boardSDKView.onTextColorChoose(color);
            }

            @Override
            public void onTextBtnClick() {
                boardSDKView.onTextBtnClick();
            }

            @Override
            public void onDeleBtnClick() {
                boardSDKView.onDeleBtnClick();
            }

            @Override
            public void onDragBtnCilck(boolean select) {
                boardSDKView.onDragBtnCilck(select);
            }

            @Override
            public void onColorBtnClick(boolean select) {
                boardSDKView.onColorBtnClick(select);
            }

            @Override
            public void onTextColorBtnClick(boolean select) {
                boardSDKView.onTextColorBtnClick(select);
            }

            @Override
            public void onPPTClick() {
                boardSDKView.onPPTClick();
            }

            @Override
            public void onThickness(int thickness) {
                boardSDKView.onThickness(thickness);
            }

            @Override
            public void onBrushColorChoose(int color) {
                boardSDKView.onBrushColorChoose(color);
            }

            @Override
            public void onBrushBtnClick(boolean isSelect) {
                boardSDKView.onBrushBtnClick(isSelect);
            }

            @Override
            public void onBrushThickness(int thickness) {
                boardSDKView.onBrushThickness(thickness);
            }
        });
        wbToolsView.setOnTextSizeListener(new ScrollToolsView.OnTextSizeListener() {
            @Override
            public void onTextSize(int textSize) {
                boardSDKView.onTextSize(textSize);
            }
        });
    }

    /** The board's taps reach this view's listener. */
    protected void listen(CommonClassBoardSDKView board) {
        board.setOnKooClassBoardSDKListener(new CommonClassBoardSDKView.OnKooClassBoardSDKListener() {
            @Override
            public void onClick() {
                if (onQXCWhiteBoardViewListener != null) {
                    onQXCWhiteBoardViewListener.onClick();
                }
            }

            // Room entry results are dropped here; only taps are passed on.
            @Override
            public void onEnterKooClassSuccess() {
            }

            @Override
            public void onEnterKooClassError(String errorCode, String errorMessage) {
            }
        });
    }

    /** Joins the room's board (its server list from the API); a teacher draws and turns pages for all. */
    public void init(String token, String userName, boolean isTeacher) {
        // A static field of the board library, so the last init sets it for every board in the
        // process.
        PublicData.USER_TYPE = isTeacher ? 1 : 0;
        params = new QXCClassBoardParams();
        params.params = token;
        params.name = userName;
        params.proxy = Api.TEA_WB_SER_LIST_URL;
        boardSDKView.setCacheId(TokenParse.getLiveId(token));
        // Only a teacher pushes page turns to the server and gets page controls. A student also
        // starts unable to click the document until setEnableClick(true).
        boardSDKView.setCanPageToServer(isTeacher);
        boardSDKView.setShowPageControl(isTeacher);
        boardSDKView.WbNotifyUserClickRq(isTeacher);
        if (!isTeacher) {
            wbToolsView.showStuModel();
        }
        // A teacher may draw from the start, while a student waits for setWbEnable(true). This
        // call also runs updateTools, after showStuModel has set the student tools.
        setWbEnable(isTeacher);
        // Comes last, once every option above is set, so the board starts with all of them.
        boardSDKView.initParams(params);
    }

    public void setOnQXCWhiteBoardViewListener(OnQXCWhiteBoardViewListener onQXCWhiteBoardViewListener) {
        this.onQXCWhiteBoardViewListener = onQXCWhiteBoardViewListener;
    }

    /** Whether the user may turn and click the document. */
    public void setEnableClick(boolean enable) {
        boardSDKView.WbNotifyUserClickRq(enable);
    }

    /** Whether the user may draw. */
    public void setWbEnable(boolean enable) {
        wbEnable = enable;
        boardSDKView.WbNotifyUserInteractiveRq(enable);
        updateTools();
    }

    /** A small window shows the board without the tools. */
    public void isMiniWindow(boolean isMini) {
        this.isMini = isMini;
        updateTools();
    }

    protected void updateTools() {
        // The tools show only when both conditions hold. With wbEnable true and isMini true they
        // are GONE; after isMiniWindow(false) they show.
        wbToolsView.setVisibility(wbEnable && !isMini ? VISIBLE : GONE);
    }

    /** The tool column at the left (0) or the right (1). */
    public void setPenboxPos(int pos) {
        // The tool column's layout params must be RelativeLayout params, or the cast fails. Both
        // rules are set each time, one to TRUE and the other cleared with 0, so the column never
        // aligns to both sides. pos 0 aligns it left; any other value aligns it right.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wbToolsView.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, pos == 0 ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, pos == 0 ? 0 : TRUE);
        wbToolsView.setLayoutParams(params);
    }

    /** Back to the whiteboard from a document. */
    public void switchToWB() {
        boardSDKView.curTabWindowDoc("0000");
    }

    /** Whether the chosen document is on the board already. */
    public boolean isHasSelectDoc(String docId) {
        // True only after setIsSelectDoc(true) and once the doc id is in the page map of the
        // board's first child, which must be a WhiteBoardView. With isSelectDoc false the map is
        // not read at all.
        return isSelectDoc && ((WhiteBoardView) boardSDKView.getChildAt(0)).getPptMap().get(docId) != null;
    }

    /** A document was chosen for the room. */
    public void setIsSelectDoc(boolean isSelectDoc) {
        this.isSelectDoc = isSelectDoc;
    }

    public void showDocView(String docId, boolean show) {
        // With show false nothing happens: this opens a document but never closes one.
        if (show) {
            boardSDKView.curTabWindowDoc(docId);
        }
    }

    /** The teacher's picture on the board, for the room too. */
    public void addImageShape(String url, int width, int height) {
        boardSDKView.addImageShape(url, width, height);
    }

    /** The board's server list (the device report's "wbproxy"). */
    public String getAddress() {
        return params == null ? "" : params.proxy;
    }

    public void release() {
        // Ends the board SDK view; the subclass also ends its second board.
        boardSDKView.destory();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are reported, and only while the library's touch-draw flag is on. A
        // single stroke can therefore call onDrawing many times.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && PublicData.isCanTouchDrawView && onQXCWhiteBoardViewListener != null) {
            onQXCWhiteBoardViewListener.onDrawing();
        }
        // The event always goes on to the children, so the report never stops the drawing.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnQXCWhiteBoardViewListener {
        void onClick();

        void onDrawing();
    }
}
