/*
 * An ellipse saved as a start point and an end point; EllipseNode derives its center and radii
 * from them.
 */
package com.jalderel.animation.paint.dto;

/**
 * 椭圆
 */
public class DraggableEllipseDto extends DraggableTwoPointDto {

    public DraggableEllipseDto() {
    }

    public DraggableEllipseDto(double startX, double startY, double endX, double endY) {
        super(startX, startY, endX, endY);
    }
}
