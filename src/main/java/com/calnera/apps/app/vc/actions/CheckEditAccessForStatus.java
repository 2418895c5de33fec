/*
 * Grants or denies edit access to a whole table column at once. Each row gets the same boolean,
 * true only when the current user holds at least one role from roleList. A null or empty roleList
 * denies every row.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckEditAccessForStatus implements CellSecurityCheckAction {

  protected ProgramMap programMap = null;
  /**
   * Holds resolved role names after setRoleList; with the default null, every cell is denied.
   */
  private String[] roleList = null;

  public ProgramMap getProgramMap() {
    return programMap;
  }

  public void setProgramMap(ProgramMap pg) {
    this.programMap = pg;
  }

  // Role Check
  public String[] getRoleList() {
    return roleList;
  }

  /**
   * Rewrites the given array in place, resolving each entry containing "role_" through the schema
   * property lookup.
   */
  public void setRoleList(String[] roleList) {
    for (int i = 0; i < roleList.length; i++) {
      String role = roleList[i];
      if (role.indexOf("role_") >= 0) {
        roleList[i] = PropertyUtil.getSchemaProperty(RunningState.getContext(), role);
      }
    }
    this.roleList = roleList;
  }

  public List<Boolean> execute() {
    boolean isHasRole = false;
    UserProfile userProfile = new UserProfile();
    if (roleList != null) {
      for (String role : roleList) {
        if (userProfile.hasRole(role)) {
          isHasRole = true;
          break;
        }
      }
    }
    List<Boolean> result = new ArrayList<Boolean>();
    // One entry is added per row in the program map's object list, so the result size always
    // matches the table.
    int count = programMap.getObjectList().size();
    for (int i = 0; i < count; i++) {
      result.add(isHasRole);
    }
    return result;
  }
}
