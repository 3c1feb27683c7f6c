/*
 * Shows a document as a vertical, page-by-page scrolling list of page images, with a page counter
 * and previous/next buttons in a PageCountView. Either showPage overload builds one
 * ImageItemModule per page and hands them to a new RecycleImageAdapter, or, when the same document
 * is already loaded, only scrolls to the requested page or percentage. Scroll callbacks feed
 * calculatePageCount, which updates the counter, reports the scroll percentage and posts a
 * debounced page-selected event. Programmatic scrolls first bump scrollCount through
 * setCanScrollDelay, so the scroll callback they cause is not reported back as a user scroll.
 */
package com.tortavo.classwhiteboardview.whiteboard.scrollimagemodule;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.utils.StringUtils;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.core.AddWhitePageListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerNumListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;
import com.tortavo.classwhiteboardview.whiteboard.utils.LoadImageUtils;
import com.tortavo.classwhiteboardview.whiteboard.utils.PageCountView;
import com.tortavo.classwhiteboardview.whiteboard.utils.SpacesItemDecoration;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 翻页样式
 */
public class ScrollImageView extends RelativeLayout {
    /**
     * List of page images; user scrolling starts off and is switched only through setCanScroll.
     */
    private MyTouchRecyclerView imageRecycle;
    private Context context;
    private PageCountView pageCountView;
    private RecycleImageAdapter recycleImageAdapter;
    private OnViewClickListener onViewClickListener;
    private WhiteBoardView whiteBoardView;
    /**
     * Page count of the loaded document, kept in step with the adapter's list; it bounds the
     * next-page button.
     */
    private int totalPageCount;
    private WhiteBoardLoadListener whiteBoardLoadListener;
    private ViewGroup normalBtn;


    /**
     * A size change of the list is debounced by 50 ms, so a burst of resizes leads to one
     * UpdateScrollRunnable run that restores the last requested percentage.
     */
    public ScrollImageView(Context context, WhiteBoardView whiteBoardView) {
        super(context);
        this.whiteBoardView = whiteBoardView;
        init(context);
        ViewSizeChangeObserver.getInstance().listener(imageRecycle, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int w, int h) {
                handler.removeCallbacks(updateScrollRunnable);
                handler.postDelayed(updateScrollRunnable, 50);
            }
        });
    }

    private DrawPointListener drawPointListener;
    /**
     * Inflates the layout, wires the vertical LinearLayoutManager and the page buttons; the
     * runnables are created here because the constructor's size listener can fire them right
     * after.
     */
    private void init(Context context) {
        this.context = context;
        notifyDocPageIndexRunable=new NotifyDocPageIndexRunable();
        LayoutInflater.from(context).inflate(R.layout.layout_scrollimage, this);
        imageRecycle = findViewById(R.id.imageRecycle);
        pageCountView = findViewById(R.id.pageCountView);
        normalBtn = findViewById(R.id.normal_btn);
        updateScrollRunnable = new UpdateScrollRunnable();

        layoutManager = new LinearLayoutManager(context);
        imageRecycle.setLayoutManager(layoutManager);
        imageRecycle.setCanScroll(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // Both buttons step from the first visible item and align the target page's top with the
        // list's top, and they do nothing until an adapter with a document id exists.
        pageCountView.setOnTurnPageClickListener(new PageCountView.OnTurnPageClickListener() {
            @Override
            public void onLeftClick() {
                MyTouchRecyclerView recyclerView = imageRecycle;
                LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                //找到当前第一个可视的item position
                int firstVisibleItemPosition = linearLayoutManager1.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 0) {
                    if (recycleImageAdapter != null && recycleImageAdapter.getDocId() != null) {
                        isSelfScroll = true;
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) imageRecycle.getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(Integer.valueOf(firstVisibleItemPosition) - 1, 0);
                    }
                } else if (firstVisibleItemPosition == 0) {
                    //第一个item
                    if (recycleImageAdapter != null && recycleImageAdapter.getDocId() != null) {
                        // On the first page there is no previous one, so the button just realigns
                        // page one to the top, for example after the user scrolled halfway into
                        // it.
                        isSelfScroll = true;
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) imageRecycle.getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(Integer.valueOf(firstVisibleItemPosition), 0);
                    }
                }
            }

            // Moves one page forward only while the first visible page is before the last page;
            // for 5 pages, positions 0 to 3 advance and position 4 stays put.
            @Override
            public void onRightClick() {
                MyTouchRecyclerView recyclerView = imageRecycle;
                LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                //找到当前第一个可视的item position
                int firstVisibleItemPosition = linearLayoutManager1.findFirstVisibleItemPosition();
                //最后一个item
                if (firstVisibleItemPosition < totalPageCount - 1) {
                    if (recycleImageAdapter != null && recycleImageAdapter.getDocId() != null) {
                        isSelfScroll = true;
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) imageRecycle.getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(Integer.valueOf(firstVisibleItemPosition) + 1, 0);
                    }
                } else {
                    int size = totalPageCount;
                }

            }
        });
    }

    /**
     * 是否显示翻页按钮
     *
     * @param isShow
     */
    public void isShowPageUp(boolean isShow) {
        // The page buttons and normalBtn are shown or hidden together, both following isShow.
        if (pageCountView != null) {
            pageCountView.setVisibility(isShow ? VISIBLE : GONE);
            normalBtn.setVisibility(!isShow?GONE:VISIBLE);
        }
    }

    private LinearLayoutManager layoutManager;

    /**
     * 设置是否可以滑动
     *
     * @param isCan
     */
    public void setCanScroll(boolean isCan) {
        imageRecycle.setCanScroll(isCan);
    }

    /**
     * Fallback page size used when the document has no size entry for a page, so each page row
     * still gets an aspect ratio.
     */
    private static final int defimageW = 1200;
    private static final int defimageH = 1697;
    private OnPagerNumListener onPagerNumListener;
    private OnPagerSelectListener onPagerSelectListener;
    /**
     * pagerId is a 1-based page number parsed with Integer.valueOf, so "3" selects adapter
     * position 2 and a non-numeric id throws NumberFormatException.
     */
    public void showPage(DocumentModule data, final String pagerId) {
        docId = data.getDocID();
        // Same document already loaded: only the counter and the scroll position change, and the
        // adapter and its items are kept.
        if (recycleImageAdapter != null && recycleImageAdapter.getDocId() != null && recycleImageAdapter.getDocId().equals(data.getDocID())) {
            pageCountView.updateCurrPageNum("" + Integer.valueOf(pagerId));
            LinearLayoutManager layoutManager = (LinearLayoutManager) imageRecycle.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(Integer.valueOf(pagerId) - 1, 0);
            return;
        }
        // One item per page, with its image URL from the background file and page number, and its
        // size looked up under the document id joined with the page id.
        List<ImageItemModule> list = new ArrayList<>();
        int pageCount = Integer.valueOf(data.getPageCount());
        for (int i = 0; i < pageCount; i++) {
            ImageItemModule imageItemModule = new ImageItemModule();
            imageItemModule.setImageUrl(LoadImageUtils.getPageNum(data.getBKFile(), (i + 1))).setDocId(data.getDocID());
            String pageIndex = data.getDocID() + LoadImageUtils.getPageId(i+1);
            if (data.getPageSizeMap() != null && data.getPageSizeMap().get(pageIndex) != null) {
                imageItemModule.setImageTH( data.getPageSizeMap().get(pageIndex).getImageTheight());
                imageItemModule.setImageTW(data.getPageSizeMap().get(pageIndex).getImageTwidth());
            }else{
                imageItemModule.setImageTW(defimageW);
                imageItemModule.setImageTH(defimageH);
            }
            list.add(imageItemModule);
        }

        // The adapter is created with the listeners set at this moment, so drawPointListener must
        // be set before a document is shown to reach it.
        recycleImageAdapter = new RecycleImageAdapter(context, whiteBoardView, imageRecycle, list, onViewClickListener,drawPointListener);

        recycleImageAdapter.setOnPagerSelectListener(onPagerSelectListener);
        // The counter starts at 1 because the new adapter begins at the top; the scroll listener
        // corrects it once the posted jump below runs.
        pageCountView.updateCurrPageNum("1");
        pageCountView.updateTotalPageNum("" + pageCount);
        totalPageCount = pageCount;
        initUpdatePageCountListener();
        imageRecycle.setAdapter(recycleImageAdapter);
        imageRecycle.addItemDecoration(new SpacesItemDecoration(0));
        //让recyclerView滚动到制定位置
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The jump is posted so it runs after the adapter has been attached; scrollCount
                // is raised first so the scroll it causes is not reported as a user scroll.
                setCanScrollDelay();
                imageRecycle.scrollToPosition(Integer.valueOf(pagerId) - 1);
            }
        });
    }
    /**
     * Main-thread handler shared by every delayed step in this view, so removeCallbacks on it
     * cancels pending work of the same runnable.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Number of scroll callbacks to swallow; each programmatic scroll adds one, and
     * calculatePageCount takes one off instead of reporting the percent.
     */
    private int scrollCount=0;
    /**
     * Last requested scroll fraction, from 0 to 1, reused by UpdateScrollRunnable to keep the same
     * relative position after a resize.
     */
    private float curPercent=0;
    private float allHeight=0;
    private int curState=0;
    /**
     * Kept in a field so a later percent-based showPage can remove the previous listener before
     * adding its own.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * 按百分比跳转
     * @param data
     * @param percent
     */
    public void showPage(DocumentModule data, final float percent) {
        // percent is a fraction of the total scroll range, for example 0.5 for the middle of the
        // document.
        docId = data.getDocID();
        curPercent=percent;
        if (recycleImageAdapter != null && recycleImageAdapter.getDocId() != null && recycleImageAdapter.getDocId().equals(data.getDocID())) {
            int scrollRange = imageRecycle.computeVerticalScrollRange();//可以滑动距离
            int scrollOffset = imageRecycle.computeVerticalScrollOffset(); //控件滚动条滑动距离
            int chuiZhiJuLi = imageRecycle.computeVerticalScrollExtent(); //控件高度
            setCanScrollDelay();
            // Scrolls by the difference between the target and the current offset; with range
            // 10000, offset 3000 and percent 0.5 it scrolls 2000 px down.
            imageRecycle.smoothScrollBy(0,(int)(scrollRange*percent-scrollOffset));
            return;
        }
        List<ImageItemModule> list = new ArrayList<>();
        int pageCount = Integer.valueOf(data.getPageCount());
        for (int i = 0; i < pageCount; i++) {
            ImageItemModule imageItemModule = new ImageItemModule();
                imageItemModule.setImageUrl(LoadImageUtils.getPageNum(data.getBKFile(), (i + 1))).setDocId(data.getDocID());
            String pageIndex = data.getDocID() + LoadImageUtils.getPageId(i+1);
            if (data.getPageSizeMap() != null && data.getPageSizeMap().get(pageIndex) != null) {
                imageItemModule.setImageTH( data.getPageSizeMap().get(pageIndex).getImageTheight());
                imageItemModule.setImageTW(data.getPageSizeMap().get(pageIndex).getImageTwidth());
            }else{
                imageItemModule.setImageTW(defimageW);
                imageItemModule.setImageTH(defimageH);
            }
            list.add(imageItemModule);
        }

        recycleImageAdapter = new RecycleImageAdapter(context, whiteBoardView, imageRecycle, list, onViewClickListener,drawPointListener);

        recycleImageAdapter.setOnPagerSelectListener(onPagerSelectListener);
        pageCountView.updateCurrPageNum("1");
        pageCountView.updateTotalPageNum("" + pageCount);
        totalPageCount = pageCount;
        initUpdatePageCountListener();
        imageRecycle.setAdapter(recycleImageAdapter);
        // A new document loaded by percent waits for layout, because the scroll range is not known
        // until the list has a size.
        if (onGlobalLayoutListener != null) {
            imageRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Earlier layout passes with a zero width or height are skipped; the listener
                // removes itself on the first sized pass so the jump happens once.
                if (imageRecycle.getWidth()*imageRecycle.getHeight()!=0) {
                    imageRecycle.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int imgW=imageRecycle.getWidth();
                            float allHeight=0;
                            for(int i=0;i<list.size();i++){
                                // Total height is derived from each page's aspect ratio at the
                                // list width rather than from laid-out rows; at width 1000 the
                                // default 1200 by 1697 page is about 1414 px tall, so three pages
                                // give about 4242 and percent 0.5 targets about 2121.
                                float singleHeight=imgW*list.get(i).getImageTH()/list.get(i).getImageTW();
                                allHeight+=singleHeight;
                            }
                            ScrollImageView.this.allHeight=allHeight;
                            int scrollOffset = imageRecycle.computeVerticalScrollOffset(); //控件滚动条滑动距离
                            int chuiZhiJuLi = imageRecycle.getHeight(); //				控件高度
                            float percentToY=allHeight*percent;
                            setCanScrollDelay();
                            imageRecycle.scrollBy(0,(int)(percentToY-scrollOffset));
                        }
                    },1);
                }
            }
        };
        imageRecycle.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Installs the scroll hook that keeps the counter and the listeners in step; setting it again
     * replaces the earlier one.
     */
    private void initUpdatePageCountListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageRecycle.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    calculatePageCount(true);
                }
            });
        } else {
            // Below API 23 the page is recomputed only when the scroll state changes, such as when
            // a drag starts or settles, not on every pixel moved.
            imageRecycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    calculatePageCount(true);
                }
            });
        }
    }
    private String docId;
    /**
     * Derives the current page from the first visible position, reports the scroll fraction when
     * fromScroll is set, then schedules the page-selected event.
     */
    private void calculatePageCount(boolean fromScroll) {
        MyTouchRecyclerView recyclerView = imageRecycle;
        LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
        //找到当前第一个可视的item position
        int firstVisibleItemPosition = linearLayoutManager1.findFirstVisibleItemPosition();
        int pageNum = firstVisibleItemPosition + 1;
        // With no items the first visible position is -1, which would give page 0, so the counter
        // is clamped to 1.
        if (pageNum == 0) {
            pageNum = 1;
        }
        pageCountView.updateCurrPageNum("" + pageNum);
        if(onPagerNumListener!=null&&fromScroll){
            int scrollRange = imageRecycle.computeVerticalScrollRange();//可以滑动距离
            int scrollOffset = imageRecycle.computeVerticalScrollOffset(); //控件滚动条滑动距离
            int chuiZhiJuLi = imageRecycle.computeVerticalScrollExtent(); //控件高度
            // An empty or unmeasured list has a range of 0; returning here avoids a division by
            // zero and also skips the page-selected event.
            if(scrollRange==0){
                return;
            }
            float percent=scrollOffset*1.0f/scrollRange;
            // Reports the fraction only when no programmatic scroll is pending; offset 2000 in
            // range 8000 reports 0.25, while scrollCount 2 swallows this and the next callback.
            if(scrollCount<=0){
                scrollCount=0;
                onPagerNumListener.onScrollPercent(docId,percent);
            } else {
                --scrollCount;
            }
        }
        isSelfScroll=false;
        // The page id comes from StringUtils.getPageId on the 1-based page number and is sent
        // through the debounced notifier.
        notifyDocPageIndex(docId, StringUtils.getPageId(pageNum));
    }

    private boolean isSelfScroll=false;
    /**
     * Appends one page to the loaded list using the document stored under key "0000"; nothing
     * happens until showPage has created an adapter.
     */
    public void addWhitePage(Map<String, DocumentModule> docDataMap, AddWhitePageListener listener) {
        DocumentModule documentModule = docDataMap.get("0000");
        if (recycleImageAdapter == null) {
            return;
        }
        ImageItemModule imageItemModule = new ImageItemModule();
        // The new page number is the current item count plus one, so a 4-page list gains page 5;
        // no size is set on this item.
        imageItemModule.setImageUrl(LoadImageUtils.getPageNum(documentModule.getBKFile(), recycleImageAdapter.getItemCount() + 1)).setDocId(documentModule.getDocID());
        recycleImageAdapter.getItemModuleList().add(imageItemModule);
        // totalPageCount follows the list so the next-page button can reach the appended page.
        totalPageCount = recycleImageAdapter.getItemModuleList().size();
        if (recycleImageAdapter != null) {
            recycleImageAdapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.whiteTotalPage(recycleImageAdapter.getItemModuleList().size());
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
        if (recycleImageAdapter != null) {
            recycleImageAdapter.setOnViewClickListener(onViewClickListener);
        }
        imageRecycle.setOnViewClickListener(onViewClickListener);
    }

    public void setWhiteBoardLoadListener(WhiteBoardLoadListener whiteBoardLoadListener) {
        this.whiteBoardLoadListener = whiteBoardLoadListener;
    }

    public void notifyDataSetChanged() {
        if (recycleImageAdapter != null) {
            recycleImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears Glide's memory cache and detaches the adapter; the next showPage then always builds a
     * fresh adapter, even for the same document.
     */
    public void release() {
        if (context != null) {
            //清理内存缓存
            Glide.get(context).clearMemory();
        }
        if (recycleImageAdapter != null) {
            recycleImageAdapter=null;
        }
        imageRecycle.setAdapter(null);
    }

    public void setDrawPointListener(DrawPointListener drawPointListener) {
        this.drawPointListener = drawPointListener;

    }

    public void refreshView() {
        if (recycleImageAdapter != null) {
            recycleImageAdapter.notifyDataSetChanged();
        }
    }
    public void refreshDrawView(final String docId, final String pagerId) {
        if (recycleImageAdapter != null) {
            recycleImageAdapter.refreshDrawView(docId,pagerId);
        }
    }

    public void refreshPage(String docId, String pagerId) {
        if (recycleImageAdapter != null) {
            recycleImageAdapter.refreshPage(docId,pagerId);
        }
    }

    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener){
        this.onPagerSelectListener=onPagerSelectListener;
    }

    public void setOnPagerNumListener(OnPagerNumListener onPagerNumListener){
        this.onPagerNumListener=onPagerNumListener;
    }

    public void showLaserPen(PointInfo p) {
        if(recycleImageAdapter!=null){
            recycleImageAdapter.showLaserPen(p);
        }
    }

    /**
     * Called right before each programmatic scroll so that its scroll callback does not reach
     * onPagerNumListener.onScrollPercent.
     */
    public void setCanScrollDelay(){
        scrollCount++;
    }

    /**
     * Single reused instance, so posting it again replaces the pending page and only the last page
     * within 100 ms is delivered.
     */
    private NotifyDocPageIndexRunable notifyDocPageIndexRunable;

    /**
     * 通知显示正在浏览的第几页
     */
    private class NotifyDocPageIndexRunable implements Runnable{
        String docId;
        String pageId;
        /**
         * Called only while the runnable is not queued, since notifyDocPageIndex removes it from
         * the handler first.
         */
        public void initData(String docId,String pageId){
            this.docId=docId;
            this.pageId=pageId;
        }

        @Override
        public void run() {
            // Skips a repeat of the last reported page (of the same document) unless
            // PublicData.isClean is set. When isClean is set, the same page is reported again.
            if(lastPageId!=null&&lastPageId.equals(docId+pageId)&&!PublicData.isClean){
                return;
            }
            lastPageId=docId+pageId;
            onPagerSelectListener.onScrollPageSelect(docId,pageId);
        }
    }

    /**
     * 通知显示正在浏览的第几页
     */
    private void notifyDocPageIndex(String docId,String pageId){
        // Each call cancels the pending notification and restarts the 100 ms wait;
        // onPagerSelectListener must be set by then, because run calls it without a check.
        handler.removeCallbacks(notifyDocPageIndexRunable);
        notifyDocPageIndexRunable.initData(docId,pageId);
        handler.postDelayed(notifyDocPageIndexRunable,100);
    }

    /**
     * Document id joined with page id of the last delivered page, compared in
     * NotifyDocPageIndexRunable.
     */
    private String lastPageId=null;

    private UpdateScrollRunnable updateScrollRunnable;
    /**
     * Scrolls back to curPercent of the current scroll range after a size change, so the reader
     * keeps the same relative place in the document.
     */
    private class UpdateScrollRunnable implements Runnable{

        @Override
        public void run() {
            if(recycleImageAdapter==null){
                return;
            }
            List<ImageItemModule> list=recycleImageAdapter.getItemModuleList();
            if(list==null||(list!=null&&list.size()<=0)){
                return;
            }
            // A zero-sized list has no usable scroll range yet, so the restore waits for the next
            // size change.
            if(imageRecycle.getWidth()*imageRecycle.getHeight()==0){
                return;
            }
            int scrollRange = imageRecycle.computeVerticalScrollRange();//可以滑动距离
            int scrollOffset = imageRecycle.computeVerticalScrollOffset(); //控件滚动条滑动距离
            int chuiZhiJuLi = imageRecycle.computeVerticalScrollExtent(); //控件高度
            float percentY=scrollRange*curPercent;
            setCanScrollDelay();
            // With range 8000, curPercent 0.25 and offset 1500 this scrolls 500 px down, after
            // raising scrollCount so the move is not reported back.
            imageRecycle.scrollBy(0,(int)(percentY-scrollOffset));
        }

    }

    private MyScrollRunable myScrollRunable=new MyScrollRunable();

    /**
     * Runnable that turns off user scrolling on the list when run.
     */
    class MyScrollRunable implements Runnable{
        @Override
        public void run() {
            imageRecycle.setCanScroll(false);
        }
    }

    /**
     * 返回当前显示的对象
     * @return
     */
    public ViewGroup getCurShowView(){
        // Returns the row of the first visible page, or null when nothing is laid out, because
        // findViewByPosition returns null for position -1.
        if(layoutManager!=null){
            return (ViewGroup) layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        }
        return null;
    }
}
