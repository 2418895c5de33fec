/*
 * Checks that CommonDocument.checkout flattens several documents into two parallel arrays. One
 * holds a name for each checked-in file, and the other holds, beside each name, the id of the
 * object that has that file, in the order the ids were passed.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.calnera.apps.KernelSeed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommonDocument.checkout, the check-out the UI calls: each document's files, by object. */
class DocumentCheckoutTest {

    @Test
    void aOneFileAndATwoFileDocumentCheckOut(@TempDir Path dir) throws Exception {
        KernelSeed.ensure();
        for (String f : new String[] {"a.txt", "b.txt"}) Files.writeString(dir.resolve(f), f);
        // The append keyword keeps a.txt on I15-TWO when b.txt is checked in, so that document
        // ends up with two files.
        KernelSeed.mql("add bus Document I15-ONE A policy Document", "add bus Document I15-TWO A policy Document",
                "checkin bus Document I15-ONE A " + dir.resolve("a.txt"), "checkin bus Document I15-TWO A append " + dir.resolve("a.txt"),
                "checkin bus Document I15-TWO A append " + dir.resolve("b.txt"));
        String one = KernelSeed.mql("print bus Document I15-ONE A select id dump").trim();
        String two = KernelSeed.mql("print bus Document I15-TWO A select id dump").trim();

        Map<?, ?> out = CommonDocument.checkout(KernelSeed.creator(), List.of(one, two), "download");
        // There are three names for two documents: ONE's a.txt, then TWO's a.txt and b.txt, so
        // TWO's id appears once per file on the next line.
        assertEquals("[a.txt, a.txt, b.txt]", Arrays.toString((String[]) out.get(CommonDocument.CHECKOUT_FILE_NAMES)));
        assertEquals(List.of(one, two, two), Arrays.asList((String[]) out.get(CommonDocument.CHECKOUT_OBJECT_IDS)));
    }
}
