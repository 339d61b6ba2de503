// The host's PdfRenderer, which Robolectric lacks: opens the PDF with Apache PDFBox.
package com.quanorix.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer mRealRenderer;
    PDDocument mDocument;
    PDFRenderer mRenderer;
    // As on the device, one page at a time is open.
    boolean mPageOpen;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        mDocument = PDDocument.load(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        mRenderer = new PDFRenderer(mDocument);
    }

    @Implementation
    protected int getPageCount() {
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        if (mPageOpen) {
            throw new IllegalStateException("Current page not closed");
        }
        mPageOpen = true;
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, mRealRenderer), ClassParameter.from(int.class, index));
    }

    /**
     * Unlike Android's PdfRenderer, this stub's close neither throws when a page is still open or
     * the renderer is already closed, nor closes the file descriptor it was given.
     */
    @Implementation
    protected void close() throws IOException {
        mDocument.close();
    }
}
