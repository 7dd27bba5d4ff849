/*
 * Stores favorites, certificates, hostnames and the last-used settings for each job type in
 * SQLite, keeping each settings object as a Java-serialized blob. An instance does nothing until
 * openDefault or the static open creates the helper and a writable connection. Every method except
 * saveJobOnce and loadPreviousJobOnce needs that connection; close or closeAll ends it. Favorites
 * map their type to a stored code through one lookup, and previous jobs through another. A blob
 * that fails to deserialize is logged, and the method returns what it has, or null or -1, instead
 * of throwing.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.favorite.FavoriteType;

import com.elsadex.fb.printutility.qb.parameter.PrintRange;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

public class JobDatabase implements AutoCloseable {

	private static final String TAG = "d";

	private DbOpenHelper openHelper = null;
	private SQLiteDatabase db = null;
	private Context context = null;

	/**
	 * Two separate mappings between FavoriteType and integer codes: this one for the favorite
	 * table's datatype column, jobTypes for previoussettingjob. A row must be read with the same
	 * mapping that wrote it.
	 */
	private final FunctionTypeCodes favoriteTypes = new FunctionTypeCodes();
	private final FunctionTypeLookup jobTypes = new FunctionTypeLookup();
	
	public JobDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Package-level factory that returns an already opened instance, so callers can use it in
	 * try-with-resources the way DatabaseWriter does.
	 */
	static JobDatabase open(Context context) {
		var df = new JobDatabase(context);
		df.openDefault();
		return df;
	}

	/**
	 * Before a settings object is kept as a previous job, resets fields on a clone so the caller's
	 * object is untouched: print range becomes _All, and the mail recipient, fax recipient, fax
	 * label, MB number and MB password become empty. The settings must be the class that matches
	 * the type, or the cast throws. Other types are returned as the same object, unchanged.
	 */
	private Object sanitizeSettings(Object settings, FavoriteType type) {
		if(type == FavoriteType.PRINT_DOCUMENT) {
			var clone = (PrintSettings3) ((PrintSettings3) settings).clone();
			clone.setPrintRange(PrintRange._All);
			return clone;
		}
		else if(type == FavoriteType.SCAN_TO_MAIL) {
			var clone = (LayoutSettings) ((LayoutSettings) settings).clone();
			clone.setMailTo("");
			return clone;
		}
		else if(type == FavoriteType.SCAN_TO_MB) {
			var clone = (MediaSettings) ((MediaSettings) settings).clone();
			clone.setMBNumber("");
			clone.setMBPwd("");
			return clone;
		}
		else if(type == FavoriteType.FAX) {
			var clone = (OutputSettings) ((OutputSettings) settings).clone();
			clone.setFaxTo("");
			clone.setLabel("");
			settings = clone;
		}
		
		return settings;
	}

	/**
	 * Returns the favorite with the given _id, or null when no row matches or its blob can't be
	 * deserialized. Columns are read by position, which relies on the table's column order of _id,
	 * datatype, appdata.
	 */
	private FavoriteItem queryFavorite(String id) {
		try(var cursor = db.query("favorite", null, "_id = ?",
					new String[] { id }, null, null, null)) {
			if(cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();
			return new FavoriteItem(cursor.getInt(0),
					favoriteTypes.typeOf(cursor.getInt(1)),
					(JobRecord) JobDatabase.deserialize(cursor.getBlob(2)));
		} catch (IOException | ClassNotFoundException e) {
			Log.d(TAG, e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Looks up the stored previous job by the type's jobTypes code and builds the result from the
	 * first matching row. Returns null when there is no row or its blob fails to load.
	 */
	private PrintJobInfo queryPreviousJob(FavoriteType type) {
		String[] arg = { String.valueOf(this.jobTypes.codeForType(type)) };
		try(var cursor = db.query("previoussettingjob", null, "datatype = ?",
				arg, null, null, null)) {
			if(cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();
			return new PrintJobInfo(cursor.getInt(0),
					this.jobTypes.typeOf(cursor.getInt(1)),
					(JobRecord) JobDatabase.deserialize(cursor.getBlob(2)));
		} catch (IOException | ClassNotFoundException e) {
			Log.d(TAG, e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Upsert of the last-used settings for a type: sanitize first, then update the row for the
	 * type's code if one is found, otherwise insert one.
	 */
	private void saveOrUpdatePreviousJob(Object settings, FavoriteType type) {
		settings = sanitizeSettings(settings, type);
		PrintJobInfo prevJob = queryPreviousJob(type);
		if(null == prevJob) {
			insertPreviousJob(settings, type);
		} else {
			updatePreviousJob(settings, type);
		}
	}

	private void updatePreviousJob(Object settings, FavoriteType type) {
		int typeCode = this.jobTypes.codeForType(type);
		try {
			var values = new ContentValues();
			values.put("appdata", JobDatabase.serialize(settings));
			// Rewrites the blob of every row carrying this type code; datatype itself stays
			// unchanged.
			db.update("previoussettingjob", values,
					"datatype= " + typeCode, null);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Java serialization of the whole object graph. If any reachable class is not Serializable,
	 * writeObject throws an IOException, which callers log before skipping the write.
	 */
	private static byte[] serialize(Object entry) throws IOException {
		try(var bo = new ByteArrayOutputStream();
			var oo = new ObjectOutputStream(bo)) {
			oo.writeObject(entry);
			oo.flush();
			return bo.toByteArray();
		}
	}
	
	/**
	 * Inverse of serialize. A stored row loads only while its classes stay compatible with the
	 * serialized form; otherwise an IOException or ClassNotFoundException reaches the caller.
	 */
	private static Object deserialize(byte[] entry) throws IOException, ClassNotFoundException {
		try(var bi = new ByteArrayInputStream(entry);
			var oi = new ObjectInputStream(bi)) {
			return oi.readObject();
		}
	}

	/**
	 * NONE and PRIVATE_CHARGE_PRINT favorites are refused by saveFavorite and purged by
	 * removeNonSavableFavorites.
	 */
	private boolean isSavable(FavoriteType jobType) {
		var types = Arrays.asList(FavoriteType.NONE, FavoriteType.PRIVATE_CHARGE_PRINT);
		return !types.contains(jobType);
	}

	public void openDefault() {
		// Version 3 is the number DbOpenHelper.onUpgrade compares against.
		openDatabase("vnm.db", 3);
	}

	void openDatabase(String name, int version) {
		openHelper = new DbOpenHelper(context, name, version);
		// getWritableDatabase is the point where DbOpenHelper.onCreate or onUpgrade runs, when the
		// file is new or older.
		db = openHelper.getWritableDatabase();
	}

	/**
	 * Returns certificates in insertion order, with the alias read back from the authtype column.
	 * A row that fails to deserialize ends the loop, and the certificates read so far are
	 * returned.
	 */
	public ArrayList<CertificateInfo> getCertificates() {
		var infos = new ArrayList<CertificateInfo>();
		var cursor = db.query("certificate", null, null, null, null, null,
				"_id ASC");
		try {
			cursor.moveToFirst();
			while (false == cursor.isAfterLast()) {
				var alias = cursor.getString(1);
				var certificate = (X509Certificate)
						JobDatabase.deserialize(cursor.getBlob(2));
				infos.add(new CertificateInfo(certificate, alias));
				cursor.moveToNext();
			}
		} catch (IOException | ClassNotFoundException e) {
			Log.d(TAG, e.getMessage(), e);
		}
		cursor.close();
		return infos;
	}

	/**
	 * Scans every favorite, deserializing each blob, and returns the _id of the first whose record
	 * name equals jobName exactly. Returns -1 when none matches or a blob fails to load before a
	 * match. jobName must not be null.
	 */
	public int findFavoriteId(String jobName) {
		int id = -1;

		var cursor = db.query("favorite",
				new String[] { "_id", "datatype", "appdata" }, null, null, null,
				null, null);
		try {
			cursor.moveToFirst();
			while(false == cursor.isAfterLast()) {
				var appdata = cursor.getBlob(cursor.getColumnIndex("appdata"));
				var settings = (JobRecord) JobDatabase.deserialize(appdata);
				if(jobName.equals(settings.getName())) {
					id = cursor.getInt(cursor.getColumnIndex("_id"));
					break;
				}
				cursor.moveToNext();
			}
		} catch (IOException | ClassNotFoundException e) {
			Log.d(TAG, e.getMessage(), e);
		}

		cursor.close();
		return id;
	}

	/**
	 * Returns an ArrayList of FavoriteItem typed as Object, newest first by _id; callers cast it,
	 * as removeNonSavableFavorites does.
	 */
	public Object getFavorites() {
		var list = new ArrayList<FavoriteItem>();
		var cursor = db.query("favorite", null, null, null, null, null,
				"_id DESC");
		try {
			cursor.moveToFirst();
			while (false == cursor.isAfterLast()) {
				list.add(new FavoriteItem(cursor.getInt(0),
						favoriteTypes.typeOf(cursor.getInt(1)),
						(JobRecord) JobDatabase.deserialize(cursor.getBlob(2))));
				cursor.moveToNext();
			}
		} catch (IOException | ClassNotFoundException e) {
			Log.d(TAG, e.getMessage(), e);
		}

		cursor.close();
		return list;
	}

	public ArrayList<String> getHostnames() {
		var list = new ArrayList<String>();

		try(var cursor = db.query("hostname", null, null, null, null, null, "_id ASC")) {
			cursor.moveToFirst();
			while (false == cursor.isAfterLast()) {
				list.add(cursor.getString(1));
				cursor.moveToNext();
			}
		}

		return list;
	}

	public int countFavorites() {
		// count(*) always yields one row, so moveToFirst succeeds even on an empty table, giving
		// 0.
		var cursor = db.rawQuery("select count(*) from favorite", null);
		cursor.moveToFirst();
		int ret = cursor.getInt(0);
		cursor.close();
		return ret;
	}

	/**
	 * Opens its own connection, saves, then closes it, so it is meant for an instance that is not
	 * already open; the instance is closed afterwards.
	 */
	public void saveJobOnce(Object settings, FavoriteType type) {
		openDefault();
		saveJob(settings, type);
		closeAll();
	}

	public void saveJob(Object settings, FavoriteType type) {
		// PRINT_CAMERA is stored under PRINT_IMAGE, so both share one previous-job row.
		// loadPreviousJob applies the same mapping, and the two must stay in step.
		saveOrUpdatePreviousJob(settings,
				type == FavoriteType.PRINT_CAMERA ? FavoriteType.PRINT_IMAGE : type);
	}

	/**
	 * Replaces only the appdata blob of the favorite with this _id. datatype stays as saveFavorite
	 * wrote it, and nothing is written if serialization fails.
	 */
	public void updateFavorite(Object settings, int favorite_id) {
		try {
			var values = new ContentValues();
			values.put("appdata", JobDatabase.serialize(settings));
			db.update("favorite", values, "_id= " + favorite_id, null);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Reloads the stored record, calls stampNow on it and writes it back; a missing or unreadable
	 * favorite is ignored.
	 */
	public void resetFavoriteSettings(int id) {
		JobRecord settings;

		FavoriteItem item = queryFavorite(String.valueOf(id));
		if(null == item) {
			return;
		}

		settings = item.getSettings();
		settings.stampNow();
		updateFavorite(settings, id);
	}

	public void closeAll() {
		openHelper.close();
		db.close();		
	}
	
	public void deleteFavorite(int id) {
		db.delete("favorite", "_id=" + id, null);
	}

	@Override
	public void close() {
		closeAll();
	}

	/**
	 * getFavorites builds the whole list before the loop starts, so deleting rows while iterating
	 * does not disturb the iteration.
	 */
	@SuppressWarnings("unchecked")
	public void removeNonSavableFavorites() {
		for(var favorite : (ArrayList<FavoriteItem>) getFavorites()) {
			if(!isSavable(favorite.getJobType())) {
				deleteFavorite(favorite.getId());
			}
		}
	}

	/**
	 * Same open, work, close pattern as saveJobOnce, with the same PRINT_CAMERA mapping as
	 * loadPreviousJob.
	 */
	public PrintJobInfo loadPreviousJobOnce(FavoriteType type) {
		openDefault();
		PrintJobInfo ret = loadPreviousJob(type);
		closeAll();

		return ret;
	}

	public PrintJobInfo loadPreviousJob(FavoriteType type) {
		return queryPreviousJob(
				type == FavoriteType.PRINT_CAMERA ? FavoriteType.PRINT_IMAGE : type);
	}

	public void insertCertificate(CertificateInfo info) {
		try {
			var values = new ContentValues();
			values.put("authtype", info.getAlias());
			values.put("appdata", JobDatabase.serialize(info.getCertificate()));
			db.insert("certificate", null, values);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Refused types are only logged. Otherwise the type is stored as its favoriteTypes code and
	 * the settings are serialized as passed, without the sanitizing applied to previous jobs.
	 */
	public void saveFavorite(Object settings, FavoriteType type) {
		if(!isSavable(type)) {
			Log.d(TAG, "Fail to save Favorite: " + type.toString());
			return;
		}
		
		try {
			var values = new ContentValues();
			values.put("datatype", favoriteTypes.codeOf(type));
			values.put("appdata", JobDatabase.serialize(settings));
			db.insert("favorite", null, values);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Duplicates are not checked; each call adds a new row, and getHostnames returns the rows in
	 * insertion order.
	 */
	public void insertHostname(String hostname) {
		var values = new ContentValues();
		values.put("hostname", hostname);
		db.insert("hostname", null, values);
	}

	/**
	 * Used by saveOrUpdatePreviousJob when no row exists yet for the type's jobTypes code.
	 */
	void insertPreviousJob(Object settings, FavoriteType type) {
		try {
			var values = new ContentValues();
			values.put("datatype", this.jobTypes.codeForType(type));
			values.put("appdata", JobDatabase.serialize(settings));
			db.insert("previoussettingjob", null, values);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}
}
