// Stand-in for MuPDF's page adapter (MuPDF is not served here): the pages of one PDF, drawn with
// the platform's PdfRenderer.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFPageAdapter {
    private final PdfRenderer mRenderer;

    public MuPDFPageAdapter(String pdfPath) throws IOException {
        mRenderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public int getCount() {
        return mRenderer.getPageCount();
    }

    public Bitmap renderPage(int index) {
        PdfRenderer.Page page = mRenderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }
}
