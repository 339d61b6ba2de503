/*
 * Builds the Intent that opens a downloaded data item in the activity for its type: issues open in
 * the PDF viewer, galleries in the gallery, videos in the video player, and any other type gives
 * null. The issue path is built from the folder path that Navigator currently holds. The video
 * path is built by walking an item's parents up to the root through DBManager.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.medical.activity.GalleryActivity;
import com.quanorix.medical.activity.VideoPlayerActivity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.DataItem;

public class IntentHelper {
    private static final String TAG = IntentHelper.class.getName();

    public static Intent CreateIntent(Context context, DataItemEntity dataItem) {
        Intent intent;
        switch (dataItem.getType()) {
            case DataItem.ITEM_TYPE_ISSUE:
                intent = CreateViewPagerCatalogIntent(context, dataItem);
                break;
            case DataItem.ITEM_TYPE_GALLERY:
                intent = CreateGalleryIntent(context, dataItem);
                break;
            case DataItem.ITEM_TYPE_VIDEO:
                intent = CreateVideoIntent(context, dataItem);
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }

    private static Intent CreateVideoIntent(Context context, DataItemEntity dataItem) {
        // The item's parent is looked up first, and getFullPath then collects the id chain from
        // that item up to the root.
        DataItemEntity parentDataItem = DBManager.getInstance().getItemByParentId(dataItem.getParentId());
        String fullStoragePath = getFullPath("", parentDataItem);

        // For a chain with root 4 and child 12, getFullPath returns "/4/12", which is appended
        // after the external files directory and a separator.
        String fullPath = context.getExternalFilesDir(null).getPath() + "/" + fullStoragePath;
        Logcat.i(TAG, "Full video path: " + fullPath);

        // The stored file name comes from FileManager with index 0.
        String storageFileName = FileManager.getFileName(dataItem, 0);
        String path = fullPath + "/" + storageFileName;
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_url", path);
        return intent;
    }

    private static Intent CreateViewPagerCatalogIntent(Context context, DataItemEntity dataItem) {
        String storagePath = Navigator.getStoragePath(context);
        String pdfFileName = dataItem.getId() + ".pdf";
        // With an empty Navigator stack and item 57, the URI is the external files directory
        // followed by "/57/57.pdf".
        Uri uri = Uri.parse(storagePath + dataItem.getId() + "/" + pdfFileName);
        Logcat.i("CreateViewPagerCatalogIntent:", uri.toString());
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("data_item_id", dataItem.getId());
        intent.setData(uri);
        return intent;
    }

    private static Intent CreateGalleryIntent(Context context, DataItemEntity dataItem) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("data_item_id", dataItem.getId());
        return intent;
    }

    //Recursive method to construct path
    private static String getFullPath(String fullStoragePath, DataItemEntity dataItem) {
        // A missing item in the chain makes the whole result null.
        if (dataItem == null)
            return null;

        // An item whose parent id is 0 is the root and ends the recursion.
        if (dataItem.getParentId() == 0) {
            fullStoragePath = "/" + dataItem.getId() + fullStoragePath;
            return fullStoragePath;
        }

        // Each level prepends its own id, so the ids end root first: item 12 gives "/12", and its
        // root parent 4 then makes it "/4/12".
        fullStoragePath = "/" + dataItem.getId() + fullStoragePath;
        dataItem = DBManager.getInstance().getItemByParentId(dataItem.getParentId());
        return getFullPath(fullStoragePath, dataItem);
    }
}
