/*
 * Drives Tester end to end, exactly as a caller does. Each test writes points and test files into
 * a temporary folder, runs new Tester(args, calculator).test() and searches the returned report
 * for the expected messages and counts. The stub calculator returns the loaded points unchanged,
 * so every points file is also the hull that gets checked against the expected lines of a test
 * file. Together the tests fix the test file format: a points file name, then the expected
 * corners, a blank line ending the case, 'add' for follow-ups, '#' comments and nested test file
 * names.
 */
package de.bravilio.propra15.tester;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.bravilio.propra15.interfaces.IHullCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Testet den Tester so, wie ein aufrufendes Programm ihn verwendet: new Tester(args, calculator).test().
 */
public class TesterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Gibt alle seit dem letzten clear() geladenen Punkte in der Reihenfolge der Dateien zurück,
	 * so dass jeder Test die zurückgegebene Hülle über die Punkte-Datei festlegt.
	 */
	private static class FileOrderCalculator implements IHullCalculator
	{
		/**
		 * Only clear() empties this list, so after 'add' the hull also holds the earlier file's
		 * points, as followUpTestsAddPointsWithoutClear needs.
		 */
		private List<int[]> points = new ArrayList<int[]>();

		public void clear()
		{
			this.points.clear();
		}

		public void addPointsFromFile(String aFileName) throws IOException
		{
			for (String line : Files.readAllLines(new File(aFileName).toPath()))
			{
				// There is no trim or blank-line check, so points files written by these tests
				// must contain only 'x y' lines.
				String[] parts = line.split(" ");
				this.points.add(new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) });
			}
		}

		public int[][] getConvexHull()
		{
			// The hull is the load order itself, so a square file listed counterclockwise yields a
			// valid hull.
			return this.points.toArray(new int[0][]);
		}

		public String getName()
		{
			return "Name";
		}

		public String getMatrNr()
		{
			return "42";
		}

		public String getEmail()
		{
			return "mail";
		}
	}

	private String write(String aName, String... aLines) throws IOException
	{
		File file = new File(this.folder.getRoot(), aName);
		// Creates subfolders such as sub/ for nested test files, and returns the path in the form
		// the report quotes it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(aLines));
		return file.getPath();
	}

	private String path(String aName)
	{
		// Builds a path without creating the file, for expected report paths and for files that
		// must stay missing.
		return new File(this.folder.getRoot(), aName).getPath();
	}

	private String run(String... aArgs)
	{
		// A fresh calculator per run keeps points from carrying over between Tester runs.
		return new Tester(aArgs, new FileOrderCalculator()).test();
	}

	@Test
	public void namedTestFilesAreRunAndCounted() throws IOException
	{
		write("a.points", "0 0", "4 0", "4 4");
		String first = write("a.test", "a.points", "0 0", "4 0", "4 4");
		// Comment lines, the blank line and the unparseable 'x y' line must all be skipped for
		// this case to pass.
		String second = write("b.test", "# Kommentar", "", "a.points", "# Kommentar", "0 0", "x y", "4 0", "4 4");

		String report = run("-t", first, second);

		assertTrue(report.startsWith("Student: Name, Matr.-Nr.:42, E-Mail: mail\n"));
		assertTrue(report.contains("(" + first + ") Laden der Testdatei erfolgreich.\nStarte Bearbeitung von '" + first + "'\n"));
		assertTrue(report.contains("(" + second + ") Laden der Testdatei erfolgreich."));
		assertTrue(report.contains("(" + path("a.points") + ") Testen der konvexen Hülle erfolgreich."));
		// The per-file summary counts only that file's cases, while the Total line sums both
		// files.
		assertTrue(report.contains("Bearbeitung von '" + second + "' beendet\n1 Test(s) bearbeitet, 1 Hüllentest(s) bestanden.\n"));
		assertTrue(report.contains("Total: 2 Test(s) bearbeitet, 2 Hüllentest(s) bestanden.\nAlle Tests erfolgreich bestanden.\nBenötigte Zeit: "));
	}

	@Test
	public void missingFilesAndOtherArgumentsRunNothing() throws IOException
	{
		String missing = path("missing.test");
		String report = run("-t", missing);
		assertTrue(report.contains("(" + missing + ") Die Testdatei konnte nicht gelesen werden."));
		assertTrue(report.contains("Total: 0 Test(s) bearbeitet, 0 Hüllentest(s) bestanden."));

		write("a.points", "0 0");
		String testFile = write("a.test", "a.points", "0 0");
		// Without the -t flag the file name is never loaded as a test file.
		assertFalse(run(testFile).contains("Laden der Testdatei"));

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// With no arguments the notice goes to System.out, so it is captured here and restored in
		// finally for later tests.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			report = run();
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("Kein Testen notwendig"));
		assertTrue(report.contains("Total: 0 Test(s) bearbeitet, 0 Hüllentest(s) bestanden."));
	}

	@Test
	public void hullPassesInEitherOrientationFromAnyStartCorner() throws IOException
	{
		write("square.points", "0 0", "4 0", "4 4", "0 4");
		write("one.points", "2 2");
		write("two.points", "1 1", "3 3");
		// The square comes back counterclockwise from (0,0). The expected lists start at another
		// corner or run clockwise, and hulls of one and two points are covered too.
		String testFile = write("pass.test",
				"square.points", "4 0", "4 4", "0 4", "0 0", "",
				"square.points", "4 4", "4 0", "0 0", "0 4", "",
				"one.points", "2 2", "",
				"two.points", "3 3", "1 1");

		String report = run("-t", testFile);

		assertTrue(report.contains("4 Test(s) bearbeitet, 4 Hüllentest(s) bestanden."));
		assertTrue(report.contains("Alle Tests erfolgreich bestanden."));
	}

	@Test
	public void wrongHullsAndExceptionsAreReportedAsNotPassed() throws IOException
	{
		String square = write("square.points", "0 0", "4 0", "4 4", "0 4");
		String two = write("two.points", "1 1", "3 3");
		// Each case fails in its own way against the returned order: a missing corner, a foreign
		// point, a swapped pair at position 2, wrong neighbours of (0,0), a foreign point in a
		// two-point hull, and an unreadable points file.
		String testFile = write("fail.test",
				"square.points", "0 0", "4 0", "4 4", "",
				"square.points", "9 9", "4 0", "4 4", "0 4", "",
				"square.points", "0 0", "4 0", "0 4", "4 4", "",
				"square.points", "0 0", "4 4", "4 0", "0 4", "",
				"two.points", "1 1", "5 5", "",
				"nothing.points", "0 0");

		String report = run("-t", testFile);

		// This message spells 'zurueckgegebener', while the follow-up variant asserts
		// 'zurückgegebener', so each assertion must match its own spelling.
		assertTrue(report.contains("(" + square + ") - Konvexe Hülle nicht erfolgreich.\n Anzahl zurueckgegebener Eckpunkte: 4 erwartet: 3."));
		assertTrue(report.contains("Der Punkt (9, 9) wurde erwartet, aber nicht in der zurueckgegebenen konvexen Hülle gefunden."));
		assertTrue(report.contains("Es wurde ein fehlerhaftes Element in der Hülle gefunden an Position 2.\n Gefunden wurde (4,4) erwartet jedoch wurde (0,4)"));
		assertTrue(report.contains("Die Punkte vor und nach (0, 0) konnten nicht in der konvexen Hülle gefunden werden."));
		assertTrue(report.contains("(" + two + ") Der Punkt (5, 5) wurde nicht in der konvexen Hülle gefunden."));
		// The NoSuchFileException comes from Files.readAllLines in the stub and is reported with
		// the points path, and the case counts as failed.
		assertTrue(report.contains("(" + path("nothing.points") + ") Die folgende Exception ist aufgetreten: java.nio.file.NoSuchFileException"));
		assertTrue(report.contains("6 Test(s) bearbeitet, 0 Hüllentest(s) bestanden."));
		assertTrue(report.contains("Nicht alle Tests erfolgreich bestanden.\nNicht gewertete benötigte Zeit: "));
	}

	@Test
	public void followUpTestsAddPointsWithoutClear() throws IOException
	{
		write("a.points", "0 0", "4 0", "4 4");
		String more = write("b.points", "0 4");
		String last = write("c.points", "-1 2");
		// After 'add' the next points file is loaded without clear, so a.points plus b.points
		// gives four corners, and the second case then expects only three.
		String testFile = write("add.test",
				"a.points", "0 0", "4 0", "4 4", "add",
				"b.points", "0 0", "4 0", "4 4", "0 4", "add",
				"c.points", "0 0", "4 0", "4 4", "0 4", "-1 2", "",
				"a.points", "0 0", "4 0", "4 4", "add",
				"b.points", "0 0", "4 0", "4 4");

		String report = run("-t", testFile);

		assertTrue(report.contains("Zusaetzliche Testdaten (" + more + ") werden hinzugefuegt.\nZusatztest: (" + more + ") Testen der konvexen Hülle erfolgreich."));
		assertTrue(report.contains("Zusatztest: (" + last + ") Testen der konvexen Hülle erfolgreich."));
		assertTrue(report.contains("Zusatztest: (" + more + ") - Konvexe Hülle nicht erfolgreich.\n Anzahl zurückgegebener Eckpunkte: 4 erwartet: 3."));
		// A failing follow-up fails the whole case: every main points file matches, yet only one
		// of the two cases counts as passed.
		assertTrue(report.contains("2 Test(s) bearbeitet, 1 Hüllentest(s) bestanden."));
	}

	@Test
	public void referencedTestFilesRunAfterTheOwnCases() throws IOException
	{
		write("a.points", "0 0");
		write("sub/b.points", "1 1");
		String sub = write("sub/more.test", "b.points", "1 1");
		// main.test names sub/more.test on a line of its own, and points files are resolved
		// relative to the directory of the test file that names them.
		String main = write("main.test", "sub/more.test", "", "a.points", "0 0");

		String report = run("-t", main);

		int ownCase = report.indexOf("(" + path("a.points") + ") Testen der konvexen Hülle erfolgreich.");
		int subLoad = report.indexOf("(" + sub + ") Laden der Testdatei erfolgreich.");
		// The nested file must load only after main.test's own case has passed.
		assertTrue(ownCase >= 0 && subLoad > ownCase);
		assertTrue(report.contains("(" + path("sub/b.points") + ") Testen der konvexen Hülle erfolgreich."));
		assertTrue(report.contains("Total: 2 Test(s) bearbeitet, 2 Hüllentest(s) bestanden."));
	}

	@Test
	public void flagAloneRunsTheDefaultTestFile()
	{
		// Relies on a Test.test in the working directory, from which four cases are expected.
		String report = run("-t");

		assertTrue(report.contains("(Test.test) Laden der Testdatei erfolgreich.\nStarte Bearbeitung von 'Test.test'\n"));
		assertTrue(report.contains("Total: 4 Test(s) bearbeitet"));
	}
}
