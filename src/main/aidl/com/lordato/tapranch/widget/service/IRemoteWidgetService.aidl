package com.lordato.tapranch.widget.service;

interface IRemoteWidgetService {
	boolean getNotification();
	void setToday(String today);
	void setRemainingClaimTimeForToday(long time);
}
