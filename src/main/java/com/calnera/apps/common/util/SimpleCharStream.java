/*
 * Buffers every character read from a Reader so a token manager can look ahead and step back,
 * recording the line and column of each buffered character. BeginToken marks a token start,
 * readChar advances the cursor, backup rewinds it, and GetImage and the begin/end getters report
 * the span between mark and cursor.
 */
package com.calnera.apps.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Character stream of a hand-written token manager (the sourcing Calculator's): reads characters
 * one at a time, keeping line and column, lets the token manager step back over characters it has
 * read ahead, and gives the text of the token begun with BeginToken.
 */
public class SimpleCharStream {

    private final Reader reader;
    private final StringBuilder buffer = new StringBuilder();
    private int pos = 0;
    private int tokenBegin = 0;
    /**
     * Line and column of each buffered character, indexed like buffer; both arrays double whenever
     * the buffer fills them.
     */
    private int[] lines = new int[64];
    private int[] columns = new int[64];
    private int line;
    private int column;

    public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
        reader = dstream;
        line = startline;
        // One less than the start column because readChar increments before recording: with
        // startcolumn 1 the first character gets column 1.
        column = startcolumn - 1;
    }

    public SimpleCharStream(InputStream dstream, int startline, int startcolumn) {
        this(new InputStreamReader(dstream), startline, startcolumn);
    }

    /**
     * Starts a new token at the next character and returns that character.
     */
    public char BeginToken() throws IOException {
        tokenBegin = pos;
        return readChar();
    }

    /**
     * The next character; an IOException at the end of the input.
     */
    public char readChar() throws IOException {
        // Characters stepped back over by backup come from the buffer with their recorded
        // positions; the reader is read only past the buffered end.
        if (pos == buffer.length()) {
            int c = reader.read();
            if (c == -1) {
                throw new IOException("end of input");
            }
            if (buffer.length() == lines.length) {
                lines = java.util.Arrays.copyOf(lines, lines.length * 2);
                columns = java.util.Arrays.copyOf(columns, columns.length * 2);
            }
            // a character after a line end starts the next line
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '\n') {
                line++;
                column = 0;
            }
            column++;
            lines[buffer.length()] = line;
            columns[buffer.length()] = column;
            buffer.append((char) c);
        }
        return buffer.charAt(pos++);
    }

    /**
     * Steps back over the last amount characters read, which are read again next.
     */
    public void backup(int amount) {
        pos -= amount;
    }

    /**
     * Text from the BeginToken mark up to the cursor, so characters backed up are left out.
     */
    public String GetImage() {
        return buffer.substring(tokenBegin, pos);
    }

    public int getBeginLine() {
        return tokenBegin < buffer.length() ? lines[tokenBegin] : line;
    }

    public int getBeginColumn() {
        return tokenBegin < buffer.length() ? columns[tokenBegin] : column;
    }

    public int getEndLine() {
        // Position of the last character consumed; before any read, the current counters.
        return pos > 0 ? lines[pos - 1] : line;
    }

    public int getEndColumn() {
        return pos > 0 ? columns[pos - 1] : column;
    }
}
