/*
 * Gathers app-wide constants: keys for extras, shared preference names, base download addresses, a
 * refresh interval, a preview page count, a request code and one mutable subscription flag. Every
 * field is static, so any class reads them without an instance.
 */
package com.quanorix.medical.constants;

import com.quanorix.medical.api.ApiConstants;

public final class AppConstants {
    public static final String EXTRA_DATA_ITEM_ID = "data_item_id";
    public static final String EXTRA_DATA_PDF_PATH= "pdf_path";
    public static final String EXTRA_DATA_PREVIEW = "preview";
    public static final String EXTRA_URL = "video_url";
    public static final String EXTRA_ACTION_ENTITY = "action_entity";

    public static final  String EXTRA_ITEM_INDEX = "item_index";
    public static final  String EXTRA_ITEM_LIST = "item_list";

    public static final  String EXTRA_ITEM_BROCHURES = "item_ulotki";
    public static final  String EXTRA_ITEM_BROCHURE_UID = "item_ulotka_id";
    public static final  String EXTRA_ITEM_BROCHURE_PAGENUM = "item_ulotka_pagenum";

    public static final  String SHARED_PREFERENCES_NAME = "Shared_Preferences";
    public static final  String SHARED_ISSUE_DOWNLOADING = "Shared_Issue_Downloading";

    /**
     * Not final, so this is process-wide mutable state that any code can change. Nothing here
     * persists it, so it starts as false again in each new process.
     */
    public static boolean USER_HAS_SUBSCRIPTION = false;

    /**
     * Both base addresses are computed once, when the class is first loaded, by passing each
     * literal through ApiConstants.server; they cannot be reassigned afterwards.
     */
    public static final String BASE_DOWNLOAD_URL_PDF = ApiConstants.server("http://api.publuu.com/issues");
    public static final String BASE_DOWNLOAD_URL_RESOURCES = ApiConstants.server("https://cms.publuu.com/img");

    /**
     * 5000 ms is 5 seconds.
     */
    public static final int AutoRefreshInterval = 5000 ;//ms

    public static final int PREVIEW_PAGES = 18;

    public static final int RC_REQUEST = 10001; // some arbitrary number to use as request code

    public static final String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
