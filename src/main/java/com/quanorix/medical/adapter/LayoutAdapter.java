/*
 * Shows a list of DataItemEntity rows as grid cells built from item_grid_issue, each with a cover
 * image, a name and a price label. The cover comes from a cached "<id>_cover.jpg" file in the
 * app's external files directory when that file is non-empty; otherwise DownloadImageTask fetches
 * it when the device is online, and a placeholder is shown when it is offline. mFreeIssues and
 * textColor are adapter-wide state that every bind reads. All cells share one click listener, and
 * each picture is tagged with its item id so the listener can tell the items apart.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.NetworkManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * RecyclerView adapter. Create a row for view when needed.
 */

public final class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    private static final String TAG = LayoutAdapter.class.getName();
    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    /**
     * This is the caller's list itself: getItemCount and onBindViewHolder read it directly.
     */
    private List<DataItemEntity> mContent;
    private boolean mFreeIssues;
    /**
     * Holds 0 until setTextColor is called, and every bind applies it as-is to name and price; a
     * colour int of 0 is fully transparent.
     */
    private int textColor;

    /**
     * Stores the given list itself, not a copy. Later changes to it show only
     * after updateContent or another notify call. When freeIssues is true, prices are blanked and
     * names centred.
     */
    public LayoutAdapter(Context context, List<DataItemEntity> content, boolean freeIssues, View.OnClickListener onClickListener) {
        mContext = context;
        mContent = content;
        mFreeIssues = freeIssues;
        mOnClickListener = onClickListener;
    }

    /**
     * No notify call follows, so rows already bound keep the old colour until they are rebound.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the new list and flag take effect at
     * once.
     */
    public void updateContent(List<DataItemEntity> content, boolean freeIssues) {
        mContent = content;
        mFreeIssues = freeIssues;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_issue, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * For item id 42, the cached path is "<external files dir>/42_cover.jpg"; the same directory
     * and name are handed to DownloadImageTask.
     */
    private void downloadCoverForKioskCollection(SimpleViewHolder holder, DataItemEntity item) {
        String path = mContext.getExternalFilesDir(null).getPath();
        String name = item.getId() + "_cover.jpg";
        String urlCover = item.getCoverImageUrl();
        File coverFile = new File(path + "/" + name);
        Logcat.i(TAG, "Cover file: " + coverFile + ", url: " + urlCover);

        if (coverFile.exists()) {
            // A cover file that exists but is empty gets the same offline-placeholder or download
            // handling as a missing one.
            if (coverFile.length() > 0) {
                Picasso.with(mContext)
                        .load(coverFile)
                        .placeholder(R.drawable.cover_thumb)
                        .into(holder.mItemPicture);
            } else {
                Logcat.e("wrong inage", "wrong image");
                if (!NetworkManager.isConnected(mContext)) {
                    holder.mItemPicture.setImageResource(R.drawable.coverph);
                } else {
                    new DownloadImageTask(holder.mItemPicture, path, name).execute(urlCover);
                }
            }
        } else {
                if (!NetworkManager.isConnected(mContext)) {
                    holder.mItemPicture.setImageResource(R.drawable.coverph);
                } else {
                    new DownloadImageTask(holder.mItemPicture, path, name).execute(urlCover);
                }
        }

    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // position comes from RecyclerView and is in the range 0 to getItemCount() - 1.
        DataItemEntity item = mContent.get(position);

        downloadCoverForKioskCollection(holder, item);

        // The tag is reset on every bind so a recycled view never carries the id of its previous
        // item.
        holder.mItemPicture.setTag(item.getId());
        holder.mItemPicture.setOnClickListener(mOnClickListener);
        holder.mItemName.setText(item.getName());
        holder.mItemName.setTextColor(textColor);
        // Views are recycled, so both branches set the name's gravity; otherwise a cell would keep
        // the alignment from its previous item.
        if (mFreeIssues) {
            // mItemPrice is null when the inflated layout has no tv_price view.
            if (holder.mItemPrice != null)
                holder.mItemPrice.setText("");
            holder.mItemName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            holder.mItemName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (holder.mItemPrice != null) {
                holder.mItemPrice.setVisibility(View.VISIBLE);
                holder.mItemPrice.setTextColor(textColor);
                // Label priority: free first, then bought (in-app, by code, or under any
                // subscription), then the item's price text.
                if (item.isFree()) {
                    holder.mItemPrice.setText(R.string.free);
                } else if (item.getIsBoughtByInApp() || item.getIsBoughtByCode() || PurchasesR.hasSubscription()) {
                    holder.mItemPrice.setText(R.string.bought);
                } else {
                    holder.mItemPrice.setText(item.getPriceText());
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

    /**
     * Looks up the three child views once per inflated row so that binds do not repeat
     * findViewById.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mItemPicture;
        public final TextView mItemName;
        public final TextView mItemPrice;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            mItemPicture = itemView.findViewById(R.id.iv_pic);
            mItemName = itemView.findViewById(R.id.tv_name);
            mItemPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
