package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import matrix.db.Context;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject
{
   private List<IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<IProductConfigurationFeature>();
   private List<IProductConfigurationFeature> _logicalFeatureStructure   = new Vector<IProductConfigurationFeature>();

   /**
    * Id maps hold, per object id, a Vector of features; rel id maps hold one feature per
    * relationship id. Logical features are kept apart from all other types.
    */
   private Map         _configurationFeatureIdMap  = new HashMap();
   private Map         _logicalFeatureIdMap        = new HashMap();
   private Map         _configurationRelIdMap      = new HashMap();
   private Map         _logicalRelIdMap            = new HashMap();
   protected String    _contextId;
   /**
    * Null, empty or blank means no parent product, and the where clause then checks Invalid
    * Context against the context id instead.
    */
   protected String    _parentProductId            = "";
   
   private Vector      _ruleExtensionConflicts = new Vector();
   private Vector      _inclusionRuleViolations = new Vector();
   Templates           _cachedXSLT                 = null;
   public String       _MPREvaluatedListElem       = "";
   public String       _basePrice                  = "";

   private StringBuffer getProductConfigurationRelWhereClause(Context context)
       throws Exception
    {
       // get all children type of VariesBy relationship
       StringList childVariesByRelTypeList = ProductLineUtil.getChildrenRelTypes(context, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
       // The clause has this shape: ((type is neither VariesBy nor any child type of it) ||
       // (from.id is the context && no Invalid Context reaching the relationship comes from the
       // parent product or context)). That is ANDed with a Configuration Structures test, a
       // Logical Structures test and an optional parent product test. Brackets opened in one
       // append are closed in a later one, so edits must keep them balanced.
       StringBuffer sbWhereClause = new StringBuffer();

       // add child of varies by relationship which we do not want.
       sbWhereClause.append("((");
       //for a ComponentFeature context the from.id condition is left out
       Component contextComp = getContextObject(context, _contextId);
       {
           for (int i = 0; i < childVariesByRelTypeList.size(); i++)
           {
               sbWhereClause.append("type !=\"");
               sbWhereClause.append((String)childVariesByRelTypeList.elementAt(i));
               sbWhereClause.append("\"");
               sbWhereClause.append(" && ");
           }
           sbWhereClause.append("type !=\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
           sbWhereClause.append("\") || (");
           // For a ComponentFeature context the from object is not pinned to the context id, so
           // only the Invalid Context test applies.
           if(!(contextComp instanceof ComponentFeature))
           {
           sbWhereClause.append("from.id==\"");
           sbWhereClause.append(_contextId + "\" && ");
           }
           sbWhereClause.append("!(tomid["); // add Invalid context
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
           sbWhereClause.append("].fromrel.from.id == \"");
           // A null or blank parent product id makes the Invalid Context test compare against the
           // context object itself.
           if((_parentProductId != null) && !_parentProductId.trim().isEmpty())
               sbWhereClause.append(_parentProductId);
           else
               sbWhereClause.append(_contextId);
           sbWhereClause.append("\"");
           sbWhereClause.append(")))");

       }
       // Add those rel which do not connect to wrong type of objects..
       // e.g we should not get any relationship type of "Configuration
       // Structures" or "Logical Structures" which connects from object
       // other than "Product" Type and Product which is context object..
       sbWhereClause.append(" && ");
       // A Configuration Structures relationship is kept only when its from object is not a kind
       // of Products, or is the context object. Logical Structures gets the same test below.
       sbWhereClause.append("((type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
       sbWhereClause.append("\") || (from.type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
       sbWhereClause.append("\") || (from.id ==\"");
       sbWhereClause.append(_contextId);
       sbWhereClause.append("\")) && ");

       sbWhereClause.append("((type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
       sbWhereClause.append("\") || (from.type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
       sbWhereClause.append("\") || (from.id ==\"");
       sbWhereClause.append(_contextId);
       sbWhereClause.append("\"))");
       //with a parent product, keep only the logical structures whose Product Feature List
       //comes from the parent product
       if((_parentProductId != null) && !_parentProductId.trim().isEmpty())
       {
           // The clause so far ends in a closing bracket, so no space is needed before &&. Only
           // logical structures that are themselves the target of a Product Feature List from the
           // parent product are kept.
           sbWhereClause.append( "&& ((");
           sbWhereClause.append("type.kindof !=\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
           sbWhereClause.append("\") || (type.kindof ==\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
           sbWhereClause.append("\" && tomid[");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
           sbWhereClause.append("].from.id==\"");
           sbWhereClause.append(_parentProductId);
           sbWhereClause.append("\"))");
       }

       return sbWhereClause;

    }


    /**
     * this method returns an empty where clause for the Marketing Rule For PC
     * Products
     *
     * @param context
     *            the eMatrix Context object.
     * @return StringBuffer.
     * @throws Exception
     *             if the operation fails.
     */


    private StringBuffer getWhereClauseMarketingRule(Context context)throws Exception
    {
        return new StringBuffer();


    }
    /**
     * this method returns an empty where clause for the Products Of A Product
     * Configuration Context
     *
     * @param context
     *            the eMatrix Context object.
     * @return StringBuffer.
     * @throws Exception
     *             if the operation fails.
     */

    private StringBuffer getProductConfigurationWhereClause(Context context)
    throws Exception
    {
        return new StringBuffer();
    }

    /**
     * This static method is use for to get list of attribute of
     * ConfigurationFeature Object.
     *
     * @return StringList - List of ConfigurationFeature's attribute.
     */
    static StringList getObjAttributeList()
    {
        // The to[...].from selects read the parent feature across Configuration Structures.
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("physicalid");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_ORIGINATOR + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE + "]");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.type");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from." + ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from.type") ;   
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from.id") ;   
       
        return objectSelectList;
    }

    /**
     * This static method is use for to get list of attribute of Rule Object.
     *
     * @return StringList - List of Rule's attribute.
     */
    static StringList getRuleObjAttributeList()
    {
        // Both sides of each rule are selected, Left Expression and Right Expression targets being
        // read as objects through "to." and as relationships through "torel.".
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].name");
        objectSelectList.addElement("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR + "]");
        objectSelectList.addElement("attribute["+ ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE + "]");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.id");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MINIMUM + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MAXIMUM + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_INITIAL_RESOURCE + "]");
        objectSelectList.addElement("owner");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.from.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.from.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].attribute["+ ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.name");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE + "].from.id");

        return objectSelectList;
    }
    /**
     * This static method is use to get list of attribute of Logical Object.
     *
     * @return StringList - List of Logical Object's attribute.
     */
    static StringList getObjAttributeListForLogical()
    {
        // The to[...].from selects read the parent feature across Logical Structures.
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("physicalid");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_ORIGINATOR + "]");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE + "]");
        objectSelectList.addElement("to["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.type");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].from.type") ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].from.id") ;
        return objectSelectList;
    }



    /**
     * This static method is use for to get list of relationship attribute.
     *
     * @return StringList - List of Relationship attribute.
     */
    static StringList getRelAttributeList()
    {
        StringList relationSelectList = new StringList();
        // The [connection] suffix takes the value from the connecting relationship instead of the
        // object.
        relationSelectList.addElement("id[connection]");
        relationSelectList.addElement("from.id[connection]");
        relationSelectList.addElement("type[connection]");
        relationSelectList.addElement("name[connection]");
        relationSelectList.addElement("physicalid[connection]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DEFAULT_SELECTION + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_MINIMUM_QUANTITY + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_MAXIMUM_QUANTITY + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_LIST_PRICE + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA + "]");

        return relationSelectList;
    }

    public String getHTMLForOptionsDisplay(Context context, InputStream xsltInputStream, String CPGPaneMode) throws JDOMException, IOException
    {
        String result = null;
        try
        {
            // Get the limit values for database chooser and cache chooser.
            String dbChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
            String cacheChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProudctConfiguration.ChooserLimit");

            String dropDownLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DropDownLimit");
            String lang = context.getSession().getLanguage();
            String strFnO = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.FeaturesAndOptions", lang);
            String strBasePrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.BasePrice", lang);
            String strHelp = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.Help", lang);
            String strQuan = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.Quantity", lang);
            String strEachPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.EachPrice", lang);
           
            String strExtPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.ExtendedPrice", lang);
            String strTotalPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.TotalPrice", lang);
            String strRemove = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCDBChooserRemove", lang);
            String strChoices = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserChoices", lang);

            String strName = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserName", lang);         
            String strFilter = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserFilter", lang);

            String xmlDoc = "<ROOT></ROOT>";
            SAXBuilder saxbuilder = new SAXBuilder();        
            // These settings apply to every document this builder parses, including the stylesheet
            // below. A stylesheet carrying a DOCTYPE fails to parse, and the method then returns
            // null.
            saxbuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = saxbuilder.build(new StringReader(xmlDoc));
            Element root = doc.getRootElement(); 
            // send mode value into stylesheet
            root.setAttribute("mode", CPGPaneMode);
            // Send the limit values for database chooser and cache chooser to the XSLT
            root.setAttribute("DBChooserLimit", dbChooserLimit);
            root.setAttribute("CacheChooserLimit", cacheChooserLimit);
            root.setAttribute("DropDownLimit", dropDownLimit);
            root.setAttribute("i18FnO", strFnO);
            root.setAttribute("i18BasePrice", strBasePrice);            
            root.setAttribute("i18Help", strHelp);
            root.setAttribute("i18Quantity", strQuan);
            root.setAttribute("i18EachPrice", strEachPrice);
            root.setAttribute("i18ExtendedPrice", strExtPrice);
            root.setAttribute("i18TotalPrice", strTotalPrice);
            root.setAttribute("i18Remove", strRemove);
            root.setAttribute("i18Choices", strChoices);
            root.setAttribute("i18Name", strName);         
            root.setAttribute("i18Filter", strFilter);
            root.setAttribute("MPRList", _MPREvaluatedListElem);
            root.setAttribute("BasePrice", _basePrice);
            root.setAttribute("contextObjectId", this.getContextId());
            root.setAttribute("startEffectivity", getStartEffectivity());
            root.addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

            // ------------------ Generate Configuration Structure XML--------------------
                for (int i = 0; i < _configurationFeatureStructure.size(); i++)
                {
                   // Get root feature
                   IProductConfigurationFeature rootFeature = (IProductConfigurationFeature)_configurationFeatureStructure.get(i);
                   // Add content to created element in Root Element..
                   Element loadedFeatureElem = rootFeature.getXML(context);

                   // Features whose getXML returns null are left out. Configuration features are
                   // appended before logical ones, and the stylesheet receives the children in
                   // this order.
                   if (loadedFeatureElem != null)
                   {
                      root.addContent(loadedFeatureElem);
                   }
                }

            // ------------------ Generate Logical Structure XML--------------------
            for (int i = 0; i < _logicalFeatureStructure.size(); i++)
            {
                // Get root feature
                IProductConfigurationFeature rootFeature = (IProductConfigurationFeature)_logicalFeatureStructure.get(i);
                // Add content to created element in Root Element..
                Element loadedFeatureElem = rootFeature.getXML(context);

                if (loadedFeatureElem != null)
                {
                   root.addContent(loadedFeatureElem);
                }
            }
            // ------Creating XML for Rule evaluation conflicts between two or
            // more rules--------
            if (!_ruleExtensionConflicts.isEmpty())
            {
                // Only the presence of conflicts is written, not the contents of
                // _ruleExtensionConflicts. The marker's Sequence_Number is Integer.MAX_VALUE,
                // written as "2147483647".
                Element conflictElement = new Element("Conflict");
                Element conflictID = new Element("ID");
                conflictID.addContent("ruleextensionconflict");
                Element conflictSequence = new Element("Sequence_Number");
                conflictSequence.addContent(Integer.toString(Integer.MAX_VALUE));
                String conflictParentID = "";
                new Element("PARENT_ID").addContent(conflictParentID);
                conflictElement.addContent(conflictID);
                conflictElement.addContent(conflictSequence);
                conflictElement.addContent(conflictParentID);
                root.addContent(conflictElement);
            }
            if (!_inclusionRuleViolations.isEmpty())
            {
                // Same marker layout as above, with the ID "inclusionruleviolation".
                Element conflictElement = new Element("Conflict");
                Element conflictID = new Element("ID");
                conflictID.addContent("inclusionruleviolation");
                Element conflictSequence = new Element("Sequence_Number");
                conflictSequence.addContent(Integer.toString(Integer.MAX_VALUE));
                String conflictParentID = "";
                new Element("PARENT_ID").addContent(conflictParentID);
                conflictElement.addContent(conflictID);
                conflictElement.addContent(conflictSequence);
                conflictElement.addContent(conflictParentID);
                root.addContent(conflictElement);
            }


            // Transform XML using XSLT
            if(((this._cachedXSLT == null)))
            {
                //get from cache
                this._cachedXSLT = (Templates)CacheUtil.getCacheObject(context, "FTR_PC_XSLT_CACHE");
                // Reached only when neither this instance nor the shared cache entry
                // "FTR_PC_XSLT_CACHE" holds compiled Templates. Otherwise xsltInputStream is
                // neither read nor closed, so a different stylesheet passed later has no effect
                // while a cached one exists.
                if (this._cachedXSLT == null)
                {
                    Document stylesheetDoc = saxbuilder.build(xsltInputStream);

                    // Create a Transform Factory
                    Source source = new JDOMSource(stylesheetDoc);
                    TransformerFactory factory = TransformerFactory.newInstance();
                    this._cachedXSLT = factory.newTemplates(source);
                    CacheUtil.setCacheObject(context, "FTR_PC_XSLT_CACHE", this._cachedXSLT);
                }
            }

            StringWriter sw = new StringWriter();
            StreamResult strResult = new StreamResult(sw);
            Source source2 = new JDOMSource(doc);
            // Use the XSLT
            Transformer transformer = this._cachedXSLT.newTransformer();
            // Compiled Templates may be shared across threads but a Transformer may not, so a new
            // one is made for each call.
            transformer.transform(source2, strResult);
            result = sw.toString();
        }
          
        catch(Exception ex)
        {
            // Any exception, from property lookup to transformation, is printed and swallowed, and
            // callers get null instead of HTML.
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * Returns the given HTML unchanged.
     *
     * @param context
     *            user's context
     * @param strResult
     *            String HTML to return
     * @param fromConfiguration
     *            Map
     * @param CPGPaneMode
     *            String
     * @returns String
     * @throws Exception
     */
    public String getUpdatedHTMLForOptionsDisplay(Context context, String strResult, Map<String, String> fromConfiguration, String CPGPaneMode) throws Exception {
       // The context, map and mode arguments are ignored.
       return strResult;
    }

    /**
     * Starts from the from object of relId and visits every index where fromIdVector holds that
     * id. It loads the sub feature for each, reusing one already registered under the relationship
     * id. Once a match has at least the database chooser limit of sub features, it loads the
     * feature for parentId under the features with the context feature's id. fromIdVector and
     * relIdVector must be parallel, the relationship id at each index belonging to the from id at
     * that index. Returns null when no match reaches the limit.
     */
    private IProductConfigurationFeature loadFeature(Context context, String parentId, String relId, Vector fromIdVector, Vector relIdVector) throws Exception
    {
       // get the id of the object to which context feature is connected.
       Map contextRelIdMap = getAllFeaturesRelIdMap(context);
       DomainRelationship relObj = new DomainRelationship(relId);
       relObj.open(context);
       String contextFeatureId = relObj.getFrom().getObjectId(context);

       int position = 0;
       int startPos = 0;
       IProductConfigurationFeature logFeature = null;
       String dbChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
       int nDBChooserLimit = 0;
       int nSubFeatureCount = 0;
       // An empty property leaves the limit at 0, so the first match with a count of at least 0
       // triggers the load. A non-numeric value makes parseInt throw NumberFormatException out of
       // this method.
       if(!dbChooserLimit.equals(""))
       {
           nDBChooserLimit = Integer.parseInt(dbChooserLimit);
       }
       // loop through the vector to get the first such sub features which presented in the vectors,
       // and make them a part of Structure.
       while(position != -1)
       {
          // indexOf(Object, int) searches from startPos using equals. Moving startPos past each
          // hit visits every match once, and the loop ends when indexOf returns -1.
          position = fromIdVector.indexOf(contextFeatureId, startPos);
          startPos = position + 1;
          if(position != -1)
          {
             String subFeatureRelId = (String)relIdVector.elementAt(position);
             IProductConfigurationFeature subFeature = (IProductConfigurationFeature)contextRelIdMap.get(subFeatureRelId);
             if(subFeature == null)
             {
                 subFeature = loadFeature(context, contextFeatureId, subFeatureRelId, fromIdVector, relIdVector);
             }
             if (subFeature != null)
             {
                nSubFeatureCount = subFeature.getSubFeatureCount();
             }
             // Worked example: limit "5" and matches with sub feature counts 3, 7 and 2. The first
             // is passed over, the second creates logFeature but is not given it as a child, and
             // the third receives it through addChild. If the load returns null, later matches at
             // or above the limit try again.
             if((logFeature == null) && (nSubFeatureCount >= nDBChooserLimit))
             {
                 //if cache chooser is not already there and sub feature count >= limit, prepare a cache chooser for parent id
                logFeature = loadFeature(context, parentId, contextFeatureId);
             }
             else
             {
                 if(logFeature != null)
                 {
                    // add the cache feature under the sub feature.
                    subFeature.addChild(logFeature);
                 }
             }
          }// position != -1
       }
       return logFeature;
    }

    /**
     * Loads a child feature under one of the loaded features that have the given feature id.
     *
     * @param context
     *            user's context
     * @param parentId
     *            id of the child feature to load
     * @param featureId
     *            id of the loaded features to load it under
     * @returns loaded sub feature, or null
     * @throws Exception
     */
    public IProductConfigurationFeature loadFeature(Context context, String parentId, String featureId) throws Exception
    {
       // Features are grouped by object id because one object can be loaded in several places.
       // When featureId has no list, nothing is loaded.
       List featureList = getFromFeaturesIdMap(featureId);
       IProductConfigurationFeature contextFeature = null;
       IProductConfigurationFeature subFeature = null;
       //iterate over all the connections of the same type.
       if(featureList != null)
       {
           for(int intIndex = 0; intIndex < featureList.size(); intIndex++)
           {
               subFeature = (IProductConfigurationFeature)featureList.get(intIndex);
               if (subFeature!=null)
               {
                   // if an object is already loaded as a part of variant configuration, then use that object.
                   List featureListFromParent = getFromFeaturesIdMap(parentId);
                   IProductConfigurationFeature logicalFeatureFromParent = null;
                   if(featureListFromParent != null)
                   {
                       if(!featureListFromParent.isEmpty())
                       {
                           // The loop does not stop at a match, so if several features of parentId
                           // sit under a parent with subFeature's id, the last one wins.
                           for(int xyzIndex = 0; xyzIndex < featureListFromParent.size(); xyzIndex++)
                           {
                               logicalFeatureFromParent = (IProductConfigurationFeature)featureListFromParent.get(xyzIndex);
                               if( logicalFeatureFromParent.getParent() != null
                                       && logicalFeatureFromParent.getParent().getId().equals(subFeature.getId()))
                               {
                                   contextFeature = logicalFeatureFromParent;
                               }
                           }
                       }
                   }
                   // A reused feature is attached under subFeature but is not added to the id maps
                   // again, and its rules are not reloaded.
                   if(contextFeature != null)
                   {
                      // if the context feature is found, put it underneath this subfeature and return
                      subFeature.addChild(contextFeature);
                      return contextFeature;
                   }

                   // attempt to load the feature as a child of the subfeature
                   contextFeature = subFeature.loadChild(context, parentId);
                   // Only a newly loaded child is registered in the id maps and gets its rules
                   // loaded.
                   if (contextFeature!=null)
                   {
                      // if the context feature is found, add the id & context feature to the maps, and return it.
                      addToFeaturesIdMap(contextFeature);
                      loadRulesForFeature(context, contextFeature);
                      return contextFeature;
                   }
               }
           }
       }
       // nothing could be loaded
       clearAllFeaturesRelIdMap(context);
       // Null means featureList was missing or no sub feature yielded a feature. Only this path
       // clears the rel id map.
       return null;
    }

    /**
     * adds the feature to the featureIdMap
     *
     * @param feature
     *            the feature to add
     */
    private void addToFeaturesIdMap(IProductConfigurationFeature feature)
    {
       Vector configFeatureVector = null;

       Map localIdMap = null;
       Map localRelIdMap = null;

       // The exact type decides the map pair, not its kind. Only TYPE_LOGICAL_FEATURE goes to the
       // logical maps; every other type, derived ones included, goes to the configuration maps.
       if(feature.getType().equals(ConfigurationConstants.TYPE_LOGICAL_FEATURE))
       {
           localIdMap = _logicalFeatureIdMap;
           localRelIdMap = _logicalRelIdMap;
       }
       else
       {
           localIdMap = _configurationFeatureIdMap;
           localRelIdMap = _configurationRelIdMap;
       }

       // Per object id the id map holds a Vector of every feature loaded for that object. The rel
       // map holds a single feature per relationship id.
       configFeatureVector = (Vector)localIdMap.get(feature.getId());
       //if config feature already exists in map then return without adding again.
       if(configFeatureVector!=null)
       {
           // A feature equal to one already listed is ignored entirely, so its relationship id is
           // not recorded. Otherwise the put below replaces any earlier feature with the same
           // relationship id.
           if(configFeatureVector.contains(feature))
           {
               return;
           }
       }
        // put feature into a map by Relationship id
       localRelIdMap.put(feature.getRelId(), feature);
       if(configFeatureVector == null)
       {
           // feature not already in the map, add feature to the map
           configFeatureVector = new Vector();
           configFeatureVector.add(feature);
           localIdMap.put(feature.getId(), configFeatureVector);
       }
       else if (!configFeatureVector.contains(feature))
       {
           // the list doesn't contain the feature, add it..
           configFeatureVector.add(feature);
       }
    }
}
