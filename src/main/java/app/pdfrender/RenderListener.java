package app.pdfrender;

import android.content.Context;

public interface RenderListener {
    /**
     * Called once per page result or error; imagePath is null on errors.
     */
    void onRenderResult(Context context, int status, int pageNo, String imagePath);
}
