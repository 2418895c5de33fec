/*
 * Maps each quotation cost kind to its object type, relationship name and cost-type attribute,
 * with flags that choose how the attribute is selected. Constants can be looked up by type name
 * through a static map built once from values().
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public enum RFQQuotationCostType {
    
    /**
     * The arguments are type, relationship, attribute, header flag and sub flag, in that order;
     * all three constants read from the header level and not from the sub level.
     */
    CMT_COST(RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST,RFQConstants.REL_RFQ_QUOTATION_CMT_COST,RFQConstants.ATTR_CMT_COST_TYPE, true,false), 	
    
    SHIP_IMPORT_COST(RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST,RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION, true,false), 
    
    MISC_COST(RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST,RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE, true,false);
    
    private String type = null;
    private String attributeName = null;
    private String relationshipName = null;
    private boolean fromHeaderLevel = true;
    private boolean fromSubLevel = true;
    
    RFQQuotationCostType(String type,String relationshipName, String attributeName,boolean fromHeaderLevel,boolean fromSubLevel) {
	this.type = type;
	this.attributeName = attributeName;
	this.relationshipName = relationshipName;
	this.fromHeaderLevel = fromHeaderLevel;
	this.fromSubLevel = fromSubLevel;
    }
    
   @Override
   public String toString() {
      return type;
   }
   
   /**
    * Header-level expressions select the attribute through to() when fromHeaderLevel is set and
    * through from() otherwise, while getSubLevelAttrExpr selects it directly on the object.
    */
   public String getHeaderLevelAttrExpr(){
    if (fromHeaderLevel) {
 	return new ExpressionBuilder().to().attribute(attributeName);
    }else {
 	return new ExpressionBuilder().from().attribute(attributeName);
    }
   }
   
   public boolean isFromHeaderLevel(){
	return fromHeaderLevel;
    }
   
   public boolean isFromSubLevel(){
	return fromSubLevel;
   }

   public String getRelationshipName() {
	return relationshipName;
    }

   public String getSubLevelAttrExpr(){
      return new ExpressionBuilder().attribute(attributeName);
    }
    public String getType() {
	return type;
    }

    public String getAttributeName() {
	return attributeName;
    }
    
    /**
     * Keys are the type strings returned by toString. An unknown type returns null, and a null
     * type throws NullPointerException from the TreeMap.
     */
    public static RFQQuotationCostType get(String type){
	return map.get(type);
    }

    private static final Map<String, RFQQuotationCostType> map;
      
      static {
	 TreeMap<String, RFQQuotationCostType> treeMap = new TreeMap<String, RFQQuotationCostType>();
         for (RFQQuotationCostType costType : RFQQuotationCostType.values()){
    	    treeMap.put(costType.toString(), costType);
         }
         // The map is wrapped as unmodifiable so that callers of get cannot change the lookup.
         map = Collections.unmodifiableMap(treeMap);
      }     
}
