/*
 * Holds a job number, a function type and a JobRecord of settings as a serializable value. Only
 * code in this package can construct it, and only the settings can be read back.
 */
package app.store;

import app.favorite.FavoriteType;
import com.elsadex.fb.printutility.settings.JobRecord;

import java.io.Serializable;

public class PrintJobInfo implements Serializable {
    private static final long serialVersionUID = 393338947063064278L;
    private FavoriteType functionType;
    private int jobNumber;
    private JobRecord settings;

    PrintJobInfo(int jobNumber, FavoriteType functionType, JobRecord settings) {
        this.jobNumber = jobNumber;
        this.functionType = functionType;
        this.settings = settings;
    }

    public JobRecord getSettings() {
        return this.settings;
    }
}
