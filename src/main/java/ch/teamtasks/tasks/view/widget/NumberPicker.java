/*
 * Lets the user pick an int between minValue and maxValue with a + button, a text field and a −
 * button stacked vertically in the order they are added. A click steps by one, a long press keeps
 * stepping every longPressUpdateInterval ms while the button stays pressed, and leaving the field
 * takes the typed text. Each user change goes through setValueAndNotify, which refreshes the field
 * and tells the listener only when the value differs; setValue and the bound setters change the
 * value silently. The field shows a displayed value indexed from minValue when one exists, else
 * the formatter's text, else the plain number.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

import unnamed.NumberPickerListener;
import unnamed.ViewIds;

/**
 * A value between min and max with an increment button above an input field and a decrement
 * button below. Holding a button repeats the step; displayed values, when set, replace the numbers.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {

    /**
     * Turns a value into field text when no displayed value covers it.
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Pads to at least two digits in the default locale: 5 becomes 05, while 123 stays 123.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.getDefault(), "%02d", value);
        }
    };

    private final Button incrementButton;
    private final Button decrementButton;
    private final EditText input;
    /**
     * Bounds and value all start at 0 until set.
     */
    private int minValue;
    private int maxValue;
    private int value;
    /**
     * When true, stepping past one bound lands on the other instead of stopping there.
     */
    private boolean wrapSelectorWheel;
    /**
     * Milliseconds between steps while a button stays pressed.
     */
    private long longPressUpdateInterval = 300;
    /**
     * Labels for minValue, minValue + 1 and so on; null means plain numbers.
     */
    private String[] displayedValues;
    private Formatter formatter;
    private NumberPickerListener onValueChangedListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Added first, so it sits on top; the input follows, then the decrement button.
        incrementButton = createButton("+");
        input = new EditText(context);
        input.setId(ViewIds.number_picker_input);
        input.setGravity(Gravity.CENTER);
        input.setSingleLine();
        input.setSelectAllOnFocus(true);
        input.setOnFocusChangeListener(this);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        decrementButton = createButton("\u2212");
        // Shows the starting value 0 before any bounds are set.
        updateInput();
    }

    private Button createButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public final void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInput();
    }

    public final void setOnLongPressUpdateInterval(long interval) {
        longPressUpdateInterval = interval;
    }

    public final void setOnValueChangedListener(NumberPickerListener listener) {
        onValueChangedListener = listener;
    }

    public final int getMinValue() {
        return minValue;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final int getValue() {
        return value;
    }

    public final void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raises the value into the new range without telling the listener.
        if (value < minValue) {
            value = minValue;
        }
        updateInput();
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        updateInput();
    }

    public final void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        // A number keyboard for plain values, free text when labels are typed.
        input.setInputType(displayedValues == null ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        updateInput();
    }

    public final void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    /**
     * Sets the value, held within min..max, without telling the listener.
     */
    public final void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateInput();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first commits typed text through onFocusChange, so the step starts from
        // that value.
        input.clearFocus();
        changeValueBy(v == incrementButton ? 1 : -1);
    }

    /**
     * Steps once per interval for as long as the button stays pressed.
     */
    @Override
    public boolean onLongClick(final View v) {
        input.clearFocus();
        // The runnable steps at once, then reposts itself while the button stays pressed;
        // releasing ends the loop.
        post(new Runnable() {
            @Override
            public void run() {
                if (v.isPressed()) {
                    changeValueBy(v == incrementButton ? 1 : -1);
                    postDelayed(this, longPressUpdateInterval);
                }
            }
        });
        // Consumes the long press, so no extra click step follows on release.
        return true;
    }

    /**
     * Typed text is taken on leaving the field: a number, or one of the displayed values.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String text = input.getText().toString().trim();
            int newValue = value;
            if (displayedValues == null) {
                try {
                    newValue = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    // keeps the current value
                }
            } else {
                // Matches ignore case and map index i to minValue + i; the loop does not stop, so
                // the last matching label wins.
                for (int i = 0; i < displayedValues.length; i++) {
                    if (text.equalsIgnoreCase(displayedValues[i])) {
                        newValue = minValue + i;
                    }
                }
            }
            // Clamped so out-of-range typing still lands inside, e.g. 75 with max 59 becomes 59.
            setValueAndNotify(Math.max(minValue, Math.min(maxValue, newValue)));
        }
    }

    private void changeValueBy(int step) {
        int newValue = value + step;
        // Example with bounds 0 to 59: 59 + 1 becomes 0 when wrapping, otherwise stays 59.
        if (newValue > maxValue) {
            newValue = wrapSelectorWheel ? minValue : maxValue;
        } else if (newValue < minValue) {
            newValue = wrapSelectorWheel ? maxValue : minValue;
        }
        setValueAndNotify(newValue);
    }

    private void setValueAndNotify(int newValue) {
        int oldValue = value;
        value = newValue;
        updateInput();
        // The field is refreshed even when nothing changed, which restores the text after invalid
        // typing; the listener hears only real changes.
        if (oldValue != newValue && onValueChangedListener != null) {
            onValueChangedListener.onValueChange(this, oldValue, newValue);
        }
    }

    private void updateInput() {
        final String text;
        // value - minValue must index into the array; otherwise the formatter or the plain number
        // is used.
        if (displayedValues != null && value - minValue >= 0 && value - minValue < displayedValues.length) {
            text = displayedValues[value - minValue];
        } else if (formatter != null) {
            text = formatter.format(value);
        } else {
            text = String.valueOf(value);
        }
        input.setText(text);
    }
}
