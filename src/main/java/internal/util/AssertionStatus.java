/*
 * Package-private holder of one constant flag, always false.
 */
package internal.util;

class AssertionStatus {
    static final boolean assertionsDisabled = false;
}
