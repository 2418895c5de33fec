/*
 * A custom report that is its own data extractor, with its output converted through FO. extract
 * writes a SpecPack root. Inside it, a MainReport element holds a nested report for the source
 * product version. An optional SubReport element then holds one nested report for each object id
 * listed in a report setting. Pack and set products use a different definition and setting name.
 * generateSubReport runs each nested report through a wrapper context, so every nested report
 * writes into the same XML writer at the current element.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.aef.env.Environment;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.reportgenerator.Converter;
import com.technia.tvc.reportgenerator.DataExtractor;
import com.technia.tvc.reportgenerator.DataExtractorCtx;
import com.technia.tvc.reportgenerator.Report;
import com.technia.tvc.reportgenerator.ReportSettings;
import com.technia.tvc.reportgenerator.convert.FOConverter;
import com.technia.tvc.reportgenerator.def.ReportDefFinder;
import com.technia.tvc.reportgenerator.impl.CustomReport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CustomReportForProduct
        extends CustomReport
        implements DataExtractor {

    private static final long serialVersionUID = 1L;

    @Override
    public DataExtractor getDataExtractor() {
        return this;
    }

    @Override
    public void extract(DataExtractorCtx ctx)
            throws TVCException , IOException {

        try {
            String reportDef = "tvc:report:reportexample/SpecPackReport.xml";
            String strSubReportSetting ="SelectedProdVersions";
            final XMLWriter xmlWriter = ctx.getXMLWriter();
            xmlWriter.startElement("SpecPack");
            xmlWriter.startElement("MainReport");
            // The source object, a product version, drives both the kind check and the main
            // sub-report.
            String strProdVersionOId = this.getSourceObject().getId();
            StringList slSelectables = new StringList(2);
            slSelectables.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
            slSelectables.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);

            StringList strList2 = new StringList();
            strList2.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
            strList2.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
            strList2.addElement("id");

            StringList strSubProductType = new StringList();

            Context context = null;
            context = TxManager.getLocalTxContext().getContext();
            // The two kind-of selects return "TRUE" for a matching kind; only that exact text is
            // checked below.
            Map m = DomainObject.newInstance(context, strProdVersionOId).getInfo(context, slSelectables);

            String strIsProdPack = (String)m.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);

            String strIsProdSet = (String)m.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);

            ReportSettings settings = this.getSettings();
            String section = (String)settings.getSetting("runtime.mode");
            String subProductType ="";
            // Product packs and sets use their own report definition and sub-product setting
            if("TRUE".equals(strIsProdPack) || "TRUE".equals(strIsProdSet))
            {
                reportDef = "tvc:report:reportexample/SpecPackPackSetReport.xml";
                strSubReportSetting ="SelectedSubProducts";
            }

            // The main report is written inside MainReport, and the next endElement closes
            // MainReport.
            generateSubReport(ctx, this.getSettings(),strProdVersionOId, reportDef );
            xmlWriter.endElement();

            Iterator itr = settings.getSettingNames();
            while (itr.hasNext()) {

                String str = (String)itr.next();
                String strTemp2 = (String)settings.getSetting(str);

            }
            String strCheck = (String)settings.getSetting("autoNameCheck");
            String strFileNameByUser = (String)settings.getSetting("Name");
            // The user-given name becomes the file prefix when autoNameCheck is absent or holds
            // the text "null"; any other value leaves file.prefix unchanged.
            if(strCheck == null || ((strCheck !=null)&  ("null".equals(strCheck))))
            {
                settings.setSetting("file.prefix", strFileNameByUser);
            }

            StringList selectedProd =new  StringList();
            // The setting read depends on the product kind chosen above: SelectedProdVersions, or
            // SelectedSubProducts for packs and sets.
            String[] chkSettings = (String[])settings.getSettings(strSubReportSetting);
            if(chkSettings !=null && chkSettings.length>0) {
                // Each value is split on commas, and the lists of all values are joined. With
                // values "a,b" and "c", the result is [a, b, c].
                for ( int i=0; i< chkSettings.length; i++ )
                {
                    StringList slSplit = FrameworkUtil.split(chkSettings[i],",");
                    for (int j = 0; j < slSplit.size(); j++) {
                        selectedProd.addElement((String)slSplit.get(j));
                    }
                }
                // Empty entries are dropped, so ["a", "", "b"] gives sub-reports for a and b only.
                StringList strRemovedString =new StringList();
                for (int i = 0; i < selectedProd.size(); i++) {
                    String temp = (String)selectedProd.get(i);

                    if("".equals(temp)) {
                        continue;
                    }

                    strRemovedString.addElement(temp);
                }
                // The SubReport element is written only when the setting has values, and every
                // listed id uses the same definition as the main report.
                xmlWriter.startElement("SubReport");
                for (int i = 0; i < strRemovedString.size(); i++) {
                    String temp = (String)strRemovedString.get(i);
                    generateSubReport(ctx, this.getSettings(),temp, reportDef );
                }
                xmlWriter.endElement();
            }
            // Closes SpecPack.
            xmlWriter.endElement();
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs one nested report for the given object id and definition name, writing straight into
     * the caller's XML stream.
     */
    private void generateSubReport(DataExtractorCtx ctx , ReportSettings setting,String strProductOId ,String strReportSet)
            throws TVCException , IOException {

        final Report r;
        // The definition is looked up by name for this object, and a new instance is created with
        // the default locale.
        r = ReportDefFinder.getByName(strReportSet, strProductOId)
            .createReportInstance(new Environment(Locale.getDefault()));
        // The main sub-report runs before file.prefix may be set in extract, so only the later
        // sub-reports receive that setting through this copy.
        r.getSettings()
            .putAll(setting);
        r.addSourceObject(strProductOId);
        // The nested extractor gets a context that reports the nested report but writes through
        // the outer writer.
        r.getDataExtractor()
            .extract(new DataExtractorCtxImpl(r, ctx));
    }

    @Override
    public Converter getConverter() {
        return FOConverter.getInstance();
    }



    /**
     * Passes the outer context's XML writer and output stream through unchanged, while getReport
     * returns the nested report, not the outer one.
     */
    private static final class DataExtractorCtxImpl
            implements DataExtractorCtx {
        private final Report r;
        private final DataExtractorCtx wrapped;

        private DataExtractorCtxImpl(final Report r, final DataExtractorCtx wrapped) {
            super();
            this.r = r;
            this.wrapped = wrapped;
        }

        @Override
        public Report getReport() {
            return r;
        }

        @Override
        public XMLWriter getXMLWriter()
                throws IOException {
            return wrapped.getXMLWriter();
        }

        @Override
        public OutputStream getOutputStream()
                throws IOException {
            return wrapped.getOutputStream();
        }
    }
}
