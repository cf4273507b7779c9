/*
 * Starts WizardService on any broadcast this receiver is registered for, unless a service with
 * that class name is already running, so repeated broadcasts do not start it twice.
 */
package com.ixrabex.spirit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrabex.spirit.service.WizardService;
import com.ixrabex.spirit.utils.WizardUtil;

public class onRestartReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WizardUtil.isServiceRunning(context, WizardService.class.getName())) {
            Intent service = new Intent(context, WizardService.class);
            context.startService(service);
        }
    }
}
