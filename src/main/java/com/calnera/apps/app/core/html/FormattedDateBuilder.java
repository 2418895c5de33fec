/*
 * Renders a date string as a span whose style shows whether the date falls before, on, or after a
 * reference day. buildInternal reformats args[0] for display through MatrixDateFormat and takes
 * the reference day from args[1] or from the cached start of today. It compares the two at day
 * precision and replaces the base style with the before, equal or after style when that one is
 * set. Missing or empty input gives an empty TextElement, and a parse failure falls back to a
 * plain TextElement holding the formatted text.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.span;

public class FormattedDateBuilder extends HTMLBuilder {
    private String style;
    private String afterStyle;
    private String beforeStyle;
    private String equalStyle;
    private boolean clientTimeZone;
    private Date today;
    private MatrixDateFormat mdf = new MatrixDateFormat();

    public FormattedDateBuilder() {
        super(null);
    }

    /**
     * Computes midnight of the current day on first use and keeps it in the today field for the
     * life of this builder, so later calls reuse the same value.
     */
    private Date getToday() {
        if (today == null) {
            final Calendar cal = Calendar.getInstance();
            if (clientTimeZone
                    && RunningState.getSessionTimeZone() != null) {
                // The offset difference is treated as hours and turned into minutes, and the int
                // cast applies before the multiplication: server 8 minus session 1 gives 7, so 420
                // minutes are added, while a difference of 5.5 becomes 5 and adds 300.
                cal.add(Calendar.MINUTE, (int) (mdf.getServerTimeZoneOffset() - RunningState
                        .getSessionTimeZone()) * 60);
            }
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            today = cal.getTime();
        }
        return today;
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element,
            final Object... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            if (args[0] != null && ((String) args[0]).length() > 0) {
                final String formatedDate = mdf
                        .formatDateToDisplayFormat((String) args[0]);
                try {
                    Date today = null;
                    // Any second argument fully decides the reference day: null or empty leaves
                    // today null, so no comparison style is applied. Only a call with exactly one
                    // argument uses the current day.
                    if (args.length > 1) {
                        if (args[1] != null && ((String) args[1]).length() > 0) {
                            today = mdf.parse((String) args[1]);
                        }
                    } else {
                        today = getToday();
                    }

                    span span = new span();
                    span.setTagText(formatedDate);
                    String spanStyle = getStyle();
                    if (spanStyle != null) {
                        span.setStyle(spanStyle);
                    }
                    // The date from args[0] is truncated to midnight, so only its day part counts;
                    // two times on the same day as the reference pick the equal style.
                    if (today != null) {
                        final Date dt = mdf.parse((String) args[0]);
                        Calendar c = Calendar.getInstance();
                        c.setTime(dt);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        Date date = c.getTime();

                        if (date.before(today)) {
                            spanStyle = getBeforeStyle();
                            if (spanStyle != null) {
                                span.setStyle(spanStyle);
                            }
                        } else if (date.after(today)) {
                            spanStyle = getAfterStyle();
                            if (spanStyle != null) {
                                span.setStyle(spanStyle);
                            }
                        } else {
                            spanStyle = getEqualStyle();
                            if (spanStyle != null) {
                                span.setStyle(spanStyle);
                            }
                        }
                    }
                    element = span;
                } catch (ParseException pe) {
                    element = new TextElement(formatedDate);
                }
            } else {
                element = new TextElement();
            }
        } else {
            element = new TextElement();
        }

        return element;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAfterStyle() {
        return afterStyle;
    }

    public void setAfterStyle(String afterStyle) {
        this.afterStyle = afterStyle;
    }

    public String getBeforeStyle() {
        return beforeStyle;
    }

    public void setBeforeStyle(String beforeStyle) {
        this.beforeStyle = beforeStyle;
    }

    public String getEqualStyle() {
        return equalStyle;
    }

    public void setEqualStyle(String equalStyle) {
        this.equalStyle = equalStyle;
    }

    public boolean isClientTimeZone() {
        return clientTimeZone;
    }

    public void setClientTimeZone(boolean clientTimeZone) {
        this.clientTimeZone = clientTimeZone;
    }

}
