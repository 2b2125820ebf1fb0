package com.lordato.tapranch.widget;

import java.io.Serializable;

/**
 * The widget's daily spin state: today's day of the 5-day cycle and the seconds left to claim
 * it. Serializable, as it travels as an Intent extra.
 */
public class DailySpinModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int today;
	private long remain;

	public int getToday() {
		return today;
	}

	public void setToday(int today) {
		this.today = today;
	}

	public long getRemain() {
		return remain;
	}

	public void setRemain(long remain) {
		this.remain = remain;
	}
}
