/*
 * Renders a column where each map in the table's result list becomes a one-row table holding a
 * company icon and, for text entries, the escaped display value. The single-row render returns an
 * empty element, and the array form does the work.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tbody;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

public class GetFacilityBrandColumnValue extends TableDisplayColumn {

	protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
		return new TextElement();
	}

	/**
	 * Overridden to render all Brand details in a table.
	 */
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rows) {

		// One table is built per result-list map, not per row, so the output count follows the
		// size of getResultList().
		List result = new ArrayList();
		Iterator resListItr = ((List) getResultList()).iterator();

		while (resListItr.hasNext()) {

			Map data = (Map) resListItr.next();
			
			img brandIcon = new img();
			brandIcon.setSrc("images/iconSmallCompany.gif");
			brandIcon.setBorder(0);
			
			td tdIcon = new td();
			td tdBrand = new td();
			tdIcon.addElement(brandIcon);
			String displayType = (String) data.get("DISPLAY_TYPE");
			String displayValue = (String) data.get("DISPLAY_VALUE");
			
			// Only DISPLAY_TYPE "TEXT" fills the brand cell; any other type leaves that cell empty
			// beside the icon.
			if (displayType.equals("TEXT")) {
				tdBrand.addElement(escapeHtml(displayValue));
			}
			
			tr tr = new tr();
			tr.addElement(tdIcon);
			tr.addElement(tdBrand);

			tbody tbody = new tbody();
			tbody.addElement(tr);

			table table = new table();
			table.addElement(tbody);

			result.add(table);

		}
		return result;
	}

	/**
	 * A null value is returned as null; other text goes through the ECS character filter so markup
	 * characters come out as entities.
	 */
	private static String escapeHtml(String value) {
		return value == null ? null : new CharacterFilter().process(value);
	}

}
