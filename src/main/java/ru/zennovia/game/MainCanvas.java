/*
 * Runs a quiz on a canvas: a circular topic menu, a scrollable topic text, one question at a time
 * with three scored answers, a result text picked by the total score, and paged help. Every screen
 * is drawn into the offscreen buffer through g, and paint only copies that buffer out. keyPressed
 * either acts at once or sets mode; the thread started in onResize polls mode, flashes the cursor
 * image, calls moveUp, moveDown or the confirm step, then puts mode back to 0. screen chooses
 * which drawing method those steps call, and DataLoader supplies every text and score.
 */
package ru.zennovia.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import ru.zennovia.gcanvas.GameCanvas;
import ru.zennovia.magic.Sprite;

public final class MainCanvas extends GameCanvas implements Runnable {
    /**
     * Command to the run thread: 0 idle, 1 confirm, 2 up, 3 down; keyPressed ignores keys unless
     * it is 0.
     */
    public int mode;
    /**
     * Offscreen image the size of the canvas; every screen draws into it through g.
     */
    public Image buffer;
    public Image background;
    public Image cursor;
    Graphics g;
    /**
     * 1 menu, 2 topic text, 3 question, 4 result, 5 help; it picks the branch in run, moveUp,
     * moveDown and keyPressed.
     */
    public int screen;
    int selected;
    /**
     * 1 when the text fits and 2 when it must scroll on screens 2 to 4; on help it takes
     * helpScreen.pageNumber.
     */
    int pages;
    /**
     * y of the heading, or on screen 1 of the selected menu row, where run draws the cursor.
     */
    int listTop;
    int arrowX;
    public String[] menuItems;
    int topText;
    /**
     * First shown text line on screens 2 and 4, kept by moveUp and moveDown between 0 and
     * scrollMax - 1.
     */
    byte scroll;
    /**
     * y of each answer in the unshifted layout.
     */
    int[] topAnswers;
    public Sprite softKeys;
    String[] textAnswers;
    String textQuestion;
    public ResourcePager helpScreen;
    int topHelp;
    int indexQuestion;
    int answerIndex;
    int indexResult;
    int score;
    byte scrollMax;
    public DataLoader data;
    /**
     * Result drawRegion gave for the third answer; when set, selecting that answer switches to the
     * shifted layout.
     */
    boolean thirdAnswerOverflows;
    public Image sign;
    public boolean running;
    public static MainCanvas instance;
    public boolean isLoading;
    /**
     * Set while a reload runs so keyPressed drops keys.
     */
    boolean busy;
    
    public MainCanvas() {
        mode = 0;
        screen = 0;
        selected = 0;
        indexQuestion = 0;
        indexResult = 0;
        answerIndex = 0;
        score = 0;
        topText = 0;
        topHelp = 0;
        arrowX = 10;
        listTop = 10;
        topAnswers = new int[3];
        softKeys = null;
        isLoading = true;
        thirdAnswerOverflows = false;
        running = true;
        busy = false;
        // When resizeEnabled is set, setup waits for a later onResize call.
        if (!this.resizeEnabled) {
            this.onResize();
        }
    }
    
    @Override
    public final void onResize() {
        if (this.isLoading) {
            if (MainCanvas.instance == null) {
                MainCanvas.instance = this;
            }
            // isLoading goes false below, so a later onResize makes neither a new buffer nor a
            // second thread unless isLoading is set again.
            this.buffer = Image.createImage(this.width, this.height);
            this.g = this.buffer.getGraphics();
            this.screen = 1;
            this.isLoading = false;
            new Thread(this).start();
        }
    }
    
    @Override
    public final void paint(final Graphics g) {
        super.paint(g);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, as in every drawImage here.
        g.drawImage(this.buffer, 0, 0, 20);
    }
    
    /**
     * Draws a circular menu: the item at selected in the middle, two following items below and two
     * preceding above, each 2 rows apart, wrapping at both ends. next is stored into selected only
     * after drawing, so callers set selected first. With reload true, all quiz state is reset and
     * labels and images are reloaded.
     */
    public final void showMenuItems(final int next, final boolean reload) {
        if (reload) {
            this.busy = true;
            this.selected = 0;
            this.indexQuestion = 0;
            this.indexResult = 0;
            this.answerIndex = 0;
            this.score = 0;
            if (this.data == null) {
                this.data = new DataLoader();
            }
            this.data.loadLabels("/no.csv");
            try {
                if (this.background == null) {
                    this.background = Image.createImage("/fn.png");
                }
                this.sign = Image.createImage("/ub.png");
                this.cursor = Image.createImage("/ur.png");
            }
            catch (Exception ex) {}
            // Two slots after the labels; run treats the second to last as help and the last as
            // exit, so their order matters.
            this.menuItems = new String[this.data.labels.length + 2];
            for (int i = 0; i < this.data.labels.length; ++i) {
                // Cuts at '(' and drops one more character, so 'Topic (x)' becomes 'Topic'; a
                // label must not begin with '('.
                final int index = this.data.labels[i].indexOf("(");
                if (index == -1) {
                    this.menuItems[i] = this.data.labels[i];
                }
                else {
                    this.menuItems[i] = this.data.labels[i].substring(0, index - 1);
                }
            }
            this.menuItems[this.menuItems.length - 2] = "\u041f\u041e\u041c\u041e\u0429\u042c";
            this.menuItems[this.menuItems.length - 1] = "\u0412\u042b\u0425\u041e\u0414";
            // The selected row sits at half height, where run draws the cursor at listTop.
            this.listTop = this.height / 2;
            this.busy = false;
        }
        this.g.drawImage(this.background, 0, 0, 20);
        int below = this.selected;
        // With 5 items and selected 4 the rows downward show items 4, 0 and 1.
        for (int j = 0; j < 3; ++j) {
            if (below < this.menuItems.length) {
                MainMIDlet.instance.textLoader.drawText(this.menuItems[below], this.buffer, 1, this.height / 2 + 2 * j * MainMIDlet.instance.textData.rowHeight);
                if (below == this.selected) {
                    // Read right after the selected item is drawn: (width - lineWidth) / 2 is the
                    // left edge of a centred line lineWidth wide, and the sign goes just left of
                    // it.
                    this.arrowX = (this.width - MainMIDlet.instance.textLoader.lineWidth) / 2 - this.sign.getWidth();
                }
            }
            else {
                below = 0;
                MainMIDlet.instance.textLoader.drawText(this.menuItems[below], this.buffer, 1, this.height / 2 + 2 * j * MainMIDlet.instance.textData.rowHeight);
            }
            ++below;
        }
        // With selected 0 of 5 the rows upward show items 4 and 3.
        int above = this.selected - 1;
        for (int k = 1; k < 3; ++k) {
            if (above >= 0) {
                MainMIDlet.instance.textLoader.drawText(this.menuItems[above], this.buffer, 1, this.height / 2 - 2 * k * MainMIDlet.instance.textData.rowHeight);
            }
            else {
                above = this.menuItems.length - 1;
                MainMIDlet.instance.textLoader.drawText(this.menuItems[above], this.buffer, 1, this.height / 2 - 2 * k * MainMIDlet.instance.textData.rowHeight);
            }
            --above;
        }
        this.g.drawImage(this.sign, this.arrowX, this.height / 2, 20);
        this.selected = next;
        this.repaint();
    }
    
    /**
     * Integer percentage, 0 when total is not positive. percent(3, 12) = 25.
     */
    private static int percent(final int value, final int total) {
        int result = 0;
        if (total > 0) {
            result = value * 100 / total;
        }
        return result;
    }
    
    /**
     * Heading and scrollable text of the selected topic. With reload true the topic files are
     * loaded, the page is laid out and scroll is reset; otherwise only the text area and scroll bar
     * are redrawn.
     */
    private void showLabelText(final boolean reload) {
        if (reload) {
            this.busy = true;
            // Topic files are numbered by menu index, so the label order in /no.csv must match the
            // /t and /r files.
            this.data.loadQuestions("/t" + this.selected + ".csv");
            this.data.loadTitles("/r" + this.selected + ".csv");
            try {
                this.sign = Image.createImage("/scl.png");
                if (this.background == null) {
                    this.background = Image.createImage("/fn.png");
                }
            }
            catch (Exception ex) {}
            if (this.softKeys == null) {
                this.softKeys = new Sprite("bt");
            }
            this.g.drawImage(this.background, 0, 0, 20);
            this.softKeys.draw(this.g, 1, 0, this.height - this.softKeys.getFrameHeight(1));
            this.softKeys.draw(this.g, 2, this.width - this.softKeys.getFrameWidth(2), this.height - this.softKeys.getFrameHeight(2));
            final int areaHeight = this.height - this.softKeys.getFrameHeight(1);
            final byte lines = MainMIDlet.instance.textLoader.countLines(this.data.labels[this.selected], this.width - 5, 10);
            this.scrollMax = MainMIDlet.instance.textLoader.countLines(this.data.values[this.selected], this.width - 5, 10);
            // Each line counts rowHeight + 5, plus 15 of gaps. With 3 heading lines, 10 text lines
            // and rowHeight 12 this is 236; in an area 280 high listTop becomes 22 and pages 1,
            // otherwise pages 2 and listTop 1.
            final int contentHeight = (lines + this.scrollMax) * (MainMIDlet.instance.textData.rowHeight + 5) + 15;
            if (contentHeight <= areaHeight) {
                this.listTop = (areaHeight - contentHeight) / 2;
                this.pages = 1;
            }
            else {
                this.pages = 2;
                this.listTop = 1;
            }
            // Text starts 15 below the heading's lines.
            this.topText = this.listTop + lines * MainMIDlet.instance.textData.rowHeight + 15;
            this.scroll = 0;
            MainMIDlet.instance.textLoader.drawText(this.data.labels[this.selected], this.buffer, 1, this.listTop);
            this.busy = false;
        }
        // The clip lets the background wipe only the old text, leaving heading and soft keys in
        // place.
        this.g.setClip(0, this.topText, this.width, this.height - this.softKeys.getFrameHeight(1) - this.topText);
        this.g.drawImage(this.background, 0, 0, 20);
        this.g.setClip(0, 0, this.width, this.height);
        MainMIDlet.instance.textLoader.drawRegion(this.data.values[this.selected], this.buffer, 0, this.topText, this.scroll, 10, this.width - 5, this.height - this.softKeys.getFrameHeight(1) - 1);
        if (this.pages > 1) {
            this.g.setColor(0);
            final int barBottom = this.height - this.softKeys.getFrameHeight(1) - 5;
            this.g.fillRect(this.width - 4, this.topText, 1, barBottom - this.topText);
            // With topText 60, barBottom 275, a thumb 10 high and scroll 5 of 10, the thumb goes
            // to 60 + 50 * 210 / 100 = 165.
            this.g.drawImage(this.sign, this.width - 5, this.topText + percent(this.scroll, this.scrollMax) * (barBottom - this.topText - this.sign.getHeight() + 5) / 100, 20);
        }
        this.repaint();
    }
    
    // previous: answer whose marker is erased; current: answer that gets the marker;
    // relayout: lay out the whole question again; shifted: non-zero to redraw the last two answers
    // moved up
    private void showAnswers(final int previous, final int current, final boolean relayout, final int shifted) {
        if (relayout) {
            try {
                if (this.background == null) {
                    this.background = Image.createImage("/fn.png");
                }
            }
            catch (Exception ex) {}
            if (this.softKeys == null) {
                this.softKeys = new Sprite("bt");
            }
            this.g.drawImage(this.background, 0, 0, 20);
            this.softKeys.draw(this.g, 1, 0, this.height - this.softKeys.getFrameHeight(1));
            // Questions show frame 0 on the right where the text screens show frame 2.
            this.softKeys.draw(this.g, 0, this.width - this.softKeys.getFrameWidth(0), this.height - this.softKeys.getFrameHeight(0));
            final int areaHeight = this.height - this.softKeys.getFrameHeight(1);
            // Questions are numbered from 1 in the shown text.
            this.textQuestion = "" + (this.indexQuestion + 1) + ". " + this.data.questions[this.indexQuestion];
            final byte lines = MainMIDlet.instance.textLoader.countLines(this.textQuestion, this.width, 5);
            final int[] answerLines = new int[3];
            this.textAnswers = new String[3];
            this.textAnswers[0] = "\u0430) " + this.data.answers[this.indexQuestion][0];
            this.textAnswers[1] = "\u0431) " + this.data.answers[this.indexQuestion][1];
            this.textAnswers[2] = "\u0432) " + this.data.answers[this.indexQuestion][2];
            for (int i = 0; i < this.data.answers[this.indexQuestion].length; ++i) {
                // Answer lines are counted leaving room for the marker drawn at x 2.
                answerLines[i] = MainMIDlet.instance.textLoader.countLines(this.textAnswers[i], this.width, 2 + this.sign.getWidth());
            }
            final int contentHeight = (lines + answerLines[0] + answerLines[1] + answerLines[2]) * MainMIDlet.instance.textData.rowHeight + 5;
            if (contentHeight <= areaHeight) {
                this.listTop = (areaHeight - contentHeight) / 2;
                this.pages = 1;
            }
            else {
                this.pages = 2;
                this.listTop = 1;
            }
            this.topText = this.listTop + lines * MainMIDlet.instance.textData.rowHeight + 5;
            this.topAnswers[0] = this.topText;
            this.topAnswers[1] = this.topText + answerLines[0] * MainMIDlet.instance.textData.rowHeight;
            // Answers stack by line count: topText 50, rowHeight 12 and answers of two and three
            // lines give 50, 74 and 110.
            this.topAnswers[2] = this.topText + (answerLines[1] + answerLines[0]) * MainMIDlet.instance.textData.rowHeight;
            MainMIDlet.instance.textLoader.drawBlock(this.textQuestion, this.buffer, 0, this.listTop, 5);
            MainMIDlet.instance.textLoader.drawRegion(this.textAnswers[0], this.buffer, 0, this.topAnswers[0], (byte)0, 2 + this.sign.getWidth(), this.width, this.height - this.softKeys.getFrameHeight(1) - 1);
            MainMIDlet.instance.textLoader.drawRegion(this.textAnswers[1], this.buffer, 0, this.topAnswers[1], (byte)0, 2 + this.sign.getWidth(), this.width, this.height - this.softKeys.getFrameHeight(1) - 1);
            // Only the third answer's result is kept; it decides the shifted layout in moveUp and
            // moveDown and where run flashes the cursor.
            this.thirdAnswerOverflows = MainMIDlet.instance.textLoader.drawRegion(this.textAnswers[2], this.buffer, 0, this.topAnswers[2], (byte)0, 2 + this.sign.getWidth(), this.width, this.height - this.softKeys.getFrameHeight(1) - 1);
        }
        if (shifted != 0) {
            // Shifted layout: the answer area is cleared and the marker goes onto the moved third
            // answer. Leaving it needs relayout true to put the answers back.
            this.g.setClip(0, this.topText, this.width, this.height - this.softKeys.getFrameHeight(1) - this.topText);
            this.g.drawImage(this.background, 0, 0, 20);
            this.g.setClip(0, 0, this.width, this.height);
            MainMIDlet.instance.textLoader.drawRegion(this.textAnswers[1], this.buffer, 0, this.topText, (byte)0, 2 + this.sign.getWidth(), this.width, this.height - this.softKeys.getFrameHeight(1) - 1);
            // With the numbers above, answer 2 is drawn at 50 and answer 3 at 50 + 36 = 86, where
            // the marker also goes; answer 1 is not drawn.
            MainMIDlet.instance.textLoader.drawRegion(this.textAnswers[2], this.buffer, 0, this.topText + this.topAnswers[2] - this.topAnswers[1], (byte)0, 2 + this.sign.getWidth(), this.width, this.height - this.softKeys.getFrameHeight(1) - 1);
            this.g.drawImage(this.sign, 2, this.topText + this.topAnswers[2] - this.topAnswers[1], 20);
        }
        else {
            // Erases only the marker box at the previous answer, then marks the current one; after
            // a relayout both are 0.
            this.g.setClip(2, this.topAnswers[previous], this.sign.getWidth(), this.sign.getHeight());
            this.g.drawImage(this.background, 0, 0, 20);
            this.g.setClip(0, 0, this.width, this.height);
            this.g.drawImage(this.sign, 2, this.topAnswers[current], 20);
        }
        this.repaint();
    }
    
    private void showHelp() {
        // All four margins are a seventh of the width.
        this.helpScreen = new ResourcePager("/hlp.txt", this.width, this.height, this.width / 7, this.width / 7, this.width / 7, this.width / 7);
        this.pages = this.helpScreen.pageNumber;
        try {
            this.sign = Image.createImage("/scl.png");
            if (this.background == null) {
                this.background = Image.createImage("/fn.png");
            }
        }
        catch (Exception ex) {}
        this.topHelp = 0;
        // Help opens on the first page each time.
        this.showHelpPage(0);
    }
    
    private void showHelpPage(final int page) {
        this.g.drawImage(this.background, 0, 0, 20);
        this.helpScreen.drawPage(page);
        this.g.setClip(0, 0, this.width, this.height);
        if (this.pages > 1) {
            this.g.setColor(0);
            final int barBottom = this.height - 7;
            this.g.fillRect(this.width - 4, 7, 1, this.height - 14);
            // The first page puts the thumb at the top; other pages count from the bottom. With
            // height 200 (barBottom 193) and 4 pages, page 1 gives 193 - thumb height - 96 and the
            // last page 193 - thumb height.
            this.g.drawImage(this.sign, this.width - 5, (this.topHelp == 0) ? 7 : (barBottom - this.sign.getHeight() - barBottom / this.pages * (this.pages - this.topHelp - 1)), 20);
        }
        this.repaint();
    }
    
    @Override
    public final void run() {
        // keyPressed sets mode only while it is 0, and each branch below resets it after acting,
        // so one key is handled at a time.
        this.running = true;
        while (this.running) {
            if (this.mode == 1) {
                if (this.screen == 1) {
                    // Confirm flashes the cursor at the current marker for 300 ms before acting.
                    this.g.drawImage(this.cursor, this.arrowX, this.listTop, 20);
                }
                else if (this.thirdAnswerOverflows && this.answerIndex == 2) {
                    this.g.drawImage(this.cursor, 2, this.topText + this.topAnswers[2] - this.topAnswers[1], 20);
                }
                else {
                    this.g.drawImage(this.cursor, 2, this.topAnswers[this.answerIndex], 20);
                }
                this.repaint();
                try {
                    Thread.sleep(300L);
                }
                catch (Exception ex) {}
                // On the menu the last two items open help or end the loop and exit, and any other
                // item opens its topic; on a question confirm scores it and moves on.
                if (this.screen == 1) {
                    if (this.selected == this.menuItems.length - 2) {
                        this.screen = 5;
                        this.showHelp();
                    }
                    else if (this.selected == this.menuItems.length - 1) {
                        this.running = false;
                        MainMIDlet.instance.exitApp();
                    }
                    else {
                        this.screen = 2;
                        this.showLabelText(true);
                    }
                }
                else if (this.screen == 3) {
                    this.nextQuestion();
                }
                this.mode = 0;
            }
            else if (this.mode == 0) {
                try {
                    Thread.sleep(30L);
                }
                catch (Exception ex2) {}
            }
            else if (this.mode == 2) {
                // Up and down flash the cursor for 40 ms only on the menu and on questions; other
                // screens just move.
                if (this.screen == 1) {
                    this.g.drawImage(this.cursor, this.arrowX, this.listTop, 20);
                    this.repaint();
                    try {
                        Thread.sleep(40L);
                    }
                    catch (Exception ex3) {}
                }
                else if (this.screen == 3) {
                    if (this.thirdAnswerOverflows && this.answerIndex == 2) {
                        this.g.drawImage(this.cursor, 2, this.topText + this.topAnswers[2] - this.topAnswers[1], 20);
                    }
                    else {
                        this.g.drawImage(this.cursor, 2, this.topAnswers[this.answerIndex], 20);
                    }
                    this.repaint();
                    try {
                        Thread.sleep(40L);
                    }
                    catch (Exception ex4) {}
                }
                // mode returns to 0 only after the move, so keys pressed while it redraws are
                // dropped.
                this.moveUp();
                this.mode = 0;
            }
            else if (this.mode == 3) {
                if (this.screen == 1) {
                    this.g.drawImage(this.cursor, this.arrowX, this.listTop, 20);
                    this.repaint();
                    try {
                        Thread.sleep(40L);
                    }
                    catch (Exception ex5) {}
                }
                else if (this.screen == 3) {
                    if (this.thirdAnswerOverflows && this.answerIndex == 2) {
                        this.g.drawImage(this.cursor, 2, this.topText + this.topAnswers[2] - this.topAnswers[1], 20);
                    }
                    else {
                        this.g.drawImage(this.cursor, 2, this.topAnswers[this.answerIndex], 20);
                    }
                    this.repaint();
                    try {
                        Thread.sleep(40L);
                    }
                    catch (Exception ex6) {}
                }
                this.moveDown();
                this.mode = 0;
            }
            else {
                try {
                    Thread.sleep(40L);
                }
                catch (Exception ex7) {}
            }
        }
    }
    
    /**
     * From indexQuestion -1, as the topic screen sets it, the first call enters screen 3 with
     * score 0; each later call adds the score of the answer chosen for the question before, and
     * after the last one shows the result. Answers scoring 2, 5 and 1 on three questions give
     * score 8 and indexResult findBand(8).
     */
    private void nextQuestion() {
        ++this.indexQuestion;
        if (this.indexQuestion == this.data.questions.length) {
            this.screen = 4;
            // The score is added before answerIndex is reset, because it reads the choice just
            // made.
            this.score += this.data.scores[this.indexQuestion - 1][this.answerIndex];
            this.indexResult = this.data.findBand(this.score);
            this.showResultText(true);
        }
        else if (this.indexQuestion > 0) {
            this.score += this.data.scores[this.indexQuestion - 1][this.answerIndex];
            this.answerIndex = 0;
            this.showAnswers(0, 0, true, 0);
        }
        else {
            this.screen = 3;
            this.score = 0;
            this.answerIndex = 0;
            try {
                // Marker image for answers; the topic screen left the scroll thumb in sign.
                this.sign = Image.createImage("/ub.png");
            }
            catch (Exception ex) {}
            this.showAnswers(0, 0, true, 0);
        }
    }
    
    private void moveUp() {
        switch (this.screen) {
            case 1: {
                if (this.selected == 0) {
                    this.selected = this.menuItems.length - 1;
                    this.showMenuItems(this.selected, false);
                    break;
                }
                --this.selected;
                this.showMenuItems(this.selected, false);
                break;
            }
            case 2: {
                // Scrolls only when the text needs it and is not at the top.
                if (this.pages <= 1 || this.scroll <= 0) {
                    break;
                }
                --this.scroll;
                this.showLabelText(false);
                break;
            }
            case 4: {
                if (this.pages <= 1 || this.scroll <= 0) {
                    break;
                }
                --this.scroll;
                this.showResultText(false);
                break;
            }
            case 3: {
                if (this.answerIndex == 0) {
                    this.answerIndex = 2;
                    // Wrapping from the first to the third answer enters the shifted layout when
                    // thirdAnswerOverflows is set.
                    this.showAnswers(0, 2, false, this.thirdAnswerOverflows ? 1 : 0);
                    break;
                }
                --this.answerIndex;
                // Leaving the third answer lays the question out again when it was shown shifted,
                // which brings back answer 1 and the normal positions.
                this.showAnswers(this.answerIndex + 1, this.answerIndex, this.answerIndex + 1 == 2 && this.thirdAnswerOverflows, 0);
                break;
            }
            case 5: {
                if (this.topHelp == 0) {
                    break;
                }
                --this.topHelp;
                this.showHelpPage(this.topHelp);
                break;
            }
        }
    }
    
    private void moveDown() {
        switch (this.screen) {
            case 1: {
                if (this.selected == this.menuItems.length - 1) {
                    this.selected = 0;
                    this.showMenuItems(0, false);
                    break;
                }
                ++this.selected;
                this.showMenuItems(this.selected, false);
                break;
            }
            case 2: {
                // scroll stops at scrollMax - 1, one below the line count.
                if (this.pages <= 1 || this.scroll >= this.scrollMax - 1) {
                    break;
                }
                ++this.scroll;
                this.showLabelText(false);
                break;
            }
            case 4: {
                if (this.pages <= 1 || this.scroll >= this.scrollMax - 1) {
                    break;
                }
                ++this.scroll;
                this.showResultText(false);
                break;
            }
            case 3: {
                if (this.answerIndex == 2) {
                    this.answerIndex = 0;
                    // Wrapping from the third answer to the first needs a fresh layout if the
                    // shifted layout was on.
                    this.showAnswers(2, 0, this.thirdAnswerOverflows, 0);
                    break;
                }
                ++this.answerIndex;
                // Reaching the third answer switches to the shifted layout when its flag is set.
                this.showAnswers(this.answerIndex - 1, this.answerIndex, false, (this.answerIndex == 2 && this.thirdAnswerOverflows) ? 1 : 0);
                break;
            }
            case 5: {
                // Stops on the last help page.
                if (this.topHelp >= this.pages - 1) {
                    break;
                }
                ++this.topHelp;
                this.showHelpPage(this.topHelp);
                break;
            }
        }
    }
    
    /**
     * Result screen with the topic text's layout: heading from labels[selected], scrolling body
     * from titles[indexResult].
     */
    private void showResultText(final boolean reload) {
        if (reload) {
            this.data.loadQuestions("/t" + this.selected + ".csv");
            this.data.loadTitles("/r" + this.selected + ".csv");
            try {
                this.sign = Image.createImage("/scl.png");
                if (this.background == null) {
                    this.background = Image.createImage("/fn.png");
                }
            }
            catch (Exception ex) {}
            if (this.softKeys == null) {
                this.softKeys = new Sprite("bt");
            }
            this.g.drawImage(this.background, 0, 0, 20);
            this.softKeys.draw(this.g, 1, 0, this.height - this.softKeys.getFrameHeight(1));
            this.softKeys.draw(this.g, 2, this.width - this.softKeys.getFrameWidth(2), this.height - this.softKeys.getFrameHeight(2));
            final int areaHeight = this.height - this.softKeys.getFrameHeight(1);
            final byte lines = MainMIDlet.instance.textLoader.countLines(this.data.labels[this.selected], this.width - 5, 10);
            // indexResult comes from findBand in nextQuestion.
            this.scrollMax = MainMIDlet.instance.textLoader.countLines(this.data.titles[this.indexResult], this.width - 5, 10);
            final int contentHeight = (lines + this.scrollMax) * (MainMIDlet.instance.textData.rowHeight + 5) + 15;
            if (contentHeight <= areaHeight) {
                this.listTop = (areaHeight - contentHeight) / 2;
                this.pages = 1;
            }
            else {
                this.pages = 2;
                this.listTop = 1;
            }
            this.topText = this.listTop + lines * MainMIDlet.instance.textData.rowHeight + 15;
            this.scroll = 0;
            MainMIDlet.instance.textLoader.drawText(this.data.labels[this.selected], this.buffer, 1, this.listTop);
        }
        this.g.setClip(0, this.topText, this.width, this.height - this.softKeys.getFrameHeight(1) - this.topText);
        this.g.drawImage(this.background, 0, 0, 20);
        this.g.setClip(0, 0, this.width, this.height);
        MainMIDlet.instance.textLoader.drawRegion(this.data.titles[this.indexResult], this.buffer, 0, this.topText, this.scroll, 10, this.width - 5, this.height - this.softKeys.getFrameHeight(1) - 1);
        if (this.pages > 1) {
            this.g.setColor(0);
            final int barBottom = this.height - this.softKeys.getFrameHeight(1) - 5;
            this.g.fillRect(this.width - 4, this.topText, 1, barBottom - this.topText);
            this.g.drawImage(this.sign, this.width - 5, this.topText + percent(this.scroll, this.scrollMax) * (barBottom - this.topText - this.sign.getHeight() + 5) / 100, 20);
        }
        this.repaint();
    }
    
    @Override
    public final void keyPressed(final int keyCode) {
        // Keys are translated first, then dropped while busy or while the run thread still carries
        // out an earlier key. The confirm and back checks form a chain separate from up and down.
        final int action = this.keyToAction(keyCode);
        if (this.busy || this.mode != 0) {
            return;
        }
        if (keyMatches(action, _ACTION_UP)) {
            this.mode = 2;
        }
        else if (keyMatches(action, _ACTION_DOWN)) {
            this.mode = 3;
        }
        // Action 1000 starts the quiz at once on the topic screen, goes through run with mode 1 on
        // the menu and on questions, and returns to a freshly loaded menu from result and help.
        if (keyMatches(action, 1000)) {
            if (this.screen == 1) {
                this.mode = 1;
            }
            else if (this.screen == 2) {
                // -1 so the increment in nextQuestion lands on 0 and takes the first-question
                // branch.
                this.indexQuestion = -1;
                this.nextQuestion();
            }
            else if (this.screen == 3) {
                this.mode = 1;
            }
            else if (this.screen == 4 || this.screen == 5) {
                this.screen = 1;
                this.showMenuItems(0, true);
            }
        }
        else if (keyMatches(action, 2000)) {
            // Action 2000 confirms on the menu and returns to a reloaded menu from every other
            // screen.
            if (this.screen == 1) {
                this.mode = 1;
            }
            else if (this.screen == 2 || this.screen == 3 || this.screen == 4) {
                this.screen = 1;
                this.showMenuItems(0, true);
            }
            else if (this.screen == 5) {
                this.screen = 1;
                this.showMenuItems(0, true);
            }
        }
        else if (keyMatches(action, _ACTION_CENTER)) {
            // The centre action does the same as action 1000 on each screen.
            switch (this.screen) {
                case 1: {
                    this.mode = 1;
                    break;
                }
                case 2: {
                    this.indexQuestion = -1;
                    this.nextQuestion();
                    break;
                }
                case 3: {
                    this.mode = 1;
                    break;
                }
                case 4: {
                    this.screen = 1;
                    this.showMenuItems(0, true);
                    break;
                }
                case 5: {
                    this.screen = 1;
                    this.showMenuItems(0, true);
                    break;
                }
            }
        }
    }
}
