// Stand-in for the Word converter library (com.aspose.words), written from the callers: the save formats.
package com.aspose.words;

public final class SaveFormat {
    public static final int HTML = 50;
    private SaveFormat() { }
}
