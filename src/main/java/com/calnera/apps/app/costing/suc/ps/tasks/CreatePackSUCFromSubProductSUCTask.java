/*
 * Creates a pack SUC from a sub-product SUC. execute collects supplier, facility, agent, size,
 * trade details, customer choices and the sub SUC id from the request. It then calls
 * SUCPackSet.createPackSetSUC on the pack set named by the param map's object id. Errors are
 * logged and give a null result.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;

import java.util.HashMap;

public class CreatePackSUCFromSubProductSUCTask implements Task<HashMap>
{
	/**
	 * Source of both the pack set id, read from the param map, and every submitted value, read
	 * from the request map.
	 */
	private ProgramMap	programMap				= null;
	/**
	 * Request parameter keys; SUPPLIER, AGENT, CURRENCY and SIZE reuse domain constants as
	 * parameter names.
	 */
	private static final String SUPPLIER				= ApparelSourcingDomainConstants.ROLE_SUPPLIER;
	private static final String FACILITY				= "Facility";
	private static final String AGENT					= ApparelSourcingDomainConstants.ATTR_NAME_AGENT;
	private static final String COUNTRY_OF_IMPORT		= "CountryofImport";
	private static final String SHIPPING_TERMS			= "ShippingTerms";
	private static final String POINT_OF_SHIPMENT		= "PointofShipment";
	private static final String CURRENCY				= ApparelSourcingDomainConstants.ATTR_CURRENCY;
	private static final String SUB_SUC_ID					= "subSUCId";
	private static final String CUSTOMER_CHOICES		= "CustomerChoices";
	private static final String SIZE					= ApparelSourcingDomainConstants.ATTR_SIZE;
	private static final String SIZE_OID				= "SizeOID";
	private static final String DEFAULT_SIZE			= "defaultSize";

	/**
	 * Class Constructor
	 * @param programMap ProgramMap object
	 */
	public CreatePackSUCFromSubProductSUCTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	/**
	 * Implementation of the method defined in the base interface Task.
	 *
	 * @return HashMap with the status
	 */
	@Override
	public HashMap execute()
	{
		HashMap result = null;

		String packSetId = programMap.getParamMap().getObjectId();
		RequestMap requestMap = programMap.getRequestMap();
		String productId = requestMap.getObjectId();

		String supplier = (String) requestMap.get(SUPPLIER);
		String facility = (String) requestMap.get(FACILITY);
		String agent = (String) requestMap.get(AGENT);
		String bomVariant = "";
		String size = (String) requestMap.get(SIZE);

		String sizeOid = (String) requestMap.get(SIZE_OID);
		// A size given without a SizeOID is replaced by defaultSize when one is submitted; for
		// example, size "M", an empty SizeOID and defaultSize "L" yield "L".
		if((null != size && size.length() > 0 ) && ( null ==sizeOid || sizeOid.length() == 0))
		{
			String defaultSize = (String) requestMap.get(DEFAULT_SIZE);
			if(null != defaultSize && defaultSize.length() > 0)
			{
				size  = defaultSize;
			}
		}

		String countryOfImport = (String) requestMap.get(COUNTRY_OF_IMPORT);
		String shippingTerms = (String) requestMap.get(SHIPPING_TERMS);
		String pointOfShipment = (String) requestMap.get(POINT_OF_SHIPMENT);
		String currency = (String) requestMap.get(CURRENCY);
		String subSucId = (String) requestMap.get(SUB_SUC_ID);

		String customerChoiceIds = (String) requestMap.get(CUSTOMER_CHOICES);
		String[] aCustomerChoiceIds = null;
		if(null != customerChoiceIds && customerChoiceIds.length() > 0)
		{
			aCustomerChoiceIds = customerChoiceIds.split(",");
		}
		try
		{
			SUCPackSet packSet = new SUCPackSet(packSetId);

	        // Trade details handed to createPackSetSUC; the ShippingTerms field fills the trade
	        // term attribute.
	        HashMap<String, Object> mapTD = new HashMap();
	        mapTD.put(SUCConstants.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
	        mapTD.put(SUCConstants.ATTR_TRADE_TERM, shippingTerms);
	        mapTD.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
	        mapTD.put(SUCConstants.ATTR_CURRENCY, currency);

	        // BOM costing terms are always retained, no default material cost selection is passed,
	        // and the BOM variant is always empty.
	        boolean isRetainBOMCostingTerms = true;
			HashMap<String, Object> defaultSelectedMatCostInfo = null;

			result = packSet.createPackSetSUC((HashMap) mapTD, productId, supplier, facility, 
					agent, subSucId, null, size, isRetainBOMCostingTerms, 
					(java.util.Map) defaultSelectedMatCostInfo, bomVariant, aCustomerChoiceIds);

			return result;
		}
		catch (Exception e)
		{
			// A failure leaves result null, so callers receive null rather than a status map.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return result;
	}
}
