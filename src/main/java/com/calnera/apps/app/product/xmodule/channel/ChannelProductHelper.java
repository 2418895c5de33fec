/*
 * Two static trigger checks return 0 to allow an action or 1 to block it, and post a localized
 * notice before blocking. The first check follows the channel-styles relationship from a style in
 * the "to" direction, one level, to channel objects. It blocks if any of those channels has
 * country or currency equal to "Unassigned". The second check acts only on edits of the country or
 * currency field. It follows the same relationship in the "from" direction to products in a
 * placed-for-production or approved-for-production state, and blocks if any is found. Both checks
 * build their filter as two FilterCondition terms joined by OR.
 */
package com.calnera.apps.app.product.xmodule.channel;

import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.Context;
import matrix.util.StringList;

public class ChannelProductHelper
{
    /**
     * This trigger checks if the style is connected to a channel whose country or currency is still unassigned
     * 
     * @param context
     * @param args   [0] - objectOID
     * @return int - 0 if ok, 1 if a related channel has an unassigned country or currency
     * @throws Exception
     */
    public static int policyStyleStateCostingPromoteCheck (Context context, String[] args)
    throws Exception
    {
        // args[0] must hold the style object id; an empty args array fails here with
        // ArrayIndexOutOfBoundsException before any query runs.
        DomainObject object = DomainObject.newInstance(context, args[0]);

        // Only the "to" side of the relationship is traversed, so channels that reach this style
        // from the other direction are not examined.
        boolean getTo = true;
        boolean getFrom = false;
        StringList objectSelects = new StringList();

        objectSelects.add("id");
        objectSelects.add("name");

        String relPatternStr = StyleExtConstants.RELATIONSHIP_CHANNEL_STYLES;
        String typePatternStr = StyleExtConstants.TYPE_CHANNEL;
        String relWhere = "";
        String objectWhere = "";

        // build where expression for unassigned country or currency
        String lhs = new ExpressionBuilder().attribute(StyleExtConstants.ATTR_COUNTRY).toString();
        // The same literal is compared against both attributes, so one "Unassigned" value on
        // either attribute is enough for a channel to match.
        String rhs = "Unassigned";

        FilterCondition op1 = new FilterCondition(lhs, ConditionOperator.EQUAL, rhs);
        lhs = new ExpressionBuilder().attribute(StyleExtConstants.ATTR_CURRENCY).toString();

        FilterCondition op2 = new FilterCondition(lhs, ConditionOperator.EQUAL, rhs);
        // op3 combines the two terms. The first term is added with NONE because nothing comes
        // before it, and the second with OR. For example, a channel with country "US" and currency
        // "Unassigned" still matches and blocks promotion.
        FilterCondition op3 = new FilterCondition();

        // add country criteria
        op3.addCondition(LogicalOperator.NONE, op1);

        // add currency criteria
        op3.addCondition(LogicalOperator.OR, op2);
        relWhere = op3.toString();

        // The query runs one level deep with the OR expression as its filter. Only id and name are
        // selected, because the result is used only for its size.
        MapList channels = object.getRelatedObjects(context, relPatternStr, typePatternStr, objectSelects, null, getTo, getFrom, (short) 1, relWhere, objectWhere, 0);

        // A single matching channel is enough to block; an empty result returns 0 and sends no
        // notice.
        if ( channels.size() > 0 )
        {
            MessageBuffer buffer = new MessageBuffer();
            HashMap map = new HashMap();

            // The <Field> placeholder in message E0128 is filled with a localized "country or
            // currency" label, not with a specific attribute name.
            map.put("<Field>", EnoviaResourceBundle.getProperty(context,"emxSourcingAcceleratorStringResource",context.getLocale(), "emxSourcingAccelerator.Common.CountryorCurrency"));
            
            buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0128"), map);

            // The notice is posted before returning 1, so the caller receives both the message and
            // the blocking code.
            MqlHelper.mqlNotice(context, buffer.toString());

            return 1;
        } 
        else
        {
            return 0;
        }
    }

    /**
     * This trigger checks if style Country/Currency cannot be modified based on product state
     * 
     * @param context
     * @param args   [0] - ObjectOID,  [1] - field
     * @return int - 0 if ok, 1 if element is blocked  from modify
     * @throws Exception
     */
    public static int triggerEditAccessCheckRelatedProduct (Context context, String[] args)
    throws Exception
    {

        String objectOID = args[0];
        String field = args[1];

        // Edits to any other field return 0 at once, without loading the object or running a
        // query.
        if ( !( field.equals(StyleExtConstants.ATTR_COUNTRY) || field.equals(StyleExtConstants.ATTR_CURRENCY) ) )
        {
            return 0;
        }

        DomainObject object = DomainObject.newInstance(context, objectOID);

        boolean getTo = false;
        boolean getFrom = true;
        StringList objectSelects = new StringList();
        objectSelects.add("id");
        objectSelects.add("name");

        String relPatternStr = StyleExtConstants.RELATIONSHIP_CHANNEL_STYLES;
        String typePatternStr = StyleConstants.TYPE_PRODUCTS;
        String relWhere = "";
        String objectWhere = "";

        // build where expression for products placed or approved for production
        String placedForProductionState = FrameworkUtil.lookupStateName(context, StyleExtConstants.POLICY_STYLE, "state_PlacedforProduction");
        String approvedForProductionState = FrameworkUtil.lookupStateName(context, StyleExtConstants.POLICY_STYLE, "state_ApprovedforProduction");
        // The same current-state expression is the left side of both equality terms, which are
        // ORed as in the first check.
        String lhs = new ExpressionBuilder().current().toString();

        FilterCondition op1 = new FilterCondition(lhs, ConditionOperator.EQUAL, placedForProductionState);

        FilterCondition op2 = new FilterCondition(lhs, ConditionOperator.EQUAL, approvedForProductionState);

        FilterCondition op3 = new FilterCondition();
        op3.addCondition(LogicalOperator.NONE, op1);
        op3.addCondition(LogicalOperator.OR, op2);

        relWhere = op3.toString();

        // Push context while reading related products
        SecurityHelper.pushContext(context);

        MapList childProducts;
        try
        {
            childProducts = object.getRelatedObjects(context, relPatternStr, typePatternStr, objectSelects, null, getTo, getFrom, (short) 1, relWhere, objectWhere, 0);
        }
        finally
        {
            SecurityHelper.popContext(context);
        }

        // Any product in either production state blocks the edit; with none, the edit is allowed.
        if ( childProducts.size() > 0 )
        {
            MessageBuffer buffer = new MessageBuffer();
            HashMap map = new HashMap();

            // Here the raw field argument, which is one of the two attribute names, goes into the
            // E0127 message rather than a localized label.
            map.put("<Field>", field);
            buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0127"), map);

            MqlHelper.mqlNotice(context, buffer.toString());
            return 1;
        } 
        else
        {
            return 0;
        }

    }

}
