/*
 * Sets or removes the Variant domain part of effectivities on lists of instance relations, through
 * two styles of API. One style returns a MapOfCouples that pairs each instance with its evolved
 * copy or with an exception. The other returns a map from each original PID to a
 * CfgOpOnVariantResult status. Each public method first checks the license, then checks the inputs
 * and groups instances by parent reference; three of the four methods reject groups whose
 * reference lacks a configuration context or the FEATURES criterion. When
 * isWorkingUnderConfiguration is true, kept instances go through EvolveInstance first, and the
 * expression is set or unset on whichever instance results; otherwise the originals are changed in
 * place. In the work-under paths, the changed instances are then passed to setVariantLogs.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.enovia.authoringcontext.modeler.AuthoringContextBOFactory;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.plm.config.entity.impl.ConfiguredEntityCBP;
import com.lanvebex.plm.config.entity.impl.ConfiguredEntityVPLM;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.CfgPartIsNotConfiguredException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.plm.config.expression.services.ConfigNavFilterableServices;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateFilterablesFactory;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavFilterable;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionDomain;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.exceptions.ConfigObjectNeedsPhysicalOperation;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.factory.ConfigOperationsServicesFactory;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.interfaces.IConfiguredOperationsServices;
import com.calnera.apps.interfaces.IConfiguredOperationsServicesOnVariant;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.apps.modeler_services.MapOfCouples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;

/**
 * Implementation of Configured Operations services for Variant management
 */
public class ConfiguredOperationsServicesOnVariantImpl implements IConfiguredOperationsServicesOnVariant {
  /**
   * One helper per service object. All methods use it to get the work-under operand, to run the
   * isOperandCA and isWorkingUnderConfiguration tests, and, in setVariantLogs, to fill and log
   * LWCEvent objects.
   */
  private ConfiguredOperationsTools _operationsTools = new ConfiguredOperationsTools();
  /**
   * Trace channel name passed to every ConfigTrace call. Calls further down that pass the literal
   * "ConfigExpressionModeler" write to the same channel, because the two strings are equal.
   */
  private static String LOGGER = "ConfigExpressionModeler";

  /**
   * Set the Variant expressions of a list of context and parameterized instances relations
   * 
   * @param context
   *          the context
   * @param filterables
   *          list of context and parameterized instances relations
   * @param map
   *          Map of VPM instance PID and configuration domain Expressions
   * @return MapOfCouples containing the list instances with their new relation PID if a duplication has been made
   * @throws Exception
   */
  @Override
  public MapOfCouples setVariantEffectivities(Context context, IConfigNavListOfFilterables filterables,
      Map<String, CfgExpressionDomain> map) throws Exception {
    // The finally block at the end of this method balances this TraceIn with a TraceOut, so normal
    // returns and thrown exceptions both close the trace.
    ConfigTrace.TraceIn(LOGGER, "setVariantEffectivities");
    // Accumulates the result of the whole call. It holds instances rejected below, each paired
    // with an exception object, and at the end the evolve couples or the
    // ConfigObjectNeedsPhysicalOperation markers for the instances that were set.
    MapOfCouples doCfgAPIs = new MapOfCouples();

    try {
      // Check of license and operation access
      ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.SET_VARIANT);
      // The license check and the access check both run before the inputs are read. A missing
      // grant therefore fails the call even when the inputs are null.
      ConfigPandOService.checkCfgOperationAccessGranted(context, CommandName.SET_VARIANT);

      // Check of the parameters
      if (filterables == null || map == null || map.isEmpty())
        throw new Exception("ERROR : Input(s) is null or empty.");

      // Check all Domains are Variant
      for (String id : map.keySet()) {
        // Every value must carry the Variant domain. One non-Variant entry aborts the whole call
        // before any instance is checked or changed. For example, two entries where one uses the
        // Evolution domain throw here, and the other entry is not set either.
        if (map.get(id).ExpressionDomain != CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)
          throw new Exception("Invalid domain : " + map.get(id).ExpressionDomain.toString()
              + " found in the input, API takes only Variant domain");
      }

      // Get context models and criteria
      IConfigOperand workUnder = _operationsTools.getWorkUnderOperand(context);
      // models and criteria stay null unless a work-under operand exists and isOperandCA returns
      // false. The two authoring-context checks in the loop below test these variables for null,
      // so leaving them null turns those checks off.
      List<String> models = null;
      List<ConfigurationConstants.Criteria> criteria = null;
      if (workUnder != null && !_operationsTools.isOperandCA()) {
        models = getAttachedModelsToAC(context, workUnder);
        criteria = getEnabledCriteria(context);
        ConfigTrace.Trace(LOGGER,
            "Models atttached to authoring context - " + (models != null ? models.toString() : " [ ] "));
        ConfigTrace.Trace(LOGGER,
            "Criteria enabled on authoring context - " + (criteria != null ? criteria.toString() : " [ ] "));
      }

      // The cast requires the list implementation to also implement
      // IConfigPrivateNavListOfFilterables; otherwise a ClassCastException is raised and caught by
      // the outer handler. Each key is a parent reference PID and its value is the instances under
      // that reference.
      Map<String, List<IConfigNavFilterable>> groupByParentReferenceID = ((IConfigPrivateNavListOfFilterables) filterables)
          .getFilterablesByParentReference();
      Set<String> keysByParentRefID = groupByParentReferenceID.keySet();
      // Collects only the instances of references that pass all four checks. Its size is compared
      // with the input size later to decide whether the input list can be reused.
      List<IConfigNavFilterable> list = new ArrayList<>();

      for (String parentRefPID : keysByParentRefID) {
        ConfigTrace.Trace(LOGGER, "Processing reference - " + parentRefPID);
        // The models recorded for this reference. The value can be null, and a null value skips
        // the authoring-context models check below.
        List<String> listOfModels = ((IConfigPrivateNavListOfFilterables) filterables).getListOfRefWithContext()
            .get(parentRefPID);
        ConfigTrace.Trace(LOGGER,
            "List of models attached - " + (listOfModels != null ? listOfModels.toString() : " [ ] "));
        List<? extends IConfigNavFilterable> parentRefInstances = groupByParentReferenceID.get(parentRefPID);
        // The parent reference is read from the first instance of the group only, because every
        // instance in a group shares that parent. The code assumes each group holds at least one
        // instance, since get(0) is called.
        IConfiguredEntity parentReference = parentRefInstances.get(0).getParentReference(context);
        // Check parent reference has models
        if (parentReference == null || !parentReference.hasConfigurationContext()) {
          // The checks run in this order: configuration context, FEATURES criterion,
          // authoring-context models, authoring-context criteria. The first failure tags every
          // instance of the group and continues to the next reference, so an instance carries at
          // most one error and the later checks are skipped.
          ConfigTrace.Trace(LOGGER, "No models attached to the parent reference - "
              + (parentReference != null ? parentReference.getPhysicalID() : parentRefPID));
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Expression.Error.ParentPartIsNotConfigured",
              "The parent part of the given relationship does not have a Configuration Context.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER,
                "object - " + effInstance.getId() + " is bad, no models attached to the parent reference.");
            // The exception is stored against the instance, not thrown. Callers read per-instance
            // failures from the returned map, and the other references are still processed.
            doCfgAPIs.put(effInstance, new CfgPartIsNotConfiguredException(errorMsg));
          }
          continue;
        }
        // Check parent reference has FEATURE criteria enabled
        if (!parentReference.isCriteriaEnabled(context, ConfigurationConstants.Criteria.FEATURES)) {
          // This check is reached only when the reference has a configuration context. If the
          // FEATURES criterion is not enabled, the whole group is rejected with
          // ConfigInvalidOperationException.
          ConfigTrace.Trace(LOGGER,
              "Criteria FEATURE not enabled on parent reference - " + parentReference.getPhysicalID());
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Criteria.Error.UnsupportedCriteriaType",
              "The criteria type is unsupported. Please specify a supported criteria type.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER,
                "object - " + effInstance.getId() + " is bad, criteria FEATURE not enabled on parent reference.");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
          }
          continue;
        }
        // Check parent reference has all models attached from AC
        if (models != null && listOfModels != null
            && !isReferenceAttachedAllTheModelsOfAC(context, listOfModels, models)) {
          // This check runs only when both model lists are known. The helper returns true when
          // either list is empty, so an empty list never causes a rejection. For example,
          // authoring-context models [A, B] and reference models [A] fail on B, and the whole
          // group is rejected.
          ConfigTrace.Trace(LOGGER, "We found Parent reference - " + parentReference.getPhysicalID()
              + " does not have all the models attached from authoring context.");
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Effectivity.Error.ParentNotAttachedAllModelsFromAC",
              "Parent reference does not have all the models attached from authoring context.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER, "object - " + effInstance.getId()
                + " is bad, parent reference does not have all the models attached from authoring context.");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
          }
          continue;
        }
        // Check parent reference has all criteria enabled from AC
        if (criteria != null && !isReferenceEnabledAllCriteriaOfAC(context, parentReference, criteria)) {
          // criteria is null outside an authoring context, which skips this check. An empty
          // criteria list passes too, because the helper only returns false when an enabled
          // criterion is missing on the reference.
          ConfigTrace.Trace(LOGGER, "We found Parent reference - " + parentReference.getPhysicalID()
              + " does not have all the criteria enabled from authoring context.");
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Effectivity.Error.ParentNotEnabledAllCriteriaFromAC",
              "Parent reference does not have all the criteria enabled from authoring context.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER, "object - " + effInstance.getId()
                + " is bad, parent reference does not have all the criteria enabled from authoring context.");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
          }
          continue;
        }
        // All checks are fine, add the parameterized instances to the good list
        list.addAll(parentRefInstances);
      } // For Parent Reference

      ConfigTrace.Trace(LOGGER, "setVariantExpressions Found number of good filterables - " + list.size() + " , they are - ");
      for (IConfigNavFilterable filterable : list) {
        ConfigTrace.Trace(LOGGER, "Good object - " + filterable.getId());
      }

      // When every reference failed, nothing is evolved or set, and the method returns only the
      // error entries collected above.
      if (list.size() > 0) {
        // Create EffExprDomain map of applied expressions for valid filterables
        Map<String, List<CfgExpressionDomain>> mapOfEffExprByFltrId = null;
        // This factory is used to rebuild lists of filterables from bus connections whenever the
        // kept set differs from the input.
        IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory(context);
        // Create list of bus navigators constructed from list of legal IDs
        IConfigNavListOfFilterables listOfUnitsProcessed = null;
        // No change in list of legal ids
        if (list.size() == filterables.size()) {
          // The input list is reused as it is when no instance was rejected. A size comparison is
          // enough here because list is filled only from the groups of the input list.
          ConfigTrace.Trace(LOGGER, "All instances found under same reference and all are good.");
          listOfUnitsProcessed = filterables;
        } else {
          // Some instances were rejected, so a new list is built from the bus connections of the
          // kept instances. This ensures that EvolveInstance and setExpressions never touch
          // rejected instances.
          List<INavBusConnection> connections = new ArrayList<>();
          // All good then get bus connections
          for (IConfigNavFilterable filterable : list) {
            ConfigTrace.Trace(LOGGER, "object - " + filterable.getId() + " is good.");
            // Safe to process connection
            connections.add(filterable.getNavBusConnection(context));
          }
          listOfUnitsProcessed = filterablesFactory.createListOfFilterables(context, connections); 
        }

        // Keyed by the ID of the instance that will actually receive the expression, which is
        // either the evolved copy or the original. Each value is a one-element list holding the
        // input domain expression.
        mapOfEffExprByFltrId = new HashMap<String, List<CfgExpressionDomain>>();

        // With a work-under configuration, instances are evolved first, and the expression is then
        // written on the result of the evolve.
        if (_operationsTools.isWorkingUnderConfiguration(context)) {
          ConfigTrace.Trace(LOGGER, "The operand is not empty");
          // Set the correct parameter in map for Evolution: CBP or Variant
          IConfiguredEntity parentReference = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed).getFilterables()
              .get(0).getParentReference(context);
          // The flag is taken from the first processed instance's reference only, and it applies
          // to the whole list. A VPLM reference gives true, a CBP reference gives false, and any
          // other type leaves the table empty.
          Hashtable<String, Object> evolveOperator = new Hashtable<String, Object>();
          if (parentReference instanceof ConfiguredEntityVPLM) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", true);
          } else if (parentReference instanceof ConfiguredEntityCBP) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", false);
          }

          // Call evolve
          MapOfCouples doCfgAPIs_CO = null;
          // The returned couples are keyed by original instance ID. In the loop below, a
          // ConfigObjectNeedsPhysicalOperation raised in the try block sends the instance down the
          // no-evolution path, which uses only the first value.
          doCfgAPIs_CO = ConfigOperationsServicesFactory
              .getConfiguredOperationsServices().EvolveInstance(context, listOfUnitsProcessed, evolveOperator);

          // Connections of the instances that will receive the expression, in the order in which
          // they are handled below.
          List<INavBusConnection> listOfINavInstanceRel = new ArrayList<INavBusConnection>();

          // This iterates over the same list that was passed to EvolveInstance, so each instance
          // ID is a key of doCfgAPIs_CO.
          List<? extends IConfigNavFilterable> filterablesBefore = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed)
              .getFilterables();
          // Handle Evolved instances
          Map<String, String> secondValToFirstValById = new HashMap<>();
          // secondValToFirstValById maps the ID of the instance that gets the expression to its
          // couple key. After setExpressions, each returned instance can then be matched back to
          // its couple.
          for (IConfigNavFilterable cofInstance : filterablesBefore) {
            ConfigTrace.Trace(LOGGER, " Filterable - " + cofInstance.getId() + " found after evolve instance operation");
            IConfigNavFilterable navInstance;

            try {
              // Evolved case. Original X evolved into Y gives the connection of Y, the expression
              // entry Y → map.get(X), and the mapping Y → X. The domain is always looked up with
              // the original ID, because the map keys come from the input.
              navInstance = doCfgAPIs_CO.getSecondValue(cofInstance.getId());
              listOfINavInstanceRel.add(navInstance.getNavBusConnection(context));
              CfgExpressionDomain currentEffDomain = map.get(cofInstance.getId());
              mapOfEffExprByFltrId.put(navInstance.getId(), Arrays.asList(currentEffDomain));
              secondValToFirstValById.put(navInstance.getId(),
                  doCfgAPIs_CO.getFirstValue(cofInstance.getId()).getId());
            } catch (ConfigObjectNeedsPhysicalOperation e) {
              // No-evolution case. The original connection is used, the expression is keyed by the
              // first value's ID, and the ID maps to itself, for example X → X.
              ConfigTrace.Trace(LOGGER, "ConfigObjectNeedsPhysicalOperation exception " + e.getMessage());
              listOfINavInstanceRel.add(cofInstance.getNavBusConnection(context));
              CfgExpressionDomain currentEffDomain = map.get(cofInstance.getId());
              mapOfEffExprByFltrId.put(doCfgAPIs_CO.getFirstValue(cofInstance.getId()).getId(),
                  Arrays.asList(currentEffDomain));
              secondValToFirstValById.put(doCfgAPIs_CO.getFirstValue(cofInstance.getId()).getId(),
                  doCfgAPIs_CO.getFirstValue(cofInstance.getId()).getId());
            } catch (ConfigInvalidOperationException e) {
              // The instance is only traced. It is added to neither list, so it receives no
              // expression, while its couple stays in doCfgAPIs_CO.
              ConfigTrace.Trace(LOGGER, "ConfigInvalidOperationException exception " + e.getMessage());
              e.printStackTrace();
            }
          }
          ConfigTrace.Trace(LOGGER, "Second value to First value mapping - " + secondValToFirstValById.toString());

          // setExpressions runs only when at least one instance is left after the evolve step.
          if (listOfINavInstanceRel.isEmpty() == false) {
            // Rebuilt from connections, so the list holds navigators of the evolved copies and not
            // of the originals.
            IConfigNavListOfFilterables listaOfFilterables = filterablesFactory
                .createListOfFilterables(context, listOfINavInstanceRel);
            // A false result means at least one instance failed. The whole call then throws, even
            // though EvolveInstance has already run for every instance.
            boolean successSetExpression = listaOfFilterables.setExpressions(context, mapOfEffExprByFltrId);
            ConfigTrace.Trace(LOGGER, "setExpressions result - " + successSetExpression);

            if (!successSetExpression) {
              ConfigTrace.Trace(LOGGER, "Error while set expression by list with at least one instance");
              throw new Exception("Error while setting effectivity for at least one instance.");
            }

            List<? extends IConfigNavFilterable> filterablesAfterSet = ((IConfigPrivateNavListOfFilterables) listaOfFilterables)
                .getFilterables();
            // Update couples for final output
            for (IConfigNavFilterable navInstance : filterablesAfterSet) {
              // Turns the ID of the instance that was set back into its couple key. An ID that was
              // never mapped yields null.
              String filterableId = secondValToFirstValById.get(navInstance.getId());
              // Check first value object for corresponding id - This means filterable id has been changed - Evolution happened
              if (doCfgAPIs_CO.getFirstValue(filterableId) != null && navInstance.getId().equals(
                  doCfgAPIs_CO.getFirstValue(filterableId).getId())) {
                // If the set instance has the same ID as the couple's first value, no evolution
                // happened and the first value is refreshed. Otherwise the set instance is the
                // evolved copy and replaces the second value. For example, key X with set instance
                // Y updates the second value, while key X with set instance X updates the first.
                ConfigTrace.Trace(LOGGER,
                    " Updating first value for object - " + filterableId + " , filterableID - " + navInstance.getId());
                doCfgAPIs_CO.updateFirstValue(filterableId, navInstance);
              } else {
                ConfigTrace.Trace(LOGGER,
                    " Updating second value for object - " + filterableId + " , filterableID - " + navInstance.getId());
                doCfgAPIs_CO.updateSecondValue(filterableId, navInstance);
              }
            }
            // For each element that has been evolved, log the operation
            setVariantLogs(context, (List<IConfigNavFilterable>) filterablesAfterSet);
          }
          // Add the result of multiple group of reference evolve operation
          doCfgAPIs.addAll(doCfgAPIs_CO);
        } else { // Work under is null
          // Without a work-under configuration there is no evolve: expressions are written on the
          // original instances.
          ConfigTrace.Trace(LOGGER, "The operand is empty");
          // Do the needed checks on the effectivities
          try {
            // The frozen-criteria check runs on the full input list, before any expression is
            // written. If it throws, no instance has been changed.
            checkNoFrozenCriteriaInExistingInstancesEffs(context, filterables);
          } catch (Exception e) {
            ConfigTrace.TraceOut(LOGGER);
            throw e;
          }
          // Handle not Evolved instances
          List<? extends IConfigNavFilterable> filterablesAfter = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed)
              .getFilterables();
          // IDs are unchanged in this branch, so the expression map is keyed by original PIDs. An
          // ID absent from map gives a one-element list holding null.
          for (IConfigNavFilterable navInstance : filterablesAfter) {
            CfgExpressionDomain currentEffDomain = map.get(navInstance.getId());

            mapOfEffExprByFltrId.put(navInstance.getId(), Arrays.asList(currentEffDomain));
          }
          // A false result means at least one instance failed, and the whole call throws after the
          // expressions have been attempted.
          boolean successSetExpression = listOfUnitsProcessed.setExpressions(context, mapOfEffExprByFltrId);
          ConfigTrace.Trace(LOGGER, "setExpressions result - " + successSetExpression);

          if (!successSetExpression) {
            ConfigTrace.Trace(LOGGER, "Error while set expression by list with at least one instance");
            throw new Exception("Error while setting effectivity for at least one instance.");
          }
          // Add No need of physical operation entry for no evolution operation
          for (IConfigNavFilterable navInstance : filterablesAfter) {
            // Each set instance is paired with a ConfigObjectNeedsPhysicalOperation carrying its
            // own ID. This is the same marker type the work-under branch catches for instances
            // that were not evolved.
            doCfgAPIs.put(navInstance, new ConfigObjectNeedsPhysicalOperation(navInstance.getId()));
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including license, access and input errors, is traced, printed and rethrown
      // unchanged. The finally block still closes the trace.
      ConfigTrace.Trace(LOGGER, "Exception : " + e.getMessage());
      e.printStackTrace();
      throw e;
    } finally {
      ConfigTrace.TraceOut(LOGGER);
    }
    return doCfgAPIs;
  }

  /**
   * Check CfgLicense before doing the Set expATT operations
   * 
   * @param context
   *          the context
   * @throws Exception
   */
  private void checkCfgLicenseSetVariant(Context context) throws Exception {
    // Check Cfg Licence is granted before doing anything
    ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.SET_VARIANT);
    // Check Cfg Operation access is granted
    ConfigPandOService.checkCfgOperationAccessGranted(context, CommandName.SET_VARIANT);
  }

  /**
   * Check CfgLicense before doing the Unset expATT operations
   * 
   * @param context
   *          the context
   * @throws Exception
   */
  private void checkCfgLicenseUnSetVariant(Context context) throws Exception {
    // Check Cfg Licence is granted before doing anything
    ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.UNSET_VARIANT);
    // No Cfg Operation access is needed for unset
  }

  /**
   * Checks the input of the set operation: filterables present, one Variant domain expression per instance
   * 
   * @param map
   * @param filterables
   */
  private void checkInputParameters(Map<String, CfgExpressionDomain> map, IConfigNavListOfFilterables filterables)
      throws Exception {
    // The filterables should not be null
    if (filterables == null) {
      // This check throws a typed CfgException with ErrorInputParameter, whereas the two
      // MapOfCouples methods throw a plain Exception for the same condition.
      throw new CfgException(EnumCfgException.ErrorInputParameter, "ERROR : listOfFilterablesToSetExpression is null or empty.");
    }

    // The Map containing the CfgExpressionDomain should not be null or empty
    if (map == null || map.isEmpty()) {
      throw new CfgException(EnumCfgException.ErrorInputParameter, "ERROR : inConfigDomainExpressions is null or empty.");
    }

    // Check the size of map == size of filterables
    if (map.size() != filterables.size()) {
      // Only the counts are compared, not whether each map key matches an instance ID. For
      // example, three instances and two map entries are rejected, but three instances with three
      // unrelated keys pass.
      ConfigTrace.Trace(LOGGER, "There is not the same number of instances and couples of Domain/XML");
      ConfigTrace.TraceOut(LOGGER);
      throw new CfgException(EnumCfgException.ErrorInputParameter,
          "setExpressions : there is not the same number of instances and couples of Domain/XML");
    }

    // Check all Domains are Variant
    for (Map.Entry<String, CfgExpressionDomain> entry : map.entrySet()) {
      // Each entry must use the Variant domain. The message names the PID of the first offending
      // entry found while iterating.
      if (entry.getValue().ExpressionDomain != CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)
        throw new CfgException(EnumCfgException.ErrorInputParameter,
            "Invalid domain : " + entry.getValue().ExpressionDomain + " found in the input for the instance PID = "
                + entry.getKey() + ", API takes only Variant domain");
    }
  }

  /**
   * Traces the result of an operation for each instance
   * 
   * @param methodName
   * @param resultMap
   */
  private void printResultMap(String methodName, Map<String, CfgOpOnVariantResult> resultMap) {
    // Trace the result map
    ConfigTrace.Trace(LOGGER, "Results of the operation: " + methodName);
    for (Map.Entry<String, CfgOpOnVariantResult> resultForOneInstance : resultMap.entrySet()) {
      // Suffix built per instance. It stays empty when neither details nor a duplicated PID are
      // present.
      String detailsAndOptInfo = "";
      if (resultForOneInstance.getValue().details.isPresent()) {
        detailsAndOptInfo += ", details = " + resultForOneInstance.getValue().details.get();
      }
      // A duplicated PID is reported together with its status, and optNewInstanceStatus is read
      // with get(). This assumes a status is present whenever a new PID is.
      if (resultForOneInstance.getValue().optNewInstancePID.isPresent()) {
        detailsAndOptInfo += ", duplicated instance PID = "
            + resultForOneInstance.getValue().optNewInstancePID.get()
            + ", status  = "
            + resultForOneInstance.getValue().optNewInstanceStatus.get();
      }
      // Produces one line per instance, for example "Instance PID = X, status = SET, duplicated
      // instance PID = Y, status = ...".
      ConfigTrace.Trace(LOGGER, "Instance PID = " + resultForOneInstance.getKey() + ", status = "
          + resultForOneInstance.getValue().instanceStatus + detailsAndOptInfo);
    }
  }

  /**
   * @param context
   *          the context
   * @param map
   *          Map of VPM instance PID against the expression and configuration domain
   * @param filterables
   *          List of bus navigators for instances to set expressions
   * @return Map of instances PID and the result of the operation on them
   * @throws Exception
   */
  @Override
  public Map<String, CfgOpOnVariantResult> setVariantEffectivities(Context context,
      Map<String, CfgExpressionDomain> map, IConfigNavListOfFilterables filterables) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "setVariantEffectivities");
    Map<String, CfgOpOnVariantResult> resultMap = new HashMap<>();
    // The cast runs before validation. A null list casts to null and is rejected by
    // checkInputParameters, while a list that does not implement the private interface throws
    // ClassCastException outside the try block.
    IConfigPrivateNavListOfFilterables privateFilterables = (IConfigPrivateNavListOfFilterables) filterables;

    // The checks run in this order: license and access, input parameters, then the criteria setup
    // of every referenced part. A failure is traced and rethrown before any instance is evolved or
    // set.
    try {
      // 0) Check CfgLicense
      this.checkCfgLicenseSetVariant(context);

      // 0) Check API parameters
      this.checkInputParameters(map, filterables);
      // 0) Check of the setup of Criteria of the reference of all instances
      privateFilterables.checkRefsConfiguredWithEnabledCriteria(context);
    } catch (Exception e) {
      e.printStackTrace();
      ConfigTrace.TraceOut(LOGGER);
      throw e;
    }

    // 1) Organize the filterables by reference and select the EVOLVE operator to be set
    // POSSIBLE PERFORMANCE OPTIMIZATION: do we already have the selected operator on each instance?
    Hashtable<String, Object> evolveOperator = new Hashtable<String, Object>();

    // Unlike the other methods, this loop rejects no group. Every instance is flagged for
    // processing, and only the evolve flag is chosen here.
    for (Map.Entry<String, List<IConfigNavFilterable>> refAndInstances : privateFilterables
        .getFilterablesByParentReference().entrySet()) {
      String parentReferenceId = refAndInstances.getKey();
      ConfigTrace.Trace(LOGGER, "Processing reference PID = " + parentReferenceId);
      // getParentsReferences is called again on every iteration. The result is looked up by the
      // group's reference PID and can be null.
      IConfiguredEntity parentReference = privateFilterables.getParentsReferences(context).get(parentReferenceId);

      for (IConfigNavFilterable currentInstance : refAndInstances.getValue()) {
        // Every instance is flagged as to-process. The no-work-under branch reads these flags to
        // pick the instances it sets.
        privateFilterables.setInstanceToProcess(currentInstance.getId(), true);
      }
      // Select the EVOLVE operator only once
      if (evolveOperator.isEmpty()) {
        // The flag is set once. If the first reference is neither VPLM nor CBP, the table stays
        // empty and the next reference is tried; for example, an unknown type followed by a CBP
        // reference yields false.
        if (parentReference instanceof ConfiguredEntityVPLM) {
          evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", true);
        } else if (parentReference instanceof ConfiguredEntityCBP) {
          evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", false);
        }
      }
    }

    // Keyed by the PID that will receive the expression, which is either a newly created instance
    // or the original.
    Map<String, List<CfgExpressionDomain>> mapOfEffExprByFltrId = new HashMap<>();

    // 2) Select the operation to be done (evolve or not)
    if (_operationsTools.isWorkingUnderConfiguration(context)) {
      ConfigTrace.Trace(LOGGER, "The operand exists: the Work Under is defined");

      IConfiguredOperationsServices service = ConfigOperationsServicesFactory.getConfiguredOperationsServices();
      ConfiguredOperationGlobalResult results;

      try {
        // This overload takes the operator before the list and returns a global result whose
        // results map is keyed by original instance PID.
        results = service.EvolveInstance(context, evolveOperator, filterables);
      } catch (Exception e) {
        e.printStackTrace();
        ConfigTrace.TraceOut(LOGGER);
        throw e;
      }
      List<INavBusConnection> listOfINavBusConnection = new ArrayList<>();
      // Used to build bus connections for newly created instance PIDs, which the input list does
      // not contain.
      INavBusProvider navProvider = NavigationServicesProvider.getNavBusProvider();

      // Maps the PID that receives the expression to the original PID. Instances that were not
      // evolved map to themselves.
      Map<String, String> resultPIDsForOriginalPID = new HashMap<>();
      for (Map.Entry<String, ConfiguredOperationResult> resultForOneInstance : results.results.entrySet()) {
        String originalInstancePID = resultForOneInstance.getKey();
        // The original connection is fetched for every result but is used only when no new
        // instance was created.
        INavBusConnection originalRel = filterables.getFilterable(originalInstancePID).getNavBusConnection(context);
        // 2 possibilities : the evolve succeeded (new instance creation) or not
        if (resultForOneInstance.getValue().instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
          // A new instance has been created: save its bus connection for a later setExpressions operation
          CfgExpressionDomain currentEffDomain = map.get(originalInstancePID);

          // A CONFIGURED status means a new instance exists. The expression is keyed by the new
          // PID but taken from the input map under the original PID.
          String newInstancePID = resultForOneInstance.getValue().newInstanceCreatedResult.get().instancePID;
          mapOfEffExprByFltrId.put(newInstancePID, Arrays.asList(currentEffDomain));
          // The new connection reuses the original instance's type. The type comes from the IRPC
          // list when isIRPCInstance is present and true, and from the ER list otherwise,
          // including when the Optional is empty.
          Optional<Boolean> isIRPCInstance = privateFilterables.isIRPCInstance(originalInstancePID);
          String instanceType = "";
          if (isIRPCInstance.isPresent() && isIRPCInstance.get()) {
            instanceType = privateFilterables.getListOfIRPCInstances().get(originalInstancePID).instanceType;
          } else {
            instanceType = privateFilterables.getListOfERInstances().get(originalInstancePID).instanceType;
          }
          // The connection is built from the new PID, the original's type and BaseKind.connection,
          // so that the new instance can enter a list of filterables.
          INavBusConnection newConnection = navProvider.createNavBusConnection(context,
              new Oxid(newInstancePID, instanceType, BaseKind.connection));
          listOfINavBusConnection.add(newConnection);
          // For example, original X with new Y records Y → X, which later lets the result be
          // reported under X.
          resultPIDsForOriginalPID.put(newInstancePID, originalInstancePID);
        } else {
          // Any status other than CONFIGURED is traced with details.get(), which assumes details
          // are present for these statuses.
          ConfigTrace.Trace(LOGGER,
              "Instance PID = " + originalInstancePID
                  + " does not have the CONFIGURED status after the EvolveInstance, details: "
                  + resultForOneInstance.getValue().details.get());
          // Evolve was not needed or was aborted (this is not considered an error): the original instance must be set
          CfgExpressionDomain currentEffDomain = map.get(originalInstancePID);

          // The original instance keeps its PID, so it is set directly and mapped to itself.
          mapOfEffExprByFltrId.put(originalInstancePID, Arrays.asList(currentEffDomain));
          listOfINavBusConnection.add(originalRel);
          resultPIDsForOriginalPID.put(originalInstancePID, originalInstancePID);
        }
      } // For (
      IConfigNavListOfFilterables listOfUnitsProcessed = ConfigFilterablesFactory
          .getConfigFilterablesFactory(context).createListOfFilterables(context, listOfINavBusConnection);

      // 3) Set the effectivities with the selected operation (evolve or not)
      try {
        // A false result means at least one instance failed. The call then throws after the
        // evolves have already been applied.
        boolean successSetExpression = listOfUnitsProcessed.setExpressions(context, mapOfEffExprByFltrId);
        ConfigTrace.Trace(LOGGER, "successSetExpression: " + successSetExpression);

        if (!successSetExpression) {
          ConfigTrace.Trace(LOGGER, "Error while set expression by list with at least one instance");
          throw new Exception("Error while setting effectivity for at least one instance.");
        }
      } catch (Exception e) {
        ConfigTrace.TraceOut(LOGGER);
        throw e;
      }
      List<? extends IConfigNavFilterable> filterablesAfterSet = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed)
          .getFilterables();
      // getOrDefault treats a PID missing from the map as its own original.
      for (IConfigNavFilterable newInstance : filterablesAfterSet) {
        String originalInstancePID = resultPIDsForOriginalPID.getOrDefault(newInstance.getId(), newInstance.getId());
        // Different PIDs mean an evolution happened. For example, X evolved to Y gives resultMap X
        // → (X, Y, SET), so callers find the result under the PID they passed in.
        if (!originalInstancePID.equals(newInstance.getId())) {
          resultMap.put(originalInstancePID, new CfgOpOnVariantResult(originalInstancePID, newInstance.getId(),
              CfgOpOnVariantStatus.SET));
        } else {
          resultMap.put(newInstance.getId(), new CfgOpOnVariantResult(newInstance.getId(), CfgOpOnVariantStatus.SET));
        }
        ConfigTrace.Trace(LOGGER, "Filterable PID = " + newInstance.getId() + " has been set to the status: SET");
      }
      // Every instance that was set, whether evolved or original, goes to setVariantLogs. Only
      // instances that have an effectivity ID produce an event.
      setVariantLogs(context, (List<IConfigNavFilterable>) filterablesAfterSet);
    } else { // Work under is null
      ConfigTrace.Trace(LOGGER, "The operand is empty: no Work Under");
      // Do the needed checks on the effectivities
      try {
        // The frozen-criteria check runs on the input list before any expression is written, so a
        // failure leaves every instance unchanged.
        checkNoFrozenCriteriaInExistingInstancesEffs(context, filterables);
      } catch (Exception e) {
        ConfigTrace.TraceOut(LOGGER);
        throw e;
      }
      List<INavBusConnection> listOfINavBusConnection = new ArrayList<>();

      // Handle instances without work under
      for (IConfigNavFilterable navInstance : privateFilterables.getFilterables()) {
        // Only instances flagged as to-process are set. The loop above flagged them true.
        if (privateFilterables.isInstanceToProcess(navInstance.getId())) {
          listOfINavBusConnection.add(navInstance.getNavBusConnection(context));
          CfgExpressionDomain currentEffDomain = map.get(navInstance.getId());
          mapOfEffExprByFltrId.put(navInstance.getId(), Arrays.asList(currentEffDomain));
        }
      }
      // A new list built from the selected connections, so setExpressions sees only the flagged
      // instances.
      IConfigNavListOfFilterables listOfUnitsProcessed = ConfigFilterablesFactory
          .getConfigFilterablesFactory(context).createListOfFilterables(context, listOfINavBusConnection); 

      try {
        boolean successSetExpression = listOfUnitsProcessed.setExpressions(context, mapOfEffExprByFltrId);
        ConfigTrace.Trace(LOGGER, "successSetExpression: " + successSetExpression);

        if (!successSetExpression) {
          ConfigTrace.Trace(LOGGER, "Error while set expression by list with at least one instance");
          throw new Exception("Error while setting effectivity for at least one instance.");
        }
      } catch (Exception e) {
        ConfigTrace.TraceOut(LOGGER);
        throw e;
      }

      List<? extends IConfigNavFilterable> filterablesAfterSet = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed)
          .getFilterables();
      // No instance changes PID in this branch, so each result is keyed by its own PID, with SET
      // status and no new PID.
      for (IConfigNavFilterable navInstance : filterablesAfterSet) {
        resultMap.put(navInstance.getId(), new CfgOpOnVariantResult(navInstance.getId(), CfgOpOnVariantStatus.SET));
        ConfigTrace.Trace(LOGGER, "Filterable PID = " + navInstance.getId() + " has been set to the status: SET");
      }
    }

    // The trace of per-instance results runs only on the successful path, because every failure
    // above throws first.
    this.printResultMap("setVariantEffectivities", resultMap);
    ConfigTrace.TraceOut(LOGGER);
    return resultMap;
  }

  /**
   * Unset the Variant part of the effectivity of the given instances
   * 
   * @param context
   *          the context
   * @param filterables
   *          list of instances to unset
   * @return Map of instances PID and the result of the operation on them
   * @throws Exception
   */
  @Override
  public Map<String, CfgOpOnVariantResult> unSetVariantEffectivities(Context context,
      IConfigNavListOfFilterables filterables) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "unSetVariantEffectivities");

    // For unset, only the UNSET_VARIANT license is checked; no operation-access check is made. The
    // list must be non-null and non-empty.
    try {
      // 0) Check CfgLicense
      this.checkCfgLicenseUnSetVariant(context);
      // 0) Check API parameters
      if (filterables == null || filterables.isEmpty())
        throw new Exception("ERROR : Input(s) is null or empty.");

    } catch (Exception e) {
      e.printStackTrace();
      ConfigTrace.TraceOut(LOGGER);
      throw e;
    }
    // Cast after validation, so a null list has already been rejected here.
    IConfigPrivateNavListOfFilterables privateFilterables = (IConfigPrivateNavListOfFilterables) filterables;
    // Filled with IGNORED_* results during the checks and with UNSET results after the operation.
    // It is keyed by original PID.
    Map<String, CfgOpOnVariantResult> resultMap = new HashMap<>();
    // Filled once, from the first accepted instance whose reference is VPLM or CBP, and used for
    // every instance passed to EvolveInstance.
    Hashtable<String, Object> evolveOperator = new Hashtable<>();
    // Prepare here the error messages
    String errorMsgNoConfig = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
        "Expression.Error.ParentPartIsNotConfigured",
        "The parent part of the given relationship does not have a Configuration Context.");
    // These messages, together with errorMsgNoConfig, are fetched once before the loop, and every
    // rejected instance reuses the text matching its reason.
    String errorMsgNoEff = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
        "Effectivity.Error.Unset.NoEffectivity", "This instance doesn't have an effectivity, unset is useless");
    String errorMsgCrit = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
        "Criteria.Error.UnsupportedCriteriaType",
        "The criteria type is unsupported. Please specify a supported criteria type.");
    String errorMsgOnlyEvo = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
        "Effectivity.Error.OnlyEvolutionEffectivity", "This instance only have Evolution domain effectivity.");

    // Reference-level checks reject a whole group, while instance-level checks reject single
    // instances. Every rejected instance is flagged false and gets an IGNORED_* status carrying
    // the message in details.
    for (Map.Entry<String, List<IConfigNavFilterable>> refAndInstances : privateFilterables
        .getFilterablesByParentReference().entrySet()) {
      String parentReferenceId = refAndInstances.getKey();
      ConfigTrace.Trace(LOGGER, "Processing reference PID = " + parentReferenceId);
      IConfiguredEntity parentReference = privateFilterables.getParentsReferences(context).get(parentReferenceId);
      // Check parent reference has models
      if (parentReference == null || !parentReference.hasConfigurationContext()) {
        ConfigTrace.Trace(LOGGER, "No models attached to the parent reference PID = "
            + (parentReference != null ? parentReference.getPhysicalID() : parentReferenceId));
        ConfigTrace.Trace(LOGGER, "Error message: " + errorMsgNoConfig);
        for (IConfigNavFilterable currentInstance : refAndInstances.getValue()) {
          // Flagged false so that neither the evolve list nor the no-work-under loop picks this
          // instance up.
          privateFilterables.setInstanceToProcess(currentInstance.getId(), false);
          CfgOpOnVariantResult result = new CfgOpOnVariantResult(currentInstance.getId(),
              CfgOpOnVariantStatus.IGNORED_NO_CONFIGURATION_CONTEXT);
          result.details = Optional.of(errorMsgNoConfig);
          resultMap.put(currentInstance.getId(), result);
          ConfigTrace.Trace(LOGGER, "Filterable PID = " + currentInstance.getId() + " is not to process");
        }
        continue;
      }
      // Check parent reference has FEATURE criteria enabled
      if (!parentReference.isCriteriaEnabled(context, ConfigurationConstants.Criteria.FEATURES)) {
        ConfigTrace.Trace(LOGGER,
            "Criteria FEATURE not enabled on parent reference PID = " + parentReference.getPhysicalID());
        ConfigTrace.Trace(LOGGER, "Error message: " + errorMsgCrit);
        for (IConfigNavFilterable currentInstance : refAndInstances.getValue()) {
          // Do not process the current instance
          privateFilterables.setInstanceToProcess(currentInstance.getId(), false);
          CfgOpOnVariantResult result = new CfgOpOnVariantResult(currentInstance.getId(),
              CfgOpOnVariantStatus.IGNORED_FEATURE_CRITERIA_NOT_ENABLED);
          result.details = Optional.of(errorMsgCrit);
          resultMap.put(currentInstance.getId(), result);
          ConfigTrace.Trace(LOGGER, "Filterable PID = " + currentInstance.getId() + " is not to process");
        }
        continue;
      }
      // Instance-level checks, reached only when the reference passed both checks above.
      for (IConfigNavFilterable currentInstance : refAndInstances.getValue()) {
        // Check that an effectivity exists
        if (!currentInstance.hasEffectivity(context)) {
          // An instance without any effectivity has nothing to unset and is reported as
          // IGNORED_NO_EFFECTIVITY.
          ConfigTrace.Trace(LOGGER, "Instance PID = " + currentInstance.getId() + " does not have effectivity");
          ConfigTrace.Trace(LOGGER, "Error message: " + errorMsgNoEff);
          // Do not process the current instance
          privateFilterables.setInstanceToProcess(currentInstance.getId(), false);
          CfgOpOnVariantResult result = new CfgOpOnVariantResult(currentInstance.getId(),
              CfgOpOnVariantStatus.IGNORED_NO_EFFECTIVITY);
          result.details = Optional.of(errorMsgNoEff);
          resultMap.put(currentInstance.getId(), result);
          ConfigTrace.Trace(LOGGER, "Filterable PID = " + currentInstance.getId() + " is not to process");
          continue;
        }
        // Check that existing effectivity has a Variant part
        CfgDomain[] enabledDomains = currentInstance.getEffectivity(context).getValuatedDomainsFromBinary(context);
        // Builds a set of the domains valuated in the effectivity. For example, an effectivity
        // with only the Evolution domain lacks Variant and yields IGNORED_NO_VARIANT_PART.
        Set<CfgDomain> verifySet = new HashSet<CfgDomain>();
        verifySet.addAll(Arrays.asList(enabledDomains));
        if (!verifySet.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)) {
          ConfigTrace.Trace(LOGGER,
              "Instance PID = " + currentInstance.getId() + " have effectivity but does not have Variant domain effectivity");
          ConfigTrace.Trace(LOGGER, "Error message: " + errorMsgOnlyEvo);
          // Do not process the current instance
          privateFilterables.setInstanceToProcess(currentInstance.getId(), false);
          CfgOpOnVariantResult result = new CfgOpOnVariantResult(currentInstance.getId(),
              CfgOpOnVariantStatus.IGNORED_NO_VARIANT_PART);
          result.details = Optional.of(errorMsgOnlyEvo);
          resultMap.put(currentInstance.getId(), result);
          ConfigTrace.Trace(LOGGER, "Filterable PID = " + currentInstance.getId() + " is not to process");
          continue;
        }
        // Process the current instance after unset
        privateFilterables.setInstanceToProcess(currentInstance.getId(), true);

        // Select the EVOLVE operator once - POSSIBLE PERFORMANCE OPTIMIZATION: do we already have the selected operator on each instance?

        if (evolveOperator.isEmpty()) {
          // The operator is chosen from the reference of the first accepted instance and is not
          // changed afterwards.
          if (parentReference instanceof ConfiguredEntityVPLM) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", true);
          } else if (parentReference instanceof ConfiguredEntityCBP) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", false);
          }
        }
      }
    }
    // No more instance to process, return if needed
    if (!privateFilterables.hasInstancesToProcess(context)) {
      // When every instance was rejected, the method returns only IGNORED results and performs no
      // evolve and no unset. For example, an input where no instance has an effectivity ends here.
      ConfigTrace.Trace(LOGGER, "No filterable to process anymore");
      this.printResultMap("unSetVariantEffectivities", resultMap);
      ConfigTrace.TraceOut(LOGGER);
      return resultMap;
    }
    // Trace of the PIDs still flagged for processing.
    for (String instancePID : privateFilterables.extractInstancesToProcess(context)) {
      ConfigTrace.Trace(LOGGER, "Instance PID = " + instancePID + " is to process");
    }

    IConfiguredOperationsServices service;
    // Run Operation. Evolve when context is not empty
    if (_operationsTools.isWorkingUnderConfiguration(context)) {
      ConfigTrace.Trace(LOGGER, "The operand is not empty");

      service = ConfigOperationsServicesFactory.getConfiguredOperationsServices();
      ConfiguredOperationGlobalResult results;
      try {
        // Only the instances flagged to process are passed to the evolve.
        List<INavBusConnection> connectionsToProcess = new ArrayList<>();
        // Only flagged PIDs go into a new list for EvolveInstance, so the results map is keyed by
        // these PIDs only.
        for (String instancePID : privateFilterables.extractInstancesToProcess(context)) {
          connectionsToProcess.add(filterables.getFilterable(instancePID).getNavBusConnection(context));
        }
        IConfigNavListOfFilterables filterablesToProcess = ConfigFilterablesFactory
            .getConfigFilterablesFactory(context).createListOfFilterables(context, connectionsToProcess);
        results = service.EvolveInstance(context, evolveOperator, filterablesToProcess);
      } catch (Exception e) {
        e.printStackTrace();
        ConfigTrace.TraceOut(LOGGER);
        throw e;
      }

      // The cast is needed to call createFilterable, which builds a navigator from a bare PID.
      IConfigPrivateFilterablesFactory filterablesFactory = (IConfigPrivateFilterablesFactory) ConfigFilterablesFactory.getConfigFilterablesFactory(context);
      List<IConfigNavFilterable> listNavFilterables = new ArrayList<>();

      for (Map.Entry<String, ConfiguredOperationResult> resultForOneInstance : results.results.entrySet()) {
        String originalInstancePID = resultForOneInstance.getKey();

        if (resultForOneInstance.getValue().instanceStatus == ConfiguredOperationStatus.CONFIGURED) {
          // A new instance has been created: unset the Variant part on it
          String newInstancePID = resultForOneInstance.getValue().newInstanceCreatedResult.get().instancePID;
          // When a new instance was created, the Variant domain is unset on the new instance and
          // not on the original. The result is stored under the original PID together with the new
          // PID.
          IConfigNavFilterable newInstanceToUnset = filterablesFactory.createFilterable(context, newInstancePID);
          // The nested map returned by unsetExpressions is only traced; its content does not
          // change the UNSET status recorded below.
          Map<String, Map<String, String>> unsetResult = newInstanceToUnset.unsetExpressions(context,
              Arrays.asList(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT));
          resultMap.put(originalInstancePID, new CfgOpOnVariantResult(originalInstancePID, newInstancePID,
              CfgOpOnVariantStatus.UNSET));
          listNavFilterables.add(newInstanceToUnset);
          ConfigTrace.Trace(LOGGER,
              "New filterable PID = " + newInstancePID + ", unset result = " + unsetResult.toString());
          ConfigTrace.Trace(LOGGER,
              "Filterable PID = " + newInstanceToUnset.getId() + " has been set to the status: UNSET");
        } else {
          ConfigTrace.Trace(LOGGER,
              "Instance PID = " + originalInstancePID
                  + " does not have the CONFIGURED status after the EvolveInstance, details: "
                  + resultForOneInstance.getValue().details.get());
          // Evolve was not needed or was aborted (this is not considered an error): the original instance must be unset
          if (privateFilterables.isInstanceToProcess(originalInstancePID)) {
            // The instance was not evolved, so the Variant domain is unset on the original, which
            // is re-read from the input list by PID.
            IConfigNavFilterable originalInstanceToUnset = filterables.getFilterable(originalInstancePID);
            Map<String, Map<String, String>> unsetResult = originalInstanceToUnset.unsetExpressions(context,
                Arrays.asList(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT));
            resultMap.put(originalInstancePID, new CfgOpOnVariantResult(originalInstancePID,
                CfgOpOnVariantStatus.UNSET));
            listNavFilterables.add(originalInstanceToUnset);
            ConfigTrace.Trace(LOGGER,
                "Filterable PID = " + originalInstancePID + ", unset result = " + unsetResult.toString());
            ConfigTrace.Trace(LOGGER,
                "Filterable PID = " + originalInstancePID + " has been set to the status: UNSET");
          }
        }
      } // For (
      // setVariantLogs runs only when at least one instance was unset.
      if (!listNavFilterables.isEmpty()) {
        setVariantLogs(context, listNavFilterables);
      }
    } else { // Work under is null
      // Without a work-under configuration, flagged originals are unset in place and keep their
      // PIDs.
      ConfigTrace.Trace(LOGGER, "The operand is empty");
      for (IConfigNavFilterable navInstance : privateFilterables.getFilterables()) {
        if (privateFilterables.isInstanceToProcess(navInstance.getId())) {
          // Only the Variant domain is removed; other domains in the effectivity are left to
          // unsetExpressions.
          Map<String, Map<String, String>> unsetResult = navInstance.unsetExpressions(context,
              Arrays.asList(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT));

          ConfigTrace.Trace("ConfigExpressionModeler",
              "Filterable PID = " + navInstance.getId() + ", unset result = " + unsetResult.toString());
          resultMap.put(navInstance.getId(), new CfgOpOnVariantResult(navInstance.getId(), CfgOpOnVariantStatus.UNSET));
          ConfigTrace.Trace(LOGGER, "Filterable PID = " + navInstance.getId() + " has been set to the status: UNSET");
        }
      }
    }
    // The result map holds an entry for every instance that was either ignored or unset.
    this.printResultMap("unSetVariantEffectivities", resultMap);
    ConfigTrace.TraceOut(LOGGER);
    return resultMap;

  }

  /**
   * Unset Variant part from effectivity of given list of instances
   * 
   * 
   * @param context
   *          the context
   * @param filterables
   *          list of navigators of Engineering Items
   * @return MapOfCouples containing the list instances with their new relation PID if a duplication has been made
   * @throws Exception
   */
  @Override
  public MapOfCouples unsetVariantEffectivities(Context context, IConfigNavListOfFilterables filterables)
      throws Exception {
    // Paired with the TraceOut in the finally block, so the trace is closed on every exit.
    ConfigTrace.TraceIn(LOGGER, "UnsetVariantEffectivities");
    // The return value. It holds exception pairs for rejected instances, then the evolve couples
    // or ConfigObjectNeedsPhysicalOperation markers for the unset instances.
    MapOfCouples doCfgAPIs = new MapOfCouples();
    // Only the UNSET_VARIANT license is checked. It runs before the input check, so a missing
    // license fails even on empty input.
    try {
      // Check Cfg Licence is granted before doing anything
      ConfigLicenseService.checkCfgLicenseGranted(context, CommandName.UNSET_VARIANT);

      // Parameter check should be done before doing evolve operation
      if (filterables == null || filterables.size() <= 0)
        throw new Exception("ERROR : Input(s) is null or empty.");

      // Get instances grouped by Reference
      Map<String, List<IConfigNavFilterable>> groupByParentReferenceID = ((IConfigPrivateNavListOfFilterables) filterables)
          .getFilterablesByParentReference();
      // Each key is a parent reference PID; its group is checked as a whole first, then instance
      // by instance.
      Set<String> keysByParentRefID = groupByParentReferenceID.keySet();
      // Collects the instances that passed every check; only these are evolved or unset.
      List<IConfigNavFilterable> list = new ArrayList<>();

      for (String parentRefPID : keysByParentRefID) {
        // The reference comes from the first instance of the group, so each group must hold at
        // least one instance.
        List<? extends IConfigNavFilterable> parentRefInstances = groupByParentReferenceID.get(parentRefPID);
        // Verify that list of models is filled for parentReference
        IConfiguredEntity parentReference = parentRefInstances.get(0).getParentReference(context);
        // Check parent reference has models
        if (parentReference == null || !parentReference.hasConfigurationContext()) {
          // Every instance of the group is paired with a CfgPartIsNotConfiguredException, and
          // processing moves on to the next reference.
          ConfigTrace.Trace(LOGGER, "No models attached to the parent reference - "
              + (parentReference != null ? parentReference.getPhysicalID() : parentRefPID));
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Expression.Error.ParentPartIsNotConfigured",
              "The parent part of the given relationship does not have a Configuration Context.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER,
                "object - " + effInstance.getId() + " is bad, no models attached to the parent reference.");
            doCfgAPIs.put(effInstance, new CfgPartIsNotConfiguredException(errorMsg));
          }
          continue;
        }
        // Check parent reference has FEATURE criteria enabled
        if (!parentReference.isCriteriaEnabled(context, ConfigurationConstants.Criteria.FEATURES)) {
          // Without the FEATURES criterion on the reference, every instance of the group gets a
          // ConfigInvalidOperationException.
          ConfigTrace.Trace(LOGGER,
              "Criteria FEATURE not enabled on parent reference - " + parentReference.getPhysicalID());
          String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
              "Criteria.Error.UnsupportedCriteriaType",
              "The criteria type is unsupported. Please specify a supported criteria type.");
          for (IConfigNavFilterable effInstance : parentRefInstances) {
            ConfigTrace.Trace(LOGGER,
                "object - " + effInstance.getId() + " is bad, criteria FEATURE not enabled on parent reference.");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
          }
          continue;
        }
        for (IConfigNavFilterable effInstance : parentRefInstances) {
          // Check the instance has an effectivity with a Variant domain
          if (!effInstance.hasEffectivity(context)) {
            ConfigTrace.Trace("ConfigExpressionModeler", "Instance - " + effInstance.getId() + " does not have effectivity");
            // The message is fetched separately for each instance without an effectivity. The
            // instance is rejected, but the rest of its group is still checked.
            String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                "Effectivity.Error.Unset.NoEffectivity", "This instance doesn't have an effectivity, unset is useless");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
            // Already set error message above - Continue with next instance.
            continue;
          }
          // The instance is accepted only if the effectivity's valuated domains include Variant.
          // For example, an effectivity with only the Evolution domain is rejected.
          CfgDomain[] enabledDomains = effInstance.getEffectivity(context).getValuatedDomainsFromBinary(context);
          Set<CfgDomain> verifySet = new HashSet<CfgDomain>();
          verifySet.addAll(Arrays.asList(enabledDomains));
          if (!verifySet.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)) {
            ConfigTrace.Trace("ConfigExpressionModeler", "Instance - " + effInstance.getId()
                + " have effectivity but does not have Variant domain effectivity");
            String errorMsg = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                "Effectivity.Error.OnlyEvolutionEffectivity", "This instance only have Evolution domain effectivity.");
            doCfgAPIs.put(effInstance, new ConfigInvalidOperationException(errorMsg));
            // Already set error message above
            continue;
          }
          // Only reached when the reference passed its checks and the instance has a Variant part.
          list.add(effInstance);
        } // For (
      } // For (String parentRefPID
      ConfigTrace.Trace("ConfigExpressionModeler",
          "unsetVariantEffectivities Found number of good filterables - " + list.size() + " , they are - ");
      for (IConfigNavFilterable filterable : list) {
        ConfigTrace.Trace("ConfigExpressionModeler", "Good object - " + filterable.getId());
      }

      // With no accepted instance, the method returns only the error pairs collected above.
      if (list.size() > 0) {
        if (_operationsTools.isWorkingUnderConfiguration(context)) {
          ConfigTrace.Trace(LOGGER, "The operand is not empty");
          IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory(context);
          // Create list of bus navigators constructed from list of legal IDs
          IConfigNavListOfFilterables listOfUnitsProcessed = null;
          // No change in list of legal ids
          if (list.size() == filterables.size()) {
            ConfigTrace.Trace("ConfigExpressionModeler",
                "All instances found under same reference and all are good.");
            // The input list is reused when no instance was rejected; list holds only instances
            // taken from the input, so equal sizes mean nothing was dropped.
            listOfUnitsProcessed = filterables;
          } else {
            List<INavBusConnection> connections = new ArrayList<>();
            // All good then get bus connections
            for (IConfigNavFilterable filterable : list) {
              ConfigTrace.Trace("ConfigExpressionModeler", "object - " + filterable.getId() + " is good.");
              // Safe to process connection
              connections.add(filterable.getNavBusConnection(context));
            }
            // A new list built from the connections of the accepted instances, so rejected ones
            // are never evolved.
            listOfUnitsProcessed = filterablesFactory.createListOfFilterables(context, connections); 
          }

          // Launch evolve on all instances
          // Set the correct parameter in map for Evolution: CBP or Variant
          IConfiguredEntity parentReference = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed).getFilterables()
              .get(0).getParentReference(context);
          // The flag comes from the first processed instance's reference: true for VPLM, false for
          // CBP, and no entry for any other type.
          Hashtable<String, Object> evolveOperator = new Hashtable<String, Object>();
          if (parentReference instanceof ConfiguredEntityVPLM) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", true);
          } else if (parentReference instanceof ConfiguredEntityCBP) {
            evolveOperator.put("PARAM_TOBECONSIDEREDFORRUNMERGE", false);
          }
          MapOfCouples doCfgAPIs_CO = null;
          // The returned couples are keyed by original ID. The first value is the original; the
          // second is the evolved copy, when there is one.
          doCfgAPIs_CO = ConfigOperationsServicesFactory
              .getConfiguredOperationsServices()
              .EvolveInstance(context, listOfUnitsProcessed, evolveOperator);
          List<? extends IConfigNavFilterable> filterablesBefore = ((IConfigPrivateNavListOfFilterables) listOfUnitsProcessed)
              .getFilterables();
          // Handle Evolved instances
          Map<String, String> secondValToFirstValById = new HashMap<>();
          // Holds, for each instance, either the evolved copy or the original, whichever will have
          // its Variant part removed.
          List<IConfigNavFilterable> filterablesThatCanBeUnset = new ArrayList<>();
          for (IConfigNavFilterable navInstance : filterablesBefore) {
            IConfigNavFilterable navInstanceToSet;

            try {
              // Evolved case: the copy is unset, and its ID is mapped back to the original's
              // couple key, for example Y → X.
              navInstanceToSet = doCfgAPIs_CO.getSecondValue(navInstance.getId());
              filterablesThatCanBeUnset.add(navInstanceToSet);
              secondValToFirstValById.put(navInstanceToSet.getId(), doCfgAPIs_CO.getFirstValue(navInstance.getId()).getId());
            } catch (ConfigObjectNeedsPhysicalOperation e) {
              ConfigTrace.Trace("ConfigExpressionModeler",
                  "ConfigObjectNeedsPhysicalOperation exception " + e.getMessage());
              // No evolution: the original itself is unset, and its ID maps to itself, for example
              // X → X.
              filterablesThatCanBeUnset.add(navInstance);
              secondValToFirstValById.put(doCfgAPIs_CO.getFirstValue(navInstance.getId()).getId(),
                  doCfgAPIs_CO.getFirstValue(navInstance.getId()).getId());
            } catch (ConfigInvalidOperationException e) {
              // The instance is traced and skipped: it is not unset, but its couple stays in
              // doCfgAPIs_CO.
              ConfigTrace.Trace("ConfigExpressionModeler",
                  "ConfigInvalidOperationException exception " + e.getMessage());
              e.printStackTrace();
            }
          }
          ConfigTrace.Trace("ConfigExpressionModeler",
              "Second value to First value mapping - " + secondValToFirstValById.toString());
          // Unset elements that have been evolved
          if (filterablesThatCanBeUnset.size() > 0) {
            // Set filterable after unset operation - Only to possibly update value in output maps
            for (IConfigNavFilterable navInstance : filterablesThatCanBeUnset) {
              // The unset runs before the couple is updated, so the couple receives the navigator
              // after the unset.
              Map<String, Map<String, String>> unsetResult =
                  navInstance.unsetExpressions(context, Arrays.asList(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT));
              ConfigTrace.Trace("ConfigExpressionModeler", "Filterable id - " + navInstance.getId()
                  + " , unset result - " + unsetResult.toString());
              // Finds the couple key for this instance. Same-ID matches refresh the first value;
              // otherwise the evolved copy replaces the second value.
              String filterableId = secondValToFirstValById.get(navInstance.getId());
              // Check first value object for corresponding id - This means filterable id has been changed - Evolution happened
              if (doCfgAPIs_CO.getFirstValue(filterableId) != null && navInstance.getId().equals(doCfgAPIs_CO
                  .getFirstValue(filterableId).getId())) {
                ConfigTrace.Trace("ConfigExpressionModeler", " Updating first value for object - " + filterableId
                    + " , filterableID - " + navInstance.getId());
                doCfgAPIs_CO.updateFirstValue(filterableId, navInstance);
              } else {
                ConfigTrace.Trace("ConfigExpressionModeler", " Updating second value for object - " + filterableId
                    + " , filterableID - " + navInstance.getId());
                doCfgAPIs_CO.updateSecondValue(filterableId, navInstance);
              }
            }
            // Set event for all elements that have been evolved
            setVariantLogs(context, filterablesThatCanBeUnset);
          }
          // Add the doCfgAPIs_CO evolve results to global result
          doCfgAPIs.addAll(doCfgAPIs_CO);
        } else { // Work under is null
          ConfigTrace.Trace(LOGGER, "The operand is empty");
          // Accepted instances are unset in place, and each is paired with a
          // ConfigObjectNeedsPhysicalOperation carrying its own ID, as in the set method's
          // no-work-under branch.
          for (IConfigNavFilterable navInstance : list) {
            // Set filterable after unset operation - Only to update value in output map
            Map<String, Map<String, String>> unsetResult =
                navInstance.unsetExpressions(context, Arrays.asList(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT));
            ConfigTrace.Trace("ConfigExpressionModeler",
                "Filterable id - " + navInstance.getId() + " , unset result - " + unsetResult.toString());
            // Add no need for physical operation for no work under
            doCfgAPIs.put(navInstance, new ConfigObjectNeedsPhysicalOperation(navInstance.getId()));
          }
        }
      } // if (list.size() > 0)
    } catch (Exception e) {
      // Any failure is traced with its message, printed and rethrown; the finally block below
      // still ends the trace.
      ConfigTrace.TraceIn(LOGGER, "Exception : " + e.getMessage());
      e.printStackTrace();
      throw e;
    } finally {
      ConfigTrace.TraceOut(LOGGER);
    }
    return doCfgAPIs;
  }

  /**
   * Logs an UPDATE event for each instance having an effectivity
   * 
   * @param context
   * @param filterablesThatCanLogged
   * @throws Exception
   */
  private void setVariantLogs(Context context, List<IConfigNavFilterable> filterablesThatCanLogged) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "setVariantLogs");
    try {
      // Each instance with an effectivity gets its own event list and its own logEvents call, so
      // instances are logged one by one.
      for (IConfigNavFilterable filterable : filterablesThatCanLogged) {
        String currentInstancePID = filterable.getId();
        ConfigTrace.Trace("ConfigExpressionModeler", "Working on the instance - " + currentInstancePID);
        // The cast to the private interface gives access to the effectivity ID. A null ID means no
        // event is logged for this instance.
        String currentEffPID = ((IConfigPrivateNavFilterable) filterable).getEffectivityID(context);
        if (currentEffPID != null) {
          ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity id is - " + currentEffPID);
          // The event owner is the physical ID of the instance's parent reference.
          String refPID = filterable.getParentReference(context).getPhysicalID();
          ConfigTrace.Trace("ConfigExpressionModeler", "Parent reference - " + refPID);
          List<LWCEvent> events = new ArrayList<>();
          // The event is built for the instance PID with the EVENT_UPDATE type, and the helper
          // then adds the current context information to it.
          LWCEvent lwcEvent = new LWCEvent(currentInstancePID, true, ConfiguredOperationsTools.EVENT_UPDATE, "");
          // Log current CA
          _operationsTools.logCurrentCAInEvent(lwcEvent);
          lwcEvent.setOwnerId(refPID);
          events.add(lwcEvent);
          // The timestamp is the event time in whole seconds since the epoch; for example, 5999 ms
          // becomes "5" through integer division.
          Date currentTime = new Date();
          String stampToLog = new Long(currentTime.getTime() / 1000).toString();
          // Set and unset callers both log the same operation label,
          // "Operation:'SETVARIANTATTRIBUTE',Date:<seconds>".
          String userData = "Operation:'SETVARIANTATTRIBUTE',Date:" + stampToLog;
          ConfigTrace.Trace("ConfigExpressionModeler", "User Data to log - " + userData);
          // Logged under UF_MODIFY together with the one-event list and the user data.
          _operationsTools.logEvents(context, ConfiguredOperationsTools.UF_MODIFY, events, userData);
        } else {
          ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity id is null...!");
          // Do not log anything in case of using AC
          boolean isOperandCA = _operationsTools.isOperandCA();
          // This branch only writes a trace; no event is logged whichever way isOperandCA answers.
          if (isOperandCA) {
            ConfigTrace.Trace("ConfigExpressionModeler", "Not Filling the log with ER data anymore");
          } else {
            ConfigTrace.Trace("ConfigExpressionModeler",
                "Working under Authoring Context, no info to put in the log");
          }
        }
      } // for (IConfigNavFilterable filterable : filterablesThatCanLogged)
    } catch (Exception e) {
      // A logging failure is rethrown, which stops logging for the remaining instances after the
      // expressions have already been written.
      ConfigTrace.Trace(LOGGER, "Error while log - " + e.getMessage());
      e.printStackTrace();
      throw e;
    } finally {
      ConfigTrace.TraceOut(LOGGER);
    }
  }

  /**
   * Checks if parent reference has all models from autoring context attached to it or not
   * @param context
   *          The context object
   * @param listOfmodels2
   *          List of models attached with parent reference
   * @param listOfmodels1
   *          List of models from authoring context
   * @return boolean - true if parent reference has all models else false
   * @throws Exception
   */
  private boolean isReferenceAttachedAllTheModelsOfAC(Context context, List<String> listOfmodels2,
      List<String> listOfmodels1) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "isReferenceAttachedAllTheModelsOfAC");
    // Starts true, so the result stays true when either list is null or empty.
    boolean allModels = true;
    if (listOfmodels1 != null && listOfmodels1.size() > 0 && listOfmodels2 != null && listOfmodels2.size() > 0) {
      // listOfmodels1 holds the authoring-context models and listOfmodels2 holds the reference's
      // models, according to the call site. The loop stops at the first missing model. For
      // example, [A, B] against [B, A, C] is true, while [A, B] against [A] becomes false at B.
      for (int i = 0; i < listOfmodels1.size() && allModels; i++) {
        // contains uses String.equals, so matching is exact and case-sensitive; a duplicate in the
        // authoring-context list is simply checked again.
        if (!listOfmodels2.contains(listOfmodels1.get(i))) {
          allModels = false;
        }
      }
    }
    ConfigTrace.TraceOut(LOGGER);
    return allModels;
  }

  /**
   * Checks parent reference has all enabled criteria from authoring context or not
   * @param context
   *          The context object
   * @param parentReference
   *          The parent reference of instances
   * @param criteria
   *          List of enabled criteria in autoring context
   * @return boolean - true if parent reference has all criteria enabled that are enabled in authoring context else false
   * @throws Exception
   */
  private boolean isReferenceEnabledAllCriteriaOfAC(Context context, IConfiguredEntity parentReference,
      List<ConfigurationConstants.Criteria> criteria) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "isReferenceEnabledAllCriteriaOfAC");
    // Starts true, so a null or empty criteria list, or a null reference, passes.
    boolean allEnabled = true;
    if (criteria != null && criteria.size() > 0) {
      if (parentReference != null) {
        // The loop stops at the first criterion the reference has not enabled. For example,
        // [FEATURES, UNITS] with UNITS disabled returns false.
        for (int i = 0; i < criteria.size() && allEnabled; i++) {
          if (!parentReference.isCriteriaEnabled(context, criteria.get(i))) {
            allEnabled = false;
          }
        }
      }
    }
    ConfigTrace.TraceOut(LOGGER);
    return allEnabled;
  }

  /**
   * Returns list of models attached to authoring context
   * @param context
   * @param operand
   * @return list of models, or null if none found
   * @throws Exception
   */
  private List<String> getAttachedModelsToAC(Context context, IConfigOperand operand) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "getAttachedModelsToAC");
    // Returns null when the operand is null, when isOperandCA is true, or when there is no
    // expression. The caller treats null as a reason to skip the models check.
    List<String> models = null;
    if (operand != null) {
      // Check authoring context
      boolean isOperandCA = _operationsTools.isOperandCA();
      if (!isOperandCA) {
        ConfigTrace.Trace(LOGGER, "Authoring Context operation");
        // Read xml and get models
        IMasterExpression<?> expression = operand.getExpression(context);
        if (expression != null) {
          // The models are read from the operand's expression, not from the parts being processed.
          models = expression.getAttachedModels(context);
        }
      }
    }
    ConfigTrace.TraceOut(LOGGER);
    return models;
  }

  /**
   * Returns list of enabled criteria for an authoring context
   * @param context
   * @return list of enabled criteria
   * @throws Exception
   */
  private List<ConfigurationConstants.Criteria> getEnabledCriteria(Context context) throws Exception {
    ConfigTrace.TraceIn(LOGGER, "getEnabledCriteria");
    // Never null: a null XML returns an empty list, and isReferenceEnabledAllCriteriaOfAC passes
    // an empty list.
    List<ConfigurationConstants.Criteria> enabledCriteria = new ArrayList<>();
    try {
      String xml = AuthoringContextBOFactory.get(context).getExpression(context, EnumTypeExpr.TypeXML);
      // Six criteria are tested independently, in a fixed order, and each is added at most once.
      // For example, an XML holding FEATURES and UNITS gives [FEATURES, UNITS].
      if (xml != null) {
        // Check states is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.STATES)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.STATES);
        }
        // Check features is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.FEATURES)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.FEATURES);
        }
        // Check contextual date is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.CONTEXTUAL_DATE)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
        }
        // Check units is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.UNITS)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.UNITS);
        }
        // Check milestones is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.MILESTONE)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.MILESTONE);
        }
        // Check Manufacturing Plans is enabled
        if (ConfigNavFilterableServices.doesXMLContainCriteria(xml, ConfigurationConstants.Criteria.MANUFACTURING_PLANS)) {
          enabledCriteria.add(ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
        }
      }
    } catch (Exception e) {
      // Traced, the trace is closed and the exception is rethrown; setVariantEffectivities calls
      // this outside its own checks, so the failure ends that call.
      ConfigTrace.Trace(LOGGER, "ERROR - getEnabledCriteria : " + e.getMessage());
      ConfigTrace.TraceOut(LOGGER);
      throw e;
    }
    ConfigTrace.TraceOut(LOGGER);
    return enabledCriteria;
  }

  /**
   * Both set methods call this in their no-work-under branch, before any expression is written.
   */
  private void checkNoFrozenCriteriaInExistingInstancesEffs(Context ctx,
      IConfigNavListOfFilterables listOfFilterablesToUnsetExpression) throws Exception, CfgException {
    ConfigTrace.TraceIn(LOGGER, "checkNoFrozenCriteriaInExistingInstancesEffs");
    // A single call covers the whole list, so one instance with a frozen criterion in its
    // effectivity fails every instance.
    boolean isThereFrozenCriterionPresence = listOfFilterablesToUnsetExpression
        .hasAnyFrozenCriteriaPresenceInEffectivities(ctx);
    ConfigTrace.Trace(LOGGER, "Is there any frozen criterion? " + isThereFrozenCriterionPresence);
    if (isThereFrozenCriterionPresence) {
      ConfigTrace.Trace(LOGGER,
          "There should not be any frozen criterion in the existing instances effectivities");
      ConfigTrace.Trace(LOGGER,
          "The instances that we would have their variant part replaced contain frozen criteria, due to that, they are frozen and we must not alter them");
      // The trace is closed before throwing, because nothing after the throw runs in this method.
      ConfigTrace.TraceOut(LOGGER);
      // The message is looked up in the context's locale from the same resource file as the other
      // errors.
      String msg = EnoviaResourceBundle.getProperty(ctx, "ExpressionStringResource", ctx.getLocale(),
          "Expression.Error.FrozenCriteriaInEffs");
      // Thrown before setExpressions runs in either caller, so none of the listed instances has
      // been changed when this exception surfaces.
      throw new CfgException(EnumCfgException.ErrorFrozenEvolutionImpacted, msg);
    }
    ConfigTrace.TraceOut(LOGGER);
  }
}
