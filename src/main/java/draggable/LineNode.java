/*
 * A draggable straight line whose endpoints are bound to the start and end anchors, so dragging an
 * anchor moves that end of the line directly.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableLineDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;

import app.layout.ChangeHandler;

import javafx.scene.Node;
import javafx.scene.shape.Line;

public class LineNode extends DraggableNode implements AnchorBindingController {
	private final Line line = new Line();

	private LineNode(ChangeHandler handler, DraggableLineDto dto) {
		initAnchors(dto);
		line.startXProperty().bind(startAnchor.centerXProperty());
		line.startYProperty().bind(startAnchor.centerYProperty());
		line.endXProperty().bind(endAnchor.centerXProperty());
		line.endYProperty().bind(endAnchor.centerYProperty());
		init(handler, dto);
	}

	public static LineNode create(ChangeHandler handler, DraggableLineDto dto) {
		return new LineNode(handler, dto);
	}

	@Override
	public Node getContent() {
		return line;
	}

	@Override
	public DraggableObjectDto toDto() {
		// The line's coordinates equal the anchor centers through the bindings, so this writes the
		// same values the other nodes take from their anchors.
		DraggableLineDto dto = new DraggableLineDto(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY());
		saveTo(dto);
		return dto;
	}
}
