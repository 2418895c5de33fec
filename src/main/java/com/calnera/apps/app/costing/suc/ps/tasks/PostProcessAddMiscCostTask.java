package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMiscellaneousCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/*
 *   PostProcessAddMiscCostTask
 *   This class is used to do add Miscellaneous cost which related to SUC Product.
 * */

public class PostProcessAddMiscCostTask implements Task {
	public static final String SUCSUBPRODUCTIDPARAM = "sucSubProductId";
	public static final String SUCMISLISTATTRIBUTEPARAM = "miscellaneousCostList";
	
	public static final String SUC_SHIPPING_IMPORT_COST = ApparelDomainConstants.ATTRIBUTE_MISCELLANEOUS_COST;
	/**
	 * A cost-by value equal to "%" stores the entered cost as a percentage; any other value stores
	 * it as an amount.
	 */
	public static final String PERCENTATE = "%";
    public static final String DOLLOAR = "$";
    public static final int ONEHUNDER = 100;
    /**
	 * Invoke program map
	 */
	private ProgramMap programMap = null;

	/**
	 * Get the invoke program map
	 * 
	 * @return programMap
	 */
	protected ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * Set the program map
	 * 
	 * @param programMap
	 */
	protected void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * constructor to initialize variables.
	 * 
	 * @param programMap
	 */
	public PostProcessAddMiscCostTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Method: execute Creates the miscellaneous costs from the request,
	 * connects them to their sub products and updates the pack set costs.
	 * 
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String execute() {
		// Expects "objectId" and the miscellaneous cost list in the request map; if either is
		// missing, nothing is created.
		HashMap paramMap = (HashMap) getProgramMap().get("requestMap");
		String parentOID = (String) paramMap.get("objectId");
		ArrayList<HashMap> changeList = (ArrayList) paramMap.get(SUCMISLISTATTRIBUTEPARAM);
		Context context = RunningState.getContext();
		StringList oids = new StringList();
		// get new values from table and set them to the sub costs
		if (parentOID != null && parentOID.length() > 0
				&& changeList != null) {
			// All costs are created, connected and costed in one transaction, so any failure
			// aborts it and no partial costs remain. The exception is printed and rethrown.
			try {
				ContextUtil.startTransaction(context, true);
				for (HashMap<String, String> misc : changeList) {
					SUCMiscellaneousCostAttributeGroup group = new SUCMiscellaneousCostAttributeGroup();
					// The sub-product id is removed so that it is not passed to create() as an
					// attribute. A missing id throws and aborts the transaction.
					String oid = misc.remove(SUCSUBPRODUCTIDPARAM).toString();
					String typeofcost = misc.get(SUCConstants.ATTR_MISC_COST_BY).toString();
					String percentage = "0.0";
					String amount = "0.0";
					String miscellaneousCost = misc.remove(SUC_SHIPPING_IMPORT_COST)
											.toString();
					if (miscellaneousCost == null
							|| miscellaneousCost.length() == 0) {
						miscellaneousCost = "0";
					}
					// Only one of percentage and amount carries the entered cost; the other stays
					// "0.0". For example, "%" with "5" gives percentage "5" and amount "0.0".
					if (PERCENTATE
							.equals(typeofcost)) {
						percentage = miscellaneousCost;
					} else {
						amount = miscellaneousCost;
					}
					misc.put(SUCConstants.ATTR_MISC_COST_PERCENTAGE, percentage);
					misc.put(SUCConstants.ATTR_MISC_COST_AMOUNT, amount);
					group.create(misc);
					group.connectFrom(SUCConstants.REL_SUC_MISC_COST, new String[]{oid});
					oids.add(group.getObjectId());
				}
				// The pack set is recalculated only after every new cost exists, using the ids
				// collected above.
				SUCPackSet packSet = new SUCPackSet(parentOID);
				packSet.postProcessEditMiscCost(context, oids, false);
				packSet.createSUCTotalCostMarkup(context);
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				try {
					if(RunningState.getContext().isTransactionActive()) {
						ContextUtil.abortTransaction(
								RunningState.getContext());
					}
				} catch (Exception e2) {
					// Only a failed abort is rethrown.
					throw new FrameworkException(e2);
				}
				e.printStackTrace();
				throw new FrameworkException(e);
			}
		}
		// Returns an empty string when the work succeeded or there was nothing to add.
		return "";
	}

}
