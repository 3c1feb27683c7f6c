/*
 * Holds one user's video tile on the whiteboard. Only x and y have setters, so a tile can be moved
 * but keeps its size. All four values are fractions, so x 0.25 on an 800-pixel board is 200
 * pixels.
 */
package com.tortavo.classroomproto.bean;

/**
 * A user's video tile on the whiteboard, as fractions (0..1) of the board size.
 */
public class WbUserVideoPos {
    private final String userId;
    /**
     * Left edge as a fraction of board width; together with y, the only values that change after
     * construction.
     */
    private double x;
    private double y;
    private final double w;
    private final double h;

    public WbUserVideoPos(String userId, double x, double y, double w, double h) {
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public String getUserId() {
        return userId;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getW() {
        return w;
    }

    public double getH() {
        return h;
    }
}
