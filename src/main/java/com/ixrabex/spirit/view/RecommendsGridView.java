/*
 * Shows a grid of recommended apps and routes each tap by the item's pack value: "market" and
 * "wap" open WizardWebview, "broadcast" opens the apk string as a URI, and any other value shows
 * an install dialog. The install dialog reads the package's saved status and download id through
 * DatabaseHelper. Install either opens an already downloaded APK found through DownloadManager, or
 * queues a new download and saves status "1" with its id. AppsActivity.coverView is made visible
 * before the dialog opens and hidden again when it is dismissed.
 */
package com.ixrabex.spirit.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrabex.spirit.AppsActivity;
import com.ixrabex.spirit.R;
import com.ixrabex.spirit.WizardWebview;
import com.ixrabex.spirit.adapter.RecommendsAdapter;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.utils.AsyncImageLoader;
import com.ixrabex.spirit.utils.Xdroid;
import com.ixrabex.spirit.widget.AbstractView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.List;

public class RecommendsGridView extends AbstractView {
    private GridView appGrid;
    private RecommendsAdapter adapter;
    private AsyncImageLoader imageLoader;
    private LayoutInflater mFactory;
    /**
     * The adapter gets this same list reference, and click positions index straight into it, so
     * grid cells and list entries must stay in step.
     */
    private List<RecommendApp> list;
    private DatabaseHelper dh;
    private String categoryId;

    /**
     * The fields are set before initView runs, because initView hands list to the adapter and the
     * click handlers later use dh and imageLoader.
     */
    public RecommendsGridView(Activity activity, List<RecommendApp> list, String categoryId) {
        super(activity);
        this.list = list;
        this.categoryId = categoryId;
        dh = new DatabaseHelper(getActivity());
        imageLoader = new AsyncImageLoader(getActivity());
        initView();
    }

    @Override
    protected View getParent() {
        return inflate(R.layout.recommends_gridview);
    }

    protected void initView() {
        mFactory = getActivity().getLayoutInflater();
        appGrid = (GridView) findViewById(R.id.recommendGrid);
        adapter = new RecommendsAdapter(getActivity(), mFactory, list);
        appGrid.setAdapter(adapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions at or beyond list.size() are ignored, so a tap on a cell with no
                // backing entry does nothing.
                if (position < list.size()) {
                    RecommendApp recommend = list.get(position);
                    TCAgent.onEvent(getActivity(), "4", recommend.getName());
                    // getPack() is compared with equals on it, so a null pack would throw a
                    // NullPointerException here.
                    if (recommend.getPack().equals("market")) {
                        Intent intent = new Intent(getActivity(), WizardWebview.class);
                        intent.putExtra("url", "");
                        intent.putExtra("title", recommend.getName());
                        getActivity().startActivity(intent);
                    } else if (recommend.getPack().equals("wap")) {
                        // This logs a second event with a WAP(...) label, in addition to the
                        // generic event logged above for every tap.
                        TCAgent.onEvent(getActivity(), "4", "WAP(" + recommend.getName() + ")");
                        Intent intent = new Intent(getActivity(), WizardWebview.class);
                        intent.putExtra("url", recommend.getApk());
                        intent.putExtra("title", recommend.getName());
                        getActivity().startActivity(intent);
                    } else if(recommend.getPack().equals("broadcast")) {
                        // For this kind of item the apk field holds a URI to view. If no installed
                        // app handles it, startActivity throws ActivityNotFoundException.
                        Uri uri = Uri.parse(recommend.getApk());  
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                        getActivity().startActivity(it);  
                    } else {
                        // The cover is shown before the dialog opens, and the dismiss listener set
                        // in showInstallDialog hides it again.
                        AppsActivity.coverView.setVisibility(View.VISIBLE);
                        showInstallDialog(recommend);
                    }
                }
            }
        });
    }

    private void showInstallDialog(final RecommendApp recommend) {
        View dialog = mFactory.inflate(R.layout.installdialog, null);
        ImageView appIcon = (ImageView) dialog.findViewById(R.id.appIcon);
        TextView appName = (TextView) dialog.findViewById(R.id.appName);
        TextView appSize = (TextView) dialog.findViewById(R.id.appSize);
        TextView installTips = (TextView) dialog.findViewById(R.id.installTips);
        TextView installBtn = (TextView) dialog.findViewById(R.id.installBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        // The call returns a bitmap or null. A non-null result is set as the image straight away,
        // while the callback sets a bitmap delivered later as the view background.
        Bitmap bitmap = imageLoader.loadDrawable(recommend.getIcon(), appIcon, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Bitmap drawable, ImageView imageView, String imageUrl) {
                @SuppressWarnings("deprecation")
                BitmapDrawable bd = new BitmapDrawable(drawable);
                imageView.setBackgroundDrawable(bd);
            }
        });

        if (bitmap != null) {
            appIcon.setImageBitmap(bitmap);
        }

        appName.setText(recommend.getName());
        appSize.setText("大小：" + recommend.getSize());
        installTips.setText(recommend.getDescription());

        final Dialog installDialog = new Dialog(getActivity(), R.style.install_dialog);
        installDialog.setContentView(dialog);
        Window dialogWindow = installDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 90% of Xdroid.getWidth, truncated. For example, 1080 gives
        // (int)972.0 = 972. The alpha of 0.95 makes the window slightly see-through.
        lp.width = (int) (Xdroid.getWidth(getActivity()) * 0.9);
        lp.alpha = 0.95f;
        dialogWindow.setAttributes(lp);
        installDialog.show();

        // The listener is attached after show() but still fires on every later dismiss. Each
        // button path below calls dismiss, so the cover is always hidden afterwards.
        installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AppsActivity.coverView.setVisibility(View.GONE);
            }
        });

        installBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(getActivity(), "4", "下载(" + recommend.getName() + ")");
                // The stored row for this package overrides the in-memory status and download id.
                // Without it, a second tap after a queued download would not see status 1 and
                // would queue the same download again.
                RecommendApp ap = dh.getRecommendDB().getRecommendByPkg(recommend.getPack());
                if (ap != null) {
                    recommend.setStatus(ap.getStatus());
                    recommend.setDid(ap.getDid());
                }
                // status 1: download in progress
                if (recommend.getStatus() == 1) {
                    Toast.makeText(getActivity(), "下载中，请稍等", Toast.LENGTH_LONG).show();
                    installDialog.dismiss();
                    return;
                } else {
                    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    // status 3: a finished download may already be on disk, install it directly
                    if (recommend.getStatus() == 3) {
                        // The query filters by the saved download id. The cursor comes back empty
                        // if DownloadManager no longer has that record, and the code then falls
                        // through to a new download.
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(recommend.getDid());
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            // The APK is installed directly only when the download succeeded and
                            // its local file still exists. In every other case the file is
                            // downloaded again.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                File file = new File(path);
                                if (file.exists()) {
                                    Uri uri = Uri.fromFile(new File(path));
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    // FLAG_ACTIVITY_NEW_TASK starts the package installer as its
                                    // own task.
                                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(installIntent);
                                    installDialog.dismiss();
                                    // The cursor is closed before this early return. On every
                                    // other path through this branch it is closed just after the
                                    // if block.
                                    cursor.close();
                                    return;
                                }
                            }
                        }
                        cursor.close();
                    }

                    Uri uri = Uri.parse(recommend.getApk());
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Downloads are allowed over both mobile data and Wi-Fi.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setVisibleInDownloadsUi(true);
                    long downloadId = downloadManager.enqueue(request);
                    installDialog.dismiss();
                    // Status "1" and the new id are saved as strings after the download is queued,
                    // so the next install tap on this package shows the "please wait" toast.
                    dh.getRecommendDB().updateStatus(recommend.getPack(), "1", downloadId + "");
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel logs its own event and dismisses the dialog, which triggers the dismiss
                // listener that hides the cover.
                TCAgent.onEvent(getActivity(), "4", "取消(" + recommend.getName() + ")");
                installDialog.dismiss();
            }
        });
    }

}
