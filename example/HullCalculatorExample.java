/*
 * Beispiel: steht für das Programm, das den Tester verwendet. Es implementiert die Schnittstelle
 * 'IHullCalculator', übergibt seine Kommandozeilenparameter und den Rechner dem Tester und gibt
 * den Bericht aus.
 */
import de.bravilio.propra15.interfaces.IHullCalculator;
import de.bravilio.propra15.tester.Tester;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * main passes the arguments and a new instance to Tester and prints the report string that test()
 * returns.
 */
public class HullCalculatorExample implements IHullCalculator
{
	/**
	 * Each entry is {x, y}; loads append, so points from several files accumulate until clear().
	 */
	private List<int[]> points = new ArrayList<int[]>();

	public static void main(String[] args)
	{
		System.out.println(new Tester(args, new HullCalculatorExample()).test());
	}

	public void clear()
	{
		this.points.clear();
	}

	/**
	 * Liest je Zeile einen Punkt "x y"; leere Zeilen werden übersprungen.
	 */
	public void addPointsFromFile(String aFileName) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(aFileName));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() != 0)
				{
					// The first two space-separated tokens must be integers; otherwise parseInt or
					// the array access throws, and the exception leaves the method once finally
					// has closed the reader.
					String[] parts = line.trim().split(" ");
					this.points.add(new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) });
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * Monotone Kette nach Andrew: Punkte auf einer Kante und doppelte Punkte sind keine Eckpunkte.
	 */
	public int[][] getConvexHull()
	{
		int[][] sorted = this.points.toArray(new int[0][]);
		Arrays.sort(sorted, new Comparator<int[]>()
		{
			public int compare(int[] aFirst, int[] aSecond)
			{
				return aFirst[0] != aSecond[0] ? Integer.compare(aFirst[0], aSecond[0]) : Integer.compare(aFirst[1], aSecond[1]);
			}
		});
		// Each point is pushed at most once per chain, so 2n+1 slots are always enough, even for n
		// = 0.
		int[][] hull = new int[2 * sorted.length + 1][];
		int k = 0;
		// untere Kette von links nach rechts, dann obere Kette zurück
		for (int i = 0; i < sorted.length; i++)
		{
			// Pops on right turns and on a zero cross product, which drops collinear points: for
			// (0,0),(2,0),(4,0) the cross is 0, so (2,0) is removed.
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0)
			{
				k--;
			}
			hull[k++] = sorted[i];
		}
		// Upper-chain pops never take k below lower-1, so the lower chain, ending at the rightmost
		// point, is never undone.
		int lower = k + 1;
		for (int i = sorted.length - 2; i >= 0; i--)
		{
			while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0)
			{
				k--;
			}
			hull[k++] = sorted[i];
		}
		// der Startpunkt steht am Ende noch einmal; bei nur einem verschiedenen Punkt bleibt er
		int corners = k > 1 ? k - 1 : k;
		// Copies of a single point, such as (1,1),(1,1), leave k = 3 and corners = 2 with two
		// equal entries, which collapses to one corner.
		if (corners == 2 && Arrays.equals(hull[0], hull[1]))
		{
			corners = 1;
		}
		return Arrays.copyOf(hull, corners);
	}

	private static long cross(int[] aOrigin, int[] aFirst, int[] aSecond)
	{
		// The long products avoid int overflow; a positive result means aSecond lies to the left
		// of the direction from aOrigin to aFirst.
		return (long)(aFirst[0] - aOrigin[0]) * (aSecond[1] - aOrigin[1]) - (long)(aFirst[1] - aOrigin[1]) * (aSecond[0] - aOrigin[0]);
	}

	public String getName()
	{
		return "Erika Mustermann";
	}

	public String getMatrNr()
	{
		return "1234567";
	}

	public String getEmail()
	{
		return "erika.mustermann@example.org";
	}
}
