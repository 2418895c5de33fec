/*
 * Drives the report's column data handlers and its per-product report through the report
 * framework's own entry points. TableEvaluator runs a handler over hand-built row maps and returns
 * one cell per row. ReportGenerator runs a CustomReportForProduct whose nested definition is
 * replaced, through ReportDefFinder.register, by the small ProductReport below. The generated XML
 * then shows exactly which products each report ran for.
 */
package com.calnera.apps.apr.rpt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.technia.tvc.core.db.aef.env.Environment;
import com.technia.tvc.core.db.table.evaluator.TableEvaluator;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.reportgenerator.Converter;
import com.technia.tvc.reportgenerator.DataExtractor;
import com.technia.tvc.reportgenerator.ReportGenerator;
import com.technia.tvc.reportgenerator.convert.FOConverter;
import com.technia.tvc.reportgenerator.def.ReportDefFinder;
import com.technia.tvc.reportgenerator.impl.CustomReport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The report's column data handlers, run over table rows the way the report framework runs them. */
class ReportHandlersTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // No seed script runs; the one object the product report needs is added by its own test.
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    /**
     * Turns alternating key and value strings into a row map; it expects an even count, since with
     * an odd one kv[i + 1] runs past the end.
     */
    private static Map row(String... kv) {
        Map m = new HashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    void bomColumnsShowNamesAndApplicability() throws Exception {
        // The evaluation environment is built in English, whatever the JVM's default locale.
        Environment env = new Environment(Locale.ENGLISH);

        // A graphic's name loses its last word; other names stay whole.
        List<Cell> names = TableEvaluator.evaluate(context, new BOMNameHandler(), new Column("Name"),
                List.of(row("type", "Graphic", "name", "Logo Print 001"), row("type", "Fabric", "name", "Denim 12 oz")), env);
        // "Logo Print 001" loses "001" because its type is Graphic.
        assertEquals(List.of("Logo Print"), names.get(0).getValues());
        assertEquals(List.of("Denim 12 oz"), names.get(1).getValues());

        // "Action:Product:id:name" segments, split on " |", become Action, Product and one element per id.
        List<Cell> applicable = TableEvaluator.evaluate(context, new BOMApplicableForHandler(), new Column("ApplicableFor"),
                List.of(row("applicablefor", "Add:Shirt:c1:Red |Drop:Pants")), env);
        // Red sits in an element named after its id, c1. The second segment has no id, so it gets
        // only Action and Product. The whole cell is one string value.
        assertEquals(List.of("<Action>Add</Action><Product>Shirt</Product><c1>Red</c1><Action>Drop</Action><Product>Pants</Product>"),
                applicable.get(0).getValues());
    }

    /** The definition a product report runs for each product: one Product element with the product's id. */
    private static final class ProductReport extends CustomReport {
        /**
         * Writes one empty Product element carrying the id of the source object this report run
         * was given.
         */
        public DataExtractor getDataExtractor() {
            return ctx -> {
                XMLWriter w = ctx.getXMLWriter();
                w.startElement("Product");
                w.addAttribute("id", getSourceObject().getId());
                w.endElement();
            };
        }
        public Converter getConverter() { return FOConverter.getInstance(); }
    }

    @Test
    void theProductReportNestsOneSubReportPerSelectedProduct() throws Exception {
        // A part that stands as the product the main report runs for.
        KernelSeed.mql("add bus Part RPT-P A policy \"EC Part\"");
        String product = KernelSeed.mql("print bus Part RPT-P A select id dump").trim();
        // Every lookup of the spec pack definition now gets a new ProductReport, so the main
        // report and the sub-report both print their source ids.
        ReportDefFinder.register("tvc:report:reportexample/SpecPackReport.xml", env -> new ProductReport());

        CustomReportForProduct report = new CustomReportForProduct();
        report.addSourceObject(product);
        report.getSettings().setSetting("Name", "SpecPack-1");
        // The double comma leaves an empty entry between P-1 and P-2.
        report.getSettings().setSetting("SelectedProdVersions", "P-1,,P-2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole XML is written into out in this one call.
        ReportGenerator.generate(context, report, out);

        // The main report runs for the product itself, then one sub-report per selected product;
        // empty entries are skipped.
        assertEquals("<SpecPack><MainReport><Product id=\"" + product + "\"/></MainReport>"
                + "<SubReport><Product id=\"P-1\"/><Product id=\"P-2\"/></SubReport></SpecPack>",
                out.toString(StandardCharsets.UTF_8));
        // With no autoNameCheck setting, the name the user gave becomes the file prefix.
        assertEquals("SpecPack-1", report.getSettings().getSetting("file.prefix"));
    }
}
