/*
 * Stores the chosen language id, category id, app id and login email in one private
 * SharedPreferences file, and maps the stored language and category to app ids, drawables, short
 * names, locale codes and bit masks. Each getter reads the file again on every call, and each
 * setter uses apply(), which updates the in-memory values at once and writes them to disk in the
 * background. Unset ints read back as -1. Every language-based switch falls back to a Polish value
 * for an id it does not know.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorix.medical.R;

public class AppHelper {
    // ********* APP - LANG/CAT *********
    public static final int APP_PL_KAT_ID = 200;
    /**
     * Values returned by GetAppIdBaseOnCatAndLang; it returns the KAT id for category 1 and the
     * CZAS id for category 2 of the same language.
     */
    public static final int APP_PL_CZAS_ID = 201;

    public static final int APP_CZ_KAT_ID = 202;
    public static final int APP_CZ_CZAS_ID = 203;

    public static final int APP_SK_KAT_ID = 204;
    public static final int APP_SK_CZAS_ID = 205;

    public static final int APP_HU_KAT_ID = 206;
    public static final int APP_HU_CZAS_ID = 207;

    // ********* LANG *********
    public static final int LANG_PL_ID = 1;
    /**
     * Language ids as stored by SetId and matched by every switch below; MK has no entry in
     * GetAppIdBaseOnCatAndLang.
     */
    public static final int LANG_CZ_ID = 2;
    public static final int LANG_SK_ID = 3;
    public static final int LANG_HU_ID = 4;
    public static final int LANG_MK_ID = 5;

    // ********* CATS *********
    public static final int CAT_CZASOPISMA_ID = 1;
    /**
     * Category ids; category 3 has no entry in GetAppIdBaseOnCatAndLang, so it yields -1 there.
     */
    public static final int CAT_KATALOGI_ID = 2;
    public static final int CAT_ULOTKI_ID = 3;

    // ********* KEYS *********
    private static final String LANGUAGE_ID_KEY = "Language_Id";
    private static final String APP_LOGIN_EMAIL = "Login_Email";
    private static final String CATEGORY_ID_KEY = "Category_Id";
    private static final String APP_ID_KEY = "Application_Id";

    /**
     * Returned by GetAppId when nothing is stored, and written back by Logout.
     */
    private static final int DefaultApplicationId = -1;

    // ********* APP MASK *********
    public static final int APP_MK_MASK = 0x01;
    /**
     * One bit per language, from MK at 0x01 to PL at 0x10, so one int can carry several languages;
     * Is tests them.
     */
    public static final int APP_HU_MASK = 0x02;
    public static final int APP_CZ_MASK = 0x04;
    public static final int APP_SK_MASK = 0x08;
    public static final int APP_PL_MASK = 0x10;

    public static void SetId(Context context, int id) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(LANGUAGE_ID_KEY, id);
        editor.apply();
    }

    public static int GetId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        // -1 when no language has been chosen yet, which makes IsIdSet return false.
        return shared.getInt(LANGUAGE_ID_KEY, -1);
    }

    public static void SetLoginEmail(Context context, String email) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(APP_LOGIN_EMAIL, email);
        editor.apply();
    }

    public static String GetLoginEmail(Context context) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        return shared.getString(APP_LOGIN_EMAIL, "");
    }

    public static void SetAppId(Context context, int appId) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(APP_ID_KEY, appId);
        editor.apply();
    }

    public static int GetAppId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        return shared.getInt(APP_ID_KEY, DefaultApplicationId);
    }

    /**
     * Only the app id is reset; the language, category and login email stay stored.
     */
    public static void Logout(Context context) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(APP_ID_KEY, DefaultApplicationId);
        editor.apply();
    }

    public static void SetCategoryId(Context context, int id) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(CATEGORY_ID_KEY, id);
        editor.apply();
    }

    public static int GetCategoryId(Context context) {
        SharedPreferences shared = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        return shared.getInt(CATEGORY_ID_KEY, -1);
    }

    public static boolean IsIdSet(Context context) {
        // Any stored id that is not positive, including the unset -1 or 0, counts as not set.
        return GetId(context) > 0;
    }

    /**
     * Both ids are read and compared pairwise. For example, language 3 with category 2 returns
     * 205. Any other pair, including language 5 or category 3, gives -1.
     */
    public static int GetAppIdBaseOnCatAndLang(Context context) {
        int result;

        int id = GetId(context);
        int categoryId = GetCategoryId(context);

        if (id == LANG_PL_ID && categoryId == CAT_CZASOPISMA_ID) {
            result = APP_PL_KAT_ID;
        } else if (id == LANG_PL_ID && categoryId == CAT_KATALOGI_ID) {
            result = APP_PL_CZAS_ID;
        } else if (id == LANG_CZ_ID && categoryId == CAT_CZASOPISMA_ID) {
            result = APP_CZ_KAT_ID;
        } else if (id == LANG_CZ_ID && categoryId == CAT_KATALOGI_ID) {
            result = APP_CZ_CZAS_ID;
        } else if (id == LANG_SK_ID && categoryId == CAT_CZASOPISMA_ID) {
            result = APP_SK_KAT_ID;
        } else if (id == LANG_SK_ID && categoryId == CAT_KATALOGI_ID) {
            result = APP_SK_CZAS_ID;
        } else if (id == LANG_HU_ID && categoryId == CAT_CZASOPISMA_ID) {
            result = APP_HU_KAT_ID;
        } else if (id == LANG_HU_ID && categoryId == CAT_KATALOGI_ID) {
            result = APP_HU_CZAS_ID;
        } else {
            result = -1;
        }

        Logcat.i("LANGHELPER", Integer.toString(result));
        return result;
    }

    public static int GetIconResource(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return R.drawable.ic_pl;
            case LANG_CZ_ID:
                return R.drawable.ic_cz;
            case LANG_SK_ID:
                return R.drawable.ic_sk;
            case LANG_HU_ID:
                return R.drawable.ic_hu;
            case LANG_MK_ID:
                return R.drawable.ic_mk;
            default:
                // The fallback is R.drawable.pl, not the ic_pl icon used for language 1.
                return R.drawable.pl;
        }
    }

    /**
     * Ignores the context and the language and always returns the same drawable.
     */
    public static int GetIconResourceForCat1(Context context) {
        return R.drawable.katalogi_pl;
    }

    public static int GetIconResourceForCat2(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return R.drawable.czasopisma_pl;
            case LANG_CZ_ID:
                return R.drawable.czasopisma_cz;
            case LANG_SK_ID:
                return R.drawable.czasopisma_sk;
            case LANG_HU_ID:
                // 0 is not a valid resource id.
                return 0;
            case LANG_MK_ID:
            default:
                return R.drawable.katalogi_pl;
        }
    }

    public static int GetIconResourceForCat3(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return R.drawable.ulotki_pl;
            case LANG_CZ_ID:
                return R.drawable.ulotki_cz;
            case LANG_SK_ID:
                return R.drawable.ulotki_sk;
            case LANG_HU_ID:
                return R.drawable.ulotki_hu;
            case LANG_MK_ID:
            default:
                return R.drawable.katalogi_pl;
        }
    }

    public static String GetLanguageShortName(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return "PL";
            case LANG_CZ_ID:
                return "CZ";
            case LANG_SK_ID:
                return "SK";
            case LANG_HU_ID:
                return "HU";
            case LANG_MK_ID:
                return "MK";
            default:
                return "??";
        }
    }

    /**
     * Returns language codes for the locale; language 2 maps to "cs", although its short name is
     * "CZ".
     */
    public static String GetLocale(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return "pl";
            case LANG_CZ_ID:
                return "cs";
            case LANG_SK_ID:
                return "sk";
            case LANG_HU_ID:
                return "hu";
            case LANG_MK_ID:
                return "mk";
            default:
                return "pl";
        }
    }

    public static int GetBannerResource(Context context) {
        return R.drawable.baner_quanorix;
    }

    /**
     * True only when every bit of mask is set in appId. For example, 0x14 & 0x04 = 0x04 gives
     * true, and 0x14 & 0x08 = 0 gives false.
     */
    public static boolean Is(int appId, int mask) {
        return (appId & mask) == mask;
    }

    public static int GetMask(Context context) {
        int id = GetId(context);
        switch (id) {
            case LANG_PL_ID:
                return APP_PL_MASK;
            case LANG_CZ_ID:
                return APP_CZ_MASK;
            case LANG_SK_ID:
                return APP_SK_MASK;
            case LANG_HU_ID:
                return APP_HU_MASK;
            case LANG_MK_ID:
                return APP_MK_MASK;
            default:
                return APP_PL_MASK;
        }
    }
}
