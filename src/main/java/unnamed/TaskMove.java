/*
 * One recorded task move, insertion or deletion, as stored by MoveTable.
 */
package unnamed;

import java.util.Date;

public final class TaskMove {

	/**
	 * -1 until MoveTable.insert sets the new row id.
	 */
	long id = -1;
	public Date moveDate;
	public long taskId;
	public long previousId = -1;
	public long parentId = -1;
	public MoveMode mode;
	
	public TaskMove() {
	}
	
	public TaskMove(long id) {
		this.id = id;
	}
}
