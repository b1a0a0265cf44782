/*
 * Hands out increasing ids, starting after a last id that must be seeded first.
 */
package unnamed;

public final class IdGenerator {

	/**
	 * -1 means not seeded yet; onOpen in TaskDatabaseHelper seeds it from the largest task _id.
	 */
	private long lastId = -1;
	
	public synchronized void setLastId(long lastId) {
		this.lastId = lastId;
	}
	
	/**
	 * Throws until setLastId has run; after seeding with 41, the next two calls return 42 and 43.
	 */
	public synchronized long nextId() {
		if (lastId == -1) {
			throw new IllegalStateException();
		}
		return ++lastId;
	}
}
