/*
 * Keeps the material cost of a cost sheet in step with the material chosen for it, as a wrapper
 * around one attribute-group business object. The bringDefault methods first reconnect the
 * selected material, supplier, country and currency. Only when the material changed and the call
 * is not from sheet creation do they pick one purchase cost line, from the material's colors or
 * trim sizes, through defaultCostValueForMoreCostLine, and pass it to setMaterialCost. When no
 * line can be chosen they fall back to the material header values or to blank values.
 * setMaterialCost, defaultCostValuefromMaterialHeader and recalculateMaterialUnitCost share one
 * formula: unit conversion factor times purchase cost times exchange rate, rounded by a configured
 * rule. The chosen line is remembered through a relationship-to-relationship link that
 * refreshMaterialCost reads back to reapply current values.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.fabric.FabricHelper;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class declares no fields besides serialVersionUID, so all cost state lives on the database
 * object and its connections, and each method reads and writes it through the Context passed to
 * the call.
 */
public class MaterialCostAttributeGroup extends AbstractWrapperObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Construct a AbstractWrapperObject using the context information.
	 * 
	 * @param context
	 * @throws FrameworkException
	 */
	public MaterialCostAttributeGroup(Context context) throws FrameworkException{
		// All three constructors only delegate to AbstractWrapperObject; they differ in whether an
		// object id or an existing BusinessObject is supplied.
		super(context);
	}
	
	/**
	 * Construct a AbstractWrapperObject using the id information.
	 * 
	 * @param context
	 * @param id
	 * @throws FrameworkException
	 */
	public MaterialCostAttributeGroup(Context context, String id) throws FrameworkException{
		super(context,id);
	}
	
	/**
	 * Construct a AbstractWrapperObject using the business object information.
	 * 
	 * @param context
	 * @param bus
	 * @throws FrameworkException
	 */
	public MaterialCostAttributeGroup(Context context, BusinessObject bus) throws FrameworkException{
		super(context,bus);
	}
	
	@Override
	public String getTypeName() {
		// Returned as a symbolic key in the same form this class passes to
		// PropertyUtil.getSchemaProperty elsewhere.
		return "type_SUCMaterialCostAttributeGroup";
	}
	
	@Override
	public String getDefaultPolicyName() {
		return "policy_AttributeGroup";
	}
	
	/**
	 * True only when the costed material differs from the material selected on the first BOM
	 * component connected to this object; the two ids are compared ignoring case.
	 */
	public boolean isAlternativeSource(Context context) throws Exception{
		boolean isAlternative = true;
	
		String bomMaterialId = this.getBOMSelectedMaterial(context);
		String costMaterialId = this.getMaterialCostSelectedMaterial(context);
		// An empty or null BOM id, or no cost-selected material (which comes back as an empty
		// string), counts as not alternative rather than as a difference.
		if(bomMaterialId != null && bomMaterialId.length() > 0 && costMaterialId.length() > 0){
			isAlternative = !bomMaterialId.equalsIgnoreCase(costMaterialId);	
		}else{
			isAlternative = false;
		}	
		return isAlternative;
	} 
	
	
	public String getMaterialCostSelectedMaterial(Context context) throws Exception{
		String materialId = "";
		StringList connectionSelectList = new StringList();
		StringList busSelectList = new StringList();
		busSelectList.add("id");
		// The relationship name is resolved from its symbolic key on every call.
		String relName = PropertyUtil.getSchemaProperty(context,"relationship_SUCMaterialCostSelectedMaterial");
		Map relatedObject = this.getRelatedObject(context, relName, true, busSelectList, connectionSelectList);
		if(relatedObject != null){
			// Returns an empty string rather than null when nothing is connected;
			// isAlternativeSource relies on this when it calls length() without a null check.
			materialId = relatedObject.get("id").toString();
		}
		return materialId;
	}
	
	/**
	 * Same lookup as the single-id overload, but it returns the whole related-object map with the
	 * caller's selects; refreshMaterialCost uses it to read the material's derived type.
	 */
	public Map getMaterialCostSelectedMaterial(Context context, StringList  busSelectList, StringList connectionSelectList) throws Exception{
		
		String relName = PropertyUtil.getSchemaProperty(context,"relationship_SUCMaterialCostSelectedMaterial");
		Map relatedObject = this.getRelatedObject(context, relName, true, busSelectList, connectionSelectList);
		
		return relatedObject;
	}
	
	public String getBOMSelectedMaterial(Context context) throws Exception{
		String materialId = "";
		
		StringList costCompontSelectList = new StringList();
		costCompontSelectList.add("id");
		StringList emptySelectList = new StringList();
		
		String costComponentRel = PropertyUtil.getSchemaProperty(context,"relationship_SUCMaterialCostComponent");
		String componentType = PropertyUtil.getSchemaProperty(context,"type_Component");
		String leadingRelation = SUCConstants.RELATIONSHIP_SELECTED_MATERIAL;
		// Selects on the component reach one hop further, to the material at the end of its
		// selected-material connection, so a single query yields the material id.
		String toID = "from["+leadingRelation+"].to.id";
		String toDerived = "from["+leadingRelation+"].to.type.derived";
		
		costCompontSelectList.add(toID);
		costCompontSelectList.add(toDerived);
		
		// One level of component objects over the cost-component relationship, with no object or
		// relationship where clause.
		MapList mapList = this.getRelatedObjects(context, 
				costComponentRel, componentType, 
				costCompontSelectList, emptySelectList,
				true, false, (short)1, 
				"", "");
		
		if(mapList.size() > 0){
			 // Only the first component returned is used; the value can be null if that map holds
			 // nothing for the select, and stays an empty string when no component is found.
			 materialId = (String)((Map)mapList.get(0)).get(toID);
		}
		
		return materialId;
	}
	
	/**
	 * Returns the values, per the caller's selects, of the purchase cost line this object points
	 * at through its relationship-to-relationship link, or null when there is no link or no info
	 * comes back.
	 */
	public Map getReferenceFabricColorCostAttributes(Context context, StringList selectList) throws Exception{				

		// Get the fabric color cost value
		String connectionId = ConnectionHelper.getReltoRelConnectionId(context, this, 
							"relationship_SUCMaterialCostSelectedMaterialCost", true);
		if(connectionId !=null && connectionId.length()>0){
			// The helper's id string carries the relationship id after its last '|': for x|y|z
			// only z is used. With no '|', lastIndexOf gives -1 and the whole string is kept.
			String relationshipID = connectionId.substring(connectionId.lastIndexOf("|")+1);
			
			// The selects are read from that cost-line relationship, not from this object, which
			// is why callers use from.attribute for values held at its from end.
			MapList connectionDetailsList = DomainRelationship.getInfo(context, new String[] { relationshipID }, selectList);
			
			if(connectionDetailsList != null && connectionDetailsList.size() > 0){
				return (Map) connectionDetailsList.get(0);
			}
		}	
		
		return null;
	}
	
	
	/**method to update the material cost values based on change in value of material number
	 * 
	 * @param context
	 * @param isCreate	whether the call is from Create cost sheet
	 * @param materialId	- Material Id
	 * @param summaryMaterialColorCost - list of material colors cost object from SummaryMaterialColorCost relationship
	 * @param summaryTrimSizeCost - list of material trim size cost object from SummaryTrimSizeCost relationship
	 * @param colorId	- Color Id
	 * @throws Exception
	 */
	public void bringDefaultMaterialCost(Context context, boolean isCreate, String materialId, 
			MapList summaryMaterialColorCost, MapList summaryTrimSizeCost, String colorId) throws Exception{
		
		// Count of trim size summary rows. A count of 0 leads to the default color branch and 1 to
		// the trim branch; any larger count goes straight to blank values.
		int trimSizeExists = 0;
		if(summaryTrimSizeCost != null && summaryTrimSizeCost.size() > 0){
			trimSizeExists = summaryTrimSizeCost.size();
		}
		
		// This is read before updateConnection replaces the link, so the early return below can
		// tell whether the material actually changed.
		String prevSelectedMaterialId = this.getInfo(context, "from["+
				SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL+"].to.id");
		
		// An empty or null materialId is passed through here too, and then nothing else in this
		// method runs.
		ConnectionHelper.updateConnection(context, this.getId(), 
				"relationship_SUCMaterialCostSelectedMaterial", materialId, true);
		
		if(materialId != null && materialId.length() != 0){
			DomainObject materialObj = DomainObject.newInstance(context, materialId);
			//update the connection between the material cost and the Material Responsibility Relation
			String supplierId = materialObj.getInfo(context, "to["+RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.id");
			ConnectionHelper.updateConnection(context, this.getId(), "relationship_ManufacturingResponsibility", supplierId, false);
			
			//set the country and currency from selected material
			String countryOfOrigin = materialObj.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			if(countryOfOrigin != null && countryOfOrigin.length() > 0){
				this.setAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
			}
			
			String currency = materialObj.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
			if(currency != null && currency.length() > 0){
				this.setAttributeValue(context, SUCConstants.ATTR_CURRENCY, currency);
			}
			
			// The same material as before, or a call during sheet creation, keeps the current cost
			// values; only supplier, country and currency have been refreshed.
			if(materialId.equals(prevSelectedMaterialId) || isCreate){
				return;
			}
			
			StringList connectionSelect = new StringList();
			connectionSelect.add("id[connection]");

			// tempMap describes the connection just made by updateConnection above; its
			// relationship id is needed to stamp the refresh time on the link itself.
			Map tempMap = this.getRelatedObject(context, SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, true, new StringList(), connectionSelect);
			String connectionId = (String)tempMap.get("id[connection]");
			DomainRelationship domObj = DomainRelationship.newInstance(context, connectionId);
			domObj.setAttributeValue(context, SUCConstants.ATTR_REFRESH_TIMESTAMP, 
					UtilHelper.getServerCurrentTime());

			String expDate     = "attribute["+SUCConstants.ATTR_EXPIRATION_DATE+"]";
			String purchaseCost = "attribute["+FabricConstants.ATTR_PURCHASE_COST+"]";
			String quoteDate = PropertyUtil.getSchemaProperty(context,"attribute_QuoteDate");
			// Cost lines are read only through relationship selects, so the object select list
			// stays empty in this method.
			StringList selectList = new StringList();
			StringList relSelectList = new StringList();
			relSelectList.add("id[connection]");
			relSelectList.add("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
			relSelectList.add("from.attribute["+FabricConstants.ATTR_CURRENCY+"]");
			relSelectList.add(purchaseCost);
			relSelectList.add("from.attribute[" + FabricConstants.ATTR_PURCHASE_COST_UOM + "]");
			relSelectList.add("attribute["+SUCConstants.ATTR_SHIP_MODE+"]");
			relSelectList.add("attribute["+SUCConstants.ATTR_SHIPPINGTERMS+"]");
			relSelectList.add("attribute["+SUCConstants.ATTR_POINT_OF_SHIPMENT+"]");
			relSelectList.add("attribute["+quoteDate+"]");
			relSelectList.add(expDate);
			relSelectList.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
			// Stays null when there is more than one trim row, since neither branch runs then.
			String where = null;

			// Scenario when no trim size cost is passed in
			if(trimSizeExists == 0){
				
				//To get the default Color of the selected material
				String color_where = "attribute["+FabricConstants.ATTR_DEFAULT_COST+"] == Yes";
				// Approved colors flagged as the default cost; only the first one returned is
				// used.
				MapList colorList = materialObj.getRelatedObjects(context,SUCConstants.REL_APPROVED_COLORS,"*",
						SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList(), 
						false, true, (short)1, "", color_where, 0);

				// Scenario when no Default Color is found, then bring Cost from Material Header level
				if(colorList == null || colorList.size() <= 0){
					// With no default color, the material's header purchase cost is used and the
					// method ends there.
					this.defaultCostValuefromMaterialHeader(context, materialObj);
					return;
				}

				colorId = (String)((Map)colorList.get(0)).get("id");

				// The default color becomes the selected choice before any cost line is known; if
				// the branch ends in defaultCostValueToBlank, that connection is cleared again.
				ConnectionHelper.updateConnection(context,this.getId(), "relationship_SUCMaterialCostSelectedChoice", colorId, true);

				//Get the default Cost Type information of the default Color
				where = "id == " + colorId;

				// Without color cost summary rows no cost line is searched, and the method falls
				// through to blank values.
				if((summaryMaterialColorCost != null) && (summaryMaterialColorCost.size() > 0)) {
					MapList costSelects = new MapList();	
					String sPointOfShipment = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
					String sCostType = new ExpressionBuilder().attribute(FabricConstants.ATTR_COST_TYPE);
					String shipmentMode = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS);	
					// Builds cost type == Bulk AND shipping terms == CIF AND a group of
					// point-of-shipment tests. For summary rows with points A and B, the group is
					// point == A OR point == B.
					FilterCondition fc = new FilterCondition(sCostType, ConditionOperator.EQUAL, "Bulk");
					FilterCondition fcShipping = new FilterCondition(shipmentMode, ConditionOperator.EQUAL, "CIF");
					FilterCondition fcShipments = new FilterCondition();
					for(int i=0; i< summaryMaterialColorCost.size(); i++){
						Map mapColorCost = (Map)summaryMaterialColorCost.get(i);
						String sPointOfShipmentValue=(String)mapColorCost.get(sPointOfShipment);
						// The first condition is added with NONE so the group does not begin with
						// an OR.
						LogicalOperator sFilter = (i==0) ? LogicalOperator.NONE : LogicalOperator.OR;
						
						fcShipments.addCondition(sFilter, new FilterCondition(sPointOfShipment, ConditionOperator.EQUAL, sPointOfShipmentValue));
					}
					// The OR group is marked composite before it is ANDed onto the Bulk condition
					// together with the CIF test.
					fcShipments.setComposite(true);
					fc.addCondition(LogicalOperator.AND,fcShipping);
					fc.addCondition(LogicalOperator.AND,fcShipments);
					// Cost lines of the default color that match the filter text; a null result
					// leaves costSelects empty.
					MapList availableCostTypes = FabricHelper.getSelectedMaterialAvailableCostTypeList(context, materialId, where, fc.toString(), selectList, relSelectList);
					
					if(availableCostTypes != null && availableCostTypes.size() > 0)
						costSelects.addAll(availableCostTypes);
					
					if(costSelects.size() > 0)  {
						// An empty map from the tie rules means no line could be chosen, and the
						// code falls through to blank values.
						Map defaultCostList = defaultCostValueForMoreCostLine(context, costSelects);
						if(defaultCostList != null && defaultCostList.size() > 0){
							// true makes setMaterialCost convert units in the material (fabric)
							// dimension.
							this.setMaterialCost(context, defaultCostList ,true);
							return;
						}
					}
					
				}

			} else if(trimSizeExists == 1){
				// The single trim size row supplies the id used in the color lookup below.
				Map trimHash = (Map)summaryTrimSizeCost.get(0);
			
				// Select on a selected-choice connection that reads the to id through the
				// precise-choice relationship attached to that connection.
				String trimSelectedCost = "frommid["+ StyleConstants.RELATIONSHIP_PRECISE_CHOICE +"].to.id";
				StringList selectisBasedOnList = new StringList();
				selectisBasedOnList.add(trimSelectedCost);
				
				StringBuilder sWhereExpression = new StringBuilder();
				sWhereExpression.append("to.id");
				sWhereExpression.append("==");
				sWhereExpression.append("'");
				sWhereExpression.append(trimHash.get("id"));
				sWhereExpression.append("'");
				
				
				// Without a colorId the trim branch finds nothing and ends in blank values.
				if(colorId != null && colorId.length()>0){
					List colorsConnectedToCostSheet = null;
					// Selected-choice connections involving the trim row id and the given colorId.
					colorsConnectedToCostSheet = new QueryConnection().getRelationDetails(
							(String) trimHash.get("id"),
							null,
							null,
							colorId,
							StyleConstants.RELATIONSHIP_SELECTED_CHOICE);
					
					Map colorMap = null;
					if(colorsConnectedToCostSheet.size()>0){
						Iterator iterConnectedObjects = colorsConnectedToCostSheet.iterator();
						// When several connections match, the data of the last one is kept,
						// because each pass overwrites colorMap.
						while(iterConnectedObjects.hasNext()){
							Map connectedObjectsMap = (Map) iterConnectedObjects.next();
							String currentId = (String) connectedObjectsMap.get("id");
							if(currentId != null && !currentId.trim().isEmpty()){
								DomainRelationship domRel = new DomainRelationship(currentId);
								colorMap = domRel.getRelationshipData(context, selectisBasedOnList);
							}
						}
					}
					
					if(colorMap != null){
						// getValue accepts the select either as a single string or as a
						// StringList, taking the first entry.
						String mappedColorColorId = getValue(colorMap.get(trimSelectedCost));
						// The mapped color id picks the cost lines, with no extra filter, so every
						// cost type is a candidate.
						MapList colorCostList = FabricHelper.getSelectedMaterialAvailableCostTypeList(context, materialId, "id == " +  mappedColorColorId, "", selectList, relSelectList);
						if(colorCostList.size() > 0) {
							Map defaultCostList = defaultCostValueForMoreCostLine(context, colorCostList);
							if(defaultCostList != null && defaultCostList.size() > 0){
								String purchaseCostId = (String) defaultCostList.get("id");

								// Unlike the color branch, the chosen cost line's id is also
								// connected as the selected choice.
								ConnectionHelper.updateConnection(context,this.getId(), "relationship_SUCMaterialCostSelectedChoice", purchaseCostId, true);
								this.setMaterialCost(context, defaultCostList,true);
								return;
							}						
						}	
					}				
				}
			}

			// Reached whenever no branch could choose a line, including when there is more than
			// one trim row.
			this.defaultCostValueToBlank(context);	
			return;
		}
	}
	
	/**
	 * Returns the objects related to the material over relPattern whose trim size attribute equals
	 * trimSize exactly, so case and spacing count. Returns an empty list, never null, when none
	 * match.
	 */
	private MapList getMatchingTrimSizes(Context context, DomainObject materialObj, String relPattern, String trimSize) throws Exception{
		String trimSizeSelect = "attribute[" + StyleConstants.ATTRIBUTE_TRIM_SIZE + "]";
		StringList objectSelects = new StringList();
		objectSelects.add("id");
		objectSelects.add(trimSizeSelect);
		MapList related = materialObj.getRelatedObjects(context, relPattern, "*",
				objectSelects, SelectsStringListHelper.getEmptySelectList(),
				false, true, (short)1, "", "",0);
		MapList matching = new MapList();
		if(related != null){
			for(int i = 0; i < related.size(); i++){
				Map relatedMap = (Map) related.get(i);
				// getValue turns a missing select into an empty string, so rows without a trim
				// size never match a non-empty trimSize.
				if(trimSize.equals(getValue(relatedMap.get(trimSizeSelect)))){
					matching.add(relatedMap);
				}
			}
		}
		return matching;
	}
	
	/**
	 * Normalizes a select value: null gives an empty string; a StringList gives its first entry,
	 * or an empty string when it is empty; anything else is cast to String.
	 */
	private String getValue(Object valueObj){
		String val = "";
		if(valueObj!=null){
			if(valueObj instanceof StringList){
				StringList mappedColorColorId = (StringList) valueObj;
				if(mappedColorColorId.size()>0){
					val = (String) mappedColorColorId.get(0);
				}
			}else{
				val = (String) valueObj;
			}
		}
		return val;
	}
	
	// Picks one cost line: highest purchase cost, ties decided by expiration date; empty map if undecided
	private Map defaultCostValueForMoreCostLine(Context context, MapList purchaseMapList){
		// Starts empty; returning it empty tells callers that no line was chosen.
		Map defaultPurchaseCostList = new HashMap();
		
		MapList defaultslect1 = new MapList();
		
		String expDate				    = "attribute["+SUCConstants.ATTR_EXPIRATION_DATE+"]";
		String purchaseCost				= "attribute["+FabricConstants.ATTR_PURCHASE_COST+"]";
		
		int iSize = purchaseMapList.size();
		
		// Every caller checks for a non-empty list first, so a single line is taken without
		// further checks.
		if(iSize == 1){
			defaultPurchaseCostList = (Map) purchaseMapList.get(0);
			return defaultPurchaseCostList;
		}
		
		// The sort reorders the caller's MapList itself, numerically on purchase cost, largest
		// first.
		purchaseMapList.addSortKey(purchaseCost, "descending", "real");
		purchaseMapList.sort();
		Map firstCostMap = (Map) purchaseMapList.get(0);
		String s1 = (String)firstCostMap.get(purchaseCost);
		// Only the top two prices decide whether there is a tie. For example, prices 12.5, 10, 10
		// pick the 12.5 line at once.
		String s2 = (String)((Map)purchaseMapList.get(1)).get(purchaseCost);
		
		// Prices are compared as raw attribute strings, so a tie needs identical text.
		if(!s1.equals(s2)){
			defaultPurchaseCostList = (Map) purchaseMapList.get(0);
			return defaultPurchaseCostList;
		}else {
			defaultslect1.add(firstCostMap);
			// Collects the run of lines sharing the top price. The sort keeps them adjacent, so
			// the first different price ends the run; for 10, 10, 10, 8 the run holds three lines.
			for(int i = 1 ;  i < iSize; i++){
				Map compareMap					= (Map) purchaseMapList.get(i);
				String s3				        = (String)compareMap.get(purchaseCost);	
				if(s3.equals(s1)){
					defaultslect1.add(compareMap);
				}else {
					break;
				}
			}			
		}
		
		// The tied lines are re-sorted by expiration date, latest first. Only the last two
		// positions and, when needed, the first two are examined.
		defaultslect1.addSortKey(expDate, "descending", "date");
		defaultslect1.sort();
		iSize = defaultslect1.size();
		// The run has at least two lines here, because the top two prices were equal, so iSize-2
		// is a valid index.
		Map lastCostMap = (Map) defaultslect1.get(iSize-1);
		String sExpirationDate1 = (String)lastCostMap.get(expDate);
		Map tempCostList = (Map) defaultslect1.get(iSize-2);
		String sExpirationDate2 = (String)tempCostList.get(expDate);
		
		// If the last line has no expiration date and the one before it has one, the line without
		// a date wins. If both are undated, the result is an empty map, meaning undecided.
		if(sExpirationDate1.length() == 0 && sExpirationDate2.length() > 0)	{
			defaultPurchaseCostList = lastCostMap;
		}else if(sExpirationDate1.length() == 0 && sExpirationDate2.length() == 0)	{
			defaultPurchaseCostList.clear();
		}else if(sExpirationDate1.length() > 0)	{
			tempCostList    = (Map) defaultslect1.get(0);
			sExpirationDate1 = (String)tempCostList.get(expDate);
			tempCostList = (Map) defaultslect1.get(1);
			sExpirationDate2 = (String)tempCostList.get(expDate);
			if(sExpirationDate1.equals(sExpirationDate2))
				defaultPurchaseCostList.clear();
			else
				defaultPurchaseCostList = (Map)defaultslect1.get(0);
		}else
			defaultPurchaseCostList.clear();
		return defaultPurchaseCostList;
	}
	/**method to update the material cost values from the header attributes of the selected material
	 * 
	 * @param context
	 * @param materialObj	- selected material
	 * @throws Exception
	 */
	public void defaultCostValuefromMaterialHeader(Context context, DomainObject materialObj) throws Exception{
		StringList objectSelects = new StringList();
		objectSelects.add("attribute["+FabricConstants.ATTR_PURCHASE_COST+"]");
		objectSelects.add("attribute["+FabricConstants.ATTR_PURCHASE_COST_UOM+"]");
		objectSelects.add("attribute["+FabricConstants.ATTR_CURRENCY+"]");
		objectSelects.add("attribute["+FabricConstants.ATTR_POINT_OF_SHIPMENT+"]");
		objectSelects.add("attribute["+FabricConstants.ATTR_SHIPPING_TERMS+"]");
		
		// The kindof select yields the text true or false, which is parsed below to choose the
		// fabric or trim unit dimension.
		String isFabric = new ExpressionBuilder().kindof(FabricConstants.TYPE_FABRIC);
		objectSelects.add(isFabric);
		Map headerMap = materialObj.getInfo(context, objectSelects);
		
		String purchaseCost = (String)headerMap.get("attribute["+FabricConstants.ATTR_PURCHASE_COST+"]");
		String purchaseCostUOM = (String)headerMap.get("attribute["+FabricConstants.ATTR_PURCHASE_COST_UOM+"]");
		String currency = (String)headerMap.get("attribute["+FabricConstants.ATTR_CURRENCY+"]");		
		String pointOfShipment = (String)headerMap.get("attribute["+FabricConstants.ATTR_POINT_OF_SHIPMENT+"]");
		// A blank point of shipment is stored as Unassigned rather than left empty.
		if(pointOfShipment==null || pointOfShipment.length()==0)
		{
			pointOfShipment = "Unassigned";
		}
		String shipMode = (String)headerMap.get("attribute["+FabricConstants.ATTR_SHIPPING_TERMS+"]");
		
		String companyName = Company.getHostCompany(context);
		// Supplier currency is read from the object at the from end of the incoming material cost
		// connection. When that is blank, it is read one hop further up, over the sub-product
		// relationship.
		String supplierCurrency = this.getInfo(context, "to["+SUCConstants.REL_SUC_MATERIAL_COST+"].from.attribute["+SUCConstants.ATTR_CURRENCY+"]");
		if(supplierCurrency == null || supplierCurrency.length() == 0){
			supplierCurrency = this.getInfo(context,new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_CURRENCY));
		}
		// Exchange rate between the material's currency and the supplier currency, looked up for
		// the host company.
		String rateValue = UtilHelper.getExchangeRate(context, companyName, currency, supplierCurrency);
		String qtyUom	 = getInfo(context, "attribute["+SUCConstants.ATTR_QTY_UOM+"]");

		// Precision and rounding for the two multiplications come from this named configuration
		// key.
		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.FabricCost");

		boolean isFabric1 = Boolean.parseBoolean((String)headerMap.get(isFabric));

		// Factor converting the purchase cost unit to this object's quantity unit within the
		// fabric or trim dimension.
		BigDecimal purchaseConMul = UtilHelper.getDimensionConversionRate(context, 
				isFabric1 ?  
						MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM, 
								purchaseCostUOM, qtyUom);

		// cost = conversion × purchase cost × rate. For example, purchase cost 4, conversion 0.5
		// and rate 2 give 4 before rounding. new BigDecimal needs numeric text and throws
		// NumberFormatException on an empty purchase cost or rate.
		BigDecimal  quoteCost = purchaseConMul.multiply(new BigDecimal(purchaseCost), mc);
		quoteCost = quoteCost.multiply(new BigDecimal(rateValue), mc);
		
		Map attributes = new HashMap();
		attributes.put(SUCConstants.ATTR_PURCHASE_COST,purchaseCost);
		attributes.put(SUCConstants.ATTR_PURCHASE_COST_UOM,purchaseCostUOM);
		attributes.put(SUCConstants.ATTR_CURRENCY,currency);
		attributes.put(SUCConstants.ATTR_CURRENCY_RATE,rateValue);
		attributes.put(SUCConstants.ATTR_POINT_OF_SHIPMENT,pointOfShipment);
		attributes.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS,shipMode);
		// Header values carry no ship mode, cost type, quote date or expiration date, so these are
		// reset.
		attributes.put(SUCConstants.ATTR_SHIP_MODE,"Unassigned");
		attributes.put(SUCConstants.ATTR_COST_TYPE,"Unassigned");
		String quoteDateId = PropertyUtil.getSchemaProperty(context, "attribute_QuoteDate");
		attributes.put(quoteDateId,"");
		attributes.put(SUCConstants.ATTR_EXPIRATION_DATE,"");
		
		// Final rounding uses a separate configured rule from the MathContext above; toPlainString
		// keeps exponent notation out of the stored value.
		quoteCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", quoteCost);
		attributes.put(SUCConstants.ATTR_COST, quoteCost.toPlainString());
		this.setAttributeValues(context, attributes);
		// No cost line backs these values, so the selected choice is disconnected by passing an
		// empty id.
		ConnectionHelper.updateConnection(context, this.getId(), "relationship_SUCMaterialCostSelectedChoice", "", true);
		
		//Disconnect MaterialCost Selected Material Cost Relationship
		String objectId =  getInfo(context, "from["+SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST+"].id");
		if(objectId!=null && objectId.length()>0){
			DomainRelationship.disconnect(context, objectId);
		}
	}
	
	/**method to update the material cost values to blank
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void defaultCostValueToBlank(Context context) throws Exception{
		// Resets cost and purchase cost to 0.0 and the text fields to empty or Unassigned, but
		// stores a currency and exchange rate taken from the current connections.
		Map m=new HashMap();
		
		m.put(SUCConstants.ATTR_COST, "0.0");
		m.put(SUCConstants.ATTR_PURCHASE_COST, "0.0");
		m.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS, "");
		m.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, "Unassigned");
		m.put(SUCConstants.ATTR_PURCHASE_COST_UOM, "");
		m.put(SUCConstants.ATTR_SHIP_MODE, "Unassigned");
		String quoteDateId = PropertyUtil.getSchemaProperty(context, "attribute_QuoteDate");
		m.put(quoteDateId, "");
		m.put(SUCConstants.ATTR_EXPIRATION_DATE, "");
		m.put(SUCConstants.ATTR_COST_TYPE,"Unassigned");
		
		// All three values come from one getInfo call: the selected material's currency and both
		// candidate supplier currencies.
		String stringSelect = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().attribute(FabricConstants.ATTR_CURRENCY);
		String materialCurrencyQuery = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().attribute(SUCConstants.ATTR_CURRENCY);
		String subProductCurrencyQuery = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_CURRENCY);
		StringList selectables = new StringList();
		selectables.add(stringSelect);
		selectables.add(materialCurrencyQuery);
		selectables.add(subProductCurrencyQuery);
		Map map = this.getInfo(context,selectables);
		String currency = (String)map.get(stringSelect);
		// The currency is whatever the selected material's select returns, which the exchange rate
		// lookup then uses.
		m.put(SUCConstants.ATTR_CURRENCY, currency);
		
		String companyName = Company.getHostCompany(context);
		String supplierCurrency=(String)map.get(materialCurrencyQuery);
		// Same fallback as in the header path: the sub-product's currency is used when the direct
		// owner has none.
		if(supplierCurrency == null || supplierCurrency.length() == 0){
			supplierCurrency = (String)map.get(subProductCurrencyQuery);
		}
		String rateValue = UtilHelper.getExchangeRate(context, companyName, currency, supplierCurrency);
		m.put(SUCConstants.ATTR_CURRENCY_RATE, rateValue);

	    this.setAttributeValues(context, m);
		// Blank values have no backing cost line, so the selected choice and the cost-line link
		// are both removed.
		ConnectionHelper.updateConnection(context, this.getId(), 
				"relationship_SUCMaterialCostSelectedChoice", "", true);
		
		//Disconnect MaterialCost Selected Material Cost Relationship
		String objectId =  getInfo(context, "from["+SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST+"].id");
		if(objectId!=null && objectId.length()>0){
			DomainRelationship.disconnect(context, objectId);
		}
	}

	/**method to update the material cost values based on change in value of material number
	 * 
	 * @param context
	 * @param isCreate	whether the call is from Create cost sheet
	 * @param materialId	- Material Id
	 * @param trimNo	- trim size, possibly followed by its unit of measure
	 * @param summaryMaterialColorCost - list whose size selects the costing scenario
	 * @param colorId	- Color Id
	 * @throws Exception
	 */
	public void bringDefaultMaterialCostFromTrim(Context context, boolean isCreate, String materialId, String trimNo, 
			MapList summaryMaterialColorCost, String colorId) throws Exception{
		// Count of color cost summary rows, used only to select the branch. A count of 0 searches
		// Bulk lines over all matching trim sizes, 1 searches every cost type per trim size, and
		// more goes to blank values.
		int trimMaterialExists = 0;
		
		if( summaryMaterialColorCost != null && summaryMaterialColorCost.size() > 0){
			trimMaterialExists = summaryMaterialColorCost.size();
		}
		
		// Same sequence as bringDefaultMaterialCost: the previous material is read before the link
		// is replaced, so a change can be detected.
		String prevSelectedMaterialId = this.getInfo(context, "from["+SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL+"].to.id");
		
		ConnectionHelper.updateConnection(context, this.getId(), 
				"relationship_SUCMaterialCostSelectedMaterial", materialId, true);
		
		if(materialId != null && materialId.length() != 0){
			DomainObject materialObj = DomainObject.newInstance(context, materialId);
			//update the connection between the material cost and the Material Responsibility Relation
			String supplierId = materialObj.getInfo(context, "to["+RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.id");
			ConnectionHelper.updateConnection(context, this.getId(), "relationship_ManufacturingResponsibility", supplierId, false);
			
			//set the country and currency from selected material
			String countryOfOrigin = materialObj.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			if(countryOfOrigin != null && countryOfOrigin.length() > 0){
				this.setAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
			}
			
			String currency = materialObj.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
			if(currency != null && currency.length() > 0){
				this.setAttributeValue(context, SUCConstants.ATTR_CURRENCY, currency);
			}
			
			// No cost search happens when the material is unchanged or during sheet creation.
			if(materialId.equals(prevSelectedMaterialId) || isCreate){
				return;
			}
			
			StringList connectionSelect = new StringList();
			connectionSelect.add("id[connection]");

			Map tempMap = this.getRelatedObject(context, SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, true, new StringList(), connectionSelect);
			String connectionId = (String)tempMap.get("id[connection]");
			DomainRelationship domObj = DomainRelationship.newInstance(context, connectionId);
			domObj.setAttributeValue(context, SUCConstants.ATTR_REFRESH_TIMESTAMP, 
					UtilHelper.getServerCurrentTime());

			String expDate     = "attribute["+SUCConstants.ATTR_EXPIRATION_DATE+"]";
			String purchaseCost = "attribute["+FabricConstants.ATTR_PURCHASE_COST+"]";

			// Trim sizes of the selected material matching the given trim size
			MapList trimSizeResult = new MapList();
			// trimNo may carry the material's trim size unit. For example, "24 L" with unit "L"
			// becomes "24" after removal and trim; replaceAll treats the unit as a regular
			// expression.
			if(trimNo != null && trimNo.length() > 0){
				String trimSize = trimNo;
				String trimSizeUOM = materialObj.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_TrimSizeUnitofMeasure"));
				if(trimSizeUOM!=null && trimSizeUOM.length() > 0)
					trimSize = trimSize.replaceAll(trimSizeUOM, "");
				trimSize = trimSize.trim();
				if(trimSize!=null && trimSize.length()>0)
				{
					// Only trim sizes whose attribute equals the cleaned size are candidates;
					// TrimHelper chooses which relationship to follow for this material.
					trimSizeResult = getMatchingTrimSizes(context, materialObj,
							TrimHelper.getAppropriateTrimSizeRelation(context, materialObj.getInfo(context, "id")), trimSize);
				}
			}

			String quoteDate = PropertyUtil.getSchemaProperty(context,"attribute_QuoteDate");
			StringList selectList = new StringList();
			selectList.add("id");
			StringList relSelectList = new StringList();
			relSelectList.add("id[connection]");
			relSelectList.add("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
			relSelectList.add("from.attribute["+FabricConstants.ATTR_CURRENCY+"]");
			relSelectList.add(purchaseCost);
			relSelectList.add("from.attribute[" + FabricConstants.ATTR_PURCHASE_COST_UOM + "]");
			relSelectList.add("attribute["+SUCConstants.ATTR_SHIP_MODE+"]");
			relSelectList.add("attribute["+SUCConstants.ATTR_SHIPPINGTERMS+"]");
			relSelectList.add("attribute["+SUCConstants.ATTR_POINT_OF_SHIPMENT+"]");
			relSelectList.add("attribute["+quoteDate+"]");
			relSelectList.add(expDate);
			relSelectList.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
			String where = "";

			if(trimMaterialExists == 0){
				// Parses the result of a from[...] select of the trim size cost relationship as a
				// boolean; any text but true counts as false.
				boolean bMaterialCostPerGarment = Boolean.parseBoolean(materialObj.getInfo(context, new ExpressionBuilder().from(FabricConstants.REL_TRIM_SIZE_COST).toString()));
				// Without trim size costs, bring Cost from Material Header level
				if(!bMaterialCostPerGarment || trimSizeResult == null || trimSizeResult.size() <= 0){
					this.defaultCostValuefromMaterialHeader(context, materialObj);
					return;
				}
				MapList purchaseCostList = new MapList();
				// Cost lines accumulate across trim sizes, and after each addition the picker runs
				// on everything gathered so far; the first decisive pick ends the method. If T1's
				// lines tie, the next pass chooses among T1's and T2's lines together.
				for(int index = 0 ; index < trimSizeResult.size() ; index++){
					String trimId = (String) ((Map)trimSizeResult.get(index)).get("id");
					where = "id == "+trimId;
					String sFilter = "";
					purchaseCostList.addAll(TrimHelper.getSelectedTrimAvailableCostTypeList(
							context, materialId, where, "attribute["+FabricConstants.ATTR_COST_TYPE+"] == 'Bulk'", selectList, relSelectList));

					// If no pass is decisive, the loop ends and blank values are written.
					if(purchaseCostList.size() > 0){
						Map defaultTrimCostList = defaultCostValueForMoreCostLine(context, purchaseCostList);
						if(defaultTrimCostList != null && defaultTrimCostList.size() > 0){
							String purchaseCostId = (String) defaultTrimCostList.get("id");
							ConnectionHelper.updateConnection(context,this.getId(), "relationship_SUCMaterialCostSelectedChoice", purchaseCostId, true);
							// false makes setMaterialCost convert trim cost lines in the trim unit
							// dimension.
							this.setMaterialCost(context, defaultTrimCostList,false);
							return;
						}										
					}
				}
			} else if(trimMaterialExists == 1 && trimSizeResult != null && trimSizeResult.size() > 0){
				// Here each trim size is tried on its own, without pooling lines or filtering by
				// cost type.
				for(int index = 0 ; index < trimSizeResult.size() ; index++){
					String trimId = (String) ((Map)trimSizeResult.get(index)).get("id");
					MapList purchaseCostList = TrimHelper.getSelectedTrimAvailableCostTypeList(context, materialId, 
							"id == " + trimId, "", selectList, relSelectList);
					if(purchaseCostList != null && purchaseCostList.size() > 0){
						Map defaultTrimCostList = defaultCostValueForMoreCostLine(context, purchaseCostList);
						if(defaultTrimCostList != null && defaultTrimCostList.size() > 0){
							String purchaseCostId = (String) defaultTrimCostList.get("id");

							ConnectionHelper.updateConnection(context,this.getId(), "relationship_SUCMaterialCostSelectedChoice", purchaseCostId, true);
							this.setMaterialCost(context, defaultTrimCostList,false);
							return;
						}										
					}
				}	
			}

			// Reached when no line is decisive, when there is one summary row but no matching trim
			// size, or when there is more than one summary row.
			this.defaultCostValueToBlank(context);	
			return;
		}
	}

	/** 
	 * This method recalculates the material cost and sets the attribute back again.
	 * @param context
	 * @throws Exception
	 */
	public  void refreshMaterialCost(Context context) throws Exception{	
		// Get the Fabric color cost value
		StringList selectList = new StringList();
		// These are the same relationship selects used when a line is first chosen, so
		// setMaterialCost finds every key it reads.
		selectList.add("id[connection]");
		selectList.add("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
		selectList.add("from.attribute["+FabricConstants.ATTR_CURRENCY+"]");
		selectList.add("attribute["+FabricConstants.ATTR_PURCHASE_COST+"]");
		selectList.add("from.attribute[" + FabricConstants.ATTR_PURCHASE_COST_UOM + "]");
		selectList.add("attribute["+SUCConstants.ATTR_SHIP_MODE+"]");
		selectList.add("attribute["+SUCConstants.ATTR_SHIPPINGTERMS+"]");
		selectList.add("attribute["+SUCConstants.ATTR_POINT_OF_SHIPMENT+"]");
		String quoteDate = PropertyUtil.getSchemaProperty(context,"attribute_QuoteDate");
		selectList.add("attribute["+quoteDate+"]");
		String expirationDate = PropertyUtil.getSchemaProperty(context,"attribute_ExpirationDate");
		selectList.add("attribute["+expirationDate+"]");
		selectList.add(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));
		
		// Null when no cost line is linked, in which case nothing is recalculated.
		Map mapCostValue = getReferenceFabricColorCostAttributes(context, selectList);
		
		if(mapCostValue != null){
			StringList typeList = new StringList();
			typeList.add("type.derived");
			Map selectedMaterial = this.getMaterialCostSelectedMaterial(context, typeList, SelectsStringListHelper.getEmptySelectList());
			Object type = selectedMaterial.get("type.derived");
			// Counts as fabric only when the material's type.derived value equals
			// FabricConstants.TYPE_FABRIC; that choice sets the unit dimension.
			boolean isFabric = FabricConstants.TYPE_FABRIC.equals(type);
			this.setMaterialCost(context, mapCostValue, isFabric);
		}	
	}	
	
	/**set the attribute values in the material cost
	 * 
	 * @param context
	 * @param costMap	- contains the cost value
	 * @param isFabric	- whether the selected material is a fabric
	 * @throws Exception
	 */
	public void setMaterialCost(Context context, Map costMap, boolean isFabric) throws Exception{
		// Points the relationship-to-relationship link at the chosen line's connection id, the
		// same link getReferenceFabricColorCostAttributes reads back. The returned id is the link
		// used for the timestamp.
		String relToRelId = ConnectionHelper.updateRelToRelConnection(context, this.getId(),
				"relationship_SUCMaterialCostSelectedMaterialCost",
				(String) costMap.get("id[connection]"), true);
		DomainRelationship domObj = DomainRelationship.newInstance(context, relToRelId);
		domObj.setAttributeValue(context, SUCConstants.ATTR_REFRESH_TIMESTAMP,
				UtilHelper.getServerCurrentTime());

		String uom		 = this.getInfo(context, "attribute["+SUCConstants.ATTR_QTY_UOM+"]");
		String currency = (String)costMap.get("from.attribute["+FabricConstants.ATTR_CURRENCY+"]");
		String costType = (String)costMap.get("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
		// The purchase cost is trimmed before parsing. A missing value fails at trim, and an empty
		// one fails at new BigDecimal.
		String purchaseCost = ((String)costMap.get("attribute["+FabricConstants.ATTR_PURCHASE_COST+"]")).trim();
		String uomSub	 = (String)costMap.get("from.attribute[" + FabricConstants.ATTR_PURCHASE_COST_UOM + "]");
		String quoteDate = PropertyUtil.getSchemaProperty(context,"attribute_QuoteDate");
		String expirationDate = PropertyUtil.getSchemaProperty(context,"attribute_ExpirationDate");
		String shipMode = (String)costMap.get("attribute["+SUCConstants.ATTR_SHIP_MODE+"]");
		String quoteDateValue = (String) costMap.get("attribute["+quoteDate+"]");
		String expirationDateValue =  (String) costMap.get("attribute["+expirationDate+"]");

		Map m=new HashMap();
		m.put(SUCConstants.ATTR_COST_TYPE,costType);
		m.put(SUCConstants.ATTR_CURRENCY,currency);
		m.put(SUCConstants.ATTR_PURCHASE_COST,purchaseCost);
		String shippingTerms = (String)costMap.get("attribute["+SUCConstants.ATTR_SHIPPINGTERMS+"]");
		String pointOfShipment = (String)costMap.get("attribute["+SUCConstants.ATTR_POINT_OF_SHIPMENT+"]");
		m.put(SUCConstants.ATTR_SUC_SHIPPING_TERMS, shippingTerms);
		// A blank point of shipment, and below a blank ship mode, are stored as Unassigned,
		// matching the header and blank paths.
		if(pointOfShipment != null && pointOfShipment.length()>0)
		{
			m.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
		}
		else
		{
			m.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, "Unassigned");
		}
		m.put(SUCConstants.ATTR_PURCHASE_COST_UOM,uomSub);
		
		if(shipMode == null || shipMode.length()<=0)
		{
			m.put(SUCConstants.ATTR_SHIP_MODE, "Unassigned");	
		}
		else
		{
			m.put(SUCConstants.ATTR_SHIP_MODE, shipMode);
		}
		m.put(quoteDate,quoteDateValue);
		m.put(expirationDate,expirationDateValue);
		
		// convert to markup currency and save cost
		String companyName = Company.getHostCompany(context);
		// Supplier currency comes from the owning object, falling back to the sub-product's owner
		// when it is blank.
		String supplierCurrency = this.getInfo(context, "to["+SUCConstants.REL_SUC_MATERIAL_COST+"].from.attribute["+SUCConstants.ATTR_CURRENCY+"]");
		if(supplierCurrency == null || supplierCurrency.length() == 0){
			supplierCurrency = this.getInfo(context,new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_CURRENCY));
		}
		String rateValue = UtilHelper.getExchangeRate(context, companyName, currency, supplierCurrency);
		m.put(SUCConstants.ATTR_CURRENCY_RATE, rateValue);

		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.FabricCost");

		// The fabric flag from the caller chooses between the material and trim unit dimensions
		// for converting uomSub into this object's quantity unit.
		BigDecimal purchaseConMul = UtilHelper.getDimensionConversionRate(context, 
				isFabric ?  
						MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM, 
								uomSub, uom);

		// For example, purchase cost 3, conversion 1 and rate 1.25 give 3.75 before the configured
		// rounding.
		BigDecimal  quoteCost = purchaseConMul.multiply(new BigDecimal(purchaseCost), mc);
		quoteCost = quoteCost.multiply(new BigDecimal(rateValue), mc);
		
		quoteCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", quoteCost);
		m.put(SUCConstants.ATTR_COST, quoteCost.toPlainString());
		
		//update the approval status of the material color
		String colorCostApprovalStatus = (String)costMap.get(new ExpressionBuilder().attribute(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS));		
		// The cost line's color cost status is copied as is, even when it is empty.
		m.put(SUCConstants.ATTR_MATERIAL_COLOR_COST_STATUS, colorCostApprovalStatus);
		
		// All values are written in one setAttributeValues call, after the link has been updated
		// and stamped.
		this.setAttributeValues(context, m);
	}
	
	/** 
	 * This method recalculates the material cost and sets the attribute back again.
	 * @param context
	 * @throws Exception
	 */
	public void recalculateMaterialUnitCost(Context context) throws Exception{		
		// Uses only values already stored on this object, so a changed quantity unit or stored
		// rate is reflected without picking a new cost line.
		String uom		 = this.getInfo(context, "attribute["+SUCConstants.ATTR_QTY_UOM+"]");
		String purchaseCost = this.getAttributeValue(context, SUCConstants.ATTR_PURCHASE_COST);
		String uomSub	 = this.getAttributeValue(context, SUCConstants.ATTR_PURCHASE_COST_UOM);
		String currencyValue = this.getAttributeValue(context, SUCConstants.ATTR_CURRENCY_RATE);

		// This select walks from the incoming material cost component connection and tests whether
		// the related object is a kind of fabric. The text true picks the material dimension;
		// anything else picks the trim dimension.
		String relWhere = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel().to().kindof(ApparelSourcingDomainConstants.TYPE_FABRIC).toString();

		MathContext mc = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
		
		BigDecimal purchaseConMul = UtilHelper.getDimensionConversionRate(context, 
				"true".equalsIgnoreCase(this.getInfo(context, relWhere)) ?  
						MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM, 
								uomSub, uom);

		// Same formula as setMaterialCost, but it uses the stored currency rate instead of looking
		// the rate up again.
		BigDecimal  quoteCost = purchaseConMul.multiply(new BigDecimal(purchaseCost), mc);
		quoteCost = quoteCost.multiply(new BigDecimal(currencyValue), mc);
		quoteCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", quoteCost);
		this.setAttributeValue(context, SUCConstants.ATTR_COST,
				quoteCost.toPlainString());
	}
	
	
	/**method to update the default cost type
	 * 
	 * @param context
	 * @param materialId	- Material Id
	 * @throws Exception
	 */
	public void bringDefaultCostType(Context context, String materialId) throws Exception{
		
		// Nothing is written when materialId is empty or null.
		if(materialId != null && materialId.length() != 0){
			//To get the default Color of the selected material
			DomainObject materialObj = DomainObject.newInstance(context, materialId);
			String where = "attribute["+FabricConstants.ATTR_DEFAULT_COST+"] == Yes";
			MapList colorList = materialObj.getRelatedObjects(context,SUCConstants.REL_APPROVED_COLORS,"*",
					SelectsStringListHelper.getOIDObjectSelectList(),SelectsStringListHelper.getEmptySelectList(), 
					false, true, (short)1, "", where, 0);

			// When a default color is found, take its cost type if exactly one unexpired cost line exists
			if(colorList != null && colorList.size() > 0){
				// Only the first default color is considered.
				String colorId = (String)((Map)colorList.get(0)).get("id");

				StringList busSelects = new StringList();
				StringList objectSelects = new StringList();
				objectSelects.add("id[connection]");
				objectSelects.add("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
				String expirationDate = PropertyUtil.getSchemaProperty(context,"attribute_ExpirationDate");
				objectSelects.add("attribute["+expirationDate+"]");

				where = "id == " + colorId;
				String sEmpty = "";
				// Unexpired means no expiration date, or one later than today's server date,
				// compared as quoted text in the where clause.
				String today=UtilHelper.getServerCurrentDate();
				String sExpirationDate = "attribute["+SUCConstants.ATTR_EXPIRATION_DATE+"]";
			    StringBuilder s = new StringBuilder();
			    s.append("(");
			    s.append(sExpirationDate+"==''");
			    s.append("||"+sExpirationDate+"> '"+today+"'");
			    s.append(")");
	
				// Cost lines of that color that are still valid; busSelects is empty, so only
				// relationship values are read.
				MapList purchaseCostList = FabricHelper.getSelectedMaterialAvailableCostTypeList(context, materialId, where, s.toString(), busSelects, objectSelects);

				// Exactly one valid line fixes the cost type; zero or several lines leave it
				// Unassigned.
				if(purchaseCostList.size() == 1){
					String costType = (String)((Map)purchaseCostList.get(0)).get("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
					this.setAttributeValue(context, FabricConstants.ATTR_COST_TYPE, costType);
					return;						
				}
			}

			this.setAttributeValue(context, SUCConstants.ATTR_COST_TYPE, "Unassigned");
			return;
		}
	}

	/**method to update the default cost type for trim size under the selected material
	 * 
	 * @param context
	 * @param materialId	- Material Id
	 * @param trimNo	- trim size, possibly followed by its unit of measure
	 * @throws Exception
	 */
	public void bringDefaultCostTypeFromTrim(Context context, String materialId, String trimNo) throws Exception{
		
		// Nothing is written when materialId is empty or null; an empty trimNo leads straight to
		// Unassigned.
		if(materialId != null && materialId.length() != 0){
			DomainObject materialObj = DomainObject.newInstance(context, materialId);			

			if(trimNo != null && trimNo.length() > 0){
				String trimSize = trimNo;
				String trimSizeUOM = materialObj.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_TrimSizeUnitofMeasure"));
				if(trimSizeUOM!=null && trimSizeUOM.length() > 0)
					trimSize = trimSize.replaceAll(trimSizeUOM, "");
				trimSize = trimSize.trim();
				if(trimSize!=null && trimSize.length()>0)
				{
					// TrimHelper chooses the trim size relationship for this material, and only
					// sizes equal to the cleaned trimNo are kept.
					String relPattern = TrimHelper.getAppropriateTrimSizeRelation(context, materialObj.getInfo(context, "id"));
					MapList trimSizes = getMatchingTrimSizes(context, materialObj, relPattern, trimSize);

					MapList purchaseCostList = new MapList();

					if(trimSizes != null && trimSizes.size() > 0){
						for(int index = 0 ; index < trimSizes.size() ; index++) {
							Map trimSize1 = (Map) trimSizes.get(index);
							String trimId =  (String) trimSize1.get("id");

							StringList busselect = new StringList();
							busselect.add("id");

							StringList relSelect = new StringList();
							relSelect.add("id[connection]");
							relSelect.add("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
							relSelect.add("attribute["+FabricConstants.ATTR_EXPIRATION_DATE+"]");
							String where = "id == "+trimId;
							String sEmpty = "";
							String today=UtilHelper.getServerCurrentDate();
							String sExpirationDate = "attribute["+SUCConstants.ATTR_EXPIRATION_DATE+"]";
						    StringBuilder s = new StringBuilder();
					        s.append("(");
					        s.append(sExpirationDate+"==''");
					        s.append("||"+sExpirationDate+"> '"+today+"'");
					        s.append(")");
	
							// Only lines with no expiration date, or one after today, are returned
							// for this trim size.
							MapList purchaseCost = TrimHelper.getSelectedTrimAvailableCostTypeList(context, materialId, where, s.toString(), busselect, relSelect);
							for(Iterator iterator = purchaseCost.iterator(); iterator.hasNext();)
							{
								Map temp = (Map) iterator.next();
								purchaseCostList.add(temp);
							}
						}
					}
					// Lines from all matching trim sizes are pooled, so only a single valid line
					// in total sets the cost type. One line on each of two sizes makes two, and
					// the result is Unassigned.
					if(purchaseCostList.size() == 1){
						String costType = (String)((Map)purchaseCostList.get(0)).get("attribute["+FabricConstants.ATTR_COST_TYPE+"]");
						this.setAttributeValue(context, SUCConstants.ATTR_COST_TYPE, costType);
						return;						
					}
				}
			}	

			this.setAttributeValue(context, SUCConstants.ATTR_COST_TYPE, "Unassigned");
			return;
		}
	}

	/**method to update the supplier of the material cost
	 * 
	 * @param context
	 * @param materialId	- Material Id
	 * @throws Exception
	 */
	public void updateMaterialCostSupplier(Context context, String materialId) throws Exception{
		// Falls back to the material already selected on this object when none is passed.
		if(materialId == null || materialId.length() == 0){
			materialId = this.getInfo(context, new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString());
		}
		
	 	if(materialId != null && materialId.length() > 0){
	 		DomainObject materialObj = DomainObject.newInstance(context, materialId);
	 		String supplierId = materialObj.getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString());
	 		// Unlike bringDefaultMaterialCost, the connection is only updated when a supplier is
	 		// found; otherwise the supplier connection is left untouched.
	 		if(supplierId != null && supplierId.length() > 0){
	 			ConnectionHelper.updateConnection(context, this.getObjectId(), "relationship_ManufacturingResponsibility", supplierId, false);
	 		}
	 	}
	}
	
	
	 /**
	  * Copies the markup XML file of selectedObject to cloneObject. Every businessobject element
	  * is pointed at this object's id, and the file is checked in on cloneObject under the same
	  * format.
	  */
	 public void cloneFiles(Context ctx, DomainObject cloneObject, DomainObject selectedObject) throws Exception
	    {
	        String fileLocation = null;
	        try {
	            // Workspace directory of the session; backslashes become forward slashes so the
	            // path can be joined with '/'.
	            String dname = ctx.createWorkspace();
	            if(dname.contains("\\")) {
	                dname = dname.replace("\\", "/");
	            }
	            fileLocation = (new StringBuilder()).append(dname).append("/").toString();
	            String clonedOid = getId();
	            String emptyXml = selectedObject.getId()+".xml";
	            String checkoutFormat = SUCConstants.FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML;
	            // Checked out as the selected object's id plus .xml into the workspace, under the
	            // markup format.
	            selectedObject.checkoutFile(ctx, false, checkoutFormat, emptyXml, fileLocation);
	            File file = new File((new StringBuilder()).append(fileLocation).append(emptyXml).toString());
	            SAXBuilder builder = new SAXBuilder();
	            // external entities are not resolved while reading the markup file
	            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            Document doc = builder.build(file);
	            Element root = doc.getRootElement();
	            // Only direct children named businessobject are rewritten; their componentoid and
	            // busoid both receive this object's id.
	            List children = root.getChildren("businessobject");
	            for(Iterator it = children.iterator(); it.hasNext();)
	            {
	                Element e = (Element)it.next();
	                e.setAttribute("componentoid", clonedOid);
	                e.setAttribute("busoid", clonedOid);
	            }

	            XMLOutputter out = new XMLOutputter();
	            String newOid = cloneObject.getId();
	            // Written as the clone's id plus .xml in the same workspace; try-with-resources
	            // closes the stream before check-in reads the file.
	            File outputFile = new File(fileLocation, (new StringBuilder()).append(newOid).append(".xml").toString());
	            try (FileOutputStream fileOut = new FileOutputStream(outputFile)) {
	                out.output(doc, fileOut);
	            }
	            // The clone is opened before check-in and closed in the finally block, whether
	            // check-in succeeds or not.
	            cloneObject.open(ctx);
	            StringList files = new StringList();
	            files.add(outputFile.getName());
	            String store = PropertyUtil.getSchemaProperty(ctx, "store_STORE");
	            // Checked in to the store resolved from store_STORE, under the same format used
	            // for checkout.
	            cloneObject.checkinFromServer(ctx, false, false, checkoutFormat, store, files);
	        }
	        finally
	        {
	            cloneObject.close(ctx);
	        }
	    }
}
