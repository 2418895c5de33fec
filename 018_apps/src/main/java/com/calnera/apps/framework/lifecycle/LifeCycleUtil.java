/*
 * Blocks a promotion while the object still has unfinished routes tied to its present policy and
 * state. checksToPromoteObject runs checkForIncompleteRoutes, which builds one where-expression
 * for the connected Route objects and one for their connecting relationships. It then queries one
 * level of connected routes and throws a localized FrameworkException if any match. Returning
 * normally means the check passed.
 */
package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>LifeCycleUtil</code> class contains utility related to Lifecycle operations.
 *
 */
public class LifeCycleUtil {
  /**
   * Performs all the checks before promoting Objects.
   * @param  context            the eMatrix <code>Context </code> object 
   * @param  uiObject            the <code>DomainObject</code> to be promoted. 
   * @return                    none, exception will be thrown when method fails.
   * @exception                 Exception,FrameworkException if operation fails
   */
  public static void checksToPromoteObject(Context context,
                                           DomainObject uiObject)
      throws Exception {
    // Any exception thrown by the check propagates to the caller, and that is how a blocked
    // promotion is reported.
    checkForIncompleteRoutes(context, uiObject);
  }// End of method

  /**
   * Checks for Incomplete Routes while promoting.
   * @param  context            the eMatrix <code>Context </code> object 
   * @param  uiObject            the <code>DomainObject</code> to be promoted. 
   * @return                    none, exception will be thrown when method fails.
   * @exception                 Exception,FrameworkException if operation fails
   */

  private static void checkForIncompleteRoutes(Context context,
                                               DomainObject uiObject)
      throws Exception {
    StringList busInfo = new StringList();
    busInfo.addElement("policy");
    busInfo.addElement("current");
    Map objectInfo = uiObject.getInfo(context, busInfo);

    // The relationship filter compares against the policy's admin alias and the state's
    // reverse-looked-up name, not against the raw names read above.
    String encodedPolicyProperty = FrameworkUtil.getAliasForAdmin(context,
            "policy", (String) objectInfo
            .get("policy"), true);
    String encodedStateName = FrameworkUtil.reverseLookupStateName(context,
            (String) objectInfo.get("policy"),
            (String) objectInfo.get("current"));
    String adHocRouteName =
            FrameworkProperties.getProperty(context, "emxFramework.Lifecycle.AdHocRouteName");

    String strPolicyAttribute = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_POLICY + "]";
    String strStateAttribute = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_BASE_STATE + "]";

    // These codes are cast to char when appended and supply the characters their names describe to
    // both expressions.
    int openBrace = 40;
    int closeBrace = 41;
    int singleQuote = 39;
    String stringAnd = " " + "&&" + " ";
    String stringOr = " " + "||" + " ";
    String equalTo = " " + "==" + " ";
    // check for Incomplete route.
    StringBuffer stateExpression = new StringBuffer();
    // Route-object filter of the form ((current == 'A') || (current == 'B')), where A and B are
    // STATE_ROUTE_DEFINE and STATE_ROUTE_IN_PROCESS, so only routes in one of those two states
    // count.
    stateExpression.append((char) openBrace);
    stateExpression.append((char) openBrace).append("current").append(
            equalTo).append((char) singleQuote).append(
            DomainConstants.STATE_ROUTE_DEFINE).append((char) singleQuote)
            .append((char) closeBrace);
    stateExpression.append(stringOr);
    stateExpression.append((char) openBrace).append("current").append(
            equalTo).append((char) singleQuote).append(
            DomainConstants.STATE_ROUTE_IN_PROCESS).append((char) singleQuote)
            .append((char) closeBrace);
    stateExpression.append((char) closeBrace);

    StringBuffer strRouteBaseStateSubExp = new StringBuffer();
    // Ad hoc routes are included by default. The setting is fetched by running the emxMailUtil
    // program through MQL; a non-null reply becomes true only if it reads true ignoring case, and
    // any other text turns the ad hoc clause off.
    boolean filterStateRBAllow = true;
    String strFilterStateRBAllow = MqlUtil.mqlCommand(context, "execute program emxMailUtil -method getMessage \"emxFramework.AdHocRoutesBlockLifecycle\" 0 \"\" \"emxSystem\"");
    if(strFilterStateRBAllow !=null){
        filterStateRBAllow = (Boolean.valueOf(strFilterStateRBAllow)).booleanValue();
    }
    // Builds ((policyAttr == 'policy' && stateAttr == 'state') || stateAttr == 'adHocName') when
    // ad hoc routes are included, otherwise ((policyAttr == 'policy' && stateAttr == 'state')).
    // Both branches append the final closing parenthesis, so the two opening ones stay balanced.
    strRouteBaseStateSubExp.append((char)openBrace);
    strRouteBaseStateSubExp.append((char)openBrace);
    strRouteBaseStateSubExp.append((char)openBrace).append(strPolicyAttribute).append(equalTo).append((char)singleQuote).append(encodedPolicyProperty).append((char)singleQuote).append((char)closeBrace);
    strRouteBaseStateSubExp.append(stringAnd);
    strRouteBaseStateSubExp.append((char)openBrace).append(strStateAttribute).append(equalTo).append((char)singleQuote).append(encodedStateName).append((char)singleQuote).append((char)closeBrace);
    strRouteBaseStateSubExp.append((char)closeBrace);
    if(filterStateRBAllow)
    {
        strRouteBaseStateSubExp.append(stringOr);
        strRouteBaseStateSubExp.append((char)openBrace).append(strStateAttribute).append(equalTo).append((char)singleQuote).append(adHocRouteName).append((char)singleQuote).append((char)closeBrace);
        strRouteBaseStateSubExp.append((char)closeBrace);
    }else{
        strRouteBaseStateSubExp.append((char)closeBrace);
    }

    // Queries one level of Route objects over the Object Route relationship, applying both
    // filters; a non-empty result means at least one matching route is in one of the two route
    // states, and promotion is refused.
    if (!uiObject.getRelatedObjects(context,
                                    DomainConstants.RELATIONSHIP_OBJECT_ROUTE,
                                    DomainConstants.TYPE_ROUTE,
                                    new StringList("id"),
                                    null,
                                    false,
                                    true,
                                    (short) 1,
                                    stateExpression.toString(),
                                    strRouteBaseStateSubExp.toString(),
                                    0).isEmpty()) {
      // The message is looked up in the context locale's language.
      throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Lifecycle.Promote.InCompleteRouteStateBlock",null, context.getLocale().getLanguage()));
    }

    return;
  } // end of method

}
