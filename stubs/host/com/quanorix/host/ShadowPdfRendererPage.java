// The host's PdfRenderer.Page, which Robolectric lacks: renders the page with Apache PDFBox.
package com.quanorix.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer mDocument;
    private int mIndex;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        mDocument = Shadow.extract(renderer);
        mIndex = index;
    }

    @Implementation
    protected int getIndex() {
        return mIndex;
    }

    @Implementation
    protected int getWidth() {
        return (int) box().getWidth();
    }

    @Implementation
    protected int getHeight() {
        return (int) box().getHeight();
    }

    /**
     * Draws the page scaled into destClip, or into the whole bitmap when destClip is null; as on
     * the device, only into an ARGB_8888 bitmap.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        try {
            // Unlike Android, this stub ignores transform and renderMode. With no transform,
            // Android stretches width and height separately to fill the clip; this stub scales
            // both by the width ratio and crops whatever does not fit.
            BufferedImage page = mDocument.mRenderer.renderImage(mIndex, clip.width() / box().getWidth());
            int width = Math.min(page.getWidth(), clip.width());
            int height = Math.min(page.getHeight(), clip.height());
            int[] pixels = page.getRGB(0, 0, width, height, null, 0, width);
            destination.setPixels(pixels, 0, width, clip.left, clip.top, width, height);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void close() {
        mDocument.mPageOpen = false;
    }

    private PDRectangle box() {
        return mDocument.mDocument.getPage(mIndex).getMediaBox();
    }
}
