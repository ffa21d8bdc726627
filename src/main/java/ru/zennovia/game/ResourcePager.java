/*
 * Lays out a resource of text and image names into numbered pages, then draws one page at a time.
 * The constructor reads the resource, splits it at 0x03 bytes into TextChunk entries, and asks the
 * shared text loader how much text fits below the running yOffset; text that does not fit is cut
 * and continued on the next page. Each chunk records its page and top, so drawPage only has to
 * filter the list by page number. encode and decode map between platform string bytes and the byte
 * codes the text loader works with.
 */
package ru.zennovia.game;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourcePager {
    /**
     * Laid-out chunks in resource order, each tagged with its page and top.
     */
    Vector chunks;
    int height;
    int width;
    /**
     * While parsing, the page being filled; after the constructor, one more than the last page
     * index, so the page count.
     */
    int pageNumber;
    int lineHeight;
    int leftMargin;
    int rightMargin;
    int topMargin;
    /**
     * Vertical position of the next chunk on the current page, reset to 0 whenever a new page
     * starts.
     */
    int yOffset;
    int rowHeight;

    public ResourcePager(String path, int width, int height, int lineHeight, int topMargin, int leftMargin, int rightMargin) {

        this.height = height;
        this.width = width;
        this.lineHeight = lineHeight;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        this.chunks = new Vector();
        // Holds 3000 bytes, read until full or at the end; anything beyond that is never loaded.
        byte[] buffer = new byte['\u0bb8'];
        int read = 0;
        InputStream stream = this.getClass().getResourceAsStream(path);

        try {
            for(int count; read < buffer.length && (count = stream.read(buffer, read, buffer.length - read)) > 0; read += count) {
            }
        } catch (Exception e) {
            System.out.println("fuck!!!");
        }

        try {
            stream.close();
        } catch (Exception e) {
        }

        // skip trailing zero bytes
        int last;
        // Starts at the last byte read and walks back past zero padding, so end becomes the index
        // of the last nonzero byte.
        for(last = read - 1; buffer[last] == 0; --last) {
            ;
        }

        int end = last;
        TextChunk chunk = null;
        byte[] bytes = null;
        int pos = 0;
        int separator = 0;
        boolean afterSeparator = false;
        boolean newPage = true;
        this.yOffset = 0;
        this.pageNumber = 0;
        this.rowHeight = 1;

        // the resource is split into text and image-name chunks by 0x03 bytes
        while(pos < end) {
            // Searches the whole buffer from pos; -1 means no further separator, so the rest up to
            // end is one final chunk.
            separator = indexOf(buffer, (byte)3, pos);
            // A separator right at pos is stepped over and marks the next chunk as an image name.
            if (separator == pos) {
                afterSeparator = true;
                ++pos;
            } else {
                int start = pos;
                if (separator == -1) {
                    // Takes everything through end inclusive, and pos = end stops the loop after
                    // this chunk.
                    bytes = copyRange(buffer, pos, end + 1);
                    chunk = new TextChunk(bytes, pos);
                    pos = end;
                    // The first text on a fresh page is pushed down by one lineHeight.
                    if (newPage) {
                        this.rowHeight = this.lineHeight;
                        this.yOffset += this.lineHeight;
                        newPage = false;
                    }
                } else if (afterSeparator) {
                    // A chunk that follows a separator keeps its closing 0x03, which TextChunk
                    // reads as the mark of an image name.
                    bytes = copyRange(buffer, pos, separator + 1);
                    chunk = new TextChunk(bytes, pos);
                    pos = separator + 1;
                    afterSeparator = false;
                } else {
                    // Text up to the next separator, without it; afterSeparator then makes the
                    // following chunk an image name.
                    if ((bytes = copyRange(buffer, pos, separator)) == null) {
                        pos = separator + 1;
                        continue;
                    }

                    chunk = new TextChunk(bytes, pos);
                    if (newPage) {
                        this.rowHeight = this.lineHeight;
                        this.yOffset += this.lineHeight;
                        newPage = false;
                    }

                    pos = separator + 1;
                    afterSeparator = true;
                }

                if (chunk.isText) {
                    // layoutText measures the chunk from yOffset within the margins and the usable
                    // height; fittedLength and lineCount are then read back from the loader.
                    MainMIDlet.instance.textLoader.layoutText(chunk.data, 0, this.yOffset, (byte)0, this.leftMargin, this.width - this.rightMargin, this.height - this.topMargin);
                    int fitted = MainMIDlet.instance.textLoader.fittedLength;
                    int length = chunk.data.length;
                    // The whole chunk fits, so yOffset advances by its lines times the font row
                    // height, e.g. 3 lines of 12 pixels move it down 36.
                    if (fitted == length) {
                        chunk.setPage(this.pageNumber);
                        chunk.setTop(this.yOffset);
                        this.rowHeight = 1;
                        byte lines = MainMIDlet.instance.textLoader.lineCount;
                        int fontHeight = MainMIDlet.instance.textData.rowHeight;
                        this.yOffset += lines * fontHeight;
                    } else {
                        // the text does not fit: continue it on the next page
                        chunk.setPage(this.pageNumber);
                        chunk.setTop(this.yOffset);
                        afterSeparator = false;
                        ++this.pageNumber;
                        this.yOffset = 0;
                        this.rowHeight = 1;
                        newPage = true;
                        if (fitted > 0) {
                            chunk.data = copyRange(chunk.data, 0, fitted);
                            // Moves pos to the last byte that fit: start 100 with fitted 60 gives
                            // 159.
                            pos = start + fitted - 1;
                            // -46 and -56 are the encoded line break and space from encode; when
                            // one follows the cut, pos jumps past it so the next page does not
                            // begin with it.
                            if (buffer[pos + 1] == -46 || buffer[pos + 1] == -56) {
                                pos += 2;
                            }

                            this.chunks.addElement(chunk);
                            continue;
                        }

                        // Nothing fit, so rewind to the chunk start and parse it again on the new
                        // page.
                        pos = start;
                        continue;
                    }
                } else {
                    String name = decode(chunk.data);
                    if (name.compareTo("") <= 0) {
                        afterSeparator = true;
                        continue;
                    }

                    // The last decoded character comes from the closing separator byte, so it is
                    // dropped and the name is encoded again without it.
                    name = name.substring(0, chunk.data.length - 1);
                    bytes = encode(name);
                    chunk.data = bytes;
                    stream = this.getClass().getResourceAsStream(name);
                    // Only the first 24 bytes are read, which is enough to reach the height field.
                    byte[] header = new byte[24];

                    try {
                        stream.read(header);
                    } catch (Exception e) {
                    }

                    // the image height, big-endian in bytes 20 to 23 of the PNG header
                    int imageHeight = (header[20] & 255) << 24 | (header[21] & 255) << 16 | (header[22] & 255) << 8 | header[23] & 255;

                    try {
                        stream.close();
                    } catch (Exception e) {
                    }

                    // An image taller than the usable page height could never fit on any page, so
                    // a one-row text chunk takes its place instead of another page break.
                    if (imageHeight > this.height - this.topMargin) {
                        chunk.isText = true;
                        chunk.data = encode("Image not loaded");
                        chunk.setPage(this.pageNumber);
                        chunk.setTop(this.yOffset);
                        this.yOffset += MainMIDlet.instance.textData.rowHeight;
                        this.chunks.addElement(chunk);
                        continue;
                    }

                    // The image does not fit below yOffset, so a new page starts and pos rewinds
                    // to the chunk start: data is now one byte shorter than the span with its
                    // separator, e.g. start 40, separator 49, pos 50 and 9 name bytes give 50 - 10
                    // = 40. afterSeparator makes it parse as an image again.
                    if (imageHeight + this.yOffset > this.height - this.topMargin) {
                        ++this.pageNumber;
                        this.yOffset = 0;
                        newPage = true;
                        afterSeparator = true;
                        pos -= chunk.data.length + 1;
                        continue;
                    }

                    if (newPage) {
                        newPage = false;
                    }

                    chunk.setPage(this.pageNumber);
                    chunk.setTop(this.yOffset);
                    this.yOffset += imageHeight;
                    // Counts the image in the loader's lineCount as whole rows, rounded up, and
                    // keeps the partial-row leftover in rowHeight; with a 12 pixel row, a 30 pixel
                    // image adds 3 rows and leaves 6.
                    MainMIDlet.instance.textLoader.lineCount += ceilDiv(imageHeight, MainMIDlet.instance.textData.rowHeight);
                    this.rowHeight = imageHeight % MainMIDlet.instance.textData.rowHeight;
                }

                this.chunks.addElement(chunk);
            }
        }

        // Turns the last page index into the page count.
        ++this.pageNumber;
    }

    /**
     * Rounds the quotient up: 30 over 12 gives 3, and 24 over 12 gives 2. A zero divisor throws
     * ArithmeticException.
     */
    private static int ceilDiv(int value, int divisor) {
        return value % divisor == 0 ? value / divisor : value / divisor + 1;
    }

    /**
     * Joins the high and low nibble, which equals value & 255, so -56 gives 200 and -46 gives 210.
     */
    private static int toUnsigned(byte value) {
        return value & 240 | value & 15;
    }

    /**
     * Checks every chunk and draws only those tagged with the page; text goes through the text
     * loader into the game buffer at its stored top, and images are loaded by name on each call.
     */
    public final void drawPage(int page) {
        for(int i = 0; i < this.chunks.size(); ++i) {
            TextChunk chunk;
            if ((chunk = (TextChunk)this.chunks.elementAt(i)).getPage() == page) {
                if (chunk.isText) {
                    MainMIDlet.instance.textLoader.drawText(chunk.data, MainMIDlet.instance.game.buffer, 0, chunk.top, (byte)0, this.leftMargin, this.width - this.rightMargin, this.height - this.topMargin);
                } else {
                    String name = decode(chunk.data);
                    Image image = null;

                    try {
                        image = Image.createImage(name);
                    } catch (Exception e) {
                    }

                    int x = this.leftMargin;
                    // Centres the image on the game width, but keeps it from starting left of
                    // leftMargin.
                    if (MainMIDlet.instance.game.width / 2 - image.getWidth() / 2 > this.leftMargin) {
                        x = MainMIDlet.instance.game.width / 2 - image.getWidth() / 2;
                    }

                    // Anchor 20 is TOP | LEFT, so chunk.top is the upper edge of the image.
                    MainMIDlet.instance.game.g.drawImage(image, x, chunk.top, 20);
                }
            }
        }
    }

    // converts a string into the internal text encoding
    private static byte[] encode(String text) {
        int count = 0;
        byte[] source;
        // The result has the input's length; a byte that matches no rule writes nothing, so the
        // tail of the array stays zero for each byte skipped.
        byte[] result = new byte[(source = text.getBytes()).length];

        for(int i = 0; i < source.length; ++i) {
            // Space becomes -56 and CR becomes -46; printable ASCII 33 to 126 becomes 0 to 93,
            // e.g. 'A' (65) becomes 32; bytes 192 to 255 become 94 to 157.
            if (source[i] == 32) {
                result[count++] = -56;
            } else if (source[i] == 13) {
                result[count++] = -46;
            } else if (source[i] > 32 && source[i] <= 126) {
                result[count++] = (byte)(source[i] - 33);
            } else if (toUnsigned(source[i]) > 191 && toUnsigned(source[i]) <= 255) {
                result[count++] = (byte)(toUnsigned(source[i]) - 98);
            }
        }

        return result;
    }

    // converts bytes in the internal text encoding back into a string
    private static String decode(byte[] data) {
        byte[] chars = new byte[data.length];

        // Reverses encode byte by byte; a byte outside every range stays 0 in the output.
        for(int i = 0; i < data.length; ++i) {
            if (toUnsigned(data[i]) == 200) {
                chars[i] = 32;
            } else if (toUnsigned(data[i]) == 210) {
                chars[i] = 13;
            } else if (data[i] >= 0 && data[i] <= 93) {
                chars[i] = (byte)(data[i] + 33);
            } else if (toUnsigned(data[i]) >= 94 && toUnsigned(data[i]) <= 157) {
                chars[i] = (byte)(toUnsigned(data[i]) + 98);
            }
        }

        return new String(chars);
    }

    /**
     * Returns the first index at or after start that holds value, -1 if there is none, and -2 for
     * a null or empty array or a start past the end.
     */
    public static int indexOf(byte[] data, byte value, int start) {
        if (data == null) {
            return -2;
        } else {
            int length;
            if ((length = data.length) != 0 && start <= length - 1) {
                for(int i = start; i < length; ++i) {
                    if (data[i] == value) {
                        return i;
                    }
                }

                return -1;
            } else {
                return -2;
            }
        }
    }

    /**
     * Copies from inclusive to to exclusive; returns null for an empty or reversed range or for
     * bounds outside data.
     */
    private static byte[] copyRange(byte[] data, int from, int to) {
        byte[] result = null;
        if (to > from && data.length >= 1 && from <= data.length - 1 && to <= data.length) {
            result = new byte[to - from];

            for(int i = from; i < to; ++i) {
                result[i - from] = data[i];
            }

            return result;
        } else {
            return null;
        }
    }
}
