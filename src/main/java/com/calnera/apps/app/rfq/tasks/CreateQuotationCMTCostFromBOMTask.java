/*
 * Turns user-selected BOM component rows into CMT cost objects attached to an RFQ connection.
 * execute reads the selections, the expanded BOM rows and the RFQ connection id from the program
 * map. That map must be supplied through setProgramMap first, because the constructor leaves it
 * null. For each selection it reads a description and target cost from the selected relationship,
 * and matches the selection to a BOM row to get a quantity and a cost-type label.
 * createCMTCostDetails then creates, connects and post-processes one cost object per selection,
 * all within one transaction.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.CostCalculator;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CreateQuotationCMTCostFromBOMTask implements Task<HashMap>
{

	protected ProgramMap programMap = null;

	/**
	 * Keys of the expanded BOM rows, holding quantity by size, usage and component type.
	 */
	protected static final String COMP_QTY_BY_SIZE = "comp_qtybysize";
	protected static final String COMP_USGE = "comp_usge";

	protected static final String COMP_TYPE = "comp_type";

	/**
	 * Select expressions built by chaining to(), from(REL_COMPONENT_ATTRIBUTE_GROUP), to() and an
	 * attribute, evaluated on each selected relationship. The same strings later serve as keys
	 * into the returned data map.
	 */
	protected static final String SEL_DESCRIPTION = new ExpressionBuilder().to().from(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
			.attribute(DomainObject.ATTRIBUTE_DESCRIPTION);

	protected static final String SEL_TOTAL_COST = new ExpressionBuilder().to().from(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
			.attribute(SUCConstants.ATTRIBUTE_TARGET_COST);

	public CreateQuotationCMTCostFromBOMTask()
	{
	}

	@Override
	@SuppressWarnings("unchecked")
	public HashMap execute()
	{
		try
		{
			MapList mapList = (MapList) programMap.get("userSelectObjects");
			String rfqRelId = (String) programMap.get("strRelId");

			// Each expanded BOM row carries its object id under "id" and its connection id under
			// "id[connection]", and these are matched against each selection.
			List<Map> BOMExpandedList = programMap.getObjectList();
			Context context = RunningState.getContext();
			context.getSession().getLanguage();

			List<String> selectList = new ArrayList<String>();
			selectList.add(SEL_DESCRIPTION);
			selectList.add(SEL_TOTAL_COST);

			// Start of Transaction
			ContextUtil.startTransaction(RunningState.getContext(), true);
			if (mapList != null)
			{
				final int totalCount = mapList.size();
				for (int i = 0; i < totalCount; i++)
				{
					Map objectMap = (Map) mapList.get(i);
					String selectObjId = (String) objectMap.get("selectObjId");
					String selectRelId = (String) objectMap.get("selectRelId");

					// Description and target cost are read before the BOM match, so they are sent
					// even when no BOM row matches.
					SurrogateRelationship surrogateRelationshipObject = new SurrogateRelationship(selectRelId);
					Map mapRelData = surrogateRelationshipObject.getData(selectList);
					String compQtyBySize = "";
					String costType = "";
					// The loop stops at the first row whose object id and connection id both equal
					// the selection's. If no row matches, quantity and cost type stay empty and
					// createCMTCostDetails leaves those attributes unset.
					for (Map bomExpandedObjMap : BOMExpandedList)
					{
						String id = (String) bomExpandedObjMap.get("id");
						String updatedRelId = (String) bomExpandedObjMap.get("id[connection]");
						if (id != null && id.equals(selectObjId) && updatedRelId != null && updatedRelId.equals(selectRelId))
						{
							// Populating the previous values for retrieval...
							compQtyBySize = (String) bomExpandedObjMap.get(COMP_QTY_BY_SIZE);
							// Usage is used only when quantity by size is null, empty or the
							// literal "null". Any set quantity by size gives "0.0": quantity by
							// size "2" with usage "1.5" sends "0.0", while a blank quantity by
							// size with usage "1.5" sends "1.5".
							if (compQtyBySize == null || "null".equals(compQtyBySize) || "".equals(compQtyBySize))
								compQtyBySize = (String) bomExpandedObjMap.get(COMP_USGE);
							else
								compQtyBySize = "0.0";// Qty by size is set, so the quantity is hardcoded

							String strCompType = (String) bomExpandedObjMap.get(COMP_TYPE);

							DomainObject domainObject = new DomainObject(id);
							String typeValue = domainObject.getInfo(context, "type.derived");

							// Spaces in the derived type name become underscores to form a
							// resource key. A derived type "Trim Item" looks up
							// "emxFramework.Type.1_Trim_Item" for the session locale.
							typeValue = FrameworkUtil.findAndReplace(typeValue + "", " ", "_");
							costType = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", context.getLocale(),
									"emxFramework.Type.1_" + typeValue);
							break;
						}
					}
					createCMTCostDetails(rfqRelId, mapRelData, costType, compQtyBySize);
				}
				ContextUtil.commitTransaction(RunningState.getContext());
			}
		}
		catch (Exception exp)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, exp.toString(), exp);
			try
			{
				// The abort runs only while a transaction is active. If the abort itself fails,
				// that failure is thrown and the original exception is only logged.
				if (RunningState.getContext().isTransactionActive())
				{
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			}
			catch (Exception exp1)
			{
				throw new FrameworkException(exp1);
			}
			throw new FrameworkException(exp);
		}
		// Always returns an empty map, since the work is carried by the created objects.
		return new HashMap();
	}

	/**
	 * Adds cost type, target cost, quantity and pack count to the attribute map only when they are
	 * non-empty, so blank inputs leave those attributes unset. rfqId receives the RFQ connection
	 * id from execute.
	 */
	protected SurrogateObject createCMTCostDetails(String rfqId, Map<String, String> mapRelData, String costType, String newCompUsage)
			throws Exception
	{
		Context context = RunningState.getContext();
		Map<String, String> calcType = new HashMap<String, String>();

		if (costType != null && costType.length() > 0)
			calcType.put(RFQConstants.ATTR_CMT_COST_TYPE, costType);

		String updatedCost = mapRelData.get(SEL_TOTAL_COST);

		if (updatedCost != null && updatedCost.length() > 0)
			calcType.put(RFQConstants.ATTR_COST, updatedCost);

		if (newCompUsage != null && newCompUsage.length() > 0)
			calcType.put(RFQConstants.ATTR_QUANTITY, newCompUsage);

		String updatedPackCount = mapRelData.get(RFQConstants.ATTR_PACK_COUNT);
		if (updatedPackCount != null && updatedPackCount.length() > 0)
			calcType.put(RFQConstants.ATTR_PACK_COUNT, updatedPackCount);

		String strNewCmtCostName = FrameworkUtil.autoName(context, "type_RFQQuotationCMTCost", "", "policy_AttributeGroup",
				"vault_eServiceProduction", "");

		SurrogateObject surrogateCMTCostObject = new SurrogateObject(strNewCmtCostName);
		surrogateCMTCostObject.setAttributeValues(calcType);
		String description = mapRelData.get(SEL_DESCRIPTION);

		if (description != null && description.length() > 0)
			surrogateCMTCostObject.setDescription(description);
		// Added utility for the Add Costing Attribute Group Instance
		
		RFQHelper.addCostingAttributeGroupInstance(context, "relationship_RFQQuotationCMTCost", rfqId, strNewCmtCostName);

		// Post operation done for the latest value of pack out count
		StringList objectIdList = new StringList();
		objectIdList.add(strNewCmtCostName);
		// Runs after the new cost object has been connected to the RFQ connection, so the
		// recalculation can take it into account.
		CostCalculator.postProcessEditCMTCost(context, objectIdList, rfqId);

		return surrogateCMTCostObject;
	}

	public ProgramMap getProgramMap()
	{
		return programMap;
	}

	/**
	 * Must be called before execute, because execute reads every input from this map.
	 */
	public void setProgramMap(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

}
