/*
 * The state of one slide: the DTOs of all shapes on the canvas, the slide's own anchor bindings
 * and its duration. SlideController keeps a list of these and saves it as JSON.
 */
package com.jalderel.animation.paint.dto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一张幻灯片：图形的快照
 */
public class SlideDto {

    /**
     * SlideController.notifyChange clears and refills this list on every change.
     */
    private List<DraggableObjectDto> children = new ArrayList<>();

    private double thisDuration = 2;// 秒

    private Set<AnchorBindDto> bindings = new HashSet<>();// 本张幻灯片的锚点绑定

    public List<DraggableObjectDto> getChildren() {
        return children;
    }

    public double getThisDuration() {
        return thisDuration;
    }

    public Set<AnchorBindDto> getBindings() {
        return bindings;
    }
}
