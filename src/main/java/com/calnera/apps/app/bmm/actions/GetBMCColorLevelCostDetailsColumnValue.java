/*
 * Builds the cost-details cell for each color-level row. Rows with an object id get a small file
 * icon linking to an indented cost-detail table, while rows without one show their plain value
 * text. renderDisplayElement first copies the four material-commit filter parameters from the
 * request into instance fields. getUrl then adds them to every link, so the opened table receives
 * the same filter values as the current one. The icon markup is post-processed so that the first
 * argument of the generated call is wrapped in &#34; entity quotes instead of single quotes.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public class GetBMCColorLevelCostDetailsColumnValue extends TableDisplayColumn {
	/**
	 * Base address of the cost-detail table; getUrl adds objectId, subHeader, the four filter
	 * values and, for editable rows only, the toolbar parameter.
	 */
	private static final String URL =
			"../common/emxIndentedTable.jsp?freezePane=Product&table=zymBMCCostDetail&program=zymBMMDispatch:searchQuery&zymProgram=zymGetBMCColorLevelCostDetailList&&postProcessJPO=zymBMMDispatch:postProcess&zymPostProcess=zymUpdateBMCCostDetail&header=emxSourcingAccelerator.BMC.Header.CostingDetail&&sortColumnName=Product&calculations=true&suiteKey=SourcingAccelerator&massPromoteDemote=false&objectCompare=false&selection=multiple&autoFilter=false";
	private static final String URL_EDITABLE_PARAM = "zymBMCCostDetailToolbar";
	private static final String URL_SUBHEADER_KEY = "emxSourcingAccelerator.BMC.Subheader.CostDetails";
	private static final String SUB_HEADER_KEY = "subHeader";
	private static final String TOOLBAR_KEY = "toolbar";
	private static final String SELECT_BMC_HEADER_STATE = new ExpressionBuilder().
		to(BMMConsts.REL_BMC_COLOR_LEVEL).from().current().toString();
	/**
	 * Resolved once per class load and used by getUrl as a String.format pattern, with the row's
	 * Display value as its argument.
	 */
	private static final String SUB_HEADER = new Message(URL_SUBHEADER_KEY).toString();

	/**
	 * Filled by setFilterCriteria on each render and read by getUrl, so they hold the filter
	 * values of the most recent request.
	 */
	private String filterState ="";
	private String filterProductOID = "";
	private String filterNextCommitDueDateFrom = "";
	private String filterNextCommitDueDateTo = "";

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo[])
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableRowIds) {
		List<ConcreteElement> elementList = new ArrayList<>();
		List<Map<String, String>> rowList = (List<Map<String, String>>) (List) this.getResultList();
		// Must run before the loop because getUrl reads the filter fields that this call sets.
		setFilterCriteria();

		for (Map<String, String> rowData : rowList) {
			String objectId = rowData.get("id");

			// A non-blank id marks an object row that gets a link; other rows, for example a
			// totals row, fall to the else branch and show their VALUE_KEY text.
			if(objectId != null && objectId.trim().length() != 0) {
				boolean bEditable = Boolean.parseBoolean(rowData.get("Editable"));

				String linkUrl = getUrl(objectId, rowData.get("Display"), bEditable);

				img imgIcon = new img("../common/images/iconSmallFiles.gif");

				imgIcon.setAlign("middle");
				// The URL is HTML-escaped before it is embedded in the link markup.
				TableLinkSnippet imgUrlTag = new TableLinkSnippet(EscapeChars.forHTML(linkUrl.toString()),null , imgIcon , "");

				String imgUrl = imgUrlTag.getResultElement().toString();

				// Rewrites the first call argument in the generated markup so it is wrapped in
				// &#34; instead of single quotes; later arguments are kept as they are. Example:
				// f('a','b') becomes f(&#34;a&#34;,'b'). dummyUrl is "f(", orginalUrl is
				// "'a','b'", and dummyUrlEnd is ")".
				if(!UIUtil.isNullOrEmpty(imgUrl)) {
					int iStartIndex = imgUrl.indexOf("('");
					int iEndIndex = imgUrl.indexOf("')");
					String dummyUrl = imgUrl.substring(0,iStartIndex+1);
					String orginalUrl = imgUrl.substring(iStartIndex+1,iEndIndex+1);
					String dummyUrlEnd = imgUrl.substring(iEndIndex+1,imgUrl.length());
					String quote = "&#34;";
					StringBuffer smartUrl = new StringBuffer();

					smartUrl.append(dummyUrl);
					String[] param = orginalUrl.split(",");
					for (int i =  0; i < param.length; i++) {
						if(i == 0) {
							smartUrl.append(quote);
							// Drops the first and last character of the first argument, which are
							// its surrounding single quotes, before the entity quotes are added
							// around it.
							smartUrl.append(param[i].substring(1,param[i].length()-1));
							smartUrl.append(quote);
						} else {
							smartUrl.append(",");
							smartUrl.append(param[i]);
						}
					}

					smartUrl.append(dummyUrlEnd);
					elementList.add(new TextElement(smartUrl.toString()));
				}
			} else {
				// With no id, the value is shown as it is; a missing VALUE_KEY entry is passed to
				// TextElement as null.
				String strTotal = rowData.get(BMMConstants.VALUE_KEY);
				elementList.add(new TextElement(strTotal));
			}
		}

		return elementList;
	}

	/**
	 * Returns an empty string for a null or empty id; otherwise it returns the full table URL
	 * built from the fields set by setFilterCriteria.
	 */
	protected String getUrl(String id, String displayName , boolean editable) {
		if (id != null && id.length() > 0) {
			String subHeader = String.format(SUB_HEADER, displayName);

			URLBuilder url = new URLBuilder(URL);
			url.addParameter("objectId" ,id);
			url.addParameter(SUB_HEADER_KEY, subHeader);
			url.addParameter("zymBMCMaterialCommitStateFilter" ,filterState);
			url.addParameter("zymBMCMaterialCommitFilterProduct",filterProductOID );
			url.addParameter("zymBMCMaterialCommitFilterCommitDueFrom",filterNextCommitDueDateFrom );
			url.addParameter("zymBMCMaterialCommitFilterCommitDueTo",filterNextCommitDueDateTo );
			// Only editable rows get the toolbar parameter, so read-only rows open the table
			// without it.
			if(editable) {
				url.addParameter(TOOLBAR_KEY, URL_EDITABLE_PARAM);
			}

			return url.toString();
		}

		return "";
	}

	/**
	 * Reads the same four parameter names that GetBMCColorLevelList.execute reads from its program
	 * map, so the linked table applies the current product, state and commit-due-date filters.
	 */
	private void setFilterCriteria() {
		ParamList paramList = this.getProgramMap().getParamList();
		filterState = (String)paramList.get("zymBMCMaterialCommitStateFilter");
		filterProductOID = (String)paramList.get("zymBMCMaterialCommitFilterProduct");
		filterNextCommitDueDateFrom = (String)paramList.get("zymBMCMaterialCommitFilterCommitDueFrom");
		filterNextCommitDueDateTo = (String)paramList.get("zymBMCMaterialCommitFilterCommitDueTo");
	}
}
