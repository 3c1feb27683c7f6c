/*
 * Runs the app's Flutter plugins under Robolectric from a script of call lines and prints what
 * happens. run dispatches on the first token of each line in a fixed order: a registered view type
 * creates a view, then "wait", then "tap", and anything else is a method call on a channel. After
 * each line, settle drives the main looper and starts any requested Activities. It also hands
 * TextureViews their surfaces, and it only returns once output has gone quiet. print and settle
 * share lastOutput, and views and started carry state from one line to the next.
 */
package com.pellatia.live.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import standin.StandIns;

/**
 * The Dart side of the start, run on Robolectric: starts the stand-in servers and MainActivity,
 * then reads calls, one a line: "channel method {json args}", "viewId method {json args}" (on
 * that view's channel), "viewType viewId {json creation args}" (creates a platform view),
 * "viewId tap idName" (a tap on a view inside it) or "wait seconds" (of the program's clock). It
 * prints each call (->), each reply (=), each call Java makes to Dart (<-) and each Activity
 * started, with its extras and its screen. Calls come from the file named by -Dcalls (default
 * example/calls.txt; "-" for standard input).
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /**
     * settle stops once QUIET_MS of real time has passed with no output (and any expected reply
     * has come), or after MAX_MS in any case; it does not fail on its own when MAX_MS is reached.
     */
    private static final long QUIET_MS = 1000, MAX_MS = 60000;
    /**
     * Keyed by the view id from the creation line; tap lines look views up here, and settle walks
     * them for TextureViews.
     */
    private final Map<Integer, PlatformView> views = new HashMap<>();
    /**
     * Activities opened by earlier settle calls; their windows are still scanned for surfaces.
     */
    private final List<Activity> started = new ArrayList<>();
    /**
     * Wall-clock time of the latest print, or of the start of the current settle.
     */
    private long lastOutput;

    @Test
    public void run() throws Exception {
        StandIns.start(0);
        // Frames come as the clock runs on, so endless animations do not hold up the main looper.
        ShadowChoreographer.setPaused(true);
        // Every media source reports a 6000 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        String calls = System.getProperty("calls", "example/calls.txt");
        InputStream in = "-".equals(calls) ? System.in : new FileInputStream(calls);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        messenger.setListener((channel, call) -> print("<- " + channel + " " + call.method + " " + json(call.arguments)));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            print("-> " + line);
            // Splitting into at most three parts keeps JSON with spaces whole, e.g. "5 seek
            // {\"pos\": 3}" gives "5", "seek" and the whole object.
            String[] part = line.split("\\s+", 3);
            // A tap's third part is an id name, not JSON, and two-part lines such as "wait 3" get
            // null args.
            Object args = part.length > 2 && !"tap".equals(part[1]) ? decoded(JSON.parse(part[2])) : null;
            // View types are matched first, so a channel with the same name as a registered view
            // type would be taken as a view creation.
            PlatformViewFactory factory = engine.getPlatformViewsController().getRegistry().getFactory(part[0]);
            if (factory != null) {
                PlatformView view = factory.create(activity, Integer.parseInt(part[1]), args);
                views.put(Integer.parseInt(part[1]), view);
                // The view fills the content area, so it is laid out and its TextureViews are
                // reached by settle.
                activity.addContentView(view.getView(),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                settle(null);
            } else if ("wait".equals(part[0])) {
                // Seconds become milliseconds of the looper clock, which only moves forward
                // through idleFor in settle; "wait 3" keeps settling until 3000 ms of uptime have
                // passed.
                long end = SystemClock.uptimeMillis() + 1000 * Long.parseLong(part[1]);
                while (SystemClock.uptimeMillis() < end) settle(null);
            } else if ("tap".equals(part[1])) {
                // part[0] must be a view id created by an earlier line.
                View root = views.get(Integer.parseInt(part[0])).getView();
                // The id name is resolved in the app's own package, so only ids that the app
                // defines can be tapped.
                root.findViewById(root.getResources().getIdentifier(part[2], "id", activity.getPackageName())).performClick();
                settle(null);
            } else {
                // An all-digit first token is a view id and is turned into that view's channel
                // name; any other token is used as the channel name itself.
                String channel = part[0].matches("\\d+") ? "m.pellatia.com/qx_play_back_view_" + part[0] : part[0];
                // A one-element array lets the reply callback hand its value back out of the
                // lambda.
                final Object[] reply = new Object[1];
                if (!messenger.send(channel, new MethodCall(part[1], args), r -> {
                    reply[0] = r;
                    print("= " + json(r));
                })) {
                    throw new AssertionError("no handler on " + channel);
                }
                settle(reply);
                // A handler that replies with null leaves reply[0] null, so it fails here just
                // like no reply at all.
                if (reply[0] == null) throw new AssertionError("no reply to " + line);
            }
        }
    }

    /** Runs the main looper, in step with the clock, until a reply came and nothing happened for a while. */
    private void settle(Object[] reply) throws Exception {
        // Activities started during this settle; their screens are printed once it ends.
        List<Activity> opened = new ArrayList<>();
        long start = System.currentTimeMillis();
        // Resetting the quiet timer makes every settle run for at least QUIET_MS of real time.
        lastOutput = start;
        long now;
        // For example, if a reply is printed 300 ms in, lastOutput moves to 300 and the loop ends
        // near 1300 ms, unless more output arrives.
        while ((now = System.currentTimeMillis()) - start < MAX_MS
                && (reply != null && reply[0] == null || now - lastOutput < QUIET_MS)) {
            // Each pass moves the paused looper clock 20 ms and runs what falls due, including
            // frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                print("activity " + intent.getComponent().getShortClassName() + " " + extras(intent.getExtras()));
                // Building with the received intent gives the new Activity its extras.
                opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get());
            }
            List<TextureView> shown = new ArrayList<>();
            for (Activity a : started) surfacesArrive(a.getWindow().getDecorView(), shown);
            for (Activity a : opened) surfacesArrive(a.getWindow().getDecorView(), shown);
            for (PlatformView v : views.values()) surfacesArrive(v.getView(), shown);
            // Only the views seen on this pass are kept, so a TextureView that leaves and comes
            // back gets a new surface.
            surfaces = shown;
            // The real sleep lets network and player threads make progress and lets wall time run
            // toward QUIET_MS.
            Thread.sleep(20);
        }
        for (Activity a : opened) {
            StringBuilder screen = new StringBuilder("screen ").append(a.getClass().getSimpleName()).append(":");
            describe(a.findViewById(android.R.id.content), screen);
            print(screen.toString());
        }
        // These are added only after the loop, so during the loop they are scanned through opened
        // instead.
        started.addAll(opened);
    }

    /** Gives each video view its surface when it is shown, as a device's display does. */
    private List<TextureView> surfaces = new ArrayList<>();

    private void surfacesArrive(View v, List<TextureView> shown) {
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null) {
            shown.add((TextureView) v);
            // Each shown TextureView gets onSurfaceTextureAvailable, at 320x180, only when it
            // first appears.
            if (!surfaces.contains(v)) {
                ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfacesArrive(((ViewGroup) v).getChildAt(i), shown);
        }
    }

    /** The visible views that have an id, with their text. */
    private static void describe(View v, StringBuilder out) {
        // An invisible view hides its whole subtree from the description.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids in the app's own resource package (top byte 0x7f) are named; framework and
        // generated ids are skipped.
        if ((v.getId() >>> 24) == 0x7f) {
            out.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append("=\"").append(((TextView) v).getText()).append('"');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Missing extras print as "{}".
     */
    private static String extras(Bundle extras) {
        Map<String, Object> map = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) map.put(key, extras.get(key));
        }
        return json(map);
    }

    /** Arguments as the standard codec hands them over: HashMap, ArrayList, Integer/Long, Double. */
    private static Object decoded(Object o) {
        if (o instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) map.put(String.valueOf(e.getKey()), decoded(e.getValue()));
            return map;
        }
        if (o instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object e : (List<?>) o) list.add(decoded(e));
            return list;
        }
        // fastjson parses decimals as BigDecimal, which is turned into Double, e.g. 1.5; integers
        // stay Integer or Long.
        return o instanceof BigDecimal ? ((BigDecimal) o).doubleValue() : o;
    }

    private static String json(Object o) {
        // Sorted map keys keep the output the same whatever the HashMap order.
        return JSON.toJSONString(o, SerializerFeature.MapSortField);
    }

    private void print(String line) {
        // Any printed line, including replies and Dart calls, pushes back the end of the current
        // settle.
        lastOutput = System.currentTimeMillis();
        System.out.println(line);
    }
}
