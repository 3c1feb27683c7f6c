/*
 * An image view that draws doodle strokes and a laser pointer over its picture. Touches pass
 * through a gesture detector into a touch listener, and both are built in initDrawData; until that
 * call the detector is null, so touches are swallowed and only the image is drawn. Stored and
 * incoming coordinates use an image space (1200 by 900 unless set) and are scaled to the view size
 * recorded on each global layout. Stroke data lives in shared maps fetched through MyEvent calls
 * named from the key, with one entry per page, keyed by docId and pageId joined with no separator.
 */
package com.tortavo.classwhiteboardview.doodle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.draw.DrawLaserPen;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.touchgesture.OnDrawTouchListener;
import com.tortavo.classwhiteboardview.doodle.touchgesture.TouchGestureDetector;
import com.tortavo.classwhiteboardview.doodle.utils.laser.LaserRenderMnager;
import com.tortavo.classwhiteboardview.doodle.utils.laser.OnLaserCallback;
import com.tortavo.classwhiteboardview.event.MyEvent;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawView extends AppCompatImageView implements DoodleView {

    private Context context;
    private float imageTureH = 900;
    private float imageTrueW = 1200;

    /**
     * Both stay 0 until the first global layout pass, so any image-to-view scaling done before
     * then maps every point to 0.
     */
    private float canvasHeight;//画布实际高度
    private float canvasWidth;//画布实际宽度

    /**
     * Bound to the looper of the thread that builds the view, and handed to the laser render
     * manager.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private LaserRenderMnager laserRenderMnager;
    private OnDrawTouchListener onDrawTouchListener;
    /**
     * When false, dispatchTouchEvent returns false, so the event is not consumed here.
     */
    private boolean canClick = true;
    private TouchGestureDetector touchGestureDetector;
    private WhiteBoardLoadListener whiteBoardLoadListener;

    /**
     * Prefix for the MyEvent call names, such as key + "_getPaintDataMap", that lead to this
     * board's shared data maps.
     */
    private String key;

    public DrawView(Context context) {
        super(context);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors.
     */
    private void init(Context context) {
        this.context = context;
        laserRenderMnager = new LaserRenderMnager(handler);
        setBackgroundColor(0);
        // Runs after every layout change. The touch listener is notified before the new size is
        // stored, so if it reads getCanvasWidth or getCanvasHeight it still sees the previous
        // layout's values.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onDrawTouchListener != null) {
                    onDrawTouchListener.viewSizeChange();
                }
                DrawView.this.canvasHeight = getHeight();
                DrawView.this.canvasWidth = getWidth();
                if (whiteBoardLoadListener != null) {
                    whiteBoardLoadListener.onImageSizeChange(getX(), getY(), getWidth(), getHeight());
                }
            }
        });

        // Late callbacks after removeLaserPen are dropped because laserPen is then null. The x and
        // y arriving here are already view coordinates, since addLaserPen scales them before
        // queueing.
        laserRenderMnager.setOnLaserCallback(new OnLaserCallback() {
            @Override
            public void onCallback(int action, double x, double y, int lastype) {
                if (laserPen == null) return;
                laserPen = new PointInfo(x, y);
                laserPen.setLastype(lastype);
                refresh();
            }
        });
    }

    private String docId;
    private String pageId;

    @Override
    public void initDrawData(String docId, String pageId, String key) {
        this.docId = docId;
        this.pageId = pageId;
        this.key = key;
        onDrawTouchListener = new OnDrawTouchListener(this, context, docId, pageId);
        touchGestureDetector = new TouchGestureDetector(context, onDrawTouchListener);
        onDrawTouchListener.setViewClickListener(onViewClickListener);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canClick) return false;
        if (PublicData.FORCE_DRAW_TYPE == 0) {
            if (PublicData.isCanTouchDrawView) {
                if (touchGestureDetector != null) {
                    touchGestureDetector.onTouchEvent(event);
                }
            }
        } else if (PublicData.FORCE_DRAW_TYPE == 1) {
            if (touchGestureDetector != null) {
                touchGestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (onDrawTouchListener != null) {
                onDrawTouchListener.viewSizeChange();//图片大小变化时刷新
            }
            if (touchGestureDetector != null) {
                canvas.save();
                //绘制激光笔
                if (laserPen != null) {
                    DrawLaserPen.drawLaserPen(getContext(), canvas, laserPen);
                }
                touchGestureDetector.doDraw(canvas);
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setDrawPointListener(DrawPointListener drawPointListener) {
        if (onDrawTouchListener != null) {
            onDrawTouchListener.setDrawPointListener(drawPointListener);
        }
    }


    /**
     * Current laser point in view coordinates; null means no pointer is shown.
     */
    private PointInfo laserPen;

    @Override
    public void addLaserPen(PointInfo pointInfo) {
        synchronized (this) {
            if (pointInfo.isFillData()) {
                PointInfo tmpPoint = laserPen;
                if (laserPen != null) {
                    // the current laser point is already in view coordinates
                    double startX = laserPen.getX();
                    double startY = laserPen.getY();
                    double endX = getRealX(pointInfo.x);
                    double endY = getRealY(pointInfo.y);

                    int fxNum = 4;
                    for (int i = 1; i <= fxNum; i++) {
                        double tmpX = tmpPoint.getX() + (endX - startX) / fxNum * i;
                        double tmpY = tmpPoint.getY() + (endY - startY) / fxNum * i;
                        laserRenderMnager.opLaser(LaserRenderMnager.LASER_TYPE_ADD, i, tmpX, tmpY, pointInfo.getLastype());
                    }
                    laserRenderMnager.opLaser(LaserRenderMnager.LASER_TYPE_ADD, fxNum + 1, endX, endY, pointInfo.getLastype());
                    return;
                }

                laserPen = pointInfo;
                laserPen.x = getCanvasWidth() / getImageTrueW() * pointInfo.x;
                laserPen.y = getCanvasHeight() / getImageTrueH() * pointInfo.y;
                refresh();
            } else {
                laserPen = pointInfo;
                laserPen.x = getCanvasWidth() / getImageTrueW() * pointInfo.x;
                laserPen.y = getCanvasHeight() / getImageTrueH() * pointInfo.y;
                refresh();
            }
        }
    }

    /**
     * Image-to-view scaling; with a 600-wide view and a 1200-wide image, x 400 becomes 200.
     */
    private double getRealX(double x) {
        return getCanvasWidth() / getImageTrueW() * x;
    }

    private double getRealY(double y) {
        return getCanvasHeight() / getImageTrueH() * y;
    }

    @Override
    public void removeLaserPen() {
        if (laserRenderMnager != null) {
            laserRenderMnager.opLaser(LaserRenderMnager.LASER_TYPE_CLEAN, 0, 0, 0, 0);
        }
        synchronized (this) {
            if (laserPen != null) {
                laserPen = null;
                refresh();
            }
        }
    }

    @Override
    public void addItemForIn(BaseLineInfo baseLineInfo) {
        //将插入的元素添加到关联中
        Map<String, Object> paintDataMap = (Map<String, Object>) MyEvent.call(key + "_getPaintDataMap", null);
        if (paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()) == null) {
            ArrayList<BaseLineInfo> mbaseLineInfos = new ArrayList<>();
            mbaseLineInfos.add(baseLineInfo);
            paintDataMap.put(baseLineInfo.getDocId() + baseLineInfo.getPageid(), mbaseLineInfos);
        } else {
            ArrayList<BaseLineInfo> mbaseLineInfos = (ArrayList<BaseLineInfo>) paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid());
            mbaseLineInfos.add(baseLineInfo);
        }
        HashMap<String, Object> shapeMap = (HashMap<String, Object>) MyEvent.call(key + "_getShapeMap", null);
        if (shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()) == null) {
            HashMap<String, BaseLineInfo> mbaseLineInfos = new HashMap<>();
            mbaseLineInfos.put(baseLineInfo.getId(), baseLineInfo);
            shapeMap.put(baseLineInfo.getDocId() + baseLineInfo.getPageid(), mbaseLineInfos);
        } else {
            HashMap<String, BaseLineInfo> mbaseLineInfos = (HashMap<String, BaseLineInfo>) shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid());
            mbaseLineInfos.put(baseLineInfo.getId(), baseLineInfo);
        }
    }

    @Override
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Does nothing before initDrawData.
     */
    public void refreshForDelete() {
        if(onDrawTouchListener!=null){
            onDrawTouchListener.deleteSelectItem();
        }
    }

    @Override
    public ArrayList<BaseLineInfo> getPaintDataList() {
        Map<String, Object> paintDataMap = (Map<String, Object>) MyEvent.call(key + "_getPaintDataMap", null);
        if (paintDataMap.get(docId + pageId) != null) {
            return (ArrayList<BaseLineInfo>) paintDataMap.get(docId + pageId);
        }
        paintDataMap.put(docId + pageId, new ArrayList<BaseLineInfo>());
        return (ArrayList<BaseLineInfo>) paintDataMap.get(docId + pageId);
    }

    @Override
    public HashMap<String, BaseLineInfo> getShapeMap() {
        HashMap<String, Object> shapeMap = (HashMap<String, Object>) MyEvent.call(key + "_getShapeMap", null);
        if (shapeMap.get(docId + pageId) != null) {
            return (HashMap<String, BaseLineInfo>) shapeMap.get(docId + pageId);
        }
        shapeMap.put(docId + pageId, new HashMap<String, BaseLineInfo>());
        return (HashMap<String, BaseLineInfo>) shapeMap.get(docId + pageId);
    }

    @Override
    public void setWhiteBoardLoadListener(WhiteBoardLoadListener whiteBoardLoadListener) {
        this.whiteBoardLoadListener = whiteBoardLoadListener;
    }

    @Override
    public float getCanvasWidth() {
        return canvasWidth;
    }

    @Override
    public float getCanvasHeight() {
        return canvasHeight;
    }

    @Override
    public float getImageTrueH() {
        return imageTureH;
    }

    @Override
    public float getImageTrueW() {
        return imageTrueW;
    }

    @Override
    public void setImageTrueH(float imageTrueH) {
        this.imageTureH = imageTrueH;
    }

    @Override
    public void setImageTrueW(float imageTrueW) {
        this.imageTrueW = imageTrueW;
    }

    @Override
    public double changeSizeToB() {
        return imageTrueW / canvasWidth;
    }

    @Override
    public double changeSizeToS() {
        return canvasWidth / imageTrueW;
    }

    @Override
    public void setViewClickListener(OnViewClickListener onViewClickListener) {
        if (onDrawTouchListener != null) {
            onDrawTouchListener.setViewClickListener(onViewClickListener);
        }
        this.onViewClickListener = onViewClickListener;
    }

    private OnViewClickListener onViewClickListener;


    @Override
    public HashMap<String, BaseLineInfo> getSelectItemList() {
        return (HashMap<String, BaseLineInfo>) MyEvent.call(key + "_getSelectItemList", null);
    }

}
