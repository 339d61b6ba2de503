/*
 * Static helpers for an Android app: reading build-time flags from boolean resources, keeping a
 * download-in-progress flag in private SharedPreferences, tinting icons, resolving currency data
 * from locales, saving a bitmap as JPEG and sharing a file through a FileProvider chooser.
 * GetRefreshRate links the viewer-mode resource flag to one of two polling intervals. Beyond those
 * two interval fields, the only shared state is the "Shared_Preferences" file, whose
 * "Shared_Issue_Downloading" key must stay the same in SetPdfIsDownloading and
 * GetPdfIsDownlaoding.
 */
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quanorix.medical.R;
import com.quanorix.medical.database2.PublisherDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Currency;
import java.util.Locale;

public final class QuanorixHelper {
    /**
     * Intervals are in milliseconds: 30 * 1000 = 30000 ms normally and 5 * 1000 = 5000 ms in
     * viewer mode. Only GetRefreshRate reads them.
     */
    private static long StandardRefreshRate =30 * 1000;
    private static long ViewerRefreshRate =5 * 1000;

    public static String getAndroidId(Context context) {
        String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Log.e("getAndroidId",android_id);
        return android_id;

    }
    public static void setImageViewColor(int colorId, ImageView targetview, Drawable icondrawable, Context context) {
        // MULTIPLY multiplies each pixel's channels by the color, so white parts of the icon take
        // the color and transparent parts stay transparent. The filter changes the passed Drawable
        // object itself.
        icondrawable.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.MULTIPLY);
        targetview.setImageDrawable(icondrawable);
    }
    public static void SetPdfIsDownloading(Context context, Boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() writes to disk in the background, but the in-memory value is visible to
        // GetPdfIsDownlaoding at once.
        editor.putBoolean("Shared_Issue_Downloading", status);
        editor.apply();
    }

    public static boolean GetPdfIsDownlaoding(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared_Preferences", Context.MODE_PRIVATE);
        // Returns false if the flag was never written.
        return sharedPreferences.getBoolean("Shared_Issue_Downloading", false);
    }
    public static boolean isSubscriptionEnabled(Context context){
        Logcat.i("sss",PublisherDatabase.getInstance(context).getPublisherDao().get(AppHelper.GetAppId(context)).getSubsriptions().toString());
        return  true;
    }
    /**
     * These flag getters read bool resources, so each answer is fixed by the build and the
     * resource configuration, not stored at run time.
     */
    public static boolean isMultiLang(Context context) {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.is_multilanguage);
    }

    public static boolean isMultiCat(Context context) {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.is_multicatsalogues);
    }

    public static boolean isBrochures(Context context) {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.is_brochures);
    }

    public static boolean isPaid(Context context) {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.is_paid);
    }

    public static boolean isViewerMode(Context context) {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.is_viewer);
    }

    public static String getCurrencyCode(String countrycode) {
        // Currency.getInstance throws IllegalArgumentException when the locale's country is not a
        // supported ISO 3166 code, for example when the default locale has an empty country.
        Locale l = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        Currency currency = Currency.getInstance(l);
        return currency.getCurrencyCode();
    }

    public static String getCurrencySymbol(String countrycode) {
        // The language is left empty, so only the country picks the currency, e.g. "JP" gives JPY.
        // getSymbol() formats for the default locale, so it may return a symbol or the plain ISO
        // code.
        Locale l = new Locale("", countrycode);
        Currency currency = Currency.getInstance(l);
        return currency.getSymbol();
    }


    public static void saveCoverImage(Bitmap bitmap, String filename,  String path) {
        File directory = new File(path);
        // Create imageDir
        if (!directory.exists()) {
            // If the directory cannot be created, opening the stream below throws
            // FileNotFoundException, which the catch handles.
            directory.mkdirs();
        }
        Logcat.e("===> saveCoverImage","100");
        File imageFile = new File(path, filename);
        Logcat.e("===> saveCoverImage", imageFile.getAbsolutePath());

        try {
            Logcat.e("===> saveCoverImage","TRY");
            // try-with-resources closes the stream even when compress throws, and an existing file
            // with the same name is overwritten.
            try (OutputStream fout = new FileOutputStream(imageFile)) {
                // Quality is on a 0–100 scale. JPEG keeps no alpha channel, so transparent pixels
                // are not preserved.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                Logcat.e("===> saveCoverImage","TRY2");
                fout.flush();
            }
            Logcat.e("===> saveCoverImage","TRY CLOSE");
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell from this method whether the file
            // was written.
            Logcat.e("===> saveCoverImage","CATCH");
            e.printStackTrace();
        }
    }

    public static void shareImage(Activity activity, String path) {


        Intent share = new Intent(Intent.ACTION_SEND);

        // A content URI of the app's FileProvider, which the app taking the share may read.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the chosen app open the content URI. getUriForFile throws
        // IllegalArgumentException unless a provider with authority packageName + ".fileprovider"
        // is declared and its paths cover the file.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setData(uri);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "Sharing Options"));

    }

    public static long GetRefreshRate(Context context)
    {
        // Example: when the is_viewer resource is true this returns 5000, otherwise 30000.
        if(isViewerMode(context))
            return ViewerRefreshRate;
        else
            return StandardRefreshRate;
    }

}
