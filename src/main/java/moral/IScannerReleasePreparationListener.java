package moral;

interface IScannerReleasePreparationListener
{
    /**
     * Receives the scanner that has been released.
     */
    public void onReleasePrepared(final CAbstractScanner releasedScanner);
}
