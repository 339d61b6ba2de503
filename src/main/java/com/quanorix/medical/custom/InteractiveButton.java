/*
 * Icon view for one interactive area. A setter per type picks the drawable and applies both
 * colours, and a tap is forwarded to the parent layout.
 */
package com.quanorix.medical.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.quanorix.medical.R;

/**
 * The icon of an interactive area: the type's icon in the icon colour on the background colour.
 * A tap is passed to the InteractiveLayout that holds it.
 */
public final class InteractiveButton extends ImageView {

    public InteractiveButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // The cast requires the parent to be an InteractiveLayout at click time; any other parent
        // makes the tap throw ClassCastException.
        setOnClickListener(v -> ((InteractiveLayout) getParent()).itemClicked());
    }

    public void setAsGallery(int backgroundColor, int iconColor) {
        setIcon(R.drawable.ic_gallery, backgroundColor, iconColor);
    }

    public void setAsAudio(int backgroundColor, int iconColor) {
        setIcon(R.drawable.ic_audio, backgroundColor, iconColor);
    }

    public void setAsVideo(int backgroundColor, int iconColor) {
        setIcon(R.drawable.ic_video, backgroundColor, iconColor);
    }

    public void setAsLink(int backgroundColor, int iconColor) {
        setIcon(R.drawable.ic_link, backgroundColor, iconColor);
    }

    public void setAsTel(int backgroundColor, int iconColor) {
        setIcon(R.drawable.ic_tel, backgroundColor, iconColor);
    }

    private void setIcon(int icon, int backgroundColor, int iconColor) {
        setImageResource(icon);
        // SRC_IN repaints every opaque pixel of the icon in iconColor and keeps its shape, while
        // the background colour fills the whole view behind it.
        setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        setBackgroundColor(backgroundColor);
    }
}
