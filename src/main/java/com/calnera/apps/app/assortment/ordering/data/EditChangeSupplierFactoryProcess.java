/*
 * Changes the supplier, the factory, or both on selected assortment orders, running the work with
 * super-user rights through SuperData. For each order, changeSupplierFactory reads the state,
 * release link, split-lines group and current supplier and factory in one retrieval. An order with
 * a true release link or in the released state is copied: the original moves to pending cancel and
 * the copy takes the changes. Other orders are changed in place. Each copy is recorded with its
 * parent order and relationship id in newAORows, which getNewAORows exposes afterwards.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.AssortmentOrderGroup;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.ItemEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * 
 * Construct object with selected current Assocition object ID list.
 * 
 */
public class EditChangeSupplierFactoryProcess extends BaseUpdateDataService
{
	/**
	 * String - selected assortment order id list.
	 */
	private String[] objectIds = null;

	/**
	 * New supplier id: null keeps each order's current supplier, and an empty string removes the
	 * supplier without connecting another.
	 */
	private String supplierId = null;
	
	/**
	 * New factory id; it is connected only when it matches the pattern checked in
	 * changeSupplierFactory, and a null value removes the order's current factory.
	 */
	private String factoryId = null;

	/**
	 * Rows for the order copies made by changeSupplierFactory; the list keeps growing across
	 * calls.
	 */
	private List<ItemEntry> newAORows = new ArrayList<ItemEntry>();

	/*
	 * ****************************************************************************************************
	 * Construction
	 * ****************************************************************************************************
	 */

	/**
	 * Constructor.
	 * 
	 * @param objectIds
	 *            the list of selected Assortment Order IDs. i.e. table row ids.
	 * @param supplierId
	 *            the new supplier ID.
	 * @param factoryId
	 *            the new factory ID.
	 */
	public EditChangeSupplierFactoryProcess(String[] objectIds, String supplierId, String factoryId)
	{
		this.objectIds = objectIds;
		this.supplierId = supplierId;
   		this.factoryId = factoryId;		
	}

	/**
	 * Lets execute run changeSupplierFactory through the super-user operation.
	 */
	class SuperData extends AbstractSuperUserOperation
	{
		public Object doAction()
		{
			changeSupplierFactory();
			return null;
		}
	}

	/**
	 * Override BaseUpdateDataService.execute(). Runs the supplier / factory
	 * change as super user.
	 */
	public void execute()
	{
		// The cast holds because SuperData extends AbstractSuperUserOperation.
		ImpersonateRunner runner = (ImpersonateRunner) new SuperData();
		runner.execute();
	}

	/*
	 * ****************************************************************************************************
	 * Service Methods
	 * ****************************************************************************************************
	 */

	/**
	 * Change Supplier / Factory Action
	 */
	
	public void changeSupplierFactory()
	{
		// Parsed as a boolean below; a value of "true", in any case, sends the order down the copy
		// path even when it is not released.
		final String SELECT_POLICY = new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).toString();
		final String SELECT_SPLIT_LINES_ID = new ExpressionBuilder().to(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
		final String SELECT_ORDER_FG_SUPPLIER_ID = new ExpressionBuilder().from(AOConsts.REL_FG_SUPPLIER).to().id().toString();
		final String SELECT_ORDER_FG_FACILITY_ID = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().id().toString();
		final String SELECT_CURRENT_STATE = "current";
				
		final String[] SELECTABLES = new String[]
			{ SELECT_CURRENT_STATE,SELECT_POLICY,SELECT_SPLIT_LINES_ID,SELECT_ORDER_FG_SUPPLIER_ID,SELECT_ORDER_FG_FACILITY_ID
		};

		// Results line up with objectIds by index, so orderDataList.get(i) belongs to
		// objectIds[i].
		List orderDataList = new ObjectInfoRetriever(objectIds).getData(SELECTABLES);
		int size = this.objectIds.length;
		for (int i = 0; i < size; i++) {
			Map orderData = (Map) orderDataList.get(i);
			final CurrentAssortmentOrder originalOrder = new CurrentAssortmentOrder(this.objectIds[i].trim());

			String state = (String) orderData.get(SELECT_CURRENT_STATE);

			CurrentAssortmentOrder updateOrder = null;

			boolean flag = Boolean.parseBoolean((String)orderData.get(SELECT_POLICY));
			boolean sp = false;
			if (flag || state.equals(AOStates.RELEASED.getState()))
			{
				// The copy receives all later edits, and the original is retired below.
				updateOrder = (CurrentAssortmentOrder) originalOrder.copyOrderLine();
				sp = true;
				if (updateOrder != null)
				{

					// The copy drops its cost links and refreshes its AC date before any supplier
					// or factory change is made.
					updateOrder.disconnectProductionSupplierUnitCost();
                    updateOrder.disconnectProductionLandedUnitCost();
                    updateOrder.feedbackACDate();
                    
					// The original moves to the cancelled policy in its pending-cancel state and
					// is marked as promoted.
					originalOrder.setPolicy(AOConsts.POLICY_CANCELLED_ASSORTMENT_ORDER);
					originalOrder.setState(AOStates.PENDING_CANCEL.getState());
					originalOrder.setAttributeValue(AOConsts.ATTR_HAS_PROMOTED, "TRUE");

					String splitLinesId = (String) orderData.get(SELECT_SPLIT_LINES_ID);
					// The order group reached over the split-lines relationship has its releasing
					// total updated with the false flag.
					AssortmentOrderGroup group = new AssortmentOrderGroup(splitLinesId);
					// forward update the total splitting quantity when move to CancelledAO
					group.updateTotalReleasingChild(false);
					
					
					String divisionId = null;
					String attributeName = "";  			               
					StringList attributeList = new StringList(); 
					String relAttVisionName = "";
					SurrogateObject divisionObj = null;

					SurrogateObject assortmentObj = null;
					List parentAOIdList	=	new ArrayList();

		               
					attributeList.add("id");	

					ExpressionBuilder eb = new ExpressionBuilder();
					eb.from(AOConsts.REL_ASSORTMENT_ORDER).to().id();

					// Reads the copy's parent assortment order id and the relationship id between
					// them, so the new row can be placed under that parent.
					parentAOIdList.add(eb.toString());
				    Map parentAIdData		=		updateOrder.getData(parentAOIdList);
					String aoId		=		((String) parentAIdData.get(eb.toString()));
					       
					SurrogateObject divisonSurroObj = new SurrogateObject(aoId);
					String relId = updateOrder.getRelationshipId(divisonSurroObj, AOConsts.REL_ASSORTMENT_ORDER, true);
					ItemEntry item = new ItemEntry(updateOrder.getObjectId(), relId, aoId);
					this.newAORows.add(item);
			
				}
			} else {
				updateOrder = originalOrder;

			}
			// This local supplierId shadows the field and holds the order's current supplier; it
			// is set to "" when absent so the comparison below never meets null.
			String supplierId = (String)orderData.get( SELECT_ORDER_FG_SUPPLIER_ID);
			String facilityID = (String)orderData.get( SELECT_ORDER_FG_FACILITY_ID);
						
			
			if (supplierId == null) supplierId = "";

			if (sp)
			{
				// A copy keeps its old supplier only when no new supplier is given, and it is
				// reconnected here by id.
				if (this.supplierId==null && supplierId!=null && supplierId.length() > 0){
					updateOrder.connectTo(AOConsts.REL_FG_SUPPLIER, new String[]{supplierId});
				}
			}

			if (this.supplierId != null){
				// make sure the updated supplier differs from the current
				if (!supplierId.equals(this.supplierId)) {
					// When the supplier changes, the cost links are removed with it; an empty new
					// supplier leaves the order with none.
					updateOrder.disconnectFGSupplier();
                    updateOrder.disconnectProductionSupplierUnitCost();
                    updateOrder.disconnectProductionLandedUnitCost();
                    
					if (this.supplierId.length() > 0)
                    {
					SurrogateObject supplierObj = new SurrogateObject(this.supplierId);
                    if (supplierObj != null) {
                          updateOrder.connectTo(AOConsts.REL_FG_SUPPLIER, supplierObj);
                    }
                    }
			}
			}

			// Whenever factoryId is null and the order has a factory, the factory and its cost
			// links are removed.
			if ((facilityID != null && facilityID.length()>0) && this.factoryId==null)
			{
				updateOrder.disconnectFGFacility();
				updateOrder.disconnectProductionSupplierUnitCost();
                updateOrder.disconnectProductionLandedUnitCost();
			}
			
			// The new factory is applied only when it differs from the current one and matches
			// four groups of 1 to 5 digits, such as 123.45.6.7890. The current factory chosen again
			// changes nothing; any other value resets the trade point, and the AC date too when
			// there is no production TnA.
			if (this.factoryId != null && !this.factoryId.equals(facilityID) && this.factoryId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")){
					updateOrder.disconnectFGFacility();
					updateOrder.disconnectProductionSupplierUnitCost();
	                updateOrder.disconnectProductionLandedUnitCost();
	                
					if (this.factoryId.length() > 0)
	                {
					SurrogateObject factoryObj = new SurrogateObject(this.factoryId);
	                if (factoryObj != null) {
	                      updateOrder.connectTo(AOConsts.REL_FG_FACILITY, factoryObj);
	                      updateOrder.feedbackLadingPort(this.factoryId);
	                      updateOrder.feedbackACDate();
	                  } 
	                }
				}else if (this.factoryId == null || !this.factoryId.equals(facilityID)){
				// A null factoryId also takes this branch, so every order gets trade point
				// "Unassigned" when no factory is given.
				updateOrder.setAttributeValue(AOConsts.ATTR_TRADE_POINT, "Unassigned");
				if(!updateOrder.hasProductionTnA()){
					updateOrder.setAttributeValue(AOConsts.ATTR_AC_DATE, "");
				}
			}			
		}
	}
	
	/**
	 * Return the new assortment order rows.
	 * @return the new assortment order rows.
	 */
	public List<ItemEntry> getNewAORows()
	{
		// Returns the field itself, so changes made by the caller reach this object's list.
		return this.newAORows;
	}
}
