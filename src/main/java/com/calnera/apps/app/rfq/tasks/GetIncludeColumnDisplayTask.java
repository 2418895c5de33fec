package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

public class GetIncludeColumnDisplayTask implements Task<Vector<String>>
{
	/**
	 * Store a reference to programMap.
	 */
	private ProgramMap programMap = null;

    /**
	 * DELIMITER used for seperating various elements of the BODY VALUE
	 */
	public final static String DELIMITER_CHAR = "~";
	/**
	 * COLUMN NAME used to identify the checkbox column
	 */
    public static final String COLUMN_NAME = "Include";
    /**
	 * onclick event for checkbox that toggles the create table controls and also invokes saveFieldObj()
	 */
    private static final String ON_CLICK_JS = "parent.parent.zymRFQCreateTableToggleControls(this.checked,'%1$s');saveFieldObj(this);";
    
    /**
     * @param programMap program map instance
     */
    public GetIncludeColumnDisplayTask(ProgramMap programMap) {
        
    	this.programMap = programMap;
    }
    

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public Vector<String> execute()
	{
		Vector<String> includeColumn = new Vector<String>();
		List objectList = this.programMap.getObjectList();
		int size = objectList.size();
		for(int i = 0; i < size; i++)
		{
			Map objectInfoMap = (Map)objectList.get(i);
			// The checkbox value is id~ProductId, followed by ~componentId when a component is
			// present, e.g. "1.2~3.4~5.6".
			String value = (String) objectInfoMap.get(DomainConstants.SELECT_ID)
								+ DELIMITER_CHAR + 
								(String)objectInfoMap.get("ProductId");
			
			/**
			 * Get the product component id, if any
			 */
			String componentId = (String) objectInfoMap.get(RFQConstants.TYPE_PRODUCT_COMPONENT);
			
			/**
			 * If present then add component id in the body value as well
			 */
			if (componentId != null) {
				value +=  DELIMITER_CHAR + componentId;
			}
			includeColumn.addElement(buildCheckboxHTML(COLUMN_NAME, i, value));
		}
		
		return includeColumn;
	}
	
	/**
	 * Build the checkbox HTML for the column
	 * @param columnName name of the column
	 * @param rowId id of the row
	 * @param value value of the checkbox
	 * @return String containing HTML of the checkbox
	 */
	protected String buildCheckboxHTML(String columnName, int rowId, String value)
	{
		StringBuilder sb = new StringBuilder();
        // The name is "Include" plus the row index, e.g. "Include3", so each row's checkbox has
        // its own name.
        sb.append(COLUMN_NAME);
        sb.append(rowId);
        
		input input = new input("checkbox", columnName, value);
		input.setName(sb.toString());
		// Every checkbox starts unchecked.
		input.setChecked(false);
		input.setValue(value);
		// %1$s is replaced by the row index, e.g. row 3 passes '3' to the toggle function.
		input.setOnClick(String.format(ON_CLICK_JS, rowId));
		
		return input.toString();
	}
	
}
