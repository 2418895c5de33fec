package com.calnera.apps.modeler_integration;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * The discrepancy case uses a null map key. The returned map must therefore permit null keys, and
 * callers should test containsKey(null) before reading the entries as variant names.
 * instanceFreezeFlagOverwritten is a String, not a boolean, so its "true" is a string value.
 */
public interface IConfigNavGetAvailableVariantValues 
{
	/**
	 * Extracts the available (value, effectivity expression) pairs for each of the specified instance variant names, 
	 * in the context of the instance's structure, and given the specified value-filtering options.
	 * 
	 * @param ctx the matrix user context.
	 * 
	 * @param pid the instance's physical id.
	 * 
	 * @param instanceFreezeFlag the instance freeze flag value.
	 *                           
	 * @param instanceFreezeFlagOverwritten if true, then the specified instanceFreezeFlag will be set to the 
	 *                                      instance, with variant changes risk awareness provided as a "warning string".
	 *                                      
	 * @param filterOptions optional filtering options.
	 *        <br>Possible keys: 
	 *        <br>&nbsp;&nbsp;&nbsp;1) <tt>keepSametypeCriterias</tt>, optional, case-insensitive; depending on its value,
	 *          either there is no use of sametype criteria and all available values for the given criteria variant 
	 *          get dumped, or the map of sametype criteria names and different discrepant values found in the 
	 *          structure is given as well.
	 *          
	 * @param variantNames the names of the instance variants for which we want to extract the available value sets.
	 * 
	 * @return if no possible discrepancy with sametype criteria, then: <br>{@code vnine -> [vfiv -> effOfHavingVFIV, vnsix -> effOfHavingVNSIX, vdummy -> effOfHavingVDUMMY]} <br>
	 *                 ({@code vnine} being the variant name, the [value, eff] pairs are the value's ones, always sorted in alphabetical order on value names) 
	 *         <br>for each variant name. 
	 *         <br>
	 *         <br>Else, if there is some sametype criteria discrepancy judged worth a possible special-case analysis:
	 *         <br>{@code null -> [sametypeCriterion1, sametypeCriterion2, ...]},
	 *         <br>sametypeCriterion* being the names of all the Sametype criteria which are involved in that 
	 *         potential discrepancy <br>issue. In such a special "discrepancy case", it is (to be) decided by follow-up
     *                 <br>code whether to keep that discrepancy as is or to try to mitigate it in some way
     *                 <br>(e.g. by means of a (re)structuring - user-aware - of the instance's structure and/or of the 
     *                 <br>instance's effectivity expressions, etc.) in order to handle it more smoothly and transparently.
	 *         
	 *        
	 * @throws Exception in case of problems.
	 */
    public Map<String, Map<String, String>> getAvailableVariantValues(
                                                        Context ctx, String pid, String instanceFreezeFlag, String instanceFreezeFlagOverwritten,
                                                        Map<String, String> filterOptions,
                                                        Set<String>         variantNames ) throws Exception;
}
