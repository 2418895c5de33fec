/*
 * Reads the properties page "emxCustoIcon.properties" from the database, if it exists, and
 * registers one image rule with the builder for each matching line. Lines with size "small" serve
 * the "icon" hint and lines with size "large" serve the "thumbnail_2d" hint; any other hint
 * registers nothing.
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
	 * Groups are size, type and file name. For example, "emxFramework.SmallIcon.type_Part =
	 * iconPart.gif" gives Small, Part and iconPart.gif.
	 */
	private static Pattern PARSER = Pattern.compile("^emxFramework.(\\S+)Icon.type_(\\S+)\\s*=\\s*(\\S+)\\s*$");

	@Override
	public void refreshRules(String pHint, Context pContext, Registry pRegistry,
			HttpInvoker pInvoker, Builder pBuilder) throws MatrixException {
		// An empty listing means the page is absent, so the method returns without registering
		// rules.
		boolean bExists = UIUtil.isNotNullAndNotEmpty(MatrixUtils.runCommand(pContext, "list page $1", new String[]{"emxCustoIcon.properties"}));
		if(bExists) {
			String sContent = MatrixUtils.runCommand(pContext, "print page $1 select $2 dump", new String[]{"emxCustoIcon.properties", "content"});
			try(LineNumberReader lExclusion = new LineNumberReader(new StringReader(sContent))) {
				String sLine = null;
				while( (sLine = lExclusion.readLine()) != null ){
					Matcher lMatcher = PARSER.matcher(sLine);
					// Blank lines, comments and other keys fail the pattern and are skipped.
					if( !lMatcher.matches() ){
						continue;
					}
					String sSize = lMatcher.group(1);
					String sType = lMatcher.group(2);
					String sFile = lMatcher.group(3);
					if(pHint.equalsIgnoreCase("icon") && sSize.equalsIgnoreCase("small")) {
						// The "*" argument and the fixed "/common/images/" prefix are the same for
						// both hints.
						pBuilder.registerTypingRule(sType, "*", "/common/images/" + sFile);
					}
					if(pHint.equalsIgnoreCase("thumbnail_2d") && sSize.equalsIgnoreCase("large")) {
						pBuilder.registerTypingRule(sType, "*", "/common/images/" + sFile);
					}
				}
			} catch(IOException x) {
				// Read errors are rethrown as the MatrixException this method declares.
				throw new MatrixException(x);
			}
		}
	}
	
}
