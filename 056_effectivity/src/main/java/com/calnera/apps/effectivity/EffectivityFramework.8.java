package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Turns selected effectivity values into expressions and compiles a configuration filter's
 * effectivity into binary attributes.
 */
@SuppressWarnings({"deprecation","rawtypes"})
public class EffectivityFramework
{
    // Attribute names are resolved once when the class loads. They are the four filter attributes
    // written by updateFilterBinary.
    public static final String ATTRIBUTE_FILTER_COMPILED_FORM                              = PropertyUtil.getSchemaProperty("attribute_FilterCompiledForm");
    public static final String ATTRIBUTE_FILTER_EXPRESSION_BINARY                          = PropertyUtil.getSchemaProperty("attribute_FilterExpressionBinary");
    public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA                           = PropertyUtil.getSchemaProperty("attribute_FilterOrderedCriteria");
    public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY                = PropertyUtil.getSchemaProperty("attribute_FilterOrderedCriteriaDictionary");

 
    private boolean          _changeContextModified                = false;

    
    /**Formats an expression
     * @param context
     * @param strType
     * @param mapListSelectedValues
     * @return
     * @throws Exception
     */
    public Map formatExpression(Context context, String strType, MapList mapListSelectedValues)
            throws Exception {

        MapList mapListReturn = new MapList();

        String strExpression = "";
        String strActualList = "";
        String strExpressionList = "";
        String strActualExpressionList = "";

        StringBuffer strDisplayExpression = new StringBuffer();
        StringBuffer strActualExpression = new StringBuffer();
        StringBuffer strDisplayActualExpressionList = new StringBuffer();
        StringBuffer strDisplayExpressionList = new StringBuffer();
        Object effExpressionValuesType = null;

        MapList mlSelectedValues = new MapList();
        Iterator mapListSelectedValuesItr = mapListSelectedValues.iterator();
        
        // Each selection becomes a one-key map from its parentId to a one-element array holding
        // seqSel. Entries that share a parentId stay separate, so each yields its own condition.
        while (mapListSelectedValuesItr.hasNext()) {
            Map map = new HashMap();

            Map mapObjectSelectedValues = (Map) mapListSelectedValuesItr.next();

            String objId = (String) mapObjectSelectedValues.get("objId");
            
            String sequenceSelection = (String) mapObjectSelectedValues.get("seqSel");
            
            String upwardCompatibility = (String) mapObjectSelectedValues.get("upwardCompatible");
            
			String strParentRelId = (String) mapObjectSelectedValues.get("parentId");

            // JsonArrayBuilder.add rejects null, so a missing seqSel throws here.
            JsonArrayBuilder emptyValuesArray = Json.createArrayBuilder();
            emptyValuesArray.add(sequenceSelection);
            JsonArray values = emptyValuesArray.build();
            
            map.put(strParentRelId, values);
            
            mlSelectedValues.add(map);

        }

        Iterator mapObjectSelectedValuesItr = mlSelectedValues.iterator();

        while (mapObjectSelectedValuesItr.hasNext()) {
            JsonObjectBuilder objBuilder = Json.createObjectBuilder();
            Map singleValue = (Map) mapObjectSelectedValuesItr.next();

            // Each map holds exactly one key, so element 0 is that parentId.
            String strParentId = (String) singleValue.keySet().toArray()[0];

            objBuilder.add("parentId", strParentId);
            objBuilder.add("insertAsRange", Boolean.FALSE);
            JsonArray jsonSelValues = (JsonArray) singleValue.get(strParentId);
            objBuilder.add("values", jsonSelValues);

            EffectivityCondition condition = EffectivityCondition
                    .getEffectivityConditionBySelectedValues(context, strType,
                            objBuilder.build().toString());

            strDisplayExpression.append(condition.getDisplayExpression(context));
            strDisplayExpressionList.append(condition.getDisplayExpression(context));

            strActualExpression.append(condition.getActualExpression(context));
            strDisplayActualExpressionList.append(condition.getActualExpression(context));

            // Display strings are joined with " OR ". List strings use @delimitter@ tokens and end
            // with one more. Conditions A and B give "A OR B" and
            // "A@delimitter@OR@delimitter@B@delimitter@". Empty input gives four empty strings.
            if (mapObjectSelectedValuesItr.hasNext()) {
                strDisplayExpression.append(" OR ");
                strActualExpression.append(" OR ");
                strDisplayActualExpressionList.append("@delimitter@OR@delimitter@");
                strDisplayExpressionList.append("@delimitter@OR@delimitter@");
            } else {
                strDisplayExpressionList.append("@delimitter@");
                strDisplayActualExpressionList.append("@delimitter@");
            }

        }

        Map mapReturn = new HashMap();

        strExpressionList = strDisplayExpressionList.toString();
        strActualExpressionList = strDisplayActualExpressionList.toString();

        strExpression = strDisplayExpression.toString();
        strActualList = strActualExpression.toString();

        mapReturn.put("listValue", strExpressionList);
        mapReturn.put("listValueActual", strActualExpressionList);
        mapReturn.put("displayValue", strExpression);
        mapReturn.put("actualValue", strActualList);
        return mapReturn;

    }
    
    /**Gets the effectivity data by context
     * @param context
     * @param strExpression
     * @return
     * @throws Exception
     */
    public static Map getEffectivityByContext(matrix.db.Context context,final String strExpression) throws Exception {
        // Parses the expression string and returns its effectivity grouped by context, as
        // EffectivityExpression reports it.
        EffectivityExpression objEffectivityExpression = new EffectivityExpression(context, strExpression);
        Map returnMap = objEffectivityExpression.getEffectivityByContext(context); 
        return returnMap;
    }
       
    // Builds an OR of effectivity conditions for a configuration filter from its implementation
    // plan rows and its milestone, product and date settings. It compiles the result and stores it
    // in the filter's compiled-form attributes. Any failure is rethrown as FrameworkException.
    public void updateFilterBinary(    Context     context
                                    ,   String      strFilterId
                                    ,   MapList     mlImplPlan
                                    ,   String      strContextId ) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "updateFilterBinary");

        try {
            IConfigExpressionServices.ExpressionContext objExpressionContext    = null;
            StringBuffer usageStartDateStrBuffer   = new StringBuffer();
            EffectivityExpression expression      = null;
            
            DomainObject            objConfigurationFilter           = null;
            HashMap                 hmAttrValues                    = new HashMap();

            String                  relConfigurationItem            = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationItem"                     );
            String                   relConfigurationCriteria        = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationCriteria"  );
            String                   relConfigurationFilterCriteria  = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationFilterCriteria" );
            String      attributeStartEffectivity      = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
            String      attributeEndEffectivity        = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
            String    attributeProductConfigurationPurpose    = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose"); 
            
            String relProductConfiguration  = PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
            String relFeatureProductConfiguration       = PropertyUtil.getSchemaProperty(context, "relationship_FeatureProductConfiguration");
            String relProductVersion                     = PropertyUtil.getSchemaProperty(context, "relationship_ProductVersion");
            String      typeProductVariant = PropertyUtil.getSchemaProperty(context, "type_ProductVariant");
           
            StringList relSelects = new StringList();

            String typeProductFeature       = PropertyUtil.getSchemaProperty(context, "type_LogicalFeature");

            String relFirstConfigurationItem  = PropertyUtil.getSchemaProperty(context, "relationship_FirstConfigurationItem" );
            String selectProductId  = "to[" + relProductConfiguration + "].from.physicalid" ;
            String selectProductType  = "to[" + relProductConfiguration + "].from.type" ;
            // Configuration criteria of the product the filter belongs to
            String selectProductCriteriaId  = "to[" + relProductConfiguration + "].from.from[" + relConfigurationCriteria + "].to.id" ;
            
            String typeProducts  = PropertyUtil.getSchemaProperty(context, "type_Products" );
            
            Map  mapUsagesId       = new HashMap();
            Vector v  = new Vector();
           
            // An empty plan list throws here, and the catch block turns that into a
            // FrameworkException.
            Map mpChangeResult = (Map) mlImplPlan.get(0);
          
            StringBuffer selectDest = new StringBuffer();
            selectDest.append("to");
            selectDest.append("[");
            selectDest.append(relProductConfiguration);
            selectDest.append("].from.physicalid");
            
            StringBuffer featureType = new StringBuffer();
            featureType.append("to");
            featureType.append("[");
            featureType.append(relFeatureProductConfiguration);
            featureType.append("].from.type");

            StringBuffer featurePhysicalId = new StringBuffer();
            featurePhysicalId.append("to");
            featurePhysicalId.append("[");
            featurePhysicalId.append(relFeatureProductConfiguration);
            featurePhysicalId.append("].from.physicalid");
            
            //EFFECTIVITY FILTER    
            objConfigurationFilter  =  DomainObject.newInstance(context, strFilterId);

            // When the first plan row already carries the product selectable, that row is the
            // filter's own info and the option loop starts at row 1. Otherwise the filter's
            // attributes are read here and every row is an option row.
            int i = 0;            
            if ( mpChangeResult.containsKey(selectDest.toString()) ) {
                i = 1;
            } else {
                relSelects.add("from["+relConfigurationFilterCriteria+"].to.id");
                relSelects.add("attribute["+attributeStartEffectivity+"]");
                relSelects.add("attribute["+attributeEndEffectivity+"]");
                relSelects.add("attribute["+attributeProductConfigurationPurpose+"]");
                relSelects.add("type.kindof["+ PropertyUtil.getSchemaProperty( context, "type_PartialConfiguration") +"]");
                relSelects.add(selectProductCriteriaId);
                
                // Obtain all object information. 
                mpChangeResult = (Map) objConfigurationFilter.getInfo ( context, relSelects);
            }
            
            String              strMilestone                    = (String) mpChangeResult.get("from["+relConfigurationFilterCriteria+"].to.id");
            String      strStartEffDate     = (String) mpChangeResult.get("attribute["+attributeStartEffectivity+"]");
            String      strEndEffDate       = (String) mpChangeResult.get("attribute["+attributeEndEffectivity+"]");
            String    strPCPurpose        = (String) mpChangeResult.get("attribute["+attributeProductConfigurationPurpose+"]");
            String  typePartialConfig            = (String) mpChangeResult.get("type.kindof["+ PropertyUtil.getSchemaProperty( context, "type_PartialConfiguration") +"]");
            
      
            String              partialConfigurationRequested   =   "FALSE";

            // Only a true kindof result marks the filter as a partial configuration; null, empty
            // or FALSE leave it FALSE.
            if ( (null != typePartialConfig) && (!"".equals(typePartialConfig)) && "TRUE".equalsIgnoreCase(typePartialConfig) ){
                partialConfigurationRequested   = typePartialConfig;
            }    

            
            ConfigTrace.Trace("ConfigExpressionModeler","strMilestone      : " + strMilestone);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strStartEffDate   : " + strStartEffDate);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strEndEffDate     : " + strEndEffDate);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strPCPurpose      : " + strPCPurpose);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","typePartialConfig : " + typePartialConfig);                                                                        

            StringList selects = new StringList("physicalid");
            selects.add("from["+relConfigurationCriteria+"].to.physicalid");
            selects.add(selectProductCriteriaId);
            selects.add("from["+relConfigurationCriteria+"].to.from["+relFirstConfigurationItem+"].id");
            
            //get context physical id here
            DomainObject objCfgGlopalHeader = DomainObject.newInstance( context, strContextId   );
            Map mpObjContext = objCfgGlopalHeader.getInfo(context,selects);
            String contextPhysicalId = mpObjContext.get("physicalid").toString();
            String configurationCriteria  = (String) mpObjContext.get("from["+relConfigurationCriteria+"].to.physicalid");
            
            String jsonValue = "";           

            // Each remaining row is one feature option, identified by its relationship and both of
            // its ends.
            for (int j = i ; j < mlImplPlan.size() ; j++){
                Map mMap  = (Map)mlImplPlan.get(j);
                String cfId = (String) mMap.get("from.physicalid");
                String coId = (String) mMap.get("to.physicalid");
                String contexRelId = (String) mMap.get("physicalid");
                
                // Prepare JSON input
                JsonObjectBuilder contextFeatureJSONBuilder = Json.createObjectBuilder();
                contextFeatureJSONBuilder.add("contextId", contextPhysicalId);
                contextFeatureJSONBuilder.add("parentId", cfId);
                contextFeatureJSONBuilder.add("objId", coId);
                contextFeatureJSONBuilder.add("relId", contexRelId);
                contextFeatureJSONBuilder.add("insertAsRange", false);            

                ConfigTrace.Trace("ConfigExpressionModeler","index i      : " + j);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","contextPhyId : " + contextPhysicalId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","CFphysId     : " + cfId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","COphysId     : " + coId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","relId        : " + contexRelId);
                // Usage data is keyed by physical id, and the first row that names an id supplies
                // its type, name and revision.
                if (! mapUsagesId.containsKey(cfId)) {
                    Map cfMap = new HashMap();
                    cfMap.put("id", cfId);
                    cfMap.put("type", mMap.get("from.type"));
                    cfMap.put("name", mMap.get("from.name"));
                    cfMap.put("revision", mMap.get("from.revision"));
                    mapUsagesId.put(cfId, cfMap);
                }
                if (! mapUsagesId.containsKey(coId)) {
                    Map coMap = new HashMap();
                    coMap.put("id", coId);
                    coMap.put("type", mMap.get("to.type"));
                    coMap.put("name", mMap.get("to.name"));
                    coMap.put("revision", mMap.get("to.revision"));
                    mapUsagesId.put(coId, coMap);
                }
                RelationalEffectivityCondition ofo = new RelationalEffectivityCondition( context, "FeatureOption", false);
                ofo.setSelectedValues(context, contextFeatureJSONBuilder.build().toString());                
                // An OR operator goes in only after a condition exists, so v always alternates
                // condition, operator, condition. Three conditions give [c1, OR, c2, OR, c3], and
                // every later append keeps that pattern.
                if (! v.isEmpty())
                    v.add(new OperatorEffectivityCondition(context, "OR"));
                v.add(ofo);                
            }            

            StringBuffer sbType = new StringBuffer();
            JsonObjectBuilder jsonProductObjBuilder = Json.createObjectBuilder();
            sbType.append("to[");
            sbType.append(relProductConfiguration);
            sbType.append("].from.type");
            String psRevId = "";
            int psRevCount = 0;
            // This key is present only when the first plan row supplied it. The getInfo call above
            // does not select the product type, so in that case no product revision condition is
            // added.
            if ( mpChangeResult.containsKey(sbType.toString()) ) {
                String psrevType = (String) mpChangeResult.get(sbType.toString());
                // A variant contributes the product revision it is versioned from. A product
                // contributes itself and also enables the manufacturing plan step. A logical
                // feature contributes its context product only when that is a product and not a
                // variant.
                if (mxType.isOfParentType(context, psrevType, typeProductVariant)) {
                    // obtain product revision of product variant
                    String hmResult = (String) mpChangeResult.get(selectDest.toString());
                    DomainObject domProduct = new DomainObject(hmResult);
                    psRevId = domProduct.getInfo(context, "to["+relProductVersion+"].from.physicalid");
                } else if (mxType.isOfParentType(context, psrevType, typeProducts)) {
                    psRevId = (String) mpChangeResult.get(selectDest.toString());
                    psRevCount=1;
                } else if (mxType.isOfParentType(context, psrevType, typeProductFeature)) {
                    if (mpChangeResult.containsKey(featureType.toString())) {
                        String strTypeOfContext = (String)mpChangeResult.get(featureType.toString());
                        if (mxType.isOfParentType(context, strTypeOfContext, typeProducts)
                                && (! mxType.isOfParentType(context, strTypeOfContext, typeProductVariant))) {
                            psRevId = (String) mpChangeResult.get(featurePhysicalId.toString());
                        }
                    }
                }
            }

            if (!psRevId.isEmpty()) {
                JsonArrayBuilder jsonArray = Json.createArrayBuilder();
                jsonArray.add(psRevId);
                jsonProductObjBuilder.add("parentId",contextPhysicalId);
                jsonProductObjBuilder.add("insertAsRange", false);
                jsonProductObjBuilder.add("values", jsonArray.build());
                SeriesEffectivityCondition mfeffSeries = new SeriesEffectivityCondition( context, "ProductRevision");
                mfeffSeries.setSelectedValues( context, jsonProductObjBuilder.build().toString());
                if (!v.isEmpty())
                    v.add(new OperatorEffectivityCondition( context, "OR"));
                v.add(mfeffSeries);
            }

            // Only for a plain product: the manufacturing plan under the context's series master
            // is added as a range condition. All three keys are set again so this object carries
            // insertAsRange true.
            if (psRevCount==1) {
                    StringBuffer strType = new StringBuffer();
                    strType.append("to[");
                    strType.append(PropertyUtil.getSchemaProperty(context, "relationship_SeriesMaster"));
                    strType.append("].from.from[");
                    strType.append(PropertyUtil.getSchemaProperty(context, "relationship_ManagedRoot"));
                    strType.append("].to.physicalid");
                // Uses the id the caller passed in; strContextId is replaced by the physical id
                // only later.
                DomainObject doRootMFG = new DomainObject(strContextId); 
                    String mfgPlan = doRootMFG.getInfo(context, strType.toString());
                if (null != mfgPlan && !mfgPlan.isEmpty())
                {
                    JsonArrayBuilder jsonArraybuilder = Json.createArrayBuilder();
                    jsonArraybuilder.add(mfgPlan);

                    jsonProductObjBuilder.add("parentId",contextPhysicalId);
                    jsonProductObjBuilder.add("insertAsRange", true);
                    jsonProductObjBuilder.add("values", jsonArraybuilder.build());

                    SeriesEffectivityCondition mfeffSeries = new SeriesEffectivityCondition( context, "ManufacturingPlans");
                    mfeffSeries.setSelectedValues( context, jsonProductObjBuilder.build().toString());
                    if (!v.isEmpty())
                        v.add(new OperatorEffectivityCondition( context, "OR"));
                    v.add(mfeffSeries);
                }
                
            }
            String  from_ID     = "",to_ID = "";
            // A range over the product's configuration items is built only when the filter has no
            // milestone criteria of its own.
            if ( mpChangeResult.containsKey(selectProductCriteriaId) && ((strMilestone == null) || strMilestone.isEmpty()) )  {
                    
                String                  objectIdToConnect               = mpChangeResult.get(selectProductCriteriaId).toString();   

                String          relationshipDependency          = PropertyUtil.getSchemaProperty( context, "relationship_Dependency"                            ); 

                String                  fromID                          = "from[" + relationshipDependency + "].to.id"  ;                    
                String                  toID                            = "to[" + relationshipDependency + "].from.id"  ;                    

                StringList                  relSelectables                  = new StringList(3);

                relSelectables.add( "id"               );
                relSelectables.add( toID               ); 
                relSelectables.add( fromID             );

                Map fromIDRel = new HashMap();                    
                Map toIDRel = new HashMap();

                // Get Configuration Items of the product's configuration criteria
                MapList                     mlListOfConfigurationItems      =    DomainObject.newInstance( context, objectIdToConnect  )
                                                                                    .getRelatedObjects( context, 
                                                                                                relConfigurationItem,                                                                    
                                                                                                "*",                                                                    
                                                                                                relSelectables,                                                                    
                                                                                                null,                                                                    
                                                                                                false,                                                                    
                                                                                                true,                                                                    
                                                                                                (short) 1,                                                                    
                                                                                                "",                                                                    
                                                                                                "",
                                                                                                0);
                // Items without a dependency in one direction end the chain
                for (int ciIndex=0;ciIndex< mlListOfConfigurationItems.size(); ciIndex++) {
                    Map relId = (Map)mlListOfConfigurationItems.get(ciIndex);
                    // An item with an outgoing dependency maps to the item it points at. An item
                    // with none becomes to_ID; if several have none, the last one in list order
                    // wins.
                    if (relId.containsKey(fromID) ) {
                        fromIDRel.put(relId.get("id").toString(), relId.get(fromID).toString());
                    } else {
                        to_ID = relId.get("id").toString();
                    }
                    
                    // Likewise, an item with no incoming dependency becomes from_ID, with the same
                    // last-one-wins rule.
                    if (relId.containsKey(toID) ) {
                        toIDRel.put(relId.get("id").toString(), relId.get(toID).toString());
                    } else {
                        from_ID = relId.get("id").toString();
                    }
                }
                // When every item has an incoming dependency, fall back to an item whose
                // predecessor is not itself a key. HashMap iteration order decides which one when
                // several qualify.
                if (from_ID.compareTo("") == 0) {
                    Set setToIdRel = toIDRel.keySet();
                    Iterator it = setToIdRel.iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (! setToIdRel.contains(toIDRel.get(key).toString())){
                            from_ID = key;
                        }
                    }
                }
                // Same fallback for the other end: an item whose successor is not itself a key.
                // HashMap order decides among several.
                if (to_ID.compareTo("") == 0) {
                    Set setFromIdRel = fromIDRel.keySet();
                    Iterator it = setFromIdRel.iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (! setFromIdRel.contains(fromIDRel.get(key).toString())){
                            to_ID = key;
                        }
                    }
                }
            }
            
            // The milestone condition applies only when the context object has configuration
            // criteria. Its relId is the criteria's first configuration item link.
            if ( (null != configurationCriteria) && (!"".equals(configurationCriteria))) {
            	
            	String firstCIId = mpObjContext.get("from["+relConfigurationCriteria+"].to.from["+relFirstConfigurationItem+"].id").toString();
            	JsonObjectBuilder jsonGPObjBuilder = Json.createObjectBuilder();	
            	jsonGPObjBuilder.add("contextId", strContextId);
            	jsonGPObjBuilder.add("relId", firstCIId);
            	
            	JsonArrayBuilder emptyValuesArray = Json.createArrayBuilder();
            	// With both chain ends found and no filter milestone, the milestone becomes a
            	// range listed as to_ID, then from_ID. Otherwise the filter's single milestone is
            	// used.
            	if (((strMilestone == null) || strMilestone.isEmpty()) && (from_ID != null && !from_ID.isEmpty() && to_ID != null && !to_ID.isEmpty())){
            		emptyValuesArray.add(to_ID);
            		emptyValuesArray.add(from_ID);
                    jsonGPObjBuilder.add("insertAsRange", true);
            	}else{
            		emptyValuesArray.add(strMilestone);
                    jsonGPObjBuilder.add("insertAsRange", false);
            	}
            	JsonArray jsonSelValues = emptyValuesArray.build();
            	if (jsonSelValues.toString().compareTo("[null]") != 0){
            		jsonGPObjBuilder.add("values", jsonSelValues);	
            		MilestoneEffectivityCondition effSingleGP = new MilestoneEffectivityCondition( context, "Milestone");
            		effSingleGP.setSelectedValues(context, jsonGPObjBuilder.build().toString());
            		if (! v.isEmpty())
            			v.add(new OperatorEffectivityCondition( context, "OR"));
            		v.add(effSingleGP);
            	}
            }            
            
            String                  strEvaluationPurpose            = EnoviaResourceBundle.getProperty ( context, "Framework", "emxFramework.Range.Product_Configuration_Purpose.Evaluation", context.getSession().getLanguage() ).trim();
            boolean startEffectiveRange = false;
            String endEffectiveRange = "inf";
            // With no start date, the default from the properties is used and the condition
            // becomes a range.
            if(strStartEffDate == null || strStartEffDate.isEmpty()){
                strStartEffDate = EnoviaResourceBundle.getProperty ( context, "EffectivityFramework.DefaultFilter.StartDate");
                startEffectiveRange = true;
            }
            
            // Stored dates are read as MM/dd/yyyy, so any other form throws ParseException. The
            // value is then reformatted through the eMatrix format in US locale into the user's
            // display format.
            SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yyyy");
            
            Date parsed = sdFormat.parse(strStartEffDate);
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            String matrixdateFormatedString = sdf.format(parsed);

            DateFormat dateFmt = DateFormat.getDateInstance ( eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()  );
            String strEffCurrentDate = dateFmt.format(eMatrixDateFormat.getJavaDate(matrixdateFormatedString));            

            // For the evaluation purpose the condition is always a range; its end stays "inf"
            // unless an end date is set.
            if ( strPCPurpose.equalsIgnoreCase(strEvaluationPurpose) ) {
                startEffectiveRange = true;
               if (strEndEffDate != null && !strEndEffDate.isEmpty()){
                    startEffectiveRange = true;
                    parsed = sdFormat.parse(strEndEffDate);
                    
                    matrixdateFormatedString = sdf.format(parsed);
                    endEffectiveRange = dateFmt.format(eMatrixDateFormat.getJavaDate(matrixdateFormatedString));
               }                

            }
            
            // Values are [start] for a single date, or [start, end] for a range, where end is
            // "inf" when open.
            JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
            jsonArrayBuilder.add(strEffCurrentDate);
            if (startEffectiveRange) {
                jsonArrayBuilder.add(endEffectiveRange);
            }
            JsonArray jsonArray = jsonArrayBuilder.build();
            
            JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
            jsonObjectBuilder.add("contextId", strContextId);
            jsonObjectBuilder.add("insertAsRange", startEffectiveRange);
            jsonObjectBuilder.add("values", jsonArray);
            
            ContextDateEffectivityCondition          contextDateEffectivityCondition      = new ContextDateEffectivityCondition(context, "ContextDate");
            contextDateEffectivityCondition.setSelectedValues(context, jsonObjectBuilder.build().toString());

            if (! v.isEmpty())
                v.add(new OperatorEffectivityCondition( context, "OR"));
            v.add(contextDateEffectivityCondition);
            
            // The compile mode passed on depends only on whether the filter is a partial
            // configuration.
            String configurationType = "Strict";
            if ("TRUE".equalsIgnoreCase(partialConfigurationRequested)  ){
            	configurationType = "150";
            }
            
            expression = new EffectivityExpression(context, v, null );
            
            if ((mapUsagesId != null) && (! mapUsagesId.isEmpty())){
            	expression.setUsageDataMap(mapUsagesId);
            }

            // Reassigned only after every use of the caller's id above. Moving it earlier would
            // put the physical id into the manufacturing plan lookup and the milestone and date
            // conditions.
            strContextId = contextPhysicalId;
            StringList lstContext = new StringList( strContextId );
            
            List lstDictionnary  = new StringList();
            lstDictionnary.add("ProductRevision");
            lstDictionnary.add("FeatureOption");
            lstDictionnary.add("Milestone");
            lstDictionnary.add("ManufacturingPlan");              
            
            // Interact with server
            objExpressionContext = ConfigEngineServices.generateExpressionContext(
                                                                                         context,
                                                                                         lstContext,
                                                                                         lstDictionnary
                                                                                         );

            StringList strList = new StringList();
            // The expression is compiled against the dictionary list the server returns, not
            // against lstDictionnary.
            strList.addAll((Collection) objExpressionContext.listDictionaries);

            expression.setDictionry(strList);
            
            Map returnMap = getFilterCompiledBinary( context, expression, configurationType);
            
            // With no compiled result, the four attributes are still written, as empty strings, so
            // earlier compiled values on the filter are overwritten.
            if (null != returnMap && !returnMap.isEmpty()) {
                hmAttrValues.put( ATTRIBUTE_FILTER_COMPILED_FORM               , returnMap.get("compiledBinary")                      );
                hmAttrValues.put( ATTRIBUTE_FILTER_EXPRESSION_BINARY           , returnMap.get("binaryExpr")                      );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA            , returnMap.get("criteriaCfgKey").toString()           );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY , returnMap.get("criteriaDictionaryKey").toString()    );
                
                objConfigurationFilter.setAttributeValues( context, hmAttrValues );
                
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_COMPILED_FORM               : " + returnMap.get("compiledBinary")                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_EXPRESSION_BINARY           : " + returnMap.get("binaryExpr")                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_ORDERED_CRITERIA            : " + returnMap.get("criteriaCfgKey").toString()                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY : " + returnMap.get("criteriaDictionaryKey").toString()                                                                        );
            } else {
                hmAttrValues.put( ATTRIBUTE_FILTER_COMPILED_FORM               , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_EXPRESSION_BINARY           , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA            , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY , "" );
                
                objConfigurationFilter.setAttributeValues( context, hmAttrValues );
                ConfigTrace.Trace("ConfigExpressionModeler","Empty values saved" );   
            }
            
            } catch ( Exception e) {                
                // TraceOut here balances TraceIn on the failure path. The rethrown
                // FrameworkException keeps only the message, not the original type or stack trace.
                ConfigTrace.Trace("ConfigExpressionModeler",e);                                                                        
                ConfigTrace.TraceOut("ConfigExpressionModeler");            
                throw new FrameworkException ( e.getMessage() );            
            }
            
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }        
    
    // Returns whether the parsed expression passes validateContextUsage; exceptions from building
    // the expression propagate.
    public static boolean validateExpression(Context context, final String strExpression) throws Exception {
        EffectivityExpression objEffectivityExpression = new EffectivityExpression(context, strExpression);
        return objEffectivityExpression.validateContextUsage(context);
    }
    
    public void setChangeContextModified(Context context, boolean value) throws FrameworkException
	{
		_changeContextModified = value;
		return;
	}
}
