/*
 * Produces the Is Primary column cell for each object in the program map's "objectList". In view
 * mode a primary row shows the localized Yes text and other rows show nothing. In edit mode the
 * context object, named by "objectId" in the param list, is checked first. It counts as locked if
 * the REL_SUC_QUOTATION expression or the ATTR_IS_ISSUED attribute reads as true. A locked context
 * gets text plus a hidden IsPrimary field for the primary row only. An unlocked one gets an
 * IsPrimary radio button per row, checked where the attribute is true.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

/**
 * This task is used to display the Is Primary radio button or value for each object in the list
 * @see com.calnera.apps.app.common.util.mediator.Task
 * @see com.calnera.apps.app.core.map.ProgramMap
 *
 */
public class GetIsPrimaryRadioButtonTask implements Task<Vector>
{
    private ProgramMap programMap = null;

    /**
     * Constructor
     * @param pProgramMap The programMap that contains all objects this task executes against.
     */
    public GetIsPrimaryRadioButtonTask(ProgramMap pProgramMap)
    {
        this.programMap = pProgramMap;
    }

    /**
     * Executes and returns the Is Primary cell content for each object
     */
    public Vector execute()
    {
    	MapList mapList = (MapList) programMap.get("objectList");
    	Vector accumulator = new Vector();
    	// Edit mode decides whether the cells become form inputs or plain text.
    	boolean isEditMode = ArgsExtractHelper.getIsEditingTable(programMap);
    	boolean isLocked = false;
    	if(isEditMode)
		{
			// This lock check sits outside the try block, so a failure while reading the context
			// object reaches the caller instead of being logged below.
			String contextId = (String)programMap.getParamList().get("objectId");
			SurrogateObject tempSurrogateObject = SurrogateObjectFactory.getInstance().newInstance(contextId);
			String relExpression = new ExpressionBuilder().from(RFQConstants.REL_SUC_QUOTATION).toString();
			String lockExpression = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_ISSUED); 
			List selectables = new ArrayList();
			selectables.add(relExpression);
			selectables.add(lockExpression);
			Map relationMap =  tempSurrogateObject.getData(selectables);
			// Boolean.parseBoolean gives true only for the string "true" in any case. A missing
			// (null) value or any other text counts as false.
			boolean isRelExists = Boolean.parseBoolean((String) relationMap.get(relExpression)); 
			boolean isCostsIssued = Boolean.parseBoolean((String) relationMap.get(lockExpression));

			if(isRelExists || isCostsIssued)
				isLocked = true;
		}
		
        try
        {
            if (mapList != null && mapList.size() > 0)
            {
                int size = mapList.size();
                String[] ids = new String[size];
                for (int i = 0; i < size; i++)
                {
                    Map row = (Map) mapList.get(i);
                    ids[i] = (String) row.get("id");
                }

                // getting values
                String attrisPrimary = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_PRIMARY);

                ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
                String[] fields = new String[] { "id", attrisPrimary };

                List<Map<String, String>> objectList = (List<Map<String, String>>) (List) retriever.getData(fields);

                // The same localized Yes text is used by both the locked-edit branch and the view
                // branch.
                String yesText = new Message("emxSourcingAccelerator.Common.Yes").toString();
                
                if(isEditMode)
				{
                	// For a locked context the primary row shows Yes and carries a hidden
                	// IsPrimary input holding its id, so the current primary id is still submitted
                	// with the form although it can't be changed. Non-primary rows get "".
                	if(isLocked)
					{
						
						for (Map<String, String> map : objectList)
						{
							String check = map.get(attrisPrimary);
							boolean isPrimary = (Boolean.valueOf(check)).booleanValue();
	                            String html = "";
								if(isPrimary)
								{
									String objectId = map.get("id");
									input hiddenfield = new input();
									hiddenfield.setType("hidden");
									hiddenfield.setName("IsPrimary");
									hiddenfield.setValue(objectId);
									html = yesText+hiddenfield.toString();
								}
							accumulator.add(html);
						}
						
					}
					else
					{
						// All radio buttons share the name IsPrimary, so the browser lets only one
						// be selected. Each button's value is its object id, and it starts checked
						// when the attribute is "true".
						for (Map<String, String> map : objectList)
						{
							String check = map.get(attrisPrimary);
							boolean isPrimary = (Boolean.valueOf(check)).booleanValue();
	                            String objectId = map.get("id");
								input radioButton = new input();
								radioButton.setType("radio");
								radioButton.setName("IsPrimary");
								radioButton.setValue(objectId);
								radioButton.setChecked(isPrimary);
							accumulator.add(radioButton.toString());
						}
						
					}
				}
                else
                {
                    // In view mode only primary rows show text; each other row adds "" so
                    // positions stay aligned.
                    for (Map<String, String> map : objectList)
                    {
                        String check = map.get(attrisPrimary);
                        boolean isPrimary = (Boolean.valueOf(check)).booleanValue();
                        if (isPrimary)
                        {
                            accumulator.add(yesText);
                        }
                        else
                        {
                            accumulator.add("");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // On failure the error is logged, and the Vector is returned with whatever cells were
            // added before the exception.
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return accumulator;
    }

    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
