/*
 * Shows a picture, loaded from the url in the DTO, inside the box spanned by its two anchors. All
 * layout is done with JavaFX bindings, so moving an anchor resizes the view without further code.
 * AnimationNode subclasses it and reuses the same layout.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableImageDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;

import app.layout.ChangeHandler;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageNode extends DraggableNode implements AnchorBindingController {
	/**
	 * These fields are protected so that AnimationNode can reload the image and save the url.
	 */
	protected final ImageView imageView = new ImageView();
	protected final String url;

	protected ImageNode(ChangeHandler handler, DraggableImageDto dto) {
		// The url is kept so that toDto can write it back, because the Image alone is not saved.
		url = dto.getUrl();
		imageView.setImage(new Image(url));
		initAnchors(dto);
		DoubleProperty sx = startAnchor.centerXProperty(), sy = startAnchor.centerYProperty();
		DoubleProperty ex = endAnchor.centerXProperty(), ey = endAnchor.centerYProperty();
		// The top-left corner is the smaller coordinate on each axis, and the size is the span.
		// Example: start (100,50) and end (40,80) give x 40, y 50, width 60 and height 30.
		imageView.xProperty().bind(Bindings.min(sx, ex));
		imageView.yProperty().bind(Bindings.min(sy, ey));
		imageView.fitWidthProperty().bind(Bindings.max(sx, ex).subtract(Bindings.min(sx, ex)));
		imageView.fitHeightProperty().bind(Bindings.max(sy, ey).subtract(Bindings.min(sy, ey)));
		// 终点在起点的左边（上边）时图片是翻转的
		imageView.scaleXProperty().bind(Bindings.when(ex.lessThan(sx)).then(-1).otherwise(1));
		// JavaFX scales about the node's center, so a scale of -1 mirrors the picture inside the
		// same box.
		imageView.scaleYProperty().bind(Bindings.when(ey.lessThan(sy)).then(-1).otherwise(1));
		init(handler, dto);
	}

	public static ImageNode create(ChangeHandler handler, DraggableImageDto dto) {
		return new ImageNode(handler, dto);
	}

	@Override
	public Node getContent() {
		return imageView;
	}

	@Override
	public DraggableObjectDto toDto() {
		DraggableImageDto dto = new DraggableImageDto(startAnchor.getCenterX(), startAnchor.getCenterY(), endAnchor.getCenterX(), endAnchor.getCenterY(), url);
		saveTo(dto);
		return dto;
	}
}
