// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the types the app uses: the page handle and the listener the reader view calls back, with the callbacks
// of the app's customised build (two-page changes, add-on, block and ad layers, layout mode questions).
package com.radaee.view;

import android.graphics.Canvas;

import com.radaee.pdf.Page;

public interface ILayoutView {
    interface IVPage {
        int GetPageNo();
    }

    interface PDFLayoutListener {
        void OnPDFPageModified(int pageno);

        void OnPDFPageChanged(int pageno);

        void OnPDFPageChanged(int pagenoLeft, int pagenoRight);

        void OnPDFAnnotTapped(int pageno, Page.Annotation annot);

        void OnPDFBlankTapped(int pageno);

        void OnPDFBlankTapped(int pageno, int[] pagenos, float x, float y, int width, int height, String annotationUri);

        void OnPDFSelectEnd(String text);

        void OnPDFOpenURI(String uri);

        void OnPDFOpenJS(String js);

        void OnPDFOpenMovie(String path);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpenRendition(String path);

        void OnPDFOpen3D(String path);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        boolean OnPDFDoubleTapped(int pageno, float x, float y);

        void OnPDFLongPressed(int pageno, float x, float y);

        void OnPDFSearchFinished(boolean found);

        void OnPDFPageDisplayed(Canvas canvas, IVPage vpage);

        void OnPDFPageRendered(IVPage vpage);

        void drawAddonsOnPdf(Canvas canvas, int[] pagenos, float x, float y, int viewWidth, int viewHeight, int pdfWidth, int pdfHeight);

        void drawBlocksOnPdf(Canvas canvas, int[] pagenos, float x, float y, int viewWidth, int viewHeight, int pdfWidth, int pdfHeight);

        void initMPSAd(GLPage glPage);

        void onMPSAdPageTapped(int pageno, float x, float y);

        void drawMPSAdLayers(int applicationWidth);

        boolean isPortraitMode();

        boolean isWidthOptimized();
    }
}
