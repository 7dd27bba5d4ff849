/*
 * Serializable holder for a magnification choice, a numeric percent and an enabled flag. Defaults
 * are PERCENT_100, 100 and false, but the public constructor replaces all three, and each setter
 * then changes one field on its own.
 */
package com.elsadex.fb.printutility.pb.c.settings;

import java.io.Serializable;

public class MagnificationSetting implements Serializable {
    
    /**
     * Fixed value, so serialized instances are matched by this constant rather than by a computed
     * class hash.
     */
    private static final long serialVersionUID = -455650071098950371L;
    
    private static final Magnification2 DEFAULT_MAGNIFICATION = Magnification2.PERCENT_100;
    
    private Magnification2 magnification = DEFAULT_MAGNIFICATION;
    
    
    /**
     * Held separately from magnification and never derived from it here. A setting built with
     * PERCENT_50 and 150 keeps both values exactly as given.
     */
    private int percent = 100;
    
    
    private boolean enabled = false;
    
    /**
     * Private and reached only through this() in the public constructor. It adds no work beyond
     * the field initializers.
     */
    private MagnificationSetting() {
    }
    
    public MagnificationSetting(final Magnification2 magnification, final int percent,
            final boolean enabled) {
        this();
        this.magnification = magnification;
        this.percent = percent;
        this.enabled = enabled;
    }
    
    public int getPercent() {
        return percent;
    }
    
    public Magnification2 getMagnification() {
        return magnification;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setPercent(final int percent) {
        this.percent = percent;
    }

    public void setMagnification(final Magnification2 magnification) {
        this.magnification = magnification;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
