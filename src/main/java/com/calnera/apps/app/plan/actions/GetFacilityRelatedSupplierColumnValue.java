/*
 * Renders a supplier column in which each table row becomes a div wrapping a borderless one-row
 * table: a company icon and the bold supplier name, both linking to the tree page for the supplier
 * id. Relationship data is requested through RelationshipInfoRetriever with the from-side id, the
 * name and the type. The array form of renderDisplayElement builds the output, and the single-row
 * form returns an empty element.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tbody;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

public class GetFacilityRelatedSupplierColumnValue extends TableDisplayColumn {

	/**
	 * Both selectables are built once with ExpressionBuilder and reused as map keys when each
	 * row's relationship data is read.
	 */
	private static final String SELECT_SUPPLIER_NAME = new ExpressionBuilder().from().name().toString();
	private static final String SELECT_SUPPLIER_ID = new ExpressionBuilder().from().id().toString();
	private static final String BOLDER = "font-weight:bolder;";

	protected List<Map<String, String>> retrieveRelationshipInfo(String[] objectIds) {
		return new RelationshipInfoRetriever(objectIds).getData(new String[] {
				"from.id", SELECT_SUPPLIER_NAME, "type" });
	}

	protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
		return new TextElement();
	}

	/**
	 * Overridden to render all suppliers in a table.
	 */
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rows) {

		List result = new ArrayList();

		for (int i = 0; i < rows.length; i++) {
			TableColumnRowInfo row = rows[i];

			// Row i reads entry i of its own relationship data list, so each row's list needs at
			// least i+1 entries.
			Map data = (Map) row.getRelationsData().get(i);

			String supplierName = (String) data.get(SELECT_SUPPLIER_NAME);
			String supplierId = (String) data.get(SELECT_SUPPLIER_ID);

			URLBuilder url = new URLBuilder("../common/emxTree.jsp");
			url.addParameter("objectId", supplierId);
			
			img supplierIcon = new img();
			supplierIcon.setSrc("images/iconSmallCompany.gif");
			supplierIcon.setBorder(0);
			
			div divSupplier = new div();
			// The div id is the escaped supplier name, and a null name stays null.
			divSupplier.setID(escapeHtml(supplierName));
			
			// The same URL is used twice, once with the name as link text and once with the icon,
			// so either cell opens the supplier.
			TableLinkSnippet tableLinkSnippet = new TableLinkSnippet(url.toString(), supplierName, null, "");
			
			TableLinkSnippet iconLinkSnippet = new TableLinkSnippet(url.toString(), null, supplierIcon, "");
			
			td tdIcon = new td();
			td tdSupplier = new td();
			
			tdIcon.addElement(iconLinkSnippet.getResultElement());
			tdSupplier.setStyle(BOLDER);
			tdSupplier.addElement(tableLinkSnippet.getResultElement());
			
			tr tr = new tr();
			tr.addElement(tdIcon);
			tr.addElement(tdSupplier);

			tbody tbody = new tbody();
			tbody.addElement(tr);

			// The ECS table(0) constructor gives the table a zero border.
			table table = new table(0);
			table.addElement(tbody);

			divSupplier.addElement(table);
			result.add(divSupplier);
		}
		
		return result;
	}

	private static String escapeHtml(String value) {
		return value == null ? null : new CharacterFilter().process(value);
	}
}
