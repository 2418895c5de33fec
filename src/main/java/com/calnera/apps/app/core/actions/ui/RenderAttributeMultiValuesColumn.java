/*
 * Holds the settings for showing a multi-valued attribute as a table column: an entry key, the
 * separator to split on, the separator to join with, an expression and a result list, each kept
 * through plain accessors. Row rendering here produces nothing itself.
 */
package com.calnera.apps.app.core.actions.ui;

import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Table column holding the settings for rendering a multi-valued attribute.
 * The display elements are not rendered by this class.
 */
public class RenderAttributeMultiValuesColumn extends TableDisplayColumn
{
    private String entryKey;

    private String separator;

    private String newSeparator;

    private String expression;

    private List<Map<String, ?>> resultList = null;

    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos)
    {
        // Yields null instead of a list, whatever rowInfos contains.
        return null;
    }
    
    public String getEntryKey()
    {
        return entryKey;
    }
    
    
    public void setEntryKey(String apMultiValueKey)
    {
        entryKey = apMultiValueKey;
    }

    public String getSeparator()
    {
        return separator;
    }

    
    public void setSeparator(String apSeparator)
    {
        separator = apSeparator;
    }

    
    public String getNewSeparator()
    {
        return newSeparator;
    }

    
    public void setNewSeparator(String apNewSeparator)
    {
        newSeparator = apNewSeparator;
    }

    
    /**
     * Overrides the inherited accessor, so callers of getResultList get the list stored through
     * setResultList, or null until it is set.
     */
    @Override
    public List<Map<String, ?>> getResultList()
    {
        return resultList;
    }

    
    public void setResultList(List<Map<String, ?>> alResultList)
    {
        resultList = alResultList;
    }

    
    public String getExpression()
    {
        return expression;
    }

    
    public void setExpression(String apExpression)
    {
        expression = apExpression;
    }


}
