/*
 * Maps each train type constant to a fixed integer id, read back through getId.
 */
package app.common;

/**
 * Train types by their Train_Type_ID in the bundled database.
 */
public enum TrainType {
	SLEEP(1), VIP(2), AC(3), AC_DISTINCT(4), DISTINCT(5), IMPROVED(6);

	private final int id;

	TrainType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
