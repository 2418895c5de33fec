// Stand-in for the Word converter library (com.aspose.words), written from the callers: a document read from RTF (or plain text) and saved
// as HTML: the stand-in keeps the text of the paragraphs and the bookmark names, no formatting.
package com.aspose.words;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private final List<String> paragraphs = new ArrayList<String>();
    private final Range range = new Range();

    /**
     * Input without an RTF header is read as UTF-8 lines; Aspose.Words instead detects the load
     * format, such as DOCX, from the stream.
     */
    public Document(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String text = buf.toString(StandardCharsets.UTF_8);
        if (text.trim().startsWith("{\\rtf")) readRtf(text); else for (String l : text.split("\\r?\\n")) paragraphs.add(l);
    }

    private void readRtf(String rtf) {
        Matcher m = Pattern.compile("\\{\\\\\\*\\\\bkmkstart ([^}]*)\\}").matcher(rtf);
        while (m.find()) range.getBookmarks().add(m.group(1).trim());
        StringBuilder text = new StringBuilder();
        int skipDepth = -1, depth = 0;
        for (int i = 0; i < rtf.length(); i++) {
            char c = rtf.charAt(i);
            if (c == '{') { depth++; if (skipDepth < 0 && rtf.startsWith("{\\*", i)) skipDepth = depth; continue; }
            if (c == '}') { if (depth == skipDepth) skipDepth = -1; depth--; continue; }
            if (skipDepth >= 0) continue;
            if (c == '\\') {
                int j = i + 1;
                if (j < rtf.length() && !Character.isLetter(rtf.charAt(j))) { if ("\\{}".indexOf(rtf.charAt(j)) >= 0) text.append(rtf.charAt(j)); i = j; continue; }
                while (j < rtf.length() && Character.isLetter(rtf.charAt(j))) j++;
                String word = rtf.substring(i + 1, j);
                while (j < rtf.length() && (Character.isDigit(rtf.charAt(j)) || rtf.charAt(j) == '-')) j++;
                if (j < rtf.length() && rtf.charAt(j) == ' ') j++;
                if (word.equals("par") || word.equals("line")) { paragraphs.add(text.toString()); text.setLength(0); }
                else if (word.equals("tab")) text.append('\t');
                else if (word.equals("fonttbl") || word.equals("colortbl") || word.equals("stylesheet") || word.equals("info")) skipDepth = depth;
                i = j - 1;
                continue;
            }
            if (c != '\r' && c != '\n') text.append(c);
        }
        if (text.length() > 0) paragraphs.add(text.toString());
    }

    public Range getRange() { return range; }

    /**
     * The options are ignored here, whereas Aspose.Words applies the HtmlSaveOptions it is given.
     */
    public void save(OutputStream out, HtmlSaveOptions options) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String p : paragraphs) html.append("<p>").append(escape(p)).append("</p>");
        html.append("</body></html>");
        out.write(html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
