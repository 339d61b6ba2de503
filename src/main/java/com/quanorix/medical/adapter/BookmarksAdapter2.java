/*
 * RecyclerView form of the bookmark grid. Each bookmark in a Realm result is bound to a holder
 * that has a name, a thumbnail and a selector view, and taps on the selector go to a listener. The
 * thumbnail is loaded with Picasso from <storage>/<issueId>/<issueId>_<page>.jpg when that file
 * exists.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.medical.R;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.Navigator;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.File;

public class BookmarksAdapter2 extends RecyclerView.Adapter<BookmarksAdapter2.BookmarksHolder> {

    private final Context mContext;
    /**
     * Stored as given, and the row count and items are read from it on every call.
     */
    private final RealmResults<BookmarksR> mBookmarks;
    private final BookmarkListener mListener;

    public BookmarksAdapter2(Context context, RealmResults<BookmarksR> bookmarks, BookmarkListener listener) {
        this.mContext = context;

        mBookmarks = bookmarks;
        mListener = listener;
    }

    @Override
    public BookmarksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while the text color and images use the context
        // passed to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_issue_book, parent, false);

        return new BookmarksHolder(view);
    }

    @Override
    public void onBindViewHolder(BookmarksHolder holder, int position) {
        BookmarksR bookmark = mBookmarks.get(position);

        final String imageFilepath = Navigator.getStoragePath(mContext)
                + "/" + bookmark.getIssueId() + "/"
                + bookmark.getIssueId() + "_" + bookmark.getPageNum() + ".jpg";

        // Name and click listener are set for every row; the image only when the thumbnail
        // exists, else a recycled row drops the image of its earlier bookmark.
        holder.mName.setText(bookmark.getFileName());
        holder.mName.setTextColor(mContext.getResources().getColor(R.color.body_text_color));

        // The lambda captures the bookmark object fetched at bind time instead of reading it again
        // by position.
        holder.mSelector.setOnClickListener(view -> mListener.onClick(bookmark));
        if (FileManager.isFileExist(imageFilepath)) {
            Picasso.with(mContext).load(new File(imageFilepath)).into(holder.mImage);
        } else {
            // Cancelling stops a pending load from an earlier bind from arriving after the image
            // has been cleared.
            Picasso.with(mContext).cancelRequest(holder.mImage);
            holder.mImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mBookmarks.size();
    }

    static class BookmarksHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private View mSelector;

        BookmarksHolder(View itemView) {
            super(itemView);

            // These are the same layout and ids the list-view bookmark adapter uses, so both
            // adapters share one item layout.
            mImage = itemView.findViewById(R.id.iv_pic);
            mName = itemView.findViewById(R.id.tv_name);
            mSelector = itemView.findViewById(R.id.selector);
        }
    }

    public interface BookmarkListener {
        void onClick(final BookmarksR bookmark);
    }
}
