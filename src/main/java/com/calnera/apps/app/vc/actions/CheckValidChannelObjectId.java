/*
 * Security check that tests whether the injected business object is an existing company and
 * compares the outcome with requireValid. The check passes when the two agree, so one class can
 * guard either "must be a valid company" or "must not be one".
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.supplier.SupplierConstants;

public class CheckValidChannelObjectId implements SecurityCheckAction {

  public Boolean execute() {
    boolean valid = false;
    if (businessObject != null && businessObject.exists() && businessObject.isKindOf(SupplierConstants.TYPE_COMPANY)) {
      valid = true;
    }
    // True when valid equals requireValid. For example, with requireValid false, a null or
    // non-company object passes, while an existing company fails.
    return (!(requireValid ^ valid));
  }

  public boolean checkPass() {
    // Always true; the decision comes only from execute.
    return true;
  }

  /**
   * Injected by the caller; a null object counts as not valid.
   */
  private SurrogateObject businessObject = null;

  public SurrogateObject getBusinessObject() {
    return businessObject;
  }

  public void setBusinessObject(SurrogateObject obj) {
    this.businessObject = obj;
  }

  /**
   * Defaults to false, so without configuration the check passes only when the object is not a
   * valid company.
   */
  private boolean requireValid = false;

  public boolean isRequireValid() {
    return requireValid;
  }

  public void setRequireValid(boolean requireValid) {
    this.requireValid = requireValid;
  }

}
