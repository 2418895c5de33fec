/*
 * Declares a query that reads configuration expressions for a domain and returns them grouped as
 * lists of strings under string keys.
 */
package com.calnera.apps.modeler_integration;

import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface ICVIndexListOfFilterables
{

  /**
   * Besides the domain, type and view, callers pass flags for full matching and for returning
   * unset expressions, plus a foundDomains map.
   */
  public Map<String, List<String>> getExpressions( Context ctx, IConfigExpressionServices.CfgDomain cfgdomain, EnumTypeExpr etype, IConfigExpressionServices.CfgExpressionView ev, boolean fullyMatching, boolean returnUnsetExpressions, Map<String, String> foundDomains ) throws Exception;

  /**
   * The same query, with an extra expressionOption string placed before the domain.
   */
  public Map<String, List<String>> getExpressions( Context ctx, String expressionOption, IConfigExpressionServices.CfgDomain cfgdomain, EnumTypeExpr etype, IConfigExpressionServices.CfgExpressionView ev, boolean fullyMatching, boolean returnUnsetExpressions, Map<String, String> foundDomains ) throws Exception;

}
