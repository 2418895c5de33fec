/*
 * Builds one boolean per row of the objectList in the program map, true when that row object's
 * type is in the subclass's getEditableTypes list, so a table can tell which rows are editable.
 * Row ids are collected from the row maps, their types are fetched in one ObjectInfoRetriever
 * call, and results are added in row order.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class AbstractCheckTableEditAccess implements Task<StringList> 
{
	private ProgramMap programMap = null;
	
	public AbstractCheckTableEditAccess(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	
	abstract public List<String> getEditableTypes();
	
	@Override
	public StringList execute() 
	{
		List sourceBOMList = (List)programMap.get("objectList");
		
		String[] ids = Collections.valuesFromMaps(sourceBOMList, "id", new String[0]);
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
		List sourceBOMLinesInfo = retriever.getData(new String[] {"type"});
		
		StringList result = new StringList();
		
		int length = sourceBOMList.size();
		
		List<String> editableTypes = getEditableTypes();
		
		for(int i=0; i<length; i++)
		{
			// Relies on the retriever returning the info maps in the same order and count as the
			// ids passed in, so that index i matches row i.
			Map sourceBOMLine = (Map)sourceBOMLinesInfo.get(i);
			Object type = sourceBOMLine.get("type");
			
			// Matching is by equals on the raw type value.
			if( editableTypes.contains(type))
			{
				result.add(true);
			}
			else
			{
				result.add(false);
			}
		}
		
		return result;
		
	}

}
