package ru.zennovia.game;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, as the tests' one game, and presses its keys.
 */
final class Emulator {
    static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, OK = Canvas.KEY_NUM5,
            LEFT_SOFT = Canvas.KEY_NUM1, RIGHT_SOFT = Canvas.KEY_NUM3;

    private Emulator() {
    }

    /**
     * Starts the MIDlet once per test JVM and waits until the splash has drawn the menu; a later
     * call goes back to the menu from the screen that an earlier test left.
     */
    static synchronized MainCanvas start() throws InterruptedException {
        if (MainMIDlet.instance == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", MainMIDlet.class.getName()});
        }
        waitFor(() -> MainMIDlet.instance != null && MainMIDlet.instance.splash != null
                && MainMIDlet.instance.splash.thread != null);
        MainMIDlet.instance.splash.thread.join();
        MainCanvas game = MainMIDlet.instance.game;
        if (game.screen != 1) {
            press(game, RIGHT_SOFT);
        }
        return game;
    }

    /** Presses a key on the game and waits until its run thread has carried it out. */
    static void press(MainCanvas game, int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        waitFor(() -> game.mode == 0);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(20);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out");
        }
    }
}
