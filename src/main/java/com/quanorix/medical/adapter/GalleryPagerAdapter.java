/*
 * Pages through a list of images, one page per path, with a progress bar that is hidden once the
 * image is shown. Remote paths are loaded by Picasso and local paths are decoded directly.
 * instantiateItem inflates, fills and adds each page to the container, and destroyItem removes it;
 * the inflated view itself is the key object, which isViewFromObject compares by identity. A click
 * listener set through setOnClickListener reaches only pages created after it is set.
 */
package com.quanorix.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.quanorix.medical.R;
import com.quanorix.medical.util.BitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class GalleryPagerAdapter extends PagerAdapter {

    private Context mContext;
    private View.OnClickListener mClickListener;

    private List<String> mPathToImages;
    /**
     * Fixed at construction, and decides for all pages whether the paths are URLs or file paths.
     */
    private final boolean mLoadFromUrl;

    public GalleryPagerAdapter(Context context, List<String> pathToImages, boolean isRemotePath) {
        this.mContext = context;
        this.mPathToImages = pathToImages;
        this.mLoadFromUrl = isRemotePath;
    }


    @Override
    public int getCount() {
        return mPathToImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup pageView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.gallery_page, container, false);

        ImageView image = pageView.findViewById(R.id.galleryPageImage);
        ProgressBar progressBar = pageView.findViewById(R.id.galleryPageProgress);

        if (mLoadFromUrl) {
            // Picasso loads asynchronously, and the callback hides the spinner only when the load
            // succeeds.
            Picasso.with(mContext).load(mPathToImages.get(position)).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // The file is decoded during the call, with the dialog width and height converted to
            // pixels as the target size, and then the spinner is hidden at once.
            image.setImageBitmap(BitmapLoader.loadBitmap(mPathToImages.get(position), (int) mContext.getResources().getDimension(R.dimen.dialog_width), (int) mContext.getResources().getDimension(R.dimen.dialog_height)));
            progressBar.setVisibility(View.GONE);
        }

        if (mClickListener != null) {
            image.setOnClickListener(mClickListener);
        }

        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }


    public void setOnClickListener(final View.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
