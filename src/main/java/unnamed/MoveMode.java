/*
 * Kinds of recorded task change, which MoveTable stores as 0, 1 and 2.
 */
package unnamed;

public enum MoveMode {

	Move,

	Insertion,
	
	Deletion;
}
