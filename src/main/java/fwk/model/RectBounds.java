/*
 * Double-precision rectangle with private edges behind getters and setters. Unlike IntBounds, its
 * fields can only be reached through these methods.
 */
package fwk.model;

public class RectBounds {

    /**
     * Assigns all four edges and returns this so calls can be chained. The values are stored as
     * given, with no check that left <= right or top <= bottom, so right - left may be negative;
     * e.g. setBounds(10, 0, 4, 5) gives -6.
     */
    public RectBounds setBounds(double left, double top, double right, double bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }
    private double left;
    private double top;
    private double right;
    private double bottom;
    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setTop(double top) {
        this.top = top;
    }
}
