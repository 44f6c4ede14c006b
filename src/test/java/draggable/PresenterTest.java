/*
 * Drives the main presenter through its toolbar buttons, found by their labels, and checks that
 * the canvas and the first slide's stored dtos change together. Each check runs inside fx(...),
 * and the lambda returns null only because fx takes a value-returning callable.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableEllipseDto;
import com.jalderel.animation.paint.dto.DraggableLineDto;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import org.junit.jupiter.api.Test;

import static com.jalderel.animation.views.PrimaryPresenter.THE_CANVAS;
import static org.junit.jupiter.api.Assertions.*;

class PresenterTest extends FxTest {

	/**
	 * Fires every node with the button style class whose text equals the label; with no match
	 * nothing fires and the following assertions fail, and with several matches each one fires.
	 */
	private void click(String label) {
		for (Node node : presenter.lookupAll(".button")) {
			if (node instanceof Button && ((Button) node).getText().equals(label)) {
				((Button) node).fire();
			}
		}
	}

	@Test
	void toolbarAddsAShapeToCanvasAndSlide() throws Exception {
		fx(() -> {
			click("椭圆");
			assertTrue(THE_CANVAS.getChildren().get(0) instanceof EllipseNode);
			// Clicking the ellipse button must at once record a matching dto as the first child of
			// slide 0, not only draw an EllipseNode.
			assertTrue(presenter.getSlideController().getSlides().get(0).getChildren().get(0) instanceof DraggableEllipseDto);
			return null;
		});
	}

	@Test
	void selectedShapesAreCombinedOrDeleted() throws Exception {
		fx(() -> {
			DraggableNode line = (DraggableNode) presenter.addNode(new DraggableLineDto(0, 0, 100, 0), 200, 200);
			DraggableNode ellipse = (DraggableNode) presenter.addNode(new DraggableEllipseDto(0, 0, 100, 60), 400, 300);
			DraggableNode other = (DraggableNode) presenter.addNode(new DraggableEllipseDto(0, 0, 50, 50), 600, 300);
			line.setSelected(true);
			ellipse.setSelected(true);
			// Combining replaces the two selected shapes with one CompositionNode appended after
			// the unselected shape, so the canvas becomes [other, group], and slide 0 keeps the
			// group's dto at index 1.
			click("组合");
			CompositionNode group = (CompositionNode) node(presenter.getSlideController().getSlides().get(0).getChildren().get(1).getId());
			assertEquals(List.of(other, group), THE_CANVAS.getChildren());
			assertEquals(2, group.getChildNodes().size());
			group.setSelected(true);
			// Deleting the selected group must remove it from the canvas and its dto from slide 0,
			// leaving only the third shape's dto.
			click("删除");
			assertEquals(List.of(other), THE_CANVAS.getChildren());
			assertEquals(1, presenter.getSlideController().getSlides().get(0).getChildren().size());
			return null;
		});
	}
}
