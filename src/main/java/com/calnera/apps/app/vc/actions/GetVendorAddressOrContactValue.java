/*
 * Builds a location text for a vendor. It follows the vendor compliance audit relationship to the
 * linked object, then reads that object's organization locations. It returns the configured
 * expressions of a manufacturing site, joined by commas; otherwise those of the first headquarters
 * site; otherwise the audit address when showAddr is set. setExpressions must have been called
 * before getAddressOrContact, which iterates that array three times.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.vc.VCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetVendorAddressOrContactValue
{
	private static final String YES = "Yes";
	protected ProgramMap programMap = null;
	private boolean showAddr = true;
	private String[] expressions = null;

	public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

	/**
	 * @return the expressions
	 */
	public String[] getExpressions() {
		return expressions;
	}

	/**
	 * @param expressions the expressions to set
	 */
	public void setExpressions(String[] expressions) {

		// Copies into a new array, so later changes to the caller's array do not reach this
		// object. Entries containing "$" are resolved to real select expressions; other entries,
		// including nulls, are copied unchanged. A null array fails on length.
		this.expressions = new String[expressions.length];
		for (int index = 0; index < expressions.length; index++) {

			if (expressions[index] != null && expressions[index].indexOf("$") > -1) {

				Expression expressionObject = new Expression( expressions[index]);
				this.expressions[index] = expressionObject.toActualExpression();
			}
			else {

				this.expressions[index] = expressions[index];
			}
		}
	}

	/**
	 * @return the showAddr
	 */
	public boolean isShowAddr() {
		return showAddr;
	}

	/**
	 * @param showAddr the showAddr to set
	 */
	public void setShowAddr(boolean showAddr) {
		this.showAddr = showAddr;
	}

	public String getAddressOrContact(String vendorId) {

		String vendorProgram = null;
		String complianceAuditId = new ExpressionBuilder().to(VCConstants.REL_VENDOR_COMPLIANCE_AUDIT).from()
				.id().toString();
		String address = new ExpressionBuilder().to(VCConstants.REL_VENDOR_COMPLIANCE_AUDIT).from().attribute(VCConstants.ATTR_ADDRESS);
		String isManufacturingSite = new ExpressionBuilder().attribute(VCConstants.ATTR_MANUFACTURING_SITE);
		String isHeadquatersSite = new ExpressionBuilder().attribute(VCConstants.ATTR_HEADQUARTERS_SITE);

		SurrogateObject business = new SurrogateObject(vendorId);

		List objectSelect = new ArrayList();

		objectSelect.add(complianceAuditId);
		objectSelect.add(address);

		// One query fetches both the linked object's id and its address attribute, both seen from
		// the vendor.
		Map objectInfo = business.getData(objectSelect);

		Object complianceAuditIdVal = objectInfo.get(complianceAuditId);
		Object addressVal = objectInfo.get(address);

		// With no linked audit object, the method returns an empty string and skips the location
		// query.
		if (complianceAuditIdVal == null)
		{
			return "";
		}

		SurrogateObject pmoBusiness = new SurrogateObject((String) complianceAuditIdVal);
		List relSelect = new ArrayList();

		// Each location row carries the configured expressions as columns keyed by the same
		// strings, which is how the loop below reads them.
		for (String expression : this.getExpressions()) {
			relSelect.add(expression);
		}
		List busSelect = new ArrayList();
		busSelect.add(isManufacturingSite);
		busSelect.add(isHeadquatersSite);

		List objInfos = pmoBusiness.getRelatedObjects(
				OrganizationConstants.REL_ORGANIZATION_LOCATION,
				OrganizationConstants.TYPE_LOCATION,
				false, true, 1, relSelect, busSelect, null, null);

		StringBuilder manufacturingSite = new StringBuilder();
		StringBuilder headquattersSite = new StringBuilder();
		StringBuilder addrSite = new StringBuilder();

		// With showAddr false, the final fallback is an empty string.
		if (this.isShowAddr()) {
			addrSite.append((String) addressVal);
		}

		boolean isManufacturingSiteFound = false;
		boolean isHeadquattersSiteFound = false;

		// a manufacturing site wins; otherwise the first headquarters site, otherwise the audit address
		for (Map map : (List<Map>) objInfos)
		{
			Object manufacturingSiteVal = map.get(isManufacturingSite);

			// A site counts only when the attribute is exactly "Yes"; the null check comes before
			// the cast and the comparison.
			if ((manufacturingSiteVal != null)
					&& (((String) manufacturingSiteVal).length() > 0)
					&& (YES.equals((String) manufacturingSiteVal)))
			{
				isManufacturingSiteFound = true;

				for (String expression : this.getExpressions()) {

					// A comma goes before each value except when nothing has been written yet.
					// Example: expressions city, country with values Lyon, France give
					// "Lyon,France". A leading empty value followed by France gives "France".
					if (manufacturingSite.length() > 0) {
						manufacturingSite.append(",");
					}
					manufacturingSite.append((String) map.get(expression));
				}
				// Stops at the first manufacturing site. A headquarters text already collected is
				// then ignored, because manufacturing is checked first below.
				break;
			}

			// Once a headquarters site is found, later ones are skipped, so only the first is
			// used.
			if (!isHeadquattersSiteFound)
			{
				Object hqSiteVal = map.get(isHeadquatersSite);

				if ((hqSiteVal != null)
						&& (((String) hqSiteVal).length() > 0)
						&& (YES.equals((String) hqSiteVal)))
				{
					isHeadquattersSiteFound = true;

					for (String expression : this.getExpressions()) {

						if (headquattersSite.length() > 0) {
							headquattersSite.append(",");
						}
						headquattersSite.append((String) map.get(expression));
					}

				}
			}
		}

		// Example: L1 is a headquarters site in Paris and L2 a manufacturing site in Lyon; the
		// result is L2's text. Without L2, the result is Paris. With neither, the result is the
		// audit address.
		if (isManufacturingSiteFound)
		{
			vendorProgram = manufacturingSite.toString();
		}
		else if (isHeadquattersSiteFound)
		{
			vendorProgram = headquattersSite.toString();
		}
		else
		{
			vendorProgram = addrSite.toString();
		
		}

		return vendorProgram;
	}
}
