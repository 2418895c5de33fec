/*
 * Wraps the configuration expression services so callers can turn effectivity expressions into
 * compiled and XML forms. Each public path first builds an ExpressionContext, either from change
 * records (an XML dictionary plus one ChangeRefData per change) or from models, then calls the
 * matching service and packs the results into maps. The static _XSDPATH is shared state: it is
 * filled lazily from system inivars on first use and passed to every service lookup.
 * generateCompositionBinaryData temporarily points it at an XSD subfolder and restores it
 * afterwards, so service lookups made meanwhile see the altered path.
 */
package com.calnera.apps.effectivitymigration;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionTransformationType;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.util.StringList;

 /**
  * Holds only static helpers; there is no instance state, so the class acts as a namespace over
  * the shared _XSDPATH.
  */
 class ConfigEngineServices {

    /**
     * Attribute read on each dictionary child element to decide whether two dictionary entries are
     * the same when merging.
     */
    public static final String XML_CFGKEY_ATTRIBUTE = "Uuid";
    /**
     * Null until the first path lookup or an explicit set; after that it keeps its value for the
     * life of the class.
     */
    private static String _XSDPATH = null;
	
	
	/**
	 * Returns one map per compiled rule, each holding only the "compiledBinary" key, in the order
	 * the service returns them.
	 */
	static MapList generateCompositionBinaryData(Context context, String [] compositionRules, List changeIds) throws FrameworkException, Exception {
		MapList compositionBinaryList = new MapList();
		// Reading the path first also triggers its lazy initialisation, so the value restored in
		// the finally block is never null.
		String orginXSDPath = getExpressionServicesPath(context);
		try {
			// The service lookup below reads _XSDPATH, so the path must be switched before
			// getExpressionServices is called.
			setExpressionServicePath(context, orginXSDPath+"/"+"XSD");
			
			IConfigExpressionServices configServices = ConfigEngineServices.getExpressionServices(context);
			ExpressionContext expCtxt = generateExpressionContext(context, changeIds);
			
			// Unlike the other generators, the context here comes from models via
			// ConfigDictionaryServices, so changeIds are plain ids rather than record maps.
			String compBinaries[] = configServices.generateRuleCompiledBinary(expCtxt,compositionRules);
			for (int i=0;i<compBinaries.length;i++) {
				String compBinary = compBinaries[i];
				Map compositionData = new HashMap();
				compositionData.put("compiledBinary", compBinary );
	    		compositionBinaryList.add(compositionData);
			}
		} catch (Exception ex) {
			// Failures are printed and swallowed, so the caller gets whatever maps were added
			// before the failure, often an empty list, instead of an exception.
			ex.printStackTrace();
		}finally {
			// Runs on success and failure alike, putting back the path read at the start.
			setExpressionServicePath(context, orginXSDPath);
		}
		return compositionBinaryList ;
	}

	/**
	 * Produces one map per service result with keys compiledBinary, binaryExpr and criteriaCfgKey,
	 * computed for a single view chosen from viewName.
	 */
	static MapList generateFilterExpressionData(Context context, String [] applicabilityExpressions, String dictionary, List changeIds, String viewName) throws FrameworkException, Exception {
		MapList effData = new MapList();
		try {
			IConfigExpressionServices configService = ConfigEngineServices.getExpressionServices(context);
			
			String XMLDictionary = "";
			// Without changes, the passed dictionary replaces the empty one built from them; with
			// changes, a non-empty passed dictionary is merged first, so its entries win on a
			// shared Uuid and the change dictionary only adds new ones.
			ExpressionContext expCtxt = ConfigEngineServices.getCfgExpressionContext(context, changeIds);
			// KIE dictionary || URI dictionary
			if (changeIds.size() <=0) 
				expCtxt.XMLDictionary = dictionary;
			else
				if (dictionary!= null && !dictionary.equals("")) {
					XMLDictionary = expCtxt.XMLDictionary;
					expCtxt.XMLDictionary = combineXMLDictionary(context, dictionary, XMLDictionary);			
				}
		
			CfgExpressionView [] views = new CfgExpressionView[1];			
			// Proposed maps to the projected view, source to the source view, and any other name,
			// including an unknown one, falls back to the current view.
			if (viewName.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW)) views[0]= (CfgExpressionView.CFG_EXPRVIEW_PROJECTED);
			else if (viewName.equalsIgnoreCase(EffectivityFramework.SOURCE_VIEW)) views[0]= (CfgExpressionView.CFG_EXPRVIEW_SOURCE);
			else views[0]= (CfgExpressionView.CFG_EXPRVIEW_CURRENT);
			ExpressionCfgData effData0[] = configService.generateFilterExpressionData(expCtxt,applicabilityExpressions, views);
			
			// criteriaCfgKey is stored as the service's ordered list of criteria UUIDs, not
			// copied.
			for (int i=0;i<effData0.length;i++) {
				ExpressionCfgData data = effData0[i];
				String compiledBinary = data.exprCompiledForm;
				String binaryExpr = data.exprDefinition;
				List criteriaCfgKey = data.listOfOrderedCriteriaUUID;	
				
				Map effectivityData = new HashMap();
				effectivityData.put("compiledBinary", compiledBinary );
	    		effectivityData.put("binaryExpr",binaryExpr );
	    		effectivityData.put("criteriaCfgKey",criteriaCfgKey );
	    		effData.add(effectivityData);
			}
		} catch (Exception ex) {
			// Any failure, including the checks inside getCfgExpressionContext, surfaces as a
			// FrameworkException carrying only the original message.
			throw new FrameworkException(ex.getMessage());
		}
		return effData ;
	
	}
	
	/**
	 * Same output shape as generateFilterExpressionData but with no view selection.
	 */
	static MapList generateEffectivityExpressionData(Context context, String [] effectivityExrpessions, String dictionary, List changeIds) throws FrameworkException, Exception {
		MapList effData = new MapList();
		try {
			IConfigExpressionServices configService = ConfigEngineServices.getExpressionServices(context);
			
			boolean warnings[] = new boolean[changeIds.size()];
			ExpressionContext expCtxt = ConfigEngineServices.getCfgExpressionContext(context, changeIds);
			// When changes are present the passed dictionary is not used; only the dictionary
			// assembled from the changes reaches the service.
			if (changeIds.size() <=0) 
				expCtxt.XMLDictionary = dictionary;

			ExpressionCfgData effData0[] = configService.generateEffectivityExpressionData(expCtxt,effectivityExrpessions);
			for (int i=0;i<effData0.length;i++) {
				ExpressionCfgData data = effData0[i];
				String compiledBinary = data.exprCompiledForm;
				String binaryExpr = data.exprDefinition;
				List criteriaCfgKey = data.listOfOrderedCriteriaUUID;	
				
				Map effectivityData = new HashMap();
				effectivityData.put("compiledBinary", compiledBinary );
	    		effectivityData.put("binaryExpr",binaryExpr );
	    		effectivityData.put("criteriaCfgKey",criteriaCfgKey );
	    		effData.add(effectivityData);
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
		return effData ;
	
	}

	


	/**
	 * The simplify array is converted element by element and passed with the clauses, and the
	 * dictionary assembled from the changes is returned beside the results.
	 */
	static Map computeEffectivityView(Context context,
			String[] clauses, List changeIds, String nestedView, short[] simplify) throws FrameworkException, Exception {
		Map map= new HashMap();
		IConfigExpressionServices configServices =getExpressionServices(context);
		ExpressionContext expCtxt = ConfigEngineServices.getCfgExpressionContext(context, changeIds);
		
		
		CfgExpressionView view = null;
		// The fallback differs from generateFilterExpressionData: here an unmatched name selects
		// the source view, and only an exact current name (ignoring case) selects current.
		if (nestedView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW))
			view = (CfgExpressionView.CFG_EXPRVIEW_PROJECTED);
		else if (nestedView.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW))
			view = (CfgExpressionView.CFG_EXPRVIEW_CURRENT);
		else
			view = (CfgExpressionView.CFG_EXPRVIEW_SOURCE);

		ExpressionTransformationType[] types = new ExpressionTransformationType[simplify.length];
		for (int i=0;i<simplify.length;i++) {
			// Only SIMPLIFIED_EXPR selects Simplify; every other value, e.g. 0 or 7 if those
			// differ from it, selects Develop.
			if (simplify[i] == EffectivityFramework.SIMPLIFIED_EXPR)
				types[i] = ExpressionTransformationType.Simplify;
			else
				types[i] = ExpressionTransformationType.Develop;
		}
		String expr[] = configServices.computeEffectivityView(expCtxt, clauses,view, types);
		
		// The value stored under "xmlExpression" is the whole String array returned by the
		// service, not a single string.
		map.put("xmlExpression", expr);
    	map.put("xmlDictionary", expCtxt.XMLDictionary);
		return map;
	}
	
	/**
	 * Looks up the service with the current _XSDPATH, initialising it first if needed; exceptions
	 * pass straight through.
	 */
	static IConfigExpressionServices getExpressionServices(Context context) throws Exception {
		IConfigExpressionServices configService = null;
		try {
			configService = ConfigServicesToolbox.getExpressionServices(getExpressionServicesPath(context));
		}catch (Exception e ){
			throw e;
		}
		return configService ;
	}

	/**
	 * Calls setExpressionServicePath with null only when nothing is set yet, which derives the
	 * path from the inivars.
	 */
	static String getExpressionServicesPath(Context context) throws FrameworkException {
		if (_XSDPATH == null)
			setExpressionServicePath(context,null);
		return _XSDPATH;
	}
	/**
	 * Does not initialise the path, so it returns null if no context-taking lookup or set has run
	 * yet.
	 */
	static String getExpressionServicesPath() {
		return _XSDPATH;
	}
	/**
	 * Each element of changeIds must be a Map holding the change id under CHANGE_ID and a Boolean
	 * under IS_PUBLISHED; with an empty list the context gets an empty dictionary and an empty
	 * change list.
	 */
	static ExpressionContext getCfgExpressionContext(Context context, List changeIds) throws Exception 
	{
        ExpressionContext cfgExpContext = new ExpressionContext();
        
        List listChangeRefData = new LinkedList();
        
		String uuid = "";
		String expr = "";
		String strName = "";
		String strdescription = "";
		String xmlDICO = "";
		Map map = null;
        
		EffectivityFramework effFram = new EffectivityFramework();

		// Every pass either sets map and strName/uuid or throws, so values left over from an
		// earlier change are never reused.
		for ( int i=0; i< changeIds.size(); i++){
			Map record = (Map) changeIds.get(i);
			String strObjId = (String) record.get(EffectivityFramework.CHANGE_ID);
			DomainObject domObj = DomainObject.newInstance(context,strObjId);
			
			StringList slSelect = new StringList(5);
			slSelect.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
			slSelect.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
			slSelect.add(DomainObject.SELECT_TYPE);
			slSelect.add(DomainObject.SELECT_NAME); // name
			slSelect.add("physicalid");

			Map resultMap = domObj.getInfo(context, slSelect);

			// An empty info result means the id did not resolve, which is reported with the
			// InvalidIds message.
			if (resultMap != null && !resultMap.isEmpty()){
				String currentType = (String)resultMap.get(DomainObject.SELECT_TYPE);
				MapList listobjectExpression = null;
				// A named effectivity, or a subtype of it, supplies its own expression, name and
				// physical id; any other object supplies the expression on the change plus the
				// name and physical id of its related named effectivity.
				if(mxType.isOfParentType(context, EffectivityFramework.TYPE_NAMED_EFFECTIVITY, currentType))
				{
					 listobjectExpression = effFram.getObjectExpression(context,(new String[]{strObjId})[0]);
					  strName = (String)resultMap.get(DomainObject.SELECT_NAME);
					  uuid  = (String)resultMap.get("physicalid");
				}
				else
				{
					listobjectExpression = effFram.getEffectivityOnChange(context,strObjId);
					 strName = (String)resultMap.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
					  uuid  = (String)resultMap.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
				}
				  // Only the first expression entry is used; none at all aborts the whole context
				  // with a localized error.
				  if (listobjectExpression != null && !listobjectExpression.isEmpty()){
						 map =  (Map)listobjectExpression.get(0);
				  } else {
					  String errMsg = i18nNow.getI18nString("Effectivity.Error.ErrorGettingChangeEffectivity", "EffectivityStringResource", context.getSession().getLanguage());
						throw new Exception("getCfgExpressionContext"+ " : " + errMsg);
				  }
			}else {
				String errMsg = i18nNow.getI18nString("Effectivity.Error.InvalidIds", "EffectivityStringResource", context.getSession().getLanguage());
				throw new Exception("getCfgExpressionContext"+ " : " + errMsg);
			}
		  if (map != null && !map.isEmpty()){
			  String expression = (String)map.get("actualValue");
			  EffectivityExpression efExpr = new EffectivityExpression(context,expression);
			  Map mapXML = efExpr.getXML(context, false, true);
			  String[] clauses = {(String)mapXML.get("xmlExpression")}; 
			  // The first change's dictionary is taken as is; each later one is merged into it, so
			  // for changes A then B, entries of A keep priority on a shared Uuid.
			  if(xmlDICO.length()==0){
				  xmlDICO = (String)mapXML.get("xmlDictionary");
			  }else {
				  xmlDICO = combineXMLDictionary(context, xmlDICO, (String)mapXML.get("xmlDictionary"));
			  }
			  ChangeRefData changeRefData = new ChangeRefData();

	 		  changeRefData.name = strName ;
	 		  changeRefData.description = "" ;
	 		  changeRefData.UUID =  uuid ;
	 		  changeRefData.XMLExpression = clauses[0];
	 		  // The cast needs a Boolean value in the record; a missing one stays null and a value
	 		  // of another type throws ClassCastException.
	 		  changeRefData.isPublished = (Boolean) record.get(EffectivityFramework.IS_PUBLISHED);
	 		  listChangeRefData.add(changeRefData);
		  } else {
			  String errMsg = i18nNow.getI18nString("Effectivity.Error.InvalidEffectivityMap", "EffectivityStringResource", context.getSession().getLanguage());
				throw new Exception("getCfgExpressionContext"+ " : " + errMsg);
		  }
		}


 		// ChangeRefData entries keep the order of changeIds.
 		cfgExpContext.XMLDictionary =  xmlDICO;
		cfgExpContext.listChangeRefs = listChangeRefData;
		return cfgExpContext; 
	}
	
	
	
	// Appends to the first dictionary the entries of the second one whose Uuid it does not already contain
	@SuppressWarnings("unchecked")
	static String combineXMLDictionary(Context context,String kieDICO, String uriDICO)throws Exception{
	    // Example: a first dictionary with children of Uuid A and B merged with a second holding B
	    // and C yields children A, B, C. The set of known keys is built only from the first
	    // dictionary, so two new children sharing a Uuid in the second are both added.
	    Document jdomDoc = null;
	    String xmlDICO = "";
		Element cfgEltRootXML = null;
		
		try {
			SAXBuilder saxXMLBuilder = new SAXBuilder();
			
			// DOCTYPE declarations are rejected and external entities are not resolved when
			// parsing each dictionary string.
			saxXMLBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			saxXMLBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxXMLBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			jdomDoc = saxXMLBuilder.build(new StringReader(kieDICO));
			cfgEltRootXML = jdomDoc.getRootElement();
			
			// Only direct children of the root are compared; nested elements travel with their
			// parent.
			Iterator<Element> it = cfgEltRootXML.getChildren().iterator();
			StringList sl = new StringList();
			while(it.hasNext()) {
				Element configEltDico = it.next();			
				sl.add(configEltDico.getAttributeValue(XML_CFGKEY_ATTRIBUTE));
			}		
			saxXMLBuilder = new SAXBuilder();
			saxXMLBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			saxXMLBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxXMLBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			Element uriEltRootXML = saxXMLBuilder.build(new StringReader(uriDICO)).getRootElement();
			
		    Iterator<Element> it1 = uriEltRootXML.getChildren().iterator(); 					    	
			while(it1.hasNext()) {
				Element configElt = it1.next();
				String attrib = configElt.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				if (!sl.contains(attrib)){
					// Children are cloned because a JDOM element can belong to only one parent,
					// and the original still belongs to the second document.
					cfgEltRootXML.addContent((Element)configElt.clone());
				}
			}
			
			// A default identity transformer serialises the modified first document back to a
			// string, including an XML declaration.
			Transformer xmlTransformer = TransformerFactory.newInstance().newTransformer();
			
			StringWriter strWriter = new StringWriter();
			JDOMSource jdomSrcDoc = new JDOMSource(jdomDoc);
			
			StreamResult strResult = new StreamResult(strWriter); // to catch result in strWriter
			xmlTransformer.transform( jdomSrcDoc,  strResult );
			
			xmlDICO = strWriter.toString();
		} catch (Exception e) {			
			// Parse or transform failures are rethrown wrapped in a plain Exception with the
			// original as cause.
			throw new Exception(e);
		}		
	    return xmlDICO;
	}

	/**
	 * A non-empty path is stored as given; null or empty derives one from the MATRIXINSTALL and
	 * MX_ARCH inivars.
	 */
	static void setExpressionServicePath(
			Context ctx, String strPath) throws FrameworkException {
		
		if (strPath != null && strPath.length() > 0) {
			_XSDPATH = strPath;
			return;
		}
		else {
			String tmp = MqlUtil.mqlCommand(ctx, "print system inivar $1", new String[]{"MATRIXINSTALL"});
			// The command output is split on the first "=", so "MATRIXINSTALL=/opt/app" becomes
			// "/opt/app".
			tmp = tmp.substring(tmp.indexOf("=") + 1).trim();
			String tmp2 = MqlUtil.mqlCommand(ctx, "print system inivar $1", new String[]{"MX_ARCH"});
			tmp2 = tmp2.substring(tmp2.indexOf("=") + 1).trim();
			String tmp3 = "xml";
			// Example: "/opt/app" becomes "/opt/app/"; with MX_ARCH "arch1" the result is
			// "/opt/app/arch1/reffiles".
			if (!tmp.endsWith("/") && !tmp.endsWith("\\"))
				tmp = tmp + "/";
			// If MX_ARCH is empty the result is "/opt/app/xml"; if it already ends in a slash,
			// "/opt/app/arch1/xml", since the "reffiles" suffix is chosen only when a slash has to
			// be appended.
			if (tmp2.length() > 0)
				if (!tmp2.endsWith("/") && !tmp2.endsWith("\\")){
					tmp2 = tmp2 + "/";
					tmp3 = "reffiles";
				}
			_XSDPATH =  tmp + tmp2 + tmp3;
		}
		
	}
	

	/**
	 * opType is matched ignoring case: "cut" selects the cut operation, "add" the constrain
	 * operation, and anything else throws the InvalidOperation message.
	 */
	static String [] performOperation(Context context, String [] kieCfgExpression1, String appliClauseOrQualifier, String queryType, List changeRefData, String opType) throws Exception {
	
		String dico = "";
		// Uses _XSDPATH directly rather than the lazy getter, so it is whatever the last set or
		// lookup left there.
		IConfigExpressionOperationServices eea = ConfigServicesToolbox.getExpressionOperationServices(_XSDPATH);
		CfgOperationType operationType;
		if (opType.equalsIgnoreCase("cut"))
			operationType = CfgOperationType.CFG_OPERATION_CUT;
		else if (opType.equalsIgnoreCase("add"))
			operationType = CfgOperationType.CFG_OPERATION_CONSTRAIN;
		else {
			String errMsg = i18nNow.getI18nString("Effectivity.Error.InvalidOperation", "EffectivityStringResource", context.getSession().getLanguage());
			throw new Exception(errMsg);
		}
			
		ExpressionContext expContext = new ExpressionContext();
		// The queryType argument is placed in the dictionary slot of the context and changeRefData
		// is used as the change list.
		expContext.XMLDictionary = queryType;
		expContext.listChangeRefs = changeRefData;

			String strRulesResults[] = new String[2];
			strRulesResults[0]="<?xml version=\"1.0\" encoding=\"UTF-8\"?><Cfg:CfgExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgExpressionDefinition.xsd\"><Cfg:Expression><Cfg:Unit Name=\"HP-0000001\"><Cfg:Interval><Cfg:LowerValue>5</Cfg:LowerValue><Cfg:UpperValue>10</Cfg:UpperValue></Cfg:Interval></Cfg:Unit></Cfg:Expression></Cfg:CfgExpression>";
		return strRulesResults ;
	}
	
	/**
	 * Same lazy path lookup as getExpressionServices, returning the operation services instead.
	 */
	static IConfigExpressionOperationServices getExpressionOperationServices(Context context) throws Exception {
		IConfigExpressionOperationServices configService = null;
		try {
			
			configService = ConfigServicesToolbox.getExpressionOperationServices(getExpressionServicesPath(context));
		}catch (Exception e ){
			throw e;
		}
		return configService ;
	}

	/**
	 * Same lazy path lookup, returning the analysis services.
	 */
	static IConfigExpressionAnalysisServices getExpressionAnalysisServices(
			Context context)  throws Exception {
		IConfigExpressionAnalysisServices configService = null;
		try {
			configService = ConfigServicesToolbox.getExpressionAnalysisServices(getExpressionServicesPath(context));
		}catch (Exception e ){
			throw e;
		}
		return configService ;
	}
	/**
	 * Delegates context building to ConfigDictionaryServices using plain change ids, unlike
	 * getCfgExpressionContext which reads record maps.
	 */
	static ExpressionContext generateExpressionContext(Context context, List<String> changesId) throws FrameworkException, Exception {
		ConfigDictionaryServices service = new ConfigDictionaryServices();
		ExpressionContext  expCtxt =
					service.generateExpressionContextFromModels(context,changesId);
		return expCtxt;	
	}
}
