package com.calnera.apps.modeler_integration;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class purpose is to creates Specializations
 * It contains some method which are common whatever is the Scope 
 * Contrary to IConfigNavFilterable don't derivate from a Map but on the contrary is derivate by a Map
 * Most of the Method are public because they are also used in the Synchro
 *
 */
public interface IConfigNavInternalFilterableForSynchros
{

  /**
   * Get the Configuration on this Filterable bus object
   * @param ctx
   * @return               the configuration corresponding to the local compiled form
   * @throws Exception
   */
  IConfigExpressionServices.ExpressionCfgData getExprData(Context ctx) throws Exception;


  /**
   * Set the Local Expession on this Filterable bus object
   * @param _context
   * @param iCfgData       the data to apply
   * @return               true if no error
   * @throws Exception
   */
  boolean setExprData(Context _context, IConfigExpressionServices.ExpressionCfgData iCfgData) throws Exception;

  /**
   * Remove from Filtering all the criteria's value corresponding to the specified Domains
   * Take care because the optimization on Domains don't work
   * The Key of this Map is the Binary. It is not the PID but all the string before the first '[' given by the .id field
   * The Value of this Map is another Map which for each Key gives the list of Values removed with as value :
   * <ul>
   *   <li>"" (empty string) if nothing was changed i.e. no more value present
   *   <li>the new compiled form if a value has been removed
   * </ul>
   *
   * This Map enable to deduce the returned boolean as in the case there is only one domain
   *
   * @param ctx          the Context
   * @param iDomains     a list of Domain encoded in compressed form
   * @return             a Map gibing all the result
   * @throws Exception
   */
  Map<String/*id of binary*/, Map<String/*domain*/, String/*compiledForm*/>> unsetExpressions(Context ctx, List<IConfigExpressionServices.CfgDomain> iDomains) throws Exception;
}
