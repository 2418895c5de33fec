// Stand-in for the TVC framework: makes XML writers on a character stream.
package com.technia.tvc.core.html.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

public final class XMLWriterFactory {
    private XMLWriterFactory() { }

    public static XMLWriter newWriter(Writer out) { return new Impl(out); }

    private static final class Impl implements XMLWriter {
        private final Writer out;
        private final Deque<String> open = new ArrayDeque<>();
        private boolean tagOpen;

        Impl(Writer out) { this.out = out; }

        public void startElement(String name) { closeTag(); write("<" + name); open.push(name); tagOpen = true; }
        public void addAttribute(String name, String value) {
            if (!tagOpen) throw new IllegalStateException("attribute " + name + " outside a start tag");
            write(" " + name + "=\"" + escape(value == null ? "" : value) + "\"");
        }
        public void addText(String text) { closeTag(); write(escape(text == null ? "" : text)); }
        /** Closes the innermost open element; with none open it does nothing. */
        public void endElement() {
            if (open.isEmpty()) return;
            String name = open.pop();
            if (tagOpen) { write("/>"); tagOpen = false; } else write("</" + name + ">");
        }
        public void finish() {
            while (!open.isEmpty()) endElement();
            try { out.flush(); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        private void closeTag() { if (tagOpen) { write(">"); tagOpen = false; } }
        private void write(String s) { try { out.write(s); } catch (IOException e) { throw new UncheckedIOException(e); } }
        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
