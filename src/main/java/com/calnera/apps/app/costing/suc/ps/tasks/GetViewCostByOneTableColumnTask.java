/*
 * Builds a list of cost-type rows for an SUC, one per distinct cost type, each carrying the summed
 * net cost of that type. Callers configure it through the setters before execute: the relationship
 * and type patterns to expand, the object type to report on, the two attribute names holding cost
 * type and net cost, and the expansion depth, which defaults to 2. execute expands the input
 * object and, for each cost type, keeps the first related object of findObjectType. It stores that
 * row's total from getTypeTotal and its cost type under the two public key constants, and sort
 * then moves the OTHER row to the end.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetViewCostByOneTableColumnTask implements Task<MapList> {
	private ProgramMap programMap = null;

	public GetViewCostByOneTableColumnTask(ProgramMap programMap) {
		this.programMap = programMap;
		level = 2;
	}

	/**
	 * Map keys under which execute stores each kept row's summed net cost and its cost type.
	 */
	public static final String TOTAL_DATA_PARAM_NAME = "thisTotalData";
	public static final String COST_TYPE_PARAM_NAME = "thisCostType";

	/**
	 * Cost type value that sort places after all other rows.
	 */
	public static final String OTHER = ApparelDomainConstants.ATTRIBUTE_OTHER;
	private String relExpression = null;
	private String typeExpression = null;
	private String findObjectType = null;
	private String costTypeAttribute = null;
	private String costNetAttribute = null;
	private int level = 2;

	public MapList execute() {
		String objectId = programMap.getObjectId();
		MapList result = new MapList();
		try {
			SurrogateObject styleObject = new SurrogateObject(objectId);
			String surrogateType = styleObject.getData("type");
			// Only sub products and CMT or full package SUCs are expanded; for any other type the
			// list stays empty.
			if (SUCConstants.TYPE_CMT_SUC.equals(surrogateType) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(surrogateType) || SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(surrogateType))
			{
				ArrayList busSelect = new ArrayList();
				ArrayList relSelect = new ArrayList();
				busSelect.add("id");
				busSelect.add("type");
				String attExpression1 = new ExpressionBuilder().attribute(getCostTypeAttribute());
				String attExpression2 = new ExpressionBuilder().attribute(getCostNetAttribute());
				busSelect.add(attExpression1);
				busSelect.add(attExpression2);
				// Expands in both directions up to getLevel() levels, selecting id, type and the
				// configured cost type and net cost attributes for every related object.
				List relatedObjectsWithAttr = styleObject.getRelatedObjects(getRelExpression(), getTypeExpression(), true, true, getLevel(), busSelect, relSelect,
						"", "", "", "", null);

				ArrayList oldA = new ArrayList();
				// Holds each kept cost type at the index of the row it came from; slots of skipped
				// rows stay null, and typeExit ignores null slots.
				String[] validateNameIds = new String[relatedObjectsWithAttr.size()];
				int position = 0;
				Map relatedObjPropMap = null;
				Map currentMap = null;
				String relatedObjId = null;
				String attValue = null;
				String typeName = null;

				for (int i = 0; i < relatedObjectsWithAttr.size(); i++) {
					relatedObjPropMap = (Map) relatedObjectsWithAttr.get(i);
					relatedObjId = relatedObjPropMap.get("id").toString();
					SurrogateObject objs = new SurrogateObject(relatedObjId);

					if (objs != null) {
						// Cost type and type name come from a fresh lookup of each object, while
						// getTypeTotal reads the cost type from the selected row data.
						attValue = objs.getAttributeValue(getCostTypeAttribute());
						typeName = objs.getTypeName();
						if (typeName != null && typeName.equals(getFindObjectType())) {
							// Only the first object of each cost type is kept; e.g. rows with cost
							// types A, B, A keep the first and second rows.
							if (!typeExit(validateNameIds, attValue)) {

								validateNameIds[position] = attValue;
								oldA.add(relatedObjPropMap);
								// Each kept row is annotated in place, so the returned maps are
								// the same map objects that getRelatedObjects produced.
								relatedObjPropMap.put(TOTAL_DATA_PARAM_NAME, getTypeTotal(relatedObjectsWithAttr, attValue));
								relatedObjPropMap.put(COST_TYPE_PARAM_NAME, attValue);

							}
							position++;
						} else {
							position++;
						}

					}
				}

				if (relatedObjectsWithAttr != null && relatedObjectsWithAttr.size() > 0) {

					result.addAll(sort(oldA));
				}

			}
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return result;
	}
	
	/**
	 * Keeps the encounter order of all other rows and appends the OTHER row last; since execute
	 * keeps one row per cost type, there is at most one such row.
	 */
	private ArrayList<Map> sort(ArrayList<Map> oldA) {
		ArrayList newOld = new ArrayList<Map>();
		Map otherMap = null;
		
		for (Map currentMap : oldA) {
			String currentCostType = (String) currentMap.get(COST_TYPE_PARAM_NAME);
			if (OTHER.equals(currentCostType)) {
				otherMap = currentMap;
			} else {
				newOld.add(currentMap);
			}
		}
		
		if (otherMap != null) {
			newOld.add(otherMap);
		}
		
		return newOld;
	}

	/**
	 * Sums net cost over every row in relatedObjList whose cost type equals Name, whatever its
	 * object type, and treats an empty or missing net cost as 0.
	 */
	protected String getTypeTotal(List<Map> relatedObjList, String Name) {
		String result = null;
		Map objs = null;
		Map currentMap = null;
		String id = null;
		BigDecimal addTotal = new BigDecimal("0");
		BigDecimal setTotal = null;
		for (int total = 0; total < relatedObjList.size(); total++) {
			objs = (relatedObjList.get(total));
			id = objs.get("id").toString();

			SurrogateObject objectRel = new SurrogateObject(id);

			if (objectRel != null) {
				String attExpression1 = new ExpressionBuilder().attribute(getCostTypeAttribute());
				String attExpression2 = new ExpressionBuilder().attribute(getCostNetAttribute());
				String attValue = (String) objs.get(attExpression1);
				String costNet = (String) objs.get(attExpression2);

				if (attValue.equals(Name)) {
					if (costNet == null || costNet.length() == 0) {
						costNet = "0";
					}
					addTotal = addTotal.add(new BigDecimal(costNet));
				}
			}
		}
		// Dividing by one only rounds to four decimals HALF_UP, e.g. 10.125 + 2.00005 = 12.12505
		// becomes 12.1251, which is then returned through double as the string 12.1251.
		setTotal = addTotal.divide(new BigDecimal("1"), 4, RoundingMode.HALF_UP);
		result = String.valueOf(setTotal.doubleValue());
		return result;
	}

	/**
	 * A linear scan that skips null slots; a null typeName never matches because equals returns
	 * false for null.
	 */
	protected boolean typeExit(String[] typeList, String typeName) {
		if (typeList == null || typeList.length == 0) {
			return false;
		}
		for (String name : typeList) {
			if (name != null && name.equals(typeName)) {
				return true;
			}
		}
		return false;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getRelExpression() {
		return relExpression;
	}

	public void setRelExpression(String relExpression) {
		this.relExpression = relExpression;
	}

	public String getTypeExpression() {
		return typeExpression;
	}

	public void setTypeExpression(String typeExpression) {
		this.typeExpression = typeExpression;
	}

	public String getFindObjectType() {
		return findObjectType;
	}

	public void setFindObjectType(String findObjectType) {
		this.findObjectType = findObjectType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public static String getTOTALDATAPARAMNAME() {
		return TOTAL_DATA_PARAM_NAME;
	}

	/**
	 * Returns COST_TYPE_PARAM_NAME, the key under which each kept row stores its cost type.
	 */
	public static String getTOTADATAPARAMNAME() {
		return COST_TYPE_PARAM_NAME;
	}

	public String getCostTypeAttribute() {
		return costTypeAttribute;
	}

	public void setCostTypeAttribute(String costTypeAttribute) {
		this.costTypeAttribute = costTypeAttribute;
	}

	public String getCostNetAttribute() {
		return costNetAttribute;
	}

	public void setCostNetAttribute(String costNetAttribute) {
		this.costNetAttribute = costNetAttribute;
	}

}
