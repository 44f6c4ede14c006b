/*
 * A straight segment saved by its start and end points; LineNode draws from the start to the end.
 */
package com.jalderel.animation.paint.dto;

/**
 * 直线
 */
public class DraggableLineDto extends DraggableTwoPointDto {

    public DraggableLineDto() {
    }

    public DraggableLineDto(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }
}
