/*
 * Renders a table column whose editable cells each hold a multi-select value picker and whose
 * read-only cells are empty text. Callers configure it through the setters. When editing,
 * renderEditableElement asks getMultiSelectValueHref for the dialog URL, which is built once from
 * the configured header, form, frame, suite key, selection mode and range settings. That URL is
 * then cached in preparedSearchHref and shared by every row, so settings changed after the first
 * build do not reach it unless preparedSearchHref is reset or replaced.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.html.MultiSelectValueSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class TableMultiSelectValueButton extends TableColumn {

    /**
     * Request parameter name under which removeRangeBlank is passed to the dialog page.
     */
    protected static final String REMOVE_RANGE_BLANK = "removeRangeBlank";

    private String table = null;
    private String columnName = null;
    private String suiteKey = null;
    private String header = null;
    private String program = null;
    private String formName = null;
    private String frameName = null;
    private String selection = null;
    private String showClearButton = null;
    /**
     * Cache of the dialog URL; a value set here beforehand is returned as is and the URL builder
     * is skipped entirely.
     */
    private CharSequence preparedSearchHref = null;
    private boolean showSearchForm = false;

    private String columnDisplayValue = null;
    private String columnDisplayRangeProgram = null;
    private String columnDisplayRangeFunction = null;
    private String removeRangeBlank = null;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getSuiteKey() {
        return suiteKey;
    }

    public void setSuiteKey(String suiteKey) {
        this.suiteKey = suiteKey;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getShowClearButton() {
        return showClearButton;
    }

    public void setShowClearButton(String showClearButton) {
        this.showClearButton = showClearButton;
    }

    public CharSequence getPreparedSearchHref() {
        return preparedSearchHref;
    }

    public void setPreparedSearchHref(CharSequence preparedSearchHref) {
        this.preparedSearchHref = preparedSearchHref;
    }

    public boolean isShowSearchForm() {
        return showSearchForm;
    }

    public void setShowSearchForm(boolean showSearchForm) {
        this.showSearchForm = showSearchForm;
    }

    public String getColumnDisplayValue() {
        return columnDisplayValue;
    }

    public void setColumnDisplayValue(String columnDisplayValue) {
        this.columnDisplayValue = columnDisplayValue;
    }

    public String getColumnDisplayRangeProgram() {
        return columnDisplayRangeProgram;
    }

    public void setColumnDisplayRangeProgram(String columnDisplayRangeProgram) {
        this.columnDisplayRangeProgram = columnDisplayRangeProgram;
    }

    public String getColumnDisplayRangeFunction() {
        return columnDisplayRangeFunction;
    }

    public void setColumnDisplayRangeFunction(String columnDisplayRangeFunction) {
        this.columnDisplayRangeFunction = columnDisplayRangeFunction;
    }

    public String getRemoveRangeBlank() {
        return removeRangeBlank;
    }

    public void setRemoveRangeBlank(String removeRangeBlank) {
        this.removeRangeBlank = removeRangeBlank;
    }

    protected CharSequence getMultiSelectValueHref() {
        if (preparedSearchHref == null) {
            // The trailing "?" leaves URLBuilder to append the query parameters after the relative
            // dialog path.
            URLBuilder url = new URLBuilder("../zym/zymMultiSelectValueDialogFS.jsp?");
            url.addParameter("header", getHeader());
            url.addParameter("formName", getFormName());
            url.addParameter("frameName", getFrameName());
            // A null or empty suite key or selection falls back to a fixed default, so the dialog
            // always receives both; for example an unset selection is sent as "single".
            url.addParameter("suiteKey", getSuiteKey() != null && getSuiteKey().length() > 0 ? getSuiteKey()
                    : "SourcingAccelerator");
            url.addParameter("selection", getSelection() != null && getSelection().length() > 0 ? getSelection()
                    : "single");
            url.addParameter("columnDisplayValue", getColumnDisplayValue());
            url.addParameter("columnDisplayRangeProgram", getColumnDisplayRangeProgram());
            url.addParameter("columnDisplayRangeFunction", getColumnDisplayRangeFunction());
            url.addParameter(REMOVE_RANGE_BLANK, getRemoveRangeBlank());

            // Stored as a String snapshot, so every later call and every row reuses this exact
            // URL.
            preparedSearchHref = url.toString();
        }
        return preparedSearchHref;
    }

    /**
     * Display mode adds one empty text element per row, keeping the result list the same length
     * and order as rowInfoArray.
     */
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfoArray) {
        List<ConcreteElement> results = new ArrayList<ConcreteElement>();

        for (TableColumnRowInfo rowInfo : rowInfoArray) {
            results.add((new TextElement("")));
        }

        return results;
    }

    @Override
    protected List<ConcreteElement> renderEditableElement(TableColumnRowInfo[] rowInfoArray) {
        List<ConcreteElement> results = new ArrayList<ConcreteElement>();

        for (TableColumnRowInfo rowInfo : rowInfoArray) {
            StringBuilder htmlOut = new StringBuilder();
            htmlOut.append(getMultiSelectValueHref());

            MultiSelectValueSnippet multiSelectValueSnippet = new MultiSelectValueSnippet();

            // Field names are made unique per row by appending the row index, e.g. column "vendor"
            // at row index 3 yields "vendor3", so the form can tell each row's picker apart.
            multiSelectValueSnippet.setName(columnName + Integer.toString(rowInfo.getRowIndex()));
            multiSelectValueSnippet.setFormName(getFormName());
            multiSelectValueSnippet.setUrl(htmlOut.toString());
            // Boolean.parseBoolean is true only for "true" ignoring case; null, empty or any other
            // text leaves the clear link off.
            if (Boolean.parseBoolean(getShowClearButton())) {
                multiSelectValueSnippet.setShowClearLink(true);
            }

            results.add(multiSelectValueSnippet.getResultElement());

        }

        return results;
    }

}
