/*
 * A free-hand stroke kept as its list of points. Its center is the middle of the points' bounding
 * box, and moving by pivot translates every point so that this center lands on the given spot.
 */
package com.jalderel.animation.paint.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 手绘：一笔经过的点
 */
public class DraggableFreeDrawDto extends DraggableObjectDto {

    private List<XYDto> points = new ArrayList<>();

    public DraggableFreeDrawDto() {
    }

    public DraggableFreeDrawDto(List<XYDto> points) {
        this.points = points;
    }

    public List<XYDto> getPoints() {
        return points;
    }

    @Override
    public void reCalculateByPivot(double x, double y) {
        XYDto center = findCenterXYDto();
        // The center is computed once, before any point moves. Example: points (0,0),(4,2) have
        // center (2,1); pivot (5,5) yields (3,4),(7,6).
        points.replaceAll(p -> new XYDto(p.getX() + x - center.getX(), p.getY() + y - center.getY()));
    }

    @Override
    public XYDto findCenterXYDto() {// 外接矩形的中心
        return centerOf(points);
    }

    /**
     * Shared with DraggableCompositionDto. An empty list leaves the extremes at MAX_VALUE and
     * -MAX_VALUE, which sum to 0, so the result is (0,0).
     */
    static XYDto centerOf(List<XYDto> points) {
        // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not
        // the most negative.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (XYDto p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        return new XYDto((minX + maxX) / 2, (minY + maxY) / 2);
    }

    @Override
    public void recovery(DraggableObjectDto target) {
        super.recovery(target);
        if (target instanceof DraggableFreeDrawDto) {
            // The target's point list is shared by reference, not copied.
            this.points = ((DraggableFreeDrawDto) target).getPoints();
        }
    }
}
