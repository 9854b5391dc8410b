// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls. It renders nothing (the reader opens only with an active licence, which this
// stand-in never has): it holds the open document and the current page, and never calls its listener.
package com.radaee.reader;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.radaee.pdf.Document;
import com.radaee.view.GLPage;
import com.radaee.view.ILayoutView;

public class PDFGLLayoutView extends FrameLayout {
    private static final String KEY_PAGE = "com.radaee.reader.PDFGLLayoutView.page";

    private Document document;
    private int currentPage;

    public PDFGLLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void PDFOpen(Document document, ILayoutView.PDFLayoutListener listener) {
        this.document = document;
        currentPage = 0;
    }

    public Document PDFGetDoc() {
        return document;
    }

    public void PDFClose() {
        document = null;
        currentPage = 0;
    }

    public void PDFGotoPage(int pageno) {
        currentPage = Math.max(pageno, 0);
    }

    public void vGotoNextPage() {
        PDFGotoPage(currentPage + 1);
    }

    public void vGotoPreviousPage() {
        PDFGotoPage(currentPage - 1);
    }

    public void BundleSavePos(Bundle bundle) {
        bundle.putInt(KEY_PAGE, currentPage);
    }

    public void BundleRestorePos(Bundle bundle) {
        PDFGotoPage(bundle.getInt(KEY_PAGE, currentPage));
    }

    /** Nothing is drawn, so there is no zoom to lock. */
    public void setZoomLock(boolean locked) {
    }

    /** Nothing is drawn, so there is no zoom to toggle. */
    public void zoomOnDoubleClick(float x, float y) {
    }

    public boolean isCurrentlyZoomed() {
        return false;
    }

    /** No page is laid out on screen, so none stands at any position. */
    public GLPage getGLPageForPosition(int position) {
        return null;
    }

    /** Page sizes changed; with nothing laid out there is nothing to lay out again. */
    public void refreshAfterPageSizeReset(String issueId, int docIndex, float factor) {
    }

    /** A page's content changed; with nothing drawn there is nothing to redraw. */
    public void PDFUpdateCurrPage(String issueId, int pageno) {
    }
}
