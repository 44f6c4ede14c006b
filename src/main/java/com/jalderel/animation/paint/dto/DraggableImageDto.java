/*
 * Extends the two-point draggable DTO with an image URL, which only the full constructor sets and
 * recovery carries over.
 */
package com.jalderel.animation.paint.dto;

public class DraggableImageDto extends DraggableTwoPointDto {

    private String url;

    public DraggableImageDto() {
    }

    public DraggableImageDto(double startX, double startY, double endX, double endY, String url) {
        super(startX, startY, endX, endY);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void recovery(DraggableObjectDto target) {
        super.recovery(target);
        // A target that is not an image DTO leaves the current URL as it was.
        if (target instanceof DraggableImageDto) {
            this.url = ((DraggableImageDto) target).getUrl();
        }
    }

}
