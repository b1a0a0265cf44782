package unnamed;

/**
 * Order of tasks inside groups.
 */
public enum SortOrder {
	/** Grouped by the day of the task's date. */
	CompletedDate,
	/** Sort primarily by the due day, secondarily by the reminder time during that day. */
	DueDate,
	/** Sort by the user-defined positions */
	Normal,
	/** Sort by task title. */
	Alphabetical;
}
