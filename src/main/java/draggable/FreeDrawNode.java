/*
 * A hand-drawn stroke held as the points of a Polyline. Moves and flips are written into the point
 * coordinates rather than kept as transforms, so toDto and getScribePaths read the stroke's real
 * position. applyAnimationState restores the points from a DTO, and the class reports that it can
 * be scribed, offering the stroke as the path the hand follows.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableFreeDrawDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;
import com.jalderel.animation.paint.dto.XYDto;

import app.layout.ChangeHandler;
import model.ChangeType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polyline;
import javafx.scene.transform.Affine;

/**
 * 手绘：鼠标画出的一笔，可以手写进入
 */
public class FreeDrawNode extends DraggableNode {
	private final Polyline line = new Polyline();

	private FreeDrawNode(ChangeHandler handler, DraggableFreeDrawDto dto) {
		setPoints(dto.getPoints());
		init(handler, dto);
	}

	public static FreeDrawNode create(ChangeHandler handler, DraggableFreeDrawDto dto) {
		return new FreeDrawNode(handler, dto);
	}

	private void setPoints(List<XYDto> points) {
		// Replaces all points; an empty list leaves an empty line.
		line.getPoints().clear();
		for (XYDto p : points) {
			line.getPoints().addAll(p.getX(), p.getY());
		}
	}

	private List<XYDto> getPoints() {
		List<XYDto> points = new ArrayList<>();
		// Reads the flat list two values at a time, since it holds x, y pairs.
		for (int i = 0; i < line.getPoints().size(); i += 2) {
			points.add(new XYDto(line.getPoints().get(i), line.getPoints().get(i + 1)));
		}
		return points;
	}

	private void transformPoints(UnaryOperator<Point2D> operator) {
		ObservableList<Double> points = line.getPoints();
		for (int i = 0; i < points.size(); i += 2) {
			// Points are rewritten in place, one pair at a time.
			Point2D p = operator.apply(new Point2D(points.get(i), points.get(i + 1)));
			points.set(i, p.getX());
			points.set(i + 1, p.getY());
		}
	}

	@Override
	public Node getContent() {
		return line;
	}

	@Override
	public void moveBy(int dx, int dy, int x, int y, boolean init) {
		super.moveBy(dx, dy, x, y, init);
		// Example: the point (600,300) moved by (5,-2) becomes (605,298).
		transformPoints(p -> p.add(dx, dy));
	}

	@Override
	protected void applyChangeToChildren(final Group parentGroup, ChangeType type) {// 翻转合并进点的坐标
		for (Affine flip : takeFlips()) {
			// Each flip maps every point, so it leaves no transform on the line.
			transformPoints(flip::transform);
		}
	}

	@Override
	protected void applyAnimationState(DraggableObjectDto dto) {
		super.applyAnimationState(dto);
		// The DTO must be a free-draw DTO; its points replace the current ones after the
		// superclass has applied its part.
		setPoints(((DraggableFreeDrawDto) dto).getPoints());
	}

	@Override
	protected boolean canScribe() {
		return true;
	}

	@Override
	protected List<Path> getScribePaths() {// 手沿着这一笔移动
		Path path = new Path();
		for (XYDto p : getPoints()) {
			// The first point starts the path with MoveTo, and each later point adds a LineTo,
			// giving a single path.
			path.getElements().add(path.getElements().isEmpty() ? new MoveTo(p.getX(), p.getY()) : new LineTo(p.getX(), p.getY()));
		}
		return List.of(path);
	}

	@Override
	protected Point2D getStartPosition() {
		// Needs at least one point; an empty line would throw here.
		return new Point2D(line.getPoints().get(0), line.getPoints().get(1));
	}

	@Override
	public DraggableObjectDto toDto() {
		DraggableFreeDrawDto dto = new DraggableFreeDrawDto(getPoints());
		saveTo(dto);
		return dto;
	}
}
