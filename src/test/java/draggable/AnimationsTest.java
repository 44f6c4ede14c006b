/*
 * Tests the entry and exit animation enums and the scribe entry of a free-draw shape on the JavaFX
 * thread. It checks the label lists and lookups, the state each animation ends in, and how
 * scribing hides the shape while ink is drawn and then reveals it.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableFreeDrawDto;
import com.jalderel.animation.paint.dto.XYDto;

import model.InAnimation;
import model.OutAnimation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.WritableImage;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AnimationsTest extends FxTest {

	@Test
	void labelsListScribeOnlyWhereItCanBeDone() {
		// Scribe is listed only when labels is asked to include it; a label from the other enum
		// looks up as null.
		assertEquals(List.of("淡入", "飞入"), InAnimation.labels(false));
		assertEquals(List.of("淡入", "飞入", "手写"), InAnimation.labels(true));
		assertEquals(List.of("淡出", "飞出"), OutAnimation.labels());
		assertEquals(InAnimation.FlyIn, InAnimation.fromLabel("飞入"));
		assertNull(InAnimation.fromLabel("淡出"));
		assertNull(OutAnimation.fromLabel("手写"));
		assertTrue(OutAnimation.FlyOut.needsLength() && InAnimation.FlyIn.needsLength() && !InAnimation.FadeIn.needsLength());
	}

	@Test
	void inAnimationsEndShownAndOutAnimationsEndGone() throws Exception {
		List<Rectangle> in = new ArrayList<>(), out = new ArrayList<>();
		// Each animation runs for 0.2 s with a length of 50; the 600 ms wait lets all of them
		// finish before their end state is read.
		fx(() -> {
			for (String label : InAnimation.labels(false)) {
				in.add(new Rectangle(10, 10));
				InAnimation.fromLabel(label).createAnimation(in.get(in.size() - 1), Duration.seconds(0.2), 50).play();
			}
			for (String label : OutAnimation.labels()) {
				out.add(new Rectangle(10, 10));
				OutAnimation.fromLabel(label).createAnimation(out.get(out.size() - 1), Duration.seconds(0.2), 50).play();
			}
			return null;
		});
		Thread.sleep(600);
		fx(() -> {
			for (Rectangle node : in) {
				assertEquals(List.of(1.0, 0.0), List.of(node.getOpacity(), node.getTranslateX()));
			}
			// The first exit animation ends transparent and in place, and the second ends
			// transparent and moved 50 along x, the length that was passed.
			assertEquals(List.of(0.0, 0.0, 0.0, 50.0), List.of(out.get(0).getOpacity(), out.get(0).getTranslateX(), out.get(1).getOpacity(), out.get(1).getTranslateX()));
			return null;
		});
	}

	@Test
	void scribeWritesTheStrokeThenShowsTheShape() throws Exception {
		FreeDrawNode free = fx(() -> {
			// Two points from (100,100) to (300,100) with centre (200,100), which is also the
			// pivot given to addNode.
			DraggableFreeDrawDto dto = named(new DraggableFreeDrawDto(new ArrayList<>(List.of(new XYDto(100, 100), new XYDto(300, 100)))), "free");
			dto.setInAnmtType(InAnimation.SCRIBE.name());
			dto.setStroke(1);
			FreeDrawNode node = (FreeDrawNode) presenter.addNode(dto, 200, 100);
			node.getContent().setOpacity(0);// 先淡出过
			node.createInAnimation(Duration.seconds(1)).play();
			return node;
		});
		// At 0.7 s into the 1 s entry, the shape is still hidden and the ink canvas must have a
		// non-zero alpha byte at (150,100), which lies on the stroke.
		Thread.sleep(700);
		fx(() -> {
			assertFalse(free.getContent().isVisible());
			WritableImage ink = free.canvas.snapshot(null, null);
			assertNotEquals(0, ink.getPixelReader().getArgb(150, 100) >>> 24);
			return null;
		});
		// By 1.5 s the scribe has ended: the shape is visible, the canvas is hidden, and the
		// opacity is back at 1 even though it was set to 0.
		Thread.sleep(800);
		fx(() -> {
			assertTrue(free.getContent().isVisible() && !free.canvas.isVisible());
			assertEquals(1, free.getContent().getOpacity());
			return null;
		});
	}
}
