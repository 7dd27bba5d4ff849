/*
 * Final, empty subclass of DebugLog that adds no members.
 */
package app.version;

public final class VersionInfo extends DebugLog {
	
}
