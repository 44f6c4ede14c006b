/*
 * Checks that the slide controller keeps each slide's dtos in step with the canvas. It covers
 * edits saved to the current slide, new slides copied from it, playback that ends on the last
 * slide's shapes, and a save-then-open round trip that yields the same JSON. ids() lists the
 * canvas children's ids in drawing order, so they can be compared with a slide's children.
 */
package draggable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalderel.animation.paint.dto.*;
import com.jalderel.animation.slide.SlideController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import org.junit.jupiter.api.Test;

import static com.jalderel.animation.views.PrimaryPresenter.THE_CANVAS;
import static org.junit.jupiter.api.Assertions.*;

class SlidesTest extends FxTest {

	private SlideController slides() {
		return presenter.getSlideController();
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		for (Node node : THE_CANVAS.getChildren()) {
			ids.add(node.getId());
		}
		return ids;
	}

	@Test
	void changeIsKeptOnTheCurrentSlide() throws Exception {
		fx(() -> {
			DraggableNode node = (DraggableNode) presenter.addNode(new DraggableEllipseDto(0, 0, 100, 60), 300, 200);
			// A fill change must reach slide 0 under the node's id, with the paint stored as
			// Color.toString() and the width as 3.0.
			node.setFill(Color.RED, 3, true);
			DraggableObjectDto saved = slides().getSlides().get(0).getChildren().get(0);
			assertEquals(List.of(node.getId(), Color.RED.toString(), 3.0), List.of(saved.getId(), saved.getPaint(), saved.getWidth()));
			return null;
		});
	}

	@Test
	void newSlideCopiesTheCurrentOneAndStartsNewRotations() throws Exception {
		DraggableNode node = fx(() -> (DraggableNode) presenter.addNode(new DraggableLineDto(0, 0, 100, 0), 300, 200));
		fx(() -> {
			node.rotateBy(true, 90);
			return null;
		});
		// The pause lets the 90° rotation finish before newSlide copies the current slide.
		Thread.sleep(500);
		fx(() -> {
			slides().newSlide();
			assertEquals(2, slides().getSlideList().getItems().size());
			DraggableObjectDto first = slides().getSlides().get(0).getChildren().get(0), second = slides().getSlides().get(1).getChildren().get(0);
			assertEquals(90, first.getThisRotate().getAngle());
			// The copy on the new slide has no current rotation of its own. Instead, the first
			// slide's 90° is kept as the first entry of its rotation history.
			assertNull(second.getThisRotate());
			assertEquals(90, second.getHisRotates().get(0).getAngle());
			return null;
		});
	}

	@Test
	void playEndsWithTheShapesOfTheLastSlide() throws Exception {
		fx(() -> {
			DraggableNode moved = (DraggableNode) presenter.addNode(new DraggableLineDto(0, 0, 100, 0), 200, 200);
			DraggableNode gone = (DraggableNode) presenter.addNode(new DraggableRectangleDto(0, 0, 100, 50), 500, 200);
			slides().newSlide();
			moved.moveBy(100, 50, 0, 0, false);
			THE_CANVAS.getChildren().remove(gone);
			presenter.addNode(new DraggableEllipseDto(0, 0, 60, 60), 600, 400);
			// Slide 1 moves the line by (100, 50), drops the rectangle and adds an ellipse. Going
			// back to slide 0 must bring the rectangle back onto the canvas.
			slides().select(0);
			assertTrue(ids().contains(gone.getId()));
			slides().play();
			return null;
		});
		Thread.sleep(5000);
		fx(() -> {
			List<DraggableObjectDto> last = slides().getSlides().get(1).getChildren();
			assertEquals(List.of(last.get(0).getId(), last.get(1).getId()), ids());
			// After playback the canvas holds exactly slide 1's shapes in order. The line's centre
			// x is 300, the 200 it was added at plus the 100 move, and the new ellipse ends fully
			// opaque.
			assertEquals(300, node(last.get(0).getId()).toDto().getCenterMeX());
			assertEquals(1, node(last.get(1).getId()).getContent().getOpacity());
			return null;
		});
	}

	@Test
	void savedSlidesOpenAgainTheSame() throws Exception {
		File file = File.createTempFile("slides", ".json");
		file.deleteOnExit();
		fx(() -> {
			slides().getSlides().set(0, everyKind());
			slides().newSlide();
			slides().save(file);
			String saved = new ObjectMapper().writeValueAsString(slides().getSlides());
			slides().newSlide();
			// Opening replaces the three slides in memory with the two that were saved, so their
			// JSON must match the snapshot. The test expects 8 shapes on the canvas afterwards.
			slides().open(file);
			assertEquals(saved, new ObjectMapper().writeValueAsString(slides().getSlides()));
			assertEquals(8, THE_CANVAS.getChildren().size());
			return null;
		});
	}
}
