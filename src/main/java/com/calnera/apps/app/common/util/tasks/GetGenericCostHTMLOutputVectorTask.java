/*
 * Builds one cost cell per table row for a column whose attributes are named in its settings,
 * returning plain values in view mode or HTML text inputs in edit mode. execute reads the rows,
 * column settings and edit flag from the shared ProgramMap and resolves the three symbolic
 * attribute names. It then fetches the cost-by, percentage and amount values for all rows in one
 * bulk call. Per row it shows the percentage when cost-by is "%" and the amount when it is "$". In
 * edit mode the input is editable only on the last revision and only with modify access.
 */
package com.calnera.apps.app.common.util.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

/**
 * execute reads the context from RunningState, so it must run inside a running state, such as the
 * one FrameworkMediator.executeTask opens around it.
 */
public class GetGenericCostHTMLOutputVectorTask implements Task<Vector<String>>
{
   // Required to embed within the task
   protected ProgramMap programMap = null;

   // HTML entity representation
   private static final String HTML_PERCENTAGE_SIGN = "&#37;";
   private static final String HTML_DOLLAR_SIGN = "&#36;";

   // Actual character value
   private static final String VALUE_PERCENTAGE_SIGN = "%";
   private static final String VALUE_DOLLAR_SIGN = "$";

   public GetGenericCostHTMLOutputVectorTask(ProgramMap programMap)
   {
      this.programMap = programMap;
   }

   
   public static final String ATTRIBUTE_COST_BY=PropertyUtil.getSchemaProperty("attribute_OrganizationCostBy");
   
   public static final String ATTRIBUTE_COST_AMOUNT=PropertyUtil.getSchemaProperty("attribute_OrganizationCostAmount");
   
   public static final String ATTRIBUTE_COST_RATE=PropertyUtil.getSchemaProperty("attribute_OrganizationCostRate");
   
   @Override
   public Vector<String> execute()
   {
      // Make local variables
      Vector<String> result;

      // paramList must be present; a missing editTableMode entry means view mode, since
      // parseBoolean treats null as false.
      Map paramList = (Map)programMap.get("paramList");
      MapList objectList = (MapList)programMap.get("objectList");
      boolean isEditTableMode = Boolean.parseBoolean((String)paramList.get("editTableMode"));
      // Sized to the row count; each loop below adds exactly one entry per row, so result
      // positions line up with objectList.
      result = new Vector<String>(objectList.size());

      Map<String, String> objectInfo = null;
      String tempScriptValue = null;

      Map columnMap = (Map)programMap.get("columnMap");
      Map settings = (Map)columnMap.get("settings");
      // A column with a businessobject expression reads from objects; otherwise the rows are
      // connections and their relationship ids are used.
      boolean isBusinessObject = columnMap.containsKey("expression_businessobject");
      String objectId = null;

      String[] objectIds = new String[objectList.size()];

      // retrieve the symbolic locations
      String symbolicCostBy = (String)settings.get("CostBySymbolicName");
      String symbolicCostAmount = (String)settings.get("CostAmountSymbolicName");
      String symbolicCostPercentage = (String)settings.get("CostPercentageSymbolicName");
      String symbolicCostColumnName  = (String)settings.get("CostColumnName");

      // Settings carry symbolic names; each is resolved to the real attribute name before the
      // select keys are built.
      String costBy = PropertyUtil.getSchemaProperty(RunningState.getContext(),symbolicCostBy);
      String costAmount = PropertyUtil.getSchemaProperty(RunningState.getContext(),symbolicCostAmount);
      String costPercentage = PropertyUtil.getSchemaProperty(RunningState.getContext(),symbolicCostPercentage);

      String strColumnName=symbolicCostColumnName;
      // Each key is the attribute select expression and is also the key under which the retrieved
      // maps hold that attribute's value.
      String costByKey= new ExpressionBuilder().attribute(costBy);
      String costPercentageKey=new ExpressionBuilder().attribute(costPercentage);
      String costAmountKey=new ExpressionBuilder().attribute(costAmount);

      if (isEditTableMode)
      {
         for (int j = 0; j < objectList.size(); j++)
         {
            // store it all in an array
            if (isBusinessObject)
            {
               objectIds[j] = (String)((Map)objectList.get(j)).get("id");
            }
            else
            {
               objectIds[j] = (String)((Map)objectList.get(j)).get("id[connection]");
            }
         }

         // dataSet.get(i) is read as the data for objectIds[i], so the retriever's result order
         // must follow its input order.
         List<Map<String, String>> dataSet = null;

         if(isBusinessObject){
            ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(objectIds);
            dataSet = objInfoRetriever.getData(new String[]{costByKey,costPercentageKey,costAmountKey});
         } else {
            RelationshipInfoRetriever e = new RelationshipInfoRetriever(objectIds);
            dataSet = e.getData(new String[]{costByKey,costPercentageKey,costAmountKey});
         }

         for (int i = 0; i < objectIds.length; i++)
         {
            objectId = (String)((Map)objectList.get(i)).get("id");
            SurrogateObject so = new SurrogateObject(objectId);
            objectInfo = dataSet.get(i);
            String tempOriginalString = "";

            String tempDet = "";
            // Cost-by "%" selects the percentage and "$" the amount; any other or missing cost-by
            // leaves the cell empty.
            if(isBusinessObject){
               String costByValue =objectInfo.get(costByKey);
               if(VALUE_PERCENTAGE_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costPercentageKey);
               } else  if(VALUE_DOLLAR_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costAmountKey);
               }
            }
            else {
               String costByValue =objectInfo .get(costByKey);
               if(VALUE_PERCENTAGE_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costPercentageKey);
               } else  if(VALUE_DOLLAR_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costAmountKey);
               }
            }
            // The read-only input is built first and used unless the row qualifies for editing.
            // Its name is the configured column name plus the row index; for example, column name
            // "Cost" at row 2 gives "Cost2".
            tempScriptValue =  getPercentageOrAmountHTMLOutput(strColumnName+i,tempDet, "", false);
            if (!so.isLastRevision())
            {
               result.add(tempScriptValue);
            }
            else
            {
               // Only the last revision with modify access gets the editable input; older
               // revisions always stay read-only.
               if (so.getAccessMask().hasModifyAccess())
               {
                  result.add(getPercentageOrAmountHTMLOutput(strColumnName+i,tempDet, "", true));
               }
               else
               {
                  result.add(tempScriptValue);
               }
            }
         }
      }
      else
      {
         // View mode does the same bulk lookup but returns the raw values with no HTML around
         // them.
         for (int j = 0; j < objectList.size(); j++)
         {
            // store it all in an array
            if (isBusinessObject)
            {
               objectIds[j] = (String)((Map)objectList.get(j)).get("id");
            }
            else
            {
               objectIds[j] = (String)((Map)objectList.get(j)).get("id[connection]");
            }
         }
         List<Map<String, String>> dataSet = null;

         if(isBusinessObject){
            ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(objectIds);
            dataSet = objInfoRetriever.getData(new String[]{costByKey,costPercentageKey,costAmountKey});
         } else {
            RelationshipInfoRetriever e = new RelationshipInfoRetriever(objectIds);
            dataSet = e.getData(new String[]{costByKey,costPercentageKey,costAmountKey});
         }

         for (int i = 0; i < objectIds.length; i++)
         {
            objectInfo = dataSet.get(i);
            String tempDet = "";
            if(isBusinessObject){
               String costByValue =objectInfo.get(costByKey);
               if(VALUE_PERCENTAGE_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costPercentageKey);
               } else  if(VALUE_DOLLAR_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costAmountKey);
               } 
               // For objects an unmatched cost-by still adds the empty tempDet, so both branches
               // give "" in that case.
               result.add(tempDet);
            }
            else {
               String costByValue =objectInfo .get(costByKey);
               if(VALUE_PERCENTAGE_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costPercentageKey);
                  result.add(tempDet);
               } else  if(VALUE_DOLLAR_SIGN.equals(costByValue)){
                  tempDet =objectInfo.get(costAmountKey);
                  result.add(tempDet);
               } else {
                  result.add("");
               }
            }
         }
      }

      return result;
   }

   /**
    * Renders a text input holding the value; when not editable it is both disabled and read-only,
    * and any change calls the page's saveFieldObj script with the element. Callers here always
    * pass an empty id.
    */
   private static String getPercentageOrAmountHTMLOutput(String name, String value, String id, boolean isEditable){
       input input = new input("text",name, value);
       input.setOnChange("javascript:saveFieldObj(this);");
       input.setDisabled(!isEditable);
       input.setReadOnly(!isEditable);
       input.setID(id);
       HTMLSnippet snippet = new HTMLSnippet( input);
       return snippet.toString();
    }
}
