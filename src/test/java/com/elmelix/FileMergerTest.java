/*
 * Writes numbered MQL files for package P_WP03B1, test case TC1, next to a 00_LoadScript folder
 * that holds a copy of conf. It then runs FileMerger in a fresh JVM from that folder and checks
 * the merged file and that the numbered files are gone.
 */
package com.elmelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs com.elmelix.util.FileMerger as its own program from <root>/00_LoadScript, with the part's
 * conf/MQLExecutor.properties (package P_WP03B1, test case TC1).
 */
class FileMergerTest {

	@Test
	void mergesNumberedMqlFiles(@TempDir Path root) throws Exception {
		Path script = root.resolve("00_LoadScript");
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), script.resolve("conf").toFile());
		// The package folder sits beside 00_LoadScript under the same root.
		Path mql = Files.createDirectories(root.resolve("P_WP03B1/TC1/MQL/Prerequisite"));
		// File 1 holds a blank line and an ERI_Document line; file 2 repeats P-1.
		Files.write(mql.resolve("WP03B1_TC1_1_addBus.mql"), Arrays.asList("escape add bus \"Part\" \"P-1\" \"A\";", "",
				"escape add bus \"ERI_Document\" \"D-1\" \"A\";"));
		Files.write(mql.resolve("WP03B1_TC1_2_addBus.mql"), Arrays.asList("escape add bus \"Part\" \"P-2\" \"A\";",
				"escape add bus \"Part\" \"P-1\" \"A\";"));

		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "com.elmelix.util.FileMerger").directory(script.toFile())
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Output is read to end of stream first; waitFor then gives the child up to 60 seconds to
		// exit.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		assertTrue(out.contains("Merging Package:P_WP03B1"), out);
		// The merged file has no number in its name. It keeps first-seen order, P-1 then P-2, and
		// drops the blank line, the ERI_Document line and the second P-1.
		assertEquals(Arrays.asList("escape add bus \"Part\" \"P-1\" \"A\";", "escape add bus \"Part\" \"P-2\" \"A\";"),
				Files.readAllLines(mql.resolve("WP03B1_TC1_addBus.mql")));
		// Both numbered input files must be deleted after the merge.
		assertFalse(Files.exists(mql.resolve("WP03B1_TC1_1_addBus.mql")));
		assertFalse(Files.exists(mql.resolve("WP03B1_TC1_2_addBus.mql")));
	}
}
