// Stand-in for the configuration engine's private side of a list of filterables: the members its
// callers use, held by the list's implementation.
package com.lanvebex.plm.config.filterable.impl;

import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.exception.CfgException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfERInstanceData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfEffectivityData;
import com.lanvebex.plm.config.expression.storage.ConfigNavListOfInstanceData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import matrix.db.Context;

public interface IConfigPrivateNavListOfFilterables {
    List<IConfigNavFilterable> getFilterables();

    /** Filterables by parent reference PID. */
    Map<String, List<IConfigNavFilterable>> getFilterablesByParentReference();

    List<INavBusConnection> getInstanceNavBusesFromParentReference(String parentReferencePID);

    Map<String, IConfiguredEntity> getParentsReferences(Context context) throws Exception;

    Map<String, INavBusConnection> getMapOfINavBusConnection();

    Map<String, ConfigNavListOfInstanceData> getListOfIRPCInstances();

    Map<String, ConfigNavListOfERInstanceData> getListOfERInstances();

    Map<String, String> getListOfIRPCInstWithEffectivity();

    Map<String, ConfigNavListOfEffectivityData> getListOfIRPCEffectivities();

    Map<String, List<String>> getListOfInstancesPerReference();

    Map<String, List<String>> getListOfRefWithContext();

    Map<String, List<List<IConfigPrivateExpression.CfgOperation>>> getOperationsStack(Context context) throws CfgException;

    IConfigExpressionServices.ExpressionContext getUnifiedPartialContext(Context context) throws Exception;

    String getXSDPath();

    boolean isDecouplingOn();

    Optional<Boolean> isIRPCInstance(String physicalid);

    Optional<Boolean> doesInstanceHaveEffectivity(String physicalid);

    boolean isInstanceToProcess(String physicalid);

    void setInstanceToProcess(String physicalid, boolean toProcess);

    boolean hasInstancesToProcess(Context context) throws Exception;

    Set<String> extractInstancesToProcess(Context context) throws Exception;

    Map<String, IConfigOperand> getAlreadyFoundCA();

    void addInstanceWithEffInListOfInstancesWithEffPerReference(String refPid, String instancePid);

    boolean checkRefsConfiguredWithEnabledCriteria(Context context) throws Exception;

    boolean isInstanceControlledByCA(Context context, String instancePID) throws Exception;

    void copyExpressions(Context context, List<IFilterableExpression> listOfExpressions) throws Exception;

    void replaceSourceCAByTargetCAForInstance(Context context, String physicalid, String fromCAPid, String toCAPid) throws Exception;

    void rejectGivenChangeAction(Context context, String changeActionPid) throws Exception;

    Object[] addOperation(Context context, IConfigOperand operand) throws Exception;

    Object[] cutOperation(Context context, IConfigOperand operand) throws Exception;

    Object[] extendOperation(Context context, IConfigOperand operand, com.calnera.apps.interfaces.IConfiguredOperationsServices.CfgExtendType type) throws Exception;

    void copyExpressionsPCS(Context context, List<IFilterableExpression> listOfExpressions) throws Exception;
}
