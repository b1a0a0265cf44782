/*
 * Stores the title for subclasses; setTitle returns this for chaining.
 */
package unnamed;

public abstract class TaskListEditorBase implements TaskListEditor {
   String title;

   @Override
   public final TaskListEditor setTitle(String title) {
      this.title = title;
      return this;
   }
}
