package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.UnitConversion;
import com.calnera.apps.domain.util.FormatUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Map;

/**
 * <b>ConvertUnitTag</b> allows to convert a value from an unit
**/
public class ConvertUnitTag extends TagSupport {

  /**
   * The map to use.
  **/
  private Map _map         = null;

  /**
   * The unit to convert from.
  **/
  private String _from          = null;

  /**
   * The unit to convert to.
  **/
  private String _to            = null;

  /**
   * The value to convert.
  **/
  private String _value         = null;


  /**
   * The decimal separator to use for display.
  **/
  private char   _decimalSeparator    = '.';


  /**
   * Specify if digit separators are to be displayed.
  **/
  private boolean _hasDigitSeparator = false;

  /**
   * ConvertUnitTag is used to convert a value from a unit.
   * Parameters are:
   * <ul>
   *   <li>_map, the map to use
   *   <li>_from, the unit to convert from
   *   <li>_to, the unit to convert to
   *   <li>_value (optional), the value to convert; if not specified it will print the unit name
   *   <li>_decimalSeparator, the value's decimal separator
   *   <li>_hasDigitSeparator, specify if digits separators are to be displayed
   * </ul>
  **/
  public ConvertUnitTag() {
  }


  public void setMap( Map map ) {
    _map = map;
  }

  public Map getMap() {
    return _map;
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
      String text = null;

      // Without a value the tag prints the unit name from convertName, and no formatting is
      // applied.
      if ( _value == null ) {
        text = UnitConversion.convertName(_map,_from,_to);
      } else {
        // With no map the value is shown without conversion and is never parsed, so a comma in it
        // reaches formatNumber unchanged.
        if ( _map == null ) {
          text = _value;
        } else {
          // A comma is read as the decimal point, so "3,5" parses as 3.5. Non-numeric text throws
          // NumberFormatException.
          double value = Double.parseDouble( _value.replace(',', '.') );
          value = UnitConversion.convertValue(_map,_from,_to,value);
          text = Double.toString(value);
        }

        // Converted and unconverted values both pass through the same separator formatting.
        text = FormatUtil.formatNumber(text,_decimalSeparator,_hasDigitSeparator);
      }

      jakarta.servlet.jsp.JspWriter out = pageContext.getOut();
      out.print(text);
    } catch (Exception e) {
      // Any failure, including a parse error, is rethrown with this message and without the
      // original cause.
      throw (new JspException("Unexpected I/O error: " + e.getMessage()));
    }

    return SKIP_BODY;

  }

  public void release() {
    super.release();
    _map              = null;
    _from             = null;
    _to               = null;
    _value            = null;
    _decimalSeparator = '.';
    _hasDigitSeparator = false;
  }

}
