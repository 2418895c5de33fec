/*
 * Creates and maintains sample requests (objects of the Builds type) and their per-size
 * sample-size objects, and serves the form, table and trigger callbacks for them.
 * createSampleRequest runs inside one transaction. It creates one request per selected color, or
 * one when no color is given, and links each request to organizations, departments, facilities,
 * offices and sourcing members. It then calls setMeasurements, which links a measurement chart and
 * creates the requested number of copies of each chosen size, each connected to every measurement
 * point. addSampleSizes adds more sizes later, skipping suffixed names that already exist, and
 * raises the order quantity by the number of copies it creates. The remaining methods answer UI
 * callbacks, query related objects, and act as check triggers that return 1 to block and 0 to
 * allow.
 */
package com.calnera.apps.app.sr;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * The <code>SampleRequestHelper</code> class contains implementation code for
 * SampleRequest.
 *
 * @exclude
 */
public final class SampleRequestHelper {

	private static final String REQUEST_SUFFIX 					= ApparelSourcingDomainConstants.REL_REQUEST;
	private static final String SAMPLE_REQUEST_SUFFIX 			= "Sample Request";
	private static final String SAMPLE_ORDER_SUFFIX  			= "Sample Order";
	/**
	 * Prefix of request-map keys that carry per-size quantities in addSampleSizes. The size name
	 * is the text after "Value", so key txtQntValueM names size M, and its value is that size's
	 * quantity.
	 */
	private static final String REQUESTMAP_QNT_VALUE 			= "txtQntValue";
	private static final String REQUESTMAP_SO_LINE_OID 			= "txtSampleOrderLineItemOID";
	/**
	 * Size of the suffix alphabet. setMeasurements splits a copy index by this base, so copies 0
	 * to 25 map to single letters and copy 26 onward to longer suffixes.
	 */
	private static final int    NUM_OF_CHARS     			 	= 26;
	/**
	 * Code point of 'A'. Adding a remainder from 0 to 25 yields the letters A through Z used in
	 * sample-size suffixes.
	 */
	private static final int    ASCII_VALUE_A    			 	= 65;
	
	/**
	 * Action values returned by formPreProcess under the Action key: Continue lets the form edit
	 * proceed, and Stop blocks it and shows the message.
	 */
	private static final String CONST_STR_CONTINUE 	= "Continue";
	private static final String CONST_STR_STOP 		= "Stop";
	private static final String CONST_STR_UNKNOWN 	= "Unknown";
	private static final String CONST_STR_ACTION 	= "Action";
	private static final String CONST_STR_MESSAGE 	= ApparelSourcingDomainConstants.TYPE_MESSAGE;
	/**
	 * State names that mark a request as closed. formPreProcess and getEditableSR compare them
	 * ignoring case; triggerTypeBuildsDeleteCheck compares them exactly.
	 */
	private static final String STATE_DEFAULT_COMPLETED = "Completed";
	private static final String STATE_DEFAULT_CANCELLED 		  = "Cancelled";
	private static final String MESSAGE_FORBID_EDIT_COMPLETED_CANCELLED = "Can not edit data when status is Cancelled or Completed !";
	
   
    /**
     * Reads the edited object id and the form's "New Value" from the packed paramMap.
     * ConnectionHelper.updateConnection then replaces the named relationship, with fromSide passed
     * through unchanged.
     */
    private static Relationship updateRelationship(Context context, String args[], String sRelName, boolean fromSide) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap        = (HashMap) programMap.get("paramMap");
        String strObjectId      = (String) paramMap.get("objectId");
        String strNewValue      = (String) paramMap.get("New Value");
        return ConnectionHelper.updateConnection(context, strObjectId, sRelName, strNewValue, fromSide);
    }
    
    /**
     * Form update callback for the facility field. Replaces the ManufacturingResponsibility
     * connection with fromSide false and returns 0 whenever it completes, so a failure surfaces
     * only as the thrown exception.
     */
    public static int updateSRFacility(Context context, String[] args) throws Exception {
        updateRelationship(context, args, "relationship_ManufacturingResponsibility", false);
        return 0;
    }

	/**
	 * Creates sample requests from the userInput MapList, all in a single transaction. Any
	 * exception aborts everything created so far, logs the current user and the error, and
	 * rethrows as FrameworkException. Returns the id of the last request created, or null when the
	 * list is empty or every entry's quantity is blank or zero.
	 */
	public static String createSampleRequest(Context context, String args[]) throws Exception 
	{
		String sampleRequestId = null;	 
	    String objectId      = null;
	    String newSrId  	 = null;

		HashMap programMap     	  = (HashMap)JPO.unpackArgs(args);
        MapList requestInputList  = (MapList)programMap.get("userInput");
        
        try {
        	// The update transaction must start before any create or connect, so that the abort in
        	// the catch can undo them all.
        	ContextUtil.startTransaction(context, true);

	        // Each entry is one request row from the form, and everything it creates shares the
	        // one transaction.
	        for(Iterator itrInput = requestInputList.iterator(); itrInput.hasNext();) {
	        	HashMap requestInputMap = (HashMap)itrInput.next();

				String productId 		  = (String)requestInputMap.get("ProductId");
				String requestedBy 		  = (String)requestInputMap.get("Requested_By");
		    	String requestedDate 	  = (String)requestInputMap.get("Requested_Date");
		    	String assignedTo 		  = (String)requestInputMap.get(ApparelSourcingDomainConstants.ROLE_SUPPLIER);
		    	String mcId 	 		  = (String)requestInputMap.get("MCId");
		    	String requestPolicy = PropertyUtil.getSchemaProperty(context,"policy_Requests");			
		    	String SampleType 		  = (String)requestInputMap.get("Sample_Type");
		    	String selQuantity		  = (String)requestInputMap.get("Quantity");

		    	String colorOID			  = (String)requestInputMap.get("Color");
		    	String sizeOID			  = (String)requestInputMap.get("Sample_Size");
		    	String shipTo 	 		  = (String)requestInputMap.get("ShipTo");
		    	String Facility 	 	  = (String)requestInputMap.get("Facility");
		    	String sourcingMemberOid  = (String)requestInputMap.get("SourcingMemberOID");

		    	String timeZone 		  = (String)requestInputMap.get("timeZone");
				// Locale comes from the outer program map, not the per-request entry, so every
				// entry is formatted with the same locale.
				Locale locale 			  = (Locale)programMap.get("locale");
		    		    	
		    	// Only a non-empty date is converted. timeZone must then be present and parse as a
		    	// double, such as "-5.0"; otherwise the parse throws and the whole transaction is
		    	// rolled back.
		    	if(requestedDate != null && requestedDate.length() > 0)
		    	{
		    		requestedDate = eMatrixDateFormat.getFormattedInputDate(context, requestedDate.trim(),Double.parseDouble(timeZone),locale);
		    	}
		    		    	
		    	// A blank requester and a blank ship-to both default to the logged-in user.
		    	if(requestedBy == null || requestedBy.length() == 0)
		    	{
		    		requestedBy = context.getUser();
		    	}

		    	if(shipTo == null || shipTo.length() == 0)
		    	{
		    		shipTo = context.getUser();
		    	}
		    	
		    	// With no supplier given, the assignee is taken from the product. The lookup
		    	// follows the product's incoming ManufacturingResponsibility link to that object's
		    	// OrganizationLocation parent. A null result becomes empty, so the later length
		    	// checks skip the DesignResponsibility connect.
		    	if(assignedTo == null || assignedTo.length() == 0)
		    	{
					DomainObject JPODomProduct = DomainObject.newInstance(context, productId);
			    	
					StringList objSelectList = new StringList();
					objSelectList.add("id");

					StringList relSelectList = new StringList();
					relSelectList.add("id[connection]");

			    	//get the Organization of the product's manufacturing responsibility
					assignedTo = JPODomProduct.getInfo(context, "to["+PropertyUtil.getSchemaProperty(context, "relationship_ManufacturingResponsibility")+"].businessobject.to["+PropertyUtil.getSchemaProperty(context, "relationship_OrganizationLocation")+"].from.id");
			    	
			    	if(assignedTo == null)
			    	{
			    		assignedTo = "";
			    	}
		    	}
		    	
		    	// Attribute values shared by every request created from this entry.
		    	// TestingRequired is set to No here regardless of input.
		    	HashMap requestValuesMap = new HashMap();
		    	requestValuesMap.put(ProductLineConstants.ATTRIBUTE_PLANNED_BUILD_DATE, requestedDate);
		    	requestValuesMap.put(PropertyUtil.getSchemaProperty(context,"attribute_SpecialInstructions"),(String)requestInputMap.get("SpecIns"));
		    	requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY,selQuantity);
		    	requestValuesMap.put(PropertyUtil.getSchemaProperty(context,"attribute_ShipTo"),shipTo);
		    	requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_TESTING_REQUIRED, "No");
		    	
		    	// One ProductLineCommon instance creates every request for this entry; each create
		    	// call returns the new object id.
		    	ProductLineCommon proline = new ProductLineCommon();
		    	
		    	
		    	MapList mColors = null;
		    	// A named color choice is resolved against the product's Customer Choice objects.
		    	// Otherwise the pre-selected list is used as given, and a null or empty result
		    	// leads to a single request with no color.
		    	if(colorOID != null && colorOID.length() > 0)
		    	{
		    		mColors = getSelectedColors(context, productId, colorOID);		    		
		    	}
		    	else
		    	{
		    		mColors = (MapList) requestInputMap.get("ColorSelected");
		    	}

		    	MapList mSizes = null;
		    	// Sizes are read from the measurement chart only when both a size choice and a
		    	// chart id are present; otherwise any pre-selected size list is used.
		    	if(sizeOID != null && sizeOID.length() > 0 && mcId != null)
		    	{
		    		mSizes = getSelectedSizes(context, mcId, sizeOID);
		    	}
		    	else
		    	{
		    		mSizes = (MapList) requestInputMap.get("SizeSelected");
		    	}
		    	
		    	// if sample request quantity is specified
		    	if(selQuantity != null && !selQuantity.equals("0") && !selQuantity.equals("0.0") && selQuantity.trim().length() > 0)
		    	{
		    		//if colors are specified
			    	if(mColors != null && mColors.size() > 0)
					{
						//get Customer Choice id from Maplist and connect with new sample request(s)
						for(Iterator it = mColors.iterator(); it.hasNext();)
				    	{
							Map mTemp = (Map)it.next();
							String colorId = (String)mTemp.get("id");
							// Entries whose quantity is blank, "0" or "0.0" create nothing.
							// Otherwise each color gets its own request, created under the product
							// through ProductBuild with an empty name, revision and description,
							// the Requests policy and the user's default vault.
							sampleRequestId	 = proline.create(context, SampleType, "", "", "", requestPolicy, PersonUtil.getDefaultVault(context), requestValuesMap, requestedBy, productId, ProductLineConstants.RELATIONSHIP_PRODUCT_BUILD, true);
							
							// assignedTo is not null here, because it was either supplied or set
							// to empty above.
							if(assignedTo.length() > 0)
							{
								DomainRelationship.connect(context, assignedTo, ProductLineConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, sampleRequestId, true);	
							}
		
							// Links the color choice to this request through BuildChoice. Only the
							// per-color branch makes this connection.
							DomainRelationship.connect(context, colorId, PropertyUtil.getSchemaProperty(context, "relationship_BuildChoice"), sampleRequestId, true);
		
							// Measurements are set only when a chart id is given. setMeasurements
							// still connects the chart even if no sizes were resolved.
							if(mcId != null && mcId.length()> 0)
							{
								setMeasurements(context, sampleRequestId, mcId, selQuantity, mSizes);
								
								if(mSizes != null && mSizes.size() > 0)
								{
									// Order quantity becomes number of sizes times per-size
									// quantity; for example, 3 sizes with quantity 2 gives 6.
									// selQuantity must be an integer string here: "2.0" passes the
									// zero check above but throws in parseInt and rolls back the
									// transaction.
									int total = mSizes.size() * Integer.parseInt(selQuantity);
									String selQtyValue    = Integer.toString(total);
									proline.setAttributeValue(context, SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY, selQtyValue);
								}
							}
		
							// Team, office and sourcing member are read again for each color, so
							// every request from this entry gets the same links.
							String strDepartment = (String) requestInputMap.get("ProductTeam");
							String  strResponsibleDepartmentRel = PropertyUtil.getSchemaProperty(context,"relationship_ResponsibleDepartment");
		
							// A missing team, including the literal string "null", falls back to
							// the first Department the current person is a Member of. If there is
							// none, no department link is made.
							if(strDepartment == null || strDepartment.equals("null") || strDepartment.length() == 0)
							{
								Person JPOPerson = Person.getPerson(context);
								MapList mlDept = JPOPerson.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context, "relationship_Member"), PropertyUtil.getSchemaProperty(context,"type_Department"), true, false, 1, null,null,null,null,null,null,null);
								
								if(null!=mlDept && mlDept.size() > 0)
								{							
									Map mpTemp = (Map) mlDept.get(0);
									strDepartment = (String) mpTemp.get("id");							
								}
							}
							if(strDepartment != null && !strDepartment.equals("null") && strDepartment.length() > 0)
							{
								DomainObject JPOSRFolder = DomainObject.newInstance(context, strDepartment);
								// The department is the from side of ResponsibleDepartment, and
								// the new request is the to side.
								JPOSRFolder.connectTo(context, strResponsibleDepartmentRel, DomainObject.newInstance(context, sampleRequestId));
		    				}
		
		    				// connect Sample Request to Factory
		    				if(Facility != null && Facility.length() > 0)
		    				{
		    					// The facility becomes the from side of
		    					// ManufacturingResponsibility to the request, the same
		    					// relationship the assignee lookup follows from the product.
		    					DomainRelationship.connect(context, Facility, ProductLineConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, sampleRequestId, true);
			    			}
		    			
			    			// connect Sample Request to Office
			    			String strOffice = (String) requestInputMap.get("Location");
			    			if(strOffice != null && strOffice.length() > 0)
			    			{
			    				// Unlike the other links, the office connection runs from the
			    				// request to the office.
			    				DomainRelationship.connect(context, sampleRequestId, SampleRequestConstants.RELATIONSHIP_FINISHGOOD_PRODUCTIONOFFICE, strOffice, true);
			    			}
							
			    			// connect sample request to sourcing member
			    			if(sourcingMemberOid != null && sourcingMemberOid.length() > 0)
			    			{
			    				DomainRelationship.connect(context, sourcingMemberOid, SampleRequestConstants.RELATIONSHIP_SOURCINGMEMBER, sampleRequestId, true);
			    			}			    			
				    	}
					}
					else
					{
						// With no colors, a single request is created and linked the same way as
						// in the per-color loop, except for the BuildChoice link.
						sampleRequestId	 = proline.create(context, SampleType, "", "", "", requestPolicy, PersonUtil.getDefaultVault(context), requestValuesMap, requestedBy, productId, ProductLineConstants.RELATIONSHIP_PRODUCT_BUILD, true);
						
						if(assignedTo.length() > 0)
						{
							DomainRelationship.connect(context, assignedTo, ProductLineConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, sampleRequestId, true);	
						}
						
						if(mcId != null && mcId.length()> 0)
						{
							setMeasurements(context, sampleRequestId, mcId, selQuantity, mSizes);	
							
							if(mSizes != null && mSizes.size() > 0)
							{
								int total = mSizes.size() * Integer.parseInt(selQuantity);
								String selQtyValue    = Integer.toString(total);
								proline.setAttributeValue(context, SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY, selQtyValue);
							}
						}
						
						String strDepartment = (String) requestInputMap.get("ProductTeam");
						String  strResponsibleDepartmentRel = PropertyUtil.getSchemaProperty(context,"relationship_ResponsibleDepartment");
		
						if(strDepartment == null || strDepartment.equals("null") || strDepartment.length() == 0)
						{
							Person JPOPerson = Person.getPerson(context);
							MapList mlDept = JPOPerson.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context, "relationship_Member"), PropertyUtil.getSchemaProperty(context,"type_Department"), true, false, 1, null,null,null,null,null,null,null);
							
							if(null!=mlDept && mlDept.size() > 0)
							{							
								Map mpTemp = (Map) mlDept.get(0);
								strDepartment = (String) mpTemp.get("id");							
							}
						}
						
						if(strDepartment != null && !strDepartment.equals("null") && strDepartment.length() > 0)
						{
							DomainObject JPOSRFolder = DomainObject.newInstance(context, strDepartment);
		    				JPOSRFolder.connectTo(context, strResponsibleDepartmentRel, DomainObject.newInstance(context, sampleRequestId));
		    			}
		
		    			// connect Sample Request to Factory
		    			if(Facility != null && Facility.length() > 0)
		    			{
		    				DomainRelationship.connect(context, Facility, ProductLineConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, sampleRequestId, true);
		    			}
		    			
		    			// connect Sample Request to Office
		    			String strOffice = (String) requestInputMap.get("Location");
		    			if(strOffice != null && strOffice.length() > 0)
		    			{
		    				DomainRelationship.connect(context, sampleRequestId, SampleRequestConstants.RELATIONSHIP_FINISHGOOD_PRODUCTIONOFFICE, strOffice, true);
		    			}
						
		    			// connect sample request to sourcing member
		    			if(sourcingMemberOid != null && sourcingMemberOid.length() > 0)
		    			{
		    				DomainRelationship.connect(context, sourcingMemberOid, SampleRequestConstants.RELATIONSHIP_SOURCINGMEMBER, sampleRequestId, true);
		    			}
					}
		    	}
	    	}
 	    	// Commits only after every entry has been processed, so a failure on a later entry
 	    	// also discards the requests created for earlier entries.
 	    	ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            StringBuilder sbFailMsg = new StringBuilder().append("current user == ").append( context.getUser()).append("\n");
            // The transaction may not be open, for example if starting it failed, so the abort
            // runs only when one is active.
            if (context.isTransactionActive())
            {
            	ContextUtil.abortTransaction(context);
            }
            LogUtil.error(SampleRequestConstants.PACKAGE_NAME,sbFailMsg.append(e.toString()).toString(), e);
            throw new FrameworkException(e);
        } 
        
	    return sampleRequestId;
    }

    /**
     * Returns the product's Customer Choice objects reached outward through ProductChoices,
     * filtered by colorSelect. All Concept keeps the state mapped from state_Development, All
     * Adopted keeps the state mapped from state_Production, and All Active or any other value
     * keeps all. No Color returns null after the query, so the caller creates one request without
     * color.
     */
    private static MapList getSelectedColors(Context context, String productId, String colorSelect) throws Exception
	{
    	DomainObject JPODomProducts = DomainObject.newInstance(context, productId);

		String colorChoicePolicy = PropertyUtil.getSchemaProperty(context,"policy_CustomerChoice");
		final String strStateApproved  = FrameworkUtil.lookupStateName(context, colorChoicePolicy, "state_Development");
		final String strStateActive = FrameworkUtil.lookupStateName(context, colorChoicePolicy, "state_Production");
		
		String strBusWhere = "";
		String strRelWhere= "";
		
		StringList relSelectList = new StringList();
		relSelectList.add("id");
		relSelectList.add("current");
		
		StringList objectSelects = new StringList(1);
		objectSelects.add("id[connection]");
		
		if(colorSelect.equals("All Concept"))
		{
			strBusWhere = "current == \"" + strStateApproved + "\"";
		}
		if(colorSelect.equals("All Adopted"))
		{
			strBusWhere = "current == \"" + strStateActive + "\"";
		}
		if(colorSelect.equals("All Active"))
		{
			strBusWhere = "";
		}
 		
		// The traversal goes one level outward from the product, with an object where clause only
		// for the two state-filtered choices.
		MapList mlColors = JPODomProducts.getRelatedObjects(context, 
														PropertyUtil.getSchemaProperty(context, "relationship_ProductChoices"), 
														PropertyUtil.getSchemaProperty(context, "type_CustomerChoice"), 
														relSelectList,
														objectSelects, 
														false, 
														true, 
														(short)1, 
														strBusWhere, 
														strRelWhere, 
														0);
		
		if(colorSelect.equals("No Color"))
		{
			mlColors = null;
		}
		return mlColors;
	}

	/**
	 * Builds size maps, each holding one "size" key, from the measurement chart's attributes. The
	 * base-size choice yields one map holding BaseSize. All Sizes yields one map per |-separated
	 * entry of CurrentSizes, so "S|M|L" gives three. Any other choice yields an empty list.
	 */
	private static MapList getSelectedSizes(Context context, String mcID, String selChoice)  throws Exception
	{
		MapList mListSelectedSizes = new MapList();
		Map mapSize = null;
		StringTokenizer stkAllSizes = null;
		
		BusinessObject busMeasurementChart = new BusinessObject(mcID);
		busMeasurementChart.open(context);
		
		String strBaseSize   = busMeasurementChart.getAttributeValues(context, SampleRequestConstants.ATTRIBUTE_BASE_SIZE).getValue();
		String strAllSizes   = busMeasurementChart.getAttributeValues(context, SampleRequestConstants.ATTRIBUTE_CURRENT_SIZES).getValue();

		if(selChoice.equals(ApparelSourcingDomainConstants.ATTR_BASE_SIZE))
		{
			mapSize = new HashMap();
			mapSize.put("size", strBaseSize);
			mListSelectedSizes.add(mapSize);
		}
		else if(selChoice.equals("All Sizes"))
		{
			// StringTokenizer drops empty tokens, so a value such as "S||M" still yields two
			// sizes.
			stkAllSizes = new StringTokenizer(strAllSizes, "|");
			
			while(stkAllSizes.hasMoreTokens())
			{
				mapSize = new HashMap();
				mapSize.put("size", stkAllSizes.nextToken());
				mListSelectedSizes.add(mapSize);
			}
		}

		return mListSelectedSizes;
	}

	/**
	 * Connects the chart to the new request through BuildFit. It then creates selQuantity
	 * sample-size objects for each size and connects each one to every measurement point from the
	 * chart program. A failure in either phase is rethrown with a localized alert put before the
	 * original message.
	 */
	private static void setMeasurements(Context context, String newSrId, String mcId, String selQuantity, MapList mlSizes) throws Exception 
	{
		String sampleSizePolicy = PropertyUtil.getSchemaProperty(context,"policy_SampleSize");
		MessageBuffer sbConnMC = new  MessageBuffer();
		sbConnMC.append(context, "emxSourcingAccelerator.Alert.FailConnectMeasurementChartSR");
		String sErrorMsg = sbConnMC.toString();
		
		try {	
                   // The BuildFit connect runs under a pushed context. The finally block pops it
                   // on success or failure, so the caller's context is back in place before the
                   // sample sizes are created.
                   SecurityHelper.pushContext(context);
			DomainRelationship.connect(context, mcId, PropertyUtil.getSchemaProperty(context,"relationship_BuildFit"), newSrId, true);
		} catch (Exception e) {
			throw new Exception(sErrorMsg + e.toString(), e);
		} finally {
                   SecurityHelper.popContext(context);
		}
		
		MessageBuffer sbErrorMsg = new  MessageBuffer();
		sbErrorMsg.append(context, "emxSourcingAccelerator.Alert.FailConnectMeasureSR");
		sErrorMsg = sbErrorMsg.toString();
	
		// instantiation of dynamic object and get information from it.
		MapList mlMeasurements = new MapList();
																	
		try { 
			// Measurement points come from the zymMeasurementChart program's
			// getMeasurementsWarpper method, called with the chart id and true. Each returned map
			// is read for id, TOLERANCE_UPPER, TOLERANCE_LOWER, measurementDescription,
			// id[connection] and a value keyed by size name.
			mlMeasurements = (MapList) JPO.invoke(context, "zymMeasurementChart", new String[]{mcId},"getMeasurementsWarpper",new String[]{mcId, Boolean.toString(true)}, MapList.class);
			// Parsed once for all sizes. A non-integer quantity fails here and is rethrown with
			// the measurement alert.
			int quantity = Integer.parseInt(selQuantity);

			Map mpTemp = null;
			
			String strSize = null;
			String strSizeCode = null;
			String strSubSuffix = "";
			String strRevSequence = null;
			
			String strTol_Upper = "";
			String strTol_Lower = "";
			
			// With no sizes, no sample-size objects are made, but the chart connection made above
			// stays.
			if(mlSizes!= null && mlSizes.size()>0)
			{
				int nSizes = mlSizes.size();
				for(int isize = 0;isize<nSizes;isize++)
				{
					// The copy index i picks the suffix. With quantity 3 for size M the codes are
					// MA, MB and MC; indices 26 and 27 would give MAA and MAB.
					for(int i=0;i<quantity;i++) 
					{
						// generate a unique name for the sample size object
						mpTemp = (Map) mlSizes.get(isize);
						strSize = (String) mpTemp.get("size");
						
						strSubSuffix = getFormattedStringValue((i)/NUM_OF_CHARS, (i)%NUM_OF_CHARS);
						
						strSizeCode = strSize + strSubSuffix;
						// Each copy takes the current millisecond time as its revision and its
						// size code as its title.
						strRevSequence = String.valueOf(System.currentTimeMillis());
						ProductLineCommon proline = new ProductLineCommon();
						String ownerUserName = context.getUser();
						String strTitle = strSizeCode;
						
						String strDescription ="";
						String strSortOrder = null;
						String strWildCard 	= "*";
						// RunningState.begin comes before each search for Size objects named
						// strSize; RunningState.end runs once in the finally.
						RunningState.begin(context);
						FindObject objFindSize = new FindObject(SampleRequestConstants.TYPE_SIZE, strSize, "-", strWildCard, "", new String[]{SampleRequestConstants.SELECT_SORT_ORDER} );
						List listRelevantSizes = objFindSize.getSelectableResults();
										
						// take the sort order of the first matching size
						if(listRelevantSizes.size() > 0) {
							strSortOrder =(String) ((Map)listRelevantSizes.get(0)).get(SampleRequestConstants.SELECT_SORT_ORDER);
						}
						
						HashMap requestValuesMap = new HashMap();
						requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_SORT_ORDER, strSortOrder);
						requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_SIZE, strSize);
						
						// The copy is created under the request through SampleMeasurements and
						// then promoted once by MQL. getSampleSizes later returns only those in
						// the Active state.
						final String newObjId = proline.create(context, SampleRequestConstants.TYPE_SAMPLE_SIZE, strTitle, strRevSequence,strDescription,
				 																sampleSizePolicy, PersonUtil.getDefaultVault(context), requestValuesMap, ownerUserName, newSrId,
																	SampleRequestConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS, true);
						
						MqlUtil.mqlCommand(context, "promote bus $1", new String[]{newObjId});
						
						String strTol_Lower_Value = "";
						String strTol_Upper_Value = "";			
												
						// connect the measurement chart points to the sample order/size.
						int nMeasurements = mlMeasurements.size();
						for (int indx = 0; indx < nMeasurements; indx++) 
						{
							mpTemp = (Map) mlMeasurements.get(indx);
							
							strTol_Upper = (String)mpTemp.get("TOLERANCE_UPPER");
							// Missing tolerances, including the literal string "null", are stored
							// as "0".
							if (strTol_Upper == null || strTol_Upper.length() == 0 || "null".equals(strTol_Upper))
							{
								strTol_Upper = "0";
							}
							strTol_Lower = (String)mpTemp.get("TOLERANCE_LOWER");
							if (strTol_Lower == null || strTol_Lower.length() == 0 || "null".equals(strTol_Lower))
							{
		   						strTol_Lower = "0";
							}
							DomainObject JPOMC_Members = DomainObject.newInstance(context, (String)mpTemp.get("id"));
							DomainObject JPOSampleSize = DomainObject.newInstance(context, newObjId);
							
							//connect the size to the measurement chart points
							DomainRelationship connectionId = JPOSampleSize.connectTo(context, SampleRequestConstants.RELATIONSHIP_BUILD_MEASUREMENTS, JPOMC_Members);
							
							Map mapAttrbtsMeasu = new HashMap();
							// The target value is read from the point map under the size name,
							// such as key "M" for size M. ProductMeasurementsId records the
							// connection id that came with the point.
							mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TARGET_MEASUREMENT, (String)mpTemp.get(strSize));
							mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TOLERANCE_UPPER, strTol_Upper);
							mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TOLERANCE_LOWER, strTol_Lower);
							mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_DESCRIPTION, (String)mpTemp.get("measurementDescription"));
							mapAttrbtsMeasu.put(ApparelDomainConstants.ATTRIBUTE_REL_PRODUCT_MEASUREMENTS_ID, (String)mpTemp.get("id[connection]"));
							connectionId.setAttributeValues(context, mapAttrbtsMeasu);	
						}// end of for loop for every measurement point
					}	
				}
			}
		} catch (Exception e) {
			throw new Exception(sErrorMsg + e.toString(), e);
		} finally {
			RunningState.end();
		}
	}
	
	/**
	 * Turns a zero-based copy index, passed as index / 26 and index % 26, into a letter suffix.
	 * Traces: 0 gives (0,0), which is A; 25 gives Z; 26 gives (1,0), which is A then A, or AA; 52
	 * gives (2,0), which is B then A, or BA.
	 */
	private static String getFormattedStringValue(int quotient, int remainder)
	{
		StringBuilder sb = new StringBuilder();
	
		if(quotient > 0)
		{
			if(quotient < NUM_OF_CHARS)
			{
				// Passing quotient - 1 maps the first leading group to A, so two-letter suffixes
				// start at AA rather than BA.
				sb.append(getFormattedStringValue(0, quotient-1)).append(String.valueOf((char)(ASCII_VALUE_A + remainder)));
			}
			else
			{
				int nRemainder = quotient%NUM_OF_CHARS;
				quotient = quotient/NUM_OF_CHARS;				
				
				sb.append(getFormattedStringValue(0, quotient-1)).append(getFormattedStringValue(0, nRemainder)).append(String.valueOf((char)(ASCII_VALUE_A + remainder)));
			}
		}
		else
		{
			sb.append(String.valueOf((char)(ASCII_VALUE_A + remainder)));
		}
		
		return sb.toString();
	}
	
    /**
     * Finds latest-revision Builds objects that are neither Completed nor Cancelled and whose
     * links match the arguments. Every argument must be non-null, and an empty string means the
     * request must have no such link. A given product or office must be linked. A given factory,
     * agent or sourcing member matches either that id or no link at all. For example, with only
     * product P given, the clause needs ProductBuild from P and no factory, office, agent or
     * sourcing-member link.
     */
    public static MapList getSampleRequests(Context context, String productId,
            String strFactory, String strOffice,
            String strAgent, String sourcingMemberOid) throws Exception
    {
        StringBuilder sbWhereClause  = new StringBuilder();
        // The second group keeps a request when the test "state two hops up, through sample order
        // and then sample order line, is not Cancelled" is false, or when it has no sample-order
        // relationship at all.
        sbWhereClause.append("(revision==last) && (current != \"Completed\") && (current != \"Cancelled\")");
        sbWhereClause.append(" && ((!(to[");
            sbWhereClause.append(SampleRequestConstants.REL_SAMPLE_ORDER);
            sbWhereClause.append("].from.to[");
                sbWhereClause.append(SampleOrderConstants.REL_SAMPLE_ORDER_LINE);
                sbWhereClause.append("].from.current != \"Cancelled\")) ");
            sbWhereClause.append("|| (relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_SAMPLE_ORDER);
            sbWhereClause.append("] == \"False\" ))");
        
        if(productId.length() > 0)
        {
            sbWhereClause.append("&& relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_PRODUCT_BUILD);
            sbWhereClause.append("].from.id==").append(productId);
        }
        else
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_PRODUCT_BUILD);
            sbWhereClause.append("] == \"False\"");
        }
        if(strFactory.length() > 0)
        {
            sbWhereClause.append("&&(relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_MANUFACTORING_RESPONSIBILITY);
            sbWhereClause.append("] == \"False\" || relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_MANUFACTORING_RESPONSIBILITY);
            sbWhereClause.append("].from.id==");
                sbWhereClause.append(strFactory);
            sbWhereClause.append(")");
        }
        else
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_MANUFACTORING_RESPONSIBILITY);
            sbWhereClause.append("] == \"False\"");
        }
        
        if(strOffice.length() > 0)
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE);
            sbWhereClause.append("].to.id==");
                sbWhereClause.append(strOffice);
        }
        else
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE);
            sbWhereClause.append("] == \"FALSE\"");
        }
        if(strAgent.length() > 0)
        {
            sbWhereClause.append(" && (relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_DESIGN_RESPONSIBILITY);
            sbWhereClause.append("] == \"False\" || relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_DESIGN_RESPONSIBILITY);
            sbWhereClause.append("].from.id==");
                sbWhereClause.append(strAgent);
            sbWhereClause.append(")");
        }
        else
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_DESIGN_RESPONSIBILITY);
            sbWhereClause.append("] == \"False\"");
        }
        if(sourcingMemberOid.length() > 0)
        {
            sbWhereClause.append(" && (relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_SOURCING_MEMBER);
            sbWhereClause.append("] == \"False\" || relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_SOURCING_MEMBER);
            sbWhereClause.append("].from.id==");
                sbWhereClause.append(sourcingMemberOid);
            sbWhereClause.append(")");
        }
        else
        {
            sbWhereClause.append(" && relationship[");
                sbWhereClause.append(SampleRequestConstants.REL_SOURCING_MEMBER);
            sbWhereClause.append("] == \"False\"");
        }

        String strSampleRequestType = PropertyUtil.getSchemaProperty(context, "type_Builds");

        StringList selectStmts = new StringList();
        selectStmts.addElement("id");
        selectStmts.addElement("name");

        final String whereClause = sbWhereClause.toString();

       // Searches every name ("*") of the Builds type and returns only the id and name of each
       // match.
       MapList mlRequests = DomainObject.findObjects(context, strSampleRequestType, "*", whereClause, selectStmts);

        return mlRequests;
    }

    /**
     * Adds sample sizes to an existing request from form fields keyed txtQntValue plus a size.
     * Each new copy gets the next unused letter suffix and is connected to every measurement point
     * of the request's chart. Nothing is created when the request has no BuildFit chart. Finally
     * the request's order quantity is raised by the number of copies created.
     */
    public static void addSampleSizes(Context context, String args[]) throws Exception
	{
    	Map params  = (Map) JPO.unpackArgs(args);
    	Map paramMap    = (Map) params.get("requestMap");
		String objectId = (String)paramMap.get("objectId");

        StringList sbSizes = new StringList();
        Map.Entry entry = null;
        String key = null;
        String strSize = null;
        String strSizeCode = null;
        String strWildCard = "*";
        // Collects a size name from each key containing txtQntValue. The size is the text after
        // the first "Value", so txtQntValueXL gives XL.
        for (Iterator entryIterator = paramMap.entrySet().iterator(); entryIterator.hasNext();)
        {
            entry = (Map.Entry)entryIterator.next();
            key = (String)entry.getKey();
            if (key.indexOf(REQUESTMAP_QNT_VALUE) != -1)
            {
                strSize = key.substring(key.indexOf("Value") + "Value".length());
                sbSizes.add(strSize);
            }
        }

		String sampleSizePolicy  = PropertyUtil.getSchemaProperty(context,"policy_SampleSize");
		String defaultVault = PersonUtil.getDefaultVault(context);
		DomainObject JPOSampleRequest = DomainObject.newInstance(context,objectId);
        JPOSampleRequest.open(context);
        String strRelId = PropertyUtil.getSchemaProperty(context,"relationship_BuildFit");
		// The chart is the from side of the BuildFit connection made by setMeasurements.
		String strMeasurementChartId = JPOSampleRequest.getInfo(context, "to["+strRelId+"].from.id");
		JPOSampleRequest.close(context);
		// Names of the request's existing Active sample sizes, used so that no suffix is created
		// twice.
		MapList mlExistingSamples = getSampleSizes(context, objectId);
		
		StringList sExistingSize = new StringList();
		
		for(int i=0;i<mlExistingSamples.size();i++){
			
			sExistingSize.add(((Map)mlExistingSamples.get(i)).get("name"));
		}
		
		if(objectId != null && strMeasurementChartId != null)
		{
			Map mpTemp = null;
			
			MessageBuffer sbErrorMsg = new  MessageBuffer();
			sbErrorMsg.append(context, "emxSourcingAccelerator.Alert.FailConnectMeasureSR");
			String sErrorMsg = sbErrorMsg.toString();
		
			int baseCode = ASCII_VALUE_A;

			// instantiation of dynamic object and get information from it.
			MapList mlMeasurements = new MapList();																			
			
			try 
			{
				// Unlike setMeasurements, the original args are passed as the program's
				// constructor arguments; the method arguments are the chart id and true.
				mlMeasurements = (MapList) JPO.invoke(context, "zymMeasurementChart", args,
						"getMeasurementsWarpper", new String[]{strMeasurementChartId, Boolean.toString(true)},
						MapList.class);	

				// get information from dynamic object relative to the measurement chart points and their associated busobjects.

				int nQuantity  = 0;

				String strDescription ="";
				String strRevSequence = "";
				
				String strTol_Upper = "";
				String strTol_Lower = "";
				
				if(sbSizes != null)
				{
					int nRunningTotal = 0;
					for(int nIndex = 0; nIndex < sbSizes.size(); nIndex++)
					{
						strSize 	= ((String) sbSizes.get(nIndex)).trim();
						// The quantity is looked up by the trimmed size name. A blank or
						// non-numeric quantity throws and is rethrown with the measurement alert.
						nQuantity   = Integer.parseInt((String)paramMap.get(REQUESTMAP_QNT_VALUE + strSize));

						// Suffixes restart at A for every size.
						baseCode = ASCII_VALUE_A;
						for(int i=0;i<nQuantity;i++) 
						{
							String strNewSubSuffix = String.valueOf((char)baseCode);
							strSizeCode = strSize + strNewSubSuffix;
							strRevSequence = String.valueOf(System.currentTimeMillis());
							
							// skip size codes that already exist on the sample request
							if(sExistingSize.contains(strSizeCode)){
								// An existing code moves to the next letter without counting
								// toward the quantity. If MA exists and 2 copies of M are asked
								// for, i drops back, so MB and MC are created.
								baseCode++;
								i--;
								continue;
							}
							baseCode++;
							ProductLineCommon proline = new ProductLineCommon();
							// Owner is left empty for these copies, whereas setMeasurements passes
							// the current user.
							String strOwnerUserName = "";
							String strTitle = strSizeCode;
							String strSortOrder = null;
							RunningState.begin(context);
							FindObject objFindSize = new FindObject(SampleRequestConstants.TYPE_SIZE, strSize, "-", strWildCard, "", new String[]{SampleRequestConstants.SELECT_SORT_ORDER} );
							List listRelevantSizes = objFindSize.getSelectableResults();
											
							// take the sort order of the first matching size
							if(listRelevantSizes.size() > 0) {
								strSortOrder =(String) ((Map)listRelevantSizes.get(0)).get(SampleRequestConstants.SELECT_SORT_ORDER);
							}
							HashMap requestValuesMap = new HashMap();
							requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_SORT_ORDER, strSortOrder);
							requestValuesMap.put(SampleRequestConstants.ATTRIBUTE_SIZE, strSize);
							final String newObjId = proline.create(context, SampleRequestConstants.TYPE_SAMPLE_SIZE, strTitle, strRevSequence,strDescription,
					 																sampleSizePolicy, defaultVault, requestValuesMap, strOwnerUserName, objectId,
																		SampleRequestConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS, true);
							
							// Counts only copies actually created, so skipped existing codes do
							// not raise the order quantity.
							nRunningTotal++;
							strTol_Lower = "";
							strTol_Upper = "";			
														
							// connect the measurement chart points to the sample order/size.
							int nMeasurements = mlMeasurements.size();
							for (int indx = 0; indx < nMeasurements; indx++) 
							{
								mpTemp = (Map) mlMeasurements.get(indx);						
								
								strTol_Upper = (String)mpTemp.get("TOLERANCE_UPPER");
								if (strTol_Upper == null || "".equals(strTol_Upper) || "null".equals(strTol_Upper))
								{
									strTol_Upper = "0";
								}
								strTol_Lower = (String)mpTemp.get("TOLERANCE_LOWER");
								if (strTol_Lower == null || "".equals(strTol_Lower) || "null".equals(strTol_Lower))
								{
			   						strTol_Lower = "0";
								}

								DomainObject JPOMC_Members = DomainObject.newInstance(context, (String)mpTemp.get("id"));
								DomainObject JPOSampleSize = DomainObject.newInstance(context, newObjId);
								
								//connect the size to the measurement chart points
								DomainRelationship connectionId = JPOSampleSize.connectTo(context, SampleRequestConstants.RELATIONSHIP_BUILD_MEASUREMENTS, JPOMC_Members);
								
								Map mapAttrbtsMeasu = new HashMap();
								mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TARGET_MEASUREMENT, (String)mpTemp.get(strSize));
								mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TOLERANCE_UPPER, strTol_Upper);
								mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_TOLERANCE_LOWER, strTol_Lower);
								mapAttrbtsMeasu.put(SampleRequestConstants.ATTRIBUTE_DESCRIPTION, (String)mpTemp.get("measurementDescription"));
								connectionId.setAttributeValues(context, mapAttrbtsMeasu);	
								
							}// end of for loop for every measurement point
							// Here promotion comes after the measurement connections, whereas
							// setMeasurements promotes before connecting.
							MqlUtil.mqlCommand(context, "promote bus $1", new String[]{newObjId});
						}
					}
					
					// A blank current quantity counts as 0, so blank plus 3 new copies stores 3,
					// and 6 plus 2 stores 8.
					String strSampleTotal = JPOSampleRequest.getAttributeValue(context, SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY);
					
					int nSampleTotal = (strSampleTotal != null && strSampleTotal.length() != 0) ? Integer.parseInt(strSampleTotal) : 0;
					
					JPOSampleRequest.setAttributeValue(context, SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY, Integer.toString(nSampleTotal + nRunningTotal));
				}
			}catch(Exception ex){
				throw new Exception(sErrorMsg + ex.toString(), ex);
			} finally {
				RunningState.end();
			}
		}//end of IF arising from measurement chart ID was found.
	}	

    /**
     * Returns the request's Active sample sizes, reached one level outward through
     * SampleMeasurements, with their id, name and sort order. Results are sorted numerically by
     * sort order, then by name.
     */
    public static MapList getSampleSizes(Context context, String objectId) throws Exception {
        StringBuffer sbWhereClause = new StringBuffer();
        
    	DomainObject domSampleRequest = DomainObject.newInstance(context, objectId);
        
        StringList sellist = new StringList();
        sellist.add("id");
        sellist.add("name");
        
        sellist.add(SampleRequestConstants.SELECT_SORT_ORDER);
        
        StringList relsellist = new StringList(1);
        relsellist.add("id[connection]");
        sbWhereClause.append("current==\'Active\'");

        MapList updateList = domSampleRequest.getRelatedObjects(context,
        																				  SampleRequestConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS, 
        																				  SampleRequestConstants.TYPE_SAMPLE_SIZE, 
                        																  sellist, 
                        																  relsellist, 
                        																  false,
                        																  true, 
                        																  (short) 1, 
                        																  sbWhereClause.toString(),
                        																  null,
                        																  0);
        if(null!=updateList){
	        // Sort order is compared as real numbers, so 10 follows 9; name breaks ties as text.
	        updateList.addSortKey(SampleRequestConstants.SELECT_SORT_ORDER,"ascending","real");
	        updateList.addSortKey("name","ascending","String");
	        updateList.sort();
        }
		  return updateList;
    }
      
    
    // to display the status of order on the Requests Summary Page along with SO Link
    public static Vector<String> getSampleRequestActiveSampleOrderStatus(Context context, String[] args) throws Exception
	{
		// Table column callback. For each row of objectList, in the same order, it returns the
		// state of the object above that row's Sample Order Line, localized when a language is
		// given. The state is shown as a link to that object's id, or as plain text when
		// isEditingTable is true. Rows with no lines get an empty string.
		HashMap programMap      = (HashMap) JPO.unpackArgs(args);
        MapList ml = (MapList)programMap.get("objectList");
        boolean isPrinterFriendly     = AccessProgramHelper.isEditingTable(context, args); 
       	Map paramList  = (Map)programMap.get("paramList");
		String lang = (paramList==null)? "" : (String)paramList.get("languageStr");
        int sizeList = ml.size();
        // Sized to the row count; exactly one value is added per row, so the column stays aligned
        // with objectList.
        Vector<String> orderColumnValue = new Vector<String>(sizeList);
        String str = null; 
		String relPattern_POLine = SampleRequestConstants.REL_SAMPLE_ORDER_LINE; 
		// For each line, the policy, current state and id of the object above it are selected
		// through the sample-order-line relationship. The policy is needed to localize the state.
		String sbPolicyPoLine = new StringBuilder().append("to[").append(relPattern_POLine).append("].from.")
							    .append("policy").toString();
		
		String sbStatePoLine = new StringBuilder().append("to[").append(relPattern_POLine).append("].from.")
			                .append("current").toString();
		String sbIdPoLine = new StringBuilder().append("to[").append(relPattern_POLine).append("].from.")
		                    .append("id").toString();
		
		//SR
		StringList sampleRequestStmts = new StringList();
		sampleRequestStmts.add("id");
		sampleRequestStmts.add("current");
		sampleRequestStmts.add(sbPolicyPoLine);
		sampleRequestStmts.add(sbStatePoLine);
		sampleRequestStmts.add(sbIdPoLine);
		
		StringList rsesampleRequestStmts = SelectsStringListHelper.getEmptySelectList();
		
		String strCancelled = FrameworkUtil.lookupStateName(context, SampleRequestConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM, "state_Cancelled");
		String sOrderNames = "";
		Map<?, ?> mOrderInfo = null;
		for(int k=0;k<sizeList;k++)
    	{
    		str = "";
    		Map mMapInfo = (Map)ml.get(k);
    		
			String strId = (String)mMapInfo.get("id");
			Builds JPOSampleRequest = new Builds(context, strId);
			  
			MapList mlSOLines = JPOSampleRequest.getRelatedObjects(context,
	                SampleRequestConstants.REL_SAMPLE_ORDER,
					SampleRequestConstants.TYPE_SAMPLE_ORDER_LINE, 
	                sampleRequestStmts,
	                rsesampleRequestStmts,
	                true,              
					false,           
	                (short) 1,          
	                "",                 
	                ""                  
	                );
    		
    		String statePoLine = "";
    		String policyPoLine = "";
    		String soLineId = "";
    		
    		// The first line is the default. When there are several, the first later line whose
    		// own state is not the Cancelled state replaces it, so lines Cancelled, Cancelled,
    		// Active pick the third. If every later line is Cancelled, the first line stays, even
    		// if it is cancelled too.
    		if(mlSOLines != null && mlSOLines.size() > 0 )
    		{
    			mOrderInfo = (Map)mlSOLines.get(0);
    			policyPoLine = (String)mOrderInfo.get(sbPolicyPoLine);
    			statePoLine = (String)mOrderInfo.get(sbStatePoLine);
    			soLineId =  (String)mOrderInfo.get(sbIdPoLine);
    			if(mlSOLines.size() > 1)
    			{
	    			for(int iLineSize=1;iLineSize < (mlSOLines.size()); iLineSize++)
	        		{
    					if(!strCancelled.equalsIgnoreCase((String)((Map)mlSOLines.get(iLineSize)).get("current")))
    					{
    						mOrderInfo = (Map)mlSOLines.get(iLineSize);
        	    			policyPoLine = (String)mOrderInfo.get(sbPolicyPoLine);
	        				statePoLine = (String)mOrderInfo.get(sbStatePoLine);
	        				soLineId =  (String)mOrderInfo.get(sbIdPoLine);
	            			break;
    					}
	        		}
    			}
    			if(statePoLine == null || statePoLine.length() == 0)
    			{
    				str = "";
    			}
    			else
    			{
    				if (lang != null && (lang.length() > 0)){
    					statePoLine = UtilHelper.getI18nPolicyStateStringResource(policyPoLine, statePoLine, lang);
    				}
    				if (isPrinterFriendly){
    					str = statePoLine;
    				}
    				else {
    					StringBuilder sbHref = new StringBuilder();

    					// The link opens the tree page for the id selected above the line;
    					// TableLinkSnippet gets the state text as both of its text arguments.
    					sbHref.append("../common/emxTree.jsp?jsTreeID=").append("root").append("&amp;objectId=").append(soLineId);
    					TableLinkSnippet tls = new TableLinkSnippet(sbHref.toString(), statePoLine, statePoLine);
    					str = tls.toString();
    				}
    			}
    		}
    		orderColumnValue.add(str);
    	}
    	return orderColumnValue;
	}
    
    /**
     * Production-office form field. In view mode the shared column-link HTML is returned. In edit
     * mode, the office linked from the request through FinishedGoodProductionOffice is shown as
     * its HTML-escaped name plus a hidden AgentOrOfficeOID input holding its id. An empty string
     * is returned when no office is linked.
     */
    public static String getPOAHtml(Context context, String[] args)
    	    throws Exception 
    	{
		boolean isEditing = AccessProgramHelper.isEditingForm(context, args); 
	    if(!isEditing)
	    {
	    	String strValue = UtilHelper.getFormColumnLinkHTML(context, args);
	    	return strValue;
	    }
	    else
	    {
    		HashMap requestMap = (HashMap) JPO.unpackArgs(args);
    		requestMap = (HashMap)requestMap.get("requestMap");
    		
    		String strObjectID = (String)requestMap.get("objectId");
    		String strRelFinishedGoodProductionOffice = PropertyUtil.getSchemaProperty(context,"relationship_FinishedGoodProductionOffice");
    		DomainObject JPO_SampleRequest = DomainObject.newInstance(context, strObjectID);
    		
    		String strOfficeID = JPO_SampleRequest.getInfo(context, "from["+strRelFinishedGoodProductionOffice+"].to.id");
    		String strOfficeName = JPO_SampleRequest.getInfo(context, "from["+strRelFinishedGoodProductionOffice+"].to.name");
    
    		if(strOfficeID != null && strOfficeID.trim().length() > 0)
    		{
    	    		StringBuilder buf = new StringBuilder(100);
    	    		buf.append(EscapeChars.forHTML(strOfficeName));
    	    		buf.append("<input type=\"hidden\" name=\"AgentOrOfficeOID\" value=\"");
    	    		buf.append(strOfficeID);
    	    		buf.append("\" />");
    	    		return buf.toString();
    		}
    		else
    		{
    			return "";
    		}
	    }
	}

   /**
     * Stops the form edit when the object is Completed or Cancelled.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds the packed program map with the paramMap
     *
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap formPreProcess(Context context, String[] args)
        	throws Exception
    {
        Map programMap    = (Map)JPO.unpackArgs(args);
        
	    String action	= CONST_STR_CONTINUE;
	    String message	= "";
	    String current	= "";
	    String completed= STATE_DEFAULT_COMPLETED;
	    String cancelled= STATE_DEFAULT_CANCELLED;
		
		 HashMap paramMap = (HashMap)programMap.get("paramMap");
		 String objectId   = (String)paramMap.get("objectId");
		 
		 StringList busSelects = new StringList();
		 busSelects.addElement("current");
		   
		 BusinessObject busDesc    = new BusinessObject(objectId);
		 busDesc.open(context);
		 // Only the current state is selected, and the object is closed right after the select.
		 BusinessObjectWithSelect select = busDesc.select(context, busSelects);
		 busDesc.close(context);
		 current = (String)select.getSelectData("current");
		 // The comparison ignores case, so a state spelled COMPLETED also stops the edit. The
		 // message goes under the key held in CONST_STR_MESSAGE, and stays empty when the edit may
		 // continue.
		 if (current.equalsIgnoreCase(completed) || current.equalsIgnoreCase(cancelled)) {
			 action = CONST_STR_STOP;
			 message = MESSAGE_FORBID_EDIT_COMPLETED_CANCELLED;
		 }
		 
	    HashMap retValue = new HashMap(2);
	    retValue.put(CONST_STR_ACTION, action);
	    retValue.put(CONST_STR_MESSAGE, message);
		
	
		return retValue;
	}

    /**
	 * This method is to get EditableFile list 
     * 
     * @param c - the eMatrix <code>Context</code> object
     * @param args - holds the following input arguments:
	 *           0 - HashMap object that contains RequestValuesMap and objectId
     * @return MapList - a MapList object with RowEditable set to show or readonly
     * @throws Exception if operation fails
     * 
     */
    @SuppressWarnings({ "unchecked" })
    public static MapList getEditableSR(Context c, String[] args) throws Exception
	{
        // Builds one row map per id to tell an editable table which rows may be edited.
        HashMap paramMap = (HashMap)JPO.unpackArgs(args);
        MapList editable = new MapList();

        HashMap paramList = (HashMap)paramMap.get("RequestValuesMap");
        String[] ids = null;
        // The key is checked with containsKey, so a selectedObjects key that is present but null
        // leaves ids null, and the single row becomes the parent objectId.
        if (paramList.containsKey("selectedObjects")) {
			ids = (String[])paramList.get("selectedObjects");
		}else {
			ids = (String[])paramList.get("emxTableRowId");
		}
        
        if (ids == null) {
        	String parentObjId = (String)paramMap.get("objectId");
			HashMap map = new HashMap();
			map.put("id", parentObjId);
        	editable.add(map);
        }
        else{
	        for (int i=0; i<ids.length; i++)
	        {
	        	// Each entry may hold several ids joined by | or commas, so "a|b,c" gives three
	        	// rows.
	        	String[] sIds = ids[i].replace("|", ",").split(",");
	        	
        		for (int j=0; j<sIds.length; j++)
        		{

        			HashMap map = new HashMap();
        			map.put("id", sIds[j]);
        			editable.add(map);
        		}
	        }
        }
        String CONST_STATE_COMPLETED= STATE_DEFAULT_COMPLETED;
        String CONST_STATE_CANCELLED= STATE_DEFAULT_CANCELLED;

        for (int i=0; i<editable.size(); i++)
        {
        	Map map =(Map)editable.get(i);
        	String id = (String)map.get("id");
        	DomainObject JPOSampleRequest = DomainObject.newInstance(c, id);
        	String stateName = JPOSampleRequest.getInfo(c, "current");
        	// Completed or Cancelled, compared without case, makes the row readonly; any other
        	// state shows it as editable.
        	if (stateName.equalsIgnoreCase(CONST_STATE_COMPLETED) || stateName.equalsIgnoreCase(CONST_STATE_CANCELLED))
        	{
        		map.put("RowEditable", "readonly");
        	}
        	else
        	{
	        	map.put("RowEditable", "show");
        	}
        }
        
        return editable;
    }
    
    /**
     * @param context
     * @param samplRequestObjId
     * @return true if all related SO header are in Cancelled status,false otherwise
     */
    public static boolean isAllRelatedSOsInCancelled(Context context , String samplRequestObjId) throws Exception
    {
    	// Reads the state of the object above each related Sample Order Line, reached in the to
    	// direction through the sample-order relationship. Returns false at the first one that is
    	// not exactly Cancelled. With no related lines the loop never runs and the result is true.
    	DomainObject poaObj = DomainObject.newInstance(context, samplRequestObjId);
		boolean isAllRelatedSOsCancelled = true;
		// The ExpressionBuilder chain yields the select for the current state of the from side of
		// the sample-order-line relationship.
		String current = new ExpressionBuilder().to(SampleOrderConstants.REL_SAMPLE_ORDER_LINE).from().current().toString();
		StringList slSelectStmts = new StringList("id");
		slSelectStmts.add(current);

		StringList slSelectRelStmts = new StringList(0);

		MapList mlRelatedSampleOrder = poaObj.getRelatedObjects(context, SampleRequestConstants.REL_SAMPLE_ORDER, SampleRequestConstants.TYPE_SAMPLE_ORDER_LINE, slSelectStmts, slSelectRelStmts, true, false, (short) 1, "", "", 0);
		Iterator iterItr = mlRelatedSampleOrder.iterator();
		while(iterItr.hasNext())
		{
			Map mapPOA = (Map) iterItr.next();
			String soLineCurrent = (String) mapPOA.get(current);
			if(!"Cancelled".equals(soLineCurrent)) {
				isAllRelatedSOsCancelled = false;
				break;
			}
		}
		return isAllRelatedSOsCancelled;
    }
    
    /**
     * Check trigger for attribute changes: args[0] is the request id and args[1] the attribute
     * name. Only the order quantity is checked. That change is blocked with a notice and a return
     * of 1 when the request has a sample-order connection; every other attribute returns 0.
     */
    public static int triggerTypeBuildsModifyAttributeCheck(Context context, String[] args) throws Exception
	{
		String sampleRequestId = args[0];
		String attributeName = args[1];
		boolean checkSampleOrderRel = false;
		if( attributeName.equals( SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY )) {
			
			// checking to see if the sample request is related with sample order
				checkSampleOrderRel = Boolean.parseBoolean( DomainObject.newInstance(context, sampleRequestId).getInfo(context, "to["+SampleRequestConstants.REL_SAMPLE_ORDER+"]"));
		}
		if (checkSampleOrderRel) {
			MessageBuffer strbuffer = new MessageBuffer();
			strbuffer.append(context, "emxSourcingAccelerator.SR.CannotUpdateSRQuantity");
			// mqlNotice shows the localized message to the user, and the nonzero return rejects
			// the change.
			MqlHelper.mqlNotice(context, strbuffer.toString());
			return 1;
		}
		return 0;
	}
    
    /**
     * Check trigger for creating a SampleMeasurements connection, with args[0] as its from object.
     * When that object is of kind Builds and already has a sample-order connection, a notice is
     * shown and 1 blocks the connect. Every other object passes with 0.
     */
    public static int triggerRelationshipSampleMeasurementsCreateCheck(Context context, String[] args) throws Exception
	{
		
		String  sampleRequestId = args[0];
		boolean checkSampleOrderRel = false;

		DomainObject srObj = DomainObject.newInstance(context, sampleRequestId);
		// isKindOf also accepts subtypes of Builds.
		if (srObj.isKindOf(context, SampleRequestConstants.TYPE_BUILDS))
		{
			// checking to see if the sample request is  related with sample order 
				checkSampleOrderRel = Boolean.parseBoolean(srObj.getInfo(context, "to["+SampleRequestConstants.REL_SAMPLE_ORDER+"]"));
		}
		if (checkSampleOrderRel) {
			MessageBuffer strbuffer = new MessageBuffer();
			strbuffer.append(context, "emxSourcingAccelerator.SR.CannotAddSRSize");
			MqlHelper.mqlNotice(context, strbuffer.toString());
			return 1;
		}
		return 0;
	}
	
    /**
     * Delete check trigger for type Builds
     *  <ul>
     *      <li>The Builds is neither Completed nor Cancelled</li>
     *      <li>There is no Sample Order on the Builds when delete</li>
     *  </ul>
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            String array holds the following arguments:
     *            args[0]: id of the Builds
     * 
     * @return int 0: success     1: failure
     * @throws Exception
     *             if the operation fails
     */
    public static int triggerTypeBuildsDeleteCheck(Context context, String[] args) throws Exception {
        // Reads the sample-order flag and the state in one getInfo call. The closed-state check
        // runs first, so a Completed request that also has a sample order reports the closed-state
        // notice, not the sample-order one.
        String sampleRequestId = args[0];
        final int ACCESS_RESULT_GRANTED = 0;
        final int ACCESS_RESULT_DENIED = 1;
        boolean bHasSampleOrderRel = false;
        String strAttrSampleOrderQuantity = new ExpressionBuilder().to(SampleRequestConstants.REL_SAMPLE_ORDER).toString();
        String strCurrent = new ExpressionBuilder().current().toString();
        String strState;
        DomainObject JPOSampleRequestDem = DomainObject.newInstance(context,sampleRequestId);
        // run the getInfo only once
        StringList slSelect = new StringList();
        slSelect.add(strAttrSampleOrderQuantity);
        slSelect.add(strCurrent);
        Map mInfo = JPOSampleRequestDem.getInfo(context, slSelect);
        // check 1st condition
        bHasSampleOrderRel = Boolean.parseBoolean((String)mInfo.get(strAttrSampleOrderQuantity));
        strState = (String)mInfo.get(strCurrent);
        // Exact, case-sensitive match, unlike formPreProcess and getEditableSR.
        if (STATE_DEFAULT_COMPLETED.equals(strState) 
            || STATE_DEFAULT_CANCELLED.equals(strState))
        {
            MessageBuffer strbuffer = new MessageBuffer();
            strbuffer.append(context, "emxSourcingAccelerator.SR.CannotDeleteCancelledOrCompletedSR");
            MqlHelper.mqlNotice(context, strbuffer.toString());
            return ACCESS_RESULT_DENIED;
        }
        // check 2nd condition
        if (bHasSampleOrderRel) {
            MessageBuffer strbuffer = new MessageBuffer();
            strbuffer.append(context, "emxSourcingAccelerator.SR.CannotDeleteSRHasSO");
            MqlHelper.mqlNotice(context, strbuffer.toString());
            return ACCESS_RESULT_DENIED;
        }
        return ACCESS_RESULT_GRANTED;
    }
    
    /**
     * Finds the request's base sample size and returns the point-of-measure objects linked from it
     * through BuildMeasurements. Each result carries its connection id, sort order, comments and
     * revision. Returns an empty list when no base sample size is found. Any failure is printed
     * and rethrown as a plain Exception that keeps only the message.
     */
    public static MapList getPOM(Context context, String[] args) throws Exception
    {
        MapList pomList = new MapList();
        String strBaseSampleSizeID = null;

        try
        {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            String sampleRequestID = (String) programMap.get("objectId");
            DomainObject JPOSampleRequest = DomainObject.newInstance(context,sampleRequestID);
            MapList mpSize = getBaseSampleSize(context,JPOSampleRequest);
            if (mpSize != null) {
            	// Sorted by sort order as text, then by name, and the first entry is taken as the
            	// base size; as text, "10" sorts before "9".
            	mpSize.addSortKey(ApparelDomainConstants.SELECT_SORT_ORDER,
						"ascending", "String");
				mpSize.addSortKey("name",
						"ascending", "String");

				mpSize.sort();
                Map mpID = null;
                // Guard for an empty result: mpID stays null, and no points are fetched.
                if(mpSize.size() > 0 ){
                	mpID = (Map) mpSize.get(0);
                }
                if(mpID!=null)strBaseSampleSizeID = (String) mpID.get("id");
            }
            
            StringList objSelects = new StringList(1);
            objSelects.add("id");

            StringList relSelects = new StringList(4);
            relSelects.add("id[connection]");
            relSelects.add(SampleRequestConstants.SELECT_SORT_ORDER);
            relSelects.add(SampleRequestConstants.ATTRIBUTE_COMMENTS);
            relSelects.add("revision");

            String strStyleColor = PropertyUtil.getSchemaProperty(context,"relationship_BuildMeasurements");

            // The DomainObject is created without an id and gets one only when a base sample size
            // was found.
            DomainObject poStyle = DomainObject.newInstance(context);
            if (strBaseSampleSizeID != null) {
            	poStyle.setId(strBaseSampleSizeID);
			// Points are reached one level outward from the base sample size, through the
			// BuildMeasurements relationship looked up from the schema.
			pomList = poStyle.getRelatedObjects(context,
								strStyleColor, /* relationship pattern */
								ApparelDomainConstants.TYPE_POINT_OF_MEASURE, /* object pattern */
								objSelects,/* object selects */
								relSelects, /* relationship selects */
								false, /* to direction */
								true, /* from direction */
								(short) 1, /* recursion level */
								null, /* object where clause */
								null /* relationship where clause */);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception("could not get the Point of Measure attached to measurement chart -- " + e.getMessage());
        }
        return pomList;
    }
    
    /**
     * Reads the BaseSize attribute of the chart linked to the request through BuildFit. Returns
     * the request's Active sample sizes, one level outward through SampleMeasurements, whose names
     * match that base size followed by any characters, so base M matches MA and MB. Only ids are
     * selected.
     */
    public static MapList getBaseSampleSize(Context context, DomainObject sampleRequestDObj)throws FrameworkException{
   	    	MapList ret=new MapList();
   	    	String  strMeasurementChartRelId = PropertyUtil.getSchemaProperty(context,"relationship_BuildFit");
    		String strBaseSize = sampleRequestDObj.getInfo(context, "to["+strMeasurementChartRelId+"].from.attribute["+PropertyUtil.getSchemaProperty(context, "attribute_BaseSize")+"]");
    		System.out.println(strBaseSize);
    		StringList slObjectSelect = new StringList(2);
			slObjectSelect.add("id");
			StringList slRelationshipSelect = new StringList(1);
			slRelationshipSelect.add("id[connection]");
			StringBuilder sbCurrentAndRevisionEQClause = new StringBuilder();
			// The clause takes the form (current == Active) && (name ~~ "<base>*"), a pattern
			// match on the base-size prefix.
			sbCurrentAndRevisionEQClause.append("(current == Active)");
			sbCurrentAndRevisionEQClause.append(" && (name ~~ \"");
			sbCurrentAndRevisionEQClause.append(strBaseSize);
			sbCurrentAndRevisionEQClause.append("*\")");
			System.out.println(sbCurrentAndRevisionEQClause);
			ret =   sampleRequestDObj.getRelatedObjects(  context,
														 SampleRequestConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS,
														 SampleRequestConstants.TYPE_SAMPLE_SIZE,
														 slObjectSelect,
														 null,
														 false,
														 true,
														 (short)1,
														 sbCurrentAndRevisionEQClause.toString(),null);
			System.out.println(ret);
			return ret;
    }
    
    /**
     * Hidden constructor for class <code>SampleRequestHelper</code>. This
     * ensures no instances of this class will be allowed.
     */
    private SampleRequestHelper() {
        // does nothing
    }
	
}
