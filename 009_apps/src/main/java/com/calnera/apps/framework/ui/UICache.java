/*
 * Keeps the UI component definitions in one static place and hands them out. Menus, commands,
 * inquiries, forms, tables, portals and channels are read from CacheManager as HashMaps, cloned so
 * callers can edit settings without touching the cache, and filtered per user by checkAccess,
 * which combines role assignments with license checks. A second part builds an in-memory type
 * hierarchy of TypeTreeNode objects from an MQL type listing. That hierarchy feeds the
 * type-to-tree maps, the per-suite alternate menus, object generator lookups and parent type
 * lookups. Most shared state is guarded by _lock, and setInitialized(false) resets it so the
 * loaders run again.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.cache.ChannelCache;
import com.calnera.apps.cache.PortalCache;
import com.calnera.apps.cache.UITypeUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>UICache</code> class provides static settings and methods
 * for UI menu, command, and toolbar caching.
 *
 */
public final class UICache {

	/** Syntax content keys **/

	public static final String ALT           = "alt";
	/**
	 * Keys and setting names used inside the cached component HashMaps; several are also MQL
	 * keywords matched by parseWebReport.
	 */
	public static final String ARGUMENT      = "argument";
	public static final String ARGUMENTS     = "arguments";
	public static final String BUSINESSOBJECT= "businessobject";
	public static final String SET           = "set";
	public static final String CHANNEL       = "channel";
	public static final String CHANNEL_ROWS  = "channel_rows";
	public static final String CHANNELS      = "channels";
	public static final String CHILDREN      = "children";
	public static final String CODE          = "code";
	public static final String COLUMNS       = "columns";
	public static final String COMMAND       = "command";
	public static final String COMMANDS      = "commands";
	public static final String DESCRIPTION   = "description";
	public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
	public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
	public static final String SELECT_EXPRESSION = "select_expression";
	public static final String SELECT        = "select";
	public static final String FIELDS        = "fields";
	public static final String FORMAT        = "format";
	public static final String GROUP         = "group";
	public static final String HREF          = "href";
	public static final String HEIGHT        = "height";
	/**
	 * Capitalized setting name, distinct from the lowercase HEIGHT map key above it.
	 */
	public static final String HEIGHT_SETTING= "Height";
	public static final String ICON          = "icon";
	public static final String INPUT         = "input";
	public static final String INQUIRY_COMMAND = "Inquiry Command";
	public static final String LABEL         = "label";
	public static final String ACTIONLABEL         = "Action Label";
	public static final String MENU          = "menu";
	public static final String NAME          = "name";
	public static final String ORDER         = "order";
	public static final String PATTERN       = "pattern";
	public static final String PERSON        = "person";
	public static final String PORTAL        = "portal";
	public static final String PROGRAM       = "program";
	public static final String PROPERTY      = "property";
	public static final String PROPERTIES    = "properties";
	public static final String RANGE         = "range";
	public static final String RELATIONSHIP  = "relationship";
	public static final String ROLE          = "role";
	public static final String ROLES         = "roles";
	public static final String SCALE         = "scale";
	public static final String SETTING       = "setting";
	public static final String SETTINGS      = "settings";
	public static final String SORTTYPE      = "sorttype";
	public static final String HIDDEN        = "hidden";
	public static final String TYPE          = "type";
	public static final String USER          = "user";
    public static final String ALL           = "all";    
	public static final String TIMESTAMP     = "timestamp";    
	public static final String WEBREPORT     = "webreport";
	/**
	 * Map key under which parseWebReport stores the URL built from a report type.
	 */
	public static final String REPORTRESULTSURL     = "Report Results URL";
	public static final String NOTES        = "notes";
	/**
	 * Holds the same text as COMMANDS, so web report entries of a workspace channel sit under the
	 * same key as ordinary channel commands; FINALURL below likewise equals HREF.
	 */
	public static final String WEBREPORTS    = "commands";
	public static final String REPORTTYPE       = "reporttype";
	public static final String FINALURL      = "href";
	public static final String WEBREPORTOWNER   = "webreportowner";
	public static final String REPORTTITLE      = "reporttitle";

	/**
	 * Layout and unit-of-measure keys; the mixed case mirrors the setting names they are looked up
	 * by.
	 */
	public static final String SIZE          = "size";
	
	public static final String CUSTOMWIDTH   = "customWidth";
	
	public static final String WIDTH = "Width";
	
	public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
	
	public static final String DB_UNIT = "DB Unit";
	
	public static final String UOM_UNIT_LIST = "DB UnitList";
	
	public static final String UOM_INPUT_UNIT = "Input Unit";	
			
	/** Property key prefix for the small type icons */
	
	private static final String PROPERTY_KEY_PREFIX = "emxFramework.smallIcon.";

	// caching variables

	private static boolean _initialized = false;
	/**
	 * Monitor for _treeNodes, the type maps, their load flags and the role scan in checkAccess;
	 * Java monitors are reentrant, so nested helpers can lock it again while a caller already
	 * holds it.
	 */
	private static final Object _lock = new Object();
	/**
	 * Separate monitor used only by getTreeTypeMenuList, so loading the tree type menu does not
	 * wait on type tree work.
	 */
	private static final Object _treeTypeLock = new Object();
	/**
	 * Symbolic type name to tree menu name, rebuilt by loadTreeToTypeMap and emptied by
	 * setInitialized(false).
	 */
	private static HashMap    _typeToTree = new HashMap();
	/**
	 * Real type name to an info map holding "isAbstract", "isHidden", "hasParent", "icon" and
	 * "children" entries.
	 */
	private static HashMap    _types = new HashMap(1);
	/**
	 * Symbolic type name to a map of suite name to alternate tree menu; stays null until
	 * loadSuiteTreeToTypeMap has run.
	 */
	private static HashMap    _typeToSuiteTree = null;
	/**
	 * Set once loadTreeToTypeMap completes; while it is true, further calls return at once.
	 */
	private static boolean    _treeMapLoaded = false;
	/**
	 * Volatile because loadSuiteTreeToTypeMap reads it before taking _lock, as the first half of a
	 * double check.
	 */
	private static volatile boolean _treeMapSuiteLoaded = false;
	/**
	 * Type name to TypeTreeNode for every type in the schema; null means not yet loaded, and each
	 * lazy loader calls loadTreeNodes when it finds it null.
	 */
	private static HashMap    _treeNodes;


	/**
	 * Set after getTreeTypeMenuList has returned a populated list once.
	 */
	private static boolean    _treeTypeMenuLoaded = false;

    /**
     * Plain settings with defaults of 60, read and written only through the accessors below.
     */
    private static int        _maximumComponentAge = 60;
    private static int        _cleanCacheInterval = 60;

	/* Constants for the licensed products */
	final static String ELC_PRODUCT = "ENO_AEF_TP";
	final static String CPF_PRODUCT = "ENO_BPS_TP";
	/**
	 * Symbolic names of the base business types whose derivatives non-CPF users may see; the list
	 * also serves as the monitor for building _ELCAllBusTypes.
	 */
	private static final List<String> _ELCBusTypes;
	/**
	 * Real names of the types above plus all their derivatives, filled on the first isTypeAllowed
	 * call by a non-CPF user.
	 */
	private static List<String> _ELCAllBusTypes;

    /**
     * Becomes true once getBaseCommands has replaced the symbolic command names with real ones.
     */
    private static boolean _symbolicCommandsProcessed = false;
    /**
     * Commands a non-CPF user keeps when the ELC license check fails.
     */
    private static List<String> _baseCommands;
    /**
     * Commands a non-CPF user may use when the ELC product license is reserved.
     */
    private static List<String> _ELCCommands;
    
    
    //cache for multi tenant
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, Properties>>_tenantContent = new ConcurrentHashMap<String, ConcurrentHashMap<String, Properties>>(8, (float)0.9, 1);
    /**
     * Per-tenant page name table, removed together with _tenantContent by clearTenantCache;
     * capacity 8, load factor 0.9 and concurrency level 1.
     */
    public static ConcurrentHashMap<String, HashMap<String, String[]>> _tenantPageNames = new ConcurrentHashMap<String, HashMap<String, String[]>>(8, (float)0.9, 1);

    
	/**
	 * Fills the license lists at class load time; the bus type list is wrapped read-only at once,
	 * while the two command lists stay mutable because getBaseCommands rewrites their entries in
	 * place.
	 */
	static
	{

        List<String> baseCmds;
        List<String> elcCmds;

        // Symbolic names are resolved to real type names later, in isTypeAllowed, because a
        // Context is needed for that.
        List<String> elcBusTypes = new ArrayList<String>(6);
        elcBusTypes.add("type_Part");
        elcBusTypes.add("type_DOCUMENTS");
        elcBusTypes.add("type_ProductLine");
        elcBusTypes.add("type_Model");
        elcBusTypes.add("type_Products");
        elcBusTypes.add("type_Requirement");

        _ELCBusTypes = Collections.unmodifiableList(elcBusTypes);

        // Base list has a single entry, so a non-CPF user without the ELC license keeps only that
        // command.
        baseCmds = new ArrayList<String>(1);
        baseCmds.add("command_AEFLogoutToolbar");
        _baseCommands = baseCmds;

        // ELC command list in symbolic form; checks on it go through contains, so the order of the
        // entries has no effect.
        elcCmds = new ArrayList<String>(120);
		
        elcCmds.add("command_AEFLogoutToolbar");
        elcCmds.add("command_AEFPreferenceToolbar");
        elcCmds.add("command_APPEditContextUserProfile");
        elcCmds.add("command_AEFChangePasswordToolbar");
        elcCmds.add("command_AEFPageHistoryToolbar");
        elcCmds.add("command_AEFHelpAboutToolbar");
        elcCmds.add("command_AEFBackToolbarCommand");
        elcCmds.add("command_AEFForwardToolbarCommand");
        elcCmds.add("command_AEFWelcomeToolbar");
        elcCmds.add("command_AEFHomeToolbar");
        elcCmds.add("command_AEFFullTextSearch");
        elcCmds.add("command_AEFSavedSearches");
        elcCmds.add("command_AEFGlobalFullTextSearch");
        elcCmds.add("command_AEFCompassHolder");
        elcCmds.add("command_AEFCompanyLogo");
        elcCmds.add("command_AEFBrandLogoHolder");
        elcCmds.add("command_AEFAppLabelHolder");
        elcCmds.add("command_AEFShareToolbar");
        elcCmds.add("command_AEFHelpCommand");
        elcCmds.add("command_AEFFullSearchViewTagsMode");
        elcCmds.add("command_AEFFullSearchViewFormBasedMode");
        elcCmds.add("command_AEFFullSearchViewNavigationMode");
        elcCmds.add("command_AEF6WTagger");
        elcCmds.add("command_AEFConversionPreference");
        elcCmds.add("command_AEFLanguagePreference\t");
        elcCmds.add("command_AEFExportTablePreference");
        elcCmds.add("command_AEFHomePagePreference");
        elcCmds.add("command_AEFPaginationPreference");
        elcCmds.add("command_AEFTimeZonePreference\t");
        elcCmds.add("command_AEFDefaultVaultPreference");
        elcCmds.add("command_AEFToggleBrowserToolbarPreference");
        elcCmds.add("command_AEFImagePreference");
        elcCmds.add("command_AEFLanguagePreference");
        elcCmds.add("command_AEFTimeZonePreference");
        elcCmds.add("command_AEFCollections");
        elcCmds.add("command_AEFCollectionsCreateNew");
        elcCmds.add("command_AEFDuplicateCollection");
        elcCmds.add("command_AEFCollectionDelete");
        elcCmds.add("command_AEFCollectionItems");
        elcCmds.add("command_AEFCollectionsAddExisting");
        elcCmds.add("command_AEFCollectionItemMoveToAnotherCollection");
        elcCmds.add("command_AEFCollectionItemCopyToAnotherCollection");
        elcCmds.add("command_AEFCollectionItemsDelete");
        elcCmds.add("command_AEFCollectionsEditDetails");
        elcCmds.add("command_AEFAddToClipboardCollection");
        elcCmds.add("command_AEFNewAddToCollections");
        elcCmds.add("command_AEFAddToClipboardCollectionRMB");
        elcCmds.add("command_AEFNewAddToCollectionsRMB");
        elcCmds.add("command_ENCRevisions");
        elcCmds.add("command_ENCSpecifications");
        elcCmds.add("command_ENCReferenceDocuments");
        elcCmds.add("command_ENCEBOMPowerViewCommand");
        elcCmds.add("command_ENCBOM");
        elcCmds.add("command_APPImageManager");
        elcCmds.add("command_ENCSpecRelatedParts");
        elcCmds.add("command_APPDocumentFiles");
        elcCmds.add("command_APPDocumentRevisions");
        elcCmds.add("command_APPDocumentDownloadActionLink2");
        elcCmds.add("command_APPCommonDocumentDownloadActionLink");
        elcCmds.add("command_AEFFreezePaneExpandNLevel");
        elcCmds.add("command_AEFFreezePaneExpandAllLevel");
        elcCmds.add("command_APPLaunch3DLiveFormView");
        elcCmds.add("command_APPLaunch3DLiveTableSelect");


        elcCmds.add("command_PLCProductLineStructure");
        elcCmds.add("command_PLCModelStructure");
        elcCmds.add("command_PLCProductStructure");
        elcCmds.add("command_FTRProductConfigurationStructure");
        elcCmds.add("command_RMTRequirementStructure");

        elcCmds.add("command_PLCProductLineModelTreeCategory");
        elcCmds.add("command_PLCProductLineImageTreeCategory");
        elcCmds.add("command_PLCSlideShowImageActionLink");
        elcCmds.add("command_PLCProductLineReferenceDocumentTreeCategory");
        elcCmds.add("command_PLCProductLineSubProductLineTreeCategory");

        elcCmds.add("command_PLCModelProductTreeCategory");
        elcCmds.add("command_PLCModelImageTreeCategory");
        elcCmds.add("command_PLCModelReferenceDocumentTreeCategory");
        elcCmds.add("command_RMTModelCandidateRequirementTreeCategory");

        elcCmds.add("command_FTRModelCatalog");
        elcCmds.add("command_FTRModelLogicalView");
        elcCmds.add("command_FTRModelCandidateLogicalFeatures");
        elcCmds.add("command_FTRModelCommittedLogicalFeatures");
        elcCmds.add("command_FTRModelConfigurationView");
        elcCmds.add("command_FTRModelCandidateConfigurationFeatures");
        elcCmds.add("command_FTRModelMandatoryConfigurationFeatures");
        elcCmds.add("command_FTRModelCommittedConfigurationFeatures");

        elcCmds.add("command_PLCProductReferenceDocumentTreeCategory");
        elcCmds.add("command_PLCProductImageTreeCategory");
        elcCmds.add("command_PLCProductRevisionTreeCategory");
        elcCmds.add("command_PLCProductSpecifications");
        elcCmds.add("command_RMTProductRequirementTreeCategory");

        elcCmds.add("command_FTRSystemArchitectureTreeCategory");
        elcCmds.add("command_FTRSystemArchitectureLogicalFeatures");
        elcCmds.add("command_FTRContextLFLogicalFeatures");
        elcCmds.add("command_FTRProductConfigurationFeatures");
        elcCmds.add("command_FTRProductConfigurationTree");
        elcCmds.add("command_FTRProductConfigurationSelectedOptionsTree");

        elcCmds.add("command_FTRProductConfigSelectedOptionsAll");
        elcCmds.add("command_FTRProductConfigConfigurationFeatureSelectedOptions");
        elcCmds.add("command_FTRProductConfigComponentFeatureSelectedOptions");

        elcCmds.add("command_APPAllFileDetails");
        
        elcCmds.add("command_ENCRMBPartViewDetails");
        
        elcCmds.add("command_AEFProperties");
        elcCmds.add("command_APPQuickFileList");
        elcCmds.add("command_APPRelatedFiles");
              
        elcCmds.add("command_RMTRequirementProperties");
        elcCmds.add("command_RMTRequirementStructureBrowser");

        elcCmds.add("command_AEFFullSearchToggle");
        elcCmds.add("command_AEFFullSearchSave");
        elcCmds.add("command_AEFFullSearchCollection");
        elcCmds.add("command_AEFSaveSearch");
        elcCmds.add("command_AEFSaveAsSearch");
        elcCmds.add("command_AEFFullTextSearch");
        elcCmds.add("command_AEFSavedSearches");
        elcCmds.add("command_AEFConsolidatedSearchCollections");
        elcCmds.add("command_AEFConsolidatedSearchClipboardCollections");

        elcCmds.add("command_RMTRequirementStructureBrowser");
        elcCmds.add("command_RMTRequirementStructureBrowserAllRels");
        elcCmds.add("command_RMTRequirementProperties");
        elcCmds.add("command_RMTRequirementReferenceDocumentTreeCategory");
        elcCmds.add("command_RMTRequirementSpecifications");
        elcCmds.add("command_RMTRevisionsTreeCategory");
        elcCmds.add("command_RMTRequirementStatusView");
        elcCmds.add("command_RMTRequirementContentView");
        elcCmds.add("command_RMTSpecStructureBrowser");
        elcCmds.add("command_RMTSpecTreeUnfilteredView");
        elcCmds.add("command_RMTSpecTreeDetailTable");
        elcCmds.add("command_RMTSpecificationProperties");
        
        elcCmds.add("command_DSCObjectSummaryForNonIntegECUser");   
        elcCmds.add("command_DSCLifecycleForNonIntegUser");  
        _ELCCommands = elcCmds;

	}


	/**
	 * Check for License Entitlements.
	 * @param context
	 * @param busType - BusinessObject type(installed bustype).
	 * @return boolean - true if user entitled to provided Bus.Type else false.
	 */
    public static boolean isTypeAllowed(Context context, String busType) {
    	// Starts at true, so CPF users, and any exception while checking, end up allowed.
    	boolean retFlag = true;

    	try {
    		// Only non-CPF users are restricted to the ELC type set.
    		if (!FrameworkLicenseUtil.isCPFUser(context)) {
                //Convert Business Type to Symbolic Name.
                synchronized (_ELCBusTypes)
                {
                    String schemaProperty;

                    // Built once under the _ELCBusTypes monitor; later calls skip straight to the
                    // lookup.
                    if (_ELCAllBusTypes == null) {

                        String strTypes = "";
                        _ELCAllBusTypes = new ArrayList<String>(30);
                        String strCommand = "list type \"";

                        for (int i = 0; i < _ELCBusTypes.size(); i++)
                        {
                            // Each symbolic name becomes a real type name, collected comma-joined
                            // as "A,B,C," for the MQL list command.
                            schemaProperty = PropertyUtil.getSchemaProperty(context, _ELCBusTypes.get(i));
                            strTypes += schemaProperty + ",";
                        }
                        // The MQL call lists the given types and their derivatives by name; the
                        // dump output is split into single type names and stored.
                        StringList slTypesList = FrameworkUtil.split(MqlUtil.mqlCommand(context, "list type $1 select $2 derivative dump $3", new String[] { strTypes, "name", "|" }), "\n|");
                        _ELCAllBusTypes.addAll(slTypesList);
                    }
                }
                // Exact, case-sensitive match on the real type name; the lookup runs outside the
                // monitor once the list exists.
                retFlag = _ELCAllBusTypes.indexOf(busType) != -1;
    		}
    	} catch (Exception e) {}

    	return retFlag;
    }

    /**
     * Check for business types Licensed entitlement from a list of types
     * @param context
     * @param typeList  - List of business types(installed bustype).
     * @return List - containing entitled bus.types from provided list.
     */
    public static List removeLicensedTypes(Context context, List typeList)
    {
        // Removes the disallowed entries from the caller's list in place and returns that same
        // list. The i-- undoes the shift after a removal: for [A,B,C] with B disallowed, B is
        // removed at i=1, i drops to 0 and then increments to 1, where C now sits, so C is still
        // checked.
        for (int i = 0; i < typeList.size(); i++)
        {   
            if (!isTypeAllowed(context, (String)typeList.get(i)))
                typeList.remove(i--);
        }

        return typeList;
    }

	/**
	 * Returns the node for a type name, creating and registering it on first sight; the symbolic
	 * name is resolved only on creation, and a null type yields null.
	 */
	private static TypeTreeNode addNode(Context context, String type) {
		TypeTreeNode node = null;

		if ( type != null ) {
			synchronized (_lock) {
				node = (TypeTreeNode)_treeNodes.get(type);

				if ( node == null ) {
					node = new TypeTreeNode(type);
					_treeNodes.put(type,node);
					node.setSymbolicName(getSymbolicName(context,type,"type"));
				}
			}
		}

		return node;
	}

	/**
	 * Gives every known node its small icon from the property "emxFramework.smallIcon." plus its
	 * symbolic name; a lookup failure skips only that node.
	 */
	private static void setIcons(Context context) throws Exception {
		TypeTreeNode node;

		synchronized (_lock) {
		    for (Iterator iter = _treeNodes.values().iterator(); iter.hasNext(); ) {
			node  = (TypeTreeNode)iter.next();
			try {
				// A failed lookup leaves the node's icon unset rather than aborting the other
				// nodes.
				node.setIcon(EnoviaResourceBundle.getProperty(context,PROPERTY_KEY_PREFIX + node.getSymbolicName()));
			}
			catch (Exception ex){};
		    }
		}
	}

	/**
	 * Sets the static default tree name when one is given, then flags every node whose symbolic
	 * name appears in typeList as having its own tree.
	 */
	private static void setTypeTrees(Vector typeList, String defaultTree) throws Exception {
		TypeTreeNode node;

		if ( defaultTree != null && defaultTree.length() > 0 )
			TypeTreeNode.setDefaultTreeName(defaultTree);

		synchronized (_lock) {
			for (Iterator iter = _treeNodes.values().iterator(); iter.hasNext(); ) {
				node = (TypeTreeNode)iter.next();
				// Compares each node with each list entry, so the cost is nodes times list size.
				for (int i = 0,size = typeList.size(); i < size; i++) {
					if ( ((String)typeList.get(i)).equals(node.getSymbolicName()) )
						node.setTreeAttached();
				}
			}
		}
	}

	/**
	 * Builds _treeNodes once from the schema; if it already exists the method returns without
	 * querying.
	 */
	private static void loadTreeNodes(Context context) throws MatrixException {
		String resultString  = "";
		String mqlStatement  = "";
		String typeName      = "";

		synchronized (_lock) {

			if ( _treeNodes != null )
				return;

			// Assigned before the query, so a later failure still leaves a non-null, partly filled
			// map that the null checks elsewhere treat as loaded.
			_treeNodes = new HashMap();

			try {
				// Each output line is one type as "name|abstract|hidden|derived", where the
				// derived column is present only for types that have a parent.
				mqlStatement = "list $1 select $2 $3 $4 $5 dump $6";
				resultString = MqlUtil.mqlCommand(context,mqlStatement,new String[]{"type","name","abstract","hidden","derived","|"});
			}
			catch (Throwable ex) {
				// Any failure is reported as a MatrixException that carries only the message text.
				throw new MatrixException(ex.getMessage());
			}

			BufferedReader bReader = new BufferedReader(new StringReader(resultString));

			try {
				for (String buffer = ""; ( buffer = bReader.readLine() ) != null; ) {
					boolean hasParent = false;
					StringTokenizer st = new StringTokenizer(buffer,"|");
					// Four or more tokens mean a parent name is present: "T|FALSE|FALSE|P" gives T
					// the parent P, while "P|TRUE|FALSE" makes P a root.
					if ( st.countTokens() > 3 )
						hasParent = true;

					typeName = (st.nextToken()).trim();

					TypeTreeNode child;
					// The node may already exist because an earlier line named this type as a
					// parent, so lines can arrive in any order.
					child = addNode(context,typeName);

					if ( child == null )
						continue;

					child.setName(typeName);
					// Only the text "TRUE", in any case, counts as true; any other value gives
					// false.
					child.setAbstract(((st.nextToken()).trim()).equalsIgnoreCase("TRUE") ? true : false);
					child.setHidden(((st.nextToken()).trim()).equalsIgnoreCase("TRUE") ? true : false);
					child.setHasParent(hasParent);

					if (hasParent) {
						// Creates the parent node if its own line has not been read yet; its flags
						// are filled when that line comes.
						TypeTreeNode parent = addNode(context,(st.nextToken()).trim());
						if ( parent == null ) {
							return;
						}
						parent.addChild(child);
					}
				}

			}
			catch (Throwable ex) {
				throw new MatrixException(ex.getMessage());
			}
		}

	}

	/**
	 * Builds the type maps once per initialization; the order matters, because icons and tree
	 * names are read from nodes that loadTreeNodes, setIcons and setTypeTrees must fill first.
	 */
	public static void loadTreeToTypeMap(Context context, String defaultTree, Vector typeList) throws MatrixException {
		HashMap info;

		synchronized (_lock) {
			if (_treeMapLoaded)
			return;

			try {
				TypeTreeNode node;
			    // Emptied before reloading, then replaced below by a map sized to the node count.
			    _typeToTree.clear();
			    loadTreeNodes(context);
				setIcons(context);
				setTypeTrees(typeList,defaultTree);
				_typeToTree = new HashMap(_treeNodes.size());
				_types  = new HashMap(_treeNodes.size());
				StringList list;
				ArrayList arrayList = null;
				for (Iterator iter = _treeNodes.values().iterator(); iter.hasNext(); ) {
					info = new HashMap();
					node = (TypeTreeNode)iter.next();
					// Flags are stored as the strings "TRUE" and "FALSE", not as booleans.
					info.put("isAbstract",node.isAbstract() ? "TRUE" : "FALSE");
					info.put("isHidden",node.isHidden() ? "TRUE" : "FALSE");
					info.put("hasParent",node.hasParent() ? "TRUE" : "FALSE");
					info.put("icon",node.getIcon(context));
					arrayList = node.getChildren();
					// Children are recorded by real name, one entry per child node.
					list = new StringList(arrayList.size());
					for (Iterator iter2 = arrayList.iterator(); iter2.hasNext(); ) {
						list.add(((TypeTreeNode)iter2.next()).getName());
					}
					info.put("children",list);
					String typeName = node.getName();
					_types.put(typeName,info);
					// Keyed by symbolic name; a node whose symbolic name could not be resolved is
					// stored under a null key.
					_typeToTree.put(node.getSymbolicName(),node.getTreeName());
				}
				// Set only after every node is processed, so a failure leaves the flag false and a
				// later call tries again.
				_treeMapLoaded = true;

			}
		    catch (Throwable ex) {
		    	// The trace is printed here, and the failure is then rethrown as a MatrixException
		    	// with the same message.
		    	ex.printStackTrace();
				throw new MatrixException(ex.getMessage());
		    }
		}
	}

	 /**
	  * Reads the suite map from the "emxDirectorySuiteMap" application attribute; a missing
	  * attribute gives null, which the overload accepts.
	  */
	 public static void loadSuiteTreeToTypeMap(Context context, ServletContext application) throws MatrixException {
		 HashMap suiteMap = (HashMap) application.getAttribute("emxDirectorySuiteMap");
		 loadSuiteTreeToTypeMap(context, suiteMap);
	 }

	/**
	 * For each suite and each type, finds the tree menu from the property
	 * "<suite>.emxTreeAlternateMenuName.<symbolic type>", or inherits it from the nearest
	 * ancestor; runs once until setInitialized(false).
	 */
	public static void loadSuiteTreeToTypeMap(Context context,HashMap suiteMap) throws MatrixException {

		if (_treeMapSuiteLoaded)
			return;


		synchronized (_lock) {
			// Second check under the lock, so two threads that both saw false before locking do
			// not build the map twice.
			if (!_treeMapSuiteLoaded) { // Super check.
				loadTreeNodes(context);
				_typeToSuiteTree = new HashMap();
				if (suiteMap != null) {
					String strTreeLabel = "";
					String strTypeTemp = "";
					// Keys are only used to reach the values; the values are the suite names used
					// in property keys.
					for (Iterator iter2 = (suiteMap.keySet()).iterator(); iter2.hasNext(); ) {

						String suiteName = (String)suiteMap.get((String)iter2.next());
						for (Iterator iter = _treeNodes.values().iterator(); iter.hasNext(); ) {
							TypeTreeNode node = (TypeTreeNode)iter.next();
							String strNodeSymName = node.getSymbolicName();

							// One map per type holds the entries of all suites, so a suite found
							// later adds to the map of an earlier one.
							HashMap map = (HashMap) _typeToSuiteTree.get(strNodeSymName);
							if( map == null) {
								map = new HashMap();
							}
							String strPropertyLookUp = null;
							try {
								strPropertyLookUp = EnoviaResourceBundle.getProperty(context, suiteName+".emxTreeAlternateMenuName."+strNodeSymName);

							}catch(FrameworkException e){
								strPropertyLookUp = null;
							}

							if(strPropertyLookUp != null && strPropertyLookUp.length() > 0 )
							{
								map.put(suiteName, strPropertyLookUp);
								_typeToSuiteTree.put(strNodeSymName,map);
							}
							else
							{
								// walk up the parents until an alternate menu is configured or already resolved
								TypeTreeNode parent = node.getParent();
								String strLabel = null;
								while(parent != null)
								{
									strTypeTemp = parent.getSymbolicName();
									strPropertyLookUp =null;
									try {
										strPropertyLookUp = EnoviaResourceBundle.getProperty(context, suiteName+".emxTreeAlternateMenuName."+strTypeTemp);

									}catch(FrameworkException e){
										strPropertyLookUp = null;
									}
									if (strPropertyLookUp != null && strPropertyLookUp.length() >0){
										strLabel = strPropertyLookUp;
										break;
									}
									HashMap mapTemp = (HashMap) _typeToSuiteTree.get(strTypeTemp);
									if(mapTemp != null) {
										strLabel = (String) mapTemp.get(suiteName);
										if (strLabel != null) {
											break;
										}
									}
									parent = parent.getParent();
								}
								// A type with no menu on itself or any ancestor gets no entry for
								// this suite.
								if(strLabel != null) {
									map.put(suiteName, strLabel);
									_typeToSuiteTree.put(strNodeSymName, map);
								}
							} // else
						} // for
					} // for
				}//if
				_treeMapSuiteLoaded = true;
			} // if
		} // synch
	}



	/**
	 * Reads the attribute's type from the ATTRIBUTETYPE cache; a cache failure is printed and
	 * gives null.
	 */
	public static String getAttributeType(Context context, String name) throws FrameworkException {
		try {
			return((String)CacheManager.getInstance().getValue(context,CacheManager._entityNames.ATTRIBUTETYPE,name));
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
			return(null);
		}
	}

    /**
     * Asks the database for the parent type within the given vault; a null or empty type gives an
     * empty string without a query.
     */
    public static String getParentType(Context context,String type,Vault vault) throws MatrixException {
	String parentType = "";

	if (type != null && type.length() > 0) {
		BusinessType busType = new BusinessType(type,vault);
		busType.open(context);
		parentType = busType.getParent(context);
		busType.close(context);
	}

	return(parentType);
    }

	/**
	 * Reverse lookup from a real admin name to its symbolic name, keyed by admin kind (e.g.
	 * "type") and name; null on cache failure.
	 */
	public static String getSymbolicName(Context context,String name,String type) {
		try {
			return((String)CacheManager.getInstance().getValue(context,CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES,type,name));
		}
		catch (FrameworkException ex) {
			return(null);
		}
	}

	/**
	 * Stores the user's roles in the session under "emxRoleList".
	 */
	public static void loadUserRoles(Context context,HttpSession session) throws MatrixException {
		session.setAttribute("emxRoleList",getUserRoles(context));
	}

    public static Vector getUserRoles(Context context) throws MatrixException {
		return(PersonUtil.getUserRoles(context));
    }


    /**
     * Convert a Vector of strings to a StringList.
     *
     * @param attributeNames a vector of strings
     * @returns StringList with the attribute strings
     */
	public static StringList getSelectStrings(Vector attributeNames) {
    	// Wraps each attribute name as a select expression, so ["Weight"] becomes
    	// ["attribute[Weight]"], in the same order.
    	StringList selectStrings = new StringList(attributeNames.size());

    	for ( int i = 0; i < attributeNames.size(); i++ )
    	    selectStrings.addElement(assembleString("attribute[",(String)attributeNames.elementAt(i),"]"));

    	return(selectStrings);
    }


    /**
     * Assemble the given strings into a StringBuffer.
     *
     * @param text1 String
     * @param text2 String
     * @param text3 String
     * @returns String
     */
	public static String assembleString(String text1,String text2,String text3) {
	    // Joins three strings; a null argument is appended as the text "null", as StringBuffer
	    // does.
	    StringBuffer buf = new StringBuffer(200);

	    buf.append(text1);
	    buf.append(text2);
	    buf.append(text3);

	    return(buf.toString());
	}

    /**
     * Passing false drops every type structure and clears both load flags and the object generator
     * list, so the next loader calls rebuild from the schema; passing true only sets the flag.
     */
    public static void setInitialized(boolean state) {
    	synchronized (_lock) {
			_initialized = state;
			if ( !_initialized ) {
				_typeToTree.clear();
				_types.clear();
			    _treeNodes = null;
			    TypeTreeNode.clearObjectGeneratorList();
			    _treeMapSuiteLoaded = false;
			    _treeMapLoaded = false;

			    _treeTypeMenuLoaded = false;			    
			}
	    }
    }

    /**
     * Clears the tenant's cached component entries in CacheManager while the flag is still false,
     * that is before setInitialized(state) runs and updates it.
     */
    public static void setInitialized(Context context, boolean state) {

	    if (!_initialized) {
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.MENUS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.RMB_MENUS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.COMMANDS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.INQUIRIES);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.FORMS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.TABLES);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.PORTALS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.CHANNELS);
		 CacheManager.getInstance().clearTenant(context,CacheManager._entityNames.COLLABORATIVE_COMPANIES);
	    }
	    setInitialized(state);
    }

    /**
     * Reports the flag alone; nothing here checks that the type maps are loaded.
     */
    public static boolean isInitialized() {
		return(_initialized);
    }

	/**
	 * This deprecated method and the three below delegate to framesetObject.
	 */
	@Deprecated
    public static void setMenu(HashMap hashMap,String name) {
    	com.calnera.apps.framework.ui.framesetObject.setMenu(hashMap,name);
    }

	@Deprecated
    public static HashMap removeMenu(Context context, String name) {
    	return( com.calnera.apps.framework.ui.framesetObject.removeMenu(context,name) );
    }

	@Deprecated
    public static void setCommand(HashMap hashMap,String name) {
    	com.calnera.apps.framework.ui.framesetObject.setCommand(hashMap,name);
    }

	@Deprecated
    public static HashMap removeCommand(Context context, String name) {
    	return( com.calnera.apps.framework.ui.framesetObject.removeCommand(context,name) );
    }

	/**
	 * Loads the tree type menu once; later calls get an empty list.
	 * @param context
	 * @param menuName
	 * @param assignments
	 * @return MapList of menu and command objects
	 */
	public static MapList getTreeTypeMenuList(Context context, String menuName, Vector assignments){
		// Only the first call after a reset returns the populated menu, with both command and menu
		// role checks on; later calls get an empty MapList until setInitialized(false) clears the
		// flag.
		MapList menuList = new MapList();

		boolean checkMenuAccess = true;
		boolean checkCmdAccess = true;


		synchronized (_treeTypeLock) {
			if(_treeTypeMenuLoaded){
			  	return menuList;
			}

			menuList = getMenu(context,menuName,assignments,checkCmdAccess,checkMenuAccess);
			_treeTypeMenuLoaded = true;
		}
		return menuList;
	}

	/**
	 * Searches menu object for licensed product item and returns matching menu list.
	 * @param context
	 * @param menuName The licensed product menu name.
	 * @param productName - Example 'ENO_CPD_TP'
	 * @return a Map with following data,
	 * 				<ul>
	 * 					<li>product name - returns main product id, for derivatives returns the product for which it is licensed. Ex: "ENO_AEF_TP"</li>
	 * 					<li>product menus - returns a List containing matching menu names, empty if no license matches for menu items.</li>
	 *				</ul>
	 * @throws FrameworkException
	 */
	static Map<String, Object> getProductMenu(Context context, String menuName, String productName) throws FrameworkException {
		// The first element of the derivative list is the main product; removing it leaves only
		// its derivatives for the matching below.
		List derivatives = FrameworkLicenseUtil.getProductDerivatives(context, productName);
		String mainProduct = (String)derivatives.remove(0); //remove main product name

		// Menu read without role checks, so every submenu is considered whatever the user's
		// assignments.
		MapList menuMap = (MapList)getMenu(context, menuName, null, false, false);

		List<String> menuNames = new ArrayList<String>(5);

		scanMenus:
		for (int i=0; i<menuMap.size(); i++) {
			HashMap menuItem = (HashMap)menuMap.get(i);
			// Only submenus are scanned; command children are ignored.
			if (!UICache.COMMAND.equals((String)menuItem.get(UICache.TYPE))) { //menu of menu
				StringList products = FrameworkUtil.split(UIComponent.getSetting(menuItem,"Licensed Product"), ",");

				//check if product matches before checking product derivative
				int pidx = products.indexOf(productName);
				// An exact product match with "Check Derivative" set to false wins outright: the
				// result is reset to that one menu and scanning stops.
				if (pidx != -1 &&
					("false".equalsIgnoreCase(UIComponent.getSetting(menuItem,"Check Derivative")))) {
					menuNames.clear();
					menuNames.add((String)menuItem.get(UICache.NAME));
					break scanMenus;
				}
				else { for (int j=0; j<products.size(); j++) {
					// Otherwise a menu is added once if any of its licensed products is a
					// derivative, so for products "P1, P2" where P2 is a derivative, the menu is
					// added when P2 is reached.
					int didx = derivatives.indexOf(((String)products.get(j)).trim());
					if (didx != -1) {
						menuNames.add((String)menuItem.get(UICache.NAME));
						break;
					}
				} }
			}
		}

		// Result keys are "product name", the main product, and "product menus", the list of
		// matched menu names.
		Map result = new HashMap(2);
		result.put("product name", mainProduct);
		result.put("product menus", menuNames);
		return result;
	}


	/**
	 * Convenience method to get cached menu MapList object and populates only if menu is licensed to access by user and checks only for command access.
	 * @return MapList of populated menu objects
	 */
    public static MapList getMenu(Context context,String name, boolean useRoles) {
		// With useRoles false, assignments stay null and both role checks are off; a failed
		// assignment lookup also leaves null, which checkAccess treats as granted.
		Vector assignments = null;

		try {
	    	/**
	     	 * When useRoles is false, cached menu will be rendered all the
	     	 * command assignments regardless of assignments.
	     	 */
			if (useRoles) {
		    	assignments = PersonUtil.getAssignments(context);
			}
		} catch (Exception e) {
			//ignored
		}

		// The same flag drives both the command-level and the menu-level role checks.
		return getMenu(context, name, assignments, useRoles, useRoles);
	}


	public static MapList getMenu(Context context,String name,Vector assignments) {
		// Checks roles for both commands and submenus.
		return (getMenu(context, name, assignments, true, true));
	}

	/**
     * This gets the menus from cache, check access and returns it.
	 * @param name
	 * @param assignments to check command and menu levels
	 * @param useRolesCommand check only for commands roles
	 * @param useRolesMenu check roles at menu level
	 * @return MapList of menu and command objects
	 */
	@SuppressWarnings("unchecked")
	public static MapList getMenu(Context context,String name, Vector assignments, boolean useRolesCommand, boolean useRolesMenu) {
		// Returns null when the menu is not cached or has no children list; otherwise returns one
		// cloned map per kept child, in the menu's order.
		MapList menuList = null;
		HashMap  map     = null;

		// First get the menu
			try {
				map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.MENUS,name);
			}
			catch (FrameworkException ex) {
				ex.printStackTrace();
			}

			if (map != null && map.size() > 0) {
			MapList children = (MapList)map.get(CHILDREN);

			if ( children != null ) {
			    menuList = new MapList(children.size());
			    for (Iterator iter = children.iterator(); iter.hasNext(); ) {

				HashMap childMap = (HashMap)iter.next();
				String childName = ((String)childMap.get(NAME));
				String childType = ((String)childMap.get(TYPE));
				// Command children are replaced by the full cached command definition; a command
				// missing from the cache is skipped.
				if (COMMAND.equals(childType)) {
					HashMap commandMap = getCommand(context, childMap);

					if (commandMap == null) {
						continue;
					} else {
						if (useRolesCommand) {
							DebugUtil.debug("UICache.getMenu: checking access for command : " + childName);
						    if (checkAccess(context, commandMap,assignments))
						    	menuList.add(commandMap);
						} else {
							DebugUtil.debug("UICache.getMenu: adding command withot acccess check : " + childName);
							menuList.add(commandMap);
						}
					}
				} else {
					// The top menu is no longer needed once its children list is held, so the
					// variable is reused for the submenu lookup.
					map = null;
					try {
						map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.MENUS,childName);
					}
					catch (FrameworkException ex) {
						ex.printStackTrace();
					}
					if (map == null)
						continue;

					// Submenus are added as cloned maps only; their own children are not expanded
					// here.
					if (useRolesMenu) {
							if (checkAccess(context, map, assignments))
						    menuList.add(clone(map));
					} else {
				    	menuList.add(clone(map));
					}
				}
			    }
			}
		    }

		return(menuList);
    }


    /**
     * Gets the children of the given user.
     *
     * @param context
     * @param userName
     * @return StringList
     */
    @Deprecated
    public static StringList getChildrenUser(Context context, final String userName) {
		// Delegates to PersonUtil.
		return PersonUtil.getChildrenUser(context, userName);
    }




	/**
	 * Returns a clone of the cached menu map, or null when it is missing or the cache lookup
	 * fails.
	 */
	public static HashMap getMenu(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.MENUS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	/**
	 * Same lookup and clone as getMenu, on the COMMANDS cache.
	 */
	public static HashMap getCommand(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.COMMANDS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	/**
	 * Looks up a command by the NAME entry of a menu or channel child map and returns a clone of
	 * its full cached definition.
	 */
	private static HashMap getCommand(Context context,HashMap commandMap) {
		String commandName = ((String)commandMap.get(NAME));
		HashMap map  = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.COMMANDS,commandName);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null ) {
			map = clone(map);
		}

	   	return(map);
	}

	/**
	 * Same lookup and clone, on the INQUIRIES cache.
	 */
	public static HashMap getInquiry(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.INQUIRIES,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	/**
	 * Same lookup and clone, on the FORMS cache.
	 */
	public static HashMap getForm(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.FORMS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	/**
	 * With showTables true the table is loaded through TableCache.loadTable instead of the
	 * CacheManager entry, then cloned; otherwise the cached table is used.
	 */
	public static HashMap getTable(Context context, String name, boolean showTables) {
	    HashMap map = null;

    	if (showTables) {
    		map = (HashMap)com.calnera.apps.cache.TableCache.loadTable(context,name,true);
    		if (map != null)
    			map = clone(map);
    	} else
    	    map = getTable(context,name);

		return(map);
	}

    /**
     * Gets the table from cache.
     *
     * @param name table to be retrieved from cache.
     */
    public static HashMap getTable(Context context,String name) {
		// Returns a clone of the cached table, or null when it is missing or the lookup fails.
		HashMap cache = null;

		try {
			cache = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.TABLES,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
			return(null);
		}

		if ( cache != null )
			cache = clone(cache);

		return(cache);
    }


	/**
	 * Same switch as getTable: either TableCache.loadTable or the CacheManager entry supplies the
	 * table whose columns are filtered.
	 */
	public static MapList getColumns(Context context,String tableName,Vector assignments, boolean showTables) {

		if (showTables) {
			HashMap table = (HashMap)com.calnera.apps.cache.TableCache.loadTable(context,tableName,true);
			return(getColumnsList(context,assignments,table));
		} else {
		    return(getColumns(context,tableName,assignments));
		}
	}


    /**
     * Gets the columns from cache, checks access and returns it.
     *
     * @param tableName name of table from which columns to be retrieved.
     * @param assignments StringList of assignments to be checked.
     */
	public static MapList getColumns(Context context,String tableName,Vector assignments) {
		// A failed lookup leaves the cache null, which getColumnsList turns into a null result.
		Map columnCache = null;

		try {
			columnCache = (Map)CacheManager.getInstance().getValue(context,CacheManager._entityNames.TABLES,tableName);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		return(getColumnsList(context,assignments,columnCache));
    }

    /**
     * Keeps a cloned column only when the user passes checkAccess and its hidden entry is "false",
     * in any case; null input or a missing column list gives null.
     */
    public static MapList getColumnsList(Context context,Vector assignments,Map columnCache) {
		HashMap map;
		MapList columnList = null;

		if ( columnCache != null ) {
		    MapList children = (MapList)columnCache.get(COLUMNS);
			// contains only the columns for the user

		    if ( children != null ) {
				columnList = new MapList(children.size());
				for (Iterator iter = children.iterator(); iter.hasNext(); ) {
				    map    = (HashMap)iter.next();
				    String hiddenSetting = ((String)map.get(HIDDEN));

					if ( checkAccess(context,map,assignments) && hiddenSetting.equalsIgnoreCase("false") ) {
						columnList.add(clone(map));
					}
				}
		    }
		}

		return(columnList);
    }

	/**
	 * Returns the form's fields that the user may see, cloned. A field the user may not see is
	 * still kept, with "hasAccess" set to "false", when it falls inside the cells of the latest
	 * table holder, so the table layout keeps its shape.
	 */
	public static MapList getFields(Context context,String name,Vector assignments) {
		HashMap formCache = null;
		MapList fieldsList = null;

		try {
			formCache = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.FORMS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( formCache != null ) {
		    MapList children = (MapList)formCache.get(FIELDS);

		    if ( children != null ) {
				fieldsList	= new MapList(children.size());
				HashMap map = null;
				int rows    = 0;
				int columns = 0;
				int tableSize  = 0;
				int tableCount = 0;
				for (Iterator iter = children.iterator(); iter.hasNext(); ) {

				    map = (HashMap)iter.next();

					// Row and column counts carry over from earlier fields whenever a field leaves
					// these settings empty.
					String tableColsSetting = UIComponent.getSetting(map,"Field Table Columns");
					if ( !"".equals(tableColsSetting) )
					    columns = Integer.valueOf(tableColsSetting).intValue();
					String tableRowsSetting = UIComponent.getSetting(map,"Field Table Rows");
					if ( !"".equals(tableRowsSetting) )
					    rows = Integer.valueOf(tableRowsSetting).intValue();

					String fieldType = UIComponent.getSetting(map,"Field Type");
				    // A table holder starts a new table region: with 2 columns and 3 rows,
				    // tableSize is 6 and tableCount restarts at 0.
				    if ( "Table Holder".equalsIgnoreCase(fieldType)) {
						tableSize  = columns * rows;
						tableCount = 0;
				    }

				    // This two-argument form passes no context, so only roles are checked here,
				    // without license checks.
				    if ( checkAccess(map,assignments) )
						fieldsList.add(clone(map));
				    else if ( tableCount > 0 && tableCount <= tableSize ) {
						map = clone(map);
						map.put("hasAccess","false");
						fieldsList.add(map);
				    }
					// Incremented for every field, kept or not.
					tableCount++;
				}
		    }
		}

		return(fieldsList);
    }

	/**
	 * Same lookup and clone as getMenu, on the PORTALS cache.
	 */
	public static HashMap getPortal(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.PORTALS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	@SuppressWarnings("unchecked")
	public static MapList getPortal(Context context,String name,Vector assignments) {
	    // Filters the portal rows, then their channels, then the channel commands by access. A
	    // channel is kept only with at least one accessible command, and a row only with at least
	    // one kept channel; a missing portal gives null.
	    HashMap portalMap  = null;
	    MapList newRowList = null;

		try {
			portalMap = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.PORTALS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( portalMap != null && portalMap.get(CHANNEL_ROWS) != null ) {
			newRowList  = new MapList(((MapList)portalMap.get(CHANNEL_ROWS)).size());
			MapList newChannelList;
			MapList commandList;
			HashMap map;
			for (Iterator iter = ((MapList)portalMap.get(CHANNEL_ROWS)).iterator(); iter.hasNext(); ) {

			    map = (HashMap)iter.next();
				newChannelList = new MapList(((MapList)map.get(CHANNELS)).size());
				for (Iterator channelIter = ((MapList)map.get(CHANNELS)).iterator(); channelIter.hasNext(); ) {
					HashMap channelMap = (HashMap)channelIter.next();

					String channelName = ((String)channelMap.get(NAME));

				    HashMap cacheMap = null;

					try {
						cacheMap = (HashMap)CacheManager.getInstance().getValue(context,
					    CacheManager._entityNames.CHANNELS, channelName);
					}
					catch (FrameworkException ex) {
						ex.printStackTrace();
					}

					if ( cacheMap != null ) {
						// A channel with no commands list is dropped.
						if (((MapList)cacheMap.get(COMMANDS)) != null) {
							Iterator commandIter = ((MapList)cacheMap.get(COMMANDS)).iterator();

							commandList = new MapList(((MapList)cacheMap.get(COMMANDS)).size());

							while (commandIter.hasNext()) {
								HashMap commandMap = getCommand(context, (HashMap)commandIter.next());
								if (commandMap != null) {
									if (checkAccess(context,commandMap,assignments)) {
										commandList.add(commandMap);
									}
								}
							}
							if (commandList.size() > 0) {
								// Cloned before its commands list is replaced, so the cached
								// channel keeps its full list.
								cacheMap = clone(cacheMap);
								cacheMap.put(COMMANDS,commandList);
								newChannelList.add(cacheMap);
							}
						}
					}
				}
				if ( newChannelList.size() > 0 ) {
					// The row is cloned for the same reason before its channel list is replaced.
					map = clone(map);
					map.put(CHANNELS,newChannelList);
					newRowList.add(map);
				}
		    }
		}

		return(newRowList);
    }

	/**
	 * Same lookup and clone, on the CHANNELS cache.
	 */
	public static HashMap getChannel(Context context,String name) {
		HashMap map = null;

		try {
			map = (HashMap)CacheManager.getInstance().getValue(context,CacheManager._entityNames.CHANNELS,name);
		}
		catch (FrameworkException ex) {
			ex.printStackTrace();
		}

		if ( map != null )
			map = clone(map);

		return(map);
    }

	/**
	 * Clones the passed HashMap
	 *
	 * @param original the HashMap that needs to be cloned
	 * @return the cloned HashMap
	 */
	protected static HashMap clone(HashMap original) {
        // Shallow copy of the component map, plus a copy one level deep of the settings,
        // properties, roles and arguments, so callers can edit those without changing the cached
        // map. Empty ones, and every other nested value such as a children list, stay shared with
        // the original.
        HashMap newMap = (HashMap)original.clone();
		HashMap tmpMap = (HashMap)original.get(SETTINGS);

		if ( tmpMap != null && tmpMap.size() > 0 )
			newMap.put(SETTINGS,(HashMap)tmpMap.clone());

		tmpMap = (HashMap)original.get(PROPERTIES);

		if ( tmpMap != null && tmpMap.size() > 0 )
			newMap.put(PROPERTIES,(HashMap)tmpMap.clone());

		StringList tmpList = (StringList)original.get(ROLES);

		if ( tmpList != null && tmpList.size() > 0 )
			newMap.put(ROLES,(StringList)tmpList.clone());

		tmpMap = (HashMap)original.get(ARGUMENTS);

		if ( tmpMap != null && tmpMap.size() > 0 )
			newMap.put(ARGUMENTS,(HashMap)tmpMap.clone());

	    return(newMap);
    }

	/**
	 * Read-only view of the live map, so it shows later reloads without copying.
	 */
	public static Map getTypeToTreeCacheMap() {
		return(Collections.unmodifiableMap(_typeToTree));
	}
	/**
	 * Wraps _typeToSuiteTree as it stands; before loadSuiteTreeToTypeMap has run the field is null
	 * and the wrap throws a NullPointerException.
	 */
	public static Map getTypeToSuiteTreeCacheMap() {
		return(Collections.unmodifiableMap(_typeToSuiteTree));
	}

	/**
	 * Read-only view of the type info maps built by loadTreeToTypeMap.
	 */
	static Map getEmxTypes() {
		return(Collections.unmodifiableMap(_types));
	}


    public static int getMaximumComponentAge() {
		return(_maximumComponentAge);
    }

    /**
     * Stored as given, without locking or range checks.
     */
    public static void setMaximumComponentAge(int age) {
		_maximumComponentAge = age;
    }

    public static int getCleanCacheInterval() {
		return(_cleanCacheInterval);
    }

    public static void setCleanCacheInterval(int interval) {
		_cleanCacheInterval = interval;
    }

	/**
	 * This deprecated method and the next one delegate to framesetObject.
	 */
	@Deprecated
    public static boolean hasMenu(String menuName) {
    	return( com.calnera.apps.framework.ui.framesetObject.hasMenu(menuName) );
    }

	@Deprecated
    public static boolean hasCommand(String menuName) {
    	return( com.calnera.apps.framework.ui.framesetObject.hasCommand(menuName) );
    }

	/**
	 * Determines if user has access to specified menu item
	 * @param map The menu item to determine access
	 * @param assignments The assigments for the user trying to access the command
	 * @return boolean evaluates to true if user has command assignment
	 */
    public static boolean checkAccess(HashMap map,Vector assignments) {
    	// A null context makes the full check skip its license step, leaving roles only.
    	return checkAccess(null, map, assignments);
    }

    /**
     * First it checks if command has access, and then it checks for licensed product property on the command.
     * The licensed product property evliates to true if specified property for the command has a licensed product.
     * @param context
     * @param map
     * @param assignments
     * @return true if the user has access
     */
    public static boolean checkAccess(Context context, HashMap map, Vector assignments) {
		// Roles first: a roles list of exactly ["all"] grants; a null roles list or null
		// assignments grants; otherwise any assignment found in roles grants. A granted result
		// then goes through the license step, unless the context is null or the item is a
		// separator.
		boolean retcode = false;
		
		synchronized ( _lock ) {
		    StringList roles = (StringList)map.get(ROLES);
		    if ((roles != null) && (roles.size() == 1) && (roles.elementAt(0).equals(ALL))) {
				retcode = true;
			} else {
			    if (assignments == null || roles == null) {
					retcode = true;
			    } else {
					for (int i = 0; i < assignments.size(); i++) {
					    if (roles.contains(assignments.elementAt(i))) {
							retcode = true;
							break;
					    }
					}
				}
		    }
		}

		// license check, skipped for separators
		String type = UIComponent.getSetting(map, "Action Type");
		if ((context != null) && retcode && !"Separator".equalsIgnoreCase(type)) {
			// CPF users need at least one product in the comma-separated "Licensed Product"
			// setting reserved; the check signals failure by throwing, which turns the result
			// false, and an empty setting passes.
			if (FrameworkLicenseUtil.isCPFUser(context)) {
				try {
					String licensedProduct = UIComponent.getSetting(map, "Licensed Product");

		            /**
		             * example: 	Licensed Product = "ENO_AEF_TP, ENO_CMA_TP"
		             * 				return TRUE if user has either of above licenses.
		             */
					if (!"".equals(licensedProduct)) {
						FrameworkLicenseUtil.checkLicenseReserved(context, licensedProduct.split(","));
					}
				} catch (Exception ex) {
					retcode = false;
				}
			} else {
				// Non-CPF users keep menus, but a command must be in the list that getBaseCommands
				// returns.
				if ("command".equals((String)map.get(TYPE))) { //commands
					if (!getBaseCommands(context).contains((String)map.get(NAME))) {
						retcode = false;
					}
				}
			}
		}

		return(retcode);
    }

	/**
     * ELC users are allowed only some base commands. This method converts all ELC entitled commands to their
     * real names on first use and keeps them in memory.
     *
	 * @param context
	 * @return the ELC commands if the ELC license is reserved, else the base commands
	 */
	private static List getBaseCommands(Context context) {
		// On first use rewrites every symbolic command name to its real name, then wraps both
		// lists read-only; afterwards it checks the ELC product license, returning the ELC list
		// when the check passes and the base list when it throws.
		try {
			synchronized (_ELCCommands) {
				if (!_symbolicCommandsProcessed) {
		            String schemaProperty;
		    		for (int i = 0; i < _ELCCommands.size(); i++) {
		                schemaProperty = PropertyUtil.getSchemaProperty(context, _ELCCommands.get(i));
		    			// Removing and then adding at the same index replaces the entry in place,
		    			// keeping the list order.
		    			_ELCCommands.remove(i);
		    			_ELCCommands.add(i, schemaProperty);
		    		}

		    		for (int i = 0; i < _baseCommands.size(); i++) {
		    		    schemaProperty = PropertyUtil.getSchemaProperty(context, _baseCommands.get(i));
		    			_baseCommands.remove(i);
		    			_baseCommands.add(i, schemaProperty);
		    		}

		    		_symbolicCommandsProcessed = true;
		    		_ELCCommands = Collections.unmodifiableList(_ELCCommands);
		    		_baseCommands = Collections.unmodifiableList(_baseCommands);
				}
			}

			//check that the ELC product license is reserved
			FrameworkLicenseUtil.checkLicenseReserved(context, ELC_PRODUCT);
		} catch (Exception e) {
			//exception when checking license(s), return baseCommands
			return _baseCommands;
		}
		return _ELCCommands;
	}

	/**
	 * Resolves the symbolic type to its real name (null when unknown), loads the type tree if
	 * needed, and asks that type's node for the generator of the given revision; unlike the
	 * revision list lookup, parent types are not searched.
	 */
	public static String getObjectGenerator(Context context, String type, String rev) throws FrameworkException {
		TypeTreeNode node;

		type = PropertyUtil.getSchemaProperty(context, type);

		if(type == null){
			return null;
		}
		synchronized (_lock) {
			if (_treeNodes == null) {
				try {
					loadTreeNodes(context);
				}
				catch (Exception ex) {
					throw new FrameworkException(ex.getMessage());
				}
			}
			node = (TypeTreeNode)_treeNodes.get(type);
			if(node == null){
				return null;
			}
			else{
				return node.getObjectGenerator(context, rev);
			}
		}

	}

	/**
	 * Returns the revision list of the type itself or of its nearest ancestor that has one. For T
	 * with no list under P with none under G with one, G's list is returned; null means no type in
	 * the chain has a list, or the type is unknown.
	 */
	public static StringList getObjectGeneratorRevList(Context context, String type) throws FrameworkException {
		TypeTreeNode node;

		TypeTreeNode parentNode;
		type = PropertyUtil.getSchemaProperty(context, type);

		if(type == null){
			return null;
		}
		synchronized (_lock) {
			if (_treeNodes == null) {
				try {
					loadTreeNodes(context);
				}
				catch (Exception ex) {
					throw new FrameworkException(ex.getMessage());
				}
			}
			node = (TypeTreeNode)_treeNodes.get(type);

			if (node == null) {
			return null;
			}
			StringList test = node.getObjectGeneratorRevList(context);
			if (test == null) {
				// fall back to the nearest parent type that has a list
				parentNode = node.getParent();
				while (parentNode != null) {
					test = parentNode.getObjectGeneratorRevList(context);
					if(test != null){
						//found
						break;
					}
					else{
					//not found
					parentNode = parentNode.getParent();
					}
				}
			}
			return test;
		}

	}



	/**
	 * Takes a real type name, not a symbolic one, loads the tree if needed, and returns null for
	 * unknown or root types.
	 */
	private static TypeTreeNode getParentNode(Context context, String type) throws FrameworkException {
		TypeTreeNode node = null;
		TypeTreeNode parentNode = null;


		synchronized (_lock) {
			if (_treeNodes == null) {
				try {
					loadTreeNodes(context);
				}
				catch (Exception ex) {
					throw new FrameworkException(ex.getMessage());
				}
			}
			if(type != null){
			node = (TypeTreeNode)_treeNodes.get(type);
				if(node != null){
				parentNode = node.getParent();
				}
			}
		}
		return parentNode;
	}

	/**
	 * Real name of the direct parent in the loaded type tree, or null when there is none.
	 */
	public static String getParentTypeName(Context context, String type) throws FrameworkException {
		TypeTreeNode parentNode = null;
		String parentType = null;

		parentNode = getParentNode(context, type);
		if(parentNode != null) {
			parentType = parentNode.getName();
	    }
		return parentType;
	}

    /**
     * Builds the rows of a user-owned workspace portal. Portal and channels come from PortalCache
     * and ChannelCache for portalOwner, and each channel entry is turned into web report details
     * without access checks. Empty channels and rows are dropped, and results are put into the
     * loaded maps directly, without clone.
     */
    public static MapList getWorkSpacePortal(Context context,String name,String portalOwner,HashMap dataBindingMap, Vector assignments, String defaultLanguage) throws FrameworkException {
	    HashMap portalMap  = null;
	    MapList newRowList = null;

		portalMap = loadWorkSpacePortal(context, name, portalOwner);

		if ( portalMap != null && portalMap.get(CHANNEL_ROWS) != null ) {
			newRowList  = new MapList(((MapList)portalMap.get(CHANNEL_ROWS)).size());
			MapList newChannelList;
			MapList commandList;
			HashMap map;
			for (Iterator iter = ((MapList)portalMap.get(CHANNEL_ROWS)).iterator(); iter.hasNext(); ) {

			    map = (HashMap)iter.next();
				newChannelList = new MapList(((MapList)map.get(CHANNELS)).size());
				for (Iterator channelIter = ((MapList)map.get(CHANNELS)).iterator(); channelIter.hasNext(); ) {
					HashMap channelMap = (HashMap)channelIter.next();

					String channelName = ((String)channelMap.get(NAME));

				    HashMap cacheMap = loadWorkSpaceChannel(context,channelName,portalOwner);

				if ( cacheMap != null ) {

						if (((MapList)cacheMap.get(COMMANDS)) != null) {
							Iterator commandIter = ((MapList)cacheMap.get(COMMANDS)).iterator();

						commandList = new MapList(((MapList)cacheMap.get(COMMANDS)).size());

							while (commandIter.hasNext()) {
							// A null result from getWebReportDetails skips the entry;
							// loadWebReport itself returns a map or throws.
							HashMap reportMap = getWebReportDetails(context, (HashMap)commandIter.next(), dataBindingMap, defaultLanguage);
							if (reportMap != null) {
									commandList.add(reportMap);
								}

							}
							if (commandList.size() > 0) {
								cacheMap.put(COMMANDS,commandList);
								newChannelList.add(cacheMap);
							}
						}
					}
				}
				if ( newChannelList.size() > 0 ) {
					map.put(CHANNELS,newChannelList);
					newRowList.add(map);
				}
		    }
		}

		return(newRowList);
    }

	/**
	 * Loads the portal of the given owner through PortalCache.
	 */
	public static HashMap loadWorkSpacePortal(Context context,String portalName, String portalOwner) throws FrameworkException {
		HashMap map = null;
		map = (HashMap)PortalCache.loadPortal(context,portalName, portalOwner, true);
	    return(map);
    }

	/**
	 * Loads the channel of the given owner through ChannelCache.
	 */
	public static HashMap loadWorkSpaceChannel(Context context,String channelName, String portalOwner) throws FrameworkException {
		HashMap map = null;
		map = (HashMap)ChannelCache.loadChannel(context,channelName, portalOwner, true);
	    return(map);
    }
	/**
	 * The report owner is taken from the entry's webreportowner value, and the report name from
	 * its name.
	 */
	public static HashMap getWebReportDetails(Context context,HashMap commandMap, HashMap dataBindingMap, String defaultLanguage) throws FrameworkException {
		String commandName = ((String)commandMap.get(NAME));
		HashMap map = null;
		map = (HashMap)loadWebReport(context,((String)commandMap.get(WEBREPORTOWNER)), commandName, dataBindingMap, defaultLanguage);
	    return(map);
    }
	/**
	 * Prints the owner's web report with MQL. Non-empty output is parsed and given an href to
	 * emxMetricsResults.jsp, with the type, encoded title, encoded name and owner as parameters.
	 * Empty output gets the emxTreeNoDisplay.jsp href instead. Either way the name and the current
	 * time are stored.
	 */
	public static HashMap loadWebReport(Context context,String reportOwner, String reportName, HashMap dataBindingMap, String defaultLanguage) throws FrameworkException {
	    HashMap map  = new HashMap();
	    String command  ="";
	    String commandMql= "print webreport $1" + " user $2";
	    String output   = "";

		try {
			output = MqlUtil.mqlCommand(context,commandMql,new String[]{reportName, reportOwner});

            if(output!=null && output.length()>0){
				map = parseWebReport(context, reportOwner, output, dataBindingMap, defaultLanguage);
				String powerViewTitle = (String)map.get(REPORTTITLE);

				String powerViewType = (String)map.get(REPORTTYPE);
				StringBuffer reportURL = new StringBuffer (300);
				reportURL.append("../businessmetrics/emxMetricsResults.jsp?");
				reportURL.append("mode=reportView&");
				reportURL.append("defaultReport=");
				reportURL.append(powerViewType);
				reportURL.append("&resultsTitle=");
				reportURL.append(FrameworkUtil.encodeURL(powerViewTitle, "UTF-8"));
				reportURL.append("&reportName=");
				reportURL.append(FrameworkUtil.encodeURL(reportName, "UTF-8"));
				reportURL.append("&portalMode=true");
				reportURL.append("&PrinterFriendly=true");
				reportURL.append("&showRefresh=true");
				reportURL.append("&portalOwner="+reportOwner);
				map.put(HREF,reportURL.toString());
				map.put(NAME,reportName);
				map.put(TIMESTAMP, new Date());
            } else {
				map.put(HREF,"../common/emxTreeNoDisplay.jsp");
				map.put(NAME,reportName);
				map.put(TIMESTAMP, new Date());
			}

			return(map);

		} catch (Exception ex){
		    ex.printStackTrace();
		    throw new FrameworkException("Unable to build the webreport details in method loadWebReport() of UICache.java: " + ex.toString());
		}
    }

	/**
	 * Reads the MQL print output line by line: the text before the first space picks the key, and
	 * the rest, passed through UITypeUtil.unquote, is the value. The second argument, which
	 * loadWebReport fills with the report owner, is passed to the title lookup.
	 */
	public static HashMap parseWebReport(Context context,String webReportName, String output, HashMap dataBindingMap, String defaultLanguage) throws FrameworkException {
		HashMap map = new HashMap();
		BufferedReader br = new BufferedReader(new StringReader(output));
		try {
			for(String line = ""; (line = br.readLine())!=null;) {
				line = line.trim();
				int index = line.indexOf(' ');
				String value = "";
				// A line with no space, or nothing after it, gives an empty value.
				if(index!=-1 && line.length()>index+1){
					value = UITypeUtil.unquote(line.substring(index+1));
				}
				if (line.startsWith(DESCRIPTION)) {
					map.put(DESCRIPTION, value);
				}
				else if (line.startsWith(REPORTTYPE)) {
					String reportURL = UIWebReportUtil.getReportResultsURL(context, value, dataBindingMap, defaultLanguage);
					map.put(REPORTTYPE, value);
					map.put(REPORTRESULTSURL, reportURL);
				}

				else if (line.startsWith(WEBREPORT)) {
					String powerViewTitle = "";
					powerViewTitle= UIWebReportUtil.getReportResultsTitle(context, value, webReportName, dataBindingMap, defaultLanguage);
					// A title containing "|" becomes the label without its first character, and
					// the report title is empty; any other title is used for both.
					if (powerViewTitle != null && powerViewTitle.indexOf("|") != -1) {
						map.put(LABEL, powerViewTitle.substring(1,powerViewTitle.length()));
						map.put(REPORTTITLE, "");
					}else {
						map.put(LABEL, powerViewTitle);
						map.put(REPORTTITLE, powerViewTitle);
					}
				}
			}
			return(map);
		} catch (Exception ex){
	    	ex.printStackTrace();
		throw new FrameworkException("Unable to parse the webreport in method parseWebReport() of UICache.java: " + ex.toString());
		}
    }

    /**
     * Asks for the named portal of the current user; non-empty output means it exists, while an
     * empty name or any failure gives false.
     */
    public static boolean checkWorkSpacePortalExistence(Context context,String name) throws FrameworkException {
	    boolean result = false;

		try {
			if (!UIUtil.isNullOrEmpty(name)){
				String portalSrc = MqlUtil.mqlCommand(context,"print portal $1 user $2",new String[]{name,context.getUser()});
				if (portalSrc!=null && portalSrc.length() > 0) {
					result = true;
				}
			}
			return(result);
		}
		catch (Exception ex) {
			result = false;
		}
		return result;
    }

    /**
     * Lists the portals of user objectId that match the given name; any output means true, and
     * failures are rethrown as a FrameworkException, unlike the check above.
     */
    public static boolean checkSharedWorkSpacePortal(Context context,String sharedWorkSpacePortalName,String objectId) throws FrameworkException {
	boolean result = false;

	try {
	    String command = MqlUtil.mqlCommand(context,"list portal user $1 $2",new String[]{objectId,sharedWorkSpacePortalName});
	    if ((command!=null) && (command.length() > 0)) {
		result = true;
	    }
	    return(result);
	}
	catch (Exception ex) {
	    result = false;
	    throw new FrameworkException("UICache:checkSharedWorkSpacePortal : " + ex.toString());
	}
    }

	/**
	 * RMB menu name stored for the object type; cache failures propagate to the caller.
	 */
	public static String getRMBMenu(Context context, String objectType) throws MatrixException{
		String rmbMenuName = null;
		rmbMenuName = (String) CacheManager.getInstance().getValue(context,CacheManager._entityNames.RMB_MENUS,objectType);
		return rmbMenuName;
	}

	/**
	 * Returns the MapList cached under key in COLLABORATIVE_COMPANIES; unlike the component
	 * getters, no clone is applied here.
	 */
	public static MapList colabList(Context context, String key, StringList formats) throws FrameworkException{
		MapList localList = null;

		localList =  (MapList) CacheManager.getInstance().getValue(context, CacheManager._entityNames.COLLABORATIVE_COMPANIES, key);
		return localList;
	}


	/**
	* Returns the type (or nearest parent type) that has an object generator revision list, together with that list.
	*
	*@param 	context Context object
	*@param type Type for which configuration options needs to be retrieved
    *
	*@return HashMap of Parent Type and Configuration option passed.
	*@throws FrameworkException if the operation fails
	*/
	public static HashMap getObjectGeneratorRevMap(Context context, String type) throws FrameworkException{
		// Returns "ParentType" and "ObjectGenList". ParentType is the type itself when it has its
		// own revision list, the name of the nearest ancestor that has one, or an empty string
		// when none does; in that last case ObjectGenList is null. An unknown type gives null
		// instead of a map.
		TypeTreeNode node = null;
		HashMap map = new HashMap();
		TypeTreeNode parentNode;
		type = PropertyUtil.getSchemaProperty(context, type);
		String parentType = "";

		if(type == null){
			return null;
		}
		synchronized (_lock) {
			if (_treeNodes == null) {
				try {
					loadTreeNodes(context);
				}
				catch (Exception ex) {
					throw new FrameworkException(ex.getMessage());
				}
			}
		}
		node = (TypeTreeNode)_treeNodes.get(type);

		if (node == null) {
		return null;
		}
		StringList test = node.getObjectGeneratorRevList(context);
		if (test == null) {
			parentNode = node.getParent();
			while (parentNode != null) {
				test = parentNode.getObjectGeneratorRevList(context);
				if(test != null){
					//Found
					parentType = parentNode.getName();
					break;
				}else{
					//Not Found
					parentNode = parentNode.getParent();
					}
				}
		}
		else{
			parentType = type;
		}
		map.put("ParentType",parentType);
		map.put("ObjectGenList",test);
		return map;

	}
	
	
	/**
	* Checks user access for the specified command.
	*
	*@param 	context Context object
	*@param command command symbolic name
    *
	*@return true if the command exists and the user has access to it
	*@throws Exception if the operation fails
	*/
	public static final boolean checkAccess(Context context,String command) throws Exception{
		// Resolves the symbolic command name, loads the cloned command and checks roles only,
		// since the two-argument checkAccess passes no context; a missing command gives false.
		Vector assignments = PersonUtil.getAssignments(context);
		String commandName = PropertyUtil.getSchemaProperty(context, command);
		HashMap cmd = getCommand(context,commandName);
		if(cmd == null) {
			return false;
		}
		return UICache.checkAccess(cmd, assignments);
	}
	
	/**
	 * Drops both per-tenant maps for the context's tenant; a null or empty tenant uses the key
	 * "globalUser".
	 */
	public static void clearTenantCache(Context context){
    	//Clear tenant cache
	    String str = context.getTenant();
	    if(UIUtil.isNullOrEmpty(str)){
            str = "globalUser";
	    }
        _tenantContent.remove(str);
        _tenantPageNames.remove(str);
	}
    
    


}
