package com.tortavo.classwhiteboardview.doodle.utils.laser;

import android.os.Handler;

import java.util.LinkedList;

/**
 * 激光笔渲染: queues laser points and hands them to the callback one per INTERVAL ms on the
 * handler, so the pen glides through them; CLEAN drops the queue.
 */
public class LaserRenderMnager {
    public static int LASER_TYPE_ADD = 1;
    public static int LASER_TYPE_CLEAN = 2;
    private static final long INTERVAL = 16;

    private final Handler handler;
    private final LinkedList<double[]> points = new LinkedList<>();
    private OnLaserCallback onLaserCallback;
    private boolean running;

    private final Runnable render = new Runnable() {
        @Override
        public void run() {
            double[] p;
            synchronized (points) {
                p = points.poll();
                running = p != null;
            }
            if (p == null) {
                return;
            }
            if (onLaserCallback != null) {
                onLaserCallback.onCallback(LASER_TYPE_ADD, p[0], p[1], (int) p[2]);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public LaserRenderMnager(Handler handler) {
        this.handler = handler;
    }

    public void setOnLaserCallback(OnLaserCallback onLaserCallback) {
        this.onLaserCallback = onLaserCallback;
    }

    /**
     * index is the point's place in its step sequence; points are played in the order added.
     */
    public void opLaser(int type, int index, double x, double y, int lastype) {
        synchronized (points) {
            if (type == LASER_TYPE_CLEAN) {
                points.clear();
                handler.removeCallbacks(render);
                running = false;
                return;
            }
            points.add(new double[]{x, y, lastype});
            if (running) {
                return;
            }
            running = true;
        }
        handler.post(render);
    }
}
