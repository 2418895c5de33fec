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
* Unified Effectivities interface to call Unified Effectivities API
*/
public interface IConfigNavUEListOfFilterables
{

	/**
	* Retrieve expressions for the LOF.
	* @param domain which contains the logical ids of model and optionally
	* the logical id of the manufacturing plan
	* @param enumType indicates a type of the requested expression
	* @param iXPLFlag if CfgExpressionView.XPL returns xpl expressions, elementary expressions are returned otherwise
	* @return a map of expressions, each mapped to a list
	* for each user demanded filterable among those contained in domain array
	*/
	public Map<String, List<String>> getEffectivities(Context context, boolean iResolve, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr enumType, IConfigExpressionServices.CfgExpressionView iXPLFlag) throws Exception;

	/**
	* Retrieve read-only expressions for the LOF.
	* @param domain which contains the logical ids of model and optionally
	* the logical id of the manufacturing plan
	* @param enumType indicates a type of the requested expression
	* @param iXPLFlag if CfgExpressionView.XPL returns xpl expressions, elementary expressions are returned otherwise
	* @return a map of expressions, each mapped to a list
	* for each user demanded filterable among those contained in domain array
	*/	
	public Map<String, List<String>> getReadOnlyEffectivities(Context context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr enumType, IConfigExpressionServices.CfgExpressionView iXPLFlag) throws Exception;

	/**
	* Set expressions for this LOF.
	* @param roleToExprMap map containing the expressions for each role
	* mapeed with the filterables to be set
	*/
	public void setEffectivities(Context context, Map<String, Set<String>> roleToExprMap) throws Exception;

	/**
	* Updates or add the given roleToExprMap to the expressions on the LOF and its instances of selected role, saving the expression for each model and manufacturing plan pair.
	* @param context the context of the call
	* @param roleToExprMap map containing the expressions for each role
	*/
	public void setEffectivitiesOnSpecificModels(Context context, Map<String, Set<String>> roleToExprMap) throws Exception;

	/**
	* Removes the given models from expressions on the LOF, saving the expression and its instances for each model and manufacturing plan pair.
	* @param context the context of the call
	* @param modelLogicalIds the ids of models to be removed (non-null)
	*/
	public void removeModelsFromEffectivities(Context context, Set<String> modelLogicalIds) throws Exception;

	/**
	* Unsets the expressions on the LOF.
	* @param context the context of the call
	* @return the unset expressions
	*/
	public Map<String, Map<String, String>> unsetEffectivities(Context context) throws Exception;

	/**
	* Unsets the expressions on the LOF for the given domain.
	* @param context the context of the call
	* @param domain the domain for which expressions are unset
	* @return the unset expressions
	*/
	public Map<String, Map<String, String>> unsetEffectivitiesForDomain(Context context, IConfigExpressionServices.CfgDomain domain) throws Exception;

	/**
	* Returns a map of all missing domains of valuation of expressions of this UE list of
	* filterables for each defined role.
	* An expression is computed on the valuation domain models/manufacturing process by given role should be
	* the full valuation domains.
	* Note this method returns "missing domain of valuation" that can be for example added to an expression through model extension.
	* The expression is not updated
	* @param context the context of the call
	* @return a map of missing domains mapped from roles
	*/
	public Map<String, List<String>> getValuatedDomains(Context context) throws Exception;

	
	/**
	* Indicates if a frozen criteria is present on the LOF or at least one of its instances.
	* @param context the context of the call
	* @return true if a frozen criteria is found
	*/
	public boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context context) throws Exception;
	
	/**
	* Indicates if a criteria is present on at least one instance of the LOF.
	* In case key in return map  is null then the indication only concerne the LOF, disregarding criteria presence on instances
	* @param context the context of the call
	* @param bFetchDetails true if you want to fetch the details of where the expression is frozen
	* @return Freeze status key contains PID of model/freeze criteria for each type of criteria
	*/
	public Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context context, boolean bFetchDetails) throws Exception;
	
	/**
	* Compute the set of criteria used on this LOF and its instances and return their types.
	* @param context the context of the call
	* @return the criteria types used in the LOF expressions
	*/
	public Map<String, List<ConfigurationConstants.Criteria>> getUsedCriteriaTypes(Context context) throws Exception;

	/**
	 * Get the instances impacted by stacking on the LOF
	 * @param context the context of the call
	 * @param iStackingSourceClass physical id of LOF to be stacked
	 * @param iStackingOperator the stacking operator
	 *
	 * @return the instances list info. impacted by stacking
	 * @exception Exception
	 */
	public List<IUpdateChangeOperandExpressionServices.InstanceInfo> getImpactedInstancesForStacking(Context context, String iStackingSourceClass, String iStackingOperator) throws Exception;

}
