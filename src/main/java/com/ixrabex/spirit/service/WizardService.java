/*
 * Keeps a floating window on screen from a sticky service. On creation it posts a notification
 * that cannot be cleared, starts a timer that ticks once a second to show or remove the window
 * based on WizardUtil.isSelf, and listens for screen-off. A screen-off event or a disabled show
 * setting sets isScreenOff and stops the service. Any other destruction restarts the service from
 * onDestroy.
 */
package com.ixrabex.spirit.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ixrabex.spirit.R;
import com.ixrabex.spirit.WizardActivity;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.floatview.FloatWindowManager;
import com.ixrabex.spirit.utils.WizardUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务
 */
public class WizardService extends Service {

    private Timer timer;
    private Handler handler = new Handler();
    /**
     * A value of 0 makes the first tick that shows the window refresh its image at once.
     */
    private long lastUpdateViewTime = 0;
    private float totalMemory = 1.0F;
    /**
     * True means the stop was intended and onDestroy must not restart the service; it is reset to
     * false on each creation.
     */
    public static boolean isScreenOff = false;
    private BroadcastReceiver screenOffReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isScreenOff = false;
        // Below API 18 an empty Notification is passed to startForeground; from API 18 on, a
        // notification that opens WizardActivity is posted with notify and startForeground is not
        // called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();
            startForeground(1, notification);
        } else {
            Intent pdetail = new Intent(this, WizardActivity.class);
            pdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Notification notification = new Notification(R.drawable.icon, getResources().getString(R.string.app_name), System.currentTimeMillis());
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, pdetail, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), "用另一种方式玩手机", contentIntent);
            // Plain assignment replaces every other flag on the notification.
            notification.flags = Notification.FLAG_NO_CLEAR;
            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.notify(1, notification);
        }
        totalMemory = WizardUtil.getTotalMemory(this);
        if (timer == null) {
            timer = new Timer();
            // Starts with no delay and repeats every 1000 ms.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
        }
        FloatWindowManager.showWindow(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WizardService.isScreenOff = true;
                WizardService.this.stopSelf();
            }
        };

        registerReceiver(screenOffReceiver, filter);

        // Checked only after the timer and receiver are set up, so onDestroy finds both to cancel
        // and unregister.
        if (!WizardSP.getShow(this)) {
            isScreenOff = true;
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            timer.cancel();
            timer = null;
            FloatWindowManager.removeWindow(this);
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
            // The service restarts itself unless the stop came from screen-off or the show
            // setting.
            if (!isScreenOff) {
                Intent intent = new Intent();
                intent.setClass(this, WizardService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills the process.
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // When isSelf is false the window is shown on every tick and its image is refreshed at
            // most about every 30 s; when isSelf is true the window is removed.
            if (!WizardUtil.isSelf(WizardService.this)) {
                // Window changes are posted to the handler created with the service, because this
                // code runs on the timer's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.showWindow(getApplicationContext());
                    }
                });

                // Example: if the image is refreshed at t, a tick at t+30000 gives exactly 30000,
                // which is not greater, so the next refresh comes at t+31000.
                if (System.currentTimeMillis() - lastUpdateViewTime > 30000) {
                    lastUpdateViewTime = System.currentTimeMillis();
                    FloatWindowManager.updateViewImage();
                }
            } else if (WizardUtil.isSelf(WizardService.this)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.removeWindow(getApplicationContext());
                    }
                });
            }
        }
    }
}
