/*
 * Test helper that starts a ChartApplet the way a browser would, paints it into a 400x300 image
 * and finds where given colours landed. Callers call start, then paint, then box, and compare the
 * rectangles or their centres. The static documentBase is shared by every applet started here, and
 * it is null until a test sets it.
 */
package app.chart;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Starts the applet as its host does: parameters through an AppletStub, then init. */
final class TestHost {

    // not at full strength, so that brighter() and darker() give other colours
    static final Color RED = new Color(0xC00000);
    static final Color GREEN = new Color(0x00A000);
    static final Color BLUE = new Color(0x0000C0);

    static URL documentBase;

    private TestHost() {
    }

    /** Parameters as name=value. */
    static ChartApplet start(String... parameters) {
        return start(new ChartApplet(), parameters);
    }

    static ChartApplet start(ChartApplet applet, String... parameters) {
        Map<String, String> map = new HashMap<String, String>();
        for (String parameter : parameters) {
            int equals = parameter.indexOf('=');
            // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c". A parameter with
            // no '=' throws. A repeated name keeps its last value.
            map.put(parameter.substring(0, equals), parameter.substring(equals + 1));
        }
        // The stub must be in place before init, since getParameter reads from it.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return documentBase; }
            public URL getCodeBase() { return documentBase; }
            public String getParameter(String name) { return map.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // The size is set before init and matches the image in paint, so layout done in init fits
        // what is painted.
        applet.setSize(400, 300);
        applet.init();
        return applet;
    }

    static BufferedImage paint(ChartApplet applet) {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        applet.paint(g);
        g.dispose();
        return image;
    }

    /** The smallest rectangle holding every pixel of the colour; empty where there is none. */
    static Rectangle box(BufferedImage image, Color color) {
        Rectangle box = new Rectangle();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Only exact colour matches count, so blended edge pixels of another shade are
                // left out of the box.
                if (image.getRGB(x, y) == color.getRGB()) {
                    // A new Rectangle is empty, so the first match starts the box and later ones
                    // grow it by union.
                    box = box.isEmpty() ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return box;
    }

    /** The parameters, and more after them. */
    static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    static int centerX(Rectangle r) {
        // Integer division rounds down: x 10 and width 5 give 12.
        return r.x + r.width / 2;
    }

    static int centerY(Rectangle r) {
        return r.y + r.height / 2;
    }
}
