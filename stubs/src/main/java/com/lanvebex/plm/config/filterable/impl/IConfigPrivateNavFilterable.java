// Stand-in for the configuration engine's private side of a filterable: its owner, models,
// expression and operations.
package com.lanvebex.plm.config.filterable.impl;

import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;

import matrix.db.Context;

public interface IConfigPrivateNavFilterable {
    IConfiguredEntity getConfiguredOwner(Context context) throws Exception;

    List<String> getModelIds(Context context) throws Exception;

    List<String> resetAndGetModelIds(Context context) throws Exception;

    IConfigPrivateExpression getPrivateExpression(Context context) throws Exception;

    IConfigExpressionServices.ExpressionCfgData getExprData(Context context) throws Exception;

    String getEffectivityID(Context context) throws Exception;

    void addOperation(Context context, IConfigOperand operand) throws Exception;

    void cutOperation(Context context, IConfigOperand operand) throws Exception;

    void copyExpression(Context context, IFilterableExpression expression) throws Exception;

    void copyExpressionPCS(Context context, IFilterableExpression expression) throws Exception;

    void deleteExpression(Context context) throws Exception;
}
