/*
 * Promotion rule for an audit record leaving Preliminary. It reads three values in one data fetch:
 * the audit type, the requested date, and the select expression that follows the auditing company
 * relationship. The rule passes only when the type is set and not "Unassigned", the date is
 * non-empty, and the company value is not the string "false" in any letter case.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAuditPreliminaryPromoteRule implements Rule {

  public boolean validate(Checkee checkee) {
    SurrogateObject auditRecord = (SurrogateObject) checkee;
    
    // Audit Type
    ExpressionBuilder builder = new ExpressionBuilder();   
    String typeExp = builder.attribute(VCConsts.ATTR_AUDIT_TYPE);
        
    // Requested Date
    builder = new ExpressionBuilder();  
    String dateExp = builder.attribute(VCConsts.ATTR_REQUESTED_DATE);
    
    // Audit Company
    String companyChecker = (new ExpressionBuilder()).from(VCConsts.REL_AUDITING_COMPANY).toString();

    List  selectList = new ArrayList();
    selectList.add(typeExp);
    selectList.add(dateExp);
    selectList.add(companyChecker);
    // The result map is keyed by the same expression strings placed in selectList, so each value
    // is looked up by its expression.
    Map data = auditRecord.getData(selectList);
    String type = (String)data.get(typeExp);
    String date = (String)data.get(dateExp);
    String company = (String)data.get(companyChecker);
    // A null company value passes, because equalsIgnoreCase(null) returns false. Only an explicit
    // "false" blocks the promotion.
    boolean isCompleted = 
        (type != null && type.length() != 0 && !"Unassigned".equals(type)
          && date != null && date.length() != 0
            && !Boolean.FALSE.toString().equalsIgnoreCase(company));
 
    return isCompleted;
  }
}
