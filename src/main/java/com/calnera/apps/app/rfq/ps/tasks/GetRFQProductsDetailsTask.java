/*
 * Returns the connections from a line item to parts as rows for a structure table, but only when
 * the line item's linked object is a product set. The program map must be given through
 * setProgramMap before execute runs. Matching rows are followed by a marker map setting
 * expandMultiLevelsJPO to "true". Every other outcome, including an error, returns the list
 * without that marker.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Lists the parts connected to a product set line item through the RFQ
 * product selected component relationship.
 */
public class GetRFQProductsDetailsTask implements Task<MapList> {
	private ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute() {
		final String strObjectId = this.programMap.getObjectId();
		final MapList mapListReturned = new MapList();
		try {

			final StringList busSelects = new StringList();
			final String productObjectType = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
			busSelects.add("type");
			busSelects.add(productObjectType);
			Map objectMap = new HashMap();
			// A relationship id is never looked up, so objectMap stays empty and the next check
			// returns an empty list.
			if (!ObjectHelper.isRelationId(RunningState.getContext(), strObjectId)) {
				final DomainObject domainObject = new DomainObject(strObjectId);
				objectMap = domainObject.getInfo(RunningState.getContext(), busSelects);
			}
			if (objectMap.size() <= 0) {
				return mapListReturned;
			}

			final String type = (String) objectMap.get("type");
			final String productObjectTypeName = (String) objectMap.get(productObjectType);
			final StringList relSelects = new StringList();
			final String selectableId = new ExpressionBuilder().torel().id().toString();
			final String selectableType = new ExpressionBuilder().torel().type().toString();
			final String selectableToType = new ExpressionBuilder().torel().to().type().toString();
			relSelects.add(selectableId);
			final List filters = new ArrayList();
			filters.add("id[connection]");

			// Only a line item whose linked object is a product set is expanded; any other case
			// falls through to the empty result at the end.
			if (type.equals(RFQConstants.TYPE_LINE_ITEM) && productObjectTypeName.equals(RFQConstants.TYPE_PRODUCT_SET)) {
				final DomainObject domainObject = new DomainObject(strObjectId);
				final QueryConnection rels = new QueryConnection(new String[] { selectableId, "id", selectableType,
						"type", selectableToType });
				// Reads the selected component relationships of this object with the five
				// selectables above, giving one map per connection.
				final List<Map> relationships = (List<Map>) (List) rels.getRelationDetails(null, domainObject.getObjectId(),
						RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);

				for (final Map rel : relationships) {
					final String toType = (String) rel.get(selectableToType);
					// Connections whose far-end type is empty, or is not Part when compared
					// case-insensitively, are skipped.
					if (!UIUtil.isNullOrEmpty(toType) && toType.equalsIgnoreCase(DomainConstants.TYPE_PART)) {
						final Map returnedMap = new HashMap();
						// The connection's own id goes under "id[connection]" and its type under
						// "relationship", while "id" and "type" take the torel values. Every row
						// is marked level "1".
						returnedMap.put("id", rel.get(selectableId));
						returnedMap.put("id[connection]", rel.get("id"));
						returnedMap.put("type", rel.get(selectableType));
						returnedMap.put("relationship", rel.get("type"));
						returnedMap.put("level", "1");
						mapListReturned.add(returnedMap);
					}
				}
				// The marker map is added last, after all part rows.
				final HashMap finalReturnMap = new HashMap();
				finalReturnMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
				mapListReturned.add(finalReturnMap);
				return mapListReturned;
			}
		} catch (FrameworkException ex) {
			ex.printStackTrace();
			new FrameworkException(ex);
		} catch (Exception ex) {
			ex.printStackTrace();
			new FrameworkException(ex);
		}
		return mapListReturned;
	}
}
