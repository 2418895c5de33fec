package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FormatUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

/**
 * <b>FormatNumberTag</b> create a formated HTML from a number string.
 */
public class FormatNumberTag extends TagSupport {

  /**
   * The decimal separator to use for display.
  **/
  private char   _decimalSeparator    = '.';

  /**
   * Specify if digit separators are to be displayed.
  **/
  private boolean _hasDigitSeparator = false;

  /**
   * The value.
  **/
  private String _value         = null;


  /**
   * FormatNumberTag is used to format the display of a number string.
   * Parameters are:
   * <ul>
   *   <li>_decimalSeparator, the value's decimal separator
   *   <li>_hasDigitSeparator, specify if digits separators are to be displayed
   *   <li>_value, the numerical value
   * </ul>
   */
  public FormatNumberTag() {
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

  public void setValue( String value ) {
    _value = value;
  }

  public String getValue() {
    return _value;
  }

  /*************************************************************************/
  /**************************** Override methods ***************************/
  /*************************************************************************/

  public int doStartTag() throws JspException {
    try {
      String text = null;

      // The value is passed as given; unlike the conversion tags, commas are not rewritten to
      // points before formatting.
      if ( _value != null ) {
        text = FormatUtil.formatNumber(_value,_decimalSeparator,_hasDigitSeparator);
      }

      jakarta.servlet.jsp.JspWriter out = pageContext.getOut();
      out.print(text);
    } catch (Exception e) {
      // Any formatting or write failure is rethrown with this message and without the original
      // cause.
      throw (new JspException("Unexpected I/O error: " + e.getMessage()));
    }

    // The tag has no body to evaluate.
    return SKIP_BODY;

  }

  public void release() {
    // The defaults restored here match the field initializers, so a reused handler behaves like a
    // new one.
    super.release();
    _decimalSeparator = '.';
    _hasDigitSeparator = false;
    _value = null;
  }

}
