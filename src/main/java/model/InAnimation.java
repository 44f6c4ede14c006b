/*
 * Entrance effects identified by display labels, each built as a Timeline that takes a node from
 * fully transparent to opaque; FlyIn also slides the node in horizontally. fromLabel maps a label
 * back to its constant, and labels leaves SCRIBE out for shapes that cannot be hand-written.
 * OutAnimation reuses the same fade helper for its exit effects.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * 进入动画
 */
public enum InAnimation {
    FadeIn("淡入", false), FlyIn("飞入", true), SCRIBE("手写", false);

    private final String label;
    /**
     * This is true only for FlyIn, whose animation needs a travel distance.
     */
    private final boolean needsLength;

    InAnimation(String label, boolean needsLength) {
        this.label = label;
        this.needsLength = needsLength;
    }

    public String getLabel() {
        return label;
    }

    public boolean needsLength() {
        return needsLength;
    }

    public static List<String> labels(boolean canScribe) {// 只有能手写的图形才有手写
        List<String> labels = new ArrayList<>();
        for (InAnimation item : values()) {
            // Example: with canScribe false the result is the FadeIn and FlyIn labels; with
            // canScribe true, the SCRIBE label is added as well.
            if (item != SCRIBE || canScribe) {
                labels.add(item.label);
            }
        }
        return labels;
    }

    public static InAnimation fromLabel(String label) {
        for (InAnimation item : values()) {
            if (item.label.equals(label)) {
                return item;
            }
        }
        // An unknown label gives null, so callers must handle a missing match.
        return null;
    }

    public Animation createAnimation(Node node, Duration time, double length) {// 淡入，飞入时从左边length处飞入
        // Example: FlyIn with length 200 moves translateX from -200 to 0 while opacity goes from 0
        // to 1.
        return fade(node, time, 0, this == FlyIn ? -length : 0, 0);
    }

    /**
     * The end opacity is 1 - fromOpacity, so 0 fades in and 1 fades out. Both properties are
     * interpolated between two key frames at 0 and time.
     */
    static Animation fade(Node node, Duration time, double fromOpacity, double fromX, double toX) {
        return new Timeline(new KeyFrame(Duration.ZERO, new KeyValue(node.opacityProperty(), fromOpacity), new KeyValue(node.translateXProperty(), fromX)),
                new KeyFrame(time, new KeyValue(node.opacityProperty(), 1 - fromOpacity), new KeyValue(node.translateXProperty(), toX)));
    }
}
