/*
 * Keeps the drawing items of a whiteboard per page in two structures taken from the
 * DrawDataListener: an ordered list per page for drawing and an id-to-item map per page for
 * lookups, both keyed by docId concatenated with pageId. addItem dispatches incoming items by
 * event code (1 adds, 3 replaces, 2 removes), while updatePoint and moveAndScale change items
 * already present, found by id. After a change, the listener is asked to refresh the affected
 * page. Bitmaps enter the data at once and get their image later from Glide. A Handler on the main
 * looper hides an item's operator name one second after its last move or scale.
 */
package com.tortavo.classwhiteboardview.whiteboard.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.utils.DrawItemUtil;
import com.tortavo.classwhiteboardview.whiteboard.core.DrawDataListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPaintDeleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemDataFactory {
    private Context context;
    /**
     * Per page key, the items in the order they are drawn; the map object comes from the listener,
     * which reads it for drawing. Keys join docId and pageId with no separator.
     */
    private Map<String, ArrayList<BaseLineInfo>> paintDataMap;
    /**
     * Per page key, item id to item, used to find items named by incoming messages without
     * scanning the list.
     */
    private HashMap<String, HashMap<String, BaseLineInfo>> shapeMap;

    private DrawDataListener paintDataListener;
    private Handler handler;
    /**
     * Pending hide-name runnables by item id, so a newer move or scale of the same item can cancel
     * the one already posted.
     */
    private Map<String, DelayRunnable> delayRunnableMap = new HashMap<String, DelayRunnable>();

    public ItemDataFactory(Context context, DrawDataListener paintDataListener) {
        this.context = context;
        this.paintDataListener = paintDataListener;
        this.paintDataMap = paintDataListener.getPaintDataMap();
        this.shapeMap = paintDataListener.getShapeMap();
        // Bound to the main looper, so each DelayRunnable runs on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * When isMaster is true, an item whose id is already on its page is ignored. Event codes: 1
     * adds a finished or in-progress item, 3 replaces an item, 2 removes one. Any exception is
     * printed and swallowed, so a malformed item is dropped instead of crashing the caller.
     */
    public void addItem(BaseLineInfo baseLineInfo, boolean isMaster) {
        try {
            if (shapeMap != null && shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()) != null) {
                if (isMaster && shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).get(baseLineInfo.getId()) != null) {
                    return;
                }
            }
            if (baseLineInfo.getEvent() == 1) {
                if (baseLineInfo.isDrawDone()) {
                    // Writes the current rect back through setRectF with left, top, width and
                    // height, the same argument form updatePoint uses with the posted W and H.
                    baseLineInfo.setRectF(baseLineInfo.getRectF().left, baseLineInfo.getRectF().top, baseLineInfo.getRectF().width(), baseLineInfo.getRectF().height());
                    if (isMaster && (baseLineInfo.getType() == DrawType.Arrow || baseLineInfo.getType() == DrawType.StraightLine) && baseLineInfo.getPointList().size() > 0) {
                        // For arrows and straight lines from the master, the first and last points
                        // are replaced by fresh PointInfo objects with the same coordinates; with
                        // a single point both statements act on index 0.
                        baseLineInfo.getPointList().set(0, new PointInfo(baseLineInfo.getPointList().get(0).x, baseLineInfo.getPointList().get(0).y));
                        baseLineInfo.getPointList().set(baseLineInfo.getPointList().size() - 1, new PointInfo(baseLineInfo.getPointList().get(baseLineInfo.getPointList().size() - 1).x, baseLineInfo.getPointList().get(baseLineInfo.getPointList().size() - 1).y));
                    }
                    if (baseLineInfo.getType() == DrawType.Bitmap) {
                        addBitmap((BitmapInfo) baseLineInfo);
                    } else {
                        addItemToData(baseLineInfo);
                    }
                } else {
                    // Unfinished items are stored now so later points from updatePoint can find
                    // them by id.
                    addItemRealTime(baseLineInfo);
                }
            } else if (baseLineInfo.getEvent() == 3) {
                updateItem(baseLineInfo);
            } else if (baseLineInfo.getEvent() == 2) {
                // Removal only happens if the id is known; the stored instance, not the incoming
                // one, is handed to removeItem so the list removal matches the entry actually
                // held.
                String id = baseLineInfo.getId();
                if (shapeMap != null) {
                    String key = baseLineInfo.getDocId() + baseLineInfo.getPageid();
                    if (shapeMap.containsKey(key)) {
                        BaseLineInfo lineInfo = shapeMap.get(key).get(id);
                        if (lineInfo != null)
                            removeItem(lineInfo);
                    }
                }
            }
            // Runs after every event code, including codes matching none of the branches.
            paintDataListener.refreshCurrentDrawView(baseLineInfo.getDocId(), baseLineInfo.getPageid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实时绘制
     */
    private void addItemRealTime(BaseLineInfo baseLineInfo) {
        // Only the first point is replaced with a copy of itself; the rest of the list is kept as
        // received.
        if (baseLineInfo.getPointList().size() > 0)
            baseLineInfo.getPointList().set(0, new PointInfo(baseLineInfo.getPointList().get(0).x, baseLineInfo.getPointList().get(0).y));
        addItemToData(baseLineInfo);
        paintDataListener.refreshCurrentDrawView(baseLineInfo.getDocId(), baseLineInfo.getPageid());
    }

    /**
     * 更新点
     *
     * @param postPointInfo
     */
    public void updatePoint(PostPointInfo postPointInfo) {
        // Type 11 streams one more point while drawing and shows the operator name; type 12 ends
        // the stroke, hides the name and sets the final rect. Unknown ids change nothing but the
        // page is still refreshed.
        String id = postPointInfo.getId();
        if (this.shapeMap.get(postPointInfo.getDocId() + postPointInfo.getPagerId()) == null) {
            return;
        }
        BaseLineInfo lineInfo = shapeMap.get(postPointInfo.getDocId() + postPointInfo.getPagerId()).get(id);
        if (lineInfo != null) {
            if (postPointInfo.getType() == 11) {
                lineInfo.setShowOperatorName(true);
                // Freehand and highlighter strokes keep every point; any other shape only moves
                // its end point, so a line or rectangle tracks the latest position.
                if (lineInfo.getType() == DrawType.HAND_WRITE || lineInfo.getType() == DrawType.Fluorescent) {
                    lineInfo.addPoint(new PointInfo(postPointInfo.x, postPointInfo.y));
                } else {
                    lineInfo.setPointEnd(new PointInfo(postPointInfo.x, postPointInfo.y));
                }
            } else if (postPointInfo.getType() == 12) {
                lineInfo.setDrawDone(true);
                lineInfo.setShowOperatorName(false);
                lineInfo.setRectF(postPointInfo.getRectX(), postPointInfo.getRectY(), postPointInfo.getW(), postPointInfo.getH());
                //Rect规范
                DrawItemUtil.changeXY(lineInfo);
            }

        }
        paintDataListener.refreshCurrentDrawView(postPointInfo.getDocId(), postPointInfo.getPagerId());
    }

    /**
     * 移动缩放
     *
     * @param postPointInfo 101为移动 102为缩放
     */
    public void moveAndScale(PostPointInfo postPointInfo) {
        // Each call cancels the item's pending hide-name runnable and posts a new one 1000 ms
        // later, so the name stays visible while updates keep arriving and disappears one second
        // after the last one.
        if (shapeMap == null || shapeMap.get(postPointInfo.getDocId() + postPointInfo.getPagerId()) == null)
            return;
        BaseLineInfo baseLineInfo = shapeMap.get(postPointInfo.getDocId() + postPointInfo.getPagerId()).get(postPointInfo.getId());
        if (baseLineInfo != null) {
            baseLineInfo.setShowOperatorName(true);
            DelayRunnable delayRunnable = null;
            double pX = postPointInfo.getRectX();
            double pY = postPointInfo.getRectY();
            // The old left and top are read before the rect is changed; the move branch needs them
            // to shift right and bottom by the same offset.
            float preLeft = baseLineInfo.getRectF().left;
            float preTop = baseLineInfo.getRectF().top;
            String id = baseLineInfo.getId();
            if (delayRunnableMap.containsKey(baseLineInfo.getId())) {
                handler.removeCallbacks(delayRunnableMap.get(id));
                delayRunnableMap.remove(id);
            }
            delayRunnable = new DelayRunnable(baseLineInfo, postPointInfo);
            handler.postDelayed(delayRunnable, 1000);
            delayRunnableMap.put(baseLineInfo.getId(), delayRunnable);

            // Move keeps the size: with rect (10, 20, 110, 70) and posted position (30, 25),
            // preLeft - pX is -20, so right becomes 130 and bottom becomes 75.
            if (postPointInfo.getType() == 101) {
                //移动
                baseLineInfo.getRectF().left = (float) pX;
                baseLineInfo.getRectF().top = (float) pY;
                baseLineInfo.getRectF().right -= (preLeft - pX);
                baseLineInfo.getRectF().bottom -= (preTop - pY);
            } else if (postPointInfo.getType() == 102) {
                //缩放
                double w = postPointInfo.getW();
                double h = postPointInfo.getH();
                baseLineInfo.getRectF().left = (float) pX;
                baseLineInfo.getRectF().top = (float) pY;
                baseLineInfo.getRectF().right = (float) (pX + w);
                baseLineInfo.getRectF().bottom = (float) (pY + h);
            }
        }
        paintDataListener.refreshCurrentDrawView(postPointInfo.getDocId(), postPointInfo.getPagerId());

    }

    /**
     * 添加图片
     *
     * @param bitmapInfo
     */
    private void addBitmap(final BitmapInfo bitmapInfo) {
        // The image loads asynchronously; the item is added to the data right away without its
        // bitmap, and once the image is ready it is set on the item and the page is redrawn.
        Glide.with(context)
                .asBitmap()
                .load(bitmapInfo.getImageUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bitmapInfo.setBitmap(resource);
                        paintDataListener.refreshCurrentDrawView(bitmapInfo.getDocId(), bitmapInfo.getPageid());
                    }
                });
        addItemToData(bitmapInfo);
    }


    /**
     * 往表中添加数据
     *
     * @param baseLineInfo
     */
    private void addItemToData(BaseLineInfo baseLineInfo) {
        // The first item of a page creates its list and map. The list always appends, while the
        // map's put replaces an earlier entry that has the same id.
        if (paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()) == null) {
            ArrayList<BaseLineInfo> paintDataList = new ArrayList<>();
            paintDataList.add(baseLineInfo);
            paintDataMap.put(baseLineInfo.getDocId() + baseLineInfo.getPageid(), paintDataList);
        } else {
            paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).add(baseLineInfo);
        }

        if (shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()) == null) {
            HashMap<String, BaseLineInfo> infoHashMap = new HashMap<>();
            infoHashMap.put(baseLineInfo.getId(), baseLineInfo);
            shapeMap.put(baseLineInfo.getDocId() + baseLineInfo.getPageid(), infoHashMap);
        } else {
            shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).put(baseLineInfo.getId(), baseLineInfo);
        }
        paintDataListener.refreshCurrentDrawView(baseLineInfo.getDocId(), baseLineInfo.getPageid());
    }

    /**
     * Replaces a known item at the same index of its page list, keeping its drawing order; an item
     * whose page or id is unknown is appended as new instead.
     */
    public void updateItem(BaseLineInfo baseLineInfo) {

        HashMap<String, BaseLineInfo> lineInfoHashMap = shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid());
        if (lineInfoHashMap == null) {
            addItemToData(baseLineInfo);
            return;
        }
        BaseLineInfo lineInfo = lineInfoHashMap.get(baseLineInfo.getId());
        if (lineInfo != null) {
            int index = paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).indexOf(lineInfo);
            paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).set(index, baseLineInfo);
            shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).put(baseLineInfo.getId(), baseLineInfo);
        } else {
            addItemToData(baseLineInfo);
        }
        paintDataListener.refreshCurrentDrawView(baseLineInfo.getDocId(), baseLineInfo.getPageid());
    }

    /**
     * Expects both the list and the map for the item's page to exist; addItem only calls this
     * after finding the item in the map.
     */
    public void removeItem(BaseLineInfo baseLineInfo) {
        paintDataMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).remove(baseLineInfo);
        shapeMap.get(baseLineInfo.getDocId() + baseLineInfo.getPageid()).remove(baseLineInfo.getId());
        paintDataListener.refreshCurrentDrawView(baseLineInfo.getDocId(), baseLineInfo.getPageid());
    }

    //删除选中的元素
    public void deleteSelectItem(String docId, String pageId) {
        // Iterator.remove is used so selected items can be dropped while the list is being walked;
        // each one is also removed from the id map.
        if (paintDataMap.get(docId + pageId) != null) {
            Iterator<BaseLineInfo> iterator = paintDataMap.get(docId + pageId).iterator();
            while (iterator.hasNext()) {
                BaseLineInfo next = iterator.next();
                if (next.isSelected()) {
                    shapeMap.get(next.getDocId() + next.getPageid()).remove(next.getId());
                    iterator.remove();
                }
            }
        }
        paintDataListener.refreshPage(docId, pageId);
    }

    //删除选中的元素
    public void deleteAllSelectItem(String documentId, OnPaintDeleteListener listener) {
        // Selected items come from the listener and may lie on several pages; the page ids are
        // gathered in a set so each page is refreshed once, using the documentId passed in.
        Set<String> pageIds = new HashSet<>();
        for (Map.Entry<String, BaseLineInfo> baseLineInfoEntry : paintDataListener.getSelectItemList().entrySet()) {
            BaseLineInfo item = baseLineInfoEntry.getValue();
            String key = item.getDocId() + item.getPageid();
            if (shapeMap.get(key) != null) {
                shapeMap.get(key).remove(item.getId());
            }
            if (paintDataMap.get(key) != null) {
                paintDataMap.get(key).remove(item);
            }

            // The listener hears about each deleted item one at a time, after it has left both
            // structures.
            if (listener != null) {
                listener.onDeleteItem(item);
            }
            pageIds.add(item.getPageid());
        }
        for (String pageId : pageIds) {
            paintDataListener.refreshPage(documentId, pageId);
        }
    }

    public void deleteForPageIdAndUserId(String docId, String pageId, String sender) {
        if (paintDataMap.get(docId + pageId) != null) {
            Iterator<BaseLineInfo> iterator = paintDataMap.get(docId + pageId).iterator();
            while (iterator.hasNext()) {
                BaseLineInfo next = iterator.next();
                // Items are matched to a sender by the prefix of their id.
                if (next.getId().startsWith(sender)) {
                    if (shapeMap != null && shapeMap.get(next.getDocId() + next.getPageid()) != null)
                        shapeMap.get(next.getDocId() + next.getPageid()).remove(next.getId());
                    iterator.remove();
                }
            }
        }

        paintDataListener.refreshPage(docId, pageId);

    }

    public void deleteItemById(String docId, String pageId, String itemId) {
        // Expects the page to exist in both structures; the item is read before its map entry is
        // removed so the same instance can be taken out of the list.
        BaseLineInfo baseLineInfo = shapeMap.get(docId + pageId).get(itemId);
        shapeMap.get(docId + pageId).remove(itemId);
        paintDataMap.get(docId + pageId).remove(baseLineInfo);
        paintDataListener.refreshPage(docId, pageId);
    }

    /**
     * 获取需要删除的itemId
     *
     * @param docId
     * @param pageId
     * @return
     */
    public List<String> getDeleteItemList(String docId, String pageId) {
        // Ids of selected items in drawing order; empty when the page has no list.
        List<String> itemIds = new ArrayList<>();
        if (paintDataMap.get(docId + pageId) != null) {
            for (int i = 0; i < paintDataMap.get(docId + pageId).size(); i++) {
                if (paintDataMap.get(docId + pageId).get(i).isSelected()) {
                    itemIds.add(paintDataMap.get(docId + pageId).get(i).getId());
                }
            }
        }
        return itemIds;
    }

    //取消选中选中的元素
    public void cancelSelectItem(String docId, String pageId) {
        if (paintDataMap.get(docId + pageId) != null) {
            for (int i = 0; i < paintDataMap.get(docId + pageId).size(); i++) {
                // Clears the flag on the list item and on the map entry with the same id, in case
                // the two hold different instances.
                if (paintDataMap.get(docId + pageId).get(i).isSelected()) {
                    paintDataMap.get(docId + pageId).get(i).setSelected(false);
                    BaseLineInfo shape = shapeMap.get(docId + pageId).get(paintDataMap.get(docId + pageId).get(i).getId());
                    if (shape != null)
                        shape.setSelected(false);
                }
            }
        }
        paintDataListener.refreshPage(docId, pageId);
    }

    /**
     * @param docId
     */
    public void deleteForDocId(String docId) {

    }

    /**
     * 删除某个页面的所有笔记
     *
     * @param docId
     * @param pageId
     */
    public void deleteForPageId(final String docId, final String pageId) {
        // Only items whose isCloudType is false are removed; cloud-type items stay in both
        // structures.
        deletePaintDataMap(docId, pageId);
        deleteShapeDataMap(docId, pageId);
        paintDataListener.refreshCurrentDrawView(docId, pageId);
    }

    private void deletePaintDataMap(String docId, String pageId) {
        List<BaseLineInfo> baseLineInfos = paintDataMap.get(docId + pageId);
        if (baseLineInfos == null) {
            return;
        }
        // Matches are collected first and removed in one removeAll after the loop, so the list is
        // not changed while it is being iterated.
        List<BaseLineInfo> waitRemove = new ArrayList<>();
        if (baseLineInfos != null) {
            for (Object o : baseLineInfos) {
                BaseLineInfo baseLineInfoInner = (BaseLineInfo) o;
                if (!baseLineInfoInner.isCloudType()) {
                    waitRemove.add(baseLineInfoInner);
                }
            }
            baseLineInfos.removeAll(waitRemove);
        }

    }

    private void deleteShapeDataMap(String docId, String pageId) {
        Map<String, BaseLineInfo> mapInner = shapeMap.get(docId + pageId);
        if (mapInner == null) {
            return;
        }
        // Keys are collected during iteration and removed afterwards, because removing from the
        // map inside the entry loop would break the iteration.
        List<String> waitRemove = new ArrayList<>();
        Set set = mapInner.entrySet();
        for (Object o : set) {
            Map.Entry entry = (Map.Entry) o;
            if (entry == null) {
                continue;
            }
            BaseLineInfo baseLineInfoInner = (BaseLineInfo) entry.getValue();
            if (baseLineInfoInner != null) {
                if (!baseLineInfoInner.isCloudType()) {
                    waitRemove.add((String) entry.getKey());
                }
            }
        }
        if (shapeMap != null) {
            for (String key : waitRemove) {
                mapInner.remove(key);
            }
        }
    }

    /**
     * Empties every page of both structures, not just the current one.
     */
    public void deleteAll() {
        paintDataMap.clear();
        shapeMap.clear();
        paintDataListener.refreshCurrentDrawView("", "");
    }

    /**
     * Posted by moveAndScale for one item; when it runs it hides that item's operator name and
     * redraws the page named in the posted update.
     */
    public class DelayRunnable implements Runnable {
        private PostPointInfo moveInfo;
        private BaseLineInfo moveItem;

        public DelayRunnable(BaseLineInfo moveItem, PostPointInfo moveInfo) {
            super();
            this.moveItem = moveItem;
            this.moveInfo = moveInfo;
        }

        @Override
        public void run() {
            moveItem.setShowOperatorName(false);
            paintDataListener.refreshCurrentDrawView(moveInfo.getDocId(), moveInfo.getPagerId());
        }

    }
}
