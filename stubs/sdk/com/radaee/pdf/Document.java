// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls. It renders nothing: Open reads the page sizes (the MediaBox entries, in PDF
// points) from the file, which is all the app asks of a document outside the renderer.
package com.radaee.pdf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final String NUMBER = "\\s*(-?[0-9.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*]");

    private final List<double[]> pageSizes = new ArrayList<>();

    /**
     * Returns 0 when the file was read, -10 when it can't be read, -3 when it holds no page size. The MediaBox
     * entries are taken in file order (one page per file is what the app opens); the password is not used.
     */
    public int Open(String path, String password) {
        pageSizes.clear();
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        } catch (IOException | RuntimeException e) {
            return -10;
        }
        // Unlike the SDK, which reads page sizes from the PDF page tree, this takes every literal
        // MediaBox array in file order, so a box inherited from a parent node or given as an
        // indirect reference adds no page.
        Matcher box = MEDIA_BOX.matcher(text);
        while (box.find()) {
            double x0 = Double.parseDouble(box.group(1)), y0 = Double.parseDouble(box.group(2));
            double x1 = Double.parseDouble(box.group(3)), y1 = Double.parseDouble(box.group(4));
            pageSizes.add(new double[]{Math.abs(x1 - x0), Math.abs(y1 - y0)});
        }
        return pageSizes.isEmpty() ? -3 : 0;
    }

    /** Width of the page in PDF points, 0 when the document holds no such page. */
    public double GetPageWidth(int pageno) {
        return pageno >= 0 && pageno < pageSizes.size() ? pageSizes.get(pageno)[0] : 0;
    }

    /** Height of the page in PDF points, 0 when the document holds no such page. */
    public double GetPageHeight(int pageno) {
        return pageno >= 0 && pageno < pageSizes.size() ? pageSizes.get(pageno)[1] : 0;
    }

    public void Close() {
        pageSizes.clear();
    }
}
