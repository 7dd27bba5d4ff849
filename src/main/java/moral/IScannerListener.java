package moral;

public interface IScannerListener
{
    /**
     * Receives the scanner once it has been obtained.
     */
    public void onScanner(final IScanner scanner);
    public void onScannerFailed(final String errorMessage);
}
