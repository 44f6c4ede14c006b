/*
 * Provides the base JavaFX pane for every shape on the slide canvas. It holds the drawn content,
 * optional start and end anchors, and a red pivot handle, and it tracks paint, rotation history
 * and a recorded move path. Subclasses build their content (and anchors via initAnchors) and then
 * call init, which stacks the children and restores state from a DTO; saveTo writes the same state
 * back. Dragging goes through dragTo, which snaps to other nodes' anchors or centers and moves by
 * integer deltas. dragReleased then records path points, flips, or asks for a rotation angle, and
 * reports to the ChangeHandler. Static helpers turn a slide's DTOs into nodes and build the in,
 * out and move animations between slides, removing nodes that vanish and calling the slide
 * controller's onStart or onEnd when done.
 */
package draggable;

import com.jalderel.animation.paint.dto.AnchorBindDto;
import com.jalderel.animation.paint.dto.DraggableAnimationDto;
import com.jalderel.animation.paint.dto.DraggableCompositionDto;
import com.jalderel.animation.paint.dto.DraggableEllipseDto;
import com.jalderel.animation.paint.dto.DraggableFreeDrawDto;
import com.jalderel.animation.paint.dto.DraggableImageDto;
import com.jalderel.animation.paint.dto.DraggableLineDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;
import com.jalderel.animation.paint.dto.DraggableRectangleDto;
import com.jalderel.animation.paint.dto.DraggableTextDto;
import com.jalderel.animation.paint.dto.DraggableTwoPointDto;
import com.jalderel.animation.paint.dto.RotateDto;
import com.jalderel.animation.paint.dto.SlideDto;
import com.jalderel.animation.paint.dto.XYDto;
import com.jalderel.animation.views.PrimaryPresenter;
import com.jalderel.animation.slide.SlideController;
import com.gluonhq.charm.glisten.control.Dialog;
import com.gluonhq.charm.glisten.control.Toast;

import anchor.AnchorCircle;
import anchor.AnchorType;
import anchor.HandleCircle;
import app.layout.ChangeHandler;
import app.layout.DragObject;
import app.layout.Measurable;
import bundle.BundleLoader;
import model.ChangeType;
import model.EditMode;
import model.InAnimation;
import model.OutAnimation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.FillTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.PathTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.StrokeTransition;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Shape;
import javafx.scene.text.Text;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Transform;
import javafx.util.Duration;
import javafx.util.Pair;

/**
 * Base for all draggable shapes; subclasses supply getContent and optionally anchors, scribe paths
 * and a start position.
 */
public abstract class DraggableNode extends AnchorPane implements Measurable, DragObject {
	/**
	 * A listener added in init puts a DropShadow on the content while this is true and removes it
	 * when false.
	 */
	protected SimpleBooleanProperty selected = new SimpleBooleanProperty(false);
	protected DraggableNode partner;
	/**
	 * The pivot handle is positioned independently of centerX/centerY; it is the pivot for new
	 * rotations and the snap point for shapes without anchors.
	 */
	protected HandleCircle pivotCircle;
	protected ChangeHandler changeHandler;
	/**
	 * Chooses what dragTo and dragReleased do: move, flip, rotate, or SHEER, which dragReleased
	 * treats like MOVE.
	 */
	protected EditMode editMode = EditMode.MOVE;
	/**
	 * The previous integer drag point in parent coordinates; null means the next dragTo only
	 * records a starting point, and dragReleased resets it to null.
	 */
	private Point2D lastPoint = null;
	/**
	 * For two-point shapes these are bound to the anchor midpoint by initAnchors and must not be
	 * set; for other shapes they are set directly.
	 */
	protected SimpleDoubleProperty centerX = new SimpleDoubleProperty(0.0);
	protected SimpleDoubleProperty centerY = new SimpleDoubleProperty(0.0);
	/**
	 * Filled by captureRotates or restoreFrom; rotateBy rebuilds the content transforms from it so
	 * each new rotation starts from this history instead of stacking.
	 */
	private List<RotateDto> rotates = null;//本次画图之前自身的rotate集合
	/**
	 * Set only when a rotateBy animation finishes; it carries the current recording flag, which
	 * buildRotateTimeline checks.
	 */
	private RotateDto thisRotate = null;//本次画图，自身rotate
	/**
	 * Centers appended on each pivot release while path recording is on; captureRotates starts a
	 * fresh list and restoreFrom appends the saved one.
	 */
	private List<XYDto> paths = new ArrayList<XYDto>();// 本次画图的位移点列表
	/**
	 * Static, so one value is shared by every node; instantiateNode applies it to each newly
	 * created node.
	 */
	protected static double scale = 1.0;
	private InAnimation inAnimation = InAnimation.FadeIn;// 进入动画类型
	private OutAnimation outAnimation = OutAnimation.FadeOut;// 退出动画类型
	/**
	 * Passed to the in animation when its type needsLength; a zero in a DTO is restored as 100,
	 * and the same holds for outLength.
	 */
	private double inLength = 100;
	private double outLength = 100;
	ResourceBundle messages = BundleLoader.getBundle();// 加载资源文件
	//显示手
	protected Canvas canvas;
	protected ImageView handImage;
	//填充
	private boolean stroked = false;// 当前是否是线框方式
	/**
	 * setStroke also writes its paint here, so after a stroke fillPaint and strokePaint hold the
	 * same value.
	 */
	private Paint fillPaint = Color.BLUE;// 线性填充画刷
	private Paint strokePaint = Color.BLUE;// 线性边框画刷
	private double strokeWidth = 1;// 线宽度
	//起止锚点，没有锚点的图形为null
	protected AnchorCircle startAnchor;
	protected AnchorCircle endAnchor;

	/**
	 * 子类建好内容和锚点后调用：放上中心点，还原dto的状态
	 */
	protected final void init(ChangeHandler handler, DraggableObjectDto dto) {
		changeHandler = handler;
		setId(dto.getId());
		setPickOnBounds(false);// 只在画出的内容上接收鼠标
		XYDto center = dto.findCenterXYDto();
		// Two-point shapes have already bound centerX/centerY in initAnchors; setting a bound
		// JavaFX property throws, so it is skipped.
		if (!centerX.isBound()) {
			centerX.set(center.getX());
			centerY.set(center.getY());
		}
		pivotCircle = new HandleCircle(this, Color.RED, center.getX(), center.getY());
		getChildren().add(getContent());
		if (startAnchor != null) {
			getChildren().addAll(startAnchor, endAnchor);
		}
		getChildren().add(pivotCircle);
		if (canScribe()) {
			initNodes();
		}
		// Selection is shown only as an effect on the content, not on the handles.
		selected.addListener((ov, o, n) -> getContent().setEffect(n ? new DropShadow() : null));
		restoreFrom(dto);
	}

	/**
	 * Must run before init. Example: start (0,0) and end (100,40) give a bound center of (50,20),
	 * which then follows every anchor move.
	 */
	protected final void initAnchors(DraggableTwoPointDto dto) {// 起止两点定义的图形，中心在两点中间
		startAnchor = new AnchorCircle(AnchorType.START, this, Color.GOLD, dto.getStartXProperty(), dto.getStartYProperty());
		endAnchor = new AnchorCircle(AnchorType.END, this, Color.GOLD, dto.getEndXProperty(), dto.getEndYProperty());
		centerX.bind(startAnchor.centerXProperty().add(endAnchor.centerXProperty()).divide(2));
		centerY.bind(startAnchor.centerYProperty().add(endAnchor.centerYProperty()).divide(2));
	}

	/**
	 * Moving both anchors also updates centerX/centerY through the midpoint binding.
	 */
	private void placeAnchors(double startX, double startY, double endX, double endY) {
		startAnchor.setCenterX(startX);
		startAnchor.setCenterY(startY);
		endAnchor.setCenterX(endX);
		endAnchor.setCenterY(endY);
	}

	@Override
	public AnchorCircle getAnchor(AnchorType type) {
		return type == AnchorType.START ? startAnchor : endAnchor;
	}

	@Override
	public void bindAnchor(AnchorType type, AnchorCircle target) {// 自身的锚点移到target上，双向绑定
		target.bindCenterTo(getAnchor(type));
	}

	/**
	 * 有锚点的图形实现AnchorBindingController
	 */
	public void bindAnchors(AnchorBindingController other, AnchorCircle mine, AnchorCircle hit) {
		DraggableNode target = (DraggableNode) other;
		AnchorType type = mine == startAnchor ? AnchorType.START : AnchorType.END;
		AnchorType targetType = hit == target.startAnchor ? AnchorType.START : AnchorType.END;
		bindAnchor(type, hit);
		bind(getId(), type, target.getId(), targetType);
	}

	@Override
	public boolean canMoveTo(int dx, int dy, int x, int y, boolean init) {// 移动后仍在画布内
		Bounds bounds = getContent().getBoundsInParent();
		return bounds.getMinX() + dx >= 0 && bounds.getMinY() + dy >= 0
				&& bounds.getMaxX() + dx <= PrimaryPresenter.THE_CANVAS.getPrefWidth()
				&& bounds.getMaxY() + dy <= PrimaryPresenter.THE_CANVAS.getPrefHeight();
	}

	@Override
	public void moveBy(int dx, int dy, int x, int y, boolean init) {// 平移几何坐标
		pivotCircle.setCenterX(pivotCircle.getCenterX() + dx);
		pivotCircle.setCenterY(pivotCircle.getCenterY() + dy);
		if (startAnchor != null) {
			placeAnchors(startAnchor.getCenterX() + dx, startAnchor.getCenterY() + dy, endAnchor.getCenterX() + dx, endAnchor.getCenterY() + dy);
		} else {
			centerX.set(centerX.get() + dx);
			centerY.set(centerY.get() + dy);
		}
	}

	protected final List<Affine> takeFlips() {// 取出内容上的翻转矩阵
		// Affine matches are collected first and removed afterwards rather than removed during
		// iteration; Rotate transforms stay on the content.
		List<Affine> flips = new ArrayList<>();
		for (Transform transform : getContent().getTransforms()) {
			if (transform instanceof Affine) {
				flips.add((Affine) transform);
			}
		}
		getContent().getTransforms().removeAll(flips);
		return flips;
	}

	protected void initNodes() {
		// The canvas starts at 35x38; showHand resets it to that size after scribing.
		canvas = new Canvas(35, 38);
		boolean isOld = false;
		InputStream istream = this.getClass().getResourceAsStream("/img/hand.png");
		// If the hand image resource is missing, the pen image is used instead and mirrored below.
		if (istream == null) {
			isOld = true;
			istream = this.getClass().getResourceAsStream("/pen-512.png");//鹅毛笔
		}
		Image handImg = new Image(istream);
		handImage = new ImageView(handImg);
		if (isOld) {
			handImage.setScaleX(1);// 鹅毛笔需要翻一下才会显示正方向
			handImage.setScaleY(-1);
		}
		handImage.setFitWidth(128);
		handImage.setFitHeight(128);
		this.getChildren().addAll(canvas, handImage);
		showHand();
	}

	protected void showCanvas() {// 一开始显示canvas
		// Clears ink from any previous scribe and hides the real content so the drawing appears to
		// be written from nothing.
		canvas.getGraphicsContext2D().clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.setVisible(true);
		handImage.setVisible(true);
		this.getContent().setVisible(false);
	}

	protected final void showHand() {// 隐藏canvas和手，恢复显示内容
		// Despite the name, this hides both the canvas and the hand and shows the content again at
		// full opacity, undoing what showCanvas and fade animations change.
		canvas.setWidth(35);
		canvas.setHeight(38);
		canvas.setVisible(false);
		handImage.setVisible(false);
		this.getContent().setVisible(true);
		this.getContent().setOpacity(1);
	}
	
	@Override
	public final String getLabel() {
		return this.getId();
	}

	@Override
	public void setSelected(boolean value) {
		if (value) {
			toFront();
		}
		selected.set(value);
	}

	@Override
	public final boolean isSelected() {
		return selected.get();
	}

	@Override
	public boolean hitTest(MouseEvent e, Point2D localCoords) {
		if (e.getTarget() == getContent()) {//点击正好在内容上
			return true;
		}
		Bounds bound = getContent().getBoundsInParent();
		bound = getContent().localToScreen(bound);//取得目标的外边矩形,此处有旋转矩阵的处理
		return bound.contains(localCoords);//判断点是否位于矩形内
	}

	@Override
	public void setEditMode(EditMode mode) {
		editMode = mode;
	}

	@Override
	public boolean isStroked() {
		return stroked;
	}

	@Override
	public Color getFillColor() {
		if (fillPaint instanceof Color) {
			return (Color) fillPaint;
		}
		return Color.BLUE;
	}
	
	@Override
	public double getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	public EditMode getEditMode() {
		return editMode;
	}
	
	@Override
	public void setFill(Paint value, double width, boolean change) {
		stroked = false;
		fillPaint = value;
		strokeWidth = width;
		if ((getContent() instanceof Shape) && !(getContent() instanceof Text)) {
			Shape shape = (Shape) getContent();
			shape.setFill(value);
		}
		if (change) {
			changeHandler.notifyChange(getId(), ChangeType.FILL);
		}
	}

	@Override
	public void setStroke(Paint value, double width, boolean change) {
		stroked = true;
		fillPaint = value;
		strokePaint = value;
		strokeWidth = width;
		if ((getContent() instanceof Shape) && !(getContent() instanceof Text)) {
			Shape obj = (Shape) getContent();
			obj.setStroke(value);
			obj.setStrokeWidth(width);
			obj.setFill(Color.TRANSPARENT);
		}
		this.toFront();
		if (change) {
			changeHandler.notifyChange(getId(), ChangeType.STROKE);
		}
	}
	
	@Override
	public void captureRotates() {
		rotates = new ArrayList<RotateDto>();
		for (Transform transform : this.getContent().getTransforms()) {
			if (transform instanceof Rotate) {
				Rotate r = (Rotate) transform;
				rotates.add(new RotateDto(new XYDto(r.getPivotX(), r.getPivotY()), r.getAngle(), false));
			}
		}
		thisRotate = null;
		paths = new ArrayList<XYDto>();
	}
	
	@Override
	public void setScale(double newScale) {
		scale = newScale;
		pivotCircle.setRadius(10 * newScale);
	}

	@Override
	public AnchorCircle measure(Object o, double newCenterX, double newCenterY, double sceneX, double sceneY) {// 判断是否在吸附附近
		this.pivotCircle.setCenterX(centerX.get());
		this.pivotCircle.setCenterY(centerY.get());
		Pair<Point2D, AnchorCircle> pair = alignToNeighbors(sceneX, sceneY);
		return pair.getValue();
	}

	@Override
	public final boolean dragTo(double sceneX, double sceneY) {
		// 平行移动自身到临近对齐点
		Point2D alignedPoint;
		Pair<Point2D, AnchorCircle> pair = alignToNeighbors(sceneX, sceneY);
		if ((alignedPoint = pair.getKey()) != null) {
			sceneX = alignedPoint.getX();
			sceneY = alignedPoint.getY();
			Point2D localCoords = this.getParent().sceneToLocal(sceneX, sceneY);
			this.pivotCircle.setCenterX(localCoords.getX());
			this.pivotCircle.setCenterY(localCoords.getY());
		}
		if (editMode.equals(EditMode.MOVE)) {
			Point2D localPoint = getParent().sceneToLocal(sceneX, sceneY);
			int x = (int) localPoint.getX();
			int y = (int) localPoint.getY();
			if (lastPoint != null) {
				int dx = x - (int) lastPoint.getX();
				int dy = y - (int) lastPoint.getY();

				// The whole node's size plus the delta is checked against the canvas before the
				// content position check in canMoveTo.
				if (getBoundsInParent().getWidth() + dx > PrimaryPresenter.THE_CANVAS.getPrefWidth()) {
					return false;
				}
				if (getBoundsInParent().getHeight() + dy > PrimaryPresenter.THE_CANVAS.getPrefHeight()) {
					return false;
				}
				if (!canMoveTo(dx, dy, x, y, false)) {
					return false;
				}
				moveBy(dx, dy, x, y, false);

				// lastPoint advances only after a move succeeds, so a refused step is measured
				// again from the old point on the next event.
				lastPoint = new Point2D(x, y);
				return true;
			} else {
				lastPoint = new Point2D(x, y);
			}
			return false;
		}
		return true;
	}

	/**
	 * For every other DraggableNode on the canvas, excluded by equal id, findAlignment gives a
	 * point within 1 px of sceneX or sceneY. The match closest along the other axis wins, and one
	 * minDiff serves both axes. A 0 in alignedX or alignedY means that coordinate keeps the
	 * pointer value. Example: pointer (200.4,300) and a neighbor point (200,350) give diff 50 and
	 * a snapped point of (200,300).
	 */
	private Pair<Point2D,AnchorCircle> alignToNeighbors(double sceneX, double sceneY) {
		boolean aligned = false;
		Point2D alignedPoint = null;
		AnchorCircle alignedCircle = null;
		double minDiff = Double.MAX_VALUE;
		double alignedX = 0, alignedY = 0;
		XYDto alignedXYDto = null; 
		for (Node node : PrimaryPresenter.THE_CANVAS.getChildren()) {// 判断其他对象
			if (node instanceof DraggableNode) {
				DraggableNode dragObj = (DraggableNode) node;
				String id = dragObj.getId();
				if (id.equals(this.getId())) { // 不能自己给自己对齐
					continue;
				}
				Pair<XYDto, AnchorCircle> align = dragObj.findAlignment(sceneX, sceneY);
				if (align == null) continue;
				
				XYDto xy = align.getKey();
				if (xy != null) {
					if (isNear(sceneX, xy.getX()) && Math.abs(xy.getY() - sceneY) < minDiff) {// 上下排列，以x对齐
						alignedX = xy.getX();
						alignedY = 0;
						alignedCircle = align.getValue();
						alignedXYDto = xy;
						minDiff = Math.abs(xy.getY() - sceneY);
					}
					if (isNear(sceneY, xy.getY()) && Math.abs(xy.getX() - sceneX) < minDiff) {// 左右排列，以y对齐
						alignedY = xy.getY();
						alignedX = 0;
						alignedCircle = align.getValue();
						alignedXYDto = xy;
						minDiff = Math.abs(xy.getX() - sceneX);
					}
					// This is set for any non-null point even when neither distance test wins,
					// which is why the branch below also requires alignedXYDto.
					aligned = true;
				}
			}
		}
		if (aligned && alignedXYDto != null) {// 自动对齐到临近点
			PrimaryPresenter.PRIMARY_PRESENTER.alignDraw(sceneX, sceneY, alignedXYDto.getX(), alignedXYDto.getY());// 画对齐线(根据有X/Y进行垂直/水平画对齐线)
			alignedPoint = new Point2D(alignedX == 0 ? sceneX : alignedX, alignedY == 0 ? sceneY : alignedY);
		} else {
			PrimaryPresenter.PRIMARY_PRESENTER.hideAlign();
		}
		return new Pair<>(alignedPoint, alignedCircle);
	}
	
	/**
	 * Anchors are tried first, start before end; the pivot is used only for shapes without
	 * anchors. Returns null when nothing lies within 1 px on either axis.
	 */
	Pair<XYDto, AnchorCircle> findAlignment(double sceneX, double sceneY) {// 有锚点的以锚点对齐，没有的以中心点对齐
		for (AnchorCircle anchor : startAnchor == null ? List.<AnchorCircle>of() : List.of(startAnchor, endAnchor)) {
			XYDto xy = snapPoint(anchor.localToScene(anchor.getCenterX(), anchor.getCenterY()), sceneX, sceneY);
			if (xy != null) {
				return new Pair<>(xy, anchor);
			}
		}
		XYDto xy = startAnchor == null ? snapPoint(pivotCircle.localToScene(pivotCircle.getCenterX(), pivotCircle.getCenterY()), sceneX, sceneY) : null;
		return xy == null ? null : new Pair<>(xy, null);
	}

	@Override
	public final void showAnimationSettings() {
		final Dialog<Object> dialog = new Dialog<>();

		final Label message = new Label("进入和退出动画设置");
		message.setStyle("-fx-font-family: 'Microsoft YaHei'; -fx-font-size: 12pt");

		final Label inLenMessage = new Label("进入距离");
		final TextField inLenText = new TextField(inLength + "");
		// A length is parsed when its field loses focus; text that does not parse leaves the
		// previous value and shows a toast.
		inLenText.focusedProperty().addListener((ov, o, n) -> {
			if (!n) {
				try {
					inLength = Double.parseDouble(inLenText.getText());
				} catch (NumberFormatException ex) {
					new Toast(messages.getString("button.changeDuration.error")).show();
					return;
				}
			}
		});
		// The length field is visible only for types that need a distance; the list listener below
		// repeats this check for each new selection.
		if (inAnimation.needsLength()) {
			inLenMessage.setVisible(true);
			inLenText.setVisible(true);
		} else {
			inLenMessage.setVisible(false);
			inLenText.setVisible(false);
		}
		final Label inMessage = new Label("进入动画");
		// The scribe type is offered only when the subclass can scribe.
		final ListView<String> inListView = new ListView<>(FXCollections.observableList(InAnimation.labels(canScribe())));
		inListView.getSelectionModel().select(inAnimation == null ? InAnimation.FadeIn.getLabel() : inAnimation.getLabel());
		inListView.getSelectionModel().selectedItemProperty().addListener((ov, o, n) -> {
			InAnimation item;
			if ((item = InAnimation.fromLabel(n)) != null) {
				inAnimation = item;
				if (inAnimation.needsLength()) {
					inLenMessage.setVisible(true);
					inLenText.setVisible(true);
				} else {
					inLenMessage.setVisible(false);
					inLenText.setVisible(false);
				}
				Animation animation = createInAnimation(new Duration(2000));
				animation.play();
			}
		});

		final Label outLenMessage = new Label("退出距离");
		final TextField outLenText = new TextField(outLength + "");
		outLenText.focusedProperty().addListener((ov, o, n) -> {
			if (!n) {
				try {
					outLength = Double.parseDouble(outLenText.getText());
				} catch (NumberFormatException ex) {
					new Toast(messages.getString("button.changeDuration.error")).show();
					return;
				}
			}
		});
		if (outAnimation.needsLength()) {
			outLenMessage.setVisible(true);
			outLenText.setVisible(true);
		} else {
			outLenMessage.setVisible(false);
			outLenText.setVisible(false);
		}
		final Label outMessage = new Label("退出动画");
		final ListView<String> outListView = new ListView<>(FXCollections.observableList(OutAnimation.labels()));
		outListView.getSelectionModel().select(outAnimation==null? OutAnimation.FadeOut.getLabel() : outAnimation.getLabel());
		outListView.getSelectionModel().selectedItemProperty().addListener((ov, o, n) -> {
			OutAnimation item;
			if ((item = OutAnimation.fromLabel(n)) != null) {
				outAnimation = item;
				if (outAnimation.needsLength()) {
					outLenMessage.setVisible(true);
					outLenText.setVisible(true);
				} else {
					outLenMessage.setVisible(false);
					outLenText.setVisible(false);
				}
				Animation animation = createOutAnimation(new Duration(2000));
				animation.play();
			}
		});
		dialog.setTitle(message);
		dialog.setContent(new HBox(new VBox(inMessage, inListView, inLenMessage, inLenText),
				new VBox(outMessage, outListView, outLenMessage, outLenText)
		));

		Button okButton = new Button("确定");
		okButton.setOnAction(e -> {
			changeHandler.notifyChange(this.getId(), ChangeType.INIT);
			dialog.hide();
		});
		Button cancelButton = new Button("取消");
		cancelButton.setOnAction(e -> dialog.hide());
		dialog.getButtons().addAll(okButton, cancelButton);
		dialog.showAndWait();
	}
	
	/**
	 * Subclasses that return true get the scribe canvas and hand from init and can use the SCRIBE
	 * in animation.
	 */
	protected boolean canScribe() {
		return false;
	}

	@Override
	public void dragReleased(boolean isPivot) {
		PrimaryPresenter.PRIMARY_PRESENTER.hideAlign();
		if (isPivot) {
			if (editMode.equals(EditMode.MOVE) || editMode.equals(EditMode.SHEER)) {
				lastPoint = null;// 为下次开始移动准备
				if (PrimaryPresenter.PRIMARY_PRESENTER.isRecordPath()) {// 正在录制路径
					paths.add(currentCenter());
				}
				onPathRecorded();
				changeHandler.notifyChange(getId(), ChangeType.PATH_MOVE);
				return;
			} else if (editMode.equals(EditMode.FLIP_UPDOWN)) {
				this.flip(true);
				return;
			} else if (editMode.equals(EditMode.FLIP_LEFTRIGHT)) {
				this.flip(false);
				return;
			} else if (editMode.equals(EditMode.ROTATE_COCKWISE)
					|| editMode.equals(EditMode.ROTATE_UNCOCKWISE)) {
				boolean clockwise = true;
				final String string;
				if (editMode.equals(EditMode.ROTATE_COCKWISE)) {
					string = messages.getString("button.rotateclockwise.angle");
					clockwise = true;
				} else {
					string = messages.getString("button.rotateanticlockwise.angle");
					clockwise = false;
				}

				final TextField field = new TextField();
				final Dialog dialog = new Dialog();
				final Label label = new Label(string);
				label.setStyle("-fx-font-family: 'Microsoft YaHei'; -fx-font-size: 12pt");
				dialog.setTitle(label);
				dialog.setContent(field);
				Button button = new Button(messages.getString("button.rotate.start"));
				button.setOnAction(e -> {// 旋转一角度开始
					// An empty or non-numeric entry keeps the dialog open with an error label;
					// only a parsed number closes it with a result.
					if (field.getText() == null || field.getText().trim().equals("")) {
						label.setText(messages.getString("button.rotate.invalid"));
						dialog.setResult(null);
						return;
					}
					try {
						final Double d = Double.parseDouble(field.getText());
						dialog.setResult(d);
						dialog.hide();
						return;
					} catch (NumberFormatException e2) {
						label.setText(messages.getString("button.rotate.invalid"));
						dialog.setResult(null);
						return;
					}
				});
				Button cancelButton = new Button(messages.getString("dialog.export.cancelbutton"));
				cancelButton.setOnAction(e -> {// 取消
					dialog.setResult(null);
					dialog.hide();
				});
				dialog.getButtons().addAll(button, cancelButton);
				dialog.setOnShown(e -> {
					field.requestFocus();
				});
				// Cancel sets a null result, which gives an empty Optional, so the rotation runs
				// only after a valid number.
				Optional result = dialog.showAndWait();
				if (result.isPresent()) {
					final double dAngle = (double) result.get();
					rotateBy(clockwise, dAngle);
				}
				return;
			}
		} else {
			changeHandler.notifyChange(getId(), ChangeType.SIZE);
		}
	}
	
	/**
	 * Subclasses can override what counts as the center recorded into the path.
	 */
	protected XYDto currentCenter() {
		return new XYDto(centerX.get(), centerY.get());
	}
	
	protected void onPathRecorded() {
	}
	
	/**
	 * Each matrix mirrors about the current center line. For up-down the y' value is 2·centerY −
	 * y, so with centerY 100 a y of 80 becomes 120. Anchored shapes then fold the flip into their
	 * anchor coordinates.
	 */
	private void flip(boolean updown) {
		Affine affine;
		if (updown) {
			affine = new Affine(1, 0.0d, 0.0001d, 0.0d, -1, centerY.get() * 2);
		} else {
			affine = new Affine(-1, 0.0d, centerX.get() * 2, 0.0d, 1, 0.0001d);
		}
		this.getContent().getTransforms().add(affine);
		this.applyChangeToChildren(null, ChangeType.FLIP);
		changeHandler.notifyChange(getId(), ChangeType.FLIP);
	}
	
	/**
	 * Transforms are reset to the history plus one new Rotate around the pivot, so an earlier
	 * rotation from the same step is replaced rather than added to. The angle is truncated to an
	 * int (45.9 becomes 45) and negated for anticlockwise, then animated from 0 over 0.1 s. When
	 * it finishes, thisRotate is stored with the current record flag and ROTATE is reported.
	 */
	protected void rotateBy(boolean clockwise, double dAngle) {
		this.getContent().getTransforms().clear();
		this.getContent().getTransforms().addAll(RotateDto.genRotates(rotates));//还原历史的旋转角度
		final Rotate r = new Rotate(0, pivotCircle.getCenterX(), pivotCircle.getCenterY());
		this.getContent().getTransforms().add(r);// 添加旋转动画effect
		int angle = (int) dAngle;
		if (!clockwise) {// 逆时针旋转角度
			angle = -angle;
		}
		final Timeline timeline = new Timeline(// 定制动画
				new KeyFrame(Duration.seconds(0.1),
						new KeyValue(r.angleProperty(), angle)));
		final int fAngle = angle;
		timeline.setCycleCount(1);// 播放一次
		timeline.setOnFinished(e2 -> {
			this.applyChangeToChildren(null, ChangeType.FLIP);
			thisRotate = new RotateDto(new XYDto(pivotCircle.getCenterX(), pivotCircle.getCenterY()), fAngle, PrimaryPresenter.PRIMARY_PRESENTER.isRecordRotate());
			changeHandler.notifyChange(getId(), ChangeType.ROTATE);
		});
		timeline.play();
	}
	
	/**
	 * For anchored shapes, each Affine on the content is removed and applied to both anchor
	 * points, so the geometry holds the flip instead of a transform. Shapes without anchors keep
	 * their Affine transforms.
	 */
	protected void applyChangeToChildren(final Group parentGroup, ChangeType type) {// 翻转合并进锚点坐标
		if (startAnchor == null) {
			return;
		}
		for (Affine flip : takeFlips()) {
			Point2D start = flip.transform(startAnchor.getCenterX(), startAnchor.getCenterY());
			Point2D end = flip.transform(endAnchor.getCenterX(), endAnchor.getCenterY());
			placeAnchors(start.getX(), start.getY(), end.getX(), end.getY());
		}
	}
	
	@Override
    public final void bind(String sourceId, AnchorType sourceType, String targetId, AnchorType targetType) {
    	changeHandler.bind(sourceId, sourceType, targetId, targetType);
    }
	
	/**
	 * The result is ((key values, color transitions), (path transition, rotate timeline));
	 * createTransitions later appends to the key value list. Color changes are found by comparing
	 * the paint's toString with the DTO paint string and always take 2 seconds, whatever time is
	 * passed.
	 */
	protected Pair<Pair<List<KeyValue>, List<Transition>>, Pair<PathTransition, Timeline>> buildTransitions(DraggableObjectDto preDod, DraggableObjectDto dto, Duration time, int subTimes) {
        List<KeyValue> keyValueList = new ArrayList<KeyValue>();
        List<Transition> transitionList = new ArrayList<Transition>();
        if (dto.getPanelX() != getLayoutX() || dto.getPanelY() != getLayoutY()) {
            keyValueList.add(new KeyValue(layoutXProperty(), dto.getPanelX()));
            keyValueList.add(new KeyValue(layoutYProperty(), dto.getPanelY()));
        }
        if (this.getContent() instanceof Shape) {
            Shape shape = (Shape) this.getContent();
            if (shape.getStrokeWidth() != dto.getWidth()) {
                keyValueList.add(new KeyValue(shape.strokeWidthProperty(), dto.getWidth()));
            }
            if (!this.stroked && shape.getFill() != null && !shape.getFill().toString().equals(dto.getPaint()) && shape.getFill() instanceof Color) {
                FillTransition fillTransition = new FillTransition(Duration.seconds(2), shape);
                fillTransition.setFromValue((Color) shape.getFill());
                fillTransition.setToValue(Color.valueOf(dto.getPaint()));
                fillTransition.setCycleCount(1);
                transitionList.add(fillTransition);
            } else if (this.stroked && shape.getStroke() != null && !shape.getStroke().toString().equals(dto.getPaint()) && shape.getStroke() instanceof Color) {
                StrokeTransition strokeTransition = new StrokeTransition(Duration.seconds(2), shape);
                strokeTransition.setFromValue((Color) shape.getStroke());
                strokeTransition.setToValue(Color.valueOf(dto.getPaint()));
                strokeTransition.setCycleCount(1);
                transitionList.add(strokeTransition);
            }
        }
        Timeline rotateTransition = this.buildRotateTimeline(dto, time, subTimes);
        PathTransition pathTransition = this.buildPathTransition(preDod, dto, time, subTimes);
        return new Pair<>(new Pair<>(keyValueList, transitionList), new Pair<>(pathTransition, rotateTransition));
    }
	
	/**
	 * Returns null when the DTO has no path points or every point equals the current center. The
	 * path starts at the previous slide's saved center, or at startPoint when there is none, and
	 * it moves the content node rather than this pane.
	 */
	protected final PathTransition buildPathTransition(DraggableObjectDto preDod, DraggableObjectDto dto, Duration time, int subTimes) {
        if (dto.getPaths().size() <= 0) return null;
        Path path = new Path();
        path.getElements().add(preDod == null ?  startPoint() : new MoveTo(preDod.getCenterMeX(), preDod.getCenterMeY()));
        boolean valid = false;
        for (XYDto xy : dto.getPaths()) {
            if (xy.getX() != this.centerX.get() || xy.getY() != this.centerY.get()) {
                valid = true;
            }
            path.getElements().add(new LineTo(xy.getX(), xy.getY()));
        }
        if (!valid) return null;
        PathTransition pathTransition = new PathTransition();
        pathTransition.setDuration(scaleDuration(time, subTimes));
        pathTransition.setNode(this.getContent());
        pathTransition.setPath(path);
        pathTransition.setCycleCount(scaleCycles(subTimes));
        pathTransition.setOnFinished((e) -> {
            this.applyAnimationState(dto);
        });
        return pathTransition;
    }
	
	protected MoveTo startPoint() {
		return new MoveTo(centerX.get(), centerY.get());
	}
	
	/**
	 * Returns null unless this step's rotation was flagged for recording. It adds a zero-angle
	 * Rotate to the content right away, so that Rotate is the last transform, which
	 * createTransitions depends on.
	 */
	protected final Timeline buildRotateTimeline(DraggableObjectDto dto, Duration time, int subTimes) {
		if (dto.getThisRotate() == null || !dto.getThisRotate().isRotate()) return null;
		final Rotate rotate = new Rotate(0d, dto.getThisRotate().getPivot().getX(), dto.getThisRotate().getPivot().getY());
		this.getContent().getTransforms().add(rotate);
		final Timeline animation = new Timeline(new KeyFrame(this.scaleDuration(time, subTimes), 
				new KeyValue(rotate.angleProperty(), dto.getThisRotate().getAngle())));
		animation.setOnFinished(e2 -> {this.applyAnimationState(dto);});
		animation.setCycleCount(scaleCycles(subTimes));
		return animation;
	}
	
	/**
	 * Clears every translation left by animations, rebuilds transforms from the DTO's history and
	 * this-step rotation, and places the pivot and anchors, or the center, at the DTO's values.
	 */
	protected void applyAnimationState(DraggableObjectDto dto) {// 动画结束后停在dto的状态
		setTranslateX(0);
		setTranslateY(0);
		getContent().setTranslateX(0);
		getContent().setTranslateY(0);
		getContent().getTransforms().setAll(RotateDto.genRotates(dto.getHisRotates()));
		if (dto.getThisRotate() != null) {
			getContent().getTransforms().add(RotateDto.genRotate(dto.getThisRotate()));
		}
		XYDto center = dto.findCenterXYDto();
		pivotCircle.setCenterX(center.getX());
		pivotCircle.setCenterY(center.getY());
		if (dto instanceof DraggableTwoPointDto) {
			DraggableTwoPointDto d = (DraggableTwoPointDto) dto;
			placeAnchors(d.getStartX(), d.getStartY(), d.getEndX(), d.getEndY());
		} else {
			centerX.set(center.getX());
			centerY.set(center.getY());
		}
	}

	@Override
	public List<Animation> createTransitions(DraggableObjectDto preDod, DraggableObjectDto dto, Duration time, int subTimes) {
		Pair<Pair<List<KeyValue>, List<Transition>>, Pair<PathTransition, Timeline>> built = buildTransitions(preDod, dto, time, subTimes);
		List<KeyValue> keyValues = built.getKey().getKey();
		List<Animation> animations = new ArrayList<>(built.getKey().getValue());
		if (built.getValue().getKey() != null) {// 沿录制的路径移动
			animations.add(built.getValue().getKey());
		} else if (!(getParent() instanceof Group)) {// 直接移到新位置，合并图形的子图形随父图形移动
			XYDto center = dto.findCenterXYDto();
			double dx = center.getX() - centerX.get(), dy = center.getY() - centerY.get();
			keyValues.add(new KeyValue(translateXProperty(), dx));
			keyValues.add(new KeyValue(translateYProperty(), dy));
			if (built.getValue().getValue() != null) {// 旋转中心跟着图形移动
				// The rotation pivot was set at the new position, but the pane translation will
				// shift it by dx and dy, so it is moved back by the same amount.
				Rotate rotate = (Rotate) getContent().getTransforms().get(getContent().getTransforms().size() - 1);
				rotate.setPivotX(rotate.getPivotX() - dx);
				rotate.setPivotY(rotate.getPivotY() - dy);
			}
		}
		if (built.getValue().getValue() != null) {
			animations.add(built.getValue().getValue());
		}
		// This timeline is built even with no key values, so applyAnimationState always runs when
		// it finishes.
		Timeline timeline = new Timeline(new KeyFrame(scaleDuration(time, subTimes), keyValues.toArray(new KeyValue[0])));
		timeline.setCycleCount(scaleCycles(subTimes));
		timeline.setOnFinished(e -> applyAnimationState(dto));
		animations.add(timeline);
		return animations;
	}
	
	@Override
	public Animation createOutAnimation(final Duration time) {
		if (outAnimation == null) {
			final FadeTransition trans = new FadeTransition(time, this.getContent());
			trans.setFromValue(1.0);
			trans.setToValue(0.0);
			return trans;
		}
		return outAnimation.createAnimation(this.getContent(), time, this.outLength);
	}
	
	@Override
	public Animation createInAnimation(final Duration time) {
		if (inAnimation == null) {
			final FadeTransition trans = new FadeTransition(time, this.getContent());
			trans.setFromValue(0.0);
			trans.setToValue(1.0);
			return trans;
		}
		if (inAnimation.equals(InAnimation.SCRIBE)) {//书写
			return this.createScribeAnimation(time);
		}
		return inAnimation.createAnimation(this.getContent(), time, this.inLength);
	}
	
	/**
	 * Returns null when there is nothing to scribe. showCanvas runs while the animation is built,
	 * so the content is hidden before play. Several paths share the time evenly and play one after
	 * another, for example 3 paths in 3 s take 1 s each; showHand restores the content at the end.
	 */
	protected Animation createScribeAnimation(final Duration time) {
		List<Path> scribePaths = getScribePaths();
		if (scribePaths == null || scribePaths.size() == 0) return null;
		
		showCanvas();
		if (scribePaths.size() == 1) {
			final Path scribePath = scribePaths.get(0);
			Animation scribe = createScribeTransition(scribePath, time);
			scribe.setOnFinished((e) -> {
				showHand();
			});
			return scribe;
		}
		List<Animation> scribes = new ArrayList<>();
		for (Path path : scribePaths) {
			scribes.add(createScribeTransition(path, time.divide(scribePaths.size())));
		}
		SequentialTransition st = new SequentialTransition(scribes.toArray(new Animation[0]));
		st.setOnFinished((e) -> {
			showHand();
		});
		return st;
	}
	
	/**
	 * 获取手画图中的路径
	 */
	protected List<Path> getScribePaths() {
		return null;
	}
	
	/**
	 * The hand image follows the path, and a ScribeInkListener on the transition's current time
	 * gets this node, the start position and the canvas context.
	 */
	private Animation createScribeTransition(final Path scribePath, final Duration time) {
		final Point2D startPos = this.getStartPosition();
		final GraphicsContext gc = canvas.getGraphicsContext2D();
		final PathTransition pathTransition = new PathTransition(time, scribePath,
				handImage);
		pathTransition.currentTimeProperty().addListener(new ScribeInkListener(this, startPos, gc));
		return pathTransition;
	}
	
	protected Point2D getStartPosition() {
		return new Point2D(0d, 0d);
	}

	/**
	 * Every drag object's out animation takes 0.1 s and runs in parallel, then all in animations
	 * run in parallel using the slide duration; an AnimationNode instead gives its own transitions
	 * built with null arguments. Nothing is ever added to tobeDeleted here, so cleanup only calls
	 * onStart. When there are no animations, null is returned and onStart still runs if playNow is
	 * set.
	 */
	public static Animation createSlideOutAnimation(SlideController slide, final AnchorPane canvas, final SlideDto dto, final boolean playNow) {
		final List<Node> tobeDeleted = new ArrayList<Node>();
		final List<Animation> tlsDelete = new ArrayList<Animation>();
		final List<Animation> tlsAdd = new ArrayList<Animation>();
		for (Node node : canvas.getChildren()) {
			if (!(node instanceof DragObject)) {
				continue;
			}
			DragObject dragObj = (DragObject) node;
			if (node instanceof AnimationNode) {
				List<Animation> animations = dragObj.createTransitions(null, null, null, 0);
				tlsAdd.addAll(animations);
				continue;
			}
			tlsDelete.add(dragObj.createOutAnimation(Duration.seconds(0.1)));
			tlsAdd.add(dragObj.createInAnimation(Duration.seconds(dto.getThisDuration())));
		}
		if (tlsDelete.size() <= 0 && tlsAdd.size() <= 0) {
			if (playNow) {
				cleanupNodes(tobeDeleted, slide, canvas, true);
			}
			return null;
		}
		final ParallelTransition ptDelete = new ParallelTransition(tlsDelete.toArray(new Animation[0]));
		ptDelete.setCycleCount(1);
		ptDelete.setAutoReverse(false);
		final ParallelTransition ptAdd = new ParallelTransition(tlsAdd.toArray(new Animation[0]));//提前创建动画
		ptAdd.setCycleCount(1);
		ptAdd.setAutoReverse(false);
		final SequentialTransition st = new SequentialTransition(new Animation[] {ptDelete, ptAdd});// 先消失后新增
		if (playNow) {
			st.setOnFinished((e2) -> {
				cleanupNodes(tobeDeleted, slide, canvas, true);
			});
			st.play();
		}
		return st;
	}
	
	/**
	 * Nodes are matched to DTOs by id. A matched node animates from its entry in preDto, which
	 * must be non-null, to its new one; preDod is null when the node was absent before. An
	 * unmatched node plays its out animation and is removed afterwards. A DTO with no node is
	 * loaded and plays its in animation. Everything, including scrollTimeline, runs in one
	 * ParallelTransition.
	 */
	public static Animation createSlideTransition(SlideController slide, final AnchorPane canvas, final SlideDto preDto, final SlideDto dto, final Timeline scrollTimeline,
			final int subTimes, final boolean playNow) {
		final List<Animation> tls = new ArrayList<Animation>();
		if (scrollTimeline != null) {
			tls.add(scrollTimeline);
		}
		final List<Node> tobeDeleted = new ArrayList<Node>();
		for (Node node : canvas.getChildren()) {
			if (!(node instanceof DragObject)) {
				continue;
			}
			DragObject dragObj = (DragObject) node;
			boolean exists = false;
			for (DraggableObjectDto dod : dto.getChildren()) {
				if (dod.getId().equals(dragObj.getLabel())) {
					exists = true;
					DraggableObjectDto preDod = null;
					for (DraggableObjectDto d : preDto.getChildren()) {
						if (d.getId().equals(dragObj.getLabel())) {
							preDod = d;
							break;
						}
					}
					List<Animation> animations = dragObj.createTransitions(preDod, dod, Duration.seconds(dto.getThisDuration()), subTimes);
					tls.addAll(animations);
					break;
				}
			}
			if (!exists) {
				tls.add(dragObj.createOutAnimation(Duration.seconds(dto.getThisDuration())));
				tobeDeleted.add(node);
			}
		}
		for (DraggableObjectDto dod : dto.getChildren()) {
			boolean exists = false;
			for (Node node : canvas.getChildren()) {
				if (!(node instanceof DragObject)) {
					continue;
				}
				DragObject dragObj = (DragObject) node;
				if (dod.getId().equals(dragObj.getLabel())) {
					exists = true;
					break;
				}
			}
			if (!exists) {//新增，添加进入动画
				DragObject newNode = loadNodeWithId(slide.getChangeHandler(), canvas, dod);
				assert (newNode != null);
				if (newNode instanceof AnimationNode) {
					tls.addAll(newNode.createTransitions(null, null, null, 0));
					continue;
				}
				tls.add(newNode.createInAnimation(Duration.seconds(dto.getThisDuration())));
			}
		}
		if (tls.size() > 0) {
			final ParallelTransition pt = new ParallelTransition(tls.toArray(new Animation[0]));
			pt.setCycleCount(1);
			pt.setAutoReverse(false);
			if (playNow) {
				pt.setOnFinished((e2) -> {
					cleanupNodes(tobeDeleted, slide, canvas, false);
				});
				pt.play();
			}
			return pt;
		}
		if (playNow) {
			cleanupNodes(tobeDeleted, slide, canvas, false);
		}
		return null;
	}

	/**
	 * first selects the slide callback: onStart after a slide-out animation, onEnd after a
	 * transition.
	 */
	private static void cleanupNodes(List<Node> tobeDeleted, SlideController slide, AnchorPane canvas, boolean first) {
		for (Node node : tobeDeleted) {
			canvas.getChildren().remove(node);
		}
		if (first) {
			slide.onStart();
		} else {
			slide.onEnd();
		}
	}

	/**
	 * Paths are saved only for nodes whose id is not in any binding. For bound nodes the rotation
	 * flag on the thisRotate object is cleared, which also changes the node's own copy. Paints are
	 * written as strings that restoreFrom parses with Paint.valueOf.
	 */
	protected final void saveTo(DraggableObjectDto dto) {
		dto.setId(this.getId());
		dto.setStroke(stroked ? 1 : 0);
		dto.setPaint(fillPaint.toString());
		dto.setStrokePaint(strokePaint.toString());
		dto.setWidth(strokeWidth);
		List<XYDto> dtoPath = new ArrayList<>();
		Set<AnchorBindDto> set = changeHandler.getBindings();
		if (!AnchorBindDto.isContainedId(set, this.getId())) {//不是绑定控制图形
			dtoPath.addAll(paths);//那么将自身的路径添加
  		} else {// 非独立图形本身不应该有旋转
  			if (thisRotate != null) {
  				thisRotate.setRotate(false);
  			}
  		}
		dto.setHisRotates(rotates);
		dto.setThisRotate(thisRotate);
		dto.setPaths(dtoPath);
		dto.setPanelX(getLayoutX());
		dto.setPanelY(getLayoutY());
		dto.setCenterMeX(this.centerX.get());
		dto.setCenterMeY(this.centerY.get());
		dto.setInAnmtType(inAnimation.name());
		dto.setOutAnmtType(outAnimation.name());
		dto.setInAnmtLen(inLength);
		dto.setOutAnmtLen(outLength);
	}

	/**
	 * setStroke always runs first and setFill follows unless the stroke flag is 1, so a filled
	 * shape keeps the stroke settings and ends in fill mode. Saved paths are appended to the
	 * current list. Unknown animation names make valueOf throw, null names fall back to the fades,
	 * and zero lengths become 100.
	 */
	protected final void restoreFrom(final DraggableObjectDto dgo) {
		this.setStroke(Paint.valueOf(dgo.getStrokePaint()), dgo.getWidth(), false);
		if (dgo.getStroke() != 1) {
			this.setFill(Paint.valueOf(dgo.getPaint()), dgo.getWidth(), false);
		}
		final XYDto centerDto = dgo.findCenterXYDto();
		if (hasCenter()) {
			pivotCircle.setCenterX(centerDto.getX());
			pivotCircle.setCenterY(centerDto.getY());
		}
		this.setLayoutX(dgo.getPanelX());
		this.setLayoutY(dgo.getPanelY());
		this.thisRotate = dgo.getThisRotate();
		this.rotates = dgo.getHisRotates();
		if (dgo.getPaths() != null) {
			paths.addAll(dgo.getPaths());
		}
		if (rotates != null && rotates.size() > 0) {
			this.getContent().getTransforms().addAll(RotateDto.genRotates(rotates));// 还原历史的旋转角度
		}
		if (thisRotate != null && thisRotate.getAngle() != 0) {
			this.getContent().getTransforms().add(RotateDto.genRotate(thisRotate));
		}
		this.inAnimation = dgo.getInAnmtType() == null ? InAnimation.FadeIn : InAnimation.valueOf(dgo.getInAnmtType());
		this.outAnimation = dgo.getOutAnmtType() == null ? OutAnimation.FadeOut : OutAnimation.valueOf(dgo.getOutAnmtType());
		this.inLength = dgo.getInAnmtLen() == 0 ? 100 : dgo.getInAnmtLen();
		this.outLength = dgo.getOutAnmtLen() == 0 ? 100 : dgo.getOutAnmtLen();
	}

	/**
	 * Subclasses return false when the pivot should not be moved to the DTO center on restore.
	 */
	protected boolean hasCenter() {
		return true;
	}

	/**
	 * Clears the canvas and loads every DTO. Composition children go into the id map too so
	 * bindings can reach them. Bindings are rebuilt only when both ends and the target anchor
	 * exist.
	 */
	public static void loadSlide(ChangeHandler handler, final AnchorPane canvas, SlideDto dto) {
		Map<String, DragObject> id2Node = new HashMap<>();
		canvas.getChildren().clear();
		for (DraggableObjectDto child : dto.getChildren()) {
			DragObject dgo;
			if ((dgo = loadNodeWithId(handler, canvas, child)) != null) {
				id2Node.put(dgo.getLabel(), dgo);
				if (dgo instanceof CompositionNode) {//合并类型，加载子图形
					id2Node.putAll(((CompositionNode) dgo).getChildNodes());
				}
			}
		}
		for (AnchorBindDto binding : handler.getBindings()) {
			DragObject source = id2Node.get(binding.getSourceId());
			DragObject target = id2Node.get(binding.getTargetId());
			AnchorCircle targetAnchor;
			if (source != null && target != null && (targetAnchor = target.getAnchor(binding.getTargetType())) != null) {
				source.bindAnchor(binding.getSourceType(), targetAnchor);
			}
		}
	}

	/**
	 * Reapplies the DTO id to the node after creation.
	 */
	static DragObject loadNodeWithId(ChangeHandler handler, final AnchorPane canvas, DraggableObjectDto child) {
		DragObject node;
		if ((node = instantiateNode(handler, canvas, child)) != null) {
			((Node) node).setId(child.getId());
		}
		return node;
	}
	
	/**
	 * A new copy is moved 10 px right and down with init true, so it does not sit exactly on its
	 * source.
	 */
	public static DragObject createNode(ChangeHandler handler, final AnchorPane canvas, DraggableObjectDto child) {
		DragObject node;
		if ((node = instantiateNode(handler, canvas, child)) != null) {
			node.moveBy(10, 10, 0, 0, true);
		}
		return node;
	}
	
	/**
	 * Dispatches on the DTO's runtime type, and any unknown type gives null. Any exception is
	 * printed and also gives null, so callers must handle a null result. The current shared scale
	 * is applied before the node joins the canvas.
	 */
	private static DragObject instantiateNode(ChangeHandler handler, final AnchorPane canvas, DraggableObjectDto child) {
		try {
			DraggableNode node = null;
			if (child instanceof DraggableCompositionDto) {
				node = CompositionNode.create(handler, (DraggableCompositionDto) child);
			} else if (child instanceof DraggableTextDto) {
				node = TextNode.create(handler, (DraggableTextDto) child);
			} else if (child instanceof DraggableEllipseDto) {
				node = EllipseNode.create(handler, (DraggableEllipseDto) child);
			} else if (child instanceof DraggableFreeDrawDto) {
				node = FreeDrawNode.create(handler, (DraggableFreeDrawDto) child);
			} else if (child instanceof DraggableLineDto) {
				node = LineNode.create(handler, (DraggableLineDto) child);
			} else if (child instanceof DraggableRectangleDto) {
				node = RectangleNode.create(handler, (DraggableRectangleDto) child);
			} else if (child instanceof DraggableAnimationDto) {
				node = AnimationNode.create(handler, (DraggableAnimationDto) child);
			} else if (child instanceof DraggableImageDto) {
				node = ImageNode.create(handler, (DraggableImageDto) child);
			}
			if (node == null) {
				return null;
			}
			node.setScale(scale);
			canvas.getChildren().add(node);
			return node;
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the source point itself, not the target, when its x is near targetX or its y is near
	 * targetY; otherwise it returns null.
	 */
	protected final XYDto snapPoint(Point2D source, Double targetX, Double targetY) {
		double sourceX = source.getX(); 
		double sourceY = source.getY(); 
		if (isNear(sourceX, targetX)) {
			return new XYDto(sourceX, sourceY);
		}
		if (isNear(sourceY, targetY)) {
			return new XYDto(sourceX, sourceY);
		}
		return null;
	}
	
	/**
	 * The test is strict: 10 and 10.99 are near, but 10 and 11 are not.
	 */
	protected static boolean isNear(double source, double target) {
		if (Math.abs(source - target) < 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Inside a Group the duration is divided by subTimes, and scaleCycles repeats it subTimes
	 * times, so the total stays the same. Example: 3 s with subTimes 3 gives 1 s over 3 cycles.
	 */
	protected final Duration scaleDuration(final Duration time, final int subTimes) {
		if (this.getParent() != null && this.getParent() instanceof Group) {
			return time.divide(subTimes);
		}
		return time;
	}
	
	protected final int scaleCycles(final int subTimes) {
		if (this.getParent() != null && this.getParent() instanceof Group) {
			return subTimes;
		}
		return 1;
	}
}
