package util;

public class ScanParam {

    /**
     * Returns a new array holding a followed by b, e.g. an OID prefix and its sub-identifiers.
     */
    public static int[] concat(int[] a, int... b) {
        int[] result = new int[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
