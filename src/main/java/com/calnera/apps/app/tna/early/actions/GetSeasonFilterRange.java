/*
 * Builds the Season filter range from the products returned by the parent regular-product
 * retrieval. Each product's revision is taken as a season value, translated through the Season
 * attribute's range labels, then deduplicated and sorted by label. The current user's preferred
 * season, read from a person property, is placed first in the list. An empty result gets a single
 * blank entry, so the filter always returns at least one row.
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.ds.PrintAccess;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.early.data.RetrieveEarlyTnARegularProduct;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.util.MatrixException;

/**
 * This class defines a DataService which provides filter range data for the
 * Season filter.
 *
 */
public class GetSeasonFilterRange extends RetrieveEarlyTnARegularProduct {
    
    private static final String SEASON_DISPLAY_KEY    = "SeasonDisplayKey";
    private static final String SEASON_VALUE_KEY      = "SeasonValueKey";
    
    
    /**
     * Returns a list of Maps of values and keys to be used for 
     * Season filtering.  
     *
     * @throws  FrameworkException if an error occurs while retrieving the results.
     */
    @Override
    public Serializable execute(){
        List<Map<String, String>> values = new ArrayList<Map<String, String>>();
        List<Map<String, String>> result = (List<Map<String, String>>)super.execute();

        Map<String, String> map = new TreeMap<String, String>();
        String displayKey = null, seasonAttributeValue = null;
        
        //Create filter ranges
        for (Map<String, String> m : result){
            // The season value is the revision of each returned product, not an attribute select.
            seasonAttributeValue = m.get("revision");
            displayKey = translateDisplayValue(TnAConstants.ATTR_SEASON, seasonAttributeValue );
            // Keyed by translated label: rows come out sorted by label, and when two revisions
            // share a label the one read last is kept.
            map.put(displayKey, seasonAttributeValue);
            
        }
        for(Map.Entry<String,String> e : map.entrySet()) {
            Map<String,String> row = new HashMap<String, String>();
            row.put(SEASON_VALUE_KEY, e.getValue());
            row.put(SEASON_DISPLAY_KEY, e.getKey());
            values.add(row);
        }
        
        String preference_Season        = "property[preference_Season].value";
        
        // Reads the preference property from the person object named after the current user; the
        // result is cast to a list on the next line, taking the first entry as the preferred
        // season.
        Map preference=new PrintAccess("person",RunningState.getContext().getUser()).retrieve(new String[]{preference_Season});

        List<String> listPreference = (List<String>) preference.get(preference_Season);
        if(listPreference!= null && listPreference.size()>0){
            String season=listPreference.get(0);
            Map<String, String> row = new HashMap<String, String>();
            row.put(SEASON_VALUE_KEY, season);
            row.put(SEASON_DISPLAY_KEY, translateDisplayValue(TnAConstants.ATTR_SEASON,season));
            
            // The lookup uses map equality, so an existing row is found only when both value and
            // translated label match; that row is removed so the preferred season appears once, at
            // index 0.
            int index=values.indexOf(row);
            if(index>-1){
                values.remove(index);
            }
            values.add(0, row);
        }
        
        // Reached only when there are no products and no preference; the single blank row keeps
        // the filter from being empty.
        if(values.size() == 0){
            Map<String, String> row = new HashMap<String, String>();
            row.put(SEASON_VALUE_KEY, "");
            row.put(SEASON_DISPLAY_KEY, "");
            values.add(row);
        }
        
        return (Serializable)values;
    }
    
    /**
     * Returns the Season attribute value translated to the current locale 
     * 
     * @param exp  a Expression
     * @param value a String
     * @return valueTranslated - value
     */
    private String translateDisplayValue(String exp, String value){
        String valueTranslated="";
        try {
            valueTranslated = i18nNow.getRangeI18NString(exp, value, RunningState.getContext().getSession().getLanguage());
        } catch (MatrixException e) {
            // A translation failure is logged with the value and rethrown as FrameworkException,
            // so the whole range request fails.
            LogUtil.error(Constants.PACKAGE_NAME, value, e);
            throw new FrameworkException(e);
        }
        
        return valueTranslated;
    }
    
}
