/*
 * Splits one combined parameter string into up to five positional values: plan OID, node OID, XML
 * node id, period key and view name, in that order. Positions not supplied stay null, and the has
 * methods report whether each value is present and non-empty.
 */
package com.calnera.apps.app.plan.capacity.util;

public class SupplierViewObjectIdParameterUtil {
	
	private String planOID = null;
	private String nodeOID = null;
	private String xmlNodeId = null;
	private String periodKey = null;
	private String viewName = null;
	private int parameterValuesCount = 0;
	
	public SupplierViewObjectIdParameterUtil(final String parameterString, final String separator) {
		
		if (parameterString != null && parameterString.length() > 0) {
			// String.split treats the separator as a regular expression and drops trailing empty
			// values; for example "p1zn1zx1" split on "z" gives three values, which fill the first
			// three fields, leave periodKey and viewName null and set the count to 3.
			final String params[] = parameterString.split(separator);
			
			// Counts every split value, including any beyond the fifth that are not stored.
			parameterValuesCount = params.length;
			
			if (params != null && params.length > 0) {
				this.planOID = params[0];
			}
			if (params != null && params.length > 1) {
				this.nodeOID = params[1];
			}
			if (params != null && params.length > 2) {
				this.xmlNodeId = params[2];
			}
			if (params != null && params.length > 3) {
				this.periodKey = params[3];
			}
			if (params != null && params.length > 4) {
				this.viewName = params[4];
			}
			
		}

	}
	
	public SupplierViewObjectIdParameterUtil(final String parameterString) {
		this(parameterString, "z");
	}
	
	public String getPlanOID() {
		return planOID;
	}
	
	public String getNodeOID() {
		return nodeOID;
	}
	
	public String getXmlNodeId() {
		return xmlNodeId;
	}
	public String getPeriodKey() {
		return periodKey;
	}
	public String getViewName() {
		return viewName;
	}
	public int getParameterValuesCount() {
		return parameterValuesCount;
	}
	
	public boolean hasPlanOID() {
		return (planOID != null && planOID.length() > 0);
	}
	
	public boolean hasNodeOID() {
		return (nodeOID != null && nodeOID.length() > 0);
	}
	
	public boolean hasNodeId() {
		return (xmlNodeId != null && xmlNodeId.length() > 0);
	}
	
	public boolean hasPeriodKey() {
		return (periodKey != null && periodKey.length() > 0);
	}
	
	public boolean hasViewName() {
		return (viewName != null && viewName.length() > 0);
	}
}
