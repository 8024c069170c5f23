/*
 * Checks a calculator's hull after adding one more point file on top of the points that a
 * preceding test already loaded, without clearing them. TestCase.test runs it only after the
 * parent test passed, and in list order, so each sub-test sees the parent's points plus those of
 * every earlier sub-test. The hull check walks the returned array as a cycle using the index
 * helpers inherited from TestCase. It sets the inherited hullSuccess flag on a pass.
 */
package de.bravilio.propra15.tester;

import de.bravilio.propra15.interfaces.IHullCalculator;

import java.util.List;

public class SubTestCase extends TestCase
{

	public SubTestCase(String aFilename, List<TestPoint> aConvexHull)
	{
		super(aFilename, aConvexHull);
	}

	/**
	 * Returns a German report string and never throws: any exception from the calculator or from
	 * array indexing is caught and turned into a message with a stack trace. hullSuccess is set
	 * only on the passing paths, so a failing run leaves it at its earlier value.
	 */
	protected String testConvexHull(IHullCalculator convexHullCalculator)
	{
		long startTime = System.currentTimeMillis();
		try
		{
			// points are added to the already loaded data, no clear()
			convexHullCalculator.addPointsFromFile(fileName);
			int[][] returnedHull = convexHullCalculator.getConvexHull();
			if (returnedHull == null)
			{
				return "Das Array der konvexen Hülle ist null.";
			}

			// check length of convex hull
			if (returnedHull.length != convexHull.size())
			{
				return  "(" + fileName + ") - Konvexe Hülle nicht erfolgreich.\n Anzahl zurückgegebener Eckpunkte: " + returnedHull.length + " erwartet: " + convexHull.size() + ".";
			}

			// find index of first convex hull point in returned hull
			TestPoint startPoint = convexHull.get(0);
			int i, index = 0;
			boolean found = false;
			// There is no break, so if the start point appears more than once, index ends at its
			// last occurrence.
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
				return "(" + fileName + ") - Konvexe Hülle nicht erfolgreich.\n Der Punkt (" + startPoint.x + ", " + startPoint.y + ") wurde erwartet, aber nicht in der zurückgegebenen konvexen Hülle gefunden.";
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
				// With two vertices the left and right neighbour are the same slot, so one check
				// covers both orientations. For example, with length 2 and index 0, left is
				// (2+0-1)%2 = 1 and right is 1%2 = 1.
				TestPoint checkPoint = getLeftPoint(index, returnedHull);
				if (convexHull.get(1).equals(checkPoint))
				{
					hullSuccess = true;
					return  "(" + fileName + ") Testen der konvexen Hülle erfolgreich. (" + (System.currentTimeMillis()-startTime) + " ms)";
				}
				// checking point not equal
				return  "(" + fileName + ") Der Punkt (" + convexHull.get(1).x + ", " + convexHull.get(1).y + ") wurde nicht in der konvexen Hülle gefunden.";
			}

			TestPoint leftPoint = getLeftPoint(index, returnedHull);
			TestPoint rightPoint = getRightPoint(index, returnedHull);

			TestPoint checkPoint;
			// The returned hull may run in either direction. The neighbour that equals the
			// expected second point fixes the walking direction, and the loop then compares each
			// later expected point with the next slot that way, wrapping around the array.
			if (leftPoint.equals(convexHull.get(1)))
			{
				int lastIndex = getLeftIndex(index, returnedHull); // == leftIndex of startPoint
				for (int j=2; j<convexHull.size(); j++)
				{
					checkPoint = getLeftPoint(lastIndex, returnedHull);
					lastIndex = getLeftIndex(lastIndex, returnedHull);
					if (!convexHull.get(j).equals(checkPoint))
					{
						return  "(" + fileName + ") Es wurde ein fehlerhaftes Element in der Hülle gefunden an Position " + lastIndex + ".\n Gefunden wurde (" + checkPoint.x + "," + checkPoint.y + ") erwartet jedoch wurde (" + convexHull.get(j).x + "," + convexHull.get(j).y + ")";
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
						return  "(" + fileName + ") Es wurde ein fehlerhaftes Element in der Hülle gefunden an Position " + lastIndex + ".\n Gefunden wurde (" + checkPoint.x + "," + checkPoint.y + ") erwartet jedoch wurde (" + convexHull.get(j).x + "," + convexHull.get(j).y + ")";
					}
				}
			}
			else
			{
				return  "(" + fileName + ") Die Punkte vor und nach (" + startPoint.x + ", " + startPoint.y + ") konnten nicht in der konvexen Hülle gefunden werden.";
			}


		}
		catch(Exception e)
		{
			String result =  "(" + fileName + ") Die folgende Exception ist aufgetreten: " + e.getClass().getName() + ": " + e.getMessage() + "\n";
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
}
