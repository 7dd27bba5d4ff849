/*
 * Four public int edges that can be assigned one at a time or all at once. setBounds returns this
 * for chaining, e.g. new IntBounds().setBounds(0, 0, 10, 5).
 */
package fwk.model;

public class IntBounds {
    /**
     * Nothing checks that left <= right or top <= bottom.
     */
    public IntBounds setBounds(int left, int top, int right, int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }
    public int left;
    public int top;
    public int right;
    public int bottom;



    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
