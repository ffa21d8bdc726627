/*
 * Holds one laid-out piece of a paged resource, text or an image name, with its page and top.
 */
package ru.zennovia.game;

public final class TextChunk {
    int page = 0;
    int top = 0;
    byte[] data;
    boolean isText;

    public TextChunk(byte[] data, int offset) {
        int length = data.length;
        this.data = data;
        // Marks an image name when a 0x03 appears only at the last index.
        this.isText = ResourcePager.indexOf(this.data, (byte)3, 1) != length - 1;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setTop(int top) {
        this.top = top;
    }
}
