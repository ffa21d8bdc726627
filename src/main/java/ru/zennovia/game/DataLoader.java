/*
 * Loads three kinds of small text resources into public arrays. Each loader reads up to 3000
 * bytes, decodes them as UTF-8, splits records at carriage returns and fields at '$', and keeps
 * the first field of each record as its key while all later fields go into one flat list.
 * loadQuestions gives each question three answer texts with integer scores, loadLabels pairs each
 * label with one value, and loadTitles gives each title an inclusive integer range. findBand
 * searches those ranges and returns -1 until loadTitles has filled bounds; each loader replaces
 * only its own arrays.
 */
package ru.zennovia.game;

import java.io.InputStream;
import java.util.Vector;

public final class DataLoader {
    public String[] questions;
    public String[][] answers;
    /**
     * scores[k][i] is the integer that follows answers[k][i] in the same record.
     */
    public int[][] scores;
    public String[] labels;
    public String[] values;
    public String[] titles;
    /**
     * bounds[k] holds the inclusive low and high ends of the range for titles[k].
     */
    public int[][] bounds;
    
    /**
     * Fills questions, answers and scores from the named resource, replacing any earlier arrays.
     */
    public final void loadQuestions(final String name) {
        // Reads into 3000 bytes until full or at the end: longer files are cut. A missing resource
        // leaves read at 0 and gives empty arrays.
        final byte[] b = new byte[3000];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
        int read = 0;
        try {
            // read grows until the buffer is full or a read returns 0 or -1; a failing read keeps
            // the bytes gathered before it.
            for (int count; read < b.length && (count = resourceAsStream.read(b, read, b.length - read)) > 0; read += count) {}
        }
        catch (Exception ex) {
            System.out.println("kosyak!!!");
        }
        try {
            resourceAsStream.close();
        }
        catch (Exception ex2) {}
        String str = null;
        String substring2 = null;
        try {
            // The whole array is decoded, zero padding included; the padding holds no '\r', so
            // parsing ends at the last carriage return in the data and text after it is ignored.
            str = new String(b, "UTF-8");
        }
        catch (Exception ex3) {}
        int i = 0;
        final Vector<String> vector = new Vector<String>();
        final Vector<String> vector2 = new Vector<String>();
        int lineEnd = 0;
        int fieldEnd = 0;
        int n4 = 0;
        // Every record must end with '\r', and each later record starts two characters after the
        // previous '\r', so files need CRLF line ends or the first character of each later record
        // is lost.
        while (i < read && (lineEnd = str.indexOf("\r", i)) != -1) {
            String substring3;
            if (i == 0) {
                substring3 = str.substring(0, lineEnd);
            }
            else {
                substring3 = str.substring(i + 1, lineEnd);
            }
            // the first field of each line goes to the first vector
            n4 = 0;
            // 'a$$b' gives 'a', '' and 'b', while a trailing '$' adds no field and an empty record
            // adds nothing, so an empty line yields no question.
            for (int length = substring3.length(), j = 0; j < length; j = fieldEnd + 1) {
                final int index = substring3.indexOf("$", j);
                if (index == -1) {
                    substring2 = substring3.substring(j, length);
                    fieldEnd = length;
                }
                else {
                    substring2 = substring3.substring(j, index);
                    fieldEnd = index;
                }
                if (n4 == 0) {
                    vector.addElement(substring2);
                    ++n4;
                }
                else {
                    vector2.addElement(substring2);
                }
            }
            i = lineEnd + 1;
        }
        final int size = vector.size();
        this.questions = new String[size];
        this.answers = new String[size][3];
        this.scores = new int[size][3];
        // Later fields are pooled across records, so every record needs exactly six: answer,
        // score, answer, score, answer, score. 'Q$A$1$B$2$C$3' gives question 'Q', answers {A, B,
        // C} and scores {1, 2, 3}; one missing field shifts every later record, and a non-numeric
        // score throws NumberFormatException.
        for (int k = 0; k < size; ++k) {
            this.questions[k] = vector.elementAt(k);
            this.answers[k][0] = vector2.elementAt(6 * k);
            this.scores[k][0] = Integer.parseInt(vector2.elementAt(6 * k + 1));
            this.answers[k][1] = vector2.elementAt(6 * k + 2);
            this.scores[k][1] = Integer.parseInt(vector2.elementAt(6 * k + 3));
            this.answers[k][2] = vector2.elementAt(6 * k + 4);
            this.scores[k][2] = Integer.parseInt(vector2.elementAt(6 * k + 5));
        }
    }
    
    /**
     * Same reading and splitting as loadQuestions, filling labels and values.
     */
    public final void loadLabels(final String name) {
        final byte[] b = new byte[3000];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
        int read = 0;
        try {
            for (int count; read < b.length && (count = resourceAsStream.read(b, read, b.length - read)) > 0; read += count) {}
        }
        catch (Exception ex) {
            System.out.println("kosyak!!!");
        }
        try {
            resourceAsStream.close();
        }
        catch (Exception ex2) {}
        String str = null;
        String substring2 = null;
        try {
            str = new String(b, "UTF-8");
        }
        catch (Exception ex3) {}
        int i = 0;
        final Vector<String> vector = new Vector<String>();
        final Vector<String> vector2 = new Vector<String>();
        int lineEnd = 0;
        int fieldEnd = 0;
        int n4 = 0;
        while (i < read && (lineEnd = str.indexOf("\r", i)) != -1) {
            String substring3;
            if (i == 0) {
                substring3 = str.substring(0, lineEnd);
            }
            else {
                substring3 = str.substring(i + 1, lineEnd);
            }
            n4 = 0;
            for (int length = substring3.length(), j = 0; j < length; j = fieldEnd + 1) {
                final int index = substring3.indexOf("$", j);
                if (index == -1) {
                    substring2 = substring3.substring(j, length);
                    fieldEnd = length;
                }
                else {
                    substring2 = substring3.substring(j, index);
                    fieldEnd = index;
                }
                if (n4 == 0) {
                    vector.addElement(substring2);
                    ++n4;
                }
                else {
                    vector2.addElement(substring2);
                }
            }
            i = lineEnd + 1;
        }
        final int size = vector.size();
        this.labels = new String[size];
        this.values = new String[size];
        // values[k] is the k-th pooled field, so each record needs exactly one field after its
        // label: 'Topic$Text' gives label 'Topic' and value 'Text'.
        for (int k = 0; k < size; ++k) {
            this.labels[k] = vector.elementAt(k);
            this.values[k] = vector2.elementAt(k);
        }
    }
    
    /**
     * Same reading and splitting, filling titles and the ranges findBand searches.
     */
    public final void loadTitles(final String name) {
        final byte[] b = new byte[3000];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
        int read = 0;
        try {
            for (int count; read < b.length && (count = resourceAsStream.read(b, read, b.length - read)) > 0; read += count) {}
        }
        catch (Exception ex) {
            System.out.println("kosyak!!!");
        }
        try {
            resourceAsStream.close();
        }
        catch (Exception ex2) {}
        String str = null;
        String substring2 = null;
        try {
            str = new String(b, "UTF-8");
        }
        catch (Exception ex3) {}
        int i = 0;
        final Vector<String> vector = new Vector<String>();
        final Vector<String> vector2 = new Vector<String>();
        int lineEnd = 0;
        int fieldEnd = 0;
        int n4 = 0;
        while (i < read && (lineEnd = str.indexOf("\r", i)) != -1) {
            String substring3;
            if (i == 0) {
                substring3 = str.substring(0, lineEnd);
            }
            else {
                substring3 = str.substring(i + 1, lineEnd);
            }
            n4 = 0;
            for (int length = substring3.length(), j = 0; j < length; j = fieldEnd + 1) {
                final int index = substring3.indexOf("$", j);
                if (index == -1) {
                    substring2 = substring3.substring(j, length);
                    fieldEnd = length;
                }
                else {
                    substring2 = substring3.substring(j, index);
                    fieldEnd = index;
                }
                if (n4 == 0) {
                    vector.addElement(substring2);
                    ++n4;
                }
                else {
                    vector2.addElement(substring2);
                }
            }
            i = lineEnd + 1;
        }
        final int size = vector.size();
        this.titles = new String[size];
        this.bounds = new int[size][2];
        // Each record holds a title, then low and high: 'Good$10$20' gives title 'Good' and bounds
        // {10, 20}.
        for (int k = 0; k < size; ++k) {
            this.titles[k] = vector.elementAt(k);
            this.bounds[k][0] = Integer.parseInt(vector2.elementAt(k * 2));
            this.bounds[k][1] = Integer.parseInt(vector2.elementAt(k * 2 + 1));
        }
    }
    
    /**
     * Returns the first of rows 0 to 2 whose inclusive range holds n, or -1 when bounds is null or
     * none matches; bounds needs at least three rows. With {0,5}, {6,10}, {11,20}, n = 6 gives 1
     * and n = 25 gives -1; overlapping ranges resolve to the lower row.
     */
    public final int findBand(final int n) {
        int result = -1;
        if (this.bounds == null) {
            return -1;
        }
        for (int i = 0; i < 3; ++i) {
            if (n >= this.bounds[i][0] && n <= this.bounds[i][1]) {
                result = i;
                break;
            }
        }
        return result;
    }
}
