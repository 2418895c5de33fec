/*
 * Turns cached UI menus into nested lists of plain maps. Only table commands, form commands and
 * non-empty submenus are kept, each with a translated label. The public entry points get a context
 * from the session and shut it down in a finally block. getTreeMenu first maps a tree name to a
 * menu name. parseCommand copies a cached command's suite, language and href query pairs into a
 * caller-supplied argument map.
 */
package com.calnera.apps.framework.services;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITreeUtil;
import com.calnera.servlet.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;

/**
 * The <code>MenuService</code> class exposes servlet services
 * for menu manipulation.
 */
public class MenuService
{

    /**
     * The tree name goes through UITreeUtil's mapping before filtering. The context is shut down
     * even when the lookup or filtering throws.
     */
    public static ArrayList getTreeMenu(HttpServletRequest request, HttpServlet servlet, String treeName) throws Exception {
        Context ctx = Framework.getFrameContext(request.getSession());
        try {
            ServletContext servletCtx = servlet.getServletConfig().getServletContext();
            HttpSession session = request.getSession();

            String translatedTreeName = UITreeUtil.getMappedTreeMenuName(servletCtx, session, ctx, treeName, null);

            return filterMenu(ctx, translatedTreeName);
        } finally {
            ctx.shutdown();
        }
    }

    public static ArrayList filterMenu (HttpServletRequest request, String menuName) throws Exception {
        Context ctx = Framework.getFrameContext(request.getSession());
        try {
            return filterMenu(ctx, menuName);
        } finally {
            ctx.shutdown();
        }
    }

    /**
     * Each result entry has a "label". It also has either "type"="menu" with a "menu" sublist, or
     * "type" "table" or "form" with a "name". Submenus are handled by recursion, and a submenu
     * with no kept items is dropped.
     */
    static ArrayList filterMenu(Context ctx, String menuName) throws Exception {
        MapList menu = UICache.getMenu(ctx, menuName, PersonUtil.getAssignments(ctx));

        String rsrc = "emxFrameworkStringResource";
        String curSuite = null;
        String suite = null;
        ArrayList menuList = new ArrayList();

        for( int i = 0; i < menu.size(); i++ )
        {
            HashMap childMap = (HashMap)menu.get(i);
            suite = UIComponent.getSetting(childMap, "Registered Suite");
            // The string resource file is looked up again only when the suite differs from the
            // previous item's suite. An empty suite switches back to the framework file. For
            // suites A, A, "", the file for A is resolved once and then reset.
            if (curSuite == null || !curSuite.equals(suite)) {
                if (suite.length() > 0) {
                    rsrc = UINavigatorUtil.getStringResourceFileId(suite);
                    curSuite = suite;
                } else {
                    rsrc = "emxFrameworkStringResource";
                    curSuite = null;
                }
            }

            HashMap menuItem = null;
            if (UIMenu.isMenu(childMap)) {
                ArrayList childMenu = filterMenu(ctx, (String)childMap.get("name"));
                if (childMenu.size() > 0) {
                    menuItem = new HashMap();
                    menuItem.put("type", "menu");
                    menuItem.put("menu", childMenu);
                }
            } else {
                String href = (String)childMap.get("href");
                String type = null;
                if (href != null) {
                    // The command type comes from the href text. Commands that point to neither
                    // emxTable.jsp nor emxForm.jsp, or that have no href, are left out.
                    if (href.indexOf("emxTable.jsp") >= 0) {
                        type = "table";
                    } else if (href.indexOf("emxForm.jsp") >= 0) {
                        type = "form";
                    }
                }
                if (type != null) {
                    menuItem = new HashMap();
                    menuItem.put("type",type);
                    menuItem.put("name", childMap.get("name"));
                }
            }
            if (menuItem != null) {
                // The label setting is a resource key, translated with the context locale's
                // language.
                menuItem.put("label", UINavigatorUtil.getI18nString((String)childMap.get("label"), rsrc, ctx.getLocale().getLanguage()));
                menuList.add(menuItem);
            }
        }
        return menuList;
    }

    /**
     * languageStr and suiteKey are always written, overwriting any values the caller passed. Href
     * pairs are added only for keys not already present, so caller values win. For example, with
     * table=X passed in and href "emxTable.jsp?table=T1", table stays X. A pair without '=' maps
     * its text to "".
     */
    public static void parseCommand(Context ctx, String name, HashMap argMap) throws Exception {
        Map command = UICache.getCommand(ctx, name);
        Map settings = (HashMap)command.get("settings");
        argMap.put("languageStr", ctx.getLocale().getLanguage());
        argMap.put("suiteKey", settings.get("Registered Suite"));
        String href = (String)command.get("href");
        // After the leading URL, each token is a key=value pair, e.g.
        // "emxTable.jsp?table=T1&header=H" adds table=T1 and header=H.
        StringTokenizer token = new StringTokenizer(href, "?&");
        // skip url
        token.nextToken();
        while(token.hasMoreTokens()) {
            String pair = token.nextToken();
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            if (!argMap.containsKey(key)) {
                argMap.put(key, value);
            }
        }
    }
}
