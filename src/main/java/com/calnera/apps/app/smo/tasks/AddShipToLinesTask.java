/*
 * Reads ship-to rows posted from a table form, checks them, and for each selected purchase line
 * creates one allocation detail object per filled row, each with an empty delivery line under it.
 * execute collects the row inputs from paramMap by adding the row index to each field name. It
 * stops on a row that has data but no company or address. Then, inside one transaction, it checks
 * that existing allocations plus the new quantities stay within each line's order quantity.
 * addShipToLines builds and connects the allocations through appendAttributeMap and the two
 * ship-to helpers, and execute passes every created allocation to addMPODeliveryLines. The
 * returned map carries Action Stop or Continue and a message.
 */
package com.calnera.apps.app.smo.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.smo.PurchaseLine;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This is the mediation interface between application controller layer and the model. 
 */
public class AddShipToLinesTask implements Task<HashMap>{

	/**
	 * Keys into programMap and its nested maps: tableData holds RequestMap and ObjectList, and
	 * RequestMap holds the comma separated ids of the selected rows.
	 */
	private static final String DATA_KEY = "tableData";
	private static final String PARAM_KEY = "paramMap";
	private static final String REQUEST_KEY = "RequestMap";
	private static final String LIST_KEY = "ObjectList";
	private static final String SELECTED_KEY = "selectedRowObjectId";	
	/**
	 * Form field prefixes that are read with the row index appended, so row 2's company comes from
	 * ShipToCompany2; the same names are the keys of each ship-to map that addShipToLines reads
	 * back.
	 */
	private static final String SHIPTO_FIELD_COMPANY = "ShipToCompany";
	private static final String SHIPTO_FIELD_ADDR = ApparelSourcingDomainConstants.ATTR_ADDRESS;
	private static final String SHIPTO_FIELD_QTY = ApparelSourcingDomainConstants.ATTR_QUANTITY;
	private static final String SHIPTO_FIELD_REMARK = "Remarks";
	private static final String ACTION_REFRESH = "refresh";
	
	/**
	 * Request arguments given at construction; execute reads all of its input from here.
	 */
	private ProgramMap programMap = null;
	/**
	 * Vault handed to autoName when the request carries no explicit object name.
	 */
	private static final String VAULT_ESERVICE_PRODUCTION = "vault_eServiceProduction";
	/**
	 * constructor
	 */
	public AddShipToLinesTask(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	public HashMap execute() {
		
		// Returned on every path; it stays empty when there are no table rows or no selected
		// lines.
		HashMap cmdMap = new HashMap();
		Context context = RunningState.getContext();
		//get parent object id
		String objectId = (String)this.programMap.get("objectId");
		// Falls back to requestMap's objectId when the top-level value is null or empty.
		if (objectId == null || objectId.length() == 0)  {
			Map requestMap = (Map)programMap.get("requestMap");
			if (requestMap != null) {
				objectId = (String)requestMap.get("objectId");
			}
		}
		Map tableData = (Map)programMap.get(AddShipToLinesTask.DATA_KEY);
		Map contextMap = (Map)tableData.get(AddShipToLinesTask.REQUEST_KEY);
		Map paramMap = (Map)programMap.get(AddShipToLinesTask.PARAM_KEY);
		List tableRowObjList = (List)tableData.get(AddShipToLinesTask.LIST_KEY);
		String totalLine = (String)contextMap.get(AddShipToLinesTask.SELECTED_KEY);
		// An empty selection string splits into one empty element, so it passes the check below;
		// the transaction loop skips such blank entries.
		String[] selectedLines = totalLine.split(",");
		if(tableRowObjList.size() == 0 || selectedLines.length == 0)
			return cmdMap;
		//filter blank ship to 
		ArrayList fillterShipToIndex = new ArrayList();
		ArrayList listOfQty = new ArrayList();
		ArrayList listOfShipToMPOAddress = new ArrayList();
		HashMap mapShipToInfo = null;
		Boolean IsOrderLineSelected = Boolean.valueOf(false);	
		//check all the ship to address
		for(int i =0; i< tableRowObjList.size();i++){
			String shipToCompany = (String)paramMap.get(AddShipToLinesTask.SHIPTO_FIELD_COMPANY +i);
			String shipToAddress = (String)paramMap.get(AddShipToLinesTask.SHIPTO_FIELD_ADDR +i);
			String qty = (String)paramMap.get(AddShipToLinesTask.SHIPTO_FIELD_QTY +i);
			String remarks= (String)paramMap.get(AddShipToLinesTask.SHIPTO_FIELD_REMARK +i);
			boolean blnshipToCompany = (shipToCompany != null && shipToCompany.length()>0);
			boolean blnshipToAddress = (shipToAddress != null && shipToAddress.length()>0);
			boolean blnQty = (qty != null && qty.length()>0);
			boolean blnRemarks = (remarks != null && remarks.length()>0);
			
			// A row with all four fields empty is ignored; filling any one of them makes the row
			// count and then requires both company and address.
			boolean validShipTo = (blnshipToCompany || blnshipToAddress || blnQty || blnRemarks);	
			
			if (!validShipTo ) continue;
			else {
				mapShipToInfo = new HashMap();
				// The first incomplete row stops the whole request; no transaction has been opened
				// yet, so nothing has been written.
				if (!blnshipToCompany) {
					String errorMessage = new Message("emxSourcingAccelerator.Alert.ShipToBlank").toString(); 
					cmdMap.put("Action", "Stop");
					cmdMap.put(StringConstants.MESSAGE_KEY, errorMessage);
					return cmdMap;
				} else if(!blnshipToAddress) {
					String errorMessage = new Message("emxSourcingAccelerator.Alert.ShipToAddressBlank").toString(); 
					cmdMap.put("Action", "Stop");
					cmdMap.put(StringConstants.MESSAGE_KEY, errorMessage);
					return cmdMap;
				} else {
					if (blnshipToCompany){				
						mapShipToInfo.put(SHIPTO_FIELD_COMPANY, shipToCompany);
					}else{
						mapShipToInfo.put(SHIPTO_FIELD_COMPANY, "");
					}
					
					
					if (blnshipToAddress){
						mapShipToInfo.put(SHIPTO_FIELD_ADDR, shipToAddress);
					}else{
						mapShipToInfo.put(SHIPTO_FIELD_ADDR, "");
					}				
			
					// The parsed value feeds the quantity check, while the map keeps the typed
					// text; for example "12.5" adds 12.5, and "abc" stops with the parse
					// exception's message.
					if (blnQty) {
						//validate the input qty here
						double shipQty = 0.0;
						try{
							shipQty = Double.parseDouble(qty);
						}catch(Exception e){
							cmdMap.put("Action", "Stop");
							cmdMap.put(StringConstants.MESSAGE_KEY, e.getMessage());
							return cmdMap;
						}				
						listOfQty.add(new Double(shipQty));
						mapShipToInfo.put(SHIPTO_FIELD_QTY, qty);
					}else{
						// An empty quantity counts as 0 and is stored as "0", which is non-empty,
						// so appendAttributeMap still writes it.
						listOfQty.add(new Double(0.0));
						mapShipToInfo.put(SHIPTO_FIELD_QTY, "0");
						
					}	
					if (blnRemarks){
						mapShipToInfo.put(SHIPTO_FIELD_REMARK,remarks);
					}else{
						mapShipToInfo.put(SHIPTO_FIELD_REMARK,"");
					}
					listOfShipToMPOAddress.add(mapShipToInfo);
					fillterShipToIndex.add(i);
				}
			}
		}
		//no selection
		if(fillterShipToIndex.size() == 0){
			cmdMap.put("Action", "Stop");
			String errorMessage = new Message("emxSourcingAccelerator.Alert.ShipToBlank").toString(); 
			cmdMap.put(StringConstants.MESSAGE_KEY, errorMessage);
			return cmdMap;
		}
		
		// Select expression that reads each existing allocation's quantity; the same string is the
		// key for reading it from the result maps.
		String allocationAttr = "attribute[" + MPOConstants.ATTR_QTY + "]";
		StringList listSelect = new StringList(); 
		listSelect.add("id"); 
		listSelect.add("name"); 
		listSelect.add(allocationAttr); 
		
		StringList listObjectSelects = new StringList();
		listObjectSelects.add("id[connection]"); 				
		try{
			//start the transaction from here
			ContextUtil.startTransaction(context, true);
			for(int i=0; i< selectedLines.length;i++){
				// Skips blank entries left by the split, such as the middle one in "a,,b".
				if(selectedLines[i].trim().length() == 0)
					continue;
				double totalAllocateQty = 0.0;
				double totalQty = 0.0;
				//check the qty on selection
				PurchaseLine purchaseLine = new PurchaseLine(context, selectedLines[i]);
				String strOrderqty = purchaseLine.getAttributeValue(context, MPOConstants.ATTR_QTY);
				if(strOrderqty != null && strOrderqty.length() > 0){
					totalQty = Double.valueOf(strOrderqty).doubleValue();
				}			
				// Expands one level of allocation details below the line and adds up their
				// quantities.
				MapList allocationList = purchaseLine.getRelatedObjects(context, 			
						MPOConstants.REL_SAMPLE_MATERIAL_ORDER_ALLOCATION, 
						MPOConstants.TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL, 
						false,
						true,
						1,// recursive 
						listSelect, // object select 
						listObjectSelects,// relationship select 
						"", 
						"", 
						"", 
						"", 
						null); 
				if(allocationList != null && allocationList.size() >0){
					for(int j=0; j < allocationList.size(); j++){
						Map allocationInfo = (Map)allocationList.get(j);
						String qty= (String)allocationInfo.get(allocationAttr);
						if(qty != null && qty.length() > 0){
							totalAllocateQty += Double.valueOf(qty).doubleValue();
						}
					}
				}
				//sum list of qty here
				for(Iterator it = listOfQty.iterator(); it.hasNext();){
					Double qty = (Double)it.next();
					totalAllocateQty += qty.doubleValue();
				}
				// Equal totals are accepted; only a strictly larger allocation is rejected.
				if(totalAllocateQty > totalQty){
					Message errorMessage = new Message("emxSourcingAccelerator.Alert.E0025");
					ArrayList errorParameter = new ArrayList();
					errorParameter.add(new Message("emxSourcingAccelerator.ErrorMessage.Qty"));
					errorParameter.add(new Message("emxSourcingAccelerator.ErrorMessage.OrderQty"));
					errorMessage.setParameters(errorParameter);
					cmdMap.put("Action", "Stop");
					cmdMap.put(StringConstants.MESSAGE_KEY, errorMessage.toString());
					// Aborted here because this return leaves before the catch block runs.
					ContextUtil.abortTransaction(context);
					return cmdMap;
				
				}		
				// A cancelled line makes addShipToLines throw, which the catch turns into a Stop
				// result after rolling back.
				List shipToMPOList =  addShipToLines(context, listOfShipToMPOAddress, selectedLines[i], contextMap);	
				DomainObject mpoDetailObj = null;
				//create a delivery line for each new allocation
				for(Iterator it = shipToMPOList.iterator(); it.hasNext();){
					mpoDetailObj = (DomainObject)it.next();
					// addMPODeliveryLines returns false only for a null allocation, which ends
					// delivery-line creation for the rest of this line's allocations.
					if(!addMPODeliveryLines(context, mpoDetailObj))
						break;
				}				
			}
			//end the transaction here
			ContextUtil.commitTransaction(context);
			cmdMap.put("Action", "Continue");
			cmdMap.put(StringConstants.MESSAGE_KEY, "");
			}catch(Exception ex){
				// Rolls back if the transaction is still open, logs, and returns Stop with the
				// exception message; a failure while aborting is rethrown as FrameworkException.
				try{
					if (RunningState.getContext().isTransactionActive()){
						ContextUtil.abortTransaction(RunningState.getContext());
					}
				}catch(Exception Exec){
					throw new FrameworkException(Exec);
				}
				LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
				cmdMap.put("Action", "Stop");
				cmdMap.put(StringConstants.MESSAGE_KEY, ex.getMessage());
				return cmdMap;
			}
		return cmdMap;
	}	
	
	/**
	 * Creates one allocation detail per ship-to map under the given purchase line and returns them
	 * in input order. It throws before creating anything when the line's current state equals
	 * MPOConstants.POLICY_CANCELLED, ignoring case.
	 */
	public List addShipToLines(Context context, ArrayList<Map> listOfShipToMPOAddress, String mpoPurchaseLineId, Map contextMap) throws Exception{
		DomainObject parentObj = DomainObject.newInstance(context, mpoPurchaseLineId); 
		DomainObject shipToObj = null;
		
		//Do a check for cancelled lines
		String strCurrentPolicy = parentObj.getInfo(context, "current");
		List ret = new ArrayList();
		if(strCurrentPolicy.equalsIgnoreCase(MPOConstants.POLICY_CANCELLED)){
			final String SS_SMO = "emxSourcingAcceleratorStringResource";
			String mqlError = EnoviaResourceBundle.getProperty(context, 
					SS_SMO,
					context.getLocale(),
					"emxSourcingAccelerator.SampleMaterialOrder.ErrorNotAllowToAddShipmentToCancelledOrderLine");
			throw new MatrixException(mqlError);
		}
		int shipToCnt = listOfShipToMPOAddress.size();
		HashMap shipToInfo = null;
		//create mpo allocation table
		for(int i = 0; i< shipToCnt; i++){
			shipToInfo =  (HashMap)listOfShipToMPOAddress.get(i);
				// These keys match the ones execute stored in each ship-to map.
				String qty = (String)shipToInfo.get(ApparelSourcingDomainConstants.ATTR_QUANTITY);
						
				
				String lineRemarks = (String)shipToInfo.get("Remarks");
				String shipToAddress = (String)shipToInfo.get(ApparelSourcingDomainConstants.ATTR_ADDRESS);
				String shipToCompany = (String)shipToInfo.get("ShipToCompany");	
	
				DomainObject mpoAllocationDetailObj = DomainObject.newInstance(context);  
				String strType = PropertyUtil.getSchemaProperty(context, "type_MPOPurchaseLineAllocationDetail");
				String strPolicy = PropertyUtil.getSchemaProperty(context, "policy_MPOPurchaseLineAllocationDetail");
				String strRevision = mpoAllocationDetailObj.getDefaultRevision(context, strPolicy);
				
				// A name in the request creates the object with that name in the request's vault;
				// otherwise autoName generates a name in the production vault.
				String name = (String)contextMap.get("name");
				String vault = (String)contextMap.get("Vault");
				String newObjectId = "";
				if (name != null && name.length()!=0){
					DomainObject newObj = DomainObject.newInstance(context);
					newObj.createObject(context, strType, 
										name, 
										strRevision, 
										strPolicy, 
										vault);
					newObjectId = newObj.getId();
				}else{
					//using auto name
					newObjectId = FrameworkUtil.autoName(context, 
							"type_MPOPurchaseLineAllocationDetail", 
							"", 
							"policy_MPOPurchaseLineAllocationDetail", 
							VAULT_ESERVICE_PRODUCTION, 
							strRevision);
					
				}
				
	            // The object is reopened by id on both branches, so the calls that follow work the
	            // same whichever way it was created.
	            mpoAllocationDetailObj = DomainObject.newInstance(context, newObjectId);
	            mpoAllocationDetailObj.openObject(context);
	        
	            HashMap allocationAttributeMap = new HashMap();
	            // Remarks are skipped when empty, while the quantity is always at least "0" and so
	            // is always written.
	            appendAttributeMap(context, allocationAttributeMap, "attribute_Remarks", lineRemarks);
	            appendAttributeMap(context, allocationAttributeMap, "attribute_Qty", qty);  
	            
	            mpoAllocationDetailObj.setAttributeValues(context, allocationAttributeMap);
	            
	            //Connect the mpo detail to the parent object
	            DomainRelationship.connect(context, parentObj, MPOConstants.REL_SAMPLE_MATERIAL_ORDER_ALLOCATION, mpoAllocationDetailObj);

	            //call the utilities to update the mpo's shipto and ship to company 
	            addMPOAllocationShipToCompany(context, mpoAllocationDetailObj, shipToCompany );
	            // The address value is used as a Location name; when no Location matches, no
	            // ships-to link is made.
	            addMPOAllocationShipTo(context, mpoAllocationDetailObj, shipToAddress, "");
	            
	            mpoAllocationDetailObj.update(context);
	            // Changes are saved by update before the object is closed.
	            mpoAllocationDetailObj.closeObject(context,true);
	            ret.add(mpoAllocationDetailObj);
			}
			
			return ret;          	
	}
	
	/**
	 * Adds the value under the schema name resolved from the symbolic key only when it is non-null
	 * and non-empty. Empty values are omitted rather than set, so the object keeps its attribute
	 * default.
	 */
	public static void appendAttributeMap(Context context, HashMap attributeMap, String key, String value){
		if(value != null && value.length() > 0)
			attributeMap.put(PropertyUtil.getSchemaProperty(context, key), value);	
	}
	

	/**
	 * Connects the allocation to the company through AllocateTo; a null or empty id does nothing.
	 */
	public static void addMPOAllocationShipToCompany(Context context, DomainObject mpoAllocationDetail, String companyObjId) throws Exception{
		// Check if the companyObjId is valid here
		if (companyObjId != null && companyObjId.length()!=0){

			DomainObject sCompanyObj = DomainObject.newInstance(context, companyObjId); 
	        ConnectionHelper.connect(context, 
	                "relationship_AllocateTo", 
	                mpoAllocationDetail, 
	                sCompanyObj, 
	                null); 	
		}
	}


	public static void addMPOAllocationShipTo(Context context, DomainObject mpoAllocationDetail, String locationName, String orgId ) throws Exception{
	   
		String mpoAllocationDetailId = mpoAllocationDetail.getObjectId();  
		// Look up the Location by name and connect it when found
		DomainObject locationObj= ObjectHelper.getDomainObject(context, "type_Location", locationName); 
		if (locationObj != null){
		   ConnectionHelper.updateConnection(context, 
		                                    mpoAllocationDetailId, 
		                                    "relationship_ShipsTo", 
		                                    locationObj.getObjectId(), 
		                                    true);
		}
	}
	
		/**
	    * create delivery lines
	    * @param contxt - the eMatrix <code>Context</code> object.
	    * @param mpoAllocationDetailObj the allocation detail the delivery line is connected to
	    * @return Boolean
	    * @throws Exception if the operation fails
	    */
	   public static Boolean addMPODeliveryLines(Context contxt, DomainObject mpoAllocationDetailObj)throws Exception {
		   // Only the two "0" quantities pass appendAttributeMap, so a new delivery line gets
		   // ShipQty and ReceiptQty of 0 and keeps default values for its dates, carrier and
		   // reference number.
		   String lineShipDate = "";
		   String lineShipQty = "0";
		   String lineCarrier = "";
		   String lineReceiptDate = "";
		   String lineReceiptQty = "0";
		   String lineRefNo = "";
		   //default return value is true
		   Boolean isSuccessfull = true;
		   final String VAULT_ESERVICE_PRODUCTION = "vault_eServiceProduction"; 
		   String name = "";
		   // This first instance serves only to look up the policy's default revision; the object
		   // actually created comes from autoName below.
		   DomainObject deliveryObject = DomainObject.newInstance(contxt);
	       String strPolicy = PropertyUtil.getSchemaProperty(contxt, "policy_MPOPurchaseLineActualDelivery");
	       String strRevision = deliveryObject.getDefaultRevision(contxt, strPolicy);
	       deliveryObject = DomainObject.newInstance(contxt,
	    		   FrameworkUtil.autoName(contxt, 
										  "type_MPOPurchaseLineActualDelivery",
	                                 			"",
	                                 			"policy_MPOPurchaseLineActualDelivery",
	                                 			VAULT_ESERVICE_PRODUCTION,
	                                 			strRevision));
	       
	       HashMap mpoAttributeMap = new HashMap();
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_ShipDate", lineShipDate);  
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_ShipQty", lineShipQty);
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_Carrier", lineCarrier);  
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_ReceiptDate", lineReceiptDate);
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_ReceiptQty", lineReceiptQty); 
	       appendAttributeMap(contxt, mpoAttributeMap, "attribute_WarehouseReferenceNo", lineRefNo);  
	   
	       deliveryObject.setAttributeValues(contxt, mpoAttributeMap);

	       // For a null allocation the delivery object created above is neither connected nor
	       // updated, and false is returned.
	       if(mpoAllocationDetailObj == null){
	    	   isSuccessfull = false;
	       }else{                   
	           //connect the delivery line to the allocation detail
	           DomainRelationship.connect(contxt, 
	        		   					  mpoAllocationDetailObj, 
	        		   					  MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DELIVERY, 
	        		   					  deliveryObject);  
	           //Update the delivery line
	           deliveryObject.update(contxt);
	           deliveryObject.closeObject(contxt,true);
	       }
	       return isSuccessfull;
	   }
}
