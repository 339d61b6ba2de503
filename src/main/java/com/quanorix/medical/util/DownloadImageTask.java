/*
 * Fetches one image off the main thread and stores it on disk through QuanorixHelper. It then
 * shows the image in onPostExecute on the main thread.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL, saves it as <directory>/<fileName> and shows it in the
 * view. A failed download leaves the view as it is.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = DownloadImageTask.class.getName();
    private final ImageView mImageView;
    private final String mDirectory;
    private final String mFileName;

    public DownloadImageTask(ImageView imageView, String directory, String fileName) {
        mImageView = imageView;
        mDirectory = directory;
        mFileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used. Try-with-resources closes the stream whatever happens.
        try (InputStream input = new URL(urls[0]).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream returns null for data that is not an image; then nothing is saved.
            if (bitmap != null) {
                QuanorixHelper.saveCoverImage(bitmap, mFileName, mDirectory);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, including one thrown while saving, is logged and turned into null. The
            // view is then not updated, even if decoding succeeded.
            Logcat.e(TAG, "Image download failed: " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && !isCancelled()) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
