package com.calnera.apps.effectivity.operations;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.CfgPartDoesNotAttachChangeModels;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.plm.config.expression.services.ConfigNavFilterableServices;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavFilterable;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.plm.config.filterable.list.ConfigNavSaveListOfFilterables;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.effectivity.ConfiguredOperationsTools;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.interfaces.ICfgOperationImplementer;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;

/**
 * This class is abstract. It contains the common methods used by other classes. <br>
 * First, it contains methods to check if there is no frozen criteria in the AC expression or in the existing instances effectivities. <br>
 * It also contains helper methods to perform various tasks, like updating which instance has to be processed, save the expression or some fields in the database.
 * It can also perform a full expression copy by copying both RPC expressions and ER expressions.
 *
 */
public abstract class AbstractCfgOperationImplementer implements ICfgOperationImplementer
{
  /**
   * Trace channel name passed to ConfigTrace, not a logger object.
   */
  private static final String LOGGER = "ConfigExpressionModeler";

  /**
   * Instance-level tools whose work-under state is reset in the constructor and read through
   * isOperandCA().
   */
  protected ConfiguredOperationsTools operationsTools = new ConfiguredOperationsTools();

  /**
   * Used by every method except save, whose context parameter shadows this field.
   */
  protected final Context context;

  final ConfigNavFilterableServices configNavFilterableServices = new ConfigNavFilterableServices();

  final HashMap<String, String> typeERValidatedForCriteria = new HashMap<String, String>();

  /**
   * Creates the implementer and resets the work-under state of the operation tools.
   *
   * @param aContext
   *          is the usual 3DS Context object
   */
  public AbstractCfgOperationImplementer(Context aContext)
  {
    // Field initializers run before this body, so operationsTools already exists here. Each
    // implementer owns its own tools instance, and isOperandCA() on that instance drives the
    // Change Action branches throughout this class.
    operationsTools.resetWorkUnder();
    this.context = aContext;
  }

  /**
   * Checks that all Models used in the Authoring Context are attached on the reference
   *
   * @param operand
   *          is a CA or a VPMReference in an AuthoringContext
   * @param modelsUsedInExpression
   *          the list of Model ids attached on the reference
   * @exception CfgException
   *              if the check fails.<br>
   *              The Authoring Context is not consistant.<br>
   */
  protected void checkAllNeededModelsAreAttached(IConfigOperand operand, List<String> modelsUsedInExpression) throws CfgException, Exception
  {
    // This throws CfgPartDoesNotAttachChangeModels with the localized message whenever the private
    // check returns false.
    if (!checkAllNeededModelsAreAttached(context, operand, modelsUsedInExpression))
    {
      String exceptionMessage = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "Expression.Error.MissingAttachedModels");
      throw new CfgPartDoesNotAttachChangeModels(exceptionMessage);
    }
  }

  /**
   * The context parameter shadows the field; the public overload passes the field.
   */
  private boolean checkAllNeededModelsAreAttached(Context context, IConfigOperand operand, List<String> modelsUsedInExpression) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "checkAllNeededModelsAreAttached");
    // This returns true only for an Authoring Context with a non-null expression, two non-empty
    // model lists, and every AC model present on the reference. In every other case it returns
    // false.
    boolean areAllModelsUsedInTheExpressionAttached = false;
  
    // The expression is read before the Change Action test, so getExpression is called for every
    // operand.
    IMasterExpression masterExpression = operand.getExpression(context);
  
    // Check this environment only in the context of an Authoring Context
    if (!operationsTools.isOperandCA())
    {
      ConfigTrace.Trace(LOGGER, "We have an Authoring Context, check that all Models used in the AC are attached on the reference");
  
      if (masterExpression == null)
      {
        ConfigTrace.Trace(LOGGER, "OperandMasterExpression is null");
        ConfigTrace.TraceOut(LOGGER);
        return areAllModelsUsedInTheExpressionAttached;
      }
      // Retrieve all models used in the authoring context through the MasterExpression of the AC
      List<String> attachedModelsOnAuthoringContext = masterExpression.getAttachedModels(context);
  
      // A null list and an empty list are both treated as a failed check, not as "nothing to
      // verify".
      boolean isListOfModelsOnACEmpty = (null == attachedModelsOnAuthoringContext) || attachedModelsOnAuthoringContext.isEmpty();
      boolean isAttachedModelsOnReferenceEmpty = (null == modelsUsedInExpression) || (modelsUsedInExpression.isEmpty());
  
      if (isListOfModelsOnACEmpty || isAttachedModelsOnReferenceEmpty)
      {
        ConfigTrace.Trace(LOGGER, "isListOfModelsOnACEmpty: " + isListOfModelsOnACEmpty + ", isAttachedModelsOnReferenceEmpty: " + isAttachedModelsOnReferenceEmpty);
        ConfigTrace.TraceOut(LOGGER);
        return areAllModelsUsedInTheExpressionAttached;
      }
      ConfigTrace.Trace(LOGGER, "Models attached on the reference     : " + modelsUsedInExpression);
      ConfigTrace.Trace(LOGGER, "Models used in the authoring context : " + attachedModelsOnAuthoringContext);
      areAllModelsUsedInTheExpressionAttached = true;
      // The loop stops at the first Authoring Context model missing from the reference. The test
      // is one-way: the reference may carry extra models. For example, AC models [M1, M2] against
      // reference models [M1, M3] gives false, because M2 is missing.
      for (int i = 0; i < attachedModelsOnAuthoringContext.size() && areAllModelsUsedInTheExpressionAttached; i++)
      {
        // if no model is attached on the reference or is a different model than the ones used on
        // the authoring context
        if (!modelsUsedInExpression.contains(attachedModelsOnAuthoringContext.get(i)))
        {
          ConfigTrace.Trace(LOGGER, "The Model " + attachedModelsOnAuthoringContext.get(i) + " is used in the authoring context but is not attached on the reference");
          areAllModelsUsedInTheExpressionAttached = false;
        }
      }
    }
  
    ConfigTrace.TraceOut(LOGGER);
    return areAllModelsUsedInTheExpressionAttached;
  }

  /**
   * Check the given criteria are not enabled on the given instance. <br>
   * The check is made on the expression of the given List of IRPC effectivies and/or a List of Instance AuthoringContext operands (ER case). <br>
   * If a mix of both list is set, the IRPC one is prioritized. <br>
   * If an operand is given, the expression of the operand is also checked. Otherwise, it is the global expression of the reference that is checked by default.
   *
   * @param filterables
   *          the filterables that will be evaluated against the given listOfCriteria.
   * @param listOfCriteria
   *          the list of criteria PIDs that have to be checked.
   * @param operand
   *          the Configuration Operand related to the expression performed on the instance
   * @param useDescription
   *          defines if the expression is enriched with the expression description
   * @exception CfgException
   *              if at least one of the given criteria is enabled on the instance. <br>
   *              if no Configurator bridge is found.
   */
  protected void checkForEnabledCriteria(ConfigNavFilterableServices filterables, IConfiguredEntity aReference, String listOfCriteria, IConfigOperand operand,
      boolean useDescription, HashMap<String, String> templatesIntent) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "checkForEnabledCriteria");
    // A null operand means no check at all, and the method returns without error.
    if (operand == null)
    {
      ConfigTrace.Trace(LOGGER, "The operand is null, no check for enabled criteria");
      ConfigTrace.TraceOut(LOGGER);
      return;
    }
  
    // The environment variable CGE_DecoupleVariantEvolution selects the evolution domain
    boolean isVariantEvolutionDecoupledFromChange = (null != System.getenv("CGE_DecoupleVariantEvolution"));
  
    // Retrieve the expression (and its description or not) from the Operand
    IMasterExpression masterExpression = operand.getExpression(context);
    IConfigExpressionServices.CfgDomain domain = isVariantEvolutionDecoupledFromChange ? IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION
        : IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
    String expressionAndDescription = null;
    if (useDescription)
    {
      // This path does not pass the domain when reading the expression, but the result is still
      // paired with the selected domain below.
      expressionAndDescription = masterExpression.getExpressionAndDescription(context, EnumTypeExpr.TypeXML, false);
    }
    else
    {
      expressionAndDescription = masterExpression.getExpression(context, domain, EnumTypeExpr.TypeXML);
    }
    IConfigExpressionServices.CfgExpressionDomain expressionDomain = IConfigExpressionServices.CfgExpressionDomain.set(expressionAndDescription, domain);
    try
    {
      filterables.checkForEnabledCriteria(context, listOfCriteria, aReference, new IConfigExpressionServices.CfgExpressionDomain[] { expressionDomain }, templatesIntent);
    }
    catch (Exception e)
    {
      // The exception is traced and rethrown unchanged; TraceOut runs first so trace entries and
      // exits stay paired.
      ConfigTrace.Trace(LOGGER, e.getMessage());
      ConfigTrace.TraceOut(LOGGER);
      throw e;
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method sets the entry "isInstanceMustBeProcessedOrRemoved" to true or false for a list of instances
   *
   * @param filterables
   *          the instance Data that will be updated.
   * @param listOfInstances
   *          the list of instances that will be updated inside the filterables with the value passed in the argument.
   * @param isInstanceMustBeProcessedOrRemoved
   *          the value used to update the given List of instance data
   */
  protected void updateInstanceMapToProcess(IConfigPrivateNavListOfFilterables filterables, List<IConfigNavFilterable> listOfInstances, boolean isInstanceMustBeProcessedOrRemoved)
  {
    // Each instance PID is set individually, so a repeated instance is simply set twice to the
    // same value.
    ConfigTrace.TraceIn(LOGGER, "updateInstanceMapToProcess");
    for (IConfigNavFilterable instance : listOfInstances)
    {
      ConfigTrace.Trace(LOGGER, "InstanceToProcess: Inst PID = " + instance.getId() + " toProc = " + isInstanceMustBeProcessedOrRemoved);
      filterables.setInstanceToProcess(instance.getId(), isInstanceMustBeProcessedOrRemoved);
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * Returns a Map made of list of instances and its status
   *
   * @param listOfInstances
   *          the list of instances
   * @param status
   *          the status that will be set for the given list of instances
   * @param message
   *          the additional message for this/these instance(s)
   * @return a Map of ConfiguredOperationResult. The key of the map is the instance Physical ID
   */
  protected Map<String, ICfgOperationImplementer.ConfiguredOperationResult> getStatusForInstanceList(
      List<IConfigNavFilterable> listOfInstances, ICfgOperationImplementer.ConfiguredOperationStatus status, Optional<String> message)
  {
    ConfigTrace.TraceIn(LOGGER, "getStatusForInstanceList");
    // A PID that appears twice collapses to one entry, and an empty list gives an empty map.
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> resultMap = new HashMap<String, ICfgOperationImplementer.ConfiguredOperationResult>();
    for (IConfigNavFilterable instance : listOfInstances)
    {
      resultMap.put(instance.getId(), new ICfgOperationImplementer.ConfiguredOperationResult(instance.getId(), status, message));
    }
    ConfigTrace.TraceOut(LOGGER);
    return resultMap;
  }

  /**
   * Returns a Map of a list of instances and its status
   *
   * @param listOfInstances
   *          a Set of instance PIDs
   * @param status
   *          the status that will be set for the given list of instances
   * @param message
   *          the additional message for this/these instance(s)
   * @return a Map of ConfiguredOperationResult. The key of the map is the instance Physical ID
   */
  protected Map<String, ICfgOperationImplementer.ConfiguredOperationResult> getStatusForInstanceList(Set<String> listOfInstances,
      ICfgOperationImplementer.ConfiguredOperationStatus status, Optional<String> message)
  {
    ConfigTrace.TraceIn(LOGGER, "getStatusForInstanceList");
    // The key and the result ID are the same PID string.
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> resultMap = new HashMap<String, ICfgOperationImplementer.ConfiguredOperationResult>();
    for (String instance : listOfInstances)
    {
      resultMap.put(instance, new ICfgOperationImplementer.ConfiguredOperationResult(instance, status, message));
    }
    ConfigTrace.TraceOut(LOGGER);
    return resultMap;
  }

  /**
   * Returns a Map made of all instances of the given filterables and their status
   *
   * @param filterables
   *          the filterables holding the instances per reference
   * @param status
   *          not used: every instance gets the NEED_PHYSICAL_OP status
   * @param message
   *          the additional message for this/these instance(s)
   * @return a Map of ConfiguredOperationResult. The key of the map is the instance Physical ID
   */
  protected Map<String, ICfgOperationImplementer.ConfiguredOperationResult> getStatusForAllInstances(IConfigNavListOfFilterables filterables,
      ICfgOperationImplementer.ConfiguredOperationStatus status, Optional<String> message)
  {
    ConfigTrace.TraceIn(LOGGER, "getStatusForAllInstances");
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> resultMap = new HashMap<String, ICfgOperationImplementer.ConfiguredOperationResult>();
  
    // Retrieve all instances
    Map<String, List<String>> listOfInstances = ((IConfigPrivateNavListOfFilterables) filterables).getListOfInstancesPerReference();
    // For each instance list of a given reference, set a specific status
    for (Map.Entry<String, List<String>> instPerRef : listOfInstances.entrySet())
    {
      // The HashSet removes repeated PIDs within one reference. An instance listed under several
      // references still yields a single result entry, because the map key is the PID.
      Set<String> instances = new HashSet<String>(instPerRef.getValue());
      // The status argument is ignored here; every instance is reported as NEED_PHYSICAL_OP.
      resultMap.putAll(getStatusForInstanceList(instances, ICfgOperationImplementer.ConfiguredOperationStatus.NEED_PHYSICAL_OP, message));
    }
    ConfigTrace.TraceOut(LOGGER);
    return resultMap;
  }

  /**
   * This method deletes the effectivities if one exists, associated to the instances that needs a physical operation, for RP and IRPC instances
   *
   * @param instanceFilterables
   *          the Filterable Data object that gathers all useful info
   * @param result
   *          the operation results giving the status of each instance
   * @throws Exception
   *           when the UPDATE is problematic
   */
  protected void deleteEffectivitiesBeforePhyOpOnInstances(IConfigPrivateNavListOfFilterables instanceFilterables, ConfiguredOperationGlobalResult result) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "deleteEffectivitiesBeforePhyOpOnInstances");
    int nbEffectivitiesDeleted = 0;
    List<IConfigNavFilterable> instances = instanceFilterables.getFilterables();
    for (IConfigNavFilterable instance : instances)
    {
      // Skip the instance if it is not a configurable instance
      if (instance == null)
        continue;
  
      // Every non-null instance that has an effectivity needs an entry in result.results, because
      // status is dereferenced below. hasEffectivity is evaluated first, so instances without an
      // effectivity never read status.
      ICfgOperationImplementer.ConfiguredOperationResult status = result.results.get(instance.getId());
  
      // If the instance as an effectivity and if it will be converted into a physical one then delete it. Otherwise keep it.
  
      if (instance.hasEffectivity(context) && status.instanceStatus.equals(ICfgOperationImplementer.ConfiguredOperationStatus.NEED_PHYSICAL_OP))
      {
        ((IConfigPrivateNavFilterable) instance).deleteExpression(context);
        // At most one deletion per instance, so the count also equals the number of instances
        // affected.
        nbEffectivitiesDeleted++;
      }
    }
    if (nbEffectivitiesDeleted > 0)
    {
      ConfigTrace.Trace(LOGGER, nbEffectivitiesDeleted + " effectivities have been removed for the " + nbEffectivitiesDeleted + " instances needing a physical operation");
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * Returns the List of physical instance Ids and the List of instance Ids with an effectivity on themselves for this List of Filterabled object
   *
   * @param instanceFilterables
   *          the filterable object that aggregates a list of instances with their corresponding effectivity
   * @return Map of instance Physical Ids as keys and the eventual conresponding effectivityID as value
   */
  protected Map<String, String> getInstancePIDsAndEffectivityPIDs(IConfigPrivateNavListOfFilterables instanceFilterables)
  {
    ConfigTrace.TraceIn(LOGGER, "getInstancePIDsAndEffectivityPIDs");
    Map<String, String> instanceIDs = new HashMap<String, String>();
  
    // Get the List of physical IDs of the IRPC instances with their corresponding effectivity physical ID
    if (instanceFilterables.getListOfIRPCInstWithEffectivity() != null)
    {
      ConfigTrace.Trace(LOGGER, "We are getting the listOfIRPCInstWithEffectivity");
      instanceIDs.putAll(instanceFilterables.getListOfIRPCInstWithEffectivity());
    }
  
    // Get the List of physical IDs of the ER instances
    if (instanceFilterables.getListOfERInstances() != null)
    {
      ConfigTrace.Trace(LOGGER, "We are getting the listOfERInstances");
      for (Map.Entry<String, ConfigNavListOfERInstanceData> erInstData : instanceFilterables.getListOfERInstances().entrySet())
      {
        // ER instances have no separate effectivity object, so their value is always null.
        instanceIDs.put(erInstData.getKey(), null);
      }
    }
  
    ConfigTrace.TraceOut(LOGGER);
  
    return instanceIDs;
  }

  /**
   * Prints the results of the operation
   *
   * @param operation
   *          the type of operation used to create the results: Move, Copy or Edit
   * @param results
   *          the operation results that will be printed
   */
  protected void printResults(String operation, Map<String, ICfgOperationImplementer.ConfiguredOperationResult> results)
  {
    ConfigTrace.TraceIn(LOGGER, "printResults");
    ConfigTrace.Trace(LOGGER, "Results of the " + operation + " Operation:");
    for (Map.Entry<String, ICfgOperationImplementer.ConfiguredOperationResult> result : results.entrySet())
    {
      ConfigTrace.Trace(LOGGER, "" + result);
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * Saves the given List of expressions in its corresponding object
   *
   * @param context
   *          is the usual 3DS Context object
   * @param filterables
   *          the filterable data
   * @param mapOfPhysicalIDsAndGlobalExpressions
   *          a map of expressions: key is the filterable object physical ID and value is the new expression that will be saved.
   * @exception Exception
   *              any Exception raised by any called method.<br/>
   *              Typical exceptions are FrameworkException or Omd element access exception
   */
  protected void save(Context context, IConfigPrivateNavListOfFilterables filterables,
      Map<String, IConfigExpressionServices.ExpressionCfgData> mapOfPhysicalIDsAndGlobalExpressions) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "save");
  
    // A null or empty map skips both the save and the ConfigurationRevision update.
    if ((mapOfPhysicalIDsAndGlobalExpressions == null) || (mapOfPhysicalIDsAndGlobalExpressions.isEmpty()))
    {
      ConfigTrace.TraceOut(LOGGER);
      return;
    }
  
    ConfigNavSaveListOfFilterables refHelper = new ConfigNavSaveListOfFilterables(context, filterables.getListOfIRPCInstances(), filterables.getListOfIRPCInstWithEffectivity(),
        filterables.getListOfERInstances(), filterables.getParentsReferences(context), false);
    // The expressions are saved first, because the ConfigurationRevision update below is computed
    // from the modified effectivities.
    refHelper.saveExpressions(mapOfPhysicalIDsAndGlobalExpressions);
  
    // When not working under a Change Action, the ConfigurationRevision effectivities of the instances have to be updated
    if (!operationsTools.isOperandCA())
    {
      // The environment variable CFG_deactivateCfgRevEffComputation disables this update
      boolean performCfgRevEffCompute = (null == System.getenv("CFG_deactivateCfgRevEffComputation"));
      int needToUpdateCfgRevEff = performCfgRevEffCompute ? 1 : 0;
      if (needToUpdateCfgRevEff == 1)
      {
        ConfigTrace.Trace(LOGGER, "Now update the ConfigurationRevision effectivities of those instances, if any");
        // A new list of filterables is built from the navigation connections of the given one, and
        // its unified partial context is passed to the ConfigurationRevision update.
        IConfigPrivateNavListOfFilterables updatingFilterables = (IConfigPrivateNavListOfFilterables) ConfigFilterablesFactory.getConfigFilterablesFactory(context)
            .createListOfFilterables(context, ((IConfigNavListOfFilterables) filterables).getNavBusConnections(context));
        ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context).updateCfgRevEffAfterEffectivityModification(context,
            mapOfPhysicalIDsAndGlobalExpressions, updatingFilterables.getUnifiedPartialContext(context));
      }
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * Returns the List of expressions (with their PIDs) for the same List of Instance Filterables objects
   *
   * @param instanceFilterables
   *          the instance Filterables that will be scanned for their expressions
   * @return a map whose keys are instance PIDs and values are their corresponding expressions
   */
  protected Map<String, IConfigExpressionServices.ExpressionCfgData> getOriginalExpressionsMap(IConfigPrivateNavListOfFilterables instanceFilterables) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "getOriginalExpressionsMap");
    // LinkedHashMap keeps the order of getFilterables(), so later iteration follows instance
    // order.
    Map<String, IConfigExpressionServices.ExpressionCfgData> expressionsMap = new LinkedHashMap<String, IConfigExpressionServices.ExpressionCfgData>();
    for (IConfigNavFilterable instanceFilterable : instanceFilterables.getFilterables())
    {
      // Skip the instance if it is not a configurable instance
      if (instanceFilterable == null)
        continue;
  
      String instancePID = instanceFilterable.getId();
  
      // Get the expression if the configurable object is an IRPC instance or a ER one
      Optional<Boolean> isIRPCInstanceFilterable = instanceFilterables.isIRPCInstance(instancePID);
      // get() throws NoSuchElementException when the list does not know the instance. Every
      // non-null filterable must therefore be registered as either IRPC or ER. copyExpression
      // checks isPresent() instead and skips unknown instances.
      if (isIRPCInstanceFilterable.get())
      {
        Map<String, String> listOfIRPCInstWithEffectivity = instanceFilterables.getListOfIRPCInstWithEffectivity();
        // Unlike getInstancePIDsAndEffectivityPIDs, this path assumes the IRPC-with-effectivity
        // map is non-null. It also assumes every effectivity ID it holds has an entry in
        // getListOfIRPCEffectivities.
        String physicalIDEffectivity = listOfIRPCInstWithEffectivity.get(instancePID);
  
        // If the instance has an effectivity then store its expression. Otherwise, store a NULL expression
        if (physicalIDEffectivity != null)
        {
          expressionsMap.put(instancePID, instanceFilterables.getListOfIRPCEffectivities().get(physicalIDEffectivity).expressionData);
          ConfigTrace.Trace(LOGGER, "The IRPC instance " + instancePID + " expression has been stored");
        }
        else
        {
          // The key is stored with a null value rather than left out.
          // performExpressionCopyInNewFilterablesData treats a null value and a missing key the
          // same way and skips the instance.
          expressionsMap.put(instancePID, null);
          ConfigTrace.Trace(LOGGER, "The IRPC instance " + instancePID + " expression has been stored as NULL");
        }
      }
      else
      {
        ConfigNavListOfERInstanceData instanceInfo = (ConfigNavListOfERInstanceData) instanceFilterables.getListOfERInstances().get(instancePID);
        // An ER instance missing from the ER map is stored with a null expression.
        expressionsMap.put(instancePID, (null != instanceInfo) ? instanceInfo.expressionData : null);
        if (instanceInfo != null && instanceInfo.expressionData != null)
        {
          ConfigTrace.Trace(LOGGER, "The ER instance " + instancePID + " expression has been stored");
        }
        else
        {
          ConfigTrace.Trace(LOGGER, "The ER instance " + instancePID + " expression has been stored as NULL");
        }
      }
    }
    ConfigTrace.TraceOut(LOGGER);
    return expressionsMap;
  }

  /**
   * This method loads the Instance Filterables (IRPC and ER) of the copies and give them the configuration expression of their original instances
   *
   * @param operand
   *          the ConfigurationOperand (Change Action)
   * @param origInstFilterables
   *          the Filterables Data of the original instances
   * @param newInstFilterables
   *          the Filterables Data of the copied instances
   * @param mapOfOriginalAndDuplicateIDs
   *          the map between original instances PID and copied instances PID
   * @param originalExpressions
   *          the Map of original instances expressions
   *
   * @exception Exception
   *              when error occurred during load of IRPC or Expression topology
   */
  protected void performExpressionCopyInNewFilterablesData(IConfigOperand operand, IConfigPrivateNavListOfFilterables origInstFilterables,
      IConfigNavListOfFilterables newInstFilterables, Map<String, String> mapOfOriginalAndDuplicateIDs, Map<String, IConfigExpressionServices.ExpressionCfgData> originalExpressions)
      throws Exception
  {
    // This overload always allows a fake effectivity ID, the instance PID, for IRPC copies with no
    // effectivity object.
    performExpressionCopyInNewFilterablesData(operand, origInstFilterables, newInstFilterables, mapOfOriginalAndDuplicateIDs, originalExpressions, true);
  }

  /**
   * This method loads the Instance Filterables (IRPC and ER) of the copies and give them the configuration expression of their original instances
   *
   * @param operand
   *          the ConfigurationOperand (Change Action)
   * @param origInstFilterables
   *          the Filterables Data of the original instances
   * @param newInstFilterables
   *          the Filterables Data of the copied instances
   * @param mapOfOriginalAndDuplicateIDs
   *          the map between original instances PID and copied instances PID
   * @param originalExpressions
   *          the Map of original instances expressions
   * @param mustUseFakeIDForEffectivity
   *          a boolean used to know whether a fakeId (the same as the instance Id) should be used when no effectivity object are present for a given instance
   * @exception Exception
   *              when error occurred during load of IRPC or Expression topology
   */
  protected void performExpressionCopyInNewFilterablesData(IConfigOperand operand, IConfigPrivateNavListOfFilterables origInstFilterables,
      IConfigNavListOfFilterables newInstFilterables, Map<String, String> mapOfOriginalAndDuplicateIDs, Map<String, IConfigExpressionServices.ExpressionCfgData> originalExpressions,
      boolean mustUseFakeIDForEffectivity) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "performExpressionCopyInNewFilterablesData");
  
    IConfigPrivateNavListOfFilterables newDuplicateInstFilterables = (IConfigPrivateNavListOfFilterables) newInstFilterables;
  
    // First, store the expressions of the original instances of the map of expressions with the key being the new duplicates instances PIDs
    Map<String, IConfigExpressionServices.ExpressionCfgData> mapOfOriginalAndDuplicateIDExpressions = new HashMap<String, IConfigExpressionServices.ExpressionCfgData>();
    for (IConfigNavFilterable instanceFilterableData : origInstFilterables.getFilterables())
    {
      // this case should never happen
      if (instanceFilterableData == null)
      {
        ConfigTrace.Trace(LOGGER, "We have a non filterable in the list, nothing to do here. Continuing...");
        continue;
      }
  
      // An original absent from originalExpressions reads as null and is skipped like one without
      // an expression.
      IConfigExpressionServices.ExpressionCfgData originalExpression = originalExpressions.get(instanceFilterableData.getId());
  
      // The expression has to be stored only if it is not null. Otherwise, it means that the associated configuration object has no expression to begin with
      if (originalExpression != null)
      {
        String instanceDuplicatePID = mapOfOriginalAndDuplicateIDs.get(instanceFilterableData.getId());
        ConfigTrace.Trace(LOGGER, "The expression of the original filterable PID = " + instanceFilterableData.getId() + " will be used to define the effectivity of the new instance");
        // Only non-null expressions are stored here. copyExpression relies on this: when
        // containsKey succeeds, the value is non-null and its fields can be read directly. An
        // original with no entry in mapOfOriginalAndDuplicateIDs is stored under a null key, which
        // no duplicate instance ID is expected to match.
        mapOfOriginalAndDuplicateIDExpressions.put(instanceDuplicatePID, originalExpression);
      }
      else
      {
        ConfigTrace.Trace(LOGGER, "The expression of the original filterable PID = " + instanceFilterableData.getId() + " is null");
      }
    }
  
    // The copy of the expressions can now be done
    copyExpression(newDuplicateInstFilterables, mapOfOriginalAndDuplicateIDExpressions, operand, mustUseFakeIDForEffectivity);
  
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method simply copies the configuration expressions (IRPC and ER) from the map of the original expressions to the new duplicated instances Filterables Data object. <br>
   * The expression are copied only when there is an expression for the corresponding instance.
   *
   * @param instFilterables
   *          the Instances Filterables Data of the duplicated instances that will have the expressions (of their corresponding original instance) copied
   * @param mapExpressions
   *          the map whose keys are the duplicated instances and the values their corresponding expressions
   * @param operand
   *          the ConfigurationOperand (Change Action)
   * @param mustUseFakeIDForEffectivity
   *          a boolean used to know whether a fakeId (the same as the instance Id) should be used when no effectivity object are present for a given instance
   * @exception Exception
   *              when error occurred during Omd or internal structure access
   */
  private void copyExpression(IConfigPrivateNavListOfFilterables instFilterables, Map<String, IConfigExpressionServices.ExpressionCfgData> mapExpressions, IConfigOperand operand,
      boolean mustUseFakeIDForEffectivity) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "copyExpression");
  
    for (IConfigNavFilterable instanceFilterable : instFilterables.getFilterables())
    {
      // this case should never happen
      if (instanceFilterable == null)
      {
        ConfigTrace.Trace(LOGGER, "We have a non filterable in the list, nothing to do here. Continuing...");
        continue;
      }
  
      // Skip it if there is no expression associated with the instance
      String instancePID = instanceFilterable.getId();
      // containsKey also means the stored expression is non-null, because only non-null
      // expressions were inserted.
      if (mapExpressions.containsKey(instancePID) == false)
      {
        ConfigTrace.Trace(LOGGER, "Skipping instance PID = " + instancePID + " because its original instance has no effectivity defined");
        continue;
      }
  
      ConfigTrace.Trace(LOGGER, "Copying the expression for the instance PID = " + instancePID);
      
      Optional<Boolean> isInstanceAnIRPC = instFilterables.isIRPCInstance(instancePID);
      
      // An instance that is neither IRPC nor ER is skipped rather than failing the whole copy.
      if(!isInstanceAnIRPC.isPresent()) {
        ConfigTrace.Trace(LOGGER, "Unknown instance, skipping the copy");
        continue;
      }
      
      IConfigExpressionServices.ExpressionCfgData originalExprCfgData = mapExpressions.get(instancePID);
      // Copy the expression
      ConfigTrace.Trace(LOGGER, "Expression's compiled form: " + originalExprCfgData.exprCompiledForm);
      // listOfOrderedCriteriaDictionaries must be non-null, because toString() is called on it.
      ConfigTrace.Trace(LOGGER, "Expression's listOfOrderedCriteriaDictionaries: " + originalExprCfgData.listOfOrderedCriteriaDictionaries.toString());
  
      IChangeActionServices changeActionServices = ChangeActionFactory.CreateChangeActionFactory();
  
      // A new map is built for each instance because copyExpressionIRPC and copyExpressionER store
      // this map itself and then add the operand to it. A shared map would carry one instance's
      // operands into every other copy.
      Map<String, IConfigOperand> configOperands = new HashMap<String, IConfigOperand>();
      // The cast is unchecked, so a non-String element in listOfOrderedImpactingCriteria raises a
      // ClassCastException only when the loop below assigns it to criterionPID.
      List<String> listOfOrderedImpactingCriteriaFromExpr = (List<String>) (List) originalExprCfgData.listOfOrderedImpactingCriteria;
      for (String criterionPID : listOfOrderedImpactingCriteriaFromExpr)
      {
        // Each impacting criterion PID is loaded as a Change Action. A repeated PID is loaded
        // again and keeps a single map entry.
        configOperands.put(criterionPID, (IConfigOperand) changeActionServices.retrieveChangeActionFromDatabase(context, criterionPID));
      }
      
      ConfigTrace.Trace(LOGGER, "listOfOrderedImpactingCriteria : " + originalExprCfgData.listOfOrderedImpactingCriteria);
      
      // If the instance is an IRPC then fill the Maps of Effectivities and IRPC instances
      if (isInstanceAnIRPC.get())
      {
        copyExpressionIRPC(instFilterables, instanceFilterable, originalExprCfgData, operand, configOperands, mustUseFakeIDForEffectivity);
      }
// If the instance is an ER then fill the Maps of ER instances. ER effectivities are inside the instance data object.
      else
      {
        copyExpressionER(instFilterables, instanceFilterable, originalExprCfgData, operand, configOperands);
      }
      ConfigTrace.Trace(LOGGER, "Copy done on the duplicate instance PID = " + instancePID);
    }
  
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method copies the IRPC effectivity (from the original IRPC instance of the map of IRPC instances) to the IRPC duplicate instance
   *
   * @param instanceFilterables
   *          the filterable data object of the duplicatd instances
   * @param instFilterable
   *          the duplicate instance matching the key in the map of original expressions (passed in parameter)
   * @param originalExprCfgData
   *          the original expression that will be copied to the duplicate instance
   * @param operand
   *          the ConfigurationOperand (Change Action)
   * @param listOfOriginalConfigOperands
   *          the list of original ConfigurationOperand retrieved from the OriginalExprCfgData (Change Actions)
   * @param mustUseFakeIDForEffectivity
   *          a boolean used to know whether a fakeId (the same as the instance Id) should be used when no effectivity object are present for a given instance
   * @exception Exception
   *              when error occurred during Omd or internal structure access
   */
  private void copyExpressionIRPC(IConfigPrivateNavListOfFilterables instanceFilterables, IConfigNavFilterable instFilterable,
      IConfigExpressionServices.ExpressionCfgData originalExprCfgData, IConfigOperand operand, Map<String, IConfigOperand> listOfOriginalConfigOperands, boolean mustUseFakeIDForEffectivity)
      throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "copyExpressionIRPC");
    String instancePID = instFilterable.getId();
  
    // Set the Instance Data
    IConfiguredEntity parentReference = instFilterable.getParentReference(context);
    String parentPID = parentReference.getPhysicalID();
    String parentID = parentReference.getID();
    String parentType = parentReference.getType();
  
    // let's create the effectivity and compute the maps entries about effectivities, instances with these effectivities, and instances per reference
    // set the effectivity ID of the instance
    String effectivityId = ((IConfigPrivateNavFilterable) instFilterable).getEffectivityID(context);
  
    // Set the effectivity Data
    ConfigNavListOfEffectivityData effectivityData = new ConfigNavListOfEffectivityData();
  
    effectivityData.expressionData = originalExprCfgData;
  
    // An instance with no effectivity object gets its own PID as the effectivity key, so instance
    // "I1" maps to effectivity "I1". This keeps the IRPC maps consistent until a real effectivity
    // is created.
    if (effectivityId == null && mustUseFakeIDForEffectivity)
    {
      ConfigTrace.Trace(LOGGER, "Effectivity PID is null, using a fake PID for now...");
      effectivityId = instancePID;
    }
    else if (effectivityId == null && (false == mustUseFakeIDForEffectivity))
    {
      ConfigTrace.Trace(LOGGER, "Effectivity PID is null, but we do not want to use any fake effectivity PID");
    }
  
    effectivityData.configOperands = listOfOriginalConfigOperands;
    if (operand != null)
    {
      // The operand is keyed by its physical ID. If a criterion retrieved from the expression has
      // the same ID, it is replaced by this operand.
      effectivityData.configOperands.put(operand.getPhysicalid(context), operand);
    }
  
    ConfigNavListOfInstanceData instDataIRPC = new ConfigNavListOfInstanceData();
  
    // "Object Configuration Compiled Form" attribute of an instance
    instDataIRPC.instanceCompiledForm = originalExprCfgData.exprCompiledForm;
    // Whether the instance has an effectivity on itself
    instDataIRPC.instanceHasConfigEffectivity = "TRUE";
// Reference (i.e. The Configuration Context) data
    instDataIRPC.referencePID = parentPID;
    instDataIRPC.referenceID = parentID;
    instDataIRPC.referenceType = parentType;
    // The reference has a configuration context
    instDataIRPC.referenceHasConfigContext = "TRUE";
// we have the information about instance and its parent reference: time to fill the maps
    instanceFilterables.getListOfIRPCInstances().put(instancePID, instDataIRPC);
    // Set the effectivity only if NOT null
    if (effectivityId != null)
    {
      instanceFilterables.getListOfIRPCInstWithEffectivity().put(instancePID, effectivityId);
      instanceFilterables.getListOfIRPCEffectivities().put(effectivityId, effectivityData);
    }
    // register the instance in the per reference map
    instanceFilterables.addInstanceWithEffInListOfInstancesWithEffPerReference(parentPID, instancePID);
  
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method copies the ER expression (from the map of the original expressions) to the ER duplicate instance
   *
   * @param instanceFilterables
   *          the filterable data object of the duplicatd instances
   * @param instFilterable
   *          the duplicate instance matching the key in the map of original expressions (passed in parameter)
   * @param originalExprCfgData
   *          the original expression that will be copied to the duplicate instance
   * @param operand
   *          the ConfigurationOperand (Change Action)
   * @param listOfOriginalConfigOperands
   *          the list of original ConfigurationOperand retrieved from the OriginalExprCfgData (Change Actions)
   * @exception Exception
   *              when error occurred during Omd or internal structure access
   */
  private void copyExpressionER(IConfigPrivateNavListOfFilterables instanceFilterables, IConfigNavFilterable instFilterable,
      IConfigExpressionServices.ExpressionCfgData originalExprCfgData, IConfigOperand operand, Map<String, IConfigOperand> listOfOriginalConfigOperands) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "copyExpressionER");
    String instancePID = instFilterable.getId();
  
    // Set the Instance Data
    IConfiguredEntity parentReference = instFilterable.getParentReference(context);
    String parentPID = parentReference.getPhysicalID();
    String parentID = parentReference.getID();
    String parentType = parentReference.getType();
  
    // Set the data of the new instance
    ConfigNavListOfERInstanceData instData = new ConfigNavListOfERInstanceData();
  
    // The expression copied from the original instance
    instData.expressionData = originalExprCfgData;
    // Physical Id of the ER or PMT
    instData.instancePID = instancePID;
    // The instance does not have its own expression
    instData.instanceHasConfigEffectivity = "FALSE";
    // "Object Configuration Compiled Form" attribute of an instance
    instData.instanceEffCompiledForm = originalExprCfgData.exprCompiledForm;
  
    // Reference (i.e. The Configuration Context) data
    instData.referenceID = parentID;
    instData.referencePID = parentPID;
  
    // Parent reference's type
    instData.referenceType = parentType;
  
    // Operands referenced by the expression
    instData.configOperands = listOfOriginalConfigOperands;
    if (operand != null)
    {
      // This mutates the map passed in by copyExpression, which is created per instance.
      instData.configOperands.put(operand.getPhysicalid(context), operand);
    }
  
    // put the new instance in the map of ER perInstance
    instanceFilterables.getListOfERInstances().put(instancePID, instData);
  
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method throws an exception if any criteria are frozen in the expression of the operand
   *
   * @param operand
   *          the Operand (Change Action or reference) essential for the expression
   * @throws CfgException
   *           - when there is any frozen criterion
   * @throws Exception
   *           - any occurrence happened during check of the expression
   */
  protected void checkNoFrozenCriteriaInOperandExpr(IConfigOperand operand) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "checkNoFrozenCriteriaInOperandExpr");
  
    // Do nothing further if the flag does exist
    boolean isImmutabilityDisabled = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabled).isFlagExisting(context);
    // The flag is tested only for existence. When it exists, neither the operand check nor any
    // other part of this method runs.
    if (isImmutabilityDisabled)
    {
      ConfigTrace.Trace(LOGGER, "Immutability topic is disabled. Nothing to do");
      ConfigTrace.TraceOut(LOGGER);
      return;
    }
  
    // No need to check for Change Actions
    if (operationsTools.isOperandCA())
    {
      ConfigTrace.Trace(LOGGER, "Nothing to check for Change");
    }
    // Check the expression of the Authoring Context
    else
    {
      boolean hasFrozenCriteria = operand.doesExpressionUseFrozenCriteria(context);
      if (hasFrozenCriteria)
      {
        ConfigTrace.TraceOut(LOGGER);
        throw new CfgException(EnumCfgException.ErrorFrozenEvolutionImpacted, "The Authoring Context expression contains some frozen criteria");
      }
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method throws an exception if any criteria are frozen in the effectivities of the existing instances of the reference
   *
   * @param instanceFilterables
   *          the filterable data object of the instances (instances and ER perReference or IRPC instances with effectivities)
   * @throws CfgException
   *           when there is any frozen criterion
   * @throws Exception
   *           any occurrence happened during check of the expressions
   */
  protected void checkNoFrozenCriteriaInExistingInstancesEffs(IConfigNavListOfFilterables instanceFilterables) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "checkNoFrozenCriteriaInExistingInstancesEffs");
  
    // This check does not consult the CFG_ImmutabilityDisabled flag, so it runs whether or not
    // that flag exists.
    boolean isFrozenCriterionFound = instanceFilterables.hasAnyFrozenCriteriaPresenceInEffectivities(context);
    ConfigTrace.Trace(LOGGER, "Is there any frozen criterion? " + isFrozenCriterionFound);
  
    // If a frozen criterion is found in the instance effectivities, throw an exception
    if (isFrozenCriterionFound)
    {
      ConfigTrace.Trace(LOGGER, "There should not be any frozen criterion in the existing instances effectivities");
      // Retrieve the error message to be displayed
      String errMess = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "Expression.Error.FrozenCriteriaInEffs");
      ConfigTrace.TraceOut(LOGGER);
      throw new CfgException(EnumCfgException.ErrorFrozenEvolutionImpacted, errMess);
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method throws an exception if any of the instances is attached to frozen ConfigurationRevision
   *
   * @param instanceFilterables
   *          the filterable data object of the instances (instances and ER perReference or IRPC instances with effectivities)
   * @throws CfgException
   *           - when at least one instance is involved in a frozen CfgRev
   * @throws Exception
   *           - any occurrence happened during check of the CfgRevision
   */
  protected void checkInstancesNotAttachedToFrozenCfgRev(IConfigNavListOfFilterables instanceFilterables) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "checkInstancesNotAttachedToFrozenCfgRev");
  
    // Do nothing further if the flag does exist. ie:always continue when disabled
    boolean isImmutabilityDisabled = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabled).isFlagExisting(context);
    if (isImmutabilityDisabled)
    {
      ConfigTrace.Trace(LOGGER, "Immutability topic is disabled. Nothing to do");
      ConfigTrace.TraceOut(LOGGER);
      return;
    }
  
    // Check if the instance is associated to at least a frozen ConfigurationRevision
    Map<String, List<IConfiguredEntity>> isAnyFrozenCfgRev = ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context)
        .getListOfFrozenConfigRevisionForListOfInstances(context, instanceFilterables.getPhysicalidList(context));
    // An empty map passes. The first instance with a non-empty list stops the check, so other
    // affected instances are not reported. Each value in the map must be non-null.
    for (Map.Entry<String, List<IConfiguredEntity>> instanceWithFrozenCfgRev : isAnyFrozenCfgRev.entrySet())
    {
      // The instance is affected if it has at least one frozen ConfigurationRevision.
      boolean mustThrowException = instanceWithFrozenCfgRev.getValue().isEmpty() ? false : true;
      // If the instance is involved in at least one frozen CfgRev, throw an exception
      if (mustThrowException)
      {
        ConfigTrace.Trace(LOGGER, "The instance PID: " + instanceWithFrozenCfgRev.getKey() + " is involved in at least one frozen CfgRev");
        String errMess = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "Expression.Error.FrozenCfgRevImpacted");
        ConfigTrace.TraceOut(LOGGER);
        throw new CfgException(EnumCfgException.ErrorFrozenCfgRevImpacted, errMess);
      }
    }
    ConfigTrace.TraceOut(LOGGER);
  }

  /**
   * This method returns true if a particular physical instance must go through a physical operation even under a Change. <br>
   * This particular case applies also to instances whose (Configured) reference is visible and managed under Variant (Product Configurator) only. <br>
   * When these references are also attached to a Change Action, any of their instances are expected to go under a physical operation
   *
   * @param configuredReference
   *          the reference data on the instance that will go or not after a physical operation
   * @return true if an instance must follow a physical operation even us a Change is opened from this reference
   * @throws Exception
   *           when Configurator or enovia environment is incorrectly configured
   */
  protected boolean shouldPerformPhysicalOperationUnderChange(IConfiguredEntity configuredReference) throws Exception
  {
    ConfigTrace.TraceIn(LOGGER, "shouldPerformPhysicalOperationUnderChange");
    boolean isOnVariantIntentOnly = false;
    try
    {
      // Find out if the type of the reference declares all attributes and relations for the criteria
      if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, configuredReference.getType()))
      {
        // Find out if the reference of the instance has exclusively the Variant intent
        isOnVariantIntentOnly = configuredReference.isConfiguredIntentAsVariant(context, true);
        if (isOnVariantIntentOnly)
        {
          ConfigTrace.Trace(LOGGER, "The parent reference PID: " + configuredReference.getPhysicalID()
              + " only has the Variant criterion enabled. We need to perform a physical operation even though we are working under Change Action");
        }
      } // end done only if the Type has the Capacity for Configuration
    }
    catch (Exception e)
    {
    // Any failure is traced out and rethrown unchanged, so callers see the original exception.
    ConfigTrace.TraceOut(LOGGER);
    throw e;
    }
  
    ConfigTrace.TraceOut(LOGGER);
    return isOnVariantIntentOnly;
  }

  /**
   * Checks the configuration licence and the operation access for the command of the operand's
   * kind: the first command under a Change Action, the second under an Authoring Context.
   */
  protected void checkCfgLicence(CommandName underChange, CommandName underEvolution) throws Exception {
    CommandName command = operationsTools.isOperandCA() ? underChange : underEvolution;
    ConfigLicenseService.checkCfgLicenseGranted(context, command);
    ConfigPandOService.checkCfgOperationAccessGranted(context, command);
  }

  /**
   * Checks each parent reference of the list and marks its instances to be processed; instances
   * of a reference without models are not processed and get NEED_PHYSICAL_OP.
   */
  protected Map<String, ICfgOperationImplementer.ConfiguredOperationResult> checkParentReferences(IConfigPrivateNavListOfFilterables list, IConfigOperand operand) throws Exception {
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> results = new HashMap<>();
    for (Map.Entry<String, List<IConfigNavFilterable>> parentRefPIDToFilterables : list.getFilterablesByParentReference().entrySet()) {
      String parentReferencePID = parentRefPIDToFilterables.getKey();
      IConfiguredEntity cfgEntity = list.getParentsReferences(context).get(parentReferencePID);
      if (cfgEntity == null || !cfgEntity.isConfigurable()) {
        throw new ConfigInvalidOperationException("The parent reference is not configurable");
      }
      operationsTools.checkConfiguredOperationAllowedOnObjectForChange(this.context, parentReferencePID);
      List models = cfgEntity.getAttachedModels(context);
      if (models == null || models.isEmpty()) {
        updateInstanceMapToProcess(list, parentRefPIDToFilterables.getValue(), false);
        results.putAll(getStatusForInstanceList(parentRefPIDToFilterables.getValue(), ICfgOperationImplementer.ConfiguredOperationStatus.NEED_PHYSICAL_OP,
            Optional.of("The list of models on the parent reference " + cfgEntity.getPhysicalID() + " is null or empty")));
        continue;
      }
      if (operationsTools.isOperandCA()) {
        if (shouldPerformPhysicalOperationUnderChange(cfgEntity)) {
          updateInstanceMapToProcess(list, parentRefPIDToFilterables.getValue(), false);
          results.putAll(getStatusForInstanceList(parentRefPIDToFilterables.getValue(), ICfgOperationImplementer.ConfiguredOperationStatus.NEED_PHYSICAL_OP,
              Optional.of("The parent reference " + cfgEntity.getPhysicalID() + " only has the Variant criterion enabled")));
          continue;
        }
      } else {
        List modelVersions = cfgEntity.getAttachedModelVersions(context);
        if (modelVersions != null && modelVersions.size() > 0) {
          String message = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "AuthContext.Error.ModelVersionIsAttached", "It is not possible to use an Authoring Context on a structure with a Model Version attached");
          throw new ConfigInvalidOperationException(message);
        }
        checkAllNeededModelsAreAttached(operand, models);
        checkForEnabledCriteria(configNavFilterableServices, cfgEntity, parentReferencePID, operand, operationsTools.isOperandCA(), typeERValidatedForCriteria);
      }
      updateInstanceMapToProcess(list, parentRefPIDToFilterables.getValue(), true);
    }
    return results;
  }

  /** The micro manager's step of an operation with the operand, keeping the expressions it changes in backUp. */
  protected interface OperandStep {
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> apply(IConfigOperand operand, Map<String, IConfigExpressionServices.ExpressionCfgData> backUp) throws Exception;
  }

  /**
   * Runs operation name with the work-under operand (Change Action or Authoring Context) on a list of instances.
   * Without an operand every instance needs a physical operation; else the licence and access of the command, the
   * parent references, the step and the save.
   */
  protected ConfiguredOperationGlobalResult executeWithOperand(String name, IConfigNavListOfFilterables filterables,
      CommandName underChange, CommandName underEvolution, OperandStep step) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "execute");
    if (filterables == null || filterables.isEmpty()) {
      ConfigTrace.Trace(LOGGER, "No filterable instances");
      ConfigTrace.TraceOut(LOGGER);
      return new ConfiguredOperationGlobalResult(name);
    }
    IConfigPrivateNavListOfFilterables privateFilterables = (IConfigPrivateNavListOfFilterables) filterables;
    Map<String, ICfgOperationImplementer.ConfiguredOperationResult> results = new HashMap<>();
    Map<String, IConfigExpressionServices.ExpressionCfgData> expressionsBackUp = new LinkedHashMap<>();
    try {
      IConfigOperand operand = this.operationsTools.getWorkUnderOperand(context);
      if (operand == null) {
        ConfigTrace.Trace(LOGGER, "The operand is empty");
        checkNoFrozenCriteriaInExistingInstancesEffs(filterables);
        checkInstancesNotAttachedToFrozenCfgRev(filterables);
        ConfiguredOperationGlobalResult result = new ConfiguredOperationGlobalResult(name, getStatusForAllInstances(filterables,
            ICfgOperationImplementer.ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The operand is empty")));
        deleteEffectivitiesBeforePhyOpOnInstances(privateFilterables, result);
        ConfigTrace.TraceOut(LOGGER);
        return result;
      }
      checkCfgLicence(underChange, underEvolution);
      checkNoFrozenCriteriaInOperandExpr(operand);
      results.putAll(checkParentReferences(privateFilterables, operand));
      operationsTools.checkOperationValidityPCS(context, operand, privateFilterables);
      results.putAll(step.apply(operand, expressionsBackUp));
      save(context, privateFilterables, expressionsBackUp);
    } catch (Exception e) {
      e.printStackTrace();
      ConfigTrace.TraceOut(LOGGER);
      throw e;
    }
    ConfiguredOperationGlobalResult globalResult = new ConfiguredOperationGlobalResult(name, results);
    deleteEffectivitiesBeforePhyOpOnInstances(privateFilterables, globalResult);
    printResults(name, results);
    ConfigTrace.TraceOut(LOGGER);
    return globalResult;
  }
}
