/*
 * Maps each stop category constant to a fixed integer id, read back through getId.
 */
package app.common;

/**
 * Stop categories of trains and stations by their Stop_Category_ID in the bundled database.
 */
public enum StopCategory {
	DIRECT(1), PSEUDO(2), MAJOR_CITIES(3), EXPRESS(4), SUBURBS(5);

	private final int id;

	StopCategory(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
