package printformat;

/**
 * The <code>ProgressListener</code> class represent a listener for generating a progressing event
 * when the SDK is rendering to get the print data.
 * <br>This event is thrown by the SDK for making your APP knows about the current rendering
 * progress.
 * <br>For implementing your ProgressListener, you should extend this class, and override
 * the method below :
 * <li>{@link #onProgress(int) onProgress}
 * @see PrintJob2#renderPage
 *
 */
public abstract class ProgressListener {

    /**
     * Called to let you know how many percent this rendering function has
     * completed so far.
     * <br>You must implement this method to provide all the progress information as you want.
     *
     * @param progress amount of operation has been completed, expressed as a value
     *                 between 0 and 100.
     */
    public abstract void onProgress(int progress);
}
