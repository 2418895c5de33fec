/*
 * Lists the fabric and trim components of a line item's bill of materials, filtered by the
 * effectivity of a chosen variant BOM. execute gathers the customer choice, size and channel
 * objects defined on that variant BOM and joins each group into a semicolon list. It passes the
 * lists for the dimensions the business object supports to CFFUtil.buildExpression. The compiled
 * expression filters a one-level component list expansion, and the fabric and trim rows are sorted
 * by type and then sort order. getEffectivityFilterString repeats the dimension-joining step as a
 * static helper.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This job will get all Component Material for Variant Bill of Materials Definition Object ID.
 */
public class GetVariantBomComponentMaterialTask implements Task<MapList> {

    /**
     * MAT_UOM reads the unit of measure on the component row itself. The selects below follow the
     * selected material relationship to the material.
     */
    public static final String MAT_UOM = new ExpressionBuilder().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE);
    public static final String MATERIAL_ID = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .id()
        .toString();
    public static final String MATERIAL_KIND_OF_FABRIC = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .kindof(SUCConstants.TYPE_FABRIC)
        .toString();
    public static final String MATERIAL_TYPE = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .type()
        .toString();
    public static final String MATERIAL_NAME = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .name()
        .toString();
    public static final String MATERIAL_PURCHASE_UOM = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
    public static final String MATERIAL_KIND_OF_TRIM = new ExpressionBuilder().from(SUCConstants.RELATIONSHIP_SELECTED_MATERIAL)
        .to()
        .kindof(SUCConstants.TYPE_TRIM)
        .toString();

    /**
     * Built by string concatenation rather than ExpressionBuilder. Its value is compared with the
     * fabric and trim type names to decide which rows are kept.
     */
    public static final String MATERIAL_KIND_OF = "from[" + ApparelDomainConstants.RELATIONSHIP_SELECTED_MATERIAL + "].to.type.derived";
    
    protected ProgramMap programMap = null;
    public GetVariantBomComponentMaterialTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public MapList execute() {
        // RequestValuesMap must hold a String[] under "BOMVariant" with at least one element, and
        // only the first is used. These lines run before the try, so a failure here is not wrapped
        // in FrameworkException.
        HashMap requestMap = (HashMap)programMap.get("RequestValuesMap");
        String[] emxTableRowId = (String[]) requestMap.get("BOMVariant");
        String strVariantBOMId = emxTableRowId[0];

        MapList bomList = new MapList();
        MapList mapList = new MapList();
        try {
    		// to check if the current object is an Alternate Variant
            String objectId = (String)programMap.get("objectId");
    		DomainObject variantLineItemObj = DomainObject.newInstance(RunningState.getContext(),objectId);
    		StringList objSelects = new StringList();
    		objSelects.addElement("id");
    		objSelects.addElement("type");
    		// This select gives the "True" text tested when choosing the business object id.
    		objSelects.addElement("relationship[Variant LineItem]");
    		objSelects.addElement("to[relationship_LineItem].from[relationship_RTSPart].to.id");
    
    		Map variantLineItemInfo = variantLineItemObj.getInfo(RunningState.getContext(),objSelects);
    
    		// get the customer choices, sizes and channels of the Variant BOM
    		// from BOM -> Variant Definition -> Customer Choice, Size, Channel
    		DomainObject bomObj = DomainObject.newInstance(RunningState.getContext(),strVariantBOMId);
    
    		StringList variantDefSelect = new StringList(3);
    		variantDefSelect.addElement("id"); 
    		variantDefSelect.addElement("type");
    		variantDefSelect.addElement(DomainConstants.SELECT_ATTRIBUTE_SEQUENCE_ORDER);

    		StringList relSelects = new StringList(2);
    		relSelects.add("id[connection]");
    
    		boolean getTo   = false;
    		boolean getFrom = true;
    		short recurseToLevel = 1;
    		String objectWhere = "";
    		String relationshipWhere = "";
    		int nLimit = 0;
    
    		// Reads, one level from the BOM over the variant definition relationship, only
    		// customer choice, size and channel objects, with no where clauses and a limit of 0.
    		MapList variantDefinitionItemList = bomObj.getRelatedObjects(
    						RunningState.getContext(),    // matrix context
    						ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION,   				// relationship pattern
    						ApparelDomainConstants.TYPE_CUSTOMER_CHOICE+","+ApparelDomainConstants.TYPE_SIZE+","+ApparelDomainConstants.TYPE_CHANNEL,   			   				// object pattern
                            variantDefSelect,  // object selects
                            relSelects,     									  		// relationship selects
                            getTo,       											// to direction
                            getFrom,      											// from direction
                            recurseToLevel,         								// recursion level
                            objectWhere,											// object where clause
                            relationshipWhere,        	  		
                            nLimit);
    
    		String strCustomerChoice = "";
    		String strSize = "";
    		String strChannel = "";
    
    		StringList alCustomerChoiceId = new StringList();
    		StringList alSizeId = new StringList();
    		StringList alChannelId = new StringList();
    		
    		StringList alCustomerChoiceType = new StringList();         
    		// Ids are grouped by an exact type match; objects of any other type are ignored.
    		for (int i = 0; i < variantDefinitionItemList.size(); i++) {
    			Map step = (Map) variantDefinitionItemList.get(i);
                String sType = step.get("type").toString();
                String sChoice = step.get("id").toString();                
    
                if (sType.equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE)) {
                   alCustomerChoiceId.add(sChoice);
                } else if (sType.equals(ApparelDomainConstants.TYPE_SIZE)) {
                    alSizeId.add(sChoice);
                } else if (sType.equals(ApparelDomainConstants.TYPE_CHANNEL)) {
                	alChannelId.add(sChoice);
                } 
            }
    
    		// Joins ids with ";" and no trailing separator: ids A, B, C give "A;B;C", and an empty
    		// group gives "". The size and channel loops below do the same.
    		for (int i=0; i < alCustomerChoiceId.size(); i++) {
                if (i < alCustomerChoiceId.size() - 1) {
                	strCustomerChoice += ((String)alCustomerChoiceId.get(i) + ";");
                } else {
                	strCustomerChoice += (String) alCustomerChoiceId.get(i);
                }
            }
    
    		for (int i=0; i < alSizeId.size(); i++) {
                if (i < alSizeId.size() - 1) {
                	strSize += ((String)alSizeId.get(i) + ";");
                } else {
                	strSize += (String) alSizeId.get(i);
                }
            }
    
    		for (int i=0; i < alChannelId.size(); i++) {
                if (i < alChannelId.size() - 1) {
                	strChannel += ((String)alChannelId.get(i) + ";");
                } else {
                	strChannel += (String) alChannelId.get(i);
                }
            }
    
    		String strUnit = "";
    
            String strBusId = "";
    		// The exact text "True" selects the RTS part reached through the line item
    		// relationship; any other value uses the line item's own id.
    		if(((String)variantLineItemInfo.get("relationship[Variant LineItem]")).equals("True")){
    			strBusId = (String)variantLineItemInfo.get("to[relationship_LineItem].from[relationship_RTSPart].to.id");
    		}else{
    			strBusId = (String)variantLineItemInfo.get("id");
    		}
    
    		DomainObject busUnitObj = DomainObject.newInstance(RunningState.getContext(),strBusId);
            // The dimension filters supported by the chosen business object decide which
            // selections go into the expression.
            StringList dimensionFilters = CFFUtil.getAllDimensionFilters(RunningState.getContext(), strBusId);
            String dimensionFiltersStr = "";
            
            // Joins the filter names with ";", so a filter list X, Y gives "X;Y".
            StringBuffer buffer = new StringBuffer();
            for (int i=0; i < dimensionFilters.size(); i++) {
            	buffer.append(dimensionFilters.get(i));
            	if(i < dimensionFilters.size() - 1) {
            		buffer.append(";");
            	}
            }
            dimensionFiltersStr = buffer.toString();

            HashMap hsExpressionMap = new HashMap();
            // Each map key is "CFFEffectivity" plus the dimension name. A dimension with an empty
            // selection, or one other than these three, gets no entry. Customer choice is matched
            // by a literal, while size and channel are matched by constants.
            for (int i=0; i < dimensionFilters.size(); i++) {
            	String sDimension = (String) dimensionFilters.get(i);
            	String sDimensionKey = "CFFEffectivity" + sDimension;
            	if(sDimension.equals("CustomerChoice")) {
            		if(!"".equals(strCustomerChoice.trim())) {
            			hsExpressionMap.put(sDimensionKey, strCustomerChoice);
            		}
            	} else if (sDimension.equals(ApparelSourcingDomainConstants.ATTR_SIZE)) {
            		if(!"".equals(strSize.trim())) {
            			hsExpressionMap.put(sDimensionKey, strSize);
            		}
            	} else if (sDimension.equals(ApparelSourcingDomainConstants.TYPE_CHANNEL)) {
            		if(!"".equals(strChannel.trim())) {
            			hsExpressionMap.put(sDimensionKey, strChannel);
            		}
            	}
            }
    		// Build the effectivity expression from the dimension filters and the selected Customer Choice / Size / Channel
    		Map tmpMap = CFFUtil.buildExpression(RunningState.getContext(),
            		dimensionFiltersStr, 
            		hsExpressionMap,
    				strBusId, true);

    		// The "Expression" entry is read as a StringBuffer, so buildExpression must return one
    		// there.
    		StringBuffer sbExpression = (StringBuffer) tmpMap.get("Expression");
    
    		String strExpression = sbExpression.toString();
    		
    		// These selects are read on every expanded component row; MATERIAL_KIND_OF is the one
    		// used for filtering.
    		StringList busSelects = new StringList();
    		busSelects.add("id");
            busSelects.add("type");			
    		busSelects.add(MATERIAL_PURCHASE_UOM);
    		busSelects.add(MATERIAL_NAME);
    		busSelects.add(MATERIAL_TYPE);
    		busSelects.add(MATERIAL_ID);
    		busSelects.add(MATERIAL_KIND_OF_FABRIC);
    		busSelects.add(MATERIAL_KIND_OF_TRIM);
    		busSelects.add(MATERIAL_KIND_OF);
    		busSelects.add(MAT_UOM);
    		busSelects.add(ApparelDomainConstants.SELECT_SORT_ORDER);
    		busSelects.add("attribute["+ApparelDomainConstants.ATTRIBUTE_BOM_CHANGE_TYPE+"]");
    
    		boolean getTos   = false;
    		boolean getFroms = true;
    
    		short recurseTo = 1;
            boolean isFrom     =false;
    		boolean checkHidden = true;
            String alternateObjectRelWhereExp = "";
            String alternateObjectWhereExp = "";
            EffectivityFramework framework=new EffectivityFramework();
    		String compiledBinary = "";
            // An empty expression skips the expansion entirely, and the method returns an empty
            // list.
            if(!"".equals(strExpression)){
            	// The expression is compiled once, and the compiled binary is passed as the last
            	// argument so the expansion returns only effective components.
            	Map effectivity = framework.getFilterCompiledBinary(RunningState.getContext(), strExpression);
            	compiledBinary = (String)effectivity.get("compiledBinary");
            	// Expands one level from the business object over the component list relationship
            	// in the from direction, accepting any object type.
            	bomList = busUnitObj.getRelatedObjects(
            			RunningState.getContext(), 
            			ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST, 
            			"*", 
            			busSelects, 
            			relSelects, 
            			getTos, 
            			getFroms, 
            			recurseTo,
            			alternateObjectWhereExp, 
            			alternateObjectRelWhereExp, 
            			(short)0,
            			checkHidden,
                        isFrom,
                        (short) 1000,
                        null,
                        null,
                        null,
                        (String) null,
                        compiledBinary);
    
                // keep only the fabric and trim components
                for ( int i = 0; i < bomList.size(); i++ ) {
                    Map bomMap = (Map) bomList.get(i);
                    String sMaterialId      = (String) bomMap.get("id");
    
                    // The kind is compared case-insensitively with the fabric and trim type names;
                    // rows matching neither are dropped.
                    String strMatKind = (String) bomMap.get(MATERIAL_KIND_OF);
                    boolean bFabrics = SUCConstants.TYPE_FABRIC.equalsIgnoreCase(strMatKind);
                    boolean bTrims = SUCConstants.TYPE_TRIM.equalsIgnoreCase(strMatKind);
                    
    
                    String sBOMChangeType = (String) bomMap.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_BOM_CHANGE_TYPE + "]");
    
                    if(bFabrics||bTrims) {
                        // The component's unit of measure is copied under the unit of measure
                        // attribute key for callers reading that key.
                        bomMap.put(ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,bomMap.get(MAT_UOM) );
                        bomMap.put(MATERIAL_NAME,bomMap.get(MATERIAL_NAME) );
    					bomMap.put(ApparelDomainConstants.SELECT_SORT_ORDER,bomMap.get(ApparelDomainConstants.SELECT_SORT_ORDER)) ;
    					bomMap.put(MATERIAL_ID,bomMap.get(MATERIAL_ID));
    					bomMap.put("id",bomMap.get("id"));
    					// The two kind-of flags are overwritten with "true" or "false" from the
    					// match above, replacing the values the selects returned.
    					bomMap.put(MATERIAL_KIND_OF_FABRIC, Boolean.toString(bFabrics));
    					bomMap.put(MATERIAL_KIND_OF_TRIM, Boolean.toString(bTrims));
    					bomMap.put(MATERIAL_TYPE,bomMap.get(MATERIAL_TYPE));
                        bomMap.put("type", bomMap.get("type"));
    					mapList.add(bomMap);
                    }
                }
                // Rows are sorted by type as text, then by sort order as a number, so within one
                // type a sort order of 9 comes before 10.
                mapList.addSortKey("type", "ascending", "String");
                mapList.addSortKey(SUCConstants.SELECT_SORT_ORDER, "ascending", "real");
                mapList.sort();
            }
            
        } catch (Exception e) {
            // The error is logged under the package name and then rethrown wrapped, so callers see
            // a FrameworkException.
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
            throw new FrameworkException(e);
        }
        	
        return mapList;
    }
    
    /**
     * Returns the business object's dimension filter names joined with ";" in the same way as
     * execute, or "" when it has none.
     */
    public static String getEffectivityFilterString(Context context,String busId) {
    	String dimensionFiltersStr = "";
        StringList dimensionFilters = CFFUtil.getAllDimensionFilters(context, busId);
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i < dimensionFilters.size(); i++) {
        	buffer.append((String)dimensionFilters.get(i));
        	if(i < dimensionFilters.size() - 1) {
        		buffer.append(";");
        	}
        }
        dimensionFiltersStr = buffer.toString();
        return dimensionFiltersStr;
    }
}
