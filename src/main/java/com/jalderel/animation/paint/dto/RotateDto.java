/*
 * Stores one rotation as a pivot, an angle and a flag, and converts stored rotations into JavaFX
 * Rotate transforms.
 */
package com.jalderel.animation.paint.dto;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.transform.Rotate;

public class RotateDto {

    private XYDto pivot;

    private double angle;

    public RotateDto() {
    }

    public RotateDto(XYDto pivot, double angle, boolean isRotate) {
        this.pivot = pivot;
        this.angle = angle;
        this.isRotate = isRotate;
    }

    /**
     * Package-private and false by default; the no-argument constructor leaves it false.
     */
    boolean isRotate = false;

    public XYDto getPivot() {
        return pivot;
    }

    public void setPivot(XYDto pivot) {
        this.pivot = pivot;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void setRotate(boolean rotate) {
        isRotate = rotate;
    }

    /**
     * Keeps list order, one Rotate per entry. A null list gives an empty list, while a null entry
     * or an entry with a null pivot throws NullPointerException.
     */
    public static List<Rotate> genRotates(List<RotateDto> rotateDtoList) {
        List<Rotate> rsList = new ArrayList<>();
        if (rotateDtoList != null) {
            for (RotateDto dto : rotateDtoList) {
                rsList.add(new Rotate(dto.getAngle(), dto.getPivot().getX(), dto.getPivot().getY()));
            }
        }

        return rsList;
    }

    /**
     * Null input returns null rather than an identity rotation; the angle is passed to Rotate as
     * degrees.
     */
    public static Rotate genRotate(RotateDto dto) {
        if (dto == null) {
            return null;
        } else {
            return new Rotate(dto.getAngle(), dto.getPivot().getX(), dto.getPivot().getY());
        }
    }
}
