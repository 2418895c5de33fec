/*
 * Creates a delivery summary object with its default type and policy. It then sets country of
 * origin and AC date, and connects a finished-goods supplier and facility. Each step runs only
 * when its argument is non-null and non-empty.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

public class BMCDeliverySummary extends AbstractBMCDeliverySummary implements Serializable {

	private static final long serialVersionUID = 20090406L;

	public BMCDeliverySummary() {
		super();
	}


	public BMCDeliverySummary(String objId) {
		super(objId);
	}


	// Constructor
	public BMCDeliverySummary(SurrogateObject s) {
		this(s.getObjectId());
	}


	public void createInstance(
			String countryOfOrigin,
			String acDate,
			String factorySupplierOid,
			String vfacilityOid){

		 this.create(
	        		this.getSymbolicTypeName(),
	        		this.getSymbolicDefaultPolicyName(),
	        		null,
	        		null,
	        		null,
	        		"",
	        		null);
        // Each optional step is independent, so an empty argument leaves just that attribute or
        // connection unset by this method.
        if (countryOfOrigin != null && countryOfOrigin.length() > 0) {
        	this.setAttributeValue(BMMConsts.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
        }
        if (acDate != null && acDate.length() > 0) {
        	this.setAttributeValue(BMMConsts.ATTR_ACDATE, acDate);
        }
        if (factorySupplierOid != null && factorySupplierOid.length() > 0) {
        	SurrogateObject objFactorySupplier = new SurrogateObject(factorySupplierOid);
        	this.connectFGSupplier(objFactorySupplier);
        }
        if (vfacilityOid != null && vfacilityOid.length() > 0) {
        	SurrogateObject objvFacility = new SurrogateObject(vfacilityOid);
        	this.connectFGFacility(objvFacility);
        }

	}
}
