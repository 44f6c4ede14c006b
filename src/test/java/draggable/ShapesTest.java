/*
 * Loads dtos onto the shared canvas and checks that dragging, snapping, anchor binding, flipping,
 * rotation and slide transitions update both the live DraggableNodes and what toDto() or the slide
 * controller reports. Steps run inside fx(...), which hands back the lambda's value. Tests that
 * start an animation split into two fx calls with a sleep between them, so the animation can
 * finish before the dtos are read.
 */
package draggable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalderel.animation.paint.dto.*;
import com.jalderel.animation.slide.SlideController;

import anchor.AnchorType;
import model.EditMode;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.control.CheckBox;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Rotate;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;
import org.junit.jupiter.api.Test;

import static com.jalderel.animation.views.PrimaryPresenter.THE_CANVAS;
import static org.junit.jupiter.api.Assertions.*;

class ShapesTest extends FxTest {

	/**
	 * Wraps the given dtos in one SlideDto and loads it into the presenter's slide controller and
	 * the canvas. It returns that controller so tests can inspect its stored slides and bindings.
	 */
	private SlideController load(DraggableObjectDto... children) {
		SlideDto slide = new SlideDto();
		slide.getChildren().addAll(List.of(children));
		DraggableNode.loadSlide(presenter.getSlideController(), THE_CANVAS, slide);
		return presenter.getSlideController();
	}

	@Test
	void loadSlideRestoresEveryKindAndRebindsAnchors() throws Exception {
		fx(() -> {
			SlideDto slide = everyKind();
			// The slide's bindings go into the controller before loadSlide runs, because the test
			// expects loading to reconnect the anchors named there.
			presenter.getSlideController().getBindings().addAll(slide.getBindings());
			DraggableNode.loadSlide(presenter.getSlideController(), THE_CANVAS, slide);
			ObjectMapper mapper = new ObjectMapper();
			// Loading must leave the slide's children unchanged; comparing their Jackson JSON with
			// dtos() checks every kind field by field.
			assertEquals(mapper.writeValueAsString(slide.getChildren()), mapper.writeValueAsString(dtos()));
			((CompositionNode) node("group")).getChildNodes().get("child").getAnchor(AnchorType.START).setCenterX(222);
			// Moving the START anchor of the child inside the group to x 222 must carry the line's
			// END anchor along, which shows the binding was rebuilt on load.
			assertEquals(222, node("line").getAnchor(AnchorType.END).getCenterX());
			return null;
		});
	}

	@Test
	void pivotMoveSnapsToNeighboursAndStaysOnCanvas() throws Exception {
		fx(() -> {
			load(named(new DraggableLineDto(100, 100, 200, 100), "line"), named(new DraggableEllipseDto(280, 280, 320, 320), "ellipse"),
					named(new DraggableCompositionDto(new ArrayList<>(List.of(named(new DraggableRectangleDto(600, 300, 700, 400), "rect")))), "group"));
			DraggableNode ellipse = node("ellipse");
			Point2D from = THE_CANVAS.localToScene(300, 300), to = THE_CANVAS.localToScene(100.4, 250);
			// The first dragTo at the ellipse's own centre (300, 300) moves nothing and returns
			// false. The second call to (100.4, 250) returns true.
			assertFalse(ellipse.dragTo(from.getX(), from.getY()));
			assertTrue(ellipse.dragTo(to.getX(), to.getY()));
			// The x of 100.4 is pulled to 100, the line's start x, while y 250 has nothing nearby
			// to snap to.
			assertEquals(new XYDto(100, 250).getX(), ellipse.toDto().getCenterMeX());// 对齐到直线的起点
			assertEquals(250, ellipse.toDto().getCenterMeY());
			// Going 500 further left would put the centre near x -400, off the canvas, so the move
			// is refused and x stays 100.
			assertFalse(ellipse.dragTo(to.getX() - 500, to.getY()));// 不能移出画布
			assertEquals(100, ellipse.toDto().getCenterMeX());
			DraggableNode group = node("group");// 合并图形向左上移动
			Point2D start = THE_CANVAS.localToScene(650, 350), end = THE_CANVAS.localToScene(550, 330);
			group.dragTo(start.getX(), start.getY());
			// Dragging from the rectangle's centre (650, 350) to (550, 330) moves the whole group
			// by (-100, -20), so the child's start x goes from 600 to 500.
			assertTrue(group.dragTo(end.getX(), end.getY()));
			assertEquals(500, ((DraggableTwoPointDto) ((DraggableCompositionDto) group.toDto()).getChildren().get(0)).getStartX());
			return null;
		});
	}

	@Test
	void anchorBindingIsRecordedAndMovesTogether() throws Exception {
		fx(() -> {
			SlideController slides = load(named(new DraggableLineDto(100, 100, 200, 150), "line"), named(new DraggableRectangleDto(205, 150, 300, 220), "rect"));
			DraggableNode line = node("line"), rect = node("rect");
			// Binding the line's END to the rectangle's START records one AnchorBindDto with both
			// ids and anchor types. It also snaps the line's end from x 200 to the rectangle's x
			// 205.
			line.bindAnchors((AnchorBindingController) rect, line.getAnchor(AnchorType.END), rect.getAnchor(AnchorType.START));
			AnchorBindDto binding = slides.getBindings().iterator().next();
			assertEquals(List.of("line", AnchorType.END, "rect", AnchorType.START),
					List.of(binding.getSourceId(), binding.getSourceType(), binding.getTargetId(), binding.getTargetType()));
			assertEquals(205, line.getAnchor(AnchorType.END).getCenterX());
			rect.getAnchor(AnchorType.START).setCenterY(180);
			// After the rectangle's anchor moves to y 180 and is released, the bound line end must
			// follow and be written into slide 0 with end y 180.
			rect.dragReleased(false);// 松开锚点
			DraggableLineDto saved = (DraggableLineDto) slides.getSlides().get(0).getChildren().get(0);
			assertEquals(180, saved.getEndY());
			// 已双向绑定的锚点再拖到目标上，不再询问绑定
			((CheckBox) presenter.lookup(".check-box")).setSelected(true);
			List<Window> asked = new ArrayList<>();
			// A modal window opened with showAndWait keeps processing queued tasks in its nested
			// event loop. This queued task therefore closes any such window and records it, so the
			// drag can return; an empty list means no binding question was asked.
			Platform.runLater(() -> Window.getWindows().stream().filter(w -> ((Stage) w).getModality() != Modality.NONE)
					.toList().forEach(w -> { asked.add(w); w.hide(); }));
			Point2D to = THE_CANVAS.localToScene(206, 181);
			// Drags the line's END, with the primary button down, to canvas point (206, 181), one
			// pixel from the already-bound rectangle START at (205, 180).
			line.getAnchor(AnchorType.END).fireEvent(new MouseEvent(MouseEvent.MOUSE_DRAGGED, to.getX(), to.getY(), 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			assertEquals(List.of(), asked);
			return null;
		});
	}

	@Test
	void flipAndRotationAreRecorded() throws Exception {
		DraggableNode line = fx(() -> {
			load(named(new DraggableLineDto(100, 100, 200, 140), "line"));
			DraggableNode node = node("line");
			node.setEditMode(EditMode.FLIP_UPDOWN);
			// Flipping up-down about the line's middle swaps its y values, so start y becomes 140
			// and end y becomes 100.
			node.dragReleased(true);
			// rotateBy(false, 30) is expected to give an angle of -30; the other test shows that
			// true gives a positive angle. The pivot x is 150, the midpoint of 100 and 200.
			node.rotateBy(false, 30);
			return node;
		});
		// The dto is read only after this pause, giving the rotation time to finish.
		Thread.sleep(500);
		fx(() -> {
			DraggableLineDto dto = (DraggableLineDto) line.toDto();
			assertEquals(140, dto.getStartY(), 1e-3);
			assertEquals(100, dto.getEndY(), 1e-3);
			assertEquals(-30, dto.getThisRotate().getAngle());
			assertEquals(150, dto.getThisRotate().getPivot().getX());
			return null;
		});
	}

	@Test
	void transitionEndsWhereTheNextSlideHasTheShape() throws Exception {
		DraggableLineDto next = named(new DraggableLineDto(300, 200, 400, 260), "line");
		next.setThisRotate(new RotateDto(new XYDto(350, 230), 45, true));
		DraggableFreeDrawDto pathed = named(new DraggableFreeDrawDto(new ArrayList<>(List.of(new XYDto(500, 500), new XYDto(520, 520)))), "free");
		pathed.getPaths().add(new XYDto(600, 400));
		fx(() -> {
			DraggableFreeDrawDto free = named(new DraggableFreeDrawDto(new ArrayList<>(List.of(new XYDto(100, 400), new XYDto(120, 420)))), "free");
			load(named(new DraggableLineDto(100, 100, 200, 100), "line"), free);
			// The line goes from its loaded geometry to the next slide's line, including a 45°
			// rotate about (350, 230). The free drawing goes from its two points to the
			// three-point path.
			List<Animation> animations = new ArrayList<>(node("line").createTransitions(null, next, Duration.seconds(0.3), 1));
			animations.addAll(node("free").createTransitions(free, pathed, Duration.seconds(0.3), 1));
			new ParallelTransition(animations.toArray(new Animation[0])).play();
			return null;
		});
		Thread.sleep(1000);
		fx(() -> {
			DraggableLineDto line = (DraggableLineDto) node("line").toDto();
			// At the end the line holds the target coordinates exactly, carries the target's
			// rotate, and has no leftover translation.
			assertEquals(List.of(300.0, 200.0, 400.0, 260.0), List.of(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY()));
			assertEquals(45, ((Rotate) node("line").getContent().getTransforms().get(0)).getAngle());
			assertEquals(0, node("line").getTranslateX());
			// 510 is the old path's centre x of 110 moved by the 400 between the first points (100
			// to 500), which is also the mean of 500 and 520. The added third point at 600 does
			// not shift it, and no translation is left on the content.
			assertEquals(510, node("free").toDto().getCenterMeX());
			assertEquals(0, node("free").getContent().getTranslateX());
			return null;
		});
	}
}
