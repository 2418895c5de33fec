/*
 * Seeds a fresh kernel from document-files.mql and checks two things. First, a binary file checked
 * into a document is moved onto a newly cloned version object and checks out from it with
 * identical bytes. Second, the image manager accepts a small image for a thumbnail and scales it
 * while keeping its aspect ratio. The first test runs in order: check-in, deletion of the local
 * copy, clone with file move, then checkout into a separate directory, so the bytes compared can
 * only have come from the stored file.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.common.util.ImageManagerUtil;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files of a document: checked in, moved onto a version holder, checked out again; the image manager's thumbnail size. */
class DocumentFilesTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // reseed returns the kernel to its base seed before this class's own objects are loaded.
        KernelSeed.reseed();
        context = KernelSeed.creator();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                DocumentFilesTest.class.getResourceAsStream("/seed/document-files.mql"), StandardCharsets.UTF_8)));
    }

    @Test
    void aCheckedInFileMovesToItsVersionHolderAndChecksOutWithTheSameBytes(@TempDir Path dir) throws Exception {
        // Zero, 0xff, 0x80 and a newline are included so that any text or line-ending conversion
        // would change the bytes read back.
        byte[] bytes = {0, 1, 2, (byte) 0xff, 'T', '4', 'B', '\n', (byte) 0x80};
        File in = dir.resolve("in").toFile();
        in.mkdirs();
        Files.write(new File(in, "spec.bin").toPath(), bytes);
        String id = KernelSeed.mql("print bus Document T4B-DOC A select id dump").trim();
        Document doc = new Document(id);

        // the document's own check-in from a file's path (as Document.checkin does when not from the server)
        doc.checkinFile(context, false, false, null, DomainObject.FORMAT_GENERIC, "", "spec.bin", in.getPath());
        // Deleted right after check-in, so the checked-out copy cannot be the local file.
        new File(in, "spec.bin").delete();
        assertEquals("spec.bin", doc.getInfo(context, "format.file.name"));

        Map<String, String> attributes = new HashMap<>();
        attributes.put("Title", "T4B spec 1");
        // Creates the version object named "T4B-DOC :: 1" in the document's vault with its Title,
        // moving the generic-format file off the document onto the new object.
        DomainObject version = doc.cloneWithFileMove(context, "Document", "T4B-DOC :: 1", "A", "Document",
                doc.getInfo(context, DomainObject.SELECT_VAULT), "", attributes);

        assertEquals("T4B spec 1", version.getInfo(context, "attribute[Title]"));
        assertEquals("spec.bin", version.getInfo(context, "format.file.name"));
        // An empty file name on the original shows the file was moved, not copied.
        assertEquals("", KernelSeed.mql("print bus " + id + " select format.file.name dump").trim());

        File out = dir.resolve("out").toFile();
        version.checkoutFile(context, false, DomainObject.FORMAT_GENERIC, "spec.bin", out.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(out, "spec.bin").toPath()));
    }

    @Test
    void theThumbnailOfAnImageKeepsItsAspectRatio(@TempDir Path dir) throws Exception {
        File png = dir.resolve("wide.png").toFile();
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        BufferedImage image = ImageIO.read(png);

        assertTrue(ImageManagerUtil.checkFileSizeForThumbnailGeneration(context, image));
        // For the 80 by 40 image and a target of 50, the other side is 50 × 40 / 80 = 25, keeping
        // the 2:1 ratio.
        assertEquals(25, ImageManagerUtil.getImageHeightAndWidth(context, 50, image));
    }
}
