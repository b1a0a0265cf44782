package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric keeps requested syncs but has no answer to isSyncPending: a requested sync is
 * pending until the host runs it (Host.runRequestedSyncs).
 */
@Implements(ContentResolver.class)
public class SyncHostShadow extends ShadowContentResolver
{
	@Implementation
	protected static boolean isSyncPending(Account account, String authority)
	{
		return getStatus(account, authority, true).syncRequests > 0;
	}
}
