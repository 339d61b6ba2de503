/*
 * Shows a grid of issue entities, each with a title, a cover image and a badge for items not yet
 * downloaded. To bind a row, the adapter looks for a cached cover named after the entity id in the
 * ULOTKI folder under the app storage path. If there is none, it hands the URL, folder and file
 * name to a download task when the device is online, and shows a placeholder when offline. Every
 * bind also marks the entity visited and saves it through the database manager. A tap passes the
 * row's entity to a listener set after construction.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicIssueRecyclerViewAdapter extends RecyclerView.Adapter<BasicIssueRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = BasicIssueRecyclerViewAdapter.class.getName();
    private final LayoutInflater mInflater;
    /**
     * The constructor replaces this list with the one passed in, and reads that same list
     * afterwards, so its size and order define the rows.
     */
    private List<BasicIssueEntity> mData = new ArrayList<>();
    private ItemClickListener mClickListener;
    private final Context mContext;
    /**
     * The pixel size forced onto each cover view when its holder is created.
     */
    private final int mImageWidth;
    private final int mImageHeight;

    // data is passed into the constructor
    public BasicIssueRecyclerViewAdapter(Context context, List<BasicIssueEntity> data, int imageWidth, int imageHeight) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.basic_issue_grid_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each item
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BasicIssueEntity data = mData.get(position);
        holder.title.setText(data.getTitle());

        //load image from file storage or network
        String coverUrl = data.getImageUri().toString();
        // The folder is created here, before either branch, whenever it is missing.
        final File coverDir = new File(Navigator.getStoragePath(mContext) + "/", "ULOTKI");
        if (!coverDir.exists()) {
            coverDir.mkdirs();
        }
        // The cache name comes only from the entity id (for example, id 42 gives 42.jpg), so the
        // file found for an id is used whatever the current cover URL is.
        String imageName = data.getId() + ".jpg";
        final File imageFile = new File(coverDir.getAbsolutePath()+ "/" + imageName);
        if (imageFile.exists()) {
            // The file is decoded during the bind at its stored size.
            final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            holder.cover.setImageBitmap(bitmap);
        } else {
            if (NetworkManager.isConnected(mContext)) {
                // The download task receives the cover view, the folder and the file name together
                // with the URL.
                new DownloadImageTask(holder.cover, coverDir.getAbsolutePath(), imageName).execute(coverUrl);
            } else {
                holder.cover.setImageResource(R.drawable.coverph);
            }
        }
        //show/hide badge which notifies about a not yet downloaded item
        holder.badge.setVisibility(data.isDownloaded() ? View.GONE : View.VISIBLE);
        Logcat.i(TAG, "Is downloaded: " + data.isDownloaded() + ", " + data.getTitle());
        Logcat.i(TAG, "Is readed: " + data.isReaded() + ", " + data.getTitle());
        // Binding counts as a visit, so the flag is set and the row is saved on every bind,
        // rebinds while scrolling included.
        data.setVisited(true);
        DBManager.getInstance().updateBasicIssue(data);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView cover;
        final View badge;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.basicIssueGridItem_title);
            cover = itemView.findViewById(R.id.basicIssueGridItem_cover);
            badge = itemView.findViewById(R.id.basicIssueGridItem_badge);

            // The layout's own size is replaced by the adapter's dimensions once per holder, not
            // on each bind.
            ViewGroup.LayoutParams imageViewLayoutParams = cover.getLayoutParams();
            imageViewLayoutParams.width = mImageWidth;
            imageViewLayoutParams.height = mImageHeight;
            cover.setLayoutParams(imageViewLayoutParams);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The entity is looked up by the holder's adapter position at click time, not by
                // the position it was bound at.
                mClickListener.onItemClick(view, getItem(getAdapterPosition()));
            }
        }
    }

    // convenience method for getting data at click position
    public BasicIssueEntity getItem(int id) {
        // Any position outside the list throws IndexOutOfBoundsException from List.get.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null turns clicks off, because the holder checks for a listener on each click.
        this.mClickListener = itemClickListener;
    }

    // implemented by the listener to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, BasicIssueEntity item);
    }
}
