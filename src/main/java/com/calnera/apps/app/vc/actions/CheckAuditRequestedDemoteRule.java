/*
 * Demote rule that rejects every checkee without reading it.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public class CheckAuditRequestedDemoteRule implements Rule {
  // Demote is never allowed.
  public boolean validate(Checkee checkee) {
    return false;
  }
}
