package com.calnera.apps.UnifiedEffectivities;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.calnera.apps.interfaces.IUpdateChangeOperandExpressionServices;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Effectivity operations on a set of filterables fixed when IConfigUnifiedEffectivitiesFactory
 * creates the object. No method takes the filterables as an argument, so every call acts on that
 * whole set.
 */
public interface IConfigNavUEListOfFilterables {

	// Recupere les infos d'effectivites DASSAULT et TIERS sur un ensemble de filterables. Au moins un doit etre non vide (n+slot = Part)
	Map<String, List<String>> getEffectivities(Context context, boolean buildModel, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr operationType, IConfigExpressionServices.CfgExpressionView view) throws Exception;

	// Recupere UNIQUEMENT les infos d'effectivites TIERS sur un ensemble de filterables
	public Map<String, List<String>> getReadOnlyEffectivities (Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr operationType, IConfigExpressionServices.CfgExpressionView view) throws Exception;

	/**
	 * Appose une nouvelle effectivite sur une liste de filterables
	 * @param context
	 * @param refMap map between model PDIs and their new expression
	 * @throws Exception
	 */
	public void setEffectivities(Context context, Map<String, Set<String>> refMap) throws Exception;

	/**
	 * Met une effectivite sur des instances apres avoir appeleé ConfigExpressionServices::getModelsFiltered dessus. Ne met pas l'effectivite sur les instances non-references
	 * par les modeles de la map.
	 * @param context
	 * @param refMap Resultat de l'analyse d'expression automatique (EffectivityUpdater)
	 * @throws Exception
	 */
	public void setEffectivitiesOnSpecificModels(Context context, Map<String, Set<String>> refMap) throws Exception;

	/**
	 * Removes any references to listOfModels from instances in the current list of filterables
	 * @param context
	 * @param listOfModels List of model to remove
	 * @throws Exception
	 */
	public void removeModelsFromEffectivities(Context context, Set<String> listOfModels) throws Exception;

	/**
	 * Supprime tout type d'information d'effectivite positionnee sur un ensemble de filterables
	 * @param context
	 * @throws Exception
	 */
	public void unsetEffectivities(Context context) throws Exception;

	/**
	 * Supprime l'information d'effectivite d'un domaine donne sur un ensemble de filterables
	 * @param context
	 * @param domain
	 * @throws Exception
	 */
	public void unsetEffectivitiesForDomain(Context context, IConfigExpressionServices.CfgDomain domain) throws Exception;

	/**
	 * Retourne la valuation (CF config expressions) sur chacun des domaines. L'information est positionnee sur les "models" (id null)
	 * @param context
	 * @throws Exception
	 */
	public Map<String, List<String>> getValuatedDomains(Context context) throws Exception;


	/**
	 * Reports whether any effectivity in this set uses a frozen criterion. It returns a single
	 * flag for the whole set, not one result per filterable.
	 */
	public boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context context) throws Exception;


	/**
	 * Returns the criteria types found, grouped under String keys like the other getters of this
	 * interface. The caller gets no per-criterion values, only their types.
	 */
	public Map<String, List<ConfigurationConstants.Criteria>> getUsedCriteriaTypes(Context context) throws Exception;

	/**
	 * Returns the instances affected by stacking between the two given PIDs, as
	 * IUpdateChangeOperandExpressionServices.InstanceInfo, so callers can use them with that
	 * service.
	 */
	public List<IUpdateChangeOperandExpressionServices.InstanceInfo> getImpactedInstancesForStacking(Context context, String highestOwnerPID, String previousPID) throws Exception;

}
