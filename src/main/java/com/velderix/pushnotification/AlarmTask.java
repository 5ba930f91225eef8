package com.velderix.pushnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules one notification alarm when run; id 0 picks the hourly service, any other id the daily
 * one.
 */
public class AlarmTask implements Runnable {
 
	// When the alarm goes off
	private final Calendar date;
	private final AlarmManager am;
	private final Context context;

	private int id;
	private String msg;
 
	public AlarmTask(Context context, Calendar date, int id, String msg) {
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.date = date;
		this.id = id;
		this.msg = msg;
	}
 
	@Override
	public void run() {
		if(id == 0)		// Hourly
		{
			Intent notificationIntent = new Intent(context, NotifyServiceHour.class);
			notificationIntent.putExtra("INTENT_NOTIFY", true);
			notificationIntent.putExtra("ID", id);
			notificationIntent.putExtra("MSG", msg);
			// Request code 0: an alarm with an equal intent replaces the earlier one rather than
			// adding a second, and FLAG_UPDATE_CURRENT puts the new extras in it.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// RTC uses wall-clock time and does not wake the device; the alarm fires once, at the
			// next wake if asleep.
			am.set(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
		}
		else			// Daily
		{
			Intent notificationIntent = new Intent(context, NotifyServiceDay.class);
			notificationIntent.putExtra("INTENT_NOTIFY", true);
			notificationIntent.putExtra("ID", id);
			notificationIntent.putExtra("MSG", msg);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			am.set(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
		}
	}
}
