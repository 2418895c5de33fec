/*
 * Creates lot yield records from a submitted form and removes the performance characteristics
 * attached to lot yield objects. create reads the form fields and converts the entered date using
 * the client's time-zone offset. It then creates the new object connected to a parent object,
 * optionally links it to a location, and finally writes the yield attributes. All of this runs in
 * one transaction that is aborted on any exception. deleteLotObject walks the given ids, deletes
 * the objects one level below each on the characteristics relationship, and reports success as 1
 * or failure as 0.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Domain wrapper for a lot yield business object; the constructors only bind it to an id or an
 * existing business object.
 */
public class LotYield extends DomainObject
{

	public LotYield () throws Exception
	{

	}

	public LotYield (String id) throws Exception
	{
		super(id);

	}

	public LotYield (BusinessObject bo) throws Exception
	{
		super(bo);

	}

	public LotYield (DecoratedOid objDecoratedOID) throws Exception
	{
		// Binds this wrapper to the plain object id carried by the decorated id.
		super(objDecoratedOID.getOID());
	}

	/**
	 * Returns the id of the newly created lot yield object; any failure aborts the whole
	 * transaction and is rethrown wrapped in a FrameworkException.
	 */
	public String create(Context context, FormBean bean) throws FrameworkException {

		try {
			ContextUtil.startTransaction(context, true);
			String lotName = (String) bean.getElementValue("txtLot");
			String wafer = (String) bean.getElementValue("txtWafer");
			String lotDate = (String) bean.getElementValue("txtDate");
			String targetYield = (String) bean.getElementValue("txtYieldTarget");
			String actualYield = (String) bean.getElementValue("txtYieldActual");
			String objId = (String) bean.getElementValue("objectId");
			String locId = (String) bean.getElementValue("locationId");
			String elapsedTimeLocation = (String) bean.getElementValue("TimeZone");
			Locale locale = context.getLocale();
			// The TimeZone field must hold a number, for example "-5.0"; a null or non-numeric
			// value throws here, which lands in the catch and aborts the transaction.
			double dTimeZone = new Double(elapsedTimeLocation).doubleValue();
			// A null or empty date skips conversion and is stored as it came from the form.
			if (lotDate != null && lotDate.length() > 0) {
				lotDate = eMatrixDateFormat.getFormattedInputDate(context, lotDate.trim(), dTimeZone, locale);
			}

			String vaultName = Person.getPerson(context).getVaultName(context);
			boolean isJPO = false;
			Map lotMap = new HashMap();
			lotMap.put(DomainConstants.ATTRIBUTE_LOTNAME, lotName);
			lotMap.put(DomainConstants.ATTRIBUTE_WAFER, wafer);
			lotMap.put(DomainConstants.ATTRIBUTE_TARGETYIELD, targetYield);
			lotMap.put(DomainConstants.ATTRIBUTE_ACTUALYIELD, actualYield);
			lotMap.put(DomainConstants.ATTRIBUTE_LOTDATE, lotDate);

			// isJPO is true only when objectId is non-empty and not the literal text "null"; it is
			// passed as the last argument of createAndConnect.
			if (objId != null && !"".equals(objId) && !"null".equals(objId)
					&& !"".equalsIgnoreCase(objId))
							{
				isJPO = true;
							}
			DomainObject mfrObject = DomainObject.newInstance(context, objId);
			DomainObject	lotyieldObject = new DomainObject();
			// Type, policy and relationship are fixed constants, and the name and revision are
			// passed as empty strings.
			lotyieldObject.createAndConnect(context,DomainConstants.TYPE_LOTYIELD,"","",DomainConstants.POLICY_LOTYIELD,
					context.getVault().getName(),DomainConstants.RELATIONSHIP_LOTYIELD,mfrObject,isJPO);

			String lotId = lotyieldObject.getObjectId();
			// The location link is added only when the form sent a non-empty locationId.
			if (!locId.equals("")){
				DomainObject	lotObject = new DomainObject(lotId);
				DomainObject	locObject = new DomainObject(locId);
				DomainRelationship.connect(context,lotObject,DomainConstants.RELATIONSHIP_LOTYIELD_LOCATION,locObject);
			}
			// Attributes are written after every connection has been made, so a failed connect
			// leaves no attribute changes behind.
			if (lotMap != null && !lotMap.isEmpty()) {
				lotyieldObject.setAttributeValues(context, lotMap);
			}

			ContextUtil.commitTransaction(context);
			return lotId;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}


	/**
	 * Returns 1 when every deletion succeeds and 0 on the first exception. No transaction is
	 * opened here, so deletions made before a failure are not rolled back by this method.
	 */
	public int deleteLotObject(Context context, String [] objectIds)
	{
		try {
			for(int i=0;i<objectIds.length;i++){
				String objectId = objectIds[i];
				DomainObject domObj = new DomainObject(objectId);
				StringList relatedLotSelects = new StringList(DomainConstants.SELECT_ID);
				StringList relatedPerCharRelSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);

				// Follows the characteristics relationship one level in the from direction,
				// selecting only the id of each related performance characteristic.
				MapList perChar = domObj.getRelatedObjects(context,
						DomainConstants.RELATIONSHIP_LOTYIELD_CHARACTERISTICS,
						DomainConstants.TYPE_PERFORMANCECHARACTERISTICS,
						relatedLotSelects,
						relatedPerCharRelSelects,
						false,            //boolean getTo
						true,            //boolean getFrom
						(short)1,        //short recurse level
						"",            //object where clause
						"");              //relationship where clause

				if (perChar.size() > 0){
					for(int j=0;j<perChar.size();j++){
						Map perCharMap = (Map) perChar.get(j);
						String pcObjectId = (String) perCharMap.get(SELECT_ID);
						DomainObject perCharObj = new DomainObject(pcObjectId);
						// Deletes each related characteristic object; the lot yield object itself
						// is never deleted by this loop.
						perCharObj.deleteObject(context,true);
					}
				}
			}
			return 1;
		}catch (Exception e){
			return 0;
		}

	}

}
