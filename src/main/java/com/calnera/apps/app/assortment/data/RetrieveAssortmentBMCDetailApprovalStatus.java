/*
 * Fills a table column with the approval state of each Assortment BMC Detail row.
 * prepareResultList first fetches, in one batch through getBatchBMCResults, each such row's state,
 * type and BMC type attribute, plus the state and type of the assortment it hangs from.
 * convertBMCDetails indexes that batch by id, and the rows are then walked in order to build one
 * display map each. A row shows its state only when its BMC type is non-empty and not "No Commit".
 * The state is plain text when the assortment is a current assortment order or is cancelled or
 * released, and HTML otherwise; every other row gets an empty text cell.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailApprovalStatus extends RetrieveTableColumnDataResultQuery
{
	/**
	 * Current state of the object at the from end of the Assortment BMC Detail relationship that
	 * points to this row; the next constant reads that object's type the same way.
	 */
	public static final String SEL_ASSORTMENT_CURRENT_EXPR = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().current().toString();
	public static final String SEL_ASSORTMENT_TYPE_EXPR = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString();
    public static final String SEL_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    public static final String DISPLAY_OID = "DISPLAY_OID";
    public static final String TEXT = "TEXT";
    public static final String HTML = "HTML";

    /**
     * Returns one map per column row, in row order, so the output lines up with columnRowInfos;
     * rows of other types still get an entry.
     */
    protected List<Map<String, ?>> prepareResultList()
    {
        Map resultsById = convertBMCDetails(this.getBatchBMCResults());

        List displayList = new ArrayList();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();

            Map displayMap = new HashMap();

            // we just process Assortment BMC Detail
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                // BMC type value that marks a row as not committed; such rows show an empty cell.
                String paramMapValue = "No Commit";
                Map rowInfo = (Map)resultsById.get(relId);

                String columnExpr = SEL_ASSORTMENT_CURRENT_EXPR;
                String valueResult = (String)rowInfo.get(columnExpr);
                String current = (String)rowInfo.get("current");
                String bmcToBeDetailType = (String)rowInfo.get("type");
                String paramestimateCurrent = (String)rowInfo.get(SEL_ASSORTMENT_TYPE_EXPR);
                
                try
                {
                	// Localizes the state name for the BMC detail policy in the language of the
                	// context locale; the type check ignores case. If the lookup throws, the stack
                	// trace is printed and the raw state name is kept.
                	if(bmcToBeDetailType.equalsIgnoreCase(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
                		current = i18nNow.getStateI18NString(BMCConsts.POLICY_ASSORTMENT_BMC_DETAIL, current, RunningState.getContext().getLocale().getLanguage());
                }
                catch(Exception ex)
                {
                	ex.printStackTrace();
                }

                String bMCTypeValue = (String)rowInfo.get(SEL_ATTR_BMC_TYPE_EXPR);

                // Only BMC detail rows carry an object id; rows of other types leave it out.
                displayMap.put(DISPLAY_OID, relId);

              if((bMCTypeValue.length() != 0) && !(bMCTypeValue.equals(paramMapValue)))
              {
            	  
            	  // TEXT for current assortment orders and for assortments already cancelled or
            	  // released. Any other case, such as a regular assortment that is neither
            	  // cancelled nor released, shows the state as HTML.
            	  if ((paramestimateCurrent.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) || valueResult.equals(AAStates.CANCELLED.getState())|| (valueResult.equals(AAStates.RELEASED.getState()))))
                  {
            		  displayMap.put(DISPLAY_VALUE, current);
                  displayMap.put(DISPLAY_TYPE, TEXT);
                  }
                  else
                  {
                      displayMap.put(DISPLAY_VALUE, current);
                      displayMap.put(DISPLAY_TYPE, HTML);
                  }
                }
                else
                {
                	displayMap.put(DISPLAY_TYPE, this.TEXT);
                    displayMap.put(DISPLAY_VALUE, "");
                }
           
            }
            else
            {
                displayMap.put(DISPLAY_TYPE, this.TEXT);
                displayMap.put(DISPLAY_VALUE, "");
            }

            displayList.add(displayMap);
        }

        return displayList;
    }
    /**
     * Indexes the rows by their "id" value; if two rows share an id, the later one replaces the
     * earlier.
     */
    private Map convertBMCDetails(List resultObjects)
    {
        Map map=new HashMap();
        Iterator itr = resultObjects.iterator();
        Map obj = null;
        while (itr.hasNext())
        {
            obj = (Map)itr.next();
            map.put(obj.get("id"),obj);
        }
        return map;
    }

    /**
     * Queries only the rows whose type name is Assortment BMC Detail, in a single
     * ObjectInfoRetriever call, so the loop in prepareResultList needs no further queries.
     */
    private List<Map<String, ?>> getBatchBMCResults()
    {
        List<String> busSelectables = new ArrayList<String>();
        busSelectables.add("id");
        busSelectables.add(SEL_ASSORTMENT_CURRENT_EXPR);
        busSelectables.add("current");
        busSelectables.add("type");
        busSelectables.add(SEL_ASSORTMENT_TYPE_EXPR );
        busSelectables.add(SEL_ATTR_BMC_TYPE_EXPR);

        List<String> busIds = new ArrayList<String>();

        for (TableColumnRowInfo columnRowInfo : this.columnRowInfos)
        {
            String typeName = columnRowInfo.getTypeName();
            String relId = columnRowInfo.getObjectId();

            // we just process Assortment BMC Detail
            if (typeName != null && typeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL))
            {
                busIds.add(relId);
            }
        }
        return (List)new ObjectInfoRetriever(busIds.toArray(new String[]{})).getData(busSelectables.toArray(new String[]{}));
    }

}
