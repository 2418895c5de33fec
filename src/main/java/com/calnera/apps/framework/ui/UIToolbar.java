/*
 * Turns menu and command definitions, held as nested HashMaps with a settings map and child lists,
 * into client-side toolbar code and toolbar JSON. The static accessors read single settings
 * through the inherited getSetting and apply defaults. loadToolbar walks a command tree
 * recursively and returns JavaScript text that builds buttons, menus, menu items and form fields
 * on client objects. That text depends on client variables currentToolbarObj, objMenu and
 * objStack, and each push onto objStack must be matched by a pop after the menu's children are
 * emitted. The pivot helpers (computeLimit, getCommandCount, canPivotCommands,
 * loadMenuCommandsPivoted) lift a menu's commands onto the parent toolbar when their count is
 * within a configured limit. getCustomToolbarJson and loadCategoryToolbar give JSON forms of the
 * same data, and toolbar and menu lookups are handed to InfraUtil.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.BPSJsonObjectBuilder;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The UIToolbar class represents the data like root, element, child etc. used to build the
 * Toolbar GUI.
 * 
 */
public class UIToolbar extends UIMenu {

    // Settings.
    static final String EMPTY_STRING = "";
    /**
     * Setting keys passed to the inherited getSetting. Each string is used exactly as written, so
     * changing one changes which stored setting is read for every command.
     */
    static final String CHILDREN = "Children";
    static final String SETTING_ACTION_TYPE = "Action Type";
    static final String SETTING_POPUP_MODAL = "Popup Modal";
    static final String SETTING_ROW_SELECT = "Row Select";
    static final String SETTING_SUBMIT = "Submit";
    static final String SETTING_TARGET_LOCATION = "Target Location";
    static final String SETTING_MAXIMUM_LENGTH = "Maximum Length";
    static final String SETTING_IMAGE = "Image";
    /** Setting for the popup window width. */
    static final String SETTING_WINDOW_WIDTH = "Window Width";
    /** Setting for the popup window height. */
    static final String SETTING_WINDOW_HEIGHT = "Window Height";
    /** Setting for showing a menu as a pull-right menu. */
    static final String SETTING_PULL_RIGHT = "Pull Right";
    /** Confirmation message displayed to the user on a command. */
    static final String SETTING_CONFIRM_MESSAGE = "Confirm Message";
    /** Setting that marks a command as executing JavaScript. */
    static final String SETTING_JAVASCRIPT = "Javascript";

    // Miscellaneous.
    static final int MISSING_OR_INVALID_SETTING = -1;
    /**
     * Fallback popup size in pixels. getWindowWidth and getWindowHeight return it whenever the
     * matching setting is missing or is not an integer.
     */
    static final int DEFAULT_WINDOW_WIDTH = 600;
    static final int DEFAULT_WINDOW_HEIGHT = 600;
    /**
     * The Popup Size setting holds a size name, not pixels. loadToolbar and getCustomToolbarJson
     * turn it into a width and a height by splitting the property emxFramework.PopupSize.<name> on
     * "x", and use "Medium" when the setting is blank.
     */
    static final String SETTING_POPUP_SIZE = "Popup Size";
    static final String DEFAULT_WINDOW_SIZE = "Default";
    /** String of possible URL settings for a menu or menu command. */
    static final StringList URL_SETTINGS;
    /**
     * Set once in the static initializer from unmodifiable copies, so every caller shares the same
     * fixed lists.
     */
    static final StringList STRING_SETTINGS;
    /**
     * Request parameter names that getHRef(Map, Map) hands to the three-argument getHRef as its
     * parameter list.
     */
    static final StringList PARAMS;
    static final String PARAM_PARENTID = "parentID";
    /**
     * Added to the labels of popup and slide-in items below the top level. Each add is guarded by
     * an endsWith check, so a label that already ends with "..." never gets it twice.
     */
    static final String popupSuffix = "...";
    
    /**
     * Separator that loadMenuCommandsPivoted places after each menu label it adds to the shared
     * label prefix. For example, a submenu "Export" gives the prefix "Export>>", and a promoted
     * command "CSV" under it is then shown as "Export>>CSV".
     */
    public static final String lablePrefisSeperator = ">>";

    static {
        // Each list is built in a mutable StringList sized to its entries and then frozen with
        // unmodifiableCopy before it is assigned to the final field. The single local is reused
        // for all three lists.
        StringList list;

        list = new StringList(1);
        list.add(SETTING_IMAGE);
        URL_SETTINGS = list.unmodifiableCopy();

        list = new StringList(1);
        list.add(SETTING_CONFIRM_MESSAGE);
        STRING_SETTINGS = list.unmodifiableCopy();

        // Four entries: object, relationship and parent identifiers, plus the parentID name kept
        // in PARAM_PARENTID.
        list = new StringList(4);
        list.add("objectId");
        list.add("relId");
        list.add("parentOID");
        list.add(PARAM_PARENTID);
        PARAMS = list.unmodifiableCopy();

    }

    // Methods.

    /**
     * Determine if executing the command should cause the table to submit.
     * 
     * @param command
     *            a command Map.
     * @return true if the table should submit, otherwise false.
     */
    static public boolean willSubmit(Map command) {
        // Only a case-insensitive "true" turns submit on. A missing, empty or different value such
        // as "yes" gives false, so the command's URL is used as it is and not wrapped in a submit
        // call.
        return "true".equalsIgnoreCase(getSetting(command, SETTING_SUBMIT));
    }

    /**
     * Gets the row select setting of a command.
     * 
     * @param command
     *            a command Map.
     * @return the row select setting, default so "none".
     */
    static public String getRowSelect(Map command) {
        // getSetting must return a non-null string here because length() is called on it directly.
        String result = getSetting(command, SETTING_ROW_SELECT);

        // An empty setting becomes "none". loadToolbar treats every other value, including "rmb",
        // as selectable and passes true as the extra addItem argument in the emitted JavaScript.
        if (result.length() == 0) {
            result = "none";
        }

        return result;
    }

    /**
     * Determine if a command is a menu separator.
     * 
     * @param command
     *            a map containing a command.
     * @return true if the command is a menu separator, otherwise false.
     */
    static public boolean isSeparator(Map command) {
        // Forwards to InfraUtil, so separator detection is shared with the other menu code that
        // uses the same helper.
        return InfraUtil.isSeparator(command);
    }

    /**
     * Determines if the target location of the command is popup modal.
     * 
     * @param command
     *            a map containing a command.
     * @return true if the command opens a modal popup, otherwise false.
     */
    static public boolean isPopupModal(Map command) {
        // A case-insensitive "true" selects the modal dialog helpers and the modal flag in the
        // generated URL wrappers. Any other value counts as non-modal.
        return "true".equalsIgnoreCase(getSetting(command, SETTING_POPUP_MODAL));
    }

    /**
     * Gets the target location of a command. If no location is specified and the command
     * has an href, popup is used as the default value.
     * 
     * @param command
     *            a command Map.
     * @return the target location.
     */
    static public String getTargetLocation(Map command) {
        // The explicit Target Location setting always wins. The popup default is used only when
        // this value is empty.
        String result = getSetting(command, SETTING_TARGET_LOCATION);
        String hRef = getHRef(command);

        // The href "null" (in any letter case) counts as no href. So a command with no Target
        // Location gets "popup" when its href is, for example, "../common/emxTable.jsp", but keeps
        // an empty location when its href is "" or "null".
        if (hRef.length() > 0 && !("null".equalsIgnoreCase(hRef)) && result.length() == 0) {
            result = "popup";
        }

        return result;
    }

    /**
     * Get the popup window height for a command
     * 
     * @param command
     *            a command Map.
     * @return the window height. Default to 600.
     */
    static public int getWindowHeight(Map command) {
        int result;

        try {
            // Integer.parseInt throws NumberFormatException for empty text, for null and for words
            // such as "Max", and each of these falls into the catch. "450" gives 450, while "Max",
            // "" and "45.5" give 600.
            result = Integer.parseInt(getSetting(command, SETTING_WINDOW_HEIGHT));
        }
        catch (Exception e) {
            result = DEFAULT_WINDOW_HEIGHT;
        }

        return result;
    }

    /**
     * Gets the popup window width of a command
     * 
     * @param command
     *            a command Map.
     * @return the window width. Default to 600.
     */
    static public int getWindowWidth(Map command) {
        int result;

        try {
            // Same parsing rule as the height: "700" gives 700, and a missing or non-numeric
            // setting gives DEFAULT_WINDOW_WIDTH.
            result = Integer.parseInt(getSetting(command, SETTING_WINDOW_WIDTH));
        }
        catch (Exception e) {
            result = DEFAULT_WINDOW_WIDTH;
        }

        return result;
    }

    /**
     * Gets the popup size of a command
     * 
     * @param command
     *            a command Map.
     * @return the popup size in string format.
     */
    static public String getPopupSize(Map command) {
        // Returned exactly as stored, possibly empty. The callers that turn it into pixels put
        // "Medium" in place of a blank value.
        return getSetting(command, SETTING_POPUP_SIZE);
    }

    /**
     * Get the popup window height for a command. If the popwindow size is set to Max, Max is
     * returned as the height.
     * 
     * @param command
     *            a command Map.
     * @return the window height.
     * @deprecated use getWindowHeight(Map) instead.
     */
    @Deprecated
    static public String getItemHeight(Map command) {
        // "Max" is compared case-sensitively and passed through as text. Every other value goes
        // through getWindowHeight, so "400" stays "400" while "max" or "abc" become "600".
        if ("Max".equals(getSetting(command, SETTING_WINDOW_HEIGHT))) {
            return getSetting(command, SETTING_WINDOW_HEIGHT);
        }
        return Integer.toString(getWindowHeight(command));
    }

    /**
     * Get the popup window width for a command. If the popwindow size is set to Max, Max is returned
     * as the width.
     * 
     * @param command
     *            a command Map.
     * @return the window width.
     * @deprecated use getWindowWidth(Map) instead.
     */
    @Deprecated
    static public String getItemWidth(Map command) {
        // Same rule as getItemHeight: an exact "Max" is kept, and everything else is parsed with a
        // fallback of 600.
        if ("Max".equals(getSetting(command, SETTING_WINDOW_WIDTH))) {
            return getSetting(command, SETTING_WINDOW_WIDTH);
        }

        return Integer.toString(getWindowWidth(command));
    }

    /**
     * Gets the maximum number of characters the toolbar label will display.
     * 
     * @param command
     *            a Map containing a command.
     * @return the maximum number of characters the toolbar label will populate or -1 if the
     *         maximum setting is missing or invalid.
     */
    public static int getMaximumLength(Map command) {
        int result;

        try {
            // "25" gives 25. A missing or non-numeric setting gives -1, which loadToolbar reads as
            // "no per-command limit" and getCustomToolbarJson replaces with the system-wide
            // maximum.
            result = Integer.parseInt(getSetting(command, SETTING_MAXIMUM_LENGTH));
        }
        catch (Exception e) {
            result = MISSING_OR_INVALID_SETTING;
        }

        return result;
    }

    /**
     * Gets the values for the "Pull Right" setting.
     * 
     * @param command a Map containing a menu.
     * @return <code>true</code> if the menu is to be pulled
     *         right, otherwise <code>false</code>.
     */
    static public boolean isPullRightMenu(Map command) {
        // The test is negative, so a missing or empty setting counts as pull-right and only an
        // explicit "false" (any case) turns it off. loadToolbar then shows the menu as an inline
        // title, not as a cascading submenu.
        return !("false".equalsIgnoreCase(getSetting(command, SETTING_PULL_RIGHT)));
    }

    /**
     * Gets the values for the "Javascript" setting SETTING_JAVASCRIPT
     * 
     * @param command a Map containing a menu.
     * @return <code>true</code> if the menu/command  is
     * script/menu, otherwise <code>false</code>.
     */
    public static boolean isJavaScript(Map command) {
        // Only a case-insensitive "true" counts. loadToolbar uses it to put a frames[0] or
        // frames[1] prefix in front of the href so the script runs in a child frame.
        return "true".equalsIgnoreCase(getSetting(command, SETTING_JAVASCRIPT));
    }

    /**
     * Get confirmation message shown to the user on a command.
     * 
     * @param command
     *            a Map containing a command.
     * @return the confirmation message.
     */
    static public String getConfirmMessage(Map command) {
        // Message lines are joined back with an escaped newline sequence so the text can sit
        // inside a JavaScript string that is itself nested in another quoted string.
        String result = getSetting(command, SETTING_CONFIRM_MESSAGE);

        // Messages with no line feed are returned unchanged. StringTokenizer skips empty tokens,
        // so blank lines between message lines are dropped.
        if (result.indexOf('\n') >= 0) {
            StringTokenizer tokens = new StringTokenizer(result, "\n");
            StringBuffer workspace = new StringBuffer(result.length());

            while (tokens.hasMoreTokens()) {
                // Each line is trimmed, so indentation and trailing spaces in the stored message
                // are removed.
                String row = tokens.nextToken().trim();

                workspace.append(row);

                // Adds one backslash unless the line already ends with one, so every line ends up
                // followed by exactly two backslashes and an n. For example, "Sure?\nGone" becomes
                // Sure?\\nGone\\n.
                if (!row.endsWith("\\")) {
                    workspace.append("\\");
                }

                // The backslash plus "n" is added after every line, including the last one, so the
                // message always ends with the escaped newline once there is more than one line.
                workspace.append("\\n");
            }

            result = workspace.toString();
        }

        return result;
    }

    /**
     * Gets an image path or URL for a command. This could be a file path relative to the web
     * server root directory or a fully qualified URL linking to an image file.
     * 
     * @param command
     *            a Map containing the command.
     * @return a Url corresponding to the image file.
     */
    static public String getImage(Map command) {
        return getSetting(command, SETTING_IMAGE);
    }

    /**
     * Gets alt of a command. If alt is not specified, label will be returned.
     * 
     * @param command a Map containing the command
     * @return the alt string
     */
    static public String getAlt(HashMap command) {
        // The inherited alt text is used when present. An empty alt falls back to the command
        // label, so icon-only buttons still get a tooltip.
        String value = UIComponent.getAlt(command);

        if (value.length() == 0) {
            value = UIToolbar.getLabel(command);
        }

        return value;
    }

    /**
     * Get the child commands of the parent map.
     * 
     * @param command
     *            a parent Map.
     * @return a map list of children contained by the parent.
     */
    static public MapList getChildren(Map command) {
        // Forwards to InfraUtil. Callers in this class check for a null result before they walk
        // the list.
        return InfraUtil.getChildren(command);
    }

    /**
     * Builds the href/url for a command.
     * 
     * @param command
     *            a Map containing the command.
     * @param requestMap
     *            A map containing request parameters.
     * @return an href string for the command
     * @throws FrameworkException
     */
    static public String getHRef(Map command, Map requestMap) throws FrameworkException {
        // Uses the fixed PARAMS list as the parameter names for the three-argument overload, so
        // callers need not build their own list.
        return getHRef(command, requestMap, PARAMS);
    }

    /**
     * Builds the href/url for a command.
     * 
     * @param context
     *            the user's context.
     * @param command
     *            A map containing the command.
     * @param requestMap
     *            A map containing request parameters.
     * @return an String href for the command.
     * @throws FrameworkException
     */
    static public String getHRef(Context context, Map command, Map requestMap)
        throws FrameworkException {
        // The context overload is the one loadToolbar and the JSON builders use for every URL they
        // emit.
        return InfraUtil.getHRef(context, command, requestMap);
    }

    /**
     * Returns a HashMap of a toolbar.
     * 
     * @param context The user's Context object.
     * @param name toolbar name.
     * @param includes list of includes.
     * @param excludes list of excludes.
     * @param requestMap A map containing request parameters.
     * @param registeredSuite the registered suite.
     * @return A map containing the toolbar definition.
     */
    static public HashMap getToolbar(Context context,
                                     String name,
                                     Vector includes,
                                     String excludes,
                                     HashMap requestMap,
                                     String registeredSuite) throws FrameworkException {
        // Every toolbar lookup overload forwards its arguments unchanged to InfraUtil, and only
        // the argument list chooses which InfraUtil overload runs.
        return InfraUtil.getToolbar(context, name, includes, excludes, requestMap, registeredSuite);
    }

    static public HashMap getToolbar(Context context,
                                     String name,
                                     Vector includes,
                                     String excludes,
                                     HashMap requestMap,
                                     String registeredSuite,
                                     String toolbarMode) throws FrameworkException {
        // Differs from the previous overload only by the trailing toolbarMode, which is forwarded
        // as given.
        return InfraUtil.getToolbar(context,
                                    name,
                                    includes,
                                    excludes,
                                    requestMap,
                                    registeredSuite,
                                    toolbarMode);
    }

    /**
     * Returns a HashMap of a toolbar.
     * 
     * @param context The user's Context object.
     * @param name toolbar name.
     * @param requestMap A map containing request parameters.
     * @param registeredSuite the registered suite.
     * @return A map containing the toolbar definition.
     */
    static public HashMap getToolbar(Context context, String name, HashMap requestMap, String registeredSuite)
        throws FrameworkException {
        // The shortest lookup form, without include or exclude lists.
        return InfraUtil.getToolbar(context, name, requestMap, registeredSuite);
    }

    /**
     * Returns a HashMap of a toolbar. Note: includes is a Vector of Strings. A null entry in
     * the includes Vector is a wildcard that means to get all commands.
     * 
     * @param context the user's Context.
     * @param name the toolbar to load.
     * @param excludes a list of excludes.
     * @param includes a list of includes.
     * @param registeredSuite the registered suite.
     * @param requestMap A map containing request parameters.
     * @param toolbarMode the toolbar mode.
     * @return A map containing the toolbar definition.
     */
    static public HashMap getToolbar(Context context,
                                     String name,
                                     String excludes,
                                     Vector includes,
                                     String registeredSuite,
                                     HashMap requestMap,
                                     String toolbarMode) throws FrameworkException {
        // The parameter order differs from the other seven-argument overload: excludes comes
        // before includes, and registeredSuite before requestMap. Java picks the overload from the
        // String, Vector and HashMap positions, so swapping arguments silently calls the other
        // one.
        return InfraUtil.getToolbar(context,
                                    name,
                                    excludes,
                                    includes,
                                    registeredSuite,
                                    requestMap,
                                    toolbarMode);
    }



    /**
     * Gets a menu from the database. The menu is identified by includes and excludes lists.
     * Note: includes is a Vector of Strings. A null entry in the includes Vector is a
     * wildcard that means to get all commands.
     * 
     * @param context the user's Context.
     * @param name the Menu to load.
     * @param includes a list of includes.
     * @param excludes a list of excludes.
     * @param requestMap A map containing request parameters.
     * @param includeType types to include.
     * @param excludeType types to exclude.
     * @param registeredSuite the registered suite.
     * @return a list of Maps; the menu.
     */
    static MapList getSubMenu(Context context,
                              String name,
                              Vector includes,
                              String excludes,
                              HashMap requestMap,
                              StringList includeType,
                              StringList excludeType,
                              String registeredSuite) throws FrameworkException {
        // Package-level access, so only code in this package can fetch submenus through this
        // class.
        return InfraUtil.getSubMenu(context,
                                    name,
                                    includes,
                                    excludes,
                                    requestMap,
                                    includeType,
                                    excludeType,
                                    registeredSuite);
    }

    /**
     * Gets a menu from the database. The menu is identified by includes and excludes lists.
     * Note: includes is a Vector of Strings. A null entry in the includes Vector is a
     * wildcard that means to get all commands.
     * 
     * @param context the user's Context.
     * @param name the Menu to load.
     * @param includes a list of includes.
     * @param excludes a list of excludes.
     * @param requestMap A map containing request parameters.
     * @param includeType types to include.
     * @param excludeType types to exclude.
     * @param registeredSuite the registered suite.
     * @param toolbarMode the toolbar mode.
     * @return a list of Maps; the menu.
     */
    private static MapList getSubMenu(Context context,
                                      String name,
                                      Vector includes,
                                      String excludes,
                                      HashMap requestMap,
                                      StringList includeType,
                                      StringList excludeType,
                                      String registeredSuite,
                                      String toolbarMode) throws FrameworkException {
        // Same delegation as the package-level form, with the toolbar mode forwarded.
        return InfraUtil.getSubMenu(context,
                                    name,
                                    includes,
                                    excludes,
                                    requestMap,
                                    includeType,
                                    excludeType,
                                    registeredSuite,
                                    toolbarMode);
    }

    /**
     * Return the command from the menu associated with the input name.
     * 
     * @param context
     *            the user's context.
     * @param name
     *            a String corresponding to a commands name.
     * @param commands
     *            a list of command Maps.
     * @return a Map containing the named command, otherwise null if the command cannot be found.
     */
    static public HashMap getCommand(Context context, String name, MapList commands)
        throws FrameworkException {
        // Stays null unless a matching command is found anywhere in the tree.
        HashMap result = null;

        try {
            // The name is first resolved as a schema symbolic name. A non-blank result replaces
            // it, so callers can pass either a symbolic name or the real command name. The
            // recursive calls resolve the already resolved name again.
            String label = PropertyUtil.getSchemaProperty(context, name);

            if (label != null && label.trim().length() > 0) {
                name = label;
            }

            // Depth-first search in list order. A command inside an earlier submenu wins over a
            // later top-level command with the same name.
            for (int i = 0; i < commands.size(); i++) {
                HashMap command = (HashMap) commands.get(i);

                if (!isSeparator(command)) {
                    if (isMenu(command)) {
                        // Menus are searched recursively through their children. A null result
                        // lets the loop go on with the next sibling, and a hit stops the search.
                        result = getCommand(context, name, getChildren(command));

                        if (result != null) {
                            break;
                        }
                    }
                    else if (isCommand(command)) {
                        // The name is compared case-sensitively with each command's name.
                        // Separators were skipped above, so they never match.
                        if (name.equals(getName(command))) {
                            result = command;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Every failure, including a FrameworkException thrown by a nested call, is wrapped in
            // a new FrameworkException, so deep misses may arrive nested several times.
            throw new FrameworkException(e);
        }

        return result;
    }
    
    /**
     * Return the command from the menu associated with the input name.
     * 
     * @param context
     *            the user's context.
     * @param menuName
     *            a String corresponding to a command's name.
     * @param command
     *            a HashMap containing command.
     * @return a Map containing the named command, otherwise null if the command cannot be found.
     */
    public static HashMap getCommand(Context context, String menuName, HashMap command) throws FrameworkException {
        HashMap result = null;

        try {
            // A null menu or null name returns null at once and performs no lookup.
            if(command != null && menuName != null){
                MapList menu = getChildren(command);
                
                // The name is resolved through schema properties before the search, as in the list
                // overload. The list overload resolves it once more on each level.
                String proMenuName = PropertyUtil.getSchemaProperty(context, menuName);
                if (proMenuName != null && proMenuName.trim().length() > 0) {
                    menuName = proMenuName;
                }
                
                // Only the children of the given command are searched; the command itself is never
                // compared.
                result = getCommand(context, menuName, menu);
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return result;
    }
    
    /**
     * Sets the Mode setting of a command to the given mode if the command does not have a
     * Mode setting yet; an existing Mode setting is left untouched.
     * 
     * @param command
     *            A HashMap containing the command.
     * @param targetMode
     *            the mode the toolbar is requested in.
     */
    public static void overrideModeSetting(HashMap command, String targetMode) {

        // Creates an empty settings map first so the put below always has a map to write into.
        if (command.get("settings") == null) {
            command.put("settings", new HashMap());
        }
        // An existing non-empty Mode is never overwritten. loadMenuCommandsPivoted relies on this
        // so children keep their own mode and only inherit the enclosing menu's mode when they
        // have none.
        if (getSetting(command, "Mode").length() == 0) {
            ((HashMap) (command.get("settings"))).put("Mode",
                                                     targetMode);
        }
    }
    
    /**
     * Iterates through a HashMap and writes JavaScript to generate the input
     * toolbar.
     * 
     * @param context
     *            The user's Context object.
     * @param command
     *            A Map containing a command.
     * @param requestMap A map containing request parameters.
     * @param level holds the level count
     * @param menu holds the menu Name
     * @param history boolean value for history
     * @return string which holds the command menu script
     * @throws FrameworkException
     */
    static public String loadToolbar(Context context,
                                     HashMap command,
                                     HashMap requestMap,
                                     int level,
                                     String menu,
                                     boolean history) throws FrameworkException {

        // Passes no label prefix and turns off the default-icon substitution.
        return loadToolbar(context, command, requestMap, level, menu, history, null, false);
    }

    static public String loadToolbar(Context context,
                                     HashMap command,
                                     HashMap requestMap,
                                     int level,
                                     String menu,
                                     boolean history,
                                     String labelPrefix,
                                     boolean toolbarMenuUseFlag) throws FrameworkException {

        // A null toolbarVar makes the full version fall back to objMainToolbar.
        return loadToolbar(context,
                           command,
                           requestMap,
                           level,
                           menu,
                           history,
                           labelPrefix,
                           toolbarMenuUseFlag,
                           null);
    }

    /**
     * Iterates through a HashMap and writes JavaScript to generate the input toolbar.
     * 
     * @param labelPrefix
     *            the label prefix of the command along the path from the root.
     * @param toolbarMenuUseFlag
     *            defines if the default icon should be used for buttons without an image.
     * @param toolbarVar
     *            the JavaScript toolbar variable; defaults to objMainToolbar.
     */
    static public String loadToolbar(Context context,
                                     HashMap command,
                                     HashMap requestMap,
                                     int level,
                                     String menu,
                                     boolean history,
                                     String labelPrefix,
                                     boolean toolbarMenuUseFlag,
                                     String toolbarVar) {

        // The literal string "null" counts as missing as well, since request values may arrive as
        // that text.
        if (toolbarVar == null || "null".equals(toolbarVar)) {
            toolbarVar = "objMainToolbar";
        }

        StringBuffer buf = new StringBuffer(1024);
        // uiType is JavaScript-encoded because it is copied into generated script, both in the
        // submit wrappers and as an argument to the form-field constructors.
        String uiType = XSSUtil.encodeForJavaScript(context, (String) requestMap.get("uiType"));
        String isFS = (String) requestMap.get("isFS");
        Locale localeObj = (Locale) requestMap.get("localeObj");

        // The right-mouse-button flag defaults to "false". When it is true, rowSelect is forced to
        // "rmb" below, and every emitted menu item gets setRMB with this value.
        String isRMB = XSSUtil.encodeForJavaScript(context, (String) requestMap.get("isRMB"));
        if (isRMB == null)
            isRMB = "false";

        String type = null;

        // Picks the client object kind. Menus stay menus at any depth. At level 0 separators and
        // commands become toolbar separators and buttons; below it they become menu separators and
        // menu items.
        if (UIToolbar.isMenu(command)) {
            type = "Menu";
        }
        else if (isSeparator(command)) {
            if (level == 0) {
                type = "Separator";
            }
            else {
                type = "MenuSeparator";
            }
        }
        else {
            if (level == 0) {
                type = "Button";
            }
            else {
                type = "MenuItem";
            }
        }

        try {

            // Never reassigned in this method. It still fills the history argument slot, so the
            // client always receives the same number of arguments.
            String historyType = "";

            String name = UIComponent.getName(command);
            // Request keys the page uses to send back the current actual value and object id of
            // this command's field, for example "Search_actualValue" and "Search_OID" for a
            // command named Search.
            String actualValueKey = name + "_actualValue";
            String oidKey = name + "_OID";

            String label = UIToolbar.getLabel(command);
            int maximumLength;
            int length = 0;
            int toolbarMaxLength = 0;
            String maxLength = "";

            // set the labels one by one along the path from root to child so that we have label
            // prefix for all first level menu.
            if (labelPrefix != null && labelPrefix.trim().length() > 0) {
                // The prefix is put in front of the label before any "..." suffix or truncation,
                // so the suffix lands at the end of the combined text.
                StringBuffer labelBuffer = new StringBuffer(200);
                labelBuffer.append(labelPrefix);

                labelBuffer.append(label);
                label = labelBuffer.toString();
            }

            maximumLength = getMaximumLength(command);

            // A per-command Maximum Length only applies to top-level items. Menu items below level
            // 0 keep length 0 unless the form-field rule below changes it.
            if (maximumLength != MISSING_OR_INVALID_SETTING && level == 0) {
                length = maximumLength;
            }

            // get the system default length
            maxLength = EnoviaResourceBundle.getProperty(context,
                                                         "emxFramework.Toolbar.MaximumLength");

            // A system maximum of "0" or a blank property means no truncation and leaves
            // toolbarMaxLength at 0. A non-numeric value makes parseInt throw, and the outer catch
            // then ends the whole method.
            if (maxLength != null && maxLength.trim().length() > 0) {
                // donot need truncation
                if ("0".equals(maxLength)) {
                    maxLength = "";
                }
                else {

                    toolbarMaxLength = Integer.parseInt(maxLength);
                }
            }
            else {
                // donot need truncation
                maxLength = "";

            }

            // The image may be replaced by the default command icon below, but only for top-level
            // buttons when toolbarMenuUseFlag is set.
            String image = UIToolbar.getImage(command);

            StringBuffer url = new StringBuffer(150);
            // The URL starts as the plain href. The target-location branches below wrap it in
            // place into a javascript: call.
            url.append(UIToolbar.getHRef(context, command, requestMap));

            // Used by the pivot path, which passes true, so promoted commands without an Image
            // setting still get an icon. If the DefaultCmdIcon property is missing or blank, the
            // button keeps no image.
            if (toolbarMenuUseFlag && "Button".equals(type)) {
                if (image.length() == 0) {
                    String tooltip = null;
                    try {
                        tooltip = EnoviaResourceBundle.getProperty(context,
                                                                   "emxFramework.Toolbar.DefaultCmdIcon");
                    }

                    catch (FrameworkException ex) {
                        tooltip = "";
                    }

                    if (UIUtil.isNotNullAndNotEmpty(tooltip)) {
                        // The property gives only a file name, which is placed under
                        // ../common/images/.
                        image = new StringBuffer("../common/images/").append(tooltip).toString();
                    }
                }
            }
            // The target location defaults to popup if the command has an href but no target location.
            String targetLocation = UIToolbar.getTargetLocation(command);
            // Defaults to "none" through getRowSelect.
            String rowSelect = UIToolbar.getRowSelect(command);

            if ("true".equalsIgnoreCase(isRMB)) {
                // Right-mouse-button menus always count as selectable, whatever the command's own
                // Row Select setting says.
                rowSelect = "rmb";

            }

            String popupSize = UIToolbar.getPopupSize(command);
            // Hard-coded pixel fallbacks, used when neither the requested size nor the default
            // size property can be resolved.
            String defWidth = "812";
            String defHeight = "500";

            try {

                // A blank Popup Size uses the Medium key. The property is then split on "x", so a
                // hypothetical value "700x400" gives defWidth "700" and defHeight "400".
                if (popupSize == null || popupSize.trim().length() == 0) {
                    popupSize = "Medium";
                }
                StringList list = FrameworkProperties.getTokenizedProperty(context,
                                                                           "emxFramework.PopupSize."
                                                                               + popupSize, "x");
                defWidth = (String) list.get(0);
                defHeight = (String) list.get(1);
            }

            catch (Exception e) {

                // On any failure (missing property, fewer than two parts) the size name is
                // replaced by the configured default name and looked up the same way. That name,
                // not the original one, then goes into the generated URLs.
                try {
                    popupSize = EnoviaResourceBundle.getProperty(context,
                                                                 "emxFramework.PopupSize.Default");
                    StringList list = FrameworkProperties.getTokenizedProperty(context,
                                                                               "emxFramework.PopupSize."
                                                                                   + popupSize,
                                                                               "x");
                    defWidth = (String) list.get(0);
                    defHeight = (String) list.get(1);

                }

                catch (Exception ex) {
                    // leave default settings
                }
            }

            // Copies of the command settings that the emitted JavaScript passes to the client
            // objects. Empty settings are emitted as empty strings.
            boolean grayOut = "true".equals(getSetting(command, "GrayOut")) ? true : false;
            String hotKey = getSetting(command, "Help Marker");
            String registeredSuite = getSetting(command, "Registered Suite");
            String mode = getSetting(command, "Mode");
            String manualEdit = getSetting(command, "Allow Manual Edit");
            String inpType = getSetting(command, "Input Type");

            String actionLabel = getActionLabel(command);
            // The current value of this field comes from the request under the command's name and
            // is HTML-encoded before it is placed in markup.
            String defaultSettingValue = XSSUtil.encodeForHTML(context, (String) requestMap.get(name));

            String defaultActualValue = (String) requestMap.get(actualValueKey);

            String defaultOID = (String) requestMap.get(oidKey);

            // The actual value and the OID fall back to the request value computed just above.
            // This runs before defaultSettingValue may be replaced by the Default setting below,
            // so the fallbacks never see the resource-bundle default.
            if (defaultActualValue == null || "null".equals(defaultActualValue)
                || "".equals(defaultActualValue)) {
                defaultActualValue = defaultSettingValue;
            }
            else {
                // Request-provided actual values are HTML-encoded. The fallback value was already
                // encoded above.
                defaultActualValue = XSSUtil.encodeForHTML(context, defaultActualValue);
            }

            if (defaultOID == null || "null".equals(defaultOID) || "".equals(defaultOID)) {
                defaultOID = defaultSettingValue;
            }
            else {
                defaultOID = XSSUtil.encodeForHTML(context, defaultOID);
            }

            // With no request value, the Default setting is used as a resource key in the
            // registered suite's string resource file and resolved for the request locale.
            if (defaultSettingValue == null || "".equals(defaultSettingValue)
                || "null".equals(defaultSettingValue)) {
                String defaultValue = UIToolbar.getSetting(command, "Default");

                defaultSettingValue = EnoviaResourceBundle.getProperty(context,
                                                                       UINavigatorUtil.getStringResourceFileId(context,
                                                                                                               registeredSuite),
                                                                       localeObj, defaultValue);

            }

            // Normalizes a null or literal "null" action label to empty, because getMXString later
            // uses it as a resource key.
            if (actionLabel == null || "null".equalsIgnoreCase(actionLabel) || "".equals(actionLabel)) {
                actionLabel = "";
            }

            // Top-level form fields (text box, submit, combo box, check box) always take the
            // system maximum when it is non-zero, replacing any per-command Maximum Length.
            // Example: setting 20, property 15, input type textbox gives length 15; the same
            // command as a plain button gives 20.
            if (("textbox".equalsIgnoreCase(inpType) || "submit".equalsIgnoreCase(inpType)
                || "combobox".equalsIgnoreCase(inpType) || "checkbox".equalsIgnoreCase(inpType))
                && toolbarMaxLength != 0 && level == 0) {
                length = toolbarMaxLength;
            }

            // Page History is not enabled for AEFPageHistoryToolbar, if the target Location is not
            // popup or content, or if history is false.
            String property = PropertyUtil.getSchemaProperty(context, "command_AEFPageHistoryToolbar");

            // History recording needs the caller's history flag and a target of popup or content.
            // Other targets, such as slidein or self, are never added.
            boolean addToHistory = history
                      && ("popup".equalsIgnoreCase(targetLocation) || "content".equalsIgnoreCase(targetLocation));

            // The command whose name equals the resolved schema name of
            // command_AEFPageHistoryToolbar is always excluded.
            if (property != null && name.equals(property)) {
                addToHistory = false;
            }

            // Get Registered Directory
            String registeredDirectory = "";
            // The registered directory is only looked up for a non-blank Registered Suite. It is
            // passed on to the search and report frame calls.
            if (registeredSuite != null && registeredSuite.trim().length() > 0) {
                registeredDirectory = UINavigatorUtil.getRegisteredDirectory(context,
                                                                             registeredSuite);
            }

            // Client-side flags written as text: "true" only for the exact lower-case target
            // values.
            String openPopup = "popup".equals(targetLocation) ? "true" : "false";
            String openSlideIn = "slidein".equals(targetLocation) ? "true" : "false";
            // Any row-select value other than "none" (including the forced "rmb") makes the item
            // selectable.
            boolean selectable = !"none".equals(rowSelect);

            // Popup targets: submitting commands are wrapped in a submit call, and the others open
            // a dialog unless the href is already a javascript: URL.
            if ("popup".equals(targetLocation)) {

                // Only menu items and other non-menu items below level 0 get the "..." suffix.
                // Top-level buttons and menus keep their label as it is.
                if (!label.endsWith(popupSuffix) && !"Menu".equals(type) && level != 0) {
                    label = label + popupSuffix;
                }

                // Submit wrappers are used only when history is off. With history on, the dialog
                // branch below wraps the URL.
                if (!history && willSubmit(command)) {

                    if ("structureBrowser".equalsIgnoreCase(uiType)
                        || "ConsolidatedSearch".equalsIgnoreCase(uiType)) {
                        // Structure browser and consolidated search pages use the freeze-pane
                        // submit with arguments: URL, target, row select, popup flag, modal flag,
                        // width, height, confirm message and popup size. Each escaped quote
                        // becomes a plain quote once the emitted line is evaluated.
                        url.insert(0, "javascript:submitFreezePaneData(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        url.append("\\\",\\\"");
                        url.append(openPopup);
                        url.append("\\\",\\\"");
                        url.append(isPopupModal(command));
                        url.append("\\\",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");

                    }
                    else {
                        // Other pages use submitList with a similar order, but without the modal
                        // flag and with an empty argument before popupSize.
                        url.insert(0, "javascript:submitList(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        url.append("\\\",\\\"");
                        url.append(openPopup);
                        url.append("\\\",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");
                    }
                }
                else {
                    
                    // An href that is already a javascript: call is left as it is, so command
                    // scripts are not wrapped in a dialog opener.
                    if (url.toString() != null && !url.toString().startsWith("javascript:")) {

                        if (isPopupModal(command)) {
                            // Modal popups become showModalDialog(url, width, height, true, size).
                            // For example, "../common/x.jsp" with the default sizes becomes
                            // javascript:showModalDialog(\"../common/x.jsp\",\"812\",\"500\",true
                            // ,\"Medium\").
                            url.insert(0, "javascript:showModalDialog(\\\"");
                            url.append("\\\",\\\"");
                            url.append(defWidth);
                            url.append("\\\",\\\"");
                            url.append(defHeight);
                            url.append("\\\",true ,\\\"");
                            url.append(popupSize);
                            url.append("\\\")");
                        }
                        else {

                            // The href is built a second time only to check its prefix.
                            // Page-history hrefs open a named non-modal dialog, and all others an
                            // unnamed one.
                            String hRef = UIToolbar.getHRef(context, command, requestMap);

                            if (hRef != null
                                && hRef.startsWith("../common/emxPageHistory.jsp")) {
                                url.insert(0, "javascript:showNonModalDialogWithName(\\\"");
                            }
                            else {
                                url.insert(0, "javascript:showNonModalDialog(\\\"");
                            }
                            // The non-modal form has an extra empty argument before the popup size
                            // that the modal form lacks.
                            url.append("\\\",\\\"");
                            url.append(defWidth);
                            url.append("\\\",\\\"");
                            url.append(defHeight);
                            url.append("\\\",true ,\\\"");
                            url.append("\\\",\\\"");
                            url.append(popupSize);
                            url.append("\\\")");

                        }
                    }
                }

            }
            else if ("slidein".equals(targetLocation)) {

                // Same suffix rule as popup targets: non-menu items below level 0 get "...".
                if (!label.endsWith(popupSuffix) && !"Menu".equals(type) && level != 0) {
                    label = label + popupSuffix;
                }

                // Submitting slide-in commands use the same two submit helpers as popups, with
                // "slidein" as the target argument.
                if (!history && willSubmit(command)) {

                    if ("structureBrowser".equalsIgnoreCase(uiType)
                        || "ConsolidatedSearch".equalsIgnoreCase(uiType)) {
                        url.insert(0, "javascript:submitFreezePaneData(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        url.append("\\\",\\\"");
                        url.append(openPopup);
                        url.append("\\\",\\\"");
                        url.append(isPopupModal(command));
                        url.append("\\\",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");

                    }
                    else {
                        url.insert(0, "javascript:submitList(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        // In the submitList form for slide-ins the popup argument is the bare
                        // JavaScript literal false, not a quoted openPopup value.
                        url.append("\\\",");
                        url.append(false);
                        url.append(",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");
                    }
                }
                else {
                    
                    // Non-submitting slide-ins call showSlideInDialog on the top window with the
                    // modal flag and the opener-frame marker.
                    if (url.toString() != null && !url.toString().startsWith("javascript:")) {

                        String slideinWidth = UIToolbar.getSetting(command, "Slidein Width");
                        
                        if (isPopupModal(command)) {
                            url.insert(0, "javascript:getTopWindow().showSlideInDialog(\\\"");
                            url.append("\\\",true");
                        }
                        else {

                            url.insert(0, "javascript:getTopWindow().showSlideInDialog(\\\"");
                            url.append("\\\",false");

                        }

                        // With a Slidein Width setting the call also passes "right" and the width
                        // as a bare number, so a value such as 400 is emitted unquoted.
                        if (slideinWidth != null && !"".equals(slideinWidth)) {
                            url.append(", \\\"$OPENERFRAME$\\\",\\\"right\\\"," + slideinWidth + ")");
                        }
                        else {
                            url.append(",\\\"$OPENERFRAME$\\\")");
                        }
                    }
                }

            }
            else if ("self".equals(targetLocation)) {

                // Self targets reload the current page in another mode. The view parameters are
                // taken from the request and URL-encoded before they are added to the URL.
                String categoryTreeName = XSSUtil.encodeForURL(context,
                                                               (String) requestMap.get("categoryTreeName"));
                String formHeader = XSSUtil.encodeForURL(context,
                                                         (String) requestMap.get("formHeader"));
                String form = XSSUtil.encodeForURL(context, (String) requestMap.get("form"));
                String toolbarName = XSSUtil.encodeForURL(context,
                                                          (String) requestMap.get("toolbar"));
                String targetLoc = XSSUtil.encodeForURL(context,
                                                        (String) requestMap.get("targetLocation"));

                // When no toolbar parameter is present, the action bar name is used as the toolbar
                // to show.
                if (toolbarName == null || "".equals(toolbarName)) {
                    toolbarName = XSSUtil.encodeForURL(context, (String) requestMap.get("actionBarName"));
                }
                if (url.toString() != null && !url.toString().startsWith("javascript:")) {
                    // The view parameters are added only if the href does not already contain
                    // categoryTreeName, so repeated toggles do not stack duplicate parameters.
                    if (url.indexOf("categoryTreeName") < 0) {
                        url.append("&categoryTreeName=" + categoryTreeName);
                        url.append("&viewformHeader=" + formHeader);
                        url.append("&viewtoolbar=" + toolbarName);
                    }
                    // The form is added as viewform unless the href already has "form=<form>&".
                    // For example, "emxForm.jsp?form=F1&x=1" with form F1 adds nothing.
                    if (form != null && !"".equals(form) && url.indexOf("form=" + form + "&") < 0) {
                        url.append("&viewform=" + form);
                    }

                    String portalMode = (String) requestMap.get("portalMode");
                    if (portalMode != null && "true".equalsIgnoreCase(portalMode)) {
                        url.append("&portalMode=true");
                    }

                    // append other toolbar info
                    String otherTollbarParams = (String) requestMap.get("otherTollbarParams");

                    // The request value lists further parameter names, separated by commas. For a
                    // value "showAll,expand", the URL gets the encoded list, then showAll=<encoded
                    // request value> and expand=<encoded request value>.
                    if (!"".equals(otherTollbarParams)) {
                        String otherParamsUrl = "&otherTollbarParams=" + XSSUtil.encodeForURL(context, otherTollbarParams);
                        StringList lstOtherParams = FrameworkUtil.split(otherTollbarParams, ",");
                        for (int i = 0; i < lstOtherParams.size(); i++) {
                            String booleanParam = (String) lstOtherParams.get(i);
                            otherParamsUrl += "&" + XSSUtil.encodeForURL(context, booleanParam)
                                                  + "="
                                                  + XSSUtil.encodeForURL(context,
                                                                         (String) requestMap.get(booleanParam));
                        }

                        url.append(otherParamsUrl);
                    }

                    // The target location from the request is added last, then the whole URL is
                    // wrapped as toggleMode(\"...\").
                    url.append("&targetLocation=" + targetLoc);
                    url.insert(0, "javascript:toggleMode(\\\"");
                    url.append("\\\")");

                }
            }
            else {

                // Other targets (content, empty and so on) use the same submit wrappers, but the
                // empty registeredDir string takes the popup-flag slot.
                if (!history && willSubmit(command)) {
                    String registeredDir = EMPTY_STRING;

                    if ("structureBrowser".equalsIgnoreCase(uiType)
                        || "ConsolidatedSearch".equalsIgnoreCase(uiType)) {
                        url.insert(0, "javascript:submitFreezePaneData(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        url.append("\\\",\\\"");
                        url.append(registeredDir);
                        url.append("\\\",\\\"");
                        url.append(isPopupModal(command));
                        url.append("\\\",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");

                    }
                    else {
                        url.insert(0, "javascript:submitList(\\\"");

                        url.append("\\\", \\\"");
                        url.append(targetLocation);
                        url.append("\\\",\\\"");
                        url.append(rowSelect);
                        url.append("\\\",\\\"");
                        url.append(registeredDir);
                        url.append("\\\",\\\"");
                        url.append(defWidth);
                        url.append("\\\",\\\"");
                        url.append(defHeight);
                        url.append("\\\",\\\"");
                        url.append(UIToolbar.getConfirmMessage(command));
                        url.append("\\\",\\\"");
                        url.append("\\\",\\\"");
                        url.append(popupSize);
                        url.append("\\\")");
                    }
                }

                // searchContent targets are routed to findSearchFrame() in the top window
                if ("searchContent".equals(targetLocation)) {

                    // Search content targets go to findSearchFrame on the top window with the
                    // label, command name, help marker, registered directory, a literal "null",
                    // search type, table, program and function.
                    String searchType = UIToolbar.getSetting(command, "Search Type");
                    String table = UIToolbar.getSetting(command, "table");
                    String program = UIToolbar.getSetting(command, "program");
                    String function = UIToolbar.getSetting(command, "function");

                    // Here the "..." suffix needs history to be on, unlike the popup rule.
                    if (history && !label.endsWith(popupSuffix) && !"Menu".equals(type)
                        && level != 0) {
                        label = label + popupSuffix;
                    }

                    url.insert(0, "javascript:getTopWindow().findSearchFrame(\\\"");
                    url.append("\\\",\\\"");
                    url.append(targetLocation);
                    url.append("\\\",\\\"");
                    url.append(label);
                    url.append("\\\",\\\"");
                    url.append(UIToolbar.getName(command));
                    url.append("\\\",\\\"");
                    url.append(hotKey);
                    url.append("\\\",\\\"");
                    url.append(registeredDirectory);
                    url.append("\\\",\\\"");
                    url.append("null");
                    url.append("\\\",\\\"");
                    url.append(searchType);
                    url.append("\\\",\\\"");
                    url.append(table);
                    url.append("\\\",\\\"");
                    url.append(program);
                    url.append("\\\",\\\"");
                    url.append(function);
                    url.append("\\\")");

                    // After wrapping, the target becomes the literal "null" unless the command is
                    // a text box, combo box or submit field, so the emitted item gets "null" as
                    // its target.
                    if (inpType == null
                        || !(inpType.equalsIgnoreCase("textbox")
                             || inpType.equalsIgnoreCase("combobox") || inpType.equalsIgnoreCase("submit"))) {
                        targetLocation = "null";
                    }
                }

                // metricsReportContent targets are routed to findReportFrame() in the top window
                if ("metricsReportContent".equals(targetLocation)) {

                    if (history && !label.endsWith(popupSuffix) && !"Menu".equals(type)
                        && level != 0) {
                        label = label + popupSuffix;
                    }

                    // Report content targets go to findReportFrame on the top window. The target
                    // is then always replaced with "null".
                    url.insert(0, "javascript:getTopWindow().findReportFrame(\\\"");
                    url.append("\\\",\\\"");
                    url.append(targetLocation);
                    url.append("\\\",\\\"");
                    url.append(label);
                    url.append("\\\",\\\"");
                    url.append(UIToolbar.getName(command));
                    url.append("\\\",\\\"");
                    url.append(hotKey);
                    url.append("\\\",\\\"");
                    url.append(registeredSuite);
                    url.append("\\\",\\\"");
                    url.append(registeredDirectory);
                    url.append("\\\")");

                    targetLocation = "null";
                }

                if ("slidein".equals(targetLocation)) {

                    if (history && !label.endsWith(popupSuffix) && !"Menu".equals(type)
                        && level != 0) {
                        label = label + popupSuffix;
                    }

                    url.insert(0, "javascript:showSlideInDialog(\\\"");
                    url.append("\\\",");
                    url.append(isPopupModal(command));
                    
                    String slideinWidth = UIToolbar.getSetting(command, "Slidein Width");
                    if (slideinWidth != null && !"".equals(slideinWidth)) {
                        url.append(", \\\"$OPENERFRAME$\\\",\\\"right\\\"," + slideinWidth + ")");
                    }
                    else {
                        url.append(",\\\"$OPENERFRAME$\\\")");
                    }

                    targetLocation = "null";
                }

                // Window-shade targets are wrapped as showWindowShadeDialog(\"url\",modal), and
                // the target becomes "null".
                if ("windowshade".equals(targetLocation)) {

                    if (history && !label.endsWith(popupSuffix) && !"Menu".equals(type)
                        && level != 0) {
                        label = label + popupSuffix;
                    }
                    url.insert(0, "javascript:showWindowShadeDialog(\\\"");
                    url.append("\\\",");
                    url.append(isPopupModal(command));
                    url.append(")");

                    targetLocation = "null";
                }

                // Script commands are called inside a child frame: frames[1] when the command's or
                // the request's isFS flag is true, otherwise frames[0]. For example, the href
                // "doIt()" becomes javascript:frames[0].doIt().
                if (isJavaScript(command)) {
                    if ("true".equalsIgnoreCase(getSetting(command, "isFS"))
                        || "true".equalsIgnoreCase(isFS)) {
                        url.insert(0, "javascript:frames[1].");
                    }
                    else {
                        url.insert(0, "javascript:frames[0].");
                    }
                }
            }

            // url with single quotes escaped, used for the page history
            String cmdURL = FrameworkUtil.findAndReplace(url.toString(), "'", "\\\\'");
            
            String sfSetting      = getSetting(command, "Submit Function");
            String spSetting      = getSetting(command, "Submit Program");
            String formatSetting  = getSetting(command, "format");
            // The command code comes from the command map itself via getValue, not from its
            // settings. It is written into the script with eval below.
            String codeSetting    = getValue(command, "code");
            UINavigatorUtil.parseHREF(context, getSetting(command, "Javascript Include"), getSetting(command, "Registered Suite"));
            
            // The field width is read from "Width" first and then from the lower-case "width".
            String widthSetting = getSetting(command, "Width");
            if (widthSetting == null || "null".equals(widthSetting) || "".equals(widthSetting)) {
                widthSetting = getSetting(command, "width");
            }
            
            boolean popupModal = UIToolbar.isPopupModal(command);
            boolean willSubmit = UIToolbar.willSubmit(command);
            String languageStr = (String) requestMap.get("languageStr");
            String strDate = "";
            
            // For date fields, a non-empty request value is converted by DateUtil.getMilliseconds
            // using the display date format, the client's timeZone offset and the locale. The
            // number is passed to the client as text in strDate.
            if("date".equalsIgnoreCase(formatSetting)) {
                String value = getValue(requestMap, name);
                if(!"".equals(value)) {
                    double clientTZOffset = new Double((String) requestMap.get("timeZone")).doubleValue();
                    strDate = String.valueOf(DateUtil.getMilliseconds(
                                                                context,
                                                                value,
                                                                eMatrixDateFormat.getEMatrixDisplayDateFormat(),
                                                                clientTZOffset,
                                                                localeObj));
                    
                }
            }
            
            String dyCmdProgram = "";
            String dyCmdFunction = "";

            // Dynamic command settings. A non-empty program makes this item's menu content load on
            // the client from that program, so no static children are emitted.
            String dyCmdInnerProgram  = getSetting(command,"Dynamic Command Program");
            String dyCmdInnerFunction  = getSetting(command,"Dynamic Command Function");

            String dyCmdLabelProgram  = getSetting(command,"Dynamic Label Program");
            String dyCmdLabelFunction  = getSetting(command,"Dynamic Label Function");

            boolean  dynamicLabelExists = false;
            // A Dynamic Label Program replaces the label by calling the named JPO function with
            // the request and command maps. It runs after the prefix and "..." suffix were added,
            // so both are dropped from the label.
            if (dyCmdLabelProgram != null && !("".equals(dyCmdLabelProgram))) {
            	dynamicLabelExists = true;
            	HashMap argsMap = new HashMap();
            	argsMap.put("requestMap", requestMap);
          	  	argsMap.put("commandMap", command);
   
            	label = (String)JPO.invoke(context, dyCmdLabelProgram, new String[] {}, dyCmdLabelFunction, JPO.packArgs(argsMap), String.class);
            }

            String labelAlignment = getSetting(command,"Alignment");
            String cmdName = UIComponent.getName(command);

            boolean children_has_dyn=false;
            boolean command_has_dyn=false;
            
      	  	// Set when this command itself has a dynamic command program. It also stops the walk
      	  	// into children at the end of the method.
      	  	if(dyCmdInnerProgram!=null && !("".equals(dyCmdInnerProgram)))
      	  	{
      	  		command_has_dyn = true;
      	  	}
            
            // Menu items add to the current objMenu, so only other kinds look up the toolbar
            // object named by toolbarVar.
            if (!"MenuItem".equals(type)) {
                buf.append("\n  var currentToolbarObj = eval(" + toolbarVar + ");");
            }
           
            // JavaScript variable name of the command code: the command name with 'mxcommandcode' appended
            String cmdCodeOBJ = getJSVariableName(name);
            
            if (codeSetting == null)
                codeSetting = "";

            // Declares <name>mxcommandcode and evaluates the command code into it. An empty code
            // emits eval(), which gives undefined on the client.
            buf.append("\n  var " + cmdCodeOBJ + "mxcommandcode = eval(" + codeSetting + ");\n");
            
            // Top-level buttons: dynamic commands become a button with a loading submenu;
            // otherwise the choice depends on whether an image and/or a label are present, and
            // then on the input type.
            if ("Button".equals(type)) {
                // if the command has a dynamic command, a menu is constructed
           	  	if (command_has_dyn==true)
           	  	{            
           	  		// For dynamic commands the image/label combination only chooses the button
           	  		// style. Icon-only uses the alt text in place of the label, and the last case
           	  		// (neither) falls back to an empty text button.
           	  		if ((image.length() > 0) && (label.length() > 0))
           		  	{
           			  	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_AND_TEXT, \"").append(image);
           			  	buf.append("\", \"").append(label);
           			  	buf.append("\",\"").append(url.toString());
           			  	buf.append("\",\"").append(targetLocation);
           		  	}
           		  	else if ((image.length() == 0) && (label.length() > 0))
           		  	{
                   	  	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
                   	  	buf.append("\", \"").append(label);
                   	  	buf.append("\",\"").append(url.toString());
                   	  	buf.append("\",\"").append(targetLocation);
           		  	}
           		  	else if ((image.length() > 0) && (label.length() == 0))
           		  	{
                    	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(");
                        buf.append("emxUIToolbar.ICON_ONLY, \"");
                        buf.append(image).append("\", \"");
                        buf.append(getAlt(command));
                        buf.append("\", \"").append(url.toString());
                        buf.append("\",\"").append(targetLocation);
           		  	}
           		  	else
           		  	{
                   	  	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
                   	  	buf.append("\", \"").append(label);
                   	  	buf.append("\",\"").append(url.toString());
                   	  	buf.append("\",\"").append(targetLocation);
           		  	}
	    			// Eight empty history slots, then the history flag, the length, an empty slot,
	    			// the dynamic program and function, the command name and the label alignment,
	    			// in that order.
	    			buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
	    			buf.append(", \"").append(length);
	    			buf.append("\",\"").append("");
	    			buf.append("\",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
	    			// Selectable items pass true as a second addItem argument.
	    			buf.append(selectable == true ? "\"),true);\n" : "\"));\n");
       	  		
           		  	// The submenu gets a single placeholder item with the loading text plus the
           		  	// dynamic program, function and command name. objMenu is pushed and popped
           		  	// around it so the caller's current menu is restored.
           		  	buf.append("objMenuItem.addMenu(new emxUIToolbarMenu());");
           		  	buf.append("objMenuItem.grayout = \"").append(grayOut).append("\";");
           		  	buf.append("objMenu = objMenuItem.menu;");
           		  	buf.append("objStack.push(objMenu);");
           		  	buf.append("objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", emxUIConstants.STR_LOADING_MENU, \"\",\"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", false");
               		buf.append(",\"").append(dyCmdInnerProgram);
	               	buf.append("\",\"").append(dyCmdInnerFunction);
	               	buf.append("\",\"").append(cmdName);                	
	               	buf.append("\",\"").append(labelAlignment);
	               	buf.append("\"));");
           		  	buf.append("objMenu = objStack.pop();");	          	
           	  	}
           	  	else if ((image.length() > 0) && (label.length() > 0))
           		{
           	  		// A non-empty program request parameter makes the expand-levels button grey
           	  		// and list-linked, and stops the grayout line for image-and-label buttons
           	  		// below.
           	  		String program = (String) requestMap.get("program");
           		  	// Text box fields get a plain href (not the wrapped URL), the translated
           		  	// action label, uiType, popup size, default value, submit function and
           		  	// program, format, flags, width, translated alt and length. The shared tail
           		  	// after the branches closes the call.
           		  	if("textbox".equalsIgnoreCase(inpType)){                    
                		buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_TEXTBOX,\"");
                    	buf.append(name);
                    	buf.append("\", \"");
                    	buf.append(label);
                    	buf.append("\",\"");
                    	buf.append(UIToolbar.getHRef(context, command, requestMap));
                    	buf.append("\",\"");
                    	buf.append(targetLocation);
                    	buf.append("\",\"");
                    	buf.append(getMXString(context, command, actionLabel, languageStr));
                    	buf.append("\",\"");
                    	buf.append(uiType);                      
                    	buf.append("\",\"");
                    	buf.append(defWidth);
                    	buf.append("\",\"");
                    	buf.append(defHeight);
                    	buf.append("\",\"");
                    	buf.append(defaultSettingValue);
                    	buf.append("\",\"");
                    	buf.append(sfSetting);
                    	buf.append("\",\"");
                    	buf.append(spSetting);
                    	buf.append("\",\"");
                    	buf.append(formatSetting);
                    	buf.append("\",\"");
                    	buf.append(popupModal);
                    	buf.append("\",\"");
                    	buf.append(willSubmit);                         
                    	buf.append("\",\"");
                    	buf.append(widthSetting);
                    	buf.append("\",\"");
                    	buf.append(getMXString(context, command, getAlt(command), languageStr));
                    	buf.append("\",\"");
                    	buf.append(length);
                    	
                    }
                    else if("combobox".equalsIgnoreCase(inpType)){
                    	
                        // The combo box markup (label, select and options) is built first and then
                        // passed to the client as one string argument.
                        StringBuffer comboboxBuffer = getComboboxBuffer(context, 
                                                                        command, 
                                                                        requestMap, 
                                                                        name, 
                                                                        getSetting(command, "Range Values"),
                                                                        label, 
                                                                        getHRef(context, command, requestMap),
                                                                        targetLocation,
                                                                        defWidth,
                                                                        defHeight,
                                                                        actionLabel,
                                                                        sfSetting,
                                                                        spSetting,
                                                                        uiType,
                                                                        widthSetting,
                                                                        getMXString(context, command, getAlt(command), languageStr),
                                                                        popupModal, 
                                                                        willSubmit,
                                                                        length,
                                                                        defaultSettingValue);
                                                                        
                        // Commands marked with an expandMenu key also get Expand All and Expand N
                        // Levels buttons, and the combo box sits inside the second button's menu.
                        if(command.containsKey("expandMenu")) {                                                                
                        	buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_ONLY, \"iconActionExpandAll.gif\", emxUIConstants.STR_EXPAND_ALL, \"javascript:expandAll()\"));");
                        	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_ONLY, \"iconActionSetNodeExpansionLevel.gif\",emxUIConstants.STR_EXPAND_N_LEVELS, \"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"));");
                        	
                        	// A program request parameter greys out the expand-levels button and
                        	// marks it as a list link.
                        	if(program != null && !"".equals(program))
                        	{
	                        	buf.append("objMenuItem.grayout = \"true\";");
	                        	buf.append("objMenuItem.listLink = true;");
                        	}
                            buf.append("objMenuItem.setMode(\"").append(mode.toString()).append("\");");
                        	buf.append("objMenuItem.addMenu(new emxUIToolbarMenu());");
                        	buf.append("objMenu = objMenuItem.menu;");
                        	buf.append("objMenu.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_COMBOBOX, \"");
                        	buf.append(name);
                        	buf.append("\", \"");
                        	buf.append(label);
                        	buf.append("\",\"");
                        	buf.append(getHRef(context, command, requestMap));
                        	buf.append("\",\"");
                        	buf.append(targetLocation);
                        	buf.append("\",\"");
                        	buf.append(getMXString(context, command, actionLabel, languageStr));
                        	buf.append("\",\"");
                        	buf.append("");
                        	buf.append("\",\"");
                        	buf.append(defWidth);
                        	buf.append("\",\"");
                        	buf.append(defHeight);
                        	buf.append("\",\"");
                        	buf.append(comboboxBuffer.toString());
                        	buf.append("\",\"");
                        	buf.append(sfSetting);
                        	buf.append("\",\"");                        	
                        	buf.append(spSetting);
                        	buf.append("\",\"");
                        	buf.append(formatSetting);
                        	buf.append("\",\"");
                        	buf.append(popupModal);
                        	buf.append("\",\"");
                        	buf.append(willSubmit);
                        	buf.append("\",\"");
                        	buf.append(widthSetting);                         	
                        	buf.append("\",\"");
                        	buf.append(getAlt(command));
                        	buf.append("\",\"");
                        	buf.append(length);
                        	// The long run of empty arguments completes the form-field call inside
                        	// the submenu.
                        	buf.append("\",\"").append("\",\"").append("\",\"").append("\",\"").append("\",\"");
                        	buf.append("\",\"").append("\",\"").append("\",\"").append("\",\"").append("\",\"");
                        	buf.append("\"));");
                        	// The closing // turns the shared argument tail, added next, into a
                        	// JavaScript line comment up to its final newline, so it does not run
                        	// against the already closed call.
                        	buf.append("//");
                        }else
                        {
                        	 // Without expandMenu the combo box is a top-level field, and the
                        	 // shared tail closes its call.
                        	 buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_COMBOBOX,\"");
                             buf.append(name);
                             buf.append("\", \"");
                             buf.append(label);
                             buf.append("\",\"");
                             buf.append(getHRef(context, command, requestMap));
                             buf.append("\",\"");
                             buf.append(targetLocation);
                             buf.append("\",\"");
                             buf.append(getMXString(context, command, actionLabel, languageStr));
                             buf.append("\",\"");
                             buf.append("");
                             buf.append("\",\"");
                             buf.append(defWidth);
                             buf.append("\",\"");
                             buf.append(defHeight);
                             buf.append("\",\"");
                             buf.append(comboboxBuffer.toString());
                             buf.append("\",\"");
                             buf.append(sfSetting);
                             buf.append("\",\"");                        	
                             buf.append(spSetting);
                             buf.append("\",\"");
                             buf.append(formatSetting);
                             buf.append("\",\"");
                             buf.append(popupModal);
                             buf.append("\",\"");
                             buf.append(willSubmit);
                             buf.append("\",\"");
                             buf.append(widthSetting);                         	
                             buf.append("\",\"");
                             buf.append(getAlt(command));
                             buf.append("\",\"");
                             buf.append(length);
                        }
                    }
                    else if("submit".equalsIgnoreCase(inpType)){
                    	 // Submit fields send an empty format argument, whatever the format
                    	 // setting says.
                    	 buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_SUBMIT,\"");
                         buf.append(name);
                         buf.append("\", \"");
                         buf.append(label);
                         buf.append("\",\"");
                         buf.append(getHRef(context, command, requestMap));
                         buf.append("\",\"");
                         buf.append(targetLocation);
                         buf.append("\",\"");
                         buf.append(getMXString(context, command, actionLabel, languageStr));
                         buf.append("\",\"");
                         buf.append(uiType);                      
                         buf.append("\",\"");
                         buf.append(defWidth);
                         buf.append("\",\"");
                         buf.append(defHeight);
                         buf.append("\",\"");
                         buf.append(defaultSettingValue);
                         buf.append("\",\"");
                         buf.append(sfSetting);
                         buf.append("\",\"");
                         buf.append(spSetting);
                         buf.append("\",\"");
                         buf.append("");
                         buf.append("\",\"");
                         buf.append(popupModal);
                         buf.append("\",\"");
                         buf.append(willSubmit);
                         buf.append("\",\"");
                         buf.append(widthSetting);                         	
                         buf.append("\",\"");
                         buf.append(getMXString(context, command, getAlt(command), languageStr));
                         buf.append("\",\"");
                         buf.append(length);
                    }
                    else if("checkbox".equalsIgnoreCase(inpType)){
                    	
                    	// Check box fields send an empty uiType argument and the untranslated alt.
                    	buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_CHECKBOX,\"");
                        buf.append(name);
                        buf.append("\", \"");
                        buf.append(label);
                        buf.append("\",\"");
                        buf.append(getHRef(context, command, requestMap));
                        buf.append("\",\"");
                        buf.append(targetLocation);
                        buf.append("\",\"");
                        buf.append(getMXString(context, command, actionLabel, languageStr));
                        buf.append("\",\"");
                        buf.append("");
                        buf.append("\",\"");
                        buf.append(defWidth);
                        buf.append("\",\"");
                        buf.append(defHeight);
                        buf.append("\",\"");
                        buf.append(defaultSettingValue);
                        buf.append("\",\"");
                        buf.append(sfSetting);
                        buf.append("\",\"");                        	
                        buf.append(spSetting);
                        buf.append("\",\"");
                        buf.append(formatSetting);
                        buf.append("\",\"");
                        buf.append(popupModal);
                        buf.append("\",\"");
                        buf.append(willSubmit);
                        buf.append("\",\"");
                        buf.append(widthSetting);                         	
                        buf.append("\",\"");
                        buf.append(getAlt(command));
                        buf.append("\",\"");
                        buf.append(length);
                    }
                    else{
	           		  	// Ordinary image-and-label buttons use the fully wrapped URL and target.
	           		  	buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_AND_TEXT, \"").append(image);
                    buf.append("\", \"").append(label);
                    buf.append("\",\"").append(url.toString());
                    buf.append("\",\"").append(targetLocation);
                    // With history on, the history slots are filled with the name, label, source
                    // "toolbar", popup size, suite and flags; otherwise they are empty strings.
                    if (history) {
                        buf.append("\", \"").append(historyType);
                        buf.append("\", \"").append(name);
                        buf.append("\",\"").append(label);
                        buf.append("\", \"").append("toolbar");
                        buf.append("\", \"").append(defWidth);
                        buf.append("\",\"").append(defHeight);
                        buf.append("\", \"").append(registeredSuite);
                        buf.append("\", ").append(addToHistory);
                        buf.append(", \"").append(length);
                        buf.append("\",\"").append(name);
                    }
                    else {
                        buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                        buf.append(", \"").append(length);
                        buf.append("\",\"").append(name);
                    	}
                    }
                    // Shared tail for every image-and-label variant: an empty slot, the dynamic
                    // program and function, the command name and the alignment.
                    buf.append("\",\"").append("");
	    			buf.append("\",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
	    			// The command-code variable name here only swaps spaces for underscores. It is
	    			// passed to the client quoted as a string.
	    			String commandVar = FrameworkUtil.findAndReplace(name, " ", "_") + "mxcommandcode";
	    			
	    			// Selectable items pass null for manual edit and a second addItem argument of
	    			// true. Others pass the Allow Manual Edit setting. Both forms end with the
	    			// date milliseconds, the actual value and the OID.
	    			buf.append(selectable == true ? "\",'"+commandVar+"','"+strDate+"',null,'"+defaultActualValue+"','"+defaultOID+"'),true);\n" : "\", '"+commandVar+"','"+strDate+"','"+manualEdit+"','"+defaultActualValue+"','"+defaultOID+"'));\n");
	    			
					// Looks at the whole buffer from this call, which holds objMenuBtn in every
					// variant of this branch.
					if (buf.indexOf("objMenuBtn") != -1) {
						buf.append("objMenuBtn.setMode(\"").append(mode.toString()).append("\");");
						if(program == null || "".equals(program))
						{
							buf.append("objMenuBtn.grayout = \"").append(grayOut).append("\";");
						}
					}
                }
           		else if ((image.length() == 0) && (label.length() > 0))
           		{
           			// Label-only buttons use the same form-field variants as above, keyed on Input
           			// Type.
           			if("textbox".equalsIgnoreCase(inpType)){
	            		buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_TEXTBOX,\"");
	                	buf.append(name);
	                	buf.append("\", \"");
	                	buf.append(label);
	                	buf.append("\",\"");
	                	buf.append(getHRef(context, command, requestMap));
	                	buf.append("\",\"");
	                	buf.append(targetLocation);
	                	buf.append("\",\"");
	                	buf.append(getMXString(context, command, actionLabel, languageStr));
	                	buf.append("\",\"");
	                	buf.append(uiType);                      
	                	buf.append("\",\"");
	                	buf.append(defWidth);
	                	buf.append("\",\"");
	                	buf.append(defHeight);
	                	buf.append("\",\"");
	                	buf.append(defaultSettingValue);
	                	buf.append("\",\"");
	                	buf.append(sfSetting);
	                	buf.append("\",\"");
	                	buf.append(spSetting);
	                	buf.append("\",\"");
	                	buf.append(formatSetting);
	                	buf.append("\",\"");
	                	buf.append(popupModal);
	                	buf.append("\",\"");
	                	buf.append(willSubmit);                         
	                	buf.append("\",\"");
	                	buf.append(widthSetting);
	                	buf.append("\",\"");
	                	buf.append(getMXString(context, command, getAlt(command), languageStr));
	                	buf.append("\",\"");
	                	buf.append(length);
                    }
                    else if("combobox".equalsIgnoreCase(inpType)){

                        StringBuffer comboboxBuffer = getComboboxBuffer(context, 
                                                                        command, 
                                                                        requestMap, 
                                                                        name, 
                                                                        getSetting(command, "Range Values"),
                                                                        label, 
                                                                        getHRef(context, command, requestMap),
                                                                        targetLocation,
                                                                        defWidth,
                                                                        defHeight,
                                                                        actionLabel,
                                                                        sfSetting,
                                                                        spSetting,
                                                                        uiType,
                                                                        widthSetting,
                                                                        getMXString(context, command, getAlt(command), languageStr),
                                                                        popupModal, 
                                                                        willSubmit,
                                                                        length,
                                                                        defaultSettingValue);

						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_COMBOBOX,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(comboboxBuffer.toString());
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append(formatSetting);
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getAlt(command));
						buf.append("\",\"");
						buf.append(length);
					}
					else if ("submit".equalsIgnoreCase(inpType)) {
						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_SUBMIT,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append(uiType);
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(defaultSettingValue);
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getMXString(context, command, getAlt(command), languageStr));
						buf.append("\",\"");
						buf.append(length);
					}
					else if ("checkbox".equalsIgnoreCase(inpType)) {
						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_CHECKBOX,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(defaultSettingValue);
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append(formatSetting);
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getAlt(command));
						buf.append("\",\"");
						buf.append(length);
					}
					else {
						// A label-only command with a dynamic label and no input type becomes a
						// label field showing the computed label with its alignment, not a
						// clickable button.
						if (dynamicLabelExists) {
							buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarLabelField(emxUIToolbar.TEXT_ONLY,\"");
							buf.append(name);
							buf.append("\",\"");
							buf.append(label);
							buf.append("\",\"");
							buf.append(labelAlignment);
						} else {
							// Plain text buttons leave the image argument empty and otherwise
							// match the image-and-label button.
							buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
							buf.append("\", \"").append(label);
							buf.append("\",\"").append(url.toString());
							buf.append("\",\"").append(targetLocation);
						if (history) {
							buf.append("\", \"").append(historyType);
							buf.append("\", \"").append(name);
							buf.append("\",\"").append(label);
							buf.append("\", \"").append("toolbar");
							buf.append("\", \"").append(defWidth);
							buf.append("\",\"").append(defHeight);
							buf.append("\", \"").append(registeredSuite);
							buf.append("\", ").append(addToHistory);
							buf.append(", \"").append(length);
						} else {
							buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
							buf.append(", \"").append(length);
						}
						}
	           		}
           		  	
	    			// Same shared tail as in the image-and-label branch, followed by mode and
	    			// grayout, which always apply here.
	    			buf.append("\",\"").append("");
	    			buf.append("\",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
	    			String commandVar = FrameworkUtil.findAndReplace(name, " ", "_") + "mxcommandcode";
	    			
	    			buf.append(selectable == true ? "\",'"+commandVar+"','"+strDate+"',null,'"+defaultActualValue+"','"+defaultOID+"'),true);\n" : "\", '"+commandVar+"','"+strDate+"','"+manualEdit+"','"+defaultActualValue+"','"+defaultOID+"'));\n");
	    			buf.append("objMenuBtn.setMode(\"").append(mode.toString()).append("\");");   
           		  	buf.append("objMenuBtn.grayout = \"").append(grayOut).append("\";");
           	  	}
           		else if ((image.length() > 0) && (label.length() == 0))
           		{
           			// Icon-only buttons with an input type still use the label field variants,
           			// with an empty label.
           			if("textbox".equalsIgnoreCase(inpType)){
	            		buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_TEXTBOX,\"");
	                	buf.append(name);
	                	buf.append("\", \"");
	                	buf.append(label);
	                	buf.append("\",\"");
	                	buf.append(getHRef(context, command, requestMap));
	                	buf.append("\",\"");
	                	buf.append(targetLocation);
	                	buf.append("\",\"");
	                	buf.append(getMXString(context, command, actionLabel, languageStr));
	                	buf.append("\",\"");
	                	buf.append(uiType);                      
	                	buf.append("\",\"");
	                	buf.append(defWidth);
	                	buf.append("\",\"");
	                	buf.append(defHeight);
	                	buf.append("\",\"");
	                	buf.append(defaultSettingValue);
	                	buf.append("\",\"");
	                	buf.append(sfSetting);
	                	buf.append("\",\"");
	                	buf.append(spSetting);
	                	buf.append("\",\"");
	                	buf.append(formatSetting);
	                	buf.append("\",\"");
	                	buf.append(popupModal);
	                	buf.append("\",\"");
	                	buf.append(willSubmit);                         
	                	buf.append("\",\"");
	                	buf.append(widthSetting);
	                	buf.append("\",\"");
	                	buf.append(getMXString(context, command, getAlt(command), languageStr));
	                	buf.append("\",\"");
	                	buf.append(length);
                    }
                    else if("combobox".equalsIgnoreCase(inpType)){

                        StringBuffer comboboxBuffer = getComboboxBuffer(context, 
                                                                        command, 
                                                                        requestMap, 
                                                                        name, 
                                                                        getSetting(command, "Range Values"),
                                                                        label, 
                                                                        getHRef(context, command, requestMap),
                                                                        targetLocation,
                                                                        defWidth,
                                                                        defHeight,
                                                                        actionLabel,
                                                                        sfSetting,
                                                                        spSetting,
                                                                        uiType,
                                                                        widthSetting,
                                                                        getMXString(context, command, getAlt(command), languageStr),
                                                                        popupModal, 
                                                                        willSubmit,
                                                                        length,
                                                                        defaultSettingValue);

						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_COMBOBOX,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(comboboxBuffer.toString());
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append(formatSetting);
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getAlt(command));
						buf.append("\",\"");
						buf.append(length);
					}
					else if ("submit".equalsIgnoreCase(inpType)) {
						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_SUBMIT,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append(uiType);
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(defaultSettingValue);
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getMXString(context, command, getAlt(command), languageStr));
						buf.append("\",\"");
						buf.append(length);
					}
					else if ("checkbox".equalsIgnoreCase(inpType)) {
						buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_CHECKBOX,\"");
						buf.append(name);
						buf.append("\", \"");
						buf.append(label);
						buf.append("\",\"");
						buf.append(getHRef(context, command, requestMap));
						buf.append("\",\"");
						buf.append(targetLocation);
						buf.append("\",\"");
						buf.append(getMXString(context, command, actionLabel, languageStr));
						buf.append("\",\"");
						buf.append("");
						buf.append("\",\"");
						buf.append(defWidth);
						buf.append("\",\"");
						buf.append(defHeight);
						buf.append("\",\"");
						buf.append(defaultSettingValue);
						buf.append("\",\"");
						buf.append(sfSetting);
						buf.append("\",\"");
						buf.append(spSetting);
						buf.append("\",\"");
						buf.append(formatSetting);
						buf.append("\",\"");
						buf.append(popupModal);
						buf.append("\",\"");
						buf.append(willSubmit);
						buf.append("\",\"");
						buf.append(widthSetting);
						buf.append("\",\"");
						buf.append(getAlt(command));
						buf.append("\",\"");
						buf.append(length);
					}
					else {
                    	// An icon-only plain button uses the alt text as its caption argument,
                    	// which the client can show as tooltip text.
                    	buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarButton(");
                        buf.append("emxUIToolbar.ICON_ONLY, \"");
                        buf.append(image).append("\", \"");
                        buf.append(getAlt(command));
                        buf.append("\", \"").append(url.toString());
                        buf.append("\",\"").append(targetLocation);
                        if (history) {
                            buf.append("\", \"").append(historyType);
                            buf.append("\", \"").append(name);
                            buf.append("\",\"").append(label);
                            buf.append("\", \"").append("toolbar");
                            buf.append("\", \"").append(defWidth);
                            buf.append("\",\"").append(defHeight);
                            buf.append("\", \"").append(registeredSuite);
                            buf.append("\", ").append(addToHistory);
                            buf.append(", \"").append(length);
                        } else {
                            buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                            buf.append(", \"").append(length);
                        }
					}

	    			buf.append("\",\"").append("");
	    			buf.append("\",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
	    			String commandVar = FrameworkUtil.findAndReplace(name, " ", "_") + "mxcommandcode";
	    			
	    			// Unlike the other branches, this tail always sends an empty date string, even
	    			// for date fields.
	    			buf.append(selectable == true ? "\",'"+commandVar+"','',null,'"+defaultActualValue+"','"+defaultOID+"'),true);\n" : "\", '"+commandVar+"','','"+manualEdit+"','"+defaultActualValue+"','"+defaultOID+"'));\n");
	    			buf.append("objMenuBtn.setMode(\"").append(mode.toString()).append("\");");   
           		  	buf.append("objMenuBtn.grayout = \"").append(grayOut).append("\";");
           		}
           		else
           		{
                	// Buttons with neither image nor label: form fields are still emitted, and a
                	// plain button gets the menu argument as its label.
                	if("textbox".equalsIgnoreCase(inpType)){
                		buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_TEXTBOX,\"");
                    	buf.append(name);
                    	buf.append("\", \"");
                    	buf.append(label);
                    	buf.append("\",\"");
                    	buf.append(getHRef(context, command, requestMap));
                    	buf.append("\",\"");
                    	buf.append(targetLocation);
                    	buf.append("\",\"");
                    	buf.append(getMXString(context, command, actionLabel, languageStr));
                    	buf.append("\",\"");
                    	buf.append(uiType);                      
                    	buf.append("\",\"");
                    	buf.append(defWidth);
                    	buf.append("\",\"");
                    	buf.append(defHeight);
                    	buf.append("\",\"");
                    	buf.append(defaultSettingValue);
                    	buf.append("\",\"");
                    	buf.append(sfSetting);
                    	buf.append("\",\"");
                    	buf.append(spSetting);
                    	buf.append("\",\"");
                    	buf.append(formatSetting);
                    	buf.append("\",\"");
                    	buf.append(popupModal);
                    	buf.append("\",\"");
                    	buf.append(willSubmit);                         
                    	buf.append("\",\"");
                    	buf.append(widthSetting);
                    	buf.append("\",\"");
                    	buf.append(getMXString(context, command, getAlt(command), languageStr));
                    	buf.append("\",\"");
                    	buf.append(length);
                    }
                    else if("combobox".equalsIgnoreCase(inpType)){
                    	
                        StringBuffer comboboxBuffer = getComboboxBuffer(context, 
                                                                        command, 
                                                                        requestMap, 
                                                                        name, 
                                                                        getSetting(command, "Range Values"),
                                                                        label, 
                                                                        getHRef(context, command, requestMap),
                                                                        targetLocation,
                                                                        defWidth,
                                                                        defHeight,
                                                                        actionLabel,
                                                                        sfSetting,
                                                                        spSetting,
                                                                        uiType,
                                                                        widthSetting,
                                                                        getMXString(context, command, getAlt(command), languageStr),
                                                                        popupModal, 
                                                                        willSubmit,
                                                                        length,
                                                                        defaultSettingValue);
                                                                        
                         buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_COMBOBOX,\"");
                         buf.append(name);
                         buf.append("\", \"");
                         buf.append(label);
                         buf.append("\",\"");
                         buf.append(getHRef(context, command, requestMap));
                         buf.append("\",\"");
                         buf.append(targetLocation);
                         buf.append("\",\"");
                         buf.append(getMXString(context, command, actionLabel, languageStr));
                         buf.append("\",\"");
                         buf.append("");
                         buf.append("\",\"");
                         buf.append(defWidth);
                         buf.append("\",\"");
                         buf.append(defHeight);
                         buf.append("\",\"");
                         buf.append(comboboxBuffer.toString());
                         buf.append("\",\"");
                         buf.append(sfSetting);
                         buf.append("\",\"");
                         buf.append(spSetting);
                         buf.append("\",\"");
                         buf.append(formatSetting);
                         buf.append("\",\"");
                         buf.append(popupModal);
                         buf.append("\",\"");
                         buf.append(willSubmit);
                         buf.append("\",\"");
                         buf.append(widthSetting);                         	
                         buf.append("\",\"");
                         buf.append(getAlt(command));
                         buf.append("\",\"");
                         buf.append(length);
                         
                    }
                    else if("submit".equalsIgnoreCase(inpType)){
                    	 buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_SUBMIT,\"");
                         buf.append(name);
                         buf.append("\", \"");
                         buf.append(label);
                         buf.append("\",\"");
                         buf.append(getHRef(context, command, requestMap));
                         buf.append("\",\"");
                         buf.append(targetLocation);
                         buf.append("\",\"");
                         buf.append(getMXString(context, command, actionLabel, languageStr));
                         buf.append("\",\"");  
                         buf.append(uiType);
                         buf.append("\",\"");
                         buf.append(defWidth);
                         buf.append("\",\"");
                         buf.append(defHeight);
                         buf.append("\",\"");
                         buf.append(defaultSettingValue);
                         buf.append("\",\"");
                         buf.append(sfSetting);
                         buf.append("\",\"");
                         buf.append(spSetting);
                         buf.append("\",\"");
                         buf.append("");
                         buf.append("\",\"");
                         buf.append(popupModal);
                         buf.append("\",\"");
                         buf.append(willSubmit);                         
                         buf.append("\",\"");
                         buf.append(widthSetting);
                         buf.append("\",\"");
                         buf.append(getMXString(context, command, getAlt(command), languageStr));
                         buf.append("\",\"");
                         buf.append(length);
                    }
                    else if("checkbox".equalsIgnoreCase(inpType)){
                    	
                    	buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarFormField(emxUIToolbar.INPUT_TYPE_CHECKBOX,\"");
                        buf.append(name);
                        buf.append("\", \"");
                        buf.append(label);
                        buf.append("\",\"");
                        buf.append(getHRef(context, command, requestMap));
                        buf.append("\",\"");
                        buf.append(targetLocation);
                        buf.append("\",\"");
                        buf.append(getMXString(context, command, actionLabel, languageStr));
                        buf.append("\",\"");
                        buf.append("");
                        buf.append("\",\"");
                        buf.append(defWidth);
                        buf.append("\",\"");
                        buf.append(defHeight);
                        buf.append("\",\"");
                        buf.append(defaultSettingValue);
                        buf.append("\",\"");
                        buf.append(sfSetting);
                        buf.append("\",\"");
                        buf.append(spSetting);
                        buf.append("\",\"");
                        buf.append(formatSetting);
                        buf.append("\",\"");
                        buf.append(popupModal);
                        buf.append("\",\"");
                        buf.append(willSubmit);
                        buf.append("\",\"");
                        buf.append(widthSetting);                         	
                        buf.append("\",\"");
                        buf.append(getAlt(command));
                        buf.append("\",\"");
                        buf.append(length);
                    }
                    else{
	          		    // The plain fallback button closes its own call here, so it skips the
	          		    // argument tail.
	          		    buf.append("objMenuBtn = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
                    buf.append("\", \"").append(menu);
                    buf.append("\"));\n");
                	}
                	// Only these three form-field types get the shared tail.
                	if("textbox".equalsIgnoreCase(inpType) || "combobox".equalsIgnoreCase(inpType) || "submit".equalsIgnoreCase(inpType) ){
                        
            			buf.append("\",\"").append("");
        	    			buf.append("\",\"").append(dyCmdInnerProgram);
        	    			buf.append("\",\"").append(dyCmdInnerFunction);
        	    			buf.append("\",\"").append(cmdName);
        	    			buf.append("\",\"").append(labelAlignment);
        	    			String commandVar = FrameworkUtil.findAndReplace(name, " ", "_") + "mxcommandcode";
        	    			buf.append(selectable == true ? "\",'"+commandVar+"','"+strDate+"',null,'"+defaultActualValue+"','"+defaultOID+"'),true);\n" : "\", '"+commandVar+"','"+strDate+"','"+manualEdit+"','"+defaultActualValue+"','"+defaultOID+"'));\n");
                    }
            		buf.append("objMenuBtn.grayout = \"").append(grayOut).append("\";");
           	  	}
            } else if ("Separator".equals(type)) {
                // Top-level separators need no arguments.
                buf.append("currentToolbarObj.addItem(new emxUIToolbarSeparator());\n");
            } else if ("MenuItem".equals(type)) {
            	// Menu items with an image need a label or an alt text; the alt is used when the
            	// label is empty.
            	if ((image.length() > 0) && ((label.length() > 0)||(getAlt(command).length() > 0))) {
            		if (label.length() == 0)
               			label = getAlt(command);
                    buf.append("tempMenuItem = new emxUIToolbarMenuItem(emxUIToolbar.ICON_AND_TEXT, \"").append(image);
                    buf.append("\", \"").append(label);
                    buf.append("\", \"").append(url.toString());
                    buf.append("\",\"").append(targetLocation);
                    if (history) {
                        buf.append("\", \"").append(historyType);
                        buf.append("\", \"").append(name);
                        buf.append("\",\"").append(label);
                        buf.append("\", \"").append("toolbar");
                        buf.append("\", \"").append(defWidth);
                        buf.append("\",\"").append(defHeight);
                        buf.append("\", \"").append(registeredSuite);
                        buf.append("\", ").append(addToHistory);
                    }
                    else {
                        buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                    }
	    			buf.append(",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
                    
                    buf.append("\"");
                    // The constructor call ends here. Selectability is passed to objMenu.addItem
                    // below instead.
                    buf.append(selectable == true ? ")\n" : ");\n");
                    
                    // Mode, RMB and grayout are set on the item, and the RMB flag on the enclosing
                    // menu, before the item is added. The same order repeats in every menu-item
                    // branch.
                    buf.append("tempMenuItem.setMode(\"").append(mode.toString()).append("\");");
                    buf.append("tempMenuItem.setRMB(\"").append(isRMB).append("\");");
                    buf.append("tempMenuItem.grayout = \"").append(grayOut).append("\";");
                    buf.append("objMenu.setRMB(\"").append(isRMB).append("\");");
                    buf.append("objMenu.addItem(tempMenuItem," + selectable + ");\n");

                    // The label with single quotes escaped, for the page-history and breadcrumb
                    // calls.
                    String labesStr = FrameworkUtil.findAndReplace(label, "'", "\\\\'");

                    // With history and a content target, clicking clears the breadcrumb list,
                    // starts it again with a MyDesk entry for this label and URL, and then records
                    // the page history. The page-history toolbar itself only resets the
                    // breadcrumbs.
                    if (history && "content".equalsIgnoreCase(targetLocation)) {
                    	buf.append("tempMenuItem.onClick = \" if(getTopWindow().bclist != null){ getTopWindow().bclist.clear();"); 
                        buf.append("getTopWindow().bclist.insert(\\\"MyDesk\\\", \\\"").append(labesStr)
                                                                                      .append("\\\", \\\":\\\", null, null, \\\"")
                                                                                      .append(url.toString())
                                                                                      .append("\\\");")
                                                                                      .append("}"); 

                        if ("AEFPageHistoryToolbar".equalsIgnoreCase(name)) {
                            buf.append("\";");
                        }
                        else {
                            buf.append("emxUICore.addToPageHistory(\\\"").append(registeredSuite)
                                                                           .append("\\\", \\\"")
                                                                           .append(cmdURL)
                                                                           .append("\\\", \\\"")
                                                                           .append(historyType)
                                                                           .append("\\\", \\\"")
                                                                           .append(name)
                                                                           .append("\\\", \\\"")
                                                                           .append(targetLocation)
                                                                           .append("\\\", \\\"")
                                                                           .append(labesStr)
                                                                           .append("\\\", \\\"toolbar\\\", ")
                                                                           .append(defWidth)
                                                                           .append(", ")
                                                                           .append(defHeight)
                                                                           .append(");\";");
                        }
                    }
                    else if (!"AEFPageHistoryToolbar".equalsIgnoreCase(name) && !willSubmit(command)) {
                        // Without that case, every non-submitting item except the page-history
                        // toolbar records its click in the page history.
                        buf.append("tempMenuItem.onClick = \" emxUICore.addToPageHistory(\\\"")
                                .append(registeredSuite).append("\\\", \\\"")
                                .append(cmdURL).append("\\\", \\\"")
                                .append(historyType).append("\\\", \\\"")
                                .append(name).append("\\\", \\\"")
                                .append(targetLocation).append("\\\", \\\"")
                                .append(labesStr).append("\\\", \\\"toolbar\\\", ")
                                .append(defWidth).append(", ").append(defHeight).append(");\";");
                    }
                    String menuToLoad = (String) command.get("label");
                    menuToLoad = FrameworkUtil.findAndReplace(menuToLoad, "'", "\\\\'");
                    // Category tree commands replace any onClick set above with a breadcrumb
                    // insert for the object id and raw label, then add a page-history record
                    // marked "tree" when not submitting.
                    if ("true".equals(command.get("isCategoryTreeCommand"))) {
                        buf.append("tempMenuItem.onClick = \"if(getTopWindow().bclist != null) getTopWindow().bclist.insert(\\\"").append(command.get("objectId"))
                            .append("\\\",null,null,\\\"").append(menuToLoad)
                            .append("\\\", null, \\\"").append(url.toString()).append("\\\");\";");
                        if (!willSubmit(command)) {
                            buf.append("emxUICore.addToPageHistory(\"")
                                    .append(registeredSuite).append("\", \"")
                                    .append(cmdURL).append("\", \"")
                                    .append(historyType).append("\", \"")
                                    .append(name).append("\", \"")
                                    .append(targetLocation).append("\", \"")
                                    .append(labesStr).append("\", \"tree\", ")
                                    .append(defWidth).append(", ").append(defHeight).append(");");
                        }
                    }

                }
                else if (label.length() == 0) {
                    // An item with no label and no usable image shows the menu argument as its
                    // text. Its constructor has two more empty slots than the other menu-item
                    // forms.
                    buf.append("tempMenuItem = new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", \"")
                        .append(menu);
                    if(history){
                    buf.append("\", \"\",\"popup");
                    buf.append("\", \"").append(historyType);
                    buf.append("\", \"").append(name);
                    buf.append("\",\"").append(label);
                    buf.append("\", \"").append("toolbar");
                    buf.append("\", \"").append(defWidth);
                    buf.append("\",\"").append(defHeight);
                    buf.append("\", \"").append(registeredSuite);
                    buf.append("\", ").append(addToHistory);
                    }else{
                        // Ten empty slots, then the history flag. No dynamic-command arguments are
                        // passed in this form.
                        buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                    }
                    buf.append(");\n");
                    buf.append("tempMenuItem.setMode(\"").append(mode.toString()).append("\");");
                    buf.append("tempMenuItem.setRMB(\"").append(isRMB).append("\");");
	    			buf.append("tempMenuItem.grayout = \"").append(grayOut).append("\";");
                    buf.append("objMenu.setRMB(\"").append(isRMB).append("\");");
                    buf.append("objMenu.addItem(tempMenuItem," + selectable + ");\n");

                    String labesStr = FrameworkUtil.findAndReplace(label, "'", "\\\\'");
                    
                    if (history && "content".equalsIgnoreCase(targetLocation)) {
                    	buf.append("tempMenuItem.onClick = \" if(getTopWindow().bclist != null){ getTopWindow().bclist.clear();"); 
                    	buf.append("getTopWindow().bclist.insert(\\\"MyDesk\\\", \"").append(labesStr)
                                                                                      .append("\\\", \\\":\\\", null, null, \\\"")
                                                                                      .append(url.toString())
                                                                                      .append("\");")
                                                                                      .append("};");

                        if ("AEFPageHistoryToolbar".equalsIgnoreCase(name)) {
                            buf.append("\";");
                        }
                        else {
                            buf.append("emxUICore.addToPageHistory(\"")
                                    .append(registeredSuite).append("\", \"")
                                    .append(cmdURL).append("\", \"")
                                    .append(historyType).append("\", \"")
                                    .append(name).append("\", \"")
                                    .append(targetLocation).append("\", \"")
                                    .append(labesStr).append("\", \"toolbar\", ")
                                    .append(defWidth).append(", ")
                                    .append(defHeight).append(");\";");
                        }
                    }
                    else if (!"AEFPageHistoryToolbar".equalsIgnoreCase(name) && !willSubmit(command)) {
                        buf.append("tempMenuItem.onClick = \" emxUICore.addToPageHistory(\"")
                                .append(registeredSuite).append("\", \"")
                                .append(cmdURL).append("\", \"")
                                .append(historyType).append("\", \"")
                                .append(name).append("\", \"")
                                .append(targetLocation).append("\", \"")
                                .append(labesStr).append("\", \"toolbar\", ")
                                .append(defWidth).append(", ").append(defHeight).append(");\";");
                    }
                    String menuToLoad = (String) command.get("label");
                    menuToLoad = FrameworkUtil.findAndReplace(menuToLoad, "'", "\\\\'");
                    // Category tree commands again take over onClick. Both the submitting and
                    // non-submitting paths close the onClick string.
                    if ("true".equals(command.get("isCategoryTreeCommand"))) {
                        buf.append("tempMenuItem.onClick = \"if(getTopWindow().bclist != null) getTopWindow().bclist.insert(\\\"").append(command.get("objectId"))
                            .append("\\\",null,null,\\\"").append(menuToLoad)
                            .append("\\\",null,\\\"").append(url.toString()).append("\\\");");

                        if (!willSubmit(command)) {
                            buf.append("tempMenuItem.onClick = \" emxUICore.addToPageHistory(\"")
                                    .append(registeredSuite).append("\", \"")
                                    .append(cmdURL).append("\", \"")
                                    .append(historyType).append("\", \"")
                                    .append(name).append("\", \"")
                                    .append(targetLocation).append("\", \"")
                                    .append(labesStr).append("\", \"tree\", ")
                                    .append(defWidth).append(", ").append(defHeight).append(");\";");
                        }
                        else {
                            buf.append("\";");
                        }
                    }


                }
                else {
	    			// Text-only menu items leave the image empty and pass the wrapped URL and
	    			// target.
	    			buf.append("tempMenuItem = new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", \"").append(label);
                    buf.append("\", \"").append(url.toString());
                    buf.append("\",\"").append(targetLocation);
                    if (history) {
                        buf.append("\", \"").append(historyType);
                        buf.append("\", \"").append(name);
                        buf.append("\",\"").append(label);
                        buf.append("\", \"").append("toolbar");
                        buf.append("\", \"").append(defWidth);
                        buf.append("\",\"").append(defHeight);
                        buf.append("\", \"").append(registeredSuite);
                        buf.append("\", ").append(addToHistory);
                    }
                    else {
                        buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                    }
	    			buf.append(",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
                    
                    buf.append("\"");
	    			// Both forms end the statement; selectability goes to objMenu.addItem below.
	    			buf.append(selectable == true ? ");\n" : ");");
                    buf.append("tempMenuItem.setMode(\"").append(mode.toString()).append("\");");
                    buf.append("tempMenuItem.setRMB(\"").append(isRMB).append("\");");
                    buf.append("tempMenuItem.grayout = \"").append(grayOut).append("\";");
                    buf.append("objMenu.setRMB(\"").append(isRMB).append("\");");
                    buf.append("objMenu.addItem(tempMenuItem," + selectable + ");\n");
                    
                    String labesStr = FrameworkUtil.findAndReplace(label, "'", "\\\\'");
                    
                    if (history && "content".equalsIgnoreCase(targetLocation)) {
                    	buf.append("tempMenuItem.onClick = \" if(getTopWindow().bclist != null){ getTopWindow().bclist.clear();"); 
                    	buf.append("getTopWindow().bclist.insert(\\\"MyDesk\\\", \\\"").append(labesStr)
                                                                                      .append("\\\", \\\":\\\", null, null, \\\"")
                                                                                      .append(url.toString())
                                                                                      .append("\\\");")
                                                                                      .append("};");

                        if ("AEFPageHistoryToolbar".equalsIgnoreCase(name)) {
                            buf.append("\";");
                        }
                        else {
                            buf.append("emxUICore.addToPageHistory(\\\"").append(registeredSuite)
                                                                           .append("\\\", \\\"")
                                                                           .append(cmdURL)
                                                                           .append("\\\", \\\"")
                                                                           .append(historyType)
                                                                           .append("\\\", \\\"")
                                                                           .append(name)
                                                                           .append("\\\", \\\"")
                                                                           .append(targetLocation)
                                                                           .append("\\\", \\\"")
                                                                           .append(labesStr)
                                                                           .append("\\\", \\\"toolbar\\\", ")
                                                                           .append(defWidth)
                                                                           .append(", ")
                                                                           .append(defHeight)
                                                                           .append(");\";");
                        }
                    }
                    else if (!"AEFPageHistoryToolbar".equalsIgnoreCase(name) && !willSubmit(command)) {
                        buf.append("tempMenuItem.onClick = \" emxUICore.addToPageHistory(\\\"").append(registeredSuite)
                                                                                                  .append("\\\", \\\"")
                                                                                                  .append(cmdURL)
                                                                                                  .append("\\\", \\\"")
                                                                                                  .append(historyType)
                                                                                                  .append("\\\", \\\"")
                                                                                                  .append(name)
                                                                                                  .append("\\\", \\\"")
                                                                                                  .append(targetLocation)
                                                                                                  .append("\\\", \\\"")
                                                                                                  .append(labesStr)
                                                                                                  .append("\\\", \\\"toolbar\\\", ")
                                                                                                  .append(defWidth)
                                                                                                  .append(", ")
                                                                                                  .append(defHeight)
                                                                                                  .append(");\";");
                    }
                    // Same category-tree onClick as the other menu-item branches. Here the
                    // page-history record uses the raw menu label, not the escaped item label.
                    String menuToLoad = (String) command.get("label");
                    menuToLoad = FrameworkUtil.findAndReplace(menuToLoad, "'", "\\\\'");
                    if ("true".equals(command.get("isCategoryTreeCommand"))) {
                        buf.append("tempMenuItem.onClick = \"if(getTopWindow().bclist != null) getTopWindow().bclist.insert(\\\"").append(command.get("objectId"))
                            .append("\\\",null,null,\\\"").append(menuToLoad)
                            .append("\\\",null,\\\"").append(url.toString()).append("\\\");");

                        if (!willSubmit(command)) {
                            buf.append("emxUICore.addToPageHistory(\\\"")
                                    .append(registeredSuite).append("\\\", \\\"")
                                    .append(cmdURL).append("\\\", \\\"")
                                    .append(historyType).append("\\\", \\\"")
                                    .append(name).append("\\\", \\\"")
                                    .append(targetLocation).append("\\\", \\\"")
                                    .append(menuToLoad).append("\\\", \\\"tree\\\", ")
                                    .append(defWidth).append(", ")
                                    .append(defHeight).append(");\";");
                        }
                        else {
                            buf.append("\";");
                        }
                    }

                }
            } else if ("Menu".equals(type)) {
                // Top-level menus become toolbar buttons that own a submenu. Deeper menus become
                // inline titles or cascading menu items, depending on Pull Right.
                if (level == 0) {
                	// A dynamic top-level menu gets only the loading placeholder inside its
                	// submenu. Its static children are never emitted because the children walk
                	// below needs command_has_dyn to be false.
                	if (command_has_dyn)
                	{
                		buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
                		buf.append("\", \"").append(label);
                		buf.append("\",\"").append(url.toString());
                		buf.append("\",\"").append(targetLocation);
                		buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                		buf.append(", \"").append(length);
                		buf.append("\",\"").append("");
    	    			buf.append("\",\"").append(dyCmdInnerProgram);
    	    			buf.append("\",\"").append(dyCmdInnerFunction);
    	    			buf.append("\",\"").append(cmdName);
    	    			buf.append("\",\"").append(labelAlignment);
    	    			buf.append(selectable == true ? "\"),true);\n" : "\"));\n");
         	  		
    	           		buf.append("objMenuItem.addMenu(new emxUIToolbarMenu());");
    	           		buf.append("objMenu = objMenuItem.menu;");

    	           		buf.append("objStack.push(objMenu);");
    	           		
    	           			buf.append("objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", emxUIConstants.STR_LOADING_MENU, \"\",\"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", false");
    	           			buf.append(",\"").append(dyCmdInnerProgram);
    		            	buf.append("\",\"").append(dyCmdInnerFunction);
    		            	buf.append("\",\"").append(cmdName);                	
    		            	buf.append("\",\"").append(labelAlignment);
    		            	buf.append("\"));");
    	           		buf.append("objMenu = objStack.pop();");
                	}
                	
                	else if (command_has_dyn==false)
            		{
                		// URL and target are passed only when the URL is non-empty and not the
                		// text "null". Otherwise two empty strings take their place.
                		String tempStr = ""; 
                    	if(!"null".equalsIgnoreCase(url.toString()) && !"".equals(url.toString()))
                    	{
                    		tempStr = ", \"" + url.toString() + "\",\"" + targetLocation + "\""; 
                    	}
                    	
                		if (image.length() > 0) {
                    	    // The clipboard collections menu gets a localized tooltip from the
                    	    // framework string resources in place of its label.
                    	    if (name.equals("AEFClipboardCollections")){
                    	        String tooltip = EnoviaResourceBundle.getProperty (context, "emxFrameworkStringResource", localeObj, "emxFramework.Collections.AEFClipboardCollections.Tooltip");
                    	        buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_ONLY, \"");
                    	        buf.append(image).append("\",\"").append(tooltip).append("\"");
                    	       
                    	    }
                    	    else if (label.length() == 0)
                    	    {
	                        	// An image without a label gives an icon-only button captioned by
	                        	// the alt text.
	                        	buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_ONLY, \"");
	                        	buf.append(image).append("\",\"").append(getAlt(command)).append("\"");
                    	    } else {
                        		buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.ICON_AND_TEXT, \"");
                        		buf.append(image).append("\",\"").append(label).append("\"");
                    	    }
                    	        
                	            if(!"null".equalsIgnoreCase(url.toString()) && !"".equals(url.toString()))
                            	{
                            		buf.append(tempStr);
                            	}
                            	else
                            	{
                            		buf.append(", \"\", \"\"");
                            	}
                        		// The history slots end with the length, so the dynamic arguments
                        		// that follow always sit at the same positions.
                        		if (history) {
                        			buf.append(", \"").append(historyType).append("\", \"").append(name).append("\",\"").append(label);
                                	buf.append("\", \"").append("toolbar").append("\", \"").append(defWidth).append("\",\"").append(defHeight);
                                	buf.append("\", \"").append(registeredSuite);
                                	buf.append("\", ").append(addToHistory);
                                	buf.append(", \"").append(length).append("\"");
                        		} else {
                        			buf.append(", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory).append(", \"").append(length).append("\"");
                        		}
                		} else {
                			buf.append("objMenuItem = currentToolbarObj.addItem(new emxUIToolbarButton(emxUIToolbar.TEXT_ONLY, \"");
                			buf.append("\",\"").append(label).append("\"");
                			
                			if(!"null".equalsIgnoreCase(url.toString()) && !"".equals(url.toString()))
                        	{
                        		buf.append(tempStr);
                        	}
                        	else
                        	{
                        		buf.append(", \"\", \"\"");
                        	}
                			
                			if (history) {
                				buf.append(", \"").append(historyType).append("\", \"").append(name).append("\",\"").append(label);
                            	buf.append("\", \"").append("toolbar").append("\", \"").append(defWidth).append("\",\"").append(defHeight);
                            	buf.append("\", \"").append(registeredSuite);
                            	buf.append("\", ").append(addToHistory);
                            	buf.append(", \"").append(length).append("\"");
                			} else {
                				buf.append(", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory).append(", \"").append(length).append("\"");
                			}
                		}
                		
                		    // Shared tail for all static top-level menus.
                		    buf.append(",\"").append("");
            	    			buf.append("\",\"").append(dyCmdInnerProgram);
            	    			buf.append("\",\"").append(dyCmdInnerFunction);
            	    			buf.append("\",\"").append(cmdName);
            	    			buf.append("\",\"").append(labelAlignment);
            	    			buf.append("\"");
            	    			buf.append(selectable == true ? "),true);\n" : "));\n");
                        
                            buf.append("objMenuItem.setMode(\"").append(mode.toString()).append("\");");
                            // The new submenu becomes objMenu and is pushed, so the children
                            // loaded next add their items to it.
                            buf.append("objMenuItem.addMenu(new emxUIToolbarMenu);\n");
                            buf.append("objMenu = objMenuItem.menu;\n");
                            buf.append("objMenuItem.setRMB(\"").append(isRMB).append("\");");
                            buf.append("objMenuItem.grayout = \"").append(grayOut).append("\";");
                            buf.append("objMenu.setRMB(\"").append(isRMB).append("\");");
                    
                            buf.append("objStack.push(objMenu);\n");
            		}
                } else if (!isPullRightMenu(command)) { 
                    // A menu with Pull Right false only adds a title line. Its children are then
                    // added straight to the current objMenu, and no stack push is done.
                    buf.append("objMenu.addItem(new emxUIToolbarMenuTitle(\"").append(label).append("\"));\n");
                }
                else {
                	// In RMB mode, the icons need to be shown, and the alt is used when there is no label.
                	if ((image.length() > 0) && ((label.length() > 0)||(getAlt(command).length() > 0)))
                	{                		
                		// In pull-right mode the alt stands in for an empty label whenever there
                		// is an image.
                		if (label.length() == 0)
                			label = getAlt(command);
                			
                		buf.append("objMenuItem = objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.ICON_AND_TEXT, \"").append(image);
                		buf.append("\",\"").append(label).append("\", \"").append(url.toString());
                		buf.append("\",\"").append(targetLocation);
                	}
                	else
                	{
                		buf.append("objMenuItem = objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"");
                		buf.append("\", \"").append(label).append("\", \"").append(url.toString());
                		buf.append("\",\"").append(targetLocation);
                	}
                	
                    if (history) {
                        buf.append("\", \"").append(historyType);
                        buf.append("\", \"").append(name);
                        buf.append("\",\"").append(label);
                        buf.append("\", \"").append("toolbar");
                        buf.append("\", \"").append(defWidth);
                        buf.append("\",\"").append(defHeight);
                        buf.append("\", \"").append(registeredSuite);
                        buf.append("\", ").append(addToHistory);
                    }
                    else {
                        buf.append("\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", ").append(addToHistory);
                    }
	    			buf.append(",\"").append(dyCmdInnerProgram);
	    			buf.append("\",\"").append(dyCmdInnerFunction);
	    			buf.append("\",\"").append(cmdName);
	    			buf.append("\",\"").append(labelAlignment);
	    			buf.append("\"");
	    			// Here the second addItem argument is always given, true or false.
	    			buf.append(selectable == true ? "),true);\n" : "),false);\n");
                    // Category tree menus get an onClick that adds a "Home" breadcrumb for the
                    // object and records the page history.
                    if ("true".equals(command.get("isCategoryTreeMenu"))) {
                        buf.append("objMenuItem.onClick = \"if(getTopWindow().bclist != null) getTopWindow().bclist.insert(\\\"").append(command.get("objectId"))
                            .append("\\\",null,null,\\\"Home\\\",null,\\\"")
                            .append(url.toString()).append("\\\");");
                        buf.append("emxUICore.addToPageHistory(\\\"")
                                .append(registeredSuite).append("\\\", \\\"")
                                .append(cmdURL).append("\\\", \\\"")
                                .append(historyType).append("\\\", \\\"")
                                .append(name).append("\\\", \\\"")
                                .append(targetLocation).append("\\\", \\\"")
                                .append(label).append("\\\", \\\"toolbar\\\", ")
                                .append(defWidth).append(", ")
                                .append(defHeight).append(");\";");
                    }

                    buf.append("objMenuItem.setMode(\"").append(mode.toString()).append("\");\n");
                    // The enclosing menu is pushed before objMenu is switched to the new submenu.
                    // The pop after the children brings it back.
                    buf.append("objStack.push(objMenu);\n");
                    buf.append("objMenuItem.addMenu(new emxUIToolbarMenu);\n");
                    buf.append("objMenu = objMenuItem.menu;\n");
                    
                    // A dynamic pull-right submenu gets the loading placeholder. The push and pop
                    // here leave objMenu pointing at the submenu.
                    if (command_has_dyn==true && level!=0) 
                    {                    	
                    	buf.append("objStack.push(objMenu);");
    	           		buf.append("objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", emxUIConstants.STR_LOADING_MENU, \"\",\"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", false");
    	           		buf.append(",\"").append(dyCmdInnerProgram);
    		            buf.append("\",\"").append(dyCmdInnerFunction);
    		            buf.append("\",\"").append(cmdName);                	
    		            buf.append("\",\"").append(labelAlignment);
    		            buf.append("\"));");
    	           		buf.append("objMenu = objStack.pop();");
                    	
                    }
                    buf.append("objMenuItem.setRMB(\"").append(isRMB).append("\");");
                    buf.append("objMenuItem.grayout = \"").append(grayOut).append("\";");
                    buf.append("objMenu.setRMB(\"").append(isRMB).append("\");");
                }
            } else if ("MenuSeparator".equals(type)) {
                buf.append("objMenu.addItem(new emxUIToolbarMenuSeparator());\n");
            }
            
            // Children are emitted after the item itself, so the client has already set objMenu to
            // this item's submenu when they are added.
            MapList children = UIToolbar.getChildren(command);
              
            if (children != null) {            	
                
            	// For a static item, the children are first scanned for a non-menu child with a
            	// Dynamic Command Program. The first one found stops the scan.
            	if (command_has_dyn==false){
	            	for (int i=0; i<children.size(); i++)
	            	{
	            		// dyCmdProgram is overwritten on every pass, but is only used when the
	            		// scan found a match.
	            		dyCmdProgram  = getSetting((HashMap) children.get(i),"Dynamic Command Program");
	            		
	            		if(dyCmdProgram!=null && !("".equals(dyCmdProgram))){
	            			
	            			if (!UIMenu.isMenu((HashMap) children.get(i)))
	            			{
	            				dyCmdFunction  = getSetting((HashMap) children.get(i),"Dynamic Command Function");
	            				
	            				UIComponent.getName((HashMap) children.get(i));
	            				
	            				children_has_dyn=true;
	            				break;
	            			}
	            		}
	            	}
               
            	  
            	  	// A dynamic child makes the whole submenu a single loading placeholder,
            	  	// carrying that child's program and function and this item's own name. None of
            	  	// the static children are emitted.
            	  	if (children_has_dyn==true)
	            	{
	            		buf.append("objMenu.addItem(new emxUIToolbarMenuItem(emxUIToolbar.TEXT_ONLY, \"\", emxUIConstants.STR_LOADING_MENU, \"\",\"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", false");
		            	buf.append(",\"").append(dyCmdProgram);
		            	buf.append("\",\"").append(dyCmdFunction);
		            	buf.append("\",\"").append(cmdName);                	
		            	buf.append("\",\"").append(labelAlignment);
		            	buf.append("\"));");
	            	}            
            	}
            	
            	// Static children are loaded recursively at level + 1, so children of a top-level
            	// item become menu items and menu separators.
            	if (children_has_dyn==false && command_has_dyn==false)
            	{
					for (int i = 0; i < children.size(); i++) {
						HashMap settings = null;
						HashMap child = (HashMap) children.get(i);
						if (child.containsKey("settings"))
						{
							settings = (HashMap) (child.get("settings"));
							
							// A child whose Level setting lists more than one level (it contains a
							// comma) is skipped in this walk.
							if (settings != null && settings.containsKey("Level")) {
								String sLevels = (String) settings.get("Level");
								if (sLevels.indexOf(",") != -1)
								{
									// commands that appear in more than one level are skipped here
									continue;
								}
							}
						}
						// The recursion uses the eight-argument overload, so children always build
						// against objMainToolbar, whatever toolbarVar this call received.
						buf.append(loadToolbar(context, (HashMap) children.get(i), requestMap, (level + 1), menu, history, labelPrefix, toolbarMenuUseFlag));
					}
            	}
                // Balances the push made for pull-right menus (the default). Non-pull-right title
                // menus pushed nothing and pop nothing.
                if (UIToolbar.isPullRightMenu(command)) {
                    buf.append("objMenu = objStack.pop();\n");
                }
            }
        }
        catch (Exception e) {
            // Any failure stops the walk. An error text is appended to the partial script and
            // returned in place of an exception, so callers receive it inside the generated code.
            buf.append("Error: Loading ToolBar --" + e.toString());
        }
        return buf.toString();
    }

    /**
     * Determines if a menu has display items.
     * 
     */
    public static boolean isDisplayItem(HashMap command) throws FrameworkException {
        // Stays false unless a qualifying child is found.
        boolean displayItem = false;

        try {
            MapList children = UIToolbar.getChildren(command);

            // Returns true at the first child that is a menu or not a separator. A menu with no
            // children, or with only separators, gives false. For example, [separator, command]
            // returns true at the command.
            for (int i = 0; i < children.size(); i++) {
                HashMap myCommand = ((HashMap) children.get(i));
                if (UIMenu.isMenu(myCommand)) {
                    return true;
                }

                if (!isSeparator(myCommand)) {
                    return true;
                }

            }

        }
        catch (Exception e) {
            // If getChildren returns null, the size call throws here, and the method logs and
            // reports false.
            DebugUtil.debug("Error: Processing ToolBar --" + e.toString());
        }

        return displayItem;
    }

    /**
     * Recursive function for determining duplicate commands.
     * 
     */
    public static StringList getDuplicateCommandLabels(Context context,
                                                       HashMap menu,
                                                       StringList duplicateCommands,
                                                       StringList previousLabels)
        throws FrameworkException {
        // Null lists are replaced by new ones. The same list objects are then passed down the
        // recursion and filled in place, so nested menus share the seen-label set.
        if (duplicateCommands == null) {
            duplicateCommands = new StringList();
        }

        if (previousLabels == null) {
            previousLabels = new StringList();
        }

        // Non-menu inputs return the duplicate list unchanged.
        if (UIToolbar.isMenu(menu)) {
            MapList children = UIToolbar.getChildren(menu);

            if (children != null) {
                String label = "";
                HashMap command = null;

                for (int i = 0; i < children.size(); i++) {
                    command = (HashMap) children.get(i);
                    if (UIMenu.isMenu(command)) {
                        // Submenus are searched only when they have something to display, so empty
                        // or separator-only menus add no labels.
                        if (isDisplayItem(command)) {
                            duplicateCommands = getDuplicateCommandLabels(context,
                                                                          command,
                                                                          duplicateCommands,
                                                                          previousLabels);
                        }
                    }
                    else if (!isSeparator(command)) {
                        label = getLabel(command);
                        // The first time a label appears it is recorded as seen; later times add
                        // it to the duplicates once. For example, labels Edit, Copy, Edit, Edit
                        // give seen [Edit, Copy] and duplicates [Edit].
                        if (!previousLabels.contains(label)) {
                            previousLabels.add(label);
                        }
                        else if (!duplicateCommands.contains(label)) {
                            duplicateCommands.add(label);
                        }

                    }

                }

            }

        }

        return duplicateCommands;
    }

    /**
     * Builds a JavaScript identifier from a command name: the text after the last slash, trimmed,
     * with spaces, hyphens and at-signs changed to underscores. For example, "menu/My Cmd-1@x"
     * gives "My_Cmd_1_x". A null name is returned as null.
     */
    public static String getJSVariableName(String name) {
        String cmdCodeOBJ = name;
        if (name != null) {
            int i = name.lastIndexOf("/");

            if (i != -1) {
                cmdCodeOBJ = name.substring((i + 1)).trim();
                // A name that ends in a slash leaves nothing after it and is given the fixed
                // identifier "_toolbar_".
                if ("".equals(cmdCodeOBJ)) {
                    cmdCodeOBJ = "_toolbar_";
                }
            }

            if (cmdCodeOBJ.indexOf(" ") != -1) {
                cmdCodeOBJ = FrameworkUtil.findAndReplace(cmdCodeOBJ, " ", "_");
            }

            if (cmdCodeOBJ.indexOf("-") != -1) {
                cmdCodeOBJ = FrameworkUtil.findAndReplace(cmdCodeOBJ, "-", "_");
            }

            if (cmdCodeOBJ.indexOf("@") != -1) {
                cmdCodeOBJ = FrameworkUtil.findAndReplace(cmdCodeOBJ, "@", "_");
            }
        }

        return cmdCodeOBJ;
    }

    /**
     * Reads the pivot command limit from properties. A missing property leaves limStr empty and
     * the result 0.
     */
    public static int computeLimit(Context context) {
        String limStr = "";
        Integer limit = null;
        try {
            limStr = EnoviaResourceBundle.getProperty(context,
                                                      "emxFramework.Toolbar.PivotCommand.Limit")
                                                          .trim();
        }
        catch (FrameworkException e) {

        }
        if (limStr != null && limStr.length() > 0) {
            try {

                int tempInt = Integer.parseInt(limStr);
                // Zero and negative values take the same path as unparsable text, so "5" gives 5
                // while "0", "-2" and "abc" all give 0. Callers treat 0 as "pivoting disabled".
                if (tempInt <= 0) {
                    throw new NumberFormatException();
                }

                limit = new Integer(limStr);
            }
            catch (NumberFormatException e) {
                limit = new Integer(0);
            }
        }
        int value = 0;
        if (limit != null) {
            value = limit.intValue();
        }
        return value;
    }

    /**
     * Builds the HTML for a toolbar combo box: a label, a select whose onChange calls
     * submitToolbarForm with the command's submit arguments, one option per range value, and extra
     * expand-level controls for expandMenu commands. Quotes are escaped so the markup can be
     * passed as one quoted JavaScript argument.
     */
    static StringBuffer getComboboxBuffer(Context context, 
                                          HashMap command, 
                                          HashMap requestMap, 
                                          String name, 
                                          String rangeValues, 
                                          String label, 
                                          String url,
                                          String targetLocation,
                                          String defWidth,
                                          String defHeight,
                                          String actionLabel,
                                          String sfSetting,
                                          String spSetting,
                                          String uiType,
                                          String widthSetting,
                                          String alt,                                          
                                          boolean popupModal,
                                          boolean willSubmit,
                                          int length,
                                          String defaultSettingValue){
        
        StringBuffer comboxBuffer = new StringBuffer();
        String languageStr = (String) requestMap.get("languageStr");
        
        String tempLabel = label;
        // The label is cut to length characters plus "..." when it is longer. For example, length
        // 5 with "Revisions" gives "Revis...".
        if(length < tempLabel.length())
        {
            tempLabel = tempLabel.substring(0, Math.min(length, tempLabel.length())) + "...";
        }
                
        try {
            
            // The alt text becomes the label's tooltip and is written without escaping.
            comboxBuffer.append("<label title=\\\"" + alt  + "\\\">");
            comboxBuffer.append(tempLabel);

            if(command.containsKey("expandMenu")) {
            	comboxBuffer.append("</label>");
                comboxBuffer.append("<table><tr><td class=\\\"input\\\">");
                
                // Expand-menu combo boxes are put in a table cell and forced to a 50px width,
                // whatever the width setting says.
                widthSetting = "50px";
            }
            else {
            	comboxBuffer.append("</label>");
            }
            
        	comboxBuffer.append("<select name=");

            comboxBuffer.append(name);
            comboxBuffer.append(" ");            
            comboxBuffer.append("title='");
            comboxBuffer.append(alt);
            comboxBuffer.append("' ");    
            comboxBuffer.append("style='");
            comboxBuffer.append("width:");
            comboxBuffer.append(widthSetting).append(";'");    
            comboxBuffer.append(" ");            
            comboxBuffer.append("id='");
            comboxBuffer.append(name);
            comboxBuffer.append("' ");            
            
        	// The onChange call gets its arguments in single quotes: URL, target, name, width,
        	// height, uiType, submit function, submit program, the modal and submit flags, the
        	// literal 'combobox' and the command-code variable name.
        	comboxBuffer.append("onChange=submitToolbarForm(");

        	comboxBuffer.append("'");
        	comboxBuffer.append(url);
        	comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(targetLocation);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                             			
  			comboxBuffer.append("'");
  			comboxBuffer.append(name);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(defWidth);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(defHeight);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(uiType);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(sfSetting);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                    
  			comboxBuffer.append("'");
  			comboxBuffer.append(spSetting);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                		
  			comboxBuffer.append("'");
  			comboxBuffer.append(popupModal);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                		
  			comboxBuffer.append("'");
  			comboxBuffer.append(willSubmit);
  			comboxBuffer.append("'");            
            comboxBuffer.append(",");                		
  			comboxBuffer.append("'combobox'");

        	comboxBuffer.append(",");
        	comboxBuffer.append("'");
        	// The same name-with-underscores form that loadToolbar uses for its command-code
        	// variable.
        	comboxBuffer.append(FrameworkUtil.findAndReplace(name," ","_"));
        	comboxBuffer.append("mxcommandcode'");

            comboxBuffer.append(")");                
            comboxBuffer.append(">");

            // Display values are read separately from the Range Values that the caller passed.
            String range = getSetting(command, "Range Display Values");
            String hSelected = null;
            String currentValFound = "false";
            if(rangeValues != null && !"".equals(rangeValues) && !"null".equals(rangeValues))
            {
             
                if(range != null && !"".equals(range) && !"null".equals(range)) {
                   
                	range = getMXString(context, command, range, languageStr);
                	// Values and display values are paired by index after splitting on commas. The
                	// display list needs at least as many entries as the value list; otherwise get
                	// throws, the catch logs, and the partial markup is returned.
                	StringList list = FrameworkUtil.split(rangeValues, ",");
                	StringList list1 = FrameworkUtil.split(range, ",");
                	hSelected = "";
                	String tempList;
                	for (int i = 0; i < list.size(); i++) {
                		tempList = (String) list.get(i);
                		// Each display value is looked up in the suite's string resources, so
                		// entries can be resource keys.
                		String tempList1 = getMXString(context, command, (String) list1.get(i), languageStr);
                		comboxBuffer.append("<option value=\\\"");
                		comboxBuffer.append(tempList);
                		comboxBuffer.append("\\\" ");
                		      
                		    // An option is selected when its value or its translated display text
                		    // equals the current default, which lets requests carry either form.
                		    if(tempList.equals(defaultSettingValue) || tempList1.equals(defaultSettingValue))
                		    {
                		    	comboxBuffer.append("selected = 'selected' ");
                		    	currentValFound = "true";
                		    }
                		comboxBuffer.append(">");
                		comboxBuffer.append(tempList1);
                		comboxBuffer.append("</option>");
                	}
                	
                }
                else {
                   
                	range = getMXString(context, command, range, languageStr);
                	StringList list = FrameworkUtil.split(rangeValues, ",");
                	hSelected = "";
                	String tempList;
                	for (int i = 0; i < list.size(); i++) {
                		tempList = (String) list.get(i);
                		// Without display values, each value is also translated and shown as its
                		// own label. Matching only compares the raw value.
                		String tempList1 = getMXString(context, command, (String) list.get(i), languageStr);
                		comboxBuffer.append("<option value=\\\"");
                		comboxBuffer.append(tempList);
                		comboxBuffer.append("\\\" ");
                		      
                		    if(tempList.equals(defaultSettingValue))
                		    {
                		    	comboxBuffer.append("selected = 'selected' ");
                		    	currentValFound = "true";
                		    }
                		comboxBuffer.append(">");
                		comboxBuffer.append(tempList1);
                		comboxBuffer.append("</option>");
                	}
                	
                }
            }
            else 
            {
                // With no Range Values setting, the choices come from the UIForm range-value logic
                // for the command, in matching value and display lists.
                hSelected = "";
                String selectedVal = null;
                UIForm uiForm = new UIForm();
                uiForm.fillRangeValues(context,requestMap,null,null,command,languageStr,0);
                StringList fieldRangeVal = uiForm.getFieldChoices(command);
                StringList fieldRangeDisplayVal = uiForm.getFieldDisplayChoices(command);
                
				if (fieldRangeVal != null) {
				    for(int i=0; i < fieldRangeVal.size(); i++) {
						selectedVal = (String) fieldRangeVal.get(i);
						hSelected    = (String) fieldRangeDisplayVal.get(i);
						comboxBuffer.append("<option value=\\\"");
						comboxBuffer.append(selectedVal);
						comboxBuffer.append("\\\" ");
				    	if(selectedVal.equals(defaultSettingValue) || hSelected.equals(defaultSettingValue))
				    	{
				    		comboxBuffer.append("selected = 'selected' ");
				    		currentValFound = "true";
				    	}
				    	comboxBuffer.append(">");
				    	comboxBuffer.append(hSelected);
						comboxBuffer.append("</option>");
				    }
				}
            }
            // If a non-empty default matched no option, it is added as an extra selected option.
            // For example, values "A,B" with default "C" show A, B and a selected C.
            if(!"".equals(defaultSettingValue) && currentValFound.equals("false"))
            {
            	comboxBuffer.append("<option value=\\\"");
            	comboxBuffer.append(defaultSettingValue);
            	comboxBuffer.append("\\\" selected='selected' >");
            	comboxBuffer.append(defaultSettingValue);
	        	comboxBuffer.append("</option>");
            }
            comboxBuffer.append("</select>");
            
            String toolbarExpandFilter = (String) requestMap.get("toolbarExpandFilter");
            
            // The expand-level label is written for the first combo box of the request. The key is
            // then removed from the shared request map, so later combo boxes in the same request
            // skip it.
            if ("true".equals(toolbarExpandFilter)) {
            	
                 if(command.containsKey("expandMenu")) {
                 	comboxBuffer.append("</td><td class=\\\"label\\\">");
                 }
                 else {
                	 comboxBuffer.append("<label>");
                 }
            	 
                 comboxBuffer.append(getMXString(context, command, "emxFramework.FreezePane.ExpandLevel", languageStr));
            
                 if(!command.containsKey("expandMenu")) {
                	comboxBuffer.append("</label>");                 
                 }
                 
                 // the expand filter label is only rendered once
                 requestMap.remove("toolbarExpandFilter");
            }
            
            // Expand-menu combo boxes end with an Apply button that calls expandNLevels and a hint
            // paragraph, both translated.
            if(command.containsKey("expandMenu")) {
                comboxBuffer.append("</td>");
                
            	comboxBuffer.append("<td class=\\\"button\\\">");
                comboxBuffer.append("<input type=\\\"button\\\" value=\\\"");
                comboxBuffer.append(getMXString(context, command, "emxFramework.FreezePane.Apply", languageStr));
                comboxBuffer.append("\\\" onclick=\\\"expandNLevels()\\\"/>");
                comboxBuffer.append("</td></tr></table>");
                
                comboxBuffer.append("<p class=\\\"hint\\\">");
                comboxBuffer.append(getMXString(context, command, "emxFramework.FreezePane.ExpandHint", languageStr));
                comboxBuffer.append("</p>");
             }
        }
        catch(Exception e)
        {
            DebugUtil.debug("Exception in toolbar" + e.toString());
        }
        
        return comboxBuffer;            
    }
    
    /**
     * Looks up i18Str in the string resource file of the command's Registered Suite for the given
     * language.
     */
    private static String getMXString(Context context, HashMap command, String i18Str, String languageStr){
        
        String str = EMPTY_STRING;
        try{
            
            String registeredSuite = getSetting(command, "Registered Suite");
                
            str = EnoviaResourceBundle.getProperty (context, UINavigatorUtil.getStringResourceFileId(context,registeredSuite), new Locale(languageStr), i18Str);
        }
        catch(Exception e)
        {
            DebugUtil.debug("Exception in Internationalizing string" + e.toString());
            // On any failure, including a null language, which makes new Locale throw, the key is
            // returned as it is, so untranslated keys can appear in the output.
            str = i18Str;
        }
        
        return str;
    }

    /**
     * Returns the system maximum label length as text: "" when the property is blank or "0",
     * otherwise the raw property value. A non-numeric value makes parseInt throw
     * NumberFormatException to the caller.
     */
    public static String getDefaultLength(Context context) throws FrameworkException {
        int toolbarMaxLength = 0;

        // get the system default length
        String maxLength = EnoviaResourceBundle.getProperty(context,
                                                            "emxFramework.Toolbar.MaximumLength");

        if (maxLength != null && maxLength.trim().length() > 0) {
            // donot need truncation
            if ("0".equals(maxLength)) {
                maxLength = "";
            }
            else {

                toolbarMaxLength = Integer.parseInt(maxLength);
            }
        }
        else {
            // donot need truncation
            maxLength = "";
        }

        return maxLength;
    }

    /**
     * Counts the commands of a list, descending into menus and skipping separators. Counting
     * stops as soon as the count exceeds the limit.
     * 
     */
  public static final int getCommandCount(MapList commandsList, int limit)
        throws FrameworkException {
        // Counts leaf commands, going down into menus. For example, [command, separator command,
        // menu{command, command}] gives 3.
        int count = 0;
        if (commandsList != null) {
            HashMap commandDetails = null;
            HashMap settingsMap = null;
            for (int j = 0; j < commandsList.size(); j++) {
                commandDetails = (HashMap) commandsList.get(j);
                String type = "";
                if (commandDetails != null) {
                    type = (String) commandDetails.get("type");
                }

                // The type is read from the "type" key without regard to case. Entries that are
                // neither commands nor menus are not counted.
                if ("command".equalsIgnoreCase(type)) {
                    settingsMap = (HashMap) commandDetails.get("settings");
                    if (settingsMap != null) {
                        String actionType = (String) settingsMap.get("Action Type");
                        // Commands whose Action Type is Separator (any case) are not counted.
                        if (actionType != null && actionType.equalsIgnoreCase("Separator")) {
                            continue;
                        }
                    }

                    // Add to flatten command count only if not a Separator.
                    count++;
                }
                else if ("menu".equalsIgnoreCase(type)) {
                    MapList subcommandsList = UIToolbar.getChildren(commandDetails);
                    // The nested count is added in full before the limit check, so the result can
                    // go past the limit. With limit 1, a command then a two-command menu returns
                    // 3.
                    count += getCommandCount(subcommandsList, limit);
                }
                // Stopping early is enough for callers, who only compare the result with the
                // limit.
                if (count > limit) {
                    break;
                }

            }
        }
        return count;

    }

    /**
     * Loads the commands of a menu pivoted up to the parent toolbar.
     * 
     */
    public static final String loadMenuCommandsPivoted(Context context,
                                                       HashMap menu,
                                                       HashMap requestMap,
                                                       int level,
                                                       String jsTreeID,
                                                       boolean refreshHistory,
                                                       StringBuffer labelPrefix,
                                                       StringList pivotCommandList,
                                                       StringList singleCommandList,
                                                       boolean previousIsSeparator,
                                                       String autoSelectToolbarItem)
        throws FrameworkException {
        // Flattens a menu's commands onto the current toolbar level: nested menus recurse,
        // separators are thinned out, and each kept command is loaded with the default-icon flag
        // on.
        StringBuffer pivotCommands = new StringBuffer(1024);

        if (UIToolbar.isMenu(menu)) {

            // The menu's Mode is pushed down to children that have none, so promoted commands keep
            // the menu's behaviour.
            String mode = getSetting(menu, "Mode");
            String menuToLoad = UIToolbar.getLabel(menu);

            // get the children ( It can be menu or toolbar no difference
            // both contains array listcommands )

            MapList children = UIToolbar.getChildren(menu);

            if (children != null) {
                String label = "";

                // A null prefix starts a new empty buffer. A non-null prefix gets the ">>"
                // separator unless it already ends with it; an empty non-null buffer becomes ">>".
                if (labelPrefix == null) {
                    labelPrefix = new StringBuffer(200);
                }
                else if (!(labelPrefix.toString().endsWith(lablePrefisSeperator))
                         || labelPrefix.toString().trim().length() <= 0) {
                    labelPrefix.append(lablePrefisSeperator);
                }

                HashMap command = null;

                for (int i = 0; i < children.size(); i++) {
                    command = (HashMap) children.get(i);

                    /*
                     * If there is seperator at first we should not display it and also do not
                     * display consecutive separator.
                     */
                    if ((i == 0 && isSeparator(command)) || (isSeparator(command) && previousIsSeparator)) {
                        continue;
                    }

                    String parentLabel = "";

                    if (UIMenu.isMenu(command)) {
                        // The submenu's label is added to the shared prefix buffer before
                        // recursing. The buffer is shared across the whole walk and only grows, so
                        // later siblings see the earlier labels too.
                        labelPrefix.append(getLabel(command));

                        // Alway add the menu override a previous command or not
                        overrideModeSetting(command, mode);
                        pivotCommands.append(UIToolbar.loadMenuCommandsPivoted(context,
                                                                               command,
                                                                               requestMap,
                                                                               level,
                                                                               jsTreeID,
                                                                               refreshHistory,
                                                                               labelPrefix,
                                                                               pivotCommandList,
                                                                               singleCommandList,
                                                                               previousIsSeparator,
                                                                               autoSelectToolbarItem));

                    }
                    else if (!isSeparator(command)) {

                        // if the single list contains command, we should not add this command to
                        // the toolbar
                        if (singleCommandList.contains(UIComponent.getName(command))) {
                            // Commands named in singleCommandList are left out of the pivoted
                            // output.
                            continue;
                        }

                        // use the label prefix as the toolbar label when the item is promoted
                        if (pivotCommandList != null
                            && pivotCommandList.contains(getLabel(command))) {
                            // Only commands whose label is in pivotCommandList show the
                            // accumulated prefix; all others are loaded with an empty prefix.
                            parentLabel = labelPrefix.toString();
                        }

                        // A loaded command ends any run of separators, so the next separator will
                        // be emitted.
                        previousIsSeparator = false;

                        // Alway add the command override a previous command or not
                        UIToolbar.overrideModeSetting(command, mode);

                        // Load the command up to parent toolbar
                        pivotCommands.append(UIToolbar.loadToolbar(context,
                                                                   command,
                                                                   requestMap,
                                                                   level,
                                                                   jsTreeID,
                                                                   refreshHistory,
                                                                   parentLabel,
                                                                   true,
                                                                   autoSelectToolbarItem));

                    }
                    else {

                        // Separators are loaded like commands and then mark the run, so the next
                        // separator is skipped.
                        previousIsSeparator = true;

                        pivotCommands.append(UIToolbar.loadToolbar(context,
                                                                   command,
                                                                   requestMap,
                                                                   level,
                                                                   jsTreeID,
                                                                   refreshHistory,
                                                                   null,
                                                                   true,
                                                                   autoSelectToolbarItem));
                    }
                }
            }
        }
        else if (menu != null) {
            // A non-menu input is loaded on its own with no prefix. A null menu gives an empty
            // string.
            pivotCommands.append(UIToolbar.loadToolbar(context,
                                                       menu,
                                                       requestMap,
                                                       level,
                                                       jsTreeID,
                                                       refreshHistory,
                                                       null,
                                                       true,
                                                       autoSelectToolbarItem));
        }

        return pivotCommands.toString();

    }

    /**
     * Builds JSON for the top-level form-field commands of a toolbar: one object per command that
     * has an Input Type, holding name, label, alt, input type, combo options and a controlParams
     * object for the client.
     */
    public static JsonArray getCustomToolbarJson(Context context,
                                                 String excludes,
                                                 String toolbarName,
                                                 Vector commandList,
                                                 HashMap requestMap,
                                                 String languageStr,
                                                 JsonArray ja) throws Exception {
        // The last lookup argument fills the overload's registeredSuite position.
        HashMap result = getToolbar(context, toolbarName, commandList, excludes, requestMap, languageStr);
        JsonArrayBuilder jsonArrBuilder = Json.createArrayBuilder();
        if (result != null) {
            MapList toRet = UIToolbar.getChildren(result);
            if (toRet != null) {
                for (int j = 0; j < toRet.size(); j++) {
                    HashMap toolbarHM = (HashMap) (toRet.get(j));
                    String objType = (String) toolbarHM.get("type");
                    String inpType = UIToolbar.getSetting(toolbarHM, "Input Type");
                    String mode = getSetting(toolbarHM, "Mode");
                    String clearButton = getSetting(toolbarHM, "Show Clear Button");
                    boolean popupModal = UIToolbar.isPopupModal(toolbarHM);
                    JsonObjectBuilder j1 = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    JsonObjectBuilder jobj = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    // Only direct children are read, and only commands with a non-empty Input
                    // Type; menus and plain buttons are skipped.
                    if ("command".equalsIgnoreCase(objType) && UIUtil.isNotNullAndNotEmpty(inpType)) {
                        String url1 = UIToolbar.getHRef(context, toolbarHM, requestMap);
                        String name = getName(toolbarHM);
                        j1.add("name", name);
                        String label1 = getLabel(toolbarHM);
                        j1.add("label", label1);
                        String alt = UIToolbar.getAlt(toolbarHM);
                        j1.add("alt", alt);
                        j1.add("inpType", inpType);
                        String manualEdit = UIToolbar.getSetting(toolbarHM, "Allow Manual Edit");
                        String targetLoc = UIToolbar.getTargetLocation(toolbarHM);
                        String popupSize = UIToolbar.getPopupSize(toolbarHM);
                        
                        String name1 = UIToolbar.getName(toolbarHM);
                        String actualValueKey = name1 + "_actualValue";
                        // Request keys that carry this field's actual value and object id, as in
                        // loadToolbar.
                        String oidKey = name1 + "_OID";   
                        
                        String defWidth = "812";
                        String defHeight = "500";
                        
                        // Same popup-size resolution as loadToolbar: the named size, else the
                        // default size name, else 812 by 500.
                        try {                                
                            if (popupSize == null || popupSize.trim().length() ==0)
                            {
                                popupSize = "Medium";
                            }
                            StringList list = FrameworkProperties.getTokenizedProperty(context, "emxFramework.PopupSize." + popupSize, "x");
                            defWidth = (String) list.get(0);
                            defHeight = (String) list.get(1);
                        }
                        
                        catch(Exception e)
                        {
                            try
                            {
                                popupSize = EnoviaResourceBundle.getProperty(context,  "emxFramework.PopupSize.Default");
                                StringList list = FrameworkProperties.getTokenizedProperty(context, "emxFramework.PopupSize." + popupSize, "x");
                                defWidth = (String) list.get(0);
                                defHeight = (String) list.get(1);
                            }
                     
                            catch(Exception ex)
                            {
                                //leave default settings
                            } 
                        }
                        
                        String actionLabel = UIToolbar.getActionLabel(toolbarHM);
                        if (UIUtil.isNullOrEmpty(actionLabel)) {
                            actionLabel = "";
                        }
                        
                        String defaultSettingValue = (String) requestMap.get(name1);
                        
                        String defaultActualValue =(String) requestMap.get(actualValueKey);
                        
                        String defaultOID=(String) requestMap.get(oidKey);	

                        String registeredSuite = getSetting(toolbarHM, "Registered Suite");
                        
                        // An empty actual value falls back to the Default setting translated in
                        // English. A present one is HTML-encoded.
                        if (UIUtil.isNullOrEmpty(defaultActualValue))
                        {
                            String defaultValue = UIToolbar.getSetting(toolbarHM, "Default");
                            defaultActualValue = UINavigatorUtil.getI18nString(defaultValue, UINavigatorUtil.getStringResourceFileId(context,registeredSuite),"en");
                        }
                        else
                        {
                        	defaultActualValue =XSSUtil.encodeForHTML(context, defaultActualValue);
                        }

                        // The OID falls back to the raw request value of the field, before the
                        // Default translation below.
                        if (defaultOID == null || "null".equals(defaultOID) || "".equals(defaultOID)) {
                            defaultOID = defaultSettingValue;
                        }
                        
                        // A missing request value is replaced by the Default setting translated
                        // for the request's language.
                        if (defaultSettingValue == null || "".equals(defaultSettingValue)
                            || "null".equals(defaultSettingValue)) {
                           
                        	defaultSettingValue = UINavigatorUtil.getI18nString(UIToolbar.getSetting(toolbarHM, "Default"), UINavigatorUtil.getStringResourceFileId(context,registeredSuite),(String)requestMap.get("languageStr"));

                        }
                        // The translated Default is also sent on its own, so the client can tell
                        // the configured default from the current value.
                        String defSetValue = getSetting(toolbarHM, "Default");
                       
                        if (UIUtil.isNotNullAndNotEmpty(defSetValue)) {
                        	
                        	defSetValue = UINavigatorUtil.getI18nString(defSetValue, UINavigatorUtil.getStringResourceFileId(context,registeredSuite),(String)requestMap.get("languageStr"));

                        }
                        String sfSetting      = getSetting(toolbarHM, "Submit Function");
                        String spSetting      = getSetting(toolbarHM, "Submit Program");
                        String uiType = (String) requestMap.get("uiType");
                        String widthSetting = getSetting(toolbarHM, "Width");
                        if (UIUtil.isNullOrEmpty(widthSetting)) {
                        	widthSetting = getSetting(toolbarHM, "width");
                        }
                        boolean popupModal1 = UIToolbar.isPopupModal(toolbarHM);
                        boolean willSubmit = UIToolbar.willSubmit(toolbarHM);
                        int length = UIToolbar.getMaximumLength(toolbarHM);
                        String maxLength = "";
                        int toolbarMaxLength = 0;
                        maxLength = EnoviaResourceBundle.getProperty(context,"emxFramework.Toolbar.MaximumLength");
                        if (maxLength != null && maxLength.trim().length() > 0)
                        {
                          if ("0".equals(maxLength))
                          {
                                maxLength = "";
                          } else {
                        	  toolbarMaxLength = Integer.parseInt(maxLength);
                          }
                        }
                    	
                        // With no valid Maximum Length, the system maximum is used, which is 0
                        // when that property is blank or "0".
                        if (length == MISSING_OR_INVALID_SETTING) {
                        	length = toolbarMaxLength;
                        }
                        
                        String format = getSetting(toolbarHM, "format");
                        
                        String tempLabel = label1;
                        // The displayed label and the action label are cut to length plus "...".
                        // For example, length 10 turns "Show Revisions Only" into "Show Revis...".
                        if(tempLabel.length() > length)
                        {
                            tempLabel = tempLabel.substring(0, Math.min(length, tempLabel.length())) + "...";
                        }
                        
                        String mxActionLabel = getMXString(context, toolbarHM, actionLabel, languageStr);
                        if (mxActionLabel.length() > length)
                        {
                        	mxActionLabel = mxActionLabel.substring(0, Math.min(length, mxActionLabel.length())) + "...";
                        }
                        
                        // Structure browser pages submit through emxTableForm; all other pages
                        // through navigatorForm.
                        String formName = "navigatorForm";
                        
                        if("structureBrowser".equals(uiType)) {
                        	formName = "emxTableForm";
                        }
                        
                        String widthStyle = "";
                        if (UIUtil.isNotNullAndNotEmpty(widthSetting))
                        {
                            // The width becomes a CSS fragment, so 120 becomes "width:120px;",
                            // which is what the combo options call receives.
                            widthSetting = "width:"+widthSetting+"px;";
                            widthStyle = widthSetting;
                        }
                        if("combobox".equalsIgnoreCase(inpType)){
                          	 j1.add("comboboxOptions",getComboOptionJson(context, 
                                    							toolbarHM, 
                                    							requestMap, 
                                    							name, 
                                    							getSetting(toolbarHM, "Range Values"),
                                    							label1, 
                                    							url1,
                                    							targetLoc,
                                    							defWidth,
                                    							defHeight,
                                    							actionLabel,
                                    							sfSetting,
                                    							spSetting,
                                    							uiType,
                                    							widthSetting,
                                    							getMXString(context, toolbarHM, alt, languageStr),
                                    							popupModal1, 
                                    							willSubmit,
                                    							defaultSettingValue));
                        }
                        if("textbox".equalsIgnoreCase(inpType)){
                            // Chooser text boxes get a client call that submits the toolbar form
                            // with the chooser URL, form name and field names.
                            if(format != null && format.equalsIgnoreCase("chooser")) { 
                            	StringBuffer chooserOnclickUrl = new StringBuffer();                
                                // When manual edit is allowed the call omits the command-code
                                // argument; otherwise the <name>mxcommandcode name is passed last.
                                if(manualEdit.equalsIgnoreCase("true")) {
                                	chooserOnclickUrl.append("getTopWindow().sb.submitToolbarForm('" + url1 + "&formName=" + formName +"&fromPage=CustomToolbarSlidein&fieldNameActual=" + name1 + "&fieldNameDisplay=" + name1 + "', '" + targetLoc + "' , '" + name1 + "' , '" + defWidth + "' , '" + defHeight + "' , '" + uiType + "' , '" + sfSetting + "' , '" + spSetting + "' , '" + popupModal + "' , '" + willSubmit + "' , 'submit')");
                                } 
                                else {
                                	chooserOnclickUrl.append("getTopWindow().sb.submitToolbarForm('" + url1 + "&formName=" + formName +"&fromPage=CustomToolbarSlidein&fieldNameActual=" + name1 + "&fieldNameDisplay=" + name1 + "', '" + targetLoc + "' , '" + name1 + "' , '" + defWidth + "' , '" + defHeight + "' , '" + uiType + "' , '" + sfSetting + "' , '" + spSetting + "' , '" + popupModal + "' , '" + willSubmit + "' , 'submit', '"+ name1 +"mxcommandcode')");
                                }
                                jobj.add("chooserOnClickURL", chooserOnclickUrl.toString());
        					}
                        }
                        // The tooltip is the label, or the alt text when the label is empty.
                        String finalTooltip = UIUtil.isNotNullAndNotEmpty(label1) ? label1 : alt;
                        
                        String strDate = "";
                        
                        // Date fields send the current request value as milliseconds, converted as
                        // in loadToolbar.
                        if("date".equalsIgnoreCase(format)) {
                            String value = getValue(requestMap, name1);
                            if(!"".equals(value)) {
                                double clientTZOffset = new Double((String) requestMap.get("timeZone")).doubleValue();
                                strDate = String.valueOf(DateUtil.getMilliseconds(
                                                                            context,
                                                                            value,
                                                                            eMatrixDateFormat.getEMatrixDisplayDateFormat(),
                                                                            clientTZOffset,
                                                                            (Locale)requestMap.get("localeObj")));
                                
                            }
                        }
                        
                        // Keys read by the client-side toolbar code. Renaming any key changes the
                        // client contract.
                        jobj.add("url", url1);
                        jobj.add("target", targetLoc);
                        jobj.add("name", name1);
                        jobj.add("width", defWidth);
                        jobj.add("height", defHeight);
                        jobj.add("uiType", uiType);
                        jobj.add("sf", sfSetting);
                        jobj.add("sp", spSetting);
                        jobj.add("willSubmit", willSubmit);
                        jobj.add("actionLabel", mxActionLabel);
                        jobj.add("defaultValue", defaultSettingValue);
                        jobj.add("defaultSettingValue", defSetValue);
                        jobj.add("format", format);
                        jobj.add("title", finalTooltip);
                        jobj.add("displayText", tempLabel);
                        jobj.add("defaultActualValue", defaultActualValue);
                        jobj.add("defaultOIDValue", defaultOID);
                        jobj.add("formName", formName);
                        jobj.add("mode", mode);
                        jobj.add("showClearButton", clearButton);
                        jobj.add("manualEdit", manualEdit);
                        jobj.add("msValue", strDate);
                        jobj.add("commandCode", getValue(toolbarHM, "code"));
                        j1.add("controlParams", jobj.build());
                        jsonArrBuilder.add(j1.build());
                    }
                }
            }
        }

        return jsonArrBuilder.build();
    }        
    
    /**
     * Builds the combo box choices as JSON objects with fieldChoice and fieldChoiceDisplay, using
     * the same value and display pairing and the same default rules as getComboboxBuffer.
     */
    public static JsonArray getComboOptionJson(Context context, 
            HashMap command, 
            HashMap requestMap, 
            String name, 
            String rangeValues, 
            String label, 
            String url,
            String targetLocation,
            String defWidth,
            String defHeight,
            String actionLabel,
            String sfSetting,
            String spSetting,
            String uiType,
            String widthSetting,
            String alt,                                          
            boolean popupModal,
            boolean willSubmit,
            String defaultSettingValue){
    	String range = "";
        String selectedVal = "";

    	JsonArrayBuilder fieldInfo = Json.createArrayBuilder();
        	String languageStr = (String) requestMap.get("languageStr");
        try {
        	range = getSetting(command, "Range Display Values");
            String hSelected = null;
                String currentValFound = "false";
                // Range Values come from the caller. When present, display values are paired with
                // them by index after splitting on commas.
                if(rangeValues != null && !"".equals(rangeValues) && !"null".equals(rangeValues))
                {
                 
                    if(range != null && !"".equals(range) && !"null".equals(range)) {
                       
                    	range = getMXString(context, command, range, languageStr);
                    	StringList list = FrameworkUtil.split(rangeValues, ",");
                    	StringList list1 = FrameworkUtil.split(range, ",");
                    	hSelected = "";
                    	// Each display entry is translated before it is stored and compared.
                    	for (int i = 0; i < list.size(); i++) {
                    		selectedVal = (String) list.get(i);
                    		hSelected = getMXString(context, command, (String) list1.get(i), languageStr);
                    		
                    			JsonObjectBuilder optionDetails1 = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    			optionDetails1.add("fieldChoice",selectedVal);
                    		optionDetails1.add("fieldChoiceDisplay",hSelected);
                    			fieldInfo.add(optionDetails1.build());
                    		
                    		if(selectedVal.equals(defaultSettingValue) || hSelected.equals(defaultSettingValue))
                    		{
                    			
                    			currentValFound = "true";
                    		}
                    	}
                    	
                    }
                    else {
                       
                    	range = getMXString(context, command, range, languageStr);
                    	StringList list = FrameworkUtil.split(rangeValues, ",");
                    	hSelected = "";
                    	for (int i = 0; i < list.size(); i++) {
                    		selectedVal = (String) list.get(i);
                    		hSelected = getMXString(context, command, (String) list.get(i), languageStr);
                        		JsonObjectBuilder optionDetails1 = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    			optionDetails1.add("fieldChoice",selectedVal);
                    		optionDetails1.add("fieldChoiceDisplay",hSelected);
                    			fieldInfo.add(optionDetails1.build());
                                                    		
                    		// Without display values, each value is translated for display, and
                    		// matching compares both the raw and the translated text.
                    		if(selectedVal.equals(defaultSettingValue) || hSelected.equals(defaultSettingValue))
                    		{
                    			
                    			currentValFound = "true";
                    		}
                    	}
                    }
                }
                else 
                {
                    // With no Range Values, the choices come from UIForm's range-value handling
                    // for the command.
                    hSelected = "";
                    UIForm uiForm = new UIForm();
                    uiForm.fillRangeValues(context,requestMap,null,null,command,languageStr,0);
                    StringList fieldRangeVal = uiForm.getFieldChoices(command);
                    StringList fieldRangeDisplayVal = uiForm.getFieldDisplayChoices(command);
                    
    				if (fieldRangeVal != null) {
    				    for(int i=0; i < fieldRangeVal.size(); i++) {
    						selectedVal = (String) fieldRangeVal.get(i);
    						hSelected    = (String) fieldRangeDisplayVal.get(i);
    						
                        		JsonObjectBuilder optionDetails1 = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    			optionDetails1.add("fieldChoice",selectedVal);
                        		optionDetails1.add("fieldChoiceDisplay",hSelected);
                    			fieldInfo.add(optionDetails1.build());
                                                            		
                        	if(selectedVal.equals(defaultSettingValue) || hSelected.equals(defaultSettingValue))
                        	{
                        		
                        		currentValFound = "true";
                        	}

    				    }
    				}
                }
                // A non-empty default that matched no choice is added as a final choice whose
                // value and display are both the default.
                if(!"".equals(defaultSettingValue) && currentValFound.equals("false"))
                {
                    JsonObjectBuilder optionDetails2 = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
                    optionDetails2.add("fieldChoice",defaultSettingValue);
                            optionDetails2.add("fieldChoiceDisplay",defaultSettingValue);
                    fieldInfo.add(optionDetails2.build());
                }
            

        }
        catch(Exception e)
        {
            // Any failure is printed and the choices built so far are returned.
            System.out.println("Exception in toolbar" + e.toString());
        }

		return fieldInfo.build();
    }

	/**
	 * Returns {"items": [...]} holding the category toolbar entries built by the recursive walk,
	 * starting at level 0.
	 */
	public static JsonObject loadCategoryToolbar(Context context, HashMap command, final HashMap requestMap,
			final JsonObject jsonObject) throws MatrixException {
		FrameworkUtil.getBuilderObjectClone(jsonObject);
		JsonArrayBuilder jsonArray = Json.createArrayBuilder();
		jsonArray = loadCategoryToolbar_new(context, command, requestMap, jsonArray, 0);
		JsonObject jsonObj = Json.createObjectBuilder().add("items", jsonArray.build()).build();

		return jsonObj;
	}

	/**
	 * Adds one entry per linkable command or category tree menu, then handles children as a flat
	 * list or as a nested "items" submenu.
	 */
	private static JsonArrayBuilder loadCategoryToolbar_new(Context context, HashMap command, final HashMap requestMap,
			JsonArrayBuilder jsonArray, int level) throws MatrixException {
		JsonArrayBuilder jsonArraySub = Json.createArrayBuilder();
		JsonObjectBuilder jo = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
		String name = UIToolbar.getName(command);
		String label = UIToolbar.getLabel(command);
		String url = getHRef(context, command, requestMap);

		String targetLocation = UIToolbar.getTargetLocation(command);

		String registeredSuite = UIToolbar.getSetting(command, "Registered Suite");

		String grayOut = UIToolbar.getSetting(command, "GrayOut");

		// Nodes without a URL add no entry of their own, but their children are still walked.
		if (UIUtil.isNotNullAndNotEmpty(url)) {
			// Only commands and category tree menus are added; other menus are skipped.
			if (!(isMenu(command)) || "true".equals(command.get("isCategoryTreeMenu"))) {
				jo.add("dynamicName", name);
				jo.add("text", label);
				jo.add("url", url);
				jo.add("target", targetLocation);
				jo.add("grayout", grayOut);
				// Category tree menus use the localized Home label in their breadcrumb and add
				// their object id.
				if ("true".equals(command.get("isCategoryTreeMenu"))) {
					label = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
							"emxFramework.BreadCrumb.Label.Home", context.getLocale());
					jo.add("objectId", (String) command.get("objectId"));
				}
				StringBuffer onClick = new StringBuffer("");
				// Each click adds a breadcrumb for the object with the label and URL, then records
				// page history marked "tree" unless the command submits.
				onClick.append("if(getTopWindow().bclist != null) getTopWindow().bclist.insert(\"").append(command.get("objectId")).append("\",null,null,\"").append(label).append("\",null,\"").append(url).append("\");");
		
				if (!willSubmit(command)) {
					
					onClick.append("emxUICore.addToPageHistory(\"").append(registeredSuite).append("\", \"").append(url)
							.append("\", \"").append("");

					onClick.append("\", \"").append(name).append("\", \"").append(targetLocation).append("\", \"")
							.append(label).append("\", \"tree\"").append(");");
				}
				jo.add("onClick", onClick.toString());
				jsonArraySub.add(jo.build());
				// The entry is built into a one-element array and read back at index 0 before it
				// is added to the shared result.
				jsonArray.add(jsonArraySub.build().getJsonObject(0));
			}
		}

		MapList childrenList = UIToolbar.getChildren(command);

		// showAsSubMenu defaults to "false", which keeps children flat.
		String categorytoolbarMode = UIToolbar.getSetting(command, "showAsSubMenu");
		if (UIUtil.isNullOrEmpty(categorytoolbarMode)) {
			categorytoolbarMode = "false";
		}

		if (childrenList != null) {
			Iterator itr = childrenList.iterator();
			// Children stay in the same array when the node is the category toolbar, when
			// sub-menus are off, or when the node is already nested.
			if ("true".equals(command.get("isCategoryToolbar"))
					|| "false".equalsIgnoreCase(categorytoolbarMode)  || level >= 1) {
				// A separator is added before the children of every other node that is not a tree
				// menu.
				if (!"true".equals(command.get("isCategoryTreeMenu"))
						&& !"true".equals(command.get("isCategoryToolbar"))) {
					jo.add("dynamicName", "separator");
					jo.add("text", "separator");
					jsonArraySub.add(jo.build());
					jsonArray.add(jsonArraySub.build().getJsonObject(0));
					level = level+1;
				}
				// Children are added to the same result array.
				while (itr.hasNext()) {
					loadCategoryToolbar_new(context, (HashMap) itr.next(), requestMap, jsonArray, level);
				}
				level=0;
			} else {

				// Submenu mode: a separator is added first, then an entry named after this node
				// whose "items" array holds its children.
				jo.add("dynamicName", "separator");
				jo.add("text", "separator");
				jsonArraySub.add(jo.build());
				jsonArray.add(jsonArraySub.build().getJsonObject(0));
				jo.add("dynamicName", name);
				jo.add("text", label);
				JsonArrayBuilder jsonArraySub2 = Json.createArrayBuilder();
				level = level + 1;
				while (itr.hasNext()) {
					loadCategoryToolbar_new(context, (HashMap) itr.next(), requestMap, jsonArraySub2, level);
				}
				jo.add("items", jsonArraySub2.build());
				jsonArraySub.add(jo.build());
				// Index 1 of the helper array is the submenu entry, because the separator took
				// index 0.
				jsonArray.add(jsonArraySub.build().getJsonObject(1));
				level=0;
			}
		}
		
		return jsonArray;
	}
	
    /**
     * Commands can be pivoted onto the parent toolbar only when the limit is positive and the
     * command count does not exceed it.
     */
    public static boolean canPivotCommands(Context context,Map command) throws Exception
    {
        // A zero limit (missing, non-positive or invalid property) always gives false.
        int limit = computeLimit(context);
        if (limit > 0) {
           
            MapList children = getChildren(command);
           
            // For example, limit 5 with 4 leaf commands allows pivoting, and 6 commands do not.
            if (getCommandCount(children, limit) <= limit)
            {
                return true;
            }
        }
        return false;
    } 
    
}
