package com.calnera.apps.framework.services;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;

/**
 * MenuService class contains methods to perform some server functions for
 * managing the menu
 */
public class MenuService {

    /**
     * Given a menu name, returns an ArrayList of menu elements and their
     * corresponding types.
     *
     * @param request
     *            the current request
     * @param menuName
     *            - the menu to filter
     * @return the corresponding menu elements
     * @exception Exception 
     *                if an error occurs
     */
    public static ArrayList filterMenu(HttpServletRequest request,
                                       String menuName) throws Exception {

        // The frame context taken from the session is shut down once filtering ends, whether or
        // not it fails.
        Context context = Framework.getFrameContext(request.getSession());
        try {

            return filterMenu(context, menuName);
        } finally {
            context.shutdown();
        }
    }

    /**
     * Given a menu name, returns an ArrayList of menu elements and their
     * corresponding types.
     *
     * @param context
     *            the current context
     * @param menuName
     *            - the menu to filter
     * @return the corresponding menu elements
     * @exception Exception
     *                if an error occurs
     */
    static ArrayList filterMenu(Context context, String menuName)
            throws Exception {

        MapList elements = UICache.getMenu(context, menuName, PersonUtil
                .getAssignments(context));
        String defaultSuite = "emxFrameworkStringResource";
        String suite = defaultSuite;
        String previousSuite = null;
        ArrayList filteredElements = new ArrayList();
        // The string resource id is resolved only when Registered Suite changes between
        // consecutive commands.
        for( int ii=0; ii<elements.size(); ii++ ) {
            HashMap command = (HashMap) elements.get(ii);
            String executeSuite = UIComponent.getSetting(command,"Registered Suite");
            if(( previousSuite == null ) || !previousSuite.equals(executeSuite)){
               if( executeSuite.length() > 0) {
                  suite = UINavigatorUtil.getStringResourceFileId(context, executeSuite);
                  previousSuite = executeSuite; 
               } else {
                 suite = defaultSuite;
                 // Clearing previousSuite makes the next command with a suite resolve it again.
                 previousSuite = null;
               }
            }            
            HashMap filteredElement = null;
            if (UIMenu.isMenu(command)) {
                //
                // the element is another menu; lets filter it solo
                //
                ArrayList nestedMenu = filterMenu(context, (String) command
                        .get("name"));
                if (nestedMenu.size() > 0) {
                    filteredElement = new HashMap();
                    filteredElement.put("type", "menu");
                     filteredElement.put("menu", nestedMenu);
                }
            } else {
                // check if the command is a Table or Form Bean command
                // and store it
                String href = (String) command.get("href");
                String type = null;
                if (href != null) {
                    // Only commands whose href refers to emxTable.jsp or emxForm.jsp are kept. All
                    // others are dropped.
                    if (href.indexOf("emxTable.jsp") >= 0) {
                        type = "table";
                    } else if (href.indexOf("emxForm.jsp") >= 0) {
                        type = "form";
                    }
                }
                if (type != null) {
                    filteredElement = new HashMap();
                    filteredElement.put("type", type);
                    filteredElement.put("name", command.get("name"));
                }
            }

            if (filteredElement != null) {
                //
                // localize and store the label for the command
                //
                String label = EnoviaResourceBundle.getProperty(context, suite, context.getLocale(),
                        (String) command.get("label"));
                filteredElement.put("label", label);

                filteredElements.add(filteredElement);
            }
        }
        return (filteredElements);
    }

    /**
     * Given a string command name, does a parse of the embedded HREF and stores
     * the parsed elements in the hashmap.
     *
     * @param context
     *            the current context object
     * @param commandName
     *            - the command to parse
     * @param command
     *            used to stored the parsed values.
     * @exception Exception
     *                if an error occurs
     */
    public static void parseCommand(Context context, String commandName,
            HashMap command) throws Exception {

        Map commandData = (Map) UICache.getCommand(context, commandName);
        Map settings = (HashMap) commandData.get("settings");
        command.put("languageStr", context.getLocale().getLanguage());
        command.put("suiteKey", settings.get("Registered Suite"));
        String href = (String) commandData.get("href");

        // Splits on ? and &. The first token is the page path and is discarded. The rest are
        // read as key=value pairs. For example, "emxTable.jsp?table=T&sortColumnName=Name" gives
        // table=T and sortColumnName=Name.
        StringTokenizer st = new StringTokenizer(href, "?&");
        String key = null, value = null;
        st.nextToken();
        while (st.hasMoreTokens()) {
            String pair = (String) st.nextToken();
            int eq = pair.indexOf('=');
            key = eq >= 0 ? pair.substring(0, eq) : pair;
            value = eq >= 0 ? pair.substring(eq + 1) : "";
            // Keys already in command are never overwritten, including languageStr, suiteKey and
            // any set by the caller, so the first occurrence wins.
            if (!command.containsKey(key))
                command.put(key, value); // only first occur will set the
            // keyword/value
        }

        return;
    }
}
