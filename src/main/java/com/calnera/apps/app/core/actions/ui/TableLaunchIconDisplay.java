/*
 * Renders each row as a new-window icon linking to the tree page of that row's object, one element
 * per row in input order.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.html.TableLinkSnippet;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public class TableLaunchIconDisplay extends TableDisplayColumn
{
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo)
	{
		List<ConcreteElement> results = new ArrayList<ConcreteElement>();
		for (int i = 0; i < rowInfo.length; i++)
		{
			results.add(getLaunchIconSnippnet(rowInfo[i].getObjectId()));
		}
		return results;
	}

	/**
	 * The object id is appended as-is; a null id puts the text "null" into the URL.
	 */
	protected ConcreteElement getLaunchIconSnippnet(String objectId)
	{
		StringBuilder tmp = new StringBuilder();
		tmp.append("../common/emxTree.jsp?objectId=");
		tmp.append(objectId);
		TableLinkSnippet launchIconSnippet = new TableLinkSnippet(tmp.toString(), "", new img("../common/images/iconNewWindow.gif"), "");
		return launchIconSnippet.getResultElement();
	}
}
