package com.calnera.apps.modeler_integration;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.expression.itf.ConfigListOfExpressionCriteria;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.calnera.apps.UnifiedEffectivities.IConfigNavUEListOfFilterables;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
* The class represents the list of filterables (LOF), each being associated with expressions.
*/
public interface IConfigNavListOfFilterables {

	
   	/**
	* Retrieve expressions for the LOF.
	* @param domain which contains the model and optionally
	* the manufacturing plan
	* @param enumType indicates which effectivity type to return
	* @param exprView indicates which expression view to return
	* @param isResolved returns expression components as ids or names
	* @param withOperationDetails whether additional details about the
	* origin of the result expression should be requested 
	* @return the map of type key to list of expression per filterable
	*/
    public Map<String, List<String>> getExpressions(Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr enumType, IConfigExpressionServices.CfgExpressionView exprView, boolean isToBe, boolean isResolved, final boolean withOperationDetails) throws Exception;
    
   	/**
	* Retrieve expressions for the LOF.
	* @param domain which contains the model and optionally
	* the manufacturing plan
	* @param enumType indicates which effectivity type to return
	* @param exprView indicates which expression view to return
	* @param options get option to force the expression format
	* @return the map of type key to list of expression per filterable
	*/
    public Map<String, List<String>> getExpressions(Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr enumType, IConfigExpressionServices.CfgExpressionView exprView, boolean isToBe, boolean isResolved, final Map<String, String> options) throws Exception;

	/**
	* Retrieve expressions for the LOF.
	* @param intentOid the context item of the call
	* @param domain which contains the model and optionally
	* the manufacturing plan
	* @param enumType indicates which effectivity type to return
	* @param exprView indicates which expression view to return
	* @param options get option to force the expression format
	* @return the map of type key to list of expression per filterable
	*/
    public Map<String, List<String>> getExpressions(Context context, String intentOid, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr enumType, IConfigExpressionServices.CfgExpressionView exprView,
			boolean withOperationDetails, boolean isResolved, final Map<String, String> options) throws Exception;

	/**
	* Set expressions for this LOF.
	* @param expressionDomain which contains the model and optionally
	* the manufacturing plan
	*/
    public boolean setExpressions(Context context, IConfigExpressionServices.CfgExpressionDomain expressionDomain) throws Exception;

	/**
	* Set expressions for this LOF.
	* @param expressionDomains which contain the model and optionally
	* the manufacturing plan
	* @return true if the setup of effectivities result in an inconsistency
	*/
    public boolean setExpressions(Context context, Map<String, List<IConfigExpressionServices.CfgExpressionDomain>> expressionDomains) throws Exception;
    
    /**
	* Updates or add the given effectivities to the expressions on the LOF and its instances of selected role, saving the expression for each model and manufacturing plan pair.
	* @param context the context of the call
	* @param expressionDomains specifies how to create and remove effevities the given pairs of models and manufacturing plans
	* @return true if the set up of specific expressions result in an inconsistency
	*/
	public boolean setExpressionsOnSpecificModels(Context context, Map<String, List<IConfigExpressionServices.CfgExpressionDomain>> expressionDomains) throws Exception; 
	
    /**
	* Removes the given models from expressions on the LOF, saving the expression and its instances for each model and manufacturing plan pair.
	* @param context the context of the call
	* @param modelLogicalIds the ids of models to be removed (non-null)
	* @return true if the removal result in an inconsistency
	*/
	public boolean removeModelsFromExpressions(Context context, List<String> modelLogicalIds) throws Exception;

    /**
	* @return the number of filterables in this LOF
	*/
    public int size();

    /**
     * Declared without its own contract here. Implementations decide how it relates to size().
     */
    public boolean isEmpty();

    
    /**
	* Look up a filterable instance by its PID.
	* @param pid physical id
	* @return null if there is not match.
	*/
    public IConfigNavFilterable getFilterable(String pid);

    /**
	* @return the filterable for the given connection
	*/
    public IConfigNavFilterable getFilterable(INavBusConnection conn);

    /**
	* Returns a map of all missing domains of valuation of expressions of this LOF
	* for each defined role.
	* An expression is computed on the valuation domain models/manufacturing process by given role should be
	* the full valuation domains.
	*
	* Note this method returns "missing domain of valuation" that can be for example added to an expression through model extension.
	* The expression is not updated
	* @param context the context of the call
	* @return a map of missing domains mapped from roles
	*/
    public Map<String, List<String>> getValuatedDomains(Context context) throws Exception;

    /**
	* @return the connections of this list
	*/
    public List<INavBusConnection> getNavBusConnections(Context context) throws Exception;

    /**
	* @return list of physical ids
	*/
    public List<String> getPhysicalidList(Context context) throws Exception;

    /**
	* Retrieve the criteria for all effectivities of the LOF and all of its instances.
	* @return A map of criteria
	*/
    public Map<String, ConfigListOfExpressionCriteria> getUsedCriteria(Context context) throws Exception;

    /**
	* @return map containing for each criteria its type (@see ConfigurationConstants.Criteria)
	*/
    public Map<String, List<ConfigurationConstants.Criteria>> getUsedCriteriaTypes(Context context) throws Exception;

    /**
	* Returns the false status of the LOF expressions for the given manufacturing plan.
	*/
    public Map<String, IConfigExpressionOperationServices.FalseStatus> getFalseStatusForTargetCA(Context context, String manufacturingPlanIdentifier) throws Exception;
    
   	/**
	* Indicates if a criteria is present on at least one instance of the LOF.
	* In case key in return map  is null then the indication only concerne the LOF, disregarding criteria presence on instances
	* @param context the context of the call
	* @return Freeze status key contains PID of model/freeze criteria for each type of criteria
	*/
    public Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context context) throws Exception;
    
   	/**
	* Indicates if a criteria is present on at least one instance of the LOF.
	* In case key in return map  is null then the indication only concerne the LOF, disregarding criteria presence on instances
	* @param context the context of the call
	* @param bFetchDetails true if you want to fetch the details of where the expression is frozen
	* @return Freeze status key contains PID of model/freeze criteria for each type of criteria
	*/
    public Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context context, boolean bFetchDetails) throws Exception;
    
   	/**
	* Indicates if a frozen criteria is present on the LOF or at least one of its instances.
	* @param context the context of the call
	* @return true if found criteria part of LOF expression
	*/
    public boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context context) throws Exception;
    
	/**
	 * Returns the frozen evolutions contained on the expressions of the LOF and on its instances.
	 * @param context the context of the call
	 * @return a map with the LOF as key, mapped with another map which in turn is mapped from instance conn Ids to the list of frozen evolutions
	 */
    public Map<String, Map<String, FrozenEvolutionsInfo>> getFrozenEvolutionsFromListOfInstances(Context context, String modelCtxPID, String mfgPlanCtxPID) throws Exception;

    /**
	* Removes the instances that are not accepting effectivities
	* @return the removed connections
	*/
    public List<INavBusConnection> removeAllNonFilterableInstances();

	/**
	 * @return an object allowing to work on the effectivities as on Unified Effectivities mode.
	 */
    public IConfigNavUEListOfFilterables getUEListOfFilterables(Context context) throws Exception;

	/**
	 * A simple data structure to store set of frozen evolutions
	 */
    public static class FrozenEvolutionsInfo {

		/**
		 * Holds the three frozen-evolution sets of one instance, as filled into the values of
		 * getFrozenEvolutionsFromListOfInstances. The constructor keeps the given sets by
		 * reference, with no copy and no null check. A caller that later changes a set it passed
		 * in changes this info too, and a null argument reaches the getters and toString
		 * unchanged.
		 */
		public FrozenEvolutionsInfo(Set<String> setModelVersionPIDs, Set<String> setManufacturingPlanPIDs, Set<String> setUnitPIDs) {
			this.setModelVersionPIDs = setModelVersionPIDs;
			this.setManufacturingPlanPIDs = setManufacturingPlanPIDs;
			this.setUnitPIDs = setUnitPIDs;
		}

		/**
		 * Returns the stored set itself, so changes a caller makes are visible to every other
		 * holder of this info. Despite the "List" in the name it is a Set, and its iteration order
		 * is whatever the set passed to the constructor gives.
		 */
		public Set<String> getListOfFrozenModelVersionPIDs() {
			return setModelVersionPIDs;
		}

		/**
		 * Same sharing rule as the model version getter: the live set is returned, not a copy.
		 */
		public Set<String> getListOfFrozenManufacturingPlanPIDs() {
			return setManufacturingPlanPIDs;
		}

		/**
		 * Same sharing rule: the live unit set is returned, and it may be null if null was passed
		 * in.
		 */
		public Set<String> getListOfFrozenUnitPIDs() {
			return setUnitPIDs;
		}
		
		/**
		 * Only for logging and diagnostics. Each set prints through its own toString, and a null
		 * set prints as "null" instead of throwing.
		 */
		@Override
		public String toString() {
			// For example, model versions {A}, an empty plan set and units {U1} print as "Frozen
			// Model Versions = [A], Frozen Manufacturing Plans =[], Frozen Units = [U1]". Anything
			// parsing this text must allow for the different spacing after "Plans =".
			return "Frozen Model Versions = " + this.setModelVersionPIDs + ", Frozen Manufacturing Plans =" + this.setManufacturingPlanPIDs
					+ ", Frozen Units = " + this.setUnitPIDs;
		}

		/**
		 * Assigned only in the constructor and exposed only through getters, so the references
		 * never change after construction. The sets themselves stay mutable through the getters.
		 */
		private Set<String> setModelVersionPIDs;
		private Set<String> setManufacturingPlanPIDs;
		private Set<String> setUnitPIDs;
	}
}
