/*
 * Renders a number as a span styled by its sign, optionally relative to a base value. args[0] is
 * taken as a Number or converted from its string form by Convert.toBigDecimal, then printed with
 * numberFormat through String.format or with toString and given the base style. The difference
 * args[0] minus args[1] then picks zeroStyle or negativeStyle. Null or empty input gives an empty
 * TextElement.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.conversion.Convert;

import java.math.BigDecimal;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.span;

public class FormattedNumberBuilder extends HTMLBuilder {
    private String style;
    private String zeroStyle;
    private String negativeStyle;
    private String numberFormat;

    public FormattedNumberBuilder() {
        super(null);
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element,
            final Object... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            Number number = null;
            if (args[0] instanceof Number) {
                number = (Number) args[0];
            } else {
                String strNumber = args[0].toString();
                if (strNumber.length() > 0) {
                    number = Convert.toBigDecimal(strNumber);
                }
            }

            if (number != null) {
                final span span = new span();
                String format = getNumberFormat();
                if (format == null) {
                    span.setTagText(number.toString());
                } else {
                    // numberFormat is a String.format pattern applied to the Number itself, so
                    // "%.2f" with the BigDecimal 3.14159 gives "3.14".
                    span.setTagText(String.format(format, number));

                }
                String spanStyle = getStyle();
                if (spanStyle != null) {
                    span.setStyle(spanStyle);
                }

                // Converting through toString gives an exact BigDecimal for any Number type, so a
                // Double 0.1 is compared by its printed digits "0.1" rather than by its binary
                // value.
                BigDecimal dec = new BigDecimal(number.toString());
                // With a base, the sign test applies to the difference: value 5 with base 7 gives
                // -2 and picks the negative style. A missing, null or empty base leaves the value
                // compared against zero.
                if (args.length > 1 && args[1] != null) {
                    BigDecimal base = null;
                    if (args[1] instanceof Number) {
                        base = new BigDecimal(((Number) args[1]).toString());
                    } else {
                        String strNumber = args[1].toString();
                        if (strNumber.length() > 0) {
                            base = Convert.toBigDecimal(strNumber);
                        }
                    }

                    if (base != null) {
                        dec = dec.subtract(base);
                    }
                }

                // compareTo ignores scale, so 0.00 counts as zero. Positive results keep the base
                // style because there is no positive style.
                int cmpResult = dec.compareTo(BigDecimal.ZERO);
                if (cmpResult == 0) {
                    if (getZeroStyle() != null) {
                        span.setStyle(getZeroStyle());
                    }
                } else if (cmpResult < 0) {
                    spanStyle = getNegativeStyle();
                    if (spanStyle != null) {
                        span.setStyle(spanStyle);
                    }
                }
                element = span;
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

    public String getZeroStyle() {
        return zeroStyle;
    }

    public void setZeroStyle(String zeroStyle) {
        this.zeroStyle = zeroStyle;
    }

    public String getNegativeStyle() {
        return negativeStyle;
    }

    public void setNegativeStyle(String negativeStyle) {
        this.negativeStyle = negativeStyle;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }
}
