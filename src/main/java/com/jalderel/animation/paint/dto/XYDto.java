/*
 * Pair of x and y coordinates with no setters, used for centres, pivots and free-draw points.
 */
package com.jalderel.animation.paint.dto;

public class XYDto {

    private double x;
    private double y;

    public XYDto() {
    }

    public XYDto(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
