package com.calnera.apps.app.assortment.allocation.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Returns the size name for each child row, read from the quantity-by-size relationships hanging
 * off the parent assortment's size relationship.
 */
public class RetrieveSizeName implements MultiTextAction {

	public ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * The work runs on its own so it can be handed to an executor for elevated rights. The result
	 * is only available through getResult after run has finished.
	 */
	static final class SuperUserGetQtyBySize implements Runnable {

		Collection<String> results = null;
		ProgramMap superProgramMap = null;

		/**
		 * Pass in some object data to process
		 * 
		 * @param superProgramMap
		 */
		public SuperUserGetQtyBySize(ProgramMap superProgramMap) {
			this.superProgramMap = superProgramMap;
		}

		/**
		 * Do something on this thread that requires Super User privilege
		 */
		@Override
		public void run() {

			// Read the size keys from the column settings
			ColumnMap columnMap = superProgramMap.getColumnMap();
			// "sizeId" must hold the id of the size object; together with the parent id it selects
			// the single quantity-by-size relationship.
			String key = (String) columnMap.get("sizeId");
			String sizeName = (String) columnMap.get("sizeName");

			List objectList = superProgramMap.getObjectList();

			ArrayList sizeNameList = new ArrayList();

			HashMap aaIdMapList = new HashMap();
			// The map is published in the running-state container only for the duration of run.
			// The finally block removes it even when the lookup throws, so it never leaks into
			// later calls.
			RunningState.getContainer().put("aaIdMapList", aaIdMapList);
			try {
				String parentKey = "";
				String keyToDB = "";
				// The first row's "Parent" is used for every row, so all rows must share one
				// parent and the row list must not be empty.
				String parent = (String) ((Map) objectList.get(0)).get("Parent");

				QueryConnection qc = new QueryConnection();
				// Look for relationship between Current Assortment and Size
				// based on parent ID and size ID.
				Map relationshipDetails = qc.getRelationDetail(key, parent, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE);

				// Create a surrogate relationship based on the above Relation
				// ID
				SurrogateRelationship asrLevelSurrogate = new SurrogateRelationship((String) relationshipDetails
						.get("id"));
				ExpressionBuilder expressionBuilder = new ExpressionBuilder();
				// This expression is the key under which each related relationship's id appears in
				// the rows of relationsList.
				expressionBuilder.torel().id();
				// Get relationship between AQBS and ASPQBS
				List relationsList = asrLevelSurrogate.getRelatedRelationships(
						AAConstants.REL_ASSORTMENT_SUBP_RODUCT_QUANTITY_BY_SIZE, AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
						true);

				String childId = "";
				for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
					Map partInfo = (Map) iterator.next();
					parentKey = (String) partInfo.get("LEVEL");

					// Only rows marked "Child", compared case-insensitively, contribute; every row
					// must carry a "LEVEL" value.
					if (parentKey.equalsIgnoreCase("Child")) {
						childId = (String) partInfo.get("id");
						for (Iterator iterator1 = relationsList.iterator(); iterator1.hasNext();) {
							Map parentPartInfo = (Map) iterator1.next();
							keyToDB = (String) parentPartInfo.get(expressionBuilder.toString());
							SurrogateRelationship parentQtyBySizeSurrogate = new SurrogateRelationship(keyToDB);
							// Take the size whose relationship starts at this child
							SurrogateObject fromObject = parentQtyBySizeSurrogate.getFrom();
							if (fromObject != null) {
								String objectId = fromObject.getObjectId();
								if (objectId.equalsIgnoreCase(childId)) {
									SurrogateObject surrogateObject = parentQtyBySizeSurrogate.getTo();
									sizeNameList.add(surrogateObject.getName());
									// At most one name is added per child, from the first
									// relationship starting at it; children with no match add
									// nothing.
									break;
								}
							}
						}
					}
				}
			} finally {
				RunningState.getContainer().remove("aaIdMapList");
			}
			// results is set only after the loop completes, so it stays null if anything above
			// throws.
			results = sizeNameList;
		}

		/**
		 * Get the result, this method should not block since it should only get
		 * called when the working thread has completed
		 * 
		 * @return The result, null if the result is not available
		 */
		public Collection<String> getResult() {
			return results;
		}

	}

	public RetrieveSizeName() {
	}

	@Override
	public Collection<String> execute() {
		// Switch to super user
		ImpersonatedExecutor executor = new ImpersonatedExecutor();
		SuperUserGetQtyBySize worker = new SuperUserGetQtyBySize(programMap);

		// Execute the above worker object with super User Credentials (by
		// default)
		executor.execute(worker);

		// Return the result of the worker's run above.

		return worker.getResult();

	}
}
