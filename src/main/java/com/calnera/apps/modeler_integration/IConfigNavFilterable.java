package com.calnera.apps.modeler_integration;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.entity.itf.IProductConfiguration;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IConfigNavFilterable
  {
    public IConfiguredEntity getParentReference(Context ctx);

    public IFilterableExpression getEffectivity(Context ctx);

    public boolean hasEffectivity(Context ctx);

    public List<List<IConfigOperand>> getOperationStack(Context ctx) throws Exception;

    /**
     * Has the same nested-list shape as getOperationStack, with Boolean entries where the stack
     * has operands.
     */
    public List<List<Boolean>> getOperationStatus(Context ctx) throws Exception;

    public void updateFromDB(Context ctx) throws Exception;

    public String getId();

    /**
     * The array brackets sit after the parameter name, C style; in Java this is still an ordinary
     * CfgExpressionDomain array parameter.
     */
    public boolean setExpressions(Context ctx, IConfigExpressionServices.CfgExpressionDomain filterDomain[]) throws Exception;

    public INavBusConnection getNavBusConnection(Context ctx) throws Exception;

    /**
     * The array overload gives back one boolean for all the given domains. The List overload below
     * returns the per-binary, per-domain result map instead.
     */
    public boolean unsetExpressions(Context ctx, IConfigExpressionServices.CfgDomain[] domains) throws Exception;
    /**
     * The result is keyed by binary id, then by domain. It matches the unsetExpressions result of
     * IConfigNavInternalFilterableForSynchros, whose comment describes the "" and compiled-form
     * values.
     */
    public Map<String, Map<String, String>> unsetExpressions(Context ctx, List<IConfigExpressionServices.CfgDomain> domains) throws Exception;

    /**
     * return true if the Effectivity Expression of this instance has been modified
     * @param _context  the Context to use
     * @return true if the Effectivity Expression of this instance has been modified
     * @throws Exception
     */
    public boolean hasChange(Context _context) throws Exception;

    /**
     * return true if the Effectivity Expression of this instance or one of its subtree has been modified
     * @param _context       the Context to use
     * @param iInSubTreeToo
     * @return true if the Effectivity Expression of this instance has been modified
     * @throws Exception
     */
    public boolean hasChange(Context _context, boolean iInSubTreeToo) throws Exception;

    /**
     * Set the Configuration on this Filterable bus object
     * In case of Expressions already set, this Configuration is used as reference and only the delta is applied
     * Otherwise the whole Configuration is applied.
     * @param _context
     * @param icfg           the configuration to apply
     * @return               true if no error
     * @throws Exception
     */
    @Deprecated
    public boolean setConfiguration(Context _context, IProductConfiguration icfg) throws Exception;

    /**
     * Return true if the Filterable bus object has a complete Configuration
     * defined by a Configuration Definition.
     *
     * @param iContext
     * @throws Exception
     */
    public boolean hasConfiguration(Context iContext) throws Exception;
    
    /**
     * Delete the complete Configuration defined by a Configuration Definition.
     *
     * !!! PLEASE WARN THE USER BEFORE !!!
     *
     * @param iContext
     * @throws Exception
     */
    @Deprecated
    public boolean deleteConfiguration(Context iContext) throws Exception;

    public void openRel(Context ctx) throws Exception;
  }
