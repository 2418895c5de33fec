/*
 * For each vendor row, collects its compliance audits that are not Cancelled, with their type and
 * next audit date attribute. ProcessVendorNextAuditDate picks one date from those rows; it is
 * formatted for display, or left empty when no date comes back. The result has one string per row,
 * in row order.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.vc.ProcessVendorNextAuditDate;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GetVendorNextAuditDateDisplay implements MultiTextAction
{
    protected ProgramMap programMap = null;

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

	public Collection<String> execute()
    {

    	ArrayList<String> nextAuditDateList = new ArrayList<String>();
    	List<Map<String, String>> objectList = (List<Map<String, String>>) this.getProgramMap()
    	.get("objectList");

		// The select list, state filter, formatter and helper are built once and reused for every
		// row.
		String nextAuditDateAttr = new ExpressionBuilder().attribute(
				VCConsts.ATTR_NEXT_AUDIT_DATE);
		List objectSelect = new ArrayList();

		// The type is selected alongside the date and handed to the helper with the audit rows.
		objectSelect.add("type");
		objectSelect.add(nextAuditDateAttr);

		// Excludes audits whose current state is Cancelled; every other state is kept.
		FilterCondition objectCondition = new FilterCondition(
				new FilterColumn(new ExpressionBuilder().current()
						.toString()), ConditionOperator.NOT_EQUAL,
				"Cancelled");

		MatrixDateFormat dateFormat = new MatrixDateFormat();
		ProcessVendorNextAuditDate poVendorMgr = new ProcessVendorNextAuditDate();

		for (Map<String, String> info : objectList)
		{

			String vendorId = info.get("id");
			SurrogateObject business = new SurrogateObject(vendorId);

			// One query per vendor, one level deep along the vendor compliance audit relationship.
			List<Map<String, String>> complianceAuditList = business.getRelatedObjects(
					VCConsts.REL_VENDOR_COMPLIANCE_AUDIT,
					VCConsts.TYPE_COMPLIANCE_AUDIT,
					false,
					true,
					1,
					objectSelect,
					null,
					objectCondition.toString(),
					null);

			// The helper receives the rows and the date key it should read. A null result becomes
			// an empty string, so the list stays aligned with the rows.
			String maxDate = poVendorMgr.getVendorNextAuditDate((List)complianceAuditList, nextAuditDateAttr);
			nextAuditDateList.add(maxDate != null ? dateFormat.formatDateToDisplayFormat(maxDate) : "");

		}

    	return nextAuditDateList;
	}
	
}
