/*
 * Mutable pair of double coordinates, set by the constructor and changeable later through setX and
 * setY.
 */
package fwk.model;

public class Point2 {
    private double x;
    private double y;

    public Point2(double x, double y){
        this.x = x;
        this.y = y;
    }

    public double getY() {
        return y;
    }

    public double getX() {
        return x;
    }
    public void setY(double v) {

        y = v;
    }
    public void setX(double v) {

       x = v;
    }
}
