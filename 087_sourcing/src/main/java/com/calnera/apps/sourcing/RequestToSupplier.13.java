package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Request To Supplier business object. Its trigger methods keep the owning package, quotations,
 * line items and pending versions in step with the RTS lifecycle.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants
{


	public static final  String SELECT_ATTRIBUTE_LINE_ITEM_KEY = "attribute[" + ATTRIBUTE_LINE_ITEM_KEY + "]";

	public static final String SELECT_PACKAGE_RTS_ID = "to[" + SourcingConstants.RELATIONSHIP_PACKAGE_RTS + "].id";
	public static final String SELECT_PACKAGE_RTS_CURRENT = "to[" + SourcingConstants.RELATIONSHIP_PACKAGE_RTS + "].from.current";
	public static final String SELECT_PACKAGE_RTS_RTS_CURRENT = "from[" + SourcingConstants.RELATIONSHIP_PACKAGE_RTS + "].to.current";
	public static final String SELECT_PACKAGE_RTS_RTS_ID = "from[" + SourcingConstants.RELATIONSHIP_PACKAGE_RTS + "].to.id";
	public static final String SELECT_LINE_ITEM_IDS = "from[" + SourcingConstants.RELATIONSHIP_LINE_ITEM+"].to.id";
	public static final String SELECT_QUOTATION_ATTRIBUTE_FILTER = getAttributeSelect(ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER);
	public static final String SELECT_UDA_NAME = getAttributeSelect(SourcingConstants.ATTRIBUTE_UDA_NAME);
	public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";
	public static final String SELECT_ENTERED_NAME = getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
	public static final String SELECT_UNIT_PRICE_CALCULATION_FORMULA = getAttributeSelect(ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA);
	public static final String SELECT_UNIT_PRICE_FORMULA = getAttributeSelect(ATTRIBUTE_UNIT_PRICE_FORMULA);



/**
     * @param context the eMatrix Context object
     */
    protected void triggerCheckCancel(Context context)
             throws FrameworkException
    {
        // Tracks whether pushContext succeeded, so the finally block pops only a context that was
        // actually pushed.
        boolean cp = false;
        try {
            pushContext(context);
            cp = true;

            // first check the state of the owning Package object.
            StringList objSelects = new StringList(4);
            objSelects.add("current");
            // These two selects start with "from[" because they are read on the Package object
            // found below, not on this RTS.
            objSelects.add(SELECT_PACKAGE_RTS_RTS_CURRENT);
            objSelects.add(SELECT_PACKAGE_RTS_RTS_ID);
            objSelects.add("id");

            MapList packageObjects = getRelatedObjects(context, SourcingConstants.RELATIONSHIP_PACKAGE_RTS,
                                                    SourcingConstants.TYPE_PACKAGE,
                                                    objSelects, null, true, true,
                                                    (short) 1, null, null);

            if (packageObjects != null && packageObjects.size() > 0) {
                Map packageObject = (Map) packageObjects.get(0);
                StringList rtsStates = new StringList();
                StringList rtsObjectIds = new StringList();
                // A multi-valued select comes back as a plain String rather than a StringList when
                // only one RTS is connected, so the cast fails and the single value is wrapped
                // instead.
                try {
                	rtsStates = (StringList) packageObject.get(SELECT_PACKAGE_RTS_RTS_CURRENT);
                	rtsObjectIds = (StringList)packageObject.get(SELECT_PACKAGE_RTS_RTS_ID);
                }
                catch (ClassCastException cce) {
                    rtsStates.add((String) packageObject.get(SELECT_PACKAGE_RTS_RTS_CURRENT));
                    rtsObjectIds.add((String) packageObject.get(SELECT_PACKAGE_RTS_RTS_ID));
                }

                String pkgId = (String) packageObject.get("id");
                String currentState = (String) packageObject.get("current");
                Iterator i = rtsStates.iterator();
                Iterator rtsIds = rtsObjectIds.iterator();
                boolean allStatesFinished = false;
                // The flag starts true only when the package has at least one RTS, so a package
                // with no RTS ids is never promoted here.
                if (rtsObjectIds.size() > 0) {
                	allStatesFinished = true;
                }

                //if the package is complete, don't undo anything
                if (!STATE_PACKAGE_COMPLETE.equals(currentState)) {
					// The state and id lists are walked in step, and the loop stops at the end of
					// the shorter one.
					while (i.hasNext() && rtsIds.hasNext()) {
						String state = (String) i.next();
						String rtsId = (String) rtsIds.next();
						// The RTS being cancelled counts as finished whatever its stored state,
						// because this trigger runs before its own state changes. Every other RTS
						// must already be Complete or Cancelled to keep the flag true.
						if (!  (rtsId.equals(this.getId()) ||
					           (STATE_REQUEST_TO_SUPPLIER_COMPLETE.equals(state)
								|| STATE_RTS_CANCELLED_CANCELLED.equals(state)))) {
							allStatesFinished = false;
						}
					}
                	if (allStatesFinished) {
                		Package pkgObject = new Package(pkgId);
	                    pkgObject.promote(context);
                	}
                }
            }

            StringList quotationIds = getInfoList(context, SELECT_RTS_QUOTATION_IDS);
            // quotations need to be suspended, not deleted
            if (quotationIds != null) {
            	// The message sits in the emxTriggerMsg environment variable only while the
            	// quotations are suspended, so triggers fired by suspend can pick it up. It is
            	// unset right after.
            	MqlUtil.mqlCommand(context, "set env $1 '$2';", new String[]{"emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice."});
            	for (Iterator itr = quotationIds.iterator(); itr.hasNext();) {
            		String quotationId = (String) itr.next();
            		RTSQuotation quotationObj = (RTSQuotation) newInstance(context, quotationId, "Sourcing");
            		quotationObj.suspend(context);
            	}
            	MqlUtil.mqlCommand(context, "unset env $1;", new String[]{"emxTriggerMsg"});
            }

            // if this object was pending (not an existing connection), blow it up.
            String cancelObjectId = getInfo(context, "from[" + RELATIONSHIP_PENDING_VERSION + "].to.id");
            if (cancelObjectId != null) {
                RequestToSupplier rfq = (RequestToSupplier) newInstance(context, cancelObjectId, "Sourcing");
                rfq.deleteObject(context);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (cp) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * @param context the eMatrix Context object
     */
    protected void triggerCheckReactivate(Context context)
             throws FrameworkException
    {
        //revoke from a complete package
        try {
            pushContext(context);
            StringList objSelects = new StringList(2);
            objSelects.add(SELECT_PACKAGE_RTS_ID);
            objSelects.add(SELECT_PACKAGE_RTS_CURRENT);
            Map pkgInfo = getInfo(context, objSelects);
            String pkgState = (String) pkgInfo.get(SELECT_PACKAGE_RTS_CURRENT);
            // The RTS is disconnected only from a package that is already Complete. A package in
            // any other state keeps its link.
            if(pkgState!=null && pkgState.equals(STATE_PACKAGE_COMPLETE)) {
                 String pkgRelId = (String) pkgInfo.get(SELECT_PACKAGE_RTS_ID);
                 DomainRelationship.disconnect(context, pkgRelId);
	        }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * @param attrName String the name of Uda attribute is connected to.
     * @param selection boolean  yes if this is rts level, no if it is line item
     * @param udaNames String containing all the relationship types that connect the uda (rts or line item)
     * @throws FrameworkException if the operation fails
     */
    public void triggerDeleteUDAAction(Context context,String attrName,boolean selection, String attrValue, String udaNames )
        throws FrameworkException
    {
        try{
    	    String No_VALUE = "No";
            //get the rts object info for which the trigger is attached
            RequestToSupplier rts=(RequestToSupplier)newInstance(context,this.getId(),"Sourcing");
            rts.setId(this.getId());
            String rtsCompanyId = rts.getInfo(context, SELECT_PRIMARY_KEY);
            String rtsNameString = rts.getInfo(context,SELECT_NAME);

            //select the object and the relationship id
            StringList objSel=new SelectList(1);
            objSel.add(SELECT_ID);

            StringList relSel=new SelectList(1);
            relSel.add(SELECT_RELATIONSHIP_ID);

            //get all the line items connected to the that object
            MapList lineItemList = (MapList)rts.getAllLineItems(context,objSel,null,relSel,null,false);
                //get all the line items
                Iterator lineItr=lineItemList.iterator();
                //for everylineitem do
                while(lineItr.hasNext()) {

                    Map lineMap=(Map)lineItr.next();
                    String lineID=(String)lineMap.get(SELECT_ID);

                    //get the line items info
                    LineItem lineItem=(LineItem)newInstance(context,lineID,"Sourcing");
                    lineItem.setId(lineID);
                    String lineItemNameString = lineItem.getInfo(context,SELECT_ENTERED_NAME);

                    // add all the uda relationship types
                    Pattern relationshipPattern=new Pattern(RELATIONSHIP_UDA_RECURRING_COST);
                    relationshipPattern.addPattern(RELATIONSHIP_UDA_MISCELLANEOUS );
                    relationshipPattern.addPattern(RELATIONSHIP_UDA_NON_RECURRING_COST);
                    relationshipPattern.addPattern(SourcingConstants.RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM);

                    // add all the from object types to pattern list
                    Pattern typePattern=new Pattern(TYPE_UDA);
                    typePattern.addPattern(SourcingConstants.TYPE_SUPPLIER_LINE_ITEM);

                    //select the name and the relations type
                    SelectList selectStmts=new SelectList(3);
                    selectStmts.addElement(SELECT_RELATIONSHIP_ID);
                    selectStmts.addElement(SELECT_RELATIONSHIP_TYPE);
                    selectStmts.addElement(SELECT_UDA_NAME);

                    //get all the uda's connected to the line item
                    MapList udaMap=lineItem.getRelatedObjects(context,relationshipPattern.getPattern(),typePattern.getPattern(),EMPTY_STRINGLIST,selectStmts,true,false,(short)2,"","");

                    ListIterator udaIt=udaMap.listIterator();
                    //for each uda do
                    while(udaIt.hasNext()) {
                        Map attrMap=(Map)udaIt.next();
                        String uda=(String)attrMap.get(SELECT_UDA_NAME);
                        String relId=(String)attrMap.get(SELECT_RELATIONSHIP_ID);
                        String relType=(String)attrMap.get(SELECT_RELATIONSHIP_TYPE);

						//if the uda name re name of the attbute which deleted on the lineitem passed in the argument,set its default value to "no" for each of the line item  for the rts
						if((uda!=null)&& (uda.equals(attrName)) && udaNames.indexOf(relType) != -1) {
							// At RTS level the UDA link is kept and only its default selection is
							// set to "No". At line-item level the link is removed.
							if(selection){
								new DomainRelationship(relId).setAttributeValue(context,
																				 ATTRIBUTE_DEFAULT_SELECTION, No_VALUE);
							}
							//if the uda name re name of the attbute which deleted on the lineitem
							//passed in the argument,remove the connection of uda to thatline item
							else if(!selection){
								DomainRelationship.disconnect(context, relId);
							}
						}

                    }


                    //if its lineitem level notify the quotation owners of the line item
                    if(!selection){
                        lineItem.notifyRTSQuotationOwners(context, "emxFramework.Beans.UDA.RemoveUDASubject",new String[]{"type","name"},new String[]{SourcingConstants.TYPE_LINE_ITEM,lineItemNameString},"emxFramework.Beans.UDA.RemoveUDAMessage", new String[]{"udaType", "udaName", "objType","objName"}, new String[]{udaNames,attrName, SourcingConstants.TYPE_LINE_ITEM,lineItemNameString}, Company.getCompanyForKey(context,rtsCompanyId).getName());
                    }
                }

            //if its rts level notify the quotation owners of the rts
            if(selection){

                notifyRTSQuotationOwners(context, "emxFramework.Beans.UDA.RemoveUDASubject",new String[]{"type","name"},new String[]{TYPE_RFQ,rtsNameString}, "emxFramework.Beans.UDA.RemoveUDAMessage", new String[]{"udaType", "udaName", "objType","objName"}, new String[]{udaNames,attrName, TYPE_RFQ,rtsNameString}, Company.getCompanyForKey(context,rtsCompanyId).getName());

             }

        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }


       /**
     * @param context the eMatrix Context object
     */
    public void triggerDeleteSupplierAction(Context context, String criteriaId)
             throws FrameworkException
    {
        try {
            //if the RTS also includes a criteria, then delete all supplier exception relationships that existed
            //based on this criteria
            String currentState = getInfo(context, SELECT_CURRENT);


            // Always matches the criteria object itself. While the RTS is Started or in Initial
            // Review, objects linked to the criteria through Attribute Group Supplier match too.
            StringBuffer where = new StringBuffer();
            where.append(SELECT_ID).append(" == ").append(criteriaId);
            if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_STARTED)
                || currentState.equals(STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW)) {
                where.append(" || (from[");
                where.append(RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER).append("].to.id ==").append(criteriaId).append(")");
            }

            StringList objSelects = new StringList(2);
            objSelects.add(SELECT_ID);

            StringList relSelects = new StringList(2);
            relSelects.add(SELECT_RELATIONSHIP_ID);

            //get the line items from the RTS
            Iterator lineItemIterator = getAllLineItems(context,null,null,false).iterator();
            String lineItemId = "";
            // One LineItem instance is created from the type and re-pointed with setId for each
            // line item.
            LineItem lineItemObj = (LineItem)newInstance(context,TYPE_LINE_ITEM,"Sourcing");
            String lineItemSupplierExceptionId = "";
            String procesContinuousFlag = "";

            while (lineItemIterator.hasNext()) {
                lineItemId = (String)((Map)lineItemIterator.next()).get(SELECT_ID);
                lineItemObj.setId(lineItemId);

                procesContinuousFlag = "*";


                // Follows outgoing Attribute Group and Line Item Supplier Exception relationships
                // one level deep, for any type ("*"), filtered by the where clause above.
                Iterator itr = lineItemObj.getRelatedObjects(context,
                                                RELATIONSHIP_ATTRIBUTE_GROUP + "," + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
                                                procesContinuousFlag,
                                                false, true, 1,
                                                objSelects, relSelects,
                                                where.toString(), null, null, null, null).iterator();
                while (itr.hasNext()) {
                    Map objMap = (Map)itr.next();

                    String id = (String)objMap.get(SELECT_ID);
                    lineItemSupplierExceptionId = (String)objMap.get(SELECT_RELATIONSHIP_ID);

                    // The criteria object is only disconnected from the line item. Any other
                    // matching object is deleted with its connections.
                    if (id.equals(criteriaId)) {
                        DomainRelationship.disconnect(context, lineItemSupplierExceptionId, true);
                    } else {
                        MqlUtil.mqlCommand(context, "delete bus $1", new String[] {id});
                    }
                }
            }

        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Calls the SourcingRFQ JPO method triggerPromoteCheckFinalPackageReview for this RTS
     * to decide whether the promotion can proceed.
     *
     * @param context the eMatrix Context object.
     * @return boolean true if promotion should proceed.
     */
    public boolean triggerPromoteCheckFinalPackageReview(Context context)
            throws FrameworkException
    {
       boolean result = false;
       int promoteCheck = 0;
       try {
            promoteCheck = JPO.invoke(context,"SourcingRFQ", null,"triggerPromoteCheckFinalPackageReview",
                                                        new String[] {getId()});
       } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);

       }
       // The JPO returns 0 to allow the promotion. Any other value blocks it.
       if (promoteCheck==0) {
           result = true;
       }
       return result;

    }


    protected void triggerReviseAction(Context context)
            throws FrameworkException
    {
        boolean cp = openObject(context);
        // The user and mail agent are read before pushContext, which replaces the context user.
        // This lets the clones and mail keep the real user.
        String currentAgent = context.getUser();
        String mailAgent = MailUtil.getAgentName(context);

        pushContext(context);
        try {
            ContextUtil.startTransaction(context, true);

			// clone line items
			StringList rtsQuotationIds = getInfoList(context, "previous." + SELECT_RTS_QUOTATION_IDS);
            
            StringList lineItemList =getInfoList(context, "previous." + SELECT_LINE_ITEM_IDS);
			if (lineItemList != null) {
                for (Iterator itr = lineItemList.iterator(); itr.hasNext();) {
                	String lineItemId = (String) itr.next();
					LineItem lineItem = (LineItem) newInstance(context, lineItemId, "Sourcing");
					// Each previous line item is revised, owned by the real user, and its incoming
					// Line Item relationship is moved so it starts from this new revision.
					LineItem cloneLineItem = lineItem.revise(context);
					cloneLineItem.setOwner(context, currentAgent);
					String relaidStr = cloneLineItem.getInfo(context,"to["+SourcingConstants.RELATIONSHIP_LINE_ITEM+"].id");
					DomainRelationship.setFromObject(context, relaidStr, this);
                }
            }
			
			// suspend the quotations

			if (rtsQuotationIds != null) {
				// Mail sent while the quotations are suspended goes out as the current user. The
				// original mail agent is restored afterwards.
				MailUtil.setAgentName(context, currentAgent);
            	MqlUtil.mqlCommand(context, "set env $1 '$2';",
								   new String[] { "emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice." });
            	StringList selects = new StringList(10);
				selects.add(SELECT_QUOTATION_ATTRIBUTE_FILTER);
                                Map attributeMap = getInfo(context, selects);
                                String attributeFilter = (String) attributeMap.get(SELECT_QUOTATION_ATTRIBUTE_FILTER);
				
				StringList selectStmts = new StringList();
				selectStmts.add(SELECT_ID);
				

				MapList lineItemMapList = getAllLineItems(context, selectStmts, null, null, null, false);
			    StringList lineItemIdsList = new StringList();


				for (Iterator iterator = lineItemMapList.iterator(); iterator.hasNext();) {
					Hashtable table = (Hashtable) iterator.next();
					lineItemIdsList.add(table.get(SELECT_ID));
				}


                            // Quotations for this revision are created before the previous
                            // revision's quotations are suspended.
                            JPO.invoke(context, "SourcingRFQ", null, "createQuotationForAllSuppliers", new String[]{this.getId()}, Boolean.class);

                            for (Iterator itr = rtsQuotationIds.iterator(); itr.hasNext();) {
                                String rtsQuotationId = (String) itr.next();
                                RTSQuotation rtsQuotation = (RTSQuotation) newInstance(context,
                                        rtsQuotationId,
                                        "Sourcing");
                                rtsQuotation.suspend(context);
                    }

                    MqlUtil.mqlCommand(context, "unset env $1;", new String[] {"emxTriggerMsg"});
				MailUtil.setAgentName(context, mailAgent);
			}

			// move or delete the pending version of the previous revision
			String pendingObjid = getInfo(context, "previous.from[" + RELATIONSHIP_PENDING_VERSION + "].to.id");
			if (pendingObjid != null) {
				RequestToSupplier pendingRequestToSupplier = (RequestToSupplier) newInstance(context, pendingObjid, "Sourcing");
				// Under the cancelled policy, the pending-version link is moved from the previous
				// revision onto this one. Otherwise the pending object is deleted.
				if (getPolicy().getName().equals(POLICY_RTS_CANCELLED)) {
					String pendingPendingObjid = pendingRequestToSupplier.getInfo(context, "to[" + RELATIONSHIP_PENDING_VERSION + "].id");
					DomainRelationship.setFromObject(context, pendingPendingObjid, this);
				} else {
					pendingRequestToSupplier.deleteObject(context);
				}
			}

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // Aborting rolls back every clone, relink, suspend and delete made since
            // startTransaction.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally{
            closeObject(context, cp);
            ContextUtil.popContext(context);
        }
    }

    public MapList getECRs(Context context, StringList objectSelects,
                               StringList relSelects, String objectWhere,
                               String relationshipWhere) throws FrameworkException
    {
    	StringList quotationSelects = new StringList();
    	MapList ecrList = new MapList();
    	MapList quotations = new MapList();
        int ecrListSize=0;
    	RTSQuotation quotation = null;
    	String quotationId = "";
    	String ecrId = "";
    	String ownerName = "";
    	String relId = "";
        String ecrTitle="";
    	int quotationListSize = 0;
    	int numECRs = 0;
    	quotationSelects.add(SELECT_ID);

    	try {
    		// Elevated rights apply only while the quotation list is fetched. The read check below
    		// runs as the real user, so ECRs come only from quotations the user can read.
    		ContextUtil.pushContext(context);
    		quotations = getRTSQuotations(context, quotationSelects, null, false);
    		ContextUtil.popContext(context);
                if(quotations!=null)
    		quotationListSize = quotations.size();
    		for (int i = 0; i<quotationListSize; i ++) {
    			quotationId = (String)((Map)quotations.get(i)).get("id");
    			quotation = new RTSQuotation(quotationId);
    			if(quotation.checkAccess(context,(short)Integer.parseInt((String)AccessUtil._accessBits.get("read")))){

    				MapList lineItemList = quotation.getECRs(context, objectSelects, null, null, null);
                                if(lineItemList!=null)
                                ecrListSize=lineItemList.size();
                                for (int j=0;j<ecrListSize;j++){
                                    ecrList.add(lineItemList.get(j));
                                }
    			}
       		}
    	} catch (Exception ex) {
    		throw new FrameworkException(ex);
    	}

    	return ecrList;
    }

    public String getUnitPriceFormula(Context context, boolean asUser) throws FrameworkException {


    	String unitPriceFormula = "";
        //Get the Template of the RTS
        RTSTemplate template = this.getRTSTemplate(context, true);
        StringList priceFormulaList = new StringList();
        priceFormulaList.add(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
        priceFormulaList.add(SELECT_UNIT_PRICE_FORMULA);
        priceFormulaList.add(RTSTemplate.SELECT_EXTEND_UNIT_PRICE_FORMULA);
        //Get the formulate for the Price and the Calculation, User of the RTS & Template
        Map priceFormulaMap = template.getInfo(context, priceFormulaList);

        String templatePriceFormula = (String) priceFormulaMap.get(SELECT_UNIT_PRICE_FORMULA);
        String templatePriceCalculationFormula = (String) priceFormulaMap.get(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
        String extendedUnitPriceFormula = (String) priceFormulaMap.get(RTSTemplate.SELECT_EXTEND_UNIT_PRICE_FORMULA);

        // With the extend flag "yes", the template formula and the RTS's own formula are joined.
        // For example, template "A*B" and user "C" give "A*B + C". With an empty template, the
        // user formula is used alone.
        if ("yes".equalsIgnoreCase(extendedUnitPriceFormula)) {
            //if check box is checked
            Map userFormulasMap = this.getInfo(context, priceFormulaList);
            String userPriceFormula = (String) userFormulasMap.get(SELECT_UNIT_PRICE_FORMULA);
            String userPriceCalculationFormula = (String) userFormulasMap.get(SELECT_UNIT_PRICE_CALCULATION_FORMULA);
            // Emptiness is judged on the display formulas even when the calculation formulas are
            // returned.
            if (templatePriceFormula.trim() != null && !"".equals(templatePriceFormula.trim()) ) {
                // asUser selects the display formula; otherwise the calculation formula is
                // returned.
                unitPriceFormula = asUser ? templatePriceFormula : templatePriceCalculationFormula;
                if (userPriceFormula != null && !"".equals(userPriceFormula.trim()) ) {
                    unitPriceFormula += " + " + (asUser ? userPriceFormula : userPriceCalculationFormula);
                 }
            } else {
                unitPriceFormula = asUser ? userPriceFormula : userPriceCalculationFormula;
            }

        } else  {
            unitPriceFormula = asUser ? templatePriceFormula : templatePriceCalculationFormula;
        }

       	return unitPriceFormula;
    }

    public void updateUnitPriceForAllLineItems(Context aContext) throws FrameworkException {

    	boolean isContextPushed = false;
		try {
			// push context to make sure changes are allowed
			ContextUtil.pushContext(aContext);
			isContextPushed = true;
			ContextUtil.startTransaction(aContext, true);

			// One quotation instance is reused and re-pointed with setId for each quotation.
			RTSQuotation rtsQuotation = (RTSQuotation) DomainObject.newInstance(aContext, TYPE_RTS_QUOTATION, "Sourcing");
			Map lineItemUnitPrice = new HashMap();

			String EMPTY_VALUE = "";
			String unitPriceFormula = this.getUnitPriceFormula(aContext, false);

			StringList objSelects = new StringList();
			objSelects.add(SELECT_ID);
			objSelects.add(SELECT_NAME);

			// get all rts quotations for this rts
			MapList rtsQuotationObjs = this.getRTSQuotations(aContext, objSelects, null, false);

			for (Iterator itrRfqQuotation = rtsQuotationObjs.iterator(); itrRfqQuotation.hasNext();) {
				Map rfqQuotationMap = (Map) itrRfqQuotation.next();
				String rtsQuotationId = (String) rfqQuotationMap.get(SELECT_ID);
				rtsQuotation.setId(rtsQuotationId);

				Document doc = rtsQuotation.getSupplierLineItemDataDocument(aContext);
				Element rootElement = doc.getRootElement();
				StringList lineItemSelects = new StringList(); //only the object id and rel ids are returned
				lineItemSelects.add(SELECT_ID);
				StringList lineItemRelationshipSelects = new StringList(1);
				lineItemRelationshipSelects.add(SELECT_RELATIONSHIP_ID);

				// get all the line items for this item
				MapList lineItemObjs = rtsQuotation.getLineItems(aContext, lineItemSelects, lineItemRelationshipSelects, null, null);

				for (Iterator itrLineItem = lineItemObjs.iterator(); itrLineItem.hasNext();) {
					Map lineItemMap = (Map) itrLineItem.next();
					String lineItemKey = (String) lineItemMap.get(SELECT_ATTRIBUTE_LINE_ITEM_KEY);
					String lineItemId = (String) lineItemMap.get(SELECT_ID);
					double unitPrice = Calculator.CalculateExpression(aContext, rtsQuotationId, lineItemId, unitPriceFormula, null);

					// Infinite, NaN and negative results are all forced to 0.
					if (Double.isInfinite(unitPrice) || Double.toString(unitPrice).equals("NaN") || unitPrice<0) {
						unitPrice = 0;
					}
					// The supplier line-item element whose refli attribute equals the line-item
					// key is looked up, and only the first match is updated.
					List supplierLineItemDataList = XMLHelper.findElement(rootElement,
																		  SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME,
																		  "refli",
																		  lineItemKey);
					Element rtsLineItemDataElement = (Element) supplierLineItemDataList.get(0);

					// A zero price is stored as an empty unitprice, so zero and invalid results
					// both show as blank.
					if (unitPrice ==0) {
						rtsLineItemDataElement.setAttribute("unitprice", EMPTY_VALUE);
					} else {
						rtsLineItemDataElement.setAttribute("unitprice", String.valueOf(unitPrice));
					}
				}
				// The document is written back once per quotation, after all its line items are
				// updated.
				rtsQuotation.setSupplierLineItemDataDocument(aContext, doc);
			}
			ContextUtil.commitTransaction(aContext);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(aContext);
			DebugUtil.debug("in the exception:" + ex);
		} finally {
			if (isContextPushed) {
				ContextUtil.popContext(aContext);
			}
		}
	}
     
 public MapList getRollUpFormulas(Context context, boolean asUser) throws FrameworkException {
    	
    	MapList rollUpFormulas = new MapList();
    	boolean contextPushed = this.openObject(context);
    	String formulas = "";
    	try {
    		// asUser reads the display roll-up formulas; otherwise the calculation formulas are
    		// read.
    		if (asUser) {
    			formulas = this.getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
    		} else {
    			formulas= this.getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);
    		}

	    	// Each entry after splitting must hold at least two parts. The first is a symbolic
	    	// attribute name, resolved through the schema, and the second is its formula.
	    	List formulasList = FrameworkUtil.split(formulas, "~", "|");
	    	rollUpFormulas = new MapList(formulasList.size());
	    	for (Iterator iterator = formulasList.iterator(); iterator.hasNext();) {
				List attributeFormula = (List) iterator.next();
				Map formulasMap = new HashMap(2);
				formulasMap.put("attr-name", PropertyUtil.getSchemaProperty(context, (String)attributeFormula.get(0)));
				formulasMap.put("Formula",attributeFormula.get(1));
				formulasMap.put("symbolic-name", attributeFormula.get(0));
				rollUpFormulas.add(formulasMap);
				 			}
    	} finally {
    		this.closeObject(context, contextPushed);
    	}
    	return rollUpFormulas;
    }

}
