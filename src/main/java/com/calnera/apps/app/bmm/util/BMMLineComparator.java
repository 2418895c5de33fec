/*
 * Orders two BMM line maps for a sort, choosing the rule from the first map's "type". Commits
 * compare by name. Color levels put substitute lines last and greige lines first, then compare by
 * material color. Settled details compare equal. Lines of differing type put surplus first. Other
 * same-type lines compare by the AC date attribute, parsed with one shared US date format. A "dir"
 * of "descending" in the context map reverses the result at the end.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

public class BMMLineComparator{

	private static final MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);

	public static int compare(Object o1, Object o2, Map context){
		String dir = (String) context.get("dir");
		String cmpAttr_IS_GREIGE = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE);
		String cmpAttr2 = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE);
		// flag pre-applies the direction where a line must keep its place whatever the sort
		// direction, because the final negation then cancels it out.
		int flag = "descending".equals(dir) ? -1 : 1;
		int rs = 0;

		Map<String, String> hmap1 = (Map) o1;
		Map<String, String> hmap2 = (Map) o2;

		String type = "";
		if (hmap1 != null && hmap1.size() > 0) {
			type = hmap1.get("type");
		}

		if (BMMConsts.TYPE_BULK_MATERIAL_COMMIT.equals(type)) {
			rs = hmap1.get("name").compareTo(hmap2
					.get("name"));
		} else if (BMMConsts.TYPE_BMC_COLOR_LEVEL.equals(type)) {
			String id1 = hmap1.get("id");
			String id2 = hmap2.get("id");
			// An id containing "z" marks a substitute line. Because rs is set to flag and then
			// negated for descending, a substitute sorts after a non-substitute in both
			// directions: descending gives -1, which is returned as 1.
			if(id1.indexOf("z") >= 0){
				//substitute BMC color level, put it at the end.
				rs = id2.indexOf("z") >= 0 ? 0 : flag;
			}else if(id2.indexOf("z") >= 0){
				//the 2nd line is substitute, put it to the end.
				rs = -1 * flag;
			}else{

				String isGreigeValue1 = hmap1.get(cmpAttr_IS_GREIGE);
				String isGreigeValue2 = hmap2.get(cmpAttr_IS_GREIGE);
				// Greige lines sort before non-greige ones in ascending order and after them in
				// descending order, since this rule does not use flag.
				if(Boolean.parseBoolean(isGreigeValue1)){
					rs = Boolean.parseBoolean(isGreigeValue2) ? 0 : -1;
				}else if(Boolean.parseBoolean(isGreigeValue2)){
					rs = 1;
				}else{
					rs = hmap1.get("ColorLevelMaterialColor")
							.compareTo(hmap2.get("ColorLevelMaterialColor"));
				}
			}
		} else if(BMMConsts.TYPE_BMC_SETTLED_DETAIL.equals(type)){
			rs = 0;
		}else if (!hmap2.get("type").equals(type)) {
			// different line types: a surplus line orders ahead of the other type.
			if (BMMConsts.TYPE_BMC_SURPLUS_LINE.equals(type)) {
				rs = -1;
			} else {
				rs = 1;
			}
		} else {
			String d1 = hmap1.get(cmpAttr2);
			String d2 = hmap2.get(cmpAttr2);
			// In ascending order a missing or empty date sorts before a present one, and an
			// unparsable date makes the pair equal.
			if (d1 != null && d1.length() != 0) {
				if (d2 != null && d2.length() != 0) {
					try {
						rs = mdf.parse(d1).compareTo(mdf.parse(d2));
					} catch (ParseException e) {
						LogUtil.error(BMMConsts.PACKAGE_NAME, e.getMessage());
						rs = 0;
					}
				} else {
					rs = 1;
				}
			} else {
				if (d2 != null && d2.length() != 0) {
					rs = -1;
				} else {
					rs = 0;
				}
			}
		}

		if("descending".equals(dir)) {
			return rs * -1;
		}

		return rs;
	}
}
