/*
 * Keeps the list of slides and the index of the one being edited, and mirrors that list in a
 * ListView. An edit is recorded by snapshotting the whole canvas into the current slide, and
 * selecting a slide loads its snapshot back onto the canvas. Playback loads the first slide and
 * starts DraggableNode.createSlideOutAnimation on it. Each later call to onEnd then moves one
 * slide forward through a transition until the last slide, after which editing resumes on that
 * slide. Jackson writes the slide list to a file and reads it back.
 */
package com.jalderel.animation.slide;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalderel.animation.paint.dto.AnchorBindDto;
import com.jalderel.animation.paint.dto.SlideDto;
import com.jalderel.animation.views.PrimaryPresenter;

import anchor.AnchorType;
import app.layout.ChangeHandler;
import app.layout.DragObject;
import bundle.BundleLoader;
import draggable.DraggableNode;
import model.ChangeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ListView;

/**
 * 管理幻灯片：记录当前幻灯片上的改动，新建、切换、播放、保存和打开
 */
public class SlideController implements ChangeHandler {
    private final ObjectMapper mapper = new ObjectMapper();
    private final ListView<String> slideList = new ListView<>();
    private List<SlideDto> slides = new ArrayList<>();
    /**
     * current must stay a valid index into slides, because notifyChange, getBindings and bind all
     * read slides.get(current).
     */
    private int current = 0;// 正在编辑（或播放）的幻灯片

    public SlideController() {
        // The controller starts with one empty slide, so index 0 is valid before anything is
        // drawn.
        slides.add(new SlideDto());
        refreshList();
        slideList.getSelectionModel().selectedIndexProperty().addListener((ov, o, n) -> {
            // The listener ignores -1, which appears when the items are replaced, and the index
            // that is already current. The calls in select and refreshList that set current first
            // therefore never reload the canvas.
            if (n.intValue() >= 0 && n.intValue() != current) {
                select(n.intValue());
            }
        });
    }

    public ListView<String> getSlideList() {
        return slideList;
    }

    public List<SlideDto> getSlides() {
        return slides;
    }

    public ChangeHandler getChangeHandler() {
        return this;
    }

    @Override
    public void notifyChange(String id, ChangeType type) {// 当前幻灯片记下画布上所有图形（绑定的图形会一起变）
        // The id and type arguments are not used: the current slide is rebuilt from all drag
        // objects on the canvas, so a single call captures every change.
        SlideDto slide = slides.get(current);
        slide.getChildren().clear();
        for (DragObject node : PrimaryPresenter.dragObjects()) {
            slide.getChildren().add(node.toDto());
        }
    }

    @Override
    public Set<AnchorBindDto> getBindings() {
        // Bindings belong to the current slide, so switching slides changes which set bind adds
        // to.
        return slides.get(current).getBindings();
    }

    @Override
    public void bind(String sourceId, AnchorType sourceType, String targetId, AnchorType targetType) {
        getBindings().add(new AnchorBindDto(sourceId, sourceType, targetId, targetType));
    }

    public void newSlide() {// 复制当前幻灯片，从这里开始新的旋转和路径
        SlideDto slide = new SlideDto();
        // The copy must be made before current moves, because getBindings reads the current slide.
        // The new set holds the same binding objects.
        slide.getBindings().addAll(getBindings());
        slides.add(slide);
        // current must point at the new slide before notifyChange runs, because notifyChange
        // writes into slides.get(current). The canvas itself is untouched, so the new slide starts
        // as a snapshot of it.
        current = slides.size() - 1;
        PrimaryPresenter.dragObjects().forEach(DragObject::captureRotates);
        notifyChange(null, ChangeType.INIT);
        refreshList();
    }

    public void select(int index) {
        // current is set before the list selection changes, so the selection listener sees the
        // index as already current and does not call select again.
        current = index;
        DraggableNode.loadSlide(this, PrimaryPresenter.THE_CANVAS, slides.get(index));
        slideList.getSelectionModel().select(index);
    }

    private void refreshList() {
        List<String> names = new ArrayList<>();
        // Names are numbered from 1. Example: three slides give the slide.name text followed by 1,
        // 2 and 3.
        for (int i = 1; i <= slides.size(); i++) {
            names.add(BundleLoader.getBundle().getString("slide.name") + " " + i);
        }
        slideList.getItems().setAll(names);
        // setAll can clear the selection, so the current slide is selected again.
        slideList.getSelectionModel().select(current);
    }

    public void play() {// 第一张进入，然后逐张变换
        // Playback always starts from the first slide, whichever slide was being edited.
        current = 0;
        DraggableNode.loadSlide(this, PrimaryPresenter.THE_CANVAS, slides.get(0));
        DraggableNode.createSlideOutAnimation(this, PrimaryPresenter.THE_CANVAS, slides.get(0), true);
    }

    public void onStart() {
        // Handled the same way as the end of an animation: both advance to the next slide.
        onEnd();
    }

    public void onEnd() {// 变换到下一张，最后一张之后继续编辑
        // Example with 3 slides: current 1 becomes 2 and a transition runs from slide 1 to slide
        // 2; at current 2, select(2) loads the last slide for editing.
        if (current + 1 < slides.size()) {
            current++;
            DraggableNode.createSlideTransition(this, PrimaryPresenter.THE_CANVAS, slides.get(current - 1), slides.get(current), null, 1, true);
        } else {
            select(current);
        }
    }

    public void save(File file) throws IOException {
        // Writes every slide, including its bindings and duration.
        mapper.writeValue(file, slides);
    }

    public void open(File file) throws IOException {
        // If reading fails, the exception leaves the method before the assignment, so the old
        // slides stay in place.
        slides = mapper.readValue(file, new TypeReference<List<SlideDto>>() {
        });
        // current is reset before refreshList so that the reselected index exists in the new list.
        current = 0;
        refreshList();
        select(0);
    }
}
