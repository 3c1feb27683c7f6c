/*
 * Wraps a scroll-mode WhiteBoardView and connects it to the board messages in both directions.
 * Incoming OnBoardProtoMsgListener calls go through ui(), which runs them on the main thread after
 * delayTime, and they change the view's document map, pages and shapes. The user's strokes, images
 * and deletions leave through LocalDrawing and send() as the same shape JSON, and modified()
 * reports them to CloudNote. initParams must come first: it sets the static PublicData user fields
 * and, when live, asks for a server list, connects to its first entry and rotates through the list
 * in onGetNewAddress. The tool, colour and width fields live here, and selectTool pushes them into
 * the view. destory() sets released, drops pending posts and releases the connection, the cloud
 * notes and the view.
 */
package com.tortavo.classboardsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortavo.classboardproto.BoardProtoConnect;
import com.tortavo.classboardproto.BoardProtoConnectBuilder;
import com.tortavo.classboardproto.inter.OnBoardProtoMsgListener;
import com.tortavo.classboardsdk.cloudnote.CloudNote;
import com.tortavo.classboardsdk.cloudnote.NoteBaseManager;
import com.tortavo.classboardsdk.cloudnote.OnRqCloudNoteListener;
import com.tortavo.classboardsdk.format.DataFormToJsonUtils;
import com.tortavo.classboardsdk.format.DataFormatToModeUtils;
import com.tortavo.classboardsdk.format.JsonUtils;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.doodle.utils.DrawItemUtil;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPaintDeleteListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;
import com.tortavo.classwhiteboardview.whiteboard.utils.LoadImageUtils;

import java.util.ArrayList;
import java.util.List;

import usermsg1.Usermsg;

/**
 * 白板SDK视图: a WhiteBoardView showing the class's documents and shapes, fed by the board messages
 * (OnBoardProtoMsgListener's calls, from the board connection in a live class, from the recorded
 * data in a replay with setWbVod(true)), with the pen tools of the toolbar and the user's cloud
 * notes.
 * <p>
 * A board message (onDrawShape) carries one JSON of the format classes, of the kind shapeType
 * names: SHAPE_TYPE_SHAPE a shape whose "event" adds (1), deletes (2) or changes (3) it,
 * SHAPE_TYPE_POINT a point (11) or the end (12) of a shape being drawn, SHAPE_TYPE_MOVE a move
 * (101) or scale (102) of a shape, SHAPE_TYPE_LASER the laser pointer. The user's own drawing goes
 * out in the same form. The whiteboard is the document "0000".
 */
public class CommonClassBoardSDKView extends RelativeLayout implements OnBoardProtoMsgListener {
    /**
     * These values travel as DrawBoardShape's shapeType, read in applyShape and written by send().
     */
    public static final int SHAPE_TYPE_SHAPE = 0, SHAPE_TYPE_POINT = 1, SHAPE_TYPE_MOVE = 2, SHAPE_TYPE_LASER = 3;
    /** setShapeCacheType: what the user draws from then on are cloud notes. */
    public static final int SHAPE_CACHE_TYPE_CLOUD = 4;
    /**
     * Exactly one tool is active at a time; only TOOL_PPT turns scrolling on, and only TOOL_DRAG
     * turns on edit state.
     */
    private static final int TOOL_PEN = 0, TOOL_BRUSH = 1, TOOL_TEXT = 2, TOOL_DRAG = 3, TOOL_PPT = 4;
    /**
     * Width steps chosen by index 0..3 through width(), which clamps any other index.
     */
    private static final int[] PEN_WIDTHS = {2, 4, 6, 10}, BRUSH_WIDTHS = {12, 18, 24, 32};

    private final WhiteBoardView whiteBoardView;
    /**
     * Every board message and connection callback is posted here, so
     * removeCallbacksAndMessages(null) in destory drops all that are still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QXCClassBoardParams params;
    private BoardProtoConnect boardProtoConnect;
    /**
     * Server list from reqRoomServerList; entry 0 is the first connection and onGetNewAddress
     * cycles through the rest.
     */
    private List<Line> lines;
    private int lineIndex;
    private CloudNote cloudNote;
    private boolean isWbVod, canPageToServer, canLoadLocalCloudNote;
    /**
     * Set by destory on the main thread and read in the server-list callback, whose thread is not
     * fixed.
     */
    private volatile boolean released;
    private int delayTime;
    /**
     * curDocId is null until a document is shown; addImageShape then falls back to the whiteboard
     * "0000".
     */
    private String cacheId, curDocId, curPageId = "0001";
    /**
     * The highlighter's default colour has alpha 0x4D out of 0xFF, so it starts translucent.
     */
    private int tool = TOOL_PEN, penColor = Color.RED, textColor = Color.RED, brushColor = 0x4DFFD400;
    private int penWidth = PEN_WIDTHS[0], brushWidth = BRUSH_WIDTHS[0];
    private OnPlayDataCommonClassBoardSDKView onPlayDataCommonClassBoardSDKView;
    private onClassBoradClickListener onClassBoradClickListener;
    private OnGetLocalPathListener onGetLocalPathListener;
    private OnKooClassBoardSDKListener onKooClassBoardSDKListener;

    public CommonClassBoardSDKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll mode lays the document's pages out as one scrolling view.
        whiteBoardView = new WhiteBoardView(context);
        whiteBoardView.setViewType(WhiteBoardView.VIEWTYPE_SCROLLVIEW);
        addView(whiteBoardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        whiteBoardView.setDrawPointListener(new LocalDrawing());
        whiteBoardView.setOnPagerSelectListener(new OnPagerSelectListener() {
            @Override
            public void onPageSelect(String docId, String pageId) {
                pageShown(docId, pageId);
            }

            @Override
            public void onScrollPageSelect(String docId, String pageId) {
                // A scroll changes only the current page; curDocId stays as it was.
                curPageId = pageId;
                if (canPageToServer && boardProtoConnect != null) {
                    boardProtoConnect.showBoardPage(docId, pageId);
                }
            }
        });
        whiteBoardView.setViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                if (onClassBoradClickListener != null) {
                    onClassBoradClickListener.onClick(CommonClassBoardSDKView.this);
                }
                if (onKooClassBoardSDKListener != null) {
                    onKooClassBoardSDKListener.onClick();
                }
            }
        });
        // Pushes the default pen colour, width and draw type into the view; tool already equals
        // TOOL_PEN, so the drag-exit branch is skipped.
        selectTool(TOOL_PEN);
    }

    // ------------------------------------------------------------------ config

    /** Replay: no board connection; the shapes of each page shown are asked through requestShape. */
    public void setWbVod(boolean wbVod) {
        // Must be set before initParams, which skips connecting when isWbVod is true.
        isWbVod = wbVod;
    }

    /** Whether the pages the user scrolls to are sent to the others. */
    public void setCanPageToServer(boolean canPageToServer) {
        this.canPageToServer = canPageToServer;
    }

    /** Board messages are applied delayTime ms after they arrive (to follow a delayed video). */
    public void setDelayTime(int delayTime) {
        // ui() reads this on every message; 0 or less means run at once when already on the main
        // thread.
        this.delayTime = delayTime;
    }

    public void setShowPageControl(boolean show) {
        whiteBoardView.isShowPageUpView(show);
    }

    /** Whether the user may scroll the document. */
    public void WbNotifyUserClickRq(boolean canClick) {
        // A later selectTool sets scrolling back to tool == TOOL_PPT, so this permission lasts
        // only until the tool changes.
        whiteBoardView.setCanScroll(canClick || tool == TOOL_PPT);
    }

    /** Whether the user may draw on the board. */
    public void WbNotifyUserInteractiveRq(boolean canDraw) {
        // Static field, shared by everything that reads PublicData, not only this view.
        PublicData.isCanTouchDrawView = canDraw;
    }

    /** The class the cloud notes belong to. */
    public void setCacheId(String cacheId) {
        // Used as the cloud-note room id when set before initCloudNote; otherwise the live id from
        // the token is used.
        this.cacheId = cacheId;
    }

    public void setShapeCacheType(int type) {
        // Any type other than SHAPE_CACHE_TYPE_CLOUD sets 0; only the value 2 lets modified()
        // report changes.
        PublicData.curShapeOPType = type == SHAPE_CACHE_TYPE_CLOUD ? 2 : 0;
    }

    /**
     * The user and class; in a live class (not setWbVod) it also connects to a board server of the
     * list at params.proxy.
     */
    public void initParams(QXCClassBoardParams params) {
        this.params = params;
        // The user id comes from the token string params.params; a null result is stored as "",
        // which connect() then registers as user 0.
        String userId = TokenParse.getUserId(params.params);
        PublicData.USER_ID = userId == null ? "" : userId;
        PublicData.USER_NAME = params.name == null ? "" : params.name;
        // The request is made only when live, with a proxy, and while no connection exists yet.
        if (!isWbVod && params.proxy != null && boardProtoConnect == null) {
            CommonApiUtils.reqRoomServerList(params.proxy, new CommonApiUtils.ApiUtilsListener() {
                @Override
                public void onSuccess(Object value) {
                    // destory may run before the list arrives; the response is then ignored and
                    // nothing connects.
                    if (released) {
                        return;
                    }
                    lines = (List<Line>) value;
                    if (lines.isEmpty()) {
                        // This resolves to the anonymous listener's own onError(int, String), so
                        // an empty list reaches onEnterKooClassError with code "-1".
                        onError(-1, "no board server");
                    } else {
                        // The first connection uses entry 0; lineIndex stays 0, so the first
                        // reconnect asks for entry 1.
                        connect(lines.get(0));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (onKooClassBoardSDKListener != null) {
                        onKooClassBoardSDKListener.onEnterKooClassError("" + code, msg);
                    }
                }
            });
        }
    }

    private void connect(Line line) {
        // A user id that is not numeric, including "", registers as 0.
        long userId = 0;
        try {
            userId = Long.parseLong(PublicData.USER_ID);
        } catch (NumberFormatException e) {
            // registers without a user id
        }
        boardProtoConnect = BoardProtoConnectBuilder.newBuilder().ip(line.getIp()).port(line.getPort()).userId(userId)
                .type(PublicData.USER_TYPE).name(params.name).devType("android").params(params.params)
                .srcType(Usermsg.SourceType.SOURCE_DOC).build();
        // The listener is set before connect() so that early frames such as the registration reply
        // are not dropped.
        boardProtoConnect.setOnBoardProtoMsgListener(this);
        boardProtoConnect.connect();
    }

    public void canLoadLocalCloudNote(boolean canLoad) {
        canLoadLocalCloudNote = canLoad;
    }

    /** Starts (or stops) the cloud notes of the user in this class; initParams comes first. */
    public void initCloudNote(boolean enable) {
        // Disabling releases an existing CloudNote; enabling while one exists keeps it; enabling
        // with params still null does nothing.
        if (cloudNote != null && !enable) {
            cloudNote.release();
            cloudNote = null;
        } else if (cloudNote == null && enable && params != null) {
            String roomId = cacheId != null ? cacheId : TokenParse.getLiveId(params.params);
            cloudNote = new CloudNote(params.params, PublicData.USER_ID, roomId, getContext(), new NoteBaseManager.OnNoteManagerListener() {
                @Override
                public String onGetShapeByDocPage(String docId, String pageId) {
                    List<BaseLineInfo> notes = new ArrayList<>();
                    // The paint map is keyed by docId and pageId joined together, e.g. "0000" +
                    // "0001" gives "00000001".
                    List<BaseLineInfo> page = whiteBoardView.getPaintDataMap() == null ? null : whiteBoardView.getPaintDataMap().get(docId + pageId);
                    for (BaseLineInfo item : page == null ? notes : page) {
                        if (item.isCloudType()) {
                            notes.add(item);
                        }
                    }
                    // Only shapes marked as cloud type are saved; a page without any returns ""
                    // rather than an empty array.
                    return notes.isEmpty() ? "" : "{\"shapeData\":" + DataFormToJsonUtils.converModuleListToJson(notes) + "}";
                }
            });
        }
    }

    public void showCloudNote(boolean show) {
        // The flag is static, and reload() redraws the view with it applied.
        PublicData.isShowCloudNote = show;
        whiteBoardView.reload();
    }

    public CloudNote getCloudNote() {
        return cloudNote;
    }

    public void destory() {
        // released is set first so that a server list arriving later does not connect; the pending
        // board posts are removed next.
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (boardProtoConnect != null) {
            boardProtoConnect.release();
            boardProtoConnect = null;
        }
        if (cloudNote != null) {
            cloudNote.release();
            cloudNote = null;
        }
        whiteBoardView.release();
    }

    // ------------------------------------------------------------------ pages

    /** A page came into view: its shapes are asked for (replay) and its cloud notes loaded, once. */
    private void pageShown(final String docId, final String pageId) {
        // In replay, isNeedGetPaint and setGetPaintState make sure each page is requested once;
        // the state is set before the request is made.
        if (isWbVod && whiteBoardView.isNeedGetPaint(docId, pageId)) {
            whiteBoardView.setGetPaintState(docId, pageId);
            if (onPlayDataCommonClassBoardSDKView != null) {
                onPlayDataCommonClassBoardSDKView.requestShape(docId, pageId);
            }
        }
        if (cloudNote != null && canLoadLocalCloudNote) {
            cloudNote.load(docId, pageId, new OnRqCloudNoteListener() {
                @Override
                public void onNoNewData() {
                }

                @Override
                public void onHasNewData(final String shapesJson) {
                    // The result is posted to the main thread but not through ui(), so cloud notes
                    // skip delayTime.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<BaseLineInfo> notes = shapesJson == null ? null : DataFormatToModeUtils.toModeBaseShapeList(shapesJson);
                            for (BaseLineInfo note : notes == null ? new ArrayList<BaseLineInfo>() : notes) {
                                // Marking each note as cloud type lets onGetShapeByDocPage select
                                // it again when saving.
                                addShape(docId, pageId, note.setCloudType(true));
                            }
                        }
                    });
                }
            });
        }
    }

    private void showDoc(String docId, String pageId) {
        // A show for a document not yet added is ignored; AddDoc and show both pass through ui
        // with the same delay, so an AddDoc received earlier is applied first.
        if (whiteBoardView.getPptMap().get(docId) == null) {
            return;
        }
        curDocId = docId;
        // A null or empty page id means the first page, "0001".
        curPageId = pageId == null || pageId.isEmpty() ? "0001" : pageId;
        whiteBoardView.showPage(docId, curPageId);
    }

    /** Runs a board message on the main thread, delayTime ms later. */
    private void ui(Runnable r) {
        // Runs inline only with no delay on the main thread; otherwise it is posted, e.g.
        // delayTime 3000 runs it 3 s later, and a negative delay counts as 0.
        if (delayTime <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.postDelayed(r, Math.max(0, delayTime));
        }
    }

    /** 添加白板: the whiteboard with pageCount pages. */
    @Override
    public void onAddBoard(final String docId, final int pageCount) {
        ui(new Runnable() {
            @Override
            public void run() {
                whiteBoardView.setWhiteBoardBackTag("bk1");
                // docId is not used: the count always goes to the whiteboard "0000", with at least
                // one page, e.g. 0 becomes "1".
                whiteBoardView.getPptMap().get("0000").setPageCount("" + Math.max(1, pageCount));
            }
        });
    }

    @Override
    public void onShowBoardPage(final String docId, final String pageId) {
        ui(new Runnable() {
            @Override
            public void run() {
                showDoc(docId, pageId);
            }
        });
    }

    /** A page more on the whiteboard. */
    @Override
    public void onAddWBPageBC(final String docId) {
        ui(new Runnable() {
            @Override
            public void run() {
                DocumentModule wb = whiteBoardView.getPptMap().get("0000");
                if (wb == null) {
                    return;
                }
                // A visible page is added only while the whiteboard is the document shown; the
                // stored count goes up either way.
                if ("0000".equals(curDocId)) {
                    whiteBoardView.addWhitePage(null);
                }
                // The count is kept as a string, e.g. "3" becomes "4".
                wb.setPageCount("" + (Integer.valueOf(wb.getPageCount()) + 1));
            }
        });
    }

    /** The page's shapes are cleared (cloud notes stay). */
    @Override
    public void onPageClearBC(final String docId, final String pageId) {
        ui(new Runnable() {
            @Override
            public void run() {
                whiteBoardView.deleteForPageId(docId, pageId);
            }
        });
    }

    /** PageToXBC: the document clsDocID becomes the one shown (as curTabWindowDoc). */
    @Override
    public void onPageToXBC(final String clsDocID, String docType, String docName) {
        // curTabWindowDoc goes through ui itself, so this path is delayed like the others; docType
        // and docName are unused.
        curTabWindowDoc(clsDocID);
    }

    /**
     * AddDoc: a document of the class, its pages the images of docUrl. No field carries the page
     * count: docWidth and docHeight give each page's size in turn ("w1,w2,..."), and so its pages.
     */
    @Override
    public void addDoc(String clsDocID, String docType, String docName, String docUrl, String docImg, String docTag,
                       String docWidth, String docHeight) {
        // The page count is the number of comma-separated widths, e.g. "800,800,1024" gives "3";
        // an empty string splits to one element and gives "1".
        addDocument(clsDocID, docName, docUrl, "" + docWidth.split(",").length, docWidth, docHeight);
    }

    /**
     * 添加文档: pageCount pages whose images docUrl names with "xxxx" for the page id, sized by the
     * widths and heights given, a page each (the replay adds its recorded documents here, without).
     */
    public void addDocument(final String docId, final String docName, final String docUrl, final String pageCount,
                            final String width, final String height) {
        ui(new Runnable() {
            @Override
            public void run() {
                DocumentModule doc = new DocumentModule();
                doc.setDocID(docId);
                doc.setDocName(docName);
                // A null or empty count means one page.
                doc.setPageCount(pageCount == null || pageCount.isEmpty() ? "1" : pageCount);
                doc.setBKFile(docUrl);
                // Sizes are stored only when both lists are given, pairing entries up to the
                // shorter list; each key is docId followed by the page id of position i + 1.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    String[] widths = width.split(","), heights = height.split(",");
                    for (int i = 0; i < widths.length && i < heights.length; i++) {
                        doc.getPageSizeMap().put(docId + LoadImageUtils.getPageId(i + 1),
                                new DocumentModule.PageSize(Float.valueOf(widths[i]), Float.valueOf(heights[i])));
                    }
                }
                whiteBoardView.addDocument(doc);
            }
        });
    }

    @Override
    public void delDoc(final String docId) {
        ui(new Runnable() {
            @Override
            public void run() {
                // The document is removed from the map and its shapes are deleted too.
                whiteBoardView.getPptMap().remove(docId);
                whiteBoardView.deleteForDocId(docId);
            }
        });
    }

    /** Shows the document unless hidden (1). */
    @Override
    public void docShowBC(String docId, String pageId, double pos, double x, double y, double w, double h, int hiden) {
        // Only hiden == 1 hides; pos, x, y, w and h are not used.
        if (hiden != 1) {
            onShowBoardPage(docId, pageId);
        }
    }

    @Override
    public void docFullScreenBC(String docId, String pageId, double pos, double x, double y, double w, double h, int isFull) {
        // isFull and the geometry are ignored; the document is shown either way.
        onShowBoardPage(docId, pageId);
    }

    /** Brings the document to the front, at its first page. */
    @Override
    public void curTabWindowDoc(final String docId) {
        ui(new Runnable() {
            @Override
            public void run() {
                // If the document is already current nothing changes, so the page in view stays
                // where it is.
                if (!docId.equals(curDocId)) {
                    showDoc(docId, "0001");
                }
            }
        });
    }

    /** Scrolls the document to pos (0..1 of its length). */
    @Override
    public void staticDocScrollPage(final String docId, final double pos) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Documents not in the map are ignored; pos is narrowed to float for the view.
                if (whiteBoardView.getPptMap().get(docId) != null) {
                    curDocId = docId;
                    whiteBoardView.showPage(docId, (float) pos);
                }
            }
        });
    }

    // ------------------------------------------------------------------ shapes

    @Override
    public void onDrawShape(final String docId, final String pageId, final int shapeType, final String shapeJson) {
        ui(new Runnable() {
            @Override
            public void run() {
                applyShape(docId, pageId, shapeType, shapeJson);
            }
        });
    }

    private void applyShape(String docId, String pageId, int shapeType, String json) {
        // A point event carries one step of a stroke in progress, or its end.
        if (shapeType == SHAPE_TYPE_POINT) {
            PostPointInfo point = DataFormatToModeUtils.toDwawMode(json);
            if (point != null) {
                whiteBoardView.updatePoint(point.setDocId(docId).setPagerId(pageId));
            }
        } else if (shapeType == SHAPE_TYPE_MOVE) {
            // Type 102 is parsed as a scale and anything else as a move, the same split
            // LocalDrawing.moveAndScaling uses when sending.
            PostPointInfo move = JsonUtils.getShapeTypeBy(json) == 102 ? DataFormatToModeUtils.toScaleMode(json) : DataFormatToModeUtils.toMoveMode(json);
            if (move != null) {
                whiteBoardView.moveAndScaleItem(move.setDocId(docId).setPagerId(pageId));
            }
        } else if (shapeType == SHAPE_TYPE_LASER) {
            PointInfo laser = DataFormatToModeUtils.toLaserPenMode(json);
            if (laser != null) {
                // The laser point is drawn filled before it is shown.
                laser.setFillData(true);
                whiteBoardView.showLaserPen(((PostPointInfo) laser).setDocId(docId).setPagerId(pageId));
            }
        } else {
            // Any shapeType other than 1, 2 or 3, not only SHAPE_TYPE_SHAPE, is parsed as a whole
            // shape.
            BaseLineInfo shape = DataFormatToModeUtils.convertJsonToModule(json);
            if (shape != null) {
                addShape(docId, pageId, shape);
            }
        }
    }

    private void addShape(String docId, String pageId, BaseLineInfo shape) {
        // When a path listener is set, an image shape's URL is replaced by what the listener
        // returns for it.
        if (shape instanceof BitmapInfo && onGetLocalPathListener != null) {
            ((BitmapInfo) shape).setImageUrl(onGetLocalPathListener.getPathByDocId(((BitmapInfo) shape).getImageUrl()));
        }
        // The shape takes the page from the message, not from its JSON.
        shape.setDocId(docId).setPageid(pageId);
        // an add of a shape already there is dropped; a change or delete applies to it
        whiteBoardView.addItem(shape, shape.getEvent() == 1);
    }

    @Override
    public void onPageShapesRs(final String docId, final String pageId, final String shapes) {
        ui(new Runnable() {
            @Override
            public void run() {
                // A null parse result adds nothing.
                List<BaseLineInfo> list = DataFormatToModeUtils.toModeBaseShapeList(shapes);
                for (BaseLineInfo shape : list == null ? new ArrayList<BaseLineInfo>() : list) {
                    addShape(docId, pageId, shape);
                }
            }
        });
    }

    /** Takes the laser pointer off the page. */
    public void cleanLasePen(String docId, final String pageId) {
        ui(new Runnable() {
            @Override
            public void run() {
                // An empty point carrying only the page id replaces the laser, which takes it off;
                // the docId argument is not used.
                whiteBoardView.showLaserPen(new PostPointInfo().setPagerId(pageId));
            }
        });
    }

    public void cleanAllShape() {
        whiteBoardView.deleteAll();
    }

    /** The user's own drawing, sent to the others (live) and marked for the cloud (notes). */
    private class LocalDrawing implements DrawPointListener {
        @Override
        public void drawPointStart(BaseLineInfo line) {
            // The user's name is stamped on the shape before it is serialized, so the others see
            // who drew it.
            line.setOperatorName(PublicData.USER_NAME);
            send(line.getDocId(), line.getPageid(), SHAPE_TYPE_SHAPE, DataFormToJsonUtils.convertModuleToJson(line));
        }

        @Override
        public void drawPoint(PostPointInfo point) {
            // Each intermediate point goes out as it is drawn; with no connection (replay) send()
            // does nothing.
            send(point.getDocId(), point.getPagerId(), SHAPE_TYPE_POINT, DataFormToJsonUtils.toDrawIngJson(point));
        }

        @Override
        public void drawPointEnd(PostPointInfo point) {
            send(point.getDocId(), point.getPagerId(), SHAPE_TYPE_POINT, DataFormToJsonUtils.toDrawEndJson(point));
            // The cloud note is reported only when a stroke ends, not on each point.
            modified(point.getDocId(), point.getPagerId());
        }

        @Override
        public void moveAndScaling(PostPointInfo point) {
            send(point.getDocId(), point.getPagerId(), SHAPE_TYPE_MOVE,
                    point.getType() == 102 ? DataFormToJsonUtils.toScaleJson(point) : DataFormToJsonUtils.toMoveJson(point));
            modified(point.getDocId(), point.getPagerId());
        }

        @Override
        public void rotatDegree(int degree) {
        }

        @Override
        public void drawText(TextInfo textInfo) {
            textInfo.setOperatorName(PublicData.USER_NAME);
            send(textInfo.getDocId(), textInfo.getPageid(), SHAPE_TYPE_SHAPE, DataFormToJsonUtils.convertModuleToJson(textInfo));
            modified(textInfo.getDocId(), textInfo.getPageid());
        }
    }

    /**
     * The user's picture (url, its pixel size) at the top left of the page shown (the whiteboard's
     * first page while none is), added here and sent to the others like a stroke.
     */
    public void addImageShape(String url, int width, int height) {
        // Event 1 marks an add, matching the add handling in addShape; the shape id comes from
        // DrawItemUtil.getShapeId(PublicData.USER_ID).
        BitmapInfo image = new BitmapInfo();
        image.setImageUrl(url);
        image.setType(DrawType.Bitmap).setEvent(1).setDrawDone(true).setCanBeSelect(true).setOperatorName(PublicData.USER_NAME)
                .setId(DrawItemUtil.getShapeId(PublicData.USER_ID)).setRectF(0, 0, width, height)
                .setDocId(curDocId == null ? "0000" : curDocId).setPageid(curPageId);
        // The image is drawn locally first, then sent; it is not passed to modified().
        whiteBoardView.addItem(image, true);
        send(image.getDocId(), image.getPageid(), SHAPE_TYPE_SHAPE, DataFormToJsonUtils.convertModuleToJson(image));
    }

    private void send(String docId, String pageId, int shapeType, String json) {
        // Without a connection (replay, or before the server list arrives) nothing is sent.
        if (boardProtoConnect != null) {
            boardProtoConnect.drawShape(docId, pageId, shapeType, json);
        }
    }

    /** A cloud note changed; notes kept on this device (not params.isUploadCloudNote) are not uploaded. */
    private void modified(String docId, String pageId) {
        // cloudNote is non-null only after initCloudNote ran with params set, so params is not
        // null here.
        if (cloudNote != null && PublicData.curShapeOPType == 2 && params.isUploadCloudNote) {
            cloudNote.modified(docId, pageId);
        }
    }

    // ------------------------------------------------------------------ tools

    private void selectTool(int tool) {
        // The values are copied before the loop; each selected item fires its page's event, e.g.
        // "0000-0001-cancelAllSelect".
        if (this.tool == TOOL_DRAG && tool != TOOL_DRAG) {
            // leaving select mode: each page drops its selection (OnDrawTouchListener's event)
            for (BaseLineInfo item : new ArrayList<>(whiteBoardView.getSelectItemList().values())) {
                MyEvent.call(item.getDocId() + "-" + item.getPageid() + "-cancelAllSelect", null);
            }
        }
        this.tool = tool;
        // Edit state, scrolling, draw type, colour and width are all derived from the one tool
        // value.
        whiteBoardView.setEditState(tool == TOOL_DRAG);
        whiteBoardView.setCanScroll(tool == TOOL_PPT);
        whiteBoardView.setDrawType(tool == TOOL_BRUSH ? DrawType.Fluorescent : tool == TOOL_TEXT ? DrawType.TEXT : DrawType.HAND_WRITE);
        whiteBoardView.setLineColor(tool == TOOL_BRUSH ? brushColor : tool == TOOL_TEXT ? textColor : penColor);
        whiteBoardView.setLineWidth(tool == TOOL_BRUSH ? brushWidth : penWidth);
    }

    private static int width(int[] widths, int index) {
        // The index is clamped to the array, e.g. 7 gives index 3 (pen width 10) and -1 gives
        // index 0.
        return widths[Math.max(0, Math.min(widths.length - 1, index))];
    }

    public void onColorChoose(int color) {
        penColor = color;
        // Choosing a pen colour also switches to the pen.
        selectTool(TOOL_PEN);
    }

    public void onTextColorChoose(int color) {
        textColor = color;
        selectTool(TOOL_TEXT);
    }

    public void onTextBtnClick() {
        selectTool(TOOL_TEXT);
    }

    /** Deletes the selected shapes, for the others too. */
    public void onDeleBtnClick() {
        // Each item the view deletes is sent as a delete event and reported to the cloud note.
        whiteBoardView.deleteAllSelectItem(curDocId, new OnPaintDeleteListener() {
            @Override
            public void onDeleteItem(BaseLineInfo item) {
                send(item.getDocId(), item.getPageid(), SHAPE_TYPE_SHAPE, DataFormToJsonUtils.convertDelModuleToJson(item));
                modified(item.getDocId(), item.getPageid());
            }
        });
    }

    /** Select mode: taps select shapes, drags move them. */
    public void onDragBtnCilck(boolean select) {
        // Turning select off returns to the pen, not to the tool used before.
        selectTool(select ? TOOL_DRAG : TOOL_PEN);
    }

    public void onColorBtnClick(boolean select) {
        if (select) {
            selectTool(TOOL_PEN);
        }
    }

    public void onTextColorBtnClick(boolean select) {
        if (select) {
            selectTool(TOOL_TEXT);
        }
    }

    /** Browse mode: the document scrolls. */
    public void onPPTClick() {
        selectTool(TOOL_PPT);
    }

    /** Pen thickness, 0 (thin) to 3. */
    public void onThickness(int thickness) {
        penWidth = width(PEN_WIDTHS, thickness);
        // The current tool is applied again so the new width takes effect now if the pen is
        // active; otherwise it is only stored.
        selectTool(tool);
    }

    /** Highlighter colour (translucent). */
    public void onBrushColorChoose(int color) {
        brushColor = color;
        selectTool(TOOL_BRUSH);
    }

    public void onBrushBtnClick(boolean isSelect) {
        selectTool(isSelect ? TOOL_BRUSH : TOOL_PEN);
    }

    public void onBrushThickness(int thickness) {
        brushWidth = width(BRUSH_WIDTHS, thickness);
        selectTool(tool);
    }

    public void onTextSize(int textSize) {
        // Static, so it applies wherever PublicData.textSize is read.
        PublicData.textSize = textSize;
    }

    // ------------------------------------------------------------------ connection

    @Override
    public void connectResult(long userId, long roomId, String token) {
        // Connection results are posted without delayTime, unlike board messages.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onKooClassBoardSDKListener != null) {
                    onKooClassBoardSDKListener.onEnterKooClassSuccess();
                }
            }
        });
    }

    @Override
    public void onError(final Exception t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onKooClassBoardSDKListener != null) {
                    // A null exception message arrives as the string "null".
                    onKooClassBoardSDKListener.onEnterKooClassError("-1", String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /** The next server of the list. */
    @Override
    public IPPort onGetNewAddress() {
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        // The index is incremented before it is used, e.g. with 3 servers successive calls give 1,
        // 2, 0, 1.
        Line line = lines.get(++lineIndex % lines.size());
        return new IPPort(line.getIp(), line.getPort());
    }

    /** A new background image for the whiteboard. */
    @Override
    public void wbBackgroudSet(String pageId, final String wbImage) {
        ui(new Runnable() {
            @Override
            public void run() {
                // The URL is stored statically and the "bk1" tag is set again; pageId is not used.
                PublicData.wbBk1Url = wbImage;
                whiteBoardView.setWhiteBoardBackTag("bk1");
            }
        });
    }

    /**
     * These messages are received but change nothing in the view.
     */
    @Override
    public void heartBeat(long userId) {
    }

    @Override
    public void userOutNotify(long userId) {
    }

    @Override
    public void userInNotify(long userId, int userType, String userName) {
    }

    @Override
    public void soureOpRs(long result) {
    }

    @Override
    public void slaveCountRs(long count) {
    }

    @Override
    public void onPageClearRs(String docId, String pageId, int type) {
    }

    @Override
    public void onPageToXRs(String docId, String pageId, int type) {
    }

    @Override
    public void webPlayStep(String docId, String pageId, String steps, boolean isShow) {
    }

    @Override
    public void miniWindowShowTop(String docId) {
    }

    @Override
    public void pptClickNotify(String docId, String pageId, double x, double y) {
    }

    @Override
    public void docFullScreenRs(String docId, long userId) {
    }

    @Override
    public void docShowRs(String docId, long userId) {
    }

    @Override
    public void wbPageAddRs(String pageId, long userId) {
    }

    @Override
    public void docMove(String docId, double offsetX, double offsetY, double changeW, double changeH) {
    }

    @Override
    public void docsShowList(List<roommsg.Room.DocsShowList.DocShowItem> docShowList) {
    }

    // ------------------------------------------------------------------ listeners

    public void setOnPlayDataCommonClassBoardSDKView(OnPlayDataCommonClassBoardSDKView listener) {
        // In replay this is the only way pageShown gets a page's shapes.
        this.onPlayDataCommonClassBoardSDKView = listener;
    }

    public void setOnClassBoradClickListener(onClassBoradClickListener listener) {
        this.onClassBoradClickListener = listener;
    }

    public void setOnGetLocalPathListener(OnGetLocalPathListener listener) {
        this.onGetLocalPathListener = listener;
    }

    public void setOnKooClassBoardSDKListener(OnKooClassBoardSDKListener listener) {
        this.onKooClassBoardSDKListener = listener;
    }

    /** Replay: the shapes of a page are wanted. */
    public interface OnPlayDataCommonClassBoardSDKView {
        void requestShape(String docId, String pId);
    }

    public interface onClassBoradClickListener {
        void onClick(android.view.View v);
    }

    /** Maps the URL of an image shape (to a downloaded file). */
    public interface OnGetLocalPathListener {
        /**
         * The returned string replaces the image URL in addShape.
         */
        String getPathByDocId(String path);
    }

    public interface OnKooClassBoardSDKListener {
        void onClick();

        void onEnterKooClassSuccess();

        /**
         * Called with server-list errors (their code), an empty list ("-1") and connection errors
         * ("-1").
         */
        void onEnterKooClassError(String errorCode, String errorMessage);
    }
}
