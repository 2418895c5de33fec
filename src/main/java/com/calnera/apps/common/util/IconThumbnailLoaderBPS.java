/*
 * Registers icon and 2D thumbnail paths for object types from a page named
 * emxCustoIcon.properties. The page is read only when a list page query returns a non-empty
 * result. Its content is then parsed line by line, and each matching line is turned into a typing
 * rule on the builder. For the icon category only "small" entries are used, and for thumbnail_2d
 * only "large" ones. Lines that do not match are skipped, and a read error is rethrown as a
 * MatrixException.
 */
package com.calnera.apps.common.util;

import com.lanvebex.cv.HttpInvoker;
import com.lanvebex.cv.Registry;
import com.lanvebex.cv.files.IconThumbnailLoader;
import com.lanvebex.cv.misc.MatrixUtils;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

public class IconThumbnailLoaderBPS implements IconThumbnailLoader {
    
    /**
     * Group 1 is the size, group 2 the type and group 3 the image path. For example,
     * "emxFramework.SmallIcon.type_Part = iconPart.gif" gives "Small", "Part" and "iconPart.gif".
     */
    private static Pattern PARSER = Pattern.compile ("^emxFramework.(\\S+)Icon.type_(\\S+)\\s*=\\s*(\\S+)\\s*$");
    
    
    @Override
    public void refreshRules (String category, Context ctx, Registry registry, HttpInvoker browser, Builder builder) throws MatrixException {

        if (UIUtil.isNotNullAndNotEmpty (MatrixUtils.runCommand (ctx, "list page $1", new String [] {"emxCustoIcon.properties"}))) {

            // Dumps only the page's content field, which holds the property lines.
            String content = MatrixUtils.runCommand (ctx, "print page $1 select $2 dump", new String [] {"emxCustoIcon.properties", "content"});

            try {

                try (LineNumberReader reader = new LineNumberReader (new StringReader (content))) {

                    String line;
                    while ((line = reader.readLine ()) != null) {
                        Matcher matcher = PARSER.matcher (line);
                        if (!matcher.matches ())
                            continue;
                        String properties = matcher.group (1);
                        String type = matcher.group (2);
                        String iconpath = matcher.group (3);
                        if (category.equalsIgnoreCase ("icon")) {
                            if (properties.equalsIgnoreCase ("small")) {
                                // The type is registered with "*" as its second argument and with
                                // the file name placed under /common/images/.
                                builder.registerTypingRule (type, "*", "/common/images/" + iconpath);
                            }
                        }

                        if (category.equalsIgnoreCase ("thumbnail_2d")) {
                            if (properties.equalsIgnoreCase ("large")) {
                                builder.registerTypingRule (type, "*", "/common/images/" + iconpath);
                            }
                        }
                    } // End of while
                }

            }
            catch (IOException e) {
                throw new MatrixException (e);
            }
        }
    }

}
