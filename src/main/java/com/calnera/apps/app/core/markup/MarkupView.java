/*
 * Adds localized column headers and a sort attribute to an existing XML file, then writes the
 * result back over that same file. Each parseJDOM overload loads a cached MarkupConfigurator
 * through MarkupConfigFactory, maps sortType through the config's sort keys, and collects the
 * columns of every markup type with getColumnHeaders. It then parses the file, sets SortType on
 * the root, and appends one child element per column through generateMarkupColumnHeaders. The
 * overload taking a list writes true, instead of the label, into the listed columns.
 */
package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.markup.config.MarkupColumn;
import com.calnera.apps.app.core.markup.config.MarkupConfigFactory;
import com.calnera.apps.app.core.markup.config.MarkupConfigurator;
import com.calnera.apps.app.core.markup.config.MarkupType;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class MarkupView
{
    /**
     * Key into the config's sort-key map; the mapped value, not this key, becomes the root's
     * SortType attribute.
     */
    private String sortType = null;
    /**
     * Both read and overwritten by each parseJDOM call.
     */
    private File xmlFile = null;
    /**
     * Together with configKey, selects the configuration; see MarkupConfigFactory.getConfig for
     * how both form the cache key and file name.
     */
    private String moduleCode = null;
    private String configKey = null;

    public MarkupView(String sortType, File xmlFile, String moduleCode, String configKey) {
        this.sortType = sortType;
        this.xmlFile = xmlFile;
        this.moduleCode = moduleCode;
        this.configKey = configKey;
    }

    public void parseJDOM() {
        // A null configuration makes the whole method do nothing, and the file is left untouched.
        MarkupConfigurator mConfig = MarkupConfigFactory.getInstance().getConfig(this.moduleCode, this.configKey);
        if (mConfig != null) {
            Context context = RunningState.getContext();

            // A mapped value containing an underscore is treated as a symbolic name and resolved
            // through the schema property lookup; a value without one is written as it stands.
            String sortTypeVal = mConfig.getSortKeys().get(this.sortType);
            if (sortTypeVal.indexOf('_') >= 0) {
                sortTypeVal = PropertyUtil.getSchemaProperty(context, sortTypeVal);
            }

            // Column order follows config order: types A[c1,c2] and B[c3] give headers c1, c2, c3.
            List<MarkupColumn> toCheckMarkupColumns = getColumnHeaders(mConfig);

            try {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(this.xmlFile);

                Element rootElem = doc.getRootElement();
                // Replaces any SortType attribute already on the root.
                rootElem.setAttribute("SortType", sortTypeVal);
                // Headers are appended after the root's existing children, so running this twice
                // on the same file adds a second set.
                generateMarkupColumnHeaders(rootElem, context.getSession().getLanguage(), toCheckMarkupColumns);
                XMLOutputter xmlOutput = new XMLOutputter();
                // The whole document is built in memory before the source file is overwritten.
                xmlOutput.output(doc, new FileOutputStream(this.xmlFile));

            } catch (Exception e) {
                // Parse, label-lookup and write failures all surface as FrameworkException
                // wrapping the cause.
                throw new FrameworkException(e);
            }

        }
    }

    /**
     * Returns a new list that concatenates each markup type's columns; the config's own lists are
     * not modified.
     */
    private List<MarkupColumn> getColumnHeaders(MarkupConfigurator markupConfig) {
        List<MarkupColumn> lst = new ArrayList<MarkupColumn>();
        Iterator<MarkupType> markupTypeItr = markupConfig.getMarkupType().iterator();
        while (markupTypeItr.hasNext()) {
            MarkupType mType = markupTypeItr.next();
            lst.addAll(mType.getMarkupColumns());
        }
        return lst;

    }

    /**
     * Follows the same steps as parseJDOM(), but column names found in toCheckMarkupColumn get the
     * text true instead of their label.
     */
    public void parseJDOM(List<String> toCheckMarkupColumn) {
        MarkupConfigurator mConfig = MarkupConfigFactory.getInstance().getConfig(this.moduleCode, this.configKey);

        if (mConfig != null) {
            Context context = RunningState.getContext();
            String sortTypeVal = mConfig.getSortKeys().get(this.sortType);
            if (sortTypeVal.indexOf('_') >= 0) {
                sortTypeVal = PropertyUtil.getSchemaProperty(context, sortTypeVal);
            }

            List<MarkupColumn> toCheckMarkupColumns = getColumnHeaders(mConfig);
            try {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(this.xmlFile);

                Element rootElem = doc.getRootElement();
                rootElem.setAttribute("SortType", sortTypeVal);
                generateMarkupColumnHeaders(rootElem, context.getSession().getLanguage(), toCheckMarkupColumns,
                        toCheckMarkupColumn);
                XMLOutputter xmlOutput = new XMLOutputter();
                // try-with-resources closes the stream once the document has been written.
                try (FileOutputStream out = new FileOutputStream(this.xmlFile)) {
                    xmlOutput.output(doc, out);
                }

            } catch (Exception e) {
                throw new FrameworkException(e);
            }

        }
    }

    @SuppressWarnings("unused")
    private void generateMarkupColumnHeaders(Element rootElem, String selectedLang, List<MarkupColumn> markupColumns) {

        Element markupType = null;
        Element markupColumnsElem = null;
        try {

            if (markupColumns != null) {
                Iterator<MarkupColumn> itr = markupColumns.iterator();
                while (itr.hasNext()) {
                    MarkupColumn mkCols = itr.next();
                    String colName = mkCols.getColumnName();
                    String resKey = mkCols.getResourcesKey();
                    String regSuite = mkCols.getRegisterSuite();

                    // The label comes from the column's register suite and resource key, for the
                    // running context's locale.
                    String resbndlTran = EnoviaResourceBundle.getProperty(RunningState.getContext(), regSuite,
                            RunningState.getContext().getLocale(), resKey);
                    // The column name becomes the element name, so it must be a legal XML name;
                    // otherwise JDOM throws, and the exception is wrapped below.
                    Element colHead = new Element(colName);
                    colHead.setText(resbndlTran);
                    rootElem.addContent(colHead);
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    private void generateMarkupColumnHeaders(Element rootElem, String selectedLang, List<MarkupColumn> markupColumns,
            List<String> toCheckMarkupColumn) {
        Element markupType = null;
        Element markupColumnsElem = null;
        try {
            if (markupColumns != null) {
                Iterator<MarkupColumn> itr = markupColumns.iterator();
                while (itr.hasNext()) {
                    MarkupColumn mkCols = itr.next();
                    String colName = mkCols.getColumnName();
                    String resKey = mkCols.getResourcesKey();
                    String regSuite = mkCols.getRegisterSuite();
                    String resbndlTran = EnoviaResourceBundle.getProperty(RunningState.getContext(), regSuite,
                            RunningState.getContext().getLocale(), resKey);
                    Element colHead = new Element(colName);
                    // With toCheckMarkupColumn ["Price"], columns Price and Qty yield
                    // <Price>true</Price> and <Qty> holding Qty's label; a null list labels every
                    // column.
                    if (toCheckMarkupColumn != null && toCheckMarkupColumn.contains(colName)) {
                        colHead.setText(Boolean.toString(true));
                    } else {
                        colHead.setText(resbndlTran);
                    }
                    rootElem.addContent(colHead);
                }

            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }
}
