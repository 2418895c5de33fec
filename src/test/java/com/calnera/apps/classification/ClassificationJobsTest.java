/*
 * Runs the classification and requirements programs on the jobs seed. Some checks go through
 * JPO.invoke or execute program, as the UI framework calls them, while others call
 * ClassificationUtil and Classification directly. A single creator context is shared by all the
 * tests, so the schema and objects each test adds remain for the tests after it. The import test
 * also makes sure that an error path leaves no transaction open on that context.
 */
package com.calnera.apps.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import com.calnera.apps.JobsSeed;
import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The classification and requirements programs, run as the UI framework runs them. */
class ClassificationJobsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        // The jobs seed must be loaded before the creator context is taken, because that context
        // works on the seeded kernel.
        JobsSeed.load();
        context = KernelSeed.creator();
    }

    /**
     * Packs the attribute name under objectName, which is the key the creation-util methods read,
     * and returns the method's Boolean answer.
     */
    private static Object attributeCheck(String method, String attribute) throws Exception {
        HashMap<String, Object> programMap = new HashMap<>();
        programMap.put("objectName", attribute);
        return JPO.invoke(context, "ClassificationAttributesCreationUtil", null, method, JPO.packArgs(programMap), Boolean.class);
    }

    @Test
    void theChoicesOfAnAttributeAreEditableOnlyWhenItHasSome() throws Exception {
        assertEquals(Boolean.TRUE, attributeCheck("isAttributeChoicesEditable", "T45Color"));
        assertEquals(Boolean.FALSE, attributeCheck("isAttributeChoicesEditable", "T45Note"));
    }

    @Test
    void theDefaultOfASingleValuedAttributeIsEditableOnlyWhenItHasChoices() throws Exception {
        assertEquals(Boolean.TRUE, attributeCheck("isAttributeDefaultEditable", "T45Color"));
        assertEquals(Boolean.FALSE, attributeCheck("isAttributeDefaultEditable", "T45Note"));
    }

    @Test
    void theStructureEditorIsNotUsedUnlessTheSuiteSettingTurnsItOn() throws Exception {
        MQLCommand mql = new MQLCommand();
        // Called with no arguments; "false" shows that the seed leaves the suite setting off.
        assertTrue(mql.executeCommand(context, "execute program RequirementsUtil -method isSCEUsed"), mql.getError());
        assertEquals("false", mql.getResult().trim());
    }

    @Test
    void anInterfaceUnderTheTaxonomiesIsAClassificationInterfaceAndAnAttributeGroupIsNot() throws Exception {
        // T17Class sits two levels below Classification Taxonomies, so the check has to follow
        // derivation through an intermediate interface. T17Group derives from the attribute-group
        // root instead.
        KernelSeed.mql("add interface T17Classes derived \"Classification Taxonomies\"", "add interface T17Class derived T17Classes",
                "add interface \"Classification Attribute Groups\"", "add interface T17Group derived \"Classification Attribute Groups\"");
        assertTrue(ClassificationUtil.isClassificationInterface(context, "T17Class"));
        assertFalse(ClassificationUtil.isClassificationInterface(context, "T17Group"));
    }

    @Test
    void exportingATaxonomyThatIsNoLongerThereFails() throws Exception {
        KernelSeed.mql("add bus \"General Class\" T17-GONE - policy Classification");
        // The id is read before the delete, so it points at an object that no longer exists.
        String id = KernelSeed.mql("print bus \"General Class\" T17-GONE - select id dump").trim();
        KernelSeed.mql("delete bus " + id);
        assertThrows(FrameworkException.class, () -> new Classification().createTaxonomyXML(context, id, "GeneralClass", false, false));
    }

    @Test
    void anAttributeGroupImportWithAnInvalidNameReportsItAndLeavesNoTransactionOpen() throws Exception {
        // The comma in Name is what makes the group name invalid.
        String xml = "<AttributeGroup Name=\"A,B\" description=\"d\"/>";
        // The schema allows any attribute on AttributeGroup, so schema validation passes and the
        // name check is left to validateXML itself.
        Schema schema = SchemaFactory.newDefaultInstance().newSchema(new StreamSource(new StringReader(
                "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"AttributeGroup\">"
                + "<xs:complexType><xs:anyAttribute processContents=\"skip\"/></xs:complexType></xs:element></xs:schema>")));
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        try {
            HashMap errors = ClassificationUtil.validateXML(context, schema, document, true, false, false, xml, true);
            assertEquals("AGError", errors.get("ErrorType"));
            // The error path must have ended its transaction, or the shared context would carry it
            // into later tests.
            assertFalse(context.isTransactionActive());
        } finally {
            // Aborts a leftover transaction only when the assertion failed, so the tests that
            // follow still get a context with no transaction.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
        }
    }
}
