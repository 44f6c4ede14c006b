/*
 * Draws the ink trail for a scribe animation. Registered as a listener on a Duration, it draws a
 * segment on each change from the previous hand position to the current centre of the hand image,
 * using the shape's stroke colour and width, so the stroke appears as the hand moves along it. The
 * constructor sizes the canvas to the editor canvas, clears old ink and centres the hand image on
 * the start point.
 */
package draggable;

import com.jalderel.animation.views.PrimaryPresenter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.Shape;
import javafx.util.Duration;

/**
 * 手写动画：手每移动一次，在canvas上画出手走过的线
 */
public class ScribeInkListener implements ChangeListener<Duration> {
	private final DraggableNode node;
	private final GraphicsContext gc;
	private Point2D lastPos;// 上一次手的位置

	public ScribeInkListener(DraggableNode node, Point2D startPos, GraphicsContext gc) {
		this.node = node;
		this.lastPos = startPos;
		this.gc = gc;
		gc.getCanvas().setWidth(PrimaryPresenter.THE_CANVAS.getPrefWidth());// canvas铺满画布
		gc.getCanvas().setHeight(PrimaryPresenter.THE_CANVAS.getPrefHeight());
		gc.clearRect(0, 0, gc.getCanvas().getWidth(), gc.getCanvas().getHeight());
		Bounds hand = node.handImage.getLayoutBounds();// 手先放到起点
		node.handImage.setTranslateX(startPos.getX() - hand.getCenterX());
		node.handImage.setTranslateY(startPos.getY() - hand.getCenterY());
	}

	@Override
	public void changed(ObservableValue<? extends Duration> observable, Duration oldValue, Duration newValue) {
		Bounds hand = node.handImage.getBoundsInParent();// 手的中心是笔尖
		Point2D pos = new Point2D(hand.getCenterX(), hand.getCenterY());
		// The node's content must be a Shape, because it supplies the stroke colour and width.
		Shape shape = (Shape) node.getContent();
		gc.setStroke(shape.getStroke());
		gc.setLineWidth(shape.getStrokeWidth());
		gc.strokeLine(lastPos.getX(), lastPos.getY(), pos.getX(), pos.getY());
		lastPos = pos;
	}
}
