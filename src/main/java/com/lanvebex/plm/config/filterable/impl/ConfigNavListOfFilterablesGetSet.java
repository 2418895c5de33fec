package com.lanvebex.plm.config.filterable.impl;

import static com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox.getChangeMultiModelControlActivationParam;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox.getDecouplingParam;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.StackTrace;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.Trace;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceIn;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceOut;
import static com.lanvebex.vplm.config.services.ConfigExpressionXMLServices.formatExpression;
import static com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService.checkCfgLicenseGranted;
import static com.lanvebex.vplm.config.services.pno.ConfigPandOService.checkCfgOperationAccessGranted;

import com.lanvebex.plm.config.entity.impl.ConfiguredEntityCBP;
import com.lanvebex.plm.config.entity.impl.ConfiguredEntityVPLM;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.impl.ApplicabilityExpression;
import com.lanvebex.plm.config.expression.impl.DataBundleForEvolAnalysis;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.services.ConfigNavFilterableServices;
import com.lanvebex.plm.config.expression.services.EvolutionEffectivityAnalyzer;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.plm.config.filterable.list.ConfigNavSaveListOfFilterables;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.plm.configrevision.itf.IConfigurationRevision;
import com.lanvebex.plm.configrevision.itf.IConfigurationRevision.configurationRevisionExpressions;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigEffectivityIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigXMLExpressionWithIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgEffectivityToSet;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationNavigationServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigPartialDictionaryLoader;
import com.lanvebex.vplm.config.services.ConfigPartialLoaderInstanceCriteriaMap;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Adds reading and writing of effectivity expressions to the instance lists loaded by
 * ConfigNavListOfFilterablesRead. A list supports one successful set; afterwards outOfDateData
 * blocks further partial-dictionary gets and further sets.
 */
public abstract class ConfigNavListOfFilterablesGetSet extends ConfigNavListOfFilterablesRead {


	/**
	 * Rebuilt by each computeUnifiedPartialContext call: the binaries read before the set, keyed
	 * by instance PID. Instances with neither IRPC effectivity data nor ER data have no key.
	 */
	protected HashMap<String,ExpressionCfgData> listOfInstPIDWithOldBinaries = null ;		//List of Instance Binaries
	/**
	 * This flag is never reset in this class; only reading a new list clears it.
	 */
	protected boolean outOfDateData = false;															//This boolean flag is set to true if there is a set of a new effectivity

	//Structures containing the unified data computed at the partial dictionary generation step
	protected ExpressionContext unifiedExprCtxt = null;									//The partial dictionary retrieved from JNI layer
	/**
	 * unifiedBinaries, modelsPerInstance and unifiedListOfInstancePIDs are index-aligned, so slot
	 * i belongs to the i-th PID. Example: three flagged instances give three slots each, and an
	 * instance whose reference has no models gets a null row in modelsPerInstance.
	 */
	protected ExpressionCfgData[] unifiedBinaries = null;					//Binaries corresponding to the effectivity
	protected StringList unifiedListOfInstancePIDs  = null;								//List of Instance contained in the Dictionary
	protected String[][] modelsPerInstance = null;										//List of Models associated by Instance
	
	//Internal flag to activate different set effectivities behavior
	protected boolean activateInstanceCriteriaMap = (null == System.getenv("CFG_deactivateInstanceCriteriaMap"));
	protected boolean activateSaveOrderByModel    = false;
	/**
	 * This flag and activateInstanceCriteriaMap above are on unless their environment variable is
	 * defined, whatever its value. They are read when the object is built.
	 */
	protected boolean activateEffectivityComputation = (null == System.getenv("CFG_deactivateCfgRevEffComputation"));

	//List of Services used in the expression engine
	protected IConfigExpressionServices engineExprServices = null;
	protected IConfigExpressionOperationServices engineOpServices = null;
	protected IConfigExpressionAnalysisServices engineAnalysisServices = null;

	//Decoupling and XSD data
	protected boolean decoupling=false ;
	protected String XSDPath = null ;

	//Marker of a Model hidden in the dictionaries because of P&O issues
	protected String HIDDEN_DATA = "###";

	//This enum describes the different method from the engine that can be called when setting a new effectivity
	private enum methodToCall {
		/**
		 * Each value selects one engine method in setExpressionsInternal. The two ordered-by-model
		 * values also make the saver order criteria by model, and only the last one collects
		 * models for a restricted dictionary load.
		 */
		call_setByListEffectivityExpressionData,
		call_setByListEffectivityExpressionDataOrderedByModel,
		call_setByListEffOnSpecificModelsExprDataOrderedByModel,
		}

	/**
	 * Constructor for the Filterable list: read then update binaries
	 * @param context  user context
	 */
	public ConfigNavListOfFilterablesGetSet(Context context){
		TraceIn("ConfigExpressionModeler","ConfigNavListOfFilterablesGetSet");

		//Fill member variable based on runtime flags
		readRuntimeFlags(context);

		TraceOut("ConfigExpressionModeler");
	}

	/**
	 * This method reads the runtime flag from the context and cache the result in the class
	 * @param context  user context
	 */
	private void readRuntimeFlags(Context context) {
		TraceIn("ConfigExpressionModeler","readRuntimeFlags");


		//check if decoupling runtime flag is activated
		try {
			// If the lookup throws, decoupling stays false, and checkInputXMLs then rejects every
			// evolution or variant XML with ErrorDecouplingNotActivated.
			decoupling = getDecouplingParam().isDecouplingActivated(context);
		} catch (Exception ex) {
			Trace("ConfigExpressionModeler", ex);
		}
		if(decoupling) Trace("ConfigExpressionModeler", "Decoupling is activated");
		else           Trace("ConfigExpressionModeler", "Decoupling is not activated");

		//Traces
		Trace("ConfigExpressionModeler","Partial load of the dictionary based on XML and expression Cfg data is turned ON");

		//Get context data for further usages
		try{
			// The three services share the XSD path and the decoupling flag. A failure is only
			// traced, and services not yet reached stay null.
			XSDPath = ConfigExpressionXMLServices.getXSDPath(context);
			engineExprServices = ConfigServicesToolbox.getExpressionServices(context, XSDPath, decoupling);
			engineOpServices = ConfigServicesToolbox.getExpressionOperationServices(context, XSDPath, decoupling);
			engineAnalysisServices = ConfigServicesToolbox.getExpressionAnalysisServices(context, XSDPath, decoupling);
		}
		catch(Exception ex) {
			Trace("ConfigExpressionModeler", ex);
		}

		TraceOut("ConfigExpressionModeler");
	}

	/**
	 * This method retrieves the expressions of the filterables attached to the instances of the list  
	 * It reads the binaries associated to each instance, retrieves the expression and formats it before
	 * returning it
	 * @param context  user context
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * @param view     with or without Configuration Features
	 * @param firstFlag flag forwarded to the expression engine
	 * @param secondFlag flag forwarded to the dictionary loader and to the expression engine
	 * @param compactView  format flag 
	 * @return the expression in a formated string
	 * @throws Exception 
	 */
	@Override
	public Map<String, List<String>> getExpressions(Context context, CfgDomain domain, EnumTypeExpr expr, CfgExpressionView view, boolean firstFlag, boolean secondFlag, boolean compactView) throws Exception{
		// Only the CompactView option is set.
		Map<String, String> formatOptions = new HashMap<String, String>();
		formatOptions.put("CompactView",  Boolean.toString(compactView));

		return getExpressions(context, domain, expr, view, firstFlag, secondFlag, formatOptions);
	}

	/**
	 * This method retrieves the expressions of the filterables attached to the instances of the list  
	 * It reads the binaries associated to each instance, retrieves the expression and formats it before
	 * returning it
	 * @param context  user context
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * @param view     with or without Configuration Features
	 * @param firstFlag flag forwarded to the expression engine
	 * @param secondFlag flag forwarded to the dictionary loader and to the expression engine
	 * @param formatOptions Key-Value pairs containing some options to handle the output format (e.g. CompactView)
	 * @return the expression in a formated string
	 * @throws Exception 
	 */
	public Map<String, List<String>> getExpressions(Context context, CfgDomain domain, EnumTypeExpr expr, CfgExpressionView view, boolean firstFlag, boolean secondFlag, Map<String, String> formatOptions ) throws Exception{
		// A null configuration revision PID selects the partial dictionary path.
		return getExpressions(context, null, domain, expr, view, firstFlag, secondFlag, formatOptions);
	}

	/**
	 * This method retrieves the expressions of the filterables attached to the instances of the list  
	 * It reads the binaries associated to each instance, retrieves the expression and formats it before
	 * returning it
	 * @param context  user context
	 * @param configRevisionPID    physicalId of the Configuration Revision if the expressions must be read from it
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * @param view     with or without Configuration Features
	 * @param firstFlag flag forwarded to the expression engine
	 * @param secondFlag flag forwarded to the dictionary loader and to the expression engine
	 * @param formatOptions Key-Value pairs containing some options to handle the output format (e.g. CompactView)
	 * @return the expression in a formated string
	 * @throws Exception 
	 */
	public Map<String, List<String>> getExpressions(Context context, String configRevisionPID, CfgDomain domain, EnumTypeExpr expr, CfgExpressionView view, boolean firstFlag, boolean secondFlag, Map<String, String> formatOptions ) throws Exception{
		TraceIn("ConfigExpressionModeler","getExpressions");

		Map<String, List<String>> res = null; 

		//Call a method to return the Configured Expressions
		if(UIUtil.isNotNullAndNotEmpty(configRevisionPID)) {
			// The revision path ignores view, both flags and formatOptions. Its values hold one
			// unformatted expression and no decoupling state.
			Trace("ConfigExpressionModeler","Getting Expressions from the configuration revision PID : " + configRevisionPID);
			res = getExpressionsForCfgRev(context, configRevisionPID, domain, expr);
		}
		else{	
			Trace("ConfigExpressionModeler","Getting the \"BSF\" version of the Expressions");
			res = getExpressions_partialDico(context, domain, expr, view, firstFlag, secondFlag, formatOptions);
		}

		TraceOut("ConfigExpressionModeler");
		return res;
	}
	
	/**
	 * This API retrieves the effectivities configured with the domain in the configuration revision and
	 * any of configuration revisions linked to the input revision at any level 
	 * @param context  user context
	 * @param configRevisionPID physical ID of the configuration revision
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * 
	 * @return map from instance to effectivity
	 * @throws Exception 
	 */
	private Map<String, List<String>> getExpressionsForCfgRev(Context context, String configRevisionPID, CfgDomain domain, EnumTypeExpr expr ) throws Exception{
		// This walks the revision graph level by level, and each instance takes its expression
		// from the first level that lists it. Example: A lists i1 and points to B; B lists i1 and
		// i2. The result is i1 from A and i2 from B, because i1 was removed from the search set at
		// level A.
		TraceIn("ConfigExpressionModeler","getExpressionsForCfgRev");

		//Get the complete list of all instances of the configurable filterables
		HashSet<String> setOfInstances = new HashSet<String>();

		// An instance in both the IRPC and ER lists counts once. The set shrinks as instances are
		// found.
		if(listOfIRPCInstances!=null) setOfInstances.addAll(listOfIRPCInstances.keySet()) ;
		if(listOfERInstances!=null)   setOfInstances.addAll(listOfERInstances.keySet()) ;

		//Treat any level of Configuration Revisions
		HashMap<String, List<String>> mapInstToCfgRev = new HashMap<>();
		HashSet<String> currentLevelOfCfgRev = new HashSet<String>();
		currentLevelOfCfgRev.add(configRevisionPID);

		// The loop ends when every instance is found or when no revision at the current level
		// points further.
		boolean doIt = true;

		do {
			HashSet<String> nextLevelOfCfgRev = new HashSet<String>();
			for(String cpid : currentLevelOfCfgRev) {
				HashSet<String> tmp = getExpressionsForOneCfgRev(context, cpid, domain, expr, setOfInstances, mapInstToCfgRev);
				nextLevelOfCfgRev.addAll(tmp);
			}

			//no more instances to treat, we stop there
			if(setOfInstances.size() == 0) {
				Trace("ConfigExpressionModeler","there are no more instances to check for, we can stop");
				doIt = false;
			}

			if(nextLevelOfCfgRev.size() == 0) {
				Trace("ConfigExpressionModeler","there are no more lower level configuration revisions, we can stop");
				doIt = false;
			}
			else{
				currentLevelOfCfgRev.clear();
				currentLevelOfCfgRev.addAll(nextLevelOfCfgRev);
			}
		}while(doIt);
		
		// The result is a HashMap, so it has no order; instances that no revision lists get no
		// entry.
		TraceOut("ConfigExpressionModeler");
		return mapInstToCfgRev;
	}

	/**
	 * This API retrieves the effectivities configured with the domain in one configuration revision
	 * @param context  user context
	 * @param configRevisionPID physical ID of the configuration revision
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * @param setOfInstances  list of physical IDs of filterables that we want to read the expression
	 * @param mapInstToCfgRev map from instances to their effectivity in the configuration revision
	 * 
	 * @return next level of Configuration Revisions (configuration revisions AND-ed to the current one)
	 * @throws Exception 
	 */
	private HashSet<String> getExpressionsForOneCfgRev(Context context, String configRevisionPID, CfgDomain domain, EnumTypeExpr expr, HashSet<String> setOfInstances, Map<String, List<String>> mapInstToCfgRev) throws Exception{
		TraceIn("ConfigExpressionModeler","getExpressionsForOneCfgRev");
		
		HashSet<String> nextLevelOfCfgRev = new HashSet<>();
		
		Trace("ConfigExpressionModeler", "configurationRevisionPID : " + configRevisionPID);
		IConfigurationRevision configRevision = ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevision(context, configRevisionPID);

		// A null map means this revision lists none of the instances, and an empty next level is
		// returned.
		Map<String, configurationRevisionExpressions> mapInstWithCfgRev = configRevision.getConfigurationRevisionExpressions(context, expr);
		
		if (mapInstWithCfgRev != null) {
			Set<String> setToInspect = mapInstWithCfgRev.keySet();
			Iterator<String> iterToInspect = setToInspect.iterator();
			while (iterToInspect.hasNext()) {
				String instPID = iterToInspect.next();

				//check if we are interested in this instance
				if(setOfInstances.contains(instPID)) {
					// Instances already matched at a higher level were removed from
					// setOfInstances, so they are not overwritten here.
					Trace("ConfigExpressionModeler", "the instance "+instPID+" is in the input list and is also in the configuration revision");
					configurationRevisionExpressions transResult = mapInstWithCfgRev.get(instPID);
	
					List<String> mapValuesExpr = new ArrayList<String>();
					// For CFG_DOMAIN_CONFIG_CHANGE or any other domain the list stays empty, yet
					// the instance still counts as found.
					if(domain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION)
						mapValuesExpr.add(transResult.EvolutionExpression);
					else if(domain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)
						mapValuesExpr.add(transResult.VariantExpression);
	
					//Add the current filterable to the final result Map
					mapInstToCfgRev.put(instPID, mapValuesExpr);

					//collect the next level configuration revision
					if(transResult.nextLevelCPID != null && !transResult.nextLevelCPID.isEmpty()) {
						// Next revisions come only from instances found in this revision; a null
						// or empty nextLevelCPID ends that branch.
						Trace("ConfigExpressionModeler", "next Configuration Revision : " + transResult.nextLevelCPID);
						nextLevelOfCfgRev.add(transResult.nextLevelCPID);
					}
					
					// Removing the instance from the caller's set is what stops deeper revisions
					// from overriding this result.
					setOfInstances.remove(instPID);
				}
			}
		}
		
		TraceOut("ConfigExpressionModeler");
		return nextLevelOfCfgRev;
	}


	/**
	 * This API retrieves the effectivities of all the filterables stored in the list in the domain 
	 * return the compact or detailed view of it depending on the format Type specified by caller
	 * @param context  user context
	 * @param domain   domain in which we want to retrieve the expression
	 * @param expr     type of the expression we want to retrieve (either XML or XSL transformed)
	 * @param view     visibility of Configuration Features in the expression (Product and/or Plant)
	 * @param firstFlag flag forwarded to the expression engine
	 * @param secondFlag flag forwarded to the dictionary loader and to the expression engine
	 * @param formatOptions Key-Value pairs containing some options to handle the output format (e.g. CompactView)
	 * @return Map from instance PID to the effectivity
	 * @throws Exception 
	 */
	private Map<String, List<String>> getExpressions_partialDico(Context context, CfgDomain domain, EnumTypeExpr expr, CfgExpressionView view, boolean firstFlag, boolean secondFlag, Map<String, String> formatOptions ) throws Exception{
		// This returns, per instance PID, a two-element list: the first XML expression (formatted
		// for TypeXSLTransformed) and its decoupling state. Load or engine errors do not throw;
		// every unified instance gets an error pair instead.
		TraceIn("ConfigExpressionModeler","getExpressions_partialDico");
		// After a set has run, outOfDateData makes this method throw a plain Exception, not a
		// CfgException.
		StackTrace("ConfigExpressionModeler", 10);
		// step 0 - init
		if(outOfDateData==true){
			Trace("ConfigExpressionModeler", "The internal data is not up to date after instances have been modified, reload the list");
			TraceOut("ConfigExpressionModeler");
			throw new Exception("setExpressions : the internal data is not up to date after instances have been modified, reload the list");
		}
		//Licensing part
		if (domain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION) {
			// Each domain has its own license command. Evolution and variant also check operation
			// access, CFG_DOMAIN_CONFIG_CHANGE checks only the license, and any other domain
			// passes without a check. Failures are rethrown after TraceOut.
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION");
			try{
				checkCfgLicenseGranted(context,CommandName.GET_EVOLUTION);
				checkCfgOperationAccessGranted(context,CommandName.GET_EVOLUTION);
			}
			catch(Exception ex){
				TraceOut("ConfigExpressionModeler");
				throw ex;
			}
		} 
		else if (domain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT){
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE_VARIANT");
			try {
				checkCfgLicenseGranted(context,CommandName.GET_VARIANT);
				checkCfgOperationAccessGranted(context,CommandName.GET_VARIANT);
			}
			catch(Exception ex){
				TraceOut("ConfigExpressionModeler");
				throw ex;
			}
		} 
		else if (domain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE){
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE");
			try{
				checkCfgLicenseGranted(context,CommandName.GET_CONFIG_CHANGE);
			}
			catch(Exception ex){
				TraceOut("ConfigExpressionModeler");
				throw ex;
			}
		} 

		//Keep space in memory for the final output, the insertion order is kept
		Map<String, List<String>> mapExpr = new LinkedHashMap<String, List<String>>();

		// mapExpr is a LinkedHashMap: entries follow the unified instance order, followed by the
		// forbidden and non-filterable ones. A later put on an existing key replaces the value but
		// keeps its position.
		boolean isError = false;

		// The engine takes an array of contexts; this list needs exactly one.
		ExpressionContext [] exprCtxt = new ExpressionContext[1];
		// No XMLs and no model restriction are passed, so the context covers only flagged
		// instances with an effectivity. secondFlag fills the decoupling parameter and reaches the
		// ConfigPartialDictionaryLoader constructor.
		try{
			//compute unified partial sub_context for the list
			computeUnifiedPartialContext(context, null, null, secondFlag, null);
			exprCtxt[0] = unifiedExprCtxt;
		}
		catch(Exception ex){
			Trace("ConfigExpressionModeler","Error during the call to load the dictionaries :", ex);
			isError = true;
		}

		// The size is read after the load so that it matches the arrays just rebuilt; the error
		// loop below uses it too.
		int nbInstances = unifiedListOfInstancePIDs.size();

		if(!isError){

			CfgDomain [] cfgdomain = new CfgDomain[1];
			cfgdomain[0] = domain;

			//if none of the instances has an effectivity, don't do anything
			if(unifiedBinaries!=null && unifiedBinaries.length>0 ){
				// The engine runs only when the unified list holds at least one instance.
				// Otherwise unified instances get no entry at all, and only the forbidden and
				// non-filterable handling below may add some.
				ConfigXMLExpressionWithIdentityCard[] arXMLExpressionWithIdentityCard = null;
				try {
					//OK for at least one instance with an effectivity
					String[][] modelOrder = null;
					// With change multi-model control activated, the engine receives no
					// per-instance model order.
					if(!getChangeMultiModelControlActivationParam().hasChangeControl(context))
						modelOrder = modelsPerInstance;

					Trace("ConfigExpressionModeler", "calling getByListXMLExpressionForEffectivities");
					//call method
					arXMLExpressionWithIdentityCard = engineExprServices.getByListXMLExpressionForEffectivities(exprCtxt,
							unifiedBinaries,
							view,
							cfgdomain,
							firstFlag,
							secondFlag,
							modelOrder);
				}
				catch(Exception ex){
					Trace("ConfigExpressionModeler","Error during the call to get the expression from the services / JNI layer :", ex);
					isError = true;
				}

				// The engine must return one card per unified instance, index-aligned with
				// unifiedListOfInstancePIDs. Any other count, larger or smaller, throws.
				if(!isError){
					// step 2, check result
					if(arXMLExpressionWithIdentityCard.length != nbInstances)
					{
						//not normal
						Trace("ConfigExpressionModeler", "Error of data, we don't get " + nbInstances + " expressions");
						TraceOut("ConfigExpressionModeler");
						throw (new Exception ("not enough data"));
					}

					//For each instance return the Expression (in the header) and the Decoupling State 
					for (int i=0; i<nbInstances; i++)
					{
						String instPID = (String)unifiedListOfInstancePIDs.get(i);
						String returnStr = null ;

						ConfigXMLExpressionWithIdentityCard configXMLExpressionWithIdentityCard = arXMLExpressionWithIdentityCard[i];

						ConfigEffectivityIdentityCard configEffectivityDecouplingIdentityCard = configXMLExpressionWithIdentityCard.getEffectivityDecouplingIdentityCard();

						String decouplingState = null;
						// Decoupled is tested first, so a card that is both decoupled and
						// decouplable reports Decoupled.
						if (configEffectivityDecouplingIdentityCard.isDecoupled()) {
							decouplingState = "Decoupled";
							Trace("ConfigExpressionModeler", "The effectivity is decoupled");
						}
						else if (configEffectivityDecouplingIdentityCard.isDecouplable()) {
							decouplingState = "Decouplable";
							Trace("ConfigExpressionModeler", "The effectivity is decouplable");
						}
						else {
							decouplingState = "Non Decouplable";
							Trace("ConfigExpressionModeler", "The effectivity is not decouplable");
						}

						//Retrieve expression in an array
						String[] arXMLExpression = configXMLExpressionWithIdentityCard.getXMLExpression();

						int nbExpressions = arXMLExpression.length;

						// All expressions are traced, but only the first one is returned.
						for (int nb=0; nb< nbExpressions; nb++) {
							Trace("ConfigExpressionModeler","instancePID : "+instPID+"  Expression number "+(nb+1)+" : "+arXMLExpression[nb]);
						}

						//only the first expression is returned
						String data = null;
						if(arXMLExpression == null || arXMLExpression.length == 0) 
							data = null;
						else{
							data = arXMLExpression[0];
						}

						//format expression if asked, the raw expression is kept if the format fails
						returnStr = data;
						// For TypeXML the raw expression is returned, and if formatting throws,
						// the raw one is kept.
						try{
							if (expr==EnumTypeExpr.TypeXSLTransformed)
							{
								returnStr = formatExpression(context, data, formatOptions);
							}
						}	
						catch(Exception ex){
							Trace("ConfigExpressionModeler","Error during the call format the expression : ", ex);
						}

						List<String> mapValuesExpr = new ArrayList<String>();
						mapValuesExpr.add(returnStr);
						mapValuesExpr.add(decouplingState);

						mapExpr.put(instPID, mapValuesExpr);
					}
				}
			}
		}

		if(isError){
			for (int i=0; i<nbInstances; i++){
				String instPID = (String)unifiedListOfInstancePIDs.get(i);
				List<String> mapValuesExpr = new ArrayList<String>();
				mapValuesExpr.add("Error while retrieving the expression of the effectivity");
				mapValuesExpr.add("ERROR");
				mapExpr.put(instPID, mapValuesExpr);
			}
		}

		//But don't forget to still return Errors for some cases (NRA or reference which is not configurable 
		//=> not in the unified list of instance, but in that case, there is no instance with an effectivity so the method is still ok
		//Add all the cases where the instance couldn't be configured
		int nbInst = inputListOfPhysicalID.size();
		// Every input PID is revisited. A forbidden one always gets the access-error pair,
		// replacing any earlier entry. A non-filterable one gets ERROR/ERROR only if it has no
		// entry yet.
		for(int jj=0; jj<nbInst; jj++){
			String ix = inputListOfPhysicalID.get(jj);
			// A non-null value in listOfForbiddenInstances marks the instance as unreadable.
			String isForbidden = listOfForbiddenInstances.get(ix);

			if(isForbidden != null){
				List<String> mapValuesExpr = new ArrayList<String>();
				mapValuesExpr.add("ERROR - No Read access to the data");
				mapValuesExpr.add("ERROR - No Read access to the data");
				mapExpr.put(ix, mapValuesExpr);
			}
			else{
				boolean isNonFilterable = listOfNonFilterableInstances.contains(ix);
				List<String> mapNull  = mapExpr.get(ix);
				if(isNonFilterable==true && mapNull == null){
					List<String> mapValuesExpr = new ArrayList<String>();
					mapValuesExpr.add("ERROR");
					mapValuesExpr.add("ERROR");
					mapExpr.put(ix, mapValuesExpr);
				}	
			}
		}

		//return map 
		TraceOut("ConfigExpressionModeler");
		return mapExpr;
	}

	/**
	 * This method sets the expressions on the filterables of the list
	 * The different XMl and Domains are all set at the same expression
	 * @param context             user context
	 * @param cfgExprDomain       domain in which the expression shall be set
	 * @return true -> success
	 * @throws Exception 
	 */
	public boolean setExpressions(Context context, CfgExpressionDomain cfgExprDomain) throws Exception {
		TraceIn("ConfigExpressionModeler","setExpressions");

		//Check we have the same number of instances and xmlexpression
		int nbInstances = inputListOfPhysicalID.size();

		//Get the XMLlist in a different structure

		ArrayList<CfgExpressionDomain> listOfCfgExprDomain = new ArrayList<CfgExpressionDomain>() ;
		// The same single-element list is shared by every instance in the map.
		listOfCfgExprDomain.add(cfgExprDomain) ;

		// Duplicate PIDs in the input collapse to one key, which then fails the size check in
		// setExpressionsInternal.
		HashMap<String,List<CfgExpressionDomain>> mapXMLList = new HashMap<String,List<CfgExpressionDomain>>(nbInstances) ;

		for(int i=0; i<nbInstances; i++){
			mapXMLList.put(inputListOfPhysicalID.get(i), listOfCfgExprDomain) ;
		}

		//Call the existing setExpressions
		boolean res= false;
		try{
			// The map form already sets outOfDateData on success; on failure the flag stays as it
			// was.
			res = setExpressions(context, mapXMLList);
		}
		catch(Exception ex){
			TraceOut("ConfigExpressionModeler");
			throw ex;
		}

		//Set the boolean flag to true after the set
		outOfDateData = true;

		TraceOut("ConfigExpressionModeler");
		return res;
	}

	/**
	 * This method sets the expressions on the filterables of the list
	 * There can be different XML and Domains for each filterable
	 * @param context   user context
	 * @param mapXMLList   Map contains for each instance a list of cfgExpressionDomain to set
	 * @return true -> success
	 * @throws Exception 
	 */
	@Override
	public boolean setExpressions(Context context, Map<String,List<CfgExpressionDomain>> mapXMLList) throws Exception {

		TraceIn("ConfigExpressionModeler","setExpressions");

		boolean ret = false;
		try{
			// This uses the unordered engine call on the instances already flagged in
			// listOfInstancesToProcess.
			ret = setExpressionsInternal(context, mapXMLList, methodToCall.call_setByListEffectivityExpressionData);
		}
		catch(Exception ex)
		{
			// Only CfgException messages are traced. Every exception is rethrown unchanged, and
			// outOfDateData is not touched on that path.
			if(ex instanceof CfgException){
				Trace("ConfigExpressionModeler","CfgException during setExpressionsInternal : " + ((CfgException)ex).getLocalizedMessage());
			}
			TraceOut("ConfigExpressionModeler");
			throw ex;
		}

		//Set the boolean flag to true after the set
		outOfDateData = true;

		TraceOut("ConfigExpressionModeler");
		return ret;
	}

	/**
	 * This method sets the expressions on specific Models only:
	 * instances whose effectivity is not ordered by Model yet are processed first with merged XMLs,
	 * then the other instances are processed with the input XMLs
	 * @param context   user context
	 * @param mapXMLList   Map contains for each instance a list of cfgExpressionDomain to set
	 * @return true -> success
	 * @throws Exception 
	 */
	public boolean setExpressionsOnSpecificModels(Context context, Map<String,List<CfgExpressionDomain>> mapXMLList)throws Exception{

		// This makes two passes over the same list. Pass one takes every IRPC instance and every
		// ER instance whose effectivity is not yet ordered by model, with the input XMLs merged
		// into their current ones. Pass two takes ER instances already ordered by model or without
		// effectivity, with the input XMLs as given. Instances in neither the IRPC nor the ER list
		// keep whatever flag they had.
		TraceIn("ConfigExpressionModeler","setExpressionsOnSpecificModels");

		//Step 1, flag the instances to process with the engine method ordering the criteria by Model
		int cnt1 = 0;
		final Set<String> rPIDs = listOfInstancesPerReference.keySet();

		for (String rPID : rPIDs) {

			//Get the Instance list which is internal for the reference
			StringList internalInstanceList = (StringList) listOfInstancesPerReference.get(rPID);

			int nbInstInFamily = internalInstanceList.size();
			for (int i=0; i<nbInstInFamily; i++)
			{
				String instPID = (String) internalInstanceList.get(i);

				if(listOfIRPCInstances!=null){
					ConfigNavListOfInstanceData irpcInst = listOfIRPCInstances.get(instPID);

					//Treat only instances that are in the initial input list
					if (irpcInst !=null) {
						//IRPC instances are always processed in this step
						Trace("ConfigExpressionModeler", "the instance "+instPID+" is IRPC");
						// IRPC instances always go into pass one, whatever their effectivity.
						listOfInstancesToProcess.put(instPID, true);
						cnt1 ++;
					}
				}

				if(listOfERInstances!=null){
					ConfigNavListOfERInstanceData erInst = listOfERInstances.get(instPID);

					// Only the exact, case-sensitive string TRUE counts as having an effectivity;
					// null, empty or any other value is treated as none.
					if(erInst!=null){
						//Use the precomputed results and not some BBP exposed data
						if(erInst.instanceHasConfigEffectivity != null && !erInst.instanceHasConfigEffectivity.isEmpty() &&  erInst.instanceHasConfigEffectivity.equals("TRUE")){
							// has an effectivity, check the Criteria order
							if(!erInst.isOrderedCriteriaInModelOrder){
								//Effectivity is not ordered by Model yet => we have to process this instance
								Trace("ConfigExpressionModeler", "the instance "+instPID+" is ER and has an effectivity not ordered by Model yet");
								listOfInstancesToProcess.put(instPID, true);
								cnt1 ++;
							}
							else{
								//Effectivity was already ordered by Model, it is processed in step 3
								listOfInstancesToProcess.put(instPID, false);
							}
						}
						else{
							listOfInstancesToProcess.put(instPID, false);
						}
					}
				}
			}
		}
		Trace("ConfigExpressionModeler", "Number of instances to process via setByListEffectivityExpressionDataOrderedByModel : "+cnt1);

		//Step 2, call the internal method => it will call the engine method dedicated to the treatment of those instances
		boolean res = false;
		if(cnt1>0){
			//Merge New XML with the current one to force the order if needed
			ConfigNavXMLMerger navXmlMerger = new ConfigNavXMLMerger(context, this);

			HashMap<String, List<CfgExpressionDomain>> mapXMLListProcessed = new HashMap<>(mapXMLList.size());
			// mapXMLListProcessed receives the merged XMLs for the flagged instances; it is sized
			// from the input map.
			navXmlMerger.updateInputXMLs(listOfInstancesToProcess, mapXMLList, mapXMLListProcessed);

			try{
				// This pass runs while outOfDateData is still false, because
				// setExpressionsInternal never sets the flag; only the end of this method does. If
				// the flag were set here, the second pass below would be refused with
				// ErrorDataOutOfDate.
				res = setExpressionsInternal(context, mapXMLListProcessed, methodToCall.call_setByListEffectivityExpressionDataOrderedByModel);
			}
			catch(Exception ex) {
				Trace("ConfigExpressionModeler", "setExpressionsInternal failed for setByListEffectivityExpressionDataOrderedByModel");
				if(ex instanceof CfgException){
					Trace("ConfigExpressionModeler","CfgException during setExpressionsInternal : " + ((CfgException)ex).getLocalizedMessage());
				}
				TraceOut("ConfigExpressionModeler");
				throw ex;
			}
		}

		//Step 3, loop again, treat all other instances
		int cnt2 = 0;
		for (String rPID : rPIDs) {

			//Get the Instance list which is internal for the reference
			StringList internalInstanceList = (StringList) listOfInstancesPerReference.get(rPID);

			int nbInstInFamily = internalInstanceList.size();
			for (int i=0; i<nbInstInFamily; i++)
			{
				String instPID = (String) internalInstanceList.get(i);

				// Flags are rewritten so that pass two takes the ER instances pass one left out.
				// IRPC instances and unordered ER instances are switched off here.
				if(listOfIRPCInstances!=null){
					ConfigNavListOfInstanceData irpcInst = listOfIRPCInstances.get(instPID);

					if(irpcInst !=null){
						//IRPC instances were already processed in step 2
						listOfInstancesToProcess.put(instPID, false);
					}
				}

				if(listOfERInstances!=null){
					ConfigNavListOfERInstanceData erInst = listOfERInstances.get(instPID);

					if(erInst!=null){
						//Use the precomputed results and not some BBP exposed data
						if(erInst.instanceHasConfigEffectivity != null && !erInst.instanceHasConfigEffectivity.isEmpty() &&  erInst.instanceHasConfigEffectivity.equals("TRUE")){
							// has an effectivity, check the Criteria order

							if(!erInst.isOrderedCriteriaInModelOrder){
								//Effectivity is NOT ordered by Model yet => this instance has been processed in Step 2, just ignore it
								listOfInstancesToProcess.put(instPID, false);
							}
							else{
								//Effectivity was already ordered by Model => we have to treat the instance in this step
								Trace("ConfigExpressionModeler", "the instance "+instPID+" is ER and has an effectivity ordered by Model");
								listOfInstancesToProcess.put(instPID, true);
								cnt2 ++ ;
							}
						}
						else{
							//Set effectivity on ER instance that do not have any effectivity yet
							Trace("ConfigExpressionModeler", "the instance "+instPID+" is ER and doesn't have an effectivity yet");
							listOfInstancesToProcess.put(instPID, true);
							cnt2 ++;
						}
					}
				}			
			}
		}

		Trace("ConfigExpressionModeler", "Number of instances to process via setByListEffOnSpecificModelsExprDataOrderedByModel : "+cnt2);

		//Update the ER instances ordered by Model or without any effectivity yet
		if(cnt2>0){		
			try{
				// Pass two uses the caller's XMLs unchanged, not the merged map from pass one. res
				// keeps the result of the last pass that ran. It stays false when neither pass had
				// an instance to process, though outOfDateData is still set below.
				res = setExpressionsInternal(context, mapXMLList, methodToCall.call_setByListEffOnSpecificModelsExprDataOrderedByModel);
			}
			catch(Exception ex)
			{
				Trace("ConfigExpressionModeler", "setExpressionsInternal failed for setByListEffOnSpecificModelsExprDataOrderedByModel");
				if(ex instanceof CfgException){
					Trace("ConfigExpressionModeler","CfgException during setExpressionsInternal : " + ((CfgException)ex).getLocalizedMessage());
				}
				TraceOut("ConfigExpressionModeler");
				throw ex;
			}
		}

		
		//Set the boolean flag to true after the set
		outOfDateData = true;

		TraceOut("ConfigExpressionModeler");
		return res;
	}

	/**
	 * This method sets the expressions on the filterables of the list
	 * This is the most important method to set effectivities on the filterables
	 * It is divided in different steps :
	 * - runtime checks (decoupling, license...)
	 * - checks and management of the input XMLs
	 * - partial dictionary computation
	 * - call to the engine that computes the new effectivities
	 * - management of frozen evolution regarding the immutability
	 * - attach the new effectivities to the filterables
	 * - update of the Configuration Revisions that are linked to the filterables
	 * @param context   user context
	 * @param callSet   calls the good method from the engine
	 * @param mapXMLList   Map contains for each instance a list of cfgExpressionDomain to set
	 * @return true -> success
	 * @throws Exception CfgException
	 */
	public boolean setExpressionsInternal(Context context, Map<String,List<CfgExpressionDomain>> mapXMLList, methodToCall callSet)throws Exception{
		TraceIn("ConfigExpressionModeler","setExpressionsInternal");
		Trace("ConfigExpressionModeler", "callSet : "+callSet);
		StackTrace("ConfigExpressionModeler", 10);
		// step 0 - init

		if (outOfDateData)
		{
			// Once any set has completed on this list, the cached data no longer matches what was
			// saved, and a new list has to be read.
			Trace("ConfigExpressionModeler", "The internal data is not up to date after instances have been modified, reload the list");
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorDataOutOfDate, "setExpressions : the internal data is not up to date after instances have been modified, reload the list");
		}

		// mapXMLList must hold exactly one key per input instance; only the counts are compared,
		// not the keys. Example: the input [a, b, a] from the single-domain setExpressions gives a
		// map of 2 keys against 3 instances, which throws ErrorInputParameter.
		int cntInstToBeSet = inputListOfPhysicalID.size();

		if(mapXMLList == null){
			// The null check comes before the license step, which iterates the map.
			Trace("ConfigExpressionModeler", "The input data to set expressions is null");
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorInputParameter, "setExpressions : the input data to set expressions is null");
		}

		//licensing part
		Set <CfgDomain> setOfDomains = new HashSet<CfgDomain>();
		Set  setXMLList = mapXMLList.keySet();
		Iterator iterXMLList = setXMLList.iterator();
		while( iterXMLList.hasNext() ) {
			String key = (String)iterXMLList.next();

			List<CfgExpressionDomain> listCfgExprDomain = mapXMLList.get(key);

			if((listCfgExprDomain!=null)){
				for(CfgExpressionDomain cfgExprDomain : listCfgExprDomain){
					setOfDomains.add(cfgExprDomain.ExpressionDomain);
				}
			}
		}

		if (setOfDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION)) {
			// Evolution is tested first, so when both evolution and variant XMLs are present only
			// the SET_EVOLUTION license and access are checked. CFG_DOMAIN_CONFIG_CHANGE alone
			// triggers no check here.
			try{
				checkCfgLicenseGranted(context, CommandName.SET_EVOLUTION);
				checkCfgOperationAccessGranted(context,CommandName.SET_EVOLUTION);
			}
			catch(Exception ex){
				// A failure of either check is reported as the license error, and the original
				// exception is not kept as its cause.
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorLicenseSetEvolutionNotGranted, "setExpressions : the license to perform Set Evolution is not granted");
			}
		} 
		else if (setOfDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)){
			try {
				checkCfgLicenseGranted(context,CommandName.SET_VARIANT);
				checkCfgOperationAccessGranted(context,CommandName.SET_VARIANT);
			}
			catch(Exception ex){
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorLicenseSetVariantNotGranted, "setExpressions : the license to perform Set Variant is not granted");
			}
		} 

		//size should be the same
		if(mapXMLList.size() != cntInstToBeSet){
			//error
			Trace("ConfigExpressionModeler", "There is not the same number of instances and couples of Domain/XML");
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorInputParameter, "setExpressions : there is not the same number of instances and couples of Domain/XML");
		}

		//Check that all references have a model attached or an effectivity enabled kind (ie active content)
		try{
			// This runs before the reference loop because, for ER references that are model
			// elements, it refreshes listOfRefWithContext with the models currently attached. The
			// loop reads that map next.
			checkRefsConfiguredWithEnabledCriteria(context);
		}
		catch(Exception ex){
			Trace("ConfigExpressionModeler", "Some references don't have a model attached or any criteria enabled");
			TraceOut("ConfigExpressionModeler");
			throw ex;
		}

		//
		// Create a command list to send to the ConfigurationNavigatorEngine
		//

		HashMap<String, StringList> mapContextIds         = new HashMap<String, StringList>();
		HashMap<String, StringList> mapCriteriaModelNames = new HashMap<String, StringList>();
		HashMap mapEnabledCriteria = new HashMap();
		ConfigNavFilterableServices filterableServices = new ConfigNavFilterableServices();
		Map<String, CfgEffectivityToSet>  mapReplaceExpr = new HashMap<String, CfgEffectivityToSet>();

		// loop on Instances of the list
		Trace("ConfigExpressionModeler", "Loop over the references to process their instances");

		final Set<String> rPIDs = listOfInstancesPerReference.keySet();

		for (String rPID : rPIDs) {

			Trace("ConfigExpressionModeler", "Treating reference : "+rPID);

			//Get the Instance list which is internal for the reference
			StringList internalInstanceList = (StringList) listOfInstancesPerReference.get(rPID);
			Trace("ConfigExpressionModeler", "There are "+internalInstanceList.size()+" instances under that reference");

			//Get the Model List associated to the reference
			List<String> listmodelNames = listOfRefWithContext.get(rPID);

			// Every reference of the list must have models, even when none of its instances is
			// flagged for processing, since this check comes before the instance loop.
			if(listmodelNames!=null && listmodelNames.size() != 0){
				//print Models found 
				for (String modelName : listmodelNames) {
					Trace("ConfigExpressionModeler", "Model attached on the reference : "+modelName);
				}
			}
			else{
				//no model attached, problem in the BBP
				Trace("ConfigExpressionModeler", "The reference "+rPID+" should have models attached but are not found");
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorNoModelAttached, "The reference : "+rPID+" does not have a model attached");
			}

			int nbInstInFamily = internalInstanceList.size();

			for (int i=0; i<nbInstInFamily; i++)
			{
				// process each instance of the reference
				String instPID = (String) internalInstanceList.get(i);

				// The flag is unboxed, so every instance listed under a reference needs an entry
				// in listOfInstancesToProcess. Only instances flagged true get a command; the
				// others keep their effectivity and are left out of the engine call.
				if(listOfInstancesToProcess.get(instPID)==true){
					Trace("ConfigExpressionModeler", "Processing instance : "+ instPID);

					//now we are looping on the CfgExpressionDomain of the instance
					List<CfgExpressionDomain> listCfgExprDomain = mapXMLList.get(instPID);
					// A null or empty list means nothing to set: no command is built, and the
					// instance's effectivity stays as it is.
					if(listCfgExprDomain!= null && listCfgExprDomain.size()!=0){
						//Check that number is not > 2
						int nbExprDomain = listCfgExprDomain.size();
						// An instance takes at most two XMLs, and two only as one evolution plus
						// one variant in either order. Two of the same domain throw
						// ErrorWrongCombinationOfDomains.
						if(nbExprDomain >2){
							Trace("ConfigExpressionModeler", "Error, we do not support to set "+nbExprDomain+ " XML on the same filterable");
							TraceOut("ConfigExpressionModeler");
							throw new CfgException(EnumCfgException.ErrorTooManyDomains, "we do not support to set "+nbExprDomain+ " XML on the instance "+instPID );
						}
						else if(nbExprDomain==2){
							//check combination is allowed
							CfgExpressionDomain exprDomain1 = listCfgExprDomain.get(0);
							CfgExpressionDomain exprDomain2 = listCfgExprDomain.get(1);
							if(exprDomain1.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION && exprDomain2.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT){
								Trace("ConfigExpressionModeler", "setting evolution then variant");
							}
							else if(exprDomain2.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION && exprDomain1.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT){
								Trace("ConfigExpressionModeler", "setting variant then evolution");
							}
							else{
								Trace("ConfigExpressionModeler", "Error, this combination of domains is not supported");
								TraceOut("ConfigExpressionModeler");
								throw new CfgException(EnumCfgException.ErrorWrongCombinationOfDomains, "this combination of domains is not supported" );
							}
						}

						//XML OK for this instance, build the array of CfgExpressionDomain used to call the engine
						CfgExpressionDomain [] cfgExprDomEnhanced = new CfgExpressionDomain[nbExprDomain];

						//Check the first XML
						int indexExprDom = 0;
						// checkInputXMLs fills slot indexExprDom of cfgExprDomEnhanced only when
						// that XML passes, so after both calls the array follows the input order.
						try{
							checkInputXMLs(context, indexExprDom, listCfgExprDomain, listmodelNames, cfgExprDomEnhanced, instPID, decoupling, mapContextIds, mapCriteriaModelNames);
						}
						catch(Exception ex){
							TraceOut("ConfigExpressionModeler");
							throw ex;
						}

						if(nbExprDomain == 2){
							indexExprDom = 1;
							try{
								checkInputXMLs(context, indexExprDom, listCfgExprDomain, listmodelNames, cfgExprDomEnhanced, instPID, decoupling, mapContextIds, mapCriteriaModelNames);
							}
							catch(Exception ex){
								TraceOut("ConfigExpressionModeler");
								throw ex;
							}
						}

						//Make sure the parent reference is created
						if(listOfIRPCInstances!=null && listOfIRPCInstances.containsKey(instPID)){
							// This builds and caches the parent reference entity in
							// listOfReferences, which checkForEnabledCriteria reads right after.
							// An instance in neither list leaves that entry as it was.
							ConfigNavListOfInstanceData irpcData = listOfIRPCInstances.get(instPID);
							getIRPCReference(context, irpcData);
						}
						else if(listOfERInstances!=null && listOfERInstances.containsKey(instPID)){
							ConfigNavListOfERInstanceData erData = listOfERInstances.get(instPID);
							getERReference(context, erData);
						}

						try{
							//Routine that checks the kind of criteria enabled on the reference
							filterableServices.checkForEnabledCriteria(context, rPID, listOfReferences.get(rPID), cfgExprDomEnhanced, mapEnabledCriteria);
						}
						catch(Exception ex){
							TraceOut("ConfigExpressionModeler");
							throw ex ;
						}

						//Cache the old instance expression if any
						ExpressionCfgData cfgData = null;
						String effectivityPID = null;
						if(listOfIRPCInstWithEffectivity != null){
							effectivityPID = listOfIRPCInstWithEffectivity.get(instPID);
						}

						// An IRPC effectivity PID takes precedence; only without one is the
						// instance looked up as ER. IRPC binaries come from
						// listOfIRPCEffectivities and stay null when the effectivity is missing
						// there.
						if(effectivityPID==null || effectivityPID.isEmpty()){
							//we check if it is an ER instance with an effectivity
							ConfigNavListOfERInstanceData erData = null;
							if(listOfERInstances!=null) {
								erData = listOfERInstances.get(instPID);
							}
							if(erData!=null)
								cfgData = erData.generateExpressionCfgData(context);

							if(cfgData!=null){
								Trace("ConfigExpressionModeler", "This ER instance already has an effectivity");
							}
						}
						else{//IRPC instance with an effectivity
							Trace("ConfigExpressionModeler", "This IRPC instance already has an effectivity");
							ConfigNavListOfEffectivityData IRPCOldEffectivity = listOfIRPCEffectivities.get(effectivityPID);
							if(IRPCOldEffectivity!=null){
								cfgData = IRPCOldEffectivity.expressionData;
							}
						}

						// add a command to the command list
						CfgEffectivityToSet effectivityToSet = CfgEffectivityToSet.set(cfgData, cfgExprDomEnhanced) ;

						// One command per processed instance: its old binaries (null when it had
						// none) plus the checked XMLs.
						mapReplaceExpr.put(instPID, effectivityToSet);
					}
					else{
						Trace("ConfigExpressionModeler", "Nothing to set on the instance : "+instPID);
					}
				}
			}
		}

		//Generate Partial Dictionary
		//Collect the Models whose criteria order must be modified
		HashSet<String> stringListOfModelToModifyOrder = null;
		// Only the specific-models call collects models to reorder: the element at index 1 of each
		// mapContextIds entry that has at least two elements, as filled during the XML checks. For
		// the other calls the set stays null.
		if(callSet == methodToCall.call_setByListEffOnSpecificModelsExprDataOrderedByModel){

			stringListOfModelToModifyOrder = new HashSet<String>();
			Iterator<String> iterXMLList2 = mapContextIds.keySet().iterator();
			while( iterXMLList2.hasNext() ) {
				String key = iterXMLList2.next();
				StringList sL = mapContextIds.get(key);
				if(sL!=null && sL.size()>1){
					String mname = (String)sL.get(1);
					stringListOfModelToModifyOrder.add(mname);
				}
			}
		}


		//Build the complete partial dico context 
		ConfigPartialLoaderInstanceCriteriaMap instanceCriteriaMap = new ConfigPartialLoaderInstanceCriteriaMap();

		try{
			// This rebuilds the unified arrays from the flagged instances and adds the new XMLs to
			// the change list. It passes false for decoupling, whatever the member flag says. Any
			// loader failure becomes ErrorLoadDictionary.
			computeUnifiedPartialContext(context, mapXMLList, instanceCriteriaMap, false, stringListOfModelToModifyOrder);
		}
		catch(Exception ex){
			Trace("ConfigExpressionModeler", "Error during the call to load the dictionaries: ", ex);
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorLoadDictionary, "Error during the call to load the dictionaries: " + ex.getLocalizedMessage());
		}

		//Loop on all the Models in the dictionaries and check they are accessible to the user
		if(unifiedExprCtxt.listDictionaries!=null){
			int nbDico = unifiedExprCtxt.listDictionaries.size();

			for(int j=0; j<nbDico; j++){
				String dico = (String)unifiedExprCtxt.listDictionaries.get(j);

				//Search the Model name in the XML buffer
				Map mapModels = ConfigurationNavigationServices.getModelNameFromDicoXML(context, dico, false);
				Set setMaps = mapModels.keySet();
				Iterator iterMap = setMaps.iterator();
				while( iterMap.hasNext() ) {
					String matr = (String)iterMap.next();

					Trace("ConfigExpressionModeler", "Found a Model name in the expression context : " + matr);

					//Verify if the Model name is accessible
					if(matr!=null && matr.equals(HIDDEN_DATA)){
						Trace("ConfigExpressionModeler", "P&O issue on that Model, we cant compute the effectivity");
						TraceOut("ConfigExpressionModeler");
						throw new CfgException(EnumCfgException.AccessDeniedInContext, "Error in the dictionaries, at least one Model is not accessible to the current user");
					}
				}
			}
		}

		//Call the engine with the Delta expressions
		boolean orderedByModel = false;
		Map<String, ExpressionCfgData> mapNewBinaries = null;
		try {
			// Exactly one engine method runs, chosen by callSet. Both ordered-by-model variants
			// set orderedByModel, which is then handed to the saver.
			if(callSet == methodToCall.call_setByListEffectivityExpressionData){
				//save the Configured Expressions of Effectivities
				mapNewBinaries = engineExprServices.setByListEffectivityExpressionData(unifiedExprCtxt, mapReplaceExpr);
			}
			else if(callSet == methodToCall.call_setByListEffectivityExpressionDataOrderedByModel){
				mapNewBinaries = engineExprServices.setByListEffectivityExpressionDataOrderedByModel(unifiedExprCtxt, mapReplaceExpr);
				//Put the flag to true to force the order of the list of criteria in the physical model
				orderedByModel = true;
			}
			else if(callSet == methodToCall.call_setByListEffOnSpecificModelsExprDataOrderedByModel){
				mapNewBinaries = engineExprServices.setByListEffOnSpecificModelsExprDataOrderedByModel(unifiedExprCtxt, mapReplaceExpr);
				//Put the flag to true to force the order of the list of criteria in the physical model
				orderedByModel = true;
			}
		}
		catch(Exception ex){
			// The engine's own exception is replaced by a generic CfgException that names callSet.
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorConfigEngineOutput, "Error during the engine call to "+callSet);
		}

		//////////////////// START Treatment of new expressions regarding the immutability
		/**
		 * If the immutability algorithm must be executed, the old and new effectivities are analyzed;
		 * if the new ones would add/remove frozen criteria, the set Effectivity operation is aborted.
		 */

		//Old effectivities of the instances, analyzed together with the new binaries
		Map mapOldEffectivities = new HashMap();
		// The old binaries come from the commands built above. They are null for instances that
		// had no effectivity and absent for instances that were not processed.
		for (Map.Entry<String, CfgEffectivityToSet> entry : mapReplaceExpr.entrySet()) {
			mapOldEffectivities.put(entry.getKey(), entry.getValue().InstanceEff);
		}

		//Boolean to know if the effectivity set is authorized or not regarding the Immutability business rules
		boolean effectivityAllowed = true;
		try{

			// The immutability check runs only when the analyzer asks for it and the bundle holds
			// data. A refusal aborts before any filterable is updated or anything is saved.
			if (EvolutionEffectivityAnalyzer.shouldExecuteImmutabilityAlgorithm())
			{
				DataBundleForEvolAnalysis dataBundle = DataBundleForEvolAnalysis.build(context, 
						listOfReferences, listOfRefWithContext, listOfInstancesPerReference,
						listOfInstancesToProcess,
						mapOldEffectivities, mapNewBinaries);
				if (dataBundle.hasDataToAnalyze()) {
					Trace("ConfigExpressionModeler", "There is data to analyze regarding the immutability");
					effectivityAllowed = EvolutionEffectivityAnalyzer.canReplaceCurrentEffsByNewOnes(context,dataBundle);
				}
			}
		}
		catch(Exception ex){
			TraceOut("ConfigExpressionModeler");
			throw ex;
		}

		if(!effectivityAllowed){
			//At least one set of effectivity is not allowed
			Trace("ConfigExpressionModeler", "We cannot set the expression for the filterables because at least one effectivity would add/remove frozen criterias if we set it");
			String emxExpressionStringResource = "ExpressionStringResource";
			String strErrorMessage = EnoviaResourceBundle.getProperty(context, emxExpressionStringResource, context.getLocale(), "Expression.Error.FrozenRangeOfEffImpactedBySetExpression");

			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorFrozenEvolutionImpacted, strErrorMessage);
		}

		//////////////////// END Treatment of new expressions regarding the immutability

		//update internal data
		for (String refPID : rPIDs) {

			// In-memory filterables are updated before the save. Instances missing from
			// mapNewBinaries, such as non-filterables or unconfigurable references, keep their old
			// binaries.
			List<String> listModelContexts = listOfRefWithContext.get(refPID);
			StringList internalInstanceList = (StringList) listOfInstancesPerReference.get(refPID);
			int sizeInst  = internalInstanceList.size();

			for(int i=0; i<sizeInst; i++){

				String instPID = (String) internalInstanceList.get(i);

				Trace("ConfigExpressionModeler", "Processing the results for instance : "+instPID);

				ExpressionCfgData newBinaries = mapNewBinaries.get(instPID);

				//Can be null if we tried to set expression for a non filterable or reference not configurable

				if(newBinaries!=null){
					IConfigNavFilterable fil= getFilterable(instPID);
					ConfigNavFilterableImpl filImpl = null;
					ConfigFilterableCBPImpl cpbImpl = null;

					// A cast that does not match leaves its variable null. A null filterable
					// leaves both variables null, and nothing is updated for that instance.
					try{
						//check if it is an IRPC instance
						filImpl = (ConfigNavFilterableImpl) fil;
					}
					catch(Exception ex){
					}

					try{
						//check if it is a CBP filterable
						cpbImpl = (ConfigFilterableCBPImpl) fil;
					}
					catch(Exception ex){
					}

					if(filImpl!=null){
						filImpl.updateBinaries(context, newBinaries, listModelContexts, decoupling);
						filImpl.setServices(engineExprServices, engineOpServices, engineAnalysisServices);
					}
					if(cpbImpl!=null){
						cpbImpl.updateBinaries(context, newBinaries, listModelContexts, decoupling);
						cpbImpl.setServices(engineExprServices, engineOpServices, engineAnalysisServices);
					}
				}
			}
		}

		if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
			instanceCriteriaMap.setNewInstanceData(mapNewBinaries);

			instanceCriteriaMap.display();
		}

		try{
			//Save all expressions in a single Shot
			ConfigNavSaveListOfFilterables saver = new ConfigNavSaveListOfFilterables(   context, 
					listOfIRPCInstances, 
					listOfIRPCInstWithEffectivity,
					listOfERInstances,
					listOfReferences,
					orderedByModel);

			// All new binaries are saved in one call. If the save fails, it is reported as
			// ErrorDuringSave, but the filterables above already hold the new binaries.
			if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
				saver.saveExpressions(mapNewBinaries, instanceCriteriaMap);
			}
			else{
				saver.saveExpressions(mapNewBinaries);
			}
		}
		catch(Exception ex){
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorDuringSave, "Error during the save of the new effectivities");
		}

		// This runs only after a successful save, so an ErrorUpdatingCfgRev here comes with the
		// new effectivities already stored.
		if(activateEffectivityComputation){
			Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of those instances, if any");

			try{
				ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context)
						.updateCfgRevEffAfterEffectivityModification(context, mapNewBinaries, unifiedExprCtxt );
			}
			catch(Exception ex){
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorUpdatingCfgRev, "Error during the update of Configuration Revision effectivities");
			}
		}

		TraceOut("ConfigExpressionModeler");
		return true;
	}

	/**
	 * This method reads the compiled binaries attached to filterables containing one of the input
	 * Models and removes the Models from the binaries
	 * @param context   user context
	 * @param models   List of Models that must be removed from the expressions of this Filterable List
	 * 
	 * @return true -> success
	 * @throws Exception 
	 */
	public boolean removeModelsFromExpressions(Context context, List<String> models)throws Exception{
		// Only ER instances whose criteria are already ordered by model are changed; IRPC
		// instances and unordered ER instances keep the removed models.
		TraceIn("ConfigExpressionModeler","removeModelsFromExpressions");

		//First verify that input is valid
		if(models==null){
			// A null or empty model list changes nothing and returns false.
			Trace("ConfigExpressionModeler", "The input list of Models to remove is null");
			return false;
		}
		else if(models.size()==0){
			Trace("ConfigExpressionModeler", "The input list of Models to remove is empty");
			return false;
		}

		Trace("ConfigExpressionModeler", "Removing the following Models : "+models);

		int nbInstances = 0;

		//Keep space in memory for the final output
		unifiedListOfInstancePIDs = new StringList();

		// Only instances with an effectivity are candidates.
		final Set<String> rPIDs = listOfInstancesWithEffPerReference.keySet();
		for (String refPID : rPIDs) {

			Trace("ConfigExpressionModeler", "Pre-treating reference for instances with effectivity : "+refPID);
			StringList cpbList = (StringList) listOfInstancesWithEffPerReference.get(refPID);
			Trace("ConfigExpressionModeler", "There are "+cpbList.size()+" configured instances under that reference");

			//Treat only several Family of instances, this design is only available for "ordered by Model" effectivity
			int nbCPBinFamily = cpbList.size();

			for (int i=0; i<nbCPBinFamily; i++)
			{
				String instPID = (String)cpbList.get(i);

				String irpcEffectivityPID = null;
				if(listOfIRPCInstWithEffectivity != null){
					irpcEffectivityPID = listOfIRPCInstWithEffectivity.get(instPID);
				}

				// An instance with a non-empty IRPC effectivity PID counts as IRPC and is skipped.
				if(irpcEffectivityPID==null || irpcEffectivityPID.isEmpty()){
					//
					//Handle ER Instances ONLY where there are ordered by Model
					//
					ConfigNavListOfERInstanceData erData = null;
					if(listOfERInstances!=null) {
						erData = listOfERInstances.get(instPID);
					}

					//If Effectivity is there and ordered by Model
					if(erData!=null && erData.isOrderedCriteriaInModelOrder){
						Trace("ConfigExpressionModeler", "The instance "+instPID+" is ER and the criteria are ordered by Model, we add it to the list");
						unifiedListOfInstancePIDs.add(instPID);
					}
				}
				else{
					Trace("ConfigExpressionModeler", "The instance "+instPID+" is IRPC, it is ignored");
				}
			}
		}

		nbInstances = unifiedListOfInstancePIDs.size();

		if(nbInstances>0){

			Map<String, String>            mapInstWithXML = new HashMap<String, String>();          //  Map Instance PID => Instance external ID

			// Every slot ends up as ER, because only ER instances were listed above.
			String[] instanceKinds = new String [nbInstances];                 //  Array of instance kinds IRPC, CBP or ER

			Map <String, ExpressionCfgData> mapInstanceBinaries = new HashMap<String, ExpressionCfgData>();

			ArrayList dicoList = new ArrayList();
			
			//Get binaries of the instances
			for (int i=0; i<nbInstances; i++)
			{
				String instPID = (String)unifiedListOfInstancePIDs.get(i);

				ExpressionCfgData instBinaries = null;

				ConfigNavListOfERInstanceData erData = null;
				if(listOfERInstances!=null) {
					erData = listOfERInstances.get(instPID);
				}

				//generate ExpressionCfgData
				if(erData!=null){
					//ER Instance
					instBinaries = erData.generateExpressionCfgData(context);

					mapInstanceBinaries.put(instPID, instBinaries);

					instanceKinds[i] = "ER";

					mapInstWithXML.put(instPID, erData.instanceExternalID);
				}

				Trace("ConfigExpressionModeler", "instance : "+instPID + " instBinaries : " + instBinaries);

			}//end loop for all instance of list

			ExpressionContext loadedDicoContext = new ExpressionContext();

			ConfigPartialLoaderInstanceCriteriaMap instanceCriteriaMap = new ConfigPartialLoaderInstanceCriteriaMap();


			// The loader is built with false. It is restricted to the models to remove and called
			// with no change list and no binaries array, only those models.
			ConfigPartialDictionaryLoader partialDictionaryLoader = new ConfigPartialDictionaryLoader(false);

			if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
				instanceCriteriaMap.setOldInstanceData(mapInstWithXML, mapInstanceBinaries);
				
				partialDictionaryLoader.activateInstanceCriteriaMap(instanceCriteriaMap);
			}
			
			// This is a set, so duplicate model names are passed only once.
			HashSet<String> StringListOfModelToModify = new HashSet<String>();
			
			int nbModelsToRemove = models.size();
			for(int i=0; i<nbModelsToRemove; i++)
				StringListOfModelToModify.add(models.get(i));
			
			//Restrict the load only for the Models that must be removed from all effectivities
			partialDictionaryLoader.restrictLoadForModels(StringListOfModelToModify, instanceKinds);
			
			//Call the partialDictionaryLoader after the if statements
			partialDictionaryLoader.computePartialExpressionContextList(context, loadedDicoContext, null ,null ,models);

			Map<String, ExpressionCfgData> mapNewBinaries = null;
			//Execute
			boolean method = true;
			if(method == true){
				mapNewBinaries = engineExprServices.setByListRemoveModelFromExprData(loadedDicoContext, mapInstanceBinaries);
			}

			if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
				instanceCriteriaMap.setNewInstanceData(mapNewBinaries);

				instanceCriteriaMap.display();
			}

			//Save all expressions in a single Shot
			ConfigNavSaveListOfFilterables saver = new ConfigNavSaveListOfFilterables(   context, 
					listOfIRPCInstances, 
					listOfIRPCInstWithEffectivity,
					listOfERInstances,
					listOfReferences,
					nbInstances>0);

			// The saver above was built with ordered-by-model true, since nbInstances is positive
			// in this branch.
			if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
				saver.saveExpressions(mapNewBinaries, instanceCriteriaMap);
			}
			else{
				saver.saveExpressions(mapNewBinaries);
			}

			// The flag is set only when something was saved. With no candidate instance the method
			// returns true, and the list stays usable.
			outOfDateData = true;	
		}

		TraceOut("ConfigExpressionModeler");
		return true;
	}


	/**
	 * Checks that every reference of the list can receive an effectivity:
	 * it is not a 3DPart nor an XCAD reference, it has a model attached
	 * and at least one criteria enabled
	 * 
	 * @param context  user context
	 * @return true -> success
	 * @throws Exception 
	 */
	@Override
	public boolean checkRefsConfiguredWithEnabledCriteria(Context context) throws Exception{
		// Throws on the first IRPC or ER instance whose reference cannot take an effectivity. For
		// ER references that are model elements, it also refreshes the attached models.
		TraceIn("ConfigExpressionModeler","checkRefsConfiguredWithEnabledCriteria");

		//Check the type of reference : 3DPart, XCAD
		if(listOfIRPCInstances!=null){
			Set irpcsPIDs = listOfIRPCInstances.keySet();

			Iterator irpcsPIDIt = irpcsPIDs.iterator();
			while( irpcsPIDIt.hasNext()){
				String pid = (String)irpcsPIDIt.next();

				ConfigNavListOfInstanceData irpcData = listOfIRPCInstances.get(pid);
				
				if(irpcData==null)
					continue;
				
				// 3DPart is matched case-sensitively and the XCAD flag case-insensitively.
				// referenceHasConfigContext, referenceCfgItf and referenceEffectivityKind must be
				// non-null for the checks below.
				if("3DPart".equals(irpcData.referenceV_Usage)){
					//this reference of instance is 3DPart, it is not configurable
					Trace("ConfigExpressionModeler", "The reference : "+irpcData.referencePID+" is a 3DPart which is not configurable");
					TraceOut("ConfigExpressionModeler");
					throw new CfgException(EnumCfgException.Error3DPartReference, "The reference : "+irpcData.referencePID+" is a 3DPart which is not configurable");
				}
				//XCAD ref
				else if("TRUE".equalsIgnoreCase(irpcData.referenceXCAD)){
					//this reference of instance is XCAD, it is not configurable
					Trace("ConfigExpressionModeler", "The reference : "+irpcData.referencePID+" is an XCAD reference which is not configurable");
					TraceOut("ConfigExpressionModeler");
					throw new CfgException(EnumCfgException.ErrorXCADReference, "The reference : "+irpcData.referencePID+" is an XCAD reference which is not configurable");
				}
				
				// The reference counts as having no model only when both the context flag and the
				// configuration interface flag are FALSE.
				if(irpcData.referenceHasConfigContext.equalsIgnoreCase("FALSE") &&
						irpcData.referenceCfgItf.equalsIgnoreCase("FALSE")){
					Trace("ConfigExpressionModeler", "The reference : "+irpcData.referencePID+" does not have a model attached");
					TraceOut("ConfigExpressionModeler");
					throw new CfgException(EnumCfgException.ErrorNoModelAttached, "The reference : "+irpcData.referencePID+" does not have a model attached");
				}
				
				// An effectivity kind of 0 means no criteria are enabled.
				if(irpcData.referenceEffectivityKind.equalsIgnoreCase("0")){
					//The reference doesn't have any criteria enabled, can't set an expression to a payload instance
					Trace("ConfigExpressionModeler", "The reference : "+irpcData.referencePID+" does not have a criteria enabled");
					TraceOut("ConfigExpressionModeler");
					throw new CfgException(EnumCfgException.ErrorNoEnabledCriteria, "The reference : "+irpcData.referencePID+" does not have a criteria enabled");
				}
			}

		}

		if(listOfERInstances!=null){
			Set erPIDs = listOfERInstances.keySet();

			Iterator erPIDIt = erPIDs.iterator();
			while( erPIDIt.hasNext()){
				String pid = (String)erPIDIt.next();

				ConfigNavListOfERInstanceData erData = listOfERInstances.get(pid);

				if(erData!=null){
					IConfiguredEntity ref = getERReference(context, erData);

					//check reference is model element
					if(ref!=null){
						if(ref.isModelElement()){
							//Get the list of models attached to that reference
							List<String> listOfModelsAttached = ref.getAttachedModels(context);
							// An empty list of attached models is rejected.
							int nbModelsAttached = listOfModelsAttached.size();

							//Absence of Model attached to the reference => NoModelError
							if(nbModelsAttached==0){
								Trace("ConfigExpressionModeler", "The reference : "+erData.referencePID+" does not have a model attached");
								TraceOut("ConfigExpressionModeler");
								throw new CfgException(EnumCfgException.ErrorNoModelAttached, "The reference : "+erData.referencePID+" does not have a model attached");
							}

							//Store the result in the list of references
							listOfRefWithContext.put(erData.referencePID, listOfModelsAttached);

							//update ER Models
							erData.instanceConfigContexts = new StringList();
							// Replaces the instance's model list with a copy of the list just
							// stored in listOfRefWithContext.
							erData.instanceConfigContexts.addAll(listOfModelsAttached);
						}	
						else{
							//Older ER
							if(erData.instanceConfigContexts==null){
								// For an older ER reference, a non-null model list is accepted,
								// even an empty one.
								Trace("ConfigExpressionModeler", "The reference : "+erData.referencePID+" does not have a model attached");
								TraceOut("ConfigExpressionModeler");
								throw new CfgException(EnumCfgException.ErrorNoModelAttached, "The reference : "+erData.referencePID+" does not have a model attached");
							}
						}
					}
					else{
						//Older ER (no reference)
						if(erData.instanceConfigContexts==null){
							Trace("ConfigExpressionModeler", "The reference : "+erData.referencePID+" does not have a model attached");
							TraceOut("ConfigExpressionModeler");
							throw new CfgException(EnumCfgException.ErrorNoModelAttached, "The reference : "+erData.referencePID+" does not have a model attached");
						}
					}

				}
			}

		}

		TraceOut("ConfigExpressionModeler");
		return true;
	}

	/**
	 * Checks the domain of one of the input XMLs and that every model described in it
	 * is readable and attached to the parent reference of that instance. 
	 * Stores the succeeded input XML in cfgExprDomEnhanced
	 * @param context  user context
	 * @param indexExprDom  index of the expression to check inside the input 
	 * @param listCfgExprDomain list of Xml and Domain
	 * @param listmodelNames  list of Models attached to the reference
	 * @param cfgExprDomEnhanced  used to put all the xml inputs
	 * @param instPID  physical ID of the instance
	 * @param decoupling true if decoupling is activated
	 * @param mapInstWithModelsAttached cache filled by the lookup of the Models in the XML
	 * @param mapCriteriaModelNames cache filled by the lookup of the Models in the XML
	 * @return true -> success
	 * @throws Exception 
	 */
	protected boolean checkInputXMLs(   Context context,
			int indexExprDom,
			List<CfgExpressionDomain> listCfgExprDomain,
			List<String> listmodelNames,
			CfgExpressionDomain[] cfgExprDomEnhanced,
			String instPID, boolean decoupling,
			HashMap<String, StringList> mapInstWithModelsAttached,
			HashMap<String, StringList> mapCriteriaModelNames) throws Exception {
		// Validates the one XML at indexExprDom and stores it in cfgExprDomEnhanced only when
		// every check passes.
		TraceIn("ConfigExpressionModeler","checkInputXMLs");

		Trace("ConfigExpressionModeler", "Checking XML number : "+(indexExprDom+1));

		int cptInput = 0;

		CfgExpressionDomain exprDom = listCfgExprDomain.get(indexExprDom);

		Trace("ConfigExpressionModeler", "   XML to set : "+exprDom.XMLExpression);

		if(exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION){
			Trace("ConfigExpressionModeler", "   on Domain  : CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION");
		}
		else if(exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT){
			Trace("ConfigExpressionModeler", "   on Domain  : CFG_DOMAIN_CONFIG_CHANGE_VARIANT");
		}
		else if(exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE){
			Trace("ConfigExpressionModeler", "   on Domain  : CFG_DOMAIN_CONFIG_CHANGE");
		}

		// checks if CfgExpressionDomain exists in list
		if (exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION)
		{//CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION parameter case
			// Evolution needs decoupling and an instance whose effectivity holds no Change Action.
			// In this class the CA check throws rather than returning true.
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION");
			//Check if decoupling is on
			if(decoupling==false){
				Trace("ConfigExpressionModeler", "wrong domain : decoupling is off, set Expression on Evolution is not supported");
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorDecouplingNotActivated, "wrong domain : decoupling is off, set Expression on Evolution is not supported");
			}
			else{
				//check that the effectivity of the instance is not controlled by a CA already
				try{
					isInstanceControlledByCA(context,instPID);
				}
				catch(Exception ex){
					Trace("ConfigExpressionModeler", "We try to set an evolution expression on a list of objects where at least one has effectivity already containing Change (CA), it is forbidden");
					TraceOut("ConfigExpressionModeler");
					throw ex;	
				}
			}
		}
		//CFG_DOMAIN_CONFIG_CHANGE_VARIANT parameter case
		else if (exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT ) {
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE_VARIANT");
			//Check if decoupling is on
			if(decoupling==false){
				Trace("ConfigExpressionModeler", "wrong domain : decoupling is off, set Expression on Variant is not supported");
				TraceOut("ConfigExpressionModeler");
				throw new CfgException(EnumCfgException.ErrorDecouplingNotActivated, "wrong domain : decoupling is off, set Expression on Variant is not supported");
			}
		}
		//CFG_DOMAIN_CONFIG_CHANGE parameter case
		else if (exprDom.ExpressionDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE ) {
			Trace("ConfigExpressionModeler", "Domain : CFG_DOMAIN_CONFIG_CHANGE");
		}
		else{
			//error
			Trace("ConfigExpressionModeler", "The input domain is not supported");
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.ErrorNotUsingCorrectDomain, "The input domain is not supported");
		}

		// input XML Expression
		String inputXMLExpression = exprDom.XMLExpression;

		//Models of the XML: for each one, the read status at index 0 and the Model ID at index 1
		Map mapModelsFromXML = ConfigurationNavigationServices.getModelContextIdsFromXML(context, inputXMLExpression, true, mapInstWithModelsAttached, mapCriteriaModelNames);
		// Each value holds the read status at index 0 and the model physical ID at index 1. The
		// two cache maps are filled across calls and used again by setExpressionsInternal.
		Trace("ConfigExpressionModeler", "Models found on the XML criteriaModelNames    : " + mapModelsFromXML);
		if(mapModelsFromXML != null && mapModelsFromXML.size() > 0){
			Set setModels = mapModelsFromXML.keySet();
			Iterator iterModels = setModels.iterator();
			while(iterModels.hasNext()){
				String modelKey = (String)iterModels.next();
				StringList modelData = (StringList)mapModelsFromXML.get(modelKey);
				String readStatus = (String)modelData.get(0);
				String modelPhyID = (String)modelData.get(1);
				Trace("ConfigExpressionModeler", "Model found inside the XML : " + modelKey + "  with status : " + readStatus);

				// A readable model must also be attached to the reference. Example: M1 attached
				// and M2 not attached gives ErrorModelNotAttached naming M2; an unreadable model
				// gives ErrorObjectNotFound.
				if(readStatus != null && readStatus.equals("ReadSuccess")){
					if(!listmodelNames.contains(modelPhyID)){
						//fatal error
						Trace("ConfigExpressionModeler", "Following Model has been found in the input XML expression but is not attached to the Reference " + modelKey);
						TraceOut("ConfigExpressionModeler");
						throw new CfgException(EnumCfgException.ErrorModelNotAttached, "Following Model has been found in the input XML expression but is not attached to the Reference " + modelKey);
					}
				}
				else{
					Trace("ConfigExpressionModeler", "Following Model has been found in the input XML expression but is not accessible or does not exist " + modelKey);
					TraceOut("ConfigExpressionModeler");
					throw new CfgException(EnumCfgException.ErrorObjectNotFound, "Following Model has been found in the input XML expression but is not accessible or does not exist " + modelKey);
				}
			}
		}
		else{
			//no model retrieved almost bad XML
			Trace("ConfigExpressionModeler", "No model retrieved from input XML expression " + inputXMLExpression);
			// An XML that yields no model at all is rejected as badly formed.
			TraceOut("ConfigExpressionModeler");
			throw new CfgException(EnumCfgException.XMLNotWellFormated, "No model retrieved from input XML expression " + inputXMLExpression);
		}
		cfgExprDomEnhanced[indexExprDom] = exprDom;

		TraceOut("ConfigExpressionModeler");
		return true;
	}

	/**
	 * Gets the configured entity of the parent reference of an IRPC instance,
	 * creating and caching it if it was not found yet
	 * @param context  user context
	 * @param irpcInst the IRPC instance to map to an IConfiguredEntity
	 * @return the IConfiguredEntity object, null if the reference is not configurable
	 * @throws Exception 
	 */
	protected IConfiguredEntity getIRPCReference(Context context, ConfigNavListOfInstanceData irpcInst) throws Exception {
		// Entities are cached per reference PID in listOfReferences. A non-configurable reference
		// is cached and returned as null.
		TraceIn("ConfigExpressionModeler","getIRPCReference");

		String refPID = irpcInst.referencePID;

		Trace("ConfigExpressionModeler", "Ref PID : "+refPID);
		//First check that this parent object was not already found and created
		Object alreadyCreated = listOfReferences.get(refPID);
		IConfiguredEntity newObj = null;
		if(alreadyCreated==null){
			ConfiguredEntityVPLM irpcObj = new ConfiguredEntityVPLM(context,
					refPID,
					irpcInst.referenceID,
					irpcInst.referenceType,
					irpcInst.referenceRevision,
					irpcInst.referenceName,
					irpcInst.referenceExternalID,
					irpcInst.referenceEffectivityKind,
					irpcInst.referenceHasConfigContext,
					irpcInst.referenceV_Usage,
					irpcInst.referenceXCAD,
					irpcInst.referenceChgHistory,
					irpcInst.referenceAuthorityControl,
					irpcInst.referenceCfgItf,
					irpcInst.referenceCfgEffKind);


			if(!irpcObj.isConfigurable()){
				irpcObj = null;
				Trace("ConfigExpressionModeler", "The parent reference is not configurable (type : "+irpcInst.referenceType+")");
			}

			newObj = irpcObj;

			//Put it in the data Map
			listOfReferences.put(refPID, newObj);
		}
		else {
			newObj =(IConfiguredEntity) alreadyCreated;
		}

		TraceOut("ConfigExpressionModeler");
		return newObj;
	}

	/**
	 * Gets the configured entity of the reference of an ER instance,
	 * creating and caching it if it was not found yet
	 * @param context  user context
	 * @param erInst ER instance to map to a reference
	 * @return the IConfiguredEntity object, null if the reference is not configurable
	 * @throws Exception 
	 */
	protected IConfiguredEntity getERReference(Context context, ConfigNavListOfERInstanceData erInst) throws Exception {
		TraceIn("ConfigExpressionModeler","getERReference");

		String refPID = erInst.referencePID;

		//First check that this parent object was not already found and created
		Object alreadyCreated = listOfReferences.get(refPID);

		IConfiguredEntity newObj = null;
		if(alreadyCreated==null){

			// modelExists is TRUE only when the ER instance has at least one model context.
			String modelExists = "FALSE";
			if(erInst.instanceConfigContexts!= null && erInst.instanceConfigContexts.size()>0){
				modelExists = "TRUE";
			}

			ConfiguredEntityCBP erObj = new ConfiguredEntityCBP(context, refPID, 
					erInst.referenceID, 
					erInst.referenceType,
					erInst.referenceRevision,
					erInst.referenceName, 
					erInst.referenceName,
					modelExists,
					erInst.referenceCfgItf,
					erInst.referenceEffKind);
			if(!erObj.isConfigurable()){
				erObj = null;
			}

			newObj = erObj;

			//Put it in the data Map
			listOfReferences.put(refPID, newObj);
		}
		else {
			newObj =(IConfiguredEntity) alreadyCreated;
		}

		TraceOut("ConfigExpressionModeler");
		return newObj;
	}

	/**
	 * Checks whether the instance is controlled by at least one Change Action
	 * @param context  user context
	 * @param uppiPID Instance physical ID
	 * @return false if the instance is not controlled
	 * @throws Exception CfgException if the instance is controlled by a Change Action
	 */
	@Override
	public boolean isInstanceControlledByCA(Context context, String uppiPID)throws Exception {
		// Never returns true: a controlled instance throws ErrorInstanceControlledByCA, otherwise
		// it returns false. Both the IRPC and the ER checks run.
		TraceIn("ConfigExpressionModeler","isInstanceControlledByCA");

		//1 - IRPC instances
		String irpcEffectivityPID = null;
		if(listOfIRPCInstWithEffectivity!=null){
			irpcEffectivityPID = listOfIRPCInstWithEffectivity.get(uppiPID);
		}

		if(irpcEffectivityPID!=null && (!irpcEffectivityPID.isEmpty())){

			//IRPC Instance with effectivity
			ConfigNavListOfEffectivityData irpcEffData = listOfIRPCEffectivities.get(irpcEffectivityPID);
			Map IRPCChangeOperands = null;

			if(irpcEffData!=null){
				IRPCChangeOperands = irpcEffData.getConfigOperands(context,alreadyFoundCA);
				// For IRPC, a non-empty operand map means the instance is controlled.
				if (!IRPCChangeOperands.isEmpty())
				{
					Trace("ConfigExpressionModeler", "The instance : " + uppiPID + " is controlled by at least one CA");
					TraceOut("ConfigExpressionModeler");
					throw (new CfgException(EnumCfgException.ErrorInstanceControlledByCA,"The instance : " + uppiPID + " is controlled by at least one CA")) ;
				}
			}
		}

		//2 - Find ERs
		if(listOfERInstances!=null){
			ConfigNavListOfERInstanceData erInst = listOfERInstances.get(uppiPID);

			Map changeOperands = null;
			if(erInst!=null){
				changeOperands = erInst.retrieveChanges(context,alreadyFoundCA);

				// For ER, any non-null map returned by retrieveChanges means the instance is
				// controlled.
				if (changeOperands != null)
				{
					Trace("ConfigExpressionModeler", "The instance : " + uppiPID + " is controlled by at least one CA");
					TraceOut("ConfigExpressionModeler");
					throw (new CfgException(EnumCfgException.ErrorInstanceControlledByCA,"The instance : " + uppiPID + " is controlled by at least one CA")) ;
				}
			}
		}

		TraceOut("ConfigExpressionModeler");
		return false;
	}

	/**
	 * Computes the unified partial expression context of the instances to process:
	 * binaries and Models per instance, Change references and the new XMLs to set
	 */
	protected void computeUnifiedPartialContext(Context context, Map<String, List<CfgExpressionDomain>> mapXMLList, ConfigPartialLoaderInstanceCriteriaMap instanceCriteriaMap, boolean decoupling, HashSet<String> StringListOfModelToModify)throws Exception  {
		TraceIn("ConfigExpressionModeler","computeUnifiedPartialContext");
		//First step, extract all models linked to instances, instances physicalids and list of change operands
		unifiedListOfInstancePIDs = new StringList();
		// unifiedListOfInstancePIDs, unifiedExprCtxt, unifiedBinaries, modelsPerInstance and
		// listOfInstPIDWithOldBinaries are all rebuilt from scratch on every call.
		unifiedExprCtxt = new ExpressionContext();


		//Used to keep only the knowledge of seen physicalId's of CAs to avoid duplicates
		HashMap<String, String> mapPhysicalIdSeen    = new HashMap<String, String>();

		//Used to browse quickly for models
		HashMap<String, String> mapAllModelsAttached = new HashMap<String, String>();

		//PreLoop 1, keep space for all the models
		final Set<String> keyset0 = listOfInstancesPerReference.keySet();

		// Builds the union of the models attached to all references. Example: R1 with M1, M2 and
		// R2 with M2, M3 give M1, M2, M3, in HashMap order.
		for (String key0 : keyset0) {

			Trace("ConfigExpressionModeler", "Pre-treating reference for attached model : "+key0);
			//Get the list of Models attached to the parent Reference (attached Models can be different to those used in the XML)
			List<String> attContex = listOfRefWithContext.get(key0);

			if(attContex!=null && attContex.size()>0){
				int nbAttachedModel = attContex.size();

				Trace("ConfigExpressionModeler", "There are "+nbAttachedModel+" Models attached to that reference");
				for(int k=0; k<nbAttachedModel; k++){
					String eachModel = attContex.get(k);

					//Put all models in the Set
					mapAllModelsAttached.put(eachModel, "Y");
					Trace("ConfigExpressionModeler", "  attached model : "+eachModel);
				}
			}
		}

		//Loop on the list of instances with Effectivity
		final Set<String> keyset = listOfInstancesWithEffPerReference.keySet();
		for (String key : keyset) {

			Trace("ConfigExpressionModeler", "Pre-treating reference for instances with effectivity : "+key);
			StringList sl = (StringList) listOfInstancesWithEffPerReference.get(key);
			Trace("ConfigExpressionModeler", "There are "+sl.size()+" configured instances under that reference");

			int nbInst = sl.size();

			// Only instances with an effectivity and a true flag are kept. Every such instance
			// needs a flag, since the flag is unboxed.
			for(int k = 0; k<nbInst; k++){

				//Process only instances that were eligible to modify the effectivity
				if(listOfInstancesToProcess.get((String)sl.get(k)).booleanValue()==true){
					//Keep the Instance
					unifiedListOfInstancePIDs.add((String)sl.get(k));
					Trace("ConfigExpressionModeler", "    child instance with effectivity : "+(String)sl.get(k));
				}			
			}
		}

		//end PreLoop

		int size = unifiedListOfInstancePIDs.size();

		Map <ChangeRefData, String> mapChangeRefsSeen = new HashMap <ChangeRefData, String>();

		unifiedBinaries   = new ExpressionCfgData[size];
		modelsPerInstance = new String[size][];	

		//Create data structure
		String[] instanceKinds = new String [size];                 //  Array of instance kinds IRPC, CBP or ER

		listOfInstPIDWithOldBinaries = new HashMap<String, ExpressionCfgData>();

		//Create list of Changes to treat in the Map
		List listStringXMLFromChangeActions = new ArrayList();    
		
		// Stays true only when no IRPC instance contributes binaries and every ER instance is
		// ordered by model; an empty list keeps it true.
		boolean onlyERinTheLandscape = true;

		for (int i=0; i<size; i++)
		{
			String instPID = (String)unifiedListOfInstancePIDs.get(i);

			Map changeOperands = null;

			String irpcEffectivityPID = null;
			if(listOfIRPCInstWithEffectivity != null){
				irpcEffectivityPID = listOfIRPCInstWithEffectivity.get(instPID);
			}

			if(irpcEffectivityPID!=null && (!irpcEffectivityPID.isEmpty()) ){
				ConfigNavListOfInstanceData irpcInst = null;
				//This instance is a valid IRPC instance with effectivity
				if(listOfIRPCInstances!=null){
					irpcInst =listOfIRPCInstances.get(instPID);
				}

				ConfigNavListOfEffectivityData irpcEff =  listOfIRPCEffectivities.get(irpcEffectivityPID);

				// Both the effectivity data and the instance data are needed; otherwise slot i
				// stays null and the instance adds no Change.
				if(irpcEff!=null && irpcInst!=null){

					//IRPC Instance has an existing effectivity
					List listmodelNames = listOfRefWithContext.get(irpcInst.referencePID);

					if(listmodelNames!=null && listmodelNames.size() > 0){
						//Put the models in array of string
						int cc = listmodelNames.size();
						String arrModels[] = new String[cc];
						for(int l=0; l<cc; l++)
							arrModels[l] = (String)listmodelNames.get(l);

						modelsPerInstance[i] = arrModels;
					}

					//Get binaries if not null
					ExpressionCfgData instBinaries = irpcEff.generateExpressionCfgData(context, irpcInst.instanceCompiledForm);

					unifiedBinaries[i] = instBinaries;

					listOfInstPIDWithOldBinaries.put(instPID, instBinaries);

					instanceKinds[i] = "IRPC";

					changeOperands = irpcEff.getConfigOperands(context,alreadyFoundCA); 
					
					//At least one IRPC instance
					onlyERinTheLandscape = false;
				}
			}//End of IRPC group

			else{ 

				// ER data are used even when the instance has no effectivity.
				ConfigNavListOfERInstanceData erInst = null;
				if(listOfERInstances!=null) {
					erInst = listOfERInstances.get(instPID);
				}

				//This instance is a valid ER instance with or without effectivity
				if(erInst != null){
					List listmodelNames = (List)listOfRefWithContext.get(erInst.referencePID);

					if (listmodelNames!=null && listmodelNames.size() > 0) {
						//Put the models in array of string
						int cc = listmodelNames.size();
						String arrModels[] = new String[cc];
						for(int l=0; l<cc; l++)
							arrModels[l] = (String)listmodelNames.get(l);

						modelsPerInstance[i] = arrModels;
					}

					ExpressionCfgData instBinaries = erInst.generateExpressionCfgData(context);

					unifiedBinaries[i] = instBinaries;

					listOfInstPIDWithOldBinaries.put(instPID, instBinaries);

					instanceKinds[i] = "ER";

					changeOperands = erInst.retrieveChanges(context,alreadyFoundCA);
					
					//ER is ordered criteria
					if(onlyERinTheLandscape && !erInst.isOrderedCriteriaInModelOrder)
						onlyERinTheLandscape = false;
				}
			}//End of ER group

			Trace("ConfigExpressionModeler", "instance : "+instPID + " unifiedBinaries[i] : " + unifiedBinaries[i]);

			if(changeOperands!=null){
				//codes CA to get ChangeRef and add it to the List of ChangeExpressions returned to the caller
				Iterator iterateOnChangeOps = changeOperands.values().iterator();

				while (iterateOnChangeOps.hasNext()) {
					try {
						IConfigOperand tmpExpr = (IConfigOperand) iterateOnChangeOps.next();

						ApplicabilityExpression expr = (ApplicabilityExpression) tmpExpr.getExpression(context);
						
						if(expr!=null){
							String physID = tmpExpr.getPhysicalid(context);
							String seen = mapPhysicalIdSeen.get(physID);

							// Duplicates are dropped by physical ID, so a Change shared by several
							// instances is added once.
							if(seen== null){
								//don't handle duplicate
								Trace("ConfigExpressionModeler", "Found a Change to add to listChangeRefs name : "+tmpExpr.getName(context)+"  physical ID : "+physID);
	
								//keep the String + Models data
								ChangeRefData changeRefData = expr.generateChangeRefData(context);
								mapChangeRefsSeen.put(changeRefData, "Y");
	
								//Generate a string expression of the data
								String exprStr = expr.getExpressionWithoutPAndOIssues(context,EnumTypeExpr.TypeXML);

								listStringXMLFromChangeActions.add(exprStr);
	
								mapPhysicalIdSeen.put(physID, "Y");
							}
						}
					} catch (ClassCastException ce) {
						// Operands that are not Changes raise ClassCastException and are skipped;
						// any other error aborts with ErrorGetSetData.
						Trace("ConfigExpressionModeler", "The operand is not a Change");
					}
					catch(Exception ex){
						Trace("ConfigExpressionModeler",ex);
						TraceOut("ConfigExpressionModeler");
						throw new CfgException(ex, EnumCfgException.ErrorGetSetData, "Error when populating the change list");
					}
				}	
			}
		}

		//Add all the Models in a List
		ArrayList listModels = new ArrayList();
		Set keyModels = mapAllModelsAttached.keySet();
		Iterator iterModels = keyModels.iterator();
		while( iterModels.hasNext()){
			String mo = (String)iterModels.next();
			listModels.add(mo);
		}

		//Prepare the List of Changes
		ArrayList listChangeRefs = new ArrayList();
		Set mapChangeRefsSet = mapChangeRefsSeen.keySet();
		Iterator iterCR = mapChangeRefsSet.iterator();

		while(iterCR.hasNext())
		{
			listChangeRefs.add(iterCR.next());
		}

		//Map Instance PID => Instance external ID, for the instances receiving a new XML
		HashMap<String, String> mapInstWithXML = new HashMap<String, String>();
		String[] finalChangeList = null;

		if(mapXMLList!=null){
			//Complete the List of Change XMLs with the new ones sent by the caller
			for (String uppiPID : mapXMLList.keySet()) {
				// The caller's new XMLs are appended after the existing Change XMLs, only for
				// flagged instances. This needs a flag for every key of mapXMLList.
				if(listOfInstancesToProcess.get(uppiPID).booleanValue()){
					List<CfgExpressionDomain> listCfgExprDomain = mapXMLList.get(uppiPID);

					if(listCfgExprDomain!=null){
						int nbExprDomain = listCfgExprDomain.size();
						for(int k=0; k<nbExprDomain; k++){
							CfgExpressionDomain cfgExpr = listCfgExprDomain.get(k);
							if(cfgExpr!=null){
								listStringXMLFromChangeActions.add(cfgExpr.XMLExpression);

								if(listOfIRPCInstances!=null){
									ConfigNavListOfInstanceData irpcInst = listOfIRPCInstances.get(uppiPID);
									if(irpcInst!=null){
										mapInstWithXML.put(uppiPID, irpcInst.instanceExternalID);
									}
								}
								if(listOfERInstances!=null && !mapInstWithXML.containsKey(uppiPID)){
									ConfigNavListOfERInstanceData erInst = listOfERInstances.get(uppiPID);
									if(erInst!=null){
										mapInstWithXML.put(uppiPID, erInst.instanceExternalID);
									}
								}
							}
						}
					}
				}
			}
		}

		if(listStringXMLFromChangeActions.size()>0){
			// finalChangeList stays null when there is neither a Change nor a new XML.
			finalChangeList = (String[]) listStringXMLFromChangeActions.toArray(new String[listStringXMLFromChangeActions.size()]);
		}

		//Now call the Shared Service which can be overriden to unit test
		ConfigPartialDictionaryLoader partialDictionaryLoader = new ConfigPartialDictionaryLoader(decoupling);

		if(activateInstanceCriteriaMap && instanceCriteriaMap!=null){
			instanceCriteriaMap.setOldInstanceData(mapInstWithXML, listOfInstPIDWithOldBinaries);
			
			partialDictionaryLoader.activateInstanceCriteriaMap(instanceCriteriaMap);
		}
		
		//Restrict the load only for the Models that must be ordered, when there is no IRPC instance
		if(onlyERinTheLandscape && StringListOfModelToModify!=null){
			// The model restriction applies only when ER instances are ordered by model and the
			// model set is non-null.
			partialDictionaryLoader.restrictLoadForModels(StringListOfModelToModify, instanceKinds);
		}
		
		try{
			partialDictionaryLoader.computePartialExpressionContextList( context, unifiedExprCtxt,
					finalChangeList,
					unifiedBinaries,
					listModels);
		}
		catch(Exception ex){
			Trace("ConfigExpressionModeler", "error in computePartialExpressionContextList : " + ex);
			TraceOut("ConfigExpressionModeler");
			throw ex;
		}

		// This is set after the load, so the collected Change references replace whatever the
		// context held.
		unifiedExprCtxt.listChangeRefs = listChangeRefs;

		TraceOut("ConfigExpressionModeler");
	}
}
