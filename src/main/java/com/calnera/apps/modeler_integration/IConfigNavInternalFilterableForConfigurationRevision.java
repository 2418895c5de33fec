package com.calnera.apps.modeler_integration;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 *
 * When a Configuration Revision is open, the support objects for the mode 'Refer by Configuration Revision' 
 * are open to optimise their reading by using some caches.
 * This internal interface share some optimised methods to get data from these optimised supports 
 *
 */
public interface IConfigNavInternalFilterableForConfigurationRevision
{

  /**
   * @param  iCfgRevIds  the list of physical id for which we ask the effectivity data.
   * @return             the Map which contains the data for all the Ids 
   *                     The key is the id of the Binary
   *                     The value is an object giving the data of the Binary as read from the Operation Configuration Revision in a custom object 
   * @throws Exception
   */
  public Map<String, ConfigNavEffExtractForConfigurationRevision>  getCfgRevEffectivityData(Context ctx, List<String> iCfgRevIds) throws Exception;

  /**
   * @return   A Map of valuated domains. 
   *           a domain is present if at least one Binary has a filter con it
   *           the Key is the PID of the Domain composed by splitValueInfoWithFamily
   *           the Value is a list of strings on one element the ID of the object which reference this domain
   * @throws Exception
   */
  Map<String, List<String>> getValuatedDomains(Context context) throws Exception;

  /**
   * @return  the Map of all Refid plus List of IDs of Binaries
   */
  public Map<String, List<String>> getListOfInstancesPerReference();

  /**
   * @param iBinaryPID
   * @return  true if the Instance is controlled by the Configuration App
   */
  public boolean isInstanceControlledByCA(Context iContext, String iBinaryPID) throws Exception;

	/**
	 * Gives the operations stack on the specified @link{IConfigNavFilterable}
	 * @throws Exception 
	 */
	Map<String, String> getOperationsStackForCfgRev(Context context) throws Exception;

  /**
   * This method creates a ExpressionContext object from the Configuration Revision.
   */
  public IConfigExpressionServices.ExpressionContext getUnifiedPartialContext(Context iCfgContext) throws Exception;


  /**
   * Return a map of all the Binaries
   * The Key is the PID of the Instance
   * @return  a map of all the Binaries
   *          The Key is the PID of the Instance
   *          The Value is a structure describing the Binary Filter, here ExpressionCfgData
   */
  public Map<String, IConfigExpressionServices.ExpressionCfgData> getMapOfBinaries() throws Exception;
  
}
