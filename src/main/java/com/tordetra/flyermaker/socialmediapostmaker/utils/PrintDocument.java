/*
 * The print framework calls onLayout before onWrite. onLayout stores the attributes that onWrite
 * builds its PdfDocument from, so a write needs a layout to have run first. Every page draws the
 * same bitmap, scaled to fit the printable area with its aspect ratio kept. onWrite ignores the
 * requested page ranges and always writes pageCount pages.
 */
package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

/** Prints a bitmap: pageCount pages, each with the whole bitmap fitted and centred in the page's printable area. */
public class PrintDocument extends PrintDocumentAdapter {

    private final Context context;
    private final String jobName;
    private final int pageCount;
    private final Bitmap bitmap;
    private PrintAttributes attributes;

    public PrintDocument(Context context, String jobName, int pageCount, Bitmap bitmap) {
        this.context = context;
        this.jobName = jobName;
        this.pageCount = pageCount;
        this.bitmap = bitmap;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        attributes = newAttributes;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(pageCount)
                .build();
        // The second argument tells the framework whether the layout changed; equal attributes let
        // it skip a new write.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            for (int i = 0; i < pageCount; i++) {
                // Checked before each page, so a cancel stops within one page; the document is
                // still closed in finally.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                PdfDocument.Page page = document.startPage(i);
                Matrix fit = new Matrix();
                // Uses CENTER fit: for a 1000×500 bitmap in a 500×700 content rect, the scale is
                // 0.5, the bitmap is drawn at 500×250, and it is offset by (700-250)/2=225 from
                // the top.
                fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new RectF(page.getInfo().getContentRect()), Matrix.ScaleToFit.CENTER);
                page.getCanvas().drawBitmap(bitmap, fit, null);
                document.finishPage(page);
            }
            try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                document.writeTo(out);
            }
            // Reports ALL_PAGES whatever range was asked for, matching the loop that writes every
            // page.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // Runs on success, on failure and on the early return after a cancel, so the document
            // is always closed.
            document.close();
        }
    }
}
