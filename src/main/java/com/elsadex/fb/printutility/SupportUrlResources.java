package com.elsadex.fb.printutility;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * The string resources that hold the support web pages' addresses.
 */
public class SupportUrlResources {

    /** The support page that SupportActivity shows. */
    public static int getSupportUrlRes() {
        return R.string.support_url;
    }

    /** The user guide of the settings menu; an empty string hides its row. */
    public static int getSettingMenuGuideUrlRes() {
        return R.string.setting_menu_user_guide_url;
    }
}
