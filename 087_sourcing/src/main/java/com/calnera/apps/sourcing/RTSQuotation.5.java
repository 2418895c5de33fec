package com.calnera.apps.sourcing;

import com.calnera.apps.common.BusinessUnit;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {

	public static final String SELECT_RTS_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.id" ;
	private static final String SELECT_BU_IDS     = "from[" + RELATIONSHIP_DIVISION + "].to.id" ;

    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   boolean hideClosedRTSQuotations,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String view)  throws FrameworkException
	{
    	try {
    		ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");
    	} catch (MatrixException me) {
    		throw new FrameworkException(me);
    	}

    	MapList supplierQuotes 			 = null ;
    	Company company 		 		 = null;
    	Person person = Person.getPerson(context);
		company = person.getCompany(context);

		SelectList busList = new SelectList();
		busList.add(SELECT_ID);
		MapList buList = company.getRelatedObjects(context, RELATIONSHIP_DIVISION, DomainConstants.TYPE_BUSINESS_UNIT,busList, EMPTY_STRINGLIST, false, true, (short)0, "","");

		String limitFilter = "(" + DomainConstants.SELECT_CURRENT + " != " + STATE_SUSPENDED_SUSPENDED + ")";
		if (toDate != null)
			limitFilter += " && (" + DomainObject.SELECT_ORIGINATED + " < \"" + toDate + "\")";
		if (fromDate != null)
			limitFilter += " && (" + DomainObject.SELECT_ORIGINATED + " > \"" + fromDate + "\")";
		if (hideClosedRTSQuotations)
			limitFilter += " && (" + DomainConstants.SELECT_CURRENT + " != " + STATE_RTS_QUOTATION_CLOSED + ")";
		if (suppliers != null)
			limitFilter += " && (\"" + suppliers + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";

		if (projectSpace != null) {
			limitFilter += " && (\"" + projectSpace + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE+ "].from.type)";
		}

		if (view != null && "Workspace".equals(view)) {
			limitFilter += " && (\"" + TYPE_WORKSPACE + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.type)";
			limitFilter += " && (\"" + context.getUser() + "\"== to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.to[" + RELATIONSHIP_WORKSPACE_VAULTS + "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.to[" + RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name)";
		}

		if (view != null && "Routed".equals(view)) {
			limitFilter += " && (\"" + TYPE_INBOX_TASK + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.type)";
			limitFilter += " && (\"" + context.getUser() + "\"== from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + "].from.from[" + RELATIONSHIP_PROJECT_TASK + "].to.name)";
		}

		String finalRFQFilters = limitFilter + " && (!(to[" + RELATIONSHIP_RTS_QUOTATION +
	    		"].from.to[" + RELATIONSHIP_COMPANY_RFQ + "]))";

		supplierQuotes = company.getRelatedObjects(context,
		    	 					       	RELATIONSHIP_SUPPLIER_RESPONSE, 		//relationshipPattern
		    	 					       	TYPE_RTS_QUOTATION, 			//objectPattern
		    	 					       	busSelects,							//objectSelects
		    	 					       	EMPTY_STRINGLIST, 					//relationshipSelects
	    	 					       		true, 								//getTo
	    	 					       		false,								//getFrom
		    	 					       	(short)1, 							//recurseToLevel
		    	 					       	finalRFQFilters, 					//objectWhere
		    	 					       	"");							//relationshipWhere

		for(Iterator buIterator=buList.iterator();buIterator.hasNext();){
 		   Map oMap = (Map) buIterator.next();
 		   BusinessUnit buObject = (BusinessUnit) DomainObject.newInstance(context,(String)oMap.get(SELECT_ID));
              supplierQuotes.addAll(buObject.getRelatedObjects(context,
		    	 					       	RELATIONSHIP_SUPPLIER_RESPONSE, 		//relationshipPattern
		    	 					       	TYPE_RTS_QUOTATION, 			//objectPattern
		    	 					       	busSelects,							//objectSelects
		    	 					       	EMPTY_STRINGLIST, 					//relationshipSelects
	    	 					       		true, 								//getTo
	    	 					       		false,								//getFrom
		    	 					       	(short)1, 							//recurseToLevel
		    	 					       	finalRFQFilters, 					//objectWhere
		    	 					       	""));							//relationshipWhere
		}


	    return supplierQuotes;
    }


    /**
     * getRTSQuotations
     * gets the RTS Quotations related to the context user's company, based on the given filters
     * @param context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String whereClause)  throws FrameworkException
	{
    	return getRTSQuotations(context, busSelects, fromDate, toDate, suppliers, projectSpace, whereClause, false);
    }

    /**getRTSQuotations
     * static method
     * @param  context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @param showSuspended uses the boolean
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
    								   StringList busSelects,
    								   String fromDate,
    								   String toDate,
    								   String suppliers,
    								   String projectSpace,
    								   String whereClause,
    								   boolean showSuspended)  throws FrameworkException
	{
    	return getRTSQuotations(context, busSelects, fromDate, toDate, suppliers, projectSpace, whereClause, showSuspended, 0);
    }

    /**getRTSQuotations
     * static method
     * @param context uses the Context
     * @param busSelects uses the StringList
     * @param fromDate uses the String
     * @param toDate uses the String
     * @param suppliers uses the String
     * @param projectSpace uses the String
     * @param whereClause uses the String
     * @param showSuspended uses the boolean
     * @param querylimit uses the int
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getRTSQuotations(Context context,
        						   StringList busSelects,
        						   String fromDate,
        						   String toDate,
        						   String suppliers,
        						   String projectSpace,
        						   String whereClause,
        						   boolean showSuspended,
        						   int querylimit)  throws FrameworkException
    {

    	try {
    		ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

	        int totalMapListSize 		= 0;
	        MapList supplierQuotes 		= null;
	    	Company company 		 	= null;
	        Person person 				= Person.getPerson(context);
	        company 					= person.getCompany(context);

	        StringList expBUIds         = company.getInfoList(context, SELECT_BU_IDS) ;

	        // if whereclause is null, assign an empty string to it to simplify the following code
	        if (whereClause == null) {
	        	whereClause = "";
	        }

	        // concat other filters to this string
	        // suspended filter
			if(!showSuspended)
			{
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause += "(" + DomainConstants.SELECT_CURRENT + " != " + STATE_SUSPENDED_SUSPENDED + ")";
			}

	        // Filter to retrieve only RTS that are not part of a Master RFQ
	        if (whereClause.length() > 0)
				whereClause += " && ";
			whereClause += "(!(to[" + RELATIONSHIP_RTS_QUOTATION + "].from.to[" + RELATIONSHIP_COMPANY_RFQ + "]))";

			if (toDate != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (" + DomainObject.SELECT_ORIGINATED + " < \"" + toDate + "\")";
			}
			if (fromDate != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (" + DomainObject.SELECT_ORIGINATED + " > \"" + fromDate + "\")";
			}
			if (suppliers != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				if (suppliers.indexOf("*") != -1 || suppliers.indexOf("?") != -1)
					whereClause += " (\"" + suppliers + "\" ~= to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";
				 else
					whereClause += " (\"" + suppliers + "\" == to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name)";
			}
			if (projectSpace != null) {
				if (whereClause.length() > 0)
					whereClause += " && ";
				whereClause	+= " (\"" + projectSpace + "\"== to[" + RELATIONSHIP_RTS_QUOTATION +
                    "].from.from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name)";
			}

    		supplierQuotes = expand(context,
										company.getObjectId(context),
										RELATIONSHIP_SUPPLIER_RESPONSE,    //relationshipPattern
			                    		TYPE_RTS_QUOTATION,         //objectPattern
			                    		true,                       //getTo
			                    		false,                       //getFrom
			                    		1,                   //recurseToLevel (Next Level)
			                    		querylimit,                //object limit
			                    		whereClause,                //objectWhere
			                    		"",
			                    		null,
			                    		null,
			                    		null);
			totalMapListSize = supplierQuotes.size();

			Iterator buIterator = expBUIds.iterator();
	    	while (buIterator.hasNext() && querylimit > totalMapListSize) {
	 		   String buId = (String) buIterator.next() ;
	 		   int exceedingLimit = querylimit - totalMapListSize;
			   if (querylimit > 0 && exceedingLimit <= 0) {
	 		      break;
			   }
			   MapList suppQuotesOfBU = expand(context,buId,RELATIONSHIP_SUPPLIER_RESPONSE,TYPE_RTS_QUOTATION,true,false,1,exceedingLimit,whereClause,"",null,null,null,false);
			   totalMapListSize = totalMapListSize + suppQuotesOfBU.size() ;
			   supplierQuotes.addAll(suppQuotesOfBU);
		    }

			if ( (querylimit != 0) && (supplierQuotes.size() == querylimit) ) {
	 	   		String comm = "warning '$1'";
	 	   		StringBuffer buf = new StringBuffer(4);
	 	   		buf.append("Object Find Limit (");
	 	   		buf.append(querylimit);
	 	   		buf.append(") Reached");
			   	MqlUtil.mqlCommand(context, comm, new String[] {buf.toString()});
				}

		    return(supplierQuotes);
    	} catch (Exception ex) {
    		throw new FrameworkException(ex);
    	}
    }

    protected boolean triggerRatePeriodDeleteCheck(Context context, DomainObject RatePeriodObject) throws FrameworkException
    {
        // The "RatePeriod" object may be deleted only if it has no Rate Period connections left.
        return !RatePeriodObject.hasRelatedObjects(context, RELATIONSHIP_RATE_PERIOD, false);
    }

    // deletes the disconnected object
    public void triggerRatePeriodDisconnectAction(Context context, DomainObject childObject) throws FrameworkException
    {
        try{
            childObject.deleteObject(context,true);
        } catch(Exception ex) {
        	throw new FrameworkException(ex);
        }
    }

    public MapList getECRs(Context context,
    					   StringList busSelects,
    					   StringList relSelects,
    					   String busWhere,
    					   String relWhere) throws FrameworkException {
    	MapList changes = new MapList();
    	Map map = null;

		String selectRelStr = "from["+DomainConstants.RELATIONSHIP_ECR_REFERENCE+"].id";
	    String attrStr = "attribute["+DomainConstants.ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE+"]";

		StringList objectSelects = new StringList();
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_NAME);
        objectSelects.addElement(SELECT_CURRENT);
        objectSelects.addElement(SELECT_POLICY);
        objectSelects.addElement(attrStr);
        objectSelects.addElement(selectRelStr);
        objectSelects.addElement(SELECT_OWNER);
    	MapList relatedECRs = getRelatedObjects(context,
											DomainConstants.RELATIONSHIP_ECR_REFERENCE,
											DomainConstants.TYPE_ECR,
											objectSelects,		 		// obj selects
											new StringList(),     //  relationship selects
											true,					// to direction
											false,					// from direction
											(short)1,				// recursion level
											"",		// ECR filters
											null);

    	int totalCount=0;
    	if(relatedECRs != null)
    		totalCount = relatedECRs.size();

    	for (int i=0; i<totalCount; i++) {
    		map = (Map)relatedECRs.get(i);
    		map.remove("id[connection]");
    		changes.add(map);
    	}
    	return changes;
    }

    public MapList getPassThroughRFQs(Context context,
    					   StringList busSelects,
    					   String busWhere) throws FrameworkException, MatrixException {
    	ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

    	if (busSelects == null) {
    		busSelects = new StringList();
    	}
    	if (busWhere != null && busWhere.trim().length() < 1)
    		busWhere = null;

    	return getRelatedObjects(
			context,
			RELATIONSHIP_PASS_THROUGH_RFQ,
			TYPE_REQUEST_TO_SUPPLIER,
			busSelects,
			null,
			false,
			true,
			(short)1,
			busWhere,
			null
		);
    }

    public void updateRollUpAttributes(Context context) throws FrameworkException
	{
    	boolean wasOpen = openObject(context);
    	boolean contextPushed = false;
    	try {
    		ContextUtil.pushContext(context);
    		contextPushed = true;
    		ContextUtil.startTransaction(context, true);

    		//Load the line item document of this quotation
		    getSupplierLineItemDataDocument(context).getRootElement();

		    StringList busSelects = new StringList();
		    busSelects.add(SELECT_ID);
		    StringList relSelects = new StringList();
		    relSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
		    MapList lineItemMaps = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_LINE_ITEM, busSelects, relSelects,true, false, (short)1,null,null);

		    Iterator iter = lineItemMaps.iterator();
            String lineItemId;
		    StringList lineItemIdsList = new StringList();
			while (iter.hasNext()) {
				Map lineItemMap = (Map)iter.next();
				lineItemId = (String)lineItemMap.get(SELECT_ID);
				lineItemIdsList.add(lineItemId);
			}

		    // Get roll-up formulas.
    		// 1. Get base roll-up formulas
			RequestToSupplier newRTS = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			String rtsID = getInfo(context, SELECT_RTS_ID);
			newRTS.setId(rtsID);
    		MapList base_RTSRollUps  = newRTS.getRTSTemplate(context, false).getRollUpFormulas(context, true, false);
    		MapList temp_RTSRollUps  = newRTS.getRTSTemplate(context, false).getRollUpFormulas(context, false, false);
    		// 2. Getting the roll-up formula from the user
			MapList user_RTSRollUps  = newRTS.getRollUpFormulas(context, false);

			Hashtable baseFormulas = new Hashtable();
		    Hashtable tempFormulas = new Hashtable();
		    Hashtable userFormulas = new Hashtable();
		    Hashtable extFormulas = new Hashtable();

		    Map mp = null;
		    //loop for base formulas
		    for (iter = base_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	baseFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    }

		    //loop for template formulas
		    for (iter = temp_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	tempFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    	extFormulas.put((String)mp.get("attr-name"), (String)mp.get("CanExtend"));
		    }

		    //loop for user formulas
		    for (iter = user_RTSRollUps.iterator(); iter.hasNext();) {

		    	mp = (Map)iter.next();
		    	userFormulas.put((String)mp.get("attr-name"), (String)mp.get("Formula"));
		    }

	        double baseSummationVal;
	        double tempSummationVal;
	        baseSummationVal = 0.0;
		    tempSummationVal = 0.0;

		    double retVal;
		    String attrName = "";

		    AttributeType attributeType = new AttributeType();
		    String dataType = "";
		    String rollUpFormula = "";

    		StringList tempAttrNamesList  = getSystemAttributeNames(context, false);
		    StringList lineItemAttrList = getFilteredAttributeNames(context);
	     	//now add the system attributes to the filtered attribute list
		    for (int j = 0; j < tempAttrNamesList.size(); j++) {

		    	lineItemAttrList.add(tempAttrNamesList.get(j));
		    }

			for (int i = 0; i < lineItemAttrList.size(); i++) {

			    baseSummationVal = 0.0;
			    tempSummationVal = 0.0;
		 	    rollUpFormula = "";
			    attrName = (String) lineItemAttrList.elementAt(i);								// Attribute name

			    // Check whether the attribute is of type "real" or "integer"
				// If so consider that attribute for rollup
			    attributeType.setName(attrName);
   		        attributeType.open(context);
   		        dataType = attributeType.getDataType(context);
   		        attributeType.close(context);
	   		    if ("real".equalsIgnoreCase(dataType) || "integer".equalsIgnoreCase(dataType))
	   		    {
	                //pick up the roll up formula from DB
	                String baseVal = "";
	                String tempVal = "";
	                String userVal = "";
	                baseVal = (String) baseFormulas.get(attrName);
	                tempVal = (String) tempFormulas.get(attrName);
	                userVal = (String) userFormulas.get(attrName);
	                String extVal = (String) extFormulas.get(attrName);
	                boolean valueExists = false;

	                //get the base formula value
	                if (baseVal != null && !"".equals(baseVal.trim()))
	                {
	                	baseSummationVal = Calculator.CalculateExpression(context , getObjectId(), null, baseVal, null);
	                	valueExists = true;
	                }

	                rollUpFormula = tempVal;
	                //append the user formula to template formula if the attribute can be extended
	                if ("yes".equalsIgnoreCase(extVal) && userVal != null && !"".equals(userVal.trim()))
	                {
	                	if (rollUpFormula != null && !"".equals(rollUpFormula.trim()))
	                	{
	                		rollUpFormula += " + " + userVal;
	                	}
	                	else
	                		rollUpFormula = userVal;
	                }

	                if (rollUpFormula != null && !"".equals(rollUpFormula.trim()))
	                {
						for (int itCount = 0; itCount < lineItemIdsList.size(); itCount++)
				    	{
				    	    // Calculate the rollup expression
				    	    lineItemId = (String)lineItemIdsList.get(itCount);
				    	    tempSummationVal += Calculator.CalculateExpression(context , getObjectId(), lineItemId, rollUpFormula, null);
				    	}
				    	valueExists = true;
	                }

	                if (valueExists)
	                {
	                	//sum up roll up from the template and the user level and add to the base value
				    	retVal = baseSummationVal + tempSummationVal;
	                	if (Double.isInfinite(retVal) || Double.isNaN(retVal) || retVal < 0)
	                		retVal = 0.0;
				    	setAttributeValue(context,attrName, String.valueOf(retVal));

	                }
	   		    }
			}
			ContextUtil.commitTransaction(context);
    	}catch(Exception ex){
    		DebugUtil.debug("in the exception:"+ex);
     	}
    	finally{
    		closeObject(context,wasOpen);
    		if (contextPushed)
				ContextUtil.popContext(context);
    	}
	}

	public void removeLineItemAward(Context context, StringList lineItemAwardIdsList) throws FrameworkException {
	   try {
		   ContextUtil.pushContext(context);
		   int size = 0;
		   int i = 0;

		   if (lineItemAwardIdsList != null) {
			   size = lineItemAwardIdsList.size();

			   if (size > 0) {
				   for (; i < size; i++) {
					   DomainRelationship.disconnect(context,(String)lineItemAwardIdsList.elementAt(i));
				   }
			   }
		   }
	   } catch (Exception ex) {
		   throw new FrameworkException(ex.getMessage());
	   } finally {
          ContextUtil.popContext(context);
	   }
	}

	// Expands the object with a single MQL expand command and warns when the object limit is reached
	public static MapList expand(	Context context,
								Object objectNameOrId,
								String relationshipPattern,
								String objectPattern,
								boolean getTo,
								boolean getFrom,
								int recurseToLevel,
								int objLimit,
								String objectWhere,
								String relationshipWhere,
								String relFilterPattern,
								String typeFilterPattern,
								Map selectRel ) throws FrameworkException {

        return expand( context,
			objectNameOrId,
			relationshipPattern,
			objectPattern,
			getTo,
			getFrom,
			recurseToLevel, objLimit,
			objectWhere,
			relationshipWhere,
			relFilterPattern,
			typeFilterPattern,
			selectRel,
			true );
	}

	public static MapList expand(	Context context,
								Object objectNameOrId,
								String relationshipPattern,
								String objectPattern,
								boolean getTo,
								boolean getFrom,
								int recurseToLevel,
								int objLimit,
								String objectWhere,
								String relationshipWhere,
								String relFilterPattern,
								String typeFilterPattern,
								Map selectRel,
								boolean issueWarning ) throws FrameworkException {

	 	MapList resultsList               = new MapList();
        BufferedReader results            = null;
        Pattern relPattern  = null;
        Pattern typePattern = null;
        Pattern attrPattern = null;
        Set attrKeys        = null;

        // patterns applied to the relationship and type of each expanded row
        if ((relFilterPattern != null) && (!relFilterPattern.equals("")))  {
           relPattern = new Pattern(relFilterPattern);
        }

        if ((typeFilterPattern != null) && (!typeFilterPattern.equals("")))  {
           typePattern = new Pattern(typeFilterPattern);
        }

		if (selectRel != null) {
	       attrKeys = selectRel.keySet();
	       attrPattern = new Pattern("");
	   }

       try
	   {
                 MQLCommand mql = new MQLCommand();

                 StringBuffer sbCmds = new StringBuffer();
				 ArrayList arrayList = new ArrayList();
				 int _argNum=0;
				 sbCmds.append("expand bus ");
				 String strId = objectNameOrId.toString();   // Convert the Object Id to String
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add(strId);

				 if( getFrom && ((relationshipPattern != null && relationshipPattern.length() > 0) || ( objectPattern != null && objectPattern.length() > 0))){
					sbCmds.append(" from ");
					if(relationshipPattern != null && relationshipPattern.length() > 0){
						sbCmds.append("relationship ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(relationshipPattern);
					}
					if(objectPattern != null && objectPattern.length() > 0){
						sbCmds.append(" type ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(objectPattern);
					}
				 }

				 if( getTo && ((relationshipPattern != null && relationshipPattern.length() > 0) || ( objectPattern != null && objectPattern.length() > 0))){
					sbCmds.append(" to ");
					if(relationshipPattern != null && relationshipPattern.length() > 0){
						sbCmds.append("relationship ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(relationshipPattern);
					}
					if(objectPattern != null && objectPattern.length() > 0){
						sbCmds.append(" type ");
						sbCmds.append("$"+(++_argNum));
						arrayList.add(objectPattern);
					}
				 }
				 if (recurseToLevel>0)
				 {
					sbCmds.append(" recurse to ");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(Integer.toString(recurseToLevel));
				 }
				 if (objLimit > 0) {
					sbCmds.append(" limit ");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(Integer.toString(objLimit));
				 }
				 sbCmds.append( " select bus ");
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add(SELECT_ID);

				 if (objectWhere != null && objectWhere.length() > 0) {
					sbCmds.append(" where '");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(objectWhere);
					sbCmds.append("'");
				 }
				 if (relationshipWhere != null && relationshipWhere.length() > 0) {
					sbCmds.append(" select rel where '");
					sbCmds.append("$"+(++_argNum));
					arrayList.add(relationshipWhere);
					sbCmds.append("'");
				 }
				 sbCmds.append( " dump ");
				 sbCmds.append("$"+(++_argNum));
				 arrayList.add("|");

                 String[] strArray = new String[arrayList.size()];
				 arrayList.toArray(strArray);
                 mql.executeCommand(context, sbCmds.toString(),strArray);
                 results = new BufferedReader(new StringReader(mql.getResult()));

                 //
                 // Parse the Results
                 // ----------------------------------------------------------------------------
                 String readLine = "";

                 while ((readLine = results.readLine()) != null)
                 {

			//* PARSE THE INDIVIDUAL FIELDS INTO THE ARRAYLIST *
                	ArrayList al = parseExpand(readLine,"|");

                 	Map elemMap = new HashMap();
                    Iterator alIT = al.iterator();
                 	elemMap.put("level",alIT.next());
                    	elemMap.put("relationship",alIT.next());
                    // the direction field is skipped
                    alIT.next();
                    elemMap.put("type",alIT.next());
                    elemMap.put("name",alIT.next());
                    elemMap.put("revision",alIT.next());
                    elemMap.put("id",alIT.next());

                        //
                        // Check against the relationship and type filter patterns
                        // ----------------------------------------------------------------------------
                 if (
						(relPattern != null && ! relPattern.match((String)elemMap.get("relationship"))) ||
						(typePattern != null && ! typePattern.match((String)elemMap.get("type"))
						 ) ) continue;

			//* CHECK AGAINST THE selectRel VALUE PATTERNS (CASE INSENSITIVE)
                        // ----------------------------------------------------------------------------
                 if (attrPattern != null)
                 {
				        boolean allMatch = true;
				        for (Iterator synIT = attrKeys.iterator(); synIT.hasNext(); )
					{
						String key = (String)synIT.next();
						attrPattern.setPattern(((String)selectRel.get(key)).toUpperCase());
						if (!attrPattern.match(((String)elemMap.get(key)).toUpperCase())) {
							allMatch = false;
							break;
						}
					}
					if (!allMatch)
					{
				        continue;
					}
				}
                 resultsList.add(elemMap);
			}

			if( ( issueWarning ) && ((objLimit != 0) && (resultsList.size() == objLimit)) ) {
				String comm = "warning '$1'";
				String msg = "Object Find Limit (\"" + Integer.toString(objLimit) + "\")" + " Reached";
				mql.executeCommand(context, comm, new String[] {msg});
			}

			return(resultsList);
	   } catch (Exception ex){
			   throw new FrameworkException(ex);
		}

       }
}
