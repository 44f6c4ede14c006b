/*
 * A draggable anchor circle of radius 10 whose center drives the two coordinate properties given
 * to it. A drag moves it only within the canvas and asks the parent Measurable for another
 * element's anchor under the pointer. When sticking is enabled and the two centers come within 5
 * units, the user is asked to confirm. On confirmation the anchors are linked either through
 * AnchorBindingController or by bidirectional center binding plus handler.bind. Releasing the
 * mouse reports dragReleased(false) to the parent.
 */
package anchor;

import com.jalderel.animation.views.PrimaryPresenter;
import com.gluonhq.charm.glisten.control.Alert;

import bundle.BundleLoader;
import app.layout.Measurable;
import draggable.AnchorBindingController;

import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.DoubleProperty;
import javafx.scene.Cursor;
import javafx.scene.control.ButtonType;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;

public final class AnchorCircle extends Circle {
    /**
     * 父级元素
     */
    private final Measurable handler;

    /**
     * 在上面存储着类型信息，绑定元素的时候需要
     */
    private final AnchorType type;

    /**
     * 已双向绑定，isBound()看不到双向绑定
     */
    private boolean bound;

    /**
     * Loaded once per anchor; supplies the confirmation text shown before binding.
     */
    private ResourceBundle bundle= BundleLoader.getBundle();
    public AnchorCircle(AnchorType type, Measurable handler, Color color, DoubleProperty x, DoubleProperty y) {
        super(x.get(), y.get(), 10);
        this.handler = handler;
        this.type = type;
        setFill(color.deriveColor(1, 1, 1, 0.5)); // 透明度50%
        setStroke(color);
        setStrokeWidth(2);
        setStrokeType(StrokeType.OUTSIDE);
        // x and y are read above for the initial center and only then bound, so afterwards they
        // follow the center and cannot be set directly.
        x.bind(centerXProperty());
        y.bind(centerYProperty());
        // 拖拽事件
        final DragDelta dragDelta = new DragDelta();
        setOnMousePressed(mouseEvent -> {
            // Keeps the offset between center and press point so the circle does not jump to the
            // pointer; e.g. center (100,50) pressed at (104,47) gives delta (-4,3), and a drag to
            // (120,60) puts the center at (116,63).
            dragDelta.deltaX = getCenterX() - mouseEvent.getX();
            dragDelta.deltaY = getCenterY() - mouseEvent.getY();
            getScene().setCursor(Cursor.MOVE);
            mouseEvent.consume();
        });
        // 松开
        setOnMouseReleased(mouseEvent -> {
            getScene().setCursor(Cursor.HAND);
            handler.dragReleased(false);
            mouseEvent.consume();
        });
        setOnMouseDragged(mouseEvent -> {
            double newX = mouseEvent.getX() + dragDelta.deltaX;
            // The whole circle must stay inside the canvas preferred size: with radius 10 and
            // width 800, newX must lie strictly between 10 and 790; the outside stroke is not
            // counted.
            if (newX - getRadius() > 0 && newX + getRadius() < PrimaryPresenter.THE_CANVAS.getPrefWidth()) {
                double newY = mouseEvent.getY() + dragDelta.deltaY;
                if (newY - getRadius() > 0 && newY + getRadius() < PrimaryPresenter.THE_CANVAS.getPrefHeight()) {
                    setCenterX(newX);
                    setCenterY(newY);
                    // 定位出此处对应的元素
                    final AnchorCircle hit;
                    // Anchors of the same parent are ignored, so an element never binds to itself.
                    if ((hit = handler.measure(this, newX, newY, mouseEvent.getSceneX(), mouseEvent.getSceneY())) != null
                            && hit.handler != handler) {// 简单思考一下，已自己的handler应该没有相等的地方
                        if (!PrimaryPresenter.PRIMARY_PRESENTER.getStickOption()) {
                            return;
                        }
                        // Skips anchors already bound one way or both ways; the flag is needed
                        // because isBound() does not report bidirectional bindings.
                        if (centerXProperty().isBound() || bound) {
                            return;
                        }
                        // Both axes must be under 5 apart, e.g. offsets of 3 and 4 qualify while 3
                        // and 5 do not.
                        if (Math.abs(getCenterX() - hit.getCenterX()) < 5 && Math.abs(getCenterY() - hit.getCenterY()) < 5) {
                            Alert alert = new Alert(javafx.scene.control.Alert.AlertType.CONFIRMATION, bundle.getString("anchor.bind.tip"));
                            // Blocks the drag handler until the user answers; any answer but OK
                            // leaves both anchors unbound.
                            Optional<ButtonType> rs = alert.showAndWait();
                            if (rs.isPresent() && rs.get().equals(ButtonType.OK)) {
                                if (handler instanceof AnchorBindingController && hit.handler instanceof AnchorBindingController) {
                                    ((AnchorBindingController) handler).bindAnchors((AnchorBindingController) hit.handler, this, hit);
                                } else {
                                    // 双向绑定
                                    bindCenterTo(hit);
                                    // Records the link in the parent by both labels and anchor
                                    // types.
                                    handler.bind(handler.getLabel(), type, hit.handler.getLabel(), hit.type);
                                }
                            }
                        }
                    }
                }
            }
            mouseEvent.consume();
        });
        // 进入
        setOnMouseEntered(mouseEvent -> {
            // While the primary button is held (mid-drag) the MOVE cursor is kept.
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
    }

    /**
     * 用来双向绑定锚点坐标
     */
    public void bindCenterTo(AnchorCircle from) {
        // bindBidirectional first copies this circle's value into from, so the other anchor snaps
        // onto this center.
        from.centerXProperty().bindBidirectional(centerXProperty());
        from.centerYProperty().bindBidirectional(centerYProperty());
        // Marks both sides so neither can be bound again on a later drag.
        bound = from.bound = true;
    }

    /**
     * Mutable holder because the lambdas cannot reassign captured local variables.
     */
    class DragDelta {
        double deltaX;
        double deltaY;
    }
}
