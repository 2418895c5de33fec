/*
 * Writes custom icon image files for every active tenant. extractCustomicons gets the tenant list
 * from getActiveTenants, then, for each tenant it does not skip, connects a context for that
 * tenant and pushes it. It then calls checkAndCreatePage so the icon properties page exists, and
 * extractCustomIconsForTenant to turn each listed icon into a file. Each tenant's failures are
 * caught and printed inside the loop, so one tenant cannot stop the others. Each tenant context is
 * popped and shut down in its own finally block. deleteCustoIconFile stands apart and removes a
 * single file by path.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * *****************************************************
 * Class to extract custom icons
 * *****************************************************
 */
public class StartupCustoIconManager {

    private static final String ICON_PAGE_NAME = "emxCustoIcon.properties";
    private static final String EMPTY_STRING = "";

    public static void extractCustomicons() throws Exception {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date currentDate = new Date();
            System.out.println("Starting to extract custom icons: " + formatter.format(currentDate));
            // Start with looping over tenant with Context used to read tenant

            String tenantContextUrl = EMPTY_STRING;
            String tenantContextUser = EMPTY_STRING;
            String tenantContextPassword = EMPTY_STRING;
            try {
                List<String> activeTenants = getActiveTenants();
                for (String tenant : activeTenants) {
                    // Tenants whose names contain either marker are skipped, and no context is
                    // opened for them.
                    if (tenant.contains("EV6MT") || tenant.contains("DSCloudID")) {
                        continue;
                    }

                    Context tenantContext = null;
                    try {
                        // Build the context for this tenant using the base context details
                        String tenantUserUrl = EMPTY_STRING;
                        // The login is built as user@url@tenant, which is how the connection is
                        // bound to one tenant.
                        String tenantContextUserWithTenant = tenantContextUser + "@" + tenantUserUrl + "@" + tenant;
                        tenantContext = new Context(tenantContextUrl);
                        tenantContext.setPassword(tenantContextPassword);
                        tenantContext.setUser(tenantContextUserWithTenant);
                        tenantContext.connect();
                        // The context is pushed before any MQL call runs under it, and the finally
                        // block below pops it again.
                        ContextUtil.pushContext(tenantContext);

                        // Check and create the custom icon page if required
                        checkAndCreatePage(tenantContext, ICON_PAGE_NAME);

                        // Extract custom icons for this tenant
                        extractCustomIconsForTenant(tenantContext, ICON_PAGE_NAME);
                    } catch (MatrixException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The context is null only if the constructor threw. Once it has been
                        // built, the pop and shutdown run whether connect or extraction succeeded
                        // or failed.
                        if (tenantContext != null) {
                            try {
                                ContextUtil.popContext(tenantContext);
                                tenantContext.shutdown();
                            } catch (MatrixException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (MatrixException e) {
                e.printStackTrace();
            }

            Date endDate = new Date();
            System.out.println("End of extracting custom icons: " + formatter.format(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List<String> getActiveTenants() throws MatrixException {
        Context ctx = null;
        try {
            ctx = new Context("");
            ctx.setPassword("");
            ctx.setUser("");
            ctx.connect();
            ContextUtil.pushContext(ctx);

            List<String> activeTenants = new ArrayList<>();

            MQLCommand mqlCommand = new MQLCommand();
            // executeCommand returns false on failure. Its error text is wrapped in a
            // MatrixException, which extractCustomicons catches.
            if (!mqlCommand.executeCommand(ctx, false, false, false, "list tenant select '$1' json;", Arrays.asList("active"))) {
                throw new MatrixException("Error with the list active tenant query : " + mqlCommand.getError());
            }

            String result = mqlCommand.getResult();
            // A null or empty result leaves the list empty, so the caller's loop does nothing.
            if (UIUtil.isNotNullAndNotEmpty(result)) {
                JsonArray jsonArray = Json.createReader(new StringReader(result)).readArray();

                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.getJsonObject(i);
                    // Only entries whose selectdata active value is exactly "TRUE" are kept; the
                    // comparison is case-sensitive. The tenant name comes from the entry's name
                    // field.
                    if (jsonObject.getJsonObject("selectdata").getString("active").equals("TRUE")) {
                        activeTenants.add(jsonObject.getString("name"));
                    }
                }
            }

            return activeTenants;
        } finally {
            if (ctx != null) {
                try {
                    ContextUtil.popContext(ctx);
                    // Popping before shutdown restores the context stack that was in place before
                    // this lookup.
                    ctx.shutdown();
                } catch (MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void extractCustomIconsForTenant(Context tenantContext, String pageName) throws Exception {
        // The page's content is dumped as text and parsed as a properties file, so each line gives
        // one key and one value.
        byte[] contentPropBytes = MqlUtil.mqlCommand(tenantContext, "print page $1 select $2 dump", true, new String[] { pageName, "content" }).getBytes("UTF-8");
        InputStream inputStream = new ByteArrayInputStream(contentPropBytes);
        Properties p = new Properties();
        p.load(inputStream);

        String strImageUploadPath = UINavigatorUtil.commonImageUploadPath(tenantContext);

        // Only keys that start with emxFramework. are used. For emxFramework.Icon=a.png, "a.png"
        // is looked up as a resource key, and the string found is written as an image to the
        // upload path plus "a.png".
        for (String propName : p.stringPropertyNames()) {
            if (propName.startsWith("emxFramework.")) {

                String imageToExtract = p.getProperty(propName);
                String iconName = EMPTY_STRING;
                try {
                    // If the lookup throws, iconName stays empty and the conversion below still
                    // runs with that empty string.
                    iconName = EnoviaResourceBundle.getProperty(tenantContext, imageToExtract);
                } catch (Exception e) {
                    // If the value related to the resource key is not defined, we don't want to have error from getProperty methode
                }

                UINavigatorUtil.convertStringToImage(iconName, (strImageUploadPath + imageToExtract));
            }
        }
    }

    private static void checkAndCreatePage(Context tenantContext, String pageName) throws Exception {
        String pageExists = MqlUtil.mqlCommand(tenantContext, "list page $1", true, new String[] { pageName });
        // list page prints nothing when the page is missing. The page is then added with no
        // content, so the extraction that follows finds no keys.
        if (UIUtil.isNullOrEmpty(pageExists)) {
            System.out.println("Creating page object " + ICON_PAGE_NAME + " for user: " + tenantContext.getUser());
            MqlUtil.mqlCommand(tenantContext, "add page $1", true, new String[] { pageName });
            System.out.println("Page object " + ICON_PAGE_NAME + " created");
        }
    }

    /**
     * Delete the file from the path
     *
     * @param filePath for the file to delete.
     */
    public static void deleteCustoIconFile(final String filePath) {
        try {
            final File fileName = new File(filePath);
            // The file is deleted only if it exists. Any exception is printed and never reaches
            // the caller.
            if (fileName.exists()) {
                fileName.delete();
            }
        } catch (final Exception ex) {
            System.out.println("Error: File not deleted " + filePath + "\nError Message:" + ex.getMessage());
        }
    }

}
