/*
 * Looks up the configured default-value items that apply to a given object, choosing the most
 * specific match by brand and division. execute reads the object's brand and division ids through
 * select expressions and stores them in proBrand and proDivision. It then queries default value
 * item objects up to three times: first requiring both brand and division, then brand alone, then
 * entries linked to neither, stopping at the first non-empty result. Every query also requires the
 * item to be on the default value item relationship and, when names are known, to carry one of the
 * wanted item names. The result is a list of maps holding id, item value and item name.
 */
package com.calnera.apps.app.common.data.share;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.map.SettingsMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * To retrieve pre-configuration value for setting default value(s).
 */
public class GetBrandDivisionDefaultConfigurationValues implements DataAction {
    /**
     * Settings keys read by buildBrandDivisionSelectList when a settings map is present: the
     * item-name setting yields a single wanted name, and the two expression settings replace the
     * built-in brand and division select paths.
     */
    public static final String SETTING_DEFAULT_VALUE_ITEM_NAME = "Default Value Item Name";
    public static final String SETTING_BRAND_EXPRESSION = "Brand Expression";
    public static final String SETTING_DIVISION_EXPRESSION = "Division Expression";
    /**
     * When non-null, its values win over the default select paths and over any item names passed
     * in, because buildBrandDivisionSelectList overwrites both.
     */
    private SettingsMap settingsMap = null;
    /**
     * These hold the select expressions used in the last brand/division lookup;
     * setBrandDivisionValue uses them as keys into the returned data map, so they must be the same
     * strings that were put in the select list.
     */
    private String brandExpression = null;
    private String divisionExpression = null;
    /**
     * Item names to match against the item-name attribute; when this is null or empty,
     * buildPrefixCondition adds no name filter, so items of any name qualify.
     */
    private List<String> defaultValueItemNames = null;
    
    public List<String> getDefaultValueItemNames() {
        return defaultValueItemNames;
    }

    public void setDefaultValueItemNames(List<String> defaultValueItemNames) {
        this.defaultValueItemNames = defaultValueItemNames;
    }

    public static final String SYMBOLIC_REL_BRAND_DEFAULT_VALUE = "relationship_BrandDefaultValue";
    public static final String SYMBOLIC_REL_DIVISION_DEFAULT_VALUE = "relationship_DivisionDefaultValue";
    public static final String SYMBOLIC_REL_DEFAULT_VALUE_ITEM = "relationship_DefaultValueItem";
    public static final String SYMBOLIC_REL_PLANNED_PRODUCT = "relationship_PlannedProduct";
    public static final String SYMBOLIC_REL_BUSINESS_UNIT_PROJECT = "relationship_BusinessUnitProject";
    public static final String SYMBOLIC_REL_COMPANY_PRODUCT = "relationship_CompanyProduct";
    
    /**
     * Schema names are resolved once, when the class is initialised, from the symbolic names
     * above; every expression and query in this class is built from these resolved names.
     */
    public static final String REL_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PLANNED_PRODUCT);
    public static final String REL_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BUSINESS_UNIT_PROJECT);
    public static final String REL_COMPANY_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_PRODUCT);
    
    public static final String SYMBOLIC_TYPE_DEFAULT_VALUE_ENTRY = "type_DefaultValueEntry";
    public static final String SYMBOLIC_TYPE_DEFAULT_VALUE_ITEM = "type_DefaultValueItem";
    
    public static final String REL_BRAND_DEFAULT_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BRAND_DEFAULT_VALUE);
    public static final String REL_DIVISION_DEFAULT_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DIVISION_DEFAULT_VALUE);
    public static final String REL_DEFAULT_VALUE_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DEFAULT_VALUE_ITEM);
    public static final String TYPE_DEFAULT_VALUE_ENTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_DEFAULT_VALUE_ENTRY);
    public static final String TYPE_DEFAULT_VALUE_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_DEFAULT_VALUE_ITEM);
    
    public static final String SYMBOLIC_ATTR_ITEM_NAME = "attribute_ItemName";
    public static final String SYMBOLIC_ATTR_ITEM_VALUE = "attribute_ItemValue";
    
    public static final String ATTR_ITEM_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ITEM_NAME);
    public static final String ATTR_ITEM_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ITEM_VALUE);
    
    /**
     * The default brand path goes from the object across the Company Product relationship to the
     * object at its from end and selects that object's id, so the brand is compared by object id.
     */
    public static final String DEFUALT_SELECT_BRAND_EXPRESSION = new ExpressionBuilder()
                                                                    .to(REL_COMPANY_PRODUCT).from()
                                                                    .id().toString();
    /**
     * The default division path takes two hops, Planned Product then Business Unit Project, and
     * selects the id of the object reached, so the division is also an object id.
     */
    public static final String DEFAULT_SELECT_DIVISION_EXPRESSION = new ExpressionBuilder()
                                                                    .to(REL_PLANNED_PRODUCT).from()
                                                                    .to(REL_BUSINESS_UNIT_PROJECT).from()
                                                                    .id().toString();
    
    /**
     * The item-value selectable is returned with each result. The item-name selectable is also
     * returned, and it is used in the where clause that filters by name.
     */
    public static final String SELECT_ATTR_ITEM_VALUE = new ExpressionBuilder().attribute(ATTR_ITEM_VALUE);
    public static final String SELECT_ATTR_ITEM_NAME = new ExpressionBuilder().attribute(ATTR_ITEM_NAME);
    /**
     * proBrand and proDivision hold the ids read from the object by setBrandDivisionValue; the
     * condition builders treat a null or empty value as no brand or no division.
     */
    private String objectId = null;
    private String proBrand = null;
    private String proDivision = null;
    /**
     * With a settings map, the item name and both select expressions are taken from the map when
     * the query runs.
     */
    public GetBrandDivisionDefaultConfigurationValues(String objectId, SettingsMap settingsMap){
        this.objectId = objectId;
        this.settingsMap = settingsMap;
    }
    
    /**
     * With explicit names, settingsMap stays null, so the default brand and division paths are
     * used and the given names are kept.
     */
    public GetBrandDivisionDefaultConfigurationValues(String objectId, List<String> defaultValueItemNames){
        this.objectId = objectId;
        this.defaultValueItemNames = defaultValueItemNames;
    }
    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the brandExpression
     */
    public String getBrandExpression() {
        return brandExpression;
    }

    /**
     * @param brandExpression the brandExpression to set
     */
    public void setBrandExpression(String brandExpression) {
        this.brandExpression = brandExpression;
    }

    /**
     * @return the divisionExpression
     */
    public String getDivisionExpression() {
        return divisionExpression;
    }

    /**
     * @param divisionExpression the divisionExpression to set
     */
    public void setDivisionExpression(String divisionExpression) {
        this.divisionExpression = divisionExpression;
    }
    /**
     * @return the settingsMap
     */
    public SettingsMap getSettingsMap() {
        return settingsMap;
    }

    /**
     * @param settingsMap the settingsMap to set
     */
    public void setSettingsMap(SettingsMap settingsMap) {
        this.settingsMap = settingsMap;
    }

    /**
     * Builds the brand and division selectables, taking them from the settings when present.
     * 
     * @return the select list
     * @throws Exception
     */
    private List<String> buildBrandDivisionSelectList() throws Exception{
        // The method starts from the default paths, but a settings map replaces both even when a
        // key is missing. In that case the path is left out of the select list and its expression
        // field is not updated.
        List<String> selectList = new ArrayList<String>();
        String brandSelect = DEFUALT_SELECT_BRAND_EXPRESSION;
        String divisionSelect = DEFAULT_SELECT_DIVISION_EXPRESSION;
        if(settingsMap != null){
            brandSelect = (String)settingsMap.get(SETTING_BRAND_EXPRESSION);
            divisionSelect = (String)settingsMap.get(SETTING_DIVISION_EXPRESSION);
            // Any names given before are replaced with a one-element list holding the configured
            // item name.
            List<String> defaultValueItemNameList = new ArrayList<String>();
            defaultValueItemNameList.add((String)settingsMap.get(SETTING_DEFAULT_VALUE_ITEM_NAME));
            setDefaultValueItemNames(defaultValueItemNameList);
        }
        // Each non-null path is stored in its field before it is selected, so
        // setBrandDivisionValue can look up the value under the same key.
        if(brandSelect != null){
            this.setBrandExpression(brandSelect);
            selectList.add(brandSelect);
        }
        if(divisionSelect != null){
            this.setDivisionExpression(divisionSelect);
            selectList.add(divisionSelect);
        }
        return selectList;
    }
    
    /**
     * 
     * @param objectId
     * @return Brand and Division, Map<Brand/Division, value>
     * @throws Exception
     */
    private Map<String, String> queryBrandDivisionInfo(String objectId) throws Exception{
        // get the brand and division for the product
        return SurrogateObjectFactory.getInstance().newInstance(objectId).getData(buildBrandDivisionSelectList());
    }
    
    /**
     * Get the brand and division from object.
     * 
     * @throws Exception 
     */
    private void setBrandDivisionValue() throws Exception {
        // This must run before any condition builder, since they read proBrand and proDivision. A
        // value is stored only for an expression that was selected; for example, with no division
        // path, proDivision keeps whatever it held before, which is null on first use.
        Map infoMap = queryBrandDivisionInfo(objectId);
        String brand = null;
        String division = null;
        if(brandExpression != null){
            brand = (String)infoMap.get(brandExpression);
            this.proBrand = brand;
        }
            
        if(divisionExpression != null){
            division = (String)infoMap.get(this.divisionExpression);
            this.proDivision = division;
        }
    }
    
    /**
     * Search for entry which has both brand and division.
     * 
     * @return
     * @throws Exception 
     */
    private FilterCondition buildBrandDivisionCondition() throws Exception{
        FilterCondition brandDivisionInfoCon = null;
        // Both ids must be non-empty; otherwise null is returned, which queryDefaultValue turns
        // into an empty list so that the caller falls through to the brand-only search.
        if(proBrand != null && proBrand.length()>0 && proDivision != null && proDivision.length()>0){
            brandDivisionInfoCon = new FilterCondition();

            // This matches items whose entry, at the from end of the item's default value item
            // relationship, is itself linked from an object with this brand id through the brand
            // default value relationship.
            String targetSelectable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).from()
                    .to(REL_BRAND_DEFAULT_VALUE).from()
                    .id().toString();
            FilterCondition brandCon = new FilterCondition(targetSelectable, 
                    ConditionOperator.EQUAL, proBrand);
            brandDivisionInfoCon.addCondition(LogicalOperator.NONE, brandCon);
            

            targetSelectable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).from()
                    .to(REL_DIVISION_DEFAULT_VALUE).from()
                    .id().toString();
            FilterCondition divisionCon = new FilterCondition(targetSelectable, 
                    ConditionOperator.EQUAL, proDivision);
            // The division clause is joined to the brand clause with AND, so both links must match
            // the same entry's brand and division ids.
            brandDivisionInfoCon.addCondition(LogicalOperator.AND, divisionCon);
            brandDivisionInfoCon.setComposite(true);
        }
        
        return brandDivisionInfoCon;
    }
    

    /**
     * Search for entry which only have brand.
     * 
     * @return
     * @throws Exception 
     */
    private FilterCondition buildBrandNonDivisionCondition() throws Exception{
        FilterCondition brandNonDivisionInfoCon = null;
        // Only a non-empty brand id is required; the entry's division link is not checked, so
        // entries with any division, or with none, can match.
        if(proBrand != null && proBrand.length()>0){
            FilterCondition brandCon = new FilterCondition();
            String targetSelectable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).from()
                    .to(REL_BRAND_DEFAULT_VALUE).from()
                    .id().toString();
            brandNonDivisionInfoCon = new FilterCondition(targetSelectable, 
                    ConditionOperator.EQUAL, proBrand);
        }
        
        return brandNonDivisionInfoCon;
    }


    /**
     * Search for entry which has neither brand nor division.
     * 
     * @return
     * @throws Exception 
     */
    private FilterCondition buildNonBrandDivisionCondition() throws Exception{
        // Compares the relationship selectables themselves, without a trailing from and id, to
        // "False" for both division and brand, so only entries reported as having neither link
        // match. It needs no brand or division and always returns a condition, which makes it the
        // last fallback.
        String targetSelectable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).from()
            .to(REL_DIVISION_DEFAULT_VALUE).toString();
        String brandSeletable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).from()
            .to(REL_BRAND_DEFAULT_VALUE).toString();
        String condVlaue = "False";
        FilterCondition division_cond = new FilterCondition(targetSelectable,    
                    ConditionOperator.EQUAL, condVlaue);
        FilterCondition brand_cond = new FilterCondition(brandSeletable,    
                ConditionOperator.EQUAL, condVlaue);
        
        division_cond.addCondition(LogicalOperator.AND, brand_cond);
        division_cond.setComposite(true);
        return division_cond;
    }

    /**
     * Search for entry which match to "DEFAULT VALUE ITEM" condition.
     * 
     * @return
     * @throws Exception 
     */
    private FilterCondition buildPrefixCondition() throws Exception{
        // The base clause requires the item to be at the to end of a default value item
        // relationship, tested as "True".
        String targetSelectable = new ExpressionBuilder().to(REL_DEFAULT_VALUE_ITEM).toString();        
        FilterCondition defaultValOptioninItemCond = new FilterCondition(targetSelectable,    
                ConditionOperator.EQUAL, "True");

        // With names [A, B], the name clauses become name == A OR name == B. The first clause is
        // added with NONE because it has no left operand, and the whole group is then ANDed onto
        // the base clause.
        if(this.defaultValueItemNames != null && this.defaultValueItemNames.size()>0){
            FilterCondition defaultValItemNameCond = new FilterCondition();
            int i = 0;
            for(String defaultValueItemName : this.defaultValueItemNames){
                FilterCondition complexCond = new FilterCondition(SELECT_ATTR_ITEM_NAME,    
                    ConditionOperator.EQUAL, defaultValueItemName);
                // only the first, it is none, else is or
                if(i == 0)
                    defaultValItemNameCond.addCondition(LogicalOperator.NONE, complexCond);
                else
                    defaultValItemNameCond.addCondition(LogicalOperator.OR, complexCond);
                i++;
            }
            defaultValItemNameCond.setComposite(true);
            defaultValOptioninItemCond.addCondition(LogicalOperator.AND, defaultValItemNameCond);
        }
            
        return defaultValOptioninItemCond;
    }
    
    /**
     * Any failure during the lookup is logged under this package's name and rethrown wrapped in
     * FrameworkException.
     */
    @Override
    public Serializable execute() {
        try{
            return executeQueryDefaultValue();
        }catch(Exception ex){
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }


    /** 
     * Query the default value for setting by pre-configuration.
     * 
     * @return
     * @throws Exception
     */
    private Serializable executeQueryDefaultValue() throws Exception{
        List<Map<String, String>> defaultValueInfoList = new ArrayList<Map<String, String>>();
        // Brand and division must be read first, because all three condition builders below depend
        // on them.
        this.setBrandDivisionValue();
        // strict condition, with brand and division
        FilterCondition prefixCondition = buildPrefixCondition();
        // The search runs from most to least specific, and each fallback runs only when the
        // previous result is null or empty. For example, an object with brand B and no division
        // gets null from the strict builder, which gives an empty list, and then the brand-only
        // search for B runs.
        defaultValueInfoList = queryDefaultValue(prefixCondition, this.buildBrandDivisionCondition());
        if(defaultValueInfoList == null || defaultValueInfoList.size() == 0)
            defaultValueInfoList = queryDefaultValue(prefixCondition, this.buildBrandNonDivisionCondition());
        
        if(defaultValueInfoList == null || defaultValueInfoList.size() == 0)
            defaultValueInfoList = queryDefaultValue(prefixCondition, this.buildNonBrandDivisionCondition());
        // The method returns the list from the last query that ran, which may be empty.
        return (Serializable) defaultValueInfoList;
    }

    
    /**
     * You have 2 choices, with brand/division and without brand/ division
     *
     * @param prefixCondition
     * @param brandDivisionInfoCondition
     * @throws Exception
     */
    private List<Map<String, String>> queryDefaultValue(FilterCondition prefixCondition,
            FilterCondition brandDivisionInfoCondition) throws Exception {
        // If the brand/division condition is null, the query is skipped and this empty list is
        // returned.
        List<Map<String, String>> defaultValueList = new ArrayList<Map<String, String>>();
        // build custom condition
        if(brandDivisionInfoCondition != null){
            // set find object
            FindObject finder = new FindObject();
            // Only default value item objects in the production vault are searched.
            finder.setType(TYPE_DEFAULT_VALUE_ITEM);
            finder.setVault(Vaults.E_SERVICE_PRODUCTION);

            // attributes to retrieve
            String[] defaultItemSelectables = {
                        "id",
                        SELECT_ATTR_ITEM_VALUE,
                        SELECT_ATTR_ITEM_NAME
                };
            
            // set return fields
            finder.setSelectableItems(defaultItemSelectables);
            
            // build search condition
            FilterCondition searchCond = this.buildPrefixCondition();
            // A new prefix condition is built on each call, the brand/division condition is ANDed
            // onto it, and the result is rendered as the where string.
            searchCond.addCondition(LogicalOperator.AND, brandDivisionInfoCondition);
            finder.setWhereCondition(searchCond.toString());
            
            defaultValueList = finder.getSelectableResults();
               
        }

        return defaultValueList;
    }
}
