/*
 * Turns a boolean attribute of each object in the program map's "objectList" into display text.
 * The ids are read in bulk with each object's type and the attribute. A value of "1" becomes Yes
 * or TRUE and "0" becomes No or FALSE, optionally lowercased. Any other value becomes "". Objects
 * whose type is neither full package nor CMT SUC get "" unless shouldDisplayForPNSuc is set. The
 * attribute name and program map must both be set before execute; each constructor sets at most
 * one of them.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This task will retrieve the boolean value of the input attribute for the objects in programMap's object list.
 * @see com.calnera.apps.app.common.util.mediator.Task
 * @see com.calnera.apps.app.core.map.ProgramMap
 *
 */
public class GetObjectBooleanValueTask implements Task<Vector<String>>
{
	/**
	 * Name of the attribute that execute wraps in an attribute expression; it is left null unless
	 * given to a constructor or the setter.
	 */
	private String booleanAttrName;
	/**
	 * When true, the text is TRUE/FALSE instead of Yes/No.
	 */
	private boolean displayByTrueFalse = false;
	private ProgramMap programMap = null;
	/**
	 * When true, objects of the other types also get a value instead of "".
	 */
	private boolean shouldDisplayForPNSuc = false;
	/**
	 * When true, the chosen text is lowercased, for example "TRUE" becomes "true".
	 */
	private boolean displayLowCase = false;

	/**
     * Constructor
     * @param pProgramMap The programMap that contains all objects this task executes against.
     */
	public GetObjectBooleanValueTask(ProgramMap pProgramMap)
    {
		this.programMap = pProgramMap;
    }
	
    /**
     * Constructor with attribute name
     * @param attrName the attribute
     */
    public GetObjectBooleanValueTask(String attrName)
    {
        // This constructor leaves programMap null, so setProgramMap has to be called before
        // execute.
        this.booleanAttrName = attrName;
    }

    /**
     * Constructor without parameters
     */
    public GetObjectBooleanValueTask()
    {
        
    }
    

    /**
     * Executes and returns the display text of the boolean attribute for each object
     */
    public Vector<String> execute()
    {
        RunningState.getContext();
        // Get selected MapList
        MapList objectList = (MapList) this.programMap.get("objectList");
        Vector<String> result = new Vector<String>();
        try
        {
            if (objectList != null && objectList.size() > 0)
            {
                String expression = new ExpressionBuilder().attribute(this.getBooleanAttrName());

                int size = objectList.size();
                Map attributes = null;
                String attValue = "";
                int i = 0;
                String[] ids = new String[size];
                // The ids keep the order of objectList and are all passed to one
                // ObjectInfoRetriever call.
                while (i < size)
                {
                    Map row = (Map) objectList.get(i);
                    ids[i++] = (String) row.get("id");
                }
                // "type" is fetched only to decide whether the row falls in the group that is
                // hidden by default.
                String[] selectables = new String[] { "id", "type", expression.toString() };
                // Get Data
                List<Map<String, String>> results = (List<Map<String, String>>) (List) new ObjectInfoRetriever(ids).getData(selectables);
                
                for (Map<String, String> rowd : results)
                {
                    String atrValue = rowd.get(expression.toString());
                    String type = rowd.get("type");
                    // any non-empty type other than full package and CMT SUC
                    boolean isPNSuc = (type != null && type.length() != 0 && !SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) && !SUCConstants.TYPE_CMT_SUC.equals(type));

                    // A null or empty type counts as a full package or CMT SUC row and is
                    // displayed. Any other type shows only when shouldDisplayForPNSuc is true.
                    if (!isPNSuc || this.isShouldDisplayForPNSuc())
                    {
                        // Worked example: "1" with displayByTrueFalse and displayLowCase set gives
                        // "true". "0" with both flags off gives "No".
                        if (atrValue.equals("1"))
                        {
                            String booleanText = this.isDisplayByTrueFalse() ? "TRUE" : "Yes";
                            result.add( this.isDisplayLowCase() ? booleanText.toLowerCase() : booleanText);
                        }
                        else if (atrValue.equals("0"))
                        {
                            String booleanText = this.isDisplayByTrueFalse() ? "FALSE" : "No";
                            result.add(this.isDisplayLowCase()? booleanText.toLowerCase() : booleanText);
                        }
                        else
                        {
                            result.add("");
                        }
                    }
                    else
                    {
                        result.add("");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged, and the Vector is returned holding the entries added before the
            // failure.
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return result;
    }

    public String getBooleanAttrName()
    {
        return this.booleanAttrName;
    }

    public void setBooleanAttrName(String attrName)
    {
        this.booleanAttrName = attrName;
    }

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    public void setDisplayByTrueFalse(boolean displayByTrueFalse)
    {
        this.displayByTrueFalse = displayByTrueFalse;
    }
    
    public boolean isDisplayByTrueFalse()
    {
        return displayByTrueFalse;
    }

    public void setShouldDisplayForPNSuc(boolean displayForPNSuc)
    {
        this.shouldDisplayForPNSuc = displayForPNSuc;
    }

    public boolean isShouldDisplayForPNSuc()
    {
        return shouldDisplayForPNSuc;
    }
    
    public void setDisplayLowCase(boolean displayLowCase)
    {
        this.displayLowCase = displayLowCase;
    }
    
    public boolean isDisplayLowCase()
    {
        return displayLowCase;
    }
}
