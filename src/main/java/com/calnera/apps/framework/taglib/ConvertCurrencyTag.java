package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.util.FormatUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.servlet.Framework;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Date;

import matrix.db.Context;

/**
 * <b>ConvertCurrencyTag</b> allows to convert a value from a currency
**/
public class ConvertCurrencyTag extends TagSupport {

    /**
     * The currency to convert from.
    **/
    private String _from          = null;

    /**
     * The currency to convert to.
    **/
    private String _to            = null;

    /**
     * The value to convert.
    **/
    private String _value         = null;

    /**
     * The conversion date. If not specified, the current date is used.
    **/
    private String _date          = null;

    /**
     * The decimal separator to use for display.
    **/
    private char   _decimalSeparator    = '.';


    /**
     * Specify if digit separators are to be displayed.
    **/
    private boolean _hasDigitSeparator = false;

    /**
     * ConvertCurrencyTag is used to convert a value from a currency.
     * Parameters are:
     * <ul>
     *   <li>_from, the currency to convert from
     *   <li>_to, the currency to convert to
     *   <li>_value(optional), the value to convert; if not specified, it will print the currency name.
     *   <li>_date, the date of the conversion
     *   <li>_decimalSeparator, the value displayed's decimal separator
     *   <li>_hasDigitSeparator, specify if digits separators are to be displayed
     * </ul>
    **/
    public ConvertCurrencyTag() {
    }


    public void setFrom( String from ) {
      _from = from;
    }

    public String getFrom() {
      return _from;
    }


    public void setTo( String to ) {
      _to = to;
    }

    public String getTo() {
      return _to;
    }


    public void setValue( String value ) {
      _value = value;
    }

    public String getValue() {
      return _value;
    }


    public void setDate( String date ) {
      _date = date;
    }

    public String getDate() {
      return _date;
    }


    public void setDecimalSeparator( char c ) {
      _decimalSeparator = c;
    }

    public char getDecimalSeparator() {
      return _decimalSeparator;
    }


    public void setDigitSeparatorPreference( boolean b ) {
      _hasDigitSeparator = b;
    }

    public boolean getDigitSeparatorPreference() {
      return _hasDigitSeparator;
    }

    ///////////////////////////////////////////////////////////////////////
    // Override methods
    ///////////////////////////////////////////////////////////////////////

    public int doStartTag() throws JspException {
      try {
        String      text       = null;

        /* get context */
        Context     context    = Framework.getFrameContext(pageContext.getSession());

        try {

          ServletRequest request = pageContext.getRequest();
          Date           date    = null;

          // When no date is given, the conversion uses the moment the tag runs. A supplied date is
          // parsed by eMatrixDateFormat, and a parse failure is reported as a JspException.
          if ( _date == null ) {
            date = new Date();
          } else {
            date = eMatrixDateFormat.getJavaDate(_date);
          }

          // Without a value the tag prints the converted currency name instead of an amount.
          if ( _value == null ) {
            text = CurrencyConversion.convertName(context,request,_from,_to,date);
          } else {
            // A comma is read as the decimal point, so "12,5" parses as 12.5. Any other
            // non-numeric text throws NumberFormatException.
            double value = Double.parseDouble( _value.replace(',', '.') );
            value = CurrencyConversion.convertValue(context,request,_from,_to,date,value);
            // The converted amount is turned back into text with Double.toString, so formatNumber
            // receives forms such as "12.5" or "1.0E7".
            text = FormatUtil.formatNumber(Double.toString(value),_decimalSeparator,_hasDigitSeparator);
          }
        } finally {
          // The context is shut down in finally, so it is released even when parsing or conversion
          // fails; printing does not need it.
          context.shutdown();
        }

        /* print out */
        jakarta.servlet.jsp.JspWriter out = pageContext.getOut();
        out.print(text);
      } catch (Exception e) {
        // Every failure, not only I/O, is rethrown with this message, and the original exception
        // is not attached as the cause.
        throw (new JspException("Unexpected I/O error: " + e.getMessage()));
      }

      // The tag has no body to evaluate.
      return SKIP_BODY;

    }

    public void release() {
      super.release();
      _from             = null;
      _to               = null;
      _value            = null;
      _decimalSeparator = '.';
      _hasDigitSeparator = false;
    }

}
