/*
 * Checks the versioning done by Document.checkin. Each check-in raises the document's File Version
 * attribute and connects, through the Version relationship, a new Version Document named after the
 * document with ' :: n'. That version keeps the file the check-in replaced. seed creates Q4-SPEC
 * with File Version 1, so the first test's counts start from there. write puts spec.txt in a
 * separate subfolder for each check-in, and print reads '|'-separated selects of Q4-SPEC.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Document.checkin: each checkin archives the document's current state as a new Version Document. */
class DocumentVersionsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
        KernelSeed.mql("add bus Document Q4-SPEC A policy Document Title \"Q4 spec\" \"File Version\" 1");
    }

    private static File write(Path dir, String folder, String text) throws Exception {
        File f = dir.resolve(folder).resolve("spec.txt").toFile();
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    private static String print(String selects) throws Exception {
        // With several selects, the dump lists every value of the first select, then every value
        // of the next, all joined by '|'.
        return KernelSeed.mql("print bus Document Q4-SPEC A select " + selects + " dump |").trim();
    }

    @Test
    void aCheckinMakesVersionOneAndTheNextCheckinVersionTwo(@TempDir Path dir) throws Exception {
        Document doc = new Document(print("id"));

        doc.checkin(context, write(dir, "1", "first"), false, false);
        // File Version goes from 1 to 2, and the Originator is the creator user who ran the
        // check-in.
        assertEquals("2|creator|spec.txt|Q4-SPEC :: 1", print("attribute[File Version] attribute[Originator] format.file.name from[Version].to.name"));

        doc.checkin(context, write(dir, "2", "second"), false, false);
        assertEquals("3|Q4-SPEC :: 1|Q4-SPEC :: 2|Version Document|Version Document|A|A|Version Document|Version Document", print("attribute[File Version] "
                + "from[Version].to.name from[Version].to.type from[Version].to.revision from[Version].to.policy"));
        // Index 1 is the second version, made by the latest check-in, and the document records
        // that version's creation time as its Version Date.
        assertEquals(print("from[Version].to.originated").split("\\|")[1], print("attribute[Version Date]"));
    }

    @Test
    void theVersionOfTheSecondCheckinHoldsTheReplacedFile(@TempDir Path dir) throws Exception {
        KernelSeed.mql("add bus Document Q4-PLAN A policy Document");
        Document doc = new Document(KernelSeed.mql("print bus Document Q4-PLAN A select id dump").trim());
        doc.checkin(context, write(dir, "1", "first"), false, false);
        doc.checkin(context, write(dir, "2", "second"), false, false);

        String version = KernelSeed.mql("print bus \"Version Document\" \"Q4-PLAN :: 2\" A select id dump").trim();
        new Document(version).checkoutFile(context, false, DomainObject.FORMAT_GENERIC, "spec.txt", dir.toString());
        assertEquals("first", Files.readString(dir.resolve("spec.txt")));
    }
}
