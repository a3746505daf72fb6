/*
 * Plain pair of DrawPoints marking a line's start and end within a DrawAreaView.
 */
package com.priraro.mangoplus.ui;

public class LineSegment {

    final DrawAreaView view;

    DrawPoint start;
    DrawPoint end;

    public LineSegment(DrawAreaView view, DrawPoint start, DrawPoint end) {
        this.view = view;
        this.start = start;
        this.end = end;
    }

}
