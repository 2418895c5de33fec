/*
 * Building a RunMQL from an action, a stage, a work package name and folder arguments must throw,
 * and the exception message must be exactly DLContansts.LICENSE_INVALID.
 */
package com.elmelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elmelix.loader.RunMQL;
import com.elmelix.util.DLContansts;

import org.junit.jupiter.api.Test;

/** The loader stops at the licence check: the licence server's stand-in refuses every request. */
class DataLoaderLicenceTest {

	@Test
	void runMqlThreadIsRefusedToo() {
		Exception e = assertThrows(Exception.class,
				() -> new RunMQL("add", "Prerequisite", "WP01_Parts$3", "mql", "logs", "20260101_000000", "MQL"));
		assertEquals(DLContansts.LICENSE_INVALID, e.getMessage());
	}
}
