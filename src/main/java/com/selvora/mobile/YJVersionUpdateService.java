/*
 * One shared service: init stores the activity, connector and listener, and must run before
 * checkUpdate, which uses all three. The connector's answer is moved to the UI thread before any
 * dialog is built; the download runs on its own thread and posts every view change back to the UI
 * thread. The downloading flag is read and written only on the UI thread and blocks a second
 * download, and receiverContext keeps the install receiver from being registered twice.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.VersionUpdateBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the game's version before login. The answer goes to the callback: 0 no update, 1 the
 * player put an optional update off, -202 the check failed, -204 the update started (login does
 * not go on). An update downloads the APK into the cache, showing the progress, and hands it to the
 * system installer through a PackageInstaller session (no file Uri or FileProvider is needed).
 */
public class YJVersionUpdateService {

    /**
     * Created on first use under the class lock by getInstance.
     */
    private static YJVersionUpdateService instance;

    /**
     * Hosts the dialog and runs UI work; also supplies the cache directory and application
     * context.
     */
    private Activity activity;

    private IConnector connector;

    /**
     * May be null; callback then only logs the code.
     */
    private OnCallbackListener listener;

    /**
     * True from the update tap until the download thread's final UI post; a tap while it is true
     * is ignored.
     */
    private boolean downloading = false;

    /**
     * The context statusReceiver is registered with.
     */
    private Context receiverContext;

    private YJVersionUpdateService() {
    }

    /**
     * synchronized so threads calling at the same moment still share one instance.
     */
    public static synchronized YJVersionUpdateService getInstance() {
        if (instance == null) {
            instance = new YJVersionUpdateService();
        }
        return instance;
    }

    /**
     * Replaces all three references on each call and returns this so checkUpdate can be chained.
     */
    public YJVersionUpdateService init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    /**
     * The answer is handled once, on the UI thread, by onCheckResult.
     */
    public void checkUpdate() {
        connector.checkVersionUpdate(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, final Object result) {
                // onCheckResult may build a dialog, which needs the UI thread, so the result is
                // posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCheckResult(result);
                    }
                });
            }
        });
    }

    /**
     * result is a VersionUpdateBean, or null when the request failed.
     */
    private void onCheckResult(Object result) {
        // Any other type, including null, is treated as a failed check.
        VersionUpdateBean bean = result instanceof VersionUpdateBean ? (VersionUpdateBean) result : null;
        // ret must be exactly 1; e.g. ret 0 or a null bean both give -202 before update is looked
        // at.
        if (bean == null || bean.ret != 1) {
            callback(-202);
        } else if (bean.update == 1 || bean.update == 2) {
            // update 1 and 2 both show the dialog; whether it is forced is worked out inside it.
            showUpdateDialog(bean);
        } else {
            // update 0, or any value other than 1 and 2 such as 3, counts as no update.
            callback(0);
        }
    }

    /**
     * Every outcome code is logged before the listener, if set, hears it.
     */
    private void callback(int code) {
        Log.d("version update: " + code);
        if (listener != null) {
            listener.callback(code);
        }
    }

    private void showUpdateDialog(final VersionUpdateBean bean) {
        final ResLoader res = ResLoader.get(activity);
        // Only update 2 is forced; it hides the later button and swaps the title text.
        final boolean forced = bean.update == 2;
        // Style, layout, ids and strings are looked up by name through ResLoader, so those
        // resource names must exist in the app.
        final Dialog dialog = new Dialog(activity, res.style("yj_LoginDialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(res.layout("yj_version_update"), null);
        dialog.setContentView(view);
        // Not cancelable, so back and outside taps do nothing; only the later button dismisses it.
        dialog.setCancelable(false);

        ((TextView) view.findViewById(res.id("yj_tv_dialog_title")))
                .setText(res.getString(forced ? "yj_important_update" : "yj_find_new_version"));
        ((TextView) view.findViewById(res.id("version_textview"))).setText(String.format(
                res.getString("yj_version_update_info"), bean.version == null ? "" : bean.version,
                bean.content == null ? "" : bean.content));
        final ProgressBar progress = (ProgressBar) view.findViewById(res.id("download_info_progress"));
        final Button btnUpdate = (Button) view.findViewById(res.id("gr_version_update"));
        final Button btnLater = (Button) view.findViewById(res.id("gr_version_update_later"));
        // A forced update gives the player no way to put it off.
        btnLater.setVisibility(forced ? View.GONE : View.VISIBLE);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener hears 1, so login can go on with the
                // installed version.
                dialog.dismiss();
                callback(1);
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a download runs, keeping one writer on the APK file.
                if (downloading) {
                    return;
                }
                downloading = true;
                btnUpdate.setEnabled(false);
                btnLater.setVisibility(View.GONE);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
                // -204 is sent when the download starts, not when it ends, and the dialog stays
                // open.
                callback(-204);
                // Every attempt writes to the same cache file name; FileOutputStream truncates any
                // earlier partial file.
                download(bean.url, new File(activity.getCacheDir(), "yj_update.apk"), progress, btnUpdate, btnLater, forced);
            }
        });
        dialog.show();
    }

    /**
     * Downloads in the background; when it ends the buttons come back, so the player can try again
     * (or, for an optional update, put it off).
     */
    private void download(final String url, final File file, final ProgressBar progress, final Button btnUpdate,
                          final Button btnLater, final boolean forced) {
        // Read once on the UI thread; it is a format that takes one integer, the percent.
        final String percentText = ResLoader.get(activity).getString("yj_version_update_download_percent");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s to connect and 30 s between reads; either timeout lands in the catch as
                    // a failed download.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // -1 when the server sends no length; every percent below then stays 0.
                    long total = conn.getContentLength();
                    // An HTTP error status makes getInputStream throw IOException, which also
                    // counts as a failed download.
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // e.g. 3,000,000 of 6,000,000 bytes gives 50; long arithmetic keeps
                            // done * 100 from overflowing an int.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, about one post per
                            // percent step instead of one per 8 KB read.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(percent);
                                        btnUpdate.setText(String.format(percentText, percent));
                                    }
                                });
                            }
                        }
                    } finally {
                        // Closed in finally so a read error still releases the file and connection
                        // before the catch logs it.
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // Reached only when every byte read was written and the streams closed without
                    // error.
                    ok = true;
                } catch (Exception e) {
                    Log.w("download update fail: " + e);
                }
                // Copied to a final local so the UI runnable can read it.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the UI thread, where the click handler reads it, so a new tap
                        // can start another download.
                        downloading = false;
                        btnUpdate.setEnabled(true);
                        // Restores the label that the percent text replaced.
                        btnUpdate.setText(ResLoader.get(activity).string("yj_update_now"));
                        btnLater.setVisibility(forced ? View.GONE : View.VISIBLE);
                        if (success) {
                            progress.setProgress(100);
                            // The dialog stays open after install starts, so the update button can
                            // repeat the whole download.
                            install(file);
                        } else {
                            progress.setVisibility(View.GONE);
                            ToastUtils.toastShow(activity, "下载失败，请重试");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the APK into a PackageInstaller session and commits it; the system then asks the player
     * to confirm through the intent that comes back to statusReceiver.
     */
    private void install(File apk) {
        try {
            Context app = activity.getApplicationContext();
            // The app's package name plus .YJ_UPDATE_INSTALL, so only this app's own status
            // broadcast matches.
            String action = app.getPackageName() + ".YJ_UPDATE_INSTALL";
            // Registers statusReceiver once per application context; later installs reuse that
            // registration.
            if (receiverContext != app) {
                // The export flag exists from API 33; NOT_EXPORTED still receives this app's own
                // PendingIntent broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    app.registerReceiver(statusReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    app.registerReceiver(statusReceiver, new IntentFilter(action));
                }
                receiverContext = app;
            }
            PackageInstaller installer = app.getPackageManager().getPackageInstaller();
            // MODE_FULL_INSTALL replaces the whole app with the written APK rather than adding
            // split parts.
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            // Passing the downloaded file's exact length lets the installer preallocate that much
            // space.
            OutputStream out = session.openWrite("yj_update.apk", 0, apk.length());
            InputStream in = new FileInputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // fsync makes sure the written bytes reach disk before commit reads the session.
                session.fsync(out);
            } finally {
                in.close();
                out.close();
            }
            // From API 31 a PendingIntent must state its mutability; MUTABLE lets the installer
            // add its status extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            // setPackage makes the broadcast explicit to this app, so the non-exported receiver
            // gets it.
            Intent status = new Intent(action).setPackage(app.getPackageName());
            // Using sessionId as the request code keeps each session's PendingIntent distinct; the
            // result arrives later in statusReceiver.
            session.commit(PendingIntent.getBroadcast(app, sessionId, status, flags).getIntentSender());
            // Closing only releases this handle; the committed install goes on.
            session.close();
        } catch (Exception e) {
            // Any failure while registering, creating, writing or committing the session ends
            // here; the downloaded file stays in the cache.
            Log.w("install update fail: " + e);
            ToastUtils.toastShow(activity, "安装失败，请重试");
        }
    }

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status is treated as a failure.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            // Pending user action carries the system's confirm screen as EXTRA_INTENT.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    // NEW_TASK is needed to start an activity from a receiver's context, which is
                    // not an activity.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
            } else if (status != PackageInstaller.STATUS_SUCCESS) {
                // Success needs nothing here; any other status, such as an aborted install, is
                // logged and toasted.
                Log.w("install update status " + status + ": "
                        + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                ToastUtils.toastShow(context, "安装失败，请重试");
            }
        }
    };

    /**
     * Hears the outcome codes described on the class, always from the UI thread.
     */
    public interface OnCallbackListener {
        void callback(int code);
    }
}
