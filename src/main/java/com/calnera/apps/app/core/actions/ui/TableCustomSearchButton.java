/*
 * Renders one table cell per row, either as an editable search-chooser widget or as read-only
 * text. execute reads the column map, object list and parameter list from programMap. For each row
 * it evaluates the column's business expression on the row's object to get a display value and an
 * OID, and picks editable or read-only from the row's "RowEditable" entry. Editable cells share
 * one search URL built lazily by getCustomSearchHref from the configured properties and cached;
 * each cell appends its own row index. setProgramMap must be called before execute, and the search
 * settings must be set before the first editable cell renders, because the URL is cached.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.html.CustomSearchSnippet;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.input;

public class TableCustomSearchButton implements MultiHTMLAction
{
	/**
	 * Display or OID values equal to this literal text are treated as absent and replaced with an
	 * empty string in execute.
	 */
	public static final String NULL_STRING = "null";
	private Map<String, ?> programMap;

	private String table = null;

	private String columnName = null;

	private String suiteKey = null;

	private String header = null;

	private String submitURL = null;

	private String inquiry = null;

	private String program = null;

	private String formName = null;

	private String frameName = null;

	private String searchPage = null;

	private String searchResourceFile = null;

	private String searchType = null;

	private String searchDisplayType = null;

	private String searchState = null;

	private String searchProgram = null;

	private String searchParam = null;

	private String searchcommand = null;

	private String searchCondition = null;

	private String allowDuplicateConnection = null;

	private String selection = null;

	private String showClearButton = null;

	private String referenceSearchColumnName = null;

	/**
	 * Holds the search URL after the first call to getCustomSearchHref and is never cleared, so
	 * setter changes made after that call do not reach the URL.
	 */
	private CharSequence preparedSearchHref = null;

	/**
	 * Chooses the base page in getCustomSearchHref: the common search page when true, the table
	 * page otherwise.
	 */
	private boolean showSearchForm = false;

	/**
	 * Sent as the GET_DESCRIPTION parameter of the search URL.
	 */
	private String ShowDescription = null;


	private String zymProgram = null;

	protected final static String GET_DESCRIPTION = "getDesc";

	/**
	 * Passed unchanged to every editable cell snippet.
	 */
	private Map<String, String> additionalParam;


	/**
	 * Needs programMap entries "columnMap" (a HashMap), "objectList" (a MapList) and "paramList";
	 * a missing entry fails with NullPointerException and a wrong type fails with
	 * ClassCastException. Returns one element per row, in objectList order.
	 */
	public Collection<ConcreteElement> execute()
	{
		List<ConcreteElement> results = new ArrayList<ConcreteElement>();
		String businessExpression = (String) ((HashMap) programMap.get("columnMap")).get("expression_businessobject");
		BusinessExpression expObj = new BusinessExpression(businessExpression);

		// When this derived expression is empty, each row's OID falls back to the object's own id.
		String oidExpression = expObj.toOIDExpression();
		BusinessExpression oidExpObj = new BusinessExpression(oidExpression);

		MapList objectList = (MapList) programMap.get("objectList");
		String reportFormat = (String) ((Map<?, ?>) programMap.get("paramList")).get("reportFormat");

		int numObjects = objectList.size();

		// Keyed by object id, so rows sharing an id end up with the mode written last.
		HashMap<String, String> editableTable = new HashMap<String, String>();

		String[] objectDisplay = new String[numObjects];
		String[] objectOID = new String[numObjects];
		String[] objectIds = new String[numObjects];
		String[] objectRelIds = new String[numObjects];

		for (int i = 0; i < numObjects; i++)
		{
			Map<?, ?> map = (Map<?, ?>)objectList.get(i);

			objectIds[i] = (String)map.get("id");
			objectRelIds[i] = (String)map.get("id[connection]");
			// A row without "id" gets no object, and both its display value and its OID end up as
			// "".
			SurrogateObject thisObj = objectIds[i] == null ? null : new SurrogateObject(objectIds[i]);
			String RowEdit = (String)map.get("RowEditable");

			// A missing "RowEditable" or "show" in any case makes the row editable; any other
			// value, for example "ReadOnly", makes it read-only.
			if (RowEdit == null || RowEdit.equalsIgnoreCase("show"))
			{
				editableTable.put(objectIds[i], "show");
			}
			else
			{
				editableTable.put(objectIds[i], "readonly");
			}

			// The expression is evaluated only when it is valid and the row has an object;
			// otherwise the cell shows "".
			objectDisplay[i] = expObj.isValidExpression() && thisObj != null ? thisObj.getData(businessExpression) : "";
			if (oidExpression == null || oidExpression.length() == 0)
			{
				objectOID[i] = thisObj == null ? "" : thisObj.getObjectId();
			}
			else
			{
				objectOID[i] = oidExpObj.isValidExpression() && thisObj != null ? thisObj.getData(oidExpression) : "";
			}

			// Both null and the literal "null" become "", so the renderers never receive null.
			if (objectDisplay[i] == null || objectDisplay[i].equals(NULL_STRING))
			{
				objectDisplay[i] = "";
			}

			if (objectOID[i] == null || objectOID[i].equals(NULL_STRING))
			{
				objectOID[i] = "";
			}
		}

		// Reads the field through its getter; the local name shadows the field but holds the same
		// value.
		String columnName = getColumnName();

		for (int i = 0; i < objectDisplay.length; i++)
		{
			String objId = objectIds[i];
			// Read-only rows get text plus a hidden OID input for normal pages, and plain text
			// only when a report format is requested. Editable rows always get the chooser,
			// whatever the report format.
			if (editableTable != null && editableTable.get(objId).equalsIgnoreCase("readonly"))
			{
				if(reportFormat==null)
				{
					results.add(rendReadOnlyElement(columnName, objectDisplay[i], objectOID[i], i));
				}
				else
				{
					TextElement text = new TextElement(HTMLUtils.toText(objectDisplay[i]));
					results.add(text);
				}
			}
			else
			{
				results.add(renderEditableElement(columnName, objectDisplay[i], objId, objectOID[i], objectRelIds[i], i));
			}
		}

		return results;
	}

	/**
	 * @return the zymProgram
	 */
	public String getZymProgram()
	{
		return zymProgram;
	}

	/**
	 * @param zymProgram the zymProgram to set
	 */
	public void setZymProgram(String zymProgram)
	{
		this.zymProgram = zymProgram;
	}

	/**
	 * Builds the URL only once. The table page adds "table" and "header", then chooses a result
	 * source: the inquiry if it is non-empty, else the configured program with zymProgram, else
	 * the default search program. The shared chooser parameters below are appended to either base
	 * page.
	 */
	private CharSequence getCustomSearchHref()
	{
		if (preparedSearchHref != null)
		{
			return preparedSearchHref;
		}

		URLBuilder builder = null;

		if (isShowSearchForm())
		{
			builder = new URLBuilder("../components/emxCommonSearch.jsp?");
		}
		else
		{
			builder = new URLBuilder("../common/emxTable.jsp?massPromoteDemote=false&CancelButton=true");

			builder.addParameter("table", getTable());

			builder.addParameter("header", getHeader());

			if (getInquiry() != null && getInquiry().length() > 0)
			{
				builder.addParameter("inquiry", getInquiry());
			}
			else if (getProgram() != null && getProgram().length() > 0)
			{
				builder.addProgram(getProgram(),getZymProgram());

			}
			else
			{
				builder.addProgram("zymSearch:getSearchResult");
			}
		}
		builder.addParameter("formName", getFormName());
		builder.addParameter("frameName", getFrameName());
		builder.addParameter("searchmode", "chooser");
		builder.addParameter("suiteKey", getSuiteKey());
		builder.addParameter("searchmenu", "zymSearchAddExistingChooserMenu");
		builder.addParameter("searchcommand", getSearchcommand());
		// ...add searchTypes ...
		builder.addParameter("searchType", getSearchType());
		builder.addParameter("searchDisplayType", getSearchDisplayType());
		builder.addParameter("searchState", getSearchState());
		builder.addParameter("searchProgram", getSearchProgram());
		builder.addParameter("searchParam", getSearchParam());
		builder.addParameter("searchCondition", getSearchCondition());
		builder.addParameter("allowDuplicateConnection", getAllowDuplicateConnection());

		// Falls back to "single" when no selection mode is set or it is empty.
		builder.addParameter("selection",
									 getSelection() != null  && getSelection().length() > 0 ? getSelection() : "single");

		builder.addParameter("SubmitURL", getSubmitURL());
		builder.addParameter("searchPage", getSearchPage());
		builder.addParameter("searchResourceFile", getSearchResourceFile());
		builder.addParameter(GET_DESCRIPTION, ShowDescription);

		// Stores the text form so that later cells reuse it without rebuilding.
		preparedSearchHref = builder.toString();
		return preparedSearchHref;
	}

	/**
	 * For row index 3 and column "Owner", the field is named "Owner3" and the URL is the cached
	 * search URL plus "&searchRowIndex=3", so the chooser knows which row to fill.
	 */
	protected ConcreteElement renderEditableElement(String columnName, String objectDisplay, String objectId, String objectOID, String objectRelIds, int index)
	{
		StringBuilder tmp = new StringBuilder();

		// The cached search href is extended with the row index of this cell.
		tmp.append(getCustomSearchHref());
		tmp.append("&searchRowIndex=");
		tmp.append(index);

		CustomSearchSnippet result = new CustomSearchSnippet();

		result.setName(columnName + Integer.toString(index));
		result.setValue(objectDisplay);
		result.setOID(objectOID);
		result.setObjectID(objectId);
		result.setRelID(objectRelIds);
		result.setAdditionalParam(getAdditionalParam());

		if (getReferenceSearchColumnName() != null && getReferenceSearchColumnName().length() > 0)
		{
			// The reference column name is a format pattern that receives the row index; for
			// example, "ref%d" with index 2 gives "ref2". A pattern whose specifier does not
			// accept an int throws at render time.
			result.setReferenceColName(getFormName(), String.format(getReferenceSearchColumnName(), index));
		}

		result.setUrl(tmp.toString());

		// Boolean.parseBoolean is true only for "true" in any case; null or any other text leaves
		// the clear link hidden.
		if(Boolean.parseBoolean(getShowClearButton()))
			result.setShowClearLink(true);
		return result.getResultElement();
	}

	/**
	 * This method renders a piece of HTML for display purpose only.
	 */
	private ConcreteElement rendReadOnlyElement(String columnName, String objectDisplay, String objectOID, int index)
	{
		TextElement textElement = new TextElement(EscapeChars.forHTML(objectDisplay));
		input hiddenInput  = new input();

		hiddenInput.setType("hidden");
		hiddenInput.setName(columnName + Integer.toString(index));
		hiddenInput.setValue(objectOID);
		textElement.addElementToRegistry(hiddenInput);
		return textElement;
	}


	public Map<String, ?> getProgramMap()
	{
		return programMap;
	}

	public void setProgramMap(Map<String, ?> programMap)
	{
		this.programMap = programMap;
	}

	public String getTable()
	{
		return table;
	}

	public void setTable(String table)
	{
		this.table = table;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}


	public String getSuiteKey()
	{
		return suiteKey;
	}

	public void setSuiteKey(String suiteKey)
	{
		this.suiteKey = suiteKey;
	}

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public String getSubmitURL()
	{
		return submitURL;
	}

	public void setSubmitURL(String submitURL)
	{
		this.submitURL = submitURL;
	}

	public String getInquiry()
	{
		return inquiry;
	}

	public void setInquiry(String inquiry)
	{
		this.inquiry = inquiry;
	}

	public String getProgram()
	{
		return program;
	}

	public void setProgram(String program)
	{
		this.program = program;
	}

	public String getFormName()
	{
		return formName;
	}

	public void setFormName(String formName)
	{
		this.formName = formName;
	}

	public String getFrameName()
	{
		return frameName;
	}

	public void setFrameName(String frameName)
	{
		this.frameName = frameName;
	}

	public String getSearchPage() {
		return searchPage;
	}

	public void setSearchPage(String searchPage) {
		this.searchPage = searchPage;
	}

	public String getSearchResourceFile() {
		return searchResourceFile;
	}

	public Map<String,String> getAdditionalParam() {
		return additionalParam;
	}

	public void setAdditionalParam(Map<String,String> additionalParam) {
		this.additionalParam = additionalParam;
	}

	public void setSearchResourceFile(String searchResourceFile) {
		this.searchResourceFile = searchResourceFile;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchDisplayType() {
		return searchDisplayType;
	}

	public void setSearchDisplayType(String searchDisplayType) {
		this.searchDisplayType = searchDisplayType;
	}

	public String getSearchState() {
		return searchState;
	}

	public void setSearchState(String searchState) {
		this.searchState = searchState;
	}

	public String getSearchProgram() {
		return searchProgram;
	}

	public void setSearchProgram(String searchProgram) {
		this.searchProgram = searchProgram;
	}

	public String getSearchParam() {
		return searchParam;
	}

	public void setSearchParam(String searchParam) {
		this.searchParam = searchParam;
	}

	public String getSearchcommand() {
		return searchcommand;
	}

	public void setSearchcommand(String searchcommand) {
		this.searchcommand = searchcommand;
	}

	public String getSearchCondition() {
		return searchCondition;
	}

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getAllowDuplicateConnection() {
		return allowDuplicateConnection;
	}

	public void setAllowDuplicateConnection(String allowDuplicateConnection) {
		this.allowDuplicateConnection = allowDuplicateConnection;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String getShowClearButton()
	{
		return showClearButton;
	}

	public void setShowClearButton(String showClearButton)
	{
		this.showClearButton = showClearButton;
	}

	public String getReferenceSearchColumnName() {
		return referenceSearchColumnName;
	}

	public void setReferenceSearchColumnName(String referenceSearchColumnName) {
		this.referenceSearchColumnName = referenceSearchColumnName;
	}

	public boolean isShowSearchForm() {
		return showSearchForm;
	}

	public void setShowSearchForm(boolean showSearchForm) {
		this.showSearchForm = showSearchForm;
	}
	public String getShowDescription() {
		return ShowDescription;
	}

	public void setShowDescription(String showDescription) {
		ShowDescription = showDescription;
	}
 }
