package scan.api;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

/**
 * Each getter returns a settings type, so callers read values through the returned object. The
 * three destination queries (mailbox password, mail address, mailbox number) may throw, while the
 * state and settings queries declare no checked exception.
 */
public interface ScanService2 {
    String getMBPwd() throws Exception;

    String getMailTo() throws Exception;

    String getMBNumber() throws Exception;

    boolean getBlankImageSkip();

    boolean getBackgroundRemove();

    ImageMode2 getImageMode();

    HeadPosition2 getHeadPosition();

    ColorMode2 getColorMode();

    FileFormat getFileFormat();

    Resolution getResolution();

    ImageModeSize getImageModeSize();

    DuplexDocumentFeed getDuplexDocumentFeed();

    ScanSizeDirection getScanSize();
}
