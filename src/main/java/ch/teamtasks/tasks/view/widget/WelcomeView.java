/*
 * Lists accounts as radio buttons and reports the continue action through a callback. setAccounts
 * rebuilds the group each time, and the static accessor gives outside code the group, for example
 * to read the checked button.
 */
package ch.teamtasks.tasks.view.widget;

import android.accounts.Account;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import unnamed.ContinueCallback;
import unnamed.ContinueClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class WelcomeView extends RelativeLayout {
    private RadioGroup accountGroup;
    private Button continueButton;
    private final LayoutInflater inflater;

    public static RadioGroup getAccountGroup(WelcomeView view) {
        return view.accountGroup;
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        accountGroup = findViewById(ViewIds.accountGroupId);
        // In this layout the continue button is the view with skipId.
        continueButton = findViewById(ViewIds.skipId);
    }
    
    public final void setAccounts(Account[] accounts) {
        accountGroup.removeAllViews();
        
        // Ids start at 1 and rise by one per account, so the account at index i gets id i + 1 and
        // check(1) selects the first one; with an empty array the group stays empty.
        int id = 1;
        for (Account account : accounts) {
            // Inflating with a null root ignores the layout attributes on the inflated root, so
            // addView gives the button the group's default layout params.
            RadioButton button = (RadioButton) inflater.inflate(LayoutIds.accountButton, null);
            button.setId(id);
            button.setText(account.name);
            // The tag keeps the Account itself, so the checked button can be mapped back to its
            // account.
            button.setTag(account);
            accountGroup.addView(button);
            id += 1;
        }
        
        accountGroup.check(1);
    }
    
    public final void setContinueListener(ContinueCallback callback) {
        continueButton.setOnClickListener(new ContinueClickListener(this, callback));
    }
}
