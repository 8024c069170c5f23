package de.bravilio.propra15.tester;

import de.bravilio.propra15.interfaces.IHullCalculator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Kapselt ein Test-Paket (Testfälle und Sub-Test-Pakete).
 * Ein Test-Paket spezifiziert konkrete Testdaten für das Testen der konvexen Hülle (add-ergänzte Daten und Folge-Tests)
 * In einer solchen Test-Datei kann außerdem auf Sub-Tests mit anderen Tests verwwiesen werden,
 *  die von diesem Test-Paket aus geladen und bearbeitet werden.
 */
class TestPackage extends TestEntry
{
	/**
	 * A name line ending in this suffix refers to another test file instead of a point file.
	 */
	private static final String TEST_PKG_ENDING = ".test";
	private static final String COMMENT_SIGN = "#";
	private static final String SPLIT_SIGN = " ";
	/**
	 * A hull line starting with this ends the current block and announces a sub-test block for the
	 * same test case.
	 */
	private static final String SUB_TEST_SIGN = "add";
	
	private String testFileName;
	private List<TestCase> testCaseList;
	private List<TestPackage> testPackageList;
	
	// statistics
	private int numHullSuccesses;
	// flag, if a test with sub-tests is about to get loaded
	private boolean hasSubTests;

	public TestPackage()
	{
		super();

		testCaseList = new LinkedList<TestCase>();
		testPackageList = new LinkedList<TestPackage>();
	}

	/**
	 * Erstellt ein Test-Paket mit der zugehörigen Testdatei.
	 */
	public TestPackage(String aFilename)
	{
		this();
		testFileName = aFilename;
	}
	
	public int getNumHullSuccesses()
	{
		return this.numHullSuccesses;
	}
	
	public int getNumTestCases()
	{
		return this.testCaseList.size();
	}
	
	public List<TestPackage> getSubPackages()
	{
		return this.testPackageList;
	}

	/**
	 * Lädt die unter der Datei eingreichten Test-Daten.
	 * @return Gibt den Erfolg des Ladevorgangs zurück.
	 */
	public String load()
	{
		return load(testFileName);
	}
	
	/**
	 * Lädt die Test-Daten aus der als Parameter angegebenen Datei.
	 * @return Gibt den Erfolg des Ladevorgangs zurück.
	 */
	public String load(String aFileName)
	{
		this.testFileName = aFileName;
		testCaseList.clear();
		try
		{
			File testFile = new File(testFileName);
			// Falls back to SEARCH_FOLDER when the name does not exist relative to the working
			// directory.
			if (!testFile.exists())
			{
				testFile = new File(Tester.SEARCH_FOLDER + testFileName);
				if (!testFile.exists())
				{
					return  "(" + testFileName + ") Die Testdatei konnte nicht gelesen werden.";
				}
			}
			FileInputStream fileIn = new FileInputStream(testFile);
			InputStreamReader reader = new InputStreamReader(fileIn);
			BufferedReader bufReader = new BufferedReader(reader);

			TestEntry entry = null;
			do
			{
				// Names inside the file are resolved against the test file's folder. getParent()
				// is null for a bare file name, and then the names stay as written.
				entry = loadTestEntry(bufReader, testFile.getParent());
				// A null entry ends reading, so a test case without hull points stops the loading
				// of the rest of the file.
				if (entry != null)
				{
					if (entry instanceof TestCase)
					{
						testCaseList.add((TestCase)entry);
					}
					else if (entry instanceof TestPackage)
					{
						testPackageList.add((TestPackage)entry);
					}
				}
			}
			while(entry != null);

			bufReader.close();
			reader.close();
			fileIn.close();
		}
		catch (FileNotFoundException e)
		{
			return  "(" + testFileName + ") Die Datei konnte nicht gefunden werden.";
		}
		catch (IOException e)
		{
			return  "(" + testFileName + ") Beim lesen der Datei ist ein Fehler aufgetreten.";
		}
		return  "(" + testFileName + ") Laden der Testdatei erfolgreich.";
	}

	/**
	 * Führt alle konkreten Tests dieses Paket mit dem übergebenen Rechner der konvexen Hülle einer Ebenen-Punkte-Menge durch.
	 * Es werden ebenfalls alle enthaltenen Sub-Tests durchgeführt.
	 * @return Gibt einen Test-String zurück.
	 */
	public String test(IHullCalculator calculator)
	{
		numHullSuccesses = 0;
		// Packages that only refer to other files return here. Tester still runs their
		// sub-packages.
		if (testCaseList.size() < 1)
		{
			return "(" + testFileName + ") Die Datei enthält keine direkten Tests. Die referenzierten Tests werden anschließend ausgeführt.\n";
		}

		String result = "Starte Bearbeitung von '" + testFileName + "'\n";
		for (TestCase test : testCaseList)
		{
			result += test.test(calculator) + "\n";
			if (test.isHullSuccess())
			{
				numHullSuccesses++;
			}
		}
		result += "Bearbeitung von '" + testFileName + "' beendet\n";
		result += testCaseList.size() + " Test(s) bearbeitet, " + numHullSuccesses + " Hüllentest(s) bestanden.\n";
		return result;
	}
	
	/**
	 * Lädt ab der aktuellen Position in dem Reader einen Testfall (mit Sub-Tests) oder ein Folge-Test-Paket.
	 */
	private TestEntry loadTestEntry(BufferedReader aReader, String aCurrentPath) throws IOException
	{
		// pkg or testcase
		String pointFileName = loadPointFileName(aReader);
		if (pointFileName != null)
		{
			pointFileName = pointFileName.trim();
		}
		// prepend path of the test file
		if (aCurrentPath != null)
		{
			pointFileName = aCurrentPath + File.separatorChar + pointFileName;
		}
		
		// The reference is returned without reading hull lines, so the next entry starts right
		// after this name line.
		if (pointFileName != null && pointFileName.trim().endsWith(TEST_PKG_ENDING))
		{
			// found another test-package
			return new TestPackage(pointFileName.trim());
		}
		
		// read convex hull
		List<TestPoint> convexHull = loadConvexHull(aReader);
		if (pointFileName != null && convexHull != null)
		{
			TestCase testCase = new TestCase(pointFileName, convexHull);
			// Each sub-test block may itself end in an add line, so this repeats until a block
			// ends with a blank line or end of file.
			while (hasSubTests) // check, if there is something more
			{
				System.out.println("a");
				// Reset before reading, so the flag reflects only the next block.
				hasSubTests = false;
				// load filename
				pointFileName = loadPointFileName(aReader);
				if (pointFileName != null)
				{
					pointFileName = pointFileName.trim();
				}
				// prepend path of the test file
				if (aCurrentPath != null)
				{
					pointFileName = aCurrentPath + File.separatorChar + pointFileName;
				}
				// read convex hull
				convexHull = loadConvexHull(aReader);
				// A sub-test block without points is dropped without a message.
				if (pointFileName != null && convexHull != null)
				{
					testCase.addSubTestCase(new SubTestCase(pointFileName,convexHull));
				}
			}
			return testCase;
		}
		return null;
	}

	/**
	 * Liest den Dateinamen einer zu ladenden Dateimenge der Ebenenpunkte ein.
	 * Kommentarzeilen und leere Zeilen werden ignoriert.
	 */
	private String loadPointFileName(BufferedReader aReader) throws IOException
	{
		String loadName = null;
		boolean done = false;
		while (!done)
		{
			loadName = aReader.readLine();
			// Comments must have # in the first column. An indented # line counts as a file name.
			if (loadName == null || (!loadName.startsWith(COMMENT_SIGN) && loadName.trim().length() != 0))
			{
				done = true;
			}
		}
		return loadName;
	}
	
	/**
	 * Liest die Eckpunkte der konvexen Hülle bis zur ersten leeren Zeile oder einer add-Zeile aus.
	 * Gibt null zurück, wenn keine Punkte gelesen wurden.
	 */
	private List<TestPoint> loadConvexHull(BufferedReader aReader) throws IOException
	{
		String currentLine = null;
		boolean done = false;
		List<TestPoint> convexHull = null;
		while (!done)
		{
			currentLine = aReader.readLine();
			// The hull ends at a blank line, at end of file or at an add line. The rest of an add
			// line is ignored.
			if (currentLine == null || currentLine.trim().length() == 0)
			{
				done = true;
			}
			else if (currentLine.startsWith(SUB_TEST_SIGN))
			{
				this.hasSubTests = true;
				done = true;
			}
			else if (!currentLine.startsWith(COMMENT_SIGN))
			{
				// Splits on a single space: "3  4" gives an empty second part, which fails decode
				// and drops the line, as do lines with fewer than two parts. Parts after the
				// second are ignored.
				String[] parts = currentLine.split(SPLIT_SIGN);
				if (parts.length > 1)
				{
					try
					{
						// Integer.decode also accepts signs and hex, such as -7 or 0x1F.
						int x = Integer.decode(parts[0]);
						int y = Integer.decode(parts[1]);
						
						if (convexHull == null)
						{
							convexHull = new ArrayList<TestPoint>();
						}
						convexHull.add(new TestPoint(x,y));
					}
					catch (NumberFormatException e) { /* nothing to do */ }
				}
			}
		}
		return convexHull;
	}
}
