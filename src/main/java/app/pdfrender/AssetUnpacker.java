package app.pdfrender;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks the bundled "pdfConverterData" asset into app storage as the font data.
 */
class AssetUnpacker {

private final Context context;

public AssetUnpacker(Context context) {
	this.context = context;
}

private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
	final byte[] buffer = new byte[16384];
	// The first 12 bytes of the asset are skipped before gunzipping.
	try (final InputStream bufferedInputStream = new BufferedInputStream(new SkipGzipInputStream(inputStream, 12L));
	     final OutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
		for (int readden; (readden = bufferedInputStream.read(buffer)) != -1; )
			bufferedOutputStream.write(buffer, 0, readden);
	}
}

private void extractAsset(File localPath) throws IOException {
	final File outputDir = localPath.getParentFile();
	if (outputDir != null  &&  !outputDir.exists())
		if (!makeDirs(outputDir.getPath()))
			throw new IOException("Fail to mkdir: " + outputDir.getPath());
	try (final InputStream inputStream = context.getAssets().open("pdfConverterData");
	     final OutputStream outputStream = new FileOutputStream(localPath)) {
		copyStream(inputStream, outputStream);
	}
}

/**
 * Creates missing ancestors by recursion, then this directory; false if this directory cannot be
 * made.
 */
private boolean makeDirs(String path) {
	final File dir = new File(path);
	final File parent = dir.getParentFile();
	if (parent != null  &&  !parent.exists()  &&  !parent.mkdir()) {
		makeDirs(parent.getPath());
	}
	return dir.mkdir();
}

public String ensureFontDir() {
	final File lib = new File(context.getFilesDir() + "/lib/GingaFont");
	// An existing path is reused without checking its contents.
	if (lib.exists())
		return lib.getPath();
	try {
		extractAsset(lib);
		return lib.getPath();
	} catch (IOException e) {
		// A null font path means extraction failed.
		return null;
	}
}
}
