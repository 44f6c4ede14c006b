/*
 * Holds the state that every draggable shape shares with the JSON mapper: styling, width, panel
 * position, centerMe coordinates, entry and exit animation settings, path points and rotation
 * history. Subclasses supply pivot-based recalculation and their own center point. They extend
 * recovery to copy their own fields after calling this one. All fields are plain mutable state
 * with no validation.
 */
package com.jalderel.animation.paint.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Polymorphic JSON is written as a wrapper object keyed by the subtype name, e.g.
 * {"DraggableTextDto": {...}}. Each name here equals the simple class name, and a new subclass
 * must be listed here before it can be read back. Unknown properties in input are skipped instead
 * of failing the read.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes({@JsonSubTypes.Type(name = "DraggableEllipseDto", value = DraggableEllipseDto.class),
        @JsonSubTypes.Type(name = "DraggableFreeDrawDto", value = DraggableFreeDrawDto.class),
        @JsonSubTypes.Type(name = "DraggableLineDto", value = DraggableLineDto.class),
        @JsonSubTypes.Type(name = "DraggableRectangleDto", value = DraggableRectangleDto.class),
        @JsonSubTypes.Type(name = "DraggableTextDto", value = DraggableTextDto.class),
        @JsonSubTypes.Type(name = "DraggableCompositionDto", value = DraggableCompositionDto.class),
        @JsonSubTypes.Type(name = "DraggableImageDto", value = DraggableImageDto.class),
        @JsonSubTypes.Type(name = "DraggableAnimationDto", value = DraggableAnimationDto.class),})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DraggableObjectDto {

    private String id;
    private int stroke;
    private String paint;
    private String strokePaint;
    private double width;
    private double panelX;
    private double panelY;
    private double centerMeX;
    private double centerMeY;
    private String inAnmtType;
    private String outAnmtType;
    private double inAnmtLen;
    private double outAnmtLen;

    // Starts as an empty list, so a new object never returns null paths. setPaths or recovery can
    // still replace it with null or with another object's list.
    private List<XYDto> paths = new ArrayList<>();

    // Also starts empty; thisRotate has no default and stays null until it is set.
    private List<RotateDto> hisRotates = new ArrayList<>();
    private RotateDto thisRotate;

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public int getStroke() {

        return stroke;
    }

    public void setStroke(int stroke) {

        this.stroke = stroke;
    }

    public String getPaint() {

        return paint;
    }

    public void setPaint(String paint) {

        this.paint = paint;
    }

    // Falls back to paint when no stroke paint is set. A shape with paint "red" and no stroke
    // paint reports "red"; if both are null, it returns null.
    public String getStrokePaint() {
        if (strokePaint == null) {
            return paint;
        }
        return strokePaint;
    }

    public void setStrokePaint(String strokePaint) {
        this.strokePaint = strokePaint;
    }

    public double getWidth() {

        return width;
    }

    public void setWidth(double width) {

        this.width = width;
    }

    public double getPanelX() {

        return panelX;
    }

    public void setPanelX(double panelX) {

        this.panelX = panelX;
    }

    public double getPanelY() {

        return panelY;
    }

    public void setPanelY(double panelY) {

        this.panelY = panelY;
    }

    public double getCenterMeY() {

        return centerMeY;
    }

    public void setCenterMeY(double centerMeY) {

        this.centerMeY = centerMeY;
    }

    public double getCenterMeX() {

        return centerMeX;
    }

    public void setCenterMeX(double centerMeX) {

        this.centerMeX = centerMeX;
    }

    public List<XYDto> getPaths() {
        return paths;
    }

    public void setPaths(List<XYDto> paths) {
        this.paths = paths;
    }

    public String getInAnmtType() {

        return inAnmtType;
    }

    public void setInAnmtType(String inAnmtType) {

        this.inAnmtType = inAnmtType;
    }

    public String getOutAnmtType() {

        return outAnmtType;
    }

    public void setOutAnmtType(String outAnmtType) {

        this.outAnmtType = outAnmtType;
    }

    public double getInAnmtLen() {
        return inAnmtLen;
    }

    public void setInAnmtLen(double inAnmtLen) {

        this.inAnmtLen = inAnmtLen;
    }

    public double getOutAnmtLen() {
        return outAnmtLen;
    }

    public void setOutAnmtLen(double outAnmtLen) {

        this.outAnmtLen = outAnmtLen;
    }

    // Each subclass moves its geometry from the point (x, y); the text DTO simply takes that point
    // as its start point.
    public abstract void reCalculateByPivot(double x, double y);

    // Each subclass reports its own center; the text DTO returns its start point as a new XYDto.
    public abstract XYDto findCenterXYDto();

    public List<RotateDto> getHisRotates() {
        return hisRotates;
    }

    public void setHisRotates(List<RotateDto> hisRotates) {
        this.hisRotates = hisRotates;
    }

    public RotateDto getThisRotate() {
        return thisRotate;
    }

    public void setThisRotate(RotateDto thisRotate) {
        this.thisRotate = thisRotate;
    }

    // Copies every base field from target except id, so this object keeps its identity while
    // taking on the other object's state.
    public void recovery(DraggableObjectDto target) {
        this.stroke = target.getStroke();
        this.paint = target.getPaint();
        // Reads through the fallback getter. If target has paint "red" and no stroke paint, this
        // object stores "red" explicitly, and later setPaint calls no longer change its stroke
        // paint.
        this.strokePaint = target.getStrokePaint();
        this.width = target.getWidth();
        // Lists are assigned by reference, not copied. After recovery both objects share the same
        // hisRotates and paths lists, so a change made through one shows in the other.
        this.hisRotates = target.getHisRotates();
        this.thisRotate = target.getThisRotate();
        this.panelX = target.getPanelX();
        this.panelY = target.getPanelY();
        this.centerMeX = target.getCenterMeX();
        this.centerMeY = target.getCenterMeY();
        this.paths = target.getPaths();
        this.inAnmtType = target.getInAnmtType();
        this.outAnmtType = target.getOutAnmtType();
        this.inAnmtLen = target.getInAnmtLen();
        this.outAnmtLen = target.getOutAnmtLen();
    }
}
