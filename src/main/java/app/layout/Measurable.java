/*
 * Declares what a layout element offers: measuring from a center point and scene coordinates into
 * an anchor circle, dragging, labelling, and binding named anchors.
 */
package app.layout;

import anchor.AnchorCircle;
import anchor.AnchorType;

public interface Measurable {
    public AnchorCircle measure(Object src, double cx, double cy, double sceneX, double sceneY);
    public boolean dragTo(double sceneX, double sceneY);
    public void showAnimationSettings();
    public String getLabel();
    public void dragReleased(boolean isPivot);
    public void bind(String src, AnchorType srcType, String tgt, AnchorType tgtType);
}
