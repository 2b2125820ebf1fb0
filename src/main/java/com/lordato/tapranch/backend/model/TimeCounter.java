/*
 * An Android Application that keeps a seconds counter, starting at the seconds since boot. The
 * CountDownTimer built in onCreate adds one each second and restarts itself when it finishes;
 * setTime overwrites the counter, and later ticks continue from that value.
 */
package com.lordato.tapranch.backend.model;

import android.app.Application;
import android.os.CountDownTimer;
import android.os.SystemClock;

public class TimeCounter extends Application {
	CountDownTimer timer = null;
	private long time =  SystemClock.elapsedRealtime()/1000; //time in seconds- Time since boot
	@Override
	public void onCreate() {
		super.onCreate();
		
		 timer = new CountDownTimer(999999999, 1000) {
			
			@Override
			public void onTick(long arg0) {
				time++;			
			}
			
			@Override
			public void onFinish() {
				this.start();				
			}
		};
	}
		
		public long getTime(){
			return time;
		}
		
		public void setTime(long sTime){
			 time = sTime;
		}
		
		/**
		 * The timer exists only after onCreate, so this must not be called earlier.
		 */
		public void start(){
			timer.start();
		}
}
