/*
 * Renders module links like its parent, but only for rows whose object grants read access. Other
 * rows show the business expression's value as escaped plain text. Each row is checked and
 * rendered through single-object lookups rather than the parent's batch query.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class TableLimitedModuleLinkDisplay extends TableModuleLinkDisplay
{
	private String roleConditions = null;

	/**
	 * Uses the parent's single-object link builder, which resolves both the display value and the
	 * link target from the row's expression.
	 */
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo)
	{
		List<ConcreteElement> results = new ArrayList<ConcreteElement>();
		for (int i = 0; i < rowInfo.length; i++)
		{
			if (isAuthorizedToAccess(rowInfo[i].getObjectId(), rowInfo[i].getBusinessExpression()))
			{
				results.add(super.getModuleTableLinkSnippet(rowInfo[i].getObjectId(), rowInfo[i].getBusinessExpression()));
			}
			else
				results.add(renderPlainText(rowInfo[i].getObjectId(), rowInfo[i].getBusinessExpression()));
		}
		return results;
	}

	/**
	 * A null value stays null in the TextElement; any other value is HTML-escaped.
	 */
	private ConcreteElement renderPlainText(String objectId, String businessExpression)
	{
		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		String display = surrogateObject.getData(businessExpression);
		return new TextElement(display == null ? display : EscapeChars.forHTML(display));
	}

	public String getRoleConditions()
	{
		return roleConditions;
	}

	public void setRoleConditions(String roleConditions)
	{
		this.roleConditions = roleConditions;
	}

	/**
	 * Determines whether read access for the object of the column is permitted.
	 *
	 * @param objectId non-null internal formatted object id
	 * @param businessExpression
	 *            business expression of the column
	 * @return whether access for this object is allowed
	 */
	protected boolean isAuthorizedToAccess(String objectId, String businessExpression)
	{
		SurrogateObject object = new SurrogateObject(objectId);
		boolean access = object.getAccessMask().hasReadAccess();
		return access;
	}
}
