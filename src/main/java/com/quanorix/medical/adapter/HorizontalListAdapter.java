/*
 * Adapts a horizontal strip of PDF page thumbnails, one row per image file path in a list, and
 * draws the selected page with a highlighted border. Each row gets its image in one of three ways:
 * an existing file is decoded; offline, pages near the selected one are rendered with PdfRenderer
 * and passed to FileManager with that path; online, the image is downloaded from the document's
 * thumbnail URL into a PREVS folder. Thumbnail size follows the aspect ratio of the first PDF
 * page. The download branch requires the context to be a MuPDFActivity, and a new selected page
 * only takes effect on later getView calls.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.quanorix.medical.R;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.util.DecodeBitmapAsyncTask;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class HorizontalListAdapter extends BaseAdapter {

    /**
     * The first page's size in PDF points, or 100x150 below API 21. It sets the thumbnail aspect
     * ratio and the size of offline bitmaps.
     */
    private Point coverSize;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MuPDFPageAdapter mDocViewAdapter;
    private List<String> mListOfFiles;
    /**
     * Position of the highlighted row, which is also the center of the window of pages rendered
     * offline.
     */
    private int mCurrentlySelectedPage=0;
    /**
     * When true, rows stop after the first PREVIEW_PAGES entries.
     */
    private final boolean mPreview;
    private Boolean busy;
    private String mPathToPdf;


    public HorizontalListAdapter(Context context, List<String> listOfFiles, MuPDFPageAdapter docViewAdapter, String pathToPdfCover, boolean preview) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListOfFiles = listOfFiles;
        this.mDocViewAdapter = docViewAdapter;
        this.mPathToPdf = pathToPdfCover;
        this.mPreview=preview;
        this.busy=false;

        // PdfRenderer exists only from API 21. The page size is read with a separate renderer that
        // is closed again, while the one opened here stays open for rendering in getView.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.coverSize = getSizeOfPage();
            File file = new File(mPathToPdf);
            try {
                // If opening fails, the field stays null and getView skips offline rendering.
                this.renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException e) {
                Log.e("ERROR", "ERROR 173");
                e.printStackTrace();
            }
        }else{
            this.coverSize=new Point(100,150);
        }

        Log.e("TST23",pathToPdfCover);
    }
    /**
     * Field initializers run before the constructor body, whatever their place in the class, so
     * this null does not overwrite the renderer assigned in the constructor.
     */
    private PdfRenderer renderer =null;
    public void setCurrentlySelectedPage(int page) {
        this.mCurrentlySelectedPage = page;
    }

    @Override
    public int getCount() {
        // The count is the smaller of the list size and PREVIEW_PAGES, so in preview mode the
        // later pages never get a row.
        if (mPreview) return mListOfFiles.size()>AppConstants.PREVIEW_PAGES ? AppConstants.PREVIEW_PAGES: mListOfFiles.size();
        else return mListOfFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mListOfFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    /**
     * Size of the first page in PDF points. Falls back to 100x150, as below API 21, if the file
     * cannot be opened.
     */
    private Point getSizeOfPage(){
        Point point=new Point(100,150);
        File file=new File(mPathToPdf);
        try {
            // Opens and closes its own renderer, so only the first page's size is kept.
            PdfRenderer renderer=new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            PdfRenderer.Page page=renderer.openPage(0);
            int w= page.getWidth();
            int h=page.getHeight();
            page.close();
            renderer.close();
            point=new Point(w,h);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int w=coverSize.x;
        int h=coverSize.y;
        // Height over width; for example, a 595x842 page gives about 1.415.
        float aspectRatio=(float)(h)/w;

        View view;
        HorizontalListAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new HorizontalListAdapter.ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_horizontal_list, parent, false);
            holder.mThumbnail = view.findViewById(R.id.ivThumbnail);
            holder.mPageNum=view.findViewById(R.id.tvPageNumber);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.mThumbnail.getLayoutParams();
            // The thumbnail height is a fixed dimension and the width follows the page ratio. For
            // example, 200 px and a ratio of 1.415 give a width of 141 px.
            int h1=mContext.getResources().getDimensionPixelSize(R.dimen.scaled_list_item_height);
            int w1=(int)(h1/aspectRatio);
            layoutParams.height=h1;
            layoutParams.width=w1;
            holder.mThumbnail.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (HorizontalListAdapter.ViewHolder) convertView.getTag();
            // Before the view is reused, the previous thumbnail bitmap is detached and recycled to
            // release its memory; the cast expects a BitmapDrawable.
            BitmapDrawable image = (BitmapDrawable) holder.mThumbnail.getDrawable();
            if (image !=null){
                Bitmap bitmap = image.getBitmap();
                holder.mThumbnail.setImageDrawable(null);
                if (bitmap!=null) bitmap.recycle();
            }
            view = convertView;
        }

        //set background
        if (position == mCurrentlySelectedPage) {
            // Only the stored selected position gets the highlighted border, and every other row
            // is reset, because views are reused.
            holder.mThumbnail.setBackgroundResource(R.drawable.selected_border_image);
        } else {
            holder.mThumbnail.setBackgroundResource(R.drawable.border_image);
        }

        //load page thumbnail from file, from the pdf renderer or from the network
        final String filepath = mListOfFiles.get(position);
        //Numbering pages starting from 1
        int pageNum = position + 1;

        if (FileManager.isFileExist(filepath)) {

            // Cancels an earlier decode or download for this holder so a late result cannot
            // replace the new page's image.
            if (holder.mDecodeBitmapTask != null && !holder.mDecodeBitmapTask.isCancelled()) {
                holder.mDecodeBitmapTask.cancel(true);
            }
            if (holder.mDownloadImageTask != null && !holder.mDownloadImageTask.isCancelled()) {
                holder.mDownloadImageTask.cancel(true);
            }

            holder.mDecodeBitmapTask = new DecodeBitmapAsyncTask(holder.mThumbnail);
            holder.mDecodeBitmapTask.execute(filepath);

        } else if(!NetworkManager.isConnected(mContext)){
           // Blank white bitmap at a third of the page size. For example, 595x842 gives 198x280.
           // PdfRenderer renders only into ARGB_8888 bitmaps.
           Bitmap bitmap = Bitmap.createBitmap(w/3, h/3, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);

            // Offline rendering covers pages from 8 before to 9 after the selected one. For
            // example, with 20 selected, positions 12 through 29 render, and other rows are left
            // without an image.
            if (mCurrentlySelectedPage-8<=position && mCurrentlySelectedPage+9>=position) {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (renderer!=null) {
                        // The list position is used as the PDF page index, so list entry n must
                        // correspond to page n of the document.
                        PdfRenderer.Page page=renderer.openPage(position);
                        try {
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            holder.mThumbnail.setImageBitmap(bitmap);
                            // Passed to FileManager with the row's own path, which is the path the
                            // file branch checks first.
                            FileManager.convertBitmapToFileJPG(mListOfFiles.get(position), bitmap);
                        } finally {
                            // Closed even when rendering throws, because PdfRenderer allows only
                            // one open page at a time.
                            page.close();
                        }
                    }
                }
            }

      } else {
            // The context is cast to MuPDFActivity to reach the document entity. For example, id 7
            // and page 3 give thumb_7_3.jpg in <storage>/7/PREVS.
            final File coverDir = new File(Navigator.getStoragePath(mContext) + "/" + ((MuPDFActivity)mContext).getDataItemEntity().getId(), "PREVS");
            final String imageName = "thumb_" + ((MuPDFActivity)mContext).getDataItemEntity().getId() + "_" + pageNum + ".jpg";
            String imageUrl = ((MuPDFActivity)mContext).getDataItemEntity().getPageThumbImagePath(pageNum);

            if (holder.mDownloadImageTask != null && !holder.mDownloadImageTask.isCancelled()) {
                holder.mDownloadImageTask.cancel(true);
            }

            holder.mDownloadImageTask = new DownloadImageTask(holder.mThumbnail, coverDir.getAbsolutePath(), imageName);
            holder.mDownloadImageTask.execute(imageUrl);
        }

        // Stored so that code holding the view can map it back to its list position through
        // getPosition.
        holder.mPosition = position;
        String pgNo="";
        // The label is pageNum minus 2 from the third row on, so the first two rows show no
        // number. For example, position 2 shows 1 and position 5 shows 4.
        if(position>1){
            pgNo=String.valueOf(pageNum-2);

        }

        holder.mPageNum.setText(pgNo);

        return view;
    }

    public class ViewHolder {

        private ImageView mThumbnail;
        private TextView mPageNum;
        private int mPosition;
        private DecodeBitmapAsyncTask mDecodeBitmapTask;
        private DownloadImageTask mDownloadImageTask;

        /**
         * Lets callers switch the border on a visible row directly, without a rebind.
         */
        public void setSelected(boolean isSelected) {
            mThumbnail.setBackgroundResource(isSelected ? R.drawable.selected_border_image : R.drawable.border_image);
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
