/*
 * Shows the ad offer screen for an account passed in by the caller, with one listener for signing
 * up and one for skipping. createMarketIntent builds the store intent for the paid edition.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ch.teamtasks.tasks.view.widget.WelcomeAdsView;

import com.actionbarsherlock.app.SherlockActivity;

import unnamed.LayoutIds;
import unnamed.ViewIds;
import unnamed.SkipAdsClickListener;
import unnamed.UpgradeClickListener;

public class WelcomeAdsActivity extends SherlockActivity {

    private WelcomeAdsView adsView;

    public static Intent createMarketIntent(Context context) {
        final String packageName = context.getPackageName();
        // The paid edition's id is this package name plus ".paid", so a.b becomes a.b.paid in the
        // market URI.
        final String packageNamePaid = packageName + ".paid";

        final Uri uri = Uri.parse("market://details?id=" + packageNamePaid);
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and CLEAR_WHEN_TASK_RESET drops
        // it when the task is reset.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        return marketIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //populate account instance field, since the account is passed from the calling activity
        this.account = (Account)this.getIntent().getExtras().getParcelable("ch.teamtasks.tasks.arguments.account");

        setContentView(LayoutIds.activityWelcomeAds);
        this.adsView = (WelcomeAdsView) findViewById(ViewIds.welcomeView);
        adsView.setSignUpClickListener(new UpgradeClickListener(this));
        adsView.setSkipClickListener(new SkipAdsClickListener(this));
    }

    /**
     * Set in onCreate from the extra under the ch.teamtasks.tasks.arguments.account key, which
     * WelcomeActivity puts on the intent; others read it through the static getAccount.
     */
    private Account account;

    public static Account getAccount(WelcomeAdsActivity activity) {
        return activity.account;
    }
}
