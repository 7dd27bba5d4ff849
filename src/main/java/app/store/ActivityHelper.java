package app.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;

import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings2;

import java.util.ArrayList;
import java.util.HashMap;

import app.resource.ResourceStrings;

/**
 * Utility class for activity or application context.
 */
public class ActivityHelper {
	
	/**
	 * <p>Returns the string designated by the given id. If TalkBack is enabled, optionally converts the
	 * string to TalkBack-friendly equivalents by replacing the string identified by <code>R.string.Str_RightArrow</code>
	 * with the one identified by <code>R.string.Str_To</code>.</p>
	 * 
	 * @param context the current context.
	 * @param arrayId an id identifying a string array, such as R.array.arrayId.
	 * @param index an index in the string array, where 0 &lt;= index &lt; (number of items in string array).
	 * @return a TalkBack-friendly version of the string.
	 */
	public static String getLocalizedArrayItem(Context context, int arrayId, int index) {		
		// The TypedArray is recycled only after the string has been read from it; reading after
		// recycle is not allowed.
		TypedArray array = context.getResources().obtainTypedArray(arrayId);
		// Index must lie within the array; the arrow replacement happens only while TalkBack is
		// on.
		String value = localizeArrows(context, array.getString(index));
		array.recycle();
		return value;
	}
	
	/**
	 * <p>Returns if the item at a given string array is equal to string "true".</p>
	 * 
	 * @return <code>true</code> iff item at given string array is equal to string "true".
	 * <code>false</code> otherwise.
	 */
	public static boolean isTrueArrayItem(Context context, int arrayId, int index) {
		TypedArray array = context.getResources().obtainTypedArray(arrayId);
		String isTrue = array.getString(index);
		array.recycle();
		// A null item throws here; the comparison ignores case, so "TRUE" also counts as true.
		return isTrue.equalsIgnoreCase("true");
	}
	
	/**
	 * <p>Returns the index of a given string in a string array.</p>
	 * <p><code>0</code> is returned if the string is not in the array.</p>
	 * @param context the current context.
	 * @param stringArrayId the id of the string array.
	 * @param stringId the id of the string.
	 * @return the index of the string in the array, or <code>0</code> if the string is not in
	 * the array.
	 */
	public static int indexOfStringArrayValue(Context context, int stringArrayId, int stringId) {		
		String searchString = context.getString(stringId);		
		String[] array = context.getResources().getStringArray(stringArrayId);
		
		// Starting at 0 means a missing string and a match at index 0 both return 0, so callers
		// cannot tell them apart.
		int itemIndex = 0;		
		for(int i = 0; i < array.length; i++) {
			// Matching ignores case, and the first matching entry wins when the array holds
			// duplicates.
			if(array[i].equalsIgnoreCase(searchString)) {
				itemIndex = i;
				break;
			}
		}
		
		return itemIndex;
	}
	
	/**
	 * <p>Returns a list items containing strings from a given string array. Each list item
	 * is keyed by the name <code>itemTitle</code>. If TalkBack is enabled, replaces
	 * the arrows in each string with a TalkBack-friendly equivalent.</p>
	 * 
	 * @param contextActivity a reference to the containing activity.
	 * @param arrayId the id of the string array used to generate list items.
	 * @return a list containing strings from a given string array.
	 */
	public static ArrayList<HashMap<String, Object>> getItemTitleList(Context contextActivity, int arrayId) {
		
		TypedArray rawTexts = contextActivity.getResources().obtainTypedArray(arrayId);
		HashMap<String, Object> newItem = null;
		ArrayList<HashMap<String, Object>> itemTitleList = new ArrayList<HashMap<String, Object>>();

		// One map per array entry, in array order, each holding only the "itemTitle" key.
		for (int i = 0; i < rawTexts.length(); i++) {
			newItem = new HashMap<String, Object>();
			// TalkBack is checked again for every entry, because localizeArrows reads the settings
			// on each call.
			newItem.put("itemTitle", localizeArrows(contextActivity, rawTexts.getString(i)));
			itemTitleList.add(newItem);
		}

		rawTexts.recycle();
		return itemTitleList;
	}
	
	/**
	 * <p>Finds the first occurence of a given string among the first <code>arrayLimit</code>
	 * items of a given string array, where <code>arrayLimit</code> is used if the string
	 * does not occur there.</p>
	 */
	public static int indexOfFirstMatch(Context context, String stringToMatch, int arrayLimit, int stringArrayId) {
		// The string is looked up by resource name, so stringToMatch must name a string resource
		// rather than hold the text itself.
		String match = context.getString(ActivityHelper.getStringIdentifier(context, stringToMatch));
		String[] array = context.getResources().getStringArray(stringArrayId);
		int index = 0;
		
		// The empty loop body is intended: the loop only advances index. If nothing matches, index
		// ends at arrayLimit, so arrayLimit must not exceed the array length. For example, a limit
		// of 3 with no match returns 3.
		for(index = 0; index < arrayLimit && !match.equalsIgnoreCase(array[index]); index++) { }	

		return index;
	}
	
	/**
	 * <p>Returns the string referenced at the given index in a typed array.</p>
	 * 
	 * @param context the current context.
	 * @param index the index of the string to return.
	 * @param arrayId id of the string array.
	 * @return the string at the given index in the string array.
	 */
	public static String getStringArrayItem(Context context, int index, int arrayId) {
		return ResourceStrings.getString(context, getArrayResourceId(context, arrayId, index));
	}
	
	/**
	 * <p>Returns the id of the item at a given index in a string array.</p>
	 */
	public static int getArrayResourceId(Context context, int arrayId, int index) {
		TypedArray itemTextIds = context.getResources().obtainTypedArray(arrayId);
		// The default value 0 is returned when the item at index is not a resource reference.
		int id = itemTextIds.getResourceId(index, 0);
		itemTextIds.recycle();
		return id;
	}
	
	/**
	 * <p>Returns the identifier naming a string array.</p>
	 * 
	 * @param context the current context.
	 * @param identifier the resource name of the array.
	 * @return the identifier naming the string array, or 0 if there is none.
	 */
	public static int getArrayIdentifier(Context context, String identifier) {
		// Looks up by name, which is slower than using R.array constants; the result is 0 when the
		// name is unknown.
		return context.getResources().getIdentifier(identifier, "array", context.getPackageName());
	}
	
	/**
	 * <p>Returns the identifier naming a string resource.</p>
	 * 
	 * @param context the current context.
	 * @param identifier the resource name of the string.
	 * @return the identifier naming the string resource, or 0 if there is none.
	 */
	public static int getStringIdentifier(Context context, String identifier) {
		return context.getResources().getIdentifier(identifier, "string", context.getPackageName());
	} 
	
	/**
	 * If TalkBack is on, interrupt any speech before speaking next announcement.
	 * @param context the current context.
	 */
	public static void interruptAccessibility(Context context) {
		// Interrupting is skipped when TalkBack is off, so other accessibility services are not
		// silenced.
		if(ActivityHelper.isTalkBackEnabled(context)) {
			try {			
				AccessibilityManager a11yManager = 
						(AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				a11yManager.interrupt();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param manifestPermission a value used to check permissions. Listed in {@link android.Manifest.permission}.
	 * @return {@code true} if the permission is granted, {@code false} otherwise.
	 */
	public static boolean hasPermission(Context context, String manifestPermission) {
		return ContextCompat.checkSelfPermission(context, manifestPermission) ==
				PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 
	 * @return <code>true</code> is TalkBack is on.
	 */
	public static boolean isTalkBackEnabled(Context context) {
		// Defaults to 0, so a missing setting is treated as accessibility being disabled.
		int accessibilityEnabled = 0;
		final String ACCESSIBILITY_SERVICE_NAME =
				"com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
		boolean accessibilityFound = false;
		try {
			accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
			Settings.Secure.ACCESSIBILITY_ENABLED);			
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
		// The service list is read only when the global accessibility switch is on.
		if (accessibilityEnabled == 1) {
		    String settingValue = Settings.Secure.getString(context.getContentResolver(),
		        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		    // Both a null value and an empty value mean that no services are enabled.
		    if (settingValue != null && !"".equals(settingValue)) {
		        mStringColonSplitter.setString(settingValue);
		        while (mStringColonSplitter.hasNext()) {
		            String accessibilityService = mStringColonSplitter.next();
		            // Enabled services are stored as a colon-separated list of component names;
		            // only an exact, case-insensitive match to TalkBack counts.
		            if(accessibilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_NAME)) {
		               accessibilityFound = true;
		               break;
		            }
		        }
		    }
		}

		return accessibilityFound;		
	}
	
	/**
	 * 
	 * @return {@code true} if WiFi is enabled, {@code false} otherwise.
	 */
	public static boolean isWifiOn(Context context) {		
		// The application context is used so that the system service does not hold a reference to
		// an activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * <p>Returns a TalkBack-friendly version of the given string.
	 */
	private static String localizeArrows(Context context, String text) {
		if(isTalkBackEnabled(context)) {
			// Each occurrence of the arrow string is replaced with the "to" string so that
			// TalkBack reads it aloud as a word.
			String rightArrow = context.getString(R.string.Str_RightArrow);
			String to = context.getString(R.string.Str_To);
			text = text.replace(rightArrow, to);
		}
		
		return text;
	}
	
	/**
	 * 
	 * @param settings  the object to log.
	 */
	public static void logPrintSettings(PrintSettings2 settings) {
		StubLogger.logDebug("ActivityHelper", "---------------");
		
		StubLogger.logDebug("ActivityHelper", "getCopies:" + String.valueOf(settings.getCopyCount()));
		// Every enum getter is dereferenced with name(), so a null setting throws here.
		StubLogger.logDebug("ActivityHelper", "getColorMode:" + settings.getNup().name());
		StubLogger.logDebug("ActivityHelper", "getPlex:" + settings.getPlex().name());
		StubLogger.logDebug("ActivityHelper", "getPaperSize:" + settings.getPaperSize().name());
		StubLogger.logDebug("ActivityHelper", "getReduction:" + String.valueOf(settings.getMagnification().isEnabled() ));
		StubLogger.logDebug("ActivityHelper", "getMag:" + settings.getMagnification().getMagnification().name() );
		StubLogger.logDebug("ActivityHelper", "getCustomMagnification:" + String.valueOf( settings.getMagnification().getPercent() ));
		StubLogger.logDebug("ActivityHelper", "getNup:" + settings.getNup().name() );
		StubLogger.logDebug("ActivityHelper", "getDarkness:" + settings.getDarkness().name() );
		StubLogger.logDebug("ActivityHelper", "getFinishing:" + settings.getPlex().name() );

		
		StubLogger.logDebug("ActivityHelper", "getImageMode:" + settings.getImageMode().name() );
		StubLogger.logDebug("ActivityHelper", "getHeadPosition:" + settings.getHeadPosition().name() );
		StubLogger.logDebug("ActivityHelper", "getBackgroundRemove:" + String.valueOf(settings.getBackgroundRemove() ));
		StubLogger.logDebug("ActivityHelper", "getNegPosReversal:"  + String.valueOf(settings.getNegPosReversal() ));
		
		
		StubLogger.logDebug("ActivityHelper", "---------------");		

	}

	/**
	 * 
	 * @param settings  the object to log.
	 */
	public static void logFaxSettings(OutputSettings settings) {
		StubLogger.logDebug("ActivityHelper", "---------------");
		
		StubLogger.logDebug("ActivityHelper", "getFaxImageMode:" + settings.getFaxImageMode().name());
		StubLogger.logDebug("ActivityHelper", "getDuplexDocumentFeed:" + settings.getDuplexDocumentFeed().name());
		StubLogger.logDebug("ActivityHelper", "getDarkness:" + settings.getDarkness().name());

		StubLogger.logDebug("ActivityHelper", "getImageMode:" + settings.getImageMode().name());
		
		StubLogger.logDebug("ActivityHelper", "getFaxTo:" + settings.getFaxTo());
		StubLogger.logDebug("ActivityHelper", "---------------");
	}

	/**
	 * 
	 * @param settings  the object to log.
	 */
	public static void logScanSettings(LayoutSettings settings) {
		StubLogger.logDebug("ActivityHelper", "---------------");
		
		StubLogger.logDebug("ActivityHelper", "getFileFormat:" + settings.getFileFormat().name());
		StubLogger.logDebug("ActivityHelper", "getColorMode:" + settings.getColorMode().name());
		StubLogger.logDebug("ActivityHelper", "getDuplexDocumentFeed:" + settings.getDuplexDocumentFeed().name());
		StubLogger.logDebug("ActivityHelper", "getResolution:" + settings.getResolution().name());
		StubLogger.logDebug("ActivityHelper", "getImageModeSize:" + settings.getImageModeSize().name());
		StubLogger.logDebug("ActivityHelper", "getImageMode:" + settings.getImageMode().name());
		StubLogger.logDebug("ActivityHelper", "getScanSzDir:" + settings.getScanSzDir().name());
		StubLogger.logDebug("ActivityHelper", "getHeadPosition:" + settings.getHeadPosition().name());
		// Booleans are concatenated directly, so a null boxed value prints as "null" instead of
		// throwing.
		StubLogger.logDebug("ActivityHelper", "getBlankImageSkip:" + settings.getBlankImageSkip());
		StubLogger.logDebug("ActivityHelper", "getBackgroundRemove:" + settings.getBackgroundRemove());
		StubLogger.logDebug("ActivityHelper", "getMailTo:" + settings.getMailTo());
		StubLogger.logDebug("ActivityHelper", "---------------");
	}

	/**
	 * 
	 * @param settings  the object to log.
	 */
	public static void logMbSettings(MediaSettings settings) {
		StubLogger.logDebug("ActivityHelper", "---------------");
		StubLogger.logDebug("ActivityHelper", "getColorMode:" + settings.getColorMode().name());
		StubLogger.logDebug("ActivityHelper", "getDuplexDocumentFeed:" + settings.getDuplexDocumentFeed().name());
		StubLogger.logDebug("ActivityHelper", "getResolution:" + settings.getResolution().name());
		StubLogger.logDebug("ActivityHelper", "getImageModeSize:" + settings.getImageModeSize().name());
		StubLogger.logDebug("ActivityHelper", "getImageMode:" + settings.getImageMode().name());
		StubLogger.logDebug("ActivityHelper", "getHeadPosition:" + settings.getHeadPosition().name());
		StubLogger.logDebug("ActivityHelper", "getBlankImageSkip:" + settings.getBlankImageSkip());
		StubLogger.logDebug("ActivityHelper", "getBackgroundRemove:" + settings.getBackgroundRemove());
		StubLogger.logDebug("ActivityHelper", "getMBNumber:" + settings.getMBNumber());
		// The password itself is never written to the log.
		StubLogger.logDebug("ActivityHelper", "getMBPwd:" + (settings.getMBPwd() == null ? "null" : "****"));
		StubLogger.logDebug("ActivityHelper", "---------------");
	}
	
	/** Makes every item of the given menu visible. **/
	public static void setMenuItemsVisible(Context context, Menu menu) {
		// menu.size() is read on every pass, so the loop follows the current item count.
		for(int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(true);
		}		
	}	
	
}
