/*
 * Empty abstract base letting the package loader return either cases or packages.
 */
package de.bravilio.propra15.tester;

public abstract class TestEntry
{

	public TestEntry()
	{
		super();
	}

}
