package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.baseentity.impl.HolderBusExpression;
import com.lanvebex.plm.config.expression.impl.ApplicabilityExpression;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <em>This class is an interface between Config Engine Modules (Filtering, Evaluate, Development)
 * and Effectivity Framework.</em>
 */
class ConfigEngineServices 
{
    
	/**
	 * Attribute that identifies a dictionary and each of its elements; the dictionary merge
	 * matches on it at every level.
	 */
	public static final String XML_CFGKEY_ATTRIBUTE ="Uuid"; 

	/**
	 * Shared by every caller in the process. It is computed on first need from the session that
	 * asks first, then reused for all later sessions until replaced through
	 * setExpressionServicePath. null means not yet computed.
	 */
	private static String _XSDPATH = null;

	/**
	 * Generates compiled binary, parsed expression, criteria config keys, and criteria dictionary keys.
	 * The config keys are derived from the change context. Without any change, the XML dictionaries
	 * passed in strList are used. If errors are found during generation of effectivity it throws exception.
	 *
	 * @param context
	 * @param expressions Array of expression strings.
	 * @param strList XML dictionaries used when no change is given.
	 * @param changeActionList List of maps holding the change ids and publication status.
	 * @return mapList contains hashmaps of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey.
	 * @throws FrameworkException If the expression data cannot be generated.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static MapList generateEffectivityExpressionData ( Context context, String[] expressions, List strList, List changeActionList )       
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateEffectivityExpressionData");  

		MapList expressionDataMapList = new MapList();

		try {
			//
			// Create the service to use
			//
			IConfigExpressionServices configExpresServices = getExpressionServices(context);

			boolean hasErrors[] = new boolean[changeActionList.size()]; 

			//
			// Generate the expression context
			//
			IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext(context, changeActionList );
			// Ensures the addAll below always works on a list, even if the context arrives without
			// one.
			if ( cfgExpressionContext.listDictionaries == null )
			{
				cfgExpressionContext.listDictionaries = new StringList();
			}
			//
			// Expressions without change use the given 3D dictionaries
			//
			if ( changeActionList.size() <= 0 ) // Effectivity expression on released object
			{
				// Reached only without changes; when changes are given, strList is ignored and
				// only the change dictionaries apply.
				cfgExpressionContext.listDictionaries.addAll( strList );
			}

			//
			// Generate the effectivity data
			//
			IConfigExpressionServices.ExpressionCfgData[] expressionData = configExpresServices.generateEffectivityExpressionData(cfgExpressionContext, expressions );
			// One row per result, in the order returned by the service.
			for ( int i=0; i < expressionData.length; i++ )
			{
				IConfigExpressionServices.ExpressionCfgData expressionItem = expressionData[i];
				String compiledBinary = expressionItem.exprCompiledForm;
				String binaryExpr = expressionItem.exprDefinition;
				List criteriaCfgKey = expressionItem.listOfOrderedCriteriaDictionaries;

				// These keys are the row contract read back by computeEffectivityView,
				// computeChangeEffectivityView, getXMLExpressionForEffectivity and updateBinaries;
				// renaming one breaks those readers.
				Map eachRow = new HashMap();
				eachRow.put( "compiledBinary",compiledBinary);
				eachRow.put( "binaryExpr",binaryExpr);
				eachRow.put( "criteriaCfgKey",criteriaCfgKey);
				eachRow.put( "criteriaDictionaryKey", expressionItem.listOfOrderedCriteriaUUID );
				eachRow.put( "impactingCriteriaKey",  expressionItem.listOfOrderedImpactingCriteria );

				expressionDataMapList.add(eachRow);
			}
		} catch (Exception e) 	{
			// Closing the trace before rethrowing keeps TraceIn and TraceOut paired.
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// The new exception carries only the message text of the failure.
			throw new FrameworkException( e.getMessage() );
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return expressionDataMapList;
	}

	/**
	 * Generates compiled binary, parsed expression, criteria config keys, and criteria dictionary keys
	 * for change expressions. Without any change, the XML dictionaries passed in strList are used.
	 * If errors are found during generation of effectivity it throws exception.
	 *
	 * @param context
	 * @param expressions Array of expression strings.
	 * @param strList XML dictionaries used when no change is given.
	 * @param changeActionList List of maps holding the change ids and publication status.
	 * @return mapList contains hashmaps of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey.
	 * @throws FrameworkException If the expression data cannot be generated.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	  static MapList generateChangeEffectivityExpressionData( Context context, String[] expressions, List strList, List changeActionList )       
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateChangeEffectivityExpressionData");  

		MapList expressionDataMapList = new MapList();

		try {
			//
			// Create the service to use
			//
			IConfigExpressionServices configExpresServices = getExpressionServices(context);

			boolean hasErrors[] = new boolean[changeActionList.size()]; 

			//
			// Generate the expression context
			//
			IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext(context, changeActionList );
			if ( cfgExpressionContext.listDictionaries == null )
			{
				cfgExpressionContext.listDictionaries = new StringList();
			}
			//
			// Expressions without change use the given 3D dictionaries
			//
			if ( changeActionList.size() <= 0 ) // Effectivity expression on released object
			{
				// Same dictionary rule as generateEffectivityExpressionData: strList is used only
				// without changes.
				cfgExpressionContext.listDictionaries.addAll( strList );
			}

			//
			// Generate the change expression data
			//
			IConfigExpressionServices.ExpressionCfgData[] expressionData = configExpresServices.generateChangeExpressionData(cfgExpressionContext, expressions );
			for ( int i=0; i < expressionData.length; i++ )
			{
				IConfigExpressionServices.ExpressionCfgData expressionItem = expressionData[i];
				String compiledBinary = expressionItem.exprCompiledForm;
				String binaryExpr = expressionItem.exprDefinition;
				List criteriaCfgKey = expressionItem.listOfOrderedCriteriaDictionaries;

				Map eachRow = new HashMap();
				eachRow.put( "compiledBinary",compiledBinary);
				eachRow.put( "binaryExpr",binaryExpr);
				eachRow.put( "criteriaCfgKey",criteriaCfgKey);
				eachRow.put( "criteriaDictionaryKey", expressionItem.listOfOrderedCriteriaUUID );
				eachRow.put( "impactingCriteriaKey",  expressionItem.listOfOrderedImpactingCriteria );

				expressionDataMapList.add(eachRow);
			}
		} catch (Exception e) 	{
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new FrameworkException( e.getMessage() );
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return expressionDataMapList;
	}

	/**
	 * Generates compiled binary, parsed expression, criteria config keys, and criteria dictionary keys
	 * for filter expressions. Without any change, the XML dictionaries passed in strList are used,
	 * otherwise they are merged with the dictionaries of the changes.
	 * If errors are found during generation of effectivity it throws exception.
	 *
	 * @param context
	 * @param expressions Array of XML filter expressions.
	 * @param strList XML dictionaries.
	 * @param changeActionList List of maps holding the change ids and publication status.
	 * @param strCurrentView Name of the view (proposed, source or current).
	 * @return mapList contains hashmaps of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey.
	 * @throws FrameworkException If the expression data cannot be generated.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static MapList generateFilterExpressionData ( Context context, String[] expressions, StringList strList, List changeActionList, String strCurrentView )       
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateFilterExpressionData");  

		MapList expressionDataMapList = new MapList();

		try {
			//
			// Create the service to use
			//
			IConfigExpressionServices configExpresServices = getExpressionServices(context);

			//
			// Generate the expression context
			//
			IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext(context, changeActionList );
			if ( cfgExpressionContext.listDictionaries == null )
			{
				cfgExpressionContext.listDictionaries = new StringList();
			}
			//
			// Expressions without change use the given 3D dictionaries
			//
			if ( changeActionList.size() <= 0 ) // Effectivity expression on released object
			{
				cfgExpressionContext.listDictionaries.addAll( strList );
			}
			else if ( (strList != null) && (strList.size() > 0) ) 
			{
				// Unlike the other generators, the given dictionaries also apply when there are
				// changes. The change dictionaries are merged into strList by Uuid, so strList's
				// entries come first.
				cfgExpressionContext.listDictionaries = combineXMLDictionary( context, strList, cfgExpressionContext.listDictionaries );
			}

			//
			// generate the effectivity filtering
			//

			List changeRefDataList = cfgExpressionContext.listChangeRefs;

			List oper = new LinkedList();

			// The change UUIDs, in change order, become the operation handler list. Every filter
			// item below references this same list object.
			for ( Iterator i=changeRefDataList.iterator(); i.hasNext(); )
			{
				IConfigExpressionServices.ChangeRefData changeRefData = (IConfigExpressionServices.ChangeRefData)i.next();
				oper.add( changeRefData.UUID );
			}

			IConfigExpressionServices.CfgExpressionView[] exprViews = new  IConfigExpressionServices.CfgExpressionView[1] ;
			// Here an unknown view name falls back to the current view, whereas the compute and
			// format methods fall back to the source view.
			if ( strCurrentView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW)  ) // PROPOSED VIEW
			{
				exprViews[0] = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
			}
			else if ( strCurrentView.equalsIgnoreCase(EffectivityFramework.SOURCE_VIEW) ) //SOURCE VIEW
			{
				exprViews[0] = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
			}
			else
			{
				exprViews[0] = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
			}

			IConfigExpressionServices.FilterXMLData[] filterData = new IConfigExpressionServices.FilterXMLData[expressions.length];
			for ( int i=0; i<expressions.length; i++ )
			{
				IConfigExpressionServices.FilterXMLData item = new IConfigExpressionServices.FilterXMLData();
				item.xmlFilterExpression = expressions[i];
				item.listOfOrderedOperationHandlersUUID = oper;
				filterData[i] = item;
			}

			IConfigExpressionServices.ExpressionCfgData[] expressionData = configExpresServices.generateFilterExpressionData(cfgExpressionContext, filterData, exprViews );
			for ( int i=0; i < expressionData.length; i++ )
			{
				IConfigExpressionServices.ExpressionCfgData expressionItem = expressionData[i];
				String compiledBinary = expressionItem.exprCompiledForm;
				String binaryExpr = expressionItem.exprDefinition;
				List criteriaCfgKey = expressionItem.listOfOrderedCriteriaDictionaries;

				// Filter rows carry no impactingCriteriaKey, so readers of these rows get null for
				// it.
				Map eachRow = new HashMap();
				eachRow.put( "compiledBinary",compiledBinary);
				eachRow.put( "binaryExpr",binaryExpr);
				eachRow.put( "criteriaCfgKey",criteriaCfgKey);
				eachRow.put( "criteriaDictionaryKey", expressionItem.listOfOrderedCriteriaUUID );

				expressionDataMapList.add(eachRow);
			}
		} catch (Exception e) 	{
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// Here the exception itself is wrapped, so its cause travels with it.
			throw new FrameworkException(e);
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return expressionDataMapList;
	}

	/**
	 * Compute effectivity view of Filter binaries.
	 *
	 * @param	context
	 * @param	expressionData contains hashmaps with keys of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey.
	 * @param	changeActionList List of maps holding the change ids and publication status.
	 * @param	strView Name of the view (proposed, current or source).
	 * @param	arrExpressionType Transformation types; SIMPLIFIED_EXPR means Simplify, any other value Develop.
	 * @return Map hashmap contains effectivity view.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static Map computeEffectivityView(Context context, MapList expressionData, List changeActionList, String strView, short[] arrExpressionType) 
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "computeEffectivityView"); 

		Map outData;
		outData = new HashMap();

		//
		// Create the service to use
		//
		IConfigExpressionServices configExpresServices = getExpressionServices(context);

		//
		// Create the cfg expression context from the change OID list
		//
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext( context, changeActionList );

		//
		// Compute the projection
		//
		IConfigExpressionServices.ExpressionTransformationType[] transformationxp = new IConfigExpressionServices.ExpressionTransformationType[arrExpressionType.length];

		IConfigExpressionServices.CfgExpressionView exprView;
		// Only the proposed and current names are recognised; any other view name gives the source
		// view.
		if ( strView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW) ) // PROPOSED VIEW
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if (strView.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW)  ) // CURRENT VIEW
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		}
		else
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}

		IConfigExpressionServices.ExpressionCfgData[] expressionCfgData = new IConfigExpressionServices.ExpressionCfgData[ expressionData.size() ];
		for ( int i=0; i<expressionData.size() ; i++ )
		{
			// A row missing a key leaves the matching field null.
			Map eachRow = (Map) expressionData.get(i);
			IConfigExpressionServices.ExpressionCfgData expressionItem = new IConfigExpressionServices.ExpressionCfgData();
			expressionItem.exprCompiledForm = (String) eachRow.get("compiledBinary");
			expressionItem.exprDefinition =  (String) eachRow.get ("binaryExpr");
			expressionItem.listOfOrderedCriteriaDictionaries = (List) eachRow.get ("criteriaCfgKey");
			expressionItem.listOfOrderedCriteriaUUID = (List) eachRow.get ("criteriaDictionaryKey");
			expressionItem.listOfOrderedImpactingCriteria = (List) eachRow.get("impactingCriteriaKey");
			expressionCfgData[i] = expressionItem; 	
		}

		// There is one transformation per entry of arrExpressionType, whatever the number of
		// expressions. SIMPLIFIED_EXPR gives Simplify; any other value gives Develop.
		for(int i=0; i< arrExpressionType.length ;i++){

			if(arrExpressionType[i] == EffectivityFramework.SIMPLIFIED_EXPR){
				transformationxp[i]= IConfigExpressionServices.ExpressionTransformationType.Simplify;
			}
			else{
				transformationxp[i]= IConfigExpressionServices.ExpressionTransformationType.Develop;
			}
		}

		//defaut case, just set results to the reformatted expression
		String[] results = configExpresServices.getXMLExpressionForEffectivity( cfgExpressionContext, expressionCfgData, exprView, transformationxp );

		// dictionaries collected in the expression context
		List dicoList = cfgExpressionContext.listDictionaries  ; 
		outData.put ("xmlExpression" , results );
		outData.put ("xmlDictionary" , dicoList );

		ConfigTrace.TraceOut ("ConfigExpressionModeler");
		return outData;

	}

	/**
	 * Compute effectivity view of Change/Filter binaries.
	 *
	 * @param	context
	 * @param	expressionData contains hashmaps with keys of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey.
	 * @param	changeActionList List of maps holding the change ids and publication status.
	 * @param	strView Name of the view (proposed, current or source).
	 * @param	arrExpressionType Transformation types; SIMPLIFIED_EXPR means Simplify, any other value Develop.
	 * @return Map hashmap contains effectivity view.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static Map computeChangeEffectivityView(Context context, MapList expressionData, List changeActionList, String strView, short[] arrExpressionType) 
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "computeChangeEffectivityView"); 

		Map outData;
		outData = new HashMap();

		//
		// Create the service to use
		//
		IConfigExpressionServices configExpresServices = getExpressionServices(context);

		//
		// Create the cfg expression context from the change OID list
		//
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext( context, changeActionList );

		// Here the array length follows the number of expressions, not the number of
		// transformation types.
		IConfigExpressionServices.ExpressionTransformationType[] transformationxp=new IConfigExpressionServices.ExpressionTransformationType[expressionData.size()];

		//
		// Compute the projection
		//
		IConfigExpressionServices.CfgExpressionView exprView;
		if ( strView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW)  )  // PROPOSED VIEW
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if ( strView.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW)  ) // CURRENT VIEW
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		}
		else
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}

		IConfigExpressionServices.ExpressionCfgData[] expressionCfgData = new IConfigExpressionServices.ExpressionCfgData[ expressionData.size() ];
		for ( int i=0; i<expressionData.size() ; i++ )
		{
			Map eachRow = (Map) expressionData.get(i);
			IConfigExpressionServices.ExpressionCfgData expressionItem = new IConfigExpressionServices.ExpressionCfgData();
			expressionItem.exprCompiledForm = (String) eachRow.get("compiledBinary");
			expressionItem.exprDefinition =  (String) eachRow.get ("binaryExpr");
			expressionItem.listOfOrderedCriteriaDictionaries = (List) eachRow.get ("criteriaCfgKey");
			expressionItem.listOfOrderedCriteriaUUID = (List) eachRow.get ("criteriaDictionaryKey");
			expressionItem.listOfOrderedImpactingCriteria = (List) eachRow.get("impactingCriteriaKey");
			expressionCfgData[i] = expressionItem; 	

			//following loops sets transformation type to Develop or Simplify.
			for(int j=0; j< arrExpressionType.length ;j++){

				if(arrExpressionType[j] == EffectivityFramework.SIMPLIFIED_EXPR){
					transformationxp[i]= IConfigExpressionServices.ExpressionTransformationType.Simplify;
				}
				else{
					transformationxp[i] = IConfigExpressionServices.ExpressionTransformationType.Develop;
				}
			}
		}

		String[] results = configExpresServices.getXMLExpressionForChange( cfgExpressionContext, expressionCfgData );

		// dictionaries collected in the expression context
		List dicoList = cfgExpressionContext.listDictionaries ;	
		outData.put ("xmlExpression" , results );
		outData.put ("xmlDictionary" , dicoList );

		ConfigTrace.TraceOut ("ConfigExpressionModeler");
		return outData;

	}

	/**
	 * Returns expression services to be used.
	 *
	 * @param context
	 * @return expression services to be used.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static IConfigExpressionServices getExpressionServices( Context context )
								throws Exception 
	{
		// 
		// Get the services, depending on whether decoupling is activated
		//
		boolean isDecouplingActivated = false;
		try 
		{
			// A failure reading the decoupling setting is printed and treated as not activated, so
			// the non-decoupled services are returned.
			isDecouplingActivated = ConfigServicesToolbox.getDecouplingParam().isDecouplingActivated(context);
		} 
		catch (Exception  e) 
		{
			e.printStackTrace();
		}
		// Asking for the path here computes the shared path on first use.
		return ConfigServicesToolbox.getExpressionServices( context, getExpressionServicesPath( context ), isDecouplingActivated );
	}

	/**
	 * Returns the XSD path, computing it first if not yet set.
	 *
	 * @param context
	 * @return String that serves as path.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 **/
	 static String getExpressionServicesPath( Context context )throws FrameworkException{
		// Only null triggers the computation; a value set once, even by another session, is
		// returned unchanged.
		if ( _XSDPATH == null ) {
			setExpressionServicePath( context, null );
		}
		return _XSDPATH;
	}

	/**
	 * Returns a String that contains  path.
	 *
	 * @return String that serves as path.
	 **/
	 static String getExpressionServicesPath(){
		// Returns null until a path has been set or computed, since nothing is computed here.
		return _XSDPATH;
	}


	/**
	 * Generates Configuration expression context from the changes passed in.
	 *
	 * @param context
	 * @param changeActionList List of maps holding the change ids and publication status.
	 * @return expression context for use by effectivity.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static IConfigExpressionServices.ExpressionContext getCfgExpressionContext( Context context, List changeActionList )
								throws Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getCfgExpressionContext"); 

		//
		// Build the expression context from the change action
		//
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = new IConfigExpressionServices.ExpressionContext();
		if ( cfgExpressionContext.listDictionaries == null )
		{
			cfgExpressionContext.listDictionaries = new StringList();  
		}
		List l = new LinkedList();
		Iterator i;
		String strXmlDico = "";
		String strChangeId = "";
		String strName = "";
		String strDescription = "";

		List changeDictionaryList = new StringList();
		Map mapXMLDictionary = null;
		EffectivityFramework frmEffectivity = new EffectivityFramework();

		// One change reference is produced per entry, in the order of changeActionList. An empty
		// list gives a context with no dictionaries and an empty change reference list.
		for ( i=changeActionList.iterator(); i.hasNext(); ){
			Map changeMap = (Map)i.next();
			strChangeId = (String)changeMap.get(EffectivityFramework.CHANGE_ID);
			// Retrieve change name, type and physical id
			DomainObject domObj = DomainObject.newInstance(context, strChangeId);
			StringList strSelect = new StringList(5);
			strSelect.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
			strSelect.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
			strSelect.add("type");
			strSelect.add("name");
			strSelect.add("physicalid");
			Map changeObjMap = domObj.getInfo( context,  strSelect );

			// An id that selects nothing stops the whole context build with the localized
			// InvalidIds message.
			if ( (changeObjMap == null) || (changeObjMap.isEmpty()) )
			{
				String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
						"Effectivity.Error.InvalidIds",context.getSession().getLanguage());

				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new Exception("getCfgExpressionContext : " + strError);
			}

			MapList objExpression = null;
			String objName = null;
			String objPhyId = null; 

			String objType = (String)changeObjMap.get("type");
			// check if the change is a Change Action
			if (mxType.isOfParentType( context , "Change Action", objType))
			{
				String changeName = (String)changeObjMap.get("name");
				String changePhyId = (String)changeObjMap.get("physicalid");
				
				// get the XML dictionary 
				ApplicabilityExpression applicabilityExpression =  new ApplicabilityExpression( context, new HolderBusExpression( context, changePhyId ));
		 		
				IConfigExpressionServices.ChangeRefData changeRefData = new IConfigExpressionServices.ChangeRefData();  
				changeRefData = applicabilityExpression.generateChangeRefData( context );
				l.add(changeRefData);		
				// A set, so a model attached more than once contributes its dictionaries once.
				Set modelPhysicalIds = new HashSet();
		 		modelPhysicalIds.addAll(applicabilityExpression.getAttachedModels(context) );
				// Generate XML Dictionaries from linked models
				ConfigDictionaryServices configDicoServices = new ConfigDictionaryServices();
				Map xmlDicoList = configDicoServices.generateXMLDictionariesFromModels(context, modelPhysicalIds);

				StringList dicoList = new StringList(); 
				Iterator it = xmlDicoList.values().iterator();
				while ( it.hasNext() )
				{
					String xmlDico = (String) it.next();
					dicoList.add( xmlDico );
				}
				// 
				if ( changeDictionaryList.size() ==0 )
				{
					// The first change's dictionaries are taken as they are; later ones go through
					// the Uuid merge.
					changeDictionaryList.addAll( dicoList );
				}
				else
				{
					// The new change dictionaries are the starting list and the accumulated ones
					// are merged into them. The result lists this change's dictionaries first,
					// then the dictionaries seen only in earlier changes.
					changeDictionaryList = combineXMLDictionary( context, dicoList, changeDictionaryList );
				}	

			}
			else
			{
				// A named effectivity carries its own expression, name and physical id. Any other
				// type reads the effectivity on the change and takes name and id from the related
				// named effectivity.
				if ( mxType.isOfParentType( context , EffectivityFramework.TYPE_NAMED_EFFECTIVITY, objType))
				{
					//Retrieve the expression of the named effectivity itself.
					objExpression = frmEffectivity.getObjectExpression(context, strChangeId );
					objName = (String)changeObjMap.get("name");
					objPhyId = (String)changeObjMap.get("physicalid"); 
	
				}
				else
				{
					objExpression = frmEffectivity.getEffectivityOnChange(context,strChangeId);
					objName = (String)changeObjMap.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
					objPhyId = (String)changeObjMap.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
	
				}

				// A change without an effectivity expression stops the build with the
				// ErrorGettingChangeEffectivity message.
				if (objExpression == null || objExpression.isEmpty()){

					String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
							"Effectivity.Error.ErrorGettingChangeEffectivity",context.getSession().getLanguage());

					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new Exception("getCfgExpressionContext : " + strError);
				}

				// Following line reads the first map of the retrieved expression.
				Map effectiveMap = (Map)objExpression.get(0);

				//Validate if map retrieved from objExpression has any values or not.
				if ( (effectiveMap == null) || (effectiveMap.isEmpty()) )
				{
					String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
							"Effectivity.Error.InvalidEffectivityMap",context.getSession().getLanguage());

					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new Exception("getCfgExpressionContext : " + strError);
				}

				//Convert the expression retrieved from database into XML format
				strXmlDico = (String)effectiveMap.get("actualValue");
				// getXML returns both the XML expression and the dictionaries it uses; both are
				// consumed below.
				mapXMLDictionary  = new EffectivityExpression ( context, strXmlDico ).getXML(context, false, true, true );
				String  xmlString = (String)mapXMLDictionary.get("xmlExpression");

				String[] xmlExpression = new String[1];

				xmlExpression[0] = xmlString;

				//
				if ( changeDictionaryList.size() ==0 )
				{
					changeDictionaryList.addAll( (StringList) mapXMLDictionary.get("xmlDictionary") );
				}
				else
				{

					changeDictionaryList = combineXMLDictionary( context, (StringList) mapXMLDictionary.get("xmlDictionary"), changeDictionaryList );
				}	
				//
				IConfigExpressionServices.ChangeRefData changeRefData = new IConfigExpressionServices.ChangeRefData();
				changeRefData.name = objName;
				changeRefData.description = "";
				changeRefData.UUID = objPhyId;
				changeRefData.XMLExpression = xmlExpression[0];		
				// The value must already be a CfgChangeRefPublicationStatus; any other type stored
				// under PUBLISHED_STATUS fails with a ClassCastException.
				changeRefData.publicationStatus = (IConfigExpressionServices.CfgChangeRefPublicationStatus)changeMap.get(EffectivityFramework.PUBLISHED_STATUS);
				//
				l.add( changeRefData );

			}

		}
		//
		// Add the dictionaries collected from the changes
		//
		if ( (changeDictionaryList != null) && (changeDictionaryList.size() > 0) ) 
		{
			// The change dictionaries are the only content at this point; callers add or merge
			// their own afterwards.
			cfgExpressionContext.listDictionaries.addAll( changeDictionaryList );
		}

		cfgExpressionContext.listChangeRefs = l;
		//
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return cfgExpressionContext;

	}


	/**
	 * Merges each XML dictionary of listDictionaries into the XML dictionaries of strList.
	 *
	 * @param context
	 * @param strList XML dictionaries to start from.
	 * @param listDictionaries XML dictionaries to merge in.
	 * @return combined List of XML dictionaries.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static List combineXMLDictionary( Context context, StringList strList, List<String> listDictionaries )throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "combineXMLDictionary");  

		// The dictionaries of listDictionaries are folded one by one into strList, each step
		// producing a new list. Example: strList {A,B} and listDictionaries {B',C} give {A, B
		// merged with B', C}. With an empty listDictionaries the very strList object comes back,
		// so later additions to the result also change strList.
		List dicoList = strList;
		
		for ( Iterator i=listDictionaries.iterator(); i.hasNext(); ) {
			String sXML = (String)i.next() ;
			dicoList = combineXMLDictionary(context, dicoList, sXML);
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return dicoList;
	}

	/**
	 * Merges an XML dictionary into a list of XML dictionaries. A dictionary of the list with the same
	 * Uuid gets the missing elements; if none has it, the dictionary is appended.
	 *
	 * @param context
	 * @param listDictionaries XML dictionaries to merge into.
	 * @param xmlString XML dictionary to combine.
	 * @return combined List of values.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static List combineXMLDictionary ( Context context, List listDictionaries, String xmlString )throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "combineXMLDictionary"); 
		List dicoList  = listDictionaries;

		String sCreatedXML = "";
		String sDicoXML = "";
		StringList strXMLList = new StringList();
		Element rootElement = null;

		try {
			SAXBuilder sb = new SAXBuilder();
			// The parser rejects DOCTYPE declarations and excludes external entities. A dictionary
			// carrying a DOCTYPE fails to build, and the whole combine call throws. The same
			// settings apply to every list entry parsed below.
			sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// The incoming dictionary is parsed once; its tree is the merge source for every
			// matching list entry.
			rootElement = sb.build(new StringReader(xmlString)).getRootElement();
			String sRootUUID = rootElement.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
			// Retrieve the criterias of the current dictionary
	
			List attributes = rootElement.getChildren();
	
			boolean bFound = false;
			String sDicoUUID = "";
	
			int i=0;
			int k=0;
			
			for ( Iterator it = dicoList.iterator(); it.hasNext(); ) {
				int j=0;
				sDicoXML = (String) it.next();

				SAXBuilder sb2 = new SAXBuilder();
				sb2.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				sb2.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				Document document2 = sb2.build(new StringReader(sDicoXML));
				Element rootElement2 = document2.getRootElement();
				sDicoUUID  = rootElement2.getAttributeValue(XML_CFGKEY_ATTRIBUTE);	
				
				// Uuid values are compared after quote stripping. When a quote is present, the
				// first character is dropped and every remaining quote is removed, so "'D1'"
				// becomes "D1". This lets a quoted Uuid on one side match an unquoted one on the
				// other.
				if (sDicoUUID.contains("'")) 
				{
					sDicoUUID = sDicoUUID.substring(1).replaceAll("'","");
				}
				
				// The incoming Uuid is normalised inside the loop, but it only changes on the
				// first pass. Once its quotes are gone, this test stays false for the remaining
				// list entries.
				if (sRootUUID.contains("'")) 
				{
					sRootUUID = sRootUUID.substring(1).replaceAll("'","");
				}
				
				// Equal Uuids mean the same dictionary. Every list entry with that Uuid is merged,
				// so duplicate entries in the list each receive the missing elements.
				if ( sDicoUUID.equals (sRootUUID) ) {
					bFound = true;
					// Texts that are equal after trimming and ignoring case need no merge and are
					// kept as they are. Otherwise the incoming tree is merged into the list entry,
					// never the other way round.
					if ( !sDicoXML.trim().equalsIgnoreCase(xmlString.trim()) ) {
						// If the two XML strings are different, 
						// we must try to merge the two XMLs
						if (mergeElements ( context, rootElement2, rootElement)){
							// sDicoXML may be modified -> re-generate sDicoXML
							TransformerFactory    tFactory    = TransformerFactory.newInstance();
				            Transformer             transformer = tFactory.newTransformer();
				            StringWriter            writer      = new StringWriter();
				            StreamResult          cfgChgfilter    = new StreamResult(writer);
				            JDOMSource             source      = new JDOMSource(document2);
				            // The entry is replaced by the transformer's serialisation, so its
				            // layout can differ from the stored text even where the content is the
				            // same.
				            transformer.transform(source, cfgChgfilter);
				            sDicoXML = writer.toString();
						}
					}
				}
	
				// The result is a new list in the same order as the input list, each entry either
				// unchanged or merged. The input list itself is not modified.
				strXMLList.add ( sDicoXML );
				j++;
			}
			// With no Uuid match, the incoming dictionary is appended at the end, so a new
			// dictionary always follows the existing ones.
			if (!bFound){
				strXMLList.add ( xmlString );
			}
		}
		catch(Exception exp) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// Any parse, merge or serialisation failure ends the combine. The trace is closed
			// first so TraceIn and TraceOut stay paired.
			throw new Exception (exp);
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return strXMLList;
	}
		
		
	/**
	 * Recursively adds to the target element the children of the source element it lacks.
	 * The purpose is to build the Value XML that describe all possible values for a feature
	 *
	 * @param context
	 * @param target Target Element
	 * @param source source Element
	 * @return boolean true if some elements has been added otherwise returns false (case where merging is not necessary)
	 * @throws Exception If system cannot handle exceptions.
	 **/
	private static boolean mergeElements(Context context, Element target, Element source) throws Exception {

		boolean b = false;
		java.util.List listChildrenTarget = null;
		java.util.List listChildrenSource = null;

		Element child2Check = null;
		String child2CheckUUID = "";
		String uuid = "";
		String type = "";

		// If one of the element is null - no need to merge
		if ( (target == null ) || (source == null ) )
		{
			// With a null on either side nothing can be added, so false comes back and the caller
			// keeps its text unchanged.
			return b;
		}

		StringList listUUID = new StringList();
		
		// JDOM child lists are live, so children appended to target below also show up when the
		// target children are scanned again to pick the recursion target.
		listChildrenTarget = target.getChildren( );
		listChildrenSource = source.getChildren( );

		// Collect the UUIDs of the target children
		for(Iterator i= listChildrenTarget.iterator();i.hasNext(); ) {
			child2Check = (Element) i.next();
			child2CheckUUID = child2Check.getAttributeValue( XML_CFGKEY_ATTRIBUTE );
			listUUID.add( child2CheckUUID );
		}

		for ( Iterator i = listChildrenSource.iterator(); i.hasNext(); ) {
			child2Check = (Element) i.next();
			uuid = child2Check.getAttributeValue( XML_CFGKEY_ATTRIBUTE );
			type = child2Check.getAttributeValue( "Type");
			if ( type == null )
			{
				type = "";
			}
			
			// Presence is tested on the exact Uuid. The sub-tree to recurse into is then chosen by
			// Uuid ignoring case together with Type, where an absent Type counts as empty.
			if ( !listUUID.contains ( uuid ) ) {
				// This is a new element to add to the target tree
				target.addContent ( (Element) child2Check.clone() );
				b = true;
			} else {
				// call recursively the merge function for this sub tree.
				if ( child2Check.getChildren ( ) != null)
				{
					// srce ends on the target child with the same UUID and type, or stays null if none matches
					Element srce = null;
					Iterator itx;
					for ( itx = listChildrenTarget.iterator(); itx.hasNext(); )
					{
						Element cand = (Element) itx.next();
						String tagType  = cand.getAttributeValue( "Type");
						if ( tagType == null )
						{
							tagType = "";
						}
						if ( (uuid.equalsIgnoreCase(cand.getAttributeValue ( XML_CFGKEY_ATTRIBUTE )) ) && (type.equalsIgnoreCase(tagType)) )
						{
							srce = cand;
							break;
						}					
					}
					// A source child without children recurses to no effect and returns false. b
					// becomes true when anything was added at any depth, and the caller
					// re-serialises only then.
					if ( mergeElements ( context, srce, child2Check ) )
					{
						b = true;
					}
				}
			}
		}
		listChildrenTarget = null;
		listChildrenSource = null;

		return b;

	}

	/**
	 * Sets the XSD path: the given one, or one derived from the MATRIXINSTALL and MX_ARCH settings.
	 *
	 * @param context
	 * @param newXSDPath path to use; null or empty to compute it.
	 * @throws FrameworkException If the settings cannot be read.
	 **/
	 static void setExpressionServicePath( Context context, String newXSDPath )throws FrameworkException {

		// A non-empty path is stored as given. A null or empty one recomputes the path from the
		// server settings, replacing any earlier value.
		if ( (newXSDPath != null) && (newXSDPath.length() > 0) )
		{
			_XSDPATH = newXSDPath;
		}
		else
		{
			String strCMD = "print system inivar $1";
			String sArgs[] = new String[1];
			sArgs[0]= "MATRIXINSTALL";

			String strMatrixInstall = MqlUtil.mqlCommand( context, strCMD, sArgs ) ;
			// The command answers in the form name=value; everything after the first '=' is kept
			// and trimmed. Without '=' the index is -1, so the whole answer is kept.
			strMatrixInstall = strMatrixInstall.substring( strMatrixInstall.indexOf("=") + 1 ).trim();

			strCMD = "print system inivar $1";
			sArgs = new String[1];
			sArgs[0]= "MX_ARCH";
			String sMxArch = MqlUtil.mqlCommand( context, strCMD, sArgs ) ;
			sMxArch = sMxArch.substring( sMxArch.indexOf("=") + 1 ).trim();
			String sReffiles = "xml";
			// Either separator counts as an existing ending; only a missing one adds "/".
			if ( !(strMatrixInstall.endsWith("/")) && !(strMatrixInstall.endsWith("\\")) )
			{
				strMatrixInstall = strMatrixInstall + "/";
			}
			// An empty MX_ARCH keeps the "xml" folder. A value without a trailing separator gets
			// "/" and switches to "reffiles/XSD"; a value already ending in a separator keeps
			// "xml".
			if (sMxArch.length() > 0)
			{
				if ( !(sMxArch.endsWith("/")) && !(sMxArch.endsWith("\\")) )
				{
					sMxArch = sMxArch + "/";
					sReffiles = "reffiles/XSD";
				}
			}
			// Examples: MATRIXINSTALL "/m" with MX_ARCH "arch" gives "/m/arch/reffiles/XSD".
			// MX_ARCH "" gives "/m/xml", and MX_ARCH "arch/" gives "/m/arch/xml".
			_XSDPATH = strMatrixInstall + sMxArch + sReffiles;					 
		}
	}

	/**
	 * Checks the operation ('add' or 'cut') and builds an expression context from the given
	 * XML dictionary and change references. The operation itself is not applied: the returned
	 * array holds a fixed XML expression at index 0.
	 *
	 * @param context
	 * @param strPatternIds Ids of the objects the operation applies to.
	 * @param strActionUUID UUID of the change action.
	 * @param strXMLDictionary XML dictionary of the expression context.
	 * @param listChangeRefs Change references of the expression context.
	 * @param strOperation This is String type may have value of 'add' or 'cut'.
	 * @return String array of two entries, the first holding an XML expression.
	 * @throws Exception If the operation is invalid.
	 **/
	 static String[] performOperation( Context context, String[] strPatternIds, String strActionUUID, String strXMLDictionary, List listChangeRefs, String strOperation )
								throws Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "performOperation");  

		// Initialized the returned string
		String sOut = "";

		// Retrieve the Expression Services to use
		ConfigServicesToolbox.getExpressionOperationServices( _XSDPATH );

		IConfigExpressionOperationServices.CfgOperationType operationType;
		// Same mapping as updateBinaries: "cut" to CUT, "add" to CONSTRAIN, anything else throws.
		if ( strOperation.equalsIgnoreCase("cut") )
		{
			operationType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CUT;
		}
		else if (strOperation.equalsIgnoreCase("add") )
		{
			operationType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CONSTRAIN;
		}
		else
		{
			String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
					"Effectivity.Error.InvalidOperation",context.getSession().getLanguage());

			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception(strError);
		}

		// Build the expression context from the dictionary and the change references
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = new IConfigExpressionServices.ExpressionContext();
		cfgExpressionContext.listDictionaries = new StringList();
		cfgExpressionContext.listDictionaries.add( strXMLDictionary );
		cfgExpressionContext.listChangeRefs = listChangeRefs;

		// Index 1 is left null.
		String[] arrResult = new String[2];
		arrResult[0]="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<Cfg:CfgExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgExpressionDefinition.xsd\">" +
		"<Cfg:Expression><Cfg:Unit Name=\"HP-0000001\"><Cfg:Interval><Cfg:LowerValue>5</Cfg:LowerValue><Cfg:UpperValue>10</Cfg:UpperValue></Cfg:Interval></Cfg:Unit></Cfg:Expression>" +
		"</Cfg:CfgExpression>";

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return arrResult;

	}

	/**
	 * Returns IConfigExpressionOperationServices using context converted to path.
	 *
	 * @param context
	 * @return IConfigExpressionOperationServices services for use.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static IConfigExpressionOperationServices getExpressionOperationServices( Context context ) 
								throws Exception {
		return ConfigServicesToolbox.getExpressionOperationServices( getExpressionServicesPath( context ) );
	}

	/**
	 * Returns IConfigExpressionAnalysisServices for use by effectivity.
	 *
	 * @param context
	 * @return IConfigExpressionAnalysisServices services for use.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static IConfigExpressionAnalysisServices getExpressionAnalysisServices( Context context ) 
								throws Exception {
		return ConfigServicesToolbox.getExpressionAnalysisServices( getExpressionServicesPath( context ) );
	}

	/**
	 * Generates composition atomic binary by calling compile methods of IConfigExpressionServices.
	 * Errors are printed and give an incomplete result.
	 *
	 * @param context
	 * @param expressions Array of expressions to compile.
	 * @param changeActionList Models from which the expression context is generated.
	 * @param strList Criteria types to include.
	 * @return mapList containing a compiledBinary entry for each compiled expression.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static MapList generateCompositionBinaryData( Context context, String[] expressions, List changeActionList, StringList strList )
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateCompositionBinaryData");  

		MapList expressionDataMapList = new MapList();
		String sXSDPath = getExpressionServicesPath( context );

		try 
		{
			setExpressionServicePath( context, sXSDPath );

			IConfigExpressionServices services = getExpressionServices( context );

			String[] renderedExpressions = null;

			IConfigExpressionServices.ExpressionContext pContext = null;
			// changeActionList holds the models, and strList holds the criteria type names that
			// restrict the dictionaries.
			pContext = ConfigEngineServices.generateExpressionContext( context, changeActionList, strList );


			// Ask to compile a set OF EXPRESSIONS
			renderedExpressions = services.generateRuleCompiledBinary( pContext, expressions );

			expressions = null;

			// Build the output
			for(int i=0 ; i<renderedExpressions.length ; i++){             
				String sRenderedExpr = renderedExpressions[i];

				Map eachRow = new HashMap();
				eachRow.put ("compiledBinary",sRenderedExpr);
				expressionDataMapList.add(eachRow);
			}
			renderedExpressions = null;
		} 
		catch (Exception e)
		{ 
			// Errors are only printed; the caller gets the rows built so far, possibly none, and
			// cannot tell a failure from an empty input.
			e.printStackTrace(); 
		}
		finally
		{
			// Restore the services path
			setExpressionServicePath( context, sXSDPath );    
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return expressionDataMapList;
	}

	/**
	 * Generate Configuration expression Context from the given models.
	 *
	 * @param context
	 * @param strList Models from which the expression context is generated.
	 * @return ExpressionContext that serves as useful context for use by effectivity.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static IConfigExpressionServices.ExpressionContext generateExpressionContext( Context context, List<String> strList )
								throws FrameworkException , Exception 
	{
		// A null criteria type list means no restriction is set.
		return generateExpressionContext( context, strList, null );

	}

	/**
	 * Generate Configuration expression Context from the given models, restricted to the given criteria types.
	 *
	 * @param context
	 * @param changeActionList Models from which the expression context is generated.
	 * @param strList Criteria types to include (ProductRevision, Unit, ManufacturingPlan, FeatureOption, Milestone).
	 * @return ExpressionContext that serves as useful context for use by effectivity.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static IConfigExpressionServices.ExpressionContext generateExpressionContext( Context context, List<String> changeActionList, List strList )
								throws FrameworkException , Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateExpressionContext");  

		ConfigDictionaryServices cfgDico = new ConfigDictionaryServices();

		List domains = new ArrayList();

		// A null or empty strList leaves the criteria types unrestricted. Names are matched
		// exactly and case-sensitively, and unknown names are ignored. A list of only unknown
		// names therefore passes an empty type list.
		if ( (strList != null) && (strList.size() >0 ) )
		{
			for ( Iterator it = strList.iterator(); it.hasNext(); )
			{
				String domain = (String)it.next();
				if (domain.equals("ProductRevision"))
				{
					domains.add( ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_PRODUCT_REVISION );
				}
				//Unit,  ManufPlan, FeatureOption , Milestone
				if (domain.equals("Unit"))
				{
					domains.add( ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_UNIT );
				}
				if (domain.equals("ManufacturingPlan"))
				{

					domains.add( ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_MANUF_PLAN );
				}
				if (domain.equals("FeatureOption"))
				{
					domains.add( ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_FEATURE);
				}
				if (domain.equals("Milestone"))
				{

					domains.add( ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_MILESTONES );
				}

			}
			cfgDico.setIncludeCriteriaTypes( context, domains );
		}

		IConfigExpressionServices.ExpressionContext cfgExpressionContext = cfgDico.generateExpressionContextFromModels( context, changeActionList );

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return cfgExpressionContext;
	}

	/**
	 * Update binaries by converting existing binaries in terms of the change context passed.
	 * If errors found during generation of effectivity it throws exception.
	 *
	 * @param context
	 * @param expressions Relationship ids whose effectivity data is read when expressionDataMapList is null.
	 * @param expressionDataMapList Expressions each having hashmaps of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey; may be null.
	 * @param strList not used.
	 * @param changeActionList List of maps holding the change ids and publication status.
	 * @param strOperation "add" or "cut".
	 * @return mapList containing expressions each having hashtable. 
	 *         Keys/Value Pairs: "binaryExpr" / String        = Compiled binary expression
	 *                          "criteriaCfgKey" / StringList = List of the Configuration Dictionary Key applicable for this binary expression
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static MapList updateBinaries(  Context context, String[] expressions, MapList expressionDataMapList, String strList, List changeActionList, String strOperation )
								throws Exception 
	{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "updateBinaries");  

		MapList outData = new MapList();
		//Initialize the returned string
		String sOut = "";
		// Retrieve the Expression Services to use
		IConfigExpressionOperationServices expressionOperationService = getExpressionOperationServices( context );

		IConfigExpressionOperationServices.CfgOperationType operationType = null;
		// "cut" maps to CUT and "add" to CONSTRAIN, ignoring case. Any other value stops with the
		// localized InvalidOperation message before any data is read.
		if ( strOperation.equalsIgnoreCase( "cut" ) )
		{
			operationType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CUT;
		}
		else if (strOperation.equalsIgnoreCase("add") )
		{
			operationType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CONSTRAIN;
		}
		else
		{
			String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
					"Effectivity.Error.InvalidOperation",context.getSession().getLanguage());

			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception(strError);
		}
		//
		// Generate the expression context
		//
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = getCfgExpressionContext( context, changeActionList  );
		// Sized from expressions, so expressions must be non-null and at least as long as the row
		// list even when the caller gives the rows; extra slots stay null.
		IConfigExpressionServices.ExpressionCfgData[] expressionDataIn = new IConfigExpressionServices.ExpressionCfgData[ (expressions.length ) ];

		StringList strSelect = new StringList(7);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY); 
		strSelect.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA); 
		
		boolean bFlag = false;
		
		// Without caller rows, the effectivity attributes are read from the relationships whose
		// ids are in expressions.
		if ( expressionDataMapList == null  )    // if needed, read the effectivity data of the relationships
		{
			bFlag = true;
			expressionDataMapList = DomainRelationship.getInfo(context, expressions, strSelect );
		}
		Map eachRow = null;
		StringList strCriteriaLists = new StringList();
		for ( int i=0; i<expressionDataMapList.size(); i++ ) {
			Object Obj=null;
		
			eachRow = (Map) expressionDataMapList.get(i);
			IConfigExpressionServices.ExpressionCfgData expressionItem = new IConfigExpressionServices.ExpressionCfgData();   

			if ( bFlag == true )
			{
				// Data read from the relationship attributes
				expressionItem.exprCompiledForm = (String)eachRow.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM );
				expressionItem.exprDefinition = (String)eachRow.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

				// Build the criteria dictionary list from the criteria UUID list and the OID list
				expressionItem.listOfOrderedCriteriaDictionaries = ConfiguredEntity.getListFromDelimitedString(context,(String)eachRow.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
				expressionItem.listOfOrderedCriteriaUUID         = ConfiguredEntity.getListFromDelimitedString(context,(String)eachRow.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
				expressionItem.listOfOrderedImpactingCriteria = ConfiguredEntity.getListFromDelimitedString(context,(String)eachRow.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA));

			}
			else
			{
				// Data given by the caller
				expressionItem.exprCompiledForm = (String) eachRow.get("compiledBinary");
				expressionItem.exprDefinition =  (String) eachRow.get ("binaryExpr");
				expressionItem.listOfOrderedCriteriaDictionaries = (List) eachRow.get ("criteriaCfgKey");
				expressionItem.listOfOrderedCriteriaUUID = (List) eachRow.get ("criteriaDictionaryKey");
				expressionItem.listOfOrderedImpactingCriteria = (List) eachRow.get("impactingCriteriaKey");
			}
			// Every row needs a criteria dictionary list; a null one fails here.
			strCriteriaLists.addAll(expressionItem.listOfOrderedCriteriaDictionaries);
			//
			expressionDataIn[i] = expressionItem;   

		}

		//Get the formatted expression
		Map exprXMLMap = EffectivityExpression.getXMLBooleanExpression(context, true, strCriteriaLists);

		String XMLExpression =   (String)exprXMLMap.get("xmlExpression");

		//
		IConfigExpressionServices.ExpressionCfgData[] exprData = getExpressionServices( context ).updateBinaries( cfgExpressionContext, expressionDataIn );

		for ( int i=0; i < exprData.length; i++ )
		{
			IConfigExpressionServices.ExpressionCfgData expressionItem = exprData[i];
			String compiledBinary = expressionItem.exprCompiledForm;
			String binaryExpr = expressionItem.exprDefinition;
			List criteriaCfgKey = expressionItem.listOfOrderedCriteriaDictionaries;

			Map eachRow1 = new HashMap();
			eachRow1.put( "compiledBinary",compiledBinary);
			eachRow1.put( "binaryExpr",binaryExpr);
			eachRow1.put( "criteriaCfgKey",criteriaCfgKey);
			eachRow1.put( "criteriaDictionaryKey", expressionItem.listOfOrderedCriteriaUUID );
			eachRow1.put( "impactingCriteriaKey",  expressionItem.listOfOrderedImpactingCriteria );

			outData.add(eachRow1);

		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return outData;
	}


	/**
	 * Get  services for data migration.
	 *
	 * @param context
	 * @return services.
	 **/
	static IConfigDataMigrationServices getDataMigrationServices( Context context ) 
	throws Exception 
	{
		// Like the other service getters, this computes the shared path on first use.
		return ConfigServicesToolbox.getDataMigrationServices( getExpressionServicesPath( context ) );
	}

	/**
	 * Generate the data migration expression context from the given changes.
	 *
	 * @param context
	 * @param changeActionMap Map of change data by change id.
	 * @param messages Map of criteria names by criteria id; receives the collected criteria ids under "dictionaryList".
	 * @return ExpressionContext for data migration.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static IConfigDataMigrationServices.ExpressionContext getDataMigrationExpressionContext(Context context, Map changeActionMap, Map messages )
	throws  Exception 
	{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "getDataMigrationExpressionContext");  

		IConfigDataMigrationServices.ExpressionContext pContext = new IConfigDataMigrationServices.ExpressionContext();

		if ( pContext.Dictionaries == null )
		{
			pContext.Dictionaries = new StringList();
		}

		StringList saveDictionaryList = new StringList();

		String strName= "" , strUUID="" , strDescription="";

		List changeApplicabilities = new LinkedList();
		//
		List changeDictionaryList = new StringList();
		Map mapTemp = null;
		//
		EffectivityFramework frmEffectivity = new EffectivityFramework();

		// loop over the Effectivities
		for (Iterator itTable = changeActionMap.keySet().iterator();itTable.hasNext();)
		{
			// Each key is an object id whose expression is read. Its value map supplies the name,
			// ordered criteria, binary and publication status. Entries follow the map's own key
			// order.
			String key = (String)itTable.next();
			Map tmpMap = (Map) changeActionMap.get(key);
			strName = (String)tmpMap.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME_FROMREL);

			MapList changeActionList = frmEffectivity.getObjectExpression(context, key ); 
			if((changeActionList == null || changeActionList.isEmpty())){

				String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
						"Effectivity.Error.ErrorGettingChangeEffectivity",context.getSession().getLanguage());

				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new Exception("getCfgExpressionContext : " + strError);
			}
			// Following line reads the first map of the retrieved expression.
			Map changeMap = (Map)changeActionList.get(0);

			//Validate if map retrieved from objExpression has any values or not.
			if((changeMap == null || changeMap.isEmpty())){

				String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
						"Effectivity.Error.InvalidEffectivityMap",context.getSession().getLanguage());

				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new Exception("getCfgExpressionContext : " + strError);
			}

			// Build the expression data to migrate from the ordered criteria of the change
			IConfigDataMigrationServices.ExpressionDataToMigrate pData = new IConfigDataMigrationServices.ExpressionDataToMigrate();
			pData.expressionCriteria = ConfiguredEntity.getListFromDelimitedString(context,(String)tmpMap.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
			LinkedList criteriaNames = new LinkedList();
			for ( Iterator itCrit = pData.expressionCriteria.iterator(); itCrit.hasNext(); )
			{
				String critId = (String)itCrit.next();
				// A criterion id missing from messages gives a null name at its position, keeping
				// names aligned with ids.
				criteriaNames.add( messages.get(critId) );
				// saveDictionaryList keeps each criterion id once, in first-seen order.
				if ( !saveDictionaryList.contains(critId) )
				{
					saveDictionaryList.add(critId);
				}
			}
			pData.expressionCriteriaNames = criteriaNames;
			pData.expressionImpactingCriteria = new LinkedList();
			pData.IoExprBinary = (String)tmpMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

			//Convert the expression retrieved from database into XML format
			String  strXmlDico = (String)changeMap.get("actualValue");  
			mapTemp  = new EffectivityExpression ( context, strXmlDico ).getXML(context, false, true, true );


			String  xmlExpression = (String)mapTemp.get("xmlExpression");
			String[]  xmlFilterExp = new String[1];
			xmlFilterExp[0]=xmlExpression;

			if(changeDictionaryList.size() ==0 ){
				changeDictionaryList.addAll((StringList) mapTemp.get("xmlDictionary"));
			}
			else{

				// Same order rule as in getCfgExpressionContext: this expression's dictionaries
				// come first, followed by those known only from earlier changes.
				changeDictionaryList = combineXMLDictionary( context, (StringList) mapTemp.get("xmlDictionary"), changeDictionaryList );
			}	

			//
			IConfigDataMigrationServices.ChangeRefData changeRefData = new IConfigDataMigrationServices.ChangeRefData();
			changeRefData.Name = strName;
			changeRefData.UUID =key;
			changeRefData.ExpressionData = pData; 
			// The status is stored as text and parsed, so a non-numeric or missing value throws
			// NumberFormatException. Values other than the three known states leave IsPublished at
			// its default.
			int status = Integer.parseInt((String)tmpMap.get(EffectivityFramework.PUBLISHED_STATUS)); 

			//
			if ( status == EffectivityFramework.CHANGE_INWORK ) // IN WORK state
			{
				changeRefData.IsPublished = false;    

			}
			else if ( status == EffectivityFramework.CHANGE_RELEASED )  // RELEASED state
			{
				changeRefData.IsPublished = true;
			}
			else if ( status == EffectivityFramework.CHANGE_REJECTED )  // REJECTED state
			{
				changeRefData.IsPublished = false;
			}

			changeApplicabilities.add(changeRefData);  
			xmlExpression=null;
			xmlFilterExp=null;
		}

		//
		// Add the dictionaries collected from the changes
		//
		if ( (changeDictionaryList!= null)&&(changeDictionaryList.size() > 0)  ) 
		{
			pContext.Dictionaries.addAll( changeDictionaryList );
		}


		// The caller's map is changed here; convertEffectivityData reads this list back from it.
		messages.put( "dictionaryList",saveDictionaryList );
		// return the generated items
		pContext.Changes = changeApplicabilities;
		pContext.InheritedEffectivities = new LinkedList();

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return pContext;

	}


	/**
	 * Convert effectivity (i.e. convert the rule in a composition expression).
	 *
	 * @param context
	 * @param arrCrtt Keys of the expression data to convert.
	 * @param expressionDataMapList Map of effectivity attribute maps by key.
	 * @param changActions Map of change data by change id.
	 * @param messages Map of criteria names by criteria id; receives the dictionary list.
	 * @return mapList containing hash tables for each key values pairs of compiledBinary, binaryExpr, criteriaCfgKey,criteriaDictionaryKey and impactingCriteriaKey.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static MapList convertEffectivityData(Context context, String[] arrCrtt, Map expressionDataMapList, Map changActions, Map messages) 
	throws Exception{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "convertEffectivityData");  
		String expressiontoParse="";
		MapList OutputMapList = new MapList();
		//Retrieve expressions
		IConfigDataMigrationServices.ExpressionContext pContext = null;
		// This call stores the collected criteria ids in messages under "dictionaryList", so it
		// must run before that list is read below.
		pContext = ConfigEngineServices.getDataMigrationExpressionContext(context, changActions, messages );

		IConfigDataMigrationServices.ExpressionDataToMigrate[] pDatas = new IConfigDataMigrationServices.ExpressionDataToMigrate[arrCrtt.length];

		Object obj=null;
		Map expData = null;
		int k=0; //integer counter
		//retrieve the criteria ids collected with the change expressions
		StringList dicoList = (StringList)messages.get( "dictionaryList" );
		// Generate the expression
		for(int i=0; i<arrCrtt.length; i++){
			expData = (Map) expressionDataMapList.get(arrCrtt[i]);
			IConfigDataMigrationServices.ExpressionDataToMigrate pData = new IConfigDataMigrationServices.ExpressionDataToMigrate();  
			pData.IoExprBinary = (String) expData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY ) ;
			
			pData.expressionCriteria = new LinkedList();
			pData.expressionCriteriaNames = new LinkedList();
			//
			pData.expressionImpactingCriteria =   (LinkedList)  expData.get("impactingCriteria");	
			//
			LinkedList lCriterias = ConfiguredEntity.getListFromDelimitedString(context,(String)expData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
		
			for(int j=0; j<lCriterias.size(); j++){		
				String crittId = (String)lCriterias.get(j);
				pData.expressionCriteria.add(crittId);
				pData.expressionCriteriaNames.add((String)messages.get(crittId));
			}

			pDatas[i] = pData;
			// Dictionaries are only added for criteria not yet known
			if ( dicoList.containsAll (  pData.expressionCriteria )) 
			{
				continue;
			}

			expressiontoParse = (String) expData.get ( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION );

			// Check if the expression is empty or not. If empty, just go to the next one
			if ( ( expressiontoParse == null)||(expressiontoParse.isEmpty()) )
			{
				// An empty expression adds no dictionaries but stays in pDatas for conversion.
				continue;
			}

			Map indexMap = new ConfiguredEntity(context,null, false).getVariableIndexArray(context,true,(String)expData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES));
			// Generate XML
			Map attMap = new EffectivityExpression ( context, expressiontoParse , indexMap ).getXML(context, false, true, true);

			// if current there are no entries in the dictionaries, then configuration dictionary list needs to be updated with xml dictionary list generated.
			if ( pContext.Dictionaries.isEmpty() )
			{  
				// The first generated dictionaries fill an empty list directly; later ones go
				// through the Uuid merge.
				pContext.Dictionaries.addAll( (StringList)attMap.get("xmlDictionary")  );
			}
			else
			{
				pContext.Dictionaries = combineXMLDictionary( context, (StringList)attMap.get("xmlDictionary"), pContext.Dictionaries );
			}
			// This is the same list object that sits in messages. Criteria recorded here spare
			// later expressions a second dictionary generation and are visible to the caller.
			dicoList.addAll(pData.expressionCriteria);
		}

		// Call the Service
		IConfigDataMigrationServices.ExpressionData[] convertedData = getDataMigrationServices( context ).ConvertEffectivityData( pContext, pDatas  );
		for(int i=0; i<convertedData.length; i++){
			IConfigDataMigrationServices.ExpressionData eachExp = convertedData[i];
			Map eachRow = new HashMap();
			eachRow.put ("compiledBinary" , eachExp.CompiledBinaryExpression);
			eachRow.put ("binaryExpr" , eachExp.BinaryExpression);
			eachRow.put ("criteriaCfgKey" , eachExp.ExpressionCriteriaDictionaries);
			eachRow.put ("criteriaDictionaryKey" , eachExp.ExpressionCriteria);
			eachRow.put ("impactingCriteriaKey" , eachExp.ExpressionImpactingCriteria);

			OutputMapList.add(eachRow);
			eachRow = null;
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return OutputMapList;
	}
	/**
	 * Get  services for filtering purposes.
	 *
	 * @param context
	 * @return newly constructed services.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static IConfigFilteringServices getFilteringServices( Context context ) 
	throws Exception{

		// Make sure the XSD path is set
		String sSchemaPath = getExpressionServicesPath( context );

		IConfigFilteringServices services=null;
		services =  ConfigServicesToolbox.getFilteringServices();

		return services;
	}

	/**
	 * Prepare filter for a context.
	 *
	 * @param context
	 * @param expression This is filter expression that contains "String" value.
	 * @param hashmap Map of value lists (StringList) by dictionary UUID.
	 * @return String that prepares filter for a context.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static String prepareFilterForContext(Context context, String expression, Map hashmap) 
	throws Exception{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "prepareFilterForContext");  
		//Retrieve services.
		IConfigFilteringServices services = ConfigEngineServices.getFilteringServices(context);
		IConfigFilteringServices.DictionaryData dicoData[] = new IConfigFilteringServices.DictionaryData[hashmap.size()];
		StringList strList; 
		String arrStr[] ;
		Iterator itOutput = hashmap.keySet().iterator(); 
		int i=0; //integer counter
		// Dictionary entries follow the map's key iteration order. Each value must be a StringList
		// of strings, since copying into a String[] throws ArrayStoreException on any other
		// element type. An empty map passes an empty array.
		while( itOutput.hasNext() ){
			String strDictionaryUUID = (String) itOutput.next();
			strList = (StringList)hashmap.get(strDictionaryUUID);
			arrStr = Arrays.copyOf(strList.toArray(), strList.size() ,String[].class);

			dicoData[i] = new IConfigFilteringServices.DictionaryData(strDictionaryUUID, arrStr);
			i++;
		}
		String strFltValue = services.prepareFilterForContext(expression, dicoData, false);

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return strFltValue;
	}


	/**
	 * Verify if two binary strings are equal or not.  This method validates if two binary expressions which may be generated from different rules actually result in the same
	 * representation.
	 *
	 * @param context
	 * @param strBinary1 This is string Binary value that needs to be compared to strBinary2.
	 * @param strBinary2 This is string Binary value that needs to be compared to strBinary1.
	 * @param strViewBinary1 View of the first binary (proposed, source, otherwise current).
	 * @param strviewBinary2 View of the second binary (proposed, source, otherwise current).
	 * @return true or false value of type boolean..
	 * @throws Exception If a binary is empty.
	 **/
	 static boolean isEqual(Context context,  String strBinary1 , String strBinary2, String strViewBinary1, String strviewBinary2) 
	throws Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isEqual"); 

		boolean bEqual = false;

		// Check inputs
		if ( strBinary1.isEmpty() || strBinary2.isEmpty() )
		{
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception("ERROR: inputs are invalid. Unexpected to have empty effectivity binaries");
		}
		IConfigExpressionServices.CfgExpressionView expressionView1 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		IConfigExpressionServices.CfgExpressionView expressionView2 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		// Call the service
		IConfigExpressionAnalysisServices analysisService = getExpressionAnalysisServices(context);
		// View names are matched case-sensitively here, unlike the other methods. A null or any
		// other name keeps the current view.
		if(strViewBinary1 != null && strViewBinary1.equals( EffectivityFramework.PROPOSED_VIEW )) // Proposed view
		{
			expressionView1 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if(strViewBinary1 != null && strViewBinary1.equals( EffectivityFramework.SOURCE_VIEW )) // Source view
		{
			expressionView1 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}
		//
		if(strviewBinary2 != null && strviewBinary2.equals(EffectivityFramework.PROPOSED_VIEW) ) // Proposed view
		{
			expressionView2 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if(strviewBinary2 != null && strviewBinary2.equals(EffectivityFramework.SOURCE_VIEW) ) // Source view
		{
			expressionView2 = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}
		//
		bEqual = analysisService.isEqual( strBinary1, strBinary2, expressionView1, expressionView2 );
		//
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return bEqual;

	}

	/**
	 * Format the expressions of the given effectivity data in the given view.
	 *
	 * @param context
	 * @param expressionData maps of effectivity attribute values.
	 * @param strCurrentView Name of the view (proposed, current or source).
	 * @return formatted expressions; a single empty string if no compiled form is present.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	static String[] formatExpression ( Context context, MapList expressionData, String strCurrentView )throws Exception  {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "formatExpression"); 

		IConfigExpressionServices.CfgExpressionView exprView;

		if ( strCurrentView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW) )
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if ( strCurrentView.equalsIgnoreCase( EffectivityFramework.CURRENT_VIEW ) )
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		}
		else
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}
		String strExpression = "";
		int exprDataLen =0;

		// Need to count non-null expressions
		IConfigExpressionServices.ExpressionCfgData[] exprInputData = new IConfigExpressionServices.ExpressionCfgData[ (expressionData!=null?expressionData.size():0) ];
		String str = "";
		Map exprData = null;

		// A set drops duplicate criteria dictionaries but not in a fixed order; the context below
		// is built from it.
		Set uniqueCriteria = new HashSet();
		for ( int i=0; i < expressionData.size(); i++)
		{
			exprData = (Map) expressionData.get(i);
			str = (String) exprData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM );

			// Rows whose compiled form is missing, empty, or the text "null" in any case are
			// skipped. Kept rows are packed at the front of exprInputData and counted by
			// exprDataLen. Example: three rows with the middle one "null" give exprDataLen 2.
			if( str != null && !"null".equalsIgnoreCase(str) && str.length() > 0 )
			{
				IConfigExpressionServices.ExpressionCfgData expressionItem = new IConfigExpressionServices.ExpressionCfgData();
				expressionItem.exprCompiledForm = str;
				expressionItem.exprDefinition = (String) exprData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				expressionItem.listOfOrderedCriteriaDictionaries = ConfiguredEntity.getListFromDelimitedString(context,(String)exprData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
				expressionItem.listOfOrderedCriteriaUUID = ConfiguredEntity.getListFromDelimitedString(context,(String)exprData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
				expressionItem.listOfOrderedImpactingCriteria = ConfiguredEntity.getListFromDelimitedString(context,(String)exprData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA));

				exprInputData[ exprDataLen ] = expressionItem;  
				exprDataLen++;

				// Collect the criteria of each binary expression
				uniqueCriteria.addAll ( expressionItem.listOfOrderedCriteriaDictionaries ); // Stored in a set, so duplicates are not added
			}
		}

		// Build the expression context from the unique list of criteria found from the binaries expression
		IConfigExpressionServices.ExpressionContext pContext = ConfigEngineServices.generateExpressionContext( context, new ArrayList(uniqueCriteria) );
		uniqueCriteria = null;

		IConfigExpressionServices.ExpressionTransformationType[] transformationxp=new IConfigExpressionServices.ExpressionTransformationType[2];

		// Simplify always comes before Develop, and both are requested for every expression.
		transformationxp[0]= IConfigExpressionServices.ExpressionTransformationType.Simplify;
		transformationxp[1]= IConfigExpressionServices.ExpressionTransformationType.Develop;

		String[] expressions = new String[1]; 
		// With no usable row, the result is a single empty string and no service is called.
		expressions[0] = "";

		if ( exprDataLen > 0 )
		{
			// Trims the trailing null slots left by skipped rows.
			IConfigExpressionServices.ExpressionCfgData[] expressionDataIn = Arrays.copyOf(exprInputData, exprDataLen);

			expressions =  ConfigExpressionXMLServices.formatCFFExpression (context, getExpressionServices(context).getXMLExpressionForEffectivity( pContext, expressionDataIn, exprView, transformationxp ));
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return expressions;
	}

	/**
	 * Converts the effectivity data of the given binaries for data migration.
	 *
	 * @param	context
	 * @param	binaries Keys of the expression data to convert.
	 * @param	ExpressionData Map of effectivity attribute maps by key.
	 * @param	dicos not used.
	 * @param	impactingcrit receives an error message per connection id for the expressions that could not be converted.
	 * @return MapList with one map per binary, or null where the conversion failed.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static MapList convertEffectivityExpressionData ( Context context, String[] binaries, Map ExpressionData, Map dicos, Map impactingcrit )
	throws FrameworkException , Exception{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "convertEffectivityExpressionData");  

		MapList listExpressionData = new MapList();

		Map map=null;

		// Shared by all binaries of this call, so each dictionary id is generated at most once per
		// call.
		java.util.Map mapDico = new HashMap(); // cache of XML dictionaries by dictionary id


		IConfigDataMigrationServices pServices = getDataMigrationServices( context );
		int nSize = binaries.length;
		// There is one output entry per binary, in the same order. A failed binary gets null plus
		// a message in impactingcrit under its connection id, and the loop goes on with the next
		// one.
		for ( int i=0; i<nSize; i++ ){
			map =null;

			IConfigDataMigrationServices.ExpressionData pDatas[] = null;

			Map expData = (Map)ExpressionData.get(binaries[i]);

			String strConnectionId = (String) expData.get ("id[connection]");

			IConfigDataMigrationServices.ExpressionData pData = new IConfigDataMigrationServices.ExpressionData();
			pData.BinaryExpression = (String) expData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
			if ((pData.BinaryExpression == null)|| ("".equals(pData.BinaryExpression)))
			{
				impactingcrit.put ( strConnectionId,"Binary Exression is NULL for "+ strConnectionId+"\n" );
				listExpressionData.add ( null ); // put null explicitly as this is expected by the caller
				continue;
			}
			String sUUID =   (String)expData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
			if ( (sUUID == null)|| ("".equals(sUUID)) )
			{
				impactingcrit.put ( strConnectionId,"No Dicos for "+ strConnectionId+"\n" );
				listExpressionData.add ( null ); // put null explicitly as this is expected by the caller
				continue;
			}
			// A value made only of commas splits to no element: ",," gives length 0, which the
			// check below catches. An empty string is rejected earlier.
			String[] listDico = sUUID.split(",");
			// test the list of configuration dictionary UUID
			int nbrDico = listDico.length;
			pData.ExpressionCriteriaDictionaries = new ArrayList();
			if ( nbrDico == 0 )
			{
				impactingcrit.put ( strConnectionId,"No dicos for "+ strConnectionId+"\n" );
				listExpressionData.add ( null ); // put null explicitly as this is expected by the caller
				continue;
			}
			List ll = new ArrayList();
			for ( int k=0; k<nbrDico; k++ )
			{
				pData.ExpressionCriteriaDictionaries.add(listDico[k]);
				ll.add(listDico[k]);
			}
			// The context holds the dictionaries for this binary's ids, taken from mapDico or
			// generated and added to it.
			IConfigDataMigrationServices.ExpressionContext pContext = ConfigEngineServices.generateExpressionContextDataMigration(context ,ll, mapDico);

			pData.ExpressionCriteria = new ArrayList();
			pData.ExpressionImpactingCriteria = new ArrayList();
			
			pData.InheritedEffectivities = new ArrayList();
			pData.InheritedEffectivitiesDictionaries = new ArrayList();
			pData.ConfiguredOwnerAttachedDictionaries = new HashSet();
			//

			LinkedList listCrit = ConfiguredEntity.getListFromDelimitedString(context,(String)expData.get( EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
			String crit = "";
			int nbrCrits = listCrit.size();
			if ( nbrCrits ==0 )
			{
				impactingcrit.put ( strConnectionId,"No Criterias for "+ strConnectionId+"\n" );
				listExpressionData.add ( null ); // put null explicitly as this is expected by the caller
				continue;
			}
			for( int k=0; k<nbrCrits; k++ ){
				crit = (String)listCrit.get(k);
				pData.ExpressionCriteria.add(crit);
			} 

			// Reset to empty before conversion; the converted result supplies the compiled form
			// stored in the row.
			pData.CompiledBinaryExpression = "";

			pDatas = new IConfigDataMigrationServices.ExpressionData[1];
			pDatas[0] = pData;

			// Convert the expression with the generated context
			try
			{
				// A single expression is sent, so only the first converted result is used.
				pData = pServices.ConvertEffectivityData( pContext, pDatas  )[0];
			} 
			catch (Exception e) 
			{
				// A conversion failure affects this binary only; its message includes the
				// exception text.
				e.printStackTrace();
				impactingcrit.put ( strConnectionId,"Error in "+strConnectionId+"\n"+e.toString() +"\n");
				listExpressionData.add ( null ); // put null explicitly as this is expected by the caller
				continue;
			}

			Map rowMap = new HashMap();
			listExpressionData.add ( rowMap );

			rowMap.put ( "compiledBinary" , pData.CompiledBinaryExpression   );
			rowMap.put ( "binaryExpr" ,     pData.BinaryExpression          );
			rowMap.put ( "criteriaCfgKey" , pData.ExpressionCriteriaDictionaries );
			rowMap.put ( "criteriaDictionaryKey" , pData.ExpressionCriteria );
			rowMap.put ( "impactingCriteriaKey" , pData.ExpressionImpactingCriteria );

			pContext =null;
			pDatas = null;

		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return listExpressionData;
	}
	/**
	 * Generate configuration context for Data Migration area.
	 *
	 * @param	context
	 * @param	unDicos Unique dictionary ids
	 * @param	cachedDico Cache of XML dictionaries by dictionary id; filled with the generated ones.
	 * @return ExpressionContext Generate configuration context for Data Migration area.
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 */
	static IConfigDataMigrationServices.ExpressionContext generateExpressionContextDataMigration( Context context, List<String> unDicos, Map<String, String> cachedDico ) 
	throws  FrameworkException, Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "generateExpressionContextDataMigration");

		int cnt = unDicos.size();
		IConfigDataMigrationServices.ExpressionContext pContext = new IConfigDataMigrationServices.ExpressionContext();
		pContext.Dictionaries = new ArrayList();
		// use the cached dictionaries, collect the others
		ArrayList unCachedDicos = new ArrayList();
		// Cached dictionaries are added first, in unDicos order, and the generated ones after
		// them. Example: ids {A,B,C} with only B cached give {dico B, dico A, dico C}.
		for ( int i=0; i<cnt; i++ ){
			if ( cachedDico.containsKey( unDicos.get( i ) ) )
			{
				pContext.Dictionaries.add( cachedDico.get( unDicos.get( i ) ) );
			}
			else
			{
				unCachedDicos.add( unDicos.get( i ) );
			}
		}
		IConfigExpressionServices.ExpressionContext phyPContext = new ConfigDictionaryServices(true).generateExpressionContextFromModels( context , unCachedDicos );

		if ( unCachedDicos.size()!=0 )
		{
			// One generated dictionary is expected per uncached id, in the same order. The i-th
			// dictionary is cached under the i-th id, so later binaries using the same map reuse
			// it.
			cnt = phyPContext.listDictionaries.size();
			for ( int i=0; i<cnt; i++ )
			{
				pContext.Dictionaries.add( phyPContext.listDictionaries.get(i) ) ;
				((Map)cachedDico).put( unCachedDicos.get( i ) , phyPContext.listDictionaries.get(i) );
			}
		}

		pContext.Changes = new LinkedList();
		// No extra criteria dedicated to effectivity management
		pContext.InheritedEffectivities = new LinkedList();

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return pContext;
	}


	/**
	 * Returns map (xmlExpression,xmlDictionary).
	 *
	 * @param	context
	 * @param	expressionData maps of compiledBinary, binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey, configOwnerAttachedDico.
	 * @param	changeActionList maps of change name, description, UUID, XMLExpression and publicationStatus.
	 * @param	strView Name of the view (proposed, current or source).
	 * @param	arrExpressionType Transformation types; SIMPLIFIED_EXPR means Simplify, any other value Develop.
	 * @return Map
	 * @throws FrameworkException If frameworks are not able to handle exceptions.
	 * @throws Exception If system cannot handle exceptions.
	 **/
	 static Map getXMLExpressionForEffectivity ( Context context, MapList expressionData, List<Map> changeActionList, String strView, short[] arrExpressionType ) 
	throws FrameworkException , Exception
	{

		ConfigTrace.TraceIn("ConfigExpressionModeler", "getXMLExpressionForEffectivity"); 
		// The whole input is written to the trace.
		ConfigTrace.Trace("ConfigExpressionModeler","input expressionData : "+expressionData.toString());

		Map outData;
		outData = new HashMap();

		// Retrieve the Expression Services to use
		IConfigExpressionServices configExpresServices = ConfigEngineServices.getExpressionServices(context);

		IConfigExpressionServices.ExpressionTransformationType[] transformationxp=new IConfigExpressionServices.ExpressionTransformationType[arrExpressionType.length];

		IConfigExpressionServices.CfgExpressionView exprView;

		if ( strView.equalsIgnoreCase( EffectivityFramework.PROPOSED_VIEW ) )
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if (strView.equalsIgnoreCase( EffectivityFramework.CURRENT_VIEW ) )
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		}
		else
		{
			exprView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}


		IConfigExpressionServices.ExpressionCfgData[] expressionDataIn;
		expressionDataIn = new IConfigExpressionServices.ExpressionCfgData[ expressionData.size() ];

		List totalDictionaryList = new ArrayList();
		List dictionaryList = new ArrayList();
		StringList eachdictionaryList = new StringList();
		
		MapList eachDictionaryMapList = new MapList();

		for ( int i=0; i<expressionData.size() ; i++ )
		{
			Map eachRow = (Map) expressionData.get(i);
			IConfigExpressionServices.ExpressionCfgData expressionItem = new IConfigExpressionServices.ExpressionCfgData();
			expressionItem.exprCompiledForm = (String) eachRow.get("compiledBinary");
			expressionItem.exprDefinition =  (String) eachRow.get ("binaryExpr");
			expressionItem.listOfOrderedCriteriaDictionaries = (List) eachRow.get ("criteriaCfgKey");
			expressionItem.listOfOrderedCriteriaUUID = (List) eachRow.get ("criteriaDictionaryKey");
			expressionItem.listOfOrderedImpactingCriteria = (List) eachRow.get("impactingCriteriaKey");
			expressionItem.setOfConfiguredOwnerAttachedDictionaries = (Set) eachRow.get("configOwnerAttachedDico");
			//
			expressionDataIn[i] = expressionItem; 	
			// collect the criteria dictionaries of each expression
			dictionaryList = expressionItem.listOfOrderedCriteriaDictionaries;
			// Every row needs a criteriaCfgKey list. The collected dictionaries are not
			// deduplicated, so a dictionary shared by several expressions appears once per
			// expression.
			totalDictionaryList.addAll(dictionaryList);

		}

		//generate expression context from the criteria dictionaries
		IConfigExpressionServices.ExpressionContext cfgExpressionContext = ConfigEngineServices.generateExpressionContext( context, totalDictionaryList );
		//List of ChangeRef data
		List l = new LinkedList();

		if (!changeActionList.isEmpty())
		{
			for(int i=0; i< changeActionList.size(); i++)
			{
				Map ChangeMap = changeActionList.get(i);
				IConfigExpressionServices.ChangeRefData changeRefData = new IConfigExpressionServices.ChangeRefData();
				changeRefData.name= (String) ChangeMap.get("name");
				changeRefData.description = (String) ChangeMap.get("description");
				changeRefData.UUID = (String) ChangeMap.get("UUID");
				changeRefData.XMLExpression=(String) ChangeMap.get("XMLExpression");
				// publicationStatus is text parsed as an int, so a null or non-numeric value
				// throws NumberFormatException. Unknown states stay UNPUBLISHED.
				int intStatus = java.lang.Integer.valueOf((String) ChangeMap.get("publicationStatus")).intValue();

				IConfigExpressionServices.CfgChangeRefPublicationStatus cfgChg = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;

				if ( intStatus == EffectivityFramework.CHANGE_INWORK) // IN WORK state
				{
					cfgChg = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;

				}
				else if ( intStatus == EffectivityFramework.CHANGE_RELEASED )  // RELEASED state
				{
					cfgChg = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED;
				}
				else if ( intStatus == EffectivityFramework.CHANGE_REJECTED )  // REJECTED state
				{
					cfgChg = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED;
				}
				changeRefData.publicationStatus = cfgChg;
				l.add(changeRefData);
			}
		}

		cfgExpressionContext.listChangeRefs=l;

		//Transformation Type
		for(int i=0; i< arrExpressionType.length ;i++){

			if(arrExpressionType[i] == EffectivityFramework.SIMPLIFIED_EXPR){
				transformationxp[i]= IConfigExpressionServices.ExpressionTransformationType.Simplify;
			}
			else{
				transformationxp[i]= IConfigExpressionServices.ExpressionTransformationType.Develop;
			}
		}

		boolean isDecouplingActivated = false;
		try 
		{
			// As in getExpressionServices, a failure reading the setting is printed and means not
			// activated.
			isDecouplingActivated = ConfigServicesToolbox.getDecouplingParam().isDecouplingActivated(context);
		} 
		catch (Exception  e) 
		{
			e.printStackTrace();
		}

		// Without decoupling, all expressions go to the service in one call together with the
		// transformation types.
		if ( ! isDecouplingActivated )
		{
			ConfigTrace.Trace("ConfigExpressionModeler","decoupling is not activated, get the expression on ConfigChange");
			String[] results = configExpresServices.getXMLExpressionForEffectivity( cfgExpressionContext, expressionDataIn, exprView, transformationxp );
			outData.put ("xmlExpression" , results );
		}
		else
		{
			// For each expression try the Evolution domain, then Variant, then ConfigChange
			String[] results = new String[ expressionDataIn.length ];
			IConfigExpressionServices.CfgDomain[] cfgDomains = null;
			String[] domainResults = null;
			// With decoupling, each expression is resolved on its own, and results[i] matches
			// expressionDataIn[i].
			for ( int i=0 ; i<expressionDataIn.length; i++ )
			{
				ConfigTrace.Trace("ConfigExpressionModeler","decoupling is activated, get the expression on Evolution first");

				cfgDomains = new IConfigExpressionServices.CfgDomain[1];
				cfgDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
				domainResults = configExpresServices.getXMLExpressionForEffectivity( cfgExpressionContext, expressionDataIn[i], exprView, cfgDomains, true, false);
				// Fallback to the next domain happens only when the answer is exactly one empty
				// string; any other answer is kept. The order is Evolution, then Variant, then
				// ConfigChange.
				if ( (domainResults.length == 1) && ( domainResults[0].length() == 0 ) )
				{
					ConfigTrace.Trace("ConfigExpressionModeler","decoupling is activated, get the expression on Variant");

					cfgDomains = new IConfigExpressionServices.CfgDomain[1];
					cfgDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT;
					domainResults = configExpresServices.getXMLExpressionForEffectivity( cfgExpressionContext, expressionDataIn[i], exprView, cfgDomains , true, false );
					if ( (domainResults.length == 1) && ( domainResults[0].length() == 0 ) )
					{
						ConfigTrace.Trace("ConfigExpressionModeler","decoupling is activated, get the expression on ConfigChange eventually");
						cfgDomains = new IConfigExpressionServices.CfgDomain[1];
						cfgDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
						domainResults = configExpresServices.getXMLExpressionForEffectivity( cfgExpressionContext, expressionDataIn[i], exprView, cfgDomains, true, false );
					}
				}
				// Only the first string of the domain answer is kept for each expression.
				results[i] = domainResults[0];
			}
			outData.put ("xmlExpression" , results );
		}

		// The dictionaries returned are those of the context built from the expressions' criteria.
		outData.put ("xmlDictionary" , cfgExpressionContext.listDictionaries );

		ConfigTrace.TraceOut("ConfigExpressionModeler");

		return outData;
	}
}
