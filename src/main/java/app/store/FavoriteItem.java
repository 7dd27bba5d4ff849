/*
 * Holds one favorite row as read from the database: its _id, its type and the deserialized job
 * record. It is Serializable, so it can be carried in an Intent extra.
 */
package app.store;

import app.favorite.FavoriteType;

import com.elsadex.fb.printutility.settings.JobRecord;

import java.io.Serializable;
import java.util.Date;

public class FavoriteItem implements Serializable {

	private static final long serialVersionUID = 293338947063064278L;

	private int id;
	private FavoriteType jobType;
	private JobRecord settings;
	
	FavoriteItem(int id, FavoriteType type, JobRecord settings) {
		this.id = id;
		this.jobType = type;
		this.settings = settings;
	}
	
	public JobRecord getSettings() {
		return settings;
	}
	
	public Date getCreatedDate() {
		return settings.getDate();
	}
	
	public FavoriteType getJobType() {
		return jobType;
	}
	
	/**
	 * Returns the type's title resource id, not the integer code stored in the favorite table's
	 * datatype column.
	 */
	public int getJobTypeCode() {
		return jobType.getTitleResId();
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return settings.getName();
	}

}
