/*
 * Shows one page image with a drawing layer on top. The fragment reads the page's URL, ids and
 * true image size from its arguments, adds a DrawView centred in its root layout, and has Glide
 * load the image into that view, which is cast to ImageView. Drawing, click and size callbacks
 * from the view are passed on to the fragment's own listeners, which may be set at any time
 * because each relay checks for null when it fires. Whenever the image arrives or the root changes
 * size, the view is resized to the image's aspect ratio inside the root and refreshed.
 */
package com.tortavo.classwhiteboardview.whiteboard.viewpagermodule.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.doodle.utils.StringUtils;
import com.tortavo.classwhiteboardview.doodle.view.DrawView;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.classwhiteboardview.whiteboard.utils.Utils;

import java.io.File;

public class PagerFragment extends Fragment {
    /**
     * A remote URL, an absolute local path starting with "/", or, for whiteboards, also a drawable
     * name such as "bk1".
     */
    private String pageUrl;
    private DrawPointListener drawPointListener;
    private WhiteBoardLoadListener whiteBoardLoadListener;
    private OnViewClickListener onViewClickListener;
    private String docID;
    private String pageId;
    private boolean isWhiteBoard;
    private String key;
    /**
     * Pixel size of the source image, kept as float so the ratio maths in getImageViewSize is not
     * integer division; zero when the argument is missing.
     */
    private float imageTrueWidth;
    private float imageTrueHeight;
    private RelativeLayout fragmentRootView;
    /**
     * Kept in a field so onDestroyView can remove the same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set to null in onDestroy, so callers of getDrawView and drawItem must expect null.
     */
    private DoodleView myDrawView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here; with no bundle the strings stay null and both sizes stay
        // zero.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageUrl = bundle.getString("pageUrl");
            docID = bundle.getString("docID");
            pageId = bundle.getString("pageId");
            imageTrueWidth = bundle.getInt("imageTrueW");
            imageTrueHeight = bundle.getInt("imageTrueH");
            isWhiteBoard = bundle.getBoolean("isWhiteBoard", false);
            key = bundle.getString("key");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * The draw data, true size and relay listeners are set on the view before initPager starts the
     * image load, so the first load callback finds them ready.
     */
    private void initView(View view) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fragmentRootView = view.findViewById(R.id.fragmentRootView);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero product means the root has not been laid out yet.
                if (fragmentRootView.getHeight() * fragmentRootView.getWidth() == 0) { //如果没绘制过，则放弃
                    return;
                }
                //如果宽高没变，则放弃
                if (rootViewH != fragmentRootView.getHeight() || rootViewW != fragmentRootView.getWidth()) {
                    rootViewH = fragmentRootView.getHeight();
                    rootViewW = fragmentRootView.getWidth();
                    getImageViewSize();
                }
            }
        };
        fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        myDrawView = new DrawView(getContext());
        // Centring keeps the image in the middle, with equal margins, once getImageViewSize
        // shrinks the view below the root's size.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fragmentRootView.addView((View) myDrawView, layoutParams);
        myDrawView.initDrawData(docID, pageId, key);
        myDrawView.setImageTrueW(imageTrueWidth);
        myDrawView.setImageTrueH(imageTrueHeight);
        // Each relay reads the fragment field when it fires, so a listener set after onCreateView
        // is still used.
        myDrawView.setViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
            }
        });
        myDrawView.setWhiteBoardLoadListener(new WhiteBoardLoadListener() {
            @Override
            public void onImageSizeChange(float x, float y, int width, int height) {
                if (whiteBoardLoadListener != null) {
                    whiteBoardLoadListener.onImageSizeChange(x, y, width, height);
                }
            }
        });
        myDrawView.setDrawPointListener(new DrawPointListener() {
            @Override
            public void drawPointStart(BaseLineInfo baseLineInfo) {
                if (drawPointListener != null) {
                    drawPointListener.drawPointStart(baseLineInfo);
                }
            }

            @Override
            public void drawPoint(PostPointInfo postPointInfo) {
                if (drawPointListener != null) {
                    drawPointListener.drawPoint(postPointInfo);
                }
            }

            @Override
            public void drawPointEnd(PostPointInfo postPointInfo) {
                if (drawPointListener != null) {
                    drawPointListener.drawPointEnd(postPointInfo);
                }
            }

            @Override
            public void moveAndScaling(PostPointInfo postPointInfo) {
                if (drawPointListener != null) {
                    drawPointListener.moveAndScaling(postPointInfo);
                }
            }

            @Override
            public void rotatDegree(int degree) {
                if (drawPointListener != null) {
                    drawPointListener.rotatDegree(degree);
                }
            }

            @Override
            public void drawText(TextInfo textInfo) {
                if (drawPointListener != null) {
                    drawPointListener.drawText(textInfo);
                }
            }
        });
        initPager();
    }

    private void initPager() {
        loadImage(pageUrl, myDrawView);
    }


    // 加载图片，传入图片url和drawView
    public void loadImage(String pageUrl, DoodleView currentDrawView) {
        RequestOptions requestOptions = new RequestOptions();
        Log.d("loadImage:", "url  " + pageUrl + " getContext= " + getContext().getPackageName());
        if (isWhiteBoard && !TextUtils.isEmpty(pageUrl)) {
            // When "bk1" is replaced by PublicData.wbBk1Url, that value is used both as the
            // drawable name looked up below and as the address that is loaded.
            if ("bk1".equals(pageUrl)) {
                if (!StringUtils.isEmpty(PublicData.wbBk1Url)) {
                    pageUrl = PublicData.wbBk1Url;
                }
            }
            int resouceId = getContext().getResources().getIdentifier(pageUrl, "drawable", getContext().getPackageName());
            requestOptions.error(resouceId);

        } else {
            requestOptions.error(R.drawable.background_scrollimage_defult);
        }
        // Caches both the original and the transformed image on disk, so reloadImage and revisited
        // pages can be served from cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.dontAnimate();
        if (pageUrl.startsWith("/")) {
            loadLocalUrl(pageUrl, requestOptions, currentDrawView);
        } else {
            loadUrl(pageUrl, requestOptions, currentDrawView);
        }

    }

    private void loadUrl(String pageUrl, RequestOptions requestOptions, DoodleView currentDrawView) {
        // Skips the load when Utils.isDestroy reports the context as destroyed; Glide.with fails
        // on a destroyed activity.
        if (Utils.isDestroy(getContext())) {
            return;
        }
        Glide.with(getContext())
                .load(pageUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFromMemoryCache) {
                        getImageViewSize();
                        drawItem();
                        return false;
                    }
                }).into((ImageView) currentDrawView);
    }

    /**
     * Same flow as loadUrl, but the path is wrapped in a File so Glide reads it from local
     * storage.
     */
    private void loadLocalUrl(String pageUrl, RequestOptions requestOptions, DoodleView currentDrawView) {
        if (Utils.isDestroy(getContext())) {
            return;
        }
        File file = new File(pageUrl);
        Glide.with(getContext())
                .load(file)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFromMemoryCache) {
                        getImageViewSize();
                        drawItem();
                        return false;
                    }
                }).into((ImageView) currentDrawView);


    }


    public void setDrawPointListener(DrawPointListener drawPointListener) {
        this.drawPointListener = drawPointListener;

    }

    public void setWhiteBoardLoadListener(WhiteBoardLoadListener whiteBoardLoadListener1) {
        this.whiteBoardLoadListener = whiteBoardLoadListener1;

    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;

    }

    //重载绘制
    public void drawItem() {
        if (myDrawView != null) {
            myDrawView.refresh();
        }
    }

    /**
     * Returns null before onCreateView and after onDestroy.
     */
    public DoodleView getDrawView() {
        return myDrawView;
    }

    //控件宽高
    private float rootViewH;
    private float rootViewW;
    //实际imageView尺寸
    private float imageViewW;
    private float imageViewH;

    //获取imageView实际大小
    private void getImageViewSize() {
        //父
        float rootViewH1 = fragmentRootView.getHeight();
        float rootViewW1 = fragmentRootView.getWidth();
        //计算实际展示比例
        if (rootViewH1 * rootViewW1 * imageTrueWidth * imageTrueHeight == 0) {
            //数据未准备完全
            return;
        }
        // Example: root 1000 wide by 800 high gives 0.8, and an image of 1600x900 gives 0.5625.
        // Since 0.8 >= 0.5625 the width fills: 1000 x 562.5, cast to 562. For a root of 1000x400,
        // 0.4 < 0.5625, so the height fills: 400 high by about 711 wide.
        if (rootViewH1 / rootViewW1 >= imageTrueHeight / imageTrueWidth) {
            //宽度占满
            imageViewW = rootViewW1;
            imageViewH = imageTrueHeight / imageTrueWidth * imageViewW;
        } else {
            //高度占满
            imageViewH = rootViewH1;
            imageViewW = imageTrueWidth / imageTrueHeight * imageViewH;
        }
        if (myDrawView != null) {
            ImageView imageView = (ImageView) myDrawView;
            // These are the RelativeLayout params from initView, so the CENTER_IN_PARENT rule is
            // kept and only the size changes.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = (int) imageViewH;
            layoutParams.width = (int) imageViewW;
            imageView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the doodle layer each time the page becomes visible to the user.
        if (isVisibleToUser) {
            // DrawView显示
            drawItem();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener so the root's observer stops calling getImageViewSize once the
        // view is gone.
        if (fragmentRootView != null && globalLayoutListener != null) {
            fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the Glide request for the view, detaches the view and drops the reference; any
        // exception is ignored so super.onDestroy still runs.
        if (myDrawView != null && getContext() != null) {
            try {
                Glide.with(getContext()).clear((View) myDrawView);
                fragmentRootView.removeView((View) myDrawView);
                myDrawView = null;
            } catch (Exception e) {

            }

        }
        super.onDestroy();
    }

    /**
     * Reuses the URL from the arguments, so the "bk1" replacement and local/remote choice are made
     * again on every reload.
     */
    public void reloadImage() {
        loadImage(pageUrl, myDrawView);
    }

    /**
     * Height comes before width in this signature, the reverse of the field order. The key is
     * stored with putSerializable and read back in onCreate with getString, which works because it
     * is a String.
     */
    public static PagerFragment newInstance(String pageKey, String pageUrl, String docID, String pageID, boolean isWhiteBoard, int trueH, int trueW) {
        Bundle args = new Bundle();
        args.putString("pageUrl", pageUrl);
        args.putString("docID", docID);
        args.putString("pageId", pageID);
        args.putInt("imageTrueH", trueH);
        args.putInt("imageTrueW", trueW);
        args.putBoolean("isWhiteBoard", isWhiteBoard);
        args.putSerializable("key", pageKey);
        PagerFragment fragment = new PagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
