/*
 * Describes a text shape anchored at a single start point, together with the string to draw. Pivot
 * recalculation and the center both use that point. Recovery copies the point and the text after
 * the base fields.
 */
package com.jalderel.animation.paint.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

public class DraggableTextDto extends DraggableObjectDto {

    private double startX;
    private double startY;

    private String txt;

    public DraggableTextDto() {
    }

    public DraggableTextDto(double startX, double startY, String txt) {
        this.startX = startX;
        this.startY = startY;
        this.txt = txt;
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Each call wraps the current value in a new JavaFX property that is not bound to startX, so
     * setting it never changes this DTO. The annotation keeps it out of JSON.
     */
    @JsonIgnore
    public DoubleProperty getStartXProperty() {

        return new SimpleDoubleProperty(startX);
    }

    @JsonIgnore
    public DoubleProperty getStartYProperty() {

        return new SimpleDoubleProperty(startY);
    }

    @Override
    public void reCalculateByPivot(double x, double y) {
        startX = x;
        startY = y;
    }

    @Override
    public XYDto findCenterXYDto() {
        return new XYDto(startX, startY);
    }

    @Override
    public void recovery(DraggableObjectDto target) {
        super.recovery(target);
        if (target instanceof DraggableTextDto) {
            DraggableTextDto t = (DraggableTextDto) target;
            this.startX = t.getStartX();
            this.startY = t.getStartY();
            this.txt = t.getTxt();
        }
    }
}
