/*
 * Reacts to five system broadcasts. On unlock it starts WizardService if that service is not
 * running. When a download finishes it opens the package installer and records the outcome in the
 * recommend table. When a package is installed it saves the app and asks the server for its
 * category. When a package is removed it deletes the app's records, and on a connectivity change
 * it rebroadcasts a "wizardChange" action. Each broadcast builds a new DatabaseHelper, and the
 * asynchronous category callback also uses it.
 */
package com.ixrabex.spirit.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.CategoryBean;
import com.ixrabex.spirit.common.FolderRequest;
import com.ixrabex.spirit.common.FolderResponse;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.http.AppClient;
import com.loopj.android.http.RequestParams;
import com.ixrabex.spirit.service.WizardService;
import com.ixrabex.spirit.utils.WizardUtil;
import com.ixrabex.spirit.utils.Xdroid;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WizardReceiver extends BroadcastReceiver {

    /**
     * Replaced on every onReceive, and read again later by the category response handler when the
     * reply arrives.
     */
    private DatabaseHelper dh;

    @Override
    public void onReceive(final Context context, Intent intent) {
        dh = new DatabaseHelper(context);
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (!WizardUtil.isServiceRunning(context, WizardService.class.getName())) {
                Intent service = new Intent(context, WizardService.class);
                context.startService(service);
            }
        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            TCAgent.onEvent(context, "4", "下载完成");
            // The download id is also the key in the recommend table, passed as a decimal string
            // to updateStatusById.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor skips any status update, but the cursor is still closed below.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                // Status "3" is written after the installer opens and "2" after a failure;
                // pending, running or paused downloads leave the record unchanged.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installIntent);
                        // Reached only if startActivity did not throw, so a failed launch leaves
                        // the status as it was.
                        dh.getRecommendDB().updateStatusById("3", id + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    dh.getRecommendDB().updateStatusById("2", id + "");
                }
            }
            cursor.close();
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string has the form "package:com.example.app", and substring(8) drops the
            // eight-character "package:" prefix.
            String pkg = intent.getDataString().substring(8);
            // Installs of this app itself are ignored.
            if (pkg.equals(context.getPackageName())) {
                return;
            }
            PackageInfo info = WizardUtil.getPackageInfo(context, pkg);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = info.applicationInfo;
            // Any existing row for the package is removed first, so an update or reinstall leaves
            // a single entry.
            dh.getAppinfoDB().delByPkg(pkg);
            AppBean app = new AppBean();
            app.setUid(appInfo.uid);
            // If the app came from a recommendation, its category is carried over and the
            // recommendation is deleted; otherwise the category is "0".
            RecommendApp recommend = dh.getRecommendDB().getRecommendByPkg(pkg);
            if (recommend != null) {
                app.setCategoryId(recommend.getCid());
                dh.getRecommendDB().delByPkg(pkg);
            } else {
                app.setCategoryId("0");
            }
            app.setLable(pm.getApplicationLabel(appInfo).toString());
            app.setPkg(pkg);
            app.setVersion(info.versionCode);
            List<AppBean> list = new ArrayList<AppBean>();
            list.add(app);
            dh.getAppinfoDB().saveApp(list);

            // The server request carries only the package that was just added.
            List<String> appsPkg = new ArrayList<String>();
            appsPkg.add(pkg);
            FolderRequest request = new FolderRequest();
            request.setChannel(WizardUtil.getChannel(context));
            request.setVersion(WizardUtil.getVersionCode(context) + "");
            request.setXid(Xdroid.getXid(context));
            request.setPacks(appsPkg);
            Gson gson = new Gson();
            String json = gson.toJson(request);
            RequestParams params = new RequestParams();
            params.put("json", json);
            // The path is appended to the base URL, and the reply is parsed as a JSON list of
            // FolderResponse.
            AppClient.postSDKData("mcategory", params, new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    // Only what == 1 is handled; on failure the app keeps the category it was
                    // saved with above.
                    switch (msg.what) {
                        case 1:
                            try {
                                String json = msg.obj.toString();
                                Type type = new TypeToken<List<FolderResponse>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<FolderResponse> res = gson.fromJson(json,
                                        type);
                                List<CategoryBean> list = new ArrayList<CategoryBean>();
                                for (FolderResponse f : res) {
                                    CategoryBean bean = new CategoryBean();
                                    bean.setCategoryId(f.getCid());
                                    bean.setCategoryName(f.getCategory());
                                    list.add(bean);
                                    // Only entries that carry packages update app rows, but every
                                    // returned category is saved.
                                    if (f.getPkg().size() > 0) {
                                        dh.getAppinfoDB().updateCategory(f.getPkg(), f.getCid());
                                    }
                                }
                                dh.getCategoryDB().saveCategory(list);
                                // The time is stored only after parsing and both saves succeed;
                                // any exception skips it.
                                WizardSP.setLastCategory(context, System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Same "package:" prefix removal as for added packages.
            String pkg = intent.getDataString().substring(8);
            dh.getAppinfoDB().delByPkg(pkg);
            // An update removes the package with EXTRA_REPLACING before adding it again.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                dh.getCustomDB().delAppByPkg(pkg);
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Every connectivity change is relayed as a "wizardChange" broadcast, with no check on
            // the new network state.
            Intent changeIntent = new Intent();
            changeIntent.setAction("wizardChange");
            context.sendBroadcast(changeIntent);
        }
    }

}
