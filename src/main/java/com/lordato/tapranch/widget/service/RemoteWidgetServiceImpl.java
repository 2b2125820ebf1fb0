/*
 * Receives daily spin data over a binder and passes it on to the widget clock service. setToday
 * must be called first, because it builds the fresh model that setRemainingClaimTimeForToday then
 * reads, updates and hands to the owning service.
 */
package com.lordato.tapranch.widget.service;

import android.os.RemoteException;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.widget.DailySpinModel;

public class RemoteWidgetServiceImpl extends IRemoteWidgetService.Stub {

	private final TapRanchWidgetService service;
	private DailySpinModel mDailySpinModel;
	
	/**
	 * @param appSolutWidgetService the service that starts the clock service
	 */
	public RemoteWidgetServiceImpl(TapRanchWidgetService appSolutWidgetService) {
		service = appSolutWidgetService;
	}

	@Override
	public boolean getNotification() throws RemoteException {
		return false;
	}

	@Override
	public void setToday(String today)
			throws RemoteException {
			mDailySpinModel = new DailySpinModel();
			mDailySpinModel.setToday(Integer.valueOf(today));
			Log.d("M", "-=-=-=-=-=- today =  " + today);
		
	}

	@Override
	public void setRemainingClaimTimeForToday(long time)
			throws RemoteException {
		// Example: a stored remain of 100 and a time of 130 give a diff of 30, so the old value
		// stays, while a time of 200 gives 100 and is stored.
		long diff = time - mDailySpinModel.getRemain();
		// Only update the remaining time when it differs by more than 60.
		if(diff > 60 || diff < -60){
			mDailySpinModel.setRemain(time);
			Log.d("M", "-=-=-=-=-=- time =  " + time);		
		}
		// This runs whether or not the remaining time changed, so every call sends the current
		// model to the clock service.
		service.createClockService(mDailySpinModel);
	}

}
