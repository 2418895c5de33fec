/*
 * Creates a CMT material cost instance for each entry picked in an add dialog, inside one
 * transaction. Each objectList entry has the form "costItem|fabric". The two halves are read in
 * bulk: the fabric side tells whether each object is a kind of fabric, and the cost-item side
 * supplies ids. The currency comes from the target CMT object's line item. A null or empty list
 * returns an empty map. Any failure rolls back and returns Action "Abort" with the exception
 * message.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PostProcessAddCMTRFQMaterialCostItemsTask implements
		Task<HashMap<String, String>> {

	private ProgramMap programMap = null;

	public PostProcessAddCMTRFQMaterialCostItemsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public HashMap<String, String> execute() {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String objectId = programMap.getObjectId();
		ArrayList<String> objectList = (ArrayList<String>) programMap.get("objectList");
		Context context = RunningState.getContext();

		try {
			if (objectList!=null && objectList.size() > 0) {
				int objectListSize = objectList.size();
				String[] objectIds = new String[objectListSize];
				String[] fabricIds = new String[objectListSize];
				int i = 0;
				// A bracketed regex, because a bare "|" in String.split would be read as
				// alternation. An entry with no "|" makes ids[1] throw, and the catch below turns
				// that into an abort.
				String splitStr = "[|]";
				for (String queryId : objectList) {
					String ids[] = queryId.split(splitStr);
					objectIds[i] = ids[0];
					fabricIds[i] = ids[1];
					i++;
				}

				String select_expr = new ExpressionBuilder()
						.kindof(RFQConstants.TYPE_FABRIC);
				ObjectInfoRetriever fabricRetriever = new ObjectInfoRetriever(
						fabricIds);
				List fabricMapList = fabricRetriever
						.getData(new String[] { "id", select_expr });
				String select_id_expr = new ExpressionBuilder().id()
						.toString();
				RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(
						objectIds);
				// Both retrievers take arrays of the same length that were built in one loop. The
				// loop below pairs their results by index, so it relies on each retriever keeping
				// its input order.
				List mapList = retriever
						.getData(new String[] { select_id_expr });
				int costItemSize = mapList.size();
				DomainObject cmtObj = DomainObject
						.newInstance(context, objectId);
				// Currency is read from the attribute on the "from" side of the line item
				// relationship that points to the CMT object. It is read once, before the
				// transaction, and shared by every instance.
				String currencyExpr = new ExpressionBuilder().to(
						RFQConstants.REL_LINE_ITEM).from().attribute(
						RFQConstants.ATTR_CURRENCY);
				String currency = cmtObj
						.getInfo(
								context,
								currencyExpr);
				ContextUtil.startTransaction(context, true);
				for (int index = 0; index < costItemSize; index++) {
					String costItemObjId = (String) ((Map) mapList.get(index))
							.get(select_id_expr);
					Map fabricInfo = (Map) fabricMapList.get(index);
					String fabricIdStr = (String) fabricInfo.get("id");
					boolean iskindof = Boolean.parseBoolean((String) fabricInfo
							.get(select_expr));
					// An object that is not a kind of fabric is flagged as cloned, so the two
					// flags are always opposite.
					boolean isCloned = (!iskindof);

					RFQHelper.createRFQCMTMtrlCostInstance(context,
							costItemObjId, cmtObj, DomainObject.newInstance(
									context, fabricIdStr), currency, iskindof,
							isCloned);
				}
				ContextUtil.commitTransaction(context);

			}
		} catch (Exception e) {
			try {
				// The abort is only tried when a transaction is open, because a failure before
				// startTransaction leaves none. Errors from the abort itself are logged so that
				// the original error is still reported.
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception t) {
				LogUtil.error(this.getClass().getPackage().getName(),t.toString());
			}
			LogUtil.error(this.getClass().getPackage().getName(),e.toString());
			resultMap.put("Action", "Abort");
			resultMap.put("Message", e.getMessage());
			return resultMap;
		}
		return resultMap;
	}
}
