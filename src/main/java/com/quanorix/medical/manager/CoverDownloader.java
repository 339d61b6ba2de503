/*
 * Downloads cover images for a list of items in the background and skips those already on disk.
 * The constructor picks the covers folder, onPreExecute creates it, and doInBackground fetches
 * each missing cover by its "id" and "img" values into that folder. Failures inside a download are
 * dropped silently, so a missing cover is tried again on the next run.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class CoverDownloader extends AsyncTask<Void, String, Void> {

    private static final String BASE_DOWNLOAD_URL = "http://covers.example/Resources/trees/issues/";
    /**
     * Static, so the folder set by the newest constructor is the one every instance uses.
     */
    private static String DESTINATION_PATH;

    private JsonArray mDataItems;

    public CoverDownloader(Context context, JsonArray dataItems) {
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir(null) returns null when external storage is unavailable: the covers
        // then go to the internal files dir.
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        // Uses the external files dir when it is available, else the internal files dir; the path
        // ends in a separator so cover names can be appended.
        DESTINATION_PATH = externalFilesDir.getPath() + "//covers/";
        this.mDataItems = dataItems;
    }

    @Override
    public void onPreExecute() {
        File coversDir = new File(DESTINATION_PATH);
        if (!coversDir.exists()) {
            coversDir.mkdirs();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (JsonElement dataItemJsonElement : mDataItems) {
            // Each element must be a JSON object with string "img" and "id" members.
            JsonObject dataItem = (JsonObject) dataItemJsonElement;
            String coverImageName = dataItem.get("img").getAsString();
            String coverImagePath = DESTINATION_PATH + coverImageName;
            if (!FileManager.isFileExist(coverImagePath)) {
                downloadCoverImage(dataItem);
            }
        }
        return null;
    }

    private void downloadCoverImage(JsonObject dataItem) {
        try {
            String id = dataItem.get("id").getAsString();
            String img = dataItem.get("img").getAsString();
            File coverFile = resolveCoverFile(img);
            if (coverFile == null) {
                return;
            }
            // For example, id "17" and img "c.jpg" give BASE_DOWNLOAD_URL + "17/c.jpg".
            URL coverUrl = new URL(BASE_DOWNLOAD_URL + id + "/" + img);
            URLConnection connection = coverUrl.openConnection();
            connection.connect();
            // input stream to read file - with 80k buffer; output stream to write file
            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 81920);
                 OutputStream output = new FileOutputStream(coverFile)) {
                // Reads through an 80 KiB buffer and copies in 8 KiB chunks until read returns -1
                // at end of stream.
                byte data[] = new byte[8192];

                int bytesRead;
                while ((bytesRead = input.read(data)) != -1) {
                    output.write(data, 0, bytesRead);
                }

                output.flush();
            } catch (IOException e) {
                // No partial cover is left to pass as downloaded.
                coverFile.delete();
                throw e;
            }
        } catch (Exception ignored) {
        }
    }

    private static File resolveCoverFile(String name) throws IOException {
        // Canonical paths resolve ".." and links, so a name like "../x.jpg" lands outside the
        // folder and gives null; the appended separator also rejects a sibling folder such as
        // "coversX".
        File baseDir = new File(DESTINATION_PATH).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
            return null;
        }
        return target;
    }
}
