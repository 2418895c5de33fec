package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

/**
 * This is a helper tag that has methods used by other tags.
 */
public class TypeAheadTagSupport extends TagSupport
{
    private Context _context = null;

  /**
   * Set the context for the tag.
   */
  public void setContext(Context value)
  {
    _context = value;
  }

  /**
   * Get the context for the tag.
   */
  public Context getContext()
  {
    return _context;
  }

  /**
   * This method is used to release or reset any fields of this tag.
   */
  @Override
  public void release()
  {
    super.release();

    _context = null;
  }

  /**
   * Determines if the type ahead feature is enabled.
   */
  public boolean isTypeAheadAllowed()
  {
    // The setting is read once per page and cached as a string in page scope. A failed lookup
    // counts as enabled, and any case of "true" means enabled. The context opened here is closed
    // when the method returns.
    try (Context context = Framework.getContext(pageContext.getSession())) {
        String value = (String)pageContext.getAttribute("typeAheadAllowed");

        if (value == null) {
            try {
                value = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead");
            }
            catch (Exception e) {
                value = "true";
            }

            pageContext.setAttribute("typeAheadAllowed", value);
        }

        // Convert the value to a boolean.
        return "true".equalsIgnoreCase(value);
    }
  }

  /**
   * Determines if the ad-hoc type ahead programs can be run.
   */
  public boolean runProgramAllowed()
  {
    // Same caching and fallback as isTypeAheadAllowed, but under its own page attribute and
    // property.
    try (Context context = Framework.getContext(pageContext.getSession())) {
        String value = (String)pageContext.getAttribute("typeAheadRunProgramAllowed");

        if (value == null) {
            try {
                value = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.RunProgram");
            }
            catch (Exception e) {
                value = "true";
            }

            pageContext.setAttribute("typeAheadRunProgramAllowed", value);
        }

        // Convert the value to a boolean.
        return "true".equalsIgnoreCase(value);
    }
  }

  /**
   * Gets the default number of characters to be entered to trigger an inquiry.
   */
  public String getDefaultCharacterCount()
  {
    // The configured text is cached unchecked, with "2" used only when the lookup throws. Callers
    // that need a number must validate it.
    try (Context context = Framework.getContext(pageContext.getSession())) {
      String fieldCount = (String)pageContext.getAttribute("typeAheadCharacterCount");

      if (fieldCount == null) {
          try {
              fieldCount = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");
          }
          catch (Exception e) {
              fieldCount = "2";
          }

          pageContext.setAttribute("typeAheadCharacterCount", fieldCount);
      }

      return fieldCount;
    }
  }

  /**
   * Gets the default number of saved values to display.
   */
  public String getDefaultSavedValuesLimit()
  {
    // Cached once per page with "10" as the fallback. The value is not checked to be an integer
    // here.
    try (Context context = Framework.getContext(pageContext.getSession())) {
        String storedCount = (String)pageContext.getAttribute("typeAheadSavedValuesLimit");

        if (storedCount == null) {
            try {
                storedCount = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.SavedValuesLimit");
            }
            catch (Exception e) {
                storedCount = "10";
            }

            pageContext.setAttribute("typeAheadSavedValuesLimit", storedCount);
        }

        return storedCount;
    }
  }

  /**
   * Get the field value store for the form specified.
   */
  public FieldValueStore getFieldValueStore(String form)
  {
      // There is one store per page under "typeAheadFVS". The form name is used only when the
      // store is first created, and later calls with another form get the same store.
      FieldValueStore fvs = (FieldValueStore)pageContext.getAttribute("typeAheadFVS");

      if (fvs == null) {
          fvs = new FieldValueStore(form);
          pageContext.setAttribute("typeAheadFVS", fvs);
      }

      return fvs;
  }
}
