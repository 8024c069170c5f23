/*
 * Holds one expected hull corner as public x and y fields, compared by coordinates rather than by
 * identity.
 */
package de.bravilio.propra15.tester;

/**
 * Ein erwarteter Eckpunkt der konvexen Hülle.
 */
class TestPoint
{
	public int x;
	public int y;

	public TestPoint(int aX, int aY)
	{
		this.x = aX;
		this.y = aY;
	}

	/**
	 * Zwei Punkte sind gleich, wenn ihre beiden Koordinaten gleich sind.
	 */
	public boolean equals(Object aObject)
	{
		// Also rejects null, because instanceof is false for it.
		if (!(aObject instanceof TestPoint))
		{
			return false;
		}
		TestPoint point = (TestPoint)aObject;
		return this.x == point.x && this.y == point.y;
	}
}
