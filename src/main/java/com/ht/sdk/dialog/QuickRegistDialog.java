/*
 * Shows a newly created account and password, saves a screenshot of the activity once the view has
 * been laid out, and closes itself after a short countdown. initView fills the text views, posts
 * takeScreenshot to run after layout, and starts a Timer whose ticks are handed to the UI thread
 * to update the countdown label. onDismiss runs for the close image, for the countdown and for any
 * other dismissal; it cancels that timer and then notifies the callback. The remaining methods
 * turn a View into a Bitmap and write it as a JPEG under external storage, then announce the file
 * to the media scanner.
 */
package com.ht.sdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.interfaces.OnPageDismissListener;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class QuickRegistDialog extends BaseDialogFragment {

    public static final String TAG = "QuickRegistDialog";
    private String pwd;
    private String account;
    private OnPageDismissListener mCallback;
    private TextView tvAccount;
    private TextView tvPwd;
    /**
     * Seconds left before the dialog closes itself. It is only changed on the UI thread, inside
     * the runnable that the timer posts.
     */
    private int time = 5;
    private TextView tvTime;
    private Timer mTimer;

    public QuickRegistDialog(String account,String pwd, OnPageDismissListener mCallback) {
        this.pwd = pwd;
        this.mCallback = mCallback;
        this.account=account;
    }

    @Override
    public void initView(final View view) {
        tvAccount = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_quick_regist_account",
                "id"));
        tvPwd = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_quick_regist_pwd",
                "id"));
        tvAccount.setText(account);
        tvPwd.setText(pwd);
        tvTime = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_quick_regist_time",
                "id"));
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img",
                "id"));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Posting defers the capture until the dialog's view has been laid out and can be drawn,
        // so the screenshot includes the account and password text.
        view.post(new Runnable() {
            @Override
            public void run() {
                takeScreenshot();
            }
        });

        mTimer = new Timer();
        // The first tick runs after 100 ms and the rest follow every second. The first tick takes
        // time from 5 to 4, so the label starts at 4s, and the fifth tick, about 4.1 s in, reaches
        // 0 and dismisses.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the counter and the label are
                // only touched inside this UI-thread runnable.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        tvTime.setText(time + "s后自动关闭");
                        if (time <= 0) {
                            dismiss();
                        }
                    }
                });
            }
        }, 100, 1000);
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_quick_regist";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Setting the timer to null after cancelling lets a repeated dismiss callback skip the
        // cancel.
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        if (mCallback!=null){
            mCallback.onDismiss();
        }
    }

    /**
     * Any exception from the capture is caught and printed, and the success toast is then skipped
     * because it sits after the call.
     */
    public void takeScreenshot() {
        try {
            HtUtil.takeScreenShot(getActivity());
            Toast.makeText(getActivity(), "截图已存至相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法二：将View绘制到Bitmap后保存
     */
    public void saveViewDrawing(View view){
        // RGB_565 has no alpha channel, and the white fill below gives the image a solid
        // background. The view must already have a nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        //防止截图背景色透明
        canvas.drawColor(Color.WHITE);
        //可能自定义的UI宽高改变，需要重新layout一下
        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        view.draw(canvas);
        savePicture(bitmap);
    }

    /**
     * 方法一：延时1秒读取View的绘制缓存并保存
     */
    private void saveDrawingCacheLater(final View view) {
        // The cache is built now but read one second later, and then destroyed so its bitmap
        // memory is released.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.getDrawingCache();
                savePicture(bitmap);
                view.destroyDrawingCache();
            }
        }, 1000);
    }

    /**
     * 方法三：获取截图
     */
    public Bitmap getViewBitmap(View v) {
        // Measuring with UNSPECIFIED in both directions lets the view take its natural size, which
        // the layout call then applies before the cache is drawn.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, widthSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 保存图片文件到指定目录
     */
    public void savePicture(Bitmap bitmap) {
        // A null bitmap, for example from a drawing cache that could not be built, is logged and
        // nothing is written.
        if (bitmap == null) {
            Logs.i(TAG, "savePicture: --------------图片为空------");
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), SystemUtil.getAppName(getActivity()));
        Logs.i(TAG,"foder:"+appDir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name uses whole seconds, so two saves within the same second map to the same file
        // and the later one overwrites the earlier.
        String fileName = (System.currentTimeMillis() / 1000) + ".jpg";
        File file = new File(appDir, fileName);
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = null;
            if (!file.exists()) {
                // 创建文件
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // The bitmap is written as JPEG at quality 90 and flushed, so the buffered bytes reach
            // the file before the close in the finally block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The scan broadcast is sent even when writing failed above, because the catch only prints
        // the stack trace.
        Uri uri = Uri.parse("file://" + file.getPath());
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        getActivity().sendBroadcast(intent);
        Logs.i(TAG, "快速注册截图已保存至：" + uri);
    }

}
