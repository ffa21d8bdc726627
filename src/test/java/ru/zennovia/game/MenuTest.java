/*
 * Checks the main menu's items, the wrapping of its marker, the mapping of key codes to action
 * codes and groups, and that the splash starts the game only once however often it is painted.
 */
package ru.zennovia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.zennovia.gcanvas.GameCanvas.keyMatches;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {
    @Test
    public void startReachesMenuWithTopicsHelpAndExit() throws Exception {
        MainCanvas game = Emulator.start();
        assertArrayEquals(new String[] {"\u0422\u0435\u043c\u043f\u0435\u0440\u0430\u043c\u0435\u043d\u0442",
                "\u041f\u0430\u043c\u044f\u0442\u044c", "\u041f\u041e\u041c\u041e\u0429\u042c", "\u0412\u042b\u0425\u041e\u0414"},
                game.menuItems);
        assertEquals(0, game.selected);
    }

    @Test
    public void markerWrapsAtBothEnds() throws Exception {
        MainCanvas game = Emulator.start();
        // UP from the first item wraps to the fourth, and DOWN from there wraps back to the first.
        Emulator.press(game, Emulator.UP);
        assertEquals(3, game.selected);
        Emulator.press(game, Emulator.DOWN);
        assertEquals(0, game.selected);
    }

    @Test
    public void keysMapToActionsAndActionGroups() throws Exception {
        MainCanvas game = Emulator.start();
        int up = game.keyToAction(Canvas.KEY_NUM2), down = game.keyToAction(Canvas.KEY_NUM8);
        int ok = game.keyToAction(Canvas.KEY_NUM5), left = game.keyToAction(Canvas.KEY_NUM1);
        int right = game.keyToAction(Canvas.KEY_NUM3);
        // Each digit action matches its own group, 100 for up, 200 for down, 1000 left, 2000 right
        // and 10000 for the centre, and none of the other groups tried.
        assertTrue(keyMatches(up, 100) && !keyMatches(up, 200) && !keyMatches(up, 10000));
        assertTrue(keyMatches(down, 200) && !keyMatches(down, 100));
        assertTrue(keyMatches(ok, 10000) && !keyMatches(ok, 1000) && !keyMatches(ok, 2000));
        assertTrue(keyMatches(left, 1000) && !keyMatches(left, 2000) && !keyMatches(left, 10000));
        assertTrue(keyMatches(right, 2000) && !keyMatches(right, 1000));
        // soft keys by code, either sign, ahead of anything else
        assertEquals(11000, game.keyToAction(-1));
        assertEquals(11000, game.keyToAction(1));
        assertEquals(12000, game.keyToAction(-4));
        assertTrue(keyMatches(11000, 1000) && keyMatches(12000, 2000));
        // a softkey is no center press, nor center a softkey
        assertFalse(keyMatches(11000, 10000) || keyMatches(12000, 10000) || keyMatches(10000, 11000));
        // the digit itself: key number plus 10 in the last two digits
        assertTrue(keyMatches(ok, 15) && !keyMatches(ok, 16));
        // KEY_NUM0 - 1 lies just below the digit key codes and maps to 0, which matches no group,
        // not even 0.
        assertEquals(0, game.keyToAction(Canvas.KEY_NUM0 - 1));
        assertFalse(keyMatches(0, 0));
    }

    @Test
    public void splashPaintedTwiceStartsTheGameOnce() throws Exception {
        MainCanvas before = Emulator.start();
        long games = gameThreads();
        // A second SplashCanvas, painted twice, must replace the MIDlet's game but add exactly one
        // run thread; the half-second sleep gives a second start time to show up.
        SplashCanvas splash = new SplashCanvas();
        Image screen = Image.createImage(splash.getWidth(), splash.getHeight());
        splash.paint(screen.getGraphics());
        splash.paint(screen.getGraphics());
        Emulator.waitFor(() -> MainMIDlet.instance.game != before);
        Thread.sleep(500);
        assertEquals(games + 1, gameThreads());
    }

    private static long gameThreads() {
        // Counts live threads with MainCanvas.run anywhere on their stacks, so the game started by
        // Emulator.start is counted too.
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace).anyMatch(
                frame -> frame.getClassName().equals(MainCanvas.class.getName()) && frame.getMethodName().equals("run"))).count();
    }
}
