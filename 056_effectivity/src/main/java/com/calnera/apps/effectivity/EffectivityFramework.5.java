package com.calnera.apps.effectivity;
import com.lanvebex.plm.config.expression.itf.ConfigExpressionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Computes and stores effectivity expressions and binaries on connections, and compiles filter
 * expressions, optionally combined with changes.
 */
public class EffectivityFramework
{
	public static String _interfaceNamedEffectivity = PropertyUtil.getSchemaProperty("interface_NamedEffectivity");
	/**
	 * An empty value here, together with an empty change id, makes refreshProposedEffectivity
	 * compile all connections in one batch.
	 */
	private String _cancelChangeId = "";
	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
	public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");
	private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
	public static String SELECT_NAMED_EFFECTIVITY_NAME = "from["+RELATIONSHIP_NAMED_EFFECTIVITY+"].to.name";
	public static String SELECT_NAMED_EFFECTIVITY_PHY_ID = "from["+RELATIONSHIP_NAMED_EFFECTIVITY+"].to.physicalid";
	public static short SIMPLIFIED_EXPR = 0;
	public static short DEVELOPED_EXPR = 1;
	public static String PROPOSED_VIEW = "proposed";
	/**
	 * Prefix placed before each compiled piece in the multi-context compiledBinary.
	 */
	public static String PRE_CMPLD_BINARY = "x'";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute["+ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION+"]";
	public static String CHANGE_ID_LIST = "changeIdList";
	public static String CHANGE_ID = "changeId";
	public static String PUBLISHED_STATUS = "publicationStatus";
	public static String CHANGE_PUBLISHED_LIST = "changePublishedList";
	/**
	 * Status codes found in CHANGE_PUBLISHED_LIST, mapped to publication statuses in
	 * refreshProposedEffectivity.
	 */
	public static int CHANGE_INWORK = 0;
	public static int CHANGE_RELEASED = 1;
	public static int CHANGE_REJECTED = 2;
	/**
	 * When set, connections whose first change is the current change get change-only effectivity.
	 */
	private boolean _changeContextModified = false;

	@Deprecated
	public String refreshProposedEffectivity(Context context, MapList connections) throws Exception, FrameworkException
	{
        MapList changeIdPublishedMapings = new MapList();
        String[] impactedRelExpressions = new String[connections.size()];
        Iterator impactedRelItr = connections.iterator();
        String propExpression = "";
        Object dictionary = null;
        String input = null;
        String attributeName = null;
        int objCounter = 0;
        List xmlDictionary = new StringList();
        String changeId = getChangeId();
        StringList impactedRelWithoutCancelChange = new StringList();
        StringList impactedRelatedChange = new StringList();
        StringList impactedRel = new StringList();
        StringList processedChanges = new StringList();
        
        Map impactedRelToChangeMapping = null;
        
        impactedRelToChangeMapping = new HashMap();
        while(impactedRelItr.hasNext()){
        	
        	Map relMap = (Map) impactedRelItr.next();
        	String connectionId = (String)relMap.get("id[connection]");
        	boolean hasInWork = false;
        	Map effExpr = getXMLSourceExpression(context, connectionId);
        	StringList changeIds = (StringList)effExpr.get(CHANGE_ID_LIST);
        	List changePublished = (List) effExpr.get(CHANGE_PUBLISHED_LIST);
            // merge the XML dictionaries of all connections
        	if(xmlDictionary.size() == 0){
        		xmlDictionary = (StringList)effExpr.get("xmlDictionary");
        	}else{
        		xmlDictionary = ConfigEngineServices.combineXMLDictionary(context, (StringList)effExpr.get("xmlDictionary"), xmlDictionary);        		
        	}
        	// changeIds and changePublished are parallel lists, so entry i of one belongs to entry
        	// i of the other. A status other than 0, 1 or 2 leaves PUBLISHED_STATUS unset.
        	for(int i=0; i<changeIds.size(); i++){
        		int isPublished = (Integer) changePublished.get(i);
        		String changeId1 = (String)changeIds.get(i);
        		if(isPublished == EffectivityFramework.CHANGE_INWORK)
        			hasInWork = true;
        		// A change shared by several connections is listed once, with the status seen on
        		// the first connection that carries it.
        		if(!processedChanges.contains(changeId1)){
        			Map changeRefMap = new HashMap();
                	changeRefMap.put(CHANGE_ID, changeId1);
                	if(isPublished== CHANGE_INWORK)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                	else if(isPublished== CHANGE_RELEASED)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
                	else if(isPublished== CHANGE_REJECTED)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
                	changeIdPublishedMapings.add(changeRefMap);
        			processedChanges.add(changeId1);
        		}
        	}
        	// Only the first change id of a connection is compared, so changeIds must hold at
        	// least one entry. A match counts only while _changeContextModified is set.
        	if(((String)changeIds.get(0)).equals(changeId)  && _changeContextModified){
        		impactedRelatedChange.add(connectionId);
        	}else{
        		impactedRelWithoutCancelChange.add(connectionId);
        	}
        	impactedRelToChangeMapping.put(connectionId, hasInWork);
        	
        	// Only the first XML expression of each connection is used, stored in connection
        	// order.
        	impactedRelExpressions[objCounter]= ((String[])effExpr.get("xmlExpression"))[0];
        	objCounter++;
        	
        }
        
        MapList effectivityOutput = null;
        // With neither a cancel-change id nor a current change id, all connections are compiled in
        // one batch in their original order. Otherwise the binaries of the other connections are
        // updated, and the connections of the current change are handled on their own.
        if(_cancelChangeId.isEmpty() && changeId.equals("")){
        	effectivityOutput = ConfigEngineServices.generateEffectivityExpressionData(context,
					impactedRelExpressions, xmlDictionary, changeIdPublishedMapings);
        }else{
        	if(impactedRelWithoutCancelChange.size() > 0)
        		effectivityOutput = ConfigEngineServices.updateBinaries(context, Arrays.copyOf(impactedRelWithoutCancelChange.toArray(),impactedRelWithoutCancelChange.size(),String[].class), 
        													 null, null, changeIdPublishedMapings, "add");
	        if(impactedRelatedChange.size() > 0 ){
				MapList changeEffectivity = getEffectivityOnChange(context, changeId);
				String effExpr = "";
				if(changeEffectivity!= null && changeEffectivity.size() > 0)
					effExpr = (String)((Map)changeEffectivity.get(0)).get("actualValue");
				EffectivityExpression parseExpr = new EffectivityExpression(context, effExpr);
				StringList physicalIds = parseExpr.getContextPhysIdList(context);
				String[] strArr = Arrays.copyOf(impactedRelatedChange.toArray(),impactedRelatedChange.size(),String[].class);
				// Connections of the current change all get the same expression, built from the
				// context physical ids of the change's own effectivity. A change without
				// effectivity gives an empty source expression.
				Map xmlBooleanExpression = EffectivityExpression.getXMLBooleanExpression(context, true,physicalIds);
				String[] changeExpression = new String[impactedRelatedChange.size()];
				for(int i=0; i<impactedRelatedChange.size(); i++){
					changeExpression[i] = (String)xmlBooleanExpression.get("xmlExpression");
				}
				MapList changeOnlyExpression = ConfigEngineServices.generateEffectivityExpressionData(context,
														changeExpression, xmlDictionary, changeIdPublishedMapings);
				MapList changeOnlyEffectivity = performOperationWithChange(context, strArr, changeOnlyExpression, changeId, changeIdPublishedMapings,"add");

				if(effectivityOutput != null){
					effectivityOutput.addAll(changeOnlyEffectivity);
				}else{
					effectivityOutput = changeOnlyEffectivity;
				}
			}
        }
        // This order, the other connections first and then those of the current change, must match
        // the order of effectivityOutput built above. proposedExpr[i] and effectivityOutput.get(i)
        // are paired with impactedRel.get(i) by position.
        impactedRel.addAll(impactedRelWithoutCancelChange);
        impactedRel.addAll(impactedRelatedChange);

        short[] flags = new short[] {DEVELOPED_EXPR, SIMPLIFIED_EXPR};
        Map proposedExpression = ConfigEngineServices.computeEffectivityView(context, effectivityOutput, changeIdPublishedMapings,
        								PROPOSED_VIEW, flags);
        String [] proposedExpr = (String[]) proposedExpression.get("xmlExpression");
        StringList proposedDictionary = (StringList) proposedExpression.get("xmlDictionary");

        
        StringList dummyMaps = null;
        MapList otherModels =null;
        MapList relProposedMap = new MapList();
        
        for(int i=0; i< proposedExpr.length; i++){
        	
        	Map portServiceEffectivityMap = new HashMap();
        	String connection = (String)impactedRel.get(i);
        	portServiceEffectivityMap.put("id[connection]", connection);
        	String xmlExpression = proposedExpr[i];
        	
        		DomainRelationship partRel= new DomainRelationship(connection);
        		partRel.open(context);
        		String relType = partRel.getTypeName();
        		partRel.close(context);
        		// The admin alias of the relationship type selects the effectivity types used to
        		// render the proposed expression.
        		String selectedModels = FrameworkUtil.getAliasForAdmin(context, "relationship", relType, true);
        		MapList relMList= getRelEffectivity(context,selectedModels);
                Iterator it = relMList.iterator();
                StringList relEffectivityList = new StringList(relMList.size());
                while(it.hasNext()){
                    Map map = (Map)it.next();
                	String strVar = (String)map.get("actualValue");
                	relEffectivityList.add(strVar);
                }
                portServiceEffectivityMap.putAll((Map)effectivityOutput.get(i));
        		//if impacted Rel itself not has inwork then proposed expression should be empty
                if(!(Boolean)impactedRelToChangeMapping.get(connection))
        			portServiceEffectivityMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION,"");
        		else{
        			EffectivityExpression ee =  new EffectivityExpression(context, xmlExpression, proposedDictionary, relEffectivityList);
        			portServiceEffectivityMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, ee.getActualExpr(context));
        		}
        		relProposedMap.add(portServiceEffectivityMap);
        	

        }
        // Passing "" also resets this instance's change id, since setRelProposedExpression stores
        // it before writing.
        setRelProposedExpression(context, relProposedMap, "");
        // The result is always the empty string.
        return "";
	}
	
	public static void addNamedEffectivityInterface(Context context, String objectId) throws FrameworkException{
		
        // add the Named Effectivity interface to the object
        String mqlCmd = "";
        String address="";
        try{
            // The object id and interface name are passed as $1 and $2 arguments rather than
            // spliced into the command.
            mqlCmd = "modify bus $1 add interface $2";
            address = MqlUtil.mqlCommand(context, mqlCmd,
        		new String[]{objectId, _interfaceNamedEffectivity});
        }catch(Exception e){
        	throw new FrameworkException(e);
        }
	}

	private void setRelProposedExpression(Context context, MapList relDataList, String changeId) throws FrameworkException
	{
        Object otherModels = null;
        String mqlCmd = "";
        try
        {
        	// The change id is stored first, before the expression and then the binaries are
        	// written.
        	setChangeId(changeId);
            setExpression(context, relDataList, "connection", PROPOSED_VIEW);
            setRelBinary(context, relDataList);
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
	}

	public MapList getEffectivityTypeData(Context context, String effType) throws Exception {
		MapList effectivityTypeData = new MapList();
		// Tokens are trimmed and empty ones skipped, so "A, B" gives two entries and an empty
		// string gives none.
		StringTokenizer strToken = new StringTokenizer(effType, ",");
		Map effectivityMap = null;
		String effectivityDisplay = "";
		while(strToken.hasMoreTokens()){
			effType = strToken.nextToken().trim();
			effectivityMap = new HashMap();
			effectivityMap.put("actualValue", effType);
			effectivityMap.put("displayValue", EffectivitySettingsManager.getEffectivityLabel(context, effType));
			effectivityTypeData.add(effectivityMap);
		}
		return effectivityTypeData;
	}

    /**
     * Each entry must carry compiledBinary, binaryExpr and the three criteria keys as LinkedLists.
     * Any failure is wrapped in FrameworkException.
     */
    private void setRelBinary(Context context,MapList relList) throws FrameworkException
    {
        try
        {
        String relBranchId = "";
        DomainRelationship relId = null;
        Object relMap = null;
        int firstObject = 0;
        int size = relList.size();
        for(int i=0; i<size; i++)
        {
            Map relDataMap = (Map)relList.get(i);
            String connection = (String)relDataMap.get("id[connection]");
            relId = new DomainRelationship(connection);
            if(firstObject!=0)
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,(String)relDataMap.get("compiledBinary"));
            else {
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,(String)relDataMap.get("compiledBinary"));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String)relDataMap.get("binaryExpr"));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, 
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("criteriaCfgKey")));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, 
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("criteriaDictionaryKey")));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA,
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("impactingCriteriaKey")));
            }
        }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Builds the filter of an empty expression in the given query mode.
     */
    private Map getEmptyFilterCompiledBinary(Context context, String queryType, String queryMode) throws FrameworkException{
    	try{
    		EffectivityExpression emptyEffExpr = new EffectivityExpression(context, "");
    		emptyEffExpr.setQueryMode(context, queryMode);
    		Map xmlMap = emptyEffExpr.getXML(context,true, true);
    		String xmlExpr = (String)xmlMap.get("xmlExpression");
    		Map resultMap = getFilterCompiledBinary(context, xmlExpr, null,new StringList(),queryType);
			return resultMap;
    	}catch(Exception e){
    		throw new FrameworkException(e);
    	}
    }
    
    /**
     * Both must hold: a null or empty expression and a null or empty change list.
     */
    private boolean isEmptyFilterExpression(String expression, List changes){
    	return (expression == null || "".equals(expression)) && (changes == null|| changes.isEmpty())   ;
    }
    /**
	 * Gets the Compiled Expression either for simple Filter or for Selected Filter(may or may not include Change).
	 * 
	 * @param context
	 * @param expression
	 * @param changes
	 * @param queryType
	 * @param queryMode
	 * @return  Map
	 * @throws FrameworkException
	 */
    public Map getFilterCompiledBinary(Context context, String expression, List changes, String queryType, String queryMode) throws FrameworkException  
    {
    	// An empty expression with no changes is compiled as an empty filter. Past this point
    	// changes must not be null, since its size is read.
    	if(isEmptyFilterExpression(expression,changes)) return getEmptyFilterCompiledBinary(context, queryType, queryMode);
		Map resultMap;
    	boolean isSelectedFilter = false;
    	boolean multiContextInput = false;
    	String[] xmlExpr = null;
    	Map xmlResult=null;
    	// contexts maps each model alias to its context list. Models attached to a Change Action
    	// are put in with empty lists, replacing any earlier entry. Models from other change
    	// objects are added only when absent.
    	Map contexts = new EffectivityExpression(context, expression).getEffectivityContexts(context);
		try {
			xmlExpr = null;
			xmlResult=null;
			for(int i=0; i<changes.size(); i++){
	    		//get the physical Expression on the Change Action
	    		String changeId = "";
	    		// changes holds either change ids as a StringList or maps keyed by CHANGE_ID.
	    		if(changes instanceof StringList){
	    			changeId = (String)changes.get(i);
	    		}else{
	    			Map changeRef = (Map) changes.get(i);
	    			changeId = (String)changeRef.get(CHANGE_ID);
	    		}
				String type = new DomainObject(changeId).getInfo(context, "type");
				// Subtypes of Change Action also switch to selected-filter mode, in which the
				// change's own name labels its operation handler.
				if(mxType.isOfParentType(context, type, "Change Action")){
					isSelectedFilter = true;
			    	List models = ConfigExpressionFactory.initApplicabilityExpression(context, new BusinessObject(changeId)).getAttachedModels(context);
	                for (Object object : models) {
	                    String modelAlias = (String)object;
	                    contexts.put(modelAlias, new StringList());
	                }
	                
	    		}else {//change object
		    		EffectivityExpression effExpr = null;
					MapList changeOnlyMap = getEffectivityOnChange(context,changeId);

					// For a change that is not a Change Action, getEffectivityOnChange must return
					// at least one row.
					String changeOnlyExpr = (String)((Map)changeOnlyMap.get(0)).get("actualValue");
					
					effExpr = new EffectivityExpression(context,changeOnlyExpr);
					
					Map changeContext = effExpr.getEffectivityContexts(context);
					Iterator itr = changeContext.keySet().iterator();
	                while(itr.hasNext())
	                {
	                    String modelAlias = (String)itr.next();
	                    if(!contexts.containsKey(modelAlias)){
	                        contexts.put(modelAlias, changeContext.get(modelAlias));
	                    }
	                }
	    		}
	    		
			}
	    			
		// More than one model context is allowed only without changes. With changes, the user gets
		// an MQL warning and blank results, and criteriaCfgKey is then an empty string rather than
		// a list.
		if(contexts.size()> 1){
			multiContextInput = true;
			if(changes.size() >0 ){
			String errorText = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.MultiContextFilterNotAllowed",context.getSession().getLanguage());
			MqlUtil.mqlCommand(context, "warning $1", new String[]{errorText});
			resultMap = new HashMap();
			resultMap.put("compiledBinary", "");
			resultMap.put("binaryExpr", "");
			resultMap.put("criteriaCfgKey", "");
			return resultMap;
			}
		}
		}catch(Exception e){
			throw new FrameworkException(e);
		}
			Map filterCompiledBinary;
			try {
				if(multiContextInput){
					filterCompiledBinary = new HashMap();
					Map allCompiledBins = new HashMap();
					Map allBinExpr = new HashMap();
					List allCrtKey = new LinkedList();
					List allCrtDict = new LinkedList();
					Object selectedFilterMap = null;
					// In the multi-context path each piece running from "@EF_" to the next ")" is
					// compiled on its own. "@EF_A(x) OR @EF_B(y)" yields the pieces "@EF_A(x)" and
					// "@EF_B(y)". If no piece is found, nothing is compiled and the expression
					// comes back trimmed, with empty criteria lists.
					int startIndex = expression.indexOf("@EF_");
					int endIndex = expression.indexOf(")");
					String parsedCommand = "";
					if(startIndex >=0 && endIndex>= 0)
						parsedCommand = expression.substring(startIndex, endIndex+1);
					while(parsedCommand!= null && parsedCommand.length() > 0){
			            xmlResult = getXMLFilterWithChange(context, parsedCommand, changes, queryMode, isSelectedFilter);
			            xmlExpr = (String[])xmlResult.get("xmlExpression");
			            StringList xmlDictionary = (StringList)xmlResult.get("xmlDictionary");
			            MapList changeIdPublishedMapings = new MapList();
			            
			            if(changes instanceof StringList){
			            	for(int i=0; i<changes.size(); i++){
				            	Map changeRef = new HashMap();
				            	changeRef.put(CHANGE_ID, changes.get(i));
				            	changeRef.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
				            	changeIdPublishedMapings.add(changeRef);
			            	}
			            }else{
			            	changeIdPublishedMapings.addAll(changes);
			            }
			            
			            selectedFilterMap = ConfigEngineServices.generateFilterExpressionData(context,
			            														xmlExpr, xmlDictionary, changeIdPublishedMapings, queryType).get(0);
			            allCompiledBins.put(parsedCommand, ((Map)selectedFilterMap).get("compiledBinary"));
			            allBinExpr.put(parsedCommand, ((Map)selectedFilterMap).get("binaryExpr"));
			            // Criteria keys of all pieces are appended in parse order, and duplicates
			            // are kept.
			            allCrtKey.addAll((List)((Map)selectedFilterMap).get("criteriaCfgKey"));
			            allCrtDict.addAll((List)((Map)selectedFilterMap).get("criteriaDictionaryKey"));
			            int beginIndex = expression.indexOf("@EF_", endIndex+1);
			            if(beginIndex > 0){
			            	String nextOperator = expression.substring(endIndex+1,beginIndex);
			            	endIndex = expression.indexOf(")", beginIndex);
			            	if(endIndex>0){
			            		parsedCommand = expression.substring(beginIndex, endIndex + 1);
			            	}else{
			            		parsedCommand = null;
			            	}
			            }else{ //there is no further partial expr present
			            	parsedCommand = null;
			            }
					}
					//the changed input string
					String tempString = expression;
					String tempBinString = expression;
					Iterator mapItr = allCompiledBins.keySet().iterator();
					String key = "";
					String compiledValue = "";
					String binExprValue = "";
					while(mapItr.hasNext()){
						key = (String)mapItr.next();
						compiledValue = (String)allCompiledBins.get(key);
						binExprValue = (String)allBinExpr.get(key);
						// Each parsed piece is replaced by the prefix, its compiled value and a
						// space, and the text between pieces is kept. "@EF_A(x) OR @EF_B(y)"
						// becomes x' plus A's value, a space, " OR ", then x' plus B's value and a
						// space, and the whole is trimmed.
						tempString = tempString.replace(key, PRE_CMPLD_BINARY.concat(compiledValue).concat(" "));
						tempBinString = tempBinString.replace(key, binExprValue);
					}
					filterCompiledBinary.put("compiledBinary",tempString.trim());
					filterCompiledBinary.put("binaryExpr",tempBinString.trim());
					filterCompiledBinary.put("criteriaCfgKey", allCrtKey);
					filterCompiledBinary.put("criteriaDictionaryKey", allCrtDict);
				}else{
		            xmlResult = getXMLFilterWithChange(context, expression, changes, queryMode, isSelectedFilter);
		            xmlExpr = (String[])xmlResult.get("xmlExpression");
		            StringList xmlDictionary = (StringList)xmlResult.get("xmlDictionary");
		            MapList changeIdPublishedMapings = new MapList();
		            
		            if(changes instanceof StringList){
		            	for(int i=0; i<changes.size(); i++){
		            		Map changeRef = new HashMap();
			            	changeRef.put(CHANGE_ID, changes.get(i));
			            	changeRef.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
			            	changeIdPublishedMapings.add(changeRef);
		            	}
		            }else{
		            	changeIdPublishedMapings.addAll(changes);
		            }

		            filterCompiledBinary = (Map)ConfigEngineServices.generateFilterExpressionData(context,
		            														xmlExpr, xmlDictionary, changeIdPublishedMapings, queryType).get(0);
		            
		            // Time-based filtering is applied only in the single-context path, on the
		            // first XML expression.
		            applyTimeBasedFiltering(context, xmlExpr[0], xmlDictionary, filterCompiledBinary);
				}
				return filterCompiledBinary;
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
			
	}

    /**
     * Defaults the query mode to "Strict".
     */
    public Map getFilterCompiledBinary(Context context, String configExpr, List changeIdList, String queryType) throws FrameworkException  
	{
    	return getFilterCompiledBinary(context, configExpr, changeIdList, queryType, "Strict");
    }

    /**
     * Converts the expression to XML and adds one Change operation handler under FilterSelection
     * for each entry of changes.
     */
    private Map getXMLFilterWithChange(Context context, String expression, List changes, String queryMode, boolean isSelectedFilter) throws Exception{
    	
    	EffectivityExpression effExpr = new EffectivityExpression(context,expression);
    	effExpr.setQueryMode(context, queryMode);
    	Map xmlSource = effExpr.getXML(context, true, true);
    	String[] xmlFragment = {(String)xmlSource.get("xmlExpression")};
        StringList xmlDictionary = (StringList)xmlSource.get("xmlDictionary");
        
        // DOCTYPE declarations and external entities are turned off when parsing the generated
        // XML.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	Document configValDoc = builder.build(new StringReader(xmlFragment[0]));
    	Element rootElement = configValDoc.getRootElement();
    	String localName = "FilterSelection";
    	Namespace ns = DEFAULT_NAMESPACE;
    	// The root must have a Cfg:FilterSelection child whenever changes is non-empty, since the
    	// handlers are added to it.
    	Element fsElement = rootElement.getChild(localName, ns);
    	
    	String changeId="";
    	DomainObject changeObj = DomainObject.newInstance(context);
    	for(int i=0; i<changes.size(); i++){
    		String currentChangeId;
    		if(changes instanceof StringList){
    			currentChangeId = (String)changes.get(i);
    		}else{
    			currentChangeId = (String)((Map)changes.get(i)).get(CHANGE_ID);
    		}
    		changeObj.setId(currentChangeId);
    		StringList changeList = new StringList(2);
    		// A selected filter labels the handler with the change's own name. Otherwise it uses
    		// the name of the named effectivity reached over RELATIONSHIP_NAMED_EFFECTIVITY.
    		if(isSelectedFilter)
    			changeList.add(DomainObject.SELECT_NAME);
    		else
    			changeList.add(SELECT_NAMED_EFFECTIVITY_NAME);
        	changeList.add(SELECT_NAMED_EFFECTIVITY_PHY_ID);
        	Map changeInfo = changeObj.getInfo(context, changeList);
        	Element negOpHandler = new Element("OperationHandler", DEFAULT_NAMESPACE);
    		negOpHandler.setAttribute("Type","Change");
    		if(isSelectedFilter)
    			negOpHandler.setAttribute("Name", (String)changeInfo.get(DomainObject.SELECT_NAME));
    		else
    			negOpHandler.setAttribute("Name", (String)changeInfo.get(SELECT_NAMED_EFFECTIVITY_NAME));
    		// The handler id is the change's 0-based position in changes.
    		negOpHandler.setAttribute("OperationHandlerId",String.valueOf(i));
    		fsElement.addContent(negOpHandler);
    		
    	}
    	Transformer transformer = TransformerFactory.newInstance().newTransformer();

        StringWriter stringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult( stringWriter );
        transformer.transform( new JDOMSource( configValDoc ), streamResult );
        xmlFragment[0] = stringWriter.toString();
        // xmlExpression is put back as a one-element String[], the form callers cast it to.
        xmlSource.put("xmlExpression", xmlFragment);
        xmlSource.put("xmlDictionary", xmlDictionary);
		return xmlSource;
    }
}
