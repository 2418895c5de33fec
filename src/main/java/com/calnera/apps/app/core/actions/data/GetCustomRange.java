/*
 * Builds value and display lists from two configured arrays paired by position, translating each
 * display key through a string resource. A blank pair is prepended when defaultBlank is set, and
 * the lists are returned under field_choices and field_display_choices. Both arrays must be set
 * and of equal length, or execute fails.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import matrix.util.StringList;

public class GetCustomRange implements DataAction {

    private String[] actualKey = null;

    private String[] displayKey = null;

    private boolean defaultBlank = true;

    /**
     * Resource bundle for display keys; when null, DEFAULT_STRINGRESOURCE is used.
     */
    private String stringResource = null;
    
    
    private static final String FIELD_CHOICES = "field_choices";

    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    public static final String DEFAULT_STRINGRESOURCE = "emxSourcingAcceleratorStringResource";

    public String[] getActualKey() {
        return actualKey;
    }

    public void setActualKey(String[] actualKey) {
        this.actualKey = actualKey;
    }

    public String[] getDisplayKey() {
        return displayKey;
    }

    public void setDisplayKey(String[] displayKey) {
        this.displayKey = displayKey;
    }

    public boolean isDefaultBlank() {
        return defaultBlank;
    }

    public void setDefaultBlank(boolean defaultBlank) {
        this.defaultBlank = defaultBlank;
    }

    public String getStringResource() {
        return stringResource;
    }

    public void setStringResource(String stringResource) {
        this.stringResource = stringResource;
    }

    @Override
    public Serializable execute() {
        HashMap result = new HashMap();
        StringList actual = new StringList();
        StringList display = new StringList();

        // The blank is added before the check, but a failed check discards both lists along with
        // it.
        if (defaultBlank) {
            actual.add("");
            display.add("");
        }

        // Fails when either array is null, both included, or when the lengths differ; two empty
        // arrays pass and give only the optional blank. Example: actualKey A, B with displayKey k1
        // and "" give values "", A, B and displays "", the translation of k1, "".
        if (actualKey != null && displayKey != null && actualKey.length == displayKey.length) {
            for (int i = 0, length = actualKey.length; i < length; i++) {
                actual.add(actualKey[i]);
                display.add(translateDisplayValue(displayKey[i]));
            }

        } else {
            throw new OperationException("The length of actual Key must equals than the length display Key");
        }
        result.put(FIELD_CHOICES, actual);
        result.put(FIELD_DISPLAY_CHOICES, display);
        return result;

    }

    /**
     * A null or empty key yields "" without a lookup, but the locale is read from the running
     * context either way. Any failure is logged and rethrown wrapped in FrameworkException.
     */
    private String translateDisplayValue(String key) {
        String displayValue = "";

        try {
            Locale locale = RunningState.getContext().getLocale();
            if(key!=null && key.length()>0){
                displayValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), stringResource == null ? DEFAULT_STRINGRESOURCE
                        : stringResource, locale, key);
            }

        } catch (Exception ex) {
           LogUtil.error(Constants.PACKAGE_NAME, "cannot translate value:", ex);
           throw new FrameworkException(ex);
            
        }
        return displayValue;
    }

}
