package de.bravilio.propra15.tester;

import de.bravilio.propra15.interfaces.IHullCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Das Testprogramm testet eine konkrete Implementierung der Schnittstelle 'IHullCalculator'
 * anhand von Test-Dateien.
 * Aufruf mit "-t" und den Namen der Test-Dateien; nur "-t" verwendet die Standard-Testdatei.
 */
public class Tester
{
	/**
	 * Fallback prefix for test file names not found as given. It is relative to the working
	 * directory and needs its trailing slash, because it is simply prepended.
	 */
	public static final String SEARCH_FOLDER = "../Tester/data/";
	public static final String TEST_FLAG = "-t";
	public static final String DEFAULT_TEST_FILE = "Test.test";

	private int numHullTestSuccesses;
	private int numTests;
	
	private List<String> fileNameList;
	private IHullCalculator hullCalculator;

	/**
	 * Erstellt ein neues Testprogramm basierend auf den uebergebenen Kommandozeilenparametern.
	 * @param args Kommandozeilenparameter, die normalerweise der main-Methode uebergeben werden.
	 * @param calculator Implementierung der Schnittstelle 'IHullCalculator'
	 */
	public Tester(String[] args, IHullCalculator calculator)
    {
		this.hullCalculator = calculator;
		this.fileNameList = new ArrayList<String>();
		// Argument rules: none runs nothing; "-t" alone uses the default file; "-t" followed by
		// names uses those files; anything else leaves the list empty.
		if (args.length < 1)
		{
			System.out.println("Kein Testen notwendig");
		}
		else if (args.length == 1 && TEST_FLAG.equals(args[0].trim()))
		{
			this.fileNameList.add(DEFAULT_TEST_FILE);
		}
		else if (TEST_FLAG.equals(args[0]))
		{
			for (int i=1; i<args.length; i++)
			{
				this.fileNameList.add(args[i]);
			}
		}
	}

	/**
	 * Führt die Tests durch. 
	 * Liest die Liste der zu testenden Test-Dateien ein 
	 * und führt die darin enthaltenen Tests vollständig aus.
	 */
	public String test()
	{
		numHullTestSuccesses=0;
		numTests = 0;
		
		// copy calculator infos
		String result = "Student: " + hullCalculator.getName() + ", Matr.-Nr.:" + hullCalculator.getMatrNr() + ", E-Mail: " + hullCalculator.getEmail() + "\n";

		// The time covers loading and testing of all packages, including referenced ones.
		long time = System.currentTimeMillis();
		for (String filename : fileNameList)
		{
			TestPackage testPackage = new TestPackage(filename);
			result += test(testPackage);
		}
		time = System.currentTimeMillis() - time;

		result += "Total: " + numTests + " Test(s) bearbeitet, " + numHullTestSuccesses + " Hüllentest(s) bestanden.\n";
		// With no files both counts are 0, so the success text is printed. The trailing "B" or "b"
		// is completed by the next line into "Benötigte Zeit".
		if(numTests==numHullTestSuccesses)
			result += "Alle Tests erfolgreich bestanden.\nB";
		else
			result += "Nicht alle Tests erfolgreich bestanden.\nNicht gewertete b";
		result+= "enötigte Zeit: " + time + " ms";

		return result;
	}
	
	/**
	 * Führt einzelne Tests durch.
	 * Lässt die Test-Datei einlesen und testet die enthalteten Tests mit der eingetragenen Implementierung der Schnittstelle.
	 * Die referenzierten Test-Pakete werden ebenfalls geladen und ausgeführt. 
	 */
	public String test(TestPackage testPackage)
	{
		// Depth-first: this package's own tests run before its referenced packages, and the
		// counters of all levels add up in this Tester.
		String result = "";
		result += testPackage.load() + "\n";
		result += testPackage.test(hullCalculator) + "\n";
		
		this.numHullTestSuccesses += testPackage.getNumHullSuccesses();
		this.numTests += testPackage.getNumTestCases();
		// do sub tests
		List<TestPackage> subPackages = testPackage.getSubPackages();
		for (TestPackage subPackage : subPackages)
		{
			result += test(subPackage);
		}

		return result;
	}
}
