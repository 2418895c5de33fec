/*
 * Runs document jobs in a workspace-folder schema that is loaded once from document-folders.mql.
 * The first test calls removeDocuments through the MQL 'execute program' entry point on a
 * folder-to-document connection. The second calls CommonDocument.createAndConnect into a
 * WorkspaceVault, which this kernel refuses with a licence error. Both tests use the creator
 * context and create their own folders and documents.
 */
package com.calnera.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs on documents kept in workspace folders. */
class DocumentJobsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                DocumentJobsTest.class.getResourceAsStream("/seed/document-folders.mql"), StandardCharsets.UTF_8)));
    }

    @Test
    void removeDocumentsTakesTheDocumentOutOfTheFolderAndKeepsIt() throws Exception {
        KernelSeed.mql("add bus \"C4 Folder\" C4-FOLDER - policy \"C4 Folder\"",
                "add bus \"C4 Document\" C4-DOC A policy \"C4 Document\"",
                "connect bus \"C4 Folder\" C4-FOLDER - relationship \"C4 Vaulted Objects\" to \"C4 Document\" C4-DOC A");
        // removeDocuments takes the relationship id, not the folder id or the document id.
        String connection = KernelSeed.mql("print bus \"C4 Folder\" C4-FOLDER - select from[C4 Vaulted Objects].id dump").trim();

        MQLCommand mql = new MQLCommand();
        // executeCommand reports failure by returning false, so the kernel's error text is passed
        // as the assertion message.
        assertTrue(mql.executeCommand(context, "execute program Document -method removeDocuments " + connection), mql.getError());

        assertEquals("FALSE", KernelSeed.mql("print bus \"C4 Folder\" C4-FOLDER - select from[C4 Vaulted Objects] dump").trim());
        // The document itself survives in its first state; only the link was deleted.
        assertEquals("Preliminary", KernelSeed.mql("print bus \"C4 Document\" C4-DOC A select current dump").trim());
    }

    @Test
    void creatingADocumentInAFolderEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus \"C4 Folder\" C4-LIC - policy \"C4 Folder\"");
        String folderId = KernelSeed.mql("print bus \"C4 Folder\" C4-LIC - select id dump").trim();

        FrameworkException refused = assertThrows(FrameworkException.class, () -> new CommonDocument().createAndConnect(context,
                "C4 Document", "C4-LICDOC", "A", "C4 Document", "", null, "title", "", new WorkspaceVault(folderId), new HashMap()));

        // The licence key in the message ties the failure to the licence check rather than to some
        // other error.
        assertTrue(refused.getMessage().contains("LicenseError.NotAssigned"), refused.getMessage());
        // An empty query result shows that the refusal left no half-created document behind.
        assertEquals("", KernelSeed.mql("temp query bus \"C4 Document\" C4-LICDOC * select id dump").trim());
    }
}
