/*
 * Creates one full package material cost object for each selected row of a supplier unit cost's
 * cloned product BOM. Each object is filled from the BOM row and from attributes of the component
 * attribute group reached through the row's connection. For every selected row, `execute` creates
 * the object, sets its attributes, connects it to the cost, post-processes it and recreates the
 * total cost markup. All rows are handled in one transaction opened before the loop and committed
 * after it. Any exception aborts that transaction, is logged, and its text is returned instead of
 * the empty success string.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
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
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AddFullPackageMaterialCostFromBOMTask implements Task<String> {

	// ---------------------
	// Class member
	// ---------------------

	private String sucId 						= null;
	private ProgramMap programMap				= null;
	private ArrayList<String> selectList 		= null;

	// ---------------------
	// Constructor
	// ---------------------

	public AddFullPackageMaterialCostFromBOMTask(ProgramMap programMap)
	{
		this.programMap = programMap;

		sucId 		 	= (String) this.programMap.get("objectId");
		selectList 	 	= (ArrayList<String>) this.programMap.get("objectList");
	}

	// ---------------------
	// Overriding methods
	// ---------------------

	@Override
	public String execute() 
	{
		String output			= "";
		// These are declared once outside the loop and overwritten for each selected row before
		// being written to the new object.
		String materialType 	= "";
		String materialDesc		= "";
		String qualityDetails	= "";
		String purchaseCost		= "";
		String currency	 		= "";
		String qty				= "";
		String purchaseCostUOM  = "";
		String remarks			= "";
		String dutiable			= "";
		String poValue			= "";

		HashMap paramMap 	 	= new HashMap();
		paramMap.put("objectId", sucId);

		Context context			= RunningState.getContext();

		try
		{
			// Opened first so that the objects created for all selected rows are committed or
			// aborted together.
			ContextUtil.startTransaction(context, true);
			
			SupplierUnitCost  suc				= new SupplierUnitCost(context, sucId);

			MapList bomList 				= (MapList) SUCHelper.getClonedProductBOMDetails(context, JPO.packArgs(paramMap));

			Iterator itr = bomList.iterator();
			while (itr.hasNext()) 
			{
				Map objectMap = (Map) itr.next();
				String relationshipId  	   = (String)objectMap.get("id[connection]");
				// Built the same way as the `objectList` entries, e.g. connection "R1" and object
				// "O1" give "R1|O1".
				String partId  	   = (String)objectMap.get("id[connection]") + "|" + (String) objectMap.get("id");

				// Wraps the BOM connection. The select expressions below read the attribute group
				// reached from its mid point.
				SurrogateRelationship surrogateRel     = new SurrogateRelationship(relationshipId);
				
				// The four expressions are identical on every pass. Each string is also the key
				// used to read its value from the returned map.
				String qualityDetailsSelect = new ExpressionBuilder().frommid( SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
		    			  													 .to()
		    			  													 .attribute(SUCConstants.ATTRIBUTE_QUALITY_DETAILS).toString();
				
				
				String targetCostSelect = new ExpressionBuilder().frommid( SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
																	  .to()
																	  .attribute(StyleConstants.ATTRIBUTE_TARGET_COST).toString();
				
				String currencySelect = new ExpressionBuilder().frommid( SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
		   				  										   .to()
		   				  										   .attribute(SUCConstants.ATTR_CURRENCY).toString();
				
				String uom = new ExpressionBuilder().frommid( SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
						 			.to()
						 			.attribute(SUCConstants.ATTR_UNIT_OF_MEASURE).toString();

				List selectRelStmts = new ArrayList();
				selectRelStmts.add(qualityDetailsSelect);
				selectRelStmts.add(targetCostSelect);
				selectRelStmts.add(currencySelect);
				selectRelStmts.add(uom);

				// This lookup runs for every BOM row, including rows the selection check below
				// then skips.
				Map map = surrogateRel.getData(selectRelStmts);

				// Despite its name, `alength` holds the key's position in the selection. A value
				// of -1 means the row was not selected.
				int alength = selectList.indexOf(partId);

				if(alength >=0)
				{
					String partNoId 	    = (String)objectMap.get("id"); 

					boolean isFabric 		= new DomainObject(partNoId).isKindOf(context, FabricConstants.TYPE_FABRIC);
					boolean isTrim 			= new DomainObject(partNoId).isKindOf(context, TrimConstants.TYPE_TRIM);
					
					if(isFabric)
					{
						materialType	= FabricConstants.TYPE_FABRIC;
					} 

					// Checked after fabric, so an object that is kind of both ends up typed as
					// trim.
					if(isTrim)
					{
						materialType	= TrimConstants.TYPE_TRIM;
					} 
					
					// Spaces become underscores to form a resource key. For example, "Some Type"
					// gives "emxFramework.Type.Some_Type".
					materialType			= FrameworkUtil.findAndReplace(materialType+"", " ", "_");
					
					// The stored material type is the display name for the context's locale, not
					// the raw type name.
					materialType			= EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", 
							context.getLocale(), "emxFramework.Type." + materialType);
					
					materialDesc	= (String)objectMap.get("description");
					qualityDetails	= (String)map.get(qualityDetailsSelect);
					purchaseCost	= (String)map.get(targetCostSelect);
					currency	 	= (String)map.get(currencySelect);
					qty				= (String)objectMap.get("comp_qtybysize");
					
					// When `comp_qtybysize` holds a real value (not null, "null" or empty),
					// quantity is forced to "0.0". Otherwise `comp_usge` supplies it. For example,
					// a size-based "2" gives "0.0", while an empty size quantity with usage "1.5"
					// gives "1.5".
					if(!"null".equals(qty) && qty != null && !"".equals(qty))
					{
						qty = "0.0";
					} else
					{
						qty			= (String)objectMap.get("comp_usge");
					}
					
					purchaseCostUOM = (String)map.get(uom);
					// These fields are set to fixed starting values: empty remarks, dutiable "1"
					// and PO value "0".
					remarks			= "";
					dutiable 		= "1";
					poValue			= "0";
					
					// Create full package material cost
					DomainObject fullPackageMaterialCost 	  = DomainObject.newInstance(context);
					// Creates the attribute group object with a generated name in the given policy
					// and vault, using the policy's default revision. It returns the new id.
					String attributeGroupId  				  = FrameworkUtil.autoName( context
							, "type_SUCFullPackageMaterialCostAttributeGroup"
							, ""
							, "policy_AttributeGroup"
							, "vault_eServiceProduction"
							, fullPackageMaterialCost.getDefaultRevision(context, PropertyUtil.getSchemaProperty(context, "policy_AttributeGroup")));

					// If object is successfully created
					if(attributeGroupId != null)
					{
						fullPackageMaterialCost.setId(attributeGroupId);
						
						// Set  attributes
						java.util.Map attributeMap = new java.util.HashMap();
						attributeMap.put(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE, materialType);
						attributeMap.put(SUCConstants.ATTR_MATERIAL_DESCRIPTION, materialDesc);
						attributeMap.put(SUCConstants.ATTRIBUTE_QUALITY_DETAILS, qualityDetails);
						attributeMap.put(SUCConstants.ATTR_PURCHASE_COST, purchaseCost);
						attributeMap.put(SUCConstants.ATTR_CURRENCY, currency);
						attributeMap.put(SUCConstants.ATTR_QUANTITY, qty);
						attributeMap.put(SUCConstants.ATTR_PURCHASE_COST_UOM, purchaseCostUOM);
						attributeMap.put(SUCConstants.ATTR_DUTIABLE, dutiable);
						attributeMap.put(SUCConstants.ATTR_PO_VALUE, poValue);
						attributeMap.put(SUCConstants.ATTR_REMARKS, remarks);
						fullPackageMaterialCost.setAttributeValues(context, attributeMap);
					}
					
					// Connect object to supplier unit cost
					suc.connect(context, "relationship_SUCMaterialCost", fullPackageMaterialCost, false, null);

					// Post-process the new attribute group
					StringList attributeGroupIds = new StringList();
					attributeGroupIds.add(attributeGroupId);
					// Only the object just created is post-processed, one row at a time.
					suc.postProcessEditFullPackageMaterialCost(context, attributeGroupIds, true);

					// Create total markup
					suc.createSUCTotalCostMarkup(context);
				}
			}
			
			// Reached only after every BOM row has been handled without an exception.
			ContextUtil.commitTransaction(context);
		}
		catch (Exception exp) 
		{
			try 
			{
				// The check matters because a failure inside `startTransaction` may leave no
				// transaction to abort.
				if(RunningState.getContext().isTransactionActive()){
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			} 
			catch (Exception e) 
			{
				// If the abort itself fails, the error is rethrown wrapped. The original exception
				// is then neither logged nor returned.
				throw new FrameworkException(e);
			}
			LogUtil.error(SUCConstants.PACKAGE_NAME, exp.toString(), exp);
			output = exp.toString();
		}

		return output;
	}

	// ---------------------
	// Getters and setters
	// ---------------------

	public String getSucId() {
		return sucId;
	}

	public void setSucId(String sucId) {
		this.sucId = sucId;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public ArrayList<String> getSelectList() {
		return selectList;
	}

	public void setSelectList(ArrayList<String> selectList) {
		this.selectList = selectList;
	}

}
