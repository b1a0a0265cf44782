/*
 * Builds a date-picking dialog around a calendar-style DatePicker, seeded from a millisecond date
 * in the arguments, and hands the chosen day back to MainActivity. onCreate reads the arguments
 * and sets up the UTC calendar and the theme. onCreateView builds the picker and then posts
 * RelayoutRunnable, so the dialog is resized once layout is done. The button listeners read the
 * package-visible datePicker field. DatePickerSetListener calls applyDate, which turns year, month
 * and day into a Date at UTC midnight.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.DatePicker;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DatePickerDialogFragment extends SherlockDialogFragment {
	private String cancelText;
	/**
	 * Kept in UTC, so its year, month and day fields are read as UTC values.
	 */
	private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	DatePicker datePicker;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		// A missing date key reads as 0, which takes the current-time branch below.
		long date = getArguments().getLong("ch.teamtasks.tasks.arguments.date");
		cancelText = getArguments().getString("ch.teamtasks.tasks.arguments.CancelString");

		if (date != 0) {
		    calendar.setTimeInMillis(date);
		} else {
			// With no date given, the UTC calendar is moved forward by the local zone's offset, so
			// its UTC fields show the local date. For example, at 23:30 UTC in a zone two hours
			// ahead, the day becomes the next day.
			calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(calendar.getTimeInMillis()));
		}

		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final DialogView dialog = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		dialog.setTitle(StringIds.pickDateTitle);
		dialog.setWidth(getResources().getDimension(DimenIds.datePickerDimension));

		datePicker = new DatePicker(getActivity());
		final View child = datePicker.getChildAt(0);
		if (child instanceof LinearLayout)
			((LinearLayout) child).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		// The preference is stored as a string. A value of -1, which is also the default when the
		// key is unset, means the first day of week comes from the default locale.
		final int firstDayOfWeek = Integer.parseInt(prefs.getString("ch.teamtasks.tasks.settings.WEEK_STARTS_ON", "-1"));
		if (firstDayOfWeek == -1) {
			datePicker.getCalendarView().setFirstDayOfWeek(Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek());
		} else {
			datePicker.getCalendarView().setFirstDayOfWeek(firstDayOfWeek);
		}

		datePicker.updateShortcutButtons();
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.setSpinnersShown(false);
		datePicker.setCalendarViewShown(true);

		dialog.addContentView(datePicker);

		// Force dialog resize
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the picker's natural height before layout, which
		// RelayoutRunnable later compares with the height it actually gets.
		datePicker.measure(measureSpec, measureSpec);
		int height = datePicker.getMeasuredHeight();

		datePicker.post(new RelayoutRunnable(this, height, dialog));


		// A null cancel text in the arguments falls back to the standard cancel string.
		if (cancelText == null)
			cancelText = getString(StringIds.cancel);
		dialog.setNegativeButton(cancelText, new DatePickerCancelListener(this));
		dialog.setPositiveButton(StringIds.setDate, new DatePickerSetListener(this));

		return dialog;
	}

	public final void applyDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Zeroing the time first keeps hour, minute, second and millisecond at 0, because
		// set(year, month, day) leaves those fields untouched.
		cal.setTimeInMillis(0);
		cal.set(year, monthOfYear, dayOfMonth);

		((MainActivity)getActivity()).onDateSelected(cal.getTime());
	}
}
