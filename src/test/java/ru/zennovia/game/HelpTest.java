/*
 * Drives the help pages and the quiz's back key through the emulator, and writes resources in the
 * game's byte encoding to check how ResourcePager splits text into pages and stacks its chunks.
 */
package ru.zennovia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class HelpTest {
    /**
     * Two UPs wrap the marker from the first item to the third, which opens screen 5; calling this
     * again after going back relies on the marker returning to the first item.
     */
    private static void openHelp(MainCanvas game) throws InterruptedException {
        Emulator.press(game, Emulator.UP);
        Emulator.press(game, Emulator.UP);
        Emulator.press(game, Emulator.OK);
        assertEquals(5, game.screen);
    }

    @Test
    public void helpPagesStopAtBothEndsAndStartAgainAtTheFirst() throws Exception {
        MainCanvas game = Emulator.start();
        openHelp(game);
        assertTrue(game.pages > 2);
        // UP on the first page keeps topHelp at 0, and each DOWN advances it by one until the last
        // page, where it stays.
        Emulator.press(game, Emulator.UP);
        assertEquals(0, game.topHelp);
        for (int page = 1; page < game.pages; page++) {
            Emulator.press(game, Emulator.DOWN);
            assertEquals(page, game.topHelp);
        }
        Emulator.press(game, Emulator.DOWN);
        assertEquals(game.pages - 1, game.topHelp);

        // After going back to menu screen 1 and reopening, one DOWN reaching page 1 shows that
        // help starts again from the first page.
        Emulator.press(game, Emulator.RIGHT_SOFT);
        assertEquals(1, game.screen);
        openHelp(game);
        Emulator.press(game, Emulator.DOWN);
        assertEquals(1, game.topHelp);
    }

    @Test
    public void backFromTheQuizResetsScoreAndQuestion() throws Exception {
        MainCanvas game = Emulator.start();
        // OK opens the first topic, LEFT_SOFT leads on to its questions, and DOWN then OK picks
        // the second answer to the first question, worth 2 points.
        Emulator.press(game, Emulator.OK);
        Emulator.press(game, Emulator.LEFT_SOFT);
        Emulator.press(game, Emulator.DOWN);
        Emulator.press(game, Emulator.OK);
        assertEquals(1, game.indexQuestion);
        assertEquals(2, game.score);
        // RIGHT_SOFT returns to the menu and must zero both the question index and the score, so a
        // new quiz starts from the top.
        Emulator.press(game, Emulator.RIGHT_SOFT);
        assertEquals(1, game.screen);
        assertEquals(0, game.indexQuestion);
        assertEquals(0, game.score);
    }

    @Test
    public void textThatDoesNotFitGoesOnTheNextPage() throws Exception {
        MainCanvas game = Emulator.start();
        StringBuilder letters = new StringBuilder();
        while (letters.length() < 2996) {
            letters.append("a ");
        }
        // a full 3000-byte buffer of one-letter words, an empty image slot and a last text chunk
        resource("letters.txt", letters + "\3\3bb");
        for (String path : new String[] {"/hlp.txt", "/letters.txt"}) {
            ResourcePager tall = new ResourcePager(path, game.width, 5000, 25, 25, 25, 25);
            ResourcePager paged = new ResourcePager(path, game.width, game.height, 25, 25, 25, 25);
            assertEquals(1, tall.pageNumber);
            assertTrue(paged.pageNumber > 1);
            // each page break leaves out only the space or carriage return it breaks at
            assertEquals(textLength(tall), textLength(paged) + paged.pageNumber - 1);
            TextChunk last = (TextChunk) paged.chunks.lastElement();
            assertEquals(paged.pageNumber - 1, last.getPage());
        }
    }

    @Test
    public void chunksFollowOneAnotherDownThePage() throws Exception {
        MainCanvas game = Emulator.start();
        // A 1x150 PNG written next to the test classes becomes the resource /tall.png that
        // image.txt names between its separators.
        ImageIO.write(new BufferedImage(1, 150, BufferedImage.TYPE_INT_RGB), "png", new File(testClasses(), "tall.png"));
        resource("slot.txt", "a\3\3bb");
        resource("image.txt", "a\3/tall.png\3bb");
        ResourcePager slot = new ResourcePager("/slot.txt", game.width, 5000, 25, 25, 25, 25);
        ResourcePager image = new ResourcePager("/image.txt", game.width, 5000, 25, 25, 25, 25);
        // The first chunk starts at 25; the chunk between the separators sits one row below the
        // one-row text when empty, and an image pushes the next chunk down by its 150-pixel
        // height.
        assertEquals(25, top(slot, 0));
        assertEquals(MainMIDlet.instance.textData.rowHeight, top(slot, 1) - top(slot, 0));
        assertEquals(150, top(image, 2) - top(image, 1));
    }

    private static int top(ResourcePager pager, int chunk) {
        return ((TextChunk) pager.chunks.elementAt(chunk)).top;
    }

    /** Writes text in the game's byte encoding as a resource, with \3 kept as the separator. */
    private static void resource(String name, String text) throws Exception {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            char c = text.charAt(i);
            // Spaces become 200 and other characters c - 33, the mapping that TextLoader.decode
            // reverses.
            bytes[i] = (byte) (c == ' ' ? 200 : c == 3 ? 3 : c - 33);
        }
        Files.write(new File(testClasses(), name).toPath(), bytes);
    }

    private static File testClasses() throws Exception {
        return new File(HelpTest.class.getResource("/").toURI());
    }

    private static int textLength(ResourcePager pager) {
        int length = 0;
        for (int i = 0; i < pager.chunks.size(); i++) {
            TextChunk chunk = (TextChunk) pager.chunks.elementAt(i);
            // Only text chunks count, so images and empty slots add nothing.
            length += chunk.isText ? chunk.data.length : 0;
        }
        return length;
    }
}
