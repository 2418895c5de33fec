package com.elmelix.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elmelix.util.CSVUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PreProcessInput's relationship step: names found for the global identifiers of the object files
 * are written into a relationship CSV, in place. (Making the names themselves needs the kernel's
 * number generator program, which the kernel stand-in does not have.)
 */
class PreProcessorTest {

	@Test
	void relationshipFileGetsFromAndToNames(@TempDir Path dir) throws Exception {
		File rel = dir.resolve("mo_rels.csv").toFile();
		Files.write(rel.toPath(), Arrays.asList("From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship", "G-2,G-1,Area Offering"));

		PreProcessor pre = new PreProcessor();
		pre.abcToNameMap.put("G-1", "MO-0001");
		pre.abcToNameMap.put("G-2", "MOA-0001");
		pre.processRelationship(new CSVUtil(rel, "read"));

		assertEquals(Arrays.asList("From Name,To Name,From ERI_GlobalIdentifier,To ERI_GlobalIdentifier,Relationship",
				"MOA-0001,MO-0001,G-2,G-1,Area Offering"), Files.readAllLines(rel.toPath()));
	}
}
