/*
 * Produces one cell per table row, holding either an icon image tag or an empty string depending
 * on whether the row's connection is flagged as a new alternative material. Connection ids are
 * gathered from the object list in programMap and read in one batch by RelationshipInfoRetriever.
 * The image HTML is built once and reused for every flagged row.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.img;

/**
 * This task is responsible for checking alternative sourcing icons displays
 * 
 */
public class GetMaterialCostAlternativeSourceIconDisplayTask implements Task<Vector> {

	private static final String IMG_PATH = "../common/images/iconSmallHigherRevision.gif";

	private ProgramMap programMap = null;

	public GetMaterialCostAlternativeSourceIconDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector execute() {

		Vector result = new Vector();
		@SuppressWarnings("unchecked")
		List<Map> objectList = programMap.getObjectList();

		int size = objectList.size();

		// With no rows nothing is fetched and an empty Vector is returned.
		if (size > 0) {
			img image = new img();
			image.setSrc(IMG_PATH);
			image.setBorder(0);
			String imgHTML = image.toString();

			String connectionIds[] = new String[size];
			int i = 0;
			for (Map objectMap : objectList) {
				connectionIds[i] = (String) objectMap.get("id[connection]");
				i++;
			}

			String selectWRTRelationship = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
			RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(connectionIds);
			@SuppressWarnings("rawtypes")
			List<Map> resultList = (List) relationshipInfoRetriever.getData(new String[] { selectWRTRelationship });

			// Adds one entry per returned map, in the order the retriever returns them.
			for (Map map : resultList) {

				// Only the text true, in any letter case, shows the icon; a missing or different
				// value gives an empty cell.
				boolean isNewAlternativeMaterial = Boolean.parseBoolean((String) map.get(selectWRTRelationship));

				if (isNewAlternativeMaterial) {
					result.add(imgHTML);

				} else {
					result.add("");
				}
			}
		} 

		return result;

	}

}
