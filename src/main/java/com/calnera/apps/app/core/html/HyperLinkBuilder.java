/*
 * Supplies text from a single format string: text is filled with the build arguments, localized
 * through Message in the context locale, and HTML-escaped.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.Message;

import org.apache.ecs.ConcreteElement;

public class HyperLinkBuilder extends AbstractHyperLinkBuilder {
    private String text = null;

    public HyperLinkBuilder() {
        super(null);
    }

    public HyperLinkBuilder(final HTMLBuilder builder) {
        super(builder);
    }

    public void setText(final String textFormat) {
        text = textFormat;
    }

    public String getText() {
        return text;
    }

    @Override
    protected ConcreteElement buildElement(final Object... args) {
        // A null or empty text yields an empty TextElement without calling String.format.
        // Otherwise the same args feed both the format call and the message lookup.
        if (text != null && text.length() > 0) {
            String input = String.format(text, args);
            Message message = new Message(input);
            input = message.toString(RunningState.getContext().getLocale(),
                    args);

            return new TextElement(EscapeChars.forHTML(input));
        } else {
            return new TextElement();
        }
    }
}
