/*
 * Adapts a Realm result of bookmarks for a list or grid view. Each row shows the bookmark's file
 * name and a page thumbnail, and taps go to a listener. getView reuses the holder stored in a
 * recycled view's tag, or inflates a new view with its holder, and then displayItem fills it from
 * the bookmark at that position. The thumbnail path is built under the app storage path from the
 * bookmark's issue id and page number, and Picasso loads it only when the file exists.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.medical.R;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.Navigator;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.File;

public final class BookmarksAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Realm results are live, so the counts and items read here follow changes to the query in the
     * database.
     */
    private RealmResults<BookmarksR> mContent;
    private final BookmarkListener mListener;

    public BookmarksAdapter(Context context, RealmResults<BookmarksR> bookmarks, BookmarkListener listener) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mContent = bookmarks;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mContent.size();
    }

    @Override
    public Object getItem(int position) {
        return mContent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BookmarksHolder holder;

        // The holder is kept in the row view's tag, so a recycled view comes back with its child
        // views already found.
        if (convertView == null) {
            holder = new BookmarksHolder();
            view = holder.initViews(mInflater, parent);

            view.setTag(holder);
        } else {
            holder = (BookmarksHolder) convertView.getTag();
            view = convertView;
        }

        holder.displayItem(mContent.get(position), mContext);

        // The listener is set again on each call, so a recycled row reports the bookmark at its
        // current position, and the item is read again when the tap happens.
        holder.mSelector.setOnClickListener(v -> mListener.onClick(mContent.get(position)));

        return view;
    }

    public static class BookmarksHolder {

        private ImageView mItemIcon;
        private TextView mBookmarkName;
        private View mSelector;

        /**
         * Must run before displayItem, which uses the views found here.
         */
        public View initViews(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_grid_issue_book, parent, false);
            mItemIcon = view.findViewById(R.id.iv_pic);
            mBookmarkName = view.findViewById(R.id.tv_name);
            mSelector = view.findViewById(R.id.selector);
            return view;
        }

        public void displayItem(BookmarksR bookmark, Context context){

            // Example: issue 17, page 4 gives <storage>/17/17_4.jpg.
            final String imageFilepath = Navigator.getStoragePath(context)
                    + "/" + bookmark.getIssueId() + "/"
                    + bookmark.getIssueId() + "_" +bookmark.getPageNum()+".jpg";

            // The name is always set; the image only when the page thumbnail file exists, else a
            // recycled view drops the image of its earlier bookmark.
            mBookmarkName.setText(bookmark.getFileName());
            mBookmarkName.setTextColor(context.getResources().getColor(R.color.body_text_color));
            if (FileManager.isFileExist(imageFilepath)) {
                Picasso.with(context).load(new File(imageFilepath)).into(mItemIcon);
            } else {
                // Cancelling first stops an earlier Picasso load for this view from finishing
                // after the image is cleared.
                Picasso.with(context).cancelRequest(mItemIcon);
                mItemIcon.setImageDrawable(null);
            }
        }

    }

    public interface BookmarkListener {
        void onClick(final BookmarksR bookmark);
    }
}
