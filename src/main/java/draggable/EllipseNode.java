/*
 * A draggable ellipse whose geometry is bound to its two anchors through JavaFX bindings. Dragging
 * either anchor recomputes the radii with no listener code. toDto reads the anchor centers back
 * into a DraggableEllipseDto.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableEllipseDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;

import app.layout.ChangeHandler;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.scene.Node;
import javafx.scene.shape.Ellipse;

public class EllipseNode extends DraggableNode implements AnchorBindingController {
	private final Ellipse ellipse = new Ellipse();

	private EllipseNode(ChangeHandler handler, DraggableEllipseDto dto) {
		initAnchors(dto);// 两个锚点是外接矩形的对角
		DoubleProperty sx = startAnchor.centerXProperty(), sy = startAnchor.centerYProperty();
		DoubleProperty ex = endAnchor.centerXProperty(), ey = endAnchor.centerYProperty();
		ellipse.centerXProperty().bind(centerX);
		ellipse.centerYProperty().bind(centerY);
		// Each radius is half the span between the anchors, whichever anchor is further left or
		// up. Example: start (10,40) and end (50,20) give radiusX 20 and radiusY 10.
		ellipse.radiusXProperty().bind(Bindings.max(sx, ex).subtract(Bindings.min(sx, ex)).divide(2));
		ellipse.radiusYProperty().bind(Bindings.max(sy, ey).subtract(Bindings.min(sy, ey)).divide(2));
		init(handler, dto);
	}

	public static EllipseNode create(ChangeHandler handler, DraggableEllipseDto dto) {
		return new EllipseNode(handler, dto);
	}

	@Override
	public Node getContent() {
		return ellipse;
	}

	@Override
	public DraggableObjectDto toDto() {
		DraggableEllipseDto dto = new DraggableEllipseDto(startAnchor.getCenterX(), startAnchor.getCenterY(), endAnchor.getCenterX(), endAnchor.getCenterY());
		saveTo(dto);
		return dto;
	}
}
