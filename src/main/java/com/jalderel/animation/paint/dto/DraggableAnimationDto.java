/*
 * Holds the same corner points and url as an image. The separate type marks a GIF, and
 * AnimationNode.toDto produces it.
 */
package com.jalderel.animation.paint.dto;

/**
 * 动画图片（GIF），和图片一样放置
 */
public class DraggableAnimationDto extends DraggableImageDto {

    public DraggableAnimationDto() {
    }

    public DraggableAnimationDto(double startX, double startY, double endX, double endY, String url) {
        super(startX, startY, endX, endY, url);
    }
}
