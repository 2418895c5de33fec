/*
 * Accumulates, for a filterable whose configuration set is being created, a set of model
 * identifiers and a set of enabled criteria. Models are seeded with
 * initializeListOfAttachedModels, then addAndCheckModels merges further lists only when they
 * contain every model already held. storeEnabledCriteria collects criteria from IRPC-typed
 * entities. The getters copy each set into a new list, so changes to a returned list do not touch
 * the stored sets, and list order follows HashSet iteration rather than insertion.
 */
package com.lanvebex.plm.config.filterable.copy;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

/**
 * 
 * Internal class to store reference data for a filterables while creating
 * a new configuration set
 *
 */
public class ConfigFilterableReferenceDataToSet {

	/**
	 * HashSets drop duplicates, so an id or criterion given several times is stored once.
	 */
	private HashSet<String>							listOfModels;
	private HashSet<ConfigurationConstants.Criteria>	listOfCriteria;

	/**
	 * Constructor
	 */
	public ConfigFilterableReferenceDataToSet() {
		listOfModels = new HashSet<String>();
		listOfCriteria = new HashSet<ConfigurationConstants.Criteria>();
	}

	/**
	 * Adds without any consistency check; a null list is ignored, and calling again unions the new
	 * ids with those already stored.
	 */
	public void initializeListOfAttachedModels(List<String> inModels) {
		if (inModels != null) {
			int size = inModels.size();
			for(int i=0;i<size;i++) {
				listOfModels.add(inModels.get(i));
			}
		}
	}

	/**
	 * Add these Models to the existing and check them
	 * @param inModels
	 * @return true if the input Models are consistent, ie if they contain the existing Models
	 */
	public boolean addAndCheckModels(List<String> inModels) {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "addAndCheckModels");
		// Null and empty inputs both return false and leave the stored models unchanged.
		boolean consistency = false;
		if (inModels == null)	{
			ConfigTrace.Trace("ConfigExpressionModeler", "null input list of Models");
			consistency = false;
		}
		else if (inModels.size() == 0)	{
			ConfigTrace.Trace("ConfigExpressionModeler", "empty input list of Models");
			consistency = false;
		}
		else {
			// Copying the input into a HashSet makes each containment test below a hash lookup
			// instead of a list scan.
			HashSet<String> set = new HashSet<String>();
			set.addAll(inModels);
			// all existing models MUST be in input data
			Iterator<String> iterator = listOfModels.iterator();
			while (iterator.hasNext()) {
				String aModel = iterator.next();
				// Example: stored {A,B} with input [B,C] fails on A, returns false and adds
				// nothing; input [A,B,C] passes and the stored set becomes {A,B,C}. With nothing
				// stored yet, any non-empty list passes.
				if (!set.contains(aModel)) {
					ConfigTrace.Trace("ConfigExpressionModeler", "The Model "+aModel+" is not in the input list");
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					return consistency;
				}
			}
			consistency = true;
			// cumulate existing and input data
			int size = inModels.size();
			for(int i=0;i<size;i++) {
				// add returns false for an id already stored, so only newly added ids are traced.
				boolean done = listOfModels.add(inModels.get(i));
				if (done)
					ConfigTrace.Trace("ConfigExpressionModeler", "Adding the Model "+inModels.get(i)+" in the list");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return consistency;
	}

	public List<String> getListOfModels() {
		ArrayList<String> array = new ArrayList<String>();
		Iterator<String> iterator = listOfModels.iterator();
		while (iterator.hasNext()) {
			String aModel = iterator.next();
			array.add(aModel);
		}
		return array;
	}

	/**
	 * Criteria are only ever added, so calls over several entities union their enabled criteria; a
	 * null or non-IRPC entity adds nothing. If isCriteriaEnabled throws, criteria added earlier in
	 * the call stay stored.
	 */
	public void storeEnabledCriteria(Context inContext, IConfiguredEntity entity) throws Exception {
		if (entity != null) {
			// Note: only entities typed IRPC are handled here
			if (entity.getStructureType()==IConfiguredEntity.StructureType.IRPC) {
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.FEATURES)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.FEATURES);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.STATES)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.STATES);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.MANUFACTURING_PLANS)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.UNITS)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.UNITS);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.GLOBAL_DATE)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.GLOBAL_DATE);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.CONTEXTUAL_DATE)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
				}
				if (entity.isCriteriaEnabled(inContext, ConfigurationConstants.Criteria.MILESTONE)) {
					listOfCriteria.add(ConfigurationConstants.Criteria.MILESTONE);
				}
			}
		}
	}

	/**
	 * Builds a new list on every call from the current contents of the criteria set.
	 */
	public List<ConfigurationConstants.Criteria> getCriteriaList() {
		ArrayList<ConfigurationConstants.Criteria> array = new ArrayList<ConfigurationConstants.Criteria>();
		Iterator<ConfigurationConstants.Criteria> iterator = listOfCriteria.iterator();
		while (iterator.hasNext()) {
			ConfigurationConstants.Criteria aCriteria = iterator.next();
			array.add(aCriteria);
		}
		return array;
	}
}
