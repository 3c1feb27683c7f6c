/*
 * Shows documents inside a RelativeLayout through one of two child views, a ViewPageBoardView or a
 * ScrollImageView, and forwards most calls to whichever one viewType selects. Documents are kept
 * in pptMap by doc ID, and drawing data lives in three maps that are reachable through getters and
 * through MyEvent events named with this instance's random key. Shape editing calls go straight to
 * an ItemDataFactory built with this view. Pen, user and edit settings are written to static
 * PublicData fields, so every instance shares them. No child view is attached until setViewType
 * runs, and listener setters reach only the view active when they are called.
 */
package com.tortavo.classwhiteboardview.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.core.AddWBListener;
import com.tortavo.classwhiteboardview.whiteboard.core.AddWhitePageListener;
import com.tortavo.classwhiteboardview.whiteboard.core.DocPage;
import com.tortavo.classwhiteboardview.whiteboard.core.DragChildViewInter;
import com.tortavo.classwhiteboardview.whiteboard.core.DrawDataListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerNumListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPaintDeleteListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnSwitchModeListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;
import com.tortavo.classwhiteboardview.whiteboard.data.ItemDataFactory;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;
import com.tortavo.classwhiteboardview.whiteboard.scrollimagemodule.ScrollImageView;
import com.tortavo.classwhiteboardview.whiteboard.viewpagermodule.viewpager.ViewPageBoardView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most interface methods are dispatched by the current viewType, so switching type later does not
 * move listeners or state already handed to the other child view.
 */
public class WhiteBoardView extends RelativeLayout implements
        DragChildViewInter, DrawDataListener, DocPage, Serializable {

    public static final int VIEWTYPE_VIEWPAGER = 0;//使用ViewPager来展示PPT
    public static final int VIEWTYPE_SCROLLVIEW = 1;//使用ScrollImageView来展示PPT

    private RelativeLayout whiteboardRootView;//根View

    /**
     * Defaults to the scroll view, but init attaches neither child, so setViewType must still be
     * called before anything is shown.
     */
    private int viewType = VIEWTYPE_SCROLLVIEW;//是否使用ViewPage来展示文档

    private ViewPageBoardView viewPageBoardView;//ViewPage View
    private ScrollImageView scrollImageView;//文档展示的主ImageView

    /**
     * Keyed by doc ID; adding a document with an existing ID replaces the earlier one.
     */
    private Map<String, DocumentModule> pptMap;//文档集合Map
    /**
     * Keys are docId concatenated with pageId. Only the presence of a key matters: isNeedGetPaint
     * is true until setGetPaintState stores it.
     */
    private Map paintTagMap;//记录哪一页已获取图形数据
    //线段 存储结构
    private Map<String, ArrayList<BaseLineInfo>> paintDataMap;
    private ItemDataFactory itemDataFactory;//画笔数据类
    //图形 存储结构
    private HashMap<String, HashMap<String, BaseLineInfo>> shapeMap;
    //当前选中的笔迹图形
    private HashMap<String, BaseLineInfo> selectList;

    /**
     * Set once by release; afterwards both showPage overloads and release itself return at once.
     */
    private boolean isRelease = false;
    /**
     * A random UUID per instance, used as the prefix of this view's MyEvent names so two
     * whiteboards do not answer each other's events.
     */
    private String key;

    public WhiteBoardView(Context context) {
        super(context);
        init(context);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WhiteBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The three drawing maps exist before the ItemDataFactory is handed this view. The layout is
     * inflated into this before whiteboardRootView is looked up.
     */
    private void init(final Context context) {
        paintDataMap = new HashMap<>();
        shapeMap = new HashMap<>();
        selectList = new HashMap<>();
        itemDataFactory = new ItemDataFactory(context, this);
        LayoutInflater.from(context).inflate(R.layout.layout_whiteboard, this);
        whiteboardRootView = findViewById(R.id.whiteboardRootView);
        pptMap = new HashMap<>();
        paintTagMap = new HashMap<>();
        // Both child views are built up front so setViewType can swap them without recreating
        // either.
        viewPageBoardView = new ViewPageBoardView(context, this);
        scrollImageView = new ScrollImageView(context, this);

        key = UUID.randomUUID().toString();

        // The callbacks hold only a weak reference, so the registrations do not keep this view
        // reachable. Once it is collected, each callback returns null.
        final WeakReference<WhiteBoardView> ref = new WeakReference<>(this);
        // Event names are the key plus a suffix, e.g. "<uuid>_getShapeMap". The trailing number
        // picks the map mapCallback returns.
        MyEvent.registEvent(key + "_getPaintDataMap", mapCallback(ref, 0));
        MyEvent.registEvent(key + "_getShapeMap", mapCallback(ref, 1));
        MyEvent.registEvent(key + "_getSelectItemList", mapCallback(ref, 2));
    }

    /**
     * which 0 returns paintDataMap, 1 returns shapeMap, and any other value returns selectList.
     * After release the first two fields are null, so those events then answer null.
     */
    private static MyEvent.IMyEvent mapCallback(final WeakReference<WhiteBoardView> ref, final int which) {
        return new MyEvent.IMyEvent() {
            @Override
            public Object callback(Object o) {
                WhiteBoardView view = ref.get();
                if (view == null) {
                    return null;
                }
                if (which == 0) {
                    return view.paintDataMap;
                } else if (which == 1) {
                    return view.shapeMap;
                }
                return view.selectList;
            }
        };
    }

    public String getKey() {
        return key;
    }

    /**
     * 设置无边框
     */
    @Override
    public void setNoBorder() {
        setBackgroundResource(R.drawable.wb_no_border);
    }

    /**
     * 启动片头显示
     */
    @Override
    public void isShowPageUpView(boolean isShow) {
        // Both branches test viewType and a null check independently. At most one matches, and an
        // unknown viewType does nothing.
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            viewPageBoardView.isShowPageUp(isShow);
        }
        if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            scrollImageView.isShowPageUp(isShow);
        }
    }

    /**
     * 设置展示的文档样式 默认ScrollImageView
     *
     * @param viewType
     */
    public void setViewType(int viewType) {
        // Any value other than the two constants is stored but leaves the current children in
        // place. The parent check detaches the view from any other container first, because
        // addView rejects a child that still has a parent.
        this.viewType = viewType;
        if (this.viewType == VIEWTYPE_VIEWPAGER) {
            whiteboardRootView.removeAllViews();
            if (viewPageBoardView.getParent() != null) {
                ((ViewGroup) viewPageBoardView.getParent()).removeView(viewPageBoardView);
            }
            whiteboardRootView.addView(viewPageBoardView);
        } else if (this.viewType == VIEWTYPE_SCROLLVIEW) {
            whiteboardRootView.removeAllViews();
            if (scrollImageView.getParent() != null) {
                ((ViewGroup) scrollImageView.getParent()).removeView(scrollImageView);
            }
            whiteboardRootView.addView(scrollImageView);
        }
    }

    /**
     * 添加文档
     *
     * @param documentModule
     */
    public void addDocument(DocumentModule documentModule) {
        // A null module throws here, since its ID is read before insertion.
        pptMap.put(documentModule.getDocID(), documentModule);
    }

    /**
     * 展示某个文档
     *
     * @param docId 文档ID
     */
    @Override
    public void showPage(String docId, String pageId) {
        // An unknown docId is ignored silently, as is any call after release.
        if (isRelease) {
            return;
        }
        DocumentModule doc = pptMap.get(docId);
        if (doc != null) {
            if (viewType == VIEWTYPE_VIEWPAGER) {
                viewPageBoardView.showPage(doc, pageId);
            } else {
                scrollImageView.showPage(doc, pageId);
            }
        }
    }

    @Override
    public void showPage(String docId, float yScale) {
        if (isRelease) {
            return;
        }
        DocumentModule doc = pptMap.get(docId);
        if (doc != null) {
            scrollImageView.showPage(doc, yScale);
        }

    }

    /**
     * 新增空白画板
     *
     * @param listener
     */
    public void addWhitePage(AddWhitePageListener listener) {
        // Passes the shared pptMap object itself to the active view.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.addWhitePage(pptMap, listener);
        } else {
            scrollImageView.addWhitePage(pptMap, listener);
        }
    }

    /**
     * 仅仅适用于ViewPage 白板状态 切换监听
     */
    public void setAddWBListener(AddWBListener addWBListener) {
        // In scroll mode the listener is dropped.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.setAddWBListener(addWBListener);
        }
    }

    public void setOnSwitchModeListener(OnSwitchModeListener onSwitchModeListener) {
        // Like setAddWBListener, only the ViewPager view receives this listener.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.setOnSwitchModeListener(onSwitchModeListener);
        }
    }

    /**
     * 设置文档的CanScroll是否可以滚动
     *
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.setCanScroll(canScroll);
        } else {
            scrollImageView.setCanScroll(canScroll);
        }
    }

    /**
     * 更新当前画板
     */
    @Override
    public void refreshCurrentDrawView(String docId, String pageId) {

        // The ViewPager view refreshes its current page and ignores both IDs. The scroll view gets
        // them.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.refreshCurrentDrawView();
        } else {
            scrollImageView.refreshDrawView(docId, pageId);
        }

    }

    @Override
    public void refreshPage(String docId, String pageId) {
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.refreshCurrentDrawView();
        } else {
            scrollImageView.refreshPage(docId, pageId);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void release() {
        // Only the active child view is released. paintDataMap and shapeMap are cleared and
        // nulled, while selectList is only cleared. Later callers such as deleteAll and hasShapes
        // therefore check those two fields for null.
        if (isRelease) {
            return;
        }
        isRelease = true;
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.release();
        } else {
            scrollImageView.release();
        }
        paintDataMap.clear();
        paintDataMap = null;
        selectList.clear();

        shapeMap.clear();
        shapeMap = null;
    }

    /**
     * 设置白板加载监听
     *
     * @param whiteBoardLoadListener
     */
    public void setWhiteBoardLoadListener(final WhiteBoardLoadListener whiteBoardLoadListener) {
        // In ViewPager mode the listener goes to the child. Otherwise it is called with (0, 0,
        // width, height) of this view on each global layout pass, because the layout listener is
        // never removed. A second call adds a second layout listener.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.setWhiteBoardLoadListener(whiteBoardLoadListener);
        } else if (whiteBoardLoadListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    whiteBoardLoadListener.onImageSizeChange(0, 0, getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * 设置图形监听
     *
     * @param listener
     */
    @Override
    public void setDrawPointListener(DrawPointListener listener) {
        // Goes only to the currently active child, like the other listener setters.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.setDrawPointListener(listener);
        } else {
            scrollImageView.setDrawPointListener(listener);
        }
    }

    /**
     * 展示激光笔
     *
     * @param pointInfo
     */
    @Override
    public void showLaserPen(PointInfo pointInfo) {
        if (viewType == VIEWTYPE_VIEWPAGER) {
            viewPageBoardView.showLaserPen(pointInfo);
        } else {
            scrollImageView.showLaserPen(pointInfo);
        }
    }

    /**
     * 添加图形到画板
     *
     * @param baseLineInfo 图形实体类
     * @param isCreate     是否为新创建的图形
     */
    @Override
    public void addItem(BaseLineInfo baseLineInfo, boolean isCreate) {
        // This and the following shape methods delegate directly to itemDataFactory without
        // checking viewType or isRelease.
        itemDataFactory.addItem(baseLineInfo, isCreate);
    }

    /**
     * 更新生成图形的坐标点
     *
     * @param postPointInfo 坐标点实体类
     */
    @Override
    public void updatePoint(PostPointInfo postPointInfo) {
        itemDataFactory.updatePoint(postPointInfo);
    }

    /**
     * 移动选中的图形
     */
    @Override
    public void moveAndScaleItem(PostPointInfo postPointInfo) {
        itemDataFactory.moveAndScale(postPointInfo);
    }

    /**
     * 删除选中图形
     */
    @Override
    public void deleteSelectItem(String docId, String pageId) {
        itemDataFactory.deleteSelectItem(docId, pageId);
    }

    /**
     * 删除全部选中图形
     */
    @Override
    public void deleteAllSelectItem(String docId, OnPaintDeleteListener onPaintDeleteListener) {
        itemDataFactory.deleteAllSelectItem(docId, onPaintDeleteListener);
    }


    @Override
    public List<String> getDeleteItemList(String docId, String pageId) {
        return itemDataFactory.getDeleteItemList(docId, pageId);
    }

    @Override
    public void deleteItemByShapeId(String docId, String pageId, String shapeId) {
        itemDataFactory.deleteItemById(docId, pageId, shapeId);
    }

    @Override
    public void deleteForPageId(String docId, String pageId) {
        itemDataFactory.deleteForPageId(docId, pageId);
    }

    @Override
    public void deleteForPageIdAndUserId(String docId, String pageId, String userId) {
        itemDataFactory.deleteForPageIdAndUserId(docId, pageId, userId);
    }

    @Override
    public void deleteForDocId(String docId) {
        itemDataFactory.deleteForDocId(docId);

    }

    @Override
    public void deleteAll() {
        // The null checks are needed because release leaves these fields null.
        if (paintDataMap != null) {
            paintDataMap.clear();
        }
        if (shapeMap != null) {
            shapeMap.clear();
        }
        itemDataFactory.deleteAll();
    }

    /**
     * 当前页是否有图形
     *
     * @param docId
     * @param pageId
     * @return
     */
    public boolean hasShapes(String docId, String pageId) {
        // ViewPager mode always reports false. Otherwise, with docId "d1" and pageId "3", the key
        // "d13" must map to a non-empty list. A missing key, a null list, an empty list or a
        // released view all give false.
        if (viewType == VIEWTYPE_VIEWPAGER) {
            return false;
        }
        boolean hasData = false;
        // This local shadows the instance key field, which stays the event prefix.
        String key = docId + pageId;
        if (paintDataMap != null) {
            if (paintDataMap.containsKey(key)) {
                List list = paintDataMap.get(key);
                if (list != null && list.size() > 0) {
                    hasData = true;
                }
            }
        }
        return hasData;
    }

    /**
     * 设置用户ID
     *
     * @param userId
     */
    @Override
    public void setUserId(String userId) {
        // Static fields, so setting a value here changes it for every whiteboard instance in the
        // process.
        PublicData.USER_ID = userId;
    }

    /**
     * 设置用户名
     *
     * @param userName
     */
    @Override
    public void setUserName(String userName) {
        PublicData.USER_NAME = userName;
    }

    /**
     * 设置绘制图形类型
     *
     * @param drawType
     */
    @Override
    public void setDrawType(DrawType drawType) {
        PublicData.drawType = drawType;
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    @Override
    public void setLineColor(int color) {
        PublicData.lineColor = color;
    }

    /**
     * 设置画笔线宽
     *
     * @param width
     */
    @Override
    public void setLineWidth(int width) {
        PublicData.lineWidth = width;
    }

    /**
     * 获取是否可编辑
     */
    @Override
    public boolean getEditState() {
        return PublicData.isCanEdit;
    }

    /**
     * 设置是否可编辑
     *
     * @param state
     */
    @Override
    public void setEditState(boolean state) {
        PublicData.isCanEdit = state;
    }

    /**
     * 设置是否可以多选
     *
     * @param canSelect
     */
    @Override
    public void setCanSelectMultiple(boolean canSelect) {
        PublicData.canSelectMultiple = canSelect;
    }

    @Override
    public void setImageTrueSize(float width, float height) {

    }

    @Override
    public void reload() {
        // ViewPager mode reloads images; scroll mode asks the scroll view to rebind its data.
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            viewPageBoardView.reLoadImage();
        } else if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            scrollImageView.notifyDataSetChanged();
        }
    }

    @Override
    public void setViewClickListener(OnViewClickListener listener) {
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            viewPageBoardView.setOnViewClickListener(listener);
        } else if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            scrollImageView.setOnViewClickListener(listener);
        }
    }

    @Override
    public void setOnPagerSelectListener(OnPagerSelectListener listener) {
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            viewPageBoardView.setOnPagerSelectListener(listener);
        } else if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            scrollImageView.setOnPagerSelectListener(listener);
        }
    }

    @Override
    public boolean isNeedGetPaint(String docId, String pageId) {
        // True until setGetPaintState has stored the same docId + pageId key.
        if (paintTagMap.get(docId + pageId) == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setGetPaintState(String docId, String pageId) {
        if (paintTagMap != null) {
            // The stored value equals the key. Only its presence is read.
            paintTagMap.put(docId + pageId, docId + pageId);
        }
    }

    /**
     * These getters return the live maps, not copies. After release, getPaintDataMap and
     * getShapeMap return null.
     */
    public Map<String, ArrayList<BaseLineInfo>> getPaintDataMap() {
        return paintDataMap;
    }

    public HashMap<String, HashMap<String, BaseLineInfo>> getShapeMap() {
        return shapeMap;
    }

    public HashMap<String, BaseLineInfo> getSelectItemList() {
        return selectList;
    }

    public Map<String, DocumentModule> getPptMap() {
        return pptMap;
    }

    public void setWhiteBoardBackTag(String bgPath) {
        // "0000" is used as the whiteboard document's ID. An existing entry only gets the new
        // background file. Otherwise a one-page static document flagged as a whiteboard is created
        // and stored under that ID.
        if (pptMap.get("0000") != null) {
            pptMap.get("0000").setBKFile(bgPath);
        } else {
            DocumentModule documentModule = new DocumentModule();
            documentModule.setBKFile(bgPath);
            documentModule.setDocID("0000");
            documentModule.setDocType("static");
            documentModule.setPageCount("1");
            documentModule.setWhiteBoard(true);
            pptMap.put(documentModule.getDocID(), documentModule);
        }
        // Runs whatever viewType is, so the ViewPager view is told about the background even in
        // scroll mode.
        viewPageBoardView.updateWhiteBoardBack();
    }

    /**
     * 根据学生端状态码设置编辑、滚动和触摸权限
     */
    @Override
    public void setStuState(int state) {
        // 1001 disables editing and scrolling, 1002 enables editing without scrolling, and 1003
        // enables scrolling without editing; all three allow touching the draw view. 1004 and 1005
        // disable scrolling and touch but leave the edit state as it was. Any other code changes
        // nothing. setCanScroll reaches only the active child view.
        if (state == 1001) {
            setEditState(false);
            setCanScroll(false);
            PublicData.isCanTouchDrawView = true;
        } else if (state == 1002) {
            setEditState(true);
            setCanScroll(false);
            PublicData.isCanTouchDrawView = true;
        } else if (state == 1003) {
            setCanScroll(true);
            setEditState(false);
            PublicData.isCanTouchDrawView = true;
        } else if (state == 1004) {
            setCanScroll(false);
            PublicData.isCanTouchDrawView = false;
        } else if (state == 1005) {
            setCanScroll(false);
            PublicData.isCanTouchDrawView = false;
        }
    }

    public void setOnPagerNumListener(OnPagerNumListener onPagerNumListener) {
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            viewPageBoardView.setOnPagerNumListener(onPagerNumListener);
        } else if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            scrollImageView.setOnPagerNumListener(onPagerNumListener);
        }
    }

    /**
     * Only the ViewPager view reports a page number. In scroll mode, or with an unknown viewType,
     * the result stays 0.
     */
    public int getPageId() {
        int currentId = 0;
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            currentId = viewPageBoardView.getPageNum();
        }
        if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
        }
        return currentId;
    }

    public ViewGroup getCurShowView() {
        // ViewPager mode returns this whiteboard itself, scroll mode returns the scroll view's own
        // current view, and an unknown viewType returns null.
        if (viewType == VIEWTYPE_VIEWPAGER && viewPageBoardView != null) {
            return this;
        } else if (viewType == VIEWTYPE_SCROLLVIEW && scrollImageView != null) {
            return scrollImageView.getCurShowView();
        }
        return null;
    }
}
