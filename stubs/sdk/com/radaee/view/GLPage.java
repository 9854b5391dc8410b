// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls: where a laid-out page stands in the reader view, in view pixels.
package com.radaee.view;

public class GLPage {
    private final int pageNo;
    private final int left;
    private final int top;
    private final int width;

    public GLPage(int pageNo, int left, int top, int width) {
        this.pageNo = pageNo;
        this.left = left;
        this.top = top;
        this.width = width;
    }

    public int GetPageNo() {
        return pageNo;
    }

    public int GetLeft() {
        return left;
    }

    public int GetTop() {
        return top;
    }

    public int GetWidth() {
        return width;
    }
}
