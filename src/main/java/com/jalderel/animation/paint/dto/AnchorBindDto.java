/*
 * One anchor binding, stored as plain ids and anchor types so that it can be written to and read
 * from the slide JSON with the rest of a SlideDto. SlideController creates these bindings and
 * keeps them per slide.
 */
package com.jalderel.animation.paint.dto;

import anchor.AnchorType;

import java.util.Set;

/**
 * 锚点绑定：source图形的锚点绑定到target图形的锚点上
 */
public class AnchorBindDto {

    private String sourceId;
    private AnchorType sourceType;
    private String targetId;
    private AnchorType targetType;

    /**
     * The no-argument constructor lets Jackson create instances when a saved slide list is read.
     */
    public AnchorBindDto() {
    }

    public AnchorBindDto(String sourceId, AnchorType sourceType, String targetId, AnchorType targetType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public AnchorType getSourceType() {
        return sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public AnchorType getTargetType() {
        return targetType;
    }

    /**
     * Linear scan that compares only source ids; an id that appears only as a target, an empty set
     * or a null id gives false.
     */
    public static boolean isContainedId(Set<AnchorBindDto> bindings, String id) {// 是否是绑定到其他图形上的图形
        for (AnchorBindDto binding : bindings) {
            if (binding.getSourceId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
