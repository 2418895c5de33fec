package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;

public class EffectivityFramework 
{
    /**
     * Select strings of the form "attribute[<name>]"; they also serve as keys in the maps getInfo
     * returns.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
    public static final String RELATIONSHIP_EFFECTIVITY_USAGE= PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";

	// static namespace with URI
	private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
    public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
    /**
     * These selects run from the holding object along Named Effectivity to the object at its end.
     */
    public static String SELECT_NAMED_EFFECTIVITY_EXPRESSION = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY +"].to." + SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
    public static String SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY +"].to." + SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;

    public static String  CURRENT_VIEW = "current";
    public static String PROPOSED_VIEW = "proposed";
    public static String SOURCE_VIEW = "source";
    public static String CHANGE_ID_LIST = "changeIdList";
    public static String CHANGE_ID = "changeId";
    public static String PUBLISHED_STATUS = "publicationStatus";
    public static String CHANGE_PUBLISHED_LIST = "changePublishedList"; 
    /**
     * Publication status that marks a change still in work.
     */
    public static int CHANGE_INWORK = 0;
    public final static String RELATIONSHIP_EFFECTIVITY_CONTEXT = PropertyUtil.getSchemaProperty("relationship_EffectivityContext");

    // dictionary per configuration context, filled on first use
    private static Map configContextDictionaryCache = new HashMap();
    /**
     * Sets the effectivity expressions of the given relationships,
     * using the dictionaries of their configuration contexts.
     *
     * @param context  the ENOVIA <code>Context</code> object
     * @param relInfos Relationship list for which the expression should be set
     * @throws FrameworkException
     */
    public static void setRelEffectivity(Context context, MapList relInfos) throws FrameworkException
    {
        // Every failure is traced before being rethrown, so the full stack is kept only in the
        // trace.
        try
        {
            // First pass: for each configuration context, gather the union of effectivity types
            // over every relationship that uses it, so each context's dictionary is generated once
            // with all the types these relationships need. Example: rel A on [C1] with [T1] and
            // rel B on [C1, C2] with [T2] give C1 = {T1, T2} and C2 = {T2}.
            Map<String, Set<String>> configVarClasses = new HashMap<String, Set<String>>();
            for(int i = 0; i < relInfos.size(); i++)
            {
                Map relInfo = (Map)relInfos.get(i);
                String strRelId = relInfo.get("strRelId").toString();
                // Each input map needs "strRelId", "lstConfigurationContext" and
                // "lstEffectivityTypes"; a missing one throws here and surfaces as a
                // FrameworkException carrying only the message.
                StringList strConfigs = (StringList )relInfo.get("lstConfigurationContext");
                StringList strEffTypes = (StringList )relInfo.get("lstEffectivityTypes");
                String effectivityExpression = (String )relInfo.get("strExpression");
                
                Set<String> relClasses = new HashSet<String>();
                
                for (int m = 0; m < strConfigs.size(); ++m) {
                    if (!configVarClasses.containsKey(strConfigs.get(m))) {
                        configVarClasses.put(strConfigs.get(m), new HashSet(strEffTypes));
                    } else {
                        Set<String> relClassSet = configVarClasses.get(strConfigs.get(m));
                        for (int p = 0; p < strEffTypes.size(); ++p) {
                            if (!relClassSet.contains(strEffTypes.get(p))) {
                                relClassSet.add(strEffTypes.get(p));
                            }
                            
                        }
                        configVarClasses.put(strConfigs.get(m), relClassSet);
                    }
                }
            }

            for (Object key : configVarClasses.keySet()) {
                String thisConfig = key.toString();
                // The cache is static, so a context's dictionary is generated only on its first
                // use and then reused by later calls, whatever types they bring.
                if (!configContextDictionaryCache.containsKey(thisConfig)) {
                    List cfgContextList = new ArrayList();
                    cfgContextList.add(thisConfig);
                    
                    IConfigExpressionServices.ExpressionContext cfgContext = ConfigEngineServices.generateExpressionContext(context, cfgContextList, new ArrayList(configVarClasses.get(thisConfig)));
                    // Only one context is passed in, so the first dictionary is that context's
                    // dictionary.
                    configContextDictionaryCache.put(thisConfig, cfgContext.listDictionaries.get(0));
                }
            }

            // Second pass: the first pass filled the cache for every context named here, so the
            // lookup below always finds a dictionary.
            MapList inputRelInfos = new MapList();
            for(int i = 0; i < relInfos.size(); i++) {
                Map relInfo = (Map)relInfos.get(i);
                Map tempRelcfgInfo = new HashMap();
                String strRelId = relInfo.get("strRelId").toString();
                StringList strConfigs = (StringList )relInfo.get("lstConfigurationContext");
                StringList strEffTypes = (StringList )relInfo.get("lstEffectivityTypes");
                String effectivityExpression = (String )relInfo.get("strExpression");

                // Dictionaries are listed in the same order as the relationship's configuration
                // contexts.
                StringList strDictionaries = new StringList();

                for (int k = 0; k < strConfigs.size(); ++k) {

                    strDictionaries.add(configContextDictionaryCache.get(strConfigs.get(k).toString()).toString());
                }
                // Each row carries the connection id, the new expression and its dictionaries
                // under the keys setEffectivity reads.
                tempRelcfgInfo.put("id[connection]", strRelId);
                tempRelcfgInfo.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpression);
                tempRelcfgInfo.put("Dictionary",strDictionaries );
                inputRelInfos.add(tempRelcfgInfo);
            }

            ConfiguredEntity.setEffectivity(context, inputRelInfos, false);

        }
        catch (Exception e)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", e);

            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * This method returns the expression in the actual form.
     * Replaces the variable indexes in the expression making use of the stored variable indexes.
     *
     * @param context  the ENOVIA <code>Context</code> object
     * @param objectIdStringArray list in which the relationship ids are stored.
     * @return  map containing the actual effectivity expressions.
     * @throws Exception
     */
    public static Map getRelActualExpression(Context context, StringList objectIdStringArray) throws Exception
    {
        Map      relEffectivityExpMap          = new HashMap();


        StringList  objectSelectable    = new StringList(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
        objectSelectable.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

        // Rows are read by position, so they must come back in the order of the given ids; each id
        // keys its own entry in the result.
        MapList effectivityExpressionRelInfoList = DomainRelationship.getInfo(  context,
                                                                                    (String[]) objectIdStringArray.toArray(new String[objectIdStringArray.toArray().length]),
                                                                                    objectSelectable);

        for(int relCount = 0; relCount < effectivityExpressionRelInfoList.size(); relCount++) {

            String actualExpression = null;
            String objectEffectivityVariableIndexes = null;
            Map relRowMap = (Map) effectivityExpressionRelInfoList.get(relCount);

            if(relRowMap != null) {
                if(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION) != null) {
                    actualExpression= new String(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION).toString());
                }
                if(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES) != null) {
                    objectEffectivityVariableIndexes = new String(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES).toString());
                }
            }

            if((actualExpression != null) && (actualExpression.length() > 0)) {


                if((objectEffectivityVariableIndexes != null) && (objectEffectivityVariableIndexes.length() > 0)) {


                    if(objectEffectivityVariableIndexes.contains(",") == false) {
                        actualExpression.replace(objectEffectivityVariableIndexes,objectEffectivityVariableIndexes.substring(2,objectEffectivityVariableIndexes.length()));
                    }
                    else {
                        // Each entry is "name:index". Each ":name" followed by ",", "[", "]" or
                        // "-" becomes ":index"; only the first of these four forms found is
                        // replaced, but every occurrence of it. Example: entries "A:3,B:7" turn
                        // ":A," into ":3," and ":B]" into ":7]".
                        StringTokenizer stringTokenizer = new StringTokenizer(objectEffectivityVariableIndexes, ",");
                        while(stringTokenizer.hasMoreTokens()) {
                            String  actualNameAndIndexNumber = stringTokenizer.nextToken();
                            // An entry without ":" makes indexOf return -1 and substring throw,
                            // which ends the whole call.
                            String  actualName = actualNameAndIndexNumber.substring(0, actualNameAndIndexNumber.indexOf(":"));
                            String indexNumber = actualNameAndIndexNumber.substring((actualNameAndIndexNumber.indexOf(":")+1), actualNameAndIndexNumber.length());
                            if(actualExpression.contains(":" + actualName +",")) {
                                actualExpression =  actualExpression.replace((":" + actualName +","),(":" + indexNumber +","));
                            }
                            else if(actualExpression.contains(":" + actualName +"[")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"["),(":" + indexNumber +"["));
                            }
                            else if(actualExpression.contains(":" + actualName +"]")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"]"),(":" + indexNumber +"]"));
                            }
                            else if(actualExpression.contains(":" + actualName +"-")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"-"),(":" + indexNumber +"-"));
                            }
                        }
                        // The marker is switched only after every name has been replaced.
                        actualExpression = actualExpression.replace("IDX@EF:", "PHY@EF:");
                        relEffectivityExpMap.put(objectIdStringArray.get(relCount), actualExpression);
                    }
                }
                else {

                    // With no stored indexes the expression is returned as stored.
                    relEffectivityExpMap.put(objectIdStringArray.get(relCount), actualExpression);
                }
            }
            else {

                // A missing or empty expression maps to "".
                relEffectivityExpMap.put(objectIdStringArray.get(relCount), "");
            }
        }
        return relEffectivityExpMap;
    }
    /**
	 * Takes a filter expression, its dictionary and a list of changes to generate the compiled binary.
	 *
	 * @param strXMLFilterExpression
	 *            an expression selected by the user
	 * @param strXMLDictionary
	 *            dictionary corresponding to the expression; when empty, the dictionaries
	 *            of the models named in the expression are used
	 * @param lstChanges
	 *            change ids, or maps of change id and publication status
	 * @param strFilterOption
	 *            passed on to the generation of the filter expression data
     * @return Map the first filter expression data generated
	 */
	public Map getFilterCompiledBinary(Context context
			 ,String strXMLFilterExpression
			 ,String strXMLDictionary
			 ,List lstChanges
			 ,String strFilterOption)
				throws FrameworkException {

        // TraceOut is called on both the normal and the failing path, so this TraceIn is always
        // closed.
        ConfigTrace.TraceIn("ConfigExpressionModeler","getFilterCompiledBinary");

        Map expressionData = null;
        Document document = null;
        StringList lstModels = null;
        
        StringList lstDictionary = new StringList();

        ConfigTrace.Trace("ConfigExpressionModeler","strXMLFilterExpression : "+strXMLFilterExpression);
        ConfigTrace.Trace("ConfigExpressionModeler","strXMLDictionary       : "+strXMLDictionary);

        try {

             MapList lstProductCriteria = new MapList();

            // A StringList holds bare change ids, each wrapped as an unpublished change; any other
            // list is copied as is and must already hold maps keyed by CHANGE_ID and
            // PUBLISHED_STATUS.
            if(lstChanges instanceof StringList) {
                Map productCriteriaInfo = null;
                for(int index = 0; index < lstChanges.size(); index++) {
                     productCriteriaInfo = new HashMap();
                     productCriteriaInfo.put(CHANGE_ID, lstChanges.get(index));
                     productCriteriaInfo.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                     lstProductCriteria.add(productCriteriaInfo);
                 }
            }
                else {
                    lstProductCriteria.addAll(lstChanges);
            }

            // A given dictionary is used as is; only without one is the filter XML parsed for
            // model names.
            if(strXMLDictionary != null && !strXMLDictionary.isEmpty()) {
                
                lstDictionary.add(strXMLDictionary);
            }
            else {
                StringList modelId = new StringList();
                SAXBuilder builder = new SAXBuilder();
				// The parser rejects any DOCTYPE and resolves no external entities in the filter
				// text.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				document = builder.build(new StringReader(
				        strXMLFilterExpression));

				Element root = document.getRootElement();
                Element feature = root.getChild("FilterSelection", DEFAULT_NAMESPACE);
            
                lstModels = EffectivityExpression.parseXMLForModelNames(context, feature);

            // With no model names the dictionary list stays empty and the filter data is generated
            // without one.
            if (!lstModels.isEmpty()) {
                    // ids of the models named in the filter
                    String typeModelExpression = PropertyUtil.getSchemaProperty(context, "type_Model");
                    StringList objectSelects = new StringList("id");
                // Model names are joined into one comma-separated name pattern. Example: [M1, M2]
                // gives "M1,M2".
                String namePattern = "";
                   
                    for(int loVar=0;loVar<lstModels.size();loVar++) {
                       namePattern += (String)lstModels.get(loVar);
                       if(loVar < lstModels.size()-1) {
                         namePattern += ",";
                       }
                    }
                   
                    MapList modelList = DomainObject.findObjects( context,
                                                               typeModelExpression,
                            namePattern,
                                                               "",
                                                               objectSelects);
                    Iterator iter = modelList.iterator();
                    while (iter.hasNext()) {
                        Map objNames = (Map) iter.next();
						String objId = (String) objNames.get("id");
                        modelId.add(objId);
                    }
                    IConfigExpressionServices.ExpressionContext objConfigContext = ConfigEngineServices.generateExpressionContext(context, modelId);
                    // Dictionaries of all models found are passed on together.
                    lstDictionary.addAll((Collection) objConfigContext.listDictionaries);
                }
            }

            List xmlExpressions = ConfigEngineServices.generateFilterExpressionData(context, new String[] { strXMLFilterExpression }, lstDictionary, lstProductCriteria, strFilterOption);

            // One expression goes in, so only the first result is returned.
            expressionData = (Map) xmlExpressions.get(0);

        } catch (Exception ex) {

            ConfigTrace.TraceOut("ConfigExpressionModeler");
            // Unlike the static methods here, this keeps the original exception as the cause.
            throw new FrameworkException(ex);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return expressionData;
    }
   

    public static StringList getEffectivityContextforChange(Context context, String changeAction) throws FrameworkException,Exception{
          StringList configContextList = new StringList();
         
          try{
              String strQualifiedNamedEffect    = RELATIONSHIP_NAMED_EFFECTIVITY ;
              String strQualifiedEffectUsage    = RELATIONSHIP_EFFECTIVITY_USAGE ;
              String strQualifiedEffectContext    = RELATIONSHIP_EFFECTIVITY_CONTEXT ;
              
              // The change id and the selectable are passed as $1 and $2 arguments instead of
              // being spliced into the command text.
              String mqlCommand = "print bus $1 select $2 dump";

              // Path: the change, the object at the end of its Named Effectivity, that object's
              // Effectivity Usage connections, the Effectivity Context relationship on each, and
              // the physical id at its end.
              String result = MqlUtil.mqlCommand(context,mqlCommand,
                      new String[] {changeAction,
                      "from[" + strQualifiedNamedEffect + "].to." + "from[" + strQualifiedEffectUsage + "]"+ ".frommid[" + strQualifiedEffectContext + "]"+ ".to.physicalid"});

              // dump prints multiple values comma-separated, so splitting yields one physical id
              // per entry.
              configContextList = FrameworkUtil.split(result, ",");


          }catch(Exception e){
              throw new FrameworkException(e.getMessage());
          }

          return configContextList;
      }

    public static MapList getXMLExpressionForChange(Context context, String[] changeActionId) throws FrameworkException,Exception {
          MapList relatedDataMapList = new MapList();

          try{
              StringList objectSelects = new StringList();
              objectSelects.add(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
              objectSelects.add(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);

              MapList objectMap = DomainObject.getInfo(context, changeActionId, objectSelects);

              IConfigExpressionServices.ExpressionCfgData[] objExprCfgData = new IConfigExpressionServices.ExpressionCfgData[objectMap.size()];

              Map configContext;

              for(int i = 0; i < objectMap.size(); i++) {

                  Map changeActionMap = (Map)objectMap.get(i);

                  IConfigExpressionServices.ExpressionCfgData data = new IConfigExpressionServices.ExpressionCfgData();

                  String expressionBinary = (String )changeActionMap.get(SELECT_NAMED_EFFECTIVITY_EXPRESSION);

                  String objectEffectivityVariableIndex = (String )changeActionMap.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);

                  Map variableNamesMap = getVariableIndexArray(context,objectEffectivityVariableIndex,true);

                  EffectivityExpression effObj = new EffectivityExpression(context,expressionBinary,variableNamesMap);
                  configContext  = (Map)effObj.getXML(context,false,true,true);


                  String xmlExpression= (String )configContext.get("xmlExpression");
                  StringList xmlDictionary= (StringList)configContext.get("xmlDictionary");
                  Map returnMap = new HashMap();
                  returnMap.put("xmlExpression", xmlExpression);
                  returnMap.put("xmlDictionary", xmlDictionary);
                  // Output rows follow the order of changeActionId, each holding only
                  // "xmlExpression" and "xmlDictionary".
                  relatedDataMapList.add(returnMap);
              }

          }catch(Exception e){
              throw new FrameworkException(e.getMessage());
          }

          return relatedDataMapList;
    }

    public static boolean isObjectUsedInEffectivityWithinContext(Context context,String[] objectIdList, String ContextId) throws Exception
    {
      boolean retValue=false;
      String objSelectable="";
      StringList dicIds;
      // From each object back through Effectivity Usage to the ids at the end of the Effectivity
      // Context relationship; ContextId is compared against these "id" values, not physical ids.
      objSelectable="to[" + RELATIONSHIP_EFFECTIVITY_USAGE +"].frommid[" +RELATIONSHIP_EFFECTIVITY_CONTEXT + "].to.id";
      MapList containedAttributesList = null;
      StringList relSelectList=new StringList();
      relSelectList.add(objSelectable);
      StringList selectList = new StringList();
      selectList.add(objSelectable);
      containedAttributesList= DomainObject.getInfo(context, objectIdList, selectList ,relSelectList);
      Map mapObject;
      for(int x=0;x<containedAttributesList.size();x++)
      {
           mapObject=(Map)containedAttributesList.get(x);
           dicIds=(StringList)mapObject.get(objSelectable);
           // True on the first object whose values include ContextId; false for an empty id array.
           if((dicIds!=null)&&(dicIds.contains(ContextId)))
           {
                   retValue=true;
                   break;
           }
      }

      return retValue;
    }
    
    public MapList getRelExpression(Context context,  String[] relIdList, String locale)
			 throws FrameworkException, Exception {
        
        // Fetches exactly the attributes addEffectivitySelectables adds, which the overload below
        // reads.
        MapList objMapLst = DomainRelationship.getInfo(context, relIdList, addEffectivitySelectables(context, new StringList()));
        return getRelExpression(context, objMapLst, locale);
    }
    
    public MapList getRelExpression(Context context, MapList objectList, String locale)
			 throws FrameworkException, Exception {
        
        MapList displayList = new MapList();
        int posCompiledForm = 0;
        String compiledForm;
        
        // formatExpression returns one entry per row that has a compiled form, in row order, so
        // posCompiledForm advances only on those rows. Example: rows whose forms are [set, empty,
        // set] get expressionList[0], "" and expressionList[1].
        String[] expressionList = ConfigEngineServices.formatExpression(context, objectList,locale);
        
        // The result has one row per input row, in the same order, each holding only
        // "displayValue".
        for(int i = 0; i < objectList.size(); i++) {
            Map tempMap = (Map)objectList.get(i);
            Map ExpressionList = new HashMap();
            compiledForm = (String )tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
            // A missing value, an empty string or the literal text "null" in any case all count as
            // no compiled form and yield an empty display value.
            if((compiledForm!= null) && !"null".equalsIgnoreCase(compiledForm) && compiledForm.length() > 0) {
                ExpressionList.put("displayValue", expressionList[posCompiledForm]);
                posCompiledForm++;
            } else {
                ExpressionList.put("displayValue", "");
            }
            
            displayList.add(ExpressionList);
        }
        
        
        return displayList;
    }
    
    /**
     * Appends to the given list in place and returns it; calling twice on one list adds each
     * select twice.
     */
    public static StringList addEffectivitySelectables(Context context, StringList strList ) throws FrameworkException, Exception {
       
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);  
        
        return strList;
    }
    
       
    public static boolean isObjectStructureUsedInEffectivity(Context context,String[] relIdList, String relationshipName, boolean isFromSide) throws Exception
    {
      
      boolean retValue=false;
      String objSelectable="";
      StringList dicIds;
      String  sideValue = "from";
      // relationshipName is a symbolic name, resolved to the schema name before use.
      String RelResId = PropertyUtil.getSchemaProperty(context , relationshipName);
      if(!isFromSide) {
          sideValue = "to";
      }
      
      // On the chosen side, asks for each connection of that relationship whether an Effectivity
      // Usage relationship points at it; the answers come back as text.
      objSelectable= sideValue +"[" + RelResId +"].tomid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "]";
      MapList containedAttributesList = null;
      StringList relSelectList=new StringList();
      relSelectList.add(objSelectable);
      StringList selectList = new StringList();
      selectList.add(objSelectable);
      containedAttributesList= DomainObject.getInfo(context, relIdList, selectList ,relSelectList);
      Map mapObject;
      for(int x=0;x<containedAttributesList.size();x++)
      {
           mapObject=(Map)containedAttributesList.get(x);
           dicIds=(StringList)mapObject.get(objSelectable);
           // One value of "true", "True" or "TRUE" on any object is enough.
           if((dicIds!=null) && (!dicIds.isEmpty()) && ((dicIds.contains("true")) || (dicIds.contains("True")) || (dicIds.contains("TRUE"))) )
           {
                   retValue=true;
                   break;
           }
      }

      return retValue;
    }
    
    public boolean isEffectivityEqual(Context context, String firstRelId, String secondRelId, String firstView, String secondView) throws Exception, FrameworkException{
        
        try {
        String  firstEffectivityBinary ="", secondEffectivityBinary= "";
        
        // Both relationships must carry a binary; an empty one is rejected before any view is
        // defaulted.
        firstEffectivityBinary = getRelExpressionBinary(context, firstRelId);
        if(firstEffectivityBinary.isEmpty()) {
           throw new FrameworkException("ERROR: There is not any effectivity expression for the rel"+firstRelId);
        }
        secondEffectivityBinary = getRelExpressionBinary(context, secondRelId);
        if(secondEffectivityBinary.isEmpty()) {
           throw new FrameworkException("ERROR: There is not any effectivity expression for the rel"+secondRelId);
        }
        
        // Null or empty views default to the current view.
        if(firstView == null || firstView.isEmpty()) {
            firstView  = CURRENT_VIEW;
        }
        if(secondView == null || secondView.isEmpty()) {
            secondView = CURRENT_VIEW;
        }
        
        return ConfigEngineServices.isEqual(context,firstEffectivityBinary , secondEffectivityBinary , firstView , secondView);
        
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }
    
    
    public boolean isValidatedEffectivityEqual(Context context, String firstRelId, String secondRelId, String firstView, String secondView) throws Exception, FrameworkException{
        
        try {
        
        int isFirstProposed = 0;
        int isSecondProposed = 0;
        
        // Null or empty views default to the current view.
        if(firstView == null || firstView.isEmpty()) {
            firstView  = CURRENT_VIEW;
        }
        if(secondView == null || secondView.isEmpty()) {
            secondView = CURRENT_VIEW;
        }
        
        String firstEffectivityBinary = "";
        String secondEffectivityBinary = "";
        
        MapList changeList = new MapList();
        int firstChangesAvailable = 0;
        Map changeRel;
        // The source view skips the change lookup and compares the stored binary.
        if(!firstView.equals(SOURCE_VIEW)) {
        
            Map cfgChangesInWork = getXMLSourceExpression(context, firstRelId);
        
            StringList changeIdList = (StringList)cfgChangesInWork.get(CHANGE_ID_LIST);
            StringList changePublishList = (StringList)cfgChangesInWork.get(CHANGE_PUBLISHED_LIST);
        
           
            // Stops at the first change whose status parses to CHANGE_INWORK. The status list is
            // read in parallel with the id list and must hold integer strings, else
            // NumberFormatException ends the call.
            for(int chgPos = 0; chgPos < changeIdList.size() && firstChangesAvailable == 0; chgPos++) {
            
                if(Integer.parseInt((String)changePublishList.get(chgPos)) == CHANGE_INWORK) {
                    firstChangesAvailable = 1;
                    changeRel = new HashMap();
                    changeRel.put("id[connection]", firstRelId);
                    changeList.add(changeRel);
                    // Only the current view rebuilds the binary, from the expression the in-work
                    // change yields; other views leave it empty so the stored binary is used
                    // below.
                    if(firstView.equals(CURRENT_VIEW)) {
                        String expStrng = (String)ConfiguredEntity.getEffectivity(context, changeList, false).get(0);
              EffectivityExpression objEfft = new EffectivityExpression(context,expStrng);
            Map compiledBinaryResult = (Map)objEfft.getCompiledBinary(context);
            firstEffectivityBinary = (String)compiledBinaryResult.get("compiledBinary");
      }
     }
    }
        }
    
        // The same list is reused for the second relationship, so it is cleared first.
        changeList.clear();
        int secondChangesAvailable = 0;
        if(!secondView.equals(SOURCE_VIEW)) {
            
            Map cfgChangesInWork = getXMLSourceExpression(context, secondRelId);
            
            StringList changeIdList = (StringList)cfgChangesInWork.get(CHANGE_ID_LIST);
            StringList changePublishList = (StringList)cfgChangesInWork.get(CHANGE_PUBLISHED_LIST);
            
            secondChangesAvailable = 0;
            for(int chgPos = 0; chgPos < changeIdList.size() && secondChangesAvailable == 0; chgPos++) {
                
                if(Integer.parseInt((String)changePublishList.get(chgPos)) == CHANGE_INWORK) {
                    secondChangesAvailable = 1;
                    changeRel = new HashMap();
                    changeRel.put("id[connection]", secondRelId);
                    changeList.add(changeRel);
                    if(secondView.equals(CURRENT_VIEW)) {
                    
                    String expStrng = (String)ConfiguredEntity.getEffectivity(context, changeList, false).get(0);
                          EffectivityExpression objEfft = new EffectivityExpression(context,expStrng);
                        Map compiledBinaryResult = (Map)objEfft.getCompiledBinary(context);
                        secondEffectivityBinary = (String)compiledBinaryResult.get("compiledBinary");
                    }
                }
                
            }
        }
      
       
        
        // A proposed view with no in-work change has no proposed state to compare.
        if(firstView.equals(PROPOSED_VIEW)) {
            if(firstChangesAvailable == 0) {
                isFirstProposed = 1;
            }
        }
       
        if(secondView.equals(PROPOSED_VIEW)) {
            if(secondChangesAvailable == 0) {
                isSecondProposed = 1;
            }
        }
        
        // Neither side lacks a proposed state: compare binaries. Both lack one: treated as equal.
        // Only one lacks it: unequal.
        if((isFirstProposed == 0) && (isSecondProposed == 0)) {
         
            // An empty binary here falls back to the one stored on the relationship.
            if(firstEffectivityBinary.isEmpty()) {
                firstEffectivityBinary = getRelExpressionBinary(context, firstRelId);
            }
            if(secondEffectivityBinary.isEmpty()) {
                secondEffectivityBinary = getRelExpressionBinary(context, secondRelId);
            }
            
            return ConfigEngineServices.isEqual(context,firstEffectivityBinary , secondEffectivityBinary , firstView , secondView );
        
        }
        else if((isFirstProposed != 0) && (isSecondProposed != 0)) {
            return true;
        }
        else {
            return false;
        }
        
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }
}
