/*
 * Keeps location tracking alive through a chain of one-shot wakeup alarms, each set 15 seconds
 * ahead, that deliver a broadcast to the nested receiver. On each firing the receiver checks
 * whether Locationservice is running. If it is not, and the stored user detail or ride preference
 * calls for it, the receiver starts it. It then either cancels the chain or schedules the next
 * alarm, based on the "userinapp" preference. Scheduling and cancelling build equal
 * PendingIntents, so each reschedule replaces the pending alarm and cancel finds it.
 */
package com.driver.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.model.Drivermodal;
import com.driver.utilities.Utils;

public class AlarmService
{
    /**
     * Delay in milliseconds: 15 * 1000 = 15000, so each alarm fires about 15 seconds after it is
     * scheduled.
     */
    public static final int WAKEUP_INTERVAL = 15 * 1000;

    /**
     * Eagerly created single instance used by callers and by the receiver; the class keeps no
     * state of its own.
     */
    private static AlarmService instance = new AlarmService();

    public static AlarmService getInstance()
    {
        return instance;
    }

    /**
     * Schedules a single alarm, not a repeating one; repetition comes only from the receiver
     * calling this again each time it fires.
     */
    public void startAlarmManager()
    {
        Utils.printLog("Alarm startAlarmManager");

        // RTC_WAKEUP works in wall-clock time, so the trigger is the current epoch time plus the
        // interval.
        long timeToWake = System.currentTimeMillis() + WAKEUP_INTERVAL;

        AlarmManager alarmMgr = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.getInstance(), AlarmBroadCastReceiver.class);
        // This action must match the one in stopAlarmManager and the check in onReceive: intent
        // matching compares action and component, so a different action would let cancel miss this
        // alarm and make the receiver ignore it.
        intent.setAction(MyApplication.getInstance().getPackageName() + ".alarm");
        // With request code 0 and flags 0, a later call with an equal intent returns the same
        // PendingIntent, so setting it again replaces the pending alarm instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, 0);
        // From API 23 on, setAndAllowWhileIdle lets the alarm fire while the device is idle; older
        // versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeToWake, pendingIntent);
        } else
        {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeToWake, pendingIntent);
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one (same component, action and request
     * code), which is what cancel needs to find it.
     */
    public void stopAlarmManager()
    {
        Utils.printLog("Alarm stopAlarmManager");

        AlarmManager alarmMgr = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.getInstance(), AlarmBroadCastReceiver.class);
        intent.setAction(MyApplication.getInstance().getPackageName() + ".alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, 0);
        alarmMgr.cancel(pendingIntent);
    }

    public static class AlarmBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utils.printLog("Alarm broadcast receive intent" + (intent.getAction() != null ? intent.getAction() : "no action"));

            // Only broadcasts carrying the alarm action built in startAlarmManager are handled;
            // any other action does nothing.
            if (intent != null && intent.getAction().equals(MyApplication.getInstance().getPackageName() + ".alarm"))
            {
                if (!isMyServiceRunning())
                {
                    Drivermodal.UserDetail userModal = AppPrefs.getuserDetail(MyApplication.getInstance());
                    if (userModal != null)
                    {
                        // Tracking restarts when the "ckeckstartride" preference holds a value
                        // Utils.checkValidString accepts, or when the stored on-duty value equals
                        // the on-duty string resource.
                        if (Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(MyApplication.getInstance(), "ckeckstartride")) || userModal.getOnduty().equals(MyApplication.getInstance().getString(R.string.text_status_onduty_yes)))
                        {
                            MyApplication.getInstance().startLocationService();
                        }
                    }
                }
                // Each firing ends the chain or schedules the next alarm; this runs whether or not
                // the service had to be started.
                if (AppPrefs.getBooleanKeyvaluePrefs(MyApplication.getInstance(), "userinapp"))
                {
                    AlarmService.getInstance().stopAlarmManager();
                } else
                {
                    AlarmService.getInstance().startAlarmManager();
                }
            }
        }

        /**
         * Walks the running services for Locationservice in this package. If it is listed but its
         * static instance is null, it calls stopLocationService and reports false, so onReceive
         * may start it again. If it is not listed, it also returns false.
         */
        public boolean isMyServiceRunning()
        {
            ActivityManager manager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (MyApplication.getInstance().getPackageName().equals(service.service.getPackageName()))
                {
                    if (Locationservice.class.getName().equals(service.service.getClassName()))
                    {
                        if (Locationservice.getInstans() != null)
                        {
                            Utils.printLog("MY service== running");
                            return true;
                        } else
                        {
                            MyApplication.getInstance().stopLocationService();
                        }
                        return false;
                    }
                }
            }
            return false;
        }
    }
}
