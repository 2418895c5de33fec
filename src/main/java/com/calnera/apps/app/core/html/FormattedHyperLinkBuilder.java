/*
 * Builds text by joining several localized message formats with a separator. Each entry of texts
 * is filled with args through String.format, resolved by Message in the context locale,
 * HTML-escaped and appended, and entries that resolve to empty text are skipped. A null or empty
 * texts array gives an empty TextElement.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;

import java.util.Locale;

import org.apache.ecs.ConcreteElement;

public class FormattedHyperLinkBuilder extends AbstractHyperLinkBuilder {
    private String[] texts = null;

    private String separator = null;

    public String[] getTexts() {
        return texts;
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public FormattedHyperLinkBuilder() {
        super(null);
    }

    public FormattedHyperLinkBuilder(HTMLBuilder innerBuilder) {
        super(innerBuilder);
    }

    @Override
    protected ConcreteElement buildElement(Object... args) {
        int len = texts == null ? 0 : texts.length;
        if (texts == null || len < 1) {
            return new TextElement();
        }

        Locale locale = RunningState.getContext().getLocale();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            String input = String.format(texts[i], args);
            Message message = new Message(input);
            input = message.toString(locale, args);
            if (input != null && input.length() > 0) {
                buf.append(EscapeChars.forHTML(input));

                // A separator is written only when some later entry also resolves to non-empty
                // text, so texts {"A", "", "B"} with separator ", " gives "A, B" with no trailing
                // separator. Later entries are formatted twice, once here to look ahead and again
                // in the outer loop, and the separator is appended without escaping.
                int next = i + 1;
                while (next < len) {
                    String nextInput = String.format(texts[next], args);
                    message = new Message(nextInput);
                    nextInput = message.toString(locale, args);
                    if (nextInput != null && nextInput.length() > 0) {
                        buf.append(separator);
                        break;
                    }
                    next++;
                }
            }
        }
        return new TextElement(buf.toString());
    }

}
