// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls. The SDK passes these reader events on to a plugin listener registered with it;
// the app registers none, so there is nothing to pass them to.
package com.radaee.util;

import com.radaee.pdf.Page;

public class RadaeePluginCallback {
    private static final RadaeePluginCallback INSTANCE = new RadaeePluginCallback();

    public static RadaeePluginCallback getInstance() {
        return INSTANCE;
    }

    public void willShowReader() {
    }

    public void didShowReader() {
    }

    public void willCloseReader() {
    }

    public void didCloseReader() {
    }

    public void onAnnotTapped(Page.Annotation annotation) {
    }

    public void onBlankTapped(int pageno) {
    }

    public void onDoubleTapped(int pageno, float x, float y) {
    }

    public void onLongPressed(int pageno, float x, float y) {
    }
}
