/*
 * Renders a change indicator column for color-level tables from the precomputed result list; each
 * entry holds a ValueType and a value under the retriever's VALUE key. String values are shown as
 * text. Any other value is a sorted set of change messages, shown as an alert icon whose tips list
 * those messages. A set holding the "No ToolTip" marker gives a plain icon, and an empty set gives
 * empty text, so each entry adds one element.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.data.RetrieveBMCColorLevelChangeIndicatorColumnValue;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.MessageIcon;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelChangeIndicatorColumnValue extends
		TableDisplayColumn {

	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] infos) {
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		List<Map> listMapValues = (List<Map>) (List) getResultList();

		Iterator<Map> itListMapValues = listMapValues.iterator();
		Map tempMap;
		Object tipsString;

		while (itListMapValues.hasNext()) {
			tempMap = itListMapValues.next();

			String strValueType = (String) tempMap
					.get("ValueType");
			Object obValue = tempMap.get(RetrieveBMCColorLevelChangeIndicatorColumnValue.VALUE);

			if ("String".equals(strValueType)) {
				elementList.add(new TextElement((String) obValue));
			} else {
				SortedSet<String> sSet = (SortedSet<String>) obValue;
				HTMLSnippet element = null;
				tipsString = null;
				// A set whose first (smallest) entry is an empty string counts as empty, so no
				// icon is drawn.
				if ((sSet != null) && (sSet.size() > 0)
						&& (sSet.first().toString().length() > 0)) {

					// The marker takes precedence over any other entries: the icon is shown with
					// no tips.
					if (sSet.contains("No ToolTip")) {

						tipsString = new HTMLSnippet(
								HTMLSnippet
										.createImageTag(
												"../zym/images/iconSmallAlertReference.gif",
												""));
					} else {
						String strFinalValues[] = new String[sSet.size()];
						// toArray keeps the set's sort order, so tips appear in that order.
						strFinalValues = sSet.toArray(strFinalValues);

						Message[] tipsArray = new Message[strFinalValues.length];
						for (int j = 0; j < tipsArray.length; j++) {
							tipsArray[j] = new Message(strFinalValues[j]);
						}

						String strDisplayClick = "../zym/images/iconSmallAlertReference.gif";

						MessageIcon messageIcon = new MessageIcon(tipsArray,
								strDisplayClick);

						tipsString = messageIcon;
					}
				}

				if (tipsString != null) {
					element = (HTMLSnippet) tipsString;
					elementList.add(element.getResultElement());
				} else {
					elementList.add(new TextElement());
					continue;
				}
			}
		}
		return elementList;
	}

}
