/*
 * Renders each row as a link to the tree page, labelled with the value of the column's business
 * expression. renderDisplayElement fetches, in one batch for all rows, the expression value, its
 * OID form and the id of the Product Choices relationship. It then builds each link from those
 * values. getModuleTableLinkSnippet does the same for a single object without the relationship id
 * and is used by subclasses.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class TableModuleLinkDisplay extends TableDisplayColumn
{
	public TableModuleLinkDisplay()
	{
	}

	/**
	 * The first row's expression is applied to every row, so all rows of the column are assumed to
	 * share one expression.
	 */
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo)
	{
		List<ConcreteElement> results = new ArrayList<ConcreteElement>();
		String expression = null;
		if(rowInfo.length>0)
		{
			expression  = rowInfo[0].getBusinessExpression();
		}
		String[] objectIds = new String[rowInfo.length];
		for (int idIndex = 0; idIndex < rowInfo.length; idIndex++)
		{
			objectIds[idIndex] = rowInfo[idIndex].getObjectId();
		}
		BusinessExpression companyBusExpression = new BusinessExpression(expression);
		String oidExpression = companyBusExpression.toOIDExpression();
		// Resolves the relationship's schema name from its symbolic property; the selectable then
		// reads the id of that relationship pointing to the object.
		String relProdChoices = PropertyUtil.getSchemaProperty(RunningState.getContext(), "relationship_ProductChoices");
		String prodRelIdExpression = "to[" + relProdChoices + "].id";
		String[] selectables= {expression, oidExpression, prodRelIdExpression};
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		List dataMapList = objectInfoRetriever.getData(selectables);
		for (int objIndex = 0; objIndex < rowInfo.length; objIndex++)
		{
			// Relies on the retriever returning one map per id in the same order as rowInfo.
			Map<?, ?> objectData = (Map<?, ?>) dataMapList.get(objIndex);
			String objectId;
			// If the expression is invalid or has no OID form, the link targets the row's own
			// object. Otherwise it targets the object that the expression's OID form yields.
			if (!companyBusExpression.isValidExpression() || oidExpression.length() <= 0 )
			{
				objectId = rowInfo[objIndex].getObjectId();
			}
			else
			{
				objectId = (String)objectData.get(selectables[1]);
			}
			String relId = (String)objectData.get(selectables[2]);
			String objectName = (String)objectData.get(selectables[0]);
			TableLinkSnippet snippet = null;
			StringBuilder tmp = new StringBuilder();
			tmp.append("../common/emxTree.jsp?objectId=");
			tmp.append(objectId);
			// The relationship id is added to the link only when the object has one.
			if (relId != null)
			{
				tmp.append("&relId=");
				tmp.append(relId);
			}
			snippet = new TableLinkSnippet(tmp.toString(), objectName, null, "");
			results.add(snippet.getResultElement());
		}
		return results;
	}

	protected ConcreteElement getModuleTableLinkSnippet(String objectId, String display)
	{
		TableLinkSnippet snippet = null;

		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		BusinessExpression companyBusExpression = new BusinessExpression(display);
		String oidExpression = companyBusExpression.toOIDExpression();
		String objectOid;
		// Same target rule as in renderDisplayElement: the row's own id unless a valid expression
		// gives an OID form.
		if (!companyBusExpression.isValidExpression() || oidExpression.length() <= 0 )
		{
			objectOid = objectId;
		}
		else
			objectOid = surrogateObject.getData(companyBusExpression.toOIDExpression());
		// The display parameter arrives as an expression and is replaced here by its evaluated
		// value, which becomes the link text.
		display = surrogateObject.getData(display);
		StringBuilder tmp = new StringBuilder();
		tmp.append("../common/emxTree.jsp?objectId=");
		tmp.append(objectOid);
		snippet = new TableLinkSnippet(tmp.toString(), display, null, "");
		return snippet.getResultElement();
	}
}
