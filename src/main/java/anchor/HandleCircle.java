/*
 * A draggable handle circle that follows the pointer directly, with no press offset, and only
 * while it stays inside the canvas. The parent Measurable can veto each move through dragTo, and
 * on release it gets the final position and dragReleased(true). A primary double click opens the
 * parent's animation settings.
 */
package anchor;

import com.jalderel.animation.views.PrimaryPresenter;

import app.layout.Measurable;

import javafx.scene.Cursor;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;

public final class HandleCircle extends Circle {
    /**
     * 父级元素
     */
    private final Measurable handler;

    public HandleCircle(Measurable handler, Color color, double x, double y) {
        super(x, y, 10);
        this.handler = handler;
        setFill(color.deriveColor(1, 1, 1, 0.5)); // 透明度50%
        setStroke(color);
        setStrokeWidth(2);
        setStrokeType(StrokeType.OUTSIDE);
        // 拖拽事件
        setOnMousePressed(mouseEvent -> {
            getScene().setCursor(Cursor.MOVE);
            mouseEvent.consume();
        });
        // 松开
        setOnMouseReleased(mouseEvent -> {
            getScene().setCursor(Cursor.HAND);
            // The final scene position is sent even when the last drag step was rejected, before
            // release is signalled.
            handler.dragTo(mouseEvent.getSceneX(), mouseEvent.getSceneY());
            handler.dragReleased(true);
            mouseEvent.consume();
        });
        setOnMouseDragged(mouseEvent -> {
            // No offset is kept, so the center jumps to the pointer position.
            double newX = mouseEvent.getX();
            if (newX - getRadius() > 0 && newX + getRadius() < PrimaryPresenter.THE_CANVAS.getPrefWidth()) {
                double newY = mouseEvent.getY();
                if (newY - getRadius() > 0 && newY + getRadius() < PrimaryPresenter.THE_CANVAS.getPrefHeight()) {
                    // The handle moves only if the parent accepts the new scene position.
                    if (handler.dragTo(mouseEvent.getSceneX(), mouseEvent.getSceneY())) {
                        setCenterX(newX);
                        setCenterY(newY);
                    }
                }
            }
            mouseEvent.consume();
        });
        // 进入
        setOnMouseEntered(mouseEvent -> {
            if (!mouseEvent.isPrimaryButtonDown()) {
                getScene().setCursor(Cursor.HAND);
                mouseEvent.consume();
            }
        });
        // 退出
        setOnMouseExited(mouseEvent -> {
            if (!mouseEvent.isPrimaryButtonDown()) {
                getScene().setCursor(Cursor.DEFAULT);
                mouseEvent.consume();
            }
        });
        setOnMouseClicked(mouseEvent -> {
            // Counts of two or more match, so a triple click also opens the settings.
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && mouseEvent.getClickCount() >= 2) {
                // 双击打开动画设置
                this.handler.showAnimationSettings();
                mouseEvent.consume();
            }
        });
    }
}
