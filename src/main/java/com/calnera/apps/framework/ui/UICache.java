package com.calnera.apps.framework.ui;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.cache.ChannelCache;
import com.calnera.apps.cache.PortalCache;
import com.calnera.apps.cache.TableCache;
import com.calnera.apps.cache.TypeTreeNode;
import com.calnera.apps.cache.UITypeUtil;
import com.calnera.apps.domain.UnitConversion;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class UICache {

  public static final String ALT = "alt";
  public static final String ARGUMENT = "argument";
  public static final String ARGUMENTS = "arguments";
  public static final String BUSINESSOBJECT = "businessobject";
  public static final String SET = "set";
  public static final String CHANNEL = "channel";
  public static final String CHANNEL_ROWS = "channel_rows";
  public static final String CHANNELS = "channels";
  public static final String CHILDREN = "children";
  public static final String CODE = "code";
  public static final String COLUMNS = "columns";
  public static final String COMMAND = "command";
  public static final String COMMANDS = "commands";
  public static final String DESCRIPTION = "description";

  // Const String for expression related query processing
  public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
  public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
  public static final String SELECT_EXPRESSION = "select_expression";
  public static final String SELECT = "select";

  public static final String FIELDS = "fields";
  public static final String FORMAT = "format";
  public static final String GROUP = "group";
  public static final String HREF = "href";
  public static final String HEIGHT = "height";
  public static final String HEIGHT_SETTING = "Height";
  public static final String ICON = "icon";
  public static final String INPUT = "input";
  public static final String INQUIRY_COMMAND = "Inquiry Command";
  public static final String INQUIRY_COMMAND_PARAM = "Inquiry Command Param";
  public static final String LABEL = "label";
  public static final String ACTIONLABEL = "Action Label";
  public static final String MENU = "menu";
  public static final String NAME = "name";
  public static final String ORDER = "order";
  public static final String PATTERN = "pattern";
  public static final String PERSON = "person";
  public static final String PORTAL = "portal";
  public static final String PROGRAM = "program";
  public static final String PROPERTY = "property";
  public static final String PROPERTIES = "properties";
  public static final String RANGE = "range";
  public static final String RELATIONSHIP = "relationship";
  public static final String ROLE = "role";
  public static final String ROLES = "roles";
  public static final String SCALE = "scale";
  public static final String SETTING = "setting";
  public static final String SETTINGS = "settings";
  public static final String SORTTYPE = "sorttype";
  public static final String HIDDEN = "hidden";
  public static final String TYPE = "type";
  public static final String USER = "user";
  public static final String ALL = "all";
  public static final String TIMESTAMP = "timestamp";
  public static final String WEBREPORT = "webreport";
  public static final String REPORTRESULTSURL = "Report Results URL";
  public static final String NOTES = "notes";
  /**
   * This value is the same as COMMANDS, so both constants address the same map entry.
   */
  public static final String WEBREPORTS = "commands";
  public static final String REPORTTYPE = "reporttype";
  /**
   * This value is the same as HREF, so both constants address the same map entry.
   */
  public static final String FINALURL = "href";
  public static final String WEBREPORTOWNER = "webreportowner";
  public static final String REPORTTITLE = "reporttitle";
  public static final String SIZE = "size";

  public static final String CUSTOMWIDTH = "customWidth";
  public static final String WIDTH = "Width";

  // UOM conversion keys
  public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
  public static final String DB_UNIT = "DB Unit";
  public static final String UOM_UNIT_LIST = "DB UnitList";
  public static final String UOM_INPUT_UNIT = "Input Unit";

  // Property key prefix for the small icon of a type
  private static final String PROPERTY_KEY_PREFIX = "emxFramework.smallIcon.";

  private static boolean _initialized = false;
  private static final Object _lock = new Object();

  /**
   * Defaults to 60. It is only stored here and read back through the getter.
   */
  private static int _maximumComponentAge = 60;

  /**
   * Defaults to 60. It is only stored here and read back through the getter.
   */
  private static int _cleanCacheInterval = 60;

  /** The ELC Product symbolic name */
  static final String ELC_PRODUCT = "ENO_AEF_TP";

  /** The CPF Product symbolic name */
  static final String CPF_PRODUCT= "ENO_BPS_TP";
  /**
   * The Immutable set of ELC business types
   */
  private static final List<String> _ELCBusTypes;

  /**
   * The ELC business types & derivatives
   */
  private static List<String> _ELCAllBusTypes;

  static {
    List elcBusTypes = new ArrayList(6);
    elcBusTypes.add("type_Part");
    elcBusTypes.add("type_DOCUMENTS");
    elcBusTypes.add("type_ProductLine");
    elcBusTypes.add("type_Model");
    elcBusTypes.add("type_Products");
    elcBusTypes.add("type_Requirement");
    // This list cannot be changed, and it also serves as the lock guarding the lazy build of
    // _ELCAllBusTypes.
    _ELCBusTypes = Collections.unmodifiableList(elcBusTypes);
  }

  /**
   * Whether symbolic commands (which required database connect) have been processed or not 
   */
  private static boolean _symbolicCommandsProcessed = false;
  /**
   * The base set of commands available
   */
  private static List<String> _baseCommands;

  /**
   * The ELC product level commands
   */
  private static List<String> _ELCCommands;

  static {
    // The base list holds only the logout toolbar command, which the ELC list also contains.
    List baseCommandList = new ArrayList(1);
    baseCommandList.add("command_AEFLogoutToolbar");
    _baseCommands = baseCommandList;

    // Entries are symbolic names that are turned into schema names on first use by
    // getBaseCommands.
    List elcCommandList = new ArrayList(120);
    elcCommandList.add("command_AEFLogoutToolbar");
    elcCommandList.add("command_AEFPreferenceToolbar");
    elcCommandList.add("command_APPEditContextUserProfile");
    elcCommandList.add("command_AEFChangePasswordToolbar");
    elcCommandList.add("command_AEFPageHistoryToolbar");
    elcCommandList.add("command_AEFHelpAboutToolbar");
    elcCommandList.add("command_AEFBackToolbarCommand");
    elcCommandList.add("command_AEFForwardToolbarCommand");
    elcCommandList.add("command_AEFWelcomeToolbar");
    elcCommandList.add("command_AEFHomeToolbar");
    elcCommandList.add("command_AEFFullTextSearch");
    elcCommandList.add("command_AEFSavedSearches");
    elcCommandList.add("command_AEFGlobalFullTextSearch");
    elcCommandList.add("command_AEFCompassHolder");
    elcCommandList.add("command_AEFCompanyLogo");
    elcCommandList.add("command_AEFBrandLogoHolder");
    elcCommandList.add("command_AEFAppLabelHolder");
    elcCommandList.add("command_AEFShareToolbar");
    elcCommandList.add("command_AEFHelpCommand");
    elcCommandList.add("command_AEFFullSearchViewTagsMode");
    elcCommandList.add("command_AEFFullSearchViewFormBasedMode");
    elcCommandList.add("command_AEFFullSearchViewNavigationMode");
    elcCommandList.add("command_AEF6WTagger");
    elcCommandList.add("command_AEFConversionPreference");
    elcCommandList.add("command_AEFLanguagePreference\t");
    elcCommandList.add("command_AEFExportTablePreference");
    elcCommandList.add("command_AEFHomePagePreference");
    elcCommandList.add("command_AEFPaginationPreference");
    elcCommandList.add("command_AEFTimeZonePreference\t");
    elcCommandList.add("command_AEFToggleBrowserToolbarPreference");
    elcCommandList.add("command_AEFImagePreference");
    elcCommandList.add("command_AEFLanguagePreference");
    elcCommandList.add("command_AEFTimeZonePreference");
    elcCommandList.add("command_AEFCollections");
    elcCommandList.add("command_AEFCollectionsCreateNew");
    elcCommandList.add("command_AEFDuplicateCollection");
    elcCommandList.add("command_AEFCollectionDelete");
    elcCommandList.add("command_AEFCollectionItems");
    elcCommandList.add("command_AEFCollectionsAddExisting");
    elcCommandList.add("command_AEFCollectionItemMoveToAnotherCollection");
    elcCommandList.add("command_AEFCollectionItemCopyToAnotherCollection");
    elcCommandList.add("command_AEFCollectionItemsDelete");
    elcCommandList.add("command_AEFCollectionsEditDetails");
    elcCommandList.add("command_AEFAddToClipboardCollection");
    elcCommandList.add("command_AEFNewAddToCollections");
    elcCommandList.add("command_AEFAddToClipboardCollectionRMB");
    elcCommandList.add("command_AEFNewAddToCollectionsRMB");
    elcCommandList.add("command_ENCRevisions");
    elcCommandList.add("command_ENCSpecifications");
    elcCommandList.add("command_ENCReferenceDocuments");
    elcCommandList.add("command_ENCEBOMPowerViewCommand");
    elcCommandList.add("command_ENCBOM");
    elcCommandList.add("command_APPImageManager");
    elcCommandList.add("command_ENCSpecRelatedParts");
    elcCommandList.add("command_APPDocumentFiles");
    elcCommandList.add("command_APPDocumentRevisions");
    elcCommandList.add("command_APPDocumentDownloadActionLink2");
    elcCommandList.add("command_APPCommonDocumentDownloadActionLink");
    elcCommandList.add("command_AEFFreezePaneExpandNLevel");
    elcCommandList.add("command_AEFFreezePaneExpandAllLevel");
    elcCommandList.add("command_APPLaunch3DLiveFormView");
    elcCommandList.add("command_APPLaunch3DLiveTableSelect");
    elcCommandList.add("command_PLCProductLineStructure");
    elcCommandList.add("command_PLCModelStructure");
    elcCommandList.add("command_PLCProductStructure");
    elcCommandList.add("command_FTRProductConfigurationStructure");
    elcCommandList.add("command_RMTRequirementStructure");
    elcCommandList.add("command_PLCProductLineModelTreeCategory");
    elcCommandList.add("command_PLCProductLineImageTreeCategory");
    elcCommandList.add("command_PLCSlideShowImageActionLink");
    elcCommandList.add("command_PLCProductLineReferenceDocumentTreeCategory");
    elcCommandList.add("command_PLCProductLineSubProductLineTreeCategory");
    elcCommandList.add("command_PLCModelProductTreeCategory");
    elcCommandList.add("command_PLCModelImageTreeCategory");
    elcCommandList.add("command_PLCModelReferenceDocumentTreeCategory");
    elcCommandList.add("command_RMTModelCandidateRequirementTreeCategory");
    elcCommandList.add("command_FTRModelCatalog");
    elcCommandList.add("command_FTRModelLogicalView");
    elcCommandList.add("command_FTRModelCandidateLogicalFeatures");
    elcCommandList.add("command_FTRModelCommittedLogicalFeatures");
    elcCommandList.add("command_FTRModelConfigurationView");
    elcCommandList.add("command_FTRModelCandidateConfigurationFeatures");
    elcCommandList.add("command_FTRModelMandatoryConfigurationFeatures");
    elcCommandList.add("command_FTRModelCommittedConfigurationFeatures");
    elcCommandList.add("command_PLCProductReferenceDocumentTreeCategory");
    elcCommandList.add("command_PLCProductImageTreeCategory");
    elcCommandList.add("command_PLCProductRevisionTreeCategory");
    elcCommandList.add("command_PLCProductSpecifications");
    elcCommandList.add("command_RMTProductRequirementTreeCategory");
    elcCommandList.add("command_FTRSystemArchitectureTreeCategory");
    elcCommandList.add("command_FTRSystemArchitectureLogicalFeatures");
    elcCommandList.add("command_FTRContextLFLogicalFeatures");
    elcCommandList.add("command_FTRProductConfigurationFeatures");
    elcCommandList.add("command_FTRProductConfigurationTree");
    elcCommandList.add("command_FTRProductConfigurationSelectedOptionsTree");
    elcCommandList.add("command_FTRProductConfigSelectedOptionsAll");
    elcCommandList.add("command_FTRProductConfigConfigurationFeatureSelectedOptions");
    elcCommandList.add("command_FTRProductConfigComponentFeatureSelectedOptions");
    elcCommandList.add("command_APPAllFileDetails");
    elcCommandList.add("command_ENCRMBPartViewDetails");
    elcCommandList.add("command_AEFProperties");
    elcCommandList.add("command_APPQuickFileList");
    elcCommandList.add("command_APPRelatedFiles");
    elcCommandList.add("command_RMTRequirementProperties");
    elcCommandList.add("command_RMTRequirementStructureBrowser");
    elcCommandList.add("command_AEFFullSearchToggle");
    elcCommandList.add("command_AEFFullSearchSave");
    elcCommandList.add("command_AEFFullSearchCollection");
    elcCommandList.add("command_AEFSaveSearch");
    elcCommandList.add("command_AEFSaveAsSearch");
    elcCommandList.add("command_AEFFullTextSearch");
    elcCommandList.add("command_AEFSavedSearches");
    elcCommandList.add("command_AEFConsolidatedSearchCollections");
    elcCommandList.add("command_AEFConsolidatedSearchClipboardCollections");
    elcCommandList.add("command_RMTRequirementStructureBrowser");
    elcCommandList.add("command_RMTRequirementStructureBrowserAllRels");
    elcCommandList.add("command_RMTRequirementProperties");
    elcCommandList.add("command_RMTRequirementReferenceDocumentTreeCategory");
    elcCommandList.add("command_RMTRequirementSpecifications");
    elcCommandList.add("command_RMTRevisionsTreeCategory");
    elcCommandList.add("command_RMTRequirementStatusView");
    elcCommandList.add("command_RMTRequirementContentView");
    elcCommandList.add("command_RMTSpecStructureBrowser");
    elcCommandList.add("command_RMTSpecTreeUnfilteredView");
    elcCommandList.add("command_RMTSpecTreeDetailTable");
    elcCommandList.add("command_RMTSpecificationProperties");
    elcCommandList.add("command_DSCObjectSummaryForNonIntegECUser");
    elcCommandList.add("command_DSCLifecycleForNonIntegUser");
    _ELCCommands = elcCommandList;
  }
  
  /**
   * These maps are keyed by tenant name and are emptied for a tenant by clearTenantCache. They are
   * built with initial capacity 8, load factor 0.90 and concurrency level 1.
   */
  public static ConcurrentHashMap<String, ConcurrentHashMap<String, Properties>> _tenantContent = new ConcurrentHashMap<>(8, 0.90f, 1);
  public static ConcurrentHashMap<String, HashMap<String, String[]>> _tenantPageNames = new ConcurrentHashMap<>(8, 0.90f, 1);
  /**
   * Indicates if the particular type is allowed via Licensing, i.e. if it is one of the ELC types or derived from them.
   *
   * @param context
   * @param type name of business type to be checked
   * @return
   */
  public static boolean isTypeAllowed(Context context, String type) {
    boolean allowed = true;
    try {
      if (!FrameworkLicenseUtil.isCPFUser(context)) {
        // The full type list is built once per JVM, on the first call made for a non-CPF user. The
        // lock keeps two first calls from both filling it.
        synchronized (_ELCBusTypes) {
          if (_ELCAllBusTypes == null) {
            String busTypeNames = "";
            _ELCAllBusTypes = new ArrayList(30);
            String listTypePrefix = "list type \"";
            // Each physical type name is followed by a comma, so two types A and B give "A,B," as
            // the single list argument.
            for (int i = 0; i < _ELCBusTypes.size(); i++) {
              busTypeNames = busTypeNames + PropertyUtil
                      .getSchemaProperty(context, _ELCBusTypes.get(i)) + ",";
            }

            // The "|" given as the dump separator is also in the split delimiters, so each
            // derivative name becomes its own element, whether it arrives on its own line or after
            // a "|".
            StringList derivativeTypes = FrameworkUtil.split(
                    MqlUtil.mqlCommand(context, "list type $1 select $2 derivative dump $3", new String[] {
                      busTypeNames,
                      "name",
                      "|"
                    }), "\n|");
            _ELCAllBusTypes.addAll(derivativeTypes);
          }
        }
        // A CPF user skips this test and every type is allowed. Otherwise the type must be one of
        // the ELC types or a derivative of one. Any exception above leaves the answer true.
        allowed = _ELCAllBusTypes.indexOf(type) != -1;
      }
    } catch (Exception ex) {
    }
    return allowed;
  }

  public static List removeLicensedTypes(Context context, List list) {
    for (int i = 0; i < list.size(); i++) {
      if (!isTypeAllowed(context, (String) list.get(i))) {
        // The index is stepped back after a removal so that the element shifted into slot i is
        // tested next. The list is changed in place and the same list is returned, so it must be
        // modifiable.
        list.remove(i--);
      }
    }
    return list;
  }

  /**
   * Set icon in tree nodes as define in the emxFramework.properties. This has to be done because the symbolic names can
   * only mapped to the icon via the properties file.
   *
   * @return void.
   */
  private static void setIcons(Context context) throws Exception {
    synchronized (_lock) {
      // A node whose icon property cannot be read keeps its current icon, and the loop goes on
      // with the next node.
      for (TypeTreeNode node : (Collection<TypeTreeNode>) getTreeNode(context, false)
              .values()) {
        try {
          node.setIcon(EnoviaResourceBundle.getProperty(context, PROPERTY_KEY_PREFIX
                  + node
                          .getSymbolicName()));
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Set the tree node to true if its symboic name is in the list of type tree.
   *
   * @return void.
   */
  private static void setTypeTrees(Context context, Vector treeTypes, String defaultTreeName)
          throws Exception {
    synchronized (_lock) {
      Iterator iterator = getTreeNode(context, false).values().iterator();
      int size = treeTypes.size();
      while (iterator.hasNext()) {
        TypeTreeNode node = (TypeTreeNode) iterator.next();
        // The default tree name is applied to every node, but only when it is non-empty.
        if (defaultTreeName != null && defaultTreeName.length() > 0) {
          node.setDefaultTreeName(defaultTreeName);
        }
        for (int i = 0; i < size; i++) {
          // Nodes whose symbolic name appears in treeTypes are marked as having a tree. A name
          // listed twice just marks the node again.
          if (((String) treeTypes.get(i)).equals(node.getSymbolicName())) {
            node.setTreeAttached();
          }
        }
      }
    }
  }

  // Reloads the type hierarchy and augments the cached data with icons and tree settings
  public static void loadTreeToTypeMap(Context context, String defaultTreeName,
          Vector treeTypes) throws MatrixException {
    // The hierarchy must be reloaded first, because setIcons and setTypeTrees read it without
    // reloading. Type-to-tree and type details are reloaded after them. Any failure is rethrown as
    // a MatrixException that keeps only the message.
    synchronized (_lock) {
      try {
        getTreeNode(context, true);
        setIcons(context);
        setTypeTrees(context, treeTypes, defaultTreeName);
        getTypeToTree(context, true);
        getTypes(context, true);
      } catch (Throwable ex) {
        ex.printStackTrace();
        throw new MatrixException(ex.getMessage());
      }
    }
  }

  public static String getAttributeType(Context context, String attributeName)
          throws FrameworkException {
    String type = null;

    try {
      type = (String) CacheManager.getInstance()
              .getValue(context, CacheManager._entityNames.ATTRIBUTETYPE, new String[] {
                attributeName
              });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    return type;
  }

  public static String getParentType(Context context, String childType, Vault vault)
          throws MatrixException {
    String parentType = "";

    // A null or empty child type returns "" without opening the business type.
    if (childType != null && childType.length() > 0) {
      BusinessType bustype = new BusinessType(childType, vault);

      // Use the BusinessType API to find out what the parent type is
      bustype.open(context);
      parentType = bustype.getParent(context);
      bustype.close(context);
    }
    return parentType;
  }

  public static String getSymbolicName(Context context, String type, String attribute) {
    try {
      // The key array holds the attribute first and then the type. Any FrameworkException gives
      // null.
      return (String) CacheManager.getInstance()
              .getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, new String[] {
                attribute,
                type
              });
    } catch (FrameworkException e) {
      return null;
    }
  }

  /**
   * Loads the cached global roles assigned to the user into the current session. The session calls this method on
   * login.
   *
   * @param context The context-valid user for this session.
   * @param session The session for the user. This is an out-variable.
   * @throws MatrixException
   */
  public static void loadUserRoles(Context context, HttpSession session)
          throws MatrixException {
    // The roles are stored in the session under "emxRoleList".
    session.setAttribute("emxRoleList", getUserRoles(context));
  }

  public static Vector getUserRoles(Context context) throws MatrixException {
    return PersonUtil.getUserRoles(context);
  }

  public static StringList getSelectStrings(Vector attrs) {
    StringList returnList = new StringList(attrs.size());
    for (int i = 0; i < attrs.size(); i++) {
      // Each select string therefore carries the length prefix that assembleString adds.
      returnList.addElement(assembleString(
              "attribute[", (String) attrs.elementAt(i), "]"));
    }
    return returnList;
  }

  public static String assembleString(String s1, String s2, String s3) {
    StringBuffer buf = new StringBuffer(200);
    // The three lengths are written first, with no separator, followed by the three texts. For
    // example, ("attribute[", "Weight", "]") gives lengths 10, 6 and 1, so the result is
    // "1061attribute[Weight]".
    buf.append(s1.length());
    buf.append(s2.length());
    buf.append(s3.length());
    buf.append(s1);
    buf.append(s2);
    buf.append(s3);
    return (buf.toString());
  }

  /**
   * Only the shared flag changes here, and no cache is flushed.
   */
  public static void setInitialized(boolean initValue) {
    synchronized (_lock) {
      _initialized = initValue;
      if (!_initialized) {
      }
    }
  }

  /**
   * If initValue is false, completely flush cache specific to this tenant
   *
   * @param initValue
   */
  public static void setInitialized(Context context, boolean initValue) {
    // A false value flushes all cached data for this tenant. The flag itself is one static value
    // shared by every tenant, and here it is set without taking _lock.
    if (initValue == false) {
      // flush whole cache for this tenant
      CacheManager.getInstance().clearTenant(context);
    }
    _initialized = initValue;
  }

  public static boolean isInitialized() {
    return (_initialized);
  }

  @Deprecated
  public static void setCommand(HashMap beanCommand, String sAMURL) {
    framesetObject.setCommand(beanCommand, sAMURL);
  }

  static Map<String, Object> getProductMenu(Context context, String menuName, String product)
          throws FrameworkException {
    List derivatives = FrameworkLicenseUtil.getProductDerivatives(context, product);
    // The first derivative is taken as the product name and removed, so the list matched below
    // holds only the remaining entries. The call fails if the list is empty.
    String productName = (String) derivatives.remove(0);
    MapList commandsList = getMenu(context, menuName, null, false, false);
    ArrayList children = new ArrayList(5);
    for (int i = 0; i < commandsList.size(); i++) {
      HashMap childMap = (HashMap) commandsList.get(i);
      // Only children that are not commands, such as menus, are considered. The menu is read
      // without any access checks.
      if (!"command".equals((String) childMap.get("type"))) {
        StringList licensedProducts = FrameworkUtil
                .split(UIComponent.getSetting(childMap, "Licensed Product"), ",");
        // A menu that names the product itself with Check Derivative "false" replaces all menus
        // gathered so far and ends the scan. This first test uses the listed names untrimmed.
        if (licensedProducts.indexOf(product) != -1 && "false".equalsIgnoreCase(UIComponent
                .getSetting(childMap, "Check Derivative"))) {
          children.clear();
          children.add(childMap.get("name"));
          break;
        }

        // A menu is added at most once, as soon as any of its trimmed licensed products is among
        // the derivatives.
        for (int j = 0; j < licensedProducts.size(); j++) {
          if (derivatives.indexOf(((String) licensedProducts.get(j)).trim()) != -1) {
            children.add(childMap.get("name"));

            break;
          }
        }
      }
    }
    Map returnMap = new HashMap(2);
    returnMap.put("product name", productName);
    returnMap.put("product menus", children);
    return returnMap;
  }

  /**
   * Get the commands and menus of a menu.
   *
   * @param menuName String of the menu.
   * @return MapList of HashMaps of commands.
   * @param boolean checkBoth
   */
  public static MapList getMenu(Context context, String menuName, boolean checkBoth) {
    Vector assignments = null;

    try {
      // Assignments are read only when checkBoth is set. If reading them fails, they stay null and
      // the lookup goes ahead.
      if (checkBoth) {
        assignments = PersonUtil.getAssignments(context);
      }
    } catch (Exception ex) {
    }

    return getMenu(context, menuName, assignments, checkBoth, checkBoth);
  }

  /**
   * get the list with access for the specified menu
   *
   * @param menu String name of the menu
   * @return MapList of HashMaps of menus to display in their proper order with access.
   * @param Vector assignments
   */
  public static MapList getMenu(Context context, String menu, Vector assignments) {
    return (getMenu(context, menu, assignments, true, true));
  }

  public static MapList getMenu(Context context, String menu, Vector assignments, boolean commandCheck, boolean menuCheck) {

    MapList returnList = null;
    HashMap submenu = null;
    HashMap command = null;
    HashMap data = null;
    try {
      data = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS, new String[] {
        menu
      });
    } catch (FrameworkException fw) {
      fw.printStackTrace();
    }
    // A menu that is missing or empty gives null rather than an empty list, and so does a menu
    // without children.
    if (data == null || data.size() <= 0) {
      return (returnList);
    }

    MapList temp = (MapList) data.get("children");

    if (temp != null) {

      // create a new maplist to store all the children
      returnList = new MapList(temp.size());

      for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
        HashMap child = (HashMap) iterator.next();

        // the child is a command
        if ("command".equals((String) child.get("type"))) {
          command = getCommand(context, child);
          if (command != null) {
            // send to the internal method with the access to evaluate and clone
            if (commandCheck) {
              DebugUtil.debug("UICache.getMenu: checking access for command : " + (String) child
                      .get("name"));
              if (checkAccess(context, command, assignments)) {
                returnList.add(command);
              }
            } else {
              DebugUtil.debug("UICache.getMenu: adding command withot acccess check : " + (String) child
                      .get("name"));
              returnList.add(command);
            }
          }
          // only do this menus and inquiries
        } else {
          // the child is a menu
          try {
            submenu = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS, new String[] {
              (String) child.get("name")
            });
          } catch (FrameworkException fw) {
            fw.printStackTrace();
          }
          if (submenu != null) {

            if (menuCheck) {
              if (checkAccess(context, submenu, assignments)) {
                // Submenus are cloned so that callers never hold the cached map.
                returnList.add(clone(submenu));
              }
            } else {
              returnList.add(clone(submenu));
            }
          }
        }
      }
    }
    return (returnList);
  }

  /**
   * get user list of the children for checkin user.
   *
   * @param String children checkin cards user
   * @return stringList of the users.
   */

  @Deprecated
  public static StringList getChildrenUser(Context context, String pUserId) {
    return PersonUtil.getChildrenUser(context, pUserId);
  }

  /**
   * get the menu.
   *
   * @param menu String name of the menu
   * @return HashMap of the menu information.
   */
  public static HashMap getMenu(Context context, String menu) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS, new String[] {
        menu
      });
    } catch (FrameworkException fw) {
      fw.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  /**
   * get the command from the our cache.
   *
   * @param command String name of the command
   * @return HashMap of the command information.
   */
  public static HashMap getCommand(Context context, String command) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.COMMANDS, new String[] {
        command
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  // Looks up a copy of the cached command named by the given child entry
  private static HashMap getCommand(Context context, HashMap child) {
    HashMap returnMap = null;
    String childName = (String) child.get("name");
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.COMMANDS, new String[] {
        childName
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  /**
   * get the inquiry
   *
   * @param inquiry String name of the inquiry
   * @return HashMap of the inquiry information.
   */
  public static HashMap getInquiry(Context context, String inquiry) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.INQUIRIES, new String[] {
        inquiry
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  /**
   * get the form
   *
   * @param form String name of the form
   * @return HashMap of the form information.
   */
  public static HashMap getForm(Context context, String form) {

    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.FORMS, new String[] {
        form
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  /**
   * get the table
   *
   * @param table String name of the table
   * @return HashMap of the table information.
   */
  public static HashMap getTable(Context context, String table, boolean calledFromAPI) {
    // When called from the API, the table is loaded through TableCache directly instead of the
    // cache manager, and is cloned the same way.
    if (!calledFromAPI) {
      return getTable(context, table);
    } else {
      HashMap returnMap = (HashMap) TableCache.loadTable(context, table, true);
      if (returnMap != null) {
        returnMap = clone(returnMap);
      }
      return (returnMap);
    }
  }

  public static HashMap getTable(Context context, String table) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TABLES, new String[] {
        table
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
      // A cache failure returns null here, the same result as an unknown table.
      return null;
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  public static MapList getColumns(Context context, String table, Vector assignments,
          boolean calledFromAPI) {
    if (!calledFromAPI) {
      return getColumns(context, table, assignments);
    } else {
      HashMap tableColumns = (HashMap) TableCache.loadTable(context, table, true);
      return getColumnsList(context, assignments, tableColumns);
    }
  }

  /**
   * get the list with access for the specified table with access.
   *
   * @param table String name of the table
   * @return MapList of HashMaps of columns to display in their proper order with access.
   */
  public static MapList getColumns(Context context, String table, Vector assignments) {
    HashMap tableMap = null;
    try {
      tableMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TABLES, new String[] {
        table
      });
    } catch (FrameworkException fw) {
      fw.printStackTrace();
    }
    return getColumnsList(context, assignments, tableMap);
  }

  /**
   * Generates the column list based on the assigments
   *
   * @param context Matrix Context
   * @param assignments Person's assignments
   * @param tableMap HashMap with the table information
   * @return MapList containing the columns that column's associated assignments on the assignments list
   */
  public static MapList getColumnsList(Context context, Vector assignments, Map tableMap) {
    MapList returnList = null;
    if (tableMap != null) {
      MapList columns = (MapList) tableMap.get("columns");

      if (columns != null) {

        returnList = new MapList(columns.size());

        for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
          HashMap child = (HashMap) iterator.next();
          String ishidden = (String) (child.get("hidden"));
          // Each column map must carry a "hidden" value. A column is kept only when that value is
          // "false" in any case and the access check passes.
          if (checkAccess(context, child, assignments) && ishidden.equalsIgnoreCase("false")) {
            returnList.add(clone(child));
          }
        }
      }
    }
    return (returnList);
  }

  /**
   * get the fields for the form
   *
   * @param form String name of the form
   * @return MapList of HashMaps of fields to display in their proper order with access.
   */
  public static MapList getFields(Context context, String form, Vector assignments) {
    HashMap formMap = null;
    MapList returnList = null;
    try {
      formMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.FORMS, new String[] {
        form
      });
    } catch (FrameworkException fw) {
      fw.printStackTrace();
    }
    if (formMap != null) {
      MapList fields = (MapList) formMap.get("fields");
      if (fields != null) {
        returnList = new MapList(fields.size());
        // These counters carry over from one field to the next. Column and row counts keep the
        // last values seen, and nIndex counts the fields read since the latest "Table Holder"
        // field.
        int nTableRows = 0, nTableColumns = 0, nTableSize = 0, nIndex = 0;
        for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
          HashMap child = (HashMap) iterator.next();
          String tableHeightRows = UIComponent.getSetting(child, "Field Table Columns");

          try {
            if (UIUtil.isNotNullAndNotEmpty((String) child.get("AssociatedWithUOM"))
                    && child.get("AssociatedWithUOM").equals("true")) {
              // Logic for getting the default UOM of UOM field
              String dbUnit = UnitConversion.getUOMunit(context,
                      (StringList) child.get("DB UnitList"));
              if (UIUtil.isNotNullAndNotEmpty(dbUnit)) {
                child.put("DB Unit", dbUnit);
              }
            }
          } catch (Exception e) {
          }

          if (!("".equals(tableHeightRows))) {

            // The setting must hold a plain integer. Any other non-empty text makes
            // Integer.valueOf throw, and nothing here catches it.
            nTableColumns = Integer.valueOf(tableHeightRows).intValue();
          }
          tableHeightRows = UIComponent.getSetting(child, "Field Table Rows");
          if (!("".equals(tableHeightRows))) {

            nTableRows = Integer.valueOf(tableHeightRows).intValue();
          }
          if ("Table Holder".equalsIgnoreCase(UIComponent.getSetting(child, "Field Type"))) {
            // have found a table, and now need other
            // rules about the access to underlying
            // fields.
            nTableSize = nTableColumns * nTableRows;
            nIndex = 0;
          }

          // This checkAccess form passes no context, so a field gets only the role check and never
          // the license check.
          if (checkAccess(child, assignments)) {

            returnList.add(clone(child));
          } else if (nIndex > 0 && nIndex <= nTableSize) {
            Map cMap = clone(child);
            cMap.put("hasAccess", "false");
            returnList.add(cMap);
          }
          nIndex++;
        }
      }
    }
    return (returnList);
  }

  /**
   * get the list with access for the specified portal
   *
   * @param portal String name of the portal
   * @return HashMap of the portal information.
   */
  public static HashMap getPortal(Context context, String portal) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.PORTALS, new String[] {
        portal
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  /*
   * get the channel rows of the portal, keeping only the channels and commands the assignments give access to
   */
  public static MapList getPortal(Context context, String portalname, Vector assignments) {
    HashMap portalMap = null;
    MapList portal = null;
    try {
      portalMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.PORTALS, new String[] {
        portalname
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (portalMap != null && portalMap.get(CHANNEL_ROWS) != null) {
      portal = new MapList(((MapList) portalMap.get(CHANNEL_ROWS)).size());

      for (Iterator iterator = ((MapList) portalMap.get(CHANNEL_ROWS)).iterator(); iterator
              .hasNext();) {
        HashMap child = (HashMap) iterator.next();

        // create a new maplist to store all the children
        MapList returnList = new MapList(((MapList) child.get(CHANNELS)).size());

        for (Iterator iterator2 = ((MapList) child.get(CHANNELS)).iterator(); iterator2.hasNext();) {
          HashMap cChild = (HashMap) iterator2.next();

          // the child is a channel
          String channelName = (String) cChild.get("name");

          HashMap channel = null;
          try {
            channel = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.CHANNELS, new String[] {
              channelName
            });
          } catch (FrameworkException fe) {
            fe.printStackTrace();
          }
          if (channel != null) {
            // A channel with no commands entry is dropped. So is a channel whose commands all fail
            // the lookup or the access check, and a row left with no channels.
            if (channel.get("commands") != null) {
              // create a new maplist to store all the commands in the channel
              Iterator channelItr = ((MapList) channel.get(COMMANDS)).iterator();
              MapList commandList = new MapList(((MapList) channel.get("commands")).size());
              while (channelItr.hasNext()) {
                HashMap cmap = getCommand(context, (HashMap) channelItr.next());
                if (cmap != null && checkAccess(context, cmap, assignments)) {
                  commandList.add(cmap);
                }
              }
              if (commandList.size() > 0) {
                // The channel and the row are cloned before their lists are replaced, so the
                // cached portal keeps its full, unfiltered lists.
                HashMap newChannel = clone(channel);
                newChannel.put("commands", commandList);
                returnList.add(newChannel);
              }
            }
          }
        }
        if (returnList.size() > 0) {
          HashMap newChild = clone(child);
          newChild.put(CHANNELS, returnList);
          portal.add(newChild);
        }
      }
    }
    return (portal);
  }

  /**
   * get the channel
   *
   * @param channel String name of the channel
   * @return HashMap of the channel information.
   */
  public static HashMap getChannel(Context context, String channel) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.CHANNELS, new String[] {
        channel
      });
    } catch (FrameworkException fe) {
      fe.printStackTrace();
    }
    if (returnMap != null) {
      returnMap = clone(returnMap);
    }
    return (returnMap);
  }

  protected static HashMap clone(HashMap original) {
    // create a copy of the original.
    // this copy we maniuplate, and then
    // send back on command.
    HashMap returnMap = (HashMap) original.clone();

    // now need to have all the little pieces
    // cloned too in order that they not be
    // in the cache.
    HashMap temp;

    // Check to see if there is settings, and if so then
    // copy it first so it isn't in the cache
    temp = (HashMap) original.get(SETTINGS);
    // Only these four nested entries are copied. Other nested values, such as children or columns
    // lists, stay shared with the cached map. An empty settings, properties or arguments map, or
    // an empty roles list, is not copied either.
    if ((temp != null) && (temp.size() > 0)) {

      returnMap.put(SETTINGS, (HashMap) temp.clone());
    }
    // Check to see if there is properties, and if so then
    // copy it first so it isn't in the cache
    temp = (HashMap) original.get(PROPERTIES);
    if ((temp != null) && (temp.size() > 0)) {

      returnMap.put(PROPERTIES, (HashMap) temp.clone());
    }

    // Check to see if there is roles, and if so then
    // copy it first so it isn't in the cache
    StringList tStringList = (StringList) original.get(ROLES);
    if ((tStringList != null) && (tStringList.size() > 0)) {

      returnMap.put(ROLES, new StringList(tStringList));
    }

    // Check to see if there is arguments, and if so then
    // copy it first so it isn't in the cache
    temp = (HashMap) original.get(ARGUMENTS);
    if ((temp != null) && (temp.size() > 0)) {

      returnMap.put(ARGUMENTS, (HashMap) temp.clone());
    }

    return (returnMap);
  }

  public static Map getTypeToTreeCacheMap(Context context) {
    return getTypeToTree(context, false);
  }

  static Map getEmxTypes(Context context) {
    return getTypes(context, false);
  }

  public static int getMaximumComponentAge() {
    return _maximumComponentAge;
  }

  public static void setMaximumComponentAge(int maximumComponentAge) {
    _maximumComponentAge = maximumComponentAge;
  }

  public static int getCleanCacheInterval() {
    return _cleanCacheInterval;
  }

  public static void setCleanCacheInterval(int cleanCacheInterval) {
    _cleanCacheInterval = cleanCacheInterval;
  }

  @Deprecated
  public static boolean hasCommand(String sAMURL) {
    return framesetObject.hasCommand(sAMURL);
  }

  @Deprecated
  public static boolean hasMenu(String sMenuName) {
    return framesetObject.hasMenu(sMenuName);
  }

  /**
   * check access for the string command or menu name given
   *
   * @param command HashMap of command
   * @return boolean on the access.
   */
  public static boolean checkAccess(HashMap command, Vector assignments) {
    return checkAccess(null, command, assignments);
  }

  /*
   * check the access for the strings given to see if they match the assignments to allow access.
   */
  public static boolean checkAccess(Context context, HashMap command, Vector assignments) {
    // License access is checked first, and roles are read only when it passes. A command with no
    // roles entry is granted on the license result alone.
    boolean access = checkLicenseBasedAccess(context, command);
    StringList roles = null;

    // check the access
    if (access) {
      synchronized (_lock) {
        // The roles entry is read under the shared lock that also guards the cache reloads.
        roles = (StringList) command.get(ROLES);
      }
      if (roles != null) {
        access = checkRoleBasedAccess(assignments, roles);
      }
    }

    return (access);
  }

  /**
   * Determines if the user has access to the command.
   *
   * @param context The user's context
   * @param command HashMap of the command settings.
   * @return true if the user has access to the command, false otherwise.
   */
  private static boolean checkLicenseBasedAccess(Context context, HashMap command) {
    boolean licenseCheck = true;
    String actionType = UIComponent.getSetting(command, "Action Type");
    // separators are not checked for a license
    if ((context != null) && (!"Separator".equalsIgnoreCase(actionType))) {

      // if the user is CPF user, then check for the present of license. else give access only for elc base commands
      if (FrameworkLicenseUtil.isCPFUser(context)) {
        try
        {
          String licensedProducts = UIComponent.getSetting(command, "Licensed Product");
          // A comma-separated Licensed Product value is checked as a whole, and a throw means no
          // license. With no value, access is still granted unless the command map is completely
          // empty.
          if (!("".equals(licensedProducts))) {
            FrameworkLicenseUtil.checkLicenseReserved(context, licensedProducts.split(","));
          } else if (command.isEmpty() == true) {
            licenseCheck = false;
          }
        } catch (Exception e) {
          licenseCheck = false;
        }
      } else {
        // For a non-CPF user, only a command has to appear in the base command list. Menus and
        // other types always pass the license step.
        licenseCheck = "command".equals((String) command
                .get("type")) ? getBaseCommands(context)
                .contains((String) command.get("name")) : true;
      }
    }
    return licenseCheck;
  }

  /**
   * checks strings for access and returns the results.
   *
   * @param assignments String ArrayList of the assignments
   * @param roles StringList the list of the allowed access.
   * @return boolean on the access.
   */
  public static boolean checkRoleBasedAccess(Vector assignments, StringList roles) {
    boolean access = false;

    // check all
    if ((roles != null) && (roles.size() == 1) && ((String) roles.elementAt(0)).equals("all")) {

      access = true;
      // check the access
    } else if ((assignments != null) && (roles != null)) {
      String assignment = null;

      for (int loop = 0; loop < assignments.size(); loop++) {

        assignment = (String) assignments.elementAt(loop);

        // For a "ctx::" assignment, the text after the first five characters is split on "." and
        // only the first part is matched. For example, "ctx::R1.O1.P1" is compared as "R1".
        if (assignment.contains("ctx::")) {

          StringList splittedRole = FrameworkUtil
                  .split(assignment.substring(5), ".");
          assignment = (String) splittedRole.get(0);
        }

        if (roles.contains(assignment)) {

          // The first assignment found in the role list grants access, and the remaining
          // assignments are not examined.
          return true;
        }
      }
    } else {
      access = true;
    }

    return (access);
  }

  /**
   * Returns the commands available to the user: the ELC commands if the ELC product license is reserved, the base
   * commands otherwise.
   *
   * @param context the user's context
   * @return List the list of the available commands.
   */
  private static List getBaseCommands(Context context) {
    try {
      // Locking on the list object keeps two first calls from converting the same entries twice.
      // The lock object is the original list, because the field is reassigned below.
      synchronized (_ELCCommands) {
        // On the first call each symbolic command name is swapped in place for its schema name,
        // which keeps every position and every duplicate. Both lists are then wrapped as
        // unmodifiable. The flag must be set before a later call gets here, because remove and add
        // would throw on the wrapped lists.
        if (!_symbolicCommandsProcessed) { // Need to process symbolic queries  
          // _ELCCommands has all elc symbolic commands that needs to be converted to physical name
          for (int i = 0; i < _ELCCommands.size(); i++) {
            String commandList = PropertyUtil.getSchemaProperty(context, _ELCCommands.get(i));
            _ELCCommands.remove(i);
            _ELCCommands.add(i, commandList);
          }
          // do the same for the base commands
          for (int i = 0; i < _baseCommands.size(); i++) {
            String commandList = PropertyUtil.getSchemaProperty(context, _baseCommands.get(i));
            _baseCommands.remove(i);
            _baseCommands.add(i, commandList);
          }
          _symbolicCommandsProcessed = true;
          // make the list unmodifiable now 
          _ELCCommands = Collections.unmodifiableList(_ELCCommands);
          _baseCommands = Collections.unmodifiableList(_baseCommands);
        }
      }
      // This throws when the ELC product license is not reserved. That exception, or any thrown by
      // the conversion above, drops to the catch and returns the base list instead.
      FrameworkLicenseUtil.checkLicenseReserved(context, UICache.ELC_PRODUCT);
      return _ELCCommands;
    } catch (Exception e) {
      // No ELC, return only the base.
    }
    return _baseCommands;
  }

  public static String getObjectGenerator(Context context, String type, String name)
          throws FrameworkException {
    long start = System.currentTimeMillis();
    String symType = PropertyUtil.getSchemaProperty(context, type);
    // Each timing is printed to standard output on every call.
    System.out.println("PropertyUtil.getSchemaProperty took " + (System.currentTimeMillis() - start));
    if (symType == null) {
      return null;
    }

    synchronized (_lock) {
      HashMap treeNode = getTreeNode(context, false);
      // A null hierarchy map is loaded once here before the lookup, and a load failure is rethrown
      // as a FrameworkException with the message only.
      if (treeNode == null) {
        try {
          start = System.currentTimeMillis();
          treeNode = getTreeNode(context, true);
          System.out.println("loadTreeNodes took " + (System.currentTimeMillis() - start));

        } catch (Exception ex) {
          throw new FrameworkException(ex.getMessage());
        }
      }

      // Nodes are keyed by the schema name from getSchemaProperty, not by the name passed in. A
      // type missing from the hierarchy gives null.
      TypeTreeNode node = (TypeTreeNode) treeNode.get(symType);
      if (node == null) {
        return null;
      }
      start = System.currentTimeMillis();
      String objGenerator = node.getObjectGenerator(context, name);
      System.out.println("node.getObjectGenerator took " + (System.currentTimeMillis() - start));
      return objGenerator;
    }
  }

  /*
   * this query gets the string list of cardinality and increment value
   */
  public static StringList getObjectGeneratorRevList(Context context, String type)
          throws FrameworkException {
    String symType = PropertyUtil.getSchemaProperty(context, type);
    StringList revList = null;

    if (symType == null) {
      return null;
    }

    synchronized (_lock) {
      HashMap treeNode = getTreeNode(context, false);
      if (treeNode == null) {
        try {
          treeNode = getTreeNode(context, true);
        } catch (Exception ex) {
          throw new FrameworkException(ex.getMessage());
        }
      }

      TypeTreeNode node = (TypeTreeNode) treeNode.get(symType);
      if (node == null) {
        return null;
      }
      // When the type has no generator list of its own, the nearest ancestor's list is used. The
      // result is null when no ancestor has one either.
      revList = node.getObjectGeneratorRevList(context);
      if (revList == null) {
        TypeTreeNode parent = node.getParent();
        while (parent != null) {
          revList = parent.getObjectGeneratorRevList(context);
          if (revList != null) {
            break;
          }
          parent = parent.getParent();
        }

      }
      return revList;
    }
  }

  // To get the Parent node for a type
  private static TypeTreeNode getParentNode(Context context, String type)
          throws FrameworkException {
    TypeTreeNode parent = null;
    TypeTreeNode treeNode;
    synchronized (_lock) {
      HashMap treeNodeMap = getTreeNode(context, false);
      if (treeNodeMap == null) {
        try {
          treeNodeMap = getTreeNode(context, true);
        } catch (Exception ex) {
          throw new FrameworkException(ex.getMessage());
        }
      }

      if (type != null) {
        // The type is used as the key exactly as given, with no schema-name conversion as in
        // getObjectGenerator.
        treeNode = (TypeTreeNode) treeNodeMap.get(type);
        if (treeNode != null) {
          parent = treeNode.getParent();
        }
      }
      return parent;
    }

  }

  // To fetch the Parent Type name for the given type
  public static String getParentTypeName(Context context, String type) throws FrameworkException {
    String parentType = null;
    TypeTreeNode treeNode = null;
    try {
      treeNode = getParentNode(context, type);
    } catch (MatrixException e) {
      e.printStackTrace();
    }
    if (treeNode != null) {
      parentType = treeNode.getName();
    }
    return parentType;
  }

  /**
   * Get the webreports for the specified portal
   * 
   * @param context the context of the current user
   * @param portalToDisplay - the name of the portal
   * @param portalOwner the owner of the portal
   * @param paramMap paramMap needed for webreport displays on Reports tab
   * @param assignments Vector of assignments for the context user
   * @param timeStamp current timestamp
   * @return MapList of HashMaps of the fully populated portal information.
   */
  public static MapList getWorkSpacePortal(Context context, String portalToDisplay,
          String portalOwner, HashMap paramMap, Vector assignments, String timeStamp)
          throws FrameworkException {

    HashMap commandHashMap = null;
    HashMap portalMap = null;
    MapList portal = null;

    portalMap = loadWorkSpacePortal(context, portalToDisplay, portalOwner);

    if (portalMap != null && portalMap.get(CHANNEL_ROWS) != null) {

      portal = new MapList(((MapList) portalMap.get(CHANNEL_ROWS)).size());

      for (Iterator iterator = ((MapList) portalMap.get(CHANNEL_ROWS)).iterator(); iterator
              .hasNext();) {
        HashMap child = (HashMap) iterator.next();

        // create a new maplist to store all the children
        MapList returnList = new MapList(((MapList) child.get(CHANNELS)).size());

        for (Iterator iterator2 = ((MapList) child.get(CHANNELS)).iterator(); iterator2
                .hasNext();) {

          HashMap cChild = (HashMap) iterator2.next();

          // the child is a channel
          String channelName = (String) cChild.get("name");

          HashMap channel = loadWorkSpaceChannel(context, channelName, portalOwner);

          if (channel != null) {
            if (channel.get("commands") != null) {

              // create a new maplist to store all the commands in the channel
              Iterator channelItr = ((MapList) channel.get(COMMANDS)).iterator();
              MapList commandList = new MapList(((MapList) channel.get("commands")).size());
              while (channelItr.hasNext()) {
                commandHashMap = getWebReportDetails(context, (HashMap) channelItr.next(),
                        paramMap, timeStamp);

                if (commandHashMap != null) {
                  commandList.add(commandHashMap);

                }
              }
              if (commandList.size() > 0) {
                // Unlike getPortal, the loaded channel and row maps are updated in place with the
                // filtered lists. Web reports get no role check here, and only those whose details
                // come back non-null are kept.
                channel.put("commands", commandList);

                returnList.add(channel);
              }
            }
          }
        }
        if (returnList.size() > 0) {
          child.put(CHANNELS, returnList);
          portal.add(child);

        }
      }
    }

    return portal;

  }

  /**
   * Load the portal of the specified user
   * 
   * @param portalToDisplay - the name of the portal
   * @param portalOwner - the owner of the portal
   * @return HashMap of the portal information
   * @throws FrameworkException
   */
  public static HashMap loadWorkSpacePortal(Context context, String portalToDisplay,
          String portalOwner) throws FrameworkException {
    // The flag passed to PortalCache is always true here.
    return (HashMap) PortalCache.loadPortal(context, portalToDisplay, portalOwner, true);
  }

  /**
   * Load the channel of the specified user
   * 
   * @param context the context of the current user
   * @param channelName - the name of the channel
   * @param channelOwner - the owner of this channel
   * @return HashMap of the channel information
   * @throws FrameworkException
   */
  public static HashMap loadWorkSpaceChannel(Context context, String channelName,
          String channelOwner) throws FrameworkException {
    // The flag passed to ChannelCache is always true here.
    return (HashMap) ChannelCache.loadChannel(context, channelName, channelOwner, true);
  }

  /**
   * Get the webreport details for rendering in tree
   * 
   * @param context the context of the current user
   * @param webreportHashMap the HashMap of webreport property information
   * @param paramMap paramMap needed for webreport displays on Reports tab
   * @param timeStamp current timestamp
   * @return HashMap of webreport information
   */
  public static HashMap getWebReportDetails(Context context, HashMap webreportHashMap,
          HashMap paramMap, String timeStamp) throws FrameworkException {

    String webreportName = (String) webreportHashMap.get("name");

    HashMap returnMap = loadWebReport(context,
            (String) webreportHashMap.get(WEBREPORTOWNER), webreportName, paramMap, timeStamp);

    return returnMap;
  }

  /**
   * Load the webreport of the specified user
   * 
   * @param context the context of the current user
   * @param webreportOwner - the owner of this webreport
   * @param webreportName - the name of the webreport
   * @param paramMap paramMap needed for webreport displays on Reports tab
   * @param timeStamp - current timestamp
   * @return HashMap of the webreport information
   */
  public static HashMap loadWebReport(Context context, String webreportOwner,
          String webreportName, HashMap paramMap, String timeStamp) throws FrameworkException {

    String webreportText = "";
    HashMap webreportSettings = new HashMap();

    try {

      webreportText = MqlUtil
              .mqlCommand(context, "print webreport $1 user $2", new String[] {
                webreportName,
                webreportOwner
              });

      // An empty print result still returns a map, pointing at the no-display page with the name
      // and the current time.
      if (webreportText != null && webreportText.length() > 0) {
        webreportSettings = parseWebReport(context, webreportOwner, webreportText, paramMap,
                timeStamp);
        String mqlReportName = (String) webreportSettings.get(REPORTTITLE);
        String rType = (String) webreportSettings.get(REPORTTYPE);
        StringBuffer url = new StringBuffer(300);
        url.append("../businessmetrics/emxMetricsResults.jsp?");
        url.append("mode=reportView&");
        url.append("defaultReport=");
        url.append(rType);
        url.append("&resultsTitle=");
        url.append(FrameworkUtil.encodeURL(mqlReportName, "UTF-8"));
        url.append("&reportName=");
        url.append(FrameworkUtil.encodeURL(webreportName, "UTF-8"));
        url.append("&portalMode=true");
        url.append("&PrinterFriendly=true");
        url.append("&showRefresh=true");
        url.append("&portalOwner=");
        // The report type and the owner are appended as given, while the title and the report name
        // are URL-encoded as UTF-8.
        url.append(webreportOwner);
        webreportSettings.put(HREF, url.toString());
        webreportSettings.put(NAME, webreportName);
        // The stored timestamp is the time of loading. The timeStamp argument is only passed
        // through to the report URL and title helpers.
        webreportSettings.put(TIMESTAMP, new Date());
      } else {
        webreportSettings.put(HREF, "../common/emxTreeNoDisplay.jsp");
        webreportSettings.put(NAME, webreportName);
        webreportSettings.put(TIMESTAMP, new Date());
      }

    } catch (Exception e) {
      e.printStackTrace();
      // Every failure, including a parse failure, is rethrown as a FrameworkException carrying the
      // original text.
      throw new FrameworkException(
              "Unable to build the webreport details in method loadWebReport() of UICache.java: "
                      + e.toString());
    }

    return webreportSettings;
  }

  /**
   * Parses a webreport text string
   * 
   * @param context the context for the current user
   * @param webreportOwner - the webreport owner
   * @param webreportText - the webreport print string
   * @param paramMap paramMap needed for webreport displays on Reports tab
   * @param timeStamp current timestamp
   * @return HashMap of the parsed webreport
   */
  public static HashMap parseWebReport(Context context, String webreportOwner,
          String webreportText, HashMap paramMap, String timeStamp) throws FrameworkException {

    // Temporary variables
    String tempText;
    String tempOut;
    String tempIn;
    String reportText = webreportText;
    BufferedReader getData;

    HashMap webreportSettings = new HashMap();

    try {
      // Set up BufferedReader to parse out webreport into text segments
      getData = new BufferedReader(new StringReader(reportText));

      String line;
      while ((line = getData.readLine()) != null) // Start up the loop to get each line of text
      {
        // Convert the field record to a trimmed string
        tempText = line.trim();

        // Location of the first space delimiters
        int space1 = tempText.indexOf(' ');

        tempOut = ""; // Value is initially set to ""
        // The value is the unquoted text after the first space. A line with nothing after its
        // first space gives "".
        if ((space1 != -1) && (tempText.length() > (space1 + 1))) {

          // get tempOut - the unquoted value after the first space
          tempIn = tempText.substring(space1 + 1);
          tempOut = UITypeUtil.unquote(tempIn);

        }

        // Keys are matched by line prefix against the trimmed text, so any line beginning with one
        // of these words is taken as that key.
        if (tempText.startsWith(DESCRIPTION)) {
          webreportSettings.put(DESCRIPTION, tempOut);
        } else if (tempText.startsWith(REPORTTYPE)) {

          String tempUrl = UIWebReportUtil.getReportResultsURL(context, tempOut, paramMap,
                  timeStamp);
          webreportSettings.put(REPORTTYPE, tempOut);
          webreportSettings.put(REPORTRESULTSURL, tempUrl);
        } else if (tempText.startsWith(WEBREPORT)) {

          String tempReortTitle = UIWebReportUtil.getReportResultsTitle(context, tempOut,
                  webreportOwner, paramMap, timeStamp);

          // When the title contains "|", the label is the title minus its first character and the
          // report title is left empty. For example, "|Q1" gives the label "Q1".
          if ((tempReortTitle != null) && (tempReortTitle.indexOf("|") != -1)) {
            webreportSettings.put(LABEL,
                    tempReortTitle.substring(1, tempReortTitle.length()));
            webreportSettings.put(REPORTTITLE, "");
          } else {
            webreportSettings.put(LABEL, tempReortTitle);
            webreportSettings.put(REPORTTITLE, tempReortTitle);
          }
        }
      } // end while()
    }

    // Unable to parse out settings
    catch (Exception e) {
      e.printStackTrace();
      throw new FrameworkException(
              "Unable to parse the webreport in method parseWebReport() of UICache.java: "
                      + e.toString());
    }
    return webreportSettings;
  }

  /**
   * Check the existence of the specified portal by determining if the MQL print gives
   * valid results for this portal name
   * 
   * @param context the context for the current user
   * @param portalName - the portal name in question
   * @return boolean indicating the validity of this portal name
   * @throws FrameworkException
   */
  public static boolean checkWorkSpacePortalExistence(Context context, String portalName)
          throws FrameworkException {
    String actualValue = "";
    boolean validPortal = false;
    try {
      // A null or empty name, or any failure of the print, gives false. The portal is looked up
      // for the current context user only.
      if (!UIUtil.isNullOrEmpty(portalName)) {

        actualValue = MqlUtil.mqlCommand(context, "print portal $1 user $2", new String[] {
          portalName,
          context.getUser()
        });
        if (actualValue != null && actualValue.length() > 0) {
          validPortal = true;
        }
      }
    } catch (Exception e) {
      validPortal = false;
    }
    return validPortal;
  }

  /**
   * Check whether the specified user can access 'this' portal.
   * 
   * @param context the context for the current user
   * @param portalName - the portal name in question
   * @param owner - the portal owner
   * @return boolean indicating the validity of this user's accessibility
   * @throws FrameworkException
   */
  public static boolean checkSharedWorkSpacePortal(Context context, String portalName,
          String owner) throws FrameworkException {
    String mqlCommand = "";
    String actualValue = "";
    boolean validPortal = false;
    try {
      mqlCommand = "list portal user $1 $2";

      actualValue = MqlUtil.mqlCommand(context, mqlCommand, new String[] {
        owner,
        portalName
      });

      // Any non-empty list output counts as access. Failures are rethrown with the original text.
      if (actualValue != null && actualValue.length() > 0) {
        validPortal = true;
      }
    } catch (Exception ex) {
      throw new FrameworkException("UICache:checkSharedWorkSpacePortal : " + ex.toString());
    }

    return validPortal;

  }

  /**
   * Get the RMB menu from cache.
   * 
   * @param rmb - RMB menu name.
   * @return String - RMB menu formatted as required by right mouse mutton.
   */
  public static String getRMBMenu(Context context, String rmb) throws MatrixException {

    return (String) CacheManager.getInstance().getValue(context, CacheManager._entityNames.RMB_MENUS, new String[] {
      rmb
    });
  }

  public static MapList colabList(Context context, String command,
          StringList dataObjectIds) throws FrameworkException {
    return (MapList) CacheManager.getInstance()
            .getValue(context, CacheManager._entityNames.COLLABORATIVE_COMPANIES, new String[] {
              command
            });
  }

  public static HashMap getObjectGeneratorRevMap(Context context, String type)
          throws FrameworkException {

    String symType = PropertyUtil.getSchemaProperty(context, type);
    StringList revList = null;
    StringList filerParrentTypeList = null;
    HashMap newMap = new HashMap();
    String parentType = "";

    if (symType == null) {
      return null;
    }
    HashMap treeNodeMap = getTreeNode(context, false);
    synchronized (_lock) {
      if (treeNodeMap == null) {
        try {
          treeNodeMap = getTreeNode(context, true);
        } catch (Exception ex) {
          throw new FrameworkException(ex.getMessage());
        }
      }
    }

    TypeTreeNode treeNode = (TypeTreeNode) treeNodeMap.get(symType);
    if (treeNode == null) {
      return null;
    }

    // ParentType is the type's own name when it has a generator list, the first ancestor that has
    // one otherwise, and "" when none does. In that last case ObjectGenList is null.
    revList = treeNode.getObjectGeneratorRevList(context);
    filerParrentTypeList = new StringList();
    if (revList == null) {
      TypeTreeNode parent = treeNode.getParent();
      while (parent != null) {
        revList = parent.getObjectGeneratorRevList(context);
        if (revList != null) {
          parentType = parent.getName();
          break;
        }
        parent = parent.getParent();
      }

    } else {
      parentType = symType;
    }
    newMap.put("ParentType", parentType);
    newMap.put("ObjectGenList", revList);
    return newMap;

  }

  /**
   * Provided for checking access to webtops command, by overridden methods.
   * 
   * @param context
   * @param commandName - symbolic name of the command
   * @return
   */
  public static final boolean checkAccess(Context context, String commandName)
          throws Exception {
    Vector assignments = PersonUtil.getAssignments(context);
    String symbolicName = PropertyUtil.getSchemaProperty(context, commandName);
    // The name is converted from its symbolic form before lookup. An unknown command is denied,
    // and the check that follows has no context, so it tests roles only.
    HashMap commandSettings = UICache.getCommand(context, symbolicName);
    if (commandSettings == null) {
      return false;
    }
    return checkAccess(commandSettings, assignments);
  }

  /**
   * Cleans up the data cached for the tenant that has logged out from the session.
   * 
   * @param context
   */
  public static void clearTenantCache(Context context) {
    String tenantName = context.getTenant();

    // A missing or empty tenant name is stored under "globalUser", so it is cleared under that key
    // as well.
    if (UIUtil.isNullOrEmpty(tenantName)) {// Usually should not happen
      tenantName = "globalUser"; 
    }
    // Removing a tenant that has nothing cached leaves both maps unchanged.
    _tenantContent.remove(tenantName); /*
                                        * Remove both tenant content and page list, if tenant does not have any object
                                        * in cache then nothing to be removed from it, the below call wont throw any
                                        * exception IN this case.
                                        */
    _tenantPageNames.remove(tenantName);
  }

  /**
   * Gets the type hierarchy map, reloading it when asked to or when the cached map is empty
   * 
   * @param context
   * @param reload
   */
  public static HashMap getTreeNode(Context context, boolean reload) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_HIERARCHY,
              reload, new String[] {
                "LOAD_TYPE_HIERARCHY"
              });
      // When no reload was asked for and the cached map is null or empty, a second fetch forces
      // the reload. With reload true there is one fetch only. A MatrixException is printed, and
      // the method returns whatever the first fetch gave, possibly null.
      if (!reload && (null == returnMap || returnMap.isEmpty())) {
        returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_HIERARCHY,
                true, new String[] {
                  "LOAD_TYPE_HIERARCHY"
                });
      }
    } catch (MatrixException fw) {
      fw.printStackTrace();
    }
    return returnMap;
  }

  /**
   * Gets the type details map, reloading it when asked to or when the cached map is empty
   * 
   * @param context
   * @param reload
   */
  public static HashMap getTypes(Context context, boolean reload) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_DETAILS, reload,
              new String[] {
                "LOAD_TYPE_DETAILS"
              });
      // Same rule as getTreeNode: an empty or missing cached value without reload is fetched again
      // with reload forced.
      if (!reload && (null == returnMap || returnMap.isEmpty())) {
        returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_DETAILS,
                true, new String[] {
                  "LOAD_TYPE_DETAILS"
                });
      }
    } catch (MatrixException fw) {
      fw.printStackTrace();
    }
    return returnMap;
  }

  /**
   * Gets the type to tree map, reloading it when asked to or when the cached map is empty
   * 
   * @param context
   * @param reload
   */
  public static HashMap getTypeToTree(Context context, boolean reload) {
    HashMap returnMap = null;
    try {
      returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_TO_TREE, reload,
              new String[] {
                "LOAD_TYPE_TO_TREE"
              });
      // Same rule as getTreeNode: an empty or missing cached value without reload is fetched again
      // with reload forced.
      if (!reload && (null == returnMap || returnMap.isEmpty())) {
        returnMap = (HashMap) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_TO_TREE, true,
                new String[] {
                  "LOAD_TYPE_TO_TREE"
                });
      }
    } catch (MatrixException fw) {
      fw.printStackTrace();
    }
    return returnMap;
  }

  /**
   * Same as UITypeUtil.isAttrExists.
   */
  public static boolean isAttrExists(Context context, String attrName) {
    return UITypeUtil.isAttrExists(context, attrName);
  }
}
