/*
 * Mutable integer point tied to a DrawAreaView, with an equality check on coordinates.
 */
package com.priraro.mangoplus.ui;

public class DrawPoint {

    final DrawAreaView view;

    public int x;
    public int y;

    public DrawPoint(DrawAreaView view, int x, int y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    /**
     * Only x and y are compared; the owning view is ignored, and a null argument throws.
     */
    public boolean isSamePoint(DrawPoint point) {
        return point.x == x && point.y == y;
    }

}
