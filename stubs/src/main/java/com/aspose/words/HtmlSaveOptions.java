// Stand-in for the Word converter library (com.aspose.words), written from the callers: the options of an HTML save.
package com.aspose.words;

public class HtmlSaveOptions {
    private final int saveFormat;
    private boolean exportImagesAsBase64;
    public HtmlSaveOptions(int saveFormat) { this.saveFormat = saveFormat; }
    /**
     * The flag is never read in this stub, whereas Aspose.Words writes images into the HTML as
     * Base64 when it is set.
     */
    public void setExportImagesAsBase64(boolean value) { exportImagesAsBase64 = value; }
}
