/*
 * Reads gzip-compressed XML files from the Android app assets and parses them into DOM documents.
 * Failures are flagged through CAssert and returned to callers as null.
 */
package moral;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Document;

final class CSSMOldBrandDOMUtil {

    private CSSMOldBrandDOMUtil() {
        // Nop
    }

    static Document createDocumentFromAssets(String name) {
        // Closing the gzip stream at the end of the try also closes the asset stream it wraps.
        try (InputStream inputStream = openGzippedXmlFromAssets(name)) {
            if (inputStream == null) return null;
            return CDOMUtil.createDocumentFromInputStream(inputStream);
        } catch (IOException e) {
            CAssert.fail(e.toString());
            return null;
        }
    }

    private static InputStream openGzippedXmlFromAssets(String fileName) {
        AssetManager assetManager = CFoundation.context().getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = new GZIPInputStream(assetManager.open(fileName));
        } catch (IOException e) {
            CAssert.fail(e.toString());
            return null;
        }
        return inputStream;
    }
}
