// Stand-in for MuPDF's viewer activity (MuPDF is not served here). It is where the viewer's own
// code joins: one page at a time with previous and next, the page's interactive areas opened by
// type, a bookmark button, and the thumbnail strip.
package com.artifex.mupdfdemo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.activity.BasePDFActivity;
import com.quanorix.manager.PageActionManager;
import com.quanorix.medical.R;
import com.quanorix.medical.activity.GalleryActivity;
import com.quanorix.medical.activity.VideoPlayerActivity;
import com.quanorix.medical.adapter.HorizontalListAdapter;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.custom.InteractiveClickListener;
import com.quanorix.medical.custom.InteractiveLayout;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.job.IssueInteractivitiesJob;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.DataItemEntityHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages are turned with the previous and next buttons or the thumbnail strip, and a single
 * rendered bitmap is shown at a time, where MuPDF's viewer swipes from page to page in its reader
 * view.
 */
public class MuPDFActivity extends BasePDFActivity implements InteractiveClickListener {
    private static final String TAG = MuPDFActivity.class.getName();
    private int mDataItemId;
    private int mPageIndex;
    private MuPDFPageAdapter mPages;
    private PageView mPageView;
    private TextView mPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        mPdfPath = data != null ? data.getPath() : intent.getStringExtra(AppConstants.EXTRA_DATA_PDF_PATH);
        mDataItemId = intent.getIntExtra(AppConstants.EXTRA_DATA_ITEM_ID, -1);
        try {
            mPages = new MuPDFPageAdapter(mPdfPath);
        } catch (IOException e) {
            // A file that cannot be opened is only logged before the activity finishes, where
            // MuPDF's viewer first shows an alert that the document cannot be opened.
            Logcat.e(TAG, "Cannot open " + mPdfPath, e);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button previous = button(R.string.previous, v -> showPage(mPageIndex - 1));
        mPageNumber = new TextView(this);
        Button bookmark = button(R.string.bookmark, v -> toggleBookmark());
        Button next = button(R.string.next, v -> showPage(mPageIndex + 1));
        bar.addView(previous);
        bar.addView(mPageNumber);
        bar.addView(bookmark);
        bar.addView(next);
        root.addView(bar);
        mPageView = new PageView(this);
        mPageView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> attachAreas());
        root.addView(mPageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        DataItemEntity issue = getDataItemEntity();
        if (issue == null) {
            bookmark.setVisibility(View.GONE);
        } else {
            IssueInteractivitiesJob.runJobImmediately(issue.getAppId(), issue.getId());
            root.addView(thumbnailStrip(issue));
        }
        setContentView(root);
        showPage(Math.max(0, intent.getIntExtra(AppConstants.EXTRA_ITEM_INDEX, 0)));
    }

    /**
     * The issue shown, or null for a leaflet.
     */
    public DataItemEntity getDataItemEntity() {
        return DBManager.getInstance().getItemByParentId(mDataItemId);
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private View thumbnailStrip(DataItemEntity issue) {
        List<String> thumbnails = new ArrayList<>();
        File previews = new File(Navigator.getStoragePath(this) + "/" + issue.getId(), "PREVS");
        for (int page = 1; page <= mPages.getCount(); page++) {
            thumbnails.add(new File(previews, "thumb_" + issue.getId() + "_" + page + ".jpg").getPath());
        }
        HorizontalListAdapter adapter = new HorizontalListAdapter(this, thumbnails, mPages, mPdfPath,
                DataItemEntityHelper.IsPreview(issue));
        LinearLayout strip = new LinearLayout(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            View thumbnail = adapter.getView(i, null, strip);
            thumbnail.setOnClickListener(v -> showPage(page));
            strip.addView(thumbnail);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(strip);
        return scroll;
    }

    private void showPage(int index) {
        if (index < 0 || index >= mPages.getCount()) {
            return;
        }
        mPageIndex = index;
        mPageView.setPage(mPages.renderPage(index));
        mPageNumber.setText((index + 1) + " / " + mPages.getCount());
        attachAreas();
    }

    /**
     * Areas are placed in page view coordinates, so they are attached again when its size changes.
     */
    private void attachAreas() {
        if (mDataItemId != -1 && mPageView.getWidth() > 0) {
            PageActionManager.INSTANCE.attachInteractiveLayouts(mPageView, mPageIndex + 1, mDataItemId, this, true);
        }
    }

    private void toggleBookmark() {
        if (BookmarksR.hasBookmark(mDataItemId, mPageIndex)) {
            deleteBookmark(mDataItemId, mPageIndex);
        } else {
            createBookmark(getDataItemEntity(), mPageIndex);
        }
    }

    @Override
    public void onInteractiveViewClicked(String key) {
        ActionR action = ActionR.GetByKey(key);
        if (action == null) {
            return;
        }
        String value = action.getValue();
        switch (action.getType()) {
            case ActionR.ACTION_TYPE_GALLERY:
                startActivity(new Intent(this, GalleryActivity.class)
                        .putExtra(AppConstants.EXTRA_DATA_ITEM_ID, mDataItemId)
                        .putExtra(AppConstants.EXTRA_ACTION_ENTITY, action.getAreaNumber()));
                break;
            case ActionR.ACTION_TYPE_VIDEO:
            case ActionR.ACTION_TYPE_AUDIO:
                String file = Navigator.getStoragePath(this) + mDataItemId + "/" + FileManager.getVideoFileName(action);
                String url = FileManager.isFileExist(file) ? file : AppConstants.BASE_DOWNLOAD_URL_RESOURCES + value;
                startActivity(new Intent(this, VideoPlayerActivity.class).putExtra(AppConstants.EXTRA_URL, url));
                break;
            case ActionR.ACTION_TYPE_LINK:
                if (InteractiveLayout.isNumber(value)) {
                    showPage(Integer.parseInt(value) - 1);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
                }
                break;
            case ActionR.ACTION_TYPE_TEL:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                break;
        }
    }
}
