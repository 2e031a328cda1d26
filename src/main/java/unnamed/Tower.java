/*
 * A Unit kind for towers, with a copy constructor and a level setter.
 */
package unnamed;

/** A tower, types 0 to 3. */
public final class Tower extends Unit {
	Tower(String[] fields) {
		super(fields);
	}
	public Tower(Tower tower) {
		super(tower);
	}
	public final void setLevel(byte level){
		this.level=level;
	}
}
