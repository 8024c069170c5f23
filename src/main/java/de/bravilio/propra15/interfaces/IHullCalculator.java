package de.bravilio.propra15.interfaces;

/**
 * Schnittstelle eines Rechners der konvexen Hülle einer Menge von Ebenen-Punkten.
 * Das Programm, das den Tester verwendet, implementiert sie und übergibt sie dem Tester.
 */
public interface IHullCalculator
{
	/**
	 * Entfernt alle bisher geladenen Punkte.
	 */
	public void clear();

	/**
	 * Fügt die Punkte der angegebenen Punkte-Datei zu den bereits geladenen Punkten hinzu.
	 * Eine hier geworfene Exception wird vom Tester gemeldet.
	 * @param fileName Name der Punkte-Datei
	 */
	public void addPointsFromFile(String fileName) throws Exception;

	/**
	 * Berechnet die konvexe Hülle aller geladenen Punkte.
	 * @return Die Eckpunkte der Hülle der Reihe nach um die Hülle herum, je Eckpunkt eine Zeile {x, y}.
	 */
	public int[][] getConvexHull();

	/**
	 * @return Name des Studenten
	 */
	public String getName();

	/**
	 * @return Matrikelnummer des Studenten
	 */
	public String getMatrNr();

	/**
	 * @return E-Mail-Adresse des Studenten
	 */
	public String getEmail();
}
