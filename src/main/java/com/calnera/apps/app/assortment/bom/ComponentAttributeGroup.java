/*
 * Creates an attribute-group object for one BOM component, fills it with copied component data and
 * two computed costs, and hangs it off a given relationship. createFromComponent is the only entry
 * point. It reads attributes and the manufacturing organization from the component and gets a unit
 * cost from getIndividualComponentCost. It gets a total cost from getComponentCost, which
 * multiplies the unit cost by either the BOM quantity or a per-size quantity from
 * calculateQuantity. It then creates the object and connects it by MQL. The caller's component map
 * must carry the component id, relationship id, optional trim size, size-cost map,
 * quantity-by-size string and BOM quantity.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Attribute group holding the cost and sourcing details of a BOM component.
 */

public class 
ComponentAttributeGroup
    extends AbstractComponentAttributeGroup
    implements Serializable
{
    /**
     * Serial version UID for {@link Serializable}.
     */

    private static final long serialVersionUID = 20090511;
    
    /**
     * Two fixed decimals, for example 3.456 becomes "3.46" and 0 becomes "0.00".
     */
    private static final String FLOAT_FORMAT="##0.00";
    /**
     * Key in the caller's component map for a map from size name to cost string. The map is needed
     * whenever the component carries a trim size.
     */
    private static final String SIZE_COST_MAP="sizeCostMap";
    private static final String COMPONENT_ID="comp_id";
    /**
     * Used as a literal map key, not resolved through PropertyUtil.
     */
    private static final String COMPONENT_QTY_BY_SIZE="attribute[Quantity By Size]";
    private static final String COMPONENT_USAGE = "comp_usge";
    public static final String COMMA_DELIMITER = ",";
    private static final String ZERO_VALUE = "0.0";
    public static final String SPACE_DELIMITER =" ";
    public static final String EQUAL_DELIMITER = "=";
    /**
     * Divisor used in calculateQuantity to find the middle of the size list and to average the two
     * middle values.
     */
    private static final int MAGIC_TWO = 2;  
    
    public ComponentAttributeGroup()
    {
        super();
    }
        
    public ComponentAttributeGroup(String objectId)
    {
        super(objectId);
    }
    
    /**
     * Keeps only the surrogate's object id.
     */
    public ComponentAttributeGroup(SurrogateObject surrogateObject)
    {
        super(surrogateObject.getObjectId());
    }
    
    /**
     * strObjectId is treated as a relationship id, the one the new group is attached to. The map
     * must hold a non-null SELECT_ID, because toString on a missing one throws a
     * NullPointerException that the catch below does not handle.
     */
    public void createFromComponent(Map mapComponentData, String strObjectId)
    {
        try
        {
            String strCompId = mapComponentData.get(DomainConstants.SELECT_ID).toString();
            Map attribute_map = new HashMap();
          
            // With an empty id, none of the copied attributes are added, yet both costs are still
            // computed and the group is still created.
            if (strCompId != null && strCompId.length() > 0)
            {
                SurrogateObject compObj = new SurrogateObject(strCompId);
                List fromSelects = new ArrayList();
                // Adding the Quality Details attribute
                fromSelects.add(AAConstants.ATTR_QUALITY_DETAILS);
                fromSelects.add(FabricConstants.ATTR_ARTICLE_NUMBER);
                fromSelects.add(FabricConstants.ATTR_UNIT_OF_MEASURE);
                fromSelects.add(FabricConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
                fromSelects.add(FabricConstants.ATTR_CURRENCY);
                fromSelects.add(FabricConstants.ATTR_IS_FISH_AND_WILD);
                // All six attributes are fetched in one call. Those that are later removed or
                // rewritten are adjusted in the map before create.
                attribute_map = compObj.getAttributeValues((String[])fromSelects.toArray(new String[fromSelects.size()]));

                // an empty currency is not copied to the attribute group
                String strCurrency = (String)attribute_map.get(FabricConstants.ATTR_CURRENCY);
                if( strCurrency == null || strCurrency.length() == 0)
                        attribute_map.remove(FabricConstants.ATTR_CURRENCY);

                ExpressionBuilder organizationNameExpressionBuilder = new ExpressionBuilder();
                // Select expression for the name of the object at the from end of the
                // manufacturing-responsibility relationship that points at the component.
                organizationNameExpressionBuilder.to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().name();
                String organizationNameSelect = organizationNameExpressionBuilder.toString();

                ExpressionBuilder organizationIdExpressionBuilder = new ExpressionBuilder();
                organizationIdExpressionBuilder.to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().id();
                String organizationIdSelect = organizationIdExpressionBuilder.toString();

                List organizationSelects = new ArrayList();
                organizationSelects.add(organizationNameSelect);
                organizationSelects.add(organizationIdSelect);

                Map organizationMap = compObj.getData(organizationSelects);

                // Only the text "true", in any letter case, gives true; null or anything else
                // gives "No" below. The raw attribute is removed because the group stores the flag
                // under its own attribute as Yes/No.
                boolean isFishAndWild = Boolean.parseBoolean((String)attribute_map.get(FabricConstants.ATTR_IS_FISH_AND_WILD));
                attribute_map.remove(FabricConstants.ATTR_IS_FISH_AND_WILD);

                //adding the description of component
                attribute_map.put(AAConstants.ATTR_DESCRIPTION,compObj.getDescription());

                // If no organization is connected, the select is absent and an empty string is
                // stored instead.
                attribute_map.put(StyleConstants.ATTRIBUTE_ORGANIZATION_NAME, organizationMap.containsKey(organizationNameSelect) ?
                                                     (String)organizationMap.get(organizationNameSelect) : "" );
                attribute_map.put(StyleConstants.ATTRIBUTE_ORGANIZATION_ID, organizationMap.containsKey(organizationIdSelect) ?
                                                (String)organizationMap.get(organizationIdSelect) : "" );
                attribute_map.put(StyleConstants.ATTR_IS_FNW, isFishAndWild ? "Yes" : "No");
            }
            
            DecimalFormat df = new DecimalFormat(FLOAT_FORMAT);
            // Both costs use the same two-decimal format, so the stored values are strings such as
            // "2.50".
            attribute_map.put(StyleConstants.ATTRIBUTE_TARGET_COST, getIndividualComponentCost(mapComponentData,df));
            attribute_map.put(StyleConstants.ATTR_TOTAL_COST, getComponentCost(mapComponentData,df));
            
            // Must run before the connection below, because getObjectId only refers to the new
            // group after creation.
            create("type_ComponentAttributeGroup", "policy_AttributeGroup", null, null,
            		null, null,
                    attribute_map);
            
            DomainRelationship domain_relationship = new DomainRelationship(strObjectId);
            String SCHEMA_REL_COMP_ATTRIBUTEGROUP = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
           
            // Adds a relationship that starts from the given relationship, not from an object, and
            // ends at the newly created group. Values are passed as $1..$3 arguments rather than
            // spliced into the command.
            MqlUtil.mqlCommand(RunningState.getContext(), 
                         "add connection $1 fromrel $2 to $3",
                         new String[] {SCHEMA_REL_COMP_ATTRIBUTEGROUP, domain_relationship.toString(), getObjectId()});
        }
        catch (FrameworkException fe)
        {
            // Failures are only printed and logged, so the caller is not told. If create throws,
            // the connection step in the same try is skipped.
            fe.printStackTrace();
            LogUtil.error(Constants.PACKAGE_NAME, fe.toString(), fe);
        }
    }
        
    /**
     * This method is used to calculate the individual Component Cost
     * @param componentMap : Map that contains Component Details
     * @param df : Format in which the component cost value needs to be returned
     * @return String : Individual Component Cost, returned as String
     */
    private String getIndividualComponentCost(Map componentMap,DecimalFormat df){
    	
    	// Unit cost: the component's target-cost attribute, replaced by the size-cost entry when a
    	// trim size is present. For example, size "M" with sizeCostMap {M=2.5} gives "2.50". A
    	// missing or empty value becomes "0.0", and text that is not a number makes parseDouble
    	// throw out of this method.
    	String targetCostVal = ZERO_VALUE;
    	String strCompId  = "";
    	String strCompSize = "";
    	String strQty = "";
    	double dblTargetCostOrCurrentCost = 0;
    	Map<String,String> sizeCostMap = (Map<String,String>) componentMap.get(SIZE_COST_MAP);
    	
    	strCompId = (String)componentMap.get(DomainConstants.SELECT_ID);
        strCompSize = (String)componentMap.get(TrimConstants.ATTR_TRIM_SIZE);
        SurrogateObject compObj = new SurrogateObject(strCompId);
        targetCostVal = compObj.getAttributeValue(FabricConstants.ATTR_TARGET_COST);
        //If component has a size, the size specific cost is used
        if(strCompSize!=null && strCompSize.length()!=0){
        	// A size with no entry in the map yields null here, which the next check turns into
        	// "0.0". The map itself must exist whenever a size is set.
        	targetCostVal = sizeCostMap.get(strCompSize);
        }
       
        if((targetCostVal == null)||(targetCostVal.length() == 0)){
            targetCostVal = ZERO_VALUE;
        }
        
        if(null != targetCostVal){
            dblTargetCostOrCurrentCost = Double.parseDouble(targetCostVal);
        }
    	return df.format(dblTargetCostOrCurrentCost);
    }

    
    /**
     * This method is used to calculate the Component Cost
     * @param componentMap : Map that contains Component Details
     * @param df : Format in which the component cost value needs to be returned
     * @return String : Component Cost, returned as String
     */
    private String getComponentCost(Map componentMap,DecimalFormat df){
    	
    	String targetCostVal = "";
    	String strCompId  = "";
    	String strQty = "";
    	double dblTotalTargetCostOrCurrentCost = 0;
    	String strCompSize = "";
    	String strCurrentQtyVal = "";
    	Map<String,String> sizeCostMap = (Map<String,String>) componentMap.get(SIZE_COST_MAP);
    	try{
        	// Reads the relationship's from-end id, or failing that the from-end id of a Product
        	// Version Add or Replace relationship pointing at it. The first select present in that
        	// order wins. The result is an object id, passed to calculateQuantity as the object
        	// whose measurement charts give the base size.
        	strCompId = (String)componentMap.get(DomainConstants.SELECT_ID);
            strCompSize = (String)componentMap.get(TrimConstants.ATTR_TRIM_SIZE);
            String strRelId = (String)componentMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
            DomainRelationship componentRelObj = new DomainRelationship(strRelId);
            ExpressionBuilder frmElemBuilder = new ExpressionBuilder();
                
            frmElemBuilder.from().id();
            String PRODUCT_VERISON_FROMELEM = frmElemBuilder.toString();
              
              
            ExpressionBuilder addToElemBuilder = new ExpressionBuilder();
              
            addToElemBuilder.to(StyleConstants.RELATIONSHIP_PRODUCT_VERSION_ADD ).from().id();
            String PRODUCT_VERISON_ADDELEM = addToElemBuilder.toString();
              
              
            ExpressionBuilder replaceToElemBuilder = new ExpressionBuilder();
              
            replaceToElemBuilder.to(StyleConstants.RELATIONSHIP_PRODUCT_VERSION_REPLACE).from().id();
            String PRODUCT_VERISON_REPLACEELEM = replaceToElemBuilder.toString();
               
            StringList relObjSlApi = new StringList();
            relObjSlApi.add(PRODUCT_VERISON_FROMELEM);
            relObjSlApi.add(PRODUCT_VERISON_ADDELEM);
            relObjSlApi.add(PRODUCT_VERISON_REPLACEELEM);
            

            // Any failure while reading the relationship is logged and leaves strCurrentQtyVal
            // empty; the cost is still computed below.
            Map allConnections =
                          componentRelObj.getRelationshipData(RunningState.getContext(),
                                                              relObjSlApi);
              
            if(allConnections.containsKey(PRODUCT_VERISON_FROMELEM)){
                  
                strCurrentQtyVal = getValue(allConnections.get(PRODUCT_VERISON_FROMELEM));
            }
            else if(allConnections.containsKey(PRODUCT_VERISON_ADDELEM)){
                  
                strCurrentQtyVal = getValue(allConnections.get(PRODUCT_VERISON_ADDELEM));
            }
            else if(allConnections.containsKey(PRODUCT_VERISON_REPLACEELEM)){
                      
                strCurrentQtyVal = getValue(allConnections.get(PRODUCT_VERISON_REPLACEELEM));
            }
    	}
    	catch(Exception e)
        {
            e.printStackTrace();
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
        }

        SurrogateObject compObj = new SurrogateObject(strCompId);
        // On the unsized path this attribute is used as read. A missing or empty cost on either
        // path is replaced by "0.0" before the multiplication below.
        targetCostVal = compObj.getAttributeValue(FabricConstants.ATTR_TARGET_COST);
        String strCompSizeQty = (String)componentMap.get(COMPONENT_QTY_BY_SIZE);
        if(strCompSize == null){
            strCompSize = "";
        }
        //If component has a size, the size specific cost is used
        if(strCompSize!=null && strCompSize.length()!=0){
        	// Unlike getIndividualComponentCost, a missing map entry is defaulted here directly;
        	// the empty-string check below still follows.
        	targetCostVal = sizeCostMap.get(strCompSize);
        	if(targetCostVal == null){
        	    targetCostVal = ZERO_VALUE;
        	}
        }

        if((targetCostVal == null)||(targetCostVal.length() == 0)){
            targetCostVal = ZERO_VALUE;
        }

        //If there is a Quantity By Size on Component Attribute
        if((strCompSizeQty!=null)&&(strCompSizeQty.length()!=0)){
            double dblCurrentQtyVal = 0;
            try{
                dblCurrentQtyVal = calculateQuantity(strCurrentQtyVal, strCompSizeQty);
            }
            catch(RuntimeException runEx)
            {
                LogUtil.error(AAConsts.PACKAGE_NAME,
                              runEx.toString(),
                              runEx);
            }
            catch(Exception e)
            {
                LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            }
            dblTotalTargetCostOrCurrentCost = dblCurrentQtyVal * Double.parseDouble(targetCostVal);
        }
        //BOM quantity should be considered
        else{
            // Without a quantity-by-size string, the BOM quantity is used, for example 2.5 × "4" =
            // "10.00". A missing quantity makes parseDouble throw out of this method.
            String strCompBOMQty = (String)componentMap.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);
            dblTotalTargetCostOrCurrentCost = Double.parseDouble(targetCostVal) * Double.parseDouble(strCompBOMQty);
        }
    	return df.format(dblTotalTargetCostOrCurrentCost);
    }
    
    /**
     * Selects may come back either as a StringList or as a single String. A list yields its first
     * element, and a null value or an empty list yields "".
     */
    private String getValue(Object obj){

        String value = "";

        if(null != obj){
            if(obj instanceof StringList){
                StringList sl = (StringList)obj;
                if(sl.size() > 0){
                    value = (String)sl.get(0);
                }
            } else{
                value = (String)obj;
            }
        }
        return value;
    }
    
    /**
     * strSelectedSize is an object id, and the base size is read from the first measurement chart
     * after sorting the charts by their originated date. strSizeGroup is a comma list of
     * name=value entries. Any exception, such as a chart with no base size or a value that is not
     * a number, is logged and the method returns 0.0.
     */
    private double calculateQuantity(String strSelectedSize, String strSizeGroup){
        String strComma = COMMA_DELIMITER;
        double sizeResult = 0.0;        
        try
        {
            ArrayList fromSelects = new ArrayList();
            fromSelects.add(StyleConstants.SELECT_BASE_SIZE);
            fromSelects.add("originated");

            List lstMeasurementCharts =
                new SurrogateObject(strSelectedSize).getRelatedObjects(AAConstants.REL_PRODUCT_MEASUREMENT,
                                                               AAConstants.TYPE_MEASUREMENT_CHART,
                                                               false,
                                                               true,
                                                               1,
                                                               fromSelects,
                                                               null,
                                                               (String)null,(String)null,
                                                               null,null,null);

            String strBaseSize = "";
            if (lstMeasurementCharts.size() > 0){
                TranslationFieldInfo info = new TranslationFieldInfo();
                info.addColumns(Date.class, new String[] {"originated"});
                List localeMapList =
                    Collections.toTranslatedMapList(lstMeasurementCharts, info);
                Collections.sort(localeMapList, true, new String[] {"originated"});

                List processedMapList = Collections.toStringMapList(localeMapList);

                strBaseSize = (String)((Map)processedMapList.get(0)).get(
                    StyleConstants.SELECT_BASE_SIZE);
                // Only names are trimmed when compared; values need no trimming because
                // Double.parseDouble ignores surrounding whitespace.
                strBaseSize = strBaseSize.trim();
            }
            

            if(strSizeGroup!=null && strSizeGroup.trim().length()>0){
                String [] sizeRangeArray = strSizeGroup.split(strComma);
                boolean baseSizeFound = false;
                boolean sizeFound = false;       
                String sizeName = "";
                String sizeVal = "0.0";
                    
                for(int i=0; i<sizeRangeArray.length; i++){
                        
                    String [] sizeArray = sizeRangeArray[i].split(EQUAL_DELIMITER);
                        
                    sizeName = sizeArray[0].trim();
                        
                    // Names match case-insensitively. Once the base size is matched, the flag
                    // stays set, so a matched entry without a value takes the next entry that has
                    // one: "S=1,M,L=1.4" with base M gives 1.4.
                    if(strBaseSize.length()>0 && strBaseSize.equalsIgnoreCase(sizeName)){
                        baseSizeFound = true;
                    }

                    if((sizeArray.length>1) && baseSizeFound){
                        sizeVal = sizeArray[1];
                        sizeResult = Double.parseDouble(sizeVal);
                        sizeFound = true;
                    }    
                        
                    if(baseSizeFound && sizeFound){
                        break;
                    }
                        
                }
                    
                // When there is no base size, or it appears in no entry, a middle value is used
                // instead.
                if(!baseSizeFound){
                                    
                    double firstValue = 0.0;
                    double secondValue = 0.0;
                    String firstKey = "";
                    String secondKey = "";

                    Object objFirstVal = null;
                    Object objSecondVal = null;
                        
                    int arrayLength = sizeRangeArray.length;
                        
                    //If array length is even,
                    //Default size will be average of two middle values
                    if((arrayLength%MAGIC_TWO) == 0){
                
                        String [] defaultSizeArray = sizeRangeArray[(arrayLength/MAGIC_TWO)].split(EQUAL_DELIMITER);
                                
                        String sizeRangeDefaultKey = defaultSizeArray[0];
                                
                        if(defaultSizeArray.length>1){
                            sizeVal = defaultSizeArray[1];
                        }
                        sizeResult = Double.parseDouble(sizeVal);
                            
                        defaultSizeArray = sizeRangeArray[((arrayLength/MAGIC_TWO)-1)].split(EQUAL_DELIMITER);
                                
                        String sizeRangeDefaultKeyVal = defaultSizeArray[0];
                                
                        if(defaultSizeArray.length>1){
                            sizeVal = defaultSizeArray[1];
                        }
                                
                        sizeResult = (sizeResult + Double.parseDouble(sizeVal)) / MAGIC_TWO;
                    }
                    //If array length is uneven
                    //Default size will be the value of the middle key
                    else{
                        // Odd count: the middle entry's value, for example index 1 of
                        // "S=1,M=1.2,L=1.4" gives 1.2. If that entry has no value, the initial
                        // "0.0" is used.
                        String [] defaultSizeArray = sizeRangeArray[(arrayLength/MAGIC_TWO)].split(EQUAL_DELIMITER);
                                
                        String sizeRangeDefaultKey = defaultSizeArray[0];
                                
                        if(defaultSizeArray.length>1){
                            sizeVal = defaultSizeArray[1];
                        }
                        sizeResult = Double.parseDouble(sizeVal);
                    }
                }
            }                        
        }
        catch(RuntimeException runEx)
        {
            LogUtil.error(AAConsts.PACKAGE_NAME,
                          runEx.toString(),
                          runEx);
            return 0.0;
        }
        catch(Exception e)
        {
            LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
            return 0.0;
        }
        return sizeResult;        
    } 
}
