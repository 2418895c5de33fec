// Stand-in for the platform's configuration dictionary services: builds no dictionary, as no
// configuration model is kept by this host.
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Arguments are ignored throughout: the built context holds empty dictionary and change lists, and
 * the dictionary map returned is always empty.
 */
public class ConfigDictionaryServices {
    public ConfigDictionaryServices() { }

    public ConfigDictionaryServices(boolean flag) { }

    /** Kinds of criteria a dictionary holds. */
    public enum CriteriaTypes { CFG_CRITERIA_PRODUCT_REVISION, CFG_CRITERIA_UNIT, CFG_CRITERIA_MANUF_PLAN, CFG_CRITERIA_FEATURE, CFG_CRITERIA_MILESTONES }

    public void setIncludeCriteriaTypes(Context context, List includeTypes) { }

    public IConfigExpressionServices.ExpressionContext generateExpressionContextFromModels(Context context, List models) throws Exception {
        IConfigExpressionServices.ExpressionContext result = new IConfigExpressionServices.ExpressionContext();
        result.listDictionaries = new ArrayList<String>();
        result.listChangeRefs = new ArrayList();
        return result;
    }

    public Map<String, String> generateXMLDictionariesFromModels(Context context, Set models) throws Exception {
        return new HashMap<String, String>();
    }
}
