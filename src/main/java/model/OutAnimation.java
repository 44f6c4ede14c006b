/*
 * Exit effects, the reverse of InAnimation: opacity goes from 1 to 0, and FlyOut also moves the
 * node right by the given length. Both are built by InAnimation.fade.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * 退出动画
 */
public enum OutAnimation {
    FadeOut("淡出", false), FlyOut("飞出", true);

    private final String label;
    private final boolean needsLength;

    OutAnimation(String label, boolean needsLength) {
        this.label = label;
        this.needsLength = needsLength;
    }

    public String getLabel() {
        return label;
    }

    public boolean needsLength() {
        return needsLength;
    }

    public static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (OutAnimation item : values()) {
            labels.add(item.label);
        }
        return labels;
    }

    public static OutAnimation fromLabel(String label) {
        for (OutAnimation item : values()) {
            if (item.label.equals(label)) {
                return item;
            }
        }
        // An unknown label gives null.
        return null;
    }

    public Animation createAnimation(Node node, Duration time, double length) {// 淡出，飞出时向右飞出length
        // Example: FlyOut with length 150 moves translateX from 0 to 150 while the node fades out.
        return InAnimation.fade(node, time, 1, 0, this == FlyOut ? length : 0);
    }
}
