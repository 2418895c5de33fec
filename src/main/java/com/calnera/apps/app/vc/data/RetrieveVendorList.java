/*
 * Searches all company objects in the production vault, filtered by state, name, capability,
 * country and agent, then drops those whose next audit date falls outside an optional from/to
 * range. The rows are translated, sorted by name and returned as a string map list. buildCondition
 * supplies the search's where clause. When needFilter is true it first overwrites the five filter
 * fields from the program map, so setter values for those five only survive with needFilter false.
 * The two audit date bounds come only from their setters, and the client time zone offset comes
 * from the program map.
 */
package com.calnera.apps.app.vc.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.vc.ProcessVendorNextAuditDate;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the formatted Vendor List to display in Vendor Overview.
 *
 */
public class RetrieveVendorList extends RetrieveQuery {
	/**
	 * Source of the filter values read in buildCondition and of the "timeZone" entry read in
	 * filterNextAuditDate.
	 */
	private ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	// when true, the filters are read from the program map
	private boolean needFilter = true;

	private String strStateFilter = null;

	private String strVendorFilter = null;

	private String strCapabilityFilter = null;

	private String strCountryFilter = null;

	private String strPOAFilter = null;

	private String strAuditDateFromFilter = null;

	private String strAuditDateToFilter = null;

	public String getType() {
		return SupplierConstants.TYPE_COMPANY;
	}

	/**
	 * Joins one condition per non-empty filter. A filter that is null or empty adds nothing.
	 */
	protected String buildCondition() {
		// Constructing the Where expression.
		FilterCondition additionalFilterCondition = new FilterCondition();

		// Any key missing from the map becomes null here, which turns that filter off even if a
		// setter had given it a value.
		if (isNeedFilter()) {
			strStateFilter = (String) getProgramMap().get("zymVCOverviewFilterStatus");
			strVendorFilter = (String) getProgramMap().get("zymVCOverviewFilterVendor");
			strCapabilityFilter = (String) getProgramMap().get("zymVCOverviewFilterCapability");
			strCountryFilter = (String) getProgramMap().get("zymVCOverviewFilterCountry");
			strPOAFilter = (String) getProgramMap().get("zymVCOverviewFilterPOA");

		}

		if (strStateFilter != null && strStateFilter.length() > 0) {
			final String expr1 = new ExpressionBuilder().current().toString();
			FilterCondition filterCond = null;
			// Only the exact string "Inactive" selects inactive companies. Any other non-empty
			// value, such as "Active" or "Pending", matches state "Active".
			if ("Inactive".equals(strStateFilter)) {
				filterCond = new FilterCondition(new FilterColumn(expr1), ConditionOperator.EQUAL, "Inactive");
			} else {
				filterCond = new FilterCondition(new FilterColumn(expr1), ConditionOperator.EQUAL, "Active");
			}
			// The first condition added gets no operator and each later one is joined with AND.
			// The choice depends on whether the accumulated condition text is still empty.
			additionalFilterCondition.addCondition(additionalFilterCondition.toString().length() > 0
					? LogicalOperator.AND
							: LogicalOperator.NONE, filterCond);
		}

		if (strVendorFilter != null && strVendorFilter.length() > 0) {
			final String expr1 = new ExpressionBuilder().name().toString();
			FilterCondition filterCond = new FilterCondition(new FilterColumn(expr1),
					ConditionOperator.EQUAL, strVendorFilter);
			additionalFilterCondition.addCondition(additionalFilterCondition.toString().length() > 0
					? LogicalOperator.AND
							: LogicalOperator.NONE, filterCond);
		}

		if (strCapabilityFilter != null && strCapabilityFilter.length() > 0) {
			// Compares against the names of objects at the to-end of the company's capability
			// relationships.
			final String expr1 = new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name().toString();
			FilterCondition filterCond = null;
			// "All" becomes an OR of three capability names, marked composite before it is added.
			// Any other value matches that one name exactly.
			if (strCapabilityFilter.equals("All")) {
				filterCond = new FilterCondition();
				filterCond.addCondition(LogicalOperator.NONE,
						new FilterCondition(new FilterColumn(expr1),
								ConditionOperator.EQUAL, "FG Factory"));
				filterCond.addCondition(LogicalOperator.OR,
						new FilterCondition(new FilterColumn(expr1),
								ConditionOperator.EQUAL, "Trim Supplier"));
				filterCond.addCondition(LogicalOperator.OR,
						new FilterCondition(new FilterColumn(expr1),
								ConditionOperator.EQUAL, "Mill"));
				filterCond.setComposite(true);
			} else {
				filterCond = new FilterCondition(new FilterColumn(expr1),
						ConditionOperator.EQUAL, strCapabilityFilter);
			}
			additionalFilterCondition.addCondition(additionalFilterCondition.toString().length() > 0
					? LogicalOperator.AND
							: LogicalOperator.NONE, filterCond);
		}

		if (strCountryFilter != null && strCountryFilter.length() > 0) {
			// Country is read from an attribute on the company itself.
			final String expr1 = new ExpressionBuilder().attribute(FacilityConstants.ATTR_COUNTRY);
			FilterCondition filterCond = new FilterCondition(new FilterColumn(expr1),
					ConditionOperator.EQUAL, strCountryFilter);
			additionalFilterCondition.addCondition(additionalFilterCondition.toString().length() > 0
					? LogicalOperator.AND
							: LogicalOperator.NONE, filterCond);
		}

		if (strPOAFilter != null && strPOAFilter.length() > 0) {
			// Compares against the names of objects at the to-end of the company agent
			// relationship.
			final String expr1 = new ExpressionBuilder().from(OrganizationConstants.REL_COMPANY_AGENT).to().name().toString();
			FilterCondition filterCond = new FilterCondition(new FilterColumn(expr1),
					ConditionOperator.EQUAL, strPOAFilter);
			additionalFilterCondition.addCondition(additionalFilterCondition.toString().length() > 0
					? LogicalOperator.AND
							: LogicalOperator.NONE, filterCond);
		}

		return additionalFilterCondition.toString();
	}

	/**
	 * Selects id, name and risk rating for companies of any name and revision that match
	 * buildCondition. The "id" column is required later, because filterNextAuditDate reads each
	 * vendor's id from it.
	 */
	public Serializable execute() {
		// query selectable columns
		String expr1 = new ExpressionBuilder().id().toString();
		String expr2 = new ExpressionBuilder().name().toString();
		String expr3 = new ExpressionBuilder().attribute(VCConstants.ATTR_RISK_RATING);

		String[] selectables = { expr1, expr2, expr3 };

		FindObject findVendorList = new FindObject(SupplierConstants.TYPE_COMPANY, "*", "*",
				Vaults.E_SERVICE_PRODUCTION, buildCondition(), selectables);
		List<Map<String, String>> vendorList = findVendorList.getSelectableResults();
		// filter by next audit date
		vendorList = filterNextAuditDate(vendorList);

		// Translation runs before sorting, so the order follows the translated "name" values.
		vendorList = Collections.toTranslatedMapList(vendorList, new TranslationFieldInfo());
		Collections.sort(vendorList, true, new String[] { "name" });

		return (Serializable) Collections.toStringMapList(vendorList);
	}

	/**
	 * filter based next audit date for Vendor Overview
	 *
	 */
	private List<Map<String, String>> filterNextAuditDate(List<Map<String, String>> originalList) {

		Date dateFrom = null;

		Date dateTo = null;

		// Any failure here leaves the offset at zero, whether the map is null, the key is missing
		// or the text is not numeric.
		double clientTZOffset = 0;
		try {
			clientTZOffset = Double.parseDouble((String) getProgramMap().get("timeZone"));
		} catch (Exception e) {
			// no usable client time zone: keep the zero offset
		}

		// Both bounds are parsed against the client offset, and an empty string counts as no
		// bound.
		if (strAuditDateFromFilter != null && strAuditDateFromFilter.length() > 0) {
			dateFrom = MatrixDateFormat.getFormattedInputDate(strAuditDateFromFilter, clientTZOffset);
		}

		if (strAuditDateToFilter != null && strAuditDateToFilter.length() > 0) {
			dateTo = MatrixDateFormat.getFormattedInputDate(strAuditDateToFilter, clientTZOffset);
		}

		// With no bound set, the input list is returned as is and no audits are looked up.
		if (dateFrom == null && dateTo == null) {
			// not filter required
			return originalList;
		}

		List<Map<String, String>> auditFilteredList = new ArrayList<Map<String, String>>();

		// selects for expanding the vendor's compliance audits
		final String nextAuditDateAttr = new ExpressionBuilder().attribute(VCConsts.ATTR_NEXT_AUDIT_DATE);
		final List objectSelects = new ArrayList();
		objectSelects.add("type");
		objectSelects.add(nextAuditDateAttr);

		// Cancelled audits never contribute to a vendor's next audit date.
		FilterCondition noCancelCondition = new FilterCondition(
				new FilterColumn(new ExpressionBuilder().current().toString()),
				ConditionOperator.NOT_EQUAL, "Cancelled");

		// A ParseException ends the whole loop. Vendors accepted before it are returned, the rest
		// are dropped, and the error is logged.
		try {
			MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
			ProcessVendorNextAuditDate processVendorNextAuditDate = new ProcessVendorNextAuditDate();

			for (Map<String, String> vendorMap : originalList) {
				String idVendor = vendorMap.get("id");
				SurrogateObject vendorObj = new SurrogateObject(idVendor);

				// Expands the vendor's non-cancelled compliance audits one level in the from
				// direction. ProcessVendorNextAuditDate reduces them to a single date string read
				// through nextAuditDateAttr.
				String nextAuditDate = processVendorNextAuditDate.getVendorNextAuditDate(
						vendorObj.getRelatedObjects(VCConsts.REL_VENDOR_COMPLIANCE_AUDIT, // relationship pattern
						VCConsts.TYPE_COMPLIANCE_AUDIT, // object pattern
						false, // to direction
						true, // from direction
						1, // recursion level
						objectSelects, // object selects
						null, // relationship selects
						noCancelCondition.toString(), // object where clause
						null), nextAuditDateAttr);
				Date dNextAuditDate = nextAuditDate != null ? matrixDateFormat.parse(nextAuditDate) : null;

				// The lower bound uses the full timestamp and excludes only next audit dates
				// strictly earlier than dateFrom.
				if (dateFrom != null && dNextAuditDate != null && dateFrom.after(dNextAuditDate)) {
					continue;
				}
				// Hours, minutes and seconds are zeroed so a date later on dateTo's own day still
				// passes. For example, dateTo of 10 June 00:00 and a next audit at 10 June 15:30
				// becomes 10 June 00:00, which is not before dateTo, so the vendor is kept.
				if (dNextAuditDate != null) {// IgnoreTime for following test
					Calendar calTmp = Calendar.getInstance();
					calTmp.setTime(dNextAuditDate);
					calTmp.set(Calendar.HOUR_OF_DAY, 0);
					calTmp.set(Calendar.MINUTE, 0);
					calTmp.set(Calendar.SECOND, 0);
					dNextAuditDate = calTmp.getTime();
				}
				if (dateTo != null && dNextAuditDate != null && dateTo.before(dNextAuditDate)) {
					continue;
				}

				// At least one bound is always set at this point, so a vendor without a next audit
				// date is always dropped.
				if ((dateFrom != null || dateTo != null) && dNextAuditDate == null) {
					continue;
				}

				// Kept vendors are added as the same map objects, unchanged.
				auditFilteredList.add(vendorMap);
			}
		} catch (ParseException e) {
			LogUtil.error(VCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return auditFilteredList;
	}

	public String getStrStateFilter() {
		return strStateFilter;
	}

	public void setStrStateFilter(String strStateFilter) {
		this.strStateFilter = strStateFilter;
	}

	public String getStrVendorFilter() {
		return strVendorFilter;
	}

	public void setStrVendorFilter(String strVendorFilter) {
		this.strVendorFilter = strVendorFilter;
	}

	public String getStrCapabilityFilter() {
		return strCapabilityFilter;
	}

	public void setStrCapabilityFilter(String strCapabilityFilter) {
		this.strCapabilityFilter = strCapabilityFilter;
	}

	public String getStrCountryFilter() {
		return strCountryFilter;
	}

	public void setStrCountryFilter(String strCountryFilter) {
		this.strCountryFilter = strCountryFilter;
	}

	public String getStrPOAFilter() {
		return strPOAFilter;
	}

	public void setStrPOAFilter(String strPOAFilter) {
		this.strPOAFilter = strPOAFilter;
	}

	public String getStrAuditDateFromFilter() {
		return strAuditDateFromFilter;
	}

	public void setStrAuditDateFromFilter(String strAuditDateFromFilter) {
		this.strAuditDateFromFilter = strAuditDateFromFilter;
	}

	public String getStrAuditDateToFilter() {
		return strAuditDateToFilter;
	}

	public void setStrAuditDateToFilter(String strAuditDateToFilter) {
		this.strAuditDateToFilter = strAuditDateToFilter;
	}

	public boolean isNeedFilter() {
		return needFilter;
	}

	/**
	 * Pass false to have buildCondition use only the values given through the filter setters.
	 */
	public void setNeedFilter(boolean needFilter) {
		this.needFilter = needFilter;
	}

}
