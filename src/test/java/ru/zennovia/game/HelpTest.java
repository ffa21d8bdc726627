package ru.zennovia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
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
        Emulator.press(game, Emulator.UP);
        assertEquals(0, game.topHelp);
        for (int page = 1; page < game.pages; page++) {
            Emulator.press(game, Emulator.DOWN);
            assertEquals(page, game.topHelp);
        }
        Emulator.press(game, Emulator.DOWN);
        assertEquals(game.pages - 1, game.topHelp);

        Emulator.press(game, Emulator.RIGHT_SOFT);
        assertEquals(1, game.screen);
        openHelp(game);
        Emulator.press(game, Emulator.DOWN);
        assertEquals(1, game.topHelp);
    }

    @Test
    public void backFromTheQuizResetsScoreAndQuestion() throws Exception {
        MainCanvas game = Emulator.start();
        Emulator.press(game, Emulator.OK);
        Emulator.press(game, Emulator.LEFT_SOFT);
        Emulator.press(game, Emulator.DOWN);
        Emulator.press(game, Emulator.OK);
        assertEquals(1, game.indexQuestion);
        assertEquals(2, game.score);
        Emulator.press(game, Emulator.RIGHT_SOFT);
        assertEquals(1, game.screen);
        assertEquals(0, game.indexQuestion);
        assertEquals(0, game.score);
    }

    @Test
    public void textThatDoesNotFitGoesOnTheNextPage() throws Exception {
        MainCanvas game = Emulator.start();
        ResourcePager tall = new ResourcePager("/hlp.txt", game.width, 5000, 25, 25, 25, 25);
        ResourcePager paged = new ResourcePager("/hlp.txt", game.width, game.height, 25, 25, 25, 25);
        assertEquals(1, tall.pageNumber);
        assertTrue(paged.pageNumber > 1);
        // each page break leaves out only the space or carriage return it breaks at
        assertEquals(textLength(tall), textLength(paged) + paged.pageNumber - 1);
        TextChunk last = (TextChunk) paged.chunks.lastElement();
        assertEquals(paged.pageNumber - 1, last.getPage());
    }

    private static int textLength(ResourcePager pager) {
        int length = 0;
        for (int i = 0; i < pager.chunks.size(); i++) {
            TextChunk chunk = (TextChunk) pager.chunks.elementAt(i);
            length += chunk.truncated ? chunk.data.length : 0;
        }
        return length;
    }
}
