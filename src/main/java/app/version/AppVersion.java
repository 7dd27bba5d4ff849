/*
 * Singleton whose static getVersion builds a new KotlinVersion from fixed numbers on each call.
 */
package app.version;

import kotlin.KotlinVersion;

final class AppVersion {

	public static final AppVersion instance = new AppVersion();
	
	private AppVersion() {
	}
	
	public static final KotlinVersion getVersion() {
		return new KotlinVersion(1, 8, 22);
	}
	
}
