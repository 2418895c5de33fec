package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.OrganizationUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>UICache.java</code> class caches the UI administration objects (menus, commands, inquiries,
 * forms, tables, portals, channels and type trees) read from the database.
 */

public final class UICache
{

    /**
     * The constant "alt". The value is an alternate file location.
     */
    public static final String ALT = "alt";

    /**
     * The constant "argument". The value is an inquiry argument.
     */
    public static final String ARGUMENT = "argument";

    /**
     * The constant "arguments". The value is an inquiry arguments.
     */
    public static final String ARGUMENTS = "arguments";

    /**
     * The constant "businessobject". The value is a business object.
     */
    public static final String BUSINESSOBJECT = "businessobject";

    /**
     * The constant "set". The value is a set.
     */
    public static final String SET = "set";

    /**
     * The constant "channel". The value is a channel.
     */
    public static final String CHANNEL = "channel";

    /**
     * The constant "channel_rows". The value is used for the portal channels.
     */
    public static final String CHANNEL_ROWS = "channel_rows";

    /**
     * The constant "channels". The value is portal channels.
     */
    public static final String CHANNELS = "channels";

    /**
     * The constant "children". The value is used for menu and portal children.
     */
    public static final String CHILDREN = "children";

    /**
     * The constant "code". The value is code text.
     */
    public static final String CODE = "code";

    /**
     * The constant "columns". The value is a list of maps.
     */
    public static final String COLUMNS = "columns";

    /**
     * The constant "command". The value is a command.
     */
    public static final String COMMAND = "command";

    /**
     * The constant "commands". The value is a list of maps.
     */
    public static final String COMMANDS = "commands";

    /**
     * The constant "description". The value is object description.
     */
    public static final String DESCRIPTION = "description";

    /**
     * The constant "expression_businessobject".
     */
    public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";

    /**
     * The constant "expression_relationship".
     */
    public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";

    /**
     * The constant "select_expression".
     */
    public static final String SELECT_EXPRESSION = "select_expression";

    /**
     * The constant "select".The value is a select expression.
     */
    public static final String SELECT = "select";

    /**
     * The constant "fields". The value is a list of maps.
     */
    public static final String FIELDS = "fields";

    /**
     * The constant "format". The value is a list of names.
     */
    public static final String FORMAT = "format";

    /**
     * The constant "group". The value is used for menus and portals.
     */
    public static final String GROUP = "group";

    /**
     * The constant "href". The value is an href location.
     */
    public static final String HREF = "href";

    /**
     * The constant "height". The value is used for the portal channels.
     */
    public static final String HEIGHT = "height";

    /**
     * The constant "Height". The Command Height setting name.
     */
    public static final String HEIGHT_SETTING = "Height";

    /**
     * The constant "icon". The value is an image location.
     */
    public static final String ICON = "icon";

    /**
     * The constant "input". the values is the center column data input.
     */
    public static final String INPUT = "input";

    /**
     * The constant "Inquiry Command". the value is a cached "eval" command.
     */
    public static final String INQUIRY_COMMAND = "Inquiry Command";

    /**
     * The constant "label". The value is a command label.
     */
    public static final String LABEL = "label";

    /**
     * The constant "Action Label". The value is a command label.
     */
    public static final String ACTIONLABEL = "Action Label";

    /**
     * The constant "menu". The value is a menu.
     */
    public static final String MENU = "menu";

    /**
     * The constant "name". The value is an object name.
     */
    public static final String NAME = "name";

    /**
     * The constant "order". The value is an order location.
     */
    public static final String ORDER = "order";

    /**
     * The constant "pattern". The value is an inquiry pattern.
     */
    public static final String PATTERN = "pattern";

    /**
     * The constant "person". The value is a person.
     */
    public static final String PERSON = "person";

    /**
     * The constant "portal". The value is a portal.
     */
    public static final String PORTAL = "portal";

    /**
     * The constant "program". The value is used in a table column or form field.
     */
    public static final String PROGRAM = "program";

    /**
     * The constant "property". The value is an object property.
     */
    public static final String PROPERTY = "property";

    /**
     * The constant "properties". The value is an map of object properties.
     */
    public static final String PROPERTIES = "properties";

    /**
     * The constant "range". The value is a column or field range.
     */
    public static final String RANGE = "range";

    /**
     * The constant "relationship". The value is a relationship.
     */
    public static final String RELATIONSHIP = "relationship";

    /**
     * The constant "role". The value is a role.
     */
    public static final String ROLE = "role";

    /**
     * The constant "roles". The value is a StringList of roles.
     */
    public static final String ROLES = "roles";

    /**
     * The constant "scale". The value is a column or field scale.
     */
    public static final String SCALE = "scale";

    /**
     * The constant "setting". The value is an object setting.
     */
    public static final String SETTING = "setting";

    /**
     * The constant "settings". The value is a map of object settings.
     */
    public static final String SETTINGS = "settings";

    /**
     * The constant "sorttype". The value is the sort type for a table column.
     */
    public static final String SORTTYPE = "sorttype";

    /**
     * The constant "hidden". The value is Hidden for a table column.
     */
    public static final String HIDDEN = "hidden";

    /**
     * The constant "type". The value is a Business Object type.
     */
    public static final String TYPE = "type";

    /**
     * The constant "user". The value is a Matrix user.
     */
    public static final String USER = "user";

    /**
     * The constant "all". The value is a user access level.
     */
    public static final String ALL = "all";

    /**
     * The constant "timestamp". The value is used for the cache timestamp.
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * The constant "webreport" . The value is used for Web Report name.
     */
    public static final String WEBREPORT = "webreport";

    /**
     * The constant "Report Results URL" . The value is used for Web Report Results URL.
     */
    public static final String REPORTRESULTSURL = "Report Results URL";

    /**
     * The constant "notes" .
     */
    public static final String NOTES = "notes";

    /**
     * The constant "commands" .
     */
    public static final String WEBREPORTS = "commands";

    /**
     * The constant "reporttype" .
     */
    public static final String REPORTTYPE = "reporttype";

    /**
     * The constant "href" .
     */
    public static final String FINALURL = "href";

    /**
     * The constant "webreportowner" .
     */
    public static final String WEBREPORTOWNER = "webreportowner";

    /**
     * The constant "reporttitle" .
     */
    public static final String REPORTTITLE = "reporttitle";

    /**
     * The constant "size". The value is Size for Column Width of a table.
     */
    public static final String SIZE = "size";

    /**
     * The constant "customWidth". The value is Custom Width for a table column.
     */
    public static final String CUSTOMWIDTH = "customWidth";

    /**
     * The constant "Width" . The value is Width for a table column.
     */
    public static final String WIDTH = "Width";

    /**
     * The constant "AssociatedWithUOM" . The value tells whether a column or field is associated with a UOM dimension.
     */
    public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";

    /**
     * The constant "DB Unit" . The value is the database unit of a UOM attribute.
     */
    public static final String DB_UNIT = "DB Unit";

    /**
     * The constant "DB UnitList" . The value is the list of units of a UOM attribute.
     */
    public static final String UOM_UNIT_LIST = "DB UnitList";

    /**
     * The constant "Input Unit" . The value is the input unit of a UOM attribute.
     */
    public static final String UOM_INPUT_UNIT = "Input Unit";

    // system properties
    private static final String PROPERTY_KEY_PREFIX = "emxFramework.smallIcon.";

    // system variables
    private static HashMap _symbolicNameLookup = null;

    private static HashMap _attribuetsSymbolicNameLookup = new HashMap();

    private static boolean _initialized = false;

    // command and menu caches
    private static HashMap _rmbmenus = new HashMap();

    /**
     * Synchronized maps, but compound get-then-load steps still lock the map itself, so two
     * callers do not both load the same entry.
     */
    private static Map _menus = Collections.synchronizedMap(new HashMap());

    private static Map _commands = Collections.synchronizedMap(new HashMap());

    // table and form caches
    private static HashMap _inquiries = new HashMap();

    private static HashMap _forms = new HashMap();

    private static HashMap _tables = new HashMap();

    private static HashMap _attributes = new HashMap();

    // portal and channel caches
    private static HashMap _portals = new HashMap();

    private static HashMap _channels = new HashMap();

    /**
     * Guards the tree nodes, the symbolic name lookup, inquiries, attribute types and the loaded
     * flags. When a map lock is also needed, _lock is taken first.
     */
    private static final Object _lock = new Object();

    /**
     * Guards only the tree type menu flag.
     */
    private static final Object _treeTypeLock = new Object();

    private static HashMap _typeToTree = new HashMap();

    private static HashMap _types = new HashMap(1);

    /**
     * Null until loadSuiteTreeToTypeMap runs.
     */
    private static HashMap _typeToSuiteTree = null;

    private static boolean _treeMapLoaded = false;

    private static volatile boolean _treeMapSuiteLoaded = false;

    // the table of type names and their respective type nodes
    private static HashMap _treeNodes;

    private static boolean _treeTypeMenuLoaded = false;

    private static int _maximumComponentAge = 60;

    private static int _cleanCacheInterval = 60;

    private static final Map _collaborationCompanies = new HashMap();

    static final String ELC_PRODUCT = "ELC";

    static final String CPF_PRODUCT = "CPF";

    private static final List<String> _ELCBusTypes;
    
    private static List<String> _ELCAllBusTypes;
    
    
    private static boolean _symbolicCommandsProcessed = false;

    private static List<String> _baseCommands;
    
    /**
     * _ELCBusTypes is fixed. _baseCommands stays modifiable until getBaseCommands converts its
     * entries to schema names.
     */
    static
    {
        List<String> list = new ArrayList<String>(6);
        list.add("type_Part");
        list.add("type_DOCUMENTS");
        list.add("type_ProductLine");
        list.add("type_Model");
        list.add("type_Products");
        list.add("type_Requirement");
        _ELCBusTypes = Collections.unmodifiableList(list);
        
        
        List<String> baseCommandsList = new ArrayList<String>(1);
        baseCommandsList.add("command_AEFLogoutToolbar");
        _baseCommands = baseCommandsList;

    }
    
  //List of ELC Commands
    private static List<String> _ELCCommands;

    // separator between a name and its value in printed property, setting and argument lines
    static final String VALUE = " value ";

    /**
     * The length of VALUE, 7, used to step past the marker that parseNameAndValue finds.
     */
    static final int valueLength;

    static {
    	 List<String> list = new ArrayList<String>(120);
    	 list.add("command_AEFLogoutToolbar");
    	 list.add("command_AEFPreferenceToolbar");
    	list.add("command_APPEditContextUserProfile");
    	 list.add("command_AEFChangePasswordToolbar");
    	 list.add("command_AEFPageHistoryToolbar");
    	 list.add("command_AEFHelpAboutToolbar");
    	 list.add("command_AEFBackToolbarCommand");
    	 list.add("command_AEFForwardToolbarCommand");
    	 list.add("command_AEFWelcomeToolbar");
    	 list.add("command_AEFHomeToolbar");
    	 list.add("command_AEFFullTextSearch");
    	 list.add("command_AEFSavedSearches");
    	 list.add("command_AEFGlobalFullTextSearch");
    	 list.add("command_AEFCompassHolder");
    	 list.add("command_AEFConversionPreference");
    	 list.add("command_AEFLanguagePreference\t");
    	 list.add("command_AEFExportTablePreference");
    	 list.add("command_AEFHomePagePreference");
    	 list.add("command_AEFPaginationPreference");
    	 list.add("command_AEFTimeZonePreference\t");
    	 list.add("command_AEFDefaultVaultPreference");
    	 list.add("command_AEFToggleBrowserToolbarPreference");
    	 list.add("command_AEFImagePreference");
    	 list.add("command_AEFLanguagePreference");
    	 list.add("command_AEFTimeZonePreference");

    	 list.add("command_AEFCollections");
    	 list.add("command_AEFCollectionsCreateNew");
    	 list.add("command_AEFDuplicateCollection");
    	 list.add("command_AEFCollectionDelete");
    	 list.add("command_AEFCollectionItems");
    	 list.add("command_AEFCollectionsAddExisting");
    	 list.add("command_AEFCollectionItemMoveToAnotherCollection");
    	 list.add("command_AEFCollectionItemCopyToAnotherCollection");
    	 list.add("command_AEFCollectionItemsDelete");
    	 list.add("command_AEFCollectionsEditDetails");
    	 
    	 
    	 
    	 list.add("command_AEFAddToClipboardCollection");
    	 list.add("command_AEFNewAddToCollections");
    	 list.add("command_AEFAddToClipboardCollectionRMB");
    	 list.add("command_AEFNewAddToCollectionsRMB");
    	 list.add("command_ENCRevisions");
    	 list.add("command_ENCSpecifications");
    	 list.add("command_ENCReferenceDocuments");
    	 list.add("command_ENCEBOMPowerViewCommand");

    	 list.add("command_ENCBOM");
    	 list.add("command_APPImageManager");
    	 list.add("command_ENCSpecRelatedParts");

    	 list.add("command_APPDocumentFiles");
    	 list.add("command_APPDocumentRevisions");
    	 list.add("command_APPDocumentDownloadActionLink2");
    	 list.add("command_APPCommonDocumentDownloadActionLink");

    	 list.add("command_AEFFreezePaneExpandNLevel");
    	 list.add("command_AEFFreezePaneExpandAllLevel");

    	 list.add("command_APPLaunch3DLiveFormView");
    	 list.add("command_APPLaunch3DLiveTableSelect");
    	            
    	 list.add("command_PLCProductLineStructure");
    	 list.add("command_PLCModelStructure");
    	 list.add("command_PLCProductStructure");
    	 list.add("command_FTRProductConfigurationStructure");
    	 list.add("command_RMTRequirementStructure");
    	 list.add("command_PLCProductLineModelTreeCategory");

    	 list.add("command_PLCProductLineImageTreeCategory");
    	 list.add("command_PLCSlideShowImageActionLink");
    	 
    	 list.add("command_PLCProductLineReferenceDocumentTreeCategory");
    	 list.add("command_PLCProductLineSubProductLineTreeCategory");
    	 list.add("command_PLCModelProductTreeCategory");
    	 list.add("command_PLCModelImageTreeCategory");
    	 list.add("command_PLCModelReferenceDocumentTreeCategory");

    	 list.add("command_RMTModelCandidateRequirementTreeCategory");
    	 list.add("command_FTRModelCatalog");
    	 list.add("command_FTRModelLogicalView");
    	 list.add("command_FTRModelCandidateLogicalFeatures");
    	 list.add("command_FTRModelCommittedLogicalFeatures");
    	 list.add("command_FTRModelConfigurationView");
    	 list.add("command_FTRModelCandidateConfigurationFeatures");
    	 list.add("command_FTRModelMandatoryConfigurationFeatures");
    	 list.add("command_FTRModelCommittedConfigurationFeatures");

    	 list.add("command_PLCProductReferenceDocumentTreeCategory");
    	 list.add("command_PLCProductImageTreeCategory");
    	 list.add("command_PLCProductRevisionTreeCategory");
    	 list.add("command_PLCProductSpecifications");
    	 list.add("command_RMTProductRequirementTreeCategory");
    	 list.add("command_FTRSystemArchitectureTreeCategory");
    	 list.add("command_FTRSystemArchitectureLogicalFeatures");
    	 list.add("command_FTRContextLFLogicalFeatures");
    	 list.add("command_FTRProductConfigurationFeatures");
    	 list.add("command_FTRProductConfigurationTree");
    	 list.add("command_FTRProductConfigurationSelectedOptionsTree");
    	 list.add("command_FTRProductConfigSelectedOptionsAll");
    	 list.add("command_FTRProductConfigConfigurationFeatureSelectedOptions");
    	 list.add("command_FTRProductConfigComponentFeatureSelectedOptions");

    	 list.add("command_APPAllFileDetails");
    	 list.add("command_ENCRMBPartViewDetails");
    	 list.add("command_AEFProperties");

    	 list.add("command_APPQuickFileList");
    	 list.add("command_APPRelatedFiles");

    	 list.add("command_RMTRequirementProperties");
    	 list.add("command_RMTRequirementStructureBrowser");

    	 list.add("command_AEFFullSearchToggle");
    	 list.add("command_AEFFullSearchSave");
    	 list.add("command_AEFFullSearchCollection");
    	 list.add("command_AEFSaveSearch");
    	 list.add("command_AEFSaveAsSearch");
    	 list.add("command_AEFFullTextSearch");
    	 list.add("command_AEFSavedSearches");
    	 list.add("command_AEFConsolidatedSearchCollections");
    	 list.add("command_AEFConsolidatedSearchClipboardCollections");

    	 list.add("command_RMTRequirementStructureBrowser");
    	 list.add("command_RMTRequirementStructureBrowserAllRels");
    	 list.add("command_RMTRequirementProperties");
    	 list.add("command_RMTRequirementReferenceDocumentTreeCategory");
    	 list.add("command_RMTRequirementSpecifications");
    	 list.add("command_RMTRevisionsTreeCategory");
    	 list.add("command_RMTRequirementStatusView");

    	 list.add("command_RMTRequirementContentView");

    	 list.add("command_RMTSpecStructureBrowser");
    	 list.add("command_RMTSpecTreeUnfilteredView");
    	 list.add("command_RMTSpecTreeDetailTable");

    	 list.add("command_RMTSpecificationProperties");
    	 list.add("command_RMTSpecificationProperties");
    	 list.add("command_DSCObjectSummaryForNonIntegECUser");
    	 list.add("command_DSCLifecycleForNonIntegUser");

    	 _ELCCommands = list;
    	 valueLength = VALUE.length();
    }

    /**
     * CPF users may use every type. Other users are limited to the listed ELC types and their
     * derivatives, which are gathered on first use and kept for the life of the class.
     */
    public static boolean isTypeAllowed(Context context,String type){
    	boolean allowed=true;
    	
    	try{
    		//do the check if only needed
    		if(!FrameworkLicenseUtil.isCPFUser(context)){
    			
    			//get all the ELC allowed types
    	        synchronized(_ELCBusTypes){
    	        	if(_ELCAllBusTypes==null){
    	        		// Schema names are joined with a trailing comma, e.g. "A,B,". The query
    	        		// lists those types together with their derivatives.
    	        		String typeNames="";
	    				_ELCAllBusTypes =new ArrayList<String>(30);
	    			
	    				String listTypeCommand = "list type \"";
	    				
	    				for(int i=0;i<_ELCBusTypes.size();i++){
	    					String busType = _ELCBusTypes.get(i);
	    					String busName =   PropertyUtil.getSchemaProperty(context, busType);
	    					typeNames=typeNames+busName+",";
	    					
	    				}
	    		        StringList inheritedTypes =
	    		               FrameworkUtil.split(MqlUtil.mqlCommand(context,
	    		                "list type $1 select $2 derivative dump $3", new String[] { typeNames,"name","|" }), "\n|");
    	    		        
    	    		     _ELCAllBusTypes.addAll(inheritedTypes);
    	        	}
    	        
    	        }
    			allowed=_ELCAllBusTypes.indexOf(type)!=-1;
    		}
    	} catch(Exception ex){
    	}
    	
    	//a CPF user is allowed every type, other users only the ELC types
    	return allowed;
    }
    
    /**
     * Edits the given list in place and returns it. Stepping i back after a removal keeps the next
     * element from being skipped.
     */
    public static List removeLicensedTypes(Context context,List types){
    	for(int i=0;i<types.size();i++){
    		String type = (String) types.get(i);
    		if(!isTypeAllowed(context, type)){
    			types.remove(i);
    			i--;
    		}
    	}
    	return types;
    	
    }
    /**
     * Returns the single node per type name and creates it on first sight. A parent seen before
     * its own line is therefore filled in later rather than duplicated. The symbolic name is
     * looked up only when the node is created. _treeNodes must already exist.
     */
    private static TypeTreeNode addNode(Context context, String name)
    {
        TypeTreeNode node = null;
        if (name != null)
        {
            synchronized (_lock)
            {
                node = (TypeTreeNode)_treeNodes.get(name);
                if (node == null)
                {
                    node = new TypeTreeNode(name);
                    _treeNodes.put(name, node);
                    node.setSymbolicName(getSymbolicName(context, name, UICache.TYPE));
                }
            }
        }
        return node;
    }

    /**
     * The icon key is the prefix plus the symbolic name, e.g. "emxFramework.smallIcon.type_Part".
     * A failed lookup leaves that node alone and moves on.
     */
    private static void setIcons(Context context) throws Exception
    {
        HashMap nodes = null;
        String key;
        TypeTreeNode node;
        synchronized (_lock)
        {
            nodes = _treeNodes;
            for (Iterator it = nodes.values().iterator(); it.hasNext(); )
            {
                node = (TypeTreeNode)it.next();
                try{
                    key = FrameworkProperties.getProperty(context, PROPERTY_KEY_PREFIX	+ node.getSymbolicName());
                    node.setIcon(key);
                }catch (Exception ex)
                {
                    // IGNORE IT. WE WILL LOOK AT NXT NODE
                }
            }
        }
    }

    /**
     * A node is marked as having its own tree when its symbolic name is one of the applications.
     * The default tree name is set only when it is non-empty.
     */
    private static void setTypeTrees(Vector applications, String defaultTreeName) throws Exception
    {
        if (defaultTreeName != null && defaultTreeName.length() > 0)
        {
            TypeTreeNode.setDefaultTreeName(defaultTreeName);
        }
        synchronized (_lock)
        {
            for (Iterator it = _treeNodes.values().iterator(); it.hasNext(); )
            {
                TypeTreeNode node = (TypeTreeNode)it.next();
                int size = applications.size();
                for (int i = 0; i < size; i++)
                {
                    String app = (String)applications.get(i);
                    if (app.equals(node.getSymbolicName()))
                    {
                        node.setTreeAttached();
                    }
                }
            }
        }
    }

    private static void loadTreeNodes(Context context) throws MatrixException
    {
        String data = "";
        synchronized (_lock)
        {
            // A non-null _treeNodes means the nodes are loaded; setInitialized(false) sets it back
            // to null to force a reload.
            if (_treeNodes != null)
            {
                return;
            }
            _treeNodes = new HashMap();
            try
            {
                // compile query and evaluate in one shot
                 data = MqlUtil.mqlCommand(context,"list $1 select $2 $3 $4 $5 dump $6", new String[] {
                                  "type", "name", "abstract", "hidden", "derived", "|" });
            }
            catch (Throwable ex)
            {
                _treeNodes = null;
                throw new MatrixException(ex.getMessage());
            }
            BufferedReader reader = new BufferedReader(new StringReader(data));
            String line;
            try
            {
                // Each line is name|abstract|hidden|derived. StringTokenizer drops empty fields,
                // so a type with no parent gives 3 tokens and one with a parent gives 4. For
                // example, "B|FALSE|FALSE|A" makes A the parent of B.
                while ((line = reader.readLine()) != null)
                {
                    boolean hasParent = false;
                    StringTokenizer tokenizer = new StringTokenizer(line, "|");
                    if (tokenizer.countTokens() > 3)
                    {
                        hasParent = true;
                    }
                    String name = tokenizer.nextToken().trim();
                    TypeTreeNode node = addNode(context, name);
                    if (node == null)
                    {
                        continue;
                    }
                    node.setName(name);
                    node.setAbstract(tokenizer.nextToken().trim().equalsIgnoreCase("TRUE"));
                    node.setHidden(tokenizer.nextToken().trim().equalsIgnoreCase("TRUE"));
                    node.setHasParent(hasParent);
                    if (hasParent)
                    {
                        TypeTreeNode parent = addNode(context, tokenizer.nextToken().trim());
                        if (parent == null)
                        {
                            return;
                        }
                        parent.addChild(node);
                    }
                }
            }
            catch (Throwable ex)
            {
                throw new MatrixException(ex.getMessage());
            }
        }
    }

    /**
     * Get the data from the database and set it in a hashmap
     * Also load the icons for the trees.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param defaultTreeName the value of the default tree name.
     * @param applications a <code>Vector</code> of application ids
     * @throws MatrixException if the operation fails
     */
    public static void loadTreeToTypeMap(Context context, String defaultTreeName,
                    Vector applications) throws MatrixException
    {
        // Runs once until setInitialized(false). Nodes must be loaded before icons and tree names
        // are set on them, and both must happen before the maps below are filled from the nodes.
        synchronized (_lock)
        {
            if (_treeMapLoaded)
            {
                return;
            }
            try
            {
                _typeToTree.clear();
                loadTreeNodes(context);
                setIcons(context);
                setTypeTrees(applications, defaultTreeName);

                // create a new map of type names to tree names and data for b&s tables
                _typeToTree = new HashMap(_treeNodes.size());
                _types = new HashMap(_treeNodes.size());
                StringList childList = new StringList();
                for (Iterator it = _treeNodes.values().iterator(); it.hasNext(); )
                {
                    TypeTreeNode node = (TypeTreeNode)it.next();
                    // Flags are stored as "TRUE" or "FALSE" strings and children as a StringList
                    // of type names. _types is keyed by native name, _typeToTree by symbolic name.
                    HashMap data = new HashMap();
                    data.put("isAbstract", (node.isAbstract() ? "TRUE" : "FALSE"));
                    data.put("isHidden", (node.isHidden() ? "TRUE" : "FALSE"));
                    data.put("hasParent", (node.hasParent() ? "TRUE" : "FALSE"));
                    data.put("icon", node.getIcon());
                    ArrayList children = node.getChildren();
                    childList = new StringList(children.size());
                    for (Iterator jt = children.iterator(); jt.hasNext(); )
                    {
                        TypeTreeNode childNode = (TypeTreeNode)jt.next();
                        childList.add(childNode.getName());
                    }
                    data.put("children", childList);
                    String name = node.getName();
                    _types.put(name, data);
                    _typeToTree.put(node.getSymbolicName(), node.getTreeName());
                }
                _treeMapLoaded = true;
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
                throw new MatrixException(ex.getMessage());
            }
        }
    }
  /**
   * Load the tree name values for the alternate menu suite tree names by TNR object.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param application servlet context
   * @throws MatrixException if the operation fails
   */
  public static void loadSuiteTreeToTypeMap(Context context, ServletContext application)
     throws MatrixException
    {
        HashMap suiteDirectory = (HashMap)application.getAttribute("emxDirectorySuiteMap");
        loadSuiteTreeToTypeMap(context, suiteDirectory);
    }

  /**
   * Load the tree name values for the alternate menu suite tree names by TNR object.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param suiteDirectory a HashMap of the suites to load
   * @throws MatrixException if the operation fails
   */
    public static void loadSuiteTreeToTypeMap(Context context, HashMap suiteDirectory) throws MatrixException
    {
      // The flag is checked once outside the lock and again inside, so concurrent callers load the
      // map only once.
      if (!_treeMapSuiteLoaded)
      {
      synchronized (_lock)
      {
        if (!_treeMapSuiteLoaded)
        {
          loadTreeNodes(context);
          _typeToSuiteTree = new HashMap();
          if (suiteDirectory != null)
          {
            HashMap suiteMap;
            HashMap parentSuiteMap;
            TypeTreeNode node;
            TypeTreeNode parentNode;
            TypeTreeNode typeNode;
            String alternateMenu = "";
            String parentMenu;
            String symbolicType;
            String parentSymbolicType;
            String key = "";
            String value = "";
            // For each suite value P and type with symbolic name T, the property
            // P.emxTreeAlternateMenuName.T is read. Without one, ancestors are tried nearest
            // first, using either their own property or an entry already resolved for them in this
            // suite.
            for (Iterator kt = suiteDirectory.keySet().iterator(); kt.hasNext(); )
            {
              key = (String)kt.next();
              value = (String)suiteDirectory.get(key);
              for (Iterator it = _treeNodes.values().iterator(); it.hasNext(); )
              {
                alternateMenu = null;
                node = (TypeTreeNode)it.next();
                symbolicType = node.getSymbolicName();
                suiteMap = (HashMap)_typeToSuiteTree.get(symbolicType);
                if (suiteMap == null)
                {
                  suiteMap = new HashMap();
                }
                // get the locally defined menu name first if it exists
                try
                {
                  alternateMenu = FrameworkProperties.getProperty(context, value + ".emxTreeAlternateMenuName." + symbolicType);
                }
                catch (FrameworkException ex)
                {
                  alternateMenu = null;
                }
                if ((alternateMenu != null) && (alternateMenu.length() > 0))
                {
                  suiteMap.put(value, alternateMenu);
                  _typeToSuiteTree.put(symbolicType, suiteMap);
                }
                else
                {
                  parentNode = node.getParent();
                  typeNode = null;
                  alternateMenu = null;
                  while (parentNode != null)
                  {
                    // get the symbolic name of the parent and check for a
                    // locally defined alternate menu
                    parentSymbolicType = parentNode.getSymbolicName();
                    parentMenu = null;
                    try
                    {
                      parentMenu = FrameworkProperties.getProperty(context, value + ".emxTreeAlternateMenuName." + parentSymbolicType);
                    }
                    catch (FrameworkException ex)
                    {
                      parentMenu = null;
                    }
                    if ((parentMenu != null) && (parentMenu.length() > 0))
                    {
                      alternateMenu = parentMenu;
                      break;
                    }
                    typeNode = parentNode;
                    parentSuiteMap = (HashMap)_typeToSuiteTree.get(parentSymbolicType);
                    if (parentSuiteMap != null)
                    {
                      alternateMenu = (String)parentSuiteMap.get(value);
                      if (alternateMenu != null)
                      {
                        break;
                      }
                    }
                    parentNode = typeNode.getParent();
                  }
                  // store the alternate menu name found
                  if (alternateMenu != null)
                  {
                    suiteMap.put(value, alternateMenu);
                    _typeToSuiteTree.put(symbolicType, suiteMap);
                  }
                }
              }
            }
          }
          _treeMapSuiteLoaded = true;
        }
      }

      }
    }
    /**
     * Returns the attribute type of the given attribute in String.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrName the attribute name.
     * @return String attribute type
     * @throws FrameworkException if the operation fails
     */

    public static String getAttributeType(Context context, String attrName)
    throws FrameworkException
  {
    // _attributes is not cleared by setInitialized, so a type read here is kept for the life of
    // the class.
    synchronized (_lock)
    {
      try
      {
        String sValue = "";
        // Only names not yet cached that exist as attributes are queried, and the query runs only
        // when the symbolic lookup knows the name. Otherwise sValue stays "", indexOf("=") gives
        // -1, and "" is cached as the type. For output ending "= string", the text after the first
        // "=" is trimmed to "string".
        if(!_attributes.containsKey(attrName) && isAttrExists(context,attrName)) {
          if (!UIUtil.isNullOrEmpty(attrName) && _attribuetsSymbolicNameLookup.containsKey(attrName))
          {
            sValue = MqlUtil.mqlCommand(context, "print attribute $1 select $2", new String[] {
                attrName, "type" });
          }
          if (sValue != null)
            {
              String value = sValue.substring(sValue.indexOf("=") + 1,
                  sValue.length());
              _attributes.put(attrName, value.trim());
            }
        }
      return (String) _attributes.get(attrName);
      }
      catch (MatrixException ex)
      {
        throw new FrameworkException(ex.getMessage());
      }
    }
  }
    /**
     * Returns the name of the parent type for a given type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type the Business Object type name
     * @param vault the Matrix vault
     * @throws MatrixException if the operation fails
     */

    public static String getParentType(Context context, String type, Vault vault)
    throws MatrixException
    {
      // A null or empty type returns "" without touching the database. Otherwise the type object
      // is opened and closed around the parent read.
      String parentName = "";
      // check if the type name exists before looking up its parent
      if (type != null && type.length() > 0)
      {
        // make the name a type object and get the parent
        BusinessType btype = new BusinessType(type, vault);
        btype.open(context);
        parentName = btype.getParent(context);
        btype.close(context);
      }
      return parentName;
    }

    /**
     * Translate the eMatrix native name to a symbolic name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the eMatrix native name to translate
     * @param category the eMatrix object type name
     * @return String the symbolic name or null if one does not exist
     */

    public static String getSymbolicName(Context context, String name, String category)
    {
        try
        {
            synchronized (_lock)
            {
                // does the category hashmap exist and contain the name
                boolean hasNoName = false;
                // Any miss, including a name that has no symbolic name at all, discards the whole
                // lookup and rebuilds it from the schema program.
                if (_symbolicNameLookup != null)
                {
                    HashMap names = (HashMap) _symbolicNameLookup.get(category);
                    String value = (String) names.get(name);
                    if (value == null || value.equals(""))
                    {
                        hasNoName = true;
                    }
                }
                // create a new category HashMap if it doesn't exist or names were not found
                if ((_symbolicNameLookup == null) || hasNoName)
                {
                    _symbolicNameLookup = new HashMap();
                    String returnData = MqlUtil.mqlCommand(context, "execute program 'eServiceListSchemaNames.tcl'");
                    // The program output is a flat run of symbolic-name and native-name tokens
                    // separated by "|". A token without "_" cannot be a symbolic name, so it is
                    // skipped while a name is expected. The text before the first "_" picks the
                    // category map, so "type_Part|Part" stores "Part" → "type_Part" under "type".
                    StringTokenizer tokenizer = new StringTokenizer(returnData,"|");
                    HashMap hm = null;
                    boolean isName = true;
                    String key = "";
                    String value = "";
                    String prefix = "";
                    while (tokenizer.hasMoreTokens())
                    {
                        if (isName)
                        {
                            key = tokenizer.nextToken();
                            if (key.indexOf("_") == -1)
                            {
                                isName = true;
                                continue;
                            }
                            isName = false;
                        }
                        else
                        {
                            value = tokenizer.nextToken();
                            if (key != null)
                            {
                                int pos = key.indexOf("_");
                                if (pos == -1)
                                {
                                    isName = true;
                                    continue;
                                }
                                prefix = key.substring(0, pos);
                                hm = (HashMap)_symbolicNameLookup.get(prefix);
                                if (hm == null)
                                {
                                    hm = new HashMap();
                                    _symbolicNameLookup.put(prefix, hm);
                                }
                                hm.put(value, key);
                            }
                            isName = true;
                        }
                    }
                }
                HashMap map = (HashMap)_symbolicNameLookup.get(category);
                // The attribute map that getAttributeType depends on is refreshed on every call,
                // whatever category is asked for.
                _attribuetsSymbolicNameLookup = (HashMap)_symbolicNameLookup.get("attribute");
                String attr = (String)map.get(name);
                if (attr != null && attr.length() == 0)
                {
                    attr = null;
                }
                return attr;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Load the users assigned roles as saved in the session.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param session  a HttpSession object.
     * @throws MatrixException if the operation fails
     */

    public static void loadUserRoles(Context context, HttpSession session)
    throws MatrixException
    {
        // Stores the roles in the session under "emxRoleList".
        session.setAttribute("emxRoleList", getUserRoles(context));
    }

    /**
     * Get a Vector of roles that the user is assigned.
     *
     * @param context the eMatrix <code>Context</code> object
     * @returns a Vector of roles
     * @throws MatrixException if the operation fails
     */

    public static Vector getUserRoles(Context context)
    throws MatrixException
    {
        // get the assignments and parse the data passed from mql
        return PersonUtil.getUserRoles(context);
    }

   /**
    * Return the attribute select strings for a vector of attribute names.
    *
    * @param List - a Vector VR (Vector) - a valid Vector of strings
    * @returns a StringList of attribute select strings
    */

    public static StringList getSelectStrings(Vector list)
    {
        StringList sl = new StringList(list.size());
        for(int i=0; i< list.size();i++)
        {
            // "Weight" becomes "1061attribute[Weight]".
            sl.addElement(assembleString("attribute[", (String)list.elementAt(i), "]"));
        }
        return sl;
    }

    /**
     * Return an expression parsable string for attributes. The lengths of the three parts are written
     * before the parts themselves.
     *
     * @param String attribute a valid String string
     * @return String attribute a valid String
     */

    public static String assembleString(String bracket1, String attribute,
                    String bracket2)
    {
        // ("attribute[", "Weight", "]") gives lengths 10, 6 and 1 and the result
        // "1061attribute[Weight]". The lengths are written with no separator between them.
        StringBuffer sb = new StringBuffer(200);
        sb.append(bracket1.length());
        sb.append(attribute.length());
        sb.append(bracket2.length());
        sb.append(bracket1);
        sb.append(attribute);
        sb.append(bracket2);
        return sb.toString();
    }

   /**
    * Initialize the class variables.
    *
    * @param value - true indicates the system is initialized.
    */

    public static void setInitialized(boolean value)
    {
        // Passing false empties every cache and loaded flag, so the next request reads from the
        // database again. The portal lock is taken before the channel lock.
        synchronized (_lock)
        {
            _initialized = value;
            if (!_initialized)
            {
                _symbolicNameLookup = null;
                // reset the tables
                _menus.clear();
                _rmbmenus.clear();
                _commands.clear();
                _inquiries.clear();
                _forms.clear();
                _tables.clear();
                synchronized (_portals)
                {
                    synchronized (_channels)
                    {
                       _portals.clear();
                       _channels.clear();
                    }
                }
                _typeToTree.clear();
                _types.clear();
                _collaborationCompanies.clear();
                _treeNodes = null;
                TypeTreeNode.clearObjectGeneratorList();
                _treeMapSuiteLoaded = false;
                _treeMapLoaded = false;
                _treeTypeMenuLoaded = false;
            }
        }
    }

   /**
    * Get the initialized value.
    *
    * @return true if the system is initialized
    */

    public static boolean isInitialized()
    {
        return _initialized;
    }

    /**
     * Load a menu object from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param menuName an eMatrix menu name
     * @returns a cached HashMap
     */

    protected static HashMap loadMenu(Context context, String menuName)
    {
        HashMap menu = null;
        String data;
        try
        {
            // The list query confirms the menu exists before it is printed. A missing menu gives
            // null, which is not cached, so it is looked up again next time.
            data = MqlUtil.mqlCommand(context, "list menu $1", new String[] {
                            menuName });
            if (data != null && data.length() > 0)
            {
                data = MqlUtil.mqlCommand(context, "print menu $1", new String[] {
                                menuName });
                if (data != null && data.length() > 0)
                {
                    menu = parseMenu(context, data);
                    menu.put(UICache.NAME, menuName);
                    menu.put(UICache.TIMESTAMP, new Date());
                }
            }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        return menu;
    }

    /**
     * Set a menu in the cache using a menu name as the key and the command as the data.
     *
     * @param menuHashMap - a HashMap of the menu
     * @param menuName - an eMatrix menu name
     */
    public static void setMenu(HashMap menuHashMap, String menuName)
    {
        try
        {
            // The given map itself becomes the cached entry, and a null map is ignored. Getters
            // hand out clones of it.
            if (menuHashMap != null)
            {
                _menus.put(menuName, menuHashMap);
            }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
    }

    /**
     * Remove the menu from the hashmap
     *
     * @param context the eMatrix Context object
     * @param menuName an eMatrix menu name
     */
    public static HashMap removeMenu(Context context, String menuName)
    {
        HashMap menuMap = null;
        try
        {
            menuMap = (HashMap)_menus.remove(menuName);
        }
        catch (Exception ex)
        {
          return null;
        }
        return menuMap;
    }

    /**
     * Set a command in the cache using a menu name as the key and the command as the data.
     *
     * @param commandHashMap - a HashMap of the command
     * @param commandName - an eMatrix command name
     */

    public static void setCommand(HashMap commandHashMap, String commandName)
    {
        try
        {
            // The given map itself becomes the cached entry, and a null map is ignored. Getters
            // hand out clones of it.
            if (commandHashMap != null)
            {
                _commands.put(commandName, commandHashMap);
            }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
    }

    /**
     * Remove the command from the hashmap
     *
     * @param context the eMatrix Context object
     * @param commandName an eMatrix command name
     */
    public static HashMap removeCommand(Context context, String commandName)
    {
        HashMap commandMap = null;
        try
        {
            commandMap = (HashMap)_commands.remove(commandName);
        }
        catch (Exception ex)
        {
          return null;
        }
        return commandMap;
    }

    /**
     * Parse an mql result for printing a menu object.
     *
     * @param context the eMatrix Context object
     * @param data result from a mql menu print data
     * @returns a cached HashMap
     */
    protected static HashMap parseMenu(Context context, String data)
    {
        HashMap menu = new HashMap();
        MapList list = new MapList();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        HashMap hashMap;
        int pos;
        boolean isObject = false;

        menu.put(UICache.TYPE, UICache.MENU);
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String value;
        String key;
        String line;
        try
        {
          while ((line = reader.readLine()) != null)
          {
              key = line.trim();
              pos = key.indexOf(' ');
              value = "";
              // The value is everything after the first space, with one pair of surrounding quotes
              // removed. A line with nothing after its key gives "".
              if (pos != -1 && key.length() > pos + 1)
              {
                  value = unquote(key.substring(pos + 1));
              }
              if (key.startsWith(UICache.DESCRIPTION))
              {
                  menu.put(UICache.DESCRIPTION, value);
              }
              else if (key.startsWith(UICache.ICON))
              {
                  menu.put(UICache.ICON, value);
              }
              else if (key.startsWith(UICache.LABEL))
              {
                  menu.put(UICache.LABEL, value);
              }
              else if (key.startsWith(UICache.HREF))
              {
                  menu.put(UICache.HREF, value);
              }
              else if (key.startsWith(UICache.ALT))
              {
                  menu.put(UICache.ALT, value);
              }
              else if (key.startsWith(UICache.INPUT))
              {
                  menu.put(UICache.INPUT, value);
              }
              else if (key.startsWith(UICache.CHILDREN))
              {
                  // Menu and command lines count as children only after the "children" line.
                  isObject = true;
              }
              else if (key.startsWith(UICache.MENU) && isObject == true)
              {
                  hashMap = new HashMap(4);
                  hashMap.put(UICache.TYPE, UICache.MENU);
                  hashMap.put(UICache.NAME, value);
                  list.add(hashMap);
              }
              else if (key.startsWith(UICache.COMMAND) && isObject == true)
              {
                  hashMap = new HashMap(4);
                  hashMap.put(UICache.TYPE, UICache.COMMAND);
                  hashMap.put(UICache.NAME, value);
                  list.add(hashMap);
              }
              else if (key.startsWith(UICache.PROPERTY))
              {
                  try
                  {
                      StringList sl = parseNameAndValue(context, value);
                      attrs.put(sl.elementAt(0), sl.elementAt(1));
                  }
                  catch (Exception ex){}
              }
              else if (key.startsWith(UICache.SETTING))
              {
                  try
                  {
                      StringList sl = parseNameAndValue(context, value);
                      if(sl.size()==2){
                      settings.put(sl.elementAt(0), sl.elementAt(1));
                      }
                  } catch (Exception ex)
                  {
                  }
              }
          }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        if (list.size() > 0)
        {
            menu.put(UICache.CHILDREN, list);
        }
        if (attrs.size() > 0)
        {
            menu.put(PROPERTIES, attrs);
        }
        if (settings.size() > 0)
        {
            menu.put(SETTINGS, settings);
        }

        return menu;
    }

    /**
     * Parse an mql result for printing a command object.
     *
     * @param context the eMatrix Context object
     * @param data result from a mql command print data
     * @returns a cached HashMap
     */
    protected static HashMap parseCommand(Context context, String data)
    {
        HashMap command = new HashMap();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        StringList sl = new StringList();
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String key;
        String value;
        String line;
        int pos;
        try
        {
            command.put(UICache.TYPE, UICache.COMMAND);
            while ((line = reader.readLine()) != null)
            {
                key = line.trim();
                pos = key.indexOf(' ');
                value = "";
                if (pos != -1 && key.length() > pos + 1)
                {
                    value = unquote(key.substring(pos + 1));
                }
                if (key.startsWith(UICache.DESCRIPTION))
                {
                    command.put(UICache.DESCRIPTION, value);
                }
                else if (key.startsWith(UICache.ICON))
                {
                    command.put(UICache.ICON, value);
                }
                else if (key.startsWith(UICache.LABEL))
                {
                        command.put(UICache.LABEL, value);
                }
                else if (key.startsWith(UICache.HREF))
                {
                    command.put(UICache.HREF, value);
                }
                else if (key.startsWith(UICache.ALT))
                {
                    command.put(UICache.ALT, value);
                }
                else if (key.startsWith(UICache.INPUT))
                {
                    command.put(UICache.INPUT, value);
                }
                else if (key.startsWith(UICache.USER))
                {
                    if (value.length() > 0)
                    {
                        // A user line's child roles are added before the role itself. ROLES is set
                        // only when at least one user line had a value.
                        StringList childrenUser = getChildrenUser(context, value);
                        if(childrenUser != null  && childrenUser.size() > 0){
                          sl.addAll(childrenUser);
                        }
                      sl.addElement(value);
                    }
                }
                else if (key.startsWith(UICache.PROPERTY))
                {
                    try
                    {
                        StringList temp = parseNameAndValue(context, value);
                        attrs.put(temp.elementAt(0), temp.elementAt(1));
                    }
                    catch (Exception ex){}
                }
                else if (key.startsWith(UICache.SETTING))
                {
                    try
                    {
                        StringList temp = parseNameAndValue(context, value);
                        if(temp.size()==2){
                        settings.put(temp.elementAt(0), temp.elementAt(1));
                        }
                    }
                    catch (Exception ex){}
                }
            }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        if (sl.size() > 0)
        {
            command.put(UICache.ROLES, sl);
        }
        if (attrs.size() > 0)
        {
            command.put(PROPERTIES, attrs);
        }
        if (settings.size() > 0)
        {
            command.put(SETTINGS, settings);
        }
        return command;
    }

    /**
     * Load a command from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param command an eMatrix command name
     * @returns a cached HashMap
     */
    protected static HashMap loadCommand(Context context, String command)
    {
        String data = "";
        HashMap commandMap = null;
        try
        {
            // There are three queries: list confirms the command exists, print feeds the parser,
            // and a dump of the code select is stored raw under CODE.
            data = MqlUtil.mqlCommand(context, "list command $1", new String[] {
                            command });
            if (data != null && data.length() > 0)
            {
                data = MqlUtil.mqlCommand(context, "print command $1", new String[] {
                                command });
                commandMap = parseCommand(context, data);
                data = MqlUtil.mqlCommand(context, "print command $1 select $2 dump $3",
                                new String[] { command, UICache.CODE, "|" });
                commandMap.put(UICache.CODE, data);
                commandMap.put(UICache.NAME, command);
                commandMap.put(UICache.TIMESTAMP, new Date());
            }
        }
        catch (Exception ex)
        {}
        return commandMap;
    }

    /**
     * Parse an mql result for printing an inquiry object.
     *
     * @param context the eMatrix Context object
     * @param name an inquiry name
     * @param data result from a mql inquiry print data
     * @returns a cached HashMap
     */
    protected static HashMap parseInquiry(Context context, String name, String data)
    {
        // INQUIRY_COMMAND is "evaluate inquiry <name>" followed by 'argName' 'argValue' pairs. The
        // argument named ID is left out of the command but kept in ARGUMENTS. Values here are not
        // unquoted.
        HashMap inquiry = new HashMap();
        HashMap attrs = new HashMap();
        HashMap arguments = new HashMap();
        StringBuffer sb = new StringBuffer(100);
        sb.append("evaluate inquiry ");
        sb.append(name);
        sb.append(" ");
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line;
        String key;
        String value;
        int pos;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                key = line.trim();
                pos = key.indexOf(' ');
                value = "";
                if (pos != -1 && key.length() > pos + 1)
                {
                    value = key.substring(pos + 1);
                }
                if (key.startsWith(UICache.DESCRIPTION))
                {
                    inquiry.put(UICache.DESCRIPTION, value);
                }
                else if (key.startsWith(UICache.ICON))
                {
                    inquiry.put(UICache.ICON, value);
                }
                else if (key.startsWith(UICache.LABEL))
                {
                    inquiry.put(UICache.LABEL, value);
                }
                else if (key.startsWith(UICache.PATTERN))
                {
                    inquiry.put(UICache.PATTERN, value);
                }
                else if (key.startsWith(UICache.CODE))
                {
                    inquiry.put(UICache.CODE, value);
                }
                else if (key.startsWith(UICache.FORMAT))
                {
                    inquiry.put(UICache.FORMAT, value);
                }
                else if (key.startsWith(UICache.PROPERTY))
                {
                    try
                    {
                        StringList sl = parseNameAndValue(value);
                      attrs.put(sl.elementAt(0), sl.elementAt(1));
                    }
                    catch (Exception ex){}
                }
                else if (key.startsWith(UICache.ARGUMENT))
                {
                    try
                    {
                        StringList sl = parseNameAndValue(value);
                        String argName = (String)sl.elementAt(0);
                        String argValue = (String)sl.elementAt(1);
                        // A bare symbolic name with one of these schema prefixes is wrapped as
                        // $<...> so substitution resolves it; "type_Part" becomes "$<type_Part>".
                        // Values already in $< form are left alone.
                        if(!argValue.startsWith("$<")) {
                            if(argValue.startsWith("attribute_") || argValue.startsWith("type_") || argValue.startsWith("relationship_") ||
                                    argValue.startsWith("policy_") || argValue.startsWith("format_") || argValue.startsWith("person_") ||
                                    argValue.startsWith("role_") || argValue.startsWith("group_") || argValue.startsWith("store_")
                                    || argValue.startsWith("vault_")) {
                                argValue = "$<"+argValue+">";
                            }
                        }
                        argValue = UIExpression.substituteValues(context, argValue);
                        if (!argName.equals("ID"))
                        {
                            sb.append("'");
                            sb.append(argName);
                            sb.append("' '");
                            sb.append(argValue);
                            sb.append("' ");
                        }
                        arguments.put(argName, argValue);
                    }
                    catch (Exception ex){}
                }
            }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        if (attrs.size() > 0)
        {
            inquiry.put(PROPERTIES, attrs);
        }
        if (arguments.size() > 0)
        {
            inquiry.put(UICache.ARGUMENTS, arguments);
        }
        // Trimmed, so with no arguments the command is just "evaluate inquiry <name>".
        inquiry.put(INQUIRY_COMMAND, sb.toString().trim());
        return inquiry;
    }

    /**
     * Load an inquiry from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param inquiry an inquiry name
     * @returns a cached HashMap
     */
    protected static HashMap loadInquiry(Context context, String inquiry)
    {
        String data = "";
        HashMap inquiryHashMap = null;
        try
        {
            data = MqlUtil.mqlCommand(context, "print inquiry $1", new String[] {
                            inquiry });
            if (data != null && data.length() > 0)
            {
                inquiryHashMap = parseInquiry(context, inquiry, data);
                inquiryHashMap.put(UICache.NAME, inquiry);
                inquiryHashMap.put(UICache.TIMESTAMP, new Date());
            }
        }
        catch (Exception ex){}
        return inquiryHashMap;
    }

    /**
     * Parse an mql result for printing a form object.
     *
     * @param context the eMatrix Context object
     * @param data result from a mql form print data
     * @returns a cached HashMap
     * @throws Exception if the operation fails
     */
    protected static HashMap parseForm(Context context, String data) throws Exception
    {
        HashMap form = new HashMap();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        HashMap hm = null;
        MapList list = new MapList();
        StringList sl = new StringList();
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line;
        String key;
        String value;
        String exprValue = "";
        int pos;
        int num = 1;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                key = line.trim();
                pos = key.indexOf(' ');
                value = "";
                if (pos != -1 && key.length() > pos + 1)
                {
                    value = key.substring(pos + 1).trim();
                }
                if (key.startsWith(UICache.DESCRIPTION))
                {
                    form.put(UICache.DESCRIPTION, value);
                }
                else if (key.startsWith(UICache.PROPERTY))
                {
                    try
                    {
                        StringList temp = parseNameAndValue(value);
                        attrs.put(temp.elementAt(0), temp.elementAt(1));
                    }
                    catch (Exception ex){}
                }
                else if (key.startsWith("field#"))
                {
                    // A "field#" line closes the previous field by attaching the settings and user
                    // roles gathered since it opened. A field without a name becomes "unnamed1",
                    // "unnamed2" and so on, in order. Every later line up to the next "field#"
                    // belongs to the new field.
                    exprValue = "";
                    if (hm != null)
                    {
                        if (settings.size() > 0)
                        {
                            hm.put(UICache.SETTINGS, settings);
                            settings = new HashMap();
                        }
                        if (sl.size() > 0)
                        {
                            hm.put(UICache.ROLES, sl);
                            sl = new StringList();
                        }
                        String cn = (String)hm.get(UICache.NAME);
                        if (cn == null || cn.length() == 0)
                        {
                            hm.put(UICache.NAME, "unnamed" + num);
                            num++;
                        }
                        list.add(hm);
                    }
                    hm = new HashMap();
                    // The text after "select " on the field line is the pending expression;
                    // "field#2 select attribute[Weight]" gives "attribute[Weight]". It is stored
                    // only when an expressiontype line follows.
                    int index = key.indexOf(UICache.SELECT + ' ');
                    if (index > 0)
                    {
                        exprValue = key.substring(index + UICache.SELECT.length() + 1);
                        try
                        {
                            exprValue = UIExpression.substituteValues(context, exprValue);
                        } catch (Exception ex)
                        {
                        }
                    }
                }
                else if (key.startsWith("expressiontype"))
                {
                    // The business object form needs both the type and the pending select present
                    // and not "null". The relationship form only needs them non-null.
                    if (value != null && null != value && !"null".equals(value) && !"".equals(value) && exprValue != null && !"null".equals(exprValue)
                                    && !"".equals(exprValue) && value.equalsIgnoreCase(UICache.BUSINESSOBJECT))
                    {
                    hm.put(UICache.EXPRESSION_BUSINESSOBJECT, exprValue);
                    }
                    else if (value != null && exprValue != null && value.equalsIgnoreCase(UICache.RELATIONSHIP))
                    {
                       hm.put(UICache.EXPRESSION_RELATIONSHIP, exprValue);
                    }
                    String errMsg = "";
                    // Check if field is representing any UOM attribute
                    if(value != null && exprValue != null)
                    {
                        // UOM data is added only for a select that names an existing attribute.
                        String attrName = UOMUtil.getAttrNameFromSelect(exprValue);
                        if (!"".equals(attrName))
                        {
                            if((isAttrExists(context, attrName)))
                            {
                            hm.put(UICache.UOM_ASSOCIATEDWITHUOM, UOMUtil.isAssociatedWithDimension(context, attrName) + "");
                            hm.put(UICache.DB_UNIT, UOMUtil.getSystemunit(context, null, attrName, null));
                            hm.put(UICache.UOM_UNIT_LIST, UOMUtil.getDimensionUnits(context, attrName));
                            }
                        }
                    }

                }
                else if (key.startsWith(UICache.LABEL))
                {
                    hm.put(UICache.LABEL, value);
                }
                else if (key.startsWith(UICache.NAME))
                {
                    hm.put(UICache.NAME, value);
                }
                else if (key.startsWith(UICache.HREF))
                {
                    hm.put(UICache.HREF, value);
                }
                else if (key.startsWith(UICache.ALT))
                {
                    hm.put(UICache.ALT, value);
                }
                else if (key.startsWith(UICache.ORDER))
                {
                    hm.put(UICache.ORDER, value);
                }
                else if (key.startsWith(UICache.RANGE))
                {
                    hm.put(UICache.RANGE, value);
                }
                else if (key.startsWith(UICache.PROGRAM))
                {
                    hm.put(UICache.PROGRAM, value);
                }
                else if (key.startsWith(UICache.SCALE))
                {
                    hm.put(UICache.SCALE, value);
                }
                else if (key.startsWith(UICache.BUSINESSOBJECT))
                {
                    hm.put(UICache.EXPRESSION_BUSINESSOBJECT, value);
                }
                else if (key.startsWith(UICache.RELATIONSHIP))
                {
                    hm.put(UICache.EXPRESSION_RELATIONSHIP, value);
                }
                else if (key.startsWith(UICache.USER))
                {
                    if (value.length() > 0)
                    {
                        // First add all static roles's children roles
                        StringList childrenUser = getChildrenUser(context, value);
                        if(childrenUser != null  && childrenUser.size() > 0){
                          sl.addAll(childrenUser);
                        }
                        // then add the static role value
                        sl.addElement(value);
                    }
                }
                else if (key.startsWith(UICache.SETTING))
                {
                    StringList temp = parseNameAndValue(value);
                    if(temp.size()==2){
                    String name = (String)temp.elementAt(0);
                    String sValue = (String)temp.elementAt(1);
                    try
                    {
                        sValue = UIExpression.substituteValues(context, sValue);
                    }
                    catch (Exception ex){}
                    // add the pair to the settings map
                        settings.put(name, sValue);
                    }
                }
            }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        // add the last map and sets of data to the form
        if (hm != null)
        {
            if (settings.size() > 0)
            {
                hm.put(UICache.SETTINGS, settings);
            }
            if (sl.size() > 0)
            {
                hm.put(UICache.ROLES, sl);
            }
            String cn = (String)hm.get(UICache.NAME);
            if (cn == null || cn.length() == 0)
            {
                hm.put(UICache.NAME, "unnamed" + num);
                num++;
            }
            list.add(hm);
        }
        if (attrs.size() > 0)
        {
            form.put(UICache.PROPERTIES, attrs);
        }
        if (list.size() > 0)
        {
            form.put(UICache.FIELDS, list);
        }
        return form;
    }

    /**
     * True only when the list output, trimmed, equals the name exactly. Any query error gives
     * false.
     */
    public static boolean isAttrExists(Context context, String attrName){
      StringBuffer cmd = new StringBuffer(64);
      cmd.append("list attribute ");
      cmd.append("\"");
      cmd.append(attrName);
      cmd.append("\"");
      try {
        String result = MqlUtil.mqlCommand(context, cmd.toString(), true);
        if(result.trim().equals(attrName)){
            return true;
        }
      } catch (Exception e) {
        return false;
      }
      return false;
    }

    /**
     * Load a form from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param formName an eMatrix form name
     * @returns a cached HashMap
     */
    protected static HashMap loadForm(Context context, String formName)
    {
        String data = "";
        HashMap form = null;
        try
        {
            // Only forms whose web flag dumps as TRUE are loaded; other forms give null.
            data = MqlUtil.mqlCommand(context, "print form $1 select $2 dump", new String[] {
                            formName, "web" });
            if (data != null && data.startsWith("TRUE"))
            {
                data = MqlUtil.mqlCommand(context, "print form $1", new String[] {
                                formName });
                if (data != null && data.length() > 0)
                {
                    form = parseForm(context, data);
                    form.put(UICache.NAME, formName);
                    form.put(UICache.TIMESTAMP, new Date());
                }
            }
        }
        catch (Exception ex){}
        return form;
    }

    /**
     * Parse an mql result for printing a table object.
     *
     * @param context the eMatrix Context object
     * @param data result from a mql table print data
     * @returns a cached HashMap
     */
    protected static HashMap parseTable(Context context, String data)
    {
        HashMap table = new HashMap();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        HashMap hm = null;
        MapList list = new MapList();
        StringList sl = new StringList();
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line;
        String key;
        String value;
        int pos;
        try
        {
          while ((line = reader.readLine()) != null)
          {
              key = line.trim();
              pos = key.indexOf(' ');
              value = "";
              if (pos != -1 && key.length() > pos + 1)
              {
                  value = key.substring(pos + 1).trim();
              }
              if (key.startsWith(UICache.DESCRIPTION))
              {
                  table.put(UICache.DESCRIPTION, value);
              }
              else if (key.startsWith(UICache.PROPERTY))
              {
                  try
                  {
                      StringList temp = parseNameAndValue(value);
                      attrs.put(temp.elementAt(0), temp.elementAt(1));
                  }
                  catch (Exception ex){}
              }
              else if (key.startsWith("#"))
              {
                  // A line starting with "#" opens a new column and closes the previous one,
                  // attaching the settings and roles gathered since.
                  if (hm != null)
                  {
                      if (settings.size() > 0)
                      {
                          hm.put(UICache.SETTINGS, settings);
                          settings = new HashMap();
                      }
                      if (sl.size() > 0)
                      {
                          hm.put(UICache.ROLES, sl);
                          sl = new StringList();
                      }
                      list.add(hm);
                  }
                  hm = new HashMap();
              }
              else if (key.startsWith(UICache.LABEL))
              {
                  hm.put(UICache.LABEL, value);
              }
              else if (key.startsWith(UICache.NAME))
              {
                hm.put(UICache.NAME, value);
              }
              else if (key.startsWith(UICache.HREF))
              {
                  hm.put(UICache.HREF, value);
              }
              else if (key.startsWith(UICache.ALT))
              {
                hm.put(UICache.ALT, value);
              }
              else if (key.startsWith(UICache.ORDER))
              {
                hm.put(UICache.ORDER, value);
              }
              else if (key.startsWith(UICache.RANGE))
              {
                hm.put(UICache.RANGE, value);
              }
              else if (key.startsWith(UICache.PROGRAM))
              {
                  hm.put(UICache.PROGRAM, value);
              }
              else if (key.startsWith(UICache.SCALE))
              {
                  hm.put(UICache.SCALE, value);
              }
              else if (key.startsWith(UICache.SORTTYPE))
              {
                  hm.put(UICache.SORTTYPE, value);
              }
              else if (key.startsWith(UICache.HIDDEN))
              {
                  hm.put(UICache.HIDDEN, value);
              }
              else if (key.startsWith(UICache.SIZE))
              {
                // Only the text before the first space is kept, so "120 20" gives "120". Widths of
                // 0, 1 and 1.0 are not recorded as a custom width.
                String customWidth = value.substring(0,value.indexOf(' '));
                if(!("0".equals(customWidth) || "1.0".equals(customWidth) || "1".equals(customWidth))) {
                    settings.put(UICache.CUSTOMWIDTH,customWidth);
                }
              }
              else if (key.startsWith(UICache.BUSINESSOBJECT) || key.equals(UICache.SET))
              {

                  try
                  {
                      // Substitution runs before the UOM check, so the check sees the resolved
                      // select. An attribute select is marked "true" with its units and database
                      // unit, or marked "false". Other selects get no UOM entries.
                      value = UIExpression.substituteValues(context, value);
                  }
                  catch (Exception ex)
                  {
                  }
                  if (UOMUtil.isAttributeExpression(value))
                  {
                    String attrName = UOMUtil.getAttrNameFromSelect(value);
                    if (UOMUtil.isAssociatedWithDimension(context, attrName))
                    {
                        StringList units = UOMUtil.getDimensionUnits(context,attrName );
                        String systemUnit = UOMUtil.getDBunit(context,attrName);
                        hm.put(UICache.UOM_ASSOCIATEDWITHUOM, "true");
                        hm.put(UICache.DB_UNIT, systemUnit);
                        hm.put(UICache.UOM_UNIT_LIST, units);
                  }
                    else
                    {
                        hm.put(UICache.UOM_ASSOCIATEDWITHUOM, "false");
                }
                  }
                  hm.put(UICache.EXPRESSION_BUSINESSOBJECT, value);
              }
              else if (key.startsWith(UICache.RELATIONSHIP))
              {
                  try
                  {
                      value = UIExpression.substituteValues(context, value);
                  }
                    catch (Exception ex)
                    {
                    }
                  if (UOMUtil.isAttributeExpression(value))
                    {
                        String  attrName = UOMUtil.getAttrNameFromSelect(value);
                        if (UOMUtil.isAssociatedWithDimension(context, attrName))
                            {
                            StringList units = UOMUtil.getDimensionUnits(context, attrName);
                            String systemUnit = UOMUtil.getDBunit(context, attrName);
                            hm.put(UICache.UOM_ASSOCIATEDWITHUOM, "true");
                            hm.put(UICache.DB_UNIT, systemUnit);
                            hm.put(UICache.UOM_UNIT_LIST, units);
                        }
                        else
                            {
                            hm.put(UICache.UOM_ASSOCIATEDWITHUOM, "false");
                        }
                    }

                hm.put(UICache.EXPRESSION_RELATIONSHIP, value);

              }
              else if (key.startsWith(UICache.USER))
              {
                  if (value.length() > 0)
                  {
                      // First add all static roles's children roles
                      StringList childrenUser = getChildrenUser(context, value);
                      if(childrenUser != null  && childrenUser.size() > 0){
                        sl.addAll(childrenUser);
                      }
                      // then add the static role value
                    sl.addElement(value);
                  }
              }
              else if (key.startsWith(UICache.SETTING))
              {
                  try
                  {
                      StringList temp = parseNameAndValue(context, value);
                      settings.put(temp.elementAt(0), temp.elementAt(1));
                  }
                  catch (Exception ex){}
              }
          }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        if (hm != null)
        {
            if (settings.size() > 0)
            {
                hm.put(UICache.SETTINGS, settings);
            }
            if (sl.size() > 0)
            {
                hm.put(UICache.ROLES, sl);
            }
            list.add(hm);
        }
        if (attrs.size() > 0)
        {
            table.put(UICache.PROPERTIES, attrs);
        }
        if (list.size() > 0)
        {
            table.put(UICache.COLUMNS, list);
        }
        return table;
    }

    /**
     * loads the table details including the custom width settings
     * @param context the eMatrix Context object
     * @param table name of the table
     * @param withColumnSettings true to set the column widths from the custom widths
     * @returns HashMap of table detail
     */
    protected static HashMap loadTable(Context context, String table, boolean withColumnSettings)
    {
       // This path is never cached, prints without "system", and adds no NAME or TIMESTAMP. Each
       // column's customWidth, when set and not 0 or 1.0, is copied into its Width setting.
       if(!withColumnSettings)
       {
        return loadTable(context, table);
       }
       HashMap tableHashMap = null;
        try
        {
          String data = MqlUtil.mqlCommand(context, "print table $1", new String[] {
                            table });
          if (data != null && data.length() > 0)
            {
                tableHashMap =  parseTable(context, data);
                MapList columns = (MapList)tableHashMap.get(UICache.COLUMNS);
                Iterator columnItr = columns.iterator();
                HashMap columnMap;
                HashMap settingsMap;
                String normalWidth = "";
                while(columnItr.hasNext())
                {
                    columnMap=(HashMap)columnItr.next();
                    settingsMap = (HashMap)columnMap.get(UICache.SETTINGS);
                    if (settingsMap == null)
                    {
                        continue;
                    }
                    normalWidth = (String)settingsMap.get(UICache.CUSTOMWIDTH);
                    if(normalWidth != null && !("".equals(normalWidth) || "1.0".equals(normalWidth) || "0".equals(normalWidth)))
                    {
                      settingsMap.put(UICache.WIDTH, normalWidth);
                    }
                }

            }
        }
        catch (Exception ex){}
        return tableHashMap;
    }
    /**
     * Load a table from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param table an eMatrix table name
     * @returns a cached HashMap
     */
    protected static HashMap loadTable(Context context, String table)
    {
        String data = "";
        HashMap tableMap = null;
        try
        {
            data = MqlUtil.mqlCommand(context, "print table $1 system", new String[] {
                            table });
            if (data != null && data.length() > 0)
            {
                tableMap = parseTable(context, data);
                tableMap.put(UICache.NAME, table);
                tableMap.put(UICache.TIMESTAMP, new Date());
            }
        }
        catch (Exception ex){}
        return tableMap;
    }

    /**
     * Return a MapList of a tree type menu list.
     *
     * @param context the eMatrix context object
     * @param defaultTreeName  a default tree menu name
     * @param applications Vector of application names
     * @return MapList
     */
    public static MapList getTreeTypeMenuList(Context context, String defaultTreeName,
                                              Vector applications)
    {
        // Only the first call after initialization returns the filtered menu. Later calls return
        // an empty list until setInitialized(false) clears the flag.
        MapList menu = new MapList();
        synchronized (_treeTypeLock)
        {
            if (!_treeTypeMenuLoaded)
            {
                menu = getMenu(context, defaultTreeName, applications);
                _treeTypeMenuLoaded = true;
            }
        }
        return menu;
    }
    /**
     * Load a portal from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param portal an eMatrix portal name
     * @returns a cached HashMap
     */
    protected static HashMap loadPortal(Context context, String portal)
    {
        return loadPortal(context, portal, "", false);
    }

    /**
     * Load a portal from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param portal an eMatrix portal name
     * @param String user - an eMatrix user name
     * @param boolean listAllViews - if true list all the views of the portal else list only the portal
     * @returns a cached HashMap
     */
    public static HashMap loadPortal(Context context, String portal, String user, boolean listAllViews)
    {
        // Never returns null. A missing portal or a failed query gives an empty map, which
        // getPortal then caches. The user view prints directly, without the existence check.
        String data = "";
        HashMap component = new HashMap();
        try
        {
            if(listAllViews){
                data = MqlUtil.mqlCommand(context, "print portal $1 user $2", new String[] {
                        portal, user });

                if (data != null && data.length() > 0)
                {
                    component = parsePortal(data);
                    component.put(UICache.NAME, portal);
                    component.put(UICache.TIMESTAMP, new Date());
                }
            }else{
                data = MqlUtil.mqlCommand(context, "list portal $1", new String[] {
                        portal });

                if (data != null && data.length() > 0)
                {
                    data = MqlUtil.mqlCommand(context, "print portal $1", new String[] {
                                    portal });

                    if (data != null && data.length() > 0)
                    {
                        component = parsePortal(data);
                        component.put(UICache.NAME, portal);
                        component.put(UICache.TIMESTAMP, new Date());
                    }
                }
            }
        }
        catch (Exception ex){}
        return component;
    }

    /**
     * Load a channel from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param channel an eMatrix channel name
     * @returns a cached HashMap
     */
    protected static HashMap loadChannel(Context context, String channel)
    {
        return loadChannel(context, channel, "", false);
    }
    /**
     * Load a channel from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param channel an eMatrix channel name
     * @param String user - an eMatrix user name
     * @param boolean listAllViews - if true list all the views of the channel else list only the channel
     * @returns a cached HashMap
     */
    public static HashMap loadChannel(Context context, String channel, String user, boolean listAllViews){
        // Never returns null; a missing channel gives an empty map. The user view also selects
        // height and the web report owners.
        String data = "";
        HashMap component = new HashMap();
        try
        {
            if(listAllViews){
                data = MqlUtil.mqlCommand(context, "print channel $1 user $2 select $3 $4", new String[] {
                        channel, user, "height", "webreport.user" });
                if (data != null && data.length() > 0)
                {
                    component = parseChannel(context, data);
                    component.put(UICache.NAME, channel);
                    component.put(UICache.TIMESTAMP, new Date());
                }
            }else{
                data = MqlUtil.mqlCommand(context, "list channel $1", new String[] {
                        channel });

                if (data != null && data.length() > 0)
                {
                    data = MqlUtil.mqlCommand(context, "print channel $1", new String[] {
                            channel });

                    if (data != null && data.length() > 0)
                    {
                        component = parseChannel(context, data);
                        component.put(UICache.NAME, channel);
                        component.put(UICache.TIMESTAMP, new Date());
                    }
                }
            }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        return component;
    }

    /**
     * Parse an mql result for printing a portal object.
     *
     * @param data string from a mql portal print data
     * @returns a cached HashMap
     */
    protected static HashMap parsePortal(String data)
    {
        HashMap portal = new HashMap();
        HashMap hm;
        MapList rows = new MapList();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        portal.put(UICache.TYPE, UICache.PORTAL);
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line;
        String key;
        String value;
        int pos;
        try
        {
          while ((line = reader.readLine()) != null)
          {
            key = line.trim();
            pos = key.indexOf(' ');
            value = "";
            if (pos != -1 && key.length() > pos + 1)
            {
                value = unquote(key.substring(pos + 1));
            }
            if (key.startsWith(UICache.DESCRIPTION))
            {
                portal.put(UICache.DESCRIPTION, value);
            }
            else if (key.startsWith(UICache.ICON))
            {
                portal.put(UICache.ICON, value);
            }
            else if (key.startsWith(UICache.LABEL))
            {
                portal.put(UICache.LABEL, value);
            }
            else if (key.startsWith(UICache.HREF))
            {
                portal.put(UICache.HREF, value);
            }
            else if (key.startsWith(UICache.ALT))
            {
                portal.put(UICache.ALT, value);
            }
            else if (key.startsWith(UICache.CHANNEL))
            {
                hm = new HashMap(2);
                MapList channels = new MapList();
                StringTokenizer st = new StringTokenizer(value, ",");
                channels = new MapList(st.countTokens());
                while (st.hasMoreTokens())
                {
                    HashMap channel = new HashMap(4);
                    channel.put(UICache.TYPE, UICache.CHANNEL);
                    channel.put(UICache.NAME, st.nextToken());
                    channels.add(channel);
                }
                hm.put(UICache.CHANNELS, channels);
                rows.add(hm);
            }
            else if (key.startsWith(UICache.PROPERTY))
            {
                try
                {
                    StringList sl = parseNameAndValue(value);
                        attrs.put(sl.elementAt(0), sl.elementAt(1));
                    }
                    catch (Exception ex){}
                }
                else if (key.startsWith(UICache.SETTING))
                {
                    try
                    {
                        StringList temp = parseNameAndValue(value);
                        settings.put(temp.elementAt(0), temp.elementAt(1));
                    } catch (Exception ex){}
                }
            }
        }catch (Exception ex){}
        if (rows.size() > 0)
        {
            portal.put(UICache.CHANNEL_ROWS, rows);
        }
        if (attrs.size() > 0)
        {
            portal.put(PROPERTIES, attrs);
        }
        if (settings.size() > 0)
        {
            portal.put(SETTINGS, settings);
        }
        return portal;
    }

    /**
     * Parse an mql result for printing a channel object.
     *
     * @param context the eMatrix Context object
     * @param data string from a mql channel print data
     * @returns a cached HashMap
     */
    protected static HashMap parseChannel(Context context, String data)
    {
        HashMap channel = new HashMap();
        HashMap attrs = new HashMap();
        HashMap settings = new HashMap();
        StringList sl = new StringList();
        MapList commands = new MapList();
        MapList webReports = new MapList();
        BufferedReader reader = new BufferedReader(new StringReader(data));
        String line;
        String key;
        String value;
        int pos;
        String webreport,webreportowner;
        try
        {
          channel.put(UICache.TYPE, UICache.CHANNEL);
          while ((line = reader.readLine()) != null)
          {
              key = line.trim();
              pos = key.indexOf(' ');
              value = "";
              if (pos != -1 && key.length() > pos + 1)
              {
                  value = unquote(key.substring(pos + 1));
              }
              // In print channel (User scope), the webreport detail is obtained in the form webreport[report name].user = owner
              // so the following code extracts WebReport name and its owner
              if(key.indexOf("user") != -1)
              {
                  webreport  = key.substring((key.indexOf("[")+1), key.indexOf("]")) ;
                  webreportowner = key.substring((key.indexOf("=")+2), key.length()) ;
                  HashMap webreports = new HashMap(4);
                  webreports.put(TYPE,WEBREPORT);
                  webreports.put(NAME,webreport);
                  webreports.put(WEBREPORTOWNER,webreportowner);
                  webReports.add(webreports);
              }
              if (key.startsWith(UICache.DESCRIPTION))
              {
                  channel.put(UICache.DESCRIPTION, value);
              }
              else if (key.startsWith(UICache.ICON))
              {
                  channel.put(UICache.ICON, value);
              }
              else if (key.startsWith(UICache.LABEL))
              {
                  channel.put(UICache.LABEL, value);
              }
              else if (key.startsWith(UICache.HREF))
              {
                  channel.put(UICache.HREF, value);
              }
              else if (key.startsWith(UICache.ALT))
              {
                channel.put(UICache.ALT, value);
              }
              else if (key.startsWith(UICache.HEIGHT_SETTING))
              {
                  // Only the text after "=" is kept as the height.
                  if (value.indexOf("=") != -1)
                  {
                      value = value.substring(value.indexOf("=") + 1, value.length());
                  }
                  settings.put(UICache.HEIGHT_SETTING, value);
              }
              else if (key.startsWith(UICache.COMMAND))
              {
                  StringTokenizer st = new StringTokenizer(value, ",");
                  while (st.hasMoreTokens())
                  {
                      HashMap command = new HashMap(4);
                      command.put(UICache.TYPE, UICache.COMMAND);
                      command.put(UICache.NAME, st.nextToken());
                      commands.add(command);
                  }
              }
              else if (key.startsWith(UICache.PROPERTY))
              {
                  try
                  {
                      StringList temp = parseNameAndValue(value);
                      attrs.put(temp.elementAt(0), temp.elementAt(1));
                  }
                  catch (Exception ex){}
              }
              else if (key.startsWith(UICache.SETTING))
              {
                  try
                  {
                      StringList temp = parseNameAndValue(value);
                      settings.put(temp.elementAt(0), temp.elementAt(1));
                  }
                  catch (Exception ex){}
              }
          }
        }
        catch (Exception ex)
        {
          // do nothing
        }
        if (commands.size() > 0)
        {
            channel.put(UICache.COMMANDS, commands);
        }
           // the web reports replace the commands of the channel
        if (webReports.size() > 0)
        {
          channel.put(UICache.COMMANDS, webReports);
        }
        if (sl.size() > 0)
        {
            channel.put(UICache.ROLES, sl);
        }
        if (attrs.size() > 0)
        {
            channel.put(PROPERTIES, attrs);
        }
        if (settings.size() > 0)
        {
            channel.put(SETTINGS, settings);
        }
        return channel;
    }

    /**
     * Get the cached menu object for a user.
     *
     * @param context the eMatrix context object
     * @param menuName the eMatrix menu name
     * @param filterhiddenCommands true to check the access of the commands against the user assignments
     * @return MapList a list of HashMaps containing commands
     */

    public static MapList getMenu(Context context, String menuName, boolean filterhiddenCommands)
    {
        // If the assignments cannot be read, roles stay null; the role check then passes and only
        // the license step applies.
        Vector assignments = null;
        try {
            if(filterhiddenCommands)
                assignments =  PersonUtil.getAssignments(context);
        } catch (Exception ex){}

        return getMenu(context, menuName, assignments, filterhiddenCommands);


    }

    /**
     * Get the cached menu object for a user.
     *
     * @param context the eMatrix context object
     * @param menuName the eMatrix menu name
     * @param roles vector of role names
     * @return MapList a list of HashMaps containing commands
     */

    public static MapList getMenu(Context context, String menuName, Vector roles)
    {
        return getMenu(context, menuName, roles, true);
    }

    /**
     * Get the cached menu object for a user.
     *
     * @param context the eMatrix context object
     * @param menuName the eMatrix menu name
     * @param roles vector of role names
     * @param filterInvisibleCommands true to check the access of the commands, false to add them all
     * @return MapList a list of HashMaps containing commands
     */

    public static MapList getMenu(Context context, String menuName, Vector roles, boolean filterInvisibleCommands)
    {
        HashMap theMenu = null;
        MapList menu = null;
        // _lock is taken before _menus, the same order as in setInitialized. Command children are
        // replaced by cached, cloned commands and filtered by access. Menu children are added as
        // clones with no access check and without expanding their own children. Returns null when
        // the menu is missing or has no children.
        synchronized (_lock)
        {
            synchronized (_menus)
            {
                removeOldComponents(_menus);
                removeOldComponents(_commands);
                theMenu = (HashMap)_menus.get(menuName);
                if (theMenu == null)
                {
                    theMenu = loadMenu(context, menuName);
                    if (theMenu != null)
                    {
                        _menus.put(menuName, theMenu);
                    }
                }
            if (theMenu != null)
            {
                MapList commands = (MapList)theMenu.get("children");
                if (commands != null)
                {
                    menu = new MapList(commands.size());
                    for (Iterator it = commands.iterator(); it.hasNext(); )
                    {
                        HashMap command = (HashMap)it.next();
                        String cn = (String)command.get(UICache.NAME);
                        String type = (String)command.get(UICache.TYPE);
                        if (UICache.COMMAND.equals(type))
                        {
                            // check for a cached command, load as necessary, then clone it
                            command = getCommand(context, command);
                            if (command != null)
                            {
                                if(filterInvisibleCommands){
                                    DebugUtil.debug("UICache.getMenu: checking access for command : " + cn);
                                    if (checkAccess(context, command, roles))
                                    {
                                        menu.add(command);
                                    }
                                }else{
                                       DebugUtil.debug("UICache.getMenu: adding command withot acccess check : " + cn);
                                       menu.add(command);
                                }

                            }
                        }
                        else
                        {
                            // check for a cached menu, load as necessary, then clone it
                            HashMap hashMap = (HashMap)_menus.get(cn);
                            if (hashMap == null)
                            {
                                hashMap = loadMenu(context, cn);
                                if (hashMap != null)
                                {
                                    _menus.put(cn, hashMap);
                                }
                            }
                            if (hashMap != null)
                            {
                                menu.add(clone((HashMap)hashMap));
                            }
                        }
                    }
                }
            }
            }
        }
        return menu;
    }

    /**
     * This method gets list of children user for the upper level role by looking at the static role value
     *
     * @param parentUser   An Upper level role value/person name
     * @return StringList  List of children user for parent role or empty for no children
     */
    public static StringList getChildrenUser(Context context , String parentUser)
    {
      return PersonUtil.getChildrenUser(context, parentUser);
    }

    /**
     * Get a menu from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param menuName an eMatrix menu name
     * @returns a cloned HashMap
     */
    public static HashMap getMenu(Context context, String menuName)
    {
        HashMap menu = null;
        synchronized (_menus)
        {
            removeOldComponents(_menus);
            menu = (HashMap)_menus.get(menuName);
            if (menu == null)
            {
                menu = loadMenu(context, menuName);
                if (menu != null)
                {
                    _menus.put(menuName, menu);
                }
            }
        }
        if (menu != null)
        {
            menu = clone(menu);
        }
        return menu;
    }

    /**
     * Get a command from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param commandName an eMatrix command name
     * @returns a cloned HashMap
     */
    public static HashMap getCommand(Context context, String commandName)
    {
        HashMap command = null;
        synchronized (_commands)
        {
            removeOldComponents(_commands);
            command = (HashMap)_commands.get(commandName);
            if (command == null)
            {
                command = loadCommand(context, commandName);
                if (command != null)
                {
                    _commands.put(commandName, command);
                }
            }
        }
        if (command != null)
        {
            command = clone(command);
        }
        return command;
    }

    private static HashMap getCommand(Context context, HashMap ref)
    {
        String name = (String)ref.get(UICache.NAME);
        HashMap command = null;
        synchronized (_commands)
        {
            command = (HashMap)_commands.get(name);
            if (command == null)
            {
                command = loadCommand(context, name);
                if (command != null)
                {
                    _commands.put(name, command);
                }
            }
        }
        if (command != null)
        {
            command = clone(command);
        }
        return command;
    }

    /**
     * Get an inquiry from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param inquiryName an eMatrix inquiry name
     * @returns a cloned HashMap
     */
    public static HashMap getInquiry(Context context, String inquiryName)
    {
        HashMap inquiry = null;
        // Inquiries are guarded by _lock rather than by their own map.
        synchronized (_lock)
        {
            removeOldComponents(_inquiries);
            inquiry = (HashMap)_inquiries.get(inquiryName);
            if (inquiry == null)
            {
                inquiry = loadInquiry(context, inquiryName);
                if (inquiry != null)
                {
                    _inquiries.put(inquiryName, inquiry);
                }
            }
        }
        if (inquiry != null)
        {
            inquiry = clone(inquiry);
        }
        return inquiry;
    }

    /**
     * Get a form from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param formName an eMatrix form name
     * @returns a cloned HashMap
     */
    public static HashMap getForm(Context context, String formName)
    {
        HashMap form = null;
        synchronized (_forms)
        {
            removeOldComponents(_forms);
            form = (HashMap)_forms.get(formName);
            if (form == null)
            {
                form = loadForm(context, formName);
                if (form != null)
                {
                    _forms.put(formName, form);
                }
            }
        }
        if (form != null)
        {
            form = clone(form);
        }
        return form;
    }

    /**
     * Get a table from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param tableName an eMatrix table name
     * @param withColumnSettings flag to get width settings
     * @returns a cloned HashMap
     */
    public static HashMap getTable(Context context, String tableName, boolean withColumnSettings)
    {
       // With column settings the table is reloaded on every call, bypassing the cache.
       if(!withColumnSettings)
       {
           return getTable(context, tableName);
       }
       HashMap table  = null;
       if(withColumnSettings)
       {
           table = loadTable(context, tableName, true);
           if (table != null)
            {
             table = clone(table);

            }
       }
       return table;
    }

    /**
     * Get a table from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param tableName an eMatrix table name
     * @returns a cloned HashMap
     */
    public static HashMap getTable(Context context, String tableName)
    {
        HashMap table = null;
        synchronized (_tables)
        {
            removeOldComponents(_tables);
            table = (HashMap)_tables.get(tableName);
            if (table == null)
            {
                table = loadTable(context, tableName);
                if (table != null)
                {
                    _tables.put(tableName, table);
                }
            }
        }
        if (table != null)
        {
            table = clone(table);
        }
        return table;
    }

    /**
     * Get a table columns from a cached version of the hashmap.
     *
     * @param context the eMatrix Context object
     * @param table an eMatrix table name
     * @param roles Vector of application ids
     * @param withColumnSettings flag to get column with width
     * @returns a cloned Maplist of columns
     */
    public static MapList getColumns(Context context, String table, Vector roles, boolean withColumnSettings)
    {
        // With column settings the table is reloaded rather than read from the cache. Only columns
        // whose hidden value is "false", in any case, and that pass the role check are returned.
        // Every column must carry a hidden value.
        if(!withColumnSettings)
        {
            return getColumns(context, table, roles);
        }
        MapList columns = null;
        HashMap tableMap = null;
        if(withColumnSettings)
        {
            tableMap = loadTable(context, table, true);
            if (tableMap != null)
            {
                MapList tableColumns = (MapList)tableMap.get(COLUMNS);
                if (tableColumns != null)
                {
                    columns = new MapList(tableColumns.size());

                    for(Iterator it = tableColumns.iterator(); it.hasNext(); )
                    {
                        HashMap column = (HashMap)it.next();
                        String sortable=(String)column.get(UICache.HIDDEN);
                        if(checkAccess(column, roles) && sortable.equalsIgnoreCase("false"))
                        {
                        columns.add(clone(column));
                    }
                }

            }
        }
        }
        return columns;
    }

    /**
     * Get a table columns from a cached version of the hashmap.
     *
     * @param context the eMatrix Context object
     * @param tableName an eMatrix table name
     * @param applications Vector of application ids
     * @returns a cloned Maplist of columns
     */
    public static MapList getColumns(Context context, String tableName, Vector applications)
    {
        MapList columns = null;
        HashMap table = null;
        synchronized (_tables)
        {
            removeOldComponents(_tables);
            table = (HashMap)_tables.get(tableName);
            if (table == null)
            {
                table = loadTable(context, tableName);
                if (table != null)
                {
                    _tables.put(tableName, table);
                }
            }
        }
        if (table != null)
        {
            MapList cols = (MapList)table.get(COLUMNS);
            if (cols != null)
            {
                columns = new MapList(cols.size());
                for(Iterator it = cols.iterator(); it.hasNext(); )
                {
                    HashMap column = (HashMap)it.next();
                    // Only columns whose hidden value is "false", in any case, and that pass the
                    // role check are returned. Every column must carry a hidden value.
                    String sortable=(String)column.get(UICache.HIDDEN);
                    if(checkAccess(column, applications) && sortable.equalsIgnoreCase("false"))
                    {
                       columns.add(clone(column));
                    }
                }

            }
        }
        return columns;
    }

    /**
     * Get form fields from a cached version of the hashmap.
     *
     * @param context the eMatrix Context object
     * @param formName an eMatrix form name
     * @param roles Vector of role names
     * @returns a cloned Maplist of fields
     */
    public static MapList getFields(Context context, String formName, Vector roles)
    {
        MapList fields = null;
        HashMap form = null;
        synchronized (_forms)
        {
            removeOldComponents(_forms);
            form = (HashMap)_forms.get(formName);
            if (form == null)
            {
                form = loadForm(context, formName);
                if (form != null)
                {
                    _forms.put(formName, form);
                }
            }
        }
        if (form != null)
        {
            MapList fieldData = (MapList)form.get(FIELDS);
            if (fieldData != null)
            {
                fields = new MapList(fieldData.size());
                HashMap field;
                int tfcolumns = 0;
                int tfrows = 0;
                int tcount = 0;
                int setcount = 0;
                // A "Table Holder" field opens a grid of Field Table Columns × Field Table Rows
                // slots; 3 columns and 2 rows give 6. The holder itself has tcount 0 and the next
                // 6 fields have tcount 1 to 6. Any of those the user may not access is still added
                // with hasAccess "false", so the grid keeps its shape. Denied fields outside a
                // grid are left out. Columns and rows keep the last values read from any field.
                for(Iterator it = fieldData.iterator(); it.hasNext(); )
                {
                    field = (HashMap)it.next();
                    String tfcValue = UIComponent.getSetting(field, "Field Table Columns");
                    if (!"".equals(tfcValue))
                    {
                        tfcolumns = Integer.valueOf(tfcValue).intValue();
                    }

                    String tfrValue = UIComponent.getSetting(field, "Field Table Rows");
                    if (!"".equals(tfrValue))
                    {
                        tfrows = Integer.valueOf(tfrValue).intValue();
                    }

                    String updateHolderValue = UIComponent.getSetting(field, "Field Type");
                    if ("Table Holder".equalsIgnoreCase(updateHolderValue)) {
                        setcount = tfcolumns*tfrows;
                        tcount = 0;
                      }
                    if (checkAccess(field, roles))
                    {
                        fields.add(clone(field));
                    }else if(tcount > 0 && tcount <= setcount){

                      Map cloneField = clone(field);
                      cloneField.put("hasAccess" , "false");
                      fields.add(cloneField);

                    }

                    tcount++;
                }
            }
        }
        return fields;
    }

    /**
     * Get a portal from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param portalName an eMatrix portal name
     * @returns a cloned HashMap
     */
    public static HashMap getPortal(Context context, String portalName)
    {
        HashMap portal = null;
        synchronized (_portals)
        {
            removeOldComponents(_portals);
            portal = (HashMap)_portals.get(portalName);
            if (portal == null)
            {
                portal = loadPortal(context, portalName);
                if (portal != null)
                {
                    _portals.put(portalName, portal);
                }
            }
        }
        if (portal != null)
        {
            portal = clone(portal);
        }
        return portal;
    }
    /**
     * Get a portal from a cached version of the hashmap.
     *
     * @param context the eMatrix Context object
     * @param portalName an eMatrix portal name
     * @param applications Vector of application ids
     * @returns a cloned MapList of portal rows
     */
    public static MapList getPortal(Context context, String portalName, Vector applications)
    {
        // A channel is kept only when at least one of its commands passes the access check, and a
        // row only when it keeps a channel. Channels and rows are cloned before their lists are
        // replaced, so the cached portal is not edited. Returns null when the portal has no rows.
        MapList portalRows = null;
        HashMap portal = null;
        synchronized (_portals)
        {
            removeOldComponents(_portals);
            removeOldComponents(_channels);
            removeOldComponents(_commands);
            portal = (HashMap)_portals.get(portalName);
            if (portal == null)
            {
                portal = loadPortal(context, portalName);
                if (portal != null)
                {
                    _portals.put(portalName, portal);
                }
            }
        }
        if (portal != null)
        {
            MapList rows = (MapList)portal.get(CHANNEL_ROWS);
            if (rows != null)
            {
                portalRows = new MapList(rows.size());
                for (Iterator it = ((MapList)portal.get(CHANNEL_ROWS)).iterator(); it.hasNext(); )
                {
                    HashMap row = (HashMap)it.next();
                    MapList channels = (MapList)row.get(CHANNELS);
                    MapList theChannels = new MapList(channels.size());
                    for (Iterator jt = ((MapList)row.get(CHANNELS)).iterator(); jt.hasNext(); )
                    {
                        HashMap channelRef = (HashMap)jt.next();
                        String name = (String)channelRef.get(UICache.NAME);
                        synchronized (_lock)
                        {
                        synchronized (_channels)
                        {
                            HashMap channel = (HashMap)_channels.get(name);
                            if (channel == null)
                            {
                                channel = loadChannel(context, name);
                                if (channel != null)
                                {
                                    _channels.put(name, channel);
                                }
                            }
                            if (channel != null)
                            {
                                MapList commands = (MapList)channel.get(COMMANDS);
                                if (commands != null)
                                {
                                    Iterator kt = ((MapList)channel.get(COMMANDS)).iterator();
                                    MapList roleCommands = new MapList(commands.size());
                                    while (kt.hasNext())
                                    {
                                        HashMap command = getCommand(context, (HashMap)kt.next());
                                        if (command != null)
                                        {
                                            if (checkAccess(context, command, applications))
                                            {
                                                roleCommands.add(command);
                                            }
                                        }
                                    }
                                    if (roleCommands.size() > 0)
                                    {
                                        HashMap theChannel = clone(channel);
                                        theChannel.put(COMMANDS, roleCommands);
                                        theChannels.add(theChannel);
                                    }
                                }
                            }
                        }
                        }
                    }
                    if (theChannels.size() > 0)
                    {
                        HashMap theRow = clone(row);
                        theRow.put(CHANNELS, theChannels);
                        portalRows.add(theRow);
                    }
                }
            }
        }
        return portalRows;
    }
    /**
     * Get a channel from the hashmap.
     *
     * @param context the eMatrix Context object
     * @param channelName an eMatrix channel name
     * @returns a cloned HashMap
     */
    public static HashMap getChannel(Context context, String channelName)
    {
        HashMap channel = null;
        synchronized (_channels)
        {
            removeOldComponents(_channels);
            channel = (HashMap)_channels.get(channelName);
            if (channel == null)
            {
                channel = loadChannel(context, channelName);
                if (channel != null)
                {
                    _channels.put(channelName, channel);
                }
            }
        }
        if (channel != null)
        {
            channel = clone(channel);
        }
        return channel;
    }

    /**
     * Clone a HashMap structure including cloned objects within the HashMaps and Lists, like roles, properties, arguments, settings
     *
     * @param hashMap a multi layered HashMap
     * @return HashMap the cloned HashMap
     */
    protected static HashMap clone(HashMap hashMap)
    {
        // HashMap.clone is shallow, so settings, properties, roles and arguments are cloned one
        // level deeper, and callers may edit those without changing the cached map. Other nested
        // values, such as children, columns, fields and channel rows, stay shared with the cache.
        HashMap hashMapClone = (HashMap)hashMap.clone();
        HashMap settings = (HashMap)hashMap.get(UICache.SETTINGS);
        if (settings != null && settings.size() > 0)
        {
            HashMap cloneHashMap = (HashMap)settings.clone();
            hashMapClone.put(UICache.SETTINGS, cloneHashMap);
        }
        HashMap properties = (HashMap)hashMap.get(UICache.PROPERTIES);
        if (properties != null && properties.size() > 0)
        {
            HashMap cloneHashMap = (HashMap)properties.clone();
            hashMapClone.put(UICache.PROPERTIES, cloneHashMap);
        }
        StringList roles = (StringList)hashMap.get(UICache.ROLES);
        if (roles != null && roles.size() > 0)
        {
            StringList cloneList = (StringList)roles.clone();
            hashMapClone.put(UICache.ROLES, cloneList);
        }
        HashMap singleArguments = (HashMap)hashMap.get(UICache.ARGUMENTS);
        if (singleArguments != null && singleArguments.size() > 0)
        {
          HashMap singleArgMap = (HashMap)singleArguments.clone();
          hashMapClone.put(UICache.ARGUMENTS, singleArgMap);
        }
        return hashMapClone;
    }

    /**
     * Get the typeToTree cache map. It returns an unmodifiable view of the map.
     *
     * @return Map
     */
    public static Map getTypeToTreeCacheMap()
    {
        // The view wraps whichever map is current at the call. loadTreeToTypeMap empties the old
        // map and then replaces it, so a view taken earlier ends up empty.
        return Collections.unmodifiableMap(_typeToTree);
    }
    /**
     * Get the suite TypeToTree cache map. It returns an unmodifiable view of the map.
     *
     * @return Map
     */
    public static Map getTypeToSuiteTreeCacheMap()
    {
        // Call only after loadSuiteTreeToTypeMap. Before that the map is null, and
        // Collections.unmodifiableMap throws NullPointerException.
        return Collections.unmodifiableMap(_typeToSuiteTree);
    }
    /**
     * Get the EmxTypes cache map. It returns an unmodifiable view of the map.
     *
     * @return Map
     */
    static Map getEmxTypes()
    {
        return Collections.unmodifiableMap(_types);
    }

    /**
     * Remove any leading and trailing quotes from an attribute value.
     *
     * @param attribute a string to work with
     * @return String the dequoted String
     */

    protected static String unquote(String attribute)
    {
        String theAttribute = attribute;
        if (attribute != null)
        {
            int tl = attribute.length();
            // Both ends must be quotes of either kind, and the text must be longer than two
            // characters. "\"Save\"" becomes "Save", while a two-character "\"\"" is returned
            // unchanged.
            if (tl > 2 && (attribute.startsWith("\"") || attribute.startsWith("'"))
                            && (attribute.endsWith("\"") || attribute.endsWith("'")))
            {
                theAttribute = attribute.substring(1, tl - 1);
            }
        }
        return theAttribute;
    }

    /**
     * Parse a name and value data object.
     *
     * @param value a string to work with
     * @return a name and value data object
     */

    protected static StringList parseNameAndValue(String value)
    {
        // Splits at the first " value ", so "Width value 120" gives ["Width", "120"]. Without the
        // marker the list is empty; callers reading elementAt(0) then throw and drop the line.
        StringList sl = new StringList(2);
        String key;
        int pos = value.indexOf(" value ");
        try
        {
            if (pos != -1)
            {
                key = value.substring(0, pos);
                sl.addElement(key);
                String keyValue = value.substring(pos + valueLength);
                sl.addElement(keyValue);
            }
        }
        catch (Exception ex){}
        return sl;
    }

    /**
     * Parse a name and value data object.
     *
     * @param context the eMatrix Context object
     * @param value a string to work with
     * @return a name and value data object
     */
    protected static StringList parseNameAndValue(Context context, String value)
    {
        // Unlike the other overload, this throws when the marker is missing, and callers catch it
        // and skip the line. Only values containing "$<" are substituted.
        StringList sl = new StringList(2);
        String key;
        int pos = value.indexOf(" value ");
        key = value.substring(0, pos);
        sl.addElement(key);
        String keyValue = value.substring(pos + valueLength);
        try
        {
            if (keyValue != null && keyValue.indexOf("$<") >= 0)
            {
                keyValue = UIExpression.substituteValues(context, keyValue);
            }
        }
        catch (Exception ex){}
        sl.addElement(keyValue);
        return sl;
    }

    /**
     * Hook for removing out of date components from the cache; it currently removes nothing.
     *
     * @param map a HashMap to work with
     */
    protected static void removeOldComponents(Map map)
    {
    }

    /**
     * get the maximum component age.
     *
     * @return the maximum age of a component before refreshing
     */

    public static int getMaximumComponentAge()
    {
        return _maximumComponentAge;
    }

    /**
     * Set the maximum component age to the specified value.
     *
     * @param maximumComponentAge - the number of minutes before refreshing a component
     */

    public static void setMaximumComponentAge(int maximumComponentAge)
    {
        _maximumComponentAge = maximumComponentAge;
    }

    /**
     * Get the cache cleaning interval.
     *
     * @return the clean cache interval in milliseconds
     */

    public static int getCleanCacheInterval()
    {
        return _cleanCacheInterval;
    }

    /**
     * Set the cache cleaning interval.
     *
     * @param cleanCacheInterval - the number of minutes for the cache cleaning interval
     */

    public static void setCleanCacheInterval(int cleanCacheInterval)
    {
        _cleanCacheInterval = cleanCacheInterval;
    }

    /**
     * Checks whether the caches has the given keyName menu or not.
     * @param keyName name of the menu
     * @return true if the keyName present, else false
     */
    public static boolean hasMenu(String keyName){
        boolean hasMenu = false;
        try {
            // Looks in the cache only; nothing is loaded.
            hasMenu = (_menus.containsKey(keyName) ? true : false) ;
        } catch (Exception ex){}
        return hasMenu;
    }

    /**
     * Checks whether the caches has the given keyName command or not.
     * @param keyName name of the command
     * @return true if the keyName present, else false
     */
    public static boolean hasCommand(String keyName){
        boolean hasCommand = false;
        try {
            // Looks in the cache only; nothing is loaded.
            hasCommand = (_commands.containsKey(keyName) ? true : false) ;
        } catch (Exception ex){}
        return hasCommand;
    }

    /**
     * Check the roles for access.
     *
     * @param component contains roles as settings
     * @param applications Vector of application names to check the user assignments for access
     * @return true for access, false for no access
     */

    public static boolean checkAccess(HashMap component, Vector applications){
        // Passes no context, so only the role check applies and the license step is skipped.
        return checkAccess(null, component, applications);
    }

    /**
     * Check the roles for access.
     *
     * @param context the eMatrix context object
     * @param component contains roles as settings
     * @param applications Vector of application names to check the user assignments for access
     * @return true for access, false for no access
     */

    public static boolean checkAccess(Context context, HashMap component, Vector applications)
    {
        // The role check comes first. A component whose only role is "all" passes. With both roles
        // and applications present, it passes if any application appears among the roles. If
        // either is missing, it passes. Roles ["all", "X"] do not take the first branch, so they
        // need "X" among the applications.
        boolean fOK = false;
        synchronized (_lock)
        {
            StringList roles = (StringList)component.get(UICache.ROLES);
            if (roles != null && roles.size() == 1 && roles.elementAt(0).equals(UICache.ALL))
            {
                fOK = true;
            }
            else if (applications != null && roles != null)
            {
                for (int i = 0; i < applications.size(); i++)
                {
                    if (roles.contains(applications.elementAt(i)))
                    {
                        fOK = true;
                        break;
                    }
                }
            }
            else
            {
                fOK = true;
            }
        }
        // The license step runs only with a context, only after the role check passed, and never
        // for separators. A CPF user must reserve the products in the comma-separated "Licensed
        // Product" setting, and any exception there denies access; an empty setting skips the
        // reservation. Any other user sees only components named in the list getBaseCommands
        // returns.
        String actionType = UIComponent.getSetting(component, "Action Type");
        if (context != null && fOK && !"Separator".equalsIgnoreCase(actionType))
        {
            if (FrameworkLicenseUtil.isCPFUser(context))
            {
                // the user needs a license for one of the products listed on the component
                try
                {
                    String licensedProducts = UIComponent.getSetting(component, "Licensed Product");
                    if (!"".equals(licensedProducts))
                    {
                        FrameworkLicenseUtil.checkLicenseReserved(context, licensedProducts.split(","));
                    }
                }
                catch (Exception ex)
                {
                    fOK = false;
                }
            }
            else if (!getBaseCommands(context).contains((String)component.get(UICache.NAME)))
            {
                fOK = false;
            }
        }
        return fOK;
    }

    /**
     * On the first call every symbolic name in both command lists is replaced in place by its
     * schema name. Both lists are then wrapped unmodifiable, and the flag keeps that pass from
     * running again against the wrapped lists. When reserving the ELC license throws, only the
     * base commands are returned.
     */
    private static List getBaseCommands(Context context)
    {
        List commands;
        try
        {
            synchronized(_ELCCommands){
                            if(!_symbolicCommandsProcessed){
        	for(int i=0;i<_ELCCommands.size();i++){
        		String commName = _ELCCommands.get(i);
        		String symName =  PropertyUtil.getSchemaProperty(context, commName);
        		_ELCCommands.remove(i);
        		_ELCCommands.add(i,symName);
        	}
        	for(int i=0;i<_baseCommands.size();i++){
        		String commName = _baseCommands.get(i);
        		String symName =  PropertyUtil.getSchemaProperty(context, commName);
        		_baseCommands.remove(i);
        		_baseCommands.add(i,symName);
        	}
        	
            _symbolicCommandsProcessed=true;
            
            _ELCCommands=Collections.unmodifiableList(_ELCCommands);
            _baseCommands=Collections.unmodifiableList(_baseCommands);
        }
        }
            FrameworkLicenseUtil.checkLicenseReserved(context, UICache.ELC_PRODUCT);
            commands=_ELCCommands;
        }
        catch(Exception ex)
        {
            commands=_baseCommands;
        }
                    return commands;
    }

    /**
     * Get an Object Generator for a type based on its symbolic name and generator name.
     *
     * @param context the eMatrix Context object
     * @param type the Business Object type name
     * @param generator the name of the generator
     * @throws FrameworkException if the operation fails
     */

    public static String getObjectGenerator(Context context,
                                            String type,
                                            String generator) throws FrameworkException
    {
        // The symbolic name is resolved to the schema type first. Returns null when it does not
        // resolve or the type is not in the tree.
        type = PropertyUtil.getSchemaProperty(context, type);
        if (type == null)
        {
            return null;
        }
        synchronized (_lock)
        {
            if (_treeNodes == null)
            {
                try
                {
                    loadTreeNodes(context);
                } catch(Exception ex)
                {
                    throw new FrameworkException(ex.getMessage());
                }
            }
            // get the type node
            TypeTreeNode node = (TypeTreeNode)_treeNodes.get(type);
            if (node == null)
            {
                return null;
            }
            // return the object generator like create/checkin
            return node.getObjectGenerator(context, generator);
        }
    }

    /**
     * Get the object generator revision list for a type or its nearest parent type that has one.
     *
     * @param context the eMatrix Context object
     * @param type the Business Object type name
     * @return a StringList of Revision Expressions
     * @throws FrameworkException if the operation fails
     */

    public static StringList getObjectGeneratorRevList(Context context, String type)
        throws FrameworkException
    {
        // The symbolic name is resolved to the schema type first. Returns null when it does not
        // resolve or the type is not in the tree. A type without its own list takes the nearest
        // ancestor's.
        type = PropertyUtil.getSchemaProperty(context, type);
        if (type == null)
        {
            return null;
        }
        synchronized (_lock)
        {
            if (_treeNodes == null)
            {
                try
                {
                    loadTreeNodes(context);
                } catch (Exception ex)
                {
                    throw new FrameworkException(ex.getMessage());
                }
            }
            // get the type node
            TypeTreeNode node = (TypeTreeNode)_treeNodes.get(type);
            if (node == null)
            {
                return null;
            }
            StringList list = node.getObjectGeneratorRevList(context);
            if (list == null)
            {
                TypeTreeNode parent = node.getParent();
                while (parent != null)
                {
                    list = parent.getObjectGeneratorRevList(context);
                    if (list != null)
                    {
                        break;
                    }
                    parent = parent.getParent();
                }
            }
            // get the object generator revision list
            return list;
        }
    }

    /**
     * Loads the tree on demand; a null or unknown type gives null.
     */
    private static TypeTreeNode getParentNode(Context context, String type) throws FrameworkException
    {
        TypeTreeNode parent = null;
        synchronized (_lock)
        {
            if (_treeNodes == null)
            {
                try
                {
                    loadTreeNodes(context);
                } catch (Exception ex)
                {
                    throw new FrameworkException(ex.getMessage());
                }
            }
            // get the type node
            if (type != null)
            {
                TypeTreeNode node = (TypeTreeNode)_treeNodes.get(type);
                if (node != null)
                {
                    parent = node.getParent();
                }
            }
        }
        return parent;
    }

    /**
     * Get the name of the parent type for a specified type.
     *
     * @param context the eMatrix Context object
     * @param type the Business Object type name
     * @return a String of the parent type name
     * @throws FrameworkException if the operation fails
     */

    public static String getParentTypeName(Context context, String type) throws FrameworkException
    {
        String name = null;
        TypeTreeNode node = getParentNode(context, type);
        if (node != null)
        {
            name = node.getName();
        }
        return name;
    }

    /**
     * Get a workspace portal with the Web Report Results URLs populated.
     *
     * @param context the eMatrix Context object
     * @param portalName an eMatrix portal name
     * @param applications Vector of application ids
     * @param reqMap the map consisting of cgi query parameters which is being used to build the effectivity parameters
     *        if necessary
     * @return MapList of channel details which has the web report name & Final URL details in it
     * @throws FrameworkException if the operation fails
     */

    public static MapList getWorkSpacePortal(Context context,
                                             String portalName,
                                             String userHavingPortal,
                                             HashMap reqMap,
                                             Vector applications,
                                             String language) throws FrameworkException
    {

        HashMap portal = null;
        HashMap rowMap = null;
        HashMap channelMap = null;
        MapList channels = null;
        MapList commands = null;
        MapList channelCommands = null;
        MapList channelRows = null;
        Iterator rowIt = null;
        Iterator channelIt = null;
        Iterator webReportIt = null;
        HashMap webReportHashMap = null;

            // The portal and its channels are loaded fresh for the given user on every call and
            // are never cached, so the maps below are edited in place. Channels keep only the web
            // reports that resolve, and rows without channels are dropped. Returns null when the
            // portal has no rows.
            portal = loadWorkSpacePortal(context, portalName, userHavingPortal);
            if(portal != null) {
                if (portal.get(CHANNEL_ROWS) != null)
                {
                    channelRows = (MapList)portal.get(CHANNEL_ROWS);
                    channelRows = new MapList(channelRows.size());
                    rowIt = ((MapList)portal.get(CHANNEL_ROWS)).iterator();
                    while (rowIt.hasNext())
                    {
                        rowMap = (HashMap)rowIt.next();
                        channels = (MapList)rowMap.get(CHANNELS);
                        channels = new MapList(channels.size());
                        channelIt = ((MapList)rowMap.get(CHANNELS)).iterator();
                        while (channelIt.hasNext())
                        {
                            channelMap = (HashMap)channelIt.next();
                            channelMap = loadWorkSpaceChannel(context,(String)channelMap.get(NAME), userHavingPortal);
                            if(channelMap != null) {
                                commands = (MapList)channelMap.get(COMMANDS);
                                if (commands != null)
                                {
                                    webReportIt = commands.iterator();
                                    channelCommands = new com.calnera.apps.domain.util.MapList(commands.size());
                                    while (webReportIt.hasNext())
                                    {
                                        // channelCommands will consists of MapList of Web Report names & their Final URL details.
                                        webReportHashMap = getWebReportDetails(context,(HashMap)webReportIt.next(),reqMap,language);
                                        if (webReportHashMap != null)
                                        {
                                            channelCommands.add(webReportHashMap);
                                        }
                                    }
                                    // add channelCommands to the channel declared just above
                                    if (channelCommands.size() > 0)
                                    {
                                       channelMap.put(COMMANDS, channelCommands);
                                       channels.add(channelMap);
                                    }
                                }
                            } // if(channelMap != null)
                        }
                        // add the new channels
                        if (channels.size() > 0)
                        {
                            rowMap.put(CHANNELS,channels);
                            channelRows.add(rowMap);
                        }
                    }
                }
            } // if(portal != null)
        return channelRows;
    }


    /**
     * Load a workspace portal of the given user.
     *
     * @param context the eMatrix Context object
     * @param portalName an eMatrix portal name
     * @return a HashMap of the portal
     * @throws FrameworkException if the operation fails
     */
    public static HashMap loadWorkSpacePortal(Context context, String portalName, String userHavingPortal) throws FrameworkException
    {
        return loadPortal(context, portalName, userHavingPortal,true);
    }

    /**
     * Load a channel from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param channel an eMatrix channel name
     * @return a cached HashMap
     * @throws FrameworkException if the operation fails
     */
    public static HashMap loadWorkSpaceChannel(Context context, String channel, String userHavingPortal) throws FrameworkException
    {
        return loadChannel(context, channel, userHavingPortal,true);

    }

    /**
     * Get the details of a web report.
     *
     * @param context the eMatrix Context object
     * @param webReportHashMap the cached hashmap for web report
     * @param etcMap the hashmap consisting of cgi parameters
     * @param language the language setting for the current user
     * @return a cached HashMap which has the Final URL details of the web report
     * @throws FrameworkException if the operation fails
     */
    public static HashMap getWebReportDetails(Context context,
                                              HashMap webReportHashMap,
                                              HashMap etcMap,
                                              String language) throws FrameworkException
    {
        String webReport = (String)webReportHashMap.get(UICache.NAME);
        HashMap webReportMap = loadWebReport(context,(String)webReportHashMap.get(WEBREPORTOWNER),webReport,etcMap,language);
        return webReportMap;
    }

    /**
     * Load a Web Report from the database and return it as a cached HashMap.
     *
     * @param context the eMatrix Context object
     * @param webReport the name of the web report
     * @param etcMap the hashmap consisting of cgi parameters
     * @param language the language setting for the current user
     * @return a cached HashMap which has the Final URL details of the web report
     * @throws FrameworkException if the operation fails
     */
    public static HashMap loadWebReport(Context context,
                                        String webReportOwner,
                                        String webReport,
                                        HashMap etcMap,
                                        String language) throws FrameworkException
    {
        String data = "";
        HashMap webReportHashMap = new HashMap();
        String temp = "";
        try
        {
            // The results URL carries the report type and owner as read, with the title and report
            // name URL-encoded in UTF-8. When the print returns nothing, the report points to
            // emxTreeNoDisplay.jsp instead.
            data = MqlUtil.mqlCommand(context, "print webreport $1 user $2", new String[] { webReport, webReportOwner });
            if (data != null && data.length() > 0)
                {
                    webReportHashMap = parseWebReport(context, webReportOwner, data, etcMap, language);
                    String reportTitle = (String)webReportHashMap.get(REPORTTITLE);
                    String reportType = (String)webReportHashMap.get(REPORTTYPE);

                    StringBuffer sb = new StringBuffer(300);
                    sb.append("../businessmetrics/emxMetricsResults.jsp?");
                    sb.append("mode=reportView&");
                    sb.append("defaultReport=");
                    sb.append(reportType);
                    sb.append("&resultsTitle=");
                    sb.append(FrameworkUtil.encodeURL(reportTitle, "UTF-8"));
                    sb.append("&reportName=");
                    sb.append(FrameworkUtil.encodeURL(webReport, "UTF-8"));
                    sb.append("&portalMode=true");
                    sb.append("&PrinterFriendly=true");
                    sb.append("&showRefresh=true");
                    sb.append("&portalOwner=");
                    sb.append(webReportOwner);


                    webReportHashMap.put(HREF,sb.toString());

                    webReportHashMap.put(NAME, webReport);
                    webReportHashMap.put(TIMESTAMP, new Date());
                }
                else
                {
                    webReportHashMap.put(HREF,"../common/emxTreeNoDisplay.jsp");
                    webReportHashMap.put(NAME, webReport);
                    webReportHashMap.put(TIMESTAMP, new Date());
                }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
           throw new FrameworkException("Unable to build the webreport details in method loadWebReport() of UICache.java: " + ex.toString());
        }

        return webReportHashMap;
    }

    /**
     * Parse an mql result for printing a Web Report object through Bussines Functions.
     *
     * @param context the eMatrix Context object
     * @param webReport the name of the web report
     * @param etcMap the hashmap consisting of cgi parameters
     * @param language the language setting for the current user
     * @return a cached HashMap which has the Final URL details of the web report
     * @throws FrameworkException if the operation fails
     */
    public static HashMap parseWebReport(Context context,
                                         String webReportOwner,
                                         String data,
                                         HashMap etcMap,
                                         String language) throws FrameworkException
    {
        HashMap webReport = new HashMap();
        String line;
        String key;
        String value;
        int pos;
        String tempReportType = "emxNavigatorDummy";
        String finalURL = "";
        BufferedReader reader = new BufferedReader(new StringReader(data));
        try
        {
            while ((line = reader.readLine()) != null)
            {
                key = line.trim();
                pos = key.indexOf(' ');
                value = "";
                if (pos != -1 && key.length() > pos + 1)
                {
                    value = unquote(key.substring(pos + 1));
                }
                if (key.startsWith(UICache.DESCRIPTION))
                {
                    webReport.put(UICache.DESCRIPTION, value);
                }
                else if (key.startsWith(UICache.REPORTTYPE))
                {
                    tempReportType = value;
                    finalURL = UIWebReportUtil.getReportResultsURL(context, tempReportType, etcMap, language);
                    webReport.put(UICache.REPORTTYPE, value);
                    webReport.put(REPORTRESULTSURL, finalURL);
                }
                else if (key.startsWith(UICache.WEBREPORT))
                {
                    String reportTitle = UIWebReportUtil.getReportResultsTitle(context, value, webReportOwner, etcMap, language);
                    // A title containing "|" anywhere is taken as error text. Its first character
                    // is dropped for the label, and the report title is left empty.
                    if (reportTitle != null && reportTitle.indexOf("|") != -1)
                    {
                        // check if business function translator returns error message starting with the character '|'
                        webReport.put(UICache.LABEL, reportTitle.substring(1, reportTitle.length()));
                        webReport.put(UICache.REPORTTITLE, ""); //no report title to show
                    }
                    else {//no error happened
                        webReport.put(UICache.LABEL, reportTitle);
                        webReport.put(UICache.REPORTTITLE, reportTitle);

                    }
                }
            }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
           throw new FrameworkException("Unable to parse the webreport in method parseWebReport() of UICache.java: " + ex.toString());
        }
        return webReport;
    }

    /**
    * checkWorkSpacePortalExistence - check if the portal is already existing for the logged in user.
    *
    * @param context the eMatrix Context object
    * @param portalName Name of the portal for which existence has to be checked.
    * @return boolean
    */

    public static boolean checkWorkSpacePortalExistence(Context context, String portalName) throws FrameworkException
    {
        boolean portalExists = false;
        try
        {
            if(!UIUtil.isNullOrEmpty(portalName)) {
                String data = MqlUtil.mqlCommand(context, "print portal $1 user $2", new String[] { portalName, context.getUser()});
                if (data != null && data.length() > 0)
                {
                    portalExists = true;
                }
            }
        }
        catch (Exception ex)
        {
            portalExists = false;
        }
        return portalExists;
    }

    /**
    * Checks whether the given Shared workspace is existing for the given user or not.
    *
    * @param context the eMatrix Context object
    * @param portalName The Workspace portal name which we intend to check.
    * @param user The user name with whom the portal is shared to.
    * @return boolean - True if the portal exists for the given user else returns false.
    * @throws FrameworkException if the operation fails
    */

    public static boolean checkSharedWorkSpacePortal(Context context, String portalName, String user) throws FrameworkException
    {
        boolean sharedPortalExists = false;

        try
        {
            String data = MqlUtil.mqlCommand(context, "list portal user $1 $2", new String[] {user, portalName});
            if (data != null && data.length() > 0)
              {
                sharedPortalExists = true;
              }
        }
        catch (Exception ex)
        {
           throw new FrameworkException("UICache:checkSharedWorkSpacePortal : "+ex.toString());
        }
        return sharedPortalExists;
    }

    /**
     * This method should be used to find the RMB menu for the given Business Type.
     * It will internally checks if RMB menu exists for the given type or its parent.
     * If the given type or its parent has RMB menu then returns it else it would return Default Menu.
     *
     * @param Name of the Business Type.
     * @throws MatrixException if the operation fails
     */

    public static String getRMBMenu(Context context, String type) throws MatrixException
    {
      // Only non-empty names are cached, keyed by type. loadRMBMenu falls back to the default menu
      // property.
      String menuName = "";
        if( type != null && !"".equals(type)){
          synchronized (_rmbmenus)
          {
            removeOldComponents(_rmbmenus);
            menuName = (String)_rmbmenus.get(type);
            if(menuName == null || "".equals(menuName)){
              menuName = loadRMBMenu(context, type);
              if( menuName != null && !"".equals(menuName)){
                _rmbmenus.put(type, menuName);
              }
            }
          }
        }
        return menuName;
    }

    /**
     * Loads the RMB menu for the given Business Type.
     * It will internally checks if RMB menu exists for the given type or its parent.
     * If the given type or its parent has RMB menu then returns it else it would return Default Menu.
     *
     * @param Name of the Business Type.
     * @throws MatrixException if the operation fails
     */

    protected static  String loadRMBMenu(Context context, String type) throws MatrixException
    {
        String menuName = "";
        if( type != null && !"".equals(type)){
          menuName = hasRMBMenu(context, type);
          if( menuName == null || "".equals(menuName)){
            menuName = getParentRMBMenu(context, type);
          }
        }
        return menuName;
    }

    /**
     * This method should be used to find the RMB menu for the given Business Type.
     *
     * @param Name of the Business Type.
     * @throws MatrixException if the operation fails
     */

    protected static String hasRMBMenu(Context context, String type) throws MatrixException
    {
      String menuName = "";
      if( type != null && !"".equals(type)){
        String symbolicName = UICache.getSymbolicName(context, type.trim(), UICache.TYPE);
        // The candidate menu is the symbolic type name plus "RMB", e.g. "type_PartRMB". The list
        // query returns its name when it exists and "" otherwise.
        String rmbMenuName = symbolicName+"RMB";
        try{
          menuName = MqlUtil.mqlCommand(context,  "list menu $1", new String[] { rmbMenuName });
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }
        return menuName;
    }

    /**
     * This method should be used to find the RMB menu for the given Business Type.
     * It will internally checks if RMB menu exists for the parent of given type.
     *
     * @param Name of the Business Type.
     * @throws MatrixException if the operation fails
     */

    protected static String getParentRMBMenu(Context context, String type) throws MatrixException
    {
      String menuName = "";
      String derivedType = "";
      if( type != null && !"".equals(type)){
        try{
          derivedType = MqlUtil.mqlCommand(context, "list type $1 select $2 dump", new String[] { type, "derived" });
        }catch(MatrixException ex){
          ex.printStackTrace();
        }
        // Starts from the default menu and then walks up the derived chain. For C derived from B
        // derived from A, with no RMB menus, C asks B and B asks A. A has no parent, so it returns
        // the default menu.
        menuName = FrameworkProperties.getProperty(context, "emxFramework.DefaultRMB.Menu");
        if( derivedType != null && !"".equals(derivedType)){
          menuName = hasRMBMenu(context, derivedType);
          if( menuName == null || "".equals(menuName)){
            menuName = getParentRMBMenu(context, derivedType);
          }
        }
      }
        return menuName;
    }

    public static MapList colabList(Context context,String oId,StringList cmpName) throws FrameworkException {
      // Keyed by object id only. The first partner list for an id is returned on every later call
      // whatever cmpName is, until setInitialized(false) clears it.
      synchronized (_collaborationCompanies) {
        MapList companyList = null;
        if (_collaborationCompanies.get(oId) != null) {
          companyList = (MapList) _collaborationCompanies.get(oId);
        } else {
          companyList = OrganizationUtil.getCollaborationPartners(context,oId,cmpName,null,null,null);
          _collaborationCompanies.put(oId, companyList);
        }
        return companyList;
      }
    }
    
    /**
     * This method will internally return the List of Revision sequence
     * 
     * @param context it contains all required context values
     * @param type which object type
     * @return HashMap ObjectGenerator list with parent
     */
    public static HashMap getObjectGeneratorRevMap(Context context,String type)  throws FrameworkException {
    	HashMap objRevMap = new HashMap();
        String currType = PropertyUtil.getSchemaProperty(context, type);
        String parentType = "";
        if (currType == null)
        {
            return null;
        }
        synchronized (_lock)
        {
            if (_treeNodes == null)
            {
                try
                {
                    loadTreeNodes(context);
                } catch (Exception ex)
                {
                    throw new FrameworkException(ex.getMessage());
                }
            }
        }
            // get the type node
            TypeTreeNode node = (TypeTreeNode)_treeNodes.get(currType);
            if (node == null)
            {
                return null;
            }
            StringList list = node.getObjectGeneratorRevList(context);
            new StringList();  
            if (list == null)
            {
                TypeTreeNode parent = node.getParent();
                while (parent != null)
                {
                    list = parent.getObjectGeneratorRevList(context);
                    if (list != null)
                    {
                    	parentType = parent.getName();
                        break;
                    }
                    parent = parent.getParent();
                }
            }else {
            	parentType=currType;
            }
            // ParentType names the type whose generator list was used: the type itself or its
            // nearest ancestor that has one. It is "" when none has one, and ObjectGenList is then
            // null.
            objRevMap.put("ParentType",parentType);
            objRevMap.put("ObjectGenList",list);
                
        return objRevMap;
    }

    /**
     * Check whether a Command is accesible for the person defined in the context 
     * @param context the eMatrix Context object
     * @param commandSymbolicName the symbolic name of the command
     * @return true if the command exists and the person has access to it
     * @throws Exception if the operation fails
     */
    public static final boolean checkAccess(Context context,String commandSymbolicName) throws Exception{
    	// The symbolic name is resolved to the schema command name first. The role check goes
    	// through the context-free overload, so no license check is made here. A command that
    	// cannot be loaded gives false.
    	Vector roles=PersonUtil.getAssignments(context);
    	HashMap command=UICache.getCommand(context,PropertyUtil.getSchemaProperty(context,commandSymbolicName));
    	if(command==null){
    		return false;
    	}
    	return UICache.checkAccess(command, roles);
   
    }
}
