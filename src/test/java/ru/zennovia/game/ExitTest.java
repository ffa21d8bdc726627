/*
 * One UP wraps the marker to the last item, and confirming it must clear MainMIDlet.instance and
 * leave the game not running.
 */
package ru.zennovia.game;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitItemDestroysTheMidlet() throws Exception {
        MainCanvas game = Emulator.start();
        Emulator.press(game, Emulator.UP);
        Emulator.press(game, Emulator.OK);
        Emulator.waitFor(() -> MainMIDlet.instance == null);
        assertFalse(game.running);
    }
}
