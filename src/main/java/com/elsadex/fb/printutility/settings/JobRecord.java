/*
 * Base record for a job. It keeps the run time as minute-precision text, along with a copy count,
 * a name and a device category. It also gives subclasses serialization and shallow cloning.
 */
package com.elsadex.fb.printutility.settings;

import device.DeviceType;
import app.store.FileSorter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JobRecord implements Serializable, Cloneable {

	private static final long serialVersionUID = -1699547024669187860L;

	/**
	 * Null until setDate or stampNow runs. It is stored as text, so getDate parses it again on
	 * each call.
	 */
	protected String date; //ジョブ実行日時
	protected int copies = 1; // 印刷部数: 1
	protected String name = ""; // ジョブ名: ""
	protected DeviceType category = DeviceType.ARCADE;

	/** ジョブ実行日時を取得 */
	public Date getDate() {
		return FileSorter.parseDate(date);
	}

	/** ジョブ名を取得 */
	public String getName() {
		return name;
	}

	/** ジョブ実行日時を設定 */
	public void setDate(Date date) {
		// Uses the default time zone and a 24-hour clock and drops seconds, so 14:05:59 is stored
		// as 14:05. Locale.US keeps the text independent of the device locale.
		this.date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(date);
	}

	/** ジョブ名を設定 */
	public void setName(String name) {
		this.name = name;
	}

	/** ジョブレコードを現在日時で記録 */
	public void stampNow() {
		final Date now = new Date();
		// Uses the same pattern as setDate, so a stamp from either path reads back the same way.
		date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(now);
	}

	// Cloneableのメソッドを実装（シャローコピー）
	@Override
	public Object clone()
	{
		try {
			// Copies each field by reference. Subclasses inherit Cloneable, so their clones share
			// the same option values with the source object.
			return super.clone();
		}
		catch(CloneNotSupportedException e) {
			// 発生することはない
			e.printStackTrace();
			throw new InternalError(e.toString());
		}
	}

}
