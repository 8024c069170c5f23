/*
 * Holds one expected convex hull for one point file, runs a calculator against it and collects
 * sub-tests that extend the same point set. test first runs testConvexHull, which clears the
 * calculator, loads the file and compares the returned vertex array with the expected list as a
 * cyclic sequence in either direction. Only on a pass does it run each sub-test in order, without
 * clearing in between. The shared hullSuccess flag carries the outcome and is turned back to false
 * if any sub-test fails. The index helpers wrap around the array ends, so the comparison can start
 * at any vertex.
 */
package de.bravilio.propra15.tester;

import de.bravilio.propra15.interfaces.IHullCalculator;

import java.util.ArrayList;
import java.util.List;

class TestCase extends TestEntry
{
	protected String fileName;
	/**
	 * Expected vertices in hull order. Element 0 is searched for in the returned array, and the
	 * walk starts there.
	 */
	protected List<TestPoint> convexHull;
	protected List<SubTestCase> subTests;

	/**
	 * Starts false and is set true only by a passing check. test() may reset it to false after a
	 * failing sub-test.
	 */
	protected boolean hullSuccess;

	public TestCase(String aFilename, List<TestPoint> aConvexHull)
	{
		super();
		fileName = aFilename;
		convexHull = aConvexHull;
		hullSuccess = false;
		subTests = new ArrayList<SubTestCase>();
	}
	
	public void addSubTestCase(SubTestCase aSubTest)
	{
		// null sub-tests are dropped silently.
		if (aSubTest != null)
			subTests.add(aSubTest);
	}

	/**
	 * Concatenates the main report with one block per sub-test. Sub-tests are skipped entirely
	 * when the main check failed, and all of them still run after one of them fails.
	 */
	public String test(IHullCalculator convexHullCalculator)
	{
		StringBuffer subTestMessage = new StringBuffer();
		String resultHull = testConvexHull(convexHullCalculator);
		
		if (hullSuccess) // do sub-tests
		{
			for (SubTestCase subTest : subTests)
			{
				subTestMessage.append("\nZusaetzliche Testdaten (" + subTest.fileName + ") werden hinzugefuegt.\n");
				// Calls testConvexHull directly rather than test, so a sub-test's own sub-test
				// list is not run here.
				subTestMessage.append("Zusatztest: " + subTest.testConvexHull(convexHullCalculator));
				subTestMessage.append("\n");
				if (!subTest.isHullSuccess())
				{
					hullSuccess = false;
				}
			}
		}
		
		return resultHull + subTestMessage;
	}

	public boolean isHullSuccess()
	{
		return this.hullSuccess;
	}

	protected String testConvexHull(IHullCalculator convexHullCalculator)
	{
		long startTime = System.currentTimeMillis();
		try
		{
			// Clearing first makes each main test independent of earlier tests. The sub-tests rely
			// on this cleared state plus this file's points.
			convexHullCalculator.clear();
			convexHullCalculator.addPointsFromFile(fileName);
			int[][] returnedHull = convexHullCalculator.getConvexHull();
			if (returnedHull == null)
			{
				return "Das Array der konvexen Hülle ist null.";
			}

			// check length of convex hull
			if (returnedHull.length != convexHull.size())
			{
				return  "(" + fileName + ") - Konvexe Hülle nicht erfolgreich.\n Anzahl zurueckgegebener Eckpunkte: " + returnedHull.length + " erwartet: " + convexHull.size() + ".";
			}

			// find index of first convex hull point in returned hull
			TestPoint startPoint = convexHull.get(0);
			int i, index = 0;
			boolean found = false;
			for (i=0; i<returnedHull.length; i++)
			{
				if (startPoint.x == returnedHull[i][0] && startPoint.y == returnedHull[i][1])
				{
					index = i;
					found = true;
				}
			}
			// point not found
			if (!found)
			{
				return "(" + fileName + ") - Konvexe Hülle nicht erfolgreich.\n Der Punkt (" + startPoint.x + ", " + startPoint.y + ") wurde erwartet, aber nicht in der zurueckgegebenen konvexen Hülle gefunden.";
			}
			// only one point to check
			if (convexHull.size() == 1)
			{
				hullSuccess = true;
				return  "(" + fileName + ") Testen der konvexen Hülle erfolgreich. (" + (System.currentTimeMillis()-startTime) + " ms)";
			}
			// only two points to check
			else if (convexHull.size() == 2)
			{
				TestPoint checkPoint = getLeftPoint(index, returnedHull);
				if (convexHull.get(1).equals(checkPoint))
				{
					hullSuccess = true;
					return "(" + fileName + ") Testen der konvexen Hülle erfolgreich. (" + (System.currentTimeMillis()-startTime) + " ms)";
				}
				// checking point not equal
				return "(" + fileName + ") Der Punkt (" + convexHull.get(1).x + ", " + convexHull.get(1).y + ") wurde nicht in der konvexen Hülle gefunden.";
			}

			TestPoint leftPoint = getLeftPoint(index, returnedHull);
			TestPoint rightPoint = getRightPoint(index, returnedHull);

			TestPoint checkPoint;
			// Either orientation is accepted. The matching neighbour picks the direction, and the
			// loop checks expected points from index 2 on against successive slots.
			if (leftPoint.equals(convexHull.get(1)))
			{
				int lastIndex = getLeftIndex(index, returnedHull); // == leftIndex of startPoint
				for (int j=2; j<convexHull.size(); j++)
				{
					checkPoint = getLeftPoint(lastIndex, returnedHull);
					lastIndex = getLeftIndex(lastIndex, returnedHull);
					if (!convexHull.get(j).equals(checkPoint))
					{
                        return "(" + fileName + ") Es wurde ein fehlerhaftes Element in der Hülle gefunden an Position " + lastIndex + ".\n Gefunden wurde (" + checkPoint.x + "," + checkPoint.y + ") erwartet jedoch wurde (" + convexHull.get(j).x + "," + convexHull.get(j).y + ")";
                    }
				}
			}
			else if (rightPoint.equals(convexHull.get(1)))
			{
				int lastIndex = getRightIndex(index, returnedHull); // == rightIndex of startPoint
				for (int j=2; j<convexHull.size(); j++)
				{
					checkPoint = getRightPoint(lastIndex, returnedHull);
					lastIndex = getRightIndex(lastIndex, returnedHull);
					if (!convexHull.get(j).equals(checkPoint))
					{
						return "(" + fileName + ") Es wurde ein fehlerhaftes Element in der Hülle gefunden an Position " + lastIndex + ".\n Gefunden wurde (" + checkPoint.x + "," + checkPoint.y + ") erwartet jedoch wurde (" + convexHull.get(j).x + "," + convexHull.get(j).y + ")";
					}
				}
			}
			else
			{
                return "(" + fileName + ") Die Punkte vor und nach (" + startPoint.x + ", " + startPoint.y + ") konnten nicht in der konvexen Hülle gefunden werden.";
            }
		}
		catch(Exception e)
		{
			String result = "(" + fileName + ") Die folgende Exception ist aufgetreten: " + e.getClass().getName() + ": " + e.getMessage() + "\n";
			StackTraceElement[] elements = e.getStackTrace();
			for (int i=0; i<elements.length; i++)
			{
				result += "\t at " + elements[i].getClassName() + "(" + elements[i].getMethodName() + ":" + elements[i].getLineNumber() + ")\n";
			}
			return result;
		}
		// test successfull
		hullSuccess = true;
		return  "(" + fileName + ") Testen der konvexen Hülle erfolgreich. (" + (System.currentTimeMillis()-startTime) + " ms)";
	}

	/**
	 * Next slot with wrap-around: for length 4, index 3 gives 4 % 4 = 0.
	 */
	protected int getRightIndex(int currentIndex, int[][] convexHull)
	{
		int rightIndex = currentIndex + 1;
		return rightIndex % convexHull.length;
	}

	/**
	 * Adding the length before the modulo keeps the result non-negative for index 0. For length 4,
	 * index 0 gives (4 + 0 - 1) % 4 = 3, and index 2 gives 5 % 4 = 1.
	 */
	protected int getLeftIndex(int currentIndex, int[][] convexHull)
	{
		int leftIndex = convexHull.length + (currentIndex - 1);
		return leftIndex % convexHull.length;
	}

	/**
	 * Copies the neighbour's first two coordinates into a new TestPoint so it can be compared with
	 * the expected list.
	 */
	protected TestPoint getLeftPoint(int currentIndex, int[][] convexHull)
	{
		int leftIndex = getLeftIndex(currentIndex, convexHull);
		return new TestPoint(convexHull[leftIndex][0], convexHull[leftIndex][1]);
	}

	protected TestPoint getRightPoint(int currentIndex, int[][] convexHull)
	{
		int rightIndex = getRightIndex(currentIndex, convexHull);
		return new TestPoint(convexHull[rightIndex][0], convexHull[rightIndex][1]);
	}
}
