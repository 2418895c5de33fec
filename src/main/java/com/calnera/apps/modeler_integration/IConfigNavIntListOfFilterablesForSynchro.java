package com.calnera.apps.modeler_integration;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.Map;

import matrix.db.Context;

/**
 * isInstanceControlledByCA, getUnifiedPartialContext and getMapOfBinaries have the same signatures
 * as in IConfigNavInternalFilterableForConfigurationRevision, so one class can implement both
 * interfaces with a single method each. getMapOfBinaries takes no Context, but setNewBinaries
 * does. Pass setNewBinaries maps keyed by the same instance PIDs that getMapOfBinaries returns.
 */
public interface IConfigNavIntListOfFilterablesForSynchro
{
    /**
     * return if this instance is controlled by the ConfigurationApp
     * @param iContext
     * @return true if is controlled by the ConfigurationApp
     */
    public boolean isInstanceControlledByCA(Context iContext, String iBinaryPID) throws Exception;

    /**
     * Specialized method which does not set the Binaries except the Targeted ones
     * @param iCfgContext, the context
     * @return                the Context
     */
    public IConfigExpressionServices.ExpressionContext getUnifiedPartialContext(Context iCfgContext) throws Exception;

    /**
     * Specialized method which does not set the Binaries except the Targeted ones along with Label for variants
     * @param iCfgContext, the context
     * @see getUnifiedPartialContext
     * @return                the Context
     */
    public IConfigExpressionServices.ExpressionContext getUnifiedPartialContextWithDescription(Context iCfgContext) throws Exception;
    
    /**
     * Return a map of all the Binaries 
     * The Key is the PID of the Instance
     * @return  a map of all the Binaries 
     *          The Key is the PID of the Instance
     *          The Value is a structure describing the Binary Filter, here ExpressionCfgData
     */
    public Map<String, IConfigExpressionServices.ExpressionCfgData> getMapOfBinaries() throws Exception ;
    
    /**
     * Method to change the Expression of some specific Binaries
     * @param                ctx, the context
     * @param                iMapOfNewBinaries, Key is the PID, the Value the ExpressionCfgData which is the new one
     * 
     * @see getMapOfBinaries
     */
    public void setNewBinaries(Context ctx,Map<String, IConfigExpressionServices.ExpressionCfgData> iMapOfNewBinaries) throws Exception;
}
