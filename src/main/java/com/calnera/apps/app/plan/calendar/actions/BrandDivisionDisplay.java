/*
 * Builds one text element that lists each brand of a calendar template, with the divisions linked
 * to that brand after it. Brands and divisions are each read through the template, translated,
 * sorted ascending by name and turned into string maps. A nested loop then matches each division's
 * stored brand id against the brand's id. Brand entries are separated by the given sign, or by an
 * HTML line break when none was given.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.br;

public class BrandDivisionDisplay {

	private String objectId = null;
	/**
	 * Separator between brand entries; null, as the one-argument constructor leaves it, makes an
	 * HTML br element the separator.
	 */
	private String newLineSign = null;

	public BrandDivisionDisplay(String objectId) {
		this.objectId = objectId;
	}

	public BrandDivisionDisplay(String objectId, String newLineSign) {
		this.objectId = objectId;
		this.newLineSign = newLineSign;
	}

	public TextElement getTextElement() {
		StringBuilder txt = new StringBuilder();
		ExpressionBuilder divFrom = new ExpressionBuilder();
		// Expression string built from the division relationship back to the from-side id; it is
		// passed to getDivisions and reused as the map key holding each division's brand id.
		divFrom.to(SPCTConstants.REL_DIVISION).from().id();

		SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(objectId);
		List brands = template.getBrands();
		if (brands != null && brands.size() > 0) {
			brands = Collections.toTranslatedMapList(brands, new TranslationFieldInfo());
			Collections.sort(brands, true, new String[] { "name" });
			brands = Collections.toStringMapList(brands);
		}
		List divisions = template.getDivisions(divFrom.toString());
		if (divisions != null && divisions.size() > 0) {
			divisions = Collections.toTranslatedMapList(divisions, new TranslationFieldInfo());
			Collections.sort(divisions, true, new String[] { "name" });
			divisions = Collections.toStringMapList(divisions);
		}
		for (Iterator iterator = brands.iterator(); iterator.hasNext();) {
			Map brandMap = (Map) iterator.next();
			if (txt.length() > 0) {
				txt.append(this.newLineSign == null ? new br() : this.newLineSign);
			}

			String bid = (String) brandMap.get("id");

			txt.append((String) brandMap.get("name"));

			// Counts the divisions already written for this brand, so the first gets " - " and
			// later ones ", ", e.g. brand A with divisions X and Y yields "A - X, Y".
			int printFirstDivision = 0;

			// list the divisions connected to this brand after its name
			for (Iterator j = divisions.iterator(); j.hasNext();) {
				Map rel = (Map) j.next();
				String brandid = (String) rel.get(divFrom.toString());
				String divisionName = (String) rel.get("name");

				if (bid.equals(brandid)) {
					if (printFirstDivision == 0) {
						txt.append(" - ");
					} else {
						txt.append(", ");
					}
					txt.append(divisionName);
					printFirstDivision++;
				}
			}

		}

		TextElement element = new TextElement(txt.toString());
		return element;
	}

}
