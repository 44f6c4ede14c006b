/*
 * Implemented by shapes that can bind one of their own anchors to an anchor of another shape.
 */
package draggable;

import anchor.AnchorCircle;

public interface AnchorBindingController {
    public void bindAnchors(AnchorBindingController other, AnchorCircle mine, AnchorCircle hit);
}
