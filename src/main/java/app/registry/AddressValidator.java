/*
 * Declares two checks on an address string: validity and reachability.
 */
package app.registry;

public interface AddressValidator {
    boolean isValid(String address);
    boolean isReachable(String address);
}
