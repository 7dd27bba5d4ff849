/*
 * Declares storing a string under an int key and looking one up with a fallback value.
 */
package app.registry;

public interface ServiceHandle {
    void store(int key, String value);
    String lookup(int key, String defaultValue);
}
