/*
 * Collects titles and fragments through addView; build then turns each title into an equal-width
 * tab and adds every fragment to one container in a single transaction, hiding all but the first.
 * A tab tap shows its fragment, hides the rest, recolours the tabs and reports the index. Titles
 * and fragments share positions in two parallel lists, and the host context must be a
 * FragmentActivity. build is meant to run once, since each call adds the tabs and fragments again.
 */
package com.tortavo.classcommonlib.ui.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over the page of the chosen tab; each page is a fragment of the host activity.
 * Give the pages with addView, then build.
 */
public class XYViewTab extends LinearLayout {

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private final LinearLayout tabRow;
    private final FrameLayout container;
    private ViewSelecteListener viewSelecteListener;

    public XYViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        addView(tabRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container = new FrameLayout(context);
        // The container needs a real id, because fragment transactions place fragments by
        // container id.
        container.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pages all the height below the tab row.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Overloads ViewGroup.addView by signature; it only records the page and returns this for
     * chaining, and nothing is built until build runs.
     */
    public XYViewTab addView(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    public void setViewSelecteListener(ViewSelecteListener viewSelecteListener) {
        this.viewSelecteListener = viewSelecteListener;
    }

    /**
     * Makes the tabs and puts every page in the host activity, the first one shown.
     */
    public void build() {
        // Throws ClassCastException unless the view's context is a FragmentActivity.
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so each tab's listener keeps its own position.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            transaction.add(container.getId(), fragments.get(i));
            // Pages after the first are added hidden, so only page 0 shows after commit.
            if (i > 0) {
                transaction.hide(fragments.get(i));
            }
        }
        // commit only schedules the transaction; the fragments attach later on the main thread,
        // not during this call.
        transaction.commit();
        // The tabs can be coloured at once because they are plain views.
        showTab(0);
    }

    private void select(int index) {
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        // Each page is shown or hidden on every call, so the chosen one becomes the only visible
        // page; tapping the current tab still commits again and reports it again.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
        showTab(index);
        if (viewSelecteListener != null) {
            viewSelecteListener.onPageSelected(index);
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            // The selected tab gets the highlight colour, and the others get grey.
            tabs.get(i).setTextColor(i == index ? Color.parseColor("#3F7FBF") : Color.parseColor("#666666"));
        }
    }

    public interface ViewSelecteListener {
        void onPageSelected(int index);
    }
}
