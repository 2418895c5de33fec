/*
 * Drives the data loader end to end. Tests write workbooks with Apache POI into a temporary
 * directory that also holds a copy of 100_elmelix/conf, then launch com.elmelix.main.App in a
 * fresh JVM on the same class path. ProcessInput must turn input/<Name>.xlsx and
 * <Name>Mapping.xlsx into a functional sheet, and FSToMQL must turn functional sheets into add,
 * connect and delete MQL files. Loader must stop at the licence check. The last two tests call
 * EnoviaConnector in this JVM against the seeded kernel, with the MQL files written by hand.
 */
package com.elmelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.calnera.apps.KernelSeed;
import com.elmelix.loader.EnoviaConnector;
import com.elmelix.util.PropertiesUtil;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs com.elmelix.main.App as its own program, in a working directory holding the part's
 * conf/ and an input/ folder: ProcessInput writes the functional sheet, FSToMQL the MQL files.
 */
class DataLoaderAppTest {

	/**
	 * Uses the java executable and class path of the JVM running this test, so the child sees the
	 * same classes; args holds the main class and its arguments.
	 */
	static String run(Path workDir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		// Merging stderr into stdout lets one read capture both and keeps the child from blocking
		// on a full error pipe.
		Process p = new ProcessBuilder(cmd).directory(workDir.toFile()).redirectErrorStream(true).start();
		// readAllBytes returns only at end of stream; waitFor then gives the child up to 120
		// seconds to exit.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		return out;
	}

	/**
	 * Writes one sheet of string cells, where the cell at row r and column c holds rows[r][c];
	 * rows may differ in length, and a shorter row simply has fewer cells.
	 */
	static void workbook(Path file, String sheetName, String[][] rows) throws Exception {
		// The workbook is written to the stream, and try-with-resources then closes the stream
		// before the workbook.
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file.toFile())) {
			XSSFSheet sheet = wb.createSheet(sheetName);
			for (int r = 0; r < rows.length; r++) {
				XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			wb.write(out);
		}
	}

	@Test
	void processInputThenFsToMql(@TempDir Path dir) throws Exception {
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		Files.createDirectories(dir.resolve("input"));
		// One data row: the top assembly P-100 at level 0, with child P-200.
		workbook(dir.resolve("input/Parts.xlsx"), "Parts", new String[][] {
				{ "Level", "Type", "Name", "Revision", "Description", "Child Name" },
				{ "0", "Part", "P-100", "A", "Top assembly", "P-200" } });
		// Each mapping row ties an input column to a mapping key, and a key with no input column
		// takes its Default. P-100 therefore gets policy EC Part and state Preliminary, and the
		// EBOM link to P-200 takes its relationship, type, revision, policy and state from
		// defaults.
		workbook(dir.resolve("input/PartsMapping.xlsx"), "InputMappings", new String[][] {
				{ "No", "Input Column", "Mapping Key", "Attribute", "Default" },
				{ "1", "Level", "LEVEL_ID", "", "" },
				{ "2", "Type", "FROM_TYPE", "", "Part" },
				{ "3", "Name", "FROM_NAME", "", "" },
				{ "4", "Revision", "FROM_REVISION", "", "A" },
				{ "5", "", "FROM_POLICY", "", "EC Part" },
				{ "6", "", "FROM_STATE", "", "Preliminary" },
				{ "7", "Description", "FROM_ATTR", "", "" },
				{ "8", "", "TO_RELATIONSHIP", "", "EBOM" },
				{ "9", "", "TO_TYPE", "", "Part" },
				{ "10", "Child Name", "TO_NAME", "", "" },
				{ "11", "", "TO_REVISION", "", "A" },
				{ "12", "", "TO_POLICY", "", "EC Part" },
				{ "13", "", "TO_STATE", "", "Preliminary" } });

		run(dir, "com.elmelix.main.App", "ProcessInput");
		// The functional sheet lands under a work package named after the input file, Parts.
		assertTrue(Files.exists(dir.resolve("mql/Parts/FunctionalSheet/Parts.xlsx")));

		String out = run(dir, "com.elmelix.main.App", "FSToMQL");
		// FSToMQL's output must contain its total-time line; the whole output is the failure
		// message.
		assertTrue(out.contains("Total Time Taken:"), out);
		Path mql = dir.resolve("mql/Parts/MQL/Prerequisite");
		// The child P-200 gets its own add bus line from the TO_ values, without a Description
		// because it has none; the vault comes from neither sheet.
		assertEquals(Arrays.asList(
				"escape add bus \"Part\" \"P-100\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\" \"Description\" \"Top assembly\";",
				"escape add bus \"Part\" \"P-200\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\";"),
				Files.readAllLines(mql.resolve("Parts_addBus.mql")));
		// The two spaces before to are part of the expected line.
		assertEquals(Arrays.asList("connect bus \"Part\" \"P-100\" \"A\" relationship \"EBOM\"  to \"Part\" \"P-200\" \"A\";"),
				Files.readAllLines(mql.resolve("Parts_addConnection.mql")));
		// Deletes come child first: P-200 before its parent P-100.
		assertEquals(Arrays.asList("escape delete bus \"Part\" \"P-200\" \"A\";", "escape delete bus \"Part\" \"P-100\" \"A\";"),
				Files.readAllLines(mql.resolve("Parts_deleteBus.mql")));
	}

	/** ProcessInput builds the EBOM tree from the rows' levels; a row with no level counts as level 0. */
	@Test
	void processInputLinksEachRowToTheRowAboveItsLevel(@TempDir Path dir) throws Exception {
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		Files.createDirectories(dir.resolve("input"));
		// P-100 has no level and so counts as 0. Each row's parent is the nearest row above it at
		// the next lower level, so P-111 goes under P-110, and P-110 and P-120 go under P-100;
		// P-200 at level 0 has no parent.
		workbook(dir.resolve("input/Parts.xlsx"), "Parts", new String[][] { { "Level", "Name" },
				{ "", "P-100" }, { "1", "P-110" }, { "2", "P-111" }, { "1", "P-120" }, { "0", "P-200" } });
		// There are no TO_ keys, so every link comes from the levels.
		workbook(dir.resolve("input/PartsMapping.xlsx"), "InputMappings", new String[][] {
				{ "No", "Input Column", "Mapping Key", "Attribute", "Default" },
				{ "1", "Level", "LEVEL_ID", "", "" },
				{ "2", "", "FROM_TYPE", "", "Part" },
				{ "3", "Name", "FROM_NAME", "", "" },
				{ "4", "", "FROM_REVISION", "", "A" },
				{ "5", "", "FROM_POLICY", "", "EC Part" },
				{ "6", "", "FROM_STATE", "", "Preliminary" } });

		run(dir, "com.elmelix.main.App", "ProcessInput");
		run(dir, "com.elmelix.main.App", "FSToMQL");
		List<String> links = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve("mql/Parts/MQL/Prerequisite/Parts_addConnection.mql"))) {
			// Each connect line is reduced to parent>child; a line that does not match the pattern
			// stays as it is and fails the comparison.
			links.add(line.replaceAll("connect bus \"Part\" \"(.*?)\" \"A\" relationship \"EBOM\"  to \"Part\" \"(.*?)\" \"A\".*", "$1>$2"));
		}
		// The expected order puts the deeper link P-110>P-111 before the two links from P-100.
		assertEquals(Arrays.asList("P-110>P-111", "P-100>P-110", "P-100>P-120"), links);
	}

	/** FSToMQL writes the MQL of every workbook in a work package's FunctionalSheet folder, a row without its last value cell included. */
	@Test
	void fsToMqlKeepsTheMqlOfEachWorkbook(@TempDir Path dir) throws Exception {
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		// There is no input folder and no ProcessInput run; the work package WB starts with two
		// workbooks already in its FunctionalSheet folder.
		Path fs = Files.createDirectories(dir.resolve("mql/WB/FunctionalSheet"));
		// Row 0 is a header. Data rows leave the first two cells blank, then hold type, name,
		// revision, policy and state, as in the MQL lines below.
		workbook(fs.resolve("A.xlsx"), "Prerequisite", new String[][] { { "Domain" },
				{ "", "", "Part", "WB-1", "A", "EC Part", "Preliminary" } });
		workbook(fs.resolve("B.xlsx"), "Prerequisite", new String[][] { { "Domain" },
				{ "", "", "Part", "WB-2", "A", "EC Part", "Preliminary", "Description" },
				{ "", "", "Part", "WB-3", "A", "EC Part", "Preliminary" } });

		run(dir, "com.elmelix.main.App", "FSToMQL");
		Path mql = dir.resolve("mql/WB/MQL/Prerequisite");
		// Each workbook gets its own <name>_addBus.mql, so B's lines do not overwrite A's.
		assertEquals(Arrays.asList("escape add bus \"Part\" \"WB-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\";"),
				Files.readAllLines(mql.resolve("A_addBus.mql")));
		assertEquals(Arrays.asList("escape add bus \"Part\" \"WB-2\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\" \"Description\" \"\";",
				"escape add bus \"Part\" \"WB-3\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\";"),
				Files.readAllLines(mql.resolve("B_addBus.mql")));
	}

	@Test
	void loaderEndsAtLicenceRefusal(@TempDir Path dir) throws Exception {
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		// Loader gets the arguments add and Prerequisite; the run must report the invalid licence
		// and still print its total-time line.
		String out = run(dir, "com.elmelix.main.App", "Loader", "add", "Prerequisite");
		assertTrue(out.contains("Invalid License. Please contact admin."), out);
		assertTrue(out.contains("Total Time Taken:"), out);
	}

	/** Behind the licence check: the MQL files of a work package run, in RunMQL's order, through the loader's kernel login. */
	@Test
	void loaderAddsListsAndDeletesAWorkPackage(@TempDir Path dir) throws Exception {
		KernelSeed.ensure();
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		// The copied DataLoader.properties is loaded in this JVM before the connector is built.
		PropertiesUtil.loadProperties(dir.resolve("conf/DataLoader.properties").toString());
		Path mql = Files.createDirectories(dir.resolve("mql/WL/MQL/Prerequisite"));
		// Running the addBus file writes WL_addBus.xlsx into LoadedObjects, which is read back
		// below.
		Files.createDirectories(dir.resolve("mql/WL/LoadedObjects"));
		// DL-1 is added in Preliminary with Description Top, then the mod line in the same file
		// moves it to Review.
		Files.write(mql.resolve("WL_addBus.mql"), Arrays.asList(
				"escape add bus \"Part\" \"DL-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\" \"Description\" \"Top\";",
				"escape add bus \"Part\" \"DL-2\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Preliminary\";",
				"escape mod bus \"Part\" \"DL-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"Review\";"));
		Files.write(mql.resolve("WL_addConnection.mql"), Arrays.asList("connect bus \"Part\" \"DL-1\" \"A\" relationship \"EBOM\"  to \"Part\" \"DL-2\" \"A\";"));
		Files.write(mql.resolve("WL_deleteBus.mql"), Arrays.asList("escape delete bus \"Part\" \"DL-2\" \"A\";", "escape delete bus \"Part\" \"DL-1\" \"A\";"));
		Files.createDirectories(dir.resolve("logs"));
		EnoviaConnector connector = new EnoviaConnector();
		// The delete file is left out here, so that the objects can be checked before it runs.
		for (String f : new String[] { "WL_addBus.mql", "WL_addConnection.mql" }) {
			connector.executeMQLFile(mql.resolve(f).toString(), dir.resolve("logs").toString());
		}
		// One print shows that the mod took effect, that the Description was set and that the
		// connect line linked DL-1 to DL-2.
		assertEquals("Review|Top|DL-2", connector.executeMQL("print bus Part DL-1 A select current description from[EBOM].to.name dump |"));
		try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("mql/WL/LoadedObjects/WL_addBus.xlsx").toFile()))) {
			// Row index 2 of sheet WL must hold DL-2, with its name in column 1 and in column 3
			// the physical id that the kernel reports.
			XSSFRow row = wb.getSheet("WL").getRow(2);
			assertEquals("DL-2 " + connector.executeMQL("print bus Part DL-2 A select physicalid dump"),
					row.getCell(1).getStringCellValue() + " " + row.getCell(3).getStringCellValue());
		}
		connector.executeMQLFile(mql.resolve("WL_deleteBus.mql").toString(), dir.resolve("logs").toString());
		// After the delete file has run, no Part named DL-* remains, so the query dumps an empty
		// string.
		assertEquals("", connector.executeMQL("temp query bus Part DL-* * select id dump"));
	}

	/** The loader's kernel login runs a context line with its whole password, and add bus lines written without escape or outside an addBus file. */
	@Test
	void loaderRunsContextAndPlainAddBusLines(@TempDir Path dir) throws Exception {
		KernelSeed.ensure();
		// A person with a known password, for the context line in PL_more.mql.
		KernelSeed.mql("add person dl-loader password secret");
		FileUtils.copyDirectory(Path.of("100_elmelix", "conf").toFile(), dir.resolve("conf").toFile());
		PropertiesUtil.loadProperties(dir.resolve("conf/DataLoader.properties").toString());
		Path mql = Files.createDirectories(dir.resolve("mql/PL/MQL/Prerequisite"));
		Files.createDirectories(dir.resolve("mql/PL/LoadedObjects"));
		// Plain add bus lines, without escape, in an addBus file.
		Files.write(mql.resolve("PL_addBus.mql"), Arrays.asList(
				"add bus \"Part\" \"PL-1\" \"A\" policy \"EC Part\" vault \"eService Production\";",
				"add bus \"Part\" \"PL-2\" \"A\" policy \"EC Part\" vault \"eService Production\";"));
		// The context line switches the login to dl-loader with the whole password secret; the add
		// lines after it sit in a file whose name does not end in addBus.
		Files.write(mql.resolve("PL_more.mql"), Arrays.asList("set context user dl-loader password secret;",
				"escape add bus \"Part\" \"PL-3\" \"A\" policy \"EC Part\" vault \"eService Production\";",
				"escape add bus \"Part\" \"PL-4\" \"A\" policy \"EC Part\" vault \"eService Production\";"));
		Files.createDirectories(dir.resolve("logs"));
		EnoviaConnector connector = new EnoviaConnector();
		for (String f : new String[] { "PL_addBus.mql", "PL_more.mql" }) {
			connector.executeMQLFile(mql.resolve(f).toString(), dir.resolve("logs").toString());
		}
		// The connector's context now belongs to dl-loader, which shows the context line ran.
		assertEquals("dl-loader", connector.context.getUser());
		// All four objects must exist, and the query dumps them in this order.
		assertEquals("Part,PL-1,A\nPart,PL-2,A\nPart,PL-3,A\nPart,PL-4,A", connector.executeMQL("temp query bus Part PL-* * dump"));
		// The objects are deleted directly so the names are free again; closeContext then ends the
		// dl-loader login.
		for (int i = 1; i <= 4; i++) {
			connector.executeMQL("delete bus Part PL-" + i + " A");
		}
		connector.closeContext();
	}
}
