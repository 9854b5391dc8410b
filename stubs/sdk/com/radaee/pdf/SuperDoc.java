// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls: the app's customised build joins one PDF (or thumbnail) per page into one
// document. The page sizes and paths are kept as the app hands them over; nothing is rendered.
package com.radaee.pdf;

import java.io.File;

public class SuperDoc extends Document {
    /** Inserted before ".pdf" in the file name of a page's double-page PDF (the vendor's value is not known). */
    public static String DOUBLEPAGE_APPENDIX = "_double";

    private final DocInfo[] docs;

    public SuperDoc(DocInfo[] docs, boolean unused) {
        this.docs = docs;
    }

    private DocInfo docOf(int pageno) {
        for (DocInfo doc : docs) {
            if (pageno >= doc.m_pstart && pageno < doc.m_pstart + doc.m_pages.length) return doc;
        }
        return null;
    }

    private PageInfo pageOf(int pageno) {
        DocInfo doc = docOf(pageno);
        return doc == null ? null : doc.m_pages[pageno - doc.m_pstart];
    }

    @Override
    public double GetPageWidth(int pageno) {
        PageInfo page = pageOf(pageno);
        return page == null ? 0 : page.width;
    }

    @Override
    public double GetPageHeight(int pageno) {
        PageInfo page = pageOf(pageno);
        return page == null ? 0 : page.height;
    }

    public String getPDFPath(int pageno) {
        DocInfo doc = docOf(pageno);
        return doc == null ? null : doc.m_path;
    }

    /** Gives the pages from..to (exclusive) of the issue the size of their real PDF. */
    public void updateWidthAndHeightForSubIssue(String issueId, int from, int to, int width, int height) {
        for (int pageno = from; pageno < to; pageno++) {
            DocInfo doc = docOf(pageno);
            if (doc == null || !issueId.equals(doc.issueId)) continue;
            PageInfo page = doc.m_pages[pageno - doc.m_pstart];
            page.width = width;
            page.height = height;
        }
    }

    public boolean isPreviewThumbnail(int pageno) {
        DocInfo doc = docOf(pageno);
        return doc != null && doc.isPreviewThumbnail;
    }

    /** A page shown as its thumbnail switches to its PDF once that file is there. */
    public boolean replaceThumbnailWithPdf(String issueId, int pageno) {
        DocInfo doc = docOf(pageno);
        if (doc == null || !doc.isPreviewThumbnail || !issueId.equals(doc.issueId) || !new File(doc.m_path).isFile()) {
            return false;
        }
        doc.isPreviewThumbnail = false;
        return true;
    }

    public static class DocInfo {
        public String cachePath;
        public String thumbnailPath;
        public String issueId;
        public String m_path;
        public int widthThumbnail;
        public int heightThumbnail;
        public int m_pstart;
        public boolean isDoublePage;
        public boolean isMPSAdPage;
        public boolean isPreviewThumbnail;
        public PageInfo[] m_pages;
    }

    public static class PageInfo {
        public int width;
        public int height;
    }
}
