/*
 * Read-only access to one set of print or copy settings. Most getters return a type from the
 * settings package. The copy count is a plain int with no range enforced here, and background
 * removal and negative/positive reversal are simple on/off flags. Implementations decide where the
 * values come from.
 */
package printsettings;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.Finishing;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting;
import com.elsadex.fb.printutility.pb.c.settings.Nup;
import com.elsadex.fb.printutility.pb.c.settings.PaperSize;
import com.elsadex.fb.printutility.pb.c.settings.Plex2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

public interface PrintSettings2 {

    public int getCopyCount();
    public Finishing getFinishing();
    public ScanSizeDirection getScanSizeDirection();
    public ImageMode2 getImageMode();
    public HeadPosition2 getHeadPosition();
    public boolean getBackgroundRemove();
    public Darkness2 getDarkness();
    public ColorMode2 getColorMode();
    public PaperSize getPaperSize();
    public boolean getNegPosReversal();
    public Plex2 getPlex();
    public Nup getNup();
    public MagnificationSetting getMagnification();
}
