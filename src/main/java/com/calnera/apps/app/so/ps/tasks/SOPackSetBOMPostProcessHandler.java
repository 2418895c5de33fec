/*
 * Adds display attributes to the compare result. For each businessobject directly under the root,
 * it reads the object named by busoid and writes its description, quality details, article number,
 * and the name at the from end of the manufacturing-responsibility relationship. These land in the
 * description, qualitydetails, articlenumber and supplier attributes. SOPackSetBOMCompareUtil sets
 * it as the post-process handler of MarkupCompare.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.markup.MarkupHandler;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SOPackSetBOMPostProcessHandler implements MarkupHandler {

	/**
	 * Built in the constructor as an instance field, so each handler builds its own select
	 * expression.
	 */
	private final String MANUFACTURING_RESPONSIBILITY_SELECT_KEY;

	private final String ATTR_ARTICLE_NUMBER;
	private final String ATTR_QUALITY_DETAILS;

	private static final String BUSINESS_OBJECT = "businessobject";
	private static final String BUSOID = "busoid";
	

	private String soPSObjectId = null;

	/**
	 * Maps each select expression to the output attribute name; the keys are the same strings
	 * placed in the select list, so the lookups line up.
	 */
	private Map<String, String> ATTRIBUTE_NAME_MAPPING = new HashMap<String, String>();

	

	public SOPackSetBOMPostProcessHandler(String soPSObjectId) {
		this.soPSObjectId = soPSObjectId;

		this.MANUFACTURING_RESPONSIBILITY_SELECT_KEY = new ExpressionBuilder().to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().name().toString();

		this.ATTR_ARTICLE_NUMBER = new ExpressionBuilder().attribute(FabricConstants.ATTR_ARTICLE_NUMBER);
		this.ATTR_QUALITY_DETAILS = new ExpressionBuilder().attribute(FabricConstants.ATTR_QUALITY_DETAILS);

		ATTRIBUTE_NAME_MAPPING.put("description", "description");
		ATTRIBUTE_NAME_MAPPING.put(ATTR_ARTICLE_NUMBER, "articlenumber");
		ATTRIBUTE_NAME_MAPPING.put(ATTR_QUALITY_DETAILS, "qualitydetails");
		ATTRIBUTE_NAME_MAPPING.put(MANUFACTURING_RESPONSIBILITY_SELECT_KEY, "supplier");
	}

	@Override
	public void processMarkup(Document document) {
		// A null document is ignored.
		if(document == null)
			return;
		
		List<Element> buisnessObjecList = document.getRootElement().getChildren("businessobject");
		
		for (Element element : buisnessObjecList) {
			addBusObjAttributes(element); 
		}			
	}
	
	/**
	 * All four values come from a single getData call. A row without busoid still gets all four
	 * attributes as empty strings, so every row carries the same attribute set.
	 */
	public void addBusObjAttributes(Element element){
		String busoid = element.getAttributeValue(BUSOID);
		Map<String,String> resultMap = null;
		if(busoid != null && busoid.length() > 0) {
			SurrogateObject object = new SurrogateObject(busoid);
			List<String> selectList = new ArrayList<String>();
			selectList.add("description");
			selectList.add(ATTR_QUALITY_DETAILS);
			selectList.add(ATTR_ARTICLE_NUMBER);
			selectList.add(MANUFACTURING_RESPONSIBILITY_SELECT_KEY);
			resultMap = object.getData(selectList);
		}
		element.setAttribute(ATTRIBUTE_NAME_MAPPING.get("description"), getMapValue(resultMap, "description"));
		element.setAttribute(ATTRIBUTE_NAME_MAPPING.get(ATTR_QUALITY_DETAILS), getMapValue(resultMap, ATTR_QUALITY_DETAILS));
		element.setAttribute(ATTRIBUTE_NAME_MAPPING.get(ATTR_ARTICLE_NUMBER), getMapValue(resultMap, ATTR_ARTICLE_NUMBER));
		element.setAttribute(ATTRIBUTE_NAME_MAPPING.get(MANUFACTURING_RESPONSIBILITY_SELECT_KEY), getMapValue(resultMap, MANUFACTURING_RESPONSIBILITY_SELECT_KEY));
	}
	
	/**
	 * Returns "" for a null map or an absent key; a key present with a null value yields null.
	 */
	private String getMapValue(Map<String,String> map, String key){
		String value = (map != null && map.containsKey(key))? map.get(key): "";
		return value;
	}	
}
