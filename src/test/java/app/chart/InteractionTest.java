/*
 * Drives a started applet with synthetic mouse events dispatched straight to it, then paints and
 * checks the result. The tests cover hover highlighting and the chart-type list opened by the
 * right button. They also cover the repaint thread under start and stop, and a data file whose
 * values replace the parameters of the same names. Each step checks pixels or the chart object the
 * applet holds.
 */
package app.chart;

import static app.chart.TestHost.BLUE;
import static app.chart.TestHost.GREEN;
import static app.chart.TestHost.RED;
import static app.chart.TestHost.box;
import static app.chart.TestHost.centerX;
import static app.chart.TestHost.centerY;
import static app.chart.TestHost.paint;
import static app.chart.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;

/** Hover highlight, the repaint thread, and data read from a file. */
public class InteractionTest {

    /**
     * Dispatches a move event at (x, y) in the applet's coordinates, with no modifiers and no
     * clicks.
     */
    private static void moveMouse(ChartApplet applet, int x, int y) {
        applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }

    @Test
    public void thePointUnderTheMouseIsHighlightedUntilTheMouseMovesOff() {
        ChartApplet applet = start("chart=BarChart3", "labels=A,B", "values1=10,20",
                "colors1=C00000,00A000", "highlightColor=0000C0");
        Rectangle a = box(paint(applet), RED);
        Rectangle b = box(paint(applet), GREEN);

        // Hovering over B's centre highlights it in the highlightColor given above.
        moveMouse(applet, centerX(b), centerY(b));
        BufferedImage image = paint(applet);
        // Masking drops the alpha byte, so only the RGB value is compared.
        assertEquals(0x0000C0, image.getRGB(centerX(b), centerY(b)) & 0xFFFFFF);
        // The point not under the mouse keeps its colour.
        assertEquals(RED.getRGB(), image.getRGB(centerX(a), centerY(a)));

        // Twenty pixels above B's top misses every point, so the highlight goes.
        moveMouse(applet, centerX(b), b.y - 20);
        image = paint(applet);
        assertEquals(GREEN.getRGB(), image.getRGB(centerX(b), centerY(b)));
    }

    private static void press(ChartApplet applet, int x, int y, int button) {
        // Dispatches a press with click count 1 for the given button.
        applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button));
    }

    @Test
    public void anEntryOfTheSelectionListRedrawsTheDataAsItsChart() {
        ChartApplet applet = start("chart=BarChart3", "labels=A,B,C", "values1=10,20,40",
                "colors1=C00000,00A000,0000C0");
        // The right button opens the list at the pressed point.
        press(applet, 100, 100, MouseEvent.BUTTON3);
        moveMouse(applet, 110, 100 + 10);
        // the entry under the mouse is highlighted
        assertEquals(new Color(49, 106, 197).getRGB(), paint(applet).getRGB(150, 100 + 5));
        // Clicking that first entry swaps BarChart3 for BarChart with the same data.
        press(applet, 110, 100 + 10, MouseEvent.BUTTON1);
        assertEquals(BarChart.class, applet.chart.getClass());
        BufferedImage image = paint(applet);
        // The rows are horizontal now: 40 draws four times as wide as 10.
        assertEquals(4 * box(image, RED).width, box(image, BLUE).width, 2);

        // a chart of several series gets the two-entry list, whose first entry gives its 3-D chart
        applet = start("chart=BarChart2", "labels=A,B", "values1=10,20", "colors1=C00000,00A000");
        press(applet, 100, 100, MouseEvent.BUTTON3);
        press(applet, 110, 100 + 10, MouseEvent.BUTTON1);
        assertEquals(ChartPainter.class, applet.chart.getClass());
        image = paint(applet);
        // ChartPainter's darker side face shows right of the red front face.
        assertEquals(RED.darker().getRGB(), image.getRGB(box(image, RED).x + box(image, RED).width + 2, centerY(box(image, RED))));
        assertEquals(2 * box(image, RED).height, box(image, GREEN).height, 3);
    }

    @Test
    public void aClickOutsideTheSelectionListClosesItAndKeepsTheChart() {
        ChartApplet applet = start("chart=BarChart3", "labels=A,B", "values1=10,20", "colors1=C00000,00A000");
        ChartBase chart = applet.chart;
        BufferedImage before = paint(applet);
        press(applet, 100, 100, MouseEvent.BUTTON3);
        // A left click at (10, 10), away from the list, only closes it.
        press(applet, 10, 10, MouseEvent.BUTTON1);
        assertTrue(applet.chart == chart);
        // The same bar and the same black outlines show as before the list opened.
        assertEquals(box(before, GREEN), box(paint(applet), GREEN));
        assertEquals(box(before, Color.black), box(paint(applet), Color.black));
    }

    @Test
    public void repaintsStopWhilePausedAndGoOnAfterResume() throws InterruptedException {
        AtomicInteger repaints = new AtomicInteger();
        ReentrantLock lock = new ReentrantLock();
        CountDownLatch repainting = new CountDownLatch(1);
        // Each repaint counts itself, signals the latch and holds the lock for 300 ms, so stop can
        // arrive while a repaint is running.
        ChartApplet applet = start(new ChartApplet() {
            // a repaint that holds a lock for a while
            public void repaint() {
                lock.lock();
                try {
                    repaints.incrementAndGet();
                    repainting.countDown();
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                } finally {
                    lock.unlock();
                }
            }
        }, "chart=BarChart3", "values1=1");
        applet.start();
        // Waits up to 5 seconds for the first repaint.
        assertTrue(repainting.await(5, TimeUnit.SECONDS));
        applet.stop();
        // paused inside a repaint, the thread still finishes it and gives the lock up
        assertTrue(lock.tryLock(2, TimeUnit.SECONDS));
        lock.unlock();
        // Counting restarts once the running repaint is done, and two quiet seconds must bring no
        // repaint.
        repaints.set(0);
        Thread.sleep(2000);
        assertEquals(0, repaints.get());
        // After start the thread repaints again within 1.5 seconds.
        applet.start();
        Thread.sleep(1500);
        assertTrue(repaints.get() > 0);
        // Stops the thread so it does not run on past the test.
        applet.stop();
    }

    @Test
    public void theChartFollowsItsDataFile() throws IOException {
        File file = File.createTempFile("chart", ".txt");
        file.deleteOnExit();
        // The file gives 10 and 20 where the parameters say 20 and 20.
        write(file, "values1=10,20");
        // the file's values stand for the parameters of the same names
        ChartApplet applet = start("chart=BarChart3", "labels=A,B", "values1=20,20", "colors1=C00000,00A000",
                "dataFile=" + file.toURI());
        BufferedImage image = paint(applet);
        // The file's values win, so the bars stand in the ratio 1 to 2.
        assertEquals(2 * box(image, RED).height, box(image, GREEN).height, 2);

        // Once the file is rewritten, the next paint must show 20 and 10.
        write(file, "values1=20,10");
        image = paint(applet);
        assertEquals(box(image, RED).height, 2 * box(image, GREEN).height, 2);
    }

    /**
     * Overwrites the file with the text and a newline.
     */
    private static void write(File file, String text) throws IOException {
        FileWriter out = new FileWriter(file);
        out.write(text + "\n");
        out.close();
    }
}
