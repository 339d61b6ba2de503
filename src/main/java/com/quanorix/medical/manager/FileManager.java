/*
 * Static helpers for the on-disk layout of downloaded content: they build paths and file names,
 * check whether an item's files are already present, and write bitmaps to files. The existence
 * checks resolve against Navigator.getStoragePath, while the bitmap and image helpers use the
 * context's external files directory. The download task names the files it saves with
 * getVideoFileName and getGalleryFileName, and builds its PDF source address with getPdfUrl.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileManager {
    public static void createPathIfNotExist(final String path) {
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Dispatches on the item type; any type other than issue, video or gallery gives false.
     */
    public static boolean isFileExist(final Context context, final DataItemEntity item) {
        switch (item.getType()) {
            case DataItem.ITEM_TYPE_ISSUE:
                return isIssueExist(context, item);
            case DataItem.ITEM_TYPE_VIDEO:
                return isVideoExist(context, item);
            case DataItem.ITEM_TYPE_GALLERY:
                return isGalleryExist(context, item);
        }
        return false;
    }

    public static boolean isFileExist(final String destinationFilePath) {
        final File destination = new File(destinationFilePath);
        return destination.exists();
    }

    private static boolean isVideoExist(final Context context, final DataItemEntity item) {
        final String path = Navigator.getStoragePath(context);
        final String dir = item.getId() + "/";
        final String filename = getVideoFileName(item);
        // Checks <storage path>/<id>/<name taken from the first action's full link>.
        File videoFile = new File(path + "/" + dir + filename);
        return videoFile.exists();
    }

    private static boolean isGalleryExist(final Context context, final DataItemEntity item) {
        final String path = Navigator.getStoragePath(context);
        final int dir = item.getId();
        File directory = new File(path + "/" + dir);
        // A gallery counts as present as soon as its <storage path>/<id> directory exists,
        // whatever it holds.
        return directory.exists();
    }

    private static boolean isIssueExist(final Context context, final DataItemEntity item) {
        // For id 42 this checks <storage path>/42/42.pdf.
        final String dir = item.getId() + "/" + item.getId() + ".pdf";
        final String path = Navigator.getStoragePath(context);
        String fullPath = path + "/" + dir;
        final File pdfFile = new File(fullPath);
        return pdfFile.exists();
    }

    public static String getFileName(final DataItemEntity item, final int pageNum) {
        switch (item.getType()) {
            case DataItem.ITEM_TYPE_ISSUE:
                return "";
            case DataItem.ITEM_TYPE_VIDEO:
                return getVideoFileName(item);
            case DataItem.ITEM_TYPE_GALLERY:
                return "666";
        }

        return "";
    }

    /**
     * Requires at least one action. Takes the text after the last slash and cuts it at the last
     * "?t=", so "a/b/clip.mp4?t=30" gives "clip.mp4". A link with no slash, or with its only slash
     * at index 0, gives an empty name.
     */
    private static String getVideoFileName(final DataItemEntity item) {
        String url = item.getActions().get(0).getFullLink();
        int pos = url.lastIndexOf("/");
        if (pos > 0) {
            url = url.substring(pos + 1);
            pos = url.lastIndexOf("?t=");
            if (pos >= 0) {
                url = url.substring(0, pos);
            }
            return url;
        } else {
            return "";
        }
    }

    /**
     * Same rule as the entity overload, applied to the action's value.
     */
    public static String getVideoFileName(ActionR action) {
        String url = action.getValue();
        int pos = url.lastIndexOf("/");
        if (pos > 0) {
            url = url.substring(pos + 1);
            pos = url.lastIndexOf("?t=");
            if (pos >= 0) {
                url = url.substring(0, pos);
            }
            return url;
        } else {
            return "";
        }
    }

    public static String getPdfUrl(final DataItemEntity item) {
        // Result is <BASE_DOWNLOAD_URL_PDF>/<app id>/<item id>.pdf.
        return AppConstants.BASE_DOWNLOAD_URL_PDF + "/" + item.getAppId() + "/" + item.getId() + ".pdf";
    }

    public static String getGalleryFileName(final PhotoR photo) {
        String name = photo.getPath();
        final String[] chunks = name.split("/");
        // Last segment after splitting on slashes, or the whole path when it has none.
        return chunks[chunks.length - 1];
    }

    /**
     * Returns the full path of each entry in <storage path>/<path>; path must name an existing
     * directory, since File.list gives null otherwise.
     */
    public static List<String> getListOfFiles(final Context context, final String path) {
        final String basePath = Navigator.getStoragePath(context) + "/";
        final File picturesPath = new File(basePath + path);
        final String[] pictureNames = picturesPath.list();
        final List<String> picturePaths = new ArrayList<>();
        for (final String pictureName : pictureNames) {
            picturePaths.add(basePath + path + "/" + pictureName);
        }
        return picturePaths;
    }

    /**
     * Creates the external files directory if needed and writes the bitmap there as PNG, returning
     * the file or null when the write fails.
     */
    public static File saveBitmapAsFile(final Context context, final Bitmap bitmap, final String filename) {
        File rootDir = new File(context.getExternalFilesDir(null).getPath());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        //NB: create file from bitmap
        return convertBitmapToFile(rootDir, bitmap, filename);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 and returns true whenever no exception was thrown;
     * the stream is closed in every case.
     */
    public static Boolean convertBitmapToFileJPG(final String filePath, final Bitmap bitmap) {
        Boolean result = false;
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            Logcat.i("convertBitmapToFileJPG", "saved");
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;

        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }

        return result;
    }


    /**
     * Encodes the whole bitmap to PNG in memory first and then writes the bytes to
     * rootDir/filename in one call. PNG is lossless, so the quality argument 0 does not lower
     * image quality.
     */
    public static File convertBitmapToFile(File rootDir, Bitmap bitmap, String filename) {
        File createdFile = new File(rootDir, filename);
        byte[] byteArray = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byteArray = bos.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(createdFile)) {
                fos.write(byteArray);
                createdFile.createNewFile();
                fos.flush();
            }
        } catch (IOException e) {
            // A failed write gives null and leaves no partial file behind.
            Logcat.e("convertBitmapToFile", "Write failed", e);
            createdFile.delete();
            return null;
        }
        return createdFile;
    }

    public static boolean IsImageDownloaded(Context context, String imageName) {
        // Checks <external files dir>/<imageName>, the same path that GetImagePath builds and
        // saveImageAsFile writes to.
        return isFileExist(GetImagePath(context, imageName));
    }

    public static String GetImagePath(Context context, String imageName) {
        String rootPath = context.getExternalFilesDir(null).getPath();
        return rootPath + "/" + imageName;
    }


    /**
     * Same as saveBitmapAsFile but drops the result, so a failed write shows only in the log.
     */
    public static void saveImageAsFile(Context context, Bitmap bitmap, String filename) {
        File rootDir = new File(context.getExternalFilesDir(null).getPath());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        convertBitmapToFile(rootDir, bitmap, filename);
    }
}
