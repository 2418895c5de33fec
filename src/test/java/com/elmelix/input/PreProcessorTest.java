/*
 * Tests PreProcessInput at two levels. First processRelationship runs alone on a CSV, with the
 * identifier-to-name map filled by hand. Then the whole App runs in a fresh JVM over the CSV files
 * in input/. Both checks expect the files to be rewritten in place.
 */
package com.elmelix.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elmelix.util.CSVUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PreProcessInput: every object row gets a Name from the kernel's number generator (one count per
 * generator), and the relationship CSV gets the names found for its global identifiers, in place.
 */
class PreProcessorTest {

	@Test
	void relationshipFileGetsFromAndToNames(@TempDir Path dir) throws Exception {
		File rel = dir.resolve("mo_rels.csv").toFile();
		Files.write(rel.toPath(), Arrays.asList("From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship", "G-2,G-1,Area Offering"));

		PreProcessor pre = new PreProcessor();
		// abcToNameMap is filled by hand, so processRelationship runs without the object pass.
		pre.abcToNameMap.put("G-1", "MO-0001");
		pre.abcToNameMap.put("G-2", "MOA-0001");
		pre.processRelationship(new CSVUtil(rel, "read"));

		// From Name and To Name are put in front, looked up from G-2 and G-1; the original columns
		// follow unchanged.
		assertEquals(Arrays.asList("From Name,To Name,From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship",
				"MOA-0001,MO-0001,G-2,G-1,Area Offering"), Files.readAllLines(rel.toPath()));
	}

	@Test
	void preProcessInputNamesObjectsAndRelationships(@TempDir Path dir) throws Exception {
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		Path input = Files.createDirectories(dir.resolve("input"));
		// In the expected result MO and Market Offering share one count (0000001, then 0000002),
		// while MOV starts its own at 0000001.
		Files.write(input.resolve("mo_objects.csv"), Arrays.asList("type,ERI_GlobalIdentifier", "MO,G-1", "MOV,G-2", "Market Offering,G-3"));
		Files.write(input.resolve("mo_rels.csv"), Arrays.asList("From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship", "G-3,G-2,Variant"));

		// App reads conf/ from its working directory, so it runs as its own program there.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "com.elmelix.main.App", "PreProcessInput").directory(dir.toFile())
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		// The child's output goes to out.txt, which becomes the failure message of the next check.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));

		assertEquals(Arrays.asList("Name,type,ERI_GlobalIdentifier", "0000001,MO,G-1", "0000001,MOV,G-2", "0000002,Market Offering,G-3"),
				Files.readAllLines(input.resolve("mo_objects.csv")), Files.readString(dir.resolve("out.txt")));
		// G-3 and G-2 resolve to the names just generated, 0000002 and 0000001.
		assertEquals(Arrays.asList("From Name,To Name,From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship",
				"0000002,0000001,G-3,G-2,Variant"), Files.readAllLines(input.resolve("mo_rels.csv")));
	}
}
