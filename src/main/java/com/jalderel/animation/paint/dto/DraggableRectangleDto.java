/*
 * A rectangle saved as two opposite corners in either order; RectangleNode takes the minimum and
 * maximum of them.
 */
package com.jalderel.animation.paint.dto;

/**
 * 矩形
 */
public class DraggableRectangleDto extends DraggableTwoPointDto {

    public DraggableRectangleDto() {
    }

    public DraggableRectangleDto(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }
}
