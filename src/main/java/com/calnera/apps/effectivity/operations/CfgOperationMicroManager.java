package com.calnera.apps.effectivity.operations;

import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.exception.EnumCfgException;
import com.lanvebex.plm.config.expression.impl.ApplicabilityExpression;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigPartialDictionaryLoader;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.interfaces.IConfiguredOperationsServices;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.jsystem.util.Sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;

/**
 * Stateless entry points for ADD, CUT and EXTEND. Every method pairs TraceIn with a TraceOut on
 * each return and on each rethrow, so the trace nesting stays balanced even when an exception
 * leaves the method.
 */
public class CfgOperationMicroManager {

    private static final String LOGGER = "ConfigExpressionModeler";

    /**
     * ADD a Change Applicability on a configuration context
     * 
     * @param context the ENOVIA Context
     * @param changeOperand the Change
     * @param filterables list of expressionable that can be added changeOperand
     * (in variability expr)
     * @param expressionCfgDataForInstanceToId a map to collect compile form of
     * the addition
     * @throws Exception 
     */
	public static Map<String,ConfiguredOperationResult> addOperation(Context context, IConfigOperand changeOperand,
			IConfigNavListOfFilterables filterables, Map<String, ExpressionCfgData> expressionCfgDataForInstanceToId) throws Exception {
		// Returns an empty map, and leaves the caller's map untouched, when the navigation list
		// has no instances to process. The filterables argument must be an
		// IConfigPrivateNavListOfFilterables or the cast below throws ClassCastException.
		ConfigTrace.TraceIn(LOGGER, "addOperation");

		Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>();
		try {
            // Check whether the ADD operation can be done depending on the content of the NavigateList.
            if (((IConfigPrivateNavListOfFilterables)filterables).hasInstancesToProcess(context)) {
                // ADD passes no extend type. Compiled results for the instances kept are written
                // into expressionCfgDataForInstanceToId.
                returnedMap = performOperation(context, changeOperand, null, filterables, IFilterableExpression.CfgOperationType.Cfg_ADD, expressionCfgDataForInstanceToId);
            }
            else {
                ConfigTrace.Trace(LOGGER, "No instances to process, performOperation not called");
            }
		} catch (Exception e) {
			// TraceOut runs before the rethrow so the TraceIn above stays matched.
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfigTrace.TraceOut(LOGGER);
		return returnedMap;
	}

    /**
* Cut a Change Applicability limitation on a configuration context
     * 
     * @param context the ENOVIA Context
     * @param changeOperand the Change
     * @param filterables list of expressionable that can be changed via operand
     * (in variability expr)
     * @param expressionCfgDataForInstanceToId a map to collect compile form of
     * the cut
     * @throws Exception 
     */
	public static Map<String,ConfiguredOperationResult> cutOperation(Context context, IConfigOperand changeOperand,
			IConfigNavListOfFilterables filterables, Map<String, ExpressionCfgData> expressionCfgDataForInstanceToId)
			throws Exception {
		ConfigTrace.TraceIn(LOGGER, "cutOperation");

		Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>();

		try {
            // Check whether the CUT operation can be done depending on the content of the NavigateList.
            if (((IConfigPrivateNavListOfFilterables)filterables).hasInstancesToProcess(context)) {
                // CUT passes no extend type. Instances the cut cannot handle come back as
                // NEED_PHYSICAL_OP entries and are not written to
                // expressionCfgDataForInstanceToId.
                returnedMap = performOperation(context, changeOperand, null, filterables, IFilterableExpression.CfgOperationType.Cfg_CUT, expressionCfgDataForInstanceToId);
            }
            else {
                ConfigTrace.Trace(LOGGER, "No instances to process, performOperation not called");
            }
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfigTrace.TraceOut(LOGGER);
		return returnedMap;
	}

    /**
* Extend a Change Applicability on a configuration context
     * 
     * @param context the ENOVIA Context
     * @param changeOperand the Change
     * @param cfgExtendType the kind of extend
     * @param filterables list of expressionable that can be extended via operand
     * (in variability expr)
     * @param expressionCfgDataForInstanceToId a map to collect compile form of
     * the extend result
     * @throws Exception 
     */
	public static Map<String,ConfiguredOperationResult> extendOperation(Context context, IConfigOperand changeOperand,
			IConfiguredOperationsServices.CfgExtendType cfgExtendType, IConfigNavListOfFilterables filterables,
			Map<String, ExpressionCfgData> expressionCfgDataForInstanceToId) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "extendOperation");

		Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>();
		try {
            // Check whether the EXTEND operation can be done depending on the content of the NavigateList.
            if (((IConfigPrivateNavListOfFilterables)filterables).hasInstancesToProcess(context)) {
                // cfgExtendType is only used by EXTEND. Cfg_Baseline selects the baseline engine
                // operation and triggers the single-Product-State check on a change operand.
                returnedMap = performOperation(context, changeOperand, cfgExtendType, filterables, IFilterableExpression.CfgOperationType.Cfg_EXTEND, expressionCfgDataForInstanceToId);
            }
            else {
                ConfigTrace.Trace(LOGGER, "No instances to process, performOperation not called");
            }
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfigTrace.TraceOut(LOGGER);
		return returnedMap;
	}
	
	/**
	 * Only presence matters. Any non-null value, whatever its content, turns the flag on. Callers
	 * read it again on each call instead of caching it.
	 */
	private static boolean getCfgOperationFalseAuthorizedEnvVar() {
		boolean configuredOperationFalseAuthorized = false;
		
		Object featureEnv = Sys.getEnvEx("CFG_ConfiguredOperationFalseAuthorized"); //$NON-NLS-1$
		if(null!= featureEnv) {
			ConfigTrace.Trace(LOGGER, "configuredOperationFalseAuthorized is true"); //$NON-NLS-1$
			configuredOperationFalseAuthorized = true;
		}		
		else {
			ConfigTrace.Trace(LOGGER, "configuredOperationFalseAuthorized is false"); //$NON-NLS-1$
		}
		return configuredOperationFalseAuthorized;
	}

    /**
     * Returns the effectivity of an IRPC instance, if any. Side effect: when the instance is new
     * from a split, its entries are removed from both IRPC maps, so a second call for the same PID
     * returns empty.
     */
    private static Optional<ConfigNavListOfEffectivityData> getEffectivityFromIRPCInstance(IConfigPrivateNavListOfFilterables listOfFilterables, String instancePID) {
        ConfigTrace.TraceIn(LOGGER, "getEffectivityFromIRPCInstance");
        
        Optional<ConfigNavListOfEffectivityData> effectivityData = Optional.empty();
        // We have an IRPC Instance
        // Get the one specific PID for the IRPC
        ConfigTrace.Trace(LOGGER, "Getting the effectivity PID for the instance PID = " + instancePID);
        // A null or empty PID here means the instance has no effectivity entry.
        String effectivityPID = listOfFilterables.getListOfIRPCInstWithEffectivity().get(instancePID);
        if(UIUtil.isNotNullAndNotEmpty(effectivityPID)){
            // Get the the map of instance data
            ConfigNavListOfEffectivityData instanceData = listOfFilterables.getListOfIRPCEffectivities().get(effectivityPID);
            if (instanceData != null) {
                ConfigTrace.Trace(LOGGER, "The IRPC instance has an effectivity (PID = " + effectivityPID + ")");
                effectivityData = Optional.of(instanceData);
            }
            else {
                ConfigTrace.Trace(LOGGER, "The IRPC instance does not have any effectivity");
            }
            // A self-referencing PID marks a split instance that has not been saved yet. The data
            // was already captured in effectivityData, so removing the map entries afterwards does
            // not affect the returned value.
            if (instancePID.equals(effectivityPID)) {
                ConfigTrace.Trace(LOGGER, "The effectivity PID for the instance " + instancePID + " is artificial because this instance has not been saved yet since it is a new instance coming from a split");
                // This is a new instance, remove it from the lists
                listOfFilterables.getListOfIRPCInstWithEffectivity().remove(instancePID);
                listOfFilterables.getListOfIRPCEffectivities().remove(instancePID);
            }
        }
        else {
            ConfigTrace.Trace(LOGGER, "No effectivity found for the IRPC instance");
        }
        
        ConfigTrace.TraceOut(LOGGER);
        return effectivityData;
    }

    /**
     * Returns the ER instance data when it has a stored effectivity, or when it is a split
     * instance that carries only an artificial expression.
     */
    private static Optional<ConfigNavListOfERInstanceData> getEffectivityFromERInstance(IConfigPrivateNavListOfFilterables listOfFilterables, String instancePID) {
        ConfigTrace.TraceIn(LOGGER, "getEffectivityFromERInstance");
        
        Optional<ConfigNavListOfERInstanceData> returnedERInstanceData = Optional.empty();
        ConfigNavListOfERInstanceData instanceData = listOfFilterables.getListOfERInstances().get(instancePID);

        // The flag is a String. A null or empty value is treated like "no effectivity" and the
        // method returns empty.
        if (instanceData != null && UIUtil.isNotNullAndNotEmpty(instanceData.instanceHasConfigEffectivity)) {
            // parseBoolean is true only for "true", ignoring case. Any other text falls through to
            // the split-instance test.
            if (Boolean.parseBoolean(instanceData.instanceHasConfigEffectivity)) {
                // We do have an effectivity on the ER Instance
                ConfigTrace.Trace(LOGGER, "ER Instance has an effectivity");
                returnedERInstanceData = Optional.of(instanceData);
            }
            else if (instanceData.expressionData != null) {
                // This is a new ER Instance, the effectivity part is artificial
                ConfigTrace.Trace(LOGGER, "The effectivity for the instance " + instancePID + " is artificial because this instance has not been saved yet since it is a new instance coming from a split");
                // A "false" flag with non-null expressionData means an unsaved instance from a
                // split. Its expression is still used.
                returnedERInstanceData = Optional.of(instanceData);
            }
            else {
                ConfigTrace.Trace(LOGGER, "ER Instance does not have any effectivity");
            }
        }
        else {
            ConfigTrace.Trace(LOGGER, "ER Instance does not have any effectivity or instance data");
        }
        
        ConfigTrace.TraceOut(LOGGER);
        return returnedERInstanceData;
    }
	
    /**
     * For each instances present in the main Map, try to get its effectivity. If the effectivity is present, 
     * its value is put into the Map of expressions. Otherwise an empty object is put.
     * Same happens for possible changes and changePIDsToOperandsForInstance gets filled with the content (CA xml + operand)
     * 
     * @param context the ENOVIA context
     * @param listOfFilterables Object containing the collected information on the filterables
     * @param expressionCfgData the result Map in which the expression is put
     * @param changePIDsToOperandsForInstance the result Map in which the change is put if it exists
     * @throws Exception if something is wrong
     */
    private static void fillExprCfgDataAndOperandsFromInstancesToProcess(Context context, IConfigPrivateNavListOfFilterables listOfFilterables,
            Map<String,ExpressionCfgData> expressionCfgData, Map<String,IConfigOperand> changePIDsToOperandsForInstance) throws Exception {

        // Writes exactly one entry into expressionCfgData for every instance to process. Change
        // operands from all instances are merged into one map keyed by change PID, so a change
        // shared by several instances appears once.
        ConfigTrace.TraceIn(LOGGER, "fillExprCfgDataAndOperandsFromInstancesToProcess");

        try {
            // Get the List of Instances to Process
            Set<String> listOfInstancesToProcess = listOfFilterables.extractInstancesToProcess(context);
            
            for (String instancePID : listOfInstancesToProcess) {
                ConfigTrace.Trace(LOGGER, "instancePID : " + instancePID);

                boolean effectivityFound = false;
                      
                // isIRPCInstance returns an Optional. get() requires every PID to process to be
                // known to the list, otherwise NoSuchElementException is thrown.
                if (listOfFilterables.isIRPCInstance(instancePID).get()) {
                    
                    Optional<ConfigNavListOfEffectivityData> effectivityDataOpt = getEffectivityFromIRPCInstance(listOfFilterables, instancePID);
                    
                    if (effectivityDataOpt.isPresent()) {
                        effectivityFound = true;
                        // Get the expression
                        expressionCfgData.put(instancePID, effectivityDataOpt.get().expressionData);
                        
                        // Now set the objects to retrieve AND set the information in the structures
                        Map<String,IConfigOperand> cfgOperands = effectivityDataOpt.get().getConfigOperands(context, listOfFilterables.getAlreadyFoundCA());
                        
                        if (cfgOperands != null) {
                            // putAll overwrites on duplicate change PIDs. The last instance read
                            // wins, which only matters if two instances resolve the same PID to
                            // different operand objects.
                            changePIDsToOperandsForInstance.putAll(cfgOperands);
                        }
                    }
                }
                else {
                    // This is an ER Instance
                    Optional<ConfigNavListOfERInstanceData> effectivityDataOpt = getEffectivityFromERInstance(listOfFilterables, instancePID);
                    
                    if (effectivityDataOpt.isPresent()) {
                        effectivityFound = true;
                        expressionCfgData.put(instancePID, effectivityDataOpt.get().expressionData);
                        // Now we need to put ER Changes into the structure
                        Map<String,IConfigOperand> operands = effectivityDataOpt.get().retrieveChanges(context, listOfFilterables.getAlreadyFoundCA());
 
                        if (operands != null) {
                            ConfigTrace.Trace(LOGGER, "Putting " + operands.size() + " changePIDsToOperandsForInstance items");
                            changePIDsToOperandsForInstance.putAll(operands);
                        }
                    }
                }
                // Instances with no effectivity still get an entry. Each of them is then sent to
                // the engine and the analysis, not skipped.
                if (!effectivityFound) {
                    ConfigTrace.Trace(LOGGER, "  this instance doesn't have an effectivity");
                    // Create an empty expression to be edited by the engine
                    ExpressionCfgData data = new ExpressionCfgData();
                    // The three criteria lists start empty rather than null so the engine can fill
                    // them in place.
                    data.listOfOrderedCriteriaUUID = new ArrayList<>();
                    data.listOfOrderedImpactingCriteria = new ArrayList<>();
                    data.listOfOrderedCriteriaDictionaries = new ArrayList<>();
                    expressionCfgData.put(instancePID, data);

                }
            }
        } catch (Exception e) {
            ConfigTrace.Trace(LOGGER, "An error occured in fillExpressionCfgDataAndOperands");
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }

        ConfigTrace.TraceOut(LOGGER);
    }

    /**
     * Appends the XML of every change already used by the instances to xmlList, and its
     * ChangeRefData to listChangeRefs. Both are later given to the partial dictionary loader.
     */
    private static void extractOperandsData(Context context, Map<String,IConfigOperand> changePIDsToOperandsForInstance, 
                                            ExpressionContext localExpressionContext, List<String> xmlList) throws CfgException{

        ConfigTrace.TraceIn(LOGGER, "extractOperandsData");

        for (IConfigOperand changeOperand : changePIDsToOperandsForInstance.values()) {
            try {
                // Operands whose expression is not an ApplicabilityExpression raise
                // ClassCastException here. That is caught below and the operand is skipped, so
                // only changes are collected.
                ApplicabilityExpression expression = (ApplicabilityExpression) changeOperand.getExpression(context);

                // An operand without an expression contributes nothing and is skipped silently.
                if (expression == null) {
                    continue;
                }
                xmlList.add(expression.getExpressionWithoutPAndOIssues(context, EnumTypeExpr.TypeXML));

                // manage changes
                ConfigTrace.Trace(LOGGER, "Found a Change to add to listChangeRefs name : " + changeOperand.getName(context) + "  physical ID : "
                        + changeOperand.getPhysicalid(context));

                if (localExpressionContext.listChangeRefs == null) {
                    localExpressionContext.listChangeRefs = new ArrayList<ChangeRefData>();
                }

                // Unlike getInOperandData, no duplicate check is done here. The source map is
                // keyed by change PID, so each change is listed once per call.
                ChangeRefData changeRefData = expression.generateChangeRefData(context);

                localExpressionContext.listChangeRefs.add(changeRefData);
            } catch (ClassCastException cce) {
                // Not a change: only traced, and the loop continues with the next operand.
                ConfigTrace.Trace(LOGGER, "The operand is not a Change");
            } catch (Exception e) {
                e.printStackTrace();
                ConfigTrace.TraceOut(LOGGER);
                throw new CfgException(e, EnumCfgException.ErrorGetSetData, "Error when populating the change list in extractOperandsData");
            }
        }

        ConfigTrace.TraceOut(LOGGER);
    }

    /**
     * Prepares the operand of the current operation. For a change, it returns its ChangeRefData
     * and registers it in the change map, listChangeRefs and xmlList. For a plain expression, it
     * returns empty and appends the XML to tmpBuilder. tmpBuilder is later read back as the
     * operand text, so it must be a fresh builder passed only once.
     */
    private static Optional<ChangeRefData> getInOperandData(Context context, IConfigOperand inOperand,
                                                                                   Map<String,IConfigOperand> changePIDsToOperandsForInstance,
                                                                                   ExpressionContext localExpressionContext, List<String> xmlList,
                                                                                   IConfiguredOperationsServices.CfgExtendType cfgExtendType, CfgDomain currentDomain,
                                                                                   StringBuilder tmpBuilder) throws Exception {

        ConfigTrace.TraceIn(LOGGER, "getInOperandData");

        Optional<ChangeRefData> changeRefData = Optional.empty();
        try {
            IMasterExpression masterExpression = inOperand.getExpression(context);

            // instanceof is false for null, so a null expression takes the expression branch and
            // fails there.
            if (masterExpression instanceof ApplicabilityExpression) {
                // This is a Change
                ConfigTrace.Trace(LOGGER, "Operand is a CHANGE");

                String physicalID = inOperand.getPhysicalid(context);

                // Put the Change into the list (map here)
                changePIDsToOperandsForInstance.put(physicalID, inOperand);

                // We build the ChangeRefData object to put into the ExpressionContext
                changeRefData = Optional.of(new ChangeRefData());
                changeRefData.get().name = inOperand.getName(context);
                changeRefData.get().UUID = physicalID;
                // The operand change is always declared unpublished, whatever state the change has
                // elsewhere.
                changeRefData.get().publicationStatus = CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;
                changeRefData.get().XMLExpression = masterExpression.getExpressionAndDescription(context, EnumTypeExpr.TypeXML, false);

                xmlList.add(changeRefData.get().XMLExpression);

                // The baseline check is applied to change operands only. An expression operand is
                // not checked here.
                if (null != cfgExtendType) {
                    if (IConfiguredOperationsServices.CfgExtendType.Cfg_Baseline == cfgExtendType) {
                        checkOperandXMLForBaseline(changeRefData.get().XMLExpression);
                    }

                }

                // Check if ChangeRefData is already in the list
                if (localExpressionContext.listChangeRefs == null) {
                    localExpressionContext.listChangeRefs = new ArrayList<ChangeRefData>();
                }
                // contains relies on ChangeRefData equality. The same change may already have been
                // added by extractOperandsData when an instance already uses it.
                if (!localExpressionContext.listChangeRefs.contains(changeRefData.get())) {
                    localExpressionContext.listChangeRefs.add(changeRefData.get());
                }
            } else {
                // This is an expression
                ConfigTrace.Trace(LOGGER, "Operand is an EXPRESSION");
                // The expression is rendered in the domain chosen from the decoupling flag, the
                // same domain later given to the engine.
                String xmlExpression = masterExpression.getExpression(context, currentDomain, EnumTypeExpr.TypeXML);
                ConfigTrace.Trace(LOGGER, "XML => " + xmlExpression);
                tmpBuilder.append(xmlExpression);
                // Adds the whole builder content. Because the builder starts empty, this equals
                // xmlExpression.
                xmlList.add(tmpBuilder.toString());
            }

        } catch (Exception e) {
            ConfigTrace.Trace(LOGGER, "An error occured in getInOperandData");
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }

        ConfigTrace.TraceOut(LOGGER);
        return changeRefData;

    }

    /**
     * Accepts only an operand with exactly one ProductState criterion, exactly one Single element,
     * and no combining or multi-context elements. Any other shape throws
     * ConfigInvalidOperationException.
     */
    private static void checkOperandXMLForBaseline(String operandXML) throws ConfigInvalidOperationException {
        ConfigTrace.TraceIn(LOGGER, "checkOperandXMLForBaseline");

        // All whitespace is removed first so matching does not depend on spacing or line breaks.
        // The pattern strings therefore contain no spaces.
        String xml = operandXML.replaceAll("\\s",""); //$NON-NLS-1$
        
        String singlePS = "Type=\"ProductState\""; //$NON-NLS-1$
        int idxFirstModelVersion = xml.indexOf(singlePS);
        if (idxFirstModelVersion < 0) {
            // The attribute may use single quotes. The double-quoted form is tried first.
            singlePS = "Type='ProductState'"; //$NON-NLS-1$
            idxFirstModelVersion = xml.indexOf(singlePS);
        }
        
        String singleTag = "<Single"; //$NON-NLS-1$
        int idxFirstSingle = xml.indexOf(singleTag);

        String subStr = null;
        // Both markers must be found past position 0. Otherwise the operand is rejected by the
        // else branch.
        if (idxFirstModelVersion > 0 && idxFirstSingle > 0) {
            // Type="ProductState" is 19 characters. Skipping 18 starts the substring at the
            // closing quote, so the first match's own ProductState is excluded and any further
            // occurrence means a second one.
            subStr = xml.substring(idxFirstModelVersion + 18);
            if (subStr.contains("ProductState")) { //$NON-NLS-1$
                ConfigTrace.Trace(LOGGER, "The XML is not valid because more than one single Product State was found."); //$NON-NLS-1$
                ConfigTrace.TraceOut(LOGGER);
                throw new ConfigInvalidOperationException("The XML to use for extend have more than one Model Version."); //$NON-NLS-1$
            }

            // Skipping 10 characters moves past the first "<Single" (7 characters), so only a
            // later Single element is found.
            subStr = xml.substring(idxFirstSingle + 10);
            if (subStr.contains(singleTag)) {
                ConfigTrace.Trace(LOGGER, "The XML is not valid because more than one single Product State was found."); //$NON-NLS-1$
                ConfigTrace.TraceOut(LOGGER);
                throw new ConfigInvalidOperationException("The XML to use for extend have more than one Model Version."); //$NON-NLS-1$
            }

            // Each of these elements means the operand combines more than one criterion.
            if (xml.contains("<MultiContextView") || xml.contains("<AND>") || xml.contains("<OR>") || xml.contains("<NOT>") || xml.contains("<Tree>")) { //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
                ConfigTrace.Trace(LOGGER, "The XML is not valid because it contains more than one criteria"); //$NON-NLS-1$
                ConfigTrace.TraceOut(LOGGER);
                throw new ConfigInvalidOperationException("The XML to use for extend has unexpected criteria."); //$NON-NLS-1$
            }
            
            ConfigTrace.Trace(LOGGER, "The XML is valid for Baseline Operations."); //$NON-NLS-1$
            ConfigTrace.TraceOut(LOGGER);
        } else {
            ConfigTrace.Trace(LOGGER, "The XML is not valid because no single Product State was found."); //$NON-NLS-1$
            ConfigTrace.TraceOut(LOGGER);
            throw new ConfigInvalidOperationException("The XML to use for Extend Baseline does not have a Model Version with a single selection."); //$NON-NLS-1$
        }
    }

    /**
     * Decoupling on selects the ConfigChange Evolution domain. Otherwise it is ConfigChange. The
     * same choice must be used for the operand XML and for the engine calls.
     */
    private static CfgDomain getCurrentDomain(IConfigPrivateNavListOfFilterables listOfFilterables) {
        CfgDomain currentDomain = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
        if (listOfFilterables.isDecouplingOn()) {
            // Decoupling
            ConfigTrace.Trace(LOGGER, "Decoupling activated and XML via Authoring Context, setting the domain to ConfigChange Evolution");
            currentDomain = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
        }
        else {
            // No decoupling
            ConfigTrace.Trace(LOGGER, "Domain set to ConfigChange");
        }
        
        return currentDomain;
    }
    
    /**
     * Loads a partial dictionary into localExpressionContext. It covers the XML in xmlList
     * (changes and operand), the current instance binaries, and only the models of references that
     * still have instances to process.
     */
    private static void computePartialExpressionContextList(Context context, IConfigPrivateNavListOfFilterables listOfFilterables,
                                                            ExpressionContext localExpressionContext, List<String> xmlList,
                                                            Map<String,ExpressionCfgData> binaryList)
                                                                    throws Exception {

        ConfigTrace.TraceIn(LOGGER, "computePartialExpressionContextList");

        try {
            ConfigPartialDictionaryLoader loader = new ConfigPartialDictionaryLoader(true);

            // The binaries are passed as an array snapshot. Later changes to binaryList are not
            // seen by the loader.
            ExpressionCfgData[] binaryArray = binaryList.values().toArray(new ExpressionCfgData[binaryList.values().size()]);

            // Only the models of the references having at least one instance to process are used
            Set<String> listOfInstancesToProcess = listOfFilterables.extractInstancesToProcess(context);
            Set<String> listOfFilterableRefPIDsWithInstToProcess = new HashSet<>();
            for (Entry<String,List<String>> e: listOfFilterables.getListOfInstancesPerReference().entrySet()) {
                List<String> instancesPerRef = e.getValue();
                for (String itp : instancesPerRef) {
                    if (listOfInstancesToProcess.contains(itp)) {
                        // Instance is part of the list of instances to process, we add the reference PID... and go to next reference
                        listOfFilterableRefPIDsWithInstToProcess.add(e.getKey());
                        // One matching instance is enough to keep the reference, so the rest of
                        // its instances are not scanned.
                        break;
                    }
                }
            }

            // Models are gathered into a set, so a model shared by several references is loaded
            // once.
            Set<String> listOfModels = new HashSet<>();
            for (Entry<String,List<String>> e: listOfFilterables.getListOfRefWithContext().entrySet()) {
                if (listOfFilterableRefPIDsWithInstToProcess.contains(e.getKey())) {
                    listOfModels.addAll(e.getValue());
                }
            }

            ConfigTrace.Trace(LOGGER, "List of models: " + listOfModels.size() + " elements (" + listOfModels + ")");
            ConfigTrace.Trace(LOGGER, "localExpressionContext = " + localExpressionContext);
            ConfigTrace.Trace(LOGGER, "additionalXMLs: " + xmlList.size() + " elements (" + xmlList + ")");
            ConfigTrace.Trace(LOGGER, "binaries: " + binaryArray.length + " elements (" + binaryArray + ")");
            
            loader.computePartialExpressionContextList(context, localExpressionContext, xmlList.toArray(new String[xmlList.size()]),
                                                       binaryArray, listOfModels.stream().collect(Collectors.toList()));

            ConfigTrace.Trace(LOGGER, "listChangeRefs : " + localExpressionContext.listChangeRefs);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgException(e, EnumCfgException.ErrorGetSetData, "An error occured in computePartialExpressionContextList");
        }

        ConfigTrace.TraceOut(LOGGER);
    }

    /**
     * Computes binary1, the compiled form of the operand alone. It constrains one empty
     * ExpressionCfgData, either with the change or with the XML in tmpBuilder in the current
     * domain.
     */
    private static String getExpressionBinary(Optional<ChangeRefData> changeRefData, IConfigExpressionOperationServices expressionOperationServices,
                                              ExpressionContext localExpressionContext, CfgDomain currentDomain,
                                              StringBuilder tmpBuilder) throws Exception {
        
        ConfigTrace.TraceIn(LOGGER, "getExpressionBinary");
        String binary1;
        
        // Compute binary1
        ExpressionCfgData binary = new ExpressionCfgData();
        
        try {
            // A single input yields a single result, read at index 0 below.
            ExpressionCfgData[] expressionCfgDataTable = new ExpressionCfgData[] { binary };
            ExpressionCfgData[] expressionCfgDataTableRes = null;

            if (changeRefData.isPresent()) {
                expressionCfgDataTableRes = expressionOperationServices.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN, localExpressionContext,
                                                                                         expressionCfgDataTable, changeRefData.get());
            } else {
                // The builder must still hold only the operand XML written by getInOperandData.
                String xmlExpression = tmpBuilder.toString();

                ConfigTrace.Trace(LOGGER, "XML expression = " + xmlExpression);

                expressionCfgDataTableRes = expressionOperationServices.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN, localExpressionContext,
                                                                                         expressionCfgDataTable, xmlExpression,
                                                                                         new CfgDomain[] { currentDomain });

            }

            binary1 = expressionCfgDataTableRes[0].exprCompiledForm;
            
        } catch (Exception e) {
            e.printStackTrace();
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgException(e, EnumCfgException.ErrorGetSetData, "An error occured in getExpressionBinary");
        }

        ConfigTrace.Trace(LOGGER, "Expression binary = " + binary1);
        
        ConfigTrace.TraceOut(LOGGER);
        return binary1;

    }
    
    /**
     * Checks whether a CUT can be done on one instance by comparing its binary with the binary of the operand.
     * 
     * @return the instances for which a physical operation is needed
     * @throws Exception if the analysis failed or the ranges don't intersect
     */
    private static Map<String,ConfiguredOperationResult> analyzeInstanceBinaryForCut(Context context, IConfigExpressionAnalysisServices expressionAnalysisServices, 
                                                                                    String currentInstancePID, ExpressionCfgData currentInstanceBinary,
                                                                                    IFilterableExpression.CfgOperationType type, Optional<ChangeRefData> changeRefData, String binary1,
                                                                                    boolean isActiveDeletedAppearOnFrozenConfigRev) throws Exception {
        // Returns at most one entry, for currentInstancePID, when the cut needs a physical
        // operation. It returns empty when the cut can proceed, and throws when a plain expression
        // operand does not meet the instance.
        ConfigTrace.TraceIn(LOGGER, "analyzeInstanceBinaryForCut");
        
        Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>();
        
        // An instance with an empty compiled form has nothing to cut and is always accepted.
        if (currentInstanceBinary == null || currentInstanceBinary.exprCompiledForm.isEmpty()) {
            // Nothing to perform on the instance
            ConfigTrace.Trace(LOGGER, "Operation is allowed on the instance " + currentInstancePID + " since the Compiled Form is empty on the Filterable");
            ConfigTrace.TraceOut(LOGGER);
            return returnedMap;
        }

        try {
            boolean configuredOperationFalseAuthorized = getCfgOperationFalseAuthorizedEnvVar();
            
            // Analyze the instance binary
            ConfigTrace.Trace(LOGGER, "Binary 2: " + currentInstanceBinary.exprCompiledForm);
            // The instance is read in its current view and the operand in its projected view.
            boolean isIntersect = expressionAnalysisServices.isIntersect( // Instance binary
                                                                         currentInstanceBinary.exprCompiledForm,
                                                                         // Binary1
                                                                         binary1,
                                                                         // Current view
                                                                         CfgExpressionView.CFG_EXPRVIEW_CURRENT,
                                                                         // Projected view
                                                                         CfgExpressionView.CFG_EXPRVIEW_PROJECTED);
        
            ConfigTrace.Trace(LOGGER, "isIntersect is " + isIntersect);

            // If the instance and the operand intersect and are equal, the cut removes the whole
            // effectivity and leaves an always-false expression.
            if (isIntersect) {
                // Check for case Change & !Change and Change & !Change & Change & !Change
                boolean isEqual = expressionAnalysisServices.isEqual(currentInstanceBinary.exprCompiledForm, binary1,
                                                                     CfgExpressionView.CFG_EXPRVIEW_CURRENT, CfgExpressionView.CFG_EXPRVIEW_CURRENT);
                
                ConfigTrace.Trace(LOGGER, "isEqual is " + isEqual);
                
                if (isEqual) {
                    // With a change operand, an equal result means an expression such as CA1 &
                    // !CA1. This is always reported as needing a physical operation, even for
                    // frozen instances or when the flag is set.
                    if (changeRefData.isPresent()) {
                        // Need Physical Operation to allow this
                        ConfigTrace.Trace(LOGGER, "Need physical operation: The current expression is always false since we have an effectivity such as CA1 & !CA1. Physical operation needed");
                        String nlsMessage = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Effectivity.Error.ChangeApplicabilityAndEffectivitieAreEqual",
                                                                                         "Effectivity's Expression is equal to Applicability : we cannot apply this operation.");
                        returnedMap.put(currentInstancePID, new ConfiguredOperationResult(currentInstancePID, ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of(nlsMessage)));
                    }
                    else if (isActiveDeletedAppearOnFrozenConfigRev) {
                        ConfigTrace.Trace(LOGGER, "The instance participates in at least one frozen ConfigRev. We do not ask for the physical deletion. We will proceed with this instance and set its effectivity to 'FALSE'");

                    }
                    else {
                        // The environment flag lets an always-false effectivity be kept instead of
                        // asking for a physical operation.
                        if (!configuredOperationFalseAuthorized) {
                            // Need Physical Operation to allow this
                            ConfigTrace.Trace(LOGGER, "Need physical operation: The resulting expression is false and therefore the expression is invalid at all times, which is not tolerable under Auth. Context");
                            returnedMap.put(currentInstancePID, new ConfiguredOperationResult(currentInstancePID, ConfiguredOperationStatus.NEED_PHYSICAL_OP,
                                                    Optional.of("The resulting expression is false and therefore the expression is invalid at all times.")));
                        }
                        else {
                            ConfigTrace.Trace(LOGGER, "We authorize the creation of an effectivity always false thanks to the environment variable");
                        }
                    }
                }
                // else the result is right, the operation is possible
            } else {
                ConfigTrace.Trace(LOGGER, "There is no intersection between the effectivity (evolution) range and the Work Under applicability (evolution) range");

                // A change operand with no intersection is still allowed. Only the expression case
                // below is rejected.
                if (changeRefData.isPresent()) {
                    // In this case: perform operation
                } else {
                    // There is no intersection between the context and the
                    // instance's time range.
                        ConfigTrace.Trace(LOGGER,
                                          "There is no intersection between the instance's effectivity range of PID = " + currentInstancePID
                                                  + " and the range of the Authoring Context");
                        // This exception propagates up and stops the operation for every instance,
                        // not only this one.
                        throw new ConfigInvalidOperationException("There is no intersection between the instance's effectivity range of PID = "
                                + currentInstancePID + " and the range of the Authoring Context");
                }
            } 
        } catch (ConfigInvalidOperationException cioe) {
            ConfigTrace.TraceOut(LOGGER);
            throw cioe;
        }
        catch (Exception e) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgException(e, EnumCfgException.ErrorGetSetData, "An error occured in analyzeInstanceBinaryForAddCut");
        }
        
        ConfigTrace.TraceOut(LOGGER);
        return returnedMap;
    }
    
    /**
     * This method is an aggregation of separate methods needed to analyze the result afte the operation on the instance.
     * @param context Classic context object
     * @param expressionAnalysisServices Analysis service object
     * @param operationServices Operation Service Object
     * @param listOfFilterables The list of collected fitlerables (stores the instance PID with their context string)
     * @param binaryList The result map in which the result of the operation on binaries is stored
     * @param type The type of operation performed
     * @param changeOperand The change operand (if exist)
     * @param binary1 The result of the Operand (and optional change)
     * @param listOfInstancesToProcessInFrFrozenConfigRev The frozen config revisions in which each instance participates
     * @return The Map containing the e-matrix status and info for each instance on which the operation failed
     * @throws Exception If something went wrong during the analysis
     */
    private static Map<String,ConfiguredOperationResult> analyzeBinaries(Context context, IConfigExpressionAnalysisServices expressionAnalysisServices, 
                                                       IConfigExpressionOperationServices operationServices, IConfigPrivateNavListOfFilterables listOfFilterables,
                                                       Map<String,ExpressionCfgData> binaryList, IFilterableExpression.CfgOperationType type, 
                                                       Optional<ChangeRefData> changeOperand, String binary1, 
                                                       Map<String, List<String>> listOfInstancesToProcessInFrFrozenConfigRev) throws Exception {

        // Only CUT can produce entries. ADD returns at once, and EXTEND walks the instances
        // without adding any result.
        ConfigTrace.TraceIn(LOGGER, "analyzeBinaries");

        Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>();
        
        if (type == IFilterableExpression.CfgOperationType.Cfg_ADD) {
            // We skip this step since we are doing an Add operation
            ConfigTrace.Trace(LOGGER, "We skip this step since we are doing an Add operation.");
            ConfigTrace.TraceOut(LOGGER);
            return returnedMap;
        }

        try {            
            for(Entry<String,ExpressionCfgData> entry : binaryList.entrySet()) {
                String currentInstancePID = entry.getKey();
                ExpressionCfgData currentInstanceBinary = entry.getValue();
                
                ConfigTrace.Trace(LOGGER, "Analyzing the binary of the instance: " + currentInstancePID);
                
                if (type == IFilterableExpression.CfgOperationType.Cfg_CUT) {
                    
                    // Precondition: the frozen-revision map has a list, possibly empty, for every
                    // PID in binaryList. A missing key throws NullPointerException.
                    boolean isActiveDeletedAppearOnFrozenConfigRev = !listOfInstancesToProcessInFrFrozenConfigRev.get(currentInstancePID).isEmpty();
                    ConfigTrace.Trace(LOGGER, "The instance participates in at least one frozen config rev: " + isActiveDeletedAppearOnFrozenConfigRev);
                    
                    Map<String,ConfiguredOperationResult> tmpMap = analyzeInstanceBinaryForCut(context, expressionAnalysisServices, currentInstancePID, currentInstanceBinary, type, changeOperand,
                                                                            binary1, isActiveDeletedAppearOnFrozenConfigRev);
                    
                    returnedMap.putAll(tmpMap);
                }
            }
            
        } catch (Exception e) {
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        
        ConfigTrace.TraceOut(LOGGER);
        return returnedMap;
    }

    /**
     * Runs the engine operation on every entry of binaryList and replaces each value in place with
     * its result. binaryList is the caller's output map, so any entries it held beforehand are
     * processed too.
     */
    private static void performEngineOperationOnBinaries(Context context, IConfigPrivateNavListOfFilterables listOfFilterables, IConfigExpressionOperationServices expressionOperationServices,
                                                                                        ExpressionContext localExpressionContext, Map<String,ExpressionCfgData> binaryList, IFilterableExpression.CfgOperationType type,
                                                                                        Optional<ChangeRefData> changeOperand,
                                                                                        IConfiguredOperationsServices.CfgExtendType cfgExtendType, StringBuilder tmpBuilder) throws Exception {
        ConfigTrace.TraceIn(LOGGER, "performEngineOperationOnBinaries");
        
        // A null or empty map returns without calling the engine, and the map is left as is.
        if (binaryList == null || binaryList.isEmpty()) {
            // Nothing to be done in the engine, so logging a small message and return
            ConfigTrace.Trace(LOGGER, "There is no instances to process here");
            ConfigTrace.TraceOut(LOGGER);
            return;
        }
        
        ExpressionCfgData[] expressionCfgDataTable = null;
        ExpressionCfgData[] expressionCfgDataTableRes = null;
        
        // Any operation type not matched below keeps CONSTRAIN.
        CfgOperationType cfgOperationType = CfgOperationType.CFG_OPERATION_CONSTRAIN;
        
        switch (type) {
            case Cfg_EXTEND:
                if (cfgExtendType == IConfiguredOperationsServices.CfgExtendType.Cfg_Baseline) {
                    cfgOperationType = CfgOperationType.CFG_OPERATION_EXTEND_BASELINE;
                }
                else {
                    cfgOperationType = CfgOperationType.CFG_OPERATION_EXTEND;
                }
                break;
            case Cfg_CUT:
                cfgOperationType = CfgOperationType.CFG_OPERATION_CUT;
                break;
            case Cfg_ADD:
                cfgOperationType = CfgOperationType.CFG_OPERATION_CONSTRAIN;
                break;
            default:
                break;
        }
        
        try {
            // The array follows the iteration order of values(). The loop below depends on
            // keySet() walking the map in the same order.
            expressionCfgDataTable = binaryList.values().toArray(new ExpressionCfgData[binaryList.values().size()]);
            
            ConfigTrace.Trace(LOGGER, "localExpressionContext = " + localExpressionContext.toString());
            // The same operand form as for binary1: the change if present, otherwise the XML kept
            // in tmpBuilder.
            if (changeOperand.isPresent()) {
                expressionCfgDataTableRes = expressionOperationServices.performOperation(cfgOperationType, localExpressionContext, expressionCfgDataTable, changeOperand.get());
            } else {
                expressionCfgDataTableRes = expressionOperationServices.performOperation(cfgOperationType, localExpressionContext, expressionCfgDataTable, tmpBuilder.toString(), new CfgDomain[] { getCurrentDomain(listOfFilterables) });
            }
            // The results come back in the order of the map values
            int idx = 0;
            // keySet and values of one map iterate in matching order. Replacing values of existing
            // keys is not a structural change, so iteration stays valid. The engine must return
            // one result per input.
            for (String instancePID : binaryList.keySet()) {
                binaryList.put(instancePID, expressionCfgDataTableRes[idx]);
                idx++;
            }
        } catch (Exception e) {
            // Engine errors are rebuilt with their NLS message. Any other failure is wrapped as an
            // engine-output error.
            if (e instanceof CfgEngineException) {
                CfgException cfgException = CfgException.buildFromCfgEngineException_withNLSErrorMsg(context, (CfgEngineException) e);
                ConfigTrace.TraceOut(LOGGER);
                throw cfgException;
            }
            
            e.printStackTrace();
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgException(e, EnumCfgException.ErrorConfigEngineOutput, "An error occured in performEngineOperationOnBinaries");
        }
        
        ConfigTrace.TraceOut(LOGGER);
    }
    
    /**
     *
     * @param context ENOVIA context obj
     * @param changeOperand the Change <0/1> ref
     * @param cfgExtendType the kind of extend (EXTEND operation only)
     * @param nonPrivateListOfFilterables the list of filterables to update
     * @param operationType the operation type ADD/CUT/EXTEND
     * @param listOfInstancesToProcessInDbAndInResult (out) info with different
     * results
     */
    private static Map<String,ConfiguredOperationResult> performOperation(Context context, IConfigOperand changeOperand,
            IConfiguredOperationsServices.CfgExtendType cfgExtendType, IConfigNavListOfFilterables nonPrivateListOfFilterables, IFilterableExpression.CfgOperationType operationType,
            Map<String, ExpressionCfgData> listOfInstancesToProcessInDbAndInResult) throws CfgException {

        // Returns one result per instance handled: NEED_PHYSICAL_OP for refused instances and
        // CONFIGURED for the others. The caller's map ends up holding only the configured
        // instances, with their new compiled forms. Every exception leaves this method as a
        // CfgException.
        ConfigTrace.TraceIn(LOGGER, "performOperation");
        ConfigTrace.Trace(LOGGER, "Operation type : " + operationType);

        IConfigPrivateNavListOfFilterables listOfFilterables = (IConfigPrivateNavListOfFilterables) nonPrivateListOfFilterables;
        // The capacity is a sizing hint taken from the list size. It does not limit how many
        // results are stored.
        Map<String,ConfiguredOperationResult> returnedMap = new HashMap<>(nonPrivateListOfFilterables.size());

        try {
            // Maps that store the already collected information on instances to be processed
            Map<String,ExpressionCfgData> expressionCfgData = new HashMap<>();
            Map<String,IConfigOperand> changePIDsToOperandsForInstance = new HashMap<>();
            
            // METHOD 1: Getting the data from the filterables
            fillExprCfgDataAndOperandsFromInstancesToProcess(context, listOfFilterables, expressionCfgData, changePIDsToOperandsForInstance);
            ConfigTrace.Trace(LOGGER, "Nb of Changes: " + changePIDsToOperandsForInstance.size());

            ExpressionContext expressionContext = new ExpressionContext();

            List<String> xmlList = new ArrayList<String>();
            
            // METHOD 2: collect the XML and the ChangeRefData of each change
            extractOperandsData(context, changePIDsToOperandsForInstance, expressionContext, xmlList);

            // This builder carries a plain expression operand from getInOperandData to both engine
            // calls. It stays empty when the operand is a change.
            StringBuilder tmpBuilder = new StringBuilder();
            
            // Determination of what domain is to be used for the operation, based on the decoupling flag
            CfgDomain currentDomain = getCurrentDomain(listOfFilterables);
            
            // METHOD 3: Extract the operand information (to then produce the binary)
            Optional<ChangeRefData> changeRefData = getInOperandData(context, changeOperand, changePIDsToOperandsForInstance, expressionContext, xmlList,
                                                                     cfgExtendType, currentDomain, tmpBuilder);
            
            // METHOD 4: Get the partial Dictionary to operate on
            // METHOD 4a: compute the right Context to be passed.
            computePartialExpressionContextList(context, listOfFilterables, expressionContext, xmlList, expressionCfgData);

            // Both services are built with the same XSD path and decoupling flag, so the analysis
            // reads binaries in the same form the operations produce.
            String xsdPath = ConfigExpressionXMLServices.getXSDPath(context);

            IConfigExpressionOperationServices expressionOperationServices = ConfigServicesToolbox.getExpressionOperationServices(context, xsdPath, listOfFilterables.isDecouplingOn());


            // Get the compiled form of the operand/expression with all the
            // operation that were performed just before now
            String binary1 = getExpressionBinary(changeRefData, expressionOperationServices, expressionContext, currentDomain, tmpBuilder);
            ConfigTrace.Trace(LOGGER, "Binary 1: " + binary1);
            
            // Queried for every instance that has an entry in expressionCfgData. This provides the
            // full-key precondition relied on by analyzeBinaries and the result loop.
            Map<String, List<String>> listOfInstancesToProcessInFrFrozenConfigRev = ConfigurationRevisionFactory.getConfigurationRevisionFactory(context)
                    .getConfigurationRevisionServices(context)
                    .getListOfFrozenConfigRevisionForListOfInstances(context, new ArrayList<>(expressionCfgData.keySet()));
            
            IConfigExpressionAnalysisServices expressionAnalysisServices = ConfigServicesToolbox.getExpressionAnalysisServices(context, xsdPath, listOfFilterables.isDecouplingOn());

            // Find the instances on which the operation cannot be applied
            Map<String,ConfiguredOperationResult> operationsResultMap = analyzeBinaries(context, expressionAnalysisServices, expressionOperationServices,
                                                                                        listOfFilterables, expressionCfgData,
                                                                                        operationType, changeRefData, binary1,
                                                                                        listOfInstancesToProcessInFrFrozenConfigRev);

            // Refused instances are recorded first. They are excluded below and never reach the
            // engine.
            returnedMap.putAll(operationsResultMap);
            ConfigTrace.Trace(LOGGER, "The Map being processed contains " + expressionCfgData.size() + " instances");
           
            // Now we filter the map of instance to remove the instances that are not able to be processed
            for (Entry<String, ExpressionCfgData> entry : expressionCfgData.entrySet()) {
                
                // Operation can be performed on this instance
                if (!operationsResultMap.containsKey(entry.getKey())) {
                    ConfigTrace.Trace(LOGGER, "Instance PID " + entry.getKey() + " can still be processed");
                    // Adding the instance to the map of instances to process
                    listOfInstancesToProcessInDbAndInResult.put(entry.getKey(), entry.getValue());
                }
                else {
                    // This instance is removed from the list of instances which will have its expression modified.
                    ConfigTrace.Trace(LOGGER, "Instance PID " + entry.getKey() + " can no longer be processed");
                }
            }
            // From here on, the caller's map is the working set for the engine.
            ConfigTrace.Trace(LOGGER, "Map refreshed being processed from now on contains " + listOfInstancesToProcessInDbAndInResult.size() + " instances");
            
            // Treatment of binary over the engine
            performEngineOperationOnBinaries(context, listOfFilterables, expressionOperationServices, expressionContext, listOfInstancesToProcessInDbAndInResult, operationType, changeRefData, cfgExtendType, tmpBuilder);
           
            // Read again here, after the engine has run, for the validity check on each result.
            boolean configuredOperationFalseAuthorized = getCfgOperationFalseAuthorizedEnvVar();

            // Prepare the result of each processed instance
            List<String> pidToRemove = new ArrayList<>();
            for (Entry<String, ExpressionCfgData> entry : listOfInstancesToProcessInDbAndInResult.entrySet()) {
                String result = entry.getKey();
                
                ConfigTrace.Trace(LOGGER, "Preparing the output result object for the instance PID: " + result);
                
                ExpressionCfgData instanceBinary = entry.getValue();
                List<String> instancesToProcessInFrFrozenConfigRev = listOfInstancesToProcessInFrFrozenConfigRev.get(result);
                // Same precondition: each processed PID must have a list in the frozen-revision
                // map. This holds for PIDs coming from expressionCfgData.
                boolean isActiveDeletedAppearOnFrozenConfigRev = !instancesToProcessInFrFrozenConfigRev.isEmpty();
                
                ConfigTrace.Trace(LOGGER, "The instance participates in at least one frozen CfgRev: " + isActiveDeletedAppearOnFrozenConfigRev);

                // The check is skipped for frozen-revision instances and when the environment flag
                // is set. In those cases an always-false result is accepted and reported as
                // CONFIGURED.
                if (!isActiveDeletedAppearOnFrozenConfigRev && !configuredOperationFalseAuthorized) {
                    // An effectivity that is never valid in the current domain cannot stay under
                    // the authoring context, so the instance is sent back for a physical
                    // operation.
                    if (!expressionAnalysisServices.isEffectivityValidOnDomain(getCurrentDomain(listOfFilterables), instanceBinary.exprCompiledForm, CfgExpressionView.CFG_EXPRVIEW_CURRENT)) {

                        // The resulting expression is false and therefore the expression is invalid at all times, which is not tolerable under Auth. Context
                        ConfigTrace.Trace(LOGGER, "The resulting expression is false and therefore the expression is invalid at all times. We need to delete physically this instance (" + result + ")");
                        returnedMap.put(result, new ConfiguredOperationResult(result, ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The resulting expression is false and therefore the expression is invalid at all times. We need to delete physically this instance")));

                        // Removal is deferred until after the loop, because changing the map while
                        // iterating its entrySet would break the iteration.
                        pidToRemove.add(result);
                        continue;
                    }
                }
                // An instance already refused in analyzeBinaries never reaches this loop, so its
                // NEED_PHYSICAL_OP entry is not overwritten.
                returnedMap.put(result, new ConfiguredOperationResult(result, ConfiguredOperationStatus.CONFIGURED));

            }
            
            // The instances that need a physical operation are not kept in the map of binaries
            if (!pidToRemove.isEmpty()) {
                ConfigTrace.Trace(LOGGER, "Removing " + pidToRemove.size() + " elements from the map of binaries, since the operation failed for those " + pidToRemove.size() + "instances");
                // Removing through keySet also drops the binaries. The caller's map then holds
                // only CONFIGURED instances.
                listOfInstancesToProcessInDbAndInResult.keySet().removeAll(pidToRemove);
            }

        } catch (CfgException e) {
            // CfgException passes through unchanged so its error type and message are kept.
            // Anything else is wrapped as UnknownError.
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        } catch (Exception e) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgException(e, EnumCfgException.UnknownError, "error occured during apply operation");
        }
        
        ConfigTrace.TraceOut(LOGGER);
        return returnedMap;
    }

}
