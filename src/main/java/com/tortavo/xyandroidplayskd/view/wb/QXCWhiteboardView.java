/*
 * Replays recorded whiteboard activity onto an embedded CommonClassBoardSDKView and hosts a
 * collapsible, draggable pen tool box. Board ops, page switches and shapes arrive through
 * runWbData and renderShapeList and are dispatched by kind and message type. Shapes that carry a
 * delay timestamp are parked in a DelayListManager, which hands batches back through its listener;
 * those batches are posted on a handler with a shared token so cleanAllShape can cancel them. The
 * handler and manager are created in initData, and params is only created in setParams, so
 * setSupportCloudNote needs setParams first. The pen box shows only while both the enable flag and
 * the not-mini-window flag are true.
 */
package com.tortavo.xyandroidplayskd.view.wb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.CommonClassBoardSDKView;
import com.tortavo.classboardsdk.QXCClassBoardParams;
import com.tortavo.classboardsdk.cloudnote.CloudNote;
import com.tortavo.classboardsdk.utils.Utils;
import com.tortavo.classboardsdk.view.ScrollToolsView;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.drag.DragRelativeLayout2;
import com.tortavo.classcommonlib.utils.AnimatorUtils;
import com.tortavo.classcommonlib.utils.ClickUtils;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.data.bean.PageBean;
import com.tortavo.xyandroidplayskd.data.bean.ShapeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbInvokeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbOpBean;
import com.tortavo.xyandroidplayskd.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QXCWhiteboardView extends BaseRelativeLayout {
    private static final String TAG = "QXCWhiteboardViewTag";

    private CommonClassBoardSDKView boardSDKView;
    /**
     * Holds shapes whose delayTs is above zero; batches it releases come back through the onInvoke
     * callback registered in initData.
     */
    private DelayListManager delayListManager;
    private OnQXCWhiteboardViewListener onQXCWhiteboardViewListener;
    private Handler handler;
    /**
     * Passed as the token of every posted shape batch, so
     * removeCallbacksAndMessages(delayShapeToken) drops pending batches without touching the
     * tool-scroll runnables posted with no token.
     */
    private final Object delayShapeToken = new Object();
    private QXCClassBoardParams params;
    /**
     * When null, doc and image URLs are used as given; once set it ends with a separator so file
     * names can be appended directly.
     */
    private String filePath = null;
    /**
     * In dp: the tools view height animated on expand and collapse, and the distance the box may
     * be dragged above the top while collapsed.
     */
    private int penHeight = 200;
    /**
     * In dp, used only to centre the pen box vertically in reSetBoxView.
     */
    private int penBoxHeight = 187;
    private DragRelativeLayout2 penBox;
    /**
     * True while the tools are expanded; flipped only when the height animation ends.
     */
    private boolean isPenShow = true;
    private boolean isNeedShowTool = false;
    private boolean isEnable;

    /**
     * Keys are the ts values of 1008 messages already applied; entries are only added, so each ts
     * adds a page at most once for the life of the view.
     */
    private Map<String, String> addWBPageMap = new HashMap<>();
    /**
     * Makes the tools scroll hint in setScrollBottomTop run at most once.
     */
    private boolean isScrollBottomTop = false;

    private ScrollToolsView wbToolsView;
    private AppCompatImageView penShowIv;

    public QXCWhiteboardView(Context context) {
        super(context);
    }

    public QXCWhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QXCWhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stored with a trailing separator so getDocUrl and getShowImageUrl can concatenate names onto
     * it.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.filePath = UrlUtils.addLastSeparator(this.filePath);
    }

    public void setOnQXCWhiteboardViewListener(OnQXCWhiteboardViewListener onQXCWhiteboardViewListener) {
        this.onQXCWhiteboardViewListener = onQXCWhiteboardViewListener;
    }

    @Override
    protected void initView() {
        boardSDKView = (CommonClassBoardSDKView) bindViewId(R.id.commonclassboard_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playback_qxcwhiteboard;
    }

    @Override
    protected void initData() {
        delayListManager = new DelayListManager();
        // Bound to the looper of the thread running initData, so delayed shape batches are drawn
        // on that thread.
        handler = new Handler(Looper.myLooper());

        boardSDKView.setOnPlayDataCommonClassBoardSDKView(new CommonClassBoardSDKView.OnPlayDataCommonClassBoardSDKView() {
            @Override
            public void requestShape(String docId, String pId) {
                if (onQXCWhiteboardViewListener != null)
                    onQXCWhiteboardViewListener.requestShape(docId, pId);
            }
        });
        // Configures the board for playback: no page sync to the server, no draw delay, no page
        // controls and no click or interaction notifications.
        boardSDKView.setWbVod(true);
        boardSDKView.setCanPageToServer(false);
        boardSDKView.setDelayTime(0);
        boardSDKView.setShowPageControl(false);
        boardSDKView.setCanPageToServer(false);
        boardSDKView.WbNotifyUserClickRq(false);
        boardSDKView.WbNotifyUserInteractiveRq(false);
        boardSDKView.setShowPageControl(false);
        boardSDKView.setCanPageToServer(false);
        // An empty click listener is installed here and in the disabled branch of updateWbEnable;
        // the enabled branch sets it to null.
        boardSDKView.setOnClassBoradClickListener(new CommonClassBoardSDKView.onClassBoradClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        delayListManager.setOnDelayListListener(new DelayListManager.OnDelayListListener() {
            @Override
            public void onInvoke(List<WbInvokeBean> wbInvokeBeans) {
                // Posting at the current uptime runs the batch as soon as the handler is free,
                // while tagging it with delayShapeToken so cleanAllShape can still cancel it.
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        for (WbInvokeBean wbInvokeBean : wbInvokeBeans) {
                            invokeShape(wbInvokeBean.getShapeBean());
                        }
                    }
                }, delayShapeToken, SystemClock.uptimeMillis());
            }

            @Override
            public int getTime() {
                // No null check: the view listener must be set before the manager asks for the
                // playback time.
                return onQXCWhiteboardViewListener.getTime();
            }
        });

        boardSDKView.setOnGetLocalPathListener(new CommonClassBoardSDKView.OnGetLocalPathListener() {
            @Override
            public String getPathByDocId(String path) {
                // Document paths the board requests are mapped to local files through the same
                // rule as images.
                return getShowImageUrl(path);
            }
        });
        wbToolsView = (ScrollToolsView) bindViewId(R.id.scrollToolsView);
        penShowIv = (AppCompatImageView) bindViewId(R.id.pen_show_iv);
        penBox = (DragRelativeLayout2) bindViewId(R.id.pen_box);
        // The floating icon and the tools' own pen button both toggle the same height animation.
        new ClickUtils(penShowIv).setOnClickListener(new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                showAndHidenPen();
            }
        });

        wbToolsView.setOnPenShowViewClick(new ScrollToolsView.OnPenShowViewClick() {
            @Override
            public void click() {
                showAndHidenPen();
            }
        });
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
            public void onDragBtnCilck(boolean b) {
                boardSDKView.onDragBtnCilck(b);
            }

            @Override
            public void onColorBtnClick(boolean b) {
                boardSDKView.onColorBtnClick(b);
            }

            @Override
            public void onTextColorBtnClick(boolean b) {
                boardSDKView.onTextColorBtnClick(b);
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
                if (boardSDKView != null) {
                    boardSDKView.onTextSize(textSize);
                }
            }
        });

        boardSDKView.setOnKooClassBoardSDKListener(new CommonClassBoardSDKView.OnKooClassBoardSDKListener() {
            @Override
            public void onClick() {
                if (onQXCWhiteboardViewListener != null)
                    onQXCWhiteboardViewListener.onClick();
            }

            @Override
            public void onEnterKooClassSuccess() {

            }

            @Override
            public void onEnterKooClassError(String errorCode, String errorMessage) {
            }
        });
        // On each size change the drag bounds follow the new size and the pen box is moved back to
        // the left edge, vertically centred.
        ViewSizeChangeObserver.getInstance().listener(this, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int width, int height) {
                penBox.updateCanDranPos(width, height);
                reSetBoxView(width, height);
            }
        });
    }

    // wb op

    public void setWbEnable(boolean wbEnable) {
        // Stores the flag and re-evaluates whether the pen box may show.
        this.isEnable = wbEnable;
        updateWbEnable();
    }

    public void setParams(String liveRoomParams, String userName) {
        params = new QXCClassBoardParams();
        params.params = liveRoomParams;
        params.name = userName;
        // The cache id is the live id parsed from the room token.
        String roomId = TokenParse.getLiveId(liveRoomParams);
        boardSDKView.setCacheId(roomId);
        boardSDKView.WbNotifyUserClickRq(false);
        boardSDKView.WbNotifyUserInteractiveRq(false);
        boardSDKView.setShowPageControl(false);
        boardSDKView.setCanPageToServer(false);

        wbToolsView.showStuModel();
        wbToolsView.showTextBtn(true);
        // Hidden here; only updateWbEnable makes it visible again.
        penBox.setVisibility(View.GONE);
        initWBTools();
    }

    private void initWBTools() {
        // Keeps the default paint colour index at 3 or above: one retry, then a clamp, so two
        // draws below 3 still yield 3.
        int color1 = Utils.getRandom(3, 8);
        if (color1 < 3) {
            color1 = Utils.getRandom(3, 8);
        }
        if (color1 < 3) {
            color1 = 3;
        }

        wbToolsView.setPaintDefaultColor(color1);
    }

    /**
     * Each bean is handled by the first kind it reports; beans of no known kind are skipped.
     * Shapes here are drawn at once, never queued.
     */
    public void runWbData(List<WbInvokeBean> wbInvokeBeans) {
        if (wbInvokeBeans == null)
            return;

        for (int i = 0; i < wbInvokeBeans.size(); i++) {
            WbInvokeBean wbInvokeBean = wbInvokeBeans.get(i);
            if (wbInvokeBean.isWbOpBean()) {
                invokeWbOp(wbInvokeBean.getWbOpBean());
            } else if (wbInvokeBean.isPageBean()) {
                invokeWbPage(wbInvokeBean.getPageBean());
            } else if (wbInvokeBean.isShapeBean()) {
                invokeWbShape(wbInvokeBean.getShapeBean());
            }
        }
    }

    /**
     * Dispatches on message type; unknown types are ignored, and 1002 and 1014 both show a board
     * page.
     */
    private void invokeWbOp(WbOpBean wbOpBean) {
        if (wbOpBean.getMsgType() == 1001) {
            boardSDKView.onAddBoard(wbOpBean.getDocId(), wbOpBean.getPageCount());
        } else if (wbOpBean.getMsgType() == 1002) {
            boardSDKView.onShowBoardPage(wbOpBean.getDocId(), wbOpBean.getPageId());
        } else if (wbOpBean.getMsgType() == 1008) {
            // Two 1008 messages with ts 5000 add one page: the first stores "5000", the second
            // returns here.
            if (addWBPageMap.containsKey(wbOpBean.getTs() + "")) {
                return;
            }
            addWBPageMap.put(wbOpBean.getTs() + "", wbOpBean.getTs() + "");
            boardSDKView.onAddWBPageBC(wbOpBean.getDocId());
        } else if (wbOpBean.getMsgType() == 1011) {
            boardSDKView.onPageClearBC(wbOpBean.getDocId(), wbOpBean.getPageId());
        } else if (wbOpBean.getMsgType() == 1014) {
            boardSDKView.onShowBoardPage(wbOpBean.getDocId(), wbOpBean.getPageId());
        } else if (wbOpBean.getMsgType() == 1015) {
            // When filePath is set, the docUrl in the message is replaced by a local file name
            // built from the doc id.
            boardSDKView.addDocument(wbOpBean.getDocId(), wbOpBean.getStringValue("docName"), getDocUrl(wbOpBean.getDocId(), wbOpBean.getStringValue("docUrl")), wbOpBean.getStringValue("pageNum"), null, null);
        } else if (wbOpBean.getMsgType() == 1016) {
            boardSDKView.delDoc(wbOpBean.getDocId());
        } else if (wbOpBean.getMsgType() == 1019) {
            // Forwards the window position index, the x, y, w, h geometry and the hidden flag
            // unchanged.
            boardSDKView.docShowBC(wbOpBean.getDocId(), wbOpBean.getPageId(), wbOpBean.getIntegerValue("pos"), wbOpBean.getDoubleValue("x"), wbOpBean.getDoubleValue("y"), wbOpBean.getDoubleValue("w"), wbOpBean.getDoubleValue("h"), wbOpBean.getIntegerValue("hiden"));
        } else if (wbOpBean.getMsgType() == 1024) {
            boardSDKView.docFullScreenBC(wbOpBean.getDocId(), wbOpBean.getPageId(), wbOpBean.getIntegerValue("pos"), wbOpBean.getDoubleValue("x"), wbOpBean.getDoubleValue("y"), wbOpBean.getDoubleValue("w"), wbOpBean.getDoubleValue("h"), wbOpBean.getIntegerValue("isFull"));
        } else if (wbOpBean.getMsgType() == 1028) {
            boardSDKView.curTabWindowDoc(wbOpBean.getDocId());
        } else if (wbOpBean.getMsgType() == 1025) {
            KLog.d(TAG + " docscroll scrollpage " + wbOpBean.getDoubleValue("pos"));
            boardSDKView.staticDocScrollPage(wbOpBean.getDocId(), wbOpBean.getDoubleValue("pos"));
        }
    }

    private void invokeWbPage(PageBean pageBean) {
        // A non-negative pos only logs; only a negative pos, such as -1, switches the board page.
        if (pageBean.getPos() >= 0)
            KLog.d(TAG + " docscroll invokeWbPage " + pageBean.getPos());
        else
            boardSDKView.onShowBoardPage(pageBean.getDocId(), pageBean.getPageId());
    }

    /**
     * Shape data is either one shape or a wrapper whose "shapes" array is drawn element by element
     * with the same doc, page and type. Parse errors, including null data reaching isShapeArray,
     * are caught and printed, so one bad shape does not stop a runWbData loop.
     */
    private void invokeWbShape(ShapeBean shapeBean) {
        try {
            if (!isShapeArray(shapeBean.getShapeData())) {
                boardSDKView.onDrawShape(shapeBean.getDocId(), shapeBean.getPageId(), shapeBean.getShapeType(), shapeBean.getShapeData());
            } else {
                JSONObject object = JSONObject.parseObject(shapeBean.getShapeData());
                if (object.containsKey("shapes")) {
                    JSONArray jSONArray = object.getJSONArray("shapes");
                    for (int index = 0; index < jSONArray.size(); index++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(index);
                        boardSDKView.onDrawShape(shapeBean.getDocId(), shapeBean.getPageId(), shapeBean.getShapeType(), jSONObject2.toJSONString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the page's shapes: those with delayTs at or below zero are applied now, the rest go
     * to the manager in their original order. The list must be non-null; an empty list still
     * passes an empty batch to addOp.
     */
    public void renderShapeList(String docId, String pId, List<WbInvokeBean> shapeBeans) {
        KLog.d("renderShapeList-test " + docId + " " + pId + " " + shapeBeans.size());
        if (shapeBeans.size() > 0) {
            KLog.d(TAG + " renderShapeList_size " + shapeBeans.size() + " docId = " + docId + " pageId = " + pId);
        }
        List<WbInvokeBean> wbInvokeBeans = new ArrayList<>();
        for (int i = 0; i < shapeBeans.size(); i++) {
            WbInvokeBean wbInvokeBean = shapeBeans.get(i);

            ShapeBean shapeBean = wbInvokeBean.getShapeBean();
            KLog.d(TAG + " shapeBean= " + shapeBean);

            if (wbInvokeBean.getDelayTs() > 0) {
                wbInvokeBeans.add(wbInvokeBean);
            } else {
                invokeShape(shapeBean);
            }
        }
        delayListManager.addOp(wbInvokeBeans);
    }

    /**
     * Message 1011 clears the page, 1100 calls cleanLasePen, and every other type is drawn as a
     * shape.
     */
    private void invokeShape(ShapeBean shapeBean) {
        if (shapeBean.getMsgType() == 1011) {
            boardSDKView.onPageClearBC(shapeBean.getDocId(), shapeBean.getPageId());
        } else if (shapeBean.getMsgType() == 1100) {
            boardSDKView.cleanLasePen(shapeBean.getDocId(), shapeBean.getPageId());
        } else {
            invokeWbShape(shapeBean);
        }
    }

    /**
     * Pure prefix test: leading whitespace or another first key makes wrapped data be drawn as a
     * single shape.
     */
    private boolean isShapeArray(String shapeData) {
        return shapeData.startsWith("{\"shapes\"");
    }

    public void flushShape() {
        delayListManager.flushOp();
    }

    /**
     * The queue is emptied before pending posts are removed and the board is cleared, so no batch
     * already released can draw onto the cleared board.
     */
    public void cleanAllShape() {
        delayListManager.cleanOp();
        handler.removeCallbacksAndMessages(delayShapeToken);
        if (boardSDKView != null)
            boardSDKView.cleanAllShape();
    }

    /**
     * 获取 doc  url
     */
    private String getDocUrl(String docId, String docUrl) {
        // With filePath "/data/wb/" and docId "d1" this yields "/data/wb/d1_xxxx.png"; the given
        // docUrl is ignored.
        if (filePath == null)
            return docUrl;

        return filePath + docId + "_xxxx.png";
    }

    /**
     * 获取 image url
     */
    private String getShowImageUrl(String url) {
        if (filePath == null)
            return url;

        if (url == null)
            return url;

        String[] split = url.split("/");
        int length = split.length;

        if (length > 2) {
            url = filePath + split[length - 2] + "_" + split[length - 1];
        }

        return url;
    }

    // pen detail
    private void showAndHidenPen() {
        // Taps during a running animation are ignored, so the state cannot flip twice.
        if (isAniming) {
            return;
        }
        // Collapsing animates from penHeight in pixels to 0, expanding from 0 to it; at density 2
        // that is 400 px.
        int fromHeight = 0;
        int toHeight = 0;
        if (isPenShow) {
            fromHeight = (DensityUtil.dp2px(getContext(), penHeight));
        } else {
            toHeight = DensityUtil.dp2px(getContext(), penHeight);
        }
        isAniming = true;
        // The icon hides when collapsing starts and reappears only once the tools are fully
        // collapsed.
        if (isPenShow)
            penShowIv.setVisibility(View.GONE);
        AnimatorUtils.startPropertyHeightAnimation(wbToolsView, fromHeight, toHeight, new AnimatorUtils.OnAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                isAniming = false;
                isPenShow = !isPenShow;
                updatePenBtn();
                updatePenPos();
                if (isPenShow) {
                    penShowIv.setVisibility(View.GONE);
                } else {
                    penShowIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });
    }

    /**
     * Set before the height animation starts and cleared in its end callback.
     */
    private boolean isAniming = false;

    private void updatePenBtn() {
        penShowIv.setSelected(isPenShow);
        // While collapsed the box may be dragged up to penHeight in pixels above the top;
        // expanded, not at all.
        penBox.setCanMoveOverTopBoundSize(isPenShow ? 0 : DensityUtil.dp2px(getContext(), penHeight));
    }

    private int getPenTopMargin() {
        return ((RelativeLayout.LayoutParams) penBox.getLayoutParams()).topMargin;
    }

    private void setPenTopMargin(int topMargin) {
        // The argument is in dp and converted here; the only caller passes 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) penBox.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(getContext(), topMargin);
        penBox.setLayoutParams(layoutParams);
    }

    /**
     * A box dragged above the top while collapsed has a negative margin; after expanding it is
     * pulled back to 0.
     */
    private void updatePenPos() {
        if (isPenShow) {
            int penTopMargin = getPenTopMargin();
            if (penTopMargin < 0) {
                setPenTopMargin(0);
            }
        }
    }

    /**
     * Returns the tools to colour mode with every other tool deselected and the board thickness
     * set to 0.
     */
    private void reSetView() {
        wbToolsView.setPPTSelectedBtn(false);
        wbToolsView.setSelectDragBtn(false);
        wbToolsView.setSelectedTextBtn(false);
        wbToolsView.setSelectBrushBtn(false);
        wbToolsView.setSelectColorBtn(true);
        boardSDKView.onThickness(0);
    }

    private void updateWbEnable() {
        // Both flags are required. Tool state is reset only when the box goes from hidden to
        // shown, so a box already showing keeps the user's selection.
        if (isEnable && isNeedShowTool) {
            if(penBox.getVisibility() == View.GONE){
                reSetView();
            }
            boardSDKView.setShapeCacheType(4);
            penBox.setVisibility(View.VISIBLE);
            boardSDKView.WbNotifyUserInteractiveRq(true);
            // While tools show, the board has no click listener and sends interaction
            // notifications.
            boardSDKView.setOnClassBoradClickListener(null);
        } else {
            penBox.setVisibility(View.GONE);
            boardSDKView.WbNotifyUserInteractiveRq(false);
            boardSDKView.setOnClassBoradClickListener(new CommonClassBoardSDKView.onClassBoradClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void showCloudNote(boolean show) {
        if (boardSDKView != null)
            boardSDKView.showCloudNote(show);
    }

    public void release() {
        if (boardSDKView != null) {
            boardSDKView.destory();
        }
    }

    public CloudNote getCloudNote() {
        if (boardSDKView != null) {
            return boardSDKView.getCloudNote();
        }
        return null;
    }

    /**
     * Depends on params from setParams; calling this first fails on the null params.
     */
    public void setSupportCloudNote(boolean isSupportCloudNote) {
        params.isUploadCloudNote = isSupportCloudNote;
        boardSDKView.initParams(params);
        boardSDKView.canLoadLocalCloudNote(isSupportCloudNote);
        boardSDKView.initCloudNote(isSupportCloudNote);
    }


    public void isMiniWindow(boolean isMini) {
        // A mini window hides the tools whatever the enable flag says.
        this.isNeedShowTool = !isMini;
        updateWbEnable();
    }

    /**
     * Example: parent height 1000 px at density 2, box 187 dp = 374 px, so topMargin = (1000 -
     * 374) / 2 = 313 and leftMargin = 20 px.
     */
    private void reSetBoxView(int parentWidth, int parentHeight) {
        if (penBox == null)
            return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) penBox.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 10);
        layoutParams.topMargin = (parentHeight - DensityUtil.dp2px(getContext(), penBoxHeight)) / 2;
        penBox.setLayoutParams(layoutParams);
    }

    private void setPenBoxHeight(int penHeight) {
        ViewGroup.LayoutParams layoutParams = penBox.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(getContext(), penHeight);
        penBox.setLayoutParams(layoutParams);
    }

    public void setTextBtnVisable(boolean visable) {
        if (wbToolsView != null)
            wbToolsView.showTextBtn(visable);

        // Making the text button visible also triggers the one-time scroll hint.
        if (visable)
            setScrollBottomTop();
    }

    /**
     * One second after the first call the tools scroll to the bottom, and after another second
     * back up. The flag is set before posting, so later calls do nothing, and cleanAllShape does
     * not cancel these posts.
     */
    public void setScrollBottomTop() {
        if (isScrollBottomTop) {
            return;
        }
        isScrollBottomTop = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wbToolsView.scrollToBottom();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wbToolsView.scrollToUp();
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * getTime is called by the delay manager with no null check, and requestShape forwards the
     * board's shape requests for a doc and page.
     */
    public interface OnQXCWhiteboardViewListener {
        void onClick();

        int getTime();

        void requestShape(String did, String pId);
    }
}
