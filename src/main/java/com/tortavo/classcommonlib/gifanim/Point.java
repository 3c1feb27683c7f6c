package com.tortavo.classcommonlib.gifanim;

/**
 * A point or a size (x as width, y as height) of a gif animation's path data.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
