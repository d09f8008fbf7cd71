/*
 * Checks the advnewsscroll applet through its fields after a TestHost has set parameters, put the
 * applet in a frame and called init(). Each test builds a new host on a temporary folder, so files
 * the test writes there sit under the host's code base. closeFrame disposes the frame after each
 * test and between loop rounds. Scrolling tests start the applet's thread and poll its fields with
 * short sleeps, up to ten seconds. Drawing runs update() on the event thread, and the mouse tests
 * call the handlers directly and read what the host recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test for each job of the applet, driven as its host drives it (run under Xvfb). */
public class AdvnewsscrollTest {

    /**
     * Passed as the info parameter to every host; wrongInfo overrides it to show that any other
     * value puts the error text into the item lines.
     */
    static final String INFO = "Applet by Jane Doe,applet-site.example";

    /**
     * A new empty folder for each test; its URL serves as both the code base and the document
     * base.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Holds the latest host so closeFrame can dispose its frame; each call to host() replaces it.
     */
    TestHost host;

    TestHost host() throws Exception {
        host = new TestHost(dir.getRoot().toURI().toURL()).param("info", INFO);
        return host;
    }

    @After
    public void closeFrame() {
        // Guards the case where a test failed before host() or start() ran, leaving no host or no
        // frame.
        if (host != null && host.frame != null) host.frame.dispose();
    }

    /** Runs the scroll thread until item's top is at the top of the text area, then stops it. */
    static void scrollTo(advnewsscroll a, int item) throws Exception {
        a.start();
        // The ten-second limit stops a stuck thread from hanging the test; the assert after stop()
        // then fails instead.
        long end = System.currentTimeMillis() + 10000;
        while (a.Y + a.ptop[item] != 0 && System.currentTimeMillis() < end) Thread.sleep(1);
        // Stopped before the assert, so a.Y no longer changes while later draws and pointer
        // positions are worked out from it.
        a.stop();
        assertEquals(0, a.Y + a.ptop[item]);
    }

    /**
     * Draws the applet as the host does, on the event thread, where the repaints that mouseMove()
     * asks for also run update(), and returns what reached the screen.
     */
    static BufferedImage draw(advnewsscroll a) throws Exception {
        BufferedImage screen = new BufferedImage(a.w, a.h, BufferedImage.TYPE_INT_RGB);
        // invokeAndWait blocks until update() has returned, so the image is complete when it is
        // handed back.
        EventQueue.invokeAndWait(() -> a.update(screen.createGraphics()));
        return screen;
    }

    static boolean hasColour(BufferedImage img, int rgb) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) return true;
        return false;
    }

    /** A pointer y in the middle of item i, in applet coordinates. */
    static int middleOf(advnewsscroll a, int i) {
        // Adds a.Y and top_margin to the midpoint of ptop and pbot; for ptop 10, pbot 30, Y 0 and
        // top_margin 5 this gives 25.
        return a.Y + a.top_margin + (a.ptop[i] + a.pbot[i]) / 2;
    }

    @Test
    public void itemsFromParameters() throws Exception {
        // Thirty copies of "word" make text1 long enough to wrap over more than one line.
        String longText = String.join(" ", Collections.nCopies(30, "word"));
        for (String align : new String[] {"left", "center", "right"}) {
            // title3 is a single space and text3 is empty; with num asserted as 2, item 3 ends the
            // list and item 4 is never counted.
            host().param("text_align", align).param("left_margin", "7").param("right_margin", "9")
                .param("title1", "One").param("text1", longText)
                .param("title2", "Two").param("text2", "first#second")
                .param("title3", " ").param("text3", "")
                .param("title4", "Four").param("text4", "never read");
            advnewsscroll a = host.start(200, 150);
            // The text width is the applet width less both margins: 200 - 7 - 9 = 184.
            int area = 200 - 7 - 9;
            assertEquals(2, a.num);
            assertTrue(a.satirsay[1] > 1);
            for (int e = 1; e <= a.satirsay[1]; e++) {
                int width = a.fmetrics.stringWidth(a.satir[1][e]);
                assertTrue(width <= area);
                // A line counts as full when one more "word " would overflow the area, so no word
                // moves down while it still fits; the last line is exempt.
                assertTrue("full", e == a.satirsay[1] || width + a.fmetrics.stringWidth("word ") > area);
            }
            // The # splits text2 into two lines, and each one keeps a trailing space.
            assertEquals(2, a.satirsay[2]);
            assertEquals("first ", a.satir[2][1]);
            assertEquals("second ", a.satir[2][2]);
            for (int e = 1; e <= a.satirsay[1]; e++) {
                int free = area - a.fmetrics.stringWidth(a.satir[1][e]);
                // For a 150-pixel line, free is 34, so the expected offset is 17 when centred, 34
                // when right-aligned and 0 when left-aligned.
                int want = align.equals("center") ? free / 2 : align.equals("right") ? free : 0;
                assertEquals(align, want, a.xht[0][1][e]);
            }
            // Disposes this round's frame before host() builds the next one.
            closeFrame();
        }
    }

    @Test
    public void itemsFromFile() throws Exception {
        // Fields are split on |; the blank line ends the list, so only three items are read.
        Files.write(new File(dir.getRoot(), "news.txt").toPath(), Arrays.asList(
            "First|Text one|http://news.example/one|_blank",
            "Second||more.html|",
            "Third|Text three",
            "",
            "After the blank|never read"), StandardCharsets.UTF_8);
        advnewsscroll a = host().param("input_text", "from_file").param("text_file", "news.txt")
            .start(200, 150);
        assertEquals(3, a.num);
        assertEquals("First", a.tit[1]);
        assertEquals("Text one", a.texts[1]);
        assertEquals("http://news.example/one", a.links[1]);
        assertEquals("_blank", a.target_frame[1]);
        // Second has an empty text field and an empty target, and the target becomes _self.
        assertEquals("", a.texts[2]);
        assertEquals("more.html", a.links[2]);
        assertEquals("_self", a.target_frame[2]);
        // Third has only two fields, so its link stays empty and dur[3] stays 0.
        assertEquals("Text three", a.texts[3]);
        assertEquals("", a.links[3]);
        assertEquals(0, a.dur[3]);
    }

    @Test
    public void scrolling() throws Exception {
        for (String mode : new String[] {"scroll", "page"}) {
            // A short scroll_delay keeps the run brief, and pause 400 makes a.sdly equal to 400
            // recognisable as a pause.
            advnewsscroll a = host().param("scroll_mode", mode).param("scroll_delay", "5")
                .param("pause", "400").param("bottom_margin", "4")
                .param("title1", "T").param("text1", "x").param("title2", "U").param("text2", "y")
                .start(100, 120);
            // The asserted start is 116, which is the height 120 less bottom_margin 4.
            assertEquals(116, a.Y);
            a.start();
            // Kept before the loop because stop() is expected to clear a.runner, and the join
            // below still needs the thread.
            Thread runner = a.runner;
            long end = System.currentTimeMillis() + 10000;
            boolean[] paused = new boolean[3];
            int last = a.Y, lowest = a.Y;
            while (System.currentTimeMillis() < end) {
                int y = a.Y;
                for (int i = 1; i <= 2; i++)
                    if (y + a.ptop[i] == 0 && a.sdly == 400) paused[i] = true;
                // The first rise of a.Y marks the jump back to the bottom, which ends the loop
                // after one full pass.
                if (y > last) break;
                last = y;
                lowest = Math.min(lowest, y);
                Thread.sleep(1);
            }
            assertTrue(mode + ": pauses with the first item's top at the top", paused[1]);
            assertEquals(mode + ": pauses at the second item only in scroll mode",
                mode.equals("scroll"), paused[2]);
            assertEquals(-a.yPos, lowest);
            // Accepts 116 or 115 after that jump.
            assertTrue("starts again from the bottom", a.Y >= 115);
            a.stop();
            // Waits up to two seconds for the thread to end before isAlive is checked.
            runner.join(2000);
            assertFalse(runner.isAlive());
            assertNull(a.runner);
            closeFrame();
        }
    }

    @Test
    public void pageMode() throws Exception {
        // A 30-point title over 10-point text makes item 2's three title lines tall enough that it
        // can't share a page with item 1.
        advnewsscroll a = host().param("scroll_mode", "page")
            .param("title_font_size", "30").param("text_font_size", "10")
            .param("title1", "A").param("text1", "a#b#c")
            .param("title2", "D#E#F").param("text2", "short")
            .start(300, 200);
        assertEquals(1, a.pmode[1]);
        assertEquals("item 2 does not fit after item 1", 1, a.pmode[2]);
        int page = 0;
        for (int i = 1; i <= a.num; i++) {
            assertEquals(a.pbot[i] - a.ptop[i], a.ysize[i]);
            // page follows the ptop of the latest item with pmode 1, and every item must end
            // within a.h less both margins of it.
            if (a.pmode[i] == 1) page = a.ptop[i];
            assertTrue("item " + i + " ends on its page", a.pbot[i] <= page + a.h - a.top_margin - a.bottom_margin);
        }
    }

    @Test
    public void drawing() throws Exception {
        BufferedImage gif = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // A solid 0xFF00FF image, a colour that no parameter sets, so finding it shows the
        // background image was drawn.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) gif.setRGB(x, y, 0xFF00FF);
        ImageIO.write(gif, "gif", new File(dir.getRoot(), "back.gif"));
        advnewsscroll a = host().param("bgcolor", "FFFFFF").param("border_color", "FF0000")
            .param("border_thickness", "2").param("title_color", "00FF00").param("text_color", "0000FF")
            .param("left_margin", "5").param("top_margin", "5").param("right_margin", "5")
            .param("bottom_margin", "5").param("pause", "10000").param("scroll_delay", "1")
            .param("bgimage", "back.gif").param("image_xposition", "100").param("image_yposition", "80")
            .param("title1", "Title").param("text1", "Text")
            .start(120, 100);
        // Scrolls until item 1 is at the top, so its title and text are inside the drawn area.
        scrollTo(a, 1);
        BufferedImage screen = draw(a);
        // With border_thickness 2, red shows on the left column and at the bottom-right pixel.
        assertEquals(0xFF0000, screen.getRGB(0, 50) & 0xFFFFFF);
        assertEquals(0xFF0000, screen.getRGB(119, 99) & 0xFFFFFF);
        // A point below the text and left of the image shows the white bgcolor.
        assertEquals(0xFFFFFF, screen.getRGB(60, 70) & 0xFFFFFF);
        // (105,85) lies inside the 10 by 10 image placed at (100,80), while (98,85) lies just left
        // of it.
        assertEquals(0xFF00FF, screen.getRGB(105, 85) & 0xFFFFFF);
        assertEquals(0xFFFFFF, screen.getRGB(98, 85) & 0xFFFFFF);
        // The title and text colours only have to appear somewhere, so the test doesn't depend on
        // where the glyphs fall.
        assertTrue(hasColour(screen, 0x00FF00));
        assertTrue(hasColour(screen, 0x0000FF));
    }

    /**
     * Three items: an absolute link, a relative link with its own target frame, and one with no
     * link; black normal colours leave red and green for highlighted text.
     */
    advnewsscroll linkedItems() throws Exception {
        return host().param("title_color", "000000").param("text_color", "000000")
            .param("highlight_title_color", "FF0000").param("highlight_text_color", "00FF00")
            .param("pause", "10000").param("scroll_delay", "1")
            .param("title1", "Absolute").param("text1", "one").param("link1", "http://news.example/one")
            .param("title2", "Relative").param("text2", "two").param("link2", "more.html")
            .param("target_frame2", "side")
            .param("title3", "Plain").param("text3", "three")
            .start(200, 200);
    }

    @Test
    public void hover() throws Exception {
        advnewsscroll a = linkedItems();
        scrollTo(a, 1);
        // Before any mouseMove, no red highlight is drawn.
        assertFalse(hasColour(draw(a), 0xFF0000));
        a.mouseMove(null, 10, middleOf(a, 2));
        assertEquals(2, a.hp);
        // The relative link is shown in the status resolved against the host's code base.
        assertEquals(new URL(host.codeBase, "more.html").toString(), host.lastStatus());
        BufferedImage screen = draw(a);
        assertTrue(hasColour(screen, 0xFF0000));
        assertTrue(hasColour(screen, 0x00FF00));
        // A y of -500 is above every item, so hp becomes -1 and the status shows unrega.
        a.mouseMove(null, 10, -500);
        assertEquals(-1, a.hp);
        assertEquals(a.unrega, host.lastStatus());
        a.mouseMove(null, 10, middleOf(a, 1));
        assertEquals("http://news.example/one", host.lastStatus());
        // Leaving the applet clears the status to an empty string, even from above a linked item.
        a.mouseExit(null, 10, middleOf(a, 1));
        assertEquals("", host.lastStatus());
    }

    @Test
    public void click() throws Exception {
        advnewsscroll a = linkedItems();
        for (int i = 1; i <= 3; i++) {
            a.mouseMove(null, 10, middleOf(a, i));
            // Each click follows a move to the same point.
            a.mouseUp(null, 10, middleOf(a, i));
        }
        a.mouseMove(null, 10, -500);
        a.mouseUp(null, 10, -500);
        // Only the two linked items open a document: item 1 in _self and item 2 in its side frame;
        // the plain item and the click at -500 add nothing.
        assertEquals(Arrays.asList("http://news.example/one _self",
            new URL(host.codeBase, "more.html") + " side"), host.shown);
    }

    @Test
    public void wrongInfo() throws Exception {
        // Any info value other than INFO puts the error text on every line of item 1, and the #
        // split still gives two lines.
        advnewsscroll a = host().param("info", "Applet by someone else")
            .param("title1", "T").param("text1", "one#two").start(200, 150);
        assertEquals(2, a.satirsay[1]);
        for (int e = 1; e <= 2; e++) assertEquals("info parameter error!", a.satir[1][e]);
    }
}
