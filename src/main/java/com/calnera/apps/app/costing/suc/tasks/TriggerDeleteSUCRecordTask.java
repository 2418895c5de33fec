package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * TriggerDeleteSUCRecordTask is responsible for deleting the cost attribute groups and the BOM
 * holder of an SUC while triggering "Delete SUC Orphaned Records" trigger action.
 * 
 * 
 */
public class TriggerDeleteSUCRecordTask implements Task<Integer> {

	/**
	 * objectId represents the input arguments for task invocation.
	 */
	private String objectId = null;

	/**
	 * Parameterize constructor
	 * 
	 * @param objectId
	 *            the OID of the supplier unit cost
	 */
	public TriggerDeleteSUCRecordTask(String objectId) {
		this.objectId = objectId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public Integer execute() {

		Context context = RunningState.getContext();
		// Only "id" is selected, which getOID reads from each group row.
		StringList objectSelects = new StringList("id");
		StringList emptyList = new StringList();

		try {
			SupplierUnitCost suc = new SupplierUnitCost(context, this.objectId);
			// The material, misc, shipping/import and CMT attribute groups are gathered into one
			// list before any deletion.
			MapList allAttrGroup = suc.getSUCMaterialCostAttributeGroup(context, objectSelects,
					emptyList, "");
			allAttrGroup.addAll(suc.getSUCMiscCostAttributeGroup(context, objectSelects, emptyList,
					""));
			allAttrGroup.addAll(suc.getSUCShippingImportCostAttributeGroup(context, objectSelects,
					emptyList, ""));
			allAttrGroup.addAll(suc
					.getSUCCMTCostAttributeGroup(context, objectSelects, emptyList, ""));
			int count = allAttrGroup.size();
			if (count > 0) {

				ContextUtil.startTransaction(context, true);

				for (int i = 0; i < count; i++) {
					String oid = SelectsStringListHelper.getOID((Map) allAttrGroup.get(i));
					// Each attribute group is deleted separately.
					new SurrogateObject(oid).delete();
				}
			}

			String bomHolderOID = BOMHolder.getBOMHolderOID(context, suc.getDomainObject());
			if (bomHolderOID != null && bomHolderOID.length() > 0) {
				// The SUC's BOM holder connection is updated first, because delete() leaves the
				// holder in place while it still reports a BOM holder connection on its to side.
				ConnectionHelper.updateConnection(context, this.objectId,
						"relationship_BOMHolder", "", true);
				delete(new SurrogateObject(bomHolderOID));
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			try {
				// The transaction is aborted only if one is active. Only an abort failure
				// propagates; the original exception is just printed.
				if (RunningState.getContext().isTransactionActive()) {
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			} catch (Exception e1) {
				throw new FrameworkException(e1);
			}

			e.printStackTrace();
		}

		// Always null, whether or not deletion succeeded.
		return null;
	}

	/**
	 * Delete an object from the database represented by the framework data object
	 * 
	 * @param data
	 *            the object to delete
	 * @return {@code "true"} on success, else {@code "false"} is returned
	 * @throws Exception
	 *             if the operation fails
	 */
	public String delete(SurrogateObject data) throws Exception {

		// parseBoolean ignores case, so any value other than "true" in some casing counts as not
		// connected.
		boolean bHasBOMHolder = Boolean.parseBoolean(data.getData("to["
				+ StyleConstants.REL_BOM_HOLDER + "]"));

		if (bHasBOMHolder) {
			/*
			 * if the BOM Holder is still connected then we do NOT want to delete it along with
			 * deleting the associated Component ACG
			 */
			return Boolean.FALSE.toString();
		}

		// Collects the ids of the holder's BOM Holder EBOM relationships, whose component
		// attribute groups are deleted before the holder.
		String bomHolderSelect = new ExpressionBuilder().from(
				ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM).id().toString();
		DomainObject targetObj = new DomainObject(data.getObjectId());

		StringList related = targetObj.getInfoList(RunningState.getContext(), bomHolderSelect);

		int count = related.size();

		try {
			// Triggers stay off for all deletions below. The finally block turns them back on even
			// when a delete throws.
			MqlHelper.triggerOff();

			for (Iterator itr = related.iterator(); itr.hasNext();) {
				String relId = (String) itr.next();

				if (relId != null && relId.length() > 0) {

					DomainRelationship rel = new DomainRelationship(relId);

					String toIdSelect = new ExpressionBuilder().to().id().toString();

					// Finds the component attribute group connections tied to this EBOM
					// relationship, selecting only the to-side object id.
					List<Map> componentAttrGroups = (List) new QueryConnection(
							new String[] { toIdSelect }).getRelationDetails(null, null, null,
							relId, StyleConstants.REL_COMPONENT_ATTR_GROUP);

					for (Map rel2 : componentAttrGroups) {
						// Null rows are skipped.
						if (rel2 != null) {
							String toId = (String) rel2.get(toIdSelect);
							SurrogateObject.deleteObjects(new String[] { toId });
						}
					}
				}
			}

			// The holder is deleted only after its component attribute groups.
			data.delete();
		} finally {

			MqlHelper.triggerOn();
		}

		return Boolean.TRUE.toString();
	}

	/**
	 * The <code>DeleteObject</code> class deletes objects when run
	 * 
	 */
	private static final class DeleteObject implements Runnable {

		/**
		 * The list of object ids to delete.
		 */
		private String[] objectIds = null;

		/**
		 * Constructs a <code>DeleteObject</code> with the ids to delete.
		 * 
		 * @param objectIds
		 *            the object ids to delete
		 */
		public DeleteObject(String[] objectIds) {
			this.objectIds = objectIds;
		}

		public void run() {
			// All ids are deleted in one call.
			SurrogateObject.deleteObjects(this.objectIds);
		}
	}
}
