/*
 * Checks the shared TextLoader's wrapping, fitted length and overflow result against widths
 * measured with the default font, the font TextLoader draws with.
 */
package ru.zennovia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import ru.zennovia.txt.TextLoader;

public class TextLoaderTest {
    @Test
    public void rowsWrapAtSpacesAndBreakAtCarriageReturn() throws Exception {
        Emulator.start();
        TextLoader text = MainMIDlet.instance.textLoader;
        int width = Font.getDefaultFont().stringWidth("ab cd");
        // A row exactly as wide as ab cd holds it, one pixel less wraps it at the space, and a
        // carriage return breaks even a wide row.
        assertEquals(1, text.countLines("ab cd", 10 + width, 10));
        assertEquals(2, text.countLines("ab cd", 10 + width - 1, 10));
        assertEquals(2, text.countLines("ab\rcd", 10 + 2 * width, 10));
        // a word wider than the row is cut, not lost
        assertEquals(2, text.countLines("abcd", 10 + Font.getDefaultFont().stringWidth("abc"), 10));
    }

    @Test
    public void fittedLengthStopsAtTheLastBreakThatFits() throws Exception {
        Emulator.start();
        TextLoader text = MainMIDlet.instance.textLoader;
        int row = MainMIDlet.instance.textData.rowHeight;
        // "ab \u0410\u0411" in the game's byte encoding
        byte[] bytes = {64, 65, (byte) 200, 94, 95};
        int width = Font.getDefaultFont().stringWidth("ab");
        // With the width of ab and room for one row, the first row is ab, the space is dropped,
        // and the second row would pass bottom, so 2 characters fit.
        text.layoutText(bytes, 0, 5, (byte) 0, 0, width, 5 + row);
        assertEquals(2, text.fittedLength);
        assertEquals(1, text.lineCount);
        text.layoutText(bytes, 0, 5, (byte) 0, 0, width + 5, 5 + 2 * row);
        assertEquals(5, text.fittedLength);
        assertEquals(2, text.lineCount);
        assertEquals(Font.getDefaultFont().stringWidth("\u0410\u0411"), text.lineWidth);
    }

    @Test
    public void drawRegionTellsWhetherTheTextFitAboveBottom() throws Exception {
        Emulator.start();
        TextLoader text = MainMIDlet.instance.textLoader;
        int row = MainMIDlet.instance.textData.rowHeight;
        Image image = Image.createImage(100, 100);
        int width = Font.getDefaultFont().stringWidth("ab");
        // Each word takes its own row; with bottom at two rows the third does not fit, so 5 of 8
        // characters fit and the call returns true.
        assertTrue(text.drawRegion("ab cd ef", image, 0, 0, (byte) 0, 0, width, 2 * row));
        assertFalse(text.drawRegion("ab cd ef", image, 0, 0, (byte) 0, 0, width, 3 * row));
        // scrolled down a row, the rest fits
        assertFalse(text.drawRegion("ab cd ef", image, 0, 0, (byte) 1, 0, width, 2 * row));
    }
}
