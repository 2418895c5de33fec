/*
 * Builds a list of sizes for the single object named by objectId. execute first runs the inherited
 * query, using buildCondition, getType and getSelectObjItems. It then reads the object's type, and
 * the type and id of the object linked across relationshipName. When the object qualifies, it
 * walks from that linked object to its size scales, and from each scale to its sizes. It returns
 * one id/name/type map per named size. programMap must be set before execute, which reads it
 * directly.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAASizes extends RetrieveQuery {

	/**
	 * Id of the object whose sizes are read. It is used both as the query filter value and as the
	 * starting id for ObjectInfoRetriever.
	 */
	private String objectId = "";
	private Map programMap = null;
	/**
	 * Relationship followed from the object to reach the linked object. The type select, the id
	 * select and the size path in execute all start from it.
	 */
	private String relationshipName = AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART;
	private String showStatus = "false";

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objId) {
		objectId = objId;
	}

	public String getType() {
		return AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;

	}

	/**
	 * Restricts the inherited query to the one object whose id equals objectId.
	 */
	protected String buildCondition() {
		ExpressionBuilder builder = new ExpressionBuilder();
		builder.id();
		FilterCondition condition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, objectId);
		return condition.toString();
	}

	public String[] getSelectObjItems() {
		String columnItems[] = { "id", "name", "revision", "current.access[modify]" };
		return columnItems;
	}

	protected List<Map> objectList = null;
	/**
	 * Length of selectAttrs in execute: the object's own type, then the linked object's type and
	 * id.
	 */
	private static final int ARR_COUNT = 3;
	private String[] objectIds;
	public static final String DISPLAY_ID = "DISPLAY_ID";

	public Serializable execute() {

		List<Map> resultList = (List<Map>) super.execute();
		List<Map> objectList = new ArrayList<Map>();
		// programMap is dereferenced here, so a null map throws before any sizes are read.
		HashMap columnMap = (HashMap) programMap.get("columnMap");

		String selectAttrs[] = new String[ARR_COUNT];
		selectAttrs[0] = "type";
		selectAttrs[1] = new ExpressionBuilder().from(relationshipName).to().type().toString();
		selectAttrs[2] = new ExpressionBuilder().from(relationshipName).to().id().toString();

		ObjectInfoRetriever objectRetriever = new ObjectInfoRetriever(new String[] { objectId });
		List<Map> objectInfo = (List)objectRetriever.getData(selectAttrs);
		List<Map> sizeList = new ArrayList<Map>();
		Map map1 = new HashMap();
		// Only the first row is read, since the retriever was given exactly one id.
		Map idName = objectInfo.get(0);
		String objectType = (String) idName.get(selectAttrs[0]);
		String relatedObjType = (String) idName.get(selectAttrs[1]);
		// Sizes are collected when the object is itself an allocation or an order. They are also
		// collected when the object across relationshipName is a measurement chart.
		boolean flag = ((objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) 
				|| (objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) || 
				(relatedObjType.equals(AAConstants.TYPE_MEASUREMENT_CHART)));
		if (flag) {

			// This local id belongs to the linked object and shadows the field. An absent value,
			// the text "null" or an empty string skips the walk and leaves the result empty.
			String objectId = (String) idName.get(selectAttrs[2]);
			if (objectId != null && !"null".equals(objectId) && !"".equals(objectId)) {

				StringList relPath1 = new StringList(new ExpressionBuilder().from(relationshipName).to()
						.from(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES).to()
						.from(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES).to().id().toString());

				SurrogateObject sobj = new SurrogateObject(objectId);
				StringList typeSelect = new StringList();
				typeSelect.add("id");
				typeSelect.add("type");
				typeSelect.add("name");

				StringList relSelect = new StringList();
				relSelect.add("id[connection]");

				List<Map> relatedObjSacles = new ArrayList<Map>();
				List<Map> relatedObSacles = new ArrayList<Map>();
				// First hop: size scales connected to the linked object through the product-sizes
				// relationship, one level deep, selecting id, type and name.
				relatedObSacles = sobj.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES,
						ApparelDomainConstants.TYPE_SIZE_SCALE, false, true, 1, typeSelect, relSelect, "", "", "", "",
						null);

				// Sizes defined on the chart's size scales
				if (relatedObSacles != null && relatedObSacles.size() > 0) {
					// Second hop: the sizes of every scale are appended into one flat list. A size
					// connected to two scales therefore appears twice.
					for (int i = 0; i < relatedObSacles.size(); i++) {

						Map dataMap = relatedObSacles.get(i);

						SurrogateObject sobj2 = new SurrogateObject((String) dataMap.get("id"));
						List<Map> scaleSizes = sobj2.getRelatedObjects(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES,
								ApparelDomainConstants.TYPE_SIZE, false, true, 1, typeSelect, relSelect, "", "", "", "",
								null);
						if (scaleSizes != null) {
							relatedObjSacles.addAll(scaleSizes);
						}

					}
				}

				String sName = "";
				if (relatedObjSacles != null && relatedObjSacles.size() > 0) {
					for (int i = 0; i < relatedObjSacles.size(); i++) {
						Map dataMap = relatedObjSacles.get(i);
						String id = (String) dataMap.get("id");
						String type = (String) dataMap.get("type");
						Map newMap = new HashMap();
						// Only entries of the size type are kept, and of those only the ones with
						// a non-empty name. Each one becomes a fresh map holding just id, name and
						// type.
						boolean flag1 = type.equals(ApparelDomainConstants.TYPE_SIZE);

						if (flag1) {

							sName = (String) dataMap.get("name");
							StringBuilder value = new StringBuilder("");
							
								if (sName != null && sName.length() > 0) {
									value.append(sName);
									newMap.put("id", id);
									newMap.put("name", value.toString());
									newMap.put("type", type);
									objectList.add(newMap);
								}
							
						}
					}
				} else {
					// When no sizes are found, a single row with an empty DISPLAY_VALUE is
					// returned in place of an empty list.
					map1.put("DISPLAY_VALUE", "");
					objectList.add(map1);
				}

			}
		} else {
			// map1 is not added to objectList here, so the returned list is empty in this branch.
			map1.put("DISPLAY_VALUE", "");
		}

		return (Serializable) objectList;
	}
}
