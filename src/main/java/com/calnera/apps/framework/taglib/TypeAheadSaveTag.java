package com.calnera.apps.framework.taglib;

import javax.servlet.jsp.JspException;

/**
 * This tag is used to save the type ahead values that were entered for the
 * specified text field.
 */
public class TypeAheadSaveTag extends TypeAheadTagSupport
{
    private String _form              = null;
    private String _field             = null;
    private String _displayFieldValue = null;
    private String _hiddenFieldValue  = null;
    private String _count             = null;

  /**
   * Set the name of the form that contains the field specified.
   */
  public void setForm(String value)
  {
    _form = value;
  }

  /**
   * Get the name of the form that contains the field specified.
   */
  public String getForm()
  {
    return _form;
  }

  /**
   * Set the name of the field to save type ahead values.
   */
  public void setField(String value)
  {
    _field = value;
  }

  /**
   * Get the name of the field to save type ahead values.
   */
  public String getField()
  {
    return _field;
  }

  /**
   * Set the value of the field that is being displayed.
   */
  public void setDisplayFieldValue(String value)
  {
    _displayFieldValue = value;
  }

  /**
   * Get the value of the field that is being displayed.
   */
  public String getDisplayFieldValue()
  {
    return _displayFieldValue;
  }

  /**
   * Set the value of the hidden field that is being displayed.
   */
  public void setHiddenFieldValue(String value)
  {
    _hiddenFieldValue = value;
  }

  /**
   * Get the value of the hidden field that is being displayed.
   */
  public String getHiddenFieldValue()
  {
    return _hiddenFieldValue;
  }

  /**
   * Set the number of type ahead values to save.
   */
  public void setCount(String value)
  {
      _count = value;
  }

  /**
   * Get the number of type ahead values to save. If the count has not been
   * set to a valid integer value, then it will be set to the default
   * number of values.
   */
  public String getCount()
  {
      // A null or non-integer value is replaced by the saved-values default and stored back. The
      // default is the configured limit, or "10" when the property lookup fails.
      if (_count == null) {
          _count = getDefaultSavedValuesLimit();
      } else {
          try {
              int count = Integer.parseInt(_count);
          }
          catch (Exception e) {
              _count = getDefaultSavedValuesLimit();
          }
      }

      return _count;
  }

  /**
   * This method is used to begin tag processing.
   *
   * @return <b>SKIP_BODY</b>.
   */
  @Override
  public int doStartTag()
    throws JspException
  {
    if (isTypeAheadAllowed()) {
        try {
            FieldValueStore fvs = getFieldValueStore(getForm());
            // This 10 is used only if getCount returns non-integer text, which happens only when
            // the configured default is not an integer.
            int count = 10;

            try {
                count = Integer.parseInt(getCount());
            }
            catch (Exception e) {
              // If the count is incorrect, use the default
              // value of 10.
            }

            // Adds the submitted display and hidden pair under the field name and passes count as
            // the number of values to save. It shares the page-wide store used by the display tag.
            fvs.addSubmittedValue(getContext(), getField(), getDisplayFieldValue(), getHiddenFieldValue(), count);
        }
        catch (Exception e) {
            // Failures, including a missing store entry or context, surface as a JspException with
            // the original message.
            throw new JspException("Type Ahead Save Tag: " + e.getMessage());
        }
    }

    return SKIP_BODY;
  }

  /**
   * This method is used to release or reset any fields of this tag.
   */
  @Override
  public void release()
  {
    super.release();

    _form = null;
    _field = null;
    _displayFieldValue = null;
    _hiddenFieldValue = null;
    _count = null;
  }
}
