/*
 * Declares only getters, so code holding this type can read fax settings but has no way to change
 * them through it.
 */
package printsettings2;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

/**
 * Each getter returns one fax setting.
 */
public interface PrintSettingsSource {
    ScanSizeDirection getScanSize();
    ImageMode2 getImageMode();
    DuplexDocumentFeed getDuplexDocumentFeed();
    Darkness2 getDarkness();
    String getFaxTo();
    FaxImageMode getFaxImageMode();
}
