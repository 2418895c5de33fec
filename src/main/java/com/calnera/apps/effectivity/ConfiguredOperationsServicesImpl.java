package com.calnera.apps.effectivity;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.platform.model.itf.IModelerImplementationAccess;
import com.lanvebex.platform.model.itf.nav.IInternalConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.InternalAuthoringServicesProvider;
import com.lanvebex.platform.model.services.MdEventLogServices;
import com.lanvebex.plm.config.baseentity.impl.HolderBusExpression;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.CfgPartDoesNotAttachChangeModels;
import com.lanvebex.plm.config.expression.exception.CfgPartIsNotConfiguredException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.impl.ConfigEffectivityMasterExpressionImpl;
import com.lanvebex.plm.config.expression.impl.DataBundleForEvolAnalysis;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.plm.config.expression.services.ConfigNavFilterableServices;
import com.lanvebex.plm.config.expression.services.EvolutionEffectivityAnalyzer;
import com.lanvebex.plm.config.filterable.impl.ConfigFilterablesFactoryImpl;
import com.lanvebex.plm.config.filterable.impl.ConfigNavFilterableBase;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavFilterable;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.plm.configrevision.itf.IConfigurationRevisionServices;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.effectivity.operations.AddImplementer;
import com.calnera.apps.effectivity.operations.CfgOperationTransactionParamServices;
import com.calnera.apps.effectivity.operations.DeleteImplementer;
import com.calnera.apps.effectivity.operations.EvolveInstanceImplementer;
import com.calnera.apps.effectivity.operations.ExtendImplementer;
import com.calnera.apps.effectivity.operations.ReparentImplementer;
import com.calnera.apps.effectivity.operations.ReplaceImplementer;
import com.calnera.apps.exceptions.ConfigObjectNeedsPhysicalOperation;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.interfaces.ICfgOperationImplementer;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.interfaces.IConfiguredOperationsServices;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.apps.modeler_services.MapOfCouples;
import com.calnera.apps.modeler_services.TypeServices;
import com.calnera.jsystem.util.Sys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;
import matrix.util.UUID;
import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeLogWriter;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;

/**
 * This class is used to implement the Configured Operations For the Modeler.
 */
public class ConfiguredOperationsServicesImpl implements IConfiguredOperationsServices, com.calnera.apps.interfaces.IConnectionConfiguredOperationsServices
{
	
	/**
	 * Default constructor
	 * 
	 */
	public ConfiguredOperationsServicesImpl()
	{
		// The work-under state is reset when the service is created. The operand itself is read
		// per call through getWorkUnderOperand.
		_operationsTools = new ConfiguredOperationsTools();
		_operationsTools.resetWorkUnder();
	}	
	/*----------------------------------------------------
	 * Public API methods
	 -----------------------------------------------------*/
	

	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	public void Add (Context ctx, IConfigNavFilterable filterable) 
			throws ConfigInvalidOperationException, Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Add");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		if (filterable == null) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Skipping the Add function since filterable is null");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		
		List list = new ArrayList();
		list.add(filterable.getNavBusConnection(ctx));
		
		// try to init the model ids of the instance filterables
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			pFilterable.resetAndGetModelIds(ctx);
		}
		// try to access the Current Work Under expression
		//  the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		
		// With no operand or no models, Add changes no effectivity and returns normally, so the
		// instance is added without a configured expression.
		if ((pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty())
				|| operand == null)
		{
			// structure is not configured or there is no current work under operand, this operation is allowed, do nothing more
			if (operand == null) {
				ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
				
				// Even without an operand, an instance whose current effectivity uses frozen
				// criteria cannot be added to.
				try {
					// check that there is no frozen criterion in the existing instance effectivity (the one to add effectivity on)
					checkNoFrozenCriteriaInExistingInstanceEff(ctx, filterable);
				}
				
				catch (Exception e) {
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw e;
				}
			}
			if (pFilterable.getModelIds(ctx) == null) {
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
			}
			else if (pFilterable.getModelIds(ctx).isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
			}
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		
		
		
		// An authoring-context operand is refused as soon as the parent reference has any Model
		// Version attached.
		if (!_operationsTools.isOperandCA()) {
			// an Original Authoring Context is defined, check that no ModelVersion is attached on the parent reference
			IConfiguredEntity pRef = pFilterable.getConfiguredOwner(ctx);
			
			if (pRef != null) {
				List lAttachModelVer = pRef.getAttachedModelVersions(ctx);
				
				if (lAttachModelVer != null && lAttachModelVer.size() > 0) {
					//ModelVer are attached on the ref, we cannot work under an AuContext, stop it
					ConfigTrace.Trace("ConfigExpressionModeler", "A Model Version is attached on the parent reference, Authoring Context is defined, this is not allowed");
					throw new ConfigInvalidOperationException("Not possible to use Authoring Context on a structure with a Model Version attached");
				}
			}
		}
		
		try {
			// check that the license is granted if we set an operand
			
			if (_operationsTools.isOperandCA()) {
				// Change case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD);
				// check that the user have the required access to work under change
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD);
				
			}
			else {
				// Evolution case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD);
				// check that the user have the required access to work under evolution
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD);
				
				
				// check that the models the operand is referring to are enabled, if not, stop this operation
				ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
				// A fresh map is used for a single instance. The bulk paths share one map across
				// all parent references.
				checkForEnabledCriteria(ctx, pFilterService, filterable.getParentReference(ctx), filterable.getParentReference(ctx).getPhysicalID(), operand, new HashMap ());
				
				// check that no dictionary contains frozen criteria that will evolve in that operand
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
			}
		}
		
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		// now, check that the operation is valid
		ConfigTrace.Trace("ConfigExpressionModeler", "Checking the validity of the operation");		
		try {
			_operationsTools.checkOperationValidity(ctx, operand, filterable);
			// Check that the configured operation is compatible with the current state of the object
			_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);
		}
		
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}

		// Call add on the filterable
		//-----------------------------------------------------
		ConfigTrace.Trace("ConfigExpressionModeler", "Calling addOperation on the filterable");
		// addOperation runs only after the license, access, enabled-criteria, frozen and validity
		// checks have all passed.
		pFilterable.addOperation(ctx, operand);
		//
		//-----------------------------------------------------
		
		// now log the EffCreate UserFact / Product
		String instancePID = filterable.getId();
		
		ConfigTrace.Trace("ConfigExpressionModeler", "Open the instance with instancePID : " + instancePID);
		Relationship pInstance = new Relationship(instancePID);
		if (!pInstance.isOpen()) {
			pInstance.open(ctx);
		}
		DomainObject dObjectParRef = new DomainObject(pInstance.getFrom().getObjectId());
		HolderBusExpression holderRootParRef = new HolderBusExpression(ctx, dObjectParRef);
		String rootPID = holderRootParRef.getPhysicalId(ctx);
		ConfigTrace.Trace("ConfigExpressionModeler", "Parent reference rootPID : " + rootPID);
		
		String effectivityId = pFilterable.getEffectivityID(ctx);
		ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
		
		// A null effectivity id means no event is logged for the add.
		if (effectivityId == null) {
			if (_operationsTools.isOperandCA()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "Not Filling the log with ER data anymore");
			}
			else {
				ConfigTrace.Trace("ConfigExpressionModeler", "Working under Authoring Context, no info to put in the log");
			}
		}
		
		else {
			ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
			// filling the log with Product data
			HolderBusExpression holderEffectivity = new HolderBusExpression(ctx, effectivityId);
			String effectivityPID = holderEffectivity.getPhysicalId(ctx);
			
			List listEvent = new ArrayList();
			LWCEvent eff_Creation_Event = new LWCEvent(effectivityPID, false, _operationsTools.EVENT_CREATE, "");
			_operationsTools.logCurrentCAInEvent(eff_Creation_Event);
			eff_Creation_Event.setOwnerId(rootPID);
			listEvent.add(eff_Creation_Event);
			
			
			_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, listEvent, null);
		}
		
		// update the ConfigurationRevision effectivity if any for this instance and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
			// update ConfigurationRevision effectivity if any for this instance
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of this instance, if any");
			IConfigurationRevisionServices configRevServices = ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx);
			// A one-element list is built from the instance's connection so the private filterable
			// and its expression are read from a fresh object.
			IConfigPrivateNavFilterable instancePrivateFilterable = (IConfigPrivateNavFilterable)ConfigFilterablesFactory.getConfigFilterablesFactory(ctx).createListOfFilterables(ctx, list).getFilterable(instancePID);
			HashMap listInstancesModifiedEff = new HashMap();
			IConfigPrivateExpression pExpression = instancePrivateFilterable.getPrivateExpression(ctx);
			listInstancesModifiedEff.put(instancePID, pExpression.getBinaries(ctx));
			configRevServices.updateCfgRevEffAfterEffectivityModification(ctx,  listInstancesModifiedEff,  pExpression.getPartialExpressionContext(ctx));
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	public ICfgOperationImplementer.ConfiguredOperationGlobalResult Add(Context ctx, IConfigNavListOfFilterables filterables) throws Exception {				
		
		try{
			// The old implementation is used only when the useOldConfiguredOperationAddAPI
			// variable exists. It returns an empty "Add" result, since it reports failures by
			// throwing.
			if(Sys.getEnvEx("useOldConfiguredOperationAddAPI") == null ){
			ConfigTrace.Trace("ConfigExpressionModeler", "Using the new Add API");
				return	Add_new(ctx,filterables);
			}
			ConfigTrace.Trace("ConfigExpressionModeler", "Using the old Add API");
			Add_old(ctx,filterables);
			return new ICfgOperationImplementer.ConfiguredOperationGlobalResult("Add");
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void Add_old(Context ctx, IConfigNavListOfFilterables filterables) 
			throws ConfigInvalidOperationException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Add");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		// A null list returns without checks.
		if (filterables == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);

		IConfigPrivateNavListOfFilterables pFilterables = (IConfigPrivateNavListOfFilterables) filterables;
		Map filterablesByParentReference = pFilterables.getFilterablesByParentReference ();
		IConfigExpressionServices.ExpressionContext expressionContext = pFilterables.getUnifiedPartialContext (ctx);

		// Without an operand the only check is for frozen criteria in the existing effectivities,
		// and nothing is changed.
		if (operand == null) {
			try {
				// check that there is no frozen criterion in the existing instances effectivities (the one to add effectivity on)
				checkNoFrozenCriteriaInExistingInstancesEffs (ctx, filterables);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
			if (operand == null) {
				ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
			}
			if (filterablesByParentReference.isEmpty ()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "No filterable instances");
			}
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}

		try {
			checkNoFrozenCriteriaInOperandExpr (ctx, operand);
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}

		HashMap mapInstancesModifiedEffectivity = new HashMap();
		List list = new ArrayList ();
		HashMap mapResolvedCriteria = new HashMap();

		ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();

		String[] dummy = new String[0];
		String[] parentsReferencesPIDs = (String[]) filterablesByParentReference.keySet ().toArray (dummy);
		for (int i = 0; i < parentsReferencesPIDs.length; i ++) {

			List filterablesOfParentReference = (List) filterablesByParentReference.get (parentsReferencesPIDs [i]);
			IConfiguredEntity  parentReference = (IConfiguredEntity) pFilterables.getParentsReferences (ctx).get (parentsReferencesPIDs [i]);
			List models = null;
			if (parentReference != null)
				models	= parentReference.getAttachedModels(ctx);
    
			// Unconfigured parent references are skipped silently. The instances under them keep
			// no configured expression.
			if (parentReference == null || models == null || models.isEmpty()) {
				if (parentReference == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The structure is not configurable");
				else if (models == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
				else if (models.isEmpty())
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
				continue;
			}

			// A model the operand uses that is missing on one parent reference aborts the whole
			// call, including parents already processed above.
			if (!checkAllNeededModelsAreAttached (ctx, operand, models)) {
				CfgPartDoesNotAttachChangeModels e = new CfgPartDoesNotAttachChangeModels ("Not all necessary models are attached on the parent reference");
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}

			try {
				// check that the license is granted if we set an operand
				// check that the models the operand is referring to are enabled, if not, stop this operation
				if (_operationsTools.isOperandCA()) {
					ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD);
					ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD);
				}
				else {
					ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD);
					ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD);
					checkForEnabledCriteria (ctx, pFilterService, parentReference, parentReference.getPhysicalID(), operand, mapResolvedCriteria);
				}
			}
			
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}

			List modelsPIDs = new ArrayList ();
			for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext (); ) {
				IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
				modelsPIDs.add (filterable.getNavBusConnection(ctx));
				list.add(filterable.getNavBusConnection(ctx)); 
			}

			IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory (ctx);
			IConfigNavListOfFilterables listOfFilterables = null;
			// With a single parent reference the input list is reused as is; otherwise a list of
			// this parent's connections is built.
			if (parentsReferencesPIDs.length == 1)
				listOfFilterables = filterables;
			else
				listOfFilterables = filterablesFactory.createListOfFilterables (ctx, modelsPIDs);

			// now, check that the operation is valid
			ConfigTrace.Trace("ConfigExpressionModeler", "Checking the validity of the operation");
			Iterator iterator = filterablesOfParentReference.iterator ();
			for (; iterator.hasNext (); ) {
				IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
				String instancePID = filterable.getId();				
				boolean isControlled = false;
				ConfigTrace.Trace("ConfigExpressionModeler", "Check if the instance " + instancePID + " is controlled by a CA");
				try {
					((IConfigPrivateNavListOfFilterables) filterables).isInstanceControlledByCA (ctx, instancePID);
				}
				catch (Exception e) {
					isControlled = true;
				}
				_operationsTools.checkOperationValidityPCS(ctx, operand, filterable, expressionContext, isControlled);
				// Check that the configured operation is compatible with the current state of the object
				_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);
			}
			//
			//-----------------------------------------------------
			ConfigTrace.Trace("ConfigExpressionModeler", "Calling addOperation on the filterable");
			((IConfigPrivateNavListOfFilterables) listOfFilterables).addOperation (ctx, operand);
			//
			//-----------------------------------------------------
	
			for (int j = 0; j < filterablesOfParentReference.size (); j ++) {
				String instancePID = ((IConfigNavFilterable) filterablesOfParentReference.get (j)).getId ();
				
				ConfigTrace.Trace("ConfigExpressionModeler", "Open the instance with instancePID : " + instancePID);
				Relationship pInstance = new Relationship (instancePID);
				if (!pInstance.isOpen ())
					pInstance.open (ctx);
				DomainObject dObjectParRef = new DomainObject (pInstance.getFrom().getObjectId());
				HolderBusExpression holderRootParRef = new HolderBusExpression (ctx, dObjectParRef);
				String rootPID = holderRootParRef.getPhysicalId (ctx);
				ConfigTrace.Trace("ConfigExpressionModeler", "Parent reference rootPID : " + rootPID);
				
				IConfigPrivateNavFilterable filterable = (IConfigPrivateNavFilterable) filterablesOfParentReference.get (j);
				String effectivityId = filterable.getEffectivityID(ctx);
				ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
				
				if (effectivityId == null) {
					if (_operationsTools.isOperandCA()) {
						// Not Filling the log with ER data therefore nothing to do
						ConfigTrace.Trace("ConfigExpressionModeler", "Not Filling the log with ER data anymore");
						
					}
					else {
						//Nothing to do
						ConfigTrace.Trace("ConfigExpressionModeler", "Working under Authoring Context, no info to put in the log");
					}
				}
				
				else {
				
					// filling the log with Product data
					ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
					HolderBusExpression holderEffectivity = new HolderBusExpression (ctx, effectivityId);
					String effectivityPID = holderEffectivity.getPhysicalId (ctx);
					
					List listEvent = new ArrayList ();	
					LWCEvent eff_Creation_Event = new LWCEvent (effectivityPID, false, _operationsTools.EVENT_CREATE, "");
					_operationsTools.logCurrentCAInEvent (eff_Creation_Event);
					eff_Creation_Event.setOwnerId (rootPID);
					
					listEvent.add(eff_Creation_Event);
	
					_operationsTools.logEvents (ctx, _operationsTools.UF_MODIFY, listEvent, null);
				}		
				
				// Add to the global hashMap of modified instances configuration effectivity
				mapInstancesModifiedEffectivity.put (instancePID, filterable.getExprData (ctx));
			}
		}		
		// update the ConfigurationRevision effectivity if any for those instances and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
			// update ConfigurationRevision effectivity if any for those instances
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of those instances, if any");
			// list holds the connections of every processed parent, which gives the Configuration
			// Revision update one unified partial context.
			ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx).updateCfgRevEffAfterEffectivityModification(ctx,  mapInstancesModifiedEffectivity,((IConfigPrivateNavListOfFilterables)  ConfigFilterablesFactory.getConfigFilterablesFactory (ctx).createListOfFilterables(ctx, list)).getUnifiedPartialContext(ctx));
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	public void Delete(Context ctx, IConfigNavFilterable filterable) 
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception 
	{
		try {
			// The split transaction parameter stays set for the whole delete and is unset in
			// finally, including when a physical operation is requested.
			CfgOperationTransactionParamServices.setSplitTransactionParam(ctx);
			internalDelete(ctx,filterable);
		} finally {
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(ctx);
		}
	}
	
	private void internalDelete(Context ctx, IConfigNavFilterable filterable) throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "Delete");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		if (filterable == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// A null filterable also yields a physical-operation request, built with a null
			// filterable.
			throw new ConfigObjectNeedsPhysicalOperation(filterable);
		}
		
		
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		
		// try to init the model ids of the instance filterables
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			pFilterable.resetAndGetModelIds(ctx);
		}

		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		// check that there is no frozen criterion in the existing instance effectivity (the one to delete effectivity on)
		// (and the instance must not be attached to a frozen Configuration Revision)
		if (operand == null) {
			// Without an operand, frozen criteria or a frozen Configuration Revision block the
			// deletion before the physical operation is requested.
			try {
				checkNoFrozenCriteriaInExistingInstanceEff(ctx, filterable);
				checkInstancesNotAttachedToFrozenCfgRev(ctx, filterable);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
		}
		
		// Without models or operand, the expression is removed here, and the thrown exception
		// tells the modeler to delete the instance physically.
		if ((pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty())
				|| operand == null)
		{
			// structure is not configured or there is no current work under operand: the expression is removed and a physical operation is requested
			if (operand == null)
				ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
			if (pFilterable.getModelIds(ctx) == null)
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
			else if (pFilterable.getModelIds(ctx).isEmpty())
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
			
			pFilterable.deleteExpression(ctx);
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filterable);
		}

		try {
			// check that the license is granted if we set an operand
			
			if (_operationsTools.isOperandCA()) {
				// Change case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE);
				// check that the user have the required access to work under change
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE);
				
			}
			else {
				// Evolution case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE);
				// check that the user have the required access to work under evolution
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE);
				
				
				// check that the models the operand is referring to are enabled, if not, stop this operation
				ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
				checkForEnabledCriteria(ctx, pFilterService, filterable.getParentReference(ctx), filterable.getParentReference(ctx).getPhysicalID(), operand, new HashMap ());
				
				// check that no dictionary contains frozen criteria that will evolve in that operand
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
			}
		}
		
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		// now, check that the operation is valid		
		_operationsTools.checkOperationValidity(ctx, operand, filterable);
		// Check that the configured operation is compatible with the current state of the object
		_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);

		// cut the expression from the filterable
		Relationship pInstance = null;
		String instancePID;
		instancePID = filterable.getId();
		pInstance = new Relationship (instancePID);
		if (!pInstance.isOpen ())
			pInstance.open (ctx);
		
		// if the filterable has not any existing effectivity on it at the startup, it is a new Create event beeing sent
		String logPattern ;
		// Decided before cutOperation, since hasEffectivity reflects the state before the cut.
		if (!filterable.hasEffectivity (ctx)) {
			logPattern  = _operationsTools.EVENT_CREATE ;
		}
		
		else {// if the filterable has an existing effectivity when we decide to delete it, it is an EffUpdate.
			logPattern  = _operationsTools.EVENT_UPDATE;
		}
		
		// Call cutOperation on the filterable
		//-----------------------------------------------------
		try {
			ConfigTrace.Trace("ConfigExpressionModeler", "Calling cutOperation on the filterable");
			// cutOperation may ask for a physical operation. The expression is then removed from
			// the instance and the request is passed on to the modeler.
			pFilterable.cutOperation(ctx, operand);
		}
		
		catch (ConfigObjectNeedsPhysicalOperation e) {
			// the operation shall be performed physically:
			// in that case, we need to delete the expression attached to the instance, that's why do it here:
			pFilterable.deleteExpression(ctx);
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// An Exception ConfigObjectNeedsPhysicalOperation is thrown in order to indicate to the modeler to perform the operation physically
			throw new ConfigObjectNeedsPhysicalOperation(filterable);
		}
		//
		//-----------------------------------------------------
		
		// now log the EffCreate / EffUpdate then the split events
		DomainObject dObjectParRef = new DomainObject (pInstance.getFrom().getObjectId());
		HolderBusExpression holderRootParRef = new HolderBusExpression (ctx, dObjectParRef);
		String rootPID = holderRootParRef.getPhysicalId (ctx);
		DomainObject dObjectRef = new DomainObject (pInstance.getTo().getObjectId());		
		HolderBusExpression holderRef = new HolderBusExpression (ctx, dObjectRef);
		String childOfPID = holderRef.getPhysicalId (ctx);		
		
		String userFactType = null;
		
		final String effectivityId = pFilterable.getEffectivityID(ctx);
		ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
		final String relType = ((IOxIdentifiable) filterable.getNavBusConnection (ctx)).getOxid().getType();
		
		if (effectivityId != null) {
			
			// filling the log with Product data
			ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
			HolderBusExpression holderEffectivity = new HolderBusExpression (ctx, effectivityId);
			String effectivityRowOwnerPID = holderEffectivity.getPhysicalId (ctx);
			// add the EFF CREATE / EFF UPDATE
			List listEvent = new ArrayList ();
			final LWCEvent effLWCEvent = new LWCEvent(effectivityRowOwnerPID, false, logPattern, "");
			_operationsTools.logCurrentCAInEvent(effLWCEvent);
			effLWCEvent.setOwnerId(rootPID);
			listEvent.add(effLWCEvent);
			_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, listEvent, null);
			
			ConfigTrace.Trace("ConfigExpressionModeler", "Working under Authoring Context, no info to put in the log");
			// An existing effectivity id selects UF_SPLIT for the split events, otherwise
			// UF_SPLITER.
			userFactType = _operationsTools.UF_SPLIT;
			
		}
		else {
			userFactType = _operationsTools.UF_SPLITER;
		}
		
		List events = new ArrayList ();
		// CREATESPLIT 
		LWCEvent createSplit_event = new LWCEvent(instancePID, true, _operationsTools.EVENT_UPDATE, "");
		_operationsTools.logCurrentCAInEvent(createSplit_event);
		createSplit_event.setOwnerId(rootPID);
		createSplit_event.setInstanceOf(childOfPID);
		
		// the new instance PID is computed as if we have done an addition of an instance
		String newInstancePID = UUID.getNewUUIDHEXString();
		LWCEvent create_event =
		new LWCEvent(
		 newInstancePID,
		 instancePID,
		 newInstancePID,
		 relType,
		 true,
		_operationsTools.EVENT_CREATE,
		 "");
		_operationsTools.logCurrentCAInEvent(create_event);
		create_event.setOwnerId(rootPID);
		create_event.setInstanceOf(childOfPID);
		create_event.setDerivedFromId(instancePID);
		
		// The split update and the create are logged in one user fact, and the delete follows in a
		// separate UF_MODIFY user fact.
		events.add(createSplit_event);	
		events.add(create_event);
		_operationsTools.logEvents (ctx, userFactType, events, null);
		
		// DELETESPLIT 
		List deleteEvents = new ArrayList ();
		LWCEvent delete_event =
		new LWCEvent(
		 newInstancePID,
		 instancePID,
		 newInstancePID,
		 relType,
		 true,
		_operationsTools.EVENT_DELETE,
		 "");
		_operationsTools.logCurrentCAInEvent(delete_event);
		delete_event.setOwnerId(rootPID);
		delete_event.setInstanceOf(childOfPID);
		deleteEvents.add(delete_event);
		_operationsTools.logEvents (ctx, _operationsTools.UF_MODIFY, deleteEvents, null);
		
		// update the ConfigurationRevision effectivity if any for this instance and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
			// update ConfigurationRevision effectivity if any for this instance
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of this instance, if any");
			IConfigurationRevisionServices configRevServices = ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx);
			HashMap listInstancesModifiedEff = new HashMap();
			IConfigPrivateExpression pExpression = pFilterable.getPrivateExpression(ctx);
			listInstancesModifiedEff.put(instancePID, pExpression.getBinaries(ctx));
			configRevServices.updateCfgRevEffAfterEffectivityModification(ctx,  listInstancesModifiedEff,  pExpression.getPartialExpressionContext(ctx));
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		
	}	

	public ICfgOperationImplementer.ConfiguredOperationGlobalResult Delete(Context ctx, IConfigNavListOfFilterables iFilterables) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "Delete");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);

		ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
		try {
			// The bulk Delete delegates entirely to DeleteImplementer, and the result reports each
			// instance's outcome.
			DeleteImplementer implementer = new DeleteImplementer(ctx,iFilterables);
			result = implementer.execute();
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}

	
	/**
	 * Defined in the interface IConnectionConfiguredOperationsServices: evolves the instance of one
	 * connection and answers the connection that stands for it afterwards.
	 */
	@Override
	public INavBusConnection EvolveInstance(Context ctx, INavBusConnection connection, Hashtable<String, Object> inputParams)
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception
	{
		IConfigNavFilterable filterable = ConfigFilterablesFactory.getConfigFilterablesFactory(ctx).createFilterable(ctx, connection);
		return EvolveInstance(ctx, filterable, inputParams).getNavBusConnection(ctx);
	}

	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	@Override
	public IConfigNavFilterable EvolveInstance (Context ctx, IConfigNavFilterable filterable, Hashtable<String, Object> inputParams) 
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception
	{

		try {
			// Same bracketing as Delete: the parameter is unset in finally whatever
			// internalEvolveInstance returns or throws.
			CfgOperationTransactionParamServices.setSplitTransactionParam(ctx);
			return internalEvolveInstance(ctx,filterable,inputParams);
		} finally {
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(ctx);
		}
	}
						
						
	private IConfigNavFilterable internalEvolveInstance (Context ctx, IConfigNavFilterable filterable, Hashtable<String, Object> inputParams) 
				throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception{
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "EvolveInstance");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		if (filterable == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filterable);
		}
		
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		
		// try to init the model ids of the instance filterables
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			pFilterable.resetAndGetModelIds(ctx);
		}

		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		// Without an operand the evolve is always physical, after the frozen-criteria check on the
		// current effectivity.
		if (operand == null) {
			// There is no operand, just make a physical operation
			ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
			
			try {
				// check that there is no frozen criterion in the existing instance effectivity
				checkNoFrozenCriteriaInExistingInstanceEff(ctx, filterable);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
	
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filterable);			
		}
		
		// Unlike Add and Delete, an unconfigured structure with an operand is an error here rather
		// than a physical operation.
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			// structure is not configured, we cannot perform any operation
			if (pFilterable.getModelIds(ctx) == null)
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
			else if (pFilterable.getModelIds(ctx).isEmpty())
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
			
			String message = ConfigErrorMessageService.getNLSErrorMessage(ctx, "ExpressionStringResource", "Expression.Error.ParentPartIsNotConfigured", "The parent part of the given relationship does not have a Configuration Context.");
			// structure is not configured
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new CfgPartIsNotConfiguredException(message);
		}
		
		if (!_operationsTools.isOperandCA()) {
			// an Original Authoring Context is defined, check that no ModelVersion is attached on the parent reference
			IConfiguredEntity pRef = pFilterable.getConfiguredOwner(ctx);
			
			if (pRef != null) {
				List lAttachModelVer = pRef.getAttachedModelVersions(ctx);
				
				if (lAttachModelVer != null && lAttachModelVer.size() > 0) {
					//ModelVer are attached on the ref, we cannot work under an AuContext, stop it
					ConfigTrace.Trace("ConfigExpressionModeler", "A Model Version is attached on the parent reference, Authoring Context is defined, this is not allowed");
					throw new ConfigInvalidOperationException("Not possible to use Authoring Context on a structure with a Model Version attached");
				}
			}
		}
			
		try {
			// check that the license is granted if we set an operand
			if (_operationsTools.isOperandCA()) {
				// Change case	
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE);
				
				// Change case, check should we perfom a physical operation while working under Change
				if (shouldPerformPhysicalOperationUnderChange(ctx, filterable.getParentReference(ctx))) {
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new ConfigObjectNeedsPhysicalOperation(filterable);
				}
			}
			else {
				// Evolution case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE);
				
				// check that the models the operand is referring to are enabled, if not, stop this operation
				ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
				checkForEnabledCriteria(ctx, pFilterService, filterable.getParentReference(ctx), filterable.getParentReference(ctx).getPhysicalID(), operand, new HashMap ());
				
				// check that no dictionary contains frozen criteria that will evolve in that operand
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
			}
			
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		// Looked up before any check or cut, so a modeler without IModelerImplementationAccess
		// causes a physical operation before the expression is touched.
		IModelerImplementationAccess modelerImpl = getImplementationModeler(ctx,filterable);
				
		// now, check that the operation is valid		
		_operationsTools.checkOperationValidity(ctx,operand,filterable);
		
		// Check that the configured operation is compatible with the current state of the object
		_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);
		

		// keep the Create or Update according to the filterable has already an existing effectivity or not 
		String logPattern;
		// Decided before cutOperation, because hasEffectivity reflects the instance state before
		// the cut. The original effectivity is later logged as a create or an update accordingly.
		if (!filterable.hasEffectivity(ctx)) {
			logPattern = _operationsTools.EVENT_CREATE;
		}// filterable has an existing effectivity
		else {
			logPattern = _operationsTools.EVENT_UPDATE;
		}
		
		// Save the expression attached to the instance
		String xsdPath = ConfigExpressionXMLServices.getXSDPath(ctx);
		// Built from the expression as it is before cutOperation. The duplicate below receives
		// this content, and the operand is then added on top of it.
		IConfigPrivateExpression expression = (IConfigPrivateExpression) filterable.getEffectivity (ctx);
		ConfigEffectivityMasterExpressionImpl originalMasterExpression = null;
		if (expression != null) {
			originalMasterExpression = new ConfigEffectivityMasterExpressionImpl(ctx, xsdPath, expression);
		}

		// Call cutOperation on the filterable
		//-----------------------------------------------------
		try {
			pFilterable.cutOperation(ctx, operand);
		}
		catch (Exception e) {
			ConfigTrace.Trace("ConfigExpressionModeler", "caught an exception : " +e);
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		//
		//-----------------------------------------------------
		

		// now duplicate the instance and log the events
		Relationship pInstance = null;
		String instancePID;
		String rootPID = null;
		String recipientOfPID;
		
		instancePID = filterable.getId();
		pInstance = new Relationship(instancePID);
		
		if (!pInstance.isOpen())
			pInstance.open(ctx);
		
		IInternalConnectionAuthoringServices connectionServices = 
		(IInternalConnectionAuthoringServices) modelerImpl.getModelerImplementation(ctx, filterable.getNavBusConnection(ctx), 
		IInternalConnectionAuthoringServices.class);
		
		DomainObject dObjectParRef = new DomainObject (pInstance.getFrom().getObjectId());
		HolderBusExpression holderRootParRef = new HolderBusExpression (ctx, dObjectParRef);
		rootPID = holderRootParRef.getPhysicalId (ctx);
		
		DomainObject dObjectRef = new DomainObject (pInstance.getTo().getObjectId());
		HolderBusExpression holderRef = new HolderBusExpression (ctx, dObjectRef);
		recipientOfPID = holderRef.getPhysicalId (ctx);
		
		boolean isTobeLogAsIRPCProduct = true; 
		// With no input params, the instance type picks the user fact: ER filterable types use
		// UF_SPLITER, the others UF_SPLIT. The empty table created afterwards lets the get and put
		// calls below run.
		if (inputParams == null) {
			ConfigTrace.Trace("ConfigExpressionModeler", "The input params is null");
		  
        //case no info => so default logic is used
        //- IRPC => 	Split in Prd.cxt
        //- ER	 =>  Split in EBOMs
			ConfigNavFilterableBase baseFilt = (ConfigNavFilterableBase) filterable;
			String type = null;
			if (baseFilt != null) {
				type = baseFilt.getType(ctx);
				if (type != null) {
				if (TypeServices.isInstanceTypeERFilterable (ctx, type)) {
				  ConfigTrace.Trace("ConfigExpressionModeler", "ER kind of instance, logging events as ER");
				  isTobeLogAsIRPCProduct = false;
				}
				else {
				  ConfigTrace.Trace("ConfigExpressionModeler", "IRPC kind of instance, logging events as IRPC");
				}
				}
			}
			inputParams = new Hashtable<String, Object>();
		}
		else {
			// The flag may be a Boolean or a String; Boolean.parseBoolean makes any string other
			// than "true", ignoring case, false. Any other type throws. When the key is absent,
			// the instance is logged as IRPC.
			Object propertyToBeConsifdereForRunMerge = inputParams.get (_operationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE);
			 if (propertyToBeConsifdereForRunMerge != null) {
			  if (propertyToBeConsifdereForRunMerge instanceof Boolean)
				  isTobeLogAsIRPCProduct = (Boolean) propertyToBeConsifdereForRunMerge;
			  else if (propertyToBeConsifdereForRunMerge instanceof String)
				  isTobeLogAsIRPCProduct = Boolean.parseBoolean((String)propertyToBeConsifdereForRunMerge);
			  else
			   throw new Exception("The input parameter : " 
			     +_operationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE 
			     + " is neither a boolean or a string ... ");
			  ConfigTrace.Trace("ConfigExpressionModeler", "The input params gives us the flag as : " 
			 + isTobeLogAsIRPCProduct);
			 }
			 
			else {
				ConfigTrace.Trace("ConfigExpressionModeler", "The input params is not null but empty, so defaulting on IRPC case for logging events");
			}
		}
		
		// duplicating the instance 
		
		if (isTobeLogAsIRPCProduct) {
			ConfigTrace.Trace("ConfigExpressionModeler", "IRPC Product case");
		 // The duplicate and its create and update logs are grouped in one user fact, which is
		 // closed at endUserfact below.
		 LWCServices.beginUserfact(ctx, _operationsTools.UF_SPLIT, null);
		} // ER Case
		else {
			ConfigTrace.Trace("ConfigExpressionModeler", "ER EBOM case");
		 LWCServices.beginUserfact(ctx, _operationsTools.UF_SPLITER, null);
		}

		
		INavBusConnection refCopy = connectionServices.duplicate(ctx, filterable.getNavBusConnection(ctx), inputParams);
		
		// When a caller supplied a fakeID, a create event is logged under that id instead of the
		// modeler create event. The ownership and origin data come from the original instance.
		String fakeId = (String) inputParams.get ("fakeID");
		if (fakeId == null)
			  MdEventLogServices.logCreateEvent (ctx, "A Duplicate related operation has been performed.", refCopy, refCopy.getFrom(), refCopy.getTo(), filterable.getNavBusConnection(ctx), true, inputParams);
		else {
			 final String relType = ((IOxIdentifiable) filterable.getNavBusConnection (ctx)).getOxid().getType();
			 LWCEvent  createEvent = new LWCEvent(fakeId, fakeId, fakeId, relType, true,
					 _operationsTools.EVENT_CREATE, "");
			 createEvent.setOwnerId (rootPID);
			 createEvent.setInstanceOf(recipientOfPID);
			 createEvent.setDerivedFromId(instancePID);
	         List listEvent = new ArrayList ();	  
	         listEvent.add (createEvent);
	         LWCServices.logEvents(ctx, listEvent);
	         inputParams.put ("fakeID", fakeId);
		}
		MdEventLogServices.logUpdateEvent (ctx, "A Duplicate related operation has been performed.", filterable.getNavBusConnection(ctx), filterable.getNavBusConnection(ctx).getFrom(), filterable.getNavBusConnection(ctx).getTo(), true, inputParams);
		
		LWCServices.endUserfact(ctx);
			
		ConfigTrace.Trace("ConfigExpressionModeler", "Create a filterable for the new instance");

		ConfigFilterablesFactoryImpl configNavBusConnFactory = new ConfigFilterablesFactoryImpl();		
		IConfigNavFilterable newFilterable = configNavBusConnFactory.createFilterable(ctx, refCopy);

		IConfigPrivateNavFilterable pNewFilterable = (IConfigPrivateNavFilterable)newFilterable;
		// Copy the content of the original expression on the new filterable
		pNewFilterable.copyExpression(ctx, originalMasterExpression);

		// Call addOperation on the newFilterable
		//-----------------------------------------------------
		String instanceCopyPID;
		
		instanceCopyPID = newFilterable.getId();
		pInstance = new Relationship(instanceCopyPID);
		
		if (!pInstance.isOpen())
		pInstance.open(ctx);
		
		// The original had the operand cut out, and the copy gets the original content plus the
		// operand added. Together they form the split.
		pNewFilterable.addOperation(ctx, operand);
		// now log the EffCreate then EffCreate/EffUpdate events
		
		String
		effectivityId = pFilterable.getEffectivityID(ctx);
		ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
		
		if (effectivityId != null) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
			
			// filling the log with Product data
			HolderBusExpression holderEffectivity = new HolderBusExpression (ctx, effectivityId);
			String originalEffectivityPID = holderEffectivity.getPhysicalId (ctx);
			
			String
			newEffectivityId = pNewFilterable.getEffectivityID(ctx);
			holderEffectivity = new HolderBusExpression (ctx, newEffectivityId);
			String
			newEffectivityPID = holderEffectivity.getPhysicalId (ctx);
			
			List listEvent = new ArrayList ();	
			LWCEvent eff_Creation_Event = new LWCEvent (newEffectivityPID, false, _operationsTools.EVENT_CREATE, "");
			_operationsTools.logCurrentCAInEvent (eff_Creation_Event);
			eff_Creation_Event.setOwnerId (rootPID);
			
			listEvent.add (eff_Creation_Event);
			
			_operationsTools.logEvents (ctx,
			_operationsTools.UF_MODIFY, listEvent, null);

	
			listEvent = new ArrayList ();
			// The original's effectivity uses the create or update pattern chosen before the cut,
			// and the copy's effectivity is always logged as a create.
			LWCEvent eff_CreationSplit_Event = new LWCEvent (originalEffectivityPID, false, logPattern, "");
			_operationsTools.logCurrentCAInEvent (eff_CreationSplit_Event);
			eff_CreationSplit_Event.setOwnerId (rootPID);

			listEvent.add (eff_CreationSplit_Event);
			
			_operationsTools.logEvents (ctx, _operationsTools.UF_MODIFY, listEvent, null);
		}

		// update the ConfigurationRevision effectivity if any for this instance and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
		    // update ConfigurationRevision effectivity if any for this instance
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of this instance, if any");
			IConfigurationRevisionServices configRevServices = ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx);
			HashMap listInstancesModifiedEff = new HashMap();
			IConfigPrivateExpression pExpression = pFilterable.getPrivateExpression(ctx);
			listInstancesModifiedEff.put(instancePID, pExpression.getBinaries(ctx));
			configRevServices.updateCfgRevEffAfterEffectivityModification(ctx,  listInstancesModifiedEff,  pExpression.getPartialExpressionContext(ctx));
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		
		return newFilterable;
	}
	
	
	private IModelerImplementationAccess getImplementationModeler(Context ctx, IConfigNavFilterable filterable) throws Exception, ConfigObjectNeedsPhysicalOperation
	{
		// The trace is closed by try-with-resources on both the return and the throw.
		try (ConfigTrace trace = ConfigTrace.getInstance("ConfigExpressionModeler")) {
			IModelerImplementationAccess implementationModeler = InternalAuthoringServicesProvider.getIModelerImplementationAccess (ctx, filterable.getNavBusConnection(ctx));
			// A modeler without this interface cannot duplicate the instance, so a physical
			// operation is requested instead.
			if (implementationModeler == null) {
				trace.trace("Limitation: input modeler does not implement IModelerImplementationAccess interface");
				throw new ConfigObjectNeedsPhysicalOperation(filterable);
			}
			return implementationModeler; 
		}
	}
		
	
	private INavBusConnection localDuplicateInstance (Context ctx, IConfigNavFilterable filterable, INavBusConnection nBusInstance, Hashtable<String, Object> inputParams) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "localDuplicateInstance");
		// The modeler is looked up from the filterable, but the duplicate is made of nBusInstance.
		IModelerImplementationAccess implementationModeler = getImplementationModeler(ctx,filterable);
		INavBusConnection refCopy = ((IInternalConnectionAuthoringServices) implementationModeler.getModelerImplementation (ctx, nBusInstance, IInternalConnectionAuthoringServices.class)).duplicate(ctx, nBusInstance, inputParams);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return refCopy; 
	}
			
	private RelationshipWithSelectList getAdditionalAttributes (Context ctx, List filterables) throws Exception 
	{	
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getAdditionalAttributes");
	
		// Each PID takes the same position as its filterable. Callers read the returned list by
		// that position.
		String[] instancePIDs = new String [filterables.size ()];
		for (int i = 0; i < filterables.size (); i ++) {
			IConfigNavFilterable filterable = (IConfigNavFilterable) filterables.get (i);
			instancePIDs [i] = filterable.getId ();
		}
	
		StringList busSelectables = new StringList ();
		busSelectables.add ("physicalid");
		busSelectables.add ("attribute[PLMInstance.V_hasConfigEffectivity]");
		busSelectables.add ("from.physicalid");
		busSelectables.add ("to.physicalid");
		RelationshipWithSelectList relationshipWithSelectList = Relationship.getSelectRelationshipData (ctx, instancePIDs, busSelectables);
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return relationshipWithSelectList;
	}
			
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	@Override
	public ICfgOperationImplementer.ConfiguredOperationGlobalResult EvolveInstance (Context ctx, Hashtable<String, Object> inputParams, IConfigNavListOfFilterables  filterables) throws Exception 
	{	
		ConfigTrace.TraceIn("ConfigExpressionModeler", "EvolveInstance");
		
		ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
		try {
			// Delegates to EvolveInstanceImplementer. This overload does not set the split
			// transaction parameter itself.
			EvolveInstanceImplementer implementer = new EvolveInstanceImplementer(ctx, filterables, inputParams);
			result = implementer.execute();
		} catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	@Override
	public MapOfCouples EvolveInstance (Context ctx, IConfigNavListOfFilterables pfilterables, Hashtable<String, Object> inputParams) throws Exception 
	{	
	  try {
	   // The bulk MapOfCouples variant brackets the work with the split transaction parameter. The
	   // implementer-based bulk operations in this class do not.
	   CfgOperationTransactionParamServices.setSplitTransactionParam (ctx);
	   return internalEvolveInstance (ctx, pfilterables, inputParams);
	  } finally {
	   CfgOperationTransactionParamServices.unsetSplitTransactionParam (ctx);
	  }
	}
	
	
	private MapOfCouples internalEvolveInstance (Context ctx, IConfigNavListOfFilterables pfilterables, Hashtable<String, Object> inputParams) throws Exception {
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "EvolveInstance (bulk)");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		
		// A null or empty list returns an empty result; the frozen and license checks are not run.
		if (pfilterables == null || pfilterables.size () == 0) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return new MapOfCouples ();
		}
		
		MapOfCouples resultMap = new MapOfCouples ();
		
		IConfigPrivateNavListOfFilterables filterables = (IConfigPrivateNavListOfFilterables) pfilterables;
		String xsdPath = filterables.getXSDPath ();
		boolean isDecoupleUsed = filterables.isDecouplingOn ();
		IConfigExpressionServices.ExpressionContext upc = filterables.getUnifiedPartialContext (ctx);
		
		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		if (operand == null) {
			try {
				// check that there is no frozen criterion in the existing instances effectivities
				checkNoFrozenCriteriaInExistingInstancesEffs (ctx, pfilterables);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
			List filterablesListAll = filterables.getFilterables ();
			
			// There is no operand, just make a physical operation
			ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
			// With no operand nothing is thrown. Every input filterable is mapped to a
			// ConfigObjectNeedsPhysicalOperation, and the caller performs the physical operation
			// for each.
			for (int j = 0; j < filterablesListAll.size (); j ++) {
				resultMap.put ((IConfigNavFilterable) filterablesListAll.get (j), new ConfigObjectNeedsPhysicalOperation ((IConfigNavFilterable) filterablesListAll.get (j)));
			}
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return resultMap;
		}
		
		try {
			checkNoFrozenCriteriaInOperandExpr (ctx, operand);
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
			
		HashMap mapInstancesModifiedEffectivity = new HashMap();
		List list = new ArrayList ();
		
		Map filterablesByParentReference = filterables.getFilterablesByParentReference ();
		String[] dummy = new String[0];
		String[] parentsReferencesPIDs = (String[]) filterablesByParentReference.keySet ().toArray (dummy);

		ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
		HashMap mapResolvedCriteria = new HashMap();
		
		for (int i = 0; i < parentsReferencesPIDs.length; i ++) {
			// get all the list of all filterables of the parent reference
			List filterablesOfParentReference = (List) filterablesByParentReference.get (parentsReferencesPIDs [i]);
			// result of the operation for each filterable of the parent reference
			Map evolvedFilterables = new LinkedHashMap (filterablesOfParentReference.size ());
			IConfiguredEntity  parentReference = (IConfiguredEntity) filterables.getParentsReferences (ctx).get (parentsReferencesPIDs [i]);
			
			// Only the first filterable of each parent is checked here. A failure marks every
			// filterable of that parent with a ConfigInvalidOperationException carrying the same
			// message, and no exception is thrown.
			Exception ex = null;
			if (!filterablesOfParentReference.isEmpty ()) {
				try {
					_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, (IConfigNavFilterable)filterablesOfParentReference.get (0));
				}
				catch (Exception e) {
					ex = e;
				}
			}		
			List models = null;
			List modelsVers = null;
			if (parentReference != null) {
				models	= parentReference.getAttachedModels(ctx);
				modelsVers = parentReference.getAttachedModelVersions(ctx);
			}
			
			if (ex != null) {
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext ();) {
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
					resultMap.put (filterable, new ConfigInvalidOperationException (ex.getMessage ()));
				}
			}
			
			else if (parentReference == null || models == null || models.isEmpty()) {
				if (parentReference == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The structure is not configurable");
				else if (models == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
				else if (models.isEmpty())
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
						
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext ();) {
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
					// the structure is not configured => error message
					String message = ConfigErrorMessageService.getNLSErrorMessage(ctx, "ExpressionStringResource", "Expression.Error.ParentPartIsNotConfigured", "The parent part of the given relationship does not have a Configuration Context.");
					resultMap.put (filterable, new CfgPartIsNotConfiguredException (message));
				}
			}
			else if(!_operationsTools.isOperandCA() && modelsVers != null && modelsVers.size()>0){
				ConfigTrace.Trace("ConfigExpressionModeler", "A Model Version is attached on the parent reference, Authoring Context is defined, this is not allowed");
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext ();) {
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
					ConfigInvalidOperationException exception = new ConfigInvalidOperationException("Not possible to use Authoring Context on a structure with a Model Version attached");
					resultMap.put (filterable, exception);
				}
			}
			
			// check that at least one criterion is enabled
			else if (!parentReference.isAnyCriteriaEnabled(ctx)) {
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext ();) {
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
											
					String message = ConfigErrorMessageService.getNLSErrorMessage(ctx, "ExpressionStringResource", "Criteria.Error.UnsupportedCriteriaType", "The criteria type is unsupported. Please specify a supported criteria type.");
					resultMap.put (filterable, new ConfigInvalidOperationException(message));
				}
			}
			
			else {	
				// Unlike the per-parent checks above, which only record errors, a missing model
				// aborts the whole bulk call.
				if (!checkAllNeededModelsAreAttached (ctx, operand, models)) {
					CfgPartDoesNotAttachChangeModels e = new CfgPartDoesNotAttachChangeModels ("Not all necessary models are attached on the parent reference");
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw e;
				}

				try {
					// check that the license is granted if we set an operand
					if (_operationsTools.isOperandCA()) {
						// Change case
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE);
					}
					else {
						// Evolution case
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE);
						
						// check that the models the operand is referring to are enabled, if not, stop this operation
						checkForEnabledCriteria (ctx, pFilterService, parentReference, parentReference.getPhysicalID(), operand, mapResolvedCriteria);
					}
				}
				catch (Exception e) {
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw e;
				}
				
				// Built for every filterable of the parent before the bulk cutOperation, so each
				// copy starts from its pre-cut expression. Filterables without an effectivity map
				// to null.
				Map filterablesWithCoupledEffectivity = new LinkedHashMap ();
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext (); ) {
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
	
					// Detect if the instance is controlled by a CA
					String instancePID = filterable.getId ();
					boolean isControlled = false;
					ConfigTrace.Trace("ConfigExpressionModeler", "Check if the instance " + instancePID + " is controlled by a CA");
					try {
						filterables.isInstanceControlledByCA (ctx, instancePID);
					}
					catch (Exception e) {
						isControlled = true;
					}
					
					// get The master effectivity of this current instance and copy it in a ConfigEffectivityMasterExpressionImpl... 
					IConfigPrivateExpression expression = (IConfigPrivateExpression) filterable.getEffectivity (ctx);
		
					if (expression != null) {
						ConfigEffectivityMasterExpressionImpl originalMasterExpression = new ConfigEffectivityMasterExpressionImpl(ctx, xsdPath, expression, isDecoupleUsed, upc, isControlled);				
						filterablesWithCoupledEffectivity.put (filterable, originalMasterExpression);
					}
		
					else {
						filterablesWithCoupledEffectivity.put (filterable, null);
					}
				}
		
				List modelsPIDs = new ArrayList ();
				for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext ();) {
					// Get all the filterables that can be evolved from the list given as input
					IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
					try {
						// Detect if the instance is controlled by a CA
						String instanceId = filterable.getId ();
						boolean isControlled = false;
						ConfigTrace.Trace("ConfigExpressionModeler", "Check if the instance " + instanceId + " is controlled by a CA");
						try {
							filterables.isInstanceControlledByCA (ctx, instanceId);
						}
						catch (Exception e) {
							isControlled = true;
						}

						_operationsTools.checkOperationValidityPCS(ctx, operand, filterable, upc, isControlled);
						_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);
						modelsPIDs.add (filterable.getNavBusConnection(ctx));
						list.add(filterable.getNavBusConnection(ctx));
					}
					catch (Exception e) {
						// A per-filterable validity failure is recorded in resultMap, and the
						// filterable is kept out of modelsPIDs, so it is neither cut nor
						// duplicated.
						resultMap.put (filterable, e);
					}
				}
				
				
				// When every filterable of this parent failed validation, nothing is cut or
				// duplicated. The parent still contributes its empty evolvedFilterables map at the
				// end.
				if (modelsPIDs.size () != 0) {
					IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory (ctx);
					IConfigNavListOfFilterables listOfFilterables = null;
					if (parentsReferencesPIDs.length == 1 && modelsPIDs.size () == filterablesOfParentReference.size ())
						listOfFilterables = pfilterables;
					else
						listOfFilterables = filterablesFactory.createListOfFilterables (ctx, modelsPIDs);
					
					// Read before cutOperation, so the hasConfigEffectivity attribute reflects the
					// state before the cut. Entries are looked up by the same position as the
					// filterables of listOfFilterables.
					RelationshipWithSelectList additionalAttributes = getAdditionalAttributes (ctx, ((IConfigPrivateNavListOfFilterables) listOfFilterables).getFilterables ());

					Object[] contextualizedModelsPIDs = ((IConfigPrivateNavListOfFilterables) listOfFilterables).cutOperation(ctx, operand);
					List filterablesListAll = ((IConfigPrivateNavListOfFilterables) listOfFilterables).getFilterables ();
					for (int i1 = 0; i1 < filterablesListAll.size (); i1 ++) {	
						// The cut results come back by position, so the order of getFilterables()
						// here must match the order of modelsPIDs. The value stored for each
						// instance stays the cut result unless a duplicate later replaces it.
						evolvedFilterables.put (filterablesListAll.get (i1), contextualizedModelsPIDs [i1]);
						mapInstancesModifiedEffectivity.put (((IConfigNavFilterable) filterablesListAll.get (i1)).getId(), ((IConfigPrivateNavFilterable) filterablesListAll.get (i1)).getExprData(ctx));
					}
					
					
					// now duplicate the instances and log the events
					boolean isTobeLogAsIRPCProduct = true; 
					if (inputParams == null) {
						ConfigTrace.Trace("ConfigExpressionModeler", "The input params is null");
					  
			            //case no info => so default logic is used
			            //- IRPC => 	Split in Prd.cxt
			            //- ER	 =>  Split in EBOMs
						ConfigNavFilterableBase baseFilt = (ConfigNavFilterableBase) filterablesListAll.get (0);
						String type = null;
						if (baseFilt != null) {
							type = baseFilt.getType(ctx);
							if (type != null) {
						        if (TypeServices.isInstanceTypeERFilterable (ctx, type)) {
						          ConfigTrace.Trace("ConfigExpressionModeler", "ER kind of instance, logging events as ER");
						          isTobeLogAsIRPCProduct = false;
						        }
						        else {
						          ConfigTrace.Trace("ConfigExpressionModeler", "IRPC kind of instance, logging events as IRPC");
						        }
							}
						}
						inputParams = new Hashtable<String, Object>();
					}
					else {
						Object propertyToBeConsifdereForRunMerge = inputParams.get (_operationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE);
						 if (propertyToBeConsifdereForRunMerge != null) {
						  if (propertyToBeConsifdereForRunMerge instanceof Boolean)
							  isTobeLogAsIRPCProduct = (Boolean) propertyToBeConsifdereForRunMerge;
						  else if (propertyToBeConsifdereForRunMerge instanceof String)
							  isTobeLogAsIRPCProduct = Boolean.parseBoolean((String)propertyToBeConsifdereForRunMerge);
						  else
						   throw new Exception("The input parameter : " 
						     +_operationsTools.PARAM_TOBECONSIDEREDFORRUNMERGE 
						     + " is neither a boolean or a string ... ");
						  ConfigTrace.Trace("ConfigExpressionModeler", "The input params gives us the flag as : " 
						 + isTobeLogAsIRPCProduct);
						 }
						 
						else {
							ConfigTrace.Trace("ConfigExpressionModeler", "The input params is not null but empty, so defaulting on IRPC case for logging events");
						}
					}
					
					final List refCopies = new ArrayList ();
					final List duplicatedFilterables = new ArrayList ();
					// for each filterable, its copy or null if it has not been duplicated
					final Map refCopiesByFilterable = new LinkedHashMap ();

					// Iterates by position over modelsPIDs and filterablesListAll together. Both
					// follow the same order, so entry i1 of each names the same instance.
					for (int i1 = 0; i1 < modelsPIDs.size (); i1 ++) {
						IConfigNavFilterable filterable = (IConfigNavFilterable) filterablesListAll.get (i1);
						
						ConfigTrace.Trace("ConfigExpressionModeler", "Duplication instance and log split for instance number : " + (i1 + 1));
						// A filterable whose cut result is an Exception is neither duplicated nor
						// logged. Its null entry in refCopiesByFilterable keeps it out of the
						// expression copy and the event pass below.
						if (!(contextualizedModelsPIDs [i1] instanceof Exception)) {
							
							if (isTobeLogAsIRPCProduct) {
								ConfigTrace.Trace("ConfigExpressionModeler", "IRPC Product case");
							 // Each duplicated instance gets its own user fact, opened here and
							 // closed after its create and update logs.
							 LWCServices.beginUserfact(ctx, _operationsTools.UF_SPLIT, null);
							} // ER Case
							else {
								ConfigTrace.Trace("ConfigExpressionModeler", "ER EBOM case");
							 LWCServices.beginUserfact(ctx, _operationsTools.UF_SPLITER, null);
							}
							
							duplicatedFilterables.add (filterable);
							INavBusConnection refCopy;
							try {
								// duplicating the instance 
							 	refCopy = localDuplicateInstance (ctx, filterable, (INavBusConnection) modelsPIDs.get (i1), inputParams);
							}
							catch (Exception e) {
								// Closes the user fact opened just above before rethrowing, so a
								// failed duplication does not leave it open. The whole bulk call
								// then fails.
								LWCServices.endUserfact(ctx);
								
								e.printStackTrace();
								ConfigTrace.TraceOut("ConfigExpressionModeler");
								throw e;
							}
							
							String fakeId = (String) inputParams.get ("fakeID");
							if (fakeId == null)
								  MdEventLogServices.logCreateEvent (ctx, "A Duplicate related operation has been performed.", refCopy, 
										  refCopy.getFrom(), 
										  refCopy.getTo(),
										  filterable.getNavBusConnection(ctx), 
										  true,
										  inputParams);
							else {
								 final String relType = ((IOxIdentifiable) filterable
											.getNavBusConnection (ctx)).getOxid().getType();
								 LWCEvent  createEvent = new LWCEvent(fakeId, fakeId, fakeId, relType, true,
										 _operationsTools.EVENT_CREATE, "");
								 final RelationshipWithSelect relWithSelect = (RelationshipWithSelect)additionalAttributes.getElement(i1);
								 // The owner, instanceOf and derivedFrom ids come from the
								 // selected attributes at the same position, not from reopening
								 // the relationship.
								 createEvent.setOwnerId(relWithSelect.getSelectData ("from.physicalid"));
								 createEvent.setInstanceOf(relWithSelect.getSelectData ("to.physicalid"));
								 createEvent.setDerivedFromId(relWithSelect.getSelectData ("physicalid"));
						         List listEvent = new ArrayList ();	  
						         listEvent.add (createEvent);
						         LWCServices.logEvents(ctx, listEvent);
						         inputParams.put ("fakeID", fakeId);
							}
							MdEventLogServices.logUpdateEvent (ctx, "A Duplicate related operation has been performed.", filterable
												.getNavBusConnection(ctx), filterable
												.getNavBusConnection(ctx).getFrom(), filterable
												.getNavBusConnection(ctx).getTo(), true, inputParams);
							LWCServices.endUserfact(ctx);
							
							refCopies.add(refCopy);
							refCopiesByFilterable.put (filterable, refCopy);
						}
						else {
							ConfigTrace.Trace("ConfigExpressionModeler", "   no split, there is an exception for that instance");
							refCopiesByFilterable.put (filterable, null);
						}			

					}
					
					if (!refCopies.isEmpty ()) {
						final IConfigNavListOfFilterables newFilterables = filterablesFactory.createListOfFilterables (ctx, refCopies);
						// copy the original expressions on the duplicated instances
						List expressionsToCopy = new ArrayList ();
						// expressionsToCopy is built in the same order as refCopies, skipping
						// filterables that were not duplicated. copyExpressionsPCS pairs them by
						// position, and an entry may be null when the original had no effectivity.
						for (Iterator iterator = filterablesListAll.iterator (); iterator.hasNext ();) {
							IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
							if (refCopiesByFilterable.get (filterable) != null)
								expressionsToCopy.add (filterablesWithCoupledEffectivity.get (filterable));
						}
						((IConfigPrivateNavListOfFilterables) newFilterables).copyExpressionsPCS (ctx, expressionsToCopy);
						((IConfigPrivateNavListOfFilterables) newFilterables).addOperation (ctx, operand);
						List newFilterablesList = ((IConfigPrivateNavListOfFilterables) newFilterables).getFilterables ();
						
						// newIndex only advances for filterables that were duplicated, which keeps
						// it aligned with newFilterablesList. That list was built from refCopies
						// in the same order.
						int newIndex = 0;
						for (int i2 = 0; i2 < filterablesListAll.size (); i2 ++) {
							IConfigNavFilterable filterable = (IConfigNavFilterable) filterablesListAll.get (i2);
							if (refCopiesByFilterable.get (filterable) != null) {
								String effectivityId = ((IConfigPrivateNavFilterable) filterable).getEffectivityID(ctx);
								ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
								if (effectivityId != null) {
									RelationshipWithSelect relWithSelect = (RelationshipWithSelect) additionalAttributes.getElement (i2);
									ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
									HolderBusExpression holderEffectivity = new HolderBusExpression (ctx, effectivityId);
									String effectivityRowOwnerPID = holderEffectivity.getPhysicalId (ctx);
									String newEffectivityId = ((IConfigPrivateNavFilterable) newFilterablesList.get (newIndex)).getEffectivityID(ctx);
									holderEffectivity = new HolderBusExpression (ctx, newEffectivityId);
									String effectivityRowPID = holderEffectivity.getPhysicalId (ctx);
									String eventOwnerPID = relWithSelect.getSelectData ("from.physicalid");
									String hasEffectivity = relWithSelect.getSelectData ("attribute[PLMInstance.V_hasConfigEffectivity]");
									
									String operationType;
									// The attribute value is compared with "TRUE" ignoring case.
									// Any other value, including "false", logs the original
									// effectivity as a create rather than an update.
									if (!hasEffectivity.equalsIgnoreCase ("TRUE"))
										operationType = _operationsTools.EVENT_CREATE;
									else
										operationType  = _operationsTools.EVENT_UPDATE;
									
									// EffCreate of the new effectivity
									List eventsList1 = new ArrayList ();
									LWCEvent effCreateEvent = new LWCEvent(effectivityRowPID, false,
											_operationsTools.EVENT_CREATE, "");
									_operationsTools.logCurrentCAInEvent (effCreateEvent);
									effCreateEvent.setOwnerId(eventOwnerPID);
									eventsList1.add(effCreateEvent);
									_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, eventsList1,
											null);
									
									// EffCreate / EffUpdate of the original effectivity
									List eventsList2 = new ArrayList ();
									LWCEvent effUpdateEvent = new LWCEvent(effectivityRowOwnerPID, false,
											operationType, "");
									_operationsTools.logCurrentCAInEvent (effUpdateEvent);
									effUpdateEvent.setOwnerId(eventOwnerPID);
									eventsList2.add(effUpdateEvent);
									_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, eventsList2,
											null);
								}
								newIndex++;
							}
						}
						
						// duplicatedFilterables and refCopies are filled in the same iteration, so
						// the n-th duplicated filterable pairs with the n-th new filterable. Its
						// entry in evolvedFilterables now maps to the new instance instead of the
						// cut result.
						for (int i2 = 0; i2 < duplicatedFilterables.size (); i2 ++) {
							evolvedFilterables.put (duplicatedFilterables.get (i2), newFilterablesList.get (i2));
						}
					}
				}
				// Adds this parent's results to the global map. The result ends up holding one
				// entry per processed filterable, across all parents.
				resultMap.put (evolvedFilterables);
			}
		}

		// update the ConfigurationRevision effectivity if any for those instances and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
			// update ConfigurationRevision effectivity if any for those instances
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of those instances, if any");
			ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx).updateCfgRevEffAfterEffectivityModification(ctx,  mapInstancesModifiedEffectivity,  ((IConfigPrivateNavListOfFilterables)  ConfigFilterablesFactory.getConfigFilterablesFactory (ctx).createListOfFilterables(ctx, list)).getUnifiedPartialContext(ctx));
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		
		return resultMap;
	}
	
	public ICfgOperationImplementer.ConfiguredOperationGlobalResult Replace(Context ctx, IConfigNavListOfFilterables iFilterables, Hashtable<String, Object> replaceParams) throws Exception {
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Replace");		
		ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
		try {
			// Bulk Replace delegates to ReplaceImplementer with only the originals and the
			// parameters.
			ReplaceImplementer implementer = new ReplaceImplementer(ctx,iFilterables, replaceParams);
			result = implementer.execute();
		} catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	
	public ICfgOperationImplementer.ConfiguredOperationGlobalResult Replace(Context ctx, IConfigNavListOfFilterables iFilterables, IConfigNavListOfFilterables iFiltCopies, Map<String, String> toBeRemoved, Hashtable<String, Object> replaceParams) throws Exception {
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Replace");		
		ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
		try {
			// This variant also passes the prepared copies and the toBeRemoved map to
			// ReplaceImplementer.
			ReplaceImplementer implementer = new ReplaceImplementer(ctx,iFilterables, iFiltCopies, toBeRemoved, replaceParams);
			result = implementer.execute();
		} catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}				
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	public IConfigNavFilterable Replace(Context ctx, IConfigNavFilterable filterable, Hashtable<String, Object> inputParams) throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Replace");
		
		if (filterable == null) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Skipping the Replace operation since filterable is null");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filterable);
		}
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		if (operand == null) {
			try {
				// check that there is no frozen criterion in the existing instance effectivity
				// (and the instance must not be attached to a frozen Configuration Revision)
				checkNoFrozenCriteriaInExistingInstanceEff(ctx, filterable);
				checkInstancesNotAttachedToFrozenCfgRev (ctx, filterable);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
		}
		
		// License and access checks only apply when the instance has models and an operand is set.
		// Otherwise EvolveInstance decides what happens.
		if ((pFilterable.getModelIds(ctx) != null && !pFilterable.getModelIds(ctx).isEmpty())
				&& operand != null)
		{
			// check that the license is granted if we set an operand
			
			if (_operationsTools.isOperandCA()) {
				// Change case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
				// check that the user have the required access to work under change
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
			}
			else {
				// Evolution case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
				// check that the user have the required access to work under evolution
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
			}
		}
		
		if (operand != null) {
			try {
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
			}
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
		}
		
		
		// set a fake PID to create the new effectivity for the copied instance only
		inputParams.put ("fakeID", UUID.getNewUUIDHEXString ());
		
		// call EvolveInstance which will call the duplicate
		// -------------------------------------------------
		IConfigNavFilterable newFilterable;
		try {
			// EvolveInstance re-reads the operand and redoes the validity checks. An unconfigured
			// parent is turned into a physical-operation request rather than an error.
			newFilterable = EvolveInstance (ctx, filterable, inputParams);
		}
		
		catch (CfgPartIsNotConfiguredException e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation (filterable);
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return newFilterable;		
	}
	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	public void Replace (Context ctx, IConfigNavFilterable filterable, IConfigNavFilterable filtCopy, Hashtable<String, Object> inputParams)
	throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception
	{
		try {
			CfgOperationTransactionParamServices.setSplitTransactionParam(ctx);
			internalReplace(ctx,filterable, filtCopy, inputParams);
		} finally {
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(ctx);
		}
	}
	
	public void internalReplace (Context ctx, IConfigNavFilterable filterable, IConfigNavFilterable filtCopy, Hashtable<String, Object> inputParams)
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception {
		
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Replace");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		// Either filterable being null yields a physical-operation request built with filtCopy.
		if (filterable == null || filtCopy  == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filtCopy);
		}
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		IConfigPrivateNavFilterable pFiltCopy = (IConfigPrivateNavFilterable) filtCopy;
		
		// try to init the model ids of the instance filterables
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			pFilterable.resetAndGetModelIds(ctx);
		}

		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		// An unconfigured structure requests a physical operation before the operand is looked at.
		// This differs from Delete, which also deletes the expression first.
		if (pFilterable.getModelIds(ctx) == null || pFilterable.getModelIds(ctx).isEmpty()) {
			// structure is not configured, a physical operation is requested
			if (pFilterable.getModelIds(ctx) == null)
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
			else if (pFilterable.getModelIds(ctx).isEmpty())
				ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation (filterable);
		}
		
		// Without an operand, the original effectivity moves to the copy: it is copied first, then
		// deleted from the original, and the replace is done physically.
		if (operand == null) {
			try {
				// check that there is no frozen criterion in the existing instance effectivity
				// (and the instance must not be attached to a frozen Configuration Revision)
				checkNoFrozenCriteriaInExistingInstanceEff(ctx, filterable);
				checkInstancesNotAttachedToFrozenCfgRev (ctx, filterable);
			}
	
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
			
			String xsdPath = ConfigExpressionXMLServices.getXSDPath (ctx);
			IConfigPrivateExpression expression = (IConfigPrivateExpression) filterable.getEffectivity (ctx);
			ConfigEffectivityMasterExpressionImpl originalMasterExpression = null;
			if (expression != null) {
				originalMasterExpression = new ConfigEffectivityMasterExpressionImpl(ctx, xsdPath, expression);
			}

			pFiltCopy.copyExpression(ctx, originalMasterExpression);
			pFilterable.deleteExpression (ctx);

			ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");			
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation (filterable);
		}
		
		
		
		try {
			// check that the license is granted if we set an operand
			
			if (_operationsTools.isOperandCA()) {
				// Change case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
				// check that the user have the required access to work under change
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE);
				
				// check whether a physical operation must be performed, otherwise stop this operation
				if (shouldPerformPhysicalOperationUnderChange(ctx, filterable.getParentReference(ctx))) {
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new ConfigObjectNeedsPhysicalOperation(filterable);
				}
			}
			else {
				// Evolution case
				ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
				// check that the user have the required access to work under evolution
				ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE);
				
				
				// check that the models the operand is referring to are enabled, if not, stop this operation. the previous instance must also be controlled by the right models.
				ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
				checkForEnabledCriteria(ctx, pFilterService, filterable.getParentReference(ctx), filterable.getParentReference(ctx).getPhysicalID(), operand, new HashMap ());
				// The recipient's parent must also have the operand's criteria enabled, not only
				// the original's parent.
				checkForEnabledCriteria(ctx, pFilterService, filtCopy.getParentReference(ctx), filtCopy.getParentReference(ctx).getPhysicalID(), operand, new HashMap ());
				
				// check that no dictionary contains frozen criteria that will evolve in that operand
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
			}
		}
		
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		// now, check that the operation is valid		
		_operationsTools.checkOperationValidity(ctx,operand,filterable);
		_operationsTools.checkOperationValidity(ctx,operand,filtCopy);
		
		// Check that the configured operation is compatible with the current state of the object
		_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx,filterable);
		_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx,filtCopy);

		
		String xsdPath = ConfigExpressionXMLServices.getXSDPath (ctx);
		IConfigPrivateExpression expression = (IConfigPrivateExpression) filterable.getEffectivity (ctx);
		ConfigEffectivityMasterExpressionImpl originalMasterExpression = null;
		if (expression != null) {
			originalMasterExpression = new ConfigEffectivityMasterExpressionImpl(ctx, xsdPath, expression);
		}		
		
		// keep the Create or Update according to the filterable has already an existing effectivity or not 
		String logPattern;
		if (!filterable.hasEffectivity(ctx)) {
			logPattern = _operationsTools.EVENT_CREATE;
		}// filterable has an existing effectivity
		else {
			logPattern = _operationsTools.EVENT_UPDATE;
		}
		
		// The order differs by operand. With an authoring context the copy receives the original
		// expression before cutOperation; with a Change Action it receives it after. addOperation
		// on the copy always runs last.
		try {
			
			// The split transaction parameter is set around the cut, copy and add steps and unset
			// in finally whatever the outcome.
			CfgOperationTransactionParamServices.setSplitTransactionParam(ctx);
			
			// Copy the original effectivity to the newOne (copy content)
			if (!_operationsTools.isOperandCA()) {										
			 ConfigTrace.Trace("ConfigExpressionModeler", "Calling copyExpression on the original filterable");
					pFiltCopy.copyExpression(ctx, originalMasterExpression);
			}
			
			//-----------------------------------------------------
			
			// Call cutOperation on the filterable
			//-----------------------------------------------------
				
			ConfigTrace.Trace("ConfigExpressionModeler", "Calling cutOperation on the filterable");
	
			pFilterable.cutOperation(ctx, operand);
			
			//-----------------------------------------------------
			if (_operationsTools.isOperandCA()) {										
			 ConfigTrace.Trace("ConfigExpressionModeler", "Calling copyExpression on the original filterable");
				pFiltCopy.copyExpression(ctx, originalMasterExpression);
			}
			// Call addOperation on the newFilterable
			//-----------------------------------------------------
			ConfigTrace.Trace("ConfigExpressionModeler", "Calling addOperation on the filterable");
			pFiltCopy.addOperation(ctx, operand);
			
			//
			//-----------------------------------------------------
	
		}
		
		catch (ConfigObjectNeedsPhysicalOperation e) {
			// the operation shall be performed physically:
			// in that case, we need to delete the expression attached to the instance, that's why do it here:
			if (_operationsTools.isOperandCA()) {
				pFiltCopy.copyExpression(ctx, originalMasterExpression);
			}
			pFilterable.deleteExpression(ctx);
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// An Exception ConfigObjectNeedsPhysicalOperation is thrown in order to indicate to the modeler to perform the operation physically
			throw new ConfigObjectNeedsPhysicalOperation (filterable);
		}
		
		finally{
			CfgOperationTransactionParamServices.unsetSplitTransactionParam(ctx);
		}
		
		// now log the split events then the EffCreate / EffUpdate events
		String instancePID = filterable.getId();
		
		Relationship pInstance = new Relationship(instancePID);
	
		if (!pInstance.isOpen())
			pInstance.open(ctx);
		
		List events = new ArrayList ();	
		
		DomainObject dObjectParRef = new DomainObject (pInstance.getFrom().getObjectId());
		HolderBusExpression holderRootParRef = new HolderBusExpression (ctx, dObjectParRef);
		String rootPID = holderRootParRef.getPhysicalId (ctx);		

		DomainObject dObjectRef = new DomainObject (pInstance.getTo().getObjectId());
		HolderBusExpression holderRef = new HolderBusExpression (ctx, dObjectRef);
		String childOfPID = holderRef.getPhysicalId (ctx);
		
		String relType = ((IOxIdentifiable)filterable
                .getNavBusConnection(ctx)).getOxid().getType();
		
		// CREATESPLIT 
		LWCEvent createSplit_event = new LWCEvent(instancePID, true, _operationsTools.EVENT_UPDATE, "");
		_operationsTools.logCurrentCAInEvent (createSplit_event);
		createSplit_event.setOwnerId (rootPID);
		createSplit_event.setInstanceOf(childOfPID);
		events.add(createSplit_event);
		
		// the new instance PID is computed as if we have done an addition of an instance
		String newInstancePID = UUID.getNewUUIDHEXString();
		// All three ids of the create event are the new PID. The link to the original is carried
		// by setDerivedFromId.
		LWCEvent create_event = new LWCEvent(newInstancePID, newInstancePID, newInstancePID, relType, true, _operationsTools.EVENT_CREATE, "");
		_operationsTools.logCurrentCAInEvent (create_event);
		create_event.setOwnerId (rootPID);
		create_event.setInstanceOf(childOfPID);
		create_event.setDerivedFromId(instancePID);
		events.add(create_event);
		
		// The value must be a Boolean. True logs the split under UF_SPLITER; false or absent logs
		// it under UF_SPLIT.
		Boolean ignoredByCCM = (Boolean) inputParams.get (_operationsTools.PARAM_USERFACT_IGNORED_BYCCM);
		if (ignoredByCCM != null) {
			if (ignoredByCCM)
				_operationsTools.logEvents (ctx, _operationsTools.UF_SPLITER, events, null);
			else
				_operationsTools.logEvents (ctx, _operationsTools.UF_SPLIT, events, null);
		}
		else {
			_operationsTools.logEvents (ctx, _operationsTools.UF_SPLIT, events, null);
		}
		
		String effectivityId = pFilterable.getEffectivityID(ctx);
		ConfigTrace.Trace("ConfigExpressionModeler", "effectivityId : " + effectivityId);
		
		if (effectivityId != null) {
			
			HolderBusExpression holderEffectivity = new HolderBusExpression (ctx, effectivityId);
			String effectivityRowOwnerPID = holderEffectivity.getPhysicalId (ctx);
			
			String newEffectivityId = pFiltCopy.getEffectivityID(ctx);
			holderEffectivity = new HolderBusExpression (ctx, newEffectivityId);
			String effectivityRowPID = holderEffectivity.getPhysicalId (ctx);
												
			// EffCreate of the new effectivity
			List eventsList1 = new ArrayList ();
			LWCEvent effCreateEvent = new LWCEvent(effectivityRowPID, false,
					_operationsTools.EVENT_CREATE, "");
			_operationsTools.logCurrentCAInEvent (effCreateEvent);
			effCreateEvent.setOwnerId(rootPID);
			eventsList1.add(effCreateEvent);
			_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, eventsList1,
					null);

			// EffCreate / EffUpdate of the original effectivity
			List eventsList2 = new ArrayList ();
			LWCEvent pEvent = new LWCEvent(effectivityRowOwnerPID, false,
                  logPattern, "");
			_operationsTools.logCurrentCAInEvent (pEvent);
			pEvent.setOwnerId(rootPID);
			eventsList2.add(pEvent);
			_operationsTools.logEvents(ctx, _operationsTools.UF_MODIFY, eventsList2,
					null);
		}
		
		// set the created instance id
		inputParams.put ("fakeID", newInstancePID);
		
		// update the ConfigurationRevision effectivity if any for this instance and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) { 
			 // update ConfigurationRevision effectivity if any for this instance
			 ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of this instance, if any");
			 IConfigurationRevisionServices configRevServices = ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx);
			 HashMap listInstancesModifiedEff = new HashMap();
			 IConfigPrivateExpression pExpression = pFilterable.getPrivateExpression(ctx);
			 listInstancesModifiedEff.put(instancePID, pExpression.getBinaries(ctx));
			 configRevServices.updateCfgRevEffAfterEffectivityModification(ctx,  listInstancesModifiedEff,  pExpression.getPartialExpressionContext(ctx));
		 }
			
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	
	}
	
	
	
	/**
	 * Defined in the interface IConfiguredOperationsServices
	 * 
	 */
	public IConfigNavFilterable Reparent (Context ctx, IConfigNavFilterable filterable, IConfigNavFilterable filterableRecipient, boolean isCopyPaste)
			throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Reparent");
		// A null on either side yields a physical-operation request built with the recipient.
		if (filterable == null || filterableRecipient == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigObjectNeedsPhysicalOperation(filterableRecipient);
		}
		IConfigPrivateNavFilterable pFilterableRecipient = (IConfigPrivateNavFilterable) filterableRecipient;
		
		
		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		boolean noModelsAttached = false;
		
		try {
			if (operand != null)
				checkNoFrozenCriteriaInOperandExpr(ctx, operand);
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		// try to init the model ids of the instance filterables
		if (pFilterableRecipient.getModelIds(ctx) == null || pFilterableRecipient.getModelIds(ctx).isEmpty()) {
			// Get the set of models attached to the parent of filterable copy
			pFilterableRecipient.resetAndGetModelIds(ctx);
		}
		
		if (pFilterableRecipient.getModelIds(ctx) != null && !pFilterableRecipient.getModelIds(ctx).isEmpty())
		{
			if (operand != null)
			{
				// check that the license is granted if we set a no empty operand
				
				if (_operationsTools.isOperandCA()) {
					// Change case
					if (isCopyPaste) {
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE);
						// check that the user have the required access to work under change
						ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE);
						
					}
					else {
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE);
						// check that the user have the required access to work under change
						ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE);
					}
				}
				else {
					// Evolution case
					if (isCopyPaste) {
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE);
						// check that the user have the required access to work under evolution
						ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE);
					}
					else {
						ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE);
						// check that the user have the required access to work under evolution
						ConfigPandOService.checkCfgOperationAccessGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE);
					}
				}
			}
		}
		else {
			noModelsAttached = true;
		}
		
		// copy the content of the expression
		
		ConfigEffectivityMasterExpressionImpl originalMasterExpression = null;
		
		// Only cut/paste moves the original effectivity. Copy/paste leaves the recipient's
		// expression as it is before Add.
		if (!isCopyPaste) {
					
			String xsdPath = ConfigExpressionXMLServices.getXSDPath(ctx);
			IConfigPrivateExpression originalExpression = (IConfigPrivateExpression)filterable.getEffectivity(ctx);
			originalMasterExpression = null;
			if (originalExpression != null) {
				// Process consistency check : if there is a model used in the effectivity of the original filterable that is not attached to the parent reference of filterableCopy, we cannot perform the cut/paste. The Reparent must stop here 
				ConfigTrace.Trace("ConfigExpressionModeler", "Checking the models attached to the parent reference of the filterableCopy");
				// An original effectivity cannot be carried to a recipient whose parent has no
				// models. An original without effectivity passes through with a null expression.
				if (noModelsAttached) {
					ConfigTrace.Trace("ConfigExpressionModeler", "There is no model attached to the parent reference of filterableCopy, we cannot copy the effectivity and perform the Reparent");
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new ConfigInvalidOperationException ("There is no model attached to the reference where we want to perform the Reparent. We cannot copy the effectivity and perform the Reparent");
				}
				
				// Every model in the original effectivity's dictionaries must be attached to the
				// recipient's parent. For example, dictionaries [M1, M2] against recipient models
				// {M1} reject the reparent.
				List modelsPIDsInEffectivity = originalExpression.getBinaries(ctx).listOfOrderedCriteriaDictionaries; 
				Set modelsPIDsAttachedToParentRefOfFiltCopy  = new HashSet(pFilterableRecipient.getModelIds(ctx)); 
				
				ConfigTrace.Trace("ConfigExpressionModeler", "ModelPIDsInEffectivity = " + modelsPIDsInEffectivity);
				ConfigTrace.Trace("ConfigExpressionModeler", "modelsPIDsAttachedToParentRefOfFiltCopy = " + modelsPIDsAttachedToParentRefOfFiltCopy);
				
				Iterator<String> iter = modelsPIDsInEffectivity.iterator();
				while (iter.hasNext()) {
					if (!modelsPIDsAttachedToParentRefOfFiltCopy.contains(iter.next())) {
						ConfigTrace.Trace("ConfigExpressionModeler", "There is a model used in the effectivity of the original filterable that is not attached to the parent reference of filterableCopy. We cannot copy the effectivity and perform the Reparent");
						ConfigTrace.TraceOut("ConfigExpressionModeler");
						throw new ConfigInvalidOperationException("There is a model used in the effectivity of the original filterable that is not attached to the reference where we want to perform the Reparent. We cannot copy the effectivity and perform the Reparent");
					}
				}
				originalMasterExpression = new ConfigEffectivityMasterExpressionImpl(ctx, xsdPath, originalExpression);
			}

			pFilterableRecipient.copyExpression(ctx, originalMasterExpression);
		}
		
			// Add it 
		Add (ctx, filterableRecipient);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		
		return filterableRecipient;
		
	}
	
   public ICfgOperationImplementer.ConfiguredOperationGlobalResult Reparent(Context ctx, IConfigNavListOfFilterables oldFilterables,
         IConfigNavListOfFilterables newFilterables, Map<String, String> oldFilterablesOldParentPIDs, boolean isCopyPaste)
			throws Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Reparent");
		ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
		try {
			// Bulk reparent delegates to ReparentImplementer, with the old parent PID of each old
			// filterable.
			ReparentImplementer implementer = new ReparentImplementer(ctx, oldFilterables, newFilterables, oldFilterablesOldParentPIDs, isCopyPaste);
			result = implementer.execute();
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
			
	public void  Extend_old (Context ctx, IConfigNavListOfFilterables pFilterables, CfgExtendType type) 
			throws ConfigInvalidOperationException, Exception	 {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "Extend");
		ConfigTrace.StackTrace("ConfigExpressionModeler", 10);
		
		if (pFilterables == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		
		// try to access the Current Work Under expression
		// the operand passed by the application is retrieved from a thread local variable setup/reset by the caller of this operation
		IConfigOperand operand = _operationsTools.getWorkUnderOperand(ctx);
		
		// check consistency : if Extend type is set to Baseline, it is only allowed when we work under a CA
		if (type == CfgExtendType.Cfg_Baseline && !_operationsTools.isOperandCA()) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigInvalidOperationException ("Extend Baseline is only possible via a Change Action.");
		}
		
		IConfigPrivateNavListOfFilterables pFilterables1 = (IConfigPrivateNavListOfFilterables) pFilterables;
        Map filterablesByParentReference = pFilterables1.getFilterablesByParentReference ();
        pFilterables1.getUnifiedPartialContext (ctx);
		
		if (operand == null) {
			// There is no operand, nothing to do
			ConfigTrace.Trace("ConfigExpressionModeler", "The operand is empty");
			if (filterablesByParentReference.isEmpty ())
				ConfigTrace.Trace("ConfigExpressionModeler", "No filterable instances");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		
		try {
			checkNoFrozenCriteriaInOperandExpr (ctx, operand);
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
			
		HashMap mapInstancesModifiedEffectivity = new HashMap();
		List list = new ArrayList ();
		
		String[] dummy = new String[0];
		String[] parentsReferencesPIDs = (String[]) filterablesByParentReference.keySet ().toArray (dummy);
		
		ConfigNavFilterableServices pFilterService = new ConfigNavFilterableServices();
		HashMap mapResolvedCriteria = new HashMap();

		for (int i = 0; i < parentsReferencesPIDs.length; i ++) {
			// get all the list of all filterables of the parent reference
			List filterablesOfParentReference = (List) filterablesByParentReference.get (parentsReferencesPIDs [i]);
            IConfiguredEntity  parentReference = (IConfiguredEntity) pFilterables1.getParentsReferences (ctx).get (parentsReferencesPIDs [i]);
			List models = null;
			if (parentReference != null)
				models	= parentReference.getAttachedModels(ctx);
		    
			if (parentReference == null || models == null || models.isEmpty()) {
				if (parentReference == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The structure is not configurable");
				else if (models == null)
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is null");
				else if (models.isEmpty())
					ConfigTrace.Trace("ConfigExpressionModeler", "The list of models on the filterable is empty");
								
				// As in Add_old, unconfigured parent references are skipped silently.
				continue;
			}
	
			if (!checkAllNeededModelsAreAttached (ctx, operand, models)) {
				CfgPartDoesNotAttachChangeModels e = new CfgPartDoesNotAttachChangeModels ("Not all necessary models are attached on the parent reference");
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
	
			try {
				// check that the license is granted if we set an operand
				// check that the models the operand is referring to are enabled, if not, stop this operation
				if (_operationsTools.isOperandCA()) {
					ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_CHANGE_CONFIGURED_EXTEND);
				}
				else {
					ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EXTEND);
					checkForEnabledCriteria (ctx, pFilterService, parentReference, parentReference.getPhysicalID(), operand, mapResolvedCriteria);
				}
			}
			
			catch (Exception e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
	
			List modelsPIDs = new ArrayList ();
			for (Iterator iterator = filterablesOfParentReference.iterator (); iterator.hasNext (); ) {
				IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
				modelsPIDs.add (filterable.getNavBusConnection(ctx));
				list.add(filterable.getNavBusConnection(ctx)); 
			}
    
			IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory (ctx);
			IConfigNavListOfFilterables listOfFilterables = null;
			if (parentsReferencesPIDs.length == 1)
				listOfFilterables = pFilterables;
			else
				listOfFilterables = filterablesFactory.createListOfFilterables (ctx, modelsPIDs);
	
			// now, check that the operation is valid
			ConfigTrace.Trace("ConfigExpressionModeler", "Checking the validity of the operation");
			Iterator iterator = filterablesOfParentReference.iterator ();
			for (; iterator.hasNext (); ) {
				IConfigNavFilterable filterable = (IConfigNavFilterable) iterator.next ();
				String instancePID = filterable.getId();
				
				boolean isControlled = false;
				ConfigTrace.Trace("ConfigExpressionModeler", "Check if the instance " + instancePID + " is controlled by a CA");
				try {
					((IConfigPrivateNavListOfFilterables) listOfFilterables).isInstanceControlledByCA (ctx, instancePID);
				}
				catch (Exception e) {
					isControlled = true;
				}
				
				// Check that the configured operation is compatible with the current state of the object
				_operationsTools.checkConfiguredOperationAllowedOnObjectForChange(ctx, filterable);
				
				// Every instance must already carry an effectivity. The first one without it
				// aborts the call, with a message that depends on the extend type.
				if (!filterable.hasEffectivity (ctx)) {
					if (type == CfgExtendType.Cfg_Baseline) {
						ConfigTrace.TraceOut("ConfigExpressionModeler");
						throw new ConfigInvalidOperationException ("Extend Baseline is only possible when there is already an effectivity to extend.");
					}
					else {
						ConfigTrace.TraceOut("ConfigExpressionModeler");
						throw new ConfigInvalidOperationException ("Extend is not possible when there is not any effectivity to extend.");
					}
				}
				
			}
			
			// log for each effectivity
			ConfigTrace.Trace("ConfigExpressionModeler", "Calling extendOperation on the filterable");
			((IConfigPrivateNavListOfFilterables) listOfFilterables).extendOperation (ctx, operand, type);
			
			for (int j = 0; j < filterablesOfParentReference.size (); j ++) {
				// now log the EffExtend for each effectivity
				String instancePID = ((IConfigNavFilterable) filterablesOfParentReference.get (j)).getId ();
				
				ConfigTrace.Trace("ConfigExpressionModeler", "Open the instance with instancePID : " + instancePID);
				Relationship pInstance = new Relationship (instancePID);
				if (!pInstance.isOpen ())
					pInstance.open (ctx);
				
				DomainObject dObjectParRef = new DomainObject (pInstance.getFrom().getObjectId());
				HolderBusExpression holderRootParRef = new HolderBusExpression (ctx, dObjectParRef);
				String rootPID = holderRootParRef.getPhysicalId (ctx);
				ConfigTrace.Trace("ConfigExpressionModeler", "Parent reference rootPID : " + rootPID);
				
				DomainObject dObjectRef = new DomainObject (pInstance.getTo().getObjectId());
				HolderBusExpression holderRef = new HolderBusExpression (ctx, dObjectRef);
				String childOfPID = holderRef.getPhysicalId (ctx);
				ConfigTrace.Trace("ConfigExpressionModeler", "Child reference leafPID : " + childOfPID);
				ConfigTrace.Trace("ConfigExpressionModeler", "Filling the log with Product data");
				List eventsList = new ArrayList ();	
				LWCEvent effExtendEvent = new LWCEvent (instancePID, true, _operationsTools.EVENT_UPDATE, "");
				_operationsTools.logCurrentCAInEvent (effExtendEvent);
				effExtendEvent.setOwnerId (rootPID);
				effExtendEvent.setInstanceOf (childOfPID);
				
				eventsList.add(effExtendEvent);

				// The JSON context of the logged update tells a baseline extension apart from a
				// plain one.
				String jsonContext = type ==  CfgExtendType.Cfg_Baseline ? 
						"{\"Operation\":\"CFGBASELINE\"}" : "{\"Operation\":\"CFGEXTEND\"}";

				_operationsTools.logEvents (ctx, _operationsTools.UF_MODIFY, eventsList, jsonContext);
				
				// Read after extendOperation, so the map holds each instance's extended expression
				// data.
				mapInstancesModifiedEffectivity.put(instancePID, ((IConfigPrivateNavFilterable) filterablesOfParentReference.get (j)).getExprData(ctx));
			}
		}		
		// update the ConfigurationRevision effectivity of those instances if any and if we are working under AuContext
		if (!_operationsTools.isOperandCA()
				 && System.getenv("CFG_deactivateCfgRevEffComputation") == null) {
			// update ConfigurationRevision effectivity if any for those instances
			ConfigTrace.Trace("ConfigExpressionModeler", "Now update the ConfigurationRevision effectivities of those instances, if any");
			
			ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx).updateCfgRevEffAfterEffectivityModification(ctx,  mapInstancesModifiedEffectivity,  ((IConfigPrivateNavListOfFilterables)  ConfigFilterablesFactory.getConfigFilterablesFactory (ctx).createListOfFilterables(ctx, list)).getUnifiedPartialContext(ctx));
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	
  public ICfgOperationImplementer.ConfiguredOperationGlobalResult
        Add_new(Context ctx, IConfigNavListOfFilterables iFilterables)
    throws ConfigInvalidOperationException, Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "Add");    
    ConfigTrace.StackTrace("ConfigExpressionModeler", 10);    
    ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
    try {
      // Default bulk Add path, used unless useOldConfiguredOperationAddAPI is set.
      AddImplementer implementer = new AddImplementer(ctx, iFilterables);
      result = implementer.execute();
    } 
    catch (Exception e) { e.printStackTrace();
      ConfigTrace.TraceOut("ConfigExpressionModeler");     
      throw e;
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return result;
  }
	
	/**
	* Defined in the interface IConfiguredOperationsServices
	* 
	*/
	public ICfgOperationImplementer.ConfiguredOperationGlobalResult Extend(Context ctx, IConfigNavListOfFilterables iFilterables, CfgExtendType type)
	  throws ConfigInvalidOperationException, Exception
	{
	  ConfigTrace.TraceIn("ConfigExpressionModeler", "Extend");    
	  ConfigTrace.StackTrace("ConfigExpressionModeler", 10);    
	  ICfgOperationImplementer.ConfiguredOperationGlobalResult result;
	  try {
	    // Bulk Extend delegates to ExtendImplementer, so the Baseline and existing-effectivity
	    // rules are enforced there.
	    ExtendImplementer implementer = new ExtendImplementer(ctx, iFilterables, type);
	    result = implementer.execute();
    } 
    catch (Exception e) { 
      ConfigTrace.TraceOut("ConfigExpressionModeler");     
      throw e;
    }
	  ConfigTrace.TraceOut("ConfigExpressionModeler");
	  return result;
  }
	
	/*---------------------------------------------------------------
	 *
	 * Private Methods
	 *
	 -----------------------------------------------------------------*/
	
	private boolean checkAllNeededModelsAreAttached (Context ctx, IConfigOperand operand, List models)
	throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkAllNeededModelsAreAttached");
		boolean isOK = false;
		
		// Authoring context: the result is true only when it uses at least one model, the
		// reference has models, and every used model is among them. For example, used [M1] against
		// attached [M1, M2] is true, and used [M1, M3] is false.
		if (!_operationsTools.isOperandCA()) {
			// we have an AuContext as operand
			ConfigTrace.Trace("ConfigExpressionModeler", "We have an Authoring Context, check that all Models used in the AC are attached on the reference");
			
			IMasterExpression exprInAUC = operand.getExpression(ctx);
			// A missing authoring-context expression, or one using no model, leaves isOK false.
			if (exprInAUC != null) {
				List modelsUsed = exprInAUC.getAttachedModels(ctx) ;
				
				if (modelsUsed != null && models != null) {
					int sizeModelsUsed = modelsUsed.size();

					if (sizeModelsUsed > 0 && models.size() > 0) {
						ConfigTrace.Trace("ConfigExpressionModeler", "Models attached on the reference     : " + models);
						ConfigTrace.Trace("ConfigExpressionModeler", "Models used in the authoring context : " + modelsUsed);
						
						isOK = true;
						for (int i = 0; i < sizeModelsUsed && isOK; i++) {
							if (!models.contains(modelsUsed.get(i))) {
								// we have found a model used in the AuCtx that is not attached to its parent reference, stop
								ConfigTrace.Trace("ConfigExpressionModeler", "The Model " + (String)modelsUsed.get(i) + " is used in the authoring context but is not attached on the reference");
								isOK = false;
							}
						}
					}
				}
			}
					
		}
		else {
			// we have a Change Action as operand
			ConfigTrace.Trace("ConfigExpressionModeler", "We have a Change Action, check that all Models used in the CA are attached on the reference");

			IMasterExpression exprInCA = operand.getExpression(ctx);
			// Change Action: no expression, or an expression using no model, is accepted.
			// Otherwise every used model must be attached, and an empty attached list gives false.
			if (exprInCA != null) {
				List modelsUsed = exprInCA.getAttachedModels(ctx) ;
				
				if (modelsUsed != null && models != null) {
					int sizeModelsUsed = modelsUsed.size();
					if (sizeModelsUsed == 0) {
						ConfigTrace.Trace("ConfigExpressionModeler", "The Change Action doesn't have an applicability, no Model attached, we authorize the operation anyway");
						isOK = true;
					}

					else if (sizeModelsUsed > 0 && models.size() > 0) {
						ConfigTrace.Trace("ConfigExpressionModeler", "Models attached on the reference : " + models);
						ConfigTrace.Trace("ConfigExpressionModeler", "Models used in the Change Action : " + modelsUsed);

						isOK = true;
						for (int i = 0; i < sizeModelsUsed && isOK; i++) {
							if (!models.contains(modelsUsed.get(i))) {
								// we have found a model used in the CA that is not attached to its parent reference, stop
								ConfigTrace.Trace("ConfigExpressionModeler", "The Model " + (String)modelsUsed.get(i) + " is used in the Change Action but is not attached on the reference");
								isOK = false;
							}
						}
					}
				}
			}
			else {
				ConfigTrace.Trace("ConfigExpressionModeler", "The Change Actiondoesn't have an applicability, we authorize the operation anyway");
				isOK = true;
			}
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isOK;
	}
	
	
	private void checkForEnabledCriteria(Context ctx, ConfigNavFilterableServices pFilterService, IConfiguredEntity pParRef, String parPID, IConfigOperand operand, HashMap mapResolvedCriteria)
	throws Exception 
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkForEnabledCriteria");

		// The presence of CGE_DecoupleVariantEvolution, whatever its value, selects the
		// change-evolution domain instead of the change domain.
		boolean isDecoupled = null != System.getenv("CGE_DecoupleVariantEvolution");
		// The operand must carry an expression here, or this call fails.
		IMasterExpression masterExpr = operand.getExpression(ctx);        	   	            
	    IConfigExpressionServices.CfgDomain domain = isDecoupled ? IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION : IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE; 
		IConfigExpressionServices.CfgExpressionDomain cedl = IConfigExpressionServices.CfgExpressionDomain.set(masterExpr.getExpression(ctx, domain, EnumTypeExpr.TypeXML), domain);
		
		try {
			// mapResolvedCriteria is passed through unchanged. Bulk callers pass one map for every
			// parent reference, and single-instance callers pass a new one.
			pFilterService.checkForEnabledCriteria (ctx, parPID, pParRef,
				new IConfigExpressionServices.CfgExpressionDomain [] {cedl}, mapResolvedCriteria);
		}
		catch (Exception e) {
			ConfigTrace.Trace("ConfigExpressionModeler", e.getMessage());
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	
	
	private void checkNoFrozenCriteriaInOperandExpr (Context ctx, IConfigOperand operand) 
	throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkNoFrozenCriteriaInOperandExpr");
		
		// A null operand or a Change Action operand passes without any check. Only an
		// authoring-context expression is inspected.
		if (operand == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		
		if (_operationsTools.isOperandCA()) {
			// operand is a Change Action, there is nothing to check
			ConfigTrace.Trace("ConfigExpressionModeler", "Nothing to check for Change");
		}
		
		else {
			// operand is an AuContext
			if (operand.doesExpressionUseFrozenCriteria (ctx)) {
				//The expression contains some frozen criteria: we throw the exception to forbid the call using the operand in their parameters.
				ConfigTrace.TraceOut("ConfigExpressionModeler");

				throw new CfgException (EnumCfgException.ErrorFrozenEvolutionImpacted, "The Authoring Context expression contains some frozen criteria");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	
	private void checkNoFrozenCriteriaInExistingInstancesEffs(Context ctx, IConfigNavListOfFilterables filterables) 
	throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkNoFrozenCriteriaInExistingInstancesEffs");
		
		// One query answers for the whole list; the first frozen criterion anywhere rejects every
		// instance.
		boolean doesAnyInstanceUsesFrozenCriteria = 
			filterables.hasAnyFrozenCriteriaPresenceInEffectivities (ctx);
		
		ConfigTrace.Trace("ConfigExpressionModeler", "Is there any frozen criterion? " + doesAnyInstanceUsesFrozenCriteria);
		
		if (doesAnyInstanceUsesFrozenCriteria) {
			// throw an exception
			ConfigTrace.Trace("ConfigExpressionModeler", "There should not be any frozen criterion in the original instances effectivities");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			String message = EnoviaResourceBundle.getProperty( ctx, "ExpressionStringResource", ctx.getLocale(),"Expression.Error.FrozenCriteriaInEffs");
			throw new CfgException (EnumCfgException.ErrorFrozenEvolutionImpacted, message);
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	private void checkNoFrozenCriteriaInExistingInstanceEff(Context ctx, IConfigNavFilterable filterable) 
	throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkNoFrozenCriteriaInExistingInstanceEff");
		
		IConfigPrivateNavFilterable pFilterable = (IConfigPrivateNavFilterable) filterable;
		
		IConfiguredEntity parentReference = filterable.getParentReference (ctx);
		// Without a parent reference the attached models cannot be read, so the call fails with a
		// get/set data error.
		if (parentReference == null) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Error: No parent reference set for the filterable");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new CfgException (EnumCfgException.ErrorGetSetData, "No parent reference set for the filterable");
		}
		
		DataBundleForEvolAnalysis dataBundle = DataBundleForEvolAnalysis.unitaryBuild(ctx, parentReference, parentReference.getAttachedModels(ctx), filterable.getId(), pFilterable.getExprData(ctx), null);
		
		boolean doesInstanceUseFrozenCriteria = false;
		// An empty bundle is treated as having no frozen criteria.
		if (dataBundle.hasDataToAnalyze())
			doesInstanceUseFrozenCriteria  = EvolutionEffectivityAnalyzer.doesAnyInstanceContainFrozenCriteria(ctx, dataBundle);		
		
		
		ConfigTrace.Trace("ConfigExpressionModeler", "Is there any frozen criterion? " + doesInstanceUseFrozenCriteria);
		
		if (doesInstanceUseFrozenCriteria) {
			// throw an exception
			ConfigTrace.Trace("ConfigExpressionModeler", "There should not be any frozen criterion in the original instance effectivity");

			String message = EnoviaResourceBundle.getProperty( ctx, "ExpressionStringResource", ctx.getLocale(),"Expression.Error.FrozenCriteriaInEffs");
			
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new CfgException (EnumCfgException.ErrorFrozenEvolutionImpacted, message);
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	private void checkInstancesNotAttachedToFrozenCfgRev (Context ctx, IConfigNavFilterable filterable)
	throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkInstancesNotAttachedToFrozenCfgRev");
		// When the immutability flag exists, frozen Configuration Revisions do not block the
		// operation.
		if (ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabled).isFlagExisting(ctx)) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Immutability topic is disabled. Nothing to do");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return;
		}
		Map mapInstancesFrozenCfgRev = null;
		mapInstancesFrozenCfgRev = ConfigurationRevisionFactory.getConfigurationRevisionFactory(ctx).getConfigurationRevisionServices(ctx).getListOfFrozenConfigRevisionForListOfInstances(ctx, Arrays.asList(new String[]{filterable.getId()}));
		boolean isAttachedToFrozenCfgRev = false;
		Iterator iter = mapInstancesFrozenCfgRev.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry currPair = (Map.Entry)iter.next();
			// Each map value is a list of frozen Configuration Revisions. The first instance with
			// a non-empty list aborts the operation.
			isAttachedToFrozenCfgRev = !((List)currPair.getValue()).isEmpty();
			if (isAttachedToFrozenCfgRev) {
				// throw an exception immediately to warn the user
				ConfigTrace.Trace("ConfigExpressionModeler", "The instance PID: " + (String)currPair.getKey()  + " is involved in at least one frozen CfgRev");
				String message = EnoviaResourceBundle.getProperty( ctx, "ExpressionStringResource", ctx.getLocale(),"Expression.Error.FrozenCfgRevImpacted");
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new CfgException (EnumCfgException.ErrorFrozenCfgRevImpacted, message);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	
	/** 
	 * Tells whether a physical operation must be performed while working under a Change Action:
	 * this is the case when the configured reference type is activated and the parent reference
	 * only has the Variant criterion enabled.
	 * @param ctx
	 *        the request context
	 * @param pRef
	 *        the Configured Reference owning the filterable
	 * @return true if a physical operation must be performed
	 * @throws Exception
	 */
	
	private boolean shouldPerformPhysicalOperationUnderChange(Context ctx, IConfiguredEntity pRef) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "shouldPerformPhysicalOperationUnderChange");
		boolean isOperationAccessible = false;

		try {
			// Check if the configured reference is activated for this type
			if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(ctx,pRef.getType())) {
				
				//check the intent of the parent reference: only Variant set
				isOperationAccessible = pRef.isConfiguredIntentAsVariant(ctx, true);
				
				ConfigTrace.Trace("ConfigExpressionModeler", "The parent reference PID: " + pRef.getPhysicalID() + " only has the Variant criterion enabled. We need to perform a physical operation even though we are working under Change Action");
			}
		}
		
		catch (Exception exception) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw exception;
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isOperationAccessible;
	}
	
    /**
     * Created in the constructor and never reassigned, so every method can use it without a null
     * check.
     */
    private ConfiguredOperationsTools _operationsTools = null;


	/**
	 * Validation runs against the stack before the change, and logging only after the change
	 * succeeded.
	 */
	@Override
	public void Add(Context context, IConfigFilterableCBP filterableExpression, IConfigOperand middleOperand) throws ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		List<IConfigOperand> opStack = filterableExpression.getOperationStack(context);
		// A rejected operand throws here, before the expression or the database is touched.
		middleOperand.checkIfOperationIsValid(context, opStack);
		// Step 2 : change the formulae
		((IConfigPrivateFilterableCBP)filterableExpression).addOperation(context, middleOperand);
		// Step 3 : report the operation in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), filterableExpression,null);
	}

	
	@Override
	public void Delete(Context context, IConfigFilterableCBP filterableExpression, IConfigOperand middleOperand) throws ConfigObjectInvalidatedNeedsPhysicalDeleteException, ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		List<IConfigOperand> opStack = filterableExpression.getOperationStack(context);
		middleOperand.checkIfOperationIsValid(context, opStack);
		// Step 2 : change the formulae
		((IConfigPrivateFilterableCBP)filterableExpression).cutOperation(context, middleOperand);
		// Step 3 : report the operation in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), filterableExpression,null);
	}


	@Override
	public void Replace(Context context, IConfigFilterableCBP origFilterableExpression, IConfigFilterableCBP replFilterableExpression, IConfigOperand middleOperand) throws ConfigObjectInvalidatedNeedsPhysicalDeleteException, ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		middleOperand.checkIfOperationIsValid(context, origFilterableExpression.getOperationStack(context));
		// The operand must be valid for both relationships before either one is modified.
		middleOperand.checkIfOperationIsValid(context, replFilterableExpression.getOperationStack(context));
		
		IsReplaceToBeDone(context, origFilterableExpression, replFilterableExpression, middleOperand); 
		
		// Step 2 : change the formulae
		IConfigPrivateFilterableCBP origFilterableExpressionP = (IConfigPrivateFilterableCBP)origFilterableExpression;
		IConfigPrivateFilterableCBP replFilterableExpressionP = (IConfigPrivateFilterableCBP)replFilterableExpression;
		// The replacing relationship must start blank; its expression comes only from the copy
		// below.
		if (replFilterableExpression.getEffectivity(context) != null) throw new Exception ("Unexpected to have an effectivity already on replacing relationship");
		//1-set the replacing filterable expression to a copy of the original expression.
		IFilterableExpression origFilterableExpressionExpr = origFilterableExpression.getEffectivity(context);
		if (origFilterableExpressionExpr != null) 
		{
			IConfigPrivateFilterableExpression originalExprP = (IConfigPrivateFilterableExpression)origFilterableExpressionExpr;
			// A new expression built from the original, so later changes to the replacement leave
			// the original's instance untouched.
			replFilterableExpressionP.copyExpression(context, new ConfigEffectivityMasterExpressionImpl(context, ConfigExpressionXMLServices.getXSDPath(context),originalExprP));
		}
		//2- apply the add operation on the replacing expression
		replFilterableExpressionP.addOperation(context, middleOperand);
		//3- apply the cut operation on the original expression
		origFilterableExpressionP.cutOperation(context, middleOperand);
		// Step 3 : report both relationships in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), replFilterableExpression,origFilterableExpression);
	}


	/**
	 * Check that the Replace operation is to be done.
	 * Currently performs no check.
	 * 
	 * @param context  :technical definition of the user
	 * @param source :the original filterable
	 * @param target :the replacing filterable
	 * @param middleOperand :the operand being replaced
	 */
	private void IsReplaceToBeDone(Context context, IConfigFilterableCBP source, IConfigFilterableCBP target, IConfigOperand middleOperand)
	{
	}


	/**
	 * In Replace the replacing filterable comes in as originalFilterable and the original as
	 * replaceFilterable; the log gets whatever order the caller passes.
	 */
	public void logInChangeLog(Context context, String changeActionNumber, IConfigFilterableCBP originalFilterable, IConfigFilterableCBP replaceFilterable) throws Exception
	{
		IChangeLogWriter changeHistory = ChangeActionFactory.CreateChangeActionFactory().CreateChangeLogWriter(context, changeActionNumber);
		String[] rel;
		
		if (replaceFilterable!=null){
			rel = new String[]{originalFilterable.getId(),replaceFilterable.getId()};
		}
		else{
			rel = new String[]{originalFilterable.getId()};
		}
		// The results are read by position, so they are taken to follow the order of the ids in
		// rel.
		List sel =  Relationship.getSelectRelationshipData(context, rel ,changeHistory.changeLogRequestedSelectables());
		// A second entry exists only when two ids were passed; otherwise null is logged for it.
		changeHistory.changeLogConfig(context, (RelationshipWithSelect) sel.get(0), sel.size() > 1 ? (RelationshipWithSelect) sel.get(1) : null);
	}
}
