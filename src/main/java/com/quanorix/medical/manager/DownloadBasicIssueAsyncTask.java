/*
 * Downloads the PDF of one BasicIssueEntity on a background thread into the app's external files
 * directory and reports start, success or failure to an optional listener. onPreExecute fires the
 * start callback on the main thread. doInBackground either reuses a file already on disk or
 * streams the PDF through downloadContent. onPostExecute then picks finished or failed by whether
 * the returned item is null. The task implements the listener itself, so each callback method only
 * forwards to mCallback.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.util.Logcat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadBasicIssueAsyncTask extends AsyncTask<BasicIssueEntity, Integer, BasicIssueEntity> implements DownloadBasicIssueProgressListener {

    private static final String TAG = DownloadBasicIssueAsyncTask.class.getName();

    private final String mExternalFilesDirPath;
    /**
     * May be null; each forwarding method checks it before calling.
     */
    private final DownloadBasicIssueProgressListener mCallback;

    public DownloadBasicIssueAsyncTask(final Context context,
                                       final DownloadBasicIssueProgressListener callback) {
        this.mExternalFilesDirPath = context.getExternalFilesDir(null).getPath();
        this.mCallback = callback;
    }

    @Override
    protected BasicIssueEntity doInBackground(final BasicIssueEntity... args) {
        // Only the first argument is handled; any further entities passed to execute are ignored.
        final BasicIssueEntity item = args[0];
        final URL downloadUrl = item.getPdfUri();
        // For an issue with id 42 this gives <external files dir>/42.pdf.
        final String destinationFilePath = mExternalFilesDirPath + String.format("/%s.pdf", item.getId());
        // A file already at that path counts as downloaded, and no network request is made.
        if (FileManager.isFileExist(destinationFilePath)) {
            //NB: update download flag

            item.setDownloaded(true);
        } else {
            //NB: create corresponding destination directory for asset
            final File file = new File(mExternalFilesDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            //NB: download target asset; a failed download is reported as a failure
            if (!downloadContent(downloadUrl, destinationFilePath)) {
                // A null result is what onPostExecute reads as failure.
                return null;
            }
        }
        item.setDownloaded(true);
        // Both the reused file and a fresh download end here, so a returned item always carries
        // the flag and the path.
        item.setFilePath(destinationFilePath);
        return item;
    }

    /**
     * Streams the response body into the destination file in 8 KB chunks and returns true once the
     * file is flushed and closed, or false on any exception.
     */
    private boolean downloadContent(final URL url, final String destinationFilePath) {
        try {
            URLConnection connection = url.openConnection();
            // Connect waits up to 10 seconds and each read up to 20 seconds; a timeout throws and
            // is handled as a failed download.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();

            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192 * 10);
                 OutputStream output = new FileOutputStream(destinationFilePath)) {

                byte buffer[] = new byte[8192];
                int readByteCount;

                while ((readByteCount = input.read(buffer)) != -1) {
                    //NB: write output buffer
                    output.write(buffer, 0, readByteCount);
                }

                output.flush();
            }
            return true;
        } catch (Exception e) {
            // No partial file is left to count as downloaded later.
            Logcat.e(TAG, "Download failed", e);
            new File(destinationFilePath).delete();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logcat.i(TAG, "onPreExecute");
        onDownloadStarted();
    }

    @Override
    protected void onPostExecute(final BasicIssueEntity item) {
        super.onPostExecute(item);
        // Runs on the main thread with doInBackground's result.
        if (item == null) {
            onDownloadFailed();
        } else {
            onDownloadFinished(item);
        }
    }

    @Override
    public void onDownloadStarted() {
        if (mCallback != null) {
            mCallback.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadFinished(final BasicIssueEntity item) {
        if (mCallback != null) {
            mCallback.onDownloadFinished(item);
        }
    }

    @Override
    public void onDownloadFailed() {
        if (mCallback != null) {
            mCallback.onDownloadFailed();
        }
    }
}
