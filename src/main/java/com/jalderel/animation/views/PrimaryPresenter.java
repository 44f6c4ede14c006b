/*
 * Builds the editor window: two toolbars on top, the slide list on the left and a 960 by 600
 * canvas in the centre. Toolbar actions create DTOs and turn them into shapes through addNode,
 * which gives each one an id and the current colour and width, and then reports it to the slide
 * controller. Canvas mouse handlers either select shapes or, while the free-draw toggle is on,
 * record a stroke from press through drag to release. The canvas and the presenter are published
 * in static fields so other classes can reach them, and the edit mode chosen on the second toolbar
 * is kept on every shape the canvas holds.
 */
package com.jalderel.animation.views;

import com.jalderel.animation.paint.dto.DraggableAnimationDto;
import com.jalderel.animation.paint.dto.DraggableCompositionDto;
import com.jalderel.animation.paint.dto.DraggableEllipseDto;
import com.jalderel.animation.paint.dto.DraggableFreeDrawDto;
import com.jalderel.animation.paint.dto.DraggableImageDto;
import com.jalderel.animation.paint.dto.DraggableLineDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;
import com.jalderel.animation.paint.dto.DraggableRectangleDto;
import com.jalderel.animation.paint.dto.DraggableTextDto;
import com.jalderel.animation.paint.dto.XYDto;
import com.jalderel.animation.slide.SlideController;

import app.layout.DragObject;
import bundle.BundleLoader;
import draggable.DraggableNode;
import model.ChangeType;
import model.EditMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.collections.ListChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polyline;
import javafx.stage.FileChooser;

/**
 * 主窗口：工具栏、画布和幻灯片列表
 */
public class PrimaryPresenter extends BorderPane {
    /**
     * Replaced each time a presenter is built; dragObjects and other classes read the current
     * canvas through it.
     */
    public static AnchorPane THE_CANVAS;
    public static PrimaryPresenter PRIMARY_PRESENTER;

    private final ResourceBundle bundle = BundleLoader.getBundle();
    private final SlideController slideController;
    /**
     * Both guide lines sit in the wrapping Pane beside the canvas rather than inside it, so they
     * never appear among the canvas children.
     */
    private final Line alignX = new Line(0, 0, 0, 600);// 垂直对齐线
    private final Line alignY = new Line(0, 0, 960, 0);// 水平对齐线
    private final ColorPicker colorPicker = new ColorPicker(Color.BLUE);
    /**
     * Stroke width from 1 to 50, starting at 2; together with the colour picker it supplies the
     * values for new shapes and for the fill and stroke buttons.
     */
    private final Spinner<Double> widthSpinner = new Spinner<>(1.0, 50.0, 2.0);
    private final CheckBox stick;
    private final CheckBox recordPath;
    private final CheckBox recordRotate;
    private final ToggleButton freeDraw;
    /**
     * The children listener reads this field, so shapes added later start in the mode that is
     * currently chosen.
     */
    private EditMode editMode = EditMode.MOVE;
    /**
     * Non-null only between a press and a release while free-draw is on; the drag and release
     * handlers test it.
     */
    private Polyline drawing;// 正在手绘的一笔

    public PrimaryPresenter() {
        PRIMARY_PRESENTER = this;
        THE_CANVAS = new AnchorPane();
        THE_CANVAS.setPrefSize(960, 600);
        THE_CANVAS.setStyle("-fx-background-color: white;");
        slideController = new SlideController();
        // The guides are drawn in red, let mouse events pass through to the canvas, and stay
        // hidden until alignDraw shows them.
        for (Line line : List.of(alignX, alignY)) {
            line.setStroke(Color.RED);
            line.setMouseTransparent(true);
            line.setVisible(false);
        }
        stick = new CheckBox(bundle.getString("toolbar.stick"));
        recordPath = new CheckBox(bundle.getString("toolbar.recordPath"));
        recordRotate = new CheckBox(bundle.getString("toolbar.recordRotate"));
        freeDraw = new ToggleButton(bundle.getString("toolbar.freedraw"));
        // Built-in shapes start at the origin with a size of 160 by 100 (160 by 60 for the line),
        // and addAtCenter then re-centres them; the fill and stroke buttons apply to the selected
        // shapes with change set to true.
        ToolBar shapes = new ToolBar(
                button("toolbar.ellipse", () -> addAtCenter(new DraggableEllipseDto(0, 0, 160, 100))),
                button("toolbar.rectangle", () -> addAtCenter(new DraggableRectangleDto(0, 0, 160, 100))),
                button("toolbar.line", () -> addAtCenter(new DraggableLineDto(0, 0, 160, 60))),
                button("toolbar.text", this::addText),
                button("toolbar.image", () -> addImage(false)),
                button("toolbar.animation", () -> addImage(true)),
                freeDraw,
                button("toolbar.delete", this::deleteSelected),
                button("toolbar.combine", this::combineSelected),
                colorPicker, widthSpinner,
                button("toolbar.fill", () -> selected().forEach(d -> d.setFill(colorPicker.getValue(), widthSpinner.getValue(), true))),
                button("toolbar.stroke", () -> selected().forEach(d -> d.setStroke(colorPicker.getValue(), widthSpinner.getValue(), true))));
        ToolBar modes = new ToolBar();
        ToggleGroup modeGroup = new ToggleGroup();
        for (EditMode mode : EditMode.values()) {// 编辑模式作用于画布上所有图形
            ToggleButton modeButton = new ToggleButton(bundle.getString("mode." + mode.name()));
            modeButton.setToggleGroup(modeGroup);
            modeButton.setSelected(mode == editMode);
            // Changing the mode updates the field and every shape already on the canvas.
            modeButton.setOnAction(e -> {
                editMode = mode;
                dragObjects().forEach(d -> d.setEditMode(mode));
            });
            modes.getItems().add(modeButton);
        }
        modes.getItems().addAll(stick, recordPath, recordRotate,
                button("toolbar.newSlide", slideController::newSlide),
                button("toolbar.play", slideController::play),
                button("toolbar.save", () -> saveOrOpen(true)),
                button("toolbar.open", () -> saveOrOpen(false)));
        // The listener also sees the temporary free-draw Polyline, which the DragObject check
        // skips.
        THE_CANVAS.getChildren().addListener((ListChangeListener<Node>) c -> {// 新图形用当前的编辑模式
            while (c.next()) {
                for (Node node : c.getAddedSubList()) {
                    if (node instanceof DragObject) {
                        ((DragObject) node).setEditMode(editMode);
                    }
                }
            }
        });
        // While free-draw is on, a click does not change the selection.
        THE_CANVAS.setOnMouseClicked(e -> {
            if (!freeDraw.isSelected()) {
                select(e);
            }
        });
        THE_CANVAS.setOnMousePressed(e -> {
            if (freeDraw.isSelected()) {
                // The press point becomes the first vertex of the stroke; the Polyline stays on
                // the canvas as a plain node only until release.
                drawing = new Polyline(e.getX(), e.getY());
                drawing.setStroke(colorPicker.getValue());
                drawing.setStrokeWidth(widthSpinner.getValue());
                THE_CANVAS.getChildren().add(drawing);
            }
        });
        THE_CANVAS.setOnMouseDragged(e -> {
            if (drawing != null) {
                // Points are appended as x, y pairs, which endDrawing reads two at a time.
                drawing.getPoints().addAll(e.getX(), e.getY());
            }
        });
        THE_CANVAS.setOnMouseReleased(e -> {
            if (drawing != null) {
                endDrawing();
            }
        });
        slideController.getSlideList().setPrefWidth(120);
        setTop(new VBox(shapes, modes));
        setLeft(slideController.getSlideList());
        setCenter(new Pane(THE_CANVAS, alignX, alignY));
    }

    /**
     * The label is looked up in the resource bundle by key; getString throws if the key is
     * missing.
     */
    private Button button(String key, Runnable action) {
        Button button = new Button(bundle.getString(key));
        button.setOnAction(e -> action.run());
        return button;
    }

    /**
     * 新图形：唯一的id，当前的颜色和线宽，中心点放在(x, y)
     */
    public DragObject addNode(DraggableObjectDto dto, double x, double y) {
        // Any id, paint and width the DTO already carried are overwritten here, and the paint is
        // stored as the colour's string form.
        dto.setId(UUID.randomUUID().toString());
        dto.setPaint(colorPicker.getValue().toString());
        dto.setWidth(widthSpinner.getValue());
        // Example: a centre of (480,300) re-centres the DTO on (470,290).
        dto.reCalculateByPivot(x - 10, y - 10);// createNode会再平移10
        DragObject node = DraggableNode.createNode(slideController, THE_CANVAS, dto);
        slideController.notifyChange(dto.getId(), ChangeType.INIT);
        return node;
    }

    private void addAtCenter(DraggableObjectDto dto) {// 工具栏添加的图形放在画布中间
        // With the preferred canvas size of 960 by 600, the centre is (480,300).
        addNode(dto, THE_CANVAS.getPrefWidth() / 2, THE_CANVAS.getPrefHeight() / 2);
    }

    private void addText() {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setHeaderText(bundle.getString("toolbar.text.prompt"));
        // Cancelling the dialog or entering nothing adds no shape.
        dialog.showAndWait().filter(text -> !text.isEmpty()).ifPresent(text ->
                addAtCenter(new DraggableTextDto(0, 0, text)));
    }

    private void addImage(boolean animated) {
        File file = new FileChooser().showOpenDialog(getScene().getWindow());
        // A cancelled file chooser leaves the canvas unchanged.
        if (file == null) {
            return;
        }
        String url = file.toURI().toString();
        Image image = new Image(url);
        // Limits the longer side to 300 and leaves small images at full size: 600 by 400 gives k =
        // 0.5 and a size of 300 by 200; for 200 by 100, 300/200 = 1.5 is capped at 1.
        double k = Math.min(1, 300 / Math.max(image.getWidth(), image.getHeight()));// 太大的图片缩小
        double w = image.getWidth() * k, h = image.getHeight() * k;
        addAtCenter(animated ? new DraggableAnimationDto(0, 0, w, h, url) : new DraggableImageDto(0, 0, w, h, url));
    }

    private void endDrawing() {// 松开鼠标，这一笔成为手绘图形
        // The temporary Polyline is removed before the real shape is added, so the stroke is not
        // shown twice.
        THE_CANVAS.getChildren().remove(drawing);
        List<XYDto> points = new ArrayList<>();
        for (int i = 0; i < drawing.getPoints().size(); i += 2) {
            points.add(new XYDto(drawing.getPoints().get(i), drawing.getPoints().get(i + 1)));
        }
        // Clearing the field stops the drag handler from appending to a finished stroke.
        drawing = null;
        // A press and release without a drag gives only one point, so no shape is added.
        if (points.size() > 1) {
            DraggableFreeDrawDto dto = new DraggableFreeDrawDto(points);
            dto.setStroke(1);
            XYDto center = dto.findCenterXYDto();
            // The stroke's own centre is used as the pivot, so addNode's re-centring keeps it
            // where it was drawn, apart from the offset handled there.
            addNode(dto, center.getX(), center.getY());
        }
    }

    /**
     * Returns a new list in child order, back to front, so callers may reverse or filter it
     * without touching the canvas.
     */
    public static List<DragObject> dragObjects() {// 画布上的图形
        List<DragObject> list = new ArrayList<>();
        for (Node node : THE_CANVAS.getChildren()) {
            if (node instanceof DragObject) {
                list.add((DragObject) node);
            }
        }
        return list;
    }

    private List<DragObject> selected() {
        List<DragObject> list = dragObjects();
        // Narrows the fresh list from dragObjects to the shapes whose isSelected is true.
        list.removeIf(d -> !d.isSelected());
        return list;
    }

    private void select(MouseEvent e) {// 选中点到的最上面的图形，按住Shift多选
        List<DragObject> list = dragObjects();
        // The list is reversed so the front-most shape is tested first; only the first hit is
        // kept.
        Collections.reverse(list);
        DragObject hit = null;
        for (DragObject d : list) {
            if (hit == null && d.hitTest(e, new Point2D(e.getScreenX(), e.getScreenY()))) {
                hit = d;
            }
        }
        for (DragObject d : list) {
            // Without Shift, every shape is updated and only the hit stays selected, so a click on
            // empty canvas clears the selection. With Shift, only the hit is touched and becomes
            // selected, while the others keep their state.
            if (d == hit || !e.isShiftDown()) {
                d.setSelected(d == hit || (e.isShiftDown() && d.isSelected()));
            }
        }
        if (hit != null) {// 显示它的颜色和线宽
            // Loading these values into the controls means the next fill or stroke press reuses
            // them.
            colorPicker.setValue(hit.getFillColor());
            widthSpinner.getValueFactory().setValue(hit.getStrokeWidth());
        }
    }

    private void deleteSelected() {
        // Removes every selected shape from the canvas, then notifies the slide controller with
        // INIT and no id.
        THE_CANVAS.getChildren().removeAll(selected());
        slideController.notifyChange(null, ChangeType.INIT);
    }

    private void combineSelected() {// 选中的图形合并成一个
        List<DragObject> list = selected();
        // Combining needs at least two selected shapes; with fewer, nothing happens.
        if (list.size() < 2) {
            return;
        }
        List<DraggableObjectDto> children = new ArrayList<>();
        for (DragObject d : list) {
            // Child DTOs are collected in canvas order, back to front, before the originals are
            // removed.
            children.add(d.toDto());
        }
        THE_CANVAS.getChildren().removeAll(list);
        DraggableCompositionDto dto = new DraggableCompositionDto(children);
        XYDto center = dto.findCenterXYDto();
        // The composition's own centre is passed as the pivot.
        addNode(dto, center.getX(), center.getY());
    }

    private void saveOrOpen(boolean save) {// 保存或打开演示的JSON文件
        FileChooser chooser = new FileChooser();
        File file = save ? chooser.showSaveDialog(getScene().getWindow()) : chooser.showOpenDialog(getScene().getWindow());
        // A cancelled chooser gives null, and nothing happens. An IOException from saving or
        // opening is shown in an error alert, while other exceptions pass through.
        try {
            if (file != null && save) {
                slideController.save(file);
            } else if (file != null) {
                slideController.open(file);
            }
        } catch (IOException ex) {
            new Alert(Alert.AlertType.ERROR, ex.getMessage()).show();
        }
    }

    public SlideController getSlideController() {
        return slideController;
    }

    public boolean getStickOption() {
        return stick.isSelected();
    }

    public boolean isRecordPath() {
        return recordPath.isSelected();
    }

    public boolean isRecordRotate() {
        return recordRotate.isSelected();
    }

    public void alignDraw(double x, double y, double alignedX, double alignedY) {// 过对齐点画垂直/水平对齐线
        // The aligned point arrives in scene coordinates and is converted to canvas coordinates to
        // place the lines; x and y are compared with it unconverted, so they must be scene
        // coordinates too.
        Point2D p = THE_CANVAS.sceneToLocal(alignedX, alignedY);
        alignX.setLayoutX(p.getX());
        // Each guide shows only when its coordinate is within 1 of the aligned one: x = 100.4
        // against 100 shows the vertical guide, while 101.5 hides it.
        alignX.setVisible(Math.abs(x - alignedX) < 1);
        alignY.setLayoutY(p.getY());
        alignY.setVisible(Math.abs(y - alignedY) < 1);
    }

    public void hideAlign() {
        alignX.setVisible(false);
        alignY.setVisible(false);
    }
}
