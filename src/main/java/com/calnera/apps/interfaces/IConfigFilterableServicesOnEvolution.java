package com.calnera.apps.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.Map;

import matrix.db.Context;

/**
 * Implemented by the class that ConfigFilterableServicesFactory loads by name, which creates a new
 * instance on each call.
 */
public interface IConfigFilterableServicesOnEvolution {

	/**
	 * From a list of EvolutionAndModelPIDs, positions the RAW expression of the models on the evolutions
	 * If the expression is null, then no filter will be applied
	 * 
	 * @param context
	 * @param listOfEvolutionAndModelPIDs				the filterables on which the effectivities must be set
	 * @param listOfDomains
	 * @throws Exception
	 */
	public Map<String, Map<String, String>> setEvolutionEffectivities(final Context context, final IConfigNavListOfFilterables listOfEvolutionAndModelPIDs,
			 final Map<String, IConfigExpressionServices.CfgExpressionDomain> listOfDomains) throws Exception;


}
