// Stand-in for the TVC framework's report generator: runs a report the way the framework does. With the
// kernel Context bound to the thread, the report's data extractor writes XML, and the report's
// converter turns that XML into the output.
package com.technia.tvc.reportgenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.transaction.TxContext;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import matrix.db.Context;

public final class ReportGenerator {
    private ReportGenerator() { }

    public static void generate(Context ctx, Report report, OutputStream out) throws TVCException, IOException {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        OutputStreamWriter w = new OutputStreamWriter(xml, StandardCharsets.UTF_8);
        XMLWriter writer = XMLWriterFactory.newWriter(w);
        DataExtractorCtx dctx = new DataExtractorCtx() {
            public Report getReport() { return report; }
            public XMLWriter getXMLWriter() { return writer; }
            public OutputStream getOutputStream() { return xml; }
        };
        TxContext before = TxManager.setLocalTxContext(ctx);
        try {
            report.getDataExtractor().extract(dctx);
        } finally {
            TxManager.setLocalTxContext(before == null ? null : before.getContext());
        }
        writer.finish();
        report.getConverter().convert(report, xml.toByteArray(), out);
    }
}
