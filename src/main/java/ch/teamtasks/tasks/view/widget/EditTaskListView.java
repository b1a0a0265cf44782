/*
 * Form view for a task list's title and its account, where the account is chosen from a spinner
 * fed by an account filter. Child views are looked up in onFinishInflate, so the setters and
 * getters need inflation to have finished.
 */
package ch.teamtasks.tasks.view.widget;

import android.accounts.Account;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

import unnamed.AccountFilter;
import unnamed.FilteredAccountAdapter;
import unnamed.ViewIds;

public class EditTaskListView extends LinearLayout {
    private Spinner accountSpinner;

    private EditText titleEditText;

    public EditTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleEditText = findViewById(ViewIds.edit_title_view_title);
        accountSpinner = findViewById(ViewIds.accounts);
    }

    public final void setAccounts(AccountFilter accountFilter) {
        // Lists every account the filter returns, selects the first and shows the spinner; only
        // hideAccountSpinner hides it again.
        FilteredAccountAdapter adapter = new FilteredAccountAdapter(LayoutInflater.from(getContext()), Arrays.asList(accountFilter.getAccounts()), accountFilter);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setSelection(0);
        accountSpinner.setVisibility(VISIBLE);
    }

    public final void hideAccountSpinner() {
        accountSpinner.setVisibility(GONE);
    }

    /**
     * Casts the spinner's selected item, which is null when nothing is selected, e.g. when no
     * adapter was set or the list is empty.
     */
    public final Account getSelectedAccount() {
        return (Account) accountSpinner.getSelectedItem();
    }

    public final void setTitle(CharSequence title) {
        titleEditText.setText(title);
    }

    public final String getTitle() {
        return titleEditText.getText().toString();
    }

    public final EditText getEditText() {
        return titleEditText;
    }
}
