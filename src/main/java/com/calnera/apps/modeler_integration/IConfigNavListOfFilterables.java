package com.calnera.apps.modeler_integration;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.expression.itf.ConfigListOfExpressionCriteria;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * The three getExpressions overloads differ in their trailing parameters. The first ends with a
 * boolean requiring the domain in all instances. The second replaces that boolean with an options
 * map. The third also takes a main instance PID before the domain. Java chooses among them by
 * argument count and types, so changing any parameter type can silently redirect existing calls.
 */
public interface IConfigNavListOfFilterables
  {

    /**
     * This differs from the next overload only in its last parameter: a boolean here, an options
     * map there.
     */
    public Map<String, List<String>>  getExpressions(Context _context, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr etyp, IConfigExpressionServices.CfgExpressionView visu, boolean iInSubTreeToo, boolean getDomainsWithNoSetValue, boolean bDomainMustPresentInAllInstances) throws Exception;

    /**
     * This method is used to know which are the Valuated Domains.
     * It takes care of the real physical orientation of the Expressions.
     * It is the version amended for Transparent - it modifies the Compiled Form of the Expression with the possible Domains from that Transparent
     * @param iOptions it can contain 'ValuatedDomainsIncludeCriteriaValues' as a key. In that case the returned domain will be really the entire domain including it Values
     *                                otherwise only the value present in the Binary list of data
     * @return   A Map of valuated domains.
     *           a domain is present if at least one Binary has a filter con it
     *           the Key is the PID of the Domain composed by splitValueInfoWithFamily
     * @throws   Exception
     */
    public Map<String, List<String>> getExpressions(Context iContext, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr etyp, IConfigExpressionServices.CfgExpressionView visu, boolean iInSubTreeToo, boolean getDomainsWithNoSetValue, Map<String, String> iOptions) throws Exception;

    /**
     * Get the complete Expression Form: Inclusive + exclusive if it exists for the given Instance PID
     *
     * @param  iContext            the context
     * @param  iMainInstancePID    the PID of Instance to take care of. If there are several Direct Binaries the PID must be using
     *                             10u[ffff]2e[!ffff]_version, i.e. as given by the method getReferenceId()
     * @param  iDomain             the domain for which we ask the Expression
     * @param  iExprType           the type of Expression, an empty list give null i.e. any type
     * @param  iVisuView           the view on the Expression to take care of. If null or empty then default is used.
     * @param  iOptions            the additional Options, can be null. It can hold:
     *                             <ul>
     *                               <li>"virtual domain mode" as Key and "true" as value. In that case the Domain computed for Configuration use the virtual form and not its one
     *                             </ul>
     * @param iInSubTreeToo
     * @return                     a Map with a only a Key for the Object, its Value is another Map with as Key the specified domains having active Expressions,
     *                             and as Value a List of Expressions 
     *                             Only the non error entries are in the returned list
     */                                                                          public Map<String, List<String>>  getExpressions(Context iContext, String iMainInstancePID, IConfigExpressionServices.CfgDomain domain, EnumTypeExpr etyp, IConfigExpressionServices.CfgExpressionView visu, boolean iInSubTreeToo, boolean getDomainsWithNoSetValue, Map<String, String> iOptions) throws Exception;
    /**
     * This is the single-domain form. The overload below takes string keys mapped to lists of
     * domains in one call.
     */
    public boolean setExpressions(Context ctx, IConfigExpressionServices.CfgExpressionDomain filterData)  throws Exception ;
    
    public boolean setExpressions(Context context, Map<String, List<IConfigExpressionServices.CfgExpressionDomain>>  expressionDomainMap) throws Exception;
    /**
     * This method adds(in stem)  the Expression given to the Instance PIDs dedicated Binary
     * The expressions are set on parts and or sketches contained by the list of models
     * In the case no part or sketch are found and there is only one Model, the Expressions are set on the model directly
     *
     * the input Map can contain the CfgDomain or the CfgExpressionDomain
     *
     * @param context                 the context
     * @param expressionDomainMap     A Map with the PID of the Instance on wich we apply the Expression as Key, the Value is a list of Expressions to apply
     *                                These Expressions must take into account the real physical orientation of the parts and sketches on wich they are applied
     * @return                        true if no error are reported
     * @throws Exception
     *
     * @see getExpressions
     */
    public boolean setExpressionsOnSpecificModels(Context context,Map<String, List<IConfigExpressionServices.CfgExpressionDomain>> expressionDomainMap)throws Exception;
    
    public boolean removeModelsFromExpressions(Context ctx, List<String> modelsIds) throws Exception ;

    /**
     * These match the signatures of java.util.Map.size and isEmpty, so an implementing class that
     * extends a Map satisfies them through the inherited methods.
     */
    public int size();
    public boolean isEmpty();

    /**
     * @param bid
     * @return  the corresponding IConfigNavFilterable
     */
    public IConfigNavFilterable getFilterable(String bid);

    /**
     * @param nbcWantedId
     * @return  the corresponding IConfigNavFilterable
     */
    public IConfigNavFilterable getFilterable(INavBusConnection nbcWantedId);

    /**
     * This has the same signature as getValuatedDomains in
     * IConfigNavInternalFilterableForConfigurationRevision, so one implementation can serve both
     * interfaces.
     */
    public Map<String, List<String>>  getValuatedDomains(Context ctx) throws Exception;
    public List<INavBusConnection>    getNavBusConnections(Context ctx) throws Exception;
    public List<String>               getPhysicalidList(Context ctx) throws Exception; 

    /**
     * This method is used to get the used criteria by the Binaries controlled by the Configuration App in their Configuration
     * The value is the boolean value which specify if they are bound to an Expression
     * @param iContext    the usual context
     * @return            a Map with the used criteria. They are ordered by family
     *                    The Key is the field
     *                    The Value is a structure ConfigListOfExpressionCriteria
     *                    It contains the Status, the valued field for each criteria
     *                    Inside each criteria the field Values will be always present
     */
    public Map<String, ConfigListOfExpressionCriteria> getUsedCriteria(Context iContext) throws Exception;

    /**
     * This method is used to get the type of criteria used
     * @param iContext
     * @return            A map with the Key: the Criteria type name and the Value the used criteria types (see array)
     * @throws Exception
     */
    public Map<String, List<ConfigurationConstants.Criteria>> getUsedCriteriaTypes(Context iContext) throws Exception;

    /**
     * get substituate activity of selected activity configuration object
     * @param iContext
     * @param iObjectID the selected activity configuration object id
     * @return iStorage get balance status of all relevent elements and is updated after this operation
     */
    public Map<String, IConfigExpressionOperationServices.FalseStatus> getFalseStatusForTargetCA(Context iContext, String iObjectID) throws Exception;
    
    /**
     * This method return a map containing if any of the criteria(Variant 6 and Sametype 2) , used by the instance
     * present inside frozen evolutions.
     * The value is the boolean which states if they are present inside any of frozen evolutions, used by the structure
     * The evolutions state considered are product, manufacturing program, engineering item & engineering revision evolution
     * @param iContext    the usual context
     * @return           a Map with the key and value contains criteria name and it's boolean status
     *                     The Key is the criteria name
     *                    The Value is boolean presence in freeze evolutions
     *
     * @throws Exception
     */
    public Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context iContext) throws Exception;
    
    
    /**
     * This method return the boolean if any of the criteria(Variant 6 and Sametype 2) , used by the instance
     * present inside frozen evolutions.
     * The evolutions state considered are product, manufacturing program, engineering item & engineering revision evolution
     * @param iContext    the usual context
     * @return            a boolean value whether  any of the criteria present in the frozen evolutions as used in model structure
     *          
     * @throws Exception
     */
    public boolean hasAnyFrozenCriteriaPresenceInEffectivities(Context iContext) throws Exception;
    
    
    /**
     * Gives the list of evolution physicalids that have invalidated the current evolutions filter
     * @param ctx
     * @param objectId         the object id
     * @param productId        the product id
     * @return Map<String,Map<String,FrozenEvolutionsInfo>> Key : String for variant/Sametype criteria name
     * Value : Map<String, FrozenEvolutionsInfo> the value of the map returned contains frozenEvolutions as key, which contains list of corresponding frozen evolutions
     */
   Map<String, Map<String, FrozenEvolutionsInfo>> getFrozenEvolutionsFromListOfInstances(Context ctx, String objectId, String productId)throws Exception;

   /**
	 * Remove in the stem - does not modify the DB
	 * 
	 * @return                 the removed instances
	 */
   public List<INavBusConnection> removeAllNonFilterableInstances();
   /**
    * bean class for to hold frozen evolutions info
    */
   public static class FrozenEvolutionsInfo {
       /**
        * All three fields hold whatever sets the constructor received, by reference. Nothing is
        * copied, so later changes to those sets by their owner show through here.
        */
       private Set<String> setModelVersionPIDs;
       private Set<String> setManufacturingPlanPIDs;
       private Set<String> setUnitPIDs;

       /**
        * There are no null checks. Null arguments are stored as they are, returned as null by the
        * getters, and printed as "null" by toString.
        */
       public FrozenEvolutionsInfo(Set<String> setModelVersionPIDs, Set<String> setManufacturingPlanPIDs, Set<String> setUnitPIDs){
           this.setModelVersionPIDs = setModelVersionPIDs;
           this.setManufacturingPlanPIDs = setManufacturingPlanPIDs;
           this.setUnitPIDs = setUnitPIDs;
       }

       /**
        * This returns the stored set itself, so a caller that adds or removes entries changes this
        * object. The getter names say List, but all three return Set.
        */
       public Set<String> getListOfFrozenModelVersionPIDs(){
           return setModelVersionPIDs;
       }

       public Set<String> getListOfFrozenManufacturingPlanPIDs(){
           return setManufacturingPlanPIDs;
       }

       public Set<String> getListOfFrozenUnitPIDs(){
           return setUnitPIDs;
       }

       @Override
	    public String toString() {
			// Example: model versions {a}, plans {} and units null give "Frozen Model Versions =
			// [a], Frozen Manufacturing Plans =[], Frozen Units = null". The plans label has no
			// space after "=", so anything parsing this text must allow for that.
			StringBuilder bob = new StringBuilder();
			// String concatenation happens before append, so a null set becomes the text "null"
			// and no exception is thrown.
			bob.append("Frozen Model Versions = " + setModelVersionPIDs);
			bob.append(", Frozen Manufacturing Plans =" + setManufacturingPlanPIDs);
			bob.append(", Frozen Units = " + setUnitPIDs);
			return bob.toString();
	    }
      
   }
}
