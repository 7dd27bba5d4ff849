/*
 * Integer constants for style resource ids, named after compat notification text appearances and
 * compat widget styles. As compile-time constants their values are inlined into the code that
 * reads them, so changing one requires recompiling those readers.
 */
package res;

/**
 * Style resource ids.
 */
public final class StyleIds {

	public final static int TextAppearance_Compat_Notification = 2131886479;
	public final static int TextAppearance_Compat_Notification_Info = 2131886480;
	public final static int TextAppearance_Compat_Notification_Line2 = 2131886482;
	public final static int TextAppearance_Compat_Notification_Time = 2131886485;
	public final static int TextAppearance_Compat_Notification_Title = 2131886487;
	public final static int Widget_Compat_NotificationActionContainer = 2131886723;
	public final static int Widget_Compat_NotificationActionText = 2131886724;
	public final static int Widget_Support_CoordinatorLayout = 2131886850;
}
