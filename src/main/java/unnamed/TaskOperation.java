/*
 * A single change applied against the database with a shared clock; it reports which lists and
 * tasks it touched.
 */
package unnamed;

public interface TaskOperation {
   OperationResult apply(TaskDatabase database, MonotonicClock clock);
}
