/*
 * Plays a described chat animation. loadAnim finds the name's JSON and GIF resources, parses the
 * description, and hands off to play; a missing resource or a failed parse ends the animation at
 * once. play creates one GIF item per path, scaled by the screen-to-canvas ratios. A ValueAnimator
 * then moves each item along its path by linear interpolation between points. When the animator
 * ends, the items stop, all child views are removed, and the listener hears onEndAnim.
 */
package com.tortavo.classcommonlib.gifanim.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tortavo.classcommonlib.gifanim.GifAnimJson;
import com.tortavo.classcommonlib.gifanim.GifAnimObj;
import com.tortavo.classcommonlib.gifanim.Point;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Plays a chat animation: res/raw/gifanim_NAME.json describes it (design canvas "scale", item size
 * in dp, duration in seconds, one path of points per item) and the GIF res/drawable/gifanim_NAME
 * is the item that moves along each path. A name with no description ends at once.
 */
public class GifAnimPlayView extends RelativeLayout {

    private OnGifAnimPlayViewListener onGifAnimPlayViewListener;

    public GifAnimPlayView(Context context) {
        super(context);
        // The view fills its parent, so path coordinates span the whole area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnGifAnimPlayViewListener(OnGifAnimPlayViewListener onGifAnimPlayViewListener) {
        this.onGifAnimPlayViewListener = onGifAnimPlayViewListener;
    }

    public void loadAnim(String name) {
        Context context = getContext();
        int jsonId = getResources().getIdentifier("gifanim_" + name, "raw", context.getPackageName());
        int gifId = getResources().getIdentifier("gifanim_" + name, "drawable", context.getPackageName());
        // getIdentifier returns 0 for a name that is absent; both the description and the GIF must
        // exist.
        if (jsonId == 0 || gifId == 0) {
            endAnim();
            return;
        }
        GifAnimJson json;
        try (InputStream in = getResources().openRawResource(jsonId); Scanner s = new Scanner(in, "UTF-8")) {
            // With the "\\A" delimiter the Scanner returns the whole resource as one token;
            // try-with-resources closes the stream and the scanner.
            json = GifAnimJson.parse(s.useDelimiter("\\A").next(), context);
        } catch (Exception e) {
            // A read or parse failure ends the animation the same way a missing resource does.
            endAnim();
            return;
        }
        play(json, gifId);
    }

    private void play(GifAnimJson json, int gifId) {
        // Ratios from the description's design canvas to the screen; e.g. a 1000-wide canvas on a
        // 2000 px screen gives sx 2.
        float sx = DensityUtil.getScreenWidth(getContext()) / json.getScale().x;
        float sy = DensityUtil.getScreenHeight(getContext()) / json.getScale().y;
        final List<List<Point>> paths = json.getPathsList();
        final List<GifAnimObj> items = new ArrayList<>();
        // Paths and items share indexes, so the update loop can pair path i with item i.
        for (int i = 0; i < paths.size(); i++) {
            GifAnimObj item = GifAnimObj.create(getContext(), gifId, (int) json.getItemSize().x, (int) json.getItemSize().y);
            item.setScale(sx, sy);
            addView(item.getGifImageView());
            item.play();
            items.add(item);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // The description gives the duration in seconds, and the animator takes milliseconds.
        animator.setDuration((long) (json.getDuration() * 1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 and includes the animator's interpolation.
                float f = animation.getAnimatedFraction();
                for (int i = 0; i < items.size(); i++) {
                    Point p = pointAt(paths.get(i), f);
                    items.get(i).updatePosition((int) p.x, (int) p.y);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (GifAnimObj item : items) {
                    item.stop();
                }
                endAnim();
            }
        });
        animator.start();
    }

    /**
     * The point a fraction f (0 to 1) along the path, between its two nearest points.
     */
    private static Point pointAt(List<Point> path, float f) {
        // A one-point path holds its item still at that point.
        if (path.size() == 1) {
            return path.get(0);
        }
        float pos = f * (path.size() - 1);
        // The clamp keeps f = 1 on the last segment: with 3 points, pos = 2 and i = min(2, 1) = 1,
        // t = 1, which gives the last point; with f = 0.75, pos = 1.5 and i = 1, t = 0.5, which
        // gives the midpoint of points 1 and 2.
        int i = Math.min((int) pos, path.size() - 2);
        Point a = path.get(i), b = path.get(i + 1);
        float t = pos - i;
        return new Point(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    protected void endAnim() {
        // Child views are removed before the listener is told, so the listener receives an empty
        // view.
        removeAllViews();
        if (onGifAnimPlayViewListener != null) {
            onGifAnimPlayViewListener.onEndAnim(this);
        }
    }

    public interface OnGifAnimPlayViewListener {
        void onEndAnim(GifAnimPlayView gifAnimPlayView);
    }
}
