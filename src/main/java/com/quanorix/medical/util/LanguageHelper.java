/*
 * Keeps the chosen language, application and category ids as ints in one private SharedPreferences
 * file, and derives display data from the stored language id. Each getter reads the file anew and
 * each setter writes with apply, so the next get in the same process sees the new value while the
 * disk write finishes in the background. The mapping methods call GetId and switch on its result
 * to pick a drawable resource, a short name, a locale code or a bit mask, and they fall back to
 * Polish values, or to "??" for the short name, on any unknown id.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorix.medical.R;

public class LanguageHelper
{
    /**
     * Returned by GetAppId while no application id has been stored.
     */
    private static final int DefaultApplicationId = 1;
    private static final String LANGUAGE_ID_KEY = "Language_Id";
    private static final String APP_ID_KEY = "Application_Id";
    private static final String CATEGORY_ID_KEY = "Category_Id";
    private static final String SHARED_PREFERENCES_NAME = "Shared_Preferences";

    public static final int LANG_PL_ID = 1;
    public static final int LANG_CZ_ID = 2;
    public static final int LANG_SK_ID = 3;
    public static final int LANG_HU_ID = 4;
    public static final int LANG_MK_ID = 5;

    public static final int CAT_CZASOPISMA_ID = 1;
    public static final int CAT_KATALOGI_ID = 2;
    public static final int CAT_ULOTKI_ID = 3;

    /**
     * Each language gets its own single bit, so masks can be combined with bitwise OR and tested
     * with Is.
     */
    public static final int APP_PL_MASK = 0x0010;
    public static final int APP_CZ_MASK = 0x0004;
    public static final int APP_SK_MASK = 0x0008;
    public static final int APP_HU_MASK = 0x0002;
    public static final int APP_MK_MASK = 0x0001;

    /**
     * Values returned by GetAppIdBaseOnCatAndLang for the language and category pairs it handles.
     */
    public static final int APP_PL_KAT_ID = 200;
    public static final int APP_PL_CZAS_ID = 201;
    public static final int APP_CZ_KAT_ID = 202;
    public static final int APP_CZ_CZAS_ID = 203;
    public static final int APP_SK_KAT_ID = 204;
    public static final int APP_SK_CZAS_ID = 205;
    public static final int APP_HU_KAT_ID = 206;
    public static final int APP_HU_CZAS_ID = 207;

    /**
     * Stores the language id that every mapping method below reads through GetId.
     */
    public static void SetId(Context context, int languageId)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LANGUAGE_ID_KEY, languageId);

        editor.apply();
    }

    public static int GetId(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With no stored value this yields LANG_PL_ID, so an unset language behaves as Polish.
        int languageId = sp.getInt(LANGUAGE_ID_KEY, LANG_PL_ID);
        return languageId;
    }
    public static void SetAppId(Context context, int applicationId)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(APP_ID_KEY, applicationId);
        editor.apply();
    }

    public static int GetAppId(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        int appId = sp.getInt(APP_ID_KEY, DefaultApplicationId);
        return appId;
    }
    public static void SetCategoryId(Context context, int categoryId)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CATEGORY_ID_KEY, categoryId);
        editor.apply();
    }

    public static int GetCategoryId(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to 1, the value of CAT_CZASOPISMA_ID.
        int catId = sp.getInt(CATEGORY_ID_KEY, 1);
        return catId;
    }
    /**
     * GetId falls back to 1 when nothing is stored, so this also returns true on a fresh install;
     * it is false only after a zero or negative id was stored.
     */
    public static boolean IsIdSet(Context context)
    {
        int id = GetId(context);
        if(id > 0) return true;
        return false;
    }

    /**
     * Pairs the stored language with the stored category and checks the branches in order;
     * language 1 with category 1 gives 200, and language 3 with category 2 gives 205. Category 3,
     * language 5, or any other unmatched pair leaves -1, which is logged and returned unchanged.
     */
    public static int GetAppIdBaseOnCatAndLang(Context context)
    {
        int langId = LanguageHelper.GetId(context);
        int catId = LanguageHelper.GetCategoryId(context);
        int appId = -1;
        if(langId == LANG_PL_ID && catId == CAT_CZASOPISMA_ID)
            appId = APP_PL_KAT_ID;
        else if(langId == LANG_PL_ID && catId == CAT_KATALOGI_ID)
            appId = APP_PL_CZAS_ID;
        else if(langId == LANG_CZ_ID && catId == CAT_CZASOPISMA_ID)
            appId = APP_CZ_KAT_ID;
        else if(langId == LANG_CZ_ID && catId == CAT_KATALOGI_ID)
            appId = APP_CZ_CZAS_ID;
        else if(langId == LANG_SK_ID && catId == CAT_CZASOPISMA_ID)
            appId = APP_SK_KAT_ID;
        else if(langId == LANG_SK_ID && catId == CAT_KATALOGI_ID)
            appId = APP_SK_CZAS_ID;
        else if(langId == LANG_HU_ID && catId == CAT_CZASOPISMA_ID)
            appId = APP_HU_KAT_ID;
        else if(langId == LANG_HU_ID && catId == CAT_KATALOGI_ID)
            appId = APP_HU_CZAS_ID;

        Logcat.i("LANGHELPER", Integer.toString(appId));
        return appId;
    }

    /**
     * Unlike the other icon methods, this one falls back to R.drawable.pl rather than the drawable
     * used for LANG_PL_ID.
     */
    public static int GetIconResource(Context context)
    {
        int id = GetId(context);
        int res;
        switch (id)
        {
            case LANG_PL_ID: res = R.drawable.ic_pl; break;
            case LANG_CZ_ID: res = R.drawable.ic_cz; break;
            case LANG_SK_ID: res = R.drawable.ic_sk; break;
            case LANG_HU_ID: res = R.drawable.ic_hu; break;
            case LANG_MK_ID: res = R.drawable.ic_mk; break;
            default: res = R.drawable.pl; break;
        }
        return res;
    }

    public static int GetIconResourceForCat1(Context context)
    {
        int id = GetId(context);
        int res;
        switch (id)
        {
            case LANG_PL_ID: res = R.drawable.katalogi_pl; break;
            case LANG_CZ_ID: res = R.drawable.katalogi_cz; break;
            case LANG_SK_ID: res = R.drawable.katalogi_sk; break;
            case LANG_HU_ID: res = R.drawable.katalogi_hu; break;
            default: res = R.drawable.katalogi_pl; break;
        }
        return res;
    }

    public static int GetIconResourceForCat2(Context context)
    {
        int id = GetId(context);
        int res;
        switch (id)
        {
            case LANG_PL_ID: res = R.drawable.czasopisma_pl; break;
            case LANG_CZ_ID: res = R.drawable.czasopisma_cz; break;
            case LANG_SK_ID: res = R.drawable.czasopisma_sk; break;
            // Hungarian gets 0 rather than a drawable id, and unknown ids get the katalogi_pl
            // drawable instead of a czasopisma one.
            case LANG_HU_ID: res = 0; break;
            default: res = R.drawable.katalogi_pl; break;
        }
        return res;
    }

    public static int GetIconResourceForCat3(Context context)
    {
        int id = GetId(context);
        int res;
        switch (id)
        {
            case LANG_PL_ID: res = R.drawable.ulotki_pl; break;
            case LANG_CZ_ID: res = R.drawable.ulotki_cz; break;
            case LANG_SK_ID: res = R.drawable.ulotki_sk; break;
            case LANG_HU_ID: res = R.drawable.ulotki_hu; break;
            default: res = R.drawable.katalogi_pl; break;
        }
        return res;
    }

    /**
     * The context is not read, so every language gets the same banner.
     */
    public static int GetBannerResource(Context context)
    {
        int res;
        res = R.drawable.baner_quanorix;
        return res;
    }

    public static String GetLanguageShortName(Context context)
    {
        int id = GetId(context);
        String res;
        switch (id)
        {
            case LANG_PL_ID: res = "PL"; break;
            case LANG_CZ_ID: res = "CZ"; break;
            case LANG_SK_ID: res = "SK"; break;
            case LANG_HU_ID: res = "HU"; break;
            case LANG_MK_ID: res = "MK"; break;
            default: res = "??"; break;
        }
        return res;
    }

    /**
     * Maps to lowercase language codes; Czech gives "cs", which differs from the "CZ" short name
     * above.
     */
    public static String GetLocale(Context context)
    {
        int id = GetId(context);
        String res;
        switch (id)
        {
            case LANG_PL_ID: res = "pl"; break;
            case LANG_CZ_ID: res = "cs"; break;
            case LANG_SK_ID: res = "sk"; break;
            case LANG_HU_ID: res = "hu"; break;
            case LANG_MK_ID: res = "mk"; break;
            default: res = "pl"; break;
        }
        return res;
    }

    public static int GetMask(Context context)
    {
        int id = GetId(context);
        int res;
        switch (id)
        {
            case LANG_PL_ID: res = APP_PL_MASK; break;
            case LANG_CZ_ID: res = APP_CZ_MASK; break;
            case LANG_SK_ID: res = APP_SK_MASK; break;
            case LANG_HU_ID: res = APP_HU_MASK; break;
            case LANG_MK_ID: res = APP_MK_MASK; break;
            default: res = APP_PL_MASK; break;
        }
        return res;
    }

    /**
     * True only when all bits of mask are set in value. For value 0x14, mask 0x04 gives 0x04 ==
     * 0x04 and so true, mask 0x08 gives 0 and so false, and mask 0 is true for any value.
     */
    public static boolean Is(int value, int mask)
    {
        return (value & mask) == mask;
    }


}
