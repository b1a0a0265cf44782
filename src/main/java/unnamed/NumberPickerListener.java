package unnamed;

import ch.teamtasks.tasks.view.widget.NumberPicker;

/**
 * Told when the user changes a NumberPicker's value.
 */
public interface NumberPickerListener {
    void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
