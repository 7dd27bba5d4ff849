package util;

public class MemoryChecker {

    // True when the used heap in MB exceeds the product of the three factors in MB plus the margin.
    public static boolean isMemoryExceeded(double width, double height, double bytesPerPixel, double marginMb) {
        try {
            Runtime runtime = Runtime.getRuntime();
            // Any exception from the runtime query is swallowed and reported as not exceeded; e.g.
            // 1000x1000x4 gives about 3.8 MB plus margin.
            if (((runtime.totalMemory() - runtime.freeMemory()) / 1048576.0d) > (((height * width) * bytesPerPixel) / 1048576.0d) + marginMb) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


}
