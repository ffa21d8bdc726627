/*
 * Plays a splash sequence that shows a logo, then a second image, then hands over to the game
 * canvas. A worker thread started by the first paint raises progress every 30 ms, and paint picks
 * what to draw from that counter. keyPressed skips ahead by moving progress to the next stage
 * boundary. When the loop ends, startGame drops both images and makes a new MainCanvas current.
 */
package ru.zennovia.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.zennovia.gcanvas.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {
    /**
     * Stage counter shared by the paint, key and worker threads: 0 draws the logo, 51 to 99 the
     * second image, and 100 or more ends the loop; startGame sets it to 150.
     */
    private int progress = 0;
    Image logo;
    Image overlay;
    Thread thread;
    boolean finished;

    public SplashCanvas() {
        if (!this.resizeEnabled) {
            this.onResize();
        }

    }

    public final void onResize() {
        try {
            this.logo = Image.createImage("/ir.png");
            this.overlay = Image.createImage("/zs.png");
        } catch (Exception e) {
        }
    }

    protected final void paint(Graphics g) {
        if(MainMIDlet.instance.splash != null) {
            super.paint(g);
            if (this.progress == 0) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, this.width, this.height);
                g.drawImage(this.logo, this.width / 2, this.height / 2, 3);
                // The timer thread is started by the first paint only; later paints before it sets
                // progress to 1 start no other.
                if (this.thread == null) {
                    this.thread = new Thread(this);
                    this.thread.start();
                }
                return;
            }

            if (this.progress > 50 && this.progress < 100) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, this.width, this.height);
                g.drawImage(this.overlay, this.width / 2, this.height / 2, 3);
                return;
            }

            if (this.progress >= 100 && this.progress < 200) {
                this.finished = true;
                return;
            }
        }

    }

    public final void run() {
        if (this.progress == 0) {
            this.progress = 1;
            this.finished = false;

            do {
                try {
                    Thread.sleep(30L);
                } catch (Exception e) {
                }

                // At 30 ms per step, the logo stage lasts about 50 steps, roughly 1.5 s; the
                // repaint as it passes 50 switches to the second image.
                if (this.progress < 50) {
                    ++this.progress;
                } else if (this.progress == 50) {
                    ++this.progress;
                    this.repaint();
                } else if (this.progress < 100) {
                    ++this.progress;
                } else if (this.progress >= 100) {
                    this.finished = true;
                }
            } while(!this.finished);
        }

        this.startGame();
    }

    protected final void keyPressed(int keyCode) {
        // Keys are ignored until the thread has started. Below 50 they skip to the second image,
        // below 100 they end the sequence on the thread's next step, and from 100 to 149 they end
        // the loop directly.
        if (this.progress == 0) {
            return;
        }

        if (this.progress < 50) {
            this.progress = 50;
            this.repaint();
        } else if (this.progress < 100) {
            this.progress = 100;
            this.repaint();
        } else if (this.progress < 150) {
            this.finished = true;
        }

    }

    private void startGame() {
        this.logo = null;
        this.overlay = null;
        // Setting 150 makes later key presses do nothing.
        this.progress = 150;
        this.finished = true;
        MainMIDlet.instance.game = new MainCanvas();
        MainMIDlet.instance.display.setCurrent(MainMIDlet.instance.game);
        MainMIDlet.instance.game.showMenuItems(0, true);
    }
}
