package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanorix.medical.database.tables.DataItemEntity;

import java.util.Stack;

/**
 * Helper for starting activities. Also contains stack for path construction.
 */
public final class Navigator {
    private static final String PATH_SEPARATOR = "/";
    /**
     * Static, so one folder path is shared by the whole process until cleared.
     */
    private static final Stack<DataItemEntity> mPathItems = new Stack<>();

    public static void startActivity(Activity context, Intent intent) {
        startActivity(context, intent, false);
    }

    /**
     * Starts activity
     *
     * @param activity    activity to start from
     * @param startIntent intent to start
     * @param forResult   if activity should be started for result
     */
    public static void startActivity(Activity activity, Intent startIntent, boolean forResult) {
        // A finishing activity starts nothing.
        if (activity.isFinishing()) {
            return;
        }
        if (forResult) {
            // The request code is always 0.
            activity.startActivityForResult(startIntent, 0);
        } else {
            activity.startActivity(startIntent);
        }
    }

    public static String getStoragePath(Context context) {
        String path = context.getExternalFilesDir(null).getPath();
        StringBuilder sb = new StringBuilder(path + PATH_SEPARATOR);
        // A Stack iterates bottom to top, so the ids run from the outermost folder to the current
        // one.
        for (DataItemEntity item : mPathItems) {
            sb.append("/" + item.getId());
        }
        return sb.toString();
    }

    /**
     * Clears the path stack
     */
    public static void clearPathStack() {
        mPathItems.clear();
    }

    /**
     * True only when no folder is open.
     */
    public static boolean handleBackPress() {
        return mPathItems.size() == 0;
    }

    public static DataItemEntity getCurrentFolder() {
        int stackSize = mPathItems.size();
        if (stackSize > 0) {
            return mPathItems.get(stackSize - 1);
        } else {
            return null;
        }
    }

    /**
     * Throws EmptyStackException on an empty stack, so check handleBackPress first.
     */
    public static void moveBackward() {
        mPathItems.pop();
    }

    /**
     * Pushes the item onto the path stack.
     *
     * @param item the item to push
     */
    public static void moveForward(DataItemEntity item) {
        mPathItems.push(item);
    }
}
