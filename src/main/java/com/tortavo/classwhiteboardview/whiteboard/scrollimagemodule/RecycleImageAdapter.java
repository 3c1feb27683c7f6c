/*
 * Binds each ImageItemModule to a row holding a DrawView, so every page is an image with a drawing
 * layer on top. A global layout listener records the parent RecyclerView's size and rebinds every
 * row when it changes. Each row is sized to the parent's width with its height scaled by the
 * image's aspect ratio, and the image is then loaded with Glide. Page ids are 1-based (position +
 * 1). refreshPage, refreshDrawView and showLaserPen turn a page id back into a position and act
 * only on a row that is currently laid out.
 */
package com.tortavo.classwhiteboardview.whiteboard.scrollimagemodule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.view.DrawView;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnScrollPositionListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.utils.LoadImageUtils;
import com.tortavo.classwhiteboardview.whiteboard.utils.Utils;

import java.io.File;
import java.util.List;

public class RecycleImageAdapter extends RecyclerView.Adapter<RecycleImageAdapter.ImViewHolder> {
    private List<ImageItemModule> imageItemModuleList;
    private OnViewClickListener onViewClickListener;
    private OnPagerSelectListener onPagerSelectListener;
    private DrawPointListener drawPointListener;
    private Context context;
    private WhiteBoardView whiteBoardView;
    private MyTouchRecyclerView recyclePartentView;
    /**
     * Last measured size of the parent RecyclerView. Zero means no layout has happened yet, and
     * layoutImageView and loadImage do nothing until both values are non-zero.
     */
    private int rootViewWidth, rootViewHeight;
    private OnScrollPositionListener onScrollPositionListener;

    public RecycleImageAdapter(Context context, WhiteBoardView whiteBoardView, MyTouchRecyclerView recyclePartentView
            , List<ImageItemModule> imageItemModuleList, OnViewClickListener onViewClickListener, DrawPointListener drawPointListener) {
        this.context = context;
        this.whiteBoardView = whiteBoardView;
        this.imageItemModuleList = imageItemModuleList;
        this.drawPointListener = drawPointListener;
        this.onViewClickListener = onViewClickListener;
        this.recyclePartentView = recyclePartentView;
        // Stays registered for as long as the parent lives. On every layout pass the sizes are
        // compared, and a change to a positive value rebinds all rows. If width and height both
        // change in one pass, notifyDataSetChanged runs twice.
        this.recyclePartentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootViewWidth != RecycleImageAdapter.this.recyclePartentView.getWidth()) {
                    rootViewWidth = RecycleImageAdapter.this.recyclePartentView.getWidth();
                    if (rootViewWidth > 0) {
                        notifyDataSetChanged();
                    }
                }
                if (rootViewHeight != RecycleImageAdapter.this.recyclePartentView.getHeight()) {
                    rootViewHeight = RecycleImageAdapter.this.recyclePartentView.getHeight();
                    if (rootViewHeight > 0) {
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public ImViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imgview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imaegeodc_recycle, parent, false);
        return new ImViewHolder(imgview);
    }

    @Override
    public void onBindViewHolder(final ImViewHolder holder, int position) {
        Log.d("onBindViewHolder", position + "");
        // The item is read through holder.getAdapterPosition(), while the page id below uses the
        // position argument; during a normal bind the two are equal.
        ImageItemModule imageItemModule = imageItemModuleList.get(holder.getAdapterPosition());
        if (onPagerSelectListener != null) {
            // Fires on every bind, not only when a row becomes fully visible. Position 0 is
            // reported as getPageId(1).
            onPagerSelectListener.onPageSelect(imageItemModule.getDocId(), LoadImageUtils.getPageId(position + 1));
        }
        if (onScrollPositionListener != null) {
            onScrollPositionListener.onScroll();
        }
        // Re-points the recycled DrawView at this page's doc id, page id and board key, so strokes
        // from the row's previous page are not reused.
        holder.docImage.initDrawData(imageItemModule.getDocId(), LoadImageUtils.getPageId(position + 1), whiteBoardView.getKey());
        holder.docImage.setImageTrueH(imageItemModule.getImageTH());
        holder.docImage.setImageTrueW(imageItemModule.getImageTW());
        // The wrapper reads the onViewClickListener field when the click happens, so a listener
        // set later through setOnViewClickListener also reaches rows that are already bound.
        holder.docImage.setViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
            }
        });
        // The arguments go in height, then width order, matching layoutImageView's (trueH, trueW)
        // parameters.
        layoutImageView(holder.docImage, imageItemModule.getImageTH(), imageItemModule.getImageTW());
        loadImage(imageItemModule.getImageUrl(), holder.docImage);
    }

    private void layoutImageView(View imageView, float trueH, float trueW) {
        if (rootViewWidth != 0 && rootViewHeight != 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = rootViewWidth;
            // Keeps the aspect ratio at full width. For example, a 1000 wide by 1500 high image in
            // a 720-pixel-wide parent becomes 1500 / 1000 * 720 = 1080 high.
            layoutParams.height = (int) (trueH / trueW * layoutParams.width);
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requires the row view to be a DrawView because of the cast. The draw-point listener is
     * reattached on every bind, so recycled rows report to the current listener.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (rootViewWidth != 0 && rootViewHeight != 0) {
            ((DrawView) imageView).setDrawPointListener(drawPointListener);
            // The same drawable is shown while loading and on failure. The disk cache is kept, but
            // the memory cache is skipped, so a rebind reloads from disk or the network.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.background_scrollimage_defult);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.skipMemoryCache(true);
            requestOptions.dontAnimate();
            requestOptions.placeholder(R.drawable.background_scrollimage_defult);
            requestOptions.centerCrop();
            // A value starting with "/" is treated as a path on the device and loaded as a File.
            // Anything else goes to Glide as a URL string.
            if (imageUrl.startsWith("/")) {
                loadLocalUrl(imageUrl, requestOptions, imageView);
            } else {
                loadUrl(imageUrl, requestOptions, imageView);
            }
        }

    }

    private void loadUrl(String imageUrl, RequestOptions requestOptions, ImageView imageView) {
        // Returns without loading when Utils.isDestroy(context) is true, so Glide is not started
        // on that context.
        if (Utils.isDestroy(context)) {
            return;
        }
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    private void loadLocalUrl(String imageUrl, RequestOptions requestOptions, ImageView imageView) {
        if (Utils.isDestroy(context)) {
            return;
        }
        File file = new File(imageUrl);
        Glide.with(context)
                .load(file)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return imageItemModuleList.size();
    }

    public static class ImViewHolder extends RecyclerView.ViewHolder {
        DrawView docImage;

        public ImViewHolder(View itemView) {
            super(itemView);
            docImage = itemView.findViewById(R.id.docImage);
        }
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it appear in the adapter
     * only after a notify call.
     */
    public List getItemModuleList() {
        return imageItemModuleList;
    }

    /**
     * The first item's doc id stands for the whole list. The result is null when the list is null
     * or empty.
     */
    public String getDocId() {
        String docId = null;
        if (imageItemModuleList != null && imageItemModuleList.size() > 0) {
            docId = imageItemModuleList.get(0).getDocId();
        }
        return docId;
    }

    /**
     * An empty pageId means the first visible row. Otherwise the value is parsed as a 1-based page
     * number: for example, "3" targets position 2. A row that is not laid out gets no call.
     */
    public void refreshPage(String docId, String pageId) {
        int NowposNum;
        if(pageId.equals("")){
            LinearLayoutManager layout = (LinearLayoutManager) recyclePartentView.getLayoutManager();
            NowposNum = layout.findFirstVisibleItemPosition() + 1;
        }else{
            NowposNum=Integer.valueOf(pageId);
        }
        View view = recyclePartentView.getLayoutManager().findViewByPosition(NowposNum - 1);
        if (view != null) {
            DrawView docImage = view.findViewById(R.id.docImage);
            if (docImage != null) {
                docImage.refreshForDelete();
            }
        }

    }

    /**
     * Uses the same page-to-row lookup as refreshPage but calls refresh() instead of
     * refreshForDelete().
     */
    public void refreshDrawView(String docId, String pageId) {
        int NowposNum;
        if(pageId.equals("")){
            LinearLayoutManager layout = (LinearLayoutManager) recyclePartentView.getLayoutManager();
            NowposNum = layout.findFirstVisibleItemPosition() + 1;
        }else{
            NowposNum=Integer.valueOf(pageId);
        }
        View view = recyclePartentView.getLayoutManager().findViewByPosition(NowposNum - 1);
        if (view != null) {
            DrawView docImage = view.findViewById(R.id.docImage);
            if (docImage != null) {
                docImage.refresh();
            }
        }
    }

    public void showLaserPen(PointInfo pointInfo) {
        // The point's pager id is read as a 1-based page number, as in refreshPage.
        int pageId = Integer.valueOf(pointInfo.getPagerId());
        View view = recyclePartentView.getLayoutManager().findViewByPosition(pageId - 1);
        if (view != null) {
            DrawView docImage = view.findViewById(R.id.docImage);
            if (docImage != null) {
                // Both coordinates below 0.01 mean remove the laser pen. For example, (0, 0)
                // removes it, while (0.005, 0.5) draws it.
                if (pointInfo.x < 0.01 && pointInfo.y < 0.01) {
                    docImage.removeLaserPen();
                } else {
                    docImage.addLaserPen(pointInfo);
                }

            }
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Optional. onBindViewHolder checks for null before each call, so leaving it unset only
     * silences page reports.
     */
    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
        this.onPagerSelectListener = onPagerSelectListener;
    }

    public void setOnScrollPositionListener(OnScrollPositionListener onScrollPositionListener) {
        this.onScrollPositionListener = onScrollPositionListener;
    }
}
