/*
 * Mutable generic box for one value of type T. The constructor takes an initial value, which may
 * be null.
 */
package fwk.model;

public class ValueHolder <T> {
    private T value;

    public T getValue() {
        return value;
    }
    public ValueHolder(T v){
        value = v;
    }


public void setValue(T value) {
    this.value = value;
}
}
