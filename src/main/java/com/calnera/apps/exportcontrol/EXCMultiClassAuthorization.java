/*
 * Maintains the Grouped Optional Classes interface and its group and enable attributes on
 * control-class objects, and the AllowOptionalClasses property on their types. The static methods
 * set or remove that type property, which every instance method that touches other objects checks
 * before changing them. The instance methods work either on this object alone or on the classes
 * reached through the subclass relationship, and most push the user agent context around their
 * database changes. The id kept in strObjectId must name the current object, because several MQL
 * commands and group values use it instead of the DomainObject id; the list methods reset both for
 * each entry.
 */
package com.calnera.apps.exportcontrol;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.exportcontrol.util.ExportControlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class EXCMultiClassAuthorization extends DomainObject
{
	/**
	 * Set by the id constructor and overwritten by each list method; used as the target of mod bus
	 * commands and as the group value when this object starts a group. Stays empty after the
	 * no-argument constructor.
	 */
	String strObjectId = "";

	public static String FROM_ODT = "";
	
	/**
	 * Name of the type-level MQL property; registering writes the value true, and readers fetch it
	 * with print type and parse it with Boolean.valueOf, so a removed property reads as false.
	 */
	public static final String PROPERTY_ALLOW_OPTIONAL_CLASSES  = "AllowOptionalClasses";	
	
	/**
	 * Resolved once at class load and used as the user for every pushContext call that names a
	 * user.
	 */
	private static final String SUPER_USER = PropertyUtil.getSchemaProperty("person_UserAgent");

	public static final String ATTRIBUTE_EXC_CLASS_GROUP = PropertyUtil.getSchemaProperty("attribute_EXCClassGroup");

	public static final String INTERFACE_GROUPED_OPTIONAL_CLASSES = PropertyUtil
	.getSchemaProperty("interface_GroupedOptionalClasses");
	
	public static final String ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE = PropertyUtil
	.getSchemaProperty("attribute_EXCGroupEnableOrDisable");

	
	public EXCMultiClassAuthorization()
    {

    }

    /**
	 * Constructor.
	 * 
	 * @param strObjectId - The Object Id
	 * @throws Exception if the operation fails
	 */
    public EXCMultiClassAuthorization(String strObjectId) throws Exception
    {
        super(strObjectId);
        // Keeps its own copy of the id because the instance methods pass strObjectId, not the
        // DomainObject id, to MQL.
        this.strObjectId = strObjectId;
    }


    /**
     * Register a type with the Optional Classes MQL Property.
     * 
     * @param context The Context object. 
     * @param list - The List of Types.
     * @throws Exception - Thrown(Exception)
     */
    public static void registerAllowOptionalClasses(Context context, StringList list) throws Exception
    {
        registerAllowOptionalClasses(context, true, list);
    }

    /**
     * UnRegister a type with the Optional Classes MQL Property.
     * 
     * @param context The Context object. 
     * @param list - The List of Types.
     * @throws Exception - Thrown(Exception)
     */
    public static void unRegisterAllowOptionalClasses(Context context, StringList list) throws Exception
    {
        registerAllowOptionalClasses(context, false, list);
    }

    /**
     * register/UnRegister a type with the Optional Classes MQL Property.
     * 
     * @param context The Context object. 
     * @param enabled - true to register, false to unregister.
     * @param list - The List of Types.
     * @throws Exception - Thrown(Exception)
     */
    private static void registerAllowOptionalClasses(Context context, boolean enabled, StringList list) throws Exception
    {
        // The list must not be null; an empty list issues no commands.
        Iterator iterator = list.iterator();
        String type;
        String command;
        while(iterator.hasNext())
        {
            // Each entry may carry extra fields after a bar, and only the first field is taken as
            // the type name, e.g. "Part|x" gives "Part".
            type = (String)FrameworkUtil.split((String)iterator.next(),"|").get(0);
            // Registering sets the property to true, while unregistering removes it, so later
            // reads return an empty value that Boolean.valueOf turns into false.
            command = enabled ? "mod type $1 property $2 value true" : "mod type $1 remove property $2";
            // The context is pushed and popped once per type, and the finally block pops even if
            // the command fails; such a failure still ends the loop and leaves later types
            // unchanged.
            ContextUtil.pushContext(context);
            try {
            MqlUtil.mqlCommand(context, command , new String[]{type, PROPERTY_ALLOW_OPTIONAL_CLASSES});
            } finally {
            ContextUtil.popContext(context);
            }
        }
    }


    /**
	 * Method to disable all the optional Classes.
	 * This method will remove the Grouped Optional Classes interface from the sub classes.
	 * 
	 * @param context - Context Object
	 * @throws Exception throw exceptions.
	 */
     public void disableOptionalClasses(Context context) throws Exception
    {

	    // Runs as the user agent; the pop in the finally block below undoes this push on every
	    // exit.
	    ContextUtil.pushContext(context, SUPER_USER, "", "");   
	    try {
        // Only these three control-class types are collected from the subclass relationship.
        Pattern typePattern = new Pattern(ExportControlConstants.TYPE_EXPORT_CONTROL_CLASS);
        typePattern.addPattern(ExportControlConstants.TYPE_IP_CONTROL_CLASS);
        typePattern.addPattern(ExportControlConstants.TYPE_SECURITY_CONTROL_CLASS);
		String selectable2 = "id";

	    StringList busSelects = new StringList(selectable2);
	    // Collects the related classes through the subclass relationship with the from flag set,
	    // selecting only their ids.
	    MapList classList = getRelatedObjects(context, ExportControlConstants.RELATIONSHIP_SUBCLASS, typePattern.getPattern(), busSelects, null, false, true, (short)0, null, null, null, null, null);
	    Iterator i = classList.iterator();
    	String strInterfaceExpr ;
		DomainObject objCC = null;
	    Map map = null;
	    while(i.hasNext())
        {
            map = (Map)i.next();
            String clsId = (String)map.get(selectable2);
            objCC = DomainObject.newInstance(context, clsId);
            // The interface select returns "true" when the object carries the interface, so the
            // remove command is issued only for classes that have it.
            strInterfaceExpr = objCC.getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES ,"]"));
            if("true".equalsIgnoreCase(strInterfaceExpr))
            {
                MqlUtil.mqlCommand(context,"mod bus $1 remove interface $2",new String[]{clsId,INTERFACE_GROUPED_OPTIONAL_CLASSES});    
            }
        }
        } finally {
        ContextUtil.popContext(context);        
        }
    }	

        
    /**
	 * Method to enable all the optional Classes.
	 * This method will enable or disable the Grouped Optional Classes interface on the sub classes
	 * according to the Group Enable/Disable attribute.
	 * 
	 * @param context - Context Object
	 * @throws Exception throw exceptions.
	 */
    public void enableOptionalClasses(Context context) throws Exception
    {
        String optionalClassExpr = "";
    	 String classGroupExpr = "";
         String flag = "";
         // Always true once the push above succeeds, so the finally block always pops.
         boolean superuser = true;
         ContextUtil.pushContext(context, SUPER_USER, "", ""); 
         try {
         superuser = true;
         // Reads whether this object carries the interface; if it does not, flag stays empty and
         // the loop below takes its removal branch for every allowed subclass.
         optionalClassExpr = getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES ,"]"));
         classGroupExpr = getAttributeValue(context,ATTRIBUTE_EXC_CLASS_GROUP);


         if(UIUtil.isNotNullAndNotEmpty(optionalClassExpr) && Boolean.valueOf(optionalClassExpr).booleanValue())
         {
        	 
        	 flag = getAttributeValue(context,ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE);
 			 // A group is worked out only when grouping is enabled here and no group has been
 			 // stored yet; an existing group value is reused as it is.
 			 if("true".equalsIgnoreCase(flag) && UIUtil.isNullOrEmpty(classGroupExpr))
             {             
                 // A library heads its own group, so its id becomes the group value; this value is
                 // not written back to the library itself.
                 if(isKindOf(context, ExportControlConstants.TYPE_EXPORT_CONTROL_LIBRARY))
                 {
                     classGroupExpr = strObjectId;
                 }
                 else
                 {
                     // Otherwise the group is taken from the parent class; if the parent has no
                     // group either, the parent's id is used. For a parent P with an empty group,
                     // this object gets P's id.
                     classGroupExpr = getInfo(context, ExportControlUtil.strAppend("to[",ExportControlConstants.RELATIONSHIP_SUBCLASS,"].from.attribute[", ATTRIBUTE_EXC_CLASS_GROUP,"]"));
                     
                     if(UIUtil.isNullOrEmpty(classGroupExpr))
                     {
                         classGroupExpr= getInfo(context, ExportControlUtil.strAppend("to[",ExportControlConstants.RELATIONSHIP_SUBCLASS,"].from.id"));
                     }
                     
                     setAttributeValue(context, ATTRIBUTE_EXC_CLASS_GROUP, classGroupExpr);
                 }
                 
             }
         }    
         
         Pattern typePattern = new Pattern(ExportControlConstants.TYPE_EXPORT_CONTROL_CLASS);
         typePattern.addPattern(ExportControlConstants.TYPE_IP_CONTROL_CLASS);
         typePattern.addPattern(ExportControlConstants.TYPE_SECURITY_CONTROL_CLASS);
         
         StringList busSelects = new StringList("id");
         // The interface is selected in the same query so the loop can test each class without
         // fetching it again.
         busSelects.add(ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES, "]"));
         MapList classList = getRelatedObjects(context, ExportControlConstants.RELATIONSHIP_SUBCLASS, typePattern.getPattern(), busSelects, null, false, true, (short)0, null, null, null, null, null);

         Iterator i = null;
         String clsId = "";
         String strInterfaceExpr = "";
         Map map = null;
         DomainObject objCC = null;
         // Prints one property value of a type, joined with a bar if there are several, for
         // Boolean.valueOf to parse.
         String command = "print type $1 select $2 dump $3";
         boolean bOption = false;
         
         i = classList.iterator();
         while(i.hasNext())
         {
             map = (Map)i.next();
             clsId = (String)map.get("id");
             objCC = DomainObject.newInstance(context, clsId);
             // Classes whose type has no true AllowOptionalClasses property are skipped entirely
             // and are neither given nor stripped of the interface.
             bOption = Boolean.valueOf(MqlUtil.mqlCommand(context, command , new String[]{objCC.getType(context), ExportControlUtil.strAppend("property[", PROPERTY_ALLOW_OPTIONAL_CLASSES, "].value"), "|"}));
             if(bOption)
             {
                 strInterfaceExpr = (String)map.get(ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES ,"]"));
             	// With grouping enabled, each allowed subclass gets the interface if missing and
             	// then the same group value and an enable flag of true.
             	if("true".equalsIgnoreCase(flag))
             	{
	                 if(!"true".equalsIgnoreCase(strInterfaceExpr))            	
	                MqlUtil.mqlCommand(context,"mod bus $1 add interface $2",new String[]{clsId,INTERFACE_GROUPED_OPTIONAL_CLASSES});

             		// The mod bus arguments are attribute name and value pairs, setting the group
             		// and the enable flag in one command.
             		MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5", new String[] {clsId, ATTRIBUTE_EXC_CLASS_GROUP, classGroupExpr, ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE, "true"});
             	}
             	else
             	{
	                 // Otherwise the interface is removed only from classes that currently carry
	                 // it.
	                 if("true".equalsIgnoreCase(strInterfaceExpr))            	
	                MqlUtil.mqlCommand(context,"mod bus $1 remove interface $2", new String[]{clsId, INTERFACE_GROUPED_OPTIONAL_CLASSES});
             	}
             }
         }
         } finally {
         if(superuser)
         {
        	 ContextUtil.popContext(context);
         }
         }
    }    
     
     /**
	 * Method to enable selected Optional Class.
	 * 
	 * 
	 * @param context - Context Object
	 * @throws Exception throw exceptions.
	 */
     public void enableOptionalClass(Context context) throws Exception
     {
    	 
         // Runs with the caller's context, without a push. An empty or absent interface value
         // parses as false, so the interface is added in that case.
         String strInterfaceExpr = getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES ,"]"));
         if(!Boolean.valueOf(strInterfaceExpr).booleanValue())
         {
            MqlUtil.mqlCommand(context,"mod bus $1 add interface $2", new String[]{strObjectId, INTERFACE_GROUPED_OPTIONAL_CLASSES});
         }
         
         setAttributeValue(context, ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE, "true");  
     }

     /**
	 * Method to disable selected Optional Class.
	 * 
	 * 
	 * @param context - Context Object
	 * @throws Exception throw exceptions.
	 */
     public void disableOptionalClass(Context context) throws Exception
     {
      	 // A class without a group loses the interface entirely. A grouped class keeps its
      	 // interface and group and only has its flag set to false, so its group is still known if
      	 // it is enabled again.
      	 String classGroupExpr = getAttributeValue(context,ATTRIBUTE_EXC_CLASS_GROUP);
     	if (UIUtil.isNullOrEmpty(classGroupExpr)) 
		{
             
         String strInterfaceExpr = getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES ,"]"));
         if(Boolean.valueOf(strInterfaceExpr).booleanValue())
         {
           MqlUtil.mqlCommand(context,"mod bus $1 remove interface $2",new String[]{strObjectId, INTERFACE_GROUPED_OPTIONAL_CLASSES});
         }
		}
		else
		{
			setAttributeValue(context, ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE, "false");
		}
     }     

     
     /**
      * Method to enable selected optional Class on multiple types.
     * 
     * 
     * @param context - Context Object
     * @throws Exception throw exceptions.
     */
    public String enableOptionalClass(Context context,StringList list ) throws Exception
    {
        // For each id, this instance is retargeted through setId and strObjectId, so after the
        // call it points at the last id in the list.
        String owner = "";
        int size = 0;
        String strNotice = "";
        String strLabels = "";
        String command = "print type $1 select $2 dump $3";
        Iterator iterator = list.iterator();
        boolean optional = false;
        while(iterator.hasNext())
        {
            strObjectId = (String)iterator.next();
            setId(strObjectId);
            owner = getInfo(context, "owner");
            optional = Boolean.valueOf(MqlUtil.mqlCommand(context, command , new String[]{getInfo(context, "type"), ExportControlUtil.strAppend("property[", PROPERTY_ALLOW_OPTIONAL_CLASSES, "].value"), "|"}));
            // Only objects whose type allows optional classes and whose owner matches the current
            // user (ignoring case) are enabled; all others are skipped and named in the notice.
            if(optional && context.getUser().equalsIgnoreCase(owner))
            {
                enableOptionalClass(context);
            }
            else
            {
                size++;
                // Collects skipped names as a space-led string; skipping A and then B gives " A
                // B".
                strLabels = ExportControlUtil.strAppend(strLabels, " ", getInfo(context, "name"));
            }
        }
        if(size > 0)
        {
            String strNotice1 = ExportControlUtil.getExportControlStringResourceKeyValue(context,"ExportControl.Notice.AllowOptionalClassOrOwner");
            String strNotice2 = ExportControlUtil.getExportControlStringResourceKeyValue(context,"ExportControl.Notice.EnabledOperationFailed");
            // The separators are a literal backslash followed by n, not newlines. When nothing was
            // skipped, the returned notice stays empty.
            strNotice = ExportControlUtil.strAppend(strNotice1, "\\n", strNotice2, "\\n", strLabels);
        }
        return strNotice;
    }
    
    /**
     * Method to disable selected Optional Class on multiple types.
    * 
    * 
    * @param context - Context Object
    * @throws Exception throw exceptions.
    */    
    public String disableOptionalClass(Context context,StringList list ) throws Exception
    {
        String strNotice = "";
        String strLabels = "";
        int size = 0;
        Iterator iterator = list.iterator();
        String owner = "";
        String command = "print type $1 select $2 dump $3";
        boolean optional = false;
        while(iterator.hasNext())
        {
            strObjectId = (String)iterator.next();
            setId(strObjectId);
            owner = getInfo(context, "owner");
            optional = Boolean.valueOf(MqlUtil.mqlCommand(context, command , new String[]{getInfo(context, "type"), ExportControlUtil.strAppend("property[", PROPERTY_ALLOW_OPTIONAL_CLASSES, "].value"), "|"}));
            // Objects that pass both checks go through the single-object disable, so grouped ones
            // only get their flag cleared while ungrouped ones lose the interface.
            if(optional && context.getUser().equalsIgnoreCase(owner))
            {
                disableOptionalClass(context);
            }
            else
            {
                size++;
                strLabels = ExportControlUtil.strAppend(strLabels, " ", getInfo(context, "name"));
            }
        }
        if(size > 0)
        {
            String strNotice1 = ExportControlUtil.getExportControlStringResourceKeyValue(context,"ExportControl.Notice.AllowOptionalClassOrOwner");
            String strNotice2 = ExportControlUtil.getExportControlStringResourceKeyValue(context,"ExportControl.Notice.EnabledOperationFailed");
            // Built the same way as in the enable method; an empty string means every id was
            // handled.
            strNotice = ExportControlUtil.strAppend(strNotice1, "\\n", strNotice2, "\\n", strLabels);
        }
        return strNotice;
    }    
    /**
     * Method to enable Optional Classes on addexisting for the selected object
    * 
    * 
    * @param context - Context Object
    * @param action - Id of the added object
    * @throws Exception throw exceptions.
    */  
    public void enableOptionalClassesOnAddExisting(Context context, String action) throws Exception
    {
        String classGroupExpr = "";
        boolean superuser = true;
        boolean enabledAttr = false;
        ContextUtil.pushContext(context, SUPER_USER, "", ""); 
        try {
        superuser = true;
        String optionalClassExpr = getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES, "]"));
        DomainObject dom = DomainObject.newInstance(context, action);
        boolean bOption = false;
        String command = "print type $1 select $2 dump $3";
        // The type property checked here belongs to the added object's type, not to this parent.
        bOption = Boolean.valueOf(MqlUtil.mqlCommand(context, command , new String[]{dom.getInfo(context, "type"), ExportControlUtil.strAppend("property[", PROPERTY_ALLOW_OPTIONAL_CLASSES, "].value"), "|"}));
        if(UIUtil.isNotNullAndNotEmpty(optionalClassExpr) && "true".equalsIgnoreCase(optionalClassExpr))
        {
        	// The parent's enable flag is read only when the parent carries the interface;
        	// otherwise enabledAttr stays false and nothing changes.
        	enabledAttr = Boolean.valueOf(getAttributeValue(context,ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE)).booleanValue();
        }
        if(bOption && enabledAttr)
        { 

             // The add command is issued without first checking whether the added object already
             // has the interface.
             MqlUtil.mqlCommand(context,"mod bus $1 add interface $2",new String[]{action, INTERFACE_GROUPED_OPTIONAL_CLASSES});
             
             classGroupExpr = getAttributeValue(context, ATTRIBUTE_EXC_CLASS_GROUP);
             
             // If the parent has no group, the parent's own id becomes the group, e.g. parent id P
             // gives the child group P.
             if(!UIUtil.isNotNullAndNotEmpty(classGroupExpr))
             {
                 classGroupExpr = strObjectId;
             }
             // Writes the group and an enable flag of true to the added object in one name and
             // value pair command.
             MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5", new String[] { action, ATTRIBUTE_EXC_CLASS_GROUP, classGroupExpr, ATTRIBUTE_EXC_GROUP_ENABLE_OR_DISABLE, "true" });
        }
        } finally {
        if(superuser) 
        {
          ContextUtil.popContext(context);
        }
        }
       
    }
    /**
	 * Method to disable Optional Classes on delete for the list of selected types
	 * 
	 * @param context
	 *            - Context Object
	 * @throws Exception
	 *             throw exceptions.
	 */
    public void disableOptionalClassesOnDelete(Context context) throws Exception
    {
        boolean superuser = true;
        // Pushes the user agent context; the pop below follows the interface check.
        ContextUtil.pushContext(context, SUPER_USER, "", ""); 
        superuser = true;
        String strGroup = getInfo(context, ExportControlUtil.strAppend("interface[", INTERFACE_GROUPED_OPTIONAL_CLASSES, "]"));
        
        // The remove command is issued only when this object carries the interface.
        if(UIUtil.isNotNullAndNotEmpty(strGroup) && "true".equalsIgnoreCase(strGroup))
        {
            MqlUtil.mqlCommand(context, "mod bus $1 remove interface $2", new String[] {
                    strObjectId, INTERFACE_GROUPED_OPTIONAL_CLASSES });
        }
        if(superuser) 
        {
          ContextUtil.popContext(context);
        }
    }
}
