/*
 * Base for tests that need the JavaFX toolkit. A static block starts the toolkit when the class
 * loads, and before each test a new presenter is built and shown in its own stage, which also
 * replaces the static canvas. fx runs work on the JavaFX thread and blocks for the result; the
 * other helpers build fully set DTOs and read shapes back from the canvas.
 */
package draggable;

import com.jalderel.animation.paint.dto.*;
import com.jalderel.animation.views.PrimaryPresenter;

import anchor.AnchorType;
import app.layout.DragObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeEach;

/**
 * 测试在无界面的JavaFX线程上运行，每个测试打开一个新的编辑器窗口
 */
public abstract class FxTest {
	static {
		// Platform.startup may be called only once per JVM, and the static block runs it once for
		// all users of this class.
		Platform.startup(() -> {
		});
	}

	protected PrimaryPresenter presenter;

	@BeforeEach
	void openWindow() throws Exception {
		presenter = fx(() -> {
			PrimaryPresenter p = new PrimaryPresenter();
			Stage stage = new Stage();
			stage.setScene(new Scene(p));
			stage.show();
			return p;
		});
	}

	/**
	 * Waits at most 20 seconds. An exception thrown by the job reaches the caller wrapped in an
	 * ExecutionException, and a timeout throws TimeoutException.
	 */
	protected static <T> T fx(Callable<T> job) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(job.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	static <T extends DraggableObjectDto> T named(T dto, String id) {
		// Sets the shared fields to fixed test values: the given id, paint, width 2, fade-in and
		// fly-out types with lengths 100 and 60, and the shape's own centre.
		dto.setId(id);
		dto.setPaint("0x0000ffff");
		dto.setWidth(2);
		dto.setInAnmtType("FadeIn");
		dto.setOutAnmtType("FlyOut");
		dto.setInAnmtLen(100);
		dto.setOutAnmtLen(60);
		dto.setCenterMeX(dto.findCenterXYDto().getX());
		dto.setCenterMeY(dto.findCenterXYDto().getY());
		return dto;
	}

	/**
	 * 八种图形各一个，椭圆有旋转和路径，直线的终点绑定在合并图形里的子直线上
	 */
	static SlideDto everyKind() {
		// The same test resource URL serves both the image and the animated image.
		String url = FxTest.class.getResource("/img/hand.png").toString();
		DraggableEllipseDto ellipse = named(new DraggableEllipseDto(300, 300, 400, 360), "ellipse");
		ellipse.setHisRotates(new ArrayList<>(List.of(new RotateDto(new XYDto(350, 330), 10, false))));
		ellipse.setThisRotate(new RotateDto(new XYDto(350, 330), 30, true));
		ellipse.getPaths().add(new XYDto(340, 320));
		SlideDto slide = new SlideDto();
		slide.getChildren().addAll(List.of(ellipse,
				named(new DraggableLineDto(100, 100, 200, 150), "line"),
				named(new DraggableRectangleDto(500, 50, 600, 120), "rect"),
				named(new DraggableTextDto(50, 400, "文字"), "text"),
				named(new DraggableImageDto(400, 100, 450, 150, url), "image"),
				named(new DraggableAnimationDto(500, 400, 550, 450, url), "gif"),
				named(new DraggableFreeDrawDto(new ArrayList<>(List.of(new XYDto(600, 300), new XYDto(650, 350), new XYDto(700, 320)))), "free"),
				named(new DraggableCompositionDto(new ArrayList<>(List.of(named(new DraggableLineDto(200, 150, 260, 200), "child")))), "group")));
		// Binds the end anchor of the line to the start anchor of the child line inside the group.
		slide.getBindings().add(new AnchorBindDto("line", AnchorType.END, "child", AnchorType.START));
		return slide;
	}

	static DraggableNode node(String id) {
		// Returns the first canvas child whose id equals the argument, or null if none matches.
		for (Node node : PrimaryPresenter.THE_CANVAS.getChildren()) {
			if (id.equals(node.getId())) {
				return (DraggableNode) node;
			}
		}
		return null;
	}

	static List<DraggableObjectDto> dtos() {
		List<DraggableObjectDto> list = new ArrayList<>();
		// Converts every shape on the current canvas, in canvas order.
		PrimaryPresenter.dragObjects().forEach(node -> list.add(node.toDto()));
		return list;
	}
}
