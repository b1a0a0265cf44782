/*
 * Hosts the sync adapter binder for the system: one SyncCoordinator is kept in a static field
 * shared by all service instances, created on the first onCreate, and onBind returns its binder.
 */
package ch.teamtasks.tasks.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ServiceLocator;
import unnamed.SyncCoordinator;

public class SyncService extends Service 
{
	private static final Object syncLock = new Object();
	private static SyncCoordinator syncAdapter = null;


    private ServiceLocator serviceLocator;


	@Override
	public void onCreate() 
	{
	    this.serviceLocator = new ServiceLocator(getApplicationContext());

		// The lock makes concurrent onCreate calls build only one coordinator.
		synchronized (syncLock)
        {
			if (SyncService.syncAdapter == null)
			{
            	SyncService.syncAdapter = serviceLocator.createSyncCoordinator();
			}
		}
	}

    @Override
    public IBinder onBind(Intent intent) 
	{
		return SyncService.syncAdapter.getSyncAdapterBinder();
	}
}
