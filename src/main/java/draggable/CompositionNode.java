/*
 * Merges several shapes into one. The constructor builds a node for each child DTO, moves those
 * nodes into a Group that serves as the content, and then initialises the composite. Movement, hit
 * testing, flips, colouring, transitions and DTO export work by visiting the children in group
 * order, recursing where a child is itself a composition.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableCompositionDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;

import app.layout.ChangeHandler;
import app.layout.DragObject;
import model.ChangeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.Animation;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Paint;
import javafx.scene.transform.Affine;
import javafx.util.Duration;

/**
 * 合并的图形：内容是装着子图形的Group
 */
public class CompositionNode extends DraggableNode {
	private final Group group = new Group();

	private CompositionNode(ChangeHandler handler, DraggableCompositionDto dto) {
		// A scratch pane receives the children from loadNodeWithId. The group gets a copy of the
		// pane's list because adding a node to the group removes it from the pane, which would
		// change the list being read.
		AnchorPane children = new AnchorPane();
		for (DraggableObjectDto child : dto.getChildren()) {
			loadNodeWithId(handler, children, child);
		}
		group.getChildren().setAll(new ArrayList<>(children.getChildren()));
		init(handler, dto);
	}

	public static CompositionNode create(ChangeHandler handler, DraggableCompositionDto dto) {
		return new CompositionNode(handler, dto);
	}

	private List<DraggableNode> children() {
		List<DraggableNode> children = new ArrayList<>();
		for (Node node : group.getChildren()) {
			// Every group child is cast to DraggableNode; a node of any other type would fail
			// here.
			children.add((DraggableNode) node);
		}
		return children;
	}

	public Map<String, DragObject> getChildNodes() {
		Map<String, DragObject> id2Node = new HashMap<>();
		for (DraggableNode child : children()) {
			// Keys are node ids, including those in nested compositions; if an id repeats, the
			// last node put is kept.
			id2Node.put(child.getId(), child);
			if (child instanceof CompositionNode) {
				id2Node.putAll(((CompositionNode) child).getChildNodes());
			}
		}
		return id2Node;
	}

	@Override
	public Node getContent() {
		return group;
	}

	@Override
	public boolean canMoveTo(int dx, int dy, int x, int y, boolean init) {// 子图形都在画布内
		for (DraggableNode child : children()) {
			// Stops at the first child that cannot move; a group with no children can always move.
			if (!child.canMoveTo(dx, dy, x, y, init)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hitTest(MouseEvent e, Point2D localCoords) {// 点中任一子图形
		for (DraggableNode child : children()) {
			if (child.hitTest(e, localCoords)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void moveBy(int dx, int dy, int x, int y, boolean init) {
		// The composite and each of its children move by the same delta with the same arguments.
		super.moveBy(dx, dy, x, y, init);
		for (DraggableNode child : children()) {
			child.moveBy(dx, dy, x, y, init);
		}
	}

	@Override
	protected void applyChangeToChildren(final Group parentGroup, ChangeType type) {// 翻转交给子图形
		// Each flip taken from this node is appended to the transforms of every child's content,
		// and the child is then asked to apply changes with this group as the parent.
		for (Affine flip : takeFlips()) {
			for (DraggableNode child : children()) {
				child.getContent().getTransforms().add(flip);
				child.applyChangeToChildren(group, type);
				child.applyAnimationState(child.toDto());// 中心点移到翻转后的位置
			}
		}
	}

	@Override
	public void setFill(Paint value, double width, boolean change) {
		// Only a call with change set to true reaches the children, and they receive it with
		// change set to false.
		if (change) {// 用户填充时，子图形一起填充
			for (DraggableNode child : children()) {
				child.setFill(value, width, false);
			}
		}
		super.setFill(value, width, change);
	}

	@Override
	public void setStroke(Paint value, double width, boolean change) {
		if (change) {
			for (DraggableNode child : children()) {
				child.setStroke(value, width, false);
			}
		}
		super.setStroke(value, width, change);
	}

	@Override
	public List<Animation> createTransitions(DraggableObjectDto preDod, DraggableObjectDto dto, Duration time, int subTimes) {
		List<Animation> animations = super.createTransitions(preDod, dto, time, subTimes);
		// Each child DTO is matched to the child node with the same id and animated with no
		// previous DTO; a DTO with no matching child adds no animations.
		for (DraggableObjectDto childDto : ((DraggableCompositionDto) dto).getChildren()) {
			for (DraggableNode child : children()) {
				if (child.getId().equals(childDto.getId())) {
					animations.addAll(child.createTransitions(null, childDto, time, subTimes));
				}
			}
		}
		return animations;
	}

	@Override
	public DraggableObjectDto toDto() {
		// Exports the children's current state rather than the DTO the node was built from, then
		// passes the result to saveTo.
		List<DraggableObjectDto> children = new ArrayList<>();
		for (DraggableNode child : children()) {
			children.add(child.toDto());
		}
		DraggableCompositionDto dto = new DraggableCompositionDto(children);
		saveTo(dto);
		return dto;
	}
}
