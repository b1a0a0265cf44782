/*
 * Requests a sync for the account named in the intent's extra, treated as a Google account, unless
 * a sync for this authority is already pending for it.
 */
package ch.teamtasks.tasks.sync;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SyncSchedulerReceiver extends BroadcastReceiver 
{
    public static String SHOULD_SYNC_NOW_ACTION = "ch.teamtasks.tasks.action.SHOULD_SYNC_NOW";


    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String accountName = intent.getStringExtra("ch.teamtasks.tasks.arguments.account");
        // The account type is fixed, so only the name comes from the intent.
        Account account = new Account(accountName, "com.google");

        // do not trigger another sync if a sync has already been scheduled
        if (!ContentResolver.isSyncPending(account, "ch.teamtasks.tasks"))
        {
            Bundle extras = new Bundle();
            // No extra sync options are sent.
            ContentResolver.requestSync(account, "ch.teamtasks.tasks", extras);
        }
    }
}
