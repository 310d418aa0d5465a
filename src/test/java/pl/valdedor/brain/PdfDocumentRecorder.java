package pl.valdedor.brain;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-only stand-in for the platform's PDF writer. Robolectric 4.18.1 has neither a shadow nor
 * native code for android.graphics.pdf.PdfDocument: its native nativeCreateDocument() returns 0,
 * so the first startPage() throws IllegalStateException("document is closed!"). This shadow gives
 * the document a handle, lets PdfDocument's own Java code make its pages (each page's canvas is a
 * legacy-mode recording canvas), and writeTo() writes a plain-text record of the pages and of the
 * text and circles (with their x) drawn on each: NOT a PDF. Use with @GraphicsMode(LEGACY).
 */
@Implements(PdfDocument.class)
public class PdfDocumentRecorder {
    @RealObject
    private PdfDocument real;
    private final List<Canvas> canvases = new ArrayList<>();

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Direct
        PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo);
    }

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top,
                                          int right, int bottom) {
        // a handle the legacy canvas registry knows, so that Page.finish() can release it
        return ReflectionHelpers.getField(new Canvas(), "mNativeCanvasWrapper");
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        PdfDocument.Page page = reflector(PdfDocumentReflector.class, real).startPage(pageInfo);
        canvases.add(page.getCanvas());
        return page;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    /** One "page N WxH" line per finished page, then a line per drawn text and circle. */
    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < real.getPages().size(); p++) {
            PdfDocument.PageInfo info = real.getPages().get(p);
            b.append("page ").append(info.getPageNumber() + 1).append(' ')
                    .append(info.getPageWidth()).append('x').append(info.getPageHeight()).append('\n');
            ShadowLegacyCanvas canvas = Shadow.extract(canvases.get(p));
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                b.append("text ").append(canvas.getDrawnTextEvent(i).text).append('\n');
            }
            for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
                b.append("circle ").append(Integer.toHexString(canvas.getDrawnCircle(i).paint.getColor()))
                        .append(" x ").append(canvas.getDrawnCircle(i).centerX).append('\n');
            }
        }
        out.write(b.toString().getBytes(StandardCharsets.UTF_8));
    }
}
