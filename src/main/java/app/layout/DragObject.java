/*
 * Contract for every shape on the canvas, which the presenter uses without knowing concrete types:
 * it finds shapes by scanning canvas children for this type, selects them through hitTest and
 * setSelected, recolours them with setFill and setStroke, pushes the edit mode to them, and turns
 * them into DTOs when combining.
 */
package app.layout;

import anchor.AnchorCircle;
import anchor.AnchorType;
import com.jalderel.animation.paint.dto.DraggableObjectDto;
import model.EditMode;

import java.util.List;

import javafx.animation.Animation;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Duration;

/**
 * 画布上的每个图形
 */
public interface DragObject {
    public Node getContent();
    public String getLabel();
    public DraggableObjectDto toDto();
    /**
     * Takes the same arguments as moveBy; CompositionNode answers true only when every child does.
     */
    public boolean canMoveTo(int dx, int dy, int x, int y, boolean init);
    public void moveBy(int dx, int dy, int x, int y, boolean init);
    public List<Animation> createTransitions(DraggableObjectDto pre, DraggableObjectDto dto, Duration time, int subTimes);
    public AnchorCircle getAnchor(AnchorType type);
    public void bindAnchor(AnchorType type, AnchorCircle target);
    public void setSelected(boolean value);
    public boolean isSelected();
    /**
     * The presenter's click handler passes the event's screen coordinates as the point.
     */
    public boolean hitTest(MouseEvent e, Point2D localCoords);
    public void setEditMode(EditMode model);
    public EditMode getEditMode();
    public boolean isStroked();
    public Color getFillColor();
    public double getStrokeWidth();
    /**
     * The toolbar passes change as true; CompositionNode then repeats the call on its children
     * with change set to false.
     */
    public void setFill(Paint value, double width, boolean change);
    public void setStroke(Paint value, double width, boolean change);
    public void captureRotates();
    public void setScale(double newScale);
    public Animation createInAnimation(Duration time);
    public Animation createOutAnimation(Duration time);
}
