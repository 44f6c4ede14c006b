/*
 * A draggable rectangle whose position and size are bound to its two anchors. The anchors may
 * cross in either direction, and the rectangle still covers the box between them. toDto saves the
 * anchor centers as start and end.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableObjectDto;
import com.jalderel.animation.paint.dto.DraggableRectangleDto;

import app.layout.ChangeHandler;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.scene.Node;
import javafx.scene.shape.Rectangle;

public class RectangleNode extends DraggableNode implements AnchorBindingController {
	private final Rectangle rectangle = new Rectangle();

	private RectangleNode(ChangeHandler handler, DraggableRectangleDto dto) {
		initAnchors(dto);
		DoubleProperty sx = startAnchor.centerXProperty(), sy = startAnchor.centerYProperty();
		DoubleProperty ex = endAnchor.centerXProperty(), ey = endAnchor.centerYProperty();
		// Taking the minimum and maximum keeps the width and height non-negative. Example: start
		// (30,70) and end (10,20) give x 10, y 20, width 20 and height 50.
		rectangle.xProperty().bind(Bindings.min(sx, ex));
		rectangle.yProperty().bind(Bindings.min(sy, ey));
		rectangle.widthProperty().bind(Bindings.max(sx, ex).subtract(Bindings.min(sx, ex)));
		rectangle.heightProperty().bind(Bindings.max(sy, ey).subtract(Bindings.min(sy, ey)));
		init(handler, dto);
	}

	public static RectangleNode create(ChangeHandler handler, DraggableRectangleDto dto) {
		return new RectangleNode(handler, dto);
	}

	@Override
	public Node getContent() {
		return rectangle;
	}

	@Override
	public DraggableObjectDto toDto() {
		DraggableRectangleDto dto = new DraggableRectangleDto(startAnchor.getCenterX(), startAnchor.getCenterY(), endAnchor.getCenterX(), endAnchor.getCenterY());
		saveTo(dto);
		return dto;
	}
}
