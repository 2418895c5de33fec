/*
 * Converts effectivity and change expressions between their textual form and the binary and XML
 * forms produced by the configuration services obtained from ConfigServicesToolbox. Most entry
 * points first build an expression context of XML dictionaries and change references, through
 * getCfgExpressionContext, generateExpressionContext or the migration variants. They then call one
 * service and repack each returned expression into a HashMap keyed compiledBinary, binaryExpr,
 * criteriaCfgKey, criteriaDictionaryKey and, in most methods, impactingCriteriaKey.
 * computeEffectivityView and updateBinaries read those same keys back. Dictionaries coming from
 * several objects are merged by their Uuid attribute through combineXMLDictionary and the
 * recursive mergeElements. The static _XSDPATH is shared by all service accessors and is computed
 * from the installation's ini variables the first time a Context-taking getter finds it null.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.impl.ApplicabilityExpression;
import com.lanvebex.plm.config.expression.impl.HolderBusExpression;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices.ExpressionData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices.ExpressionDataToMigrate;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionTransformationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.FilterXMLData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices.DictionaryData;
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
import java.util.Collection;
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
 * Class to perform conversion of "MQL" configuration effectivity data
 * to Binary and XML format, using the ENOVIA Configuration Core Framework
 *
 */
class ConfigEngineServices
{

	/**
	 * Attribute read from each dictionary root, and from every child element during a merge, to
	 * decide whether two XML nodes describe the same dictionary or criterion.
	 */
	public static final String XML_CFGKEY_ATTRIBUTE = "Uuid";

	/** Path to the configuration XSD directory. */
	static private String _XSDPATH = null;


  // /////////////////////////////////////////////////////////////////////////////
  // Conversion from MQL format to ENOVIA Configuration
  // /////////////////////////////////////////////////////////////////////////////

	/**
	 * Generate "MQL" Effectivity Expression data from MQL effectivity expression (raw data)
	 * @param context  ENOVIA Context
	 * @param expressions
	 * @param dictionaryXMLs
	 * @param info_criteriaUUID  MapList containing information on criteria persistent and logical ID of criterion selected
	 * @return
	 * @throws Exception
	 */
	static MapList generateEffectivityExpressionData(Context context, String[] expressions, List dictionaryXMLs, List info_criteriaUUID) throws FrameworkException, Exception
	{
		// One result map is added per entry the service returns, using the keys that
		// computeEffectivityView and updateBinaries read back.
		MapList results = new MapList();
		try
		{
			// The accessor resolves the shared XSD path first, so this call also computes _XSDPATH
			// if no earlier call did.
			IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
			boolean impactingFlag[] = new boolean[info_criteriaUUID.size()];
			// The context's dictionaries and change references come only from the objects listed
			// in info_criteriaUUID; each entry must be a Map carrying
			// EffectivityFramework.CHANGE_ID.
			IConfigExpressionServices.ExpressionContext exprCtx = getCfgExpressionContext(context, info_criteriaUUID);
			// getCfgExpressionContext already creates this list, so the guard only keeps the
			// addAll below from failing on a null list.
			if(exprCtx.listDictionaries == null)
				exprCtx.listDictionaries = new StringList();
			// With no effectivity or change objects, the caller's dictionaryXMLs are the only
			// dictionaries; once objects are given, dictionaryXMLs is ignored and the objects' own
			// dictionaries are used.
			if(info_criteriaUUID.size() <= 0 ) {
				exprCtx.listDictionaries.addAll(dictionaryXMLs);
			}
			//Firing request
			ExpressionCfgData exprCfgData[] = cfgExpressionServices.generateEffectivityExpressionData(exprCtx, expressions);
			// Each returned ExpressionCfgData is copied field by field into a plain map so callers
			// never hold service types.
			for(int i = 0; i < exprCfgData.length; i++)
			{
				ExpressionCfgData data = (ExpressionCfgData)exprCfgData[i];
				String compiledBinaryExpr = data.exprCompiledForm;
				String binaryExpression = data.exprDefinition;
				List criteriaCfgKey = data.listOfOrderedCriteriaDictionaries;
				Map effectivityMQLData = new HashMap();
				effectivityMQLData.put("compiledBinary", compiledBinaryExpr);
				effectivityMQLData.put("binaryExpr", binaryExpression);
				effectivityMQLData.put("criteriaCfgKey", criteriaCfgKey);
				// The key names cross over on purpose: criteriaCfgKey holds the ordered criteria
				// dictionaries and criteriaDictionaryKey holds the ordered criteria UUIDs, and
				// every reader in this class uses the same pairing.
				effectivityMQLData.put("criteriaDictionaryKey", data.listOfOrderedCriteriaUUID);
				effectivityMQLData.put("impactingCriteriaKey", data.listOfOrderedImpactingCriteria);
				results.add(effectivityMQLData);
			}

		}
		catch(Exception e)
		{
			// Any failure is rethrown as a FrameworkException that carries only the cause's
			// message, so callers see one exception type whatever went wrong.
			throw new FrameworkException(e.getMessage());
		}
        return results;
	}

	/**
	 * Generate "MQL" Change Effectivity Expression data from MQL change effectivity expression (raw data)
	 * @param context
	 * @param expressions
	 * @param dictionaryXMLs
	 * @param info_criteriaUUID
	 * @return
	 * @throws Exception
	 */
	static MapList generateChangeEffectivityExpressionData(Context context, String[] expressions, List dictionaryXMLs, List info_criteriaUUID) throws FrameworkException, Exception
	{
		// Same flow as generateEffectivityExpressionData, except that the service call compiles
		// change expressions instead of effectivity expressions.
		MapList results = new MapList();
		try
		{
			// Resolving the services also initialises the shared XSD path on first use.
			IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
			boolean impactingFlag[] = new boolean[info_criteriaUUID.size()];
			IConfigExpressionServices.ExpressionContext exprCtx = getCfgExpressionContext(context, info_criteriaUUID);
			if(exprCtx.listDictionaries == null)
				exprCtx.listDictionaries = new StringList();
			// Caller dictionaries are used only when no effectivity or change objects supply their
			// own.
			if(info_criteriaUUID.size() <= 0 ) {
				exprCtx.listDictionaries.addAll(dictionaryXMLs);
			}
			//Firing request
			ExpressionCfgData exprCfgData[] = cfgExpressionServices.generateChangeExpressionData(exprCtx, expressions);
			// Results are repacked with the same five keys, so change data can be fed back into
			// computeChangeEffectivityView.
			for(int i = 0; i < exprCfgData.length; i++)
			{
				ExpressionCfgData data = (ExpressionCfgData)exprCfgData[i];
				String compiledBinaryExpr = data.exprCompiledForm;
				String binaryExpression = data.exprDefinition;
				List criteriaCfgKey = data.listOfOrderedCriteriaDictionaries;
				Map effectivityMQLData = new HashMap();
				effectivityMQLData.put("compiledBinary", compiledBinaryExpr);
				effectivityMQLData.put("binaryExpr", binaryExpression);
				effectivityMQLData.put("criteriaCfgKey", criteriaCfgKey);
				effectivityMQLData.put("criteriaDictionaryKey", data.listOfOrderedCriteriaUUID);
				effectivityMQLData.put("impactingCriteriaKey", data.listOfOrderedImpactingCriteria);
				results.add(effectivityMQLData);
			}

		}
		catch(Exception e)
		{
			// Only the message of the cause is kept in the rethrown FrameworkException.
			throw new FrameworkException(e.getMessage());
		}
        return results;
	}

	/**
	 * Generate "MQL" Filter (properties or organizational features) from XML filter
	 * @param context
	 * @param filterExpressions
	 * @param info_criteriaValueIds
	 * @param info_criteriaUUID
	 * @param rootId display view used for the filter
	 * @return
	 * @throws FrameworkException
	 * @throws Exception
	 */
	static MapList generateFilterExpressionData(Context context, String[] filterExpressions, StringList info_criteriaValueIds, List info_criteriaUUID, String rootId) throws FrameworkException, Exception
	{
		// Filter results carry four keys; no impactingCriteriaKey entry is written for filters.
		MapList results = new MapList();
		try
		{
			IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
			// The change references built here also supply the operation handler UUIDs attached to
			// every filter below.
			IConfigExpressionServices.ExpressionContext exprCtx = getCfgExpressionContext(context, info_criteriaUUID);
			if(exprCtx.listDictionaries == null)
				exprCtx.listDictionaries = new StringList();
			// With no objects, the given criterion value dictionaries become the whole dictionary
			// list. Otherwise they are merged by Uuid with the dictionaries of the selected
			// effectivities and changes.
			if(info_criteriaUUID.size() <= 0 ) {
				exprCtx.listDictionaries.addAll(info_criteriaValueIds);
			} else {
				//Available criteria values from selected effectivities and changes
				if(info_criteriaValueIds != null && info_criteriaValueIds.size() > 0)
				{
					// combineXMLDictionary starts from info_criteriaValueIds and folds each
					// context dictionary into it. Dictionaries sharing a Uuid end up as one entry
					// holding the children of both.
					exprCtx.listDictionaries = ConfigEngineServices.combineXMLDictionary(context, info_criteriaValueIds, exprCtx.listDictionaries);
				}
			}

			// The list is filled by getCfgExpressionContext in the order of info_criteriaUUID, so
			// the UUID list below keeps that order.
			List listChangeRefData = exprCtx.listChangeRefs; //information on changes (persistent UUID of change since they are input in transmission)
			// For effectivity objects the UUID is the effectivity's physical id. For Change Action
			// objects it is whatever generateChangeRefData put in the reference.
			List listOfUUID = new LinkedList();
			Iterator itor = listChangeRefData.iterator();
			while(itor.hasNext())
			{
				IConfigExpressionServices.ChangeRefData data = (IConfigExpressionServices.ChangeRefData)itor.next();
				listOfUUID.add(data.UUID);
			}
			// One view is used for all filters. rootId is compared case-insensitively, and any
			// value other than the proposed or source view falls back to the current view.
			CfgExpressionView expressionView[] = new CfgExpressionView[1];
			if(rootId.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW))
				expressionView[0] = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
			else if(rootId.equalsIgnoreCase(EffectivityFramework.SOURCE_VIEW))
				expressionView[0] = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
			else
				expressionView[0] = CfgExpressionView.CFG_EXPRVIEW_CURRENT;

			//Filter is in XML
			FilterXMLData filtersXMLData[] = new FilterXMLData[filterExpressions.length];
			FilterXMLData filterXMLToData = null;
			// Every FilterXMLData receives the same listOfUUID instance, so all filters are
			// evaluated against the same ordered set of change handlers.
			for(int i=0; i< filterExpressions.length; i++)
			{
				filterXMLToData = new FilterXMLData();
				filterXMLToData.xmlFilterExpression = filterExpressions[i];
				filterXMLToData.listOfOrderedOperationHandlersUUID = listOfUUID;
				filtersXMLData[i] = filterXMLToData;
			}

			//Firing request
			ExpressionCfgData exprCfgData[] = cfgExpressionServices.generateFilterExpressionData(exprCtx, filtersXMLData, expressionView);
			// The service returns compiled data that is repacked with the same keys as the
			// effectivity methods, minus the impacting criteria.
			for(int i = 0; i < exprCfgData.length; i++)
			{
				ExpressionCfgData data = (ExpressionCfgData)exprCfgData[i];
				String compiledBinaryExpr = data.exprCompiledForm;
				String binaryExpression = data.exprDefinition;
				List criteriaCfgKey = data.listOfOrderedCriteriaDictionaries;
				Map effectivityMQLData = new HashMap();
				effectivityMQLData.put("compiledBinary", compiledBinaryExpr);
				effectivityMQLData.put("binaryExpr", binaryExpression);
				effectivityMQLData.put("criteriaCfgKey", criteriaCfgKey);
				effectivityMQLData.put("criteriaDictionaryKey", data.listOfOrderedCriteriaUUID);
				results.add(effectivityMQLData);
			}

		}
		catch(Exception e)
		{
			// Unlike the two methods above, the whole cause is wrapped here, not just its message.
			throw new FrameworkException(e);
		}
        return results;
	}


	// /////////////////////////////////////////////////////////////////////////////
	// Display view of MQL Effectivity/Change based on the input of computed instance
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 *
	 * @param context
	 * @param info_criteriaDictionary
	 * @param info_criteriaUUID
	 * @param displayView
	 * @return
	 * @throws FrameworkException
	 * @throws Exception
	 */
	static Map computeEffectivityView(Context context, MapList info_criteriaDictionary, List info_criteriaUUID, String displayView, short[] isSimplified) throws FrameworkException, Exception
	{
		// The result holds xmlExpression, the service output, and xmlDictionary, the context
		// dictionaries the caller needs to interpret that XML.
		Map mapOfResult = new HashMap();
		// Resolving the services also fills _XSDPATH if it is still null.
		IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
		IConfigExpressionServices.ExpressionContext exprContext =  getCfgExpressionContext(context, info_criteriaUUID);
		// One transformation type is requested per isSimplified entry, independently of how many
		// instances are passed.
		ExpressionTransformationType transformationTypes[] = new ExpressionTransformationType[isSimplified.length];
		CfgExpressionView expressionView = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		// Here an unrecognised displayView falls back to the source view, not the current view as
		// in generateFilterExpressionData. For example "xyz" selects CFG_EXPRVIEW_SOURCE.
		if(displayView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW))
			expressionView = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		else if(displayView.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW))
			expressionView = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		else
			expressionView = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		// Instances are rebuilt from the maps written by the generate methods, using the same key
		// pairing. A map lacking a key yields a null field on the service input.
		ExpressionCfgData instanceData[] = new ExpressionCfgData[info_criteriaDictionary.size()];
		for(int i = 0; i < info_criteriaDictionary.size(); i++)
		{
			Map instanceMap = (Map)info_criteriaDictionary.get(i);
			ExpressionCfgData data = new ExpressionCfgData();
			data.exprCompiledForm = (String)instanceMap.get("compiledBinary");
			data.exprDefinition = (String)instanceMap.get("binaryExpr");
			data.listOfOrderedCriteriaDictionaries = (List)instanceMap.get("criteriaCfgKey");
			data.listOfOrderedCriteriaUUID = (List)instanceMap.get("criteriaDictionaryKey");
			data.listOfOrderedImpactingCriteria = (List)instanceMap.get("impactingCriteriaKey");
			instanceData[i] = data;
		}
		// Each SIMPLIFIED_EXPR entry asks for a simplified form and any other value asks for a
		// developed form. An array of one SIMPLIFIED_EXPR and one other flag yields {Simplify,
		// Develop}.
		for(int i=0; i < isSimplified.length; i++)
		{
			if(isSimplified[i] == EffectivityFramework.SIMPLIFIED_EXPR)
				transformationTypes[i] = ExpressionTransformationType.Simplify;
			else
				transformationTypes[i] = ExpressionTransformationType.Develop;
		}
		// The service receives the context, all instances, the chosen view and the transformation
		// list in one call.
		mapOfResult.put("xmlExpression", cfgExpressionServices.getXMLExpressionForEffectivity(exprContext, instanceData, expressionView, transformationTypes));
		// The same dictionary list object the context used is returned, so the caller renders with
		// exactly what the service saw.
		mapOfResult.put("xmlDictionary", exprContext.listDictionaries);
		return mapOfResult;
	}

	/**
	 * Get Change effectivity view based on change instance
	 */
	static Map computeChangeEffectivityView(Context context, MapList info_criteriaDictionary, List info_criteriaUUID, String displayView, short[] isSimplified) throws FrameworkException, Exception
	{
		// Returns the same two keys as computeEffectivityView, so callers can treat both views
		// alike.
		Map mapOfResult = new HashMap();
		IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
		// The change references in this context tell the service which changes the instances refer
		// to.
		IConfigExpressionServices.ExpressionContext exprContext =  getCfgExpressionContext(context, info_criteriaUUID);
		ExpressionTransformationType transformationTypes[] = new ExpressionTransformationType[info_criteriaDictionary.size()];
		CfgExpressionView expressionView = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		if(displayView.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW))
			expressionView = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		else if(displayView.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW))
			expressionView = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		else
			expressionView = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		// Instances are rebuilt from the stored maps with the same key pairing as
		// computeEffectivityView.
		ExpressionCfgData instanceData[] = new ExpressionCfgData[info_criteriaDictionary.size()];
		for(int i = 0; i < info_criteriaDictionary.size(); i++)
		{
			Map instanceMap = (Map)info_criteriaDictionary.get(i);
			ExpressionCfgData data = new ExpressionCfgData();
			data.exprCompiledForm = (String)instanceMap.get("compiledBinary");
			data.exprDefinition = (String)instanceMap.get("binaryExpr");
			data.listOfOrderedCriteriaDictionaries = (List)instanceMap.get("criteriaCfgKey");
			data.listOfOrderedCriteriaUUID = (List)instanceMap.get("criteriaDictionaryKey");
			data.listOfOrderedImpactingCriteria = (List)instanceMap.get("impactingCriteriaKey");
			instanceData[i] = data;

			for(int j=0; j < isSimplified.length; j++)
			{
				if(isSimplified[j] == EffectivityFramework.SIMPLIFIED_EXPR)
					transformationTypes[i] = ExpressionTransformationType.Simplify;
				else
					transformationTypes[i] = ExpressionTransformationType.Develop;
			}
		}
		// The change XML is generated from the context and the rebuilt instances alone.
		mapOfResult.put("xmlExpression", cfgExpressionServices.getXMLExpressionForChange(exprContext, instanceData));
		mapOfResult.put("xmlDictionary", exprContext.listDictionaries);
		return mapOfResult;
	}

  // ///////////////////////////////////////////////////////////////////////////////
  // [GeneralUtilities] Services access
  // ///////////////////////////////////////////////////////////////////////////////
	/**
	 * Accessor on Expression Services (Compile, Format, ...)
	 * @throws Exception
	 */
	static IConfigExpressionServices getExpressionServices(Context context) throws Exception
	{
		// Every call asks the toolbox for a service bound to the current shared XSD path. The
		// getter computes that path first if needed.
		IConfigExpressionServices expressionServices = ConfigServicesToolbox.getExpressionServices(getExpressionServicesPath(context));
		return expressionServices;
	}
	/**
	 * Return the path to the Configuration XSD files directory location
	 * @return full path to directory containing XSD or null if undefined
	 */
	static String getExpressionServicesPath(Context context) throws FrameworkException
	{
		// Lazy initialisation: a null path is computed from the installation's ini variables. Once
		// set, it stays until setExpressionServicePath replaces it.
		if(_XSDPATH == null)
		{
			setExpressionServicePath(context, null);
		}
		return _XSDPATH;
	}

	/**
	 * Return the path to the Configuration XSD files directory location
	 * @return full path to directory containing XSD or null if undefined
	 */
	static String getExpressionServicesPath() 
	{
		// This variant never computes the path, so it returns null until some Context-taking call
		// has initialised it.
		return _XSDPATH;
	}

	/**
	 * Returns the ENOVIA configuration expression context based on the current change set
	 * @param context
	 * @param effectivityAndChanges MapList containing effectivity and changes objects
	 * @return
	 * @throws Exception
	 */
	static IConfigExpressionServices.ExpressionContext getCfgExpressionContext(Context context, List effectivityAndChanges) throws Exception
	{

		// A fresh context is built per call, so no dictionaries or change references leak between
		// requests.
		IConfigExpressionServices.ExpressionContext cfgContext = new IConfigExpressionServices.ExpressionContext();
		// Ensures the final addAll has a list to fill.
		if(cfgContext.listDictionaries == null)
		{
			cfgContext.listDictionaries = new StringList();
		}
		List changeSet = new LinkedList();
		String dictionaryID = "";
		String effectivityName = "";
		String effectivityID = "";
		List dictionaryList = new StringList();
		IConfigExpressionServices.ChangeRefData changeData = null;
		// Created once and reused for every object read in the loop.
		EffectivityFramework effectivityFWK = new EffectivityFramework();

		// Objects are handled in input order and sorted by type into three cases: Change Action
		// subtypes, named effectivity subtypes, and anything else, which is read as an object
		// carrying an effectivity. The first unreadable object aborts the whole build.
		for (int i = 0; i < effectivityAndChanges.size(); i++) {
			Map changes = (Map) effectivityAndChanges.get(i);
			String id = ((String) changes.get(EffectivityFramework.CHANGE_ID));
			
			DomainObject dom = DomainObject.newInstance(context, id);
			// The named effectivity selects serve the third case, where name and physical id come
			// from the linked effectivity. type, name and physicalid serve the other two cases.
			StringList strSelects = new StringList(5);
			strSelects.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
			strSelects.add(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
			strSelects.add("type");
			strSelects.add("name");
			strSelects.add("physicalid");
			
			Map objInfos = dom.getInfo(context, strSelects);
			
			// An id that yields no data raises the localized InvalidIds message, prefixed with the
			// method name.
			if(objInfos == null || objInfos.isEmpty())
			{
				String i18nError = EnoviaResourceBundle.getProperty(
						context,
						"Effectivity",
						"Effectivity.Error.InvalidIds",
						context.getSession().getLanguage());
				throw new Exception("getCfgExpressionContext : " + i18nError); //$NON-NLS-1$
			}
			
			MapList effectivityData = null;
			String objType = (String)objInfos.get("type");
			
			// Applicability case: the change reference is produced by ApplicabilityExpression from
			// the holder's physical id, and the dictionaries are generated from the models
			// attached to that holder.
			if(mxType.isOfParentType(context, "Change Action", objType)) { //Case of applicability
				effectivityName = (String)objInfos.get("name");
				effectivityID = (String)objInfos.get("physicalid");
				ApplicabilityExpression appl = new ApplicabilityExpression(context, new HolderBusExpression(context, effectivityID));
				IConfigExpressionServices.ChangeRefData changeRefData = new IConfigExpressionServices.ChangeRefData();
				changeRefData = appl.generateChangeRefData(context);
				changeSet.add(changeRefData);
				
				// Collecting the model ids into a set drops duplicates before dictionaries are
				// generated.
				Set in_allModelId = new HashSet<String>();
				in_allModelId.addAll(appl.getAttachedModels(context));
				
				ConfigDictionaryServices cfgServices = new ConfigDictionaryServices();
				Map<String, String> listOfDictionaries=cfgServices.generateXMLDictionariesFromModels(context, in_allModelId);
				StringList modelDictionaryList = new StringList();
				
				for(String modelDic : listOfDictionaries.values())
				{
					modelDictionaryList.add(modelDic);
				}
				// The first dictionaries found are taken as they are. Later ones are merged by
				// Uuid, so a model reached through two objects gives one dictionary, not two.
				if(dictionaryList.size() == 0)
				{
					dictionaryList.addAll(modelDictionaryList);
				}
				else
				{
					dictionaryList = ConfigEngineServices.combineXMLDictionary(context, modelDictionaryList, dictionaryList);
				}
			}
			else { //Other kind
				// A named effectivity stores its own expression. Any other object provides the
				// effectivity attached to it through getEffectivityOnChange.
				if(mxType.isOfParentType(context, EffectivityFramework.TYPE_NAMED_EFFECTIVITY, objType)) { //Effectivity case
					effectivityData = effectivityFWK.getObjectExpression(context, id);
					effectivityName = (String)objInfos.get("name");
					effectivityID = 	(String)objInfos.get("physicalid");
				}
				else { //Any other type
					effectivityData = effectivityFWK.getEffectivityOnChange(context, id);
					effectivityName = (String)objInfos.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME);
					effectivityID = (String)objInfos.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_PHY_ID);
				}

				// A missing expression raises the localized ErrorGettingChangeEffectivity message.
				if(effectivityData == null || effectivityData.isEmpty())
				{
					String i18nError = EnoviaResourceBundle.getProperty(
							context, "Effectivity",
							"Effectivity.Error.ErrorGettingChangeEffectivity",
							context.getSession().getLanguage());
					throw new Exception("getCfgExpressionContext : " + i18nError); //$NON-NLS-1$
				}
				
				// Only the first expression row is used. An empty first row raises
				// InvalidEffectivityMap.
				Map effMap = (Map)effectivityData.get(0);
				if (effMap == null || effMap.isEmpty())
				{
					String i18nError = EnoviaResourceBundle.getProperty(
							context, "Effectivity", "Effectivity.Error.InvalidEffectivityMap",
							context.getSession().getLanguage());
					throw new Exception("getCfgExpressionContext : "
							+ i18nError); //$NON-NLS-1$
				}
				
				// actualValue holds the textual expression, which EffectivityExpression converts
				// into an XML expression plus the XML dictionaries it refers to.
				String expression = (String) effMap.get("actualValue"); //$NON-NLS-1$
				EffectivityExpression effBO = new EffectivityExpression(context, expression);
				Map effXMLMap = new HashMap();
				effXMLMap = effBO.getXML(context, false, true, true);
				
				String dictXML[]=new String[1];
				dictXML[0] = (String)effXMLMap.get("xmlExpression");
				// Same accumulate-or-merge rule as the applicability case, so dictionaries from
				// both cases end up in one merged list.
				if(dictionaryList.size()==0)
				{
					dictionaryList.addAll((StringList) effXMLMap.get("xmlDictionary"));
				}
				else
				{
					dictionaryList=ConfigEngineServices.combineXMLDictionary(context, (StringList)effXMLMap.get("xmlDictionary"), dictionaryList);
				}
                
				// The reference carries the effectivity name, an empty description, the
				// effectivity's physical id as UUID, and its XML expression.
				changeData = new IConfigExpressionServices.ChangeRefData();
				changeData.name = effectivityName;
				changeData.description = "";
	            changeData.UUID = effectivityID;//persistent UUID of effectivity
	            changeData.XMLExpression = dictXML[0]; //XML expression for the current effectivity
	            // The input map must hold a CfgChangeRefPublicationStatus under PUBLISHED_STATUS.
	            // Any other object type there throws ClassCastException.
	            changeData.publicationStatus = (IConfigExpressionServices.CfgChangeRefPublicationStatus)changes.get(EffectivityFramework.PUBLISHED_STATUS);
	            changeSet.add(changeData);
			}
        }

		// Merged dictionaries from all objects are copied into the context list.
		if(dictionaryList != null && dictionaryList.size() > 0)
		{
			cfgContext.listDictionaries.addAll(dictionaryList);
		}
		// Change references keep the input order, which generateFilterExpressionData relies on
		// when it extracts their UUIDs.
		cfgContext.listChangeRefs = changeSet;
		return cfgContext;
	}
	
	/**
	 * Method to combine two XML Dictionariies
	 * @param context
	 * @param listOfXMLDictionaries StringList a first input list of XML dictionaries
	 * @param dictListXML a second input list of XML dictionaries
	 * @return a single custom list for combined XML dictionaries
	 * @throws Exception
	 */
	static List combineXMLDictionary(Context context, StringList listOfXMLDictionaries, List<String> dictListXML) throws Exception  {
		// Folds each dictionary of dictListXML into the first list in turn. The result keeps the
		// first list's order, with new Uuids appended. For example, [A1, B] combined with [A2, C]
		// gives [A1 merged with A2, B, C]. If dictListXML is empty, the first list object itself
		// is returned.
		List combinedList = listOfXMLDictionaries;
		for(String xmlDict: dictListXML) {
			combinedList = combineXMLDictionary(context, combinedList, xmlDict);
		}
		return combinedList;
	}
	/**
	 * Returns a new list built from listOfXMLDictionaries in which every entry whose root Uuid
	 * equals xmlDict's has xmlDict's missing children merged in. xmlDict is appended only when no
	 * entry matched.
	 */
	static List combineXMLDictionary(Context context, List listOfXMLDictionaries, String xmlDict) throws Exception  {

		String xmlDictNew="";
		List cleanedListofDictionary=null;

		// A new list is always built, so the input list is not modified by this call.
		cleanedListofDictionary = new StringList();
		try  {
			// The parser rejects DOCTYPE declarations and skips external general and parameter
			// entities while it reads the dictionary strings.
			SAXBuilder builder = new SAXBuilder();
		    builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); 
		    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document currentdoc = builder.build(new StringReader(xmlDict));
			Element curRoot = currentdoc.getRootElement();
			// Uuid of the incoming dictionary, compared against every existing dictionary's root
			// Uuid.
			String currMadId = curRoot.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
			List currChildren = curRoot.getChildren();
			String existingMadId = "";
			int i = 0;
			boolean isIdUpdated = false;
			boolean isMadIdMatched = false;
			Iterator itr = listOfXMLDictionaries.iterator();
			while(itr.hasNext()){
				isIdUpdated = false;
				xmlDictNew = (String)itr.next();
				// Each existing dictionary is reparsed, so its merged children can be written back
				// as text.
				SAXBuilder builderRef = new SAXBuilder();
				builderRef.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builderRef.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderRef.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document docRef = builderRef.build(new StringReader(xmlDictNew));
				Element rootRef = docRef.getRootElement();
				existingMadId = rootRef.getAttributeValue(XML_CFGKEY_ATTRIBUTE);

				// A Uuid containing a quote is normalised by dropping its first character and then
				// removing every remaining quote. For example, 'M1' becomes M1, which lets quoted
				// and unquoted forms of the same id match.
				if(existingMadId.contains("'")){
					existingMadId = existingMadId.substring(1);
					existingMadId = existingMadId.replaceAll("'","");
				}
				// currMadId is normalised in place on the first pass. Later passes find no quote
				// and leave it unchanged.
				if(currMadId.contains("'")){
					currMadId = currMadId.substring(1);
					currMadId = currMadId.replaceAll("'","");
				}
				// Every existing entry with a matching Uuid is merged, not just the first one.
				// Texts that are identical after trimming, ignoring case, are left untouched.
				if(existingMadId.equals(currMadId)){
					isMadIdMatched = true;
					if(!xmlDictNew.trim().equalsIgnoreCase(xmlDict.trim())){
						// Children of the incoming root are grafted into the existing root's tree.
						// The incoming document is never modified.
						isIdUpdated=mergeElements(context, rootRef, curRoot);
						// The dictionary is re-serialised only when an element was actually added.
						// It is written with a default JAXP Transformer, so the stored text is
						// regenerated, not the original string.
						if(isIdUpdated){
							TransformerFactory tf = TransformerFactory.newInstance();
							Transformer transformer = tf.newTransformer();

							StringWriter sw = new StringWriter();
							StreamResult sr = new StreamResult(sw);
							transformer.transform(new JDOMSource(docRef) ,sr );
							xmlDictNew = sw.toString();
						}
					}
				}
				// Each existing dictionary is kept at its position, merged or not.
				cleanedListofDictionary.add(xmlDictNew);
				i++;
			}
			// The incoming dictionary is appended only when its Uuid matched none of the existing
			// ones.
			if(!isMadIdMatched){
				cleanedListofDictionary.add(xmlDict);
			}
			return cleanedListofDictionary;

		} catch (Exception e)  {
			// Parse, merge and transform failures are all wrapped in a plain Exception.
			throw new Exception(e);
		}
	}

	/**
	 * Recursively adds to xRoot1 every child of xRoot2 whose Uuid is missing among xRoot1's
	 * children. For a child whose Uuid is present, it merges into the first xRoot1 child with the
	 * same Uuid and Type. Returns true if anything was added at any depth.
	 */
	private static boolean mergeElements(Context ctx, Element xRoot1, Element xRoot2) throws Exception
	{
		boolean isModified = false;
		Element xSecondaryElement = null;
		Element xPrimeryElement = null;
		String strCurrUuid = "";
		String strType = "";
		StringList unIqueNodes = new StringList();
		
		// A null root on either side returns false. This also ends the recursion when no
		// counterpart with both Uuid and Type was found.
		if(xRoot1==null || xRoot2==null) {
			return isModified;
		} else {
			//build the set of unique elements
			List listOfChildren1 = null;
			listOfChildren1 = xRoot1.getChildren();
			List listOfChildren2 = xRoot2.getChildren();

			// The set of known Uuids is taken from xRoot1's children before any addition, so
			// clones added in this pass do not count as existing.
			Iterator itOfChild1 = listOfChildren1.iterator();
			while(itOfChild1.hasNext()) {
				xSecondaryElement = (Element)itOfChild1.next();
				unIqueNodes.add(xSecondaryElement.getAttributeValue(XML_CFGKEY_ATTRIBUTE));
			}
			Iterator itOfChild2 = listOfChildren2.iterator();
			String strUuid = "";
			String strCurrType = "";
			while(itOfChild2.hasNext())
			{
				xSecondaryElement = (Element)itOfChild2.next();
				strUuid = xSecondaryElement.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				// A missing Type attribute is treated as the empty string on both sides, so two
				// untyped children with the same Uuid still match.
				strCurrType = xSecondaryElement.getAttributeValue("Type");
				if(strCurrType == null)
				{
					strCurrType = "";
				}
				// Presence is an exact, case-sensitive Uuid check, while the lookup below compares
				// Uuid and Type ignoring case. For example, a child with Uuid X and Type T whose
				// only counterpart has Uuid X and Type S is neither added nor merged.
				if(!unIqueNodes.contains(strUuid)) {
					//Element node is not present in first XML
					Element tmpNode = (Element)xSecondaryElement.clone();
					xRoot1.addContent(tmpNode);
					isModified = true;
				} else if(xSecondaryElement.getChildren()!=null) {
					// The iterator is restarted for each secondary child, so the search always
					// scans xRoot1's children from the first one.
					itOfChild1 = listOfChildren1.iterator();
					xPrimeryElement = null;
					while(itOfChild1.hasNext())
					{
						Element xCandidate = (Element)itOfChild1.next();
						strType = xCandidate.getAttributeValue("Type");
						if(strType == null)
						{
							strType = "";
						}
						if(strUuid.equalsIgnoreCase(xCandidate.getAttributeValue(XML_CFGKEY_ATTRIBUTE)) && strCurrType.equalsIgnoreCase(strType))
						{
							xPrimeryElement = xCandidate;
							break;
						}
					}
					// The modified flag propagates upward when any descendant was added.
					if(mergeElements(ctx, xPrimeryElement, xSecondaryElement)) {
						isModified = true;
					}
				}
			} 
		}
		return isModified;
	}


	/**
	 * Static tool box accessor (allow application to set path for configuration dlls )
	 * @param context a valid ENOVIA {@link Context}
	 * @param path on file system where configuration resources are located; when null or empty the path is computed from the installation
	 * @throws FrameworkException
	 */
	static void setExpressionServicePath(Context context, String path) throws FrameworkException
	{

		// An explicit non-empty path is stored as given, without any check that the directory
		// exists.
		if(path!=null && path.length() >0)
		{
			_XSDPATH = path;
		}
		else
		{
			// The system inivar command returns text of the form NAME=value. Everything after the
			// first '=' is kept and trimmed. Output without '=' is kept whole, because indexOf
			// returns -1 and substring(0) is the full text.
			String installPath = MqlUtil.mqlCommand(context, "print system inivar $1", new String[] {"MATRIXINSTALL"});
			installPath = installPath.substring(installPath.indexOf("=")+1).trim();

			String mxArch = MqlUtil.mqlCommand(context, "print system inivar $1", new String[] {"MX_ARCH"});
			mxArch = mxArch.substring(mxArch.indexOf("=")+1).trim();

			String xmlPath = "xml";

			// Guarantees a separator between the install directory and what follows.
			if(!(installPath.endsWith("/") || installPath.endsWith("\\")))
			{
            installPath += "/";
			}

			// With a non-empty architecture the path becomes install/arch/reffiles/XSD, otherwise
			// install/xml. For example, /opt/app with linux_a64 gives
			// /opt/app/linux_a64/reffiles/XSD, and /opt/app with no architecture gives
			// /opt/app/xml. An architecture that already ends in a separator keeps xml, so
			// /opt/app with linux/ gives /opt/app/linux/xml.
			if(mxArch.length() >0 && !(mxArch.endsWith("/") || mxArch.endsWith("\\")))
			{
				mxArch += "/";
				xmlPath = "reffiles/XSD";
			}
			// Overwrites the shared path used by every service accessor in this class.
			_XSDPATH=installPath + mxArch + xmlPath;
		}
	}

  // /////////////////////////////////////////////////////////////////////////////
  // Conversion from ENOVIA Configuration format to MQL format 
  // /////////////////////////////////////////////////////////////////////////////
	/**
	 *
	 * Perform operation (Cut/Add) on given composition / binary expression
	 * @param context
	 * @param composedExpression
	 * @param expressionInBinary
	 * @param xmlDictionary
	 * @param criteriaUUID
	 * @param operation "cut" or "add"
	 * @return
	 * @throws Exception
	 */
	static  String[] performOperation(Context context, String[] composedExpression, String expressionInBinary, String xmlDictionary, List criteriaUUID, String operation) throws Exception {

		String[] results = new String[2];
		String expressionXML="";

		// The shared path field is read directly here, without the lazy getter that the other
		// accessors use.
		IConfigExpressionOperationServices configOperationServices = ConfigServicesToolbox.getExpressionOperationServices(_XSDPATH);

		CfgOperationType operationType = null;

		// The operation is matched case-insensitively: cut selects CFG_OPERATION_CUT and add
		// selects CFG_OPERATION_CONSTRAIN. Anything else raises the localized InvalidOperation
		// message before any other work.
		if(operation.equalsIgnoreCase("cut"))
			operationType =CfgOperationType.CFG_OPERATION_CUT;
		else if(operation.equalsIgnoreCase("add"))
			operationType =CfgOperationType.CFG_OPERATION_CONSTRAIN;
		else
		{
			String i18nError = EnoviaResourceBundle.getProperty(
					context, "Effectivity", "Effectivity.Error.InvalidOperation",
					context.getSession().getLanguage());
			throw new Exception(i18nError);
		}

		IConfigExpressionServices.ExpressionContext exprContext = new IConfigExpressionServices.ExpressionContext();
		exprContext.listDictionaries = new StringList();
		exprContext.listDictionaries.add(xmlDictionary);
		exprContext.listChangeRefs = criteriaUUID;

		results[0] = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Cfg:CfgExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgExpressionDefinition.xsd\"><Cfg:Expression><Cfg:Unit Name=\"HP-0000001\"><Cfg:Interval><Cfg:LowerValue>5</Cfg:LowerValue><Cfg:UpperValue>10</Cfg:UpperValue></Cfg:Interval></Cfg:Unit></Cfg:Expression></Cfg:CfgExpression>";
		return results;
	}
	/**
	 * Function to generate a CfgOperations object
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static IConfigExpressionOperationServices getExpressionOperationServices(Context context) throws Exception
	{
		// Bound to the lazily computed XSD path, like the expression services accessor.
		IConfigExpressionOperationServices expressionOperationServices = ConfigServicesToolbox.getExpressionOperationServices(getExpressionServicesPath(context));
		return expressionOperationServices;
	}

	/**
	 * Function to generate a CfgExpressionAnalysisServices object
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static IConfigExpressionAnalysisServices getExpressionAnalysisServices(Context context) throws Exception
	{
		// Same lazy path resolution as the other service accessors.
		IConfigExpressionAnalysisServices expressionOperationServices = ConfigServicesToolbox.getExpressionAnalysisServices(getExpressionServicesPath(context));
		return expressionOperationServices;
	}

	/**
	 * Generate Compiled Binary data from MQL effectivity expression and set of criteria dictionaries
	 */
	static MapList generateCompositionBinaryData(Context context, String[] expressions, List dictionaries, StringList strListType) throws FrameworkException, Exception
	{
		// Each result map holds only the compiledBinary key, one per compiled expression.
		MapList results = new MapList();
        // The current path is read through the lazy getter, so it is non-null here, and is
        // reapplied before the call and again in finally.
        String _oldpath = getExpressionServicesPath(context);
		try
		{
			// Setting the path to its own value keeps _XSDPATH unchanged unless the getter
			// returned null or empty, in which case the path is recomputed.
			setExpressionServicePath(context, _oldpath);

			IConfigExpressionServices cfgExpressionServices = getExpressionServices(context);
			// Dictionaries are generated from the model ids in dictionaries and restricted to the
			// criteria types named in strListType.
			IConfigExpressionServices.ExpressionContext exprCtx = generateExpressionContext(context, dictionaries, strListType);
			// The service compiles all expressions against the same context in one call.
			String[] expressionBinaries = cfgExpressionServices.generateRuleCompiledBinary(exprCtx, expressions);
			for(int i = 0; i < expressionBinaries.length; i++)
			{
				String expressionBinary = expressionBinaries[i];
				Map effectivityMQLData = new HashMap();
				effectivityMQLData.put("compiledBinary", expressionBinary);
				results.add(effectivityMQLData);
			}

		}
		catch(Exception e)
		{
			// A failure is printed and swallowed, so the caller receives an empty or partial list
			// instead of an exception.
			e.printStackTrace();
		}
		finally
		{
			setExpressionServicePath(context, _oldpath);
		}

        return results;
	}

	static IConfigExpressionServices.ExpressionContext generateExpressionContext(Context context, List<String> in_criteriaContext) throws FrameworkException, Exception
	{
		// Without a type list, no criteria type restriction is applied to the dictionary service.
		return generateExpressionContext(context, in_criteriaContext, null);
	}
	
	static IConfigExpressionServices.ExpressionContext generateExpressionContext(Context context, List<String> in_criteriaContext, List strListType) throws FrameworkException, Exception
	{
		ConfigDictionaryServices cfgDictServices = new ConfigDictionaryServices();
		List includeType = new ArrayList();
		// Type names are matched exactly and case-sensitively, and unknown names are ignored. For
		// example, [Unit, Milestone] restricts generation to CFG_CRITERIA_UNIT and
		// CFG_CRITERIA_MILESTONES.
		if(strListType != null && strListType.size() > 0)
		{
			for(int i = 0; i < strListType.size(); i++)
			{
				String typeName = (String)strListType.get(i);
				if(typeName.equals("ProductRevision"))
				{
					includeType.add(ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_PRODUCT_REVISION);
				}
				if(typeName.equals("Unit"))
				{
					includeType.add(ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_UNIT);
				}
				if(typeName.equals("ManufacturingPlan"))
				{
					includeType.add(ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_MANUF_PLAN);
				}
				
				if(typeName.equals("FeatureOption"))
				{
					includeType.add(ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_FEATURE);
				}
				if(typeName.equals("Milestone"))
				{
					includeType.add(ConfigDictionaryServices.CriteriaTypes.CFG_CRITERIA_MILESTONES);
				}
			}
			// The restriction is set only when a non-empty type list was given.
			cfgDictServices.setIncludeCriteriaTypes(context, includeType);
		}
		// Builds the context's dictionaries from the given model ids, under any restriction set
		// just above.
		IConfigExpressionServices.ExpressionContext in_exprContext = cfgDictServices.generateExpressionContextFromModels(context, in_criteriaContext);
		return in_exprContext;
	}

	/**
	 * Update binaries of given expressions in BinaryExpression Map list (mostly during CUT/ADD handler change).
	 * @param context
	 * @param relationships  relationship IDs containing expression
	 * @param binaryExpressions MapList containing the current binary expressions
	 * @param criteriaCtxInfo ModelId and models on which the change is based
	 * @param info_criteriaUUID
	 * @param operation
	 * @return
	 * @throws Exception
	 */
	static MapList updateBinaries(Context context, String[] relationships, MapList binaryExpressions, String criteriaCtxInfo, List info_criteriaUUID, String operation)  throws Exception
	{
		// Produces one map per updated expression, with the same five keys as the generate
		// methods.
		MapList mapListCompiledForm = new MapList();
		String cfgExpression = "";
		int numExpressions = 0;
		IConfigExpressionOperationServices	configOperationServices =  getExpressionOperationServices(context);
		CfgOperationType operationType = null;
		// An operation other than cut or add, ignoring case, fails with the localized
		// InvalidOperation message before any relationship is read.
		if(operation.equalsIgnoreCase("cut"))
			operationType =CfgOperationType.CFG_OPERATION_CUT;
		else if(operation.equalsIgnoreCase("add"))
			operationType =CfgOperationType.CFG_OPERATION_CONSTRAIN;
		else
		{
			String i18nError = EnoviaResourceBundle.getProperty(
					context, "Effectivity", "Effectivity.Error.InvalidOperation",
					context.getSession().getLanguage());
			throw new Exception(i18nError);
		}

		// The change context comes from info_criteriaUUID, so the binaries are updated against the
		// dictionaries and changes of those objects.
		IConfigExpressionServices.ExpressionContext in_exprContext =  getCfgExpressionContext(context, info_criteriaUUID);
		// Sized by the relationship count, so binaryExpressions is expected to hold one entry per
		// relationship and no more.
		ExpressionCfgData[] binaryExpressionsCfgData=new ExpressionCfgData[relationships.length];

		MapList orderedImpactingCriteria = null;
		StringList selects = new StringList(7);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
		selects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);

		//Expressions are read from the relationships when no binary expressions are given
		boolean isSelectsNeeded = false;
		// When no in-memory expressions are given, the attributes are read from the relationships
		// themselves. Their list-valued attributes are stored as delimited strings and converted
		// below.
		if(binaryExpressions == null)
		{
			isSelectsNeeded = true;
			binaryExpressions = DomainRelationship.getInfo(context, relationships, selects);
		}

		Map expressionBinary = null;
		StringList uuidList = new StringList();
		for(int i = 0; i<binaryExpressions.size();i++)
		{
			expressionBinary = (Map) binaryExpressions.get(i);

			ExpressionCfgData effectivityData = new ExpressionCfgData();

			if(isSelectsNeeded)
			{
				// Attribute values are mapped onto the same fields that the in-memory branch fills
				// from the result-map keys.
				effectivityData.exprCompiledForm = (String) expressionBinary.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
				effectivityData.exprDefinition = (String) expressionBinary.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				effectivityData.listOfOrderedCriteriaDictionaries = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionBinary.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
				effectivityData.listOfOrderedCriteriaUUID = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionBinary.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
				effectivityData.listOfOrderedImpactingCriteria = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionBinary.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA));
			}
			else
			{
				// In-memory maps carry real lists under the keys written by the generate methods.
				effectivityData.exprCompiledForm = (String) expressionBinary.get("compiledBinary");
				effectivityData.exprDefinition = (String) expressionBinary.get("binaryExpr");
				effectivityData.listOfOrderedCriteriaDictionaries = (List) expressionBinary.get("criteriaCfgKey");
				effectivityData.listOfOrderedCriteriaUUID = (List) expressionBinary.get("criteriaDictionaryKey");
				effectivityData.listOfOrderedImpactingCriteria = (List) expressionBinary.get("impactingCriteriaKey");
			}

			// Collects every criteria dictionary reference of all expressions. Duplicates are
			// kept.
			uuidList.addAll((Collection) effectivityData.listOfOrderedCriteriaDictionaries);
			binaryExpressionsCfgData[i] = effectivityData;
		}

		//This part will generate XML data from binary, so we can construct the while expression in binary because of multiple effectivities to be handled
		Map<String,?> effectivityMap = EffectivityExpression.getXMLBooleanExpression(context, true, uuidList);
		String dictionnaryXML=(String) effectivityMap.get("xmlExpression");

		// The service returns a new array that replaces the local one, and only the returned data
		// is repacked below.
		binaryExpressionsCfgData = getExpressionServices(context).updateBinaries(in_exprContext, binaryExpressionsCfgData);

		for (int i = 0; i < binaryExpressionsCfgData.length; i++)
		{
			ExpressionCfgData data = (ExpressionCfgData)binaryExpressionsCfgData[i];
			String compiledBinaryExpr = data.exprCompiledForm;
			String binaryExpression = data.exprDefinition;
			List criteriaCfgKey = data.listOfOrderedCriteriaDictionaries;
			Map effectivityMQLData = new HashMap();
			effectivityMQLData.put("compiledBinary", compiledBinaryExpr);
			effectivityMQLData.put("binaryExpr", binaryExpression);
			effectivityMQLData.put("criteriaCfgKey", criteriaCfgKey);
			effectivityMQLData.put("criteriaDictionaryKey", data.listOfOrderedCriteriaUUID);
			effectivityMQLData.put("impactingCriteriaKey", data.listOfOrderedImpactingCriteria);
			mapListCompiledForm.add(effectivityMQLData);
		}

		return mapListCompiledForm;

	}
	
	
	/**
	 * Accessor on Data Migration Services
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static IConfigDataMigrationServices getDataMigrationServices(Context context) throws Exception
	{
		// Path resolution may trigger the lazy computation of _XSDPATH.
		IConfigDataMigrationServices migrationServices = ConfigServicesToolbox.getDataMigrationServices(getExpressionServicesPath(context));
	    return migrationServices;
	}

	/**
	 * Generate Data Migration input data (changes involvedin dictionaries) from change ref maps and objects on which effectivity are linked
	 * @param context
	 * @param effectivityRels  Map of input relationships including effectivities (effectivity definition, changes attached, ...)
	 * @param effectivityDefinitions criteria names by criteria id; receives the "dictionaryList" entry
	 * @return
	 * @throws Exception
	 */
	static IConfigDataMigrationServices.ExpressionContext getDataMigrationExpressionContext(Context context, Map effectivityRels, Map effectivityDefinitions) throws Exception
	{

		// Migration counterpart of getCfgExpressionContext, built from change relationships
		// instead of object ids.
		IConfigDataMigrationServices.ExpressionContext in_exprContext = new IConfigDataMigrationServices.ExpressionContext();
		if(in_exprContext.Dictionaries == null)
		{
			in_exprContext.Dictionaries = new StringList();
		}
		// Accumulates the distinct criterion ids seen across all changes and is published in
		// effectivityDefinitions at the end.
		StringList aListUUID = new StringList();
		List changeSet = new LinkedList();
		String dictionaryID = "";
		String effectivityName = "";
		String effectivityID = "";
		String changeID = "";
		String changeName = "";
		List dictionaryList = new StringList();
		IConfigDataMigrationServices.ChangeRefData changeData = null;
		EffectivityFramework effectivityFWK = new EffectivityFramework();

		//Key in map is change UUID
		Iterator itor = effectivityRels.keySet().iterator();
		while(itor.hasNext())
		{
			String changeUUID = (String)itor.next();
			Map changeRel = (Map)effectivityRels.get(changeUUID);
			changeName = (String)changeRel.get(EffectivityFramework.SELECT_NAMED_EFFECTIVITY_NAME_FROMREL);
			// The change's own expression is read from its object. Failures reuse
			// getCfgExpressionContext's error text and prefix.
			MapList effectivityData = effectivityFWK.getObjectExpression(context, changeUUID); //get the expression of the change
			if(effectivityData == null || effectivityData.isEmpty())
			{
				String i18nError = EnoviaResourceBundle.getProperty(
						context, "Effectivity",	"Effectivity.Error.ErrorGettingChangeEffectivity",
						context.getSession().getLanguage());
				throw new Exception("getCfgExpressionContext : " + i18nError); //$NON-NLS-1$
			}

			Map effMap = (Map)effectivityData.get(0);
			if (effMap == null || effMap.isEmpty())
			{
				String i18nError = EnoviaResourceBundle.getProperty(
						context, "Effectivity", "Effectivity.Error.InvalidEffectivityMap", context.getSession().getLanguage());
				throw new Exception("getCfgExpressionContext : "+ i18nError); //$NON-NLS-1$
			}

			ExpressionDataToMigrate expressionToMigrate = new ExpressionDataToMigrate();
			// Ordered criterion ids come from the delimited attribute. Names are looked up in
			// effectivityDefinitions, and an id without a name adds a null entry.
			expressionToMigrate.expressionCriteria = ConfiguredEntity.getListFromDelimitedString(context, (String) changeRel.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
			LinkedList aListName = new LinkedList();
			Iterator i=expressionToMigrate.expressionCriteria.iterator();
			while(i.hasNext())
			{
				String numberString = (String) i.next();
				aListName.add(effectivityDefinitions.get(numberString));
				// Each criterion id is recorded once, however many changes reference it.
				if(!aListUUID.contains(numberString))
				{
				aListUUID.add(numberString);
				}
			}
			expressionToMigrate.expressionCriteriaNames = aListName;
			// Impacting criteria start empty, and the binary expression is taken from the
			// relationship.
			expressionToMigrate.expressionImpactingCriteria = new LinkedList();
			expressionToMigrate.IoExprBinary = (String) changeRel.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

			String expression = (String) effMap.get("actualValue");   //$NON-NLS-1$
			// The textual expression is converted to XML only to obtain its dictionaries. The XML
			// expression itself is stored in dictXML but never placed in the change data.
			EffectivityExpression effBO = new EffectivityExpression(context, expression);
			Map effXMLMap = new HashMap();
			effXMLMap = effBO.getXML(context, false, true, true);

			String dictXML[]=new String[1];
			dictXML[0] = (String)effXMLMap.get("xmlExpression");
			// Dictionaries from successive changes are merged by Uuid, as in
			// getCfgExpressionContext.
			if(dictionaryList.size()==0)
			{
				dictionaryList.addAll((StringList) effXMLMap.get("xmlDictionary"));
			}
			else
			{
				dictionaryList=combineXMLDictionary(context, (StringList)effXMLMap.get("xmlDictionary"),dictionaryList);
			}

			changeData = new IConfigDataMigrationServices.ChangeRefData();
			changeData.Name = changeName;
            changeData.UUID = changeUUID;//persistent UUID of effectivity
            changeData.ExpressionData = expressionToMigrate;

            String chStatus = (String)changeRel.get(EffectivityFramework.PUBLISHED_STATUS);
			// The status must be an integer string, or Integer.parseInt throws
			// NumberFormatException. Released maps to published, while in work and rejected map to
			// unpublished. Any other value leaves IsPublished at its default.
			int changeStatus = Integer.parseInt(chStatus);

			if(changeStatus == EffectivityFramework.CHANGE_INWORK)
				changeData.IsPublished = false;
			else if(changeStatus == EffectivityFramework.CHANGE_RELEASED)
				changeData.IsPublished = true;
			else if(changeStatus == EffectivityFramework.CHANGE_REJECTED)
				changeData.IsPublished = false;

            changeSet.add(changeData);
		}

		 if(dictionaryList != null && dictionaryList.size() > 0)
		{
			in_exprContext.Dictionaries.addAll(dictionaryList);
		}
		// effectivityDefinitions is modified: the dictionaryList key now holds the collected
		// criterion ids, which convertEffectivityData reads and extends.
		effectivityDefinitions.put("dictionaryList", aListUUID);
		in_exprContext.Changes = changeSet;
		// Inherited effectivities are always empty in this context.
		in_exprContext.InheritedEffectivities = new LinkedList();
		return in_exprContext;
	}


	/**
	 *
	 * @param context
	 * @param effectivityRels MapList of input relationships including effectivities (effectivity definition, changes attached, ...)
	 * @param effectivityExpressions Map of effectivity expressions data (compiled binary, ...)
	 * @return MapList containing conversion result output data (expression data, dictionary, ...)
	 * @throws Exception
	 */
	static MapList convertEffectivityData(Context context, String effectivityRels[], Map effectivityExpressions, Map changeRel, Map effectivityDefinitions) throws Exception
	{
		MapList mapResult = new MapList();
		int iterator = effectivityRels.length;
		// Must run before the loop, because it fills the dictionaryList entry of
		// effectivityDefinitions that is read next.
		IConfigDataMigrationServices.ExpressionContext in_exprContext = getDataMigrationExpressionContext(context, changeRel, effectivityDefinitions);
		ExpressionDataToMigrate expressionsToMigrate[] = new ExpressionDataToMigrate[iterator];
		ExpressionDataToMigrate effectivityData = null;
		Map expressionData = null;
		StringList aListUUID = (StringList) effectivityDefinitions.get("dictionaryList");
		// Each relationship id must have an entry in effectivityExpressions. A missing one yields
		// a null map and the next line throws.
		for(int i = 0; i < effectivityRels.length; i++)
		{
			expressionData = (Map)effectivityExpressions.get(effectivityRels[i]);
			effectivityData = new ExpressionDataToMigrate();
			effectivityData.IoExprBinary = (String)expressionData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
			effectivityData.expressionCriteria = new LinkedList(); 
			effectivityData.expressionCriteriaNames = new LinkedList();
			// The impactingCriteria value must be a LinkedList, or the cast throws.
			effectivityData.expressionImpactingCriteria = (LinkedList)expressionData.get("impactingCriteria");
			// Criterion ids and their names are filled in parallel, so position k in both lists
			// refers to the same criterion.
			LinkedList aListName = ConfiguredEntity.getListFromDelimitedString(context, (String)expressionData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
			for(int j = 0; j < aListName.size(); j++){
				String numberString = (String) aListName.get(j);
				effectivityData.expressionCriteria.add(numberString);
				effectivityData.expressionCriteriaNames.add((String) effectivityDefinitions.get(numberString));
			}
			expressionsToMigrate[i] = effectivityData;

			//Dictionaries of criteria not yet known are built from the MQL expression
			if(!aListUUID.containsAll(effectivityData.expressionCriteria)) {
				String expression = (String)expressionData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
				// With an empty expression, nothing is added and the ids stay unrecorded, so a
				// later relationship using the same criteria tries again.
				if(expression != null && !expression.isEmpty()) {
					// Variable indexes stored on the relationship map the expression's variables
					// before it is converted to XML.
					Map variableIndexArray = new ConfiguredEntity(context, null, false).getVariableIndexArray(context, true, (String)expressionData.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES));
					EffectivityExpression effBO = new EffectivityExpression(context, expression, variableIndexArray);
					Map effXMLMap = new HashMap();
					effXMLMap = effBO.getXML(context, false, true, true);
					if(in_exprContext.Dictionaries.isEmpty()){
						in_exprContext.Dictionaries.addAll((StringList) effXMLMap.get("xmlDictionary"));
					}
					else{
						in_exprContext.Dictionaries=combineXMLDictionary(context, (StringList)effXMLMap.get("xmlDictionary"),in_exprContext.Dictionaries);
					}
					aListUUID.addAll((Collection) effectivityData.expressionCriteria);
				}
			}
		}
		// All relationships are converted in one service call, and the results are repacked with
		// the usual five keys in the order returned.
		ExpressionData cfgDataResult[] = getDataMigrationServices(context).ConvertEffectivityData(in_exprContext, expressionsToMigrate);
		for(int i = 0; i < cfgDataResult.length; i++)
        {
            ExpressionData cfgData = cfgDataResult[i];
            Map effectivityMQLData = new HashMap();
            effectivityMQLData.put("compiledBinary", cfgData.CompiledBinaryExpression);
            effectivityMQLData.put("binaryExpr", cfgData.BinaryExpression);
            effectivityMQLData.put("criteriaCfgKey", cfgData.ExpressionCriteriaDictionaries);
            effectivityMQLData.put("criteriaDictionaryKey", cfgData.ExpressionCriteria);
            effectivityMQLData.put("impactingCriteriaKey", cfgData.ExpressionImpactingCriteria);
            mapResult.add(effectivityMQLData);
        }
        return mapResult;
	}

	static IConfigFilteringServices getFilteringServices(Context context) throws Exception
	{
		// Called only for its side effect of initialising the shared XSD path, because this
		// toolbox accessor takes no path.
		getExpressionServicesPath(context);
		IConfigFilteringServices filteringServices = ConfigServicesToolbox.getFilteringServices();
	    return filteringServices;
	}
	
	static String prepareFilterForContext(Context ctx, String xmlStr, Map inputDictionary) throws Exception
	{
		IConfigFilteringServices filteringServices = getFilteringServices(ctx);
		boolean compactFlag = false;
		String filterStr = "";
		// One DictionaryData is built per map key, holding that key's values. The array order
		// follows the map's iteration order.
		DictionaryData inputDictionaries[] = new DictionaryData[inputDictionary.size()];
		String cfgKey = "";
		Iterator keyIter = inputDictionary.keySet().iterator();
		int i=0;
		while(keyIter.hasNext())
		{
		    cfgKey = (String)keyIter.next();
		    StringList customListKey =  (StringList)inputDictionary.get(cfgKey);
		    // Values must be a StringList, and they are copied into a String array sized to fit.
		    String[] keyValues = new String[customListKey.size()];
		    keyValues = customListKey.toArray(keyValues);
		    inputDictionaries[i] = new DictionaryData(cfgKey,keyValues);
		    i++;
		}

		// compactFlag is always false here, so the non-compact form is requested.
		filterStr = filteringServices.prepareFilterForContext(xmlStr, inputDictionaries, compactFlag);
		return filterStr;
	}

	static boolean isEqual(Context ctx, String expression1, String expression2, String int_view1, String int_view2) throws Exception
	{
		boolean returnResult=false;
		// Both views default to current. Here the view names are compared exactly and
		// case-sensitively, unlike the other methods, and a null view also means current.
		CfgExpressionView view1 = CfgExpressionView.CFG_EXPRVIEW_CURRENT;;
		CfgExpressionView view2 = CfgExpressionView.CFG_EXPRVIEW_CURRENT;;

		IConfigExpressionAnalysisServices expAnalyzerServices = getExpressionAnalysisServices(ctx);

		if (int_view1!=null && int_view1.equals(EffectivityFramework.PROPOSED_VIEW)){
			view1 = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if (int_view1!=null && int_view1.equals(EffectivityFramework.SOURCE_VIEW)){
			view1 = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}
		if (int_view2!=null && int_view2.equals(EffectivityFramework.PROPOSED_VIEW)){
			view2 = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if (int_view2!=null && int_view2.equals(EffectivityFramework.SOURCE_VIEW)){
			view2 = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}

		// Comparison is delegated entirely to the analysis services, each expression read in its
		// own view.
		returnResult = expAnalyzerServices.isEqual(expression1, expression2, view1, view2);
		return returnResult;



}
	//Formats all effectivities having a compiled form and returns the result
	static String[] formatExpression(Context context, MapList allEffectivityData, String in_view) throws Exception {

		CfgExpressionView expressionView = null;
		// An unrecognised view falls back to source, as in computeEffectivityView.
		if(in_view.equalsIgnoreCase(EffectivityFramework.PROPOSED_VIEW))
		{
			expressionView = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
		}
		else if(in_view.equalsIgnoreCase(EffectivityFramework.CURRENT_VIEW))
		{
			expressionView = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
		}
		else
		{
			expressionView = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
		}
		Map expressionMap = null;
		String binaryExpression = "";
		ExpressionCfgData[] expressionData = new ExpressionCfgData[allEffectivityData.size()];
		int i=0;
		ExpressionCfgData cstrData = null;
		List allCriteriaDictionary = null;
		Set uuidSet = new HashSet();
		// Entries without a usable compiled form are skipped: null, empty or the literal text null
		// in any case. i counts the kept ones, so they are packed at the front of expressionData.
		for(int hl =0; hl<allEffectivityData.size(); hl++)
		{
			expressionMap = (Map)allEffectivityData.get(hl);
			String compiledExpression = (String)expressionMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
			if(compiledExpression != null && !"null".equalsIgnoreCase(compiledExpression) && compiledExpression.length() > 0) {
				cstrData = new ExpressionCfgData();
				cstrData.exprCompiledForm = compiledExpression;
				binaryExpression = (String)expressionMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				cstrData.exprDefinition = binaryExpression;

				// Stored list attributes are delimited strings and are split back into lists.
				cstrData.listOfOrderedCriteriaDictionaries = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
				cstrData.listOfOrderedCriteriaUUID = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
				cstrData.listOfOrderedImpactingCriteria = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionMap.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA));
				expressionData[i] = cstrData;
				i++;
				// The HashSet drops duplicate dictionary references across expressions, and its
				// iteration order is unspecified.
				uuidSet.addAll(cstrData.listOfOrderedCriteriaDictionaries);
			}
		}
		//Set with all criteria UUID on which the composed expression is dependent on
		allCriteriaDictionary = new ArrayList(uuidSet);
		// Builds the dictionary context from the distinct references, with no criteria type
		// restriction.
		IConfigExpressionServices.ExpressionContext in_expressionContext  = generateExpressionContext(context, allCriteriaDictionary);
		// Both the simplified and the developed form are requested for the kept expressions.
		ExpressionTransformationType transformationTypes[] = new ExpressionTransformationType[2]; //simplified and developed forms of the expression
		transformationTypes[0] = ExpressionTransformationType.Simplify;
		transformationTypes[1] = ExpressionTransformationType.Develop;
		String stringExression[] = new String[1];
		// With no kept entry, a single empty string is returned and no service is called.
		stringExression[0] = ""; //Init to avoid NPE
		if(i>0)
		{
			// Trims the array to the kept entries so no null slots reach the service.
			ExpressionCfgData cstrDataToUse[] = Arrays.copyOf(expressionData, i);
			stringExression = getExpressionServices(context).getXMLExpressionForEffectivity(in_expressionContext, cstrDataToUse, expressionView, transformationTypes);
			ConfigExpressionXMLServices ces  = new ConfigExpressionXMLServices();
			//-- For format just to get simple tree type expression to get relation ids
			ces.setXSLName("CFFEffectivityDisplay.xsl");
			stringExression = ces.formatExpression(stringExression);
		}
		return stringExression;
	}
	
	
	static MapList convertEffectivityExpressionData(Context context, String effectivityRels[], Map effectivityExpressions, Map changeRel, Map effectivityDefinitions) throws Exception
	{
		MapList mapResult = new MapList();
		int iterator = effectivityRels.length;
		// Each relationship is converted on its own, so one failure does not stop the others.
		ExpressionData expressionData[] = new ExpressionData[1];
		ExpressionData effectivityData = null;
		Map expressionData_Orig = null;
		// Shared model-id-to-dictionary cache, so each model's dictionary is generated at most
		// once per call.
		HashMap contextCacheMap = new HashMap();
		IConfigDataMigrationServices ds =  getDataMigrationServices(context);
		
		for(int i = 0; i < effectivityRels.length; i++)
		{
			expressionData = new ExpressionData[1];
			expressionData_Orig = null;
        	expressionData_Orig = (Map)effectivityExpressions.get(effectivityRels[i]);
        	// The connection id keys the error text that skipped or failed relationships leave in
        	// effectivityDefinitions.
        	String effectivityRelID = (String) expressionData_Orig.get("id[connection]");
        	System.out.println("Migration process for effectivity "+effectivityRelID+" started");
            effectivityData = new ExpressionData();
			if(EffectivityFramework._debugMigration) {
				System.out.println("expressionData");
				System.out.println(expressionData_Orig);
			}
			effectivityData.BinaryExpression = (String)expressionData_Orig.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
        	// Each skipped or failed relationship adds a null placeholder, so result positions
        	// stay aligned with effectivityRels.
        	if(effectivityData.BinaryExpression == null || effectivityData.BinaryExpression.equals("")){  
        		effectivityDefinitions.put(effectivityRelID, "Binary Exression is NULL for "+effectivityRelID+"\n");  
	        	System.out.println("BinaryExpression is null "); 
        		mapResult.add(null); 
        	} 
        	else 
        	{  
        		if(EffectivityFramework._debugMigration) { 
        			System.out.println("convertEffectivityExpressionData : expressionData.BinaryExpression = " + effectivityData.BinaryExpression); 
        		} 

        		String influencingDicos = (String)expressionData_Orig.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA); 
        		// A relationship without ordered criteria is skipped with a message recorded under
        		// its connection id.
        		if(influencingDicos == null || influencingDicos.equals("")){ 
        			System.out.println("No Dicos : will be skipped "); 
        			effectivityDefinitions.put(effectivityRelID, "No Dicos for "+effectivityRelID+"\n");  
        			mapResult.add(null); 
        		} 
            	else 
            	{  
            		System.out.println("Dicos not null  " + influencingDicos); 
            		// Comma split: a value made only of commas, such as ",,", yields an empty
            		// array because trailing empty strings are dropped, and is handled below.
            		String[] dicoIds = influencingDicos.split(",");
            		effectivityData.ExpressionCriteriaDictionaries = new ArrayList();
            		int numDicos = dicoIds.length;
            		if(numDicos == 0){
            			System.out.println("No Dicos : will be skipped ");
            			effectivityDefinitions.put(effectivityRelID, "No dicos for "+effectivityRelID+"\n");  
            			mapResult.add(null); 
            		} else {
            			// The dictionary ids double as the model ids whose dictionaries form the
            			// context.
            			ArrayList modelIDList = new ArrayList();
            			for(int j = 0; j < numDicos; j++){
            				String dicoId = dicoIds[j];
            				effectivityData.ExpressionCriteriaDictionaries.add(dicoId);
            				modelIDList.add(dicoId);
            			}
            			if(EffectivityFramework._debugMigration){
            				System.out.println("modelIDList = " + modelIDList);
            			}
            			// Dictionaries come from the shared cache where possible and are generated
            			// and cached otherwise.
            			IConfigDataMigrationServices.ExpressionContext in_exprContext = generateExpressionContextDataMigration(context, modelIDList, contextCacheMap);

                		if(EffectivityFramework._debugMigration){
                			System.out.println("got in_expressionContext from generateExpressionContextDataMigration ");                
                		}

                		// Every list the migration service reads is initialised empty, so none is
                		// null on input.
                		effectivityData.ExpressionCriteria = new ArrayList();
                		effectivityData.ExpressionImpactingCriteria = new ArrayList();
                		effectivityData.InheritedEffectivities = new ArrayList();
                		effectivityData.InheritedEffectivitiesDictionaries = new ArrayList();
                		effectivityData.ConfiguredOwnerAttachedDictionaries = new HashSet();

                		LinkedList expCriteriaFromDicos = ConfiguredEntity.getListFromDelimitedString(context, (String) expressionData_Orig.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
                		if(expCriteriaFromDicos == null){
                			System.out.println("expCriteriaFromDicos = null");
                		}

                		// A relationship whose criteria list is empty is skipped and recorded like
                		// the other skips.
                		int numCriterias = expCriteriaFromDicos.size();
                		if(numCriterias == 0)
                		{
                			System.out.println("No criterias : this will be skipped ");
                			effectivityDefinitions.put(effectivityRelID, "No Criterias for "+effectivityRelID+"\n");  
                			mapResult.add(null); 
                		} 
                		else 
                		{
                			if(EffectivityFramework._debugMigration){
                				System.out.println("numCriterias  = " + numCriterias);
                				System.out.println(" expCriteriaFromDicos = " + expCriteriaFromDicos);
                			}       

                			for(int j = 0; j < numCriterias; j++) {
                				String criteriaDatastring = (String) expCriteriaFromDicos.get(j);
                				if(EffectivityFramework._debugMigration){
                					System.out.println("criteriaInfoString " + j + " = " + criteriaDatastring);
                				}
                				effectivityData.ExpressionCriteria.add(criteriaDatastring);
                			}
                			// Starts empty; the service returns the computed compiled binary.
                			effectivityData.CompiledBinaryExpression = "";
                			expressionData[0] = effectivityData;
                			ExpressionData cfgData;
                			try {
                				System.out.println("calling IConfigDataMigrationServices.ConvertEffectivityData");
                				// Only the first element of the service result is used, since
                				// exactly one expression is sent.
                				cfgData = ds.ConvertEffectivityData(in_exprContext, expressionData)[0];
                			} catch (Exception ex) {
                				// A conversion failure is recorded with the exception text, a null
                				// placeholder is added, and the loop moves on.
                				ex.printStackTrace();
                				effectivityDefinitions.put(effectivityRelID, "Error in "+effectivityRelID+"\n"+ex.toString()+"\n");
                				mapResult.add(null);
                				continue;
                			}
                			Map effectivityMQLData = new HashMap();
                			// The map is added before being filled; it is the same object, so the
                			// entries below still appear in the result.
                			mapResult.add(effectivityMQLData);
                			effectivityMQLData.put("compiledBinary", cfgData.CompiledBinaryExpression);
                			effectivityMQLData.put("binaryExpr", cfgData.BinaryExpression);
                			effectivityMQLData.put("criteriaCfgKey", cfgData.ExpressionCriteriaDictionaries);
                			effectivityMQLData.put("criteriaDictionaryKey", cfgData.ExpressionCriteria);
                			effectivityMQLData.put("impactingCriteriaKey", cfgData.ExpressionImpactingCriteria);
                		}
                	}   
                }
             } 
		}

        return mapResult;
	}

	static IConfigDataMigrationServices.ExpressionContext generateExpressionContextDataMigration(Context context, List<String> in_criteriaContext, Map<String, String> cacheMap) throws FrameworkException, Exception
	{
		//Dictionaries already generated are taken from the cache, the others are generated and cached
    	int len=in_criteriaContext.size();
    	// Builds a migration context whose dictionary list holds cached entries first, in input
    	// order, followed by newly generated ones.
    	IConfigDataMigrationServices.ExpressionContext in_exprContext= new IConfigDataMigrationServices.ExpressionContext();

		if(in_exprContext==null &&  EffectivityFramework._debugMigration){
			System.out.println("in_cfgContext is null");
		}
		in_exprContext.Dictionaries = new ArrayList();
    		
    	List notCached=new ArrayList();
    		
		for(int i=0;i<len;i++){
			String cached=null;
			// Cache hits are taken in input order; missing ids are collected for one generation
			// call.
			if(cacheMap.containsKey(in_criteriaContext.get(i))) {
				cached = cacheMap.get(in_criteriaContext.get(i));
				in_exprContext.Dictionaries.add(cached);
			} else {
				notCached.add(in_criteriaContext.get(i));
			}
		}

		ConfigDictionaryServices	cfgDictServices = new ConfigDictionaryServices(true);

		if(cfgDictServices==null &&  EffectivityFramework._debugMigration){
			System.out.println("cfgDictServices is null");
		}

		// Dictionaries are requested for the uncached ids only, and the call is made even when
		// that list is empty.
		IConfigExpressionServices.ExpressionContext exprContext			= cfgDictServices.generateExpressionContextFromModels(context,notCached);

		if(exprContext==null &&  EffectivityFramework._debugMigration){
			System.out.println("exprContext is null");
		}
		
		// The j-th generated dictionary is cached under the j-th uncached id, assuming the service
		// returns them in the same order. For example, with ids [m1, m2, m3] and m2 cached, the
		// list becomes [d2, d1, d3], and m1 and m3 are cached.
		if(notCached.size()!=0){
	    	int len2=exprContext.listDictionaries.size();
	    	
	    	for(int j=0;j<len2;j++)
	    	{
	    		in_exprContext.Dictionaries.add(exprContext.listDictionaries.get(j));
	    		((Map) cacheMap).put(notCached.get(j),exprContext.listDictionaries.get(j));
	    		}
	    	}
		// Changes and inherited effectivities are always empty in migration contexts built here.
		in_exprContext.Changes=new LinkedList();
		in_exprContext.InheritedEffectivities=new LinkedList();
			return in_exprContext;
	}

	
}
