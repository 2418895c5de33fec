/*
 * Builds the bill of materials for an RFQ line item on top of SetBOM. processInitBOM sets the
 * object and the select expressions for the product, BOM holder and variant before the inherited
 * initBOMBase runs. processCreateBOM clones the product BOM into a new holder with triggers off,
 * moves the BOM holder link to it and then calls postCreateBOM. postCreateBOM asks
 * getFirstLevelBOMDetails, which calls the zymStyle getBOMDetails JPO, for the holder's
 * first-level materials. For each product or part it then adds a selected-component connection
 * from this object to that material's EBOM connection and copies the remarks and lead time onto
 * it.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.bom.SetBOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class RFQSetBOM extends SetBOM {
	/**
	 * Argument key under which the holder id is passed to the JPO in getFirstLevelBOMDetails.
	 */
	private static final String OBJ_ID= "objectId";     
    /**
     * JPO program and method called by getFirstLevelBOMDetails to list the holder's materials.
     */
    private static final String PRODUCT_JPO = "zymStyle";
    private static final String GET_BOM_METHOD = "getBOMDetails";
	/**
	 * The constructor that initializes the variables
	 * @param strObjectId Variable holding value of the ID of the object
	 */
	public RFQSetBOM(String strObjectId) 
	{
		super(strObjectId);
	}

	/**
	 * Process the clone operation creating the BOM_Holder object
	 */
	protected void processCreateBOM(){
		try{
		// Triggers stay off for the whole clone-and-connect sequence; the finally block turns them
		// back on even when cloning, disconnecting or connecting throws.
		turnOffTrigger();
		SurrogateObject oSurrogateBOMHolder = cloneProductBOMComponent();
		if(oSurrogateBOMHolder!=null){
			// When a holder was already linked, its incoming BOM holder connection is disconnected
			// first, so the line item is not left linked to both the old and the new holder.
			if(null != this.bomHolderId && this.bomHolderId.length() > 0) {
				SurrogateObject oSurrogate=new SurrogateObject(this.bomHolderId);
				String strRIDToLineItem = oSurrogate.getData(new ExpressionBuilder().to(RFQConstants.REL_BOM_HOLDER).id().toString());
				if(strRIDToLineItem!=null)
					SurrogateRelationship.disconnect(new String[] {strRIDToLineItem});
			}
			
			// postCreateBOM runs only after the new holder is connected, and only when cloning
			// returned a holder.
			object.connectTo(RFQConstants.REL_BOM_HOLDER, oSurrogateBOMHolder);
			postCreateBOM(oSurrogateBOMHolder);
		}
		}
		catch(Exception ex){
			// Any failure, checked or unchecked, is rethrown wrapped in the core
			// FrameworkException.
			throw new FrameworkException(ex);
		}
		finally{
			turnOnTrigger();
		}
	}

	/**
	 * Process the initialize operation 
	 */
	protected void processInitBOM(){
		// The object and the three selects are assigned before initBOMBase is called: the product
		// through the outgoing line-item connection, the holder through the outgoing BOM holder
		// connection, the variant through the incoming variant connection.
		object=new SurrogateObject(objectId);
		selectProduct=new ExpressionBuilder()
			.from(RFQConstants.REL_LINE_ITEM_OBJECT)
			.to()
			.id()
			.toString();
		selectBOMHolder=new ExpressionBuilder()
			.from(RFQConstants.REL_BOM_HOLDER)
			.to()
			.id()
			.toString();
		selectBOMVarient=new ExpressionBuilder()
			.to(RFQConstants.REL_VARIANT_LINEITEM)
			.from()
			.id()
			.toString();
		initBOMBase();
	}

	/**
	 * Process the refresh bom operation, currently not implemented
	 */
	public void processRefreshBOM(){		
	}

	/**
	 * Process the sync operation, currently not implemented
	 */
	public void processSyncBOM(){
	}

	/**
	 * Connects the first level products and parts of the BOM holder as selected
	 * components and copies their remarks and lead time onto the new connection
	 */
	public void postCreateBOM(SurrogateObject surrogateBOMHolder ) {		
		try{
			MapList mapFirstLevBOMDetails = new MapList();
			Context context = RunningState.getContext();
			// Both selects go from the component across its incoming Product EBOM connection to
			// the object on the from side and read an attribute there.
			String ATTR_ADDITIONAL_PROCESS_REMARKS_SELECT =  new ExpressionBuilder()
			.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM)
			.from()
			.attribute(RFQConstants.ATTR_ADDITIONAL_PROCESSES_REMARKS)
			.toString();			
			String ATTR_ESTIMATED_PRODUCTION_LEAD_TIME_SELECT = new ExpressionBuilder()
			.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM)
			.from()
			.attribute(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME)
			.toString();        
			StringList slSelects = new StringList();
			slSelects.add(ATTR_ADDITIONAL_PROCESS_REMARKS_SELECT);
			slSelects.add(ATTR_ESTIMATED_PRODUCTION_LEAD_TIME_SELECT);
			// Each returned map is read for the component id under "id" and its EBOM connection id
			// under "id[connection]".
			mapFirstLevBOMDetails = getFirstLevelBOMDetails(surrogateBOMHolder.getObjectId());
			int size = mapFirstLevBOMDetails.size();
			DomainObject doSetBom=new DomainObject(objectId);
			for(int i =0; i<size ; i++){
				Map mapValues = new HashMap();
				Map map = (Map) mapFirstLevBOMDetails.get(i);
				String strParentID = (String) map.get("id");
				DomainObject dObj = new DomainObject(strParentID);
				String stProductsType = ApparelDomainConstants.TYPE_PRODUCTS;
				String stPartType = ApparelDomainConstants.TYPE_PART;
				// Only components that are a kind of Products or Part are linked; every other
				// entry is skipped.
				boolean isRelavant = (dObj.isKindOf(context,stProductsType)||dObj.isKindOf(context,stPartType));					
				if(isRelavant){
					String strRelID = (String) map.get("id[connection]");
					DomainObject doProduct = new DomainObject(strParentID);
					Map mapEBOMData =doProduct.getInfo(context, slSelects);                	
					String strAddiProcessRemarks = (String) mapEBOMData.get(ATTR_ADDITIONAL_PROCESS_REMARKS_SELECT);
					String strProductionLeadTime = (String) mapEBOMData.get(ATTR_ESTIMATED_PRODUCTION_LEAD_TIME_SELECT);                   

					// Empty or missing values are left out, so mapValues stays empty when neither
					// attribute is set and no attributes are written.
					if(strAddiProcessRemarks!=null && strAddiProcessRemarks.length()>0) {
						mapValues.put(  RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS,  strAddiProcessRemarks);    //set value                	
					}
					if(strProductionLeadTime!=null && strProductionLeadTime.length()>0) {
						mapValues.put(  RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME,  strProductionLeadTime); 
					}
					// Adds a rel-to-rel link: the selected-component connection runs from this
					// object to the EBOM connection itself, not to the component object.
					MqlUtil.mqlCommand(context,
							"add connection $1 from $2 torel $3 ",
							new String[]{  RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT, doSetBom.getObjectId(),
									new DomainRelationship(strRelID ).toString() });
					if(mapValues.size()>0){
						// The new link is looked up again through the tomid ids on the EBOM
						// connection; when none comes back, the loop moves on without writing
						// attributes.
						String selectPrdtToCmpntRels = "tomid[" + RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT + "].id";
						String strSourceConnectID = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",
								new String[]{ strRelID, selectPrdtToCmpntRels });
						if(strSourceConnectID==null || strSourceConnectID.trim().isEmpty())
							continue;
						DomainRelationship newDomRel = new DomainRelationship(strSourceConnectID);
						newDomRel.setAttributeValues(context, mapValues);
					}
				}
			}
		}catch(com.calnera.apps.domain.util.FrameworkException exce){
			exce.printStackTrace();
			throw new FrameworkException(exce);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}


	}

	/**
	 * Calls the product JPO in read mode with the holder id passed as both objectId and
	 * key_ProductId, and returns its key_Materials list.
	 */
	public MapList getFirstLevelBOMDetails(String stBOMProductId){
		MapList materialList = new MapList();
		try{
			HashMap<String, Serializable> argsMap = new HashMap<String,Serializable>();
			argsMap.put(OBJ_ID, stBOMProductId);
			argsMap.put("mode",  "read");
			argsMap.put("key_ProductId",stBOMProductId);
			JPO.packArgs(argsMap);
			JPOInvoker bomInvoker = new JPOInvoker(PRODUCT_JPO,GET_BOM_METHOD);
			HashMap returnedData = (HashMap)bomInvoker.invoke(argsMap);
			if(returnedData.get("key_Materials")!=null && ((MapList)returnedData.get("key_Materials")).size()>0){
				materialList=((MapList)returnedData.get("key_Materials"));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			new Exception(ex);
		}
		// An absent or empty key_Materials leaves the empty MapList created at the start.
		return materialList;

	}
}
