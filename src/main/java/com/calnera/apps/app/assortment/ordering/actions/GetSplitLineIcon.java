/*
 * Abstract table column that shows a split icon on selected rows and an empty element on every
 * other row. Rows whose first selectable, "type" by default, equals the subclass's
 * getShowSplitIconType are collected by row index. getIconProcess must then rewrite each collected
 * id to "true" or "false". Rows that end up "true" get the icon. HTML reports wrap the icon in a
 * do-nothing link, while other formats get a plain image tag.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.actions.SuperDataTableDisplayColumn;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public abstract class GetSplitLineIcon extends SuperDataTableDisplayColumn {
	@SuppressWarnings("unchecked")
	protected List<ConcreteElement> renderDisplayElement(String[] objectIds,
			String cellDisplay, boolean renderAsStringItem) {
		Message message = new Message(
				"emxSourcingAccelerator.Alert.AllocationSplit");
		// programMap is an inherited field; reportFormat is read from its "paramList" entry.
		String reportFormat = (String) ((Map) programMap.get("paramList"))
				.get("reportFormat");
		HTMLSnippet linkHTMLSnippet = null;
		if ("HTML".equals(reportFormat)) {
			img img = new img(
					"../common/images/iconSmallBaseline.gif");
			img.setTitle(message.toString());
			PopupHrefSnippet hrefSnippet = new TableCustomLinkSnippet(
					"javascript:;", "", img);
			linkHTMLSnippet = new HTMLSnippet(hrefSnippet.getResultElement());
		} else {
			linkHTMLSnippet = new HTMLSnippet(HTMLSnippet.createImageTag(
					"../common/images/iconSmallBaseline.gif", message.toString()));
		}
		ConcreteElement imageTag = linkHTMLSnippet.getContainedElement();
		TextElement defaultImage = new TextElement();
		// Prefilled with the same empty element for each object id, so a row's position matches
		// its id's position and only rows that get the icon are replaced.
		List<ConcreteElement> pictureElement = new ArrayList<ConcreteElement>(
				Collections.nCopies(objectIds.length, defaultImage));
		if (isReadable()) {
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
			List objectInfos = retriever.getData(getSelectables());
			Map<Integer, String> idRowMap = new HashMap<Integer, String>();
			if (objectInfos != null) {
				int length = objectInfos.size();
				Map row;
				String columnValue;
				String objectId;
				for (int i = 0; i < length; i++) {
					row = (Map) objectInfos.get(i);
					// Compares the first selectable, so an override of getSelectables must keep
					// the compared value first and keep "id" in the list.
					columnValue = (String) row.get(getSelectables()[0]);
					objectId = (String) row.get("id");
					if (columnValue.equals(getShowSplitIconType())) {
						// The key is the row's index in the retrieved data, and it is used
						// directly as the output position.
						idRowMap.put(i, objectId);
					}
				}
				if (idRowMap.size() > 0) {
					// replaces each object id with "true" or "false"
					getIconProcess(idRowMap);
					for (Map.Entry<Integer, String> entry : idRowMap.entrySet()) {
						int rowIndex = entry.getKey();
						// parseBoolean treats anything other than "true", ignoring case, as false,
						// so for example a null value leaves the row empty.
						boolean showIcon = Boolean.parseBoolean(entry
								.getValue());
						if (showIcon) {
							// update icon
							pictureElement.set(rowIndex, imageTag);
						}
					}
				}
			}
		} else {
			for (int i = 0; i < objectIds.length; i++) {
				pictureElement.add(new TextElement());
			}
		}
		return pictureElement;
	}

	protected abstract String getShowSplitIconType();

	/**
	 * Subclass helper that converts the ids to an array and returns GetAOSplit's answer for them.
	 */
	protected List<Boolean> getAOSplit(List<String> aoIds) {
		String[] aoIdArray = aoIds.toArray(new String[aoIds.size()]);
		GetAOSplit process = new GetAOSplit(aoIdArray);
		return process.getAOSplit();
	}

	protected abstract void getIconProcess(Map<Integer, String> idRowMap);

	/**
	 * The order matters: index zero is the value compared with getShowSplitIconType.
	 */
	protected String[] getSelectables() {
		return new String[] { "type", "id" };
	}
}
