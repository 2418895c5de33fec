/*
 * Renders the allocation-updated column of a table, one cell per row of the TableColumnDataResult
 * set through setData, in row order. A row whose DISPLAY_VALUE reads true gets an update icon
 * titled with the localized AllocationUpdated alert; every other row gets an empty string. The
 * program map, set through setProgramMap before execute, supplies the report format. That format
 * picks a link-wrapped image for HTML and a plain image tag otherwise.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.img;

public class ShowAllocationUpdatedIcon implements MultiTextAction, ProgramMapConsumer, DataActionConsumer
{
	protected Serializable data = null;
	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public Serializable getData()
	{
		return data;
	}

	public void setData(Serializable data)
	{
		this.data = data;
	}

	public Collection<String> execute()
    {
		List resultList = ((TableColumnDataResult)this.getData()).getResultList();
		String reportFormat = (String)((Map)programMap.get("paramList")).get("reportFormat");

		List result = new ArrayList();
		Iterator i = resultList.iterator();
		while(i.hasNext())
		{
			Map map = (Map)i.next();
			// Boolean.valueOf is true only for the text true in any letter case; null or any other
			// text gives false and an empty cell.
			boolean isUpdated = Boolean.valueOf((String)map.get("DISPLAY_VALUE"));
			if(isUpdated)
			{
				Message addMessage = new Message("emxSourcingAccelerator.Alert.AllocationUpdated");
				HTMLSnippet snippet = null;
				// A missing reportFormat counts as non-HTML and gets the plain image tag.
				if("HTML".equals(reportFormat))
				{
					img overrideImage = new img("../common/images/iconActionUpdate.gif");
					overrideImage.setTitle(addMessage.toString());

					// The javascript:; target makes the link do nothing on click; the image title
					// carries the message.
					PopupHrefSnippet linkSnippet = new TableCustomLinkSnippet("javascript:;", "", overrideImage);
			        snippet = new HTMLSnippet(linkSnippet.getResultElement());
				}
				else
				{
					snippet = new HTMLSnippet(HTMLSnippet.createImageTag("../common/images/iconActionUpdate.gif", addMessage.toString()));
				}
		        result.add(snippet.toString());
			}
			else
			{
				result.add("");
			}
		}
		return result;
	}

}
