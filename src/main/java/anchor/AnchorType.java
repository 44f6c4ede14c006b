/*
 * Identifies which of a shape's two anchors a binding refers to.
 */
package anchor;

/**
 * 图形的两个定义点
 */
public enum AnchorType {
    START, END
}
