/*
 * Device administration receiver that overrides nothing, so every callback keeps its default
 * behaviour.
 */
package com.ixrabex.spirit.receiver;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
