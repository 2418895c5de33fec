package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class has the methods used by the Lifecycle pages.
 */

public class Lifecycle
{
    /**
     * This method completes a Task or Signature associated with an object
     * @param context ENOVIA Context object
     * @param objectId Id of the Object
     * @param objectActionLink  deprecated, no used anymore
     * @param objectAction  see the mxType.jpo->getLifecycleTaskTypes for available action string
     * @param comments Comments to be added with the completion of the Task or Signature
     * @param password Password of the user if it is an e-signature
     * @param reason Reason for the completion of the Task or Signature
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int completeTaskOrSignature(Context context, String objectId, String objectActionLink, String objectAction, String comments, String password, String reason) throws Exception    {
        // The arguments are positional and must stay in the order the emxLifecycle method reads
        // them. The link is still passed although it is documented as unused.
        return JPO.invoke(context, "emxLifecycle", new String[0], "completeTaskOrSignature", new String[] { objectId, objectActionLink, objectAction, comments, password, reason });
    }

    /**
     * This method reassigns a Task or Signature associated with an object
     * @param context ENOVIA Context object
     * @param objectId Id of the Object
     * @param objectActionLink deprecated, no used anymore
     * @param reassignName New assignee user
     * @param comments Comments to be added with the completion of the Task or Signature
     * @param password Password of the user if it is an e-signature
     * @param reason Reason for the completion of the Task or Signature
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int reassignTask(Context context, String objectId, String objectActionLink, String reassignName, String comments, String password, String reason)throws Exception
    {
        // The third slot is sent as an empty string between the action link and the new assignee;
        // removing it would shift every later argument.
        String[] args = new String[] { objectId, objectActionLink, "", reassignName, comments, password, reason };
        return JPO.invoke(context, "emxLifecycle", new String[0], "reassignTask", args);
    }

    /**
     * This method adds a new Approval Task associated with an object
     * @param context ENOVIA Context object
     * @param objectId Id of the Object
     * @param approverName Name of the assignee
     * @param taskTitle Title of the task
     * @param taskInstructions Instructions or description of the task
     * @param routeActionBaseState Base state to promote to when this task is completed
     * @param routeActionPolicy Policy to promote to when this task is completed
     * @param routeActionState State to promote to when this task is completed
     * @param dueDate Due Date of the task
     * @param dueDateOffset Offset from the Base State promotion for the Due Date
     * @param allowDelegation true if delegation is allowed for this task, false otherwise
     * @param comments Comments to be added with the completion of the Task or Signature
     * @param password Password of the user if it is an e-signature
     * @param reason Reason for the completion of the Task or Signature
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int addApproverTask(Context context, String objectId, String approverName, String taskTitle, String taskInstructions, String routeActionBaseState, String routeActionPolicy, String routeActionState, String dueDate, String dueDateOffset, String allowDelegation, String comments, String password, String reason) throws Exception
    {
        // Thirteen positional arguments; the JPO method reads them in exactly this order.
        String[] args = new String[] { objectId, approverName, taskTitle, taskInstructions, routeActionBaseState, routeActionPolicy, routeActionState, dueDate, dueDateOffset, allowDelegation, comments, password, reason };
        return JPO.invoke(context, "emxLifecycle", new String[0], "addApproverTask", args);
    }

    /**
     * Adds a new task to a route, as Route.addTask asks for it: the arguments go to the emxLifecycle
     * JPO in the order given.
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int addApproverTask(Context context, String routeId, String procedureName, String typeOfUser, String taskAssignee, String instructions, String taskTitle, String routeAction, String assigneeSetDueDate, String dueDate, String dueDateOffset, String dueDateOffsetFrom, String allowDelegation, String reviewTaskRequired, String objectId, String chooseUsersFromUserGroup, String routeOwnerTask, String routeOwnerUGChoice) throws Exception
    {
        String[] args = new String[] { routeId, procedureName, typeOfUser, taskAssignee, instructions, taskTitle, routeAction, assigneeSetDueDate, dueDate, dueDateOffset, dueDateOffsetFrom, allowDelegation, reviewTaskRequired, objectId, chooseUsersFromUserGroup, routeOwnerTask, routeOwnerUGChoice };
        return JPO.invoke(context, "emxLifecycle", new String[0], "addApproverTask", args);
    }

    /**
     * This method adds a new Approval Task associated with an object using a Route Template obejct to duplicate
     * @param context ENOVIA Context object
     * @param objectId Id of the Object
     * @param routeTemplateName Name of the Route Template object that should be copied
     * @param routeTemplatePolicy Policy name of the Route Template
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int addApproverTaskFromTemplate(Context context, String objectId, String routeTemplateName, String routeTemplatePolicy) throws Exception
    {
        // Only the template name and policy are passed; the template is found by these two values.
        String[] args = new String[] { objectId, routeTemplateName, routeTemplatePolicy };
        return JPO.invoke(context, "emxLifecycle", new String[0], "addApproverTaskFromTemplate", args);
    }
    
    /**
     * This method removes a selected Task associated with an object
     * @param context ENOVIA Context object
     * @param objectId Id of the Object
     * @param objectActionLink deprecated, no used anymore
     * @param comments Comments to be added when the Task is removed
     * @param reason Reason for removing the Task
     * @return the return code of the emxLifecycle JPO
     * @throws Exception if the operation fails
     */
    public int removeApproverTask(Context context, String objectId, String objectActionLink, String comments, String reason) throws Exception
    {
        return JPO.invoke(context, "emxLifecycle", new String[0], "removeApproverTask", new String[] { objectId, objectActionLink, comments, reason });
    }

    /**
     * Determines which mass approval settings (relationships and direction)
     * should be applied for related objects of the given type.
     *
     * @param context the eMatrix Context object
     * @param selectedType the selected object type
     * @return map with "Relationships" and "Direction", or null if the properties are not defined
     * @throws Exception if the operation fails
     */
    public Map getConfigurableParameters(Context context, String selectedType) throws Exception
    {
        try
        {
            if(context == null)
            {
                throw new Exception("Invalid context");
            }
            // An empty type or the literal text "null" counts as missing, like null.
            if(selectedType == null || "".equals(selectedType) || "null".equals(selectedType))
            {
                throw new Exception("Invalid type name");
            }

            Map configParams = null;

            // The property keys use the type's symbolic name, e.g. symbolic name X gives
            // "LifecycleMassApproval.X.RelatedObjects.Connections".
            String typeSymbolicName = FrameworkUtil.getAliasForAdmin(context, "Type", selectedType, false);

            String stringPropertyName = "LifecycleMassApproval." + typeSymbolicName + ".RelatedObjects.Connections";
            String directionPropertyName = "LifecycleMassApproval." + typeSymbolicName + ".RelatedObjects.ConnectionDirection";

            String relationshipSymbolicNames = null;
            try
            {
                relationshipSymbolicNames = FrameworkProperties.getProperty(context, stringPropertyName);
            }
            catch(FrameworkException fw)
            {
                //there is no property defined in the case, therefore, there is no need to show it in the table
                return null;
            }

            String directionStr = null;
            try
            {
                // Both properties must be defined. If either is missing, the method returns null
                // rather than a partial map.
                directionStr = FrameworkProperties.getProperty(context, directionPropertyName);
            }
            catch(FrameworkException fw)
            {
                //there is no property defined in the case, therefore, there is no need to show it in the table
                return null;
            }

            // The direction must be exactly "to", "from" or "both", case-sensitive. Any other
            // value raises a localized error naming the property.
            if("to".equals(directionStr) || "from".equals(directionStr) || "both".equals(directionStr))
            {
                // Each comma-separated symbolic name is turned into its schema name, and the names
                // are rejoined with commas in the same order. For example "a,b" becomes "<schema
                // name of a>,<schema name of b>".
                StringList relNamesList = FrameworkUtil.split(relationshipSymbolicNames, ",");

                StringList fullRelNamesList = new StringList();

                String itrIth = null;
                
                String fullName = null;

                for(Iterator itrTh = relNamesList.iterator(); itrTh.hasNext();)
                {
                    itrIth = (String)itrTh.next();
                    fullName = PropertyUtil.getSchemaProperty(context, itrIth);

                    fullRelNamesList.add(fullName);
                    
                }
                String relationshipPattern = FrameworkUtil.join(fullRelNamesList, ",");

                configParams = new HashMap();
                configParams.put("Relationships", relationshipPattern);
                configParams.put("Direction", directionStr);
            }
            else
            {
                String errMessage = ComponentsUIUtil.getI18NString(context,
        				"emxComponents.LifeCycle.InvalidDirection", 
        				new String[] { directionPropertyName });
                throw new Exception(errMessage);
            }


            return configParams;
        }
        catch (Exception e)
        {
            // The stack is printed and the same exception is rethrown, so callers see its original
            // type.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method get the columns related to the RelatedObjects table when viewing the TaskSignatures Table while being in Related Objects mode
     *
     * @return the column definitions
     */
    public MapList getRelatedObjectColumnsForTaskSignaturesTable()
    {   
        // Three columns under one "Related Objects" group header, in display order: relationship,
        // name, state. Each column's value comes from an emxLifecycle function. Only the name
        // column renders HTML and is marked for export.
        MapList columnList = new MapList();
        Map dataMap = null;

        dataMap = new HashMap();
        Map column_SettingsMap = new HashMap();
        dataMap.put("settings", column_SettingsMap);
        dataMap.put("name", "Related Object Relationship");
        dataMap.put("label", "emxFramework.LifecycleTasks.Relationship");
        column_SettingsMap.put("Group Header", "emxFramework.LifecycleTasks.RelatedObjects");
        column_SettingsMap.put("Column Type", "program");

        column_SettingsMap.put("program", "emxLifecycle");
        column_SettingsMap.put("function", "getRelatedObjectRelationshipForTaskSignatures");

        column_SettingsMap.put("Registered Suite", "Framework");
        columnList.add(dataMap);

        dataMap = new HashMap();
        column_SettingsMap = new HashMap();
        dataMap.put("settings", column_SettingsMap);
        dataMap.put("name", "Related Object Name");
        dataMap.put("label", "emxFramework.Common.Name");
        column_SettingsMap.put("Group Header", "emxFramework.LifecycleTasks.RelatedObjects");
        column_SettingsMap.put("Column Type", "programHTMLOutput");

        
        column_SettingsMap.put("program", "emxLifecycle");
        column_SettingsMap.put("function", "getRelatedObjectNameForTaskSignatures");

        column_SettingsMap.put("Registered Suite", "Framework");
        column_SettingsMap.put("Export", "true");
        columnList.add(dataMap);

        dataMap = new HashMap();
        column_SettingsMap = new HashMap();
        dataMap.put("settings", column_SettingsMap);
        dataMap.put("name", "Related Object State");
        dataMap.put("label", "emxFramework.Common.State");
        column_SettingsMap.put("Group Header", "emxFramework.LifecycleTasks.RelatedObjects");
        column_SettingsMap.put("Column Type", "program");

        
        column_SettingsMap.put("program", "emxLifecycle");
        column_SettingsMap.put("function", "getRelatedObjectStateForTaskSignatures");

        column_SettingsMap.put("Registered Suite", "Framework");
        columnList.add(dataMap);

        return columnList;
    }

    /**
     * This method returns true if the passed person (name) is assigned to
     * any of the passed roles or groups. The roles and groups are comma separated strings.
     * @param context the eMatrix Context object
     * @param person Name of the person to be verified. This is NOT temporary loaded in the method
     * @param roleOrGroupString comma separated strings of roles and/or groups to be verified against.
     * @throws Exception if the operation fails
     */
    public boolean isRoleOrGroupAssigned(Context context, String person, String roleOrGroupString) throws Exception
    {
        // A null context and a blank person name throw. A blank role or group string returns false
        // without querying the database.
        if(context == null)
        {
            throw new Exception("Invalid context");
        }
        if(person == null || "".equals(person.trim()))
        {
            throw new Exception("Invalid name");
        }
        if(roleOrGroupString == null || "".equals(roleOrGroupString.trim()))
        {
            return false;
        }

        StringList roleOrGroupList = FrameworkUtil.split(roleOrGroupString, ",");

        // The person's own name in the list counts as a match with no query.
        if(roleOrGroupList.contains(person))
        {
            return true;
        }

        // Builds "print person $1 select $2 $3 ... dump", with $1 bound to the person and each
        // later placeholder bound to one isassigned[...] select. For example, "R1,R2" gives "print
        // person $1 select $2 $3 dump" with args [person, "isassigned[R1]", "isassigned[R2]"].
        StringBuffer stb = new StringBuffer(64);
        stb.append("print person $1 select ");
        List args = new ArrayList();
        args.add(person);

        String roleOrGroup = null;

        for(Iterator itr = roleOrGroupList.iterator(); itr.hasNext();)
        {
            roleOrGroup = (String)itr.next();
            args.add("isassigned[" + roleOrGroup + "]");
            // The placeholder number is taken after the add, so it equals the position of the
            // select just added: $2 for the first.
            stb.append('$').append(args.size()).append(' ');
        }
        stb.append("dump");

        String mqlRes = MqlUtil.mqlCommand(context, stb.toString(), true, (String[]) args.toArray(new String[args.size()]));
        // The dump holds one TRUE or FALSE per select. Finding TRUE anywhere, in any case, means
        // at least one role or group is assigned.
        if(mqlRes != null && mqlRes.toUpperCase().indexOf("TRUE") != -1)
        {
            return true;
        }
        return false;
    }
}
