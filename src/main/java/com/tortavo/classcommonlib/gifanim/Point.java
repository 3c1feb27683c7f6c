package com.tortavo.classcommonlib.gifanim;

/**
 * A point (or a w/h pair) of an animation description, in the description's own units.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
