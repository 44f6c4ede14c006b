package app.layout;

import anchor.AnchorCircle;
import anchor.AnchorType;

public interface Measurable {
    public AnchorCircle measure(Object src, double cx, double cy, double w, double h);
    public boolean isWithin(double mx, double my);
    public void reset();
    public String getLabel();
    public void setVisible2(boolean v);
    public void bind(String src, AnchorType srcType, String tgt, AnchorType tgtType);
}
