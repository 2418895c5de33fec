/*
 * Creates a performance characteristic object from form values and, when a parent id is supplied,
 * connects it to that parent, all in one transaction. The constructors only hand an id, a business
 * object or the id inside a decorated id to the base class.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class Characteristic extends DomainObject {

	public Characteristic() throws Exception {
		super();
	}
	
	public Characteristic(String objectId) throws Exception {
		super(objectId);
	}
	
	public Characteristic(BusinessObject object) throws Exception {
		super(object);
	}
	
	public Characteristic(DecoratedOid objectId) throws Exception {
		super(objectId.getOID());
	}

	/**
	 * Returns the new object's id. Any failure, whether reading the form, creating, connecting or
	 * setting attributes, aborts the transaction and is rethrown wrapped in a FrameworkException.
	 */
	public String create(Context context, FormBean formBean) throws FrameworkException {
		try {
			String newObjectId = "";
			ContextUtil.startTransaction(context, true);
			String characteristic = (String) formBean.getElementValue("txtCharacteristic");
			String min = (String) formBean.getElementValue("txtMin");
			String mean = (String) formBean.getElementValue("txtMean");
			String max = (String) formBean.getElementValue("txtMax");
			String objectId = (String) formBean.getElementValue("objectId");
			String sUOM= (String) formBean.getElementValue("PerfUOM");
			String sUOMType= (String) formBean.getElementValue("UnitQualifier");
			String vault = Person.getPerson(context).getVaultName(context);
			boolean isConnect = false;
			Map attributeValues = new HashMap();
			attributeValues.put(ATTRIBUTE_UNITOFMEASURE, sUOM);
			attributeValues.put(ATTRIBUTE_UNITQUALIFIER, sUOMType);
			attributeValues.put(ATTRIBUTE_MIN, min);
			attributeValues.put(ATTRIBUTE_MEAN, mean);
			attributeValues.put(ATTRIBUTE_MAX, max);

			// Connecting is requested only when the parent id is non-null, non-empty and not the
			// literal text "null". Otherwise createAndConnect is told not to connect, but the
			// parent object is still built from the id.
			if(objectId != null && !"".equals(objectId) && !"null".equals(objectId) && !"".equalsIgnoreCase(objectId))
				isConnect = true;
			DomainObject parentObject = newInstance(context, objectId);

			DomainObject charObject = new DomainObject();

			String policyPerfChar = POLICY_CHARACTERISTIC;
			// The characteristic text becomes the object name, with an empty revision. The vault
			// is taken from the context.
			charObject.createAndConnect(context, TYPE_PERFORMANCECHARACTERISTICS, characteristic, "", policyPerfChar,
					context.getVault().getName(), RELATIONSHIP_LOTYIELD_CHARACTERISTICS, parentObject, isConnect);

			newObjectId = charObject.getObjectId();
			
			// The min, mean, max, unit of measure and unit qualifier attributes are written after
			// creation but inside the same transaction, so an abort here also undoes the creation.
			if(attributeValues!=null && !attributeValues.isEmpty())
				charObject.setAttributeValues(context, attributeValues);
			ContextUtil.commitTransaction(context);
			return newObjectId;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}
}
