/*
 * Shows the update notes and lets the user skip the update or download it. Skipping dismisses the
 * dialog and reports INIT_SUCCESS_CODE through SdkCenter's callback. When force equals 1 the skip
 * button is hidden, leaving download as the only choice. Download disables both buttons, shows the
 * progress bar and streams the file on a new thread into the cache as update.apk, posting each
 * progress step back through the progress bar. When the file is complete it is opened through a
 * FileProvider URI; any exception logs, shows a toast and enables the buttons again.
 */
package com.ht.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtCode;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers a newer version of the app: later goes on with the game unless the update is forced; now
 * downloads the package and hands it to the installer.
 */
public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "UpdateDialog";
    private UpdateInfo mUpdateInfo;
    private Button mLaterBtn;
    private Button mNowBtn;
    private ProgressBar mProgressBar;

    public UpdateDialog(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_update";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches cannot close the dialog, so the user has to pick a
        // button.
        setCancelable(false);
        ((TextView) view.findViewById(RUtil.ID(getActivity(), "ht_update_content"))).setText("" + mUpdateInfo.getContent());
        mLaterBtn = (Button) view.findViewById(RUtil.ID(getActivity(), "ht_update_later"));
        mLaterBtn.setOnClickListener(this);
        // 强制更新不能跳过
        mLaterBtn.setVisibility(mUpdateInfo.getForce() == 1 ? View.GONE : View.VISIBLE);
        mNowBtn = (Button) view.findViewById(RUtil.ID(getActivity(), "ht_update_now"));
        mNowBtn.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(RUtil.ID(getActivity(), "ht_update_probar"));
    }

    @Override
    public void onClick(View v) {
        if (v == mLaterBtn) {
            dismiss();
            SdkCenter.getSdkCallBack().onInitResult(HtCode.INIT_SUCCESS_CODE);
        } else if (v == mNowBtn) {
            // Both buttons are disabled so another tap cannot start a second download while one is
            // running.
            mNowBtn.setEnabled(false);
            mLaterBtn.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            download();
        }
    }

    private void download() {
        // Every download writes over the same file in the app's cache directory.
        final File apk = new File(getActivity().getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(
                            new Request.Builder().url(mUpdateInfo.getDownloadUrl()).build()).execute();
                    // contentLength is -1 when the server sends no length; in that case the bar
                    // moves only at the end.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Percentage of bytes read so far, worked in long before the cast: 4
                            // 096 000 of 8 192 000 gives 50.
                            showProgress((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    response.close();
                    // Makes the bar read 100 even when the total length was unknown.
                    showProgress(100);
                    install(apk);
                } catch (Exception e) {
                    Logs.e(TAG, "download failed", e);
                    downloadFailed();
                }
            }
        }).start();
    }

    private void showProgress(final int progress) {
        // Views must be changed on the UI thread, so the worker thread posts the update through
        // the progress bar.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }

    private void install(final File apk) {
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                // The authority is the package name plus ".fileprovider", and FileProvider only
                // resolves it if a provider with that authority is declared for the app.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI; NEW_TASK allows mContext
                // to start the activity even when it is not an Activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    private void downloadFailed() {
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                // With the buttons enabled again, the user can retry the download, or skip it when
                // the skip button is visible.
                mNowBtn.setEnabled(true);
                mLaterBtn.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
