/*
 * Shows one page of a document at a time by swapping a new PagerFragment into a full-size
 * container. A page counter sits in the bottom-right corner, and both its arrows and horizontal
 * flings go through turnTo. turnTo checks the number against the page count; showPage then builds
 * the fragment, hands it the stored listeners, updates the counter and reports the page. doc and
 * pageNum hold the current page between calls, so page turns and the laser pen do nothing until
 * showPage has run once. The host context must be a FragmentActivity, because every fragment
 * transaction uses its support fragment manager.
 */
package com.tortavo.classwhiteboardview.whiteboard.viewpagermodule.viewpager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.tortavo.classwhiteboardview.doodle.core.DoodleView;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.core.AddWBListener;
import com.tortavo.classwhiteboardview.whiteboard.core.AddWhitePageListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerNumListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnSwitchModeListener;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;
import com.tortavo.classwhiteboardview.whiteboard.utils.LoadImageUtils;
import com.tortavo.classwhiteboardview.whiteboard.utils.PageCountView;
import com.tortavo.classwhiteboardview.whiteboard.viewpagermodule.fragment.PagerFragment;

import java.util.Map;

/**
 * 翻页模式: one page of a document at a time, each a PagerFragment in the host FragmentActivity.
 * While scrolling is allowed a horizontal fling turns the page (and nothing is drawn); the page
 * buttons turn it too. Every page shown is reported through onPageSelect and onScrollPageSelect; a
 * page the user turns to also through onScrollPercent.
 */
public class ViewPageBoardView extends RelativeLayout {
    /**
     * Fallback page sizes, used only when the document's size map has no entry for the page: the
     * WB pair for a whiteboard document, the DEF pair for any other.
     */
    private static final int DEF_W = 1200, DEF_H = 1697, WB_W = 1200, WB_H = 900;

    private final WhiteBoardView whiteBoardView;
    private final FrameLayout pageContainer;
    private final PageCountView pageCountView;
    private final GestureDetector flingDetector;
    private DocumentModule doc;
    private int pageNum;
    /**
     * The fragment last put into pageContainer; null before the first showPage and after release.
     */
    private PagerFragment fragment;
    /**
     * Stays false until setCanScroll changes it, so by default touches reach the page and no fling
     * turns it.
     */
    private boolean canScroll;
    private DrawPointListener drawPointListener;
    private WhiteBoardLoadListener whiteBoardLoadListener;
    private OnViewClickListener onViewClickListener;
    private OnPagerSelectListener onPagerSelectListener;
    private OnPagerNumListener onPagerNumListener;

    public ViewPageBoardView(Context context, WhiteBoardView whiteBoardView) {
        super(context);
        this.whiteBoardView = whiteBoardView;
        // The container needs a generated id because FragmentTransaction.replace finds its target
        // view by id.
        pageContainer = new FrameLayout(context);
        pageContainer.setId(View.generateViewId());
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageCountView = new PageCountView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // Added after the container, so the counter is drawn over the page.
        addView(pageCountView, lp);
        pageCountView.setOnTurnPageClickListener(new PageCountView.OnTurnPageClickListener() {
            @Override
            public void onLeftClick() {
                turnTo(pageNum - 1);
            }

            @Override
            public void onRightClick() {
                turnTo(pageNum + 1);
            }
        });
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event was not seen; only a gesture that moved
                // farther horizontally than vertically turns the page.
                if (e1 != null && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                    // A swipe that ends left of where it started goes forward: from page 3 a
                    // leftward drag asks for page 4 and a rightward one for page 2; turnTo drops
                    // numbers outside 1 to the page count.
                    turnTo(e2.getX() < e1.getX() ? pageNum + 1 : pageNum - 1);
                }
                return true;
            }
        });
    }

    public void isShowPageUp(boolean isShow) {
        pageCountView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches over the visible counter are never intercepted, so its arrows stay clickable
        // while scrolling is on.
        if (pageCountView.getVisibility() == VISIBLE && ev.getX() >= pageCountView.getLeft() && ev.getX() < pageCountView.getRight()
                && ev.getY() >= pageCountView.getTop() && ev.getY() < pageCountView.getBottom()) {
            return false;
        }
        // With scrolling on, every other touch is taken from the page fragment, so nothing is
        // drawn and the gesture goes to onTouchEvent instead.
        return canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the detector so it sees the whole down, move and up sequence that
        // a fling needs.
        flingDetector.onTouchEvent(event);
        // Returning false for the down event while scrolling is off means no further events of
        // that gesture arrive, so no fling can fire.
        return canScroll;
    }

    /** pageId is the one-based page number as text (e.g. "0003"). */
    public void showPage(DocumentModule documentModule, String pageId) {
        doc = documentModule;
        // Throws NumberFormatException for non-numeric text; leading zeros are accepted, so "0003"
        // gives 3.
        pageNum = Integer.valueOf(pageId);
        String page = LoadImageUtils.getPageId(pageNum);
        // Sizes are keyed by the document id followed by the page id; a missing map or entry falls
        // back to the constants.
        DocumentModule.PageSize size = doc.getPageSizeMap() == null ? null : doc.getPageSizeMap().get(doc.getDocID() + page);
        int trueW = size != null ? (int) size.getImageTwidth() : doc.isWhiteBoard() ? WB_W : DEF_W;
        int trueH = size != null ? (int) size.getImageTheight() : doc.isWhiteBoard() ? WB_H : DEF_H;
        // A new fragment is built on every call, including a reshow of the same page, so anything
        // held by the old fragment is rebuilt.
        fragment = PagerFragment.newInstance(whiteBoardView.getKey(), LoadImageUtils.getPageNum(doc.getBKFile(), pageNum),
                doc.getDocID(), page, doc.isWhiteBoard(), trueH, trueW);
        // The stored listeners are passed on again because the previous fragment, which held them,
        // is being replaced.
        fragment.setDrawPointListener(drawPointListener);
        fragment.setWhiteBoardLoadListener(whiteBoardLoadListener);
        fragment.setOnViewClickListener(onViewClickListener);
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .replace(pageContainer.getId(), fragment).commitAllowingStateLoss();
        // The transaction above replaces any earlier page fragment and allows state loss, so it
        // does not throw after the activity has saved its state; it runs later on the main thread,
        // after these counter updates.
        pageCountView.updateCurrPageNum("" + pageNum);
        pageCountView.updateTotalPageNum(doc.getPageCount());
        if (onPagerSelectListener != null) {
            // Both callbacks get the same document id and page id on every show, whether it comes
            // from a turn, a reshow or the first page.
            onPagerSelectListener.onPageSelect(doc.getDocID(), page);
            onPagerSelectListener.onScrollPageSelect(doc.getDocID(), page);
        }
    }

    private void turnTo(int num) {
        // doc is null before the first showPage; the page count is parsed from its text each time,
        // and num must lie in 1 to count inclusive.
        if (doc == null || num < 1 || num > Integer.valueOf(doc.getPageCount())) {
            return;
        }
        showPage(doc, LoadImageUtils.getPageId(num));
        if (onPagerNumListener != null) {
            // Reports where the new page starts in the document: with 10 pages, turning to page 4
            // gives (4 - 1) / 10 = 0.3. Calls to showPage from outside do not send this report.
            onPagerNumListener.onScrollPercent(doc.getDocID(), (num - 1) / Float.valueOf(doc.getPageCount()));
        }
    }

    /** Adds a page to the whiteboard document "0000" and shows it. */
    public void addWhitePage(Map<String, DocumentModule> docDataMap, AddWhitePageListener listener) {
        // The map must hold an entry under "0000"; otherwise wb is null and the next line throws.
        DocumentModule wb = docDataMap.get("0000");
        // The count is raised in the document model itself, so turnTo's bound allows the new page:
        // from 2 pages this makes 3 and shows page 3.
        int count = Integer.valueOf(wb.getPageCount()) + 1;
        wb.setPageCount("" + count);
        showPage(wb, LoadImageUtils.getPageId(count));
        if (listener != null) {
            listener.whiteTotalPage(count);
        }
    }

    /** Shows the whiteboard page again with its new background. */
    public void updateWhiteBoardBack() {
        if (doc != null && doc.isWhiteBoard()) {
            // Rebuilding the fragment for the same page is what makes it load the new background.
            showPage(doc, LoadImageUtils.getPageId(pageNum));
        }
    }

    public int getPageNum() {
        return pageNum;
    }

    public void refreshCurrentDrawView() {
        // Does nothing before the first page is shown and after release.
        if (fragment != null) {
            fragment.drawItem();
        }
    }

    public void reLoadImage() {
        if (fragment != null && fragment.getDrawView() != null) {
            fragment.reloadImage();
        }
    }

    /** A point with both coordinates below 0.01 takes the pen away. */
    public void showLaserPen(PointInfo pointInfo) {
        DoodleView drawView = fragment == null ? null : fragment.getDrawView();
        // Points for another page, or with no page id, are ignored; the page id is parsed as a
        // number and compared with the page shown.
        if (drawView == null || pointInfo.getPagerId() == null || Integer.valueOf(pointInfo.getPagerId()) != pageNum) {
            return;
        }
        if (pointInfo.x < 0.01 && pointInfo.y < 0.01) {
            drawView.removeLaserPen();
        } else {
            drawView.addLaserPen(pointInfo);
        }
    }

    public void release() {
        // Afterwards the refresh, reload and laser-pen methods do nothing until showPage creates a
        // new fragment.
        if (fragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }
    }

    public void setDrawPointListener(DrawPointListener drawPointListener) {
        this.drawPointListener = drawPointListener;
        // Each of these setters stores the listener for later fragments and also gives it to the
        // current fragment at once.
        if (fragment != null) fragment.setDrawPointListener(drawPointListener);
    }

    public void setWhiteBoardLoadListener(WhiteBoardLoadListener whiteBoardLoadListener) {
        this.whiteBoardLoadListener = whiteBoardLoadListener;
        if (fragment != null) fragment.setWhiteBoardLoadListener(whiteBoardLoadListener);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
        if (fragment != null) fragment.setOnViewClickListener(onViewClickListener);
    }

    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
        // Only stored; showPage reads it on every page shown.
        this.onPagerSelectListener = onPagerSelectListener;
    }

    public void setOnPagerNumListener(OnPagerNumListener onPagerNumListener) {
        this.onPagerNumListener = onPagerNumListener;
    }

    /** Nothing here adds whiteboards: the listener is not kept. */
    public void setAddWBListener(AddWBListener addWBListener) {
    }

    /** This view has one mode: the listener is not kept. */
    public void setOnSwitchModeListener(OnSwitchModeListener onSwitchModeListener) {
    }
}
