/*
 * Computes the default purchase cost shown for each material row of a costing table and returns
 * one string per row, in row order. execute first takes supplier, facility, customer choices and
 * costing currency from the first matching create-step form held in the running state container.
 * It then sorts each row into fabric or trim. Fabric rows ask DefaultFabricPurchaseCostInfo for a
 * default cost. Trim rows try a size finish record, then the material's size record, then
 * DefaultTrimPurchaseCostInfo. On two of these paths deconvertMaterialCost rescales a found cost
 * when the material's own currency differs from the costing currency.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.util.StringList;

public class GetDefaultPurchaseCostColumnDisplayTask implements Task<Vector<String>> {
    /**
     * Keys of the step form's field map; execute reads the supplier, facility, customer choices
     * and currency entries from it.
     */
    private static final String FIELD_CUSTOMER_CHOICES      = "CustomerChoices";
    private static final String FIELD_SUPPLIER              = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
    private static final String FIELD_FACILITY              = "Facility";
    private static final String FIELD_COUNTRY_OF_IMPORT     = "CountryofImport";
    private static final String FIELD_AGENT                 = ApparelSourcingDomainConstants.ATTR_NAME_AGENT;
    private static final String FIELD_SHIPPING_TERMS        = "ShippingTerms";
    private static final String FIELD_TRADE_POINT           = "TradePoint";
    private static final String FIELD_SHIP_MODE             = "ShipMode";
    private static final String FIELD_CURRENCY              = ApparelSourcingDomainConstants.ATTR_CURRENCY;
    /**
     * Symbolic type used to look up a supplier that was given as something other than an object
     * id.
     */
    private static final String SYMBOLIC_TYPE_COMPANY       = "type_Company";

    /**
     * Supplies the row list and the paramList map of URL parameters; it is set once by the
     * constructor and only read afterwards.
     */
    private ProgramMap programMap = null;
    
    public GetDefaultPurchaseCostColumnDisplayTask(ProgramMap programMap){
        this.programMap = programMap;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Vector<String> execute() {
        Vector<String> resultValue = new Vector<String>();
        
        // Each row map is read for its connection id under "id", the material id and a fabric flag
        // under select-expression keys, and optional key_CC_ entries. An empty list skips all
        // work, and an empty vector is returned.
        List<Map<?, ?>> materialObjects = (List) programMap.getObjectList();
        
        if (materialObjects.size() > 0){
            Map<?, ?> stepMap = null;
            // The container maps form names to their submitted field maps. The first entry named
            // as one of the four create-step forms wins, so a container holding several of them
            // yields whichever one the iteration reaches first.
            Map<?, ?> contextMap = RunningState.getContainer();
            
            if (contextMap != null){
                for (Object _map_Entry : contextMap.entrySet()) {
                    Map.Entry<String, Map<?, ?>> mapEntry = (Map.Entry<String, Map<?, ?>>) _map_Entry;
                    String formName = mapEntry.getKey();
                    if ("CreatePackSetCMTSUCStep1".equals(formName) || "AOCMTSUCCreateStep1".equals(formName) || "CMTSUCCreateStep1".equals(formName) || "AOPackSetCMTSUCCreateStep1".equals(formName)){
                        stepMap = mapEntry.getValue();
                        break;
                    }
                }
            }
            
            String supplierId = null;
            String facilityId = null;
            String customerChoices = null;
            String suCostingCurrency = null;
            
            // Without a matching step form all four values stay null. Every row then follows the
            // no-customer-choice branches, and the supplier, facility and currency reach the cost
            // queries as null.
            if (stepMap != null){
                supplierId = (String)stepMap.get(FIELD_SUPPLIER);
                facilityId = (String)stepMap.get(FIELD_FACILITY);
                customerChoices = (String)stepMap.get(FIELD_CUSTOMER_CHOICES);
                suCostingCurrency = (String)stepMap.get(FIELD_CURRENCY);
                
            }
            
            try{
                // A supplier value that is present but is not a valid object id is looked up as a
                // company and replaced by that object's id, so later queries receive an id.
                if (supplierId != null && supplierId.length() > 0 && !ObjectHelper.isValidOID(supplierId)){
                    DomainObject supplier = ObjectHelper.getDomainObject(RunningState.getContext(), SYMBOLIC_TYPE_COMPANY, supplierId);
                    supplierId = supplier.getId();
                }
                
                // These two select expressions are the keys under which each row map holds its
                // target material id and, as the text true or false, whether that material is a
                // kind of fabric.
                String toIdExpression = new ExpressionBuilder().to().id().toString();
                String fabricCondition = new ExpressionBuilder().to().kindof(SUCConstants.TYPE_FABRIC).toString();
                // It is declared once outside the loop, but every fabric and trim branch below
                // assigns it for each row, so no value carries over from the previous row.
                String defaultCost = "";
                for (final Map<?, ?> map : materialObjects){
                    String relId = (String)map.get("id");
                    String matId = (String)map.get(toIdExpression);
                    Map<?, ?> defaultCostInfo = null;
                    
                    // A missing or non-true flag makes Boolean.parseBoolean return false, which
                    // sends the row down the trim branch.
                    boolean fabric = Boolean.parseBoolean((String)map.get(fabricCondition));
                    if (fabric){
                        // No customer choice: the fabric default cost is queried. When a cost is
                        // found and the material currency differs from the costing currency (case
                        // ignored), it is rescaled by deconvertMaterialCost using the material UOM
                        // dimension.
                        if (UIUtil.isNullOrEmpty(customerChoices)){
                            DefaultFabricPurchaseCostInfo defaultFabricCostInfo = new DefaultFabricPurchaseCostInfo(suCostingCurrency, matId, relId, customerChoices, supplierId, facilityId);
                            defaultCostInfo = defaultFabricCostInfo.queryConvertDefaultMaterialCostInfo();
                            defaultCost = (String)defaultCostInfo.get("DefaultCost");
                            
                            if (!UIUtil.isNullOrEmpty(defaultCost)){
                                DomainObject materialObj = new DomainObject(matId);
                                String materialCurrency = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_CURRENCY));
                                String purchaseCostUOM = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_PURCHASE_COST_UOM));
                                String materialUOM = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE));
                                if (!materialCurrency.equalsIgnoreCase(suCostingCurrency)) {
                                    defaultCost = deconvertMaterialCost(defaultCost, materialCurrency, suCostingCurrency, purchaseCostUOM, materialUOM, true);
                                }
                            }
                            
                        }else {
                            // Customer choices arrive as one |-separated string. For example,
                            // "A|B" splits into two entries and is queried without a choice, while
                            // "A" is looked up in the row under the key key_CC_A.
                            StringList choices = FrameworkUtil.split(customerChoices, "|");
                            if (choices.size() > 1){
                                // Several choices: the query runs with a null choice, and the
                                // returned cost is used as it is, without deconvertMaterialCost.
                                DefaultFabricPurchaseCostInfo defaultFabricCostInfo = new DefaultFabricPurchaseCostInfo(suCostingCurrency, matId, relId, null, supplierId, facilityId);
                                defaultCostInfo = defaultFabricCostInfo.queryConvertDefaultMaterialCostInfo();
                                defaultCost = (String)defaultCostInfo.get("DefaultCost");

                            }else{
                                String matchedCCKey = "key_CC_" + customerChoices;
                                Map<?, ?> matchedCC = (Map<?, ?>)map.get(matchedCCKey);
                                if (matchedCC == null){
                                    // no entry for this customer choice on the material
                                    DefaultFabricPurchaseCostInfo defaultFabricCostInfo = new DefaultFabricPurchaseCostInfo(suCostingCurrency, matId, relId, null, supplierId, facilityId);
                                    defaultCostInfo = defaultFabricCostInfo.queryConvertDefaultMaterialCostInfo();
                                    defaultCost = (String)defaultCostInfo.get("DefaultCost");
                                }
                                else{
                                    // A row that carries an entry for the single choice gets a
                                    // zero cost, which the final formatting emits as 0.0.
                                    defaultCost = "0.0";
                                }
                            }
                        }
                        
                    }else {
                        
                        boolean askSizeTrimCost = false;
                        boolean askSizeRecordBasedPurchaseCost = false;
                        
                        String sizeStringFromRelationship = null;
                        
                        // The size id comes from the URL parameters, trying RegularSize, then
                        // PackNSetSize, then PackSetSize; the first non-empty one is used.
                        Map<?, ?> urlParameters = (Map<?, ?>)programMap.get("paramList");
                        String sizeId = (String) urlParameters.get("RegularSize");
                        
                        if(UIUtil.isNullOrEmpty(sizeId)){
                            sizeId = (String) urlParameters.get("PackNSetSize");
                        }
                        if(UIUtil.isNullOrEmpty(sizeId)){
                            sizeId = (String) urlParameters.get("PackSetSize");
                        }
                        
                        if (!UIUtil.isNullOrEmpty(sizeId)){
                            // the relationship keeps the selected size record in an attribute named after the size
                            String relationShipId = (String)map.get("id[connection]");
                            DomainObject dom_sizeObject = new DomainObject(sizeId);
                            // Example: a size named M gives the attribute name M_Mapping, which is
                            // read from the row's connection (id[connection]). When set, its value
                            // is a |-separated text used below to locate a trim size record.
                            String sizeName = dom_sizeObject.getInfo(RunningState.getContext(), "name");
                            String attrName = sizeName + "_Mapping";
                            
                            DomainRelationship relObject = new DomainRelationship(relationShipId);
                            sizeStringFromRelationship = relObject.getAttributeValue(RunningState.getContext(), attrName);
                        }

                        // Both related-object queries below use these selects. The cost is taken
                        // from the relationship select SELECT_PURCHASE_COST of the first match.
                        StringList slBusSelect = new StringList();
                        slBusSelect.add("id");
                        slBusSelect.add("name");
                        slBusSelect.add("type");
                        slBusSelect.add(FabricConstants.ATTR_PURCHASE_COST);
                        StringList slRelSelect = new StringList();
                        slRelSelect.add("id[connection]");
                        slRelSelect.add(SUCConstants.SELECT_PURCHASE_COST);
                        
                        // Three cases go straight to the size record lookup: no choice, several
                        // choices, or a single choice with no key_CC_ entry. A single choice that
                        // has an entry first tries its precise choice.
                        if (UIUtil.isNullOrEmpty(customerChoices)){
                            // this case is for customer choices = null case
                            askSizeRecordBasedPurchaseCost = true;
                      
                        }else{
                            StringList choices = FrameworkUtil.split(customerChoices, "|");
                            if (choices.size() > 1){
                                // this case is for customer choices are more than one
                                askSizeRecordBasedPurchaseCost = true;
                            }else{
                                 String preciseChoiceKey = "key_CC_" + customerChoices;
                                 Map<?, ?> preciseChoice = (Map<?, ?>)map.get(preciseChoiceKey);
                                 if (preciseChoice == null){
                                     // this case is for one customer choice without an entry on the material
                                     askSizeRecordBasedPurchaseCost = true;
                                 }else{
                                     // The choice entry names its precise-choice target under this
                                     // select key. An empty value means there is no precise
                                     // choice, so the size mapping alone decides between the size
                                     // record lookup and the trim default.
                                     String preciseChoiceRelKey = "frommid[" +
                                                              ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE +
                                                              "].to.id";
                                      String preciseChoiceId = (String)preciseChoice.get(preciseChoiceRelKey);
                                     if (UIUtil.isNullOrEmpty(preciseChoiceId)){
                                         // A size mapping counts as set only when it is non-empty
                                         // and is neither "blank" nor "0.0" (case ignored); the
                                         // same test guards each use of the mapping.
                                         if (!UIUtil.isNullOrEmpty(sizeStringFromRelationship) && !sizeStringFromRelationship.equalsIgnoreCase("blank") &&!sizeStringFromRelationship.equalsIgnoreCase("0.0")){
                                             askSizeRecordBasedPurchaseCost = true;
                                         }else{
                                             askSizeTrimCost = true;
                                         }
                                     }else{
                                         if (!UIUtil.isNullOrEmpty(sizeStringFromRelationship) && !sizeStringFromRelationship.equalsIgnoreCase("blank") &&!sizeStringFromRelationship.equalsIgnoreCase("0.0")){
                                             // The second and third |-separated parts of the
                                             // mapping, together with the context vault, locate
                                             // the selected trim size record. A mapping with fewer
                                             // than three parts makes get throw, and execute then
                                             // fails as a whole.
                                             StringList sizeStringTuple = FrameworkUtil.split(sizeStringFromRelationship, "|");
                                            
                                             BusinessObject selectedSizeRecord = new BusinessObject(SUCConstants.TYPE_TRIM_SIZE, (String)sizeStringTuple.get(1), (String)sizeStringTuple.get(2), RunningState.getContext().getVault().toString());
                                             
                                             DomainObject dom_selectedSizeObject = new DomainObject(selectedSizeRecord);
                                             
                                             String selectedSizeObjectId = dom_selectedSizeObject.getId(RunningState.getContext()); 
                                             
                                             // Related objects are limited to trim finish and
                                             // color types reached from the size record through
                                             // the size finish relationship, and the where clause
                                             // keeps only the precise choice object itself.
                                             StringBuilder objectSelectPattern = new StringBuilder();
                                             objectSelectPattern.append(ApparelDomainConstants.TYPE_TRIM_FINISH);
                                             objectSelectPattern.append(",");
                                             objectSelectPattern.append(ApparelDomainConstants.TYPE_COLOR);
                                             
                                             StringBuilder objectWhere = new StringBuilder("id");
                                             objectWhere.append(" == ");
                                             objectWhere.append(preciseChoiceId);
                                             
                                             DomainObject suDomObject = new DomainObject(selectedSizeObjectId);
                                             MapList releasedFinishedColorObjects;
                                             releasedFinishedColorObjects = suDomObject.getRelatedObjects(RunningState.getContext(), 
                                                                             ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH, 
                                                                             objectSelectPattern.toString(),
                                                                             slBusSelect, 
                                                                             slRelSelect, 
                                                                             false, 
                                                                             true, 
                                                                             (short) 1, 
                                                                             objectWhere.toString(), 
                                                                             null);
                                             
                                             // Only the first match is used. With no match the
                                             // flag is set, and the size record lookup that
                                             // follows this block runs for the same row.
                                             if (releasedFinishedColorObjects != null && releasedFinishedColorObjects.size() > 0){
                                                 Map<?, ?> mainObjects = (Map<?, ?>)releasedFinishedColorObjects.get(0);
                                                 defaultCost = (String)mainObjects.get(SUCConstants.SELECT_PURCHASE_COST);
                                             }else{
                                                 // still cannot find one. ask DB for the size record only
                                                 askSizeRecordBasedPurchaseCost = true;
                                             }
                                             
                                         }else{
                                             askSizeTrimCost = true;
                                         }
                                     }
                                }
                            }
                        }

                        // Looks up the material's own size record that matches the mapped trim
                        // size. A missing mapping or no match falls through to the trim default.
                        if (askSizeRecordBasedPurchaseCost){
                        
                            if (!UIUtil.isNullOrEmpty(sizeStringFromRelationship) && !sizeStringFromRelationship.equalsIgnoreCase("blank") &&!sizeStringFromRelationship.equalsIgnoreCase("0.0")){
                                StringList sizeStringTuple = FrameworkUtil.split(sizeStringFromRelationship, "|");
                               
                                BusinessObject selectedSizeRecord = new BusinessObject(SUCConstants.TYPE_TRIM_SIZE, (String)sizeStringTuple.get(1), (String)sizeStringTuple.get(2), RunningState.getContext().getVault().toString());
                                
                                DomainObject dom_selectedSizeRecord = new DomainObject(selectedSizeRecord);
                                
                                String defaultSizeRecordId = dom_selectedSizeRecord.getId(RunningState.getContext());
                                
                                StringBuilder objectWhere= new StringBuilder("id");
                                objectWhere.append(" == ");
                                objectWhere.append(defaultSizeRecordId);
                                
                                // This search starts from the material (matId) and follows the
                                // size record relationship, whereas the precise-choice search
                                // starts from the size record.
                                DomainObject suObject = new DomainObject(matId);
                                MapList requiredSizeObjects = suObject.getRelatedObjects(RunningState.getContext(),
                                                                                         TrimConstants.REL_SIZE_RECORD, 
                                                                                         ApparelDomainConstants.TYPE_TRIM_SIZE,
                                                                                         slBusSelect, 
                                                                                         slRelSelect, 
                                                                                         false, 
                                                                                         true, 
                                                                                         (short) 1, 
                                                                                         objectWhere.toString(), 
                                                                                         null);
                                
                                if (requiredSizeObjects != null && requiredSizeObjects.size() > 0){
                                    Map<?, ?> mainObjects = (Map<?, ?>) requiredSizeObjects.get(0);
                                    defaultCost = (String) mainObjects.get(SUCConstants.SELECT_PURCHASE_COST);  
                                }else{
                                    askSizeTrimCost = true;
                                }
                            }else{
                                askSizeTrimCost = true;
                            }
                            
                        }
                        
                        // Trim default: DefaultTrimPurchaseCostInfo is queried with no customer
                        // choice. A found cost is rescaled with the trim UOM dimension when the
                        // material currency differs from the costing currency.
                        if (askSizeTrimCost){
                            Map<?, ?> rtnMap = (new DefaultTrimPurchaseCostInfo(suCostingCurrency, matId, relId, null, supplierId, facilityId)).queryConvertDefaultMaterialCostInfo(); 
                            
                            String strTrimPurchaseCost = (String) rtnMap.get("DefaultCost");
                            
                            if (!UIUtil.isNullOrEmpty(strTrimPurchaseCost) ) {
                                DomainObject materialObj = new DomainObject(matId);
                                String materialCurrency = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_CURRENCY));
                                String purchaseCostUOM = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_PURCHASE_COST_UOM));
                                String materialUOM = materialObj.getInfo(RunningState.getContext(), new ExpressionBuilder().attribute(ApparelDomainConstants.ATTRIBUTE_UNIT_OF_MEASURE));
                                if (!materialCurrency.equalsIgnoreCase(suCostingCurrency)) {
                                    strTrimPurchaseCost = deconvertMaterialCost(strTrimPurchaseCost, materialCurrency, suCostingCurrency, purchaseCostUOM, materialUOM, false);
                                }
                            }
                            // An empty or null trim cost is still assigned here and later becomes
                            // 0.0.
                            defaultCost = strTrimPurchaseCost;
                            
                            // A default cost record whose cost type attribute is Unassigned forces
                            // a cost of 0, which overrides any rescaled value and is emitted as
                            // 0.0.
                            Map<?, ?> defaultTrimInfo = (Map<?, ?>) rtnMap.get("DefaultCostInfo");
                            if (defaultTrimInfo != null){
                                String cost_type = (String)defaultTrimInfo.get(new ExpressionBuilder().attribute(SUCConstants.ATTR_COST_TYPE));
                                if ("Unassigned".equals(cost_type)) {
                                    defaultCost = "0";
                                }
                            }

                        }
                    }
                    
                    // Null, empty or any numerically zero text ("0", "0.00") becomes "0.0", and other
                    // values are kept as given. Other text that does not parse throws and fails the
                    // whole column.
                    resultValue.add((UIUtil.isNullOrEmpty(defaultCost) || (new BigDecimal(defaultCost)).compareTo(BigDecimal.ZERO) == 0) ? "0.0" : defaultCost);
                }
            }catch(Exception e) {
                // Any failure, including a cost text that is not numeric, is logged under the
                // package name and rethrown as FrameworkException, so one bad row yields no column
                // values at all.
                LogUtil.error(this.getClass().getPackage().getName(), e.toString());
                throw new FrameworkException(e);
            }
        }
        
        
        return resultValue;
    }

    
    /**
     * Divides the price by the unit of measure conversion rate and by the exchange rate between the two currencies.
     * @param price the price to convert
     * @return String converted price
     * @throws Exception 
     */
    private String deconvertMaterialCost(String price, 
                                       String priceCurrency, 
                                       String costingCurrency, 
                                       String purchaseCostUOM, 
                                       String materialUOM, 
                                       boolean isFabric) throws Exception {
        String hostCompanyId = null;
        // The exchange rate between the price currency and the costing currency is looked up for
        // the host company.
        hostCompanyId = Company.getHostCompany(RunningState.getContext());
        String exchangeRateStr = UtilHelper.getExchangeRate(RunningState.getContext(), hostCompanyId, priceCurrency, costingCurrency);
        
        // Both divisions use the precision from the emxSourcingAccelerator.FabricCost setting, for
        // trim as well as fabric; isFabric only picks the UOM dimension. Example: a price of 12, a
        // UOM conversion rate of 3 and an exchange rate of 2 give 12/3 = 4, then 4/2 = 2, returned
        // as "2".
        java.math.MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
        BigDecimal bdCostPrice =(new BigDecimal(price)).divide(
        		UtilHelper.getDimensionConversionRate(
        				RunningState.getContext(),
        				(isFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM), 
        				purchaseCostUOM, materialUOM)
        		,mathContext);
        // new BigDecimal throws NumberFormatException when the exchange rate text is not a number,
        // and divide throws ArithmeticException when the rate is zero.
        BigDecimal strPurchaseCost = bdCostPrice.divide(new BigDecimal(exchangeRateStr),mathContext);
        // toPlainString avoids exponent notation, so the result can be parsed again by execute's
        // final BigDecimal check and shown as a plain decimal.
        return strPurchaseCost.toPlainString();

    }

}
