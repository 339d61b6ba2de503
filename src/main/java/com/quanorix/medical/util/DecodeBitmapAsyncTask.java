/*
 * Decodes one image file off the main thread and shows it in the given view. Only the first path
 * passed to execute is read, and a failed decode is logged while the view stays unchanged.
 */
package com.quanorix.medical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DecodeBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView mImageView;

    public DecodeBitmapAsyncTask(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return BitmapFactory.decodeFile(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            Logcat.e("saveCoverImage", "null");
        } else if (mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
