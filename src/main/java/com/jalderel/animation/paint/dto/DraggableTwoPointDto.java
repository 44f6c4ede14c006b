/*
 * Stores a shape as two corner points and derives its centre and re-centring from them. Width and
 * height are the signed differences of end minus start, so re-centring keeps the order of the
 * points.
 */
package com.jalderel.animation.paint.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * 由起点和终点定义的图形：直线、矩形、椭圆、图片、动画
 */
public abstract class DraggableTwoPointDto extends DraggableObjectDto {

    private double startX;
    private double startY;
    private double endX;
    private double endY;

    public DraggableTwoPointDto() {
    }

    public DraggableTwoPointDto(double startX, double startY, double endX, double endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    @JsonIgnore
    public DoubleProperty getStartXProperty() {

        // Each call returns a new property holding the current value; setting that property does
        // not change the field.
        return new SimpleDoubleProperty(startX);
    }

    @JsonIgnore
    public DoubleProperty getStartYProperty() {

        return new SimpleDoubleProperty(startY);
    }

    @JsonIgnore
    public DoubleProperty getEndXProperty() {

        return new SimpleDoubleProperty(endX);
    }

    @JsonIgnore
    public DoubleProperty getEndYProperty() {

        return new SimpleDoubleProperty(endY);
    }

    @Override
    public void reCalculateByPivot(double x, double y) {
        // Half of the signed size: start (0,0) and end (160,100) re-centred on (480,300) give
        // start (400,250) and end (560,350).
        double radiusX = ((endX - startX) / 2);
        double radiusY = (endY - startY) / 2;

        startX = x - radiusX;
        endX = x + radiusX;

        startY = y - radiusY;
        endY = y + radiusY;
    }

    @Override
    public XYDto findCenterXYDto() {
        // Midpoint of the two points; for (0,0) and (160,100) it is (80,50).
        return new XYDto(startX + ((endX - startX) / 2), startY + ((endY - startY) / 2));
    }

    @Override
    public void recovery(DraggableObjectDto target) {
        super.recovery(target);
        // Coordinates are copied only from another two-point DTO; for other kinds only the
        // superclass fields are restored.
        if (target instanceof DraggableTwoPointDto) {
            DraggableTwoPointDto t = (DraggableTwoPointDto) target;
            this.startX = t.getStartX();
            this.startY = t.getStartY();
            this.endX = t.getEndX();
            this.endY = t.getEndY();
        }
    }

}
