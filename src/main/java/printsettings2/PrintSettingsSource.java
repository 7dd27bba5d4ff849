package printsettings2;

import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

/**
 * Each getter returns one fax setting type; the getter names do not match the types they return,
 * so rely on the return type rather than the name.
 */
public interface PrintSettingsSource {
    ScanSizeDirection getPrinterStatus();
    ImageMode2 getScanSettings();
    DuplexDocumentFeed getDeviceCapabilities();
    Darkness2 getJobSettings();
    String getDeviceName();
    FaxImageMode getFaxSettings();
}
