/*
 * Decides, row by row, whether the audit records in a table may be edited. If roles are configured
 * and the user holds none of them, every row is denied without reading any data. Otherwise the
 * current state of all rows is fetched in one call. A row is editable when it is neither Completed
 * nor Cancelled and, if onlyAllowedPreliminary is set, also in Preliminary. The returned list has
 * one entry per row, in object list order.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.vc.CAStates;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForAuditRecord implements CellSecurityCheckAction {

  protected ProgramMap programMap = null;

  /**
   * Holds resolved role names; null or empty means no role restriction.
   */
  private String[] allowedRoles;

  /**
   * When true, only Preliminary records may be edited; the Completed and Cancelled checks still
   * apply.
   */
  private boolean onlyAllowedPreliminary = false;

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap pg) {
    this.programMap = pg;
  }

  public String[] getAllowedRoles() {
    return allowedRoles;
  }

  /**
   * Rewrites the caller's array in place, replacing every entry that contains "role_" with its
   * schema property value and leaving the other entries as given.
   */
  public void setAllowedRoles(String[] allowedRoles) {
    for (int i = 0; i < allowedRoles.length; i++) {
      String role = allowedRoles[i];
      if (role.indexOf("role_") >= 0) {
        allowedRoles[i] = PropertyUtil.getSchemaProperty(RunningState.getContext(), role);
      }
    }
    this.allowedRoles = allowedRoles;
  }

  public boolean isOnlyAllowedPreliminary() {
    return onlyAllowedPreliminary;
  }

  public void setOnlyAllowedPreliminary(boolean onlyAllowedPreliminary) {
    this.onlyAllowedPreliminary = onlyAllowedPreliminary;
  }

  public List<Boolean> execute() {
    List<Boolean> result = new ArrayList<Boolean>();
    List objectList = programMap.getObjectList();
    int bean_count = objectList.size();
    String[] bean_ids = new String[bean_count];
    String[] roles = getAllowedRoles();

    // Role check
    boolean hasRole = false;
    // Any one matching role is enough; an empty or unset list lets every user through to the state
    // check.
    if (roles != null && roles.length != 0) {
      UserProfile user = new UserProfile();
      for (String role : roles) {
        if (user.hasRole(role)) {
          hasRole = true;
          break;
        }
      }
    } else {
      hasRole = true;
    }

    if (!hasRole) {
      for (int i = 0; i < bean_count; ++i) {
        result.add(false);
      }
      return result;
    }

    // The rows are read as maps, and only their "id" entries are used for the state lookup.
    for (int i = 0; i < bean_count; i++) {
      Map hash = (Map) objectList.get(i);
      bean_ids[i] = (String) hash.get("id");
    }

    ObjectInfoRetriever oir = new ObjectInfoRetriever(bean_ids);
    List myListContents = oir.getData(new String[] { "current" });

    // Retrieved rows are read by index, so the result relies on the retrieved list following
    // bean_ids order.
    for (int i = 0; i < bean_count; i++) {
      Map hash = (Map) myListContents.get(i);
      String status = (String) hash.get("current");

      // With the flag set, a Preliminary row does not stop here; it falls through to the Completed
      // and Cancelled check.
      if (onlyAllowedPreliminary && ! CAStates.PRELIMINARY.getState().equals(status)) {
        // Only allowed Preliminary State
        result.add(false);
      } else if (! CAStates.COMPLETED.getState().equals(status)
        && ! CAStates.CANCELLED.getState().equals(status)) {
        // Audit Record is neither completed nor cancelled
        result.add(true);
      } else {
        result.add(false);
      }

    }
    return result;
  }
}
