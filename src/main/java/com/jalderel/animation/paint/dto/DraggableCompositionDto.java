/*
 * A group of shapes treated as one shape. Its center is derived from the children's centers, and
 * moving it moves every child by the same offset, so the children keep their positions relative to
 * each other.
 */
package com.jalderel.animation.paint.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并的图形
 */
public class DraggableCompositionDto extends DraggableObjectDto {

    private List<DraggableObjectDto> children = new ArrayList<>();

    public DraggableCompositionDto() {
    }

    public DraggableCompositionDto(List<DraggableObjectDto> children) {
        this.children = children;
    }

    public List<DraggableObjectDto> getChildren() {
        return children;
    }

    @Override
    public void reCalculateByPivot(double x, double y) {// 子图形一起平移
        XYDto center = findCenterXYDto();
        for (DraggableObjectDto child : children) {
            XYDto c = child.findCenterXYDto();
            // Each child's new pivot is its old center plus the group's shift. Example: group
            // center (10,10), target (15,10), child center (4,6) gives child pivot (9,6).
            child.reCalculateByPivot(c.getX() + x - center.getX(), c.getY() + y - center.getY());
        }
    }

    @Override
    public XYDto findCenterXYDto() {// 子图形中心的外接矩形的中心
        List<XYDto> centers = new ArrayList<>();
        for (DraggableObjectDto child : children) {
            centers.add(child.findCenterXYDto());
        }
        return DraggableFreeDrawDto.centerOf(centers);
    }

    @Override
    public void recovery(DraggableObjectDto target) {
        super.recovery(target);
        if (target instanceof DraggableCompositionDto) {
            // The target's list object is adopted, not copied, so later changes to either list
            // show in both; a target of another type gets only the base recovery.
            this.children = ((DraggableCompositionDto) target).getChildren();
        }
    }
}
