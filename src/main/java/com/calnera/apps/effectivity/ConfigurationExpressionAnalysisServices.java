package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.factory.ConfigNavListOfChangeObjectsFactory;
import com.lanvebex.plm.config.expression.itf.ConfigExpressionFactory;
import com.lanvebex.plm.config.expression.itf.IApplicabilityExpression;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.interfaces.IConfigurationExpressionAnalysisServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * 
 * helper class
 * that make a bridge between Earth CGE Config* API and the ExpressionModeler code.
 */
public class ConfigurationExpressionAnalysisServices implements IConfigurationExpressionAnalysisServices {

	/**
	 * get the effectivity expressions bounds related to a list of expressions' holders. 
	 * the effectivity expressions get returned as a map between the physical id of expression's holder 
	 * and the valid intervals related to revision and states of authorized elements.
	 * 
	 * @param context The ENOVIA context
	 * @param ExpressionHoldersList list of PIDs of Change holder(s) of expression(s) to transform.
	 *        For now Bounds can only be calculated for Change Action and Change Order
	 * @return an object containing bounds related to identified expressions. a map between object physical id to bounds.
	 * @throws Exception in case service cannot proceed.
	 */
	@Override
	public CfgEvolutionExpressionBoundsInfos getevolutionExpressionBoundAnalysis(Context context, String[] ExpressionHoldersList, boolean iExpandDWC) throws Exception {

		// Every exit path closes this trace with TraceOut, including the rethrow in the outer
		// catch.
		ConfigTrace.TraceIn("ConfigExpressionModeler","getevolutionExpressionBoundAnalysis");
		
		// ** Initializing return container
		CfgEvolutionExpressionBoundsInfos outEvolutionBoundsInfos = new CfgEvolutionExpressionBoundsInfos();
	
		// A holder that is neither a Change Action nor a Change Order aborts the whole call, so
		// bounds already gathered for earlier holders are never returned.
		try{
			
			// ** Verifying input ids array
			if (ExpressionHoldersList != null && ExpressionHoldersList.length > 0) {
				
				// ** Checking valid object PIDs / BO Id to avoid an unexpected exception to be reported.

				BusinessObjectWithSelectList boWithSelectList = null;
				try {

					StringList selects = new StringList();
					selects.add("physicalid");
					selects.add("type.kindof[Change Action]");
					selects.add("type.kindof[Change Order]");

					// The physicalid, Change Action and Change Order selects are read for every id
					// in one batch. The three select keys must match those read back below.
					boWithSelectList = BusinessObject.getSelectBusinessObjectData(context, ExpressionHoldersList, selects, false);

				} catch (Exception BOdoNotExist) {
					ConfigTrace.Trace("ConfigExpressionModeler","\"Business Object Does Not Exist\" for one of the physicalid in input expression holders list.");
					throw new Exception("\"Business Object Does Not Exist\" for one of the physicalid in input expression holders list.");
				}

				// Holders are handled in the order the batch fetch returns them.
				for (int i = 0; i < boWithSelectList.size(); i++) {

					BusinessObjectWithSelect objBOSelect = (BusinessObjectWithSelect) boWithSelectList.getElement(i);

					String objectID = objBOSelect.getSelectData("physicalid");

					// parseBoolean yields false for null or for any value other than "true" (case
					// ignored), so a missing select counts as neither type.
					Boolean isCA = Boolean.parseBoolean(objBOSelect.getSelectData("type.kindof[Change Action]"));
					Boolean isCO = Boolean.parseBoolean(objBOSelect.getSelectData("type.kindof[Change Order]"));

					if (isCA || isCO) {
						// The applicability is built from the physical id read back by the select,
						// not from the raw input string.
						IApplicabilityExpression appEngine = ConfigExpressionFactory.initApplicabilityExpression(context, new BusinessObject(objectID));

						// is there an applicability
						if (null == appEngine) {
							ConfigTrace.Trace("ConfigExpressionModeler","No applicability found for Change Action or Change Order. " + objectID);
							outEvolutionBoundsInfos.setWarningMessages(objectID, "No applicability found for Change Action or Change Order.");
							// The holder gets a warning and no bounds entry, and the loop goes on
							// with the next holder.
							continue;
						} else {
							// ** Collecting expression bounds.
							IConfigExpressionServices.CfgEvolutionBounds cfgEvolutionBounds = appEngine.getExpressionBoundsForEvolution(context, iExpandDWC);

							if (cfgEvolutionBounds == null) { 
								ConfigTrace.Trace("ConfigExpressionModeler","There is no Evolution expression. " + objectID);
								outEvolutionBoundsInfos.setWarningMessages(objectID, "There is no Evolution expression.");
								// This holder is skipped the same way: a warning only, no bounds.
								continue;
							} else {
								//Build the bounds dictionnary from Earth structure.
								CfgEvolutionExpressionBounds evolutionBounds = getBoundsFromCfgEvolutionBounds(cfgEvolutionBounds);

								// Assigning in return container
								outEvolutionBoundsInfos.setExpressionForEvolution(objectID, evolutionBounds);
							}
						}}
					else {
						// Thrown on the first holder of another type, which drops results
						// collected so far.
						throw new Exception("getevolutionExpressionBoundAnalysis is only available for Change Action and Change Order." + 
								"Not implemented yet for other expression holder types.");
					}
				}

			} else { // no expression holder given
				// Null or empty input is an error here, not an empty result.
				throw new Exception("No expression holder found get bounds for.");
			}
		}
		catch (Exception e) {
			// The trace is closed before the exception is passed on unchanged.
			ConfigTrace.TraceOut("ConfigExpressionModeler");			
			throw e;
		}		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return outEvolutionBoundsInfos;
	}

	/**
	 * get the effectivity expressions bounds related to a list of expressions' holders. 
	 * the effectivity expressions get returned as a map between the physical id of expression's holder 
	 * and the valid intervals related to revision and states of authorized elements.
	 * 
	 * @param context The ENOVIA context
	 * @param ChangeHoldersPIDs : set of PIDs of Change holder(s) of expression(s) to transform.
	 * @return an object containing bounds related to identified expressions. a map between object physical id to bounds.
	 * @throws Exception in case service cannot proceed.
	 */

	@Override
	public CfgEvolutionExpressionBoundsInfos getEvolutionExpressionBoundAnalysis(Context context, Set<String> ChangeHoldersPIDs, boolean iExpandDWC) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getEvolutionExpressionBoundAnalysis");
		CfgEvolutionExpressionBoundsInfos outEvolutionBoundsInfos = new CfgEvolutionExpressionBoundsInfos();

		// As in the array variant, null or empty input is rejected. There is no try block here, so
		// the trace is closed explicitly before throwing.
		if (ChangeHoldersPIDs == null || ChangeHoldersPIDs.isEmpty()) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception("No expression holder found get bounds for.");
		}

		// All holders go through one batch call. Unlike the array variant, their type is not
		// checked here.
		ConfigNavListOfChangeObjectsFactory changeFactory = new ConfigNavListOfChangeObjectsFactory();

		// The set is copied into a list, so its iteration order is the order given to the factory.
		// Only keys present in the returned map get a warning or bounds. A holder missing from the
		// map gets neither.
		Map<String, IConfigExpressionServices.CfgEvolutionBounds> modelPIDToEvolutionBounds = changeFactory
				.createListOfChangeObjects(context, new ArrayList<>(ChangeHoldersPIDs))
				.getExpressionBoundsForEvolution(context, iExpandDWC);

		for( Map.Entry<String, IConfigExpressionServices.CfgEvolutionBounds> modelPIDToEvolutionBound : modelPIDToEvolutionBounds.entrySet()) {

			// A null value means no applicability: a warning is recorded and no bounds entry is
			// added.
			if (null == modelPIDToEvolutionBound.getValue()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "There is no applicability for the Change Object PID = " + modelPIDToEvolutionBound.getKey());
				outEvolutionBoundsInfos.setWarningMessages(modelPIDToEvolutionBound.getKey(), "There is no applicability for this Change Object");
			}
			else{
			
				ConfigTrace.Trace("ConfigExpressionModeler", "Bounds = " + modelPIDToEvolutionBound.getValue());
				CfgEvolutionExpressionBounds evolutionBounds = getBoundsFromCfgEvolutionBounds(modelPIDToEvolutionBound.getValue());
				outEvolutionBoundsInfos.setExpressionForEvolution(modelPIDToEvolutionBound.getKey(), evolutionBounds);	
			}

		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return outEvolutionBoundsInfos;
	}

	/**
	 * Copies per-model error messages and intervals into the local bounds structure, with one
	 * CfgBounds per incoming interval and the same order kept. Either map may be null and is then
	 * skipped with a trace.
	 */
	private static CfgEvolutionExpressionBounds getBoundsFromCfgEvolutionBounds(IConfigExpressionServices.CfgEvolutionBounds iCfgEvolutionBounds) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getBoundsFromCfgEvolutionBounds");
		CfgEvolutionExpressionBounds evolutionBounds = new CfgEvolutionExpressionBounds();

		if (iCfgEvolutionBounds.modelPIDToErrorMessage != null) {
			for (Map.Entry<String, String> modelErrorMessage : iCfgEvolutionBounds.modelPIDToErrorMessage.entrySet()) {
				evolutionBounds.setErrorMessages(modelErrorMessage.getKey(), modelErrorMessage.getValue());
			}
		}
		else {
			ConfigTrace.Trace("ConfigExpressionModeler","There is no Warning message for the current expression.");				
		}

		if (iCfgEvolutionBounds.modelPIDToIntervals != null) {
			for (Map.Entry<String, IConfigExpressionServices.CfgEvolutionIntervals[]> PIDIntervals : iCfgEvolutionBounds.modelPIDToIntervals.entrySet()) {

				IConfigExpressionServices.CfgEvolutionIntervals[] intervals = PIDIntervals.getValue();
				// An empty interval array for a model aborts the whole conversion, not only that
				// model.
				if (intervals.length >= 1) {
					CfgBounds[] bounds = new CfgBounds[intervals.length];

					for (int j = 0; j < intervals.length; j++) {
						IConfigExpressionServices.CfgEvolutionIntervals intervalno = intervals[j];
										
						// ** Interval 's type must be something we can translate in our enum
						ConfigurationConstants.Criteria  connectionCriteria = ConfigurationConstants.Criteria.STATES ;
						if (ConfigurationConstants.Criteria.valueOf(intervalno.type) == null) {
							throw new Exception("Unexpected type " + intervalno.type + " for the evolution interval");
						} else {
							connectionCriteria = ConfigurationConstants.Criteria.valueOf(intervalno.type);
						}
						// ** Interpreting the "from" bound to something we can translate in our data
						IConfigurationExpressionAnalysisServices.CfgBoundElement from = null;
						// ** Interpreting the "to" bound to something we can translate in our data
						IConfigurationExpressionAnalysisServices.CfgBoundElement to = null;
						// A missing from or to end stays null in the resulting CfgBounds.
						if (intervalno.from != null) 
							from = new CfgBoundElement(intervalno.from.identifier, intervalno.from.value, intervalno.from.isIncluded);
						if (intervalno.to != null) 
							to = new CfgBoundElement(intervalno.to.identifier, intervalno.to.value, intervalno.to.isIncluded);
						
						bounds[j] = new CfgBounds(connectionCriteria, from, to);			
					}
					
					// Keyed by model physical id. A later entry with the same key would be set
					// again for that model.
					evolutionBounds.setExpressionForModel(PIDIntervals.getKey(), bounds);
				} 
				else {
					throw new Exception("Unexpected to have no interval for this evolution expression.");
				}						 					
			}		
		}
		else{
			ConfigTrace.Trace("ConfigExpressionModeler","There is no Evolution interval found for the current expression.");			
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return evolutionBounds;
	}

	/**
	 * get list of PIDs that intersects input filter and their LST expressions
	 * @param context Context of application 
	 * @param lstMap Map = [pid, LST expression]
	 * @param filter a valid LST expression.
	 * @return a Set of PID for matching LST expression
	 * @throws Exception if service can't execute.
	 */
	@Override
	public Set<String> getChangesIntersectingWithFilter(Context context, Map<String, String> lstMap, String filter) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","getChangesIntersectingWithFilter");		
		Set<String> OutputPidsSet = new HashSet<String>();

		// ** Verifying input container
		if (null == lstMap || lstMap.isEmpty()) {
			ConfigTrace.Trace("ConfigExpressionModeler","Change container is null or empty, nothing to analyze here...");	
			ConfigTrace.TraceOut("ConfigExpressionModeler");		
			return OutputPidsSet;
		}
		else {
			// The analysis service is created once per call, and only when there is something to
			// check.
			IConfigExpressionAnalysisServices expressionAnalysisServices = ConfigServicesToolbox.getExpressionAnalysisServices(context, ConfigExpressionXMLServices.getXSDPath(context), true);
			//Loop over Object (among "pid;LST" map)
			for(Map.Entry<String, String>  LSTDataEntry : lstMap.entrySet()) {				

				// - for each object's pid/LST pair, check whether the filter and the object LST intersect
				
				//Exception while checking intersection with the filter, 
				//send the exception to the upper level for handling 
				if (expressionAnalysisServices.isIntersect(filter, LSTDataEntry.getValue(),
						IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT,
						IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT)) {
					// - then extend output list with pid
					ConfigTrace.Trace("ConfigExpressionModeler","Change PID = "+ LSTDataEntry.getKey() + " isIntersect with the filter");
					// Keys come from a map and are already unique. The result is an unordered
					// HashSet.
					OutputPidsSet.add(LSTDataEntry.getKey());
				}
			}
		}	

		ConfigTrace.TraceOut("ConfigExpressionModeler");		
		return OutputPidsSet;
	}

	/**
	 * Not provided: telling which model versions an effectivity mentions or includes needs the
	 * configuration engine's evolution-criterion analysis, and nothing asks for it.
	 */
	@Override
	public Map<String, List<ModelVersionUsageResult>> getModelVersionUsageInEffectivities(Context context, Set<String> effectivityPIDs,
			EvolutionCriterionUsage usage) throws Exception {
		throw new UnsupportedOperationException("getModelVersionUsageInEffectivities is not provided");
	}
}
