package com.calnera.apps.interfaces;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The implementation is loaded by name in ConfigNavFilterableServicesFactory, so callers see only
 * this interface and get a new instance on each request. Instances are identified by PID strings
 * throughout. The two check methods return void, so their outcome reaches the caller through a
 * thrown exception or, for checkForEnabledCriteria, through the HashMap the caller passes in.
 */
public interface IConfigNavFilterableServices {
	
	/**
	 * Takes the processed expression data as an array and returns ChangeRefData as a List.
	 */
	public List<IConfigExpressionServices.ChangeRefData> getChangeRefData(Context ctx, final IConfigExpressionServices.ExpressionCfgData[] proceededData) throws Exception;

	/**
	 * Find all the Model PIDS which are referenced by the Filter XML 
	 * 
	 * @param context
	 * @param processedCFG
	 * @param forceRefresh
	 * @return
	 * @throws Exception
	 */
	public Map<String, StringList> getModelPIDFromFilterXML(Context context, String processedCFG, boolean forceRefresh) throws Exception;
	
	/**
	 * Test if an Instance is frozen
	 * 
	 * @param context
	 * @param instancePID
	 * @return
	 * @throws Exception
	 */
	public boolean isInstanceFrozen(Context context, String instancePID) throws Exception;
	
	/**
	 * Test if any of the Instances is frozen
	 * 
	 * @param context
	 * @param instancePIDList
	 * @return
	 * @throws Exception
	 */
	public boolean isAnyInstancesFrozen(Context context, List<String> instancePIDList) throws Exception;
	
	/**
	 * Retrieve the compilation status of the current configuration on a list of PIDs
	 *
	 * @param context
	 * @param instancePIDs
	 * @return a map between instance PID and its compilation status
	 * @throws Exception
	 */
	public Map<String, String> getCompiledBinaries(Context context, List<String> instancePIDs) throws Exception;
	
	/**
	 * Check the given criteria for an instance
	 * 
	 * @param context
	 * @param instancePID
	 * @param configuredEntity
	 * @param criteria
	 * @param value
	 */
	public void checkSpecificCriteria(Context context, String instancePID, IConfiguredEntity configuredEntity, ConfigurationConstants.Criteria criteria, String value) throws Exception;
	
	/**
	 * Check the enabled criteria for a model
	 * 
	 * @param context
	 * @param modelPID
	 * @param configuredEntity
	 * @param domainsAvailable
	 * @param result
	 * @throws Exception
	 */
	public void checkForEnabledCriteria(Context context, String modelPID, IConfiguredEntity configuredEntity,
			IConfigExpressionServices.CfgExpressionDomain[] domainsAvailable, HashMap<String, String> result) throws Exception;
	
	/**
	 * Test if an Instance is filterable
	 * 
	 * @param context
	 * @param instancePID
	 * @param instanceType
	 * @return
	 * @throws Exception
	 */
	public boolean isInstanceFilterable(Context context, String instancePID, String instanceType ) throws Exception;

}
