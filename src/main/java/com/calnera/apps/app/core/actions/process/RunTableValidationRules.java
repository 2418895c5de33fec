/*
 * Runs one rule set, named by module and validation, over every row of the table's edit object
 * list and gathers the outcome into a single Result. Each row map is first filled with the posted
 * values of the configured columns and its objectId, then validated as a FlatTableRow carrying its
 * index.
 */
package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.util.FlatTableRow;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.ValidationRulesExecutor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A table base class utilized to validate the rules of the table.
 * This method will always run the rules validation engine for each row.
 * 
 *
 */

public class RunTableValidationRules extends TableValidation 
{
	private String module;
	private String validation;
	private String[] columnKeys;
	
    public String getModule()
    {
        return module;
    }
    
    public void setModule(String module)
    {
        this.module = module;
    }
    
    public String getValidation()
    {
        return validation;
    }
    
    public void setValidation(String validation)
    {
        this.validation = validation;
    }
    
    public String[] getColumnKeys()
    {
        return columnKeys;
    }
    
    public void setColumnKeys(String[] columnKeys)
    {
        this.columnKeys = columnKeys;
    }
    
    public Result execute()
    {
    	Result result = new Result();
    	// If either name is null, no rule runs and an empty Result is returned.
    	if(validation != null && module != null)
    	{
        	ValidationRulesExecutor validationRulesExecutor = new ValidationRulesExecutor(this.module, 
        		this.validation);
        	
        	List<Map<String, ?>> objectList = getEditObjectList();
        	Map objectMap;
        	// A null edit list counts as zero rows.
        	int length = objectList != null ? objectList.size() : 0;
        	String[] columnKeys = getColumnKeys();
        	String columnValue;
        	Result intermediateResult;
        	Collection messages;
        	for(int i = 0; i < length; i++)
        	{
        		// get current row and set data from the request
        		objectMap = (Map)objectList.get(i);
        		// columnKeys must be set whenever rows exist. Each value is read from the request
        		// under key plus row index, so "title" on row 2 reads "title2"; a missing value is
        		// put as null.
        		for(int k = 0; k < columnKeys.length; k++)
        		{
        			columnValue = getColumnValue(columnKeys[k], i);
        			objectMap.put(columnKeys[k], columnValue);
        		}
        		// set object ids
        		objectMap.put("objectId", getColumnValue("objectId", i));
        		intermediateResult = validationRulesExecutor.validate(new FlatTableRow(objectMap, i));
        		messages = intermediateResult.getMessages();
        		// Rows without messages add nothing; others merge under a key such as "Row3", with
        		// that row's OK flag.
        		if(messages.size() > 0)
        		{
        			result.merge("Row" + i, intermediateResult.isOK(), ResourceString.merge(messages));
        		}
        	}
    	}
    	return result;
    }
}
