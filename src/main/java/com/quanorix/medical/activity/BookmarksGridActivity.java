/*
 * Shows the current app's bookmarks in a grid and opens a tapped bookmark's PDF in MuPDFActivity,
 * passing its saved page. onCreate locks portrait when the kiosk flag is set, goes full-screen,
 * binds views with ButterKnife, builds the adapter and styles the screen through refreshViews. A
 * bookmark click looks up the item for the bookmark's issue id through DBManager. It then walks up
 * that item's parents to build a folder path under the external files directory.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.activity.BaseRefreshActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.BookmarksAdapter2;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.QuanorixHelper;
import com.quanorix.medical.widget.decorator.BookmarksGridDecorator;
import com.squareup.picasso.Picasso;

import java.io.File;

public final class BookmarksGridActivity extends BaseRefreshActivity implements BookmarksAdapter2.BookmarkListener {
    @BindView(R.id.bookmark_title)
    TextView mTitle;

    @BindView(R.id.grid_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.background)
    ImageView mBackground;

    @BindView(R.id.backgroundColor)
    View mBackgroundColor;

    @BindView(R.id.top_bar)
    View mTopBar;

    @BindView(R.id.backIcon)
    ImageView mBack;

    private BookmarksAdapter2 mBookMarkAdapter;

    public BookmarksGridActivity() {
        super(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The kiosk flag is read from resources and, when set, locks portrait before
        // super.onCreate runs.
        if(getResources().getBoolean(R.bool.kiosk_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bookmarks_grid);
        // Binding must follow setContentView so the ids resolve, and precede initAdapter, which
        // uses mRecyclerView.
        ButterKnife.bind(this);
        initAdapter();
        refreshViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The adapter is reattached on each resume, but it keeps the bookmark list read in
        // initAdapter.
        mRecyclerView.setAdapter(mBookMarkAdapter);
    }

    private void initAdapter() {
      int appId = AppHelper.GetAppId(this);
      // The bookmark list is read only once, here, for the current app id.
      mBookMarkAdapter = new BookmarksAdapter2(this, BookmarksR.getBookmarksForApp(appId),this);



        GridLayoutManager manager = new GridLayoutManager(this, this.getResources().getInteger(R.integer.bookmarks_grid_span_count));
        mRecyclerView.setLayoutManager(manager);
        // Only one decoration is ever added, since initAdapter runs only from onCreate.
        mRecyclerView.addItemDecoration(new BookmarksGridDecorator(this, R.dimen.bookmark_item_margin_top));
    }

    private void showViewPagerCatalog(BookmarksR pBookmark) {
        // getItemByParentId receives the issue id here, and a parent id while walking up in
        // getFullPath.
        DataItemEntity dataItem = DBManager.getInstance().getItemByParentId(pBookmark.getIssueId());
        String fullPath = getFullPath("", dataItem);
        String filePath = getExternalFilesDir(null).getPath() + "/" + fullPath;
        // Nothing happens when no item is found for the bookmark's issue id or an ancestor.
        if (dataItem == null || fullPath == null)
            return;
        // Example: item 12 under root item 5 gives fullPath "/5/12", so the URI is the files dir
        // followed by "//5/12/12.pdf".
        Uri uri = Uri.parse(filePath + "/" + dataItem.getId() + ".pdf");
        Intent intent = new Intent(this, MuPDFActivity.class);
        intent.putExtra("data_item_id", dataItem.getId());
        // The bookmark's page number goes into the item_index extra.
        intent.putExtra("item_index", pBookmark.getPageNum());
        intent.setData(uri);
        Navigator.startActivity(this, intent, true);
    }

    /**
     * Prefixes each item's id while recursing to its parent, so the path reads from the root down.
     * It returns null if an item in the chain is missing before one with parent id 0 is reached.
     */
    private String getFullPath(String folders, DataItemEntity item){
        if(item == null)
            return null;
        if(item.getParentId() == 0){
            folders = "/" + item.getId() + folders;
            return folders;
        }else{
            folders = "/" + item.getId() + folders;
            DataItemEntity parent = DBManager.getInstance().getItemByParentId(item.getParentId());
          return getFullPath(folders,parent );
        }
    }

    @Override
    protected void refreshViews() {
        QuanorixHelper.setImageViewColor(R.color.navigation_icon_color, mBack, getResources().getDrawable(R.drawable.back_arrow), this);
        mTitle.setTextColor(ContextCompat.getColor(this, R.color.navigation_icon_color));

        // The listener is reassigned on every refresh, replacing the previous one.
        mBack.setOnClickListener(view -> onBackPressed());

        mTopBar.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));
        mBackgroundColor.setBackgroundColor(getResources().getColor(R.color.body_background_color));

        // A downloaded copy of the background is loaded from disk when present, otherwise from the
        // publisher's image source; with no background image, the view is cleared.
        if (mPublisher.hasBackgroundImage()) {
            String image = mPublisher.getBackgroundImageName();
            if (FileManager.IsImageDownloaded(this, image)) {
                String imageFile = FileManager.GetImagePath(this, image);
                Picasso.with(this).load(new File(imageFile)).fit().centerCrop().into(mBackground);
            } else {
                Picasso.with(this).load(mPublisher.getBackgroundImage()).fit().centerCrop().into(mBackground);
            }
        } else {
            mBackground.setImageDrawable(null);
        }

    }

    @Override
    public void onClick(BookmarksR pBookmark) {
        showViewPagerCatalog(pBookmark);
    }
}
