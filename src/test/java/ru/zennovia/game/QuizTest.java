/*
 * Walks the topic text and the quiz through the emulator, and calls DataLoader directly on a
 * question resource and on hand-set score bands.
 */
package ru.zennovia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuizTest {
    @Test
    public void topicTextScrollsOnlyWhileItDoesNotFit() throws Exception {
        MainCanvas game = Emulator.start();
        // The second item's topic fits on one page, so DOWN leaves the scroll at 0.
        Emulator.press(game, Emulator.DOWN);
        Emulator.press(game, Emulator.OK);
        assertEquals(2, game.screen);
        assertEquals(1, game.pages);
        Emulator.press(game, Emulator.DOWN);
        assertEquals(0, game.scroll);

        // Back at the menu on the first item, that topic takes two pages and scrolls from 0 to
        // scrollMax - 1, holding at each end.
        Emulator.press(game, Emulator.RIGHT_SOFT);
        Emulator.press(game, Emulator.OK);
        assertEquals(2, game.pages);
        Emulator.press(game, Emulator.UP);
        assertEquals(0, game.scroll);
        for (int i = 1; i < game.scrollMax; i++) {
            Emulator.press(game, Emulator.DOWN);
            assertEquals(i, game.scroll);
        }
        Emulator.press(game, Emulator.DOWN);
        assertEquals(game.scrollMax - 1, game.scroll);
    }

    @Test
    public void quizEndsOnTheBandOfTheSummedScores() throws Exception {
        MainCanvas game = Emulator.start();
        Emulator.press(game, Emulator.OK);
        Emulator.press(game, Emulator.OK);
        assertEquals(3, game.screen);
        // The total 2 + 1 + 3 expects the second answer, then the first as the marker starts on
        // the top answer again, then the last as UP wraps; 6 falls in band 1.
        Emulator.press(game, Emulator.DOWN);
        Emulator.press(game, Emulator.OK);
        assertEquals(1, game.indexQuestion);
        Emulator.press(game, Emulator.OK);
        Emulator.press(game, Emulator.UP);
        Emulator.press(game, Emulator.OK);
        assertEquals(4, game.screen);
        assertEquals(2 + 1 + 3, game.score);
        assertEquals(1, game.indexResult);
    }

    @Test
    public void dataLoaderSplitsLinesAndFields() {
        DataLoader data = new DataLoader();
        data.loadQuestions("/q.csv");
        assertArrayEquals(new String[] {"a", "b"}, data.questions);
        // An empty last field is kept as an empty answer, and scores may be negative.
        assertArrayEquals(new String[] {"x", "y", ""}, data.answers[0]);
        assertArrayEquals(new int[] {1, 2, 3}, data.scores[0]);
        assertArrayEquals(new String[] {"p", "q", "r"}, data.answers[1]);
        assertArrayEquals(new int[] {-4, 5, 6}, data.scores[1]);
    }

    @Test
    public void findBandHasInclusiveBoundsAndMinusOneOutside() {
        DataLoader data = new DataLoader();
        // Before bounds are set, findBand gives -1.
        assertEquals(-1, data.findBand(0));
        data.bounds = new int[][] {{0, 1}, {2, 3}, {4, 4}};
        // Both ends of each pair count, a pair like {4, 4} holds one score, and scores below the
        // first band or above the last give -1.
        assertEquals(0, data.findBand(1));
        assertEquals(1, data.findBand(2));
        assertEquals(1, data.findBand(3));
        assertEquals(2, data.findBand(4));
        assertEquals(-1, data.findBand(5));
        assertEquals(-1, data.findBand(-1));
    }
}
