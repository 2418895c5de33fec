package com.calnera.apps.classification;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.util.MxXMLUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * The <code>AttributeGroup</code> class manages Attribute Groups
 */
 public class AttributeGroup implements Serializable
 {
    /** Symbolic name of the Attribute Group.
     */
   private String name;
   
   /** Description of the Attribute Group.
    */
   private String description;

   /** Hidden flag for the Attribute Group.
     */
   private boolean isHidden = false;
   
   /** Symbolic name of the Originated Date for an Attribute Group.
    */
   private String originated;

   /** List of attributes.
    */
   private StringList attributes;

   /**
    * Attribute Groups list.
    */
    private StringList slAttributeGroups;

   /** Name of JPO emxMultipleClassificationAttributeGroup
    */
   private static final String CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO = "emxMultipleClassificationAttributeGroup";
   
   /**
    * Constructor for class AttributeGroup
    */
   public AttributeGroup()
   {}

   /**
    * Constructor to create an AttributeGroup object
    *
    * @param name the name for the AttributeGroup
    * @param description a description for the AttributeGroup
    * @param attributes a list of attributes for the AttributeGroup
    */
   public AttributeGroup(String name, String description, StringList attributes)
   {
      this.name = name;
      this.description = description;
      this.attributes = attributes;
   }

   /**
    * Constructor to create an AttributeGroup object
    *
    * @param name the name for the AttributeGroup
    * @param description a description for the AttributeGroup
    * @param attributes a list of attributes for the AttributeGroup
    * @param isHidden boolean value for the AttributeGroup
    */
   public AttributeGroup(String name, String description, StringList attributes, boolean isHidden)
   {
      this.name = name;
      this.description = description;
      this.attributes = attributes;
      this.isHidden = isHidden;
   }

   /**
    * Method to set an AttributeGroup name
    *
    * @param name a String containing the name of the AttributeGroup
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Method to get an AttributeGroup name
    *
    * @return String name of an AttributeGroup
    */
   public String getName()
   {
      return (name);
   }

   /**
    * Method to set an AttributeGroup description
    *
    * @param description a String containing the description of the AttributeGroup
    */
   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * Method to get an AttributeGroup description
    * 
    * @return String description of an AttributeGroup
    */
   public String getDescription()
   {
      return (description);
   }

   /**
    * Method to return an AttributeGroup's Hidden attribute
    *
    * @return boolean value for the AttributeGroup
    */
   public boolean getIsHidden()
   {
      return (isHidden);
   }

   /**
    * To set an AttributeGroup is isHidden field
    *
    * @param isHidden the boolean setting for the AttributeGroup
    */
   public void setIsHidden(boolean isHidden)
   {
      this.isHidden = isHidden;
   }
   /**
    * This method returns the list of Attributes that belongs to AttributeGroup
    * instance
    *
    * @return sl List of attributes that belong to the AttributeGroup
    */
   public StringList getAttributes()
   {
      return (attributes);
   }

   /**
    * Method to set list of attributes
    * 
    * @param attributes List of attributes to be set
    */
   public void setAttributes(StringList attributes)
   {
      this.attributes = attributes;
   }

   /**
    * This method returns the list of AttributeGroups that belongs to AttributeGroup
    * instance
    *
    * @return sl List of attribute groups that belong to the AttributeGroup
    */
   public StringList getAttributeGroups()
   {
      return (slAttributeGroups);
   }

   /**
    * Method to set list of attribute groups
    * 
    * @param slAttributeGroups List of attribute groups to be set
    */
   public void setAttributeGroups(StringList slAttributeGroups)
   {
      this.slAttributeGroups = slAttributeGroups;
   }
   
   /**
    * Method to read the values of an Attribute Group From the Databaase
    * 
    * @param context the matrix Context object
    * @param name the name of the Attribute Group to be read
    * @return AttributeGroup - The AttributeGroup Object
    * @throws FrameworkException if operation fails
    */
   public static AttributeGroup getInstance(Context context, String name)
   throws FrameworkException
   {
      AttributeGroup aGrp = null;
      try
      {
         Map paramMap = new HashMap();

         paramMap.put("name", name);

         // Invoke the getInstance Method from CLASSIFICATIONMODULE_JPO.
         aGrp = (AttributeGroup) JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                           null, "getInstance", JPO.packArgs(paramMap), AttributeGroup.class);
      } catch (Exception ex)
      {
         // Every wrapper in this class rethrows only the message of the failure; the original
         // exception and its stack are not kept.
         throw new FrameworkException(ex.getMessage());
      }

      // Null when the JPO returns no object; callers must check before use.
      return aGrp;
   }

   /**
    * This method is responsible for creating an AttributeGroup in the
    * classification module.
    * 
    * @param context - The Matrix context
    * @throws FrameworkException Error in creating AttributeGroup, AttributeGroup already exists
    */
   public void create(Context context)
   throws FrameworkException, MatrixException
   {
      // Throw exception if not licensed
      ComponentsUtil.checkLicenseReserved(context,LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
      
      try
      {
         Map paramMap = new HashMap();

         paramMap.put("name", name);
         paramMap.put("description", description);
         paramMap.put("attributes", attributes);
         // The hidden flag is sent as the text "true" or "false", not as a Boolean.
         paramMap.put("isHidden", isHidden ? "true" : "false");

         // Invoke the create Method from CLASSIFICATIONMODULE_JPO.
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "create", JPO.packArgs(paramMap));
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * This method is responsible for deleting an Attribute Group from the
    * classification module.
    * 
    * @param context - The Matrix context
    * @return void
    * @throws FrameworkException Error in deleting Attribute Group
    */
   public void delete(Context context) throws FrameworkException
   {
      try
      {
         Map paramMap = new HashMap();

         paramMap.put("name", name);

         // Invoke the delete Method from CLASSIFICATIONMODULE_JPO.
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "delete", JPO.packArgs(paramMap));
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * This method is responsible for modifying an AttributeGroup in the
    * classification module.
    * 
    * @param context - The Matrix context
    * @param newName - The new name of the AttributeGroup
    * @param newDescription - The new description of the AttributeGroup
    * @return void
    * @throws FrameworkException Error in modifying AttributeGroup
    */
   public void modify(Context context, String newName, String newDescription)
   throws FrameworkException
   {
      try
      {
         // prepare the Hashmap object and pass it as input arguments.
         Map paramMap = new HashMap();

         // The current name identifies the group. The new name and description are sent to the
         // JPO, but this object's fields keep their old values.
         paramMap.put("attrGrpName", name);
         paramMap.put("newName", newName);
         paramMap.put("newDescription", newDescription);

         // Invoke the modify Method from CLASSIFICATIONMODULE_JPO.
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "modify", JPO.packArgs(paramMap));
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * Creates a clone of an existing AttributeGroup.
    *
    * @param context - The Matrix context
    * @param attrGrpName - The name of the AttributeGroup to be cloned
    * @param cloneName - The name of the AttributeGroup clone
    * @param cloneDescription - The description of the AttributeGroup clone
    * @return void
    * @throws FrameworkException Error in cloning AttributeGroup
    */
   public void clone(Context context, String attrGrpName, String cloneName,
                     String cloneDescription)
   throws FrameworkException
   {
      try
      {
         // prepare the Hashmap object and pass it as input arguments.
         Map paramMap = new HashMap();

         // The source group comes from the argument, not from this object's name.
         paramMap.put("attrGrpName", attrGrpName);
         paramMap.put("cloneName", cloneName);
         paramMap.put("cloneDescription", cloneDescription);

         // Invoke the clone Method from CLASSIFICATIONMODULE_JPO.
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "clone", JPO.packArgs(paramMap));
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * Adds the given attributes to the Attribute Group.
    *
    * @param context - The Matrix context
    * @param attrList - The names of the attributes that need to be added to the Attribute Group
    *
    * @throws FrameworkException An error has occurred
    * @return void
    */
   public void addAttributes(Context context, StringList attrList)
   throws FrameworkException
   {
      HashMap argsMap = new HashMap();

      argsMap.put("name", name);
      argsMap.put("attributeList", attrList);

      try
      {
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "addAttributes", JPO.packArgs(argsMap));

      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * To remove list of attributes from AttributeGroup
    * 
    * @param context the Matrix context object
    * @param attrList StringList containing the attributeName
    * @throws FrameworkException if operation fails
    */
   public void removeAttributes(Context context, StringList attrList)
   throws FrameworkException
   {
      try
      {
         HashMap argsMap = new HashMap();
         argsMap.put("name", name);
         argsMap.put("attributeList", attrList);
         JPO.invoke(context, CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO, null,
                    "removeAttributes", JPO.packArgs(argsMap));
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
   }

   /**
    * Method to list all Attribute Groups in the data base.
    * 
    * @param context the matrix Context object
    * @throws FrameworkException if operation fails
    * @return MapList - containing maps of all Attriute Groups in the data base.
    */
   public static MapList getAllAttributeGroups(Context context)
   throws FrameworkException
   {
      MapList ml = null;

      try
      {
         // No arguments are packed; the JPO receives null.
         ml = (MapList) JPO.invoke(context,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getAllAttributeGroups", null,
                                   MapList.class);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return ml;
   }

   /**
    * Method to get all the Attributes in the data base
    * 
    * @param context the matrix Context object
    * @throws FrameworkException if operation fails
    * @return MapList - containing maps of all Attributes in the data base
    */
   public static MapList getAllAttributes(Context context)
   throws FrameworkException
   {
      MapList ml = null;

      try
      {
         ml = (MapList) JPO.invoke(context,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getAllAttributes", null, MapList.class);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return ml;
   }

   /**
    * Method to get a list of attributes by querying the data base.
    * 
    * @param context the matrix Context object
    * @param attrName - The Name(pattern supported) of the attributes
    * @param typeFilter - The type filter for the attributes
    * @param getAll - Pass true, if need to get all attribiutes. False, if need all unused attributes, the list of attributes that are not part of
    *           any Attribute Group
    * @throws FrameworkException if operation fails
    * @return MapList - Containing maps of all matching attributes by querying
    */
   public static MapList getAttributesByQuery(Context context,
                                              String attrName,
                                              String typeFilter, boolean getAll)
   throws FrameworkException
   {
      MapList ml = null;

      Map paramMap = new HashMap();

      paramMap.put("nameMatches", attrName);
      paramMap.put("typeFilter", typeFilter);
      // The flag is sent unchanged under the key "unused"; true asks for every attribute, per the
      // parameter description.
      paramMap.put("unused", new Boolean(getAll));

      try
      {
         ml = (MapList) JPO.invoke(context,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getAttributesByQuery",
                                   JPO.packArgs(paramMap), MapList.class);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return ml;
   }

   /**
    * This method returns the list of Classification names
    * which are using Attribute Group
    * @param  context the matrix Context object
    * @throws FrameworkException if operation fails
    * @return maplist of Businessobjects
    */
   public MapList getClassificationsWhereUsed(Context context)
   throws FrameworkException
   {
      // prepare the Hashmap object and pass it as input arguments.
      MapList ml = null;

      Map paramMap = new HashMap();

      paramMap.put("AGName", name);

      try
      {
         // Invoke the getClassificationsWhereUsed Method from
         // CLASSIFICATIONMODULE_JPO.
         ml = (MapList) JPO.invoke(context,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getClassificationsWhereUsed",
                                   JPO.packArgs(paramMap), MapList.class);

      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }
      return ml;
   }

   /**
    * This method returns the number of end items using this attribute group
    * @param  context the matrix Context object
    * @throws FrameworkException if operation fails
    * @return number of end items using this attribute group
    */
   public int getNumberOfEndItemsWhereUsed(Context context)
   throws FrameworkException
   {
      // prepare the Hashmap object and pass it as input arguments.
      int iCount = 0;

      Map paramMap = new HashMap();

      paramMap.put("name", name);

      try
      {
         // Invoke the getNumberOfEndItemsWhereUsed Method from
         // CLASSIFICATIONMODULE_JPO.
         String sCount = (String) JPO.invoke(context,
                                             CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                             null,
                                             "getNumberOfEndItemsWhereUsed",
                                             JPO.packArgs(paramMap),
                                             String.class);

         // A null or non-numeric reply from the JPO fails here and is rethrown as
         // FrameworkException.
         iCount = Integer.parseInt(sCount);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return iCount;
   }

   /**
    * Method to list all the Attribute goup in the system.
    * 
    * @param context the matrix Context object
    * @param attrGrpName- Symbolic name of Attribute group
    * @param getAllAttrGrp - true, get all AttributeGroups false, get all unused attributeGroups.
    * @return MapList, containing all Attribute Groups
    * @throws FrameworkException if operation fails
    */
   public static MapList getAttributeGroupsByName(Context context,
                                                  String attrGrpName,
                                                  boolean getAllAttrGrp)
   throws FrameworkException
   {
      Map paramMap = new HashMap();

      paramMap.put("nameMatches", attrGrpName);
      // Same convention as getAttributesByQuery: true under "unused" asks for all groups.
      paramMap.put("unused", new Boolean(getAllAttrGrp));

      MapList ml = null;

      try
      {
         ml = (MapList) JPO.invoke(context,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getAttributeGroupsByName",
                                   JPO.packArgs(paramMap), MapList.class);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return ml;
   }

   /**
    * This function returns list of all Attribute Groups who contain the pattern
    * in their attributes
    *
    * @param ctx - The Matrix context
    * @param attrPattern - Pattern of the attributes to be searched
    * @param getAll - true, get all Attribute Groups
                    if false, get all unused attribute groups.
    * @return MapList, containing maps of all attributeGroups
    * @throws FrameworkException if operation fails
    * @see emxMultipleClassificationAttributeGroup.java:getAttributeGroupsByAttribute()
    */
   public static MapList getAttributeGroupsByAttribute(Context ctx,
                                                       String attrPattern,
                                                       boolean getAll)
   throws FrameworkException
   {
      Map paramMap = new HashMap();

      paramMap.put("attributePattern", attrPattern);
      paramMap.put("unused", new Boolean(getAll));

      MapList ml = null;

      try
      {
         ml = (MapList) JPO.invoke(ctx,
                                   CLASSIFICATION_MODULE_ATTRIBUTEGROUP_JPO,
                                   null, "getAttributeGroupsByAttribute",
                                   JPO.packArgs(paramMap), MapList.class);
      } catch (Exception ex)
      {
         throw new FrameworkException(ex.getMessage());
      }

      return ml;
   }

   /**
    * Method to set a AttributeGroup originated date
    *
    * @param originated a String containing the OriginatedDate of the Attribute Group
    */
    public void setOriginated(String originated)
    {
        this.originated = originated;
    }

   /**
    * Method to get a AttributeGroup OriginatedDate
    *
    * @return String originated date of an AttributeGroup
    */
    public String getOriginated()
    {
        return (originated);
    }
         
   /**
    * this function get called when user right click on attribute group structure browser and selects
    * export this attribute group. It writes the attribute group and its attributes information
    * to an XML file in the context workspace.
    * @param context the matrix Context object
    * @param attrGroupName this is the present name of the attribute group
    * @param agDescription this is attribute group description
    * @param agOriginatedDate this is the originated date for attribute group creation
    * @param resultAttrMapList this is the list of maps for all attributes connected to attribute group
    * @throws FrameworkException if operation fails
    * @return the XML file, or null if writing failed
    */
   public File createSingleAGXML(Context context, String attrGroupName, String agDescription, String agOriginatedDate, MapList resultAttrMapList) throws FrameworkException
   {
	   File f = null;
	   try
	   {
			GenerateXML attrGroupXML = new GenerateXML("AttributeGroup");
			attrGroupXML = attrGroupXML.addContents(context, attrGroupName, agDescription, resultAttrMapList);
			Calendar currentdate = Calendar.getInstance();
	        int day = currentdate.get(Calendar.DAY_OF_MONTH);
	        int month = currentdate.get(Calendar.MONTH);
	        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
	        month = month + 1;
	        int year = currentdate.get(Calendar.YEAR);
	        String fileName = null;
	        Pattern p = null;
	        // Spaces are removed, so "My Group" is written as "MyGroup_" plus the date digits.
	        if(attrGroupName.contains(" "))
	        	attrGroupName = attrGroupName.replaceAll(" ", "");
	        // Day and month are not zero-padded. Day 5 of month 3 gives "53" before the year, so
	        // different dates can yield the same file name.
	        fileName = attrGroupName + "_" + String.valueOf(day) + String.valueOf(month) + String.valueOf(year) + ".xml";
	        // These characters are replaced with "_" so the name cannot act as a path separator or
	        // drive marker. For example, "A/B" becomes "A_B_53" followed by the year and ".xml".
	        if (fileName.indexOf("/") != -1 || fileName.indexOf(":") != -1 || fileName.indexOf("+") != -1)
	            fileName = fileName.replace("/", "_").replace(":", "_").replace("+", "_");
	        p = Pattern.compile("^\\W");
	        Matcher m = p.matcher(fileName);
	        // A name that still starts with a non-word character is replaced by the current time
	        // in milliseconds, followed by the same date digits.
	        if(m.find())
	        {
	            fileName =  Calendar.getInstance().getTimeInMillis() + "_" + String.valueOf(day) + String.valueOf(month) + String.valueOf(year) + ".xml";
	        }
	        String tmpdir = context.createWorkspace();
	        // f is assigned before writing, so a failure while writing still returns the File; an
	        // earlier failure returns null.
	        f = new File(tmpdir, fileName);
			FileWriter fstream = new FileWriter(f);
			fstream.write(MxXMLUtils.getOutputter(true).outputString(attrGroupXML));
			fstream.close();
	   } 
	   catch (Exception ex) 
	   {
		   // Errors are printed rather than thrown; callers detect failure only through a null or
		   // unfinished file.
		   ex.printStackTrace();
	   }
	   return f;
   }
   
   /**
    * this function get called when user right click on attribute group structure browser and selects
    * export this attribute group. It writes the list of attribute groups and their attributes information
    * to an XML file in the context workspace.
    * @param context the matrix Context object
    * @param attrGroupNamesArr the names of the attribute groups to export
    * @throws FrameworkException if operation fails
    * @return the XML file, or null if writing failed
    */
   public File createMultipleAGXML(Context context, String[] attrGroupNamesArr) throws FrameworkException
   {
	   File f = null;
	   try
	   {
			XMLOutputter xmlOutputter = MxXMLUtils.getOutputter(true);
			GenerateXML attrGroupsXML = new GenerateXML("AttributeGroups");
			String outputText = "";
			
			for (int i = 0; i < attrGroupNamesArr.length; i++) 
			{
				String strAGName = attrGroupNamesArr[i];
				String strAGText,strAGOriginDate;
				
				// A null result from getInstance raises an exception here, which the catch below
				// turns into a null return.
				AttributeGroup ag = getInstance(context, strAGName);
				strAGText = ag.getDescription();
				strAGOriginDate = ag.getOriginated();
				
		        Map paramMap = new HashMap();
	            paramMap.put("objectName",strAGName);
				// Attributes are fetched from a different JPO than the other calls, passing a
				// single null as the constructor argument.
				MapList resultAttrMapList = (MapList)JPO.invoke(context,"emxMultipleClassificationAttributeGroupBase",new String[]{null},"getRelatedAttributes",JPO.packArgs(paramMap),MapList.class);

	            attrGroupsXML.addContent(new GenerateXML("AttributeGroup").addContents(context,strAGName, strAGText,resultAttrMapList));
	            // The whole document is re-rendered after each group, and only the last rendering
	            // is written. With an empty array the file is written with empty content.
	            outputText = xmlOutputter.outputString(attrGroupsXML);
			}

			Calendar currentdate = Calendar.getInstance();
	        int day = currentdate.get(Calendar.DAY_OF_MONTH);
	        int month = currentdate.get(Calendar.MONTH);
	        month = month + 1;
	        int year = currentdate.get(Calendar.YEAR);
	        // Uses the same unpadded day, month and year digits as the single-group export, so
	        // exports on the same day share a file name in a workspace.
	        String fileName = "AttributeGroup_" + String.valueOf(day) + String.valueOf(month) + String.valueOf(year) + ".xml";
	        
	        String tmpdir = context.createWorkspace();
	        f = new File(tmpdir, fileName);
			FileWriter fstream = new FileWriter(f);
			fstream.write(outputText);
			fstream.close();
	   } 
	   catch (Exception ex) 
	   {
		   ex.printStackTrace();
	   }
	   return f;
   }   
   
	/**
     * synchronized method to import and validate an XML file
	 * of attribute groups or libraries.
	 * @param context the matrix Context object
	 * @param xmlFile XML file name with entire path.
	 * @param isValidate to be validate or import the XML
	 * @param isCreate true to create newly created
	 * @param isModify true to modify only modified objects
	 * @return HashMap with the result or error information
	 * @throws FrameworkException if operation fails
     */
    public synchronized HashMap importAndValidateXML(Context context, String xmlFile, boolean isValidate, boolean isCreate, boolean isModify) throws FrameworkException,Exception
    {
        HashMap errorMap = new HashMap();
		SchemaFactory sf = null; 
		Schema pcSchema = null;
		StreamSource  pcSource = null; 
		
		try
		{
            sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		    // DOCTYPE declarations and external entities are refused, so an input file cannot pull
		    // in other files or URLs while parsing.
		    docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
	        docBuilderFactory.setNamespaceAware(true);
			Document inputDocument = builder.parse(new FileInputStream(new java.io.File(xmlFile)));
            // In validate mode every file is checked against the attribute group schema, whatever
            // its root element.
            if(isValidate)
            {
            	pcSource = new StreamSource();
    			ClassLoader loader = getClass().getClassLoader();
    			pcSource.setInputStream(loader.getResourceAsStream("com/calnera/apps/classification/AG.xsd"));
    
    			pcSchema = sf.newSchema(pcSource);
    			errorMap = ClassificationUtil.validateXML(context, pcSchema, inputDocument, isValidate, isCreate, isModify, xmlFile, false);
            }
            else
            {
            	// The import path dispatches on the root element name. Export control, IP
            	// protection and general libraries use their schema only when all children are
            	// known class elements; otherwise the generic parser handles them.
            	if(inputDocument.getDocumentElement().getNodeName().equals("ExportControlLibrary"))
            	{
            		 ClassLoader loader = getClass().getClassLoader();
                     InputStream resourceSchema = loader.getResourceAsStream("com/calnera/apps/classification/ECL.xsd");
           		     StreamSource source_ECL = new StreamSource();    
           		     source_ECL.setInputStream(resourceSchema);
           		     Schema pcSchema_ECL = sf.newSchema(source_ECL);
           		     
           		     boolean foreignElementExists = checkCustomExists(context, inputDocument.getDocumentElement().getChildNodes());
           		     if (!foreignElementExists) {
           			 	errorMap = ClassificationUtil.validateXML(context, pcSchema_ECL, inputDocument, isValidate, isCreate, isModify, xmlFile, false);
           		     } else {
           		        errorMap = new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, inputDocument, isCreate, inputDocument.getDocumentElement().getNodeName(), false);
           		     }                    
                }
                else if(inputDocument.getDocumentElement().getNodeName().equals("IPProtectionLibrary"))
            	{
            		 ClassLoader loader = getClass().getClassLoader();
                     InputStream resourceSchema = loader.getResourceAsStream("com/calnera/apps/classification/IPL.xsd");
           		     StreamSource source_IPL = new StreamSource();    
           		     source_IPL.setInputStream(resourceSchema);
           		     Schema pcSchema_IPL = sf.newSchema(source_IPL);
           		     
           		     boolean foreignElementExists = checkCustomExists(context, inputDocument.getDocumentElement().getChildNodes());
           		     if (!foreignElementExists) {
           			 	errorMap = ClassificationUtil.validateXML(context, pcSchema_IPL, inputDocument, isValidate, isCreate, isModify, xmlFile, false);
           		     } else {
           		        errorMap = new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, inputDocument, isCreate, inputDocument.getDocumentElement().getNodeName(), false);
           		     }                    
                }
                else if(inputDocument.getDocumentElement().getNodeName().equals("GeneralLibrary"))
            	{
                	ClassLoader loader = getClass().getClassLoader();
                    InputStream resourceSchema = loader.getResourceAsStream("com/calnera/apps/classification/GL.xsd");
          		    StreamSource source_GL = new StreamSource();
          		    source_GL.setInputStream(resourceSchema);
          		    Schema pcSchema_GL = sf.newSchema(source_GL);
          		     
          		    boolean foreignElementExists = checkCustomExists(context, inputDocument.getDocumentElement().getChildNodes());
          		    if (!foreignElementExists) {
          			 	errorMap = ClassificationUtil.validateXML(context, pcSchema_GL, inputDocument, isValidate, isCreate, isModify, xmlFile, false);
          		    } else {
          		        errorMap = new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, inputDocument, isCreate, inputDocument.getDocumentElement().getNodeName(), false);
          		    }                    
               }
                else if(inputDocument.getDocumentElement().getNodeName().equals("PartLibrary"))
            	{
                	pcSource = new StreamSource();
        			ClassLoader loader = getClass().getClassLoader();
        			pcSource.setInputStream(loader.getResourceAsStream("com/calnera/apps/classification/PL.xsd"));
        			pcSchema = sf.newSchema(pcSource);
        			errorMap = ClassificationUtil.validateXML(context, pcSchema, inputDocument, isValidate, isCreate, isModify, xmlFile,false);
                }
                else if(inputDocument.getDocumentElement().getNodeName().equals("DocumentLibrary"))
            	{
                	pcSource = new StreamSource();
        			ClassLoader loader = getClass().getClassLoader();
        			pcSource.setInputStream(loader.getResourceAsStream("com/calnera/apps/classification/DL.xsd"));
        			pcSchema = sf.newSchema(pcSource);
        			errorMap = ClassificationUtil.validateXML(context, pcSchema, inputDocument, isValidate, isCreate, isModify, xmlFile, false);
                }                
                else if(inputDocument.getDocumentElement().getNodeName().equals("AttributeGroups") 
                		|| inputDocument.getDocumentElement().getNodeName().equals("AttributeGroup"))
            	{
                	errorMap.put("ErrorType", "ParserError");
    				errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
								        			new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
                }
            	else
            	{
            		// Any other root element name is handed to the generic library parser with its
            		// name as the library kind.
            		errorMap = new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, inputDocument, isCreate, inputDocument.getDocumentElement().getNodeName(), false);
   
            	}
            }
		}
		catch(SAXParseException saxEx)
		{
			errorMap.put("ErrorType", "ParserError");
			errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
							        			new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			errorMap.put("ErrorType", "ParserError");
			errorMap.put("ErrorMessage", ex.getMessage());
			errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
							        			new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
		}
		
		return errorMap;
    }
	

    /**
     * Used as a part of synchronized method for widget.
	 * Imports and validates the given library XML content.
	 * @param context the matrix Context object
	 * @param xmlFileContent XML content to import.
	 * @param isUpdate true to modify only modified objects
	 * @return HashMap with the result or error information
	 */
     
     
     //isUpdate, true to modify only modified objects
    public synchronized HashMap importAndValidateXMLForWidget(Context context, String xmlFileContent, boolean isUpdate)
    {
        HashMap errorMap = new HashMap();
	    try
		{
    	    String strStreamContent = xmlFileContent;

			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            docBuilderFactory.setNamespaceAware(true);
                    
            Document inputDocument = builder.parse(new ByteArrayInputStream(strStreamContent.getBytes()));
 
                    
            NamedNodeMap m_filesList = inputDocument.getDocumentElement().getAttributes();
            // The root element must carry a "type" attribute. Without it item1 is null, and the
            // catch below reports a ParserError that includes the exception message.
            Node item1 = m_filesList.getNamedItem("type");
            
            String rootXMLtype = item1.getNodeValue();
            
            
            //schema selected on basis of root menu type
            String isKindRes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", true, new String[]{rootXMLtype, "kindof[" + LibraryCentralConstants.TYPE_GENERAL_LIBRARY +"]"});
            if(isKindRes.equalsIgnoreCase("TRUE"))
            {
            ClassLoader loader = getClass().getClassLoader();
            InputStream resourceSchema = loader.getResourceAsStream("com/calnera/apps/classification/GL.xsd");
  		    StreamSource source_GL = new StreamSource();
  		    source_GL.setInputStream(resourceSchema);
  		    Schema pcSchema_GL = sf.newSchema(source_GL);
  		     
  		    boolean foreignElementExists = checkCustomExists(context, inputDocument.getDocumentElement().getChildNodes());
  		    // Schema validation applies only when the root element is named GeneralLibrary and has
  		    // no foreign children. Every other accepted root goes to the generic parser with the
  		    // widget flag set.
  		    if ((inputDocument.getDocumentElement().getNodeName().equals("GeneralLibrary")) && !foreignElementExists) {
  		    	// Passes isUpdate as the create flag and false for modify, with the raw content in
  		    	// place of a file name.
  		    	errorMap = ClassificationUtil.validateXML(context, pcSchema_GL, inputDocument, false, isUpdate, false, xmlFileContent, true);
  		    } else {
  		        errorMap = new ClassificationUtil().parseLibrariesXMLandCreateDataStructure(context, inputDocument, isUpdate, inputDocument.getDocumentElement().getNodeName(), true);
  		    }            
            }
            else
            {
    			errorMap.put("ErrorType", "ParserError");
    			errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
							        			new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
    			// Returns early so the syntax error is not replaced.
    			return errorMap;
            }
            
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			errorMap.put("ErrorType", "ParserError");
			errorMap.put("ErrorMessage", ex.getMessage());
			errorMap.put("ErrorDescription", EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource",
							        			new Locale(context.getSession().getLanguage()), "emxMultipleClassification.ImportFile.ParserErrorSyntax"));
		}
		
		return errorMap;
    }
    
    /**
     * to check given pattern, and what is present in database by the name
     * @param context the matrix Context object
     * @param command example:- "list interface \"$1\""
     * @param values expected value compared with the first value of the result, or null to check only for existence
     * @param args arguments for the command
     * @return true if the object exists (and matches the expected value when given)
     * @throws FrameworkException if operation fails
     */

	public static boolean checkExistsinDB(Context context, String command, String values, String ...args) throws FrameworkException
	{
		boolean result = true;

		try
		{
			String dbValues = MqlUtil.mqlCommand(context, command, true, args);
		        
			// Empty command output means nothing matched the name, so the answer is false whatever
			// values holds.
			if(dbValues.equals(""))
				result = false;
			else
			{
				// With values null, any non-empty output counts as existing and its content is not
				// inspected.
				if(values!=null )
				{
					String dbVersion = "";
					String dbTestName = "false";
					if(dbValues.indexOf(',') != -1)
					{
						dbVersion = dbValues.substring(0, dbValues.indexOf(','));
						dbTestName = dbValues.substring(dbValues.indexOf(',')+1, dbValues.length());
					}
					else
					{
						dbVersion = dbValues;    
					}
						
					// Both parts must hold for a match: the text before the first comma must equal
					// values once trimmed, and the text after it must read "true" in any case. For
					// example, "string,TRUE" matches values "string". Output with no comma keeps
					// dbTestName as "false", so it never matches when values is given.
					if( (!values.trim().equals(dbVersion.trim())) || (!dbTestName.equalsIgnoreCase("true")))
						result = false;
				}
			}
		}
		catch(Exception ex)
		{
			// A failed command is only printed, so result stays true and the caller sees the
			// object as existing.
			ex.printStackTrace();
		}
			
		return result;
	}
	

	/**
	 * Checks whether an attribute group, as an interface, or an attribute exists in the database,
	 * optionally matching the expected value. Failures are printed and count as existing.
	 */
	public static boolean checkAGorAttributeExistsinDB(Context context, String attrGrpName, String values, boolean bIsInterface) throws FrameworkException
	{
		boolean result = true;
		try
		{
			if(bIsInterface)
			{
				// For an interface only existence is checked unless values is given. Listed names
				// carry no comma, so a non-null values only matches when the comparison above
				// accepts the plain output.
				result = checkExistsinDB(context,"list interface \"$1\"",values,attrGrpName);
			}
			else
			{
				// Selects the attribute's type and its classificationAttributes property. The type
				// is compared with values, and the property must be "true" for a match.
				result = checkExistsinDB(context,"list attribute \"$1\" select \"$2\" \"$3\" dump",values,attrGrpName, "type", "property[classificationAttributes].value");
			}
		}
		catch( Exception ex)
		{
			ex.printStackTrace();
		}
		return(result);
	}

	/*
	 * Implementation follows like if other element(not matching schema) exists other than relationship then continue with new xsd validation
	 * otherwise continue with old xsd validation mechanishm.
	 * @param context
	 * @param nodes
	 * return
	 */
	private boolean checkCustomExists(Context context, NodeList nodes)throws FrameworkException 
	{
		boolean customModelPattern = false;
		for ( int idx = 0; idx < nodes.getLength(); idx++ ) {
		     Node node = nodes.item(idx);
		     //if custommodel has single element then continue with new xsd validation
		     if (!node.getNodeName().equals("GeneralClass") && !node.getNodeName().equals("PartFamily") && !node.getNodeName().equals("DocumentFamily") && !node.getNodeName().equals("ExportControlClass") && !node.getNodeName().equals("IPControlClass") && !node.getNodeName().equals("SecurityControlClass")) {
		    	 // One unlisted child is enough to leave schema validation and use the generic
		    	 // library parser, so the loop stops at the first one.
		    	 customModelPattern = true;
		    	 break;
		     }
		}
		return customModelPattern;		
	}

	/*
	* this method checks if AG is associated to any classified/protected item objects in the domain
	* @param context
	* @return boolean
	*/
	public boolean checkIfAGisAssociatedToClassifiedItems(Context context)
	{
		boolean isBusExist = false;
		try {
			String classifiedItemsListStr = LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM + "," + DomainConstants.RELATIONSHIP_PROTECTED_ITEM;
			// The derivatives are dumped with "|" so they can be split below. The split pattern
			// escapes it because "|" is a regex operator.
			String agDerList = MqlUtil.mqlCommand(context, "print interface $1 select derivative dump $2", true, new String[]{this.name, "|"});
			String arrAgDer[] = agDerList.split("\\|");
			for(int i=0; i< arrAgDer.length; i++) {
				// A failing entry is ignored so the remaining entries are still checked. A result
				// of false therefore covers both "not associated" and "could not be read".
				try {
					String busId = arrAgDer[i];
					// The dump of an empty derivative list, or a trailing separator, yields empty
					// entries. They are skipped rather than passed to print bus.
					if(!busId.isEmpty()) {
						String relList = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", true, new String[]{busId, "from[" + classifiedItemsListStr + "]"});
						// The select names both relationships joined by a comma and prints TRUE
						// when either is present. The first TRUE ends the search.
						if(relList.equalsIgnoreCase("TRUE")) {
							isBusExist = true;
							break;
						}
					}
				}
				catch(Exception e) {}
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return isBusExist;
	}
}
