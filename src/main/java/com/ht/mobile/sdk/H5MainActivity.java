/*
 * Hosts a browser game in a WebView and connects it to the HtSdk account, payment and lifecycle
 * calls. On creation it shows a splash image over a bundled background page, sets up the WebView
 * and runs a permission check. Whichever way the check ends, loadSDK initialises the SDK. A
 * successful init starts login, and a successful login loads the game's login URL. The page calls
 * back through the AndroidCallBack bridge, whose methods only build data and post a Message to
 * mHandler, which makes the matching HtSdk call on the main thread. The isLoad and isLogout flags
 * are shared by the SDK callbacks, the page-finished handler and onClick.
 */
package com.ht.mobile.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.ht.sdk.HtSdk;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtCode;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.util.ScreenUtil;
import com.mobile.ht.sdk.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class H5MainActivity extends Activity implements View.OnClickListener{

    public static final String TAG = "H5MainActivity";

    /**
     * Message codes for mHandler's switch. Each bridge method puts one in Message.what, so the
     * five values must stay distinct.
     */
    private final int PAY = 0;
    private final int SUBMITEXTENDDATA = 1;
    private final int LOGIN = 2;
    private final int LOGOUT = 3;
    private final int ATTENTION = 4;
    /**
     * Starts true, so onClick does nothing until a login succeeds. onLoginResult sets it false and
     * a successful logout sets it true again.
     */
    private boolean isLogout = true;

    /**
     * Checked at startup through PermissionsUtil. Both outcomes of the check continue to loadSDK,
     * so a denial does not stop the game from starting.
     */
    private static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private WebView webView;

    private boolean first = true;
    private ImageView background;
    /**
     * True only from a successful login's loadUrl until the next page finishes. It decides whether
     * onPageFinished fades the splash out.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ht_h5_home);
        ScreenUtil.assistActivity(this);
        HtSdk.getInstance().onCreate(this);
        HtSdk.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //设置成横屏
        webView = (WebView) findViewById(R.id.webview);
        background = (ImageView)findViewById(R.id.background);
        Log.e(TAG,"screen:"+getResources().getConfiguration().orientation);
        // Portrait uses the portrait splash; any other orientation value uses the landscape one.
        // If the asset cannot be read, getImageFromAssetsFile returns null and the ImageView shows
        // nothing.
        if(getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            background.setImageBitmap(getImageFromAssetsFile("ht_splash_port.png"));
        }else{
            background.setImageBitmap(getImageFromAssetsFile("ht_splash_land.png"));
        }
        // Puts the splash up and starts the bundled page before the WebView settings and clients
        // are applied in initWebView.
        showBackground();
        initWebView();
        // Runs last in onCreate. Both branches of permissionsResult call loadSDK, so SDK init and
        // login always wait for this check to finish.
        PermissionsUtil.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    /**
     * Hides the navigation bar now. It then installs a listener that reapplies the full-screen
     * flags on every system UI visibility change, so the bar hides again after the user reveals
     * it.
     */
    public void hideNavigationBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int uiOption;
                // API 19 and later get sticky immersive mode. Older versions fall back to
                // LOW_PROFILE together with the same hide and full-screen flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                else
                {
                    uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOption);
            }
        });
    }
    /**
     * Used at startup and after logout. Clearing isLoad keeps the splash visible when
     * background.html finishes, because onPageFinished only hides it while isLoad is true.
     */
    public void showBackground(){
        webView.loadUrl("file:///android_asset/background.html");
        background.setVisibility(View.VISIBLE);
        isLoad = false;
    }
    /**
     * Clears isLoad first, so later page loads inside the game do not fade again. It then starts a
     * 600 ms alpha fade from 1 to 0 and sets the view to GONE.
     */
    public void hiddenBackground(){
        isLoad = false;
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(600);
        background.startAnimation(fadeOut);
        background.setVisibility(View.GONE);
    }
    /**
     * Returns null when the asset cannot be opened. BitmapFactory also yields null for data it
     * cannot decode, so callers may pass null to setImageBitmap.
     */
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            return null;
        }

        return image;

    }

    public void loadSDK(){
        HtSdk.getInstance().printSdkVersion();
        // Only INIT_SUCCESS_CODE moves on to login. Any other init code is ignored, and no login
        // starts.
        HtSdk.getInstance().init(H5MainActivity.this, new HtSdkCallBack() {
            @Override
            public void onInitResult(int resultCode) {
                if (resultCode == HtCode.INIT_SUCCESS_CODE) {
                    Log.i(TAG,"game init success");
                    HtSdk.getInstance().login(H5MainActivity.this);
                }
            }

            @Override
            public void onPayResult(int payResultCode, String orderId) {
            }

            // After a successful logout, it marks the user logged out, restores the splash and
            // background page, and opens login again, so the player always lands back on the SDK
            // login.
            @Override
            public void onLogoutResult(int logoutResultCode) {
                Log.i(TAG,"logout success");
                if(logoutResultCode==HtCode.LOGOUT_SUCCESS_CODE) {
                    isLogout = true;
                    showBackground();
                    HtSdk.getInstance().login(H5MainActivity.this);
                }
            }

            @Override
            public void onLoginResult(int loginResultCode, HtUser userInfo) {
                if(loginResultCode==HtCode.LOGIN_SUCCESS_CODE) {
                    userInfo.getUserID();
                    //登录成功后直接加载游戏页面
                    String baseUrl = BaseService.URL +"/";
                    // Only the user name and token go through Uri.encode. The uid, appid and adid
                    // are appended as they are. For example, name "a b" becomes "uname=a%20b",
                    // while a uid of 7 stays "uid=7". The time parameter is the current epoch
                    // milliseconds.
                    final String url = baseUrl + "game/login?uid=" +
                            userInfo.getUserID() + "&uname=" + Uri.encode(userInfo.getUserName()) + "&appid="
                            + SdkCenter.getInstance().getmPlatFormInfo().getAppId() +"&adid="+ SdkCenter.getInstance().getmPlatFormInfo().getSite_Id() +"&token=" + Uri.encode(userInfo.getUserToken()) +
                            "&time=" + System.currentTimeMillis() + "&sign=";
                    // Logs only the base address and path, not the query string that carries the
                    // token.
                    Log.i(TAG, "url = "+baseUrl + "game/login");
                    webView.loadUrl(url);
                    // Setting isLoad makes the game page's onPageFinished hide the splash.
                    // Clearing isLogout lets onClick trigger a new login.
                    isLoad = true;
                    isLogout = false;
                }
            }
        });
    }
    /**
     * Acts only on the view with id webview, and only while a user is logged in. In that case it
     * asks the SDK to log in again.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.webview){
            if(!isLogout) {
                HtSdk.getInstance().login(H5MainActivity.this);
            }
        }
    }

    /**
     * Shows the SDK's exit flow. Success finishes the activity and ends the process with
     * System.exit(0); cancel does nothing.
     */
    @Override
    public void onBackPressed() {
        HtSdk.getInstance().exit(this, new ExitListener() {
            @Override
            public void onCancel(){
            }
            @Override
            public void onSuccess(){
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * Only the back key is handled, using the same exit flow as onBackPressed. On cancel it
     * reapplies the hidden navigation bar. It returns false for every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            HtSdk.getInstance().exit(this, new ExitListener() {
                @Override
                public void onCancel(){
                    hideNavigationBar();
                }
                @Override
                public void onSuccess(){
                    finish();
                    System.exit(0);
                }
            });
        }
        return false;
    }


    /**
     * Registered on the page as window.AndroidCallBack. WebView calls these methods off the main
     * thread, so each one only prepares data and hands the SDK call to mHandler.
     */
    class WebViewJsInterface {

        @JavascriptInterface
        public void pay(String gameId,String adId,String cpOrderId, String userId, String serverId, String serverName,
                        String roleId, String roleName, String roleLevel, String money, String currency, String productId, String productName, String ext) {
            Log.i(TAG, "---------------pay------------------------------");
            Log.i(TAG, "gameId:" + gameId + ";" + "adID:" + adId + ";" + "cpOrderId:" + cpOrderId + ";" + "userId:" + userId + ";" + "serverId:" + serverId + ";" + "serverName:" + serverName + ";" +
                    "roleId:" + roleId + ";" + "roleName:" + roleName + ";" + "roleLevel:" + roleLevel + ";" + "money:" +
                    money + ";" + "currency:" + currency + ";" + "productId:" + productId + ";" + "productName:" + productName + ";" + "ext:" + ext + ";");

            try{
                HtPayInfo payInfo = new HtPayInfo();
                // Appending "" turns a null argument into the text "null". For example, a missing
                // gameId is sent as "null" rather than null.
                payInfo.setGameId(gameId+"");
                payInfo.setAdId(adId+"");
                payInfo.setUserId(userId+"");
                payInfo.setExt(ext+"");
                // Integer.valueOf turns "600" into 600, but "6.00", "" or null throws
                // NumberFormatException. In that case no order is posted and the toast is shown
                // instead.
                payInfo.setMoney(Integer.valueOf(money));
                payInfo.setProductId(productId+"");
                payInfo.setProductName(productName+"");
                payInfo.setRoleId(roleId+"");
                // The role level must also be an integer string. A failure here cancels the whole
                // payment in the same way.
                payInfo.setRoleLevel(Integer.valueOf(roleLevel));
                payInfo.setRoleName(roleName+"");
                payInfo.setServerId(serverId+"");
                payInfo.setServerName(serverName+"");
                payInfo.setOrderID(cpOrderId+"");
                payInfo.setCurrency(currency+"");
                Message msg = new Message();
                msg.what = PAY;
                msg.obj = payInfo;
                mHandler.sendMessage(msg);
            }catch(NumberFormatException e){
                e.printStackTrace();
                Toast.makeText(H5MainActivity.this,"游戏下单参数有误",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Joins the fields of the submitExtendData log line.
         */
        private static final String SEPARATOR = ";";

        @JavascriptInterface
        public void submitExtendData(String type, String gameId, String adId, String userId, String serverId, String serverName,
                                     String roleId, String roleName, String roleLevel, String totalCurrency, String roleCreateTime, String power, String vip) {
            Log.i(TAG, "---------------submitExtendData------------------------------");
            Log.i(TAG, "reportType:" + type + SEPARATOR + "gameId:" + gameId + SEPARATOR + "adId:" + adId + SEPARATOR + "userId:" + userId + SEPARATOR + "serverId:" + serverId  +
                    "roleId:" + roleId + SEPARATOR + "serverName:" + serverName + SEPARATOR +
                    "roleName:" + roleName  +   SEPARATOR  +
                    "totalCurrency:" + totalCurrency + SEPARATOR + "roleCreateTime:" + roleCreateTime  + SEPARATOR +
                    "power:" + power + SEPARATOR +
                    "vip:" + vip);

            HtRoleInfo roleInfo = new HtRoleInfo();
            try {
                roleInfo.setGameId(gameId+"");
                roleInfo.setAdId(adId+"");
                roleInfo.setUserId(userId+"");
                // Both the report type and the role level must parse as integers. Otherwise the
                // catch below logs the error and no report is sent; unlike pay, the user sees no
                // toast.
                roleInfo.setReportType(Integer.valueOf(type));
                roleInfo.setRoleLevel(Integer.valueOf(roleLevel));
                roleInfo.setServerID(serverId+"");
                roleInfo.setServerName(serverName+"");
                roleInfo.setRoleName(roleName+"");
                roleInfo.setRoleID(roleId+"");
                roleInfo.setTotalCurrency(totalCurrency+"");
                // These three values are passed through without appending "", so a null argument
                // stays null.
                roleInfo.setRoleCreateTime(roleCreateTime);
                roleInfo.setPower(power);
                roleInfo.setVip(vip);
                Message msg = new Message();
                msg.what = SUBMITEXTENDDATA;
                msg.obj = roleInfo;
                mHandler.sendMessage(msg);

            }catch(NumberFormatException e){
                Log.e(TAG,"角色上报失败！！");
                e.printStackTrace();
            }
        }

        /**
         * Carries no data. mHandler's LOGIN case starts the SDK login on the main thread.
         */
        @JavascriptInterface
        public void login(){
            Message msg = new Message();
            msg.what = LOGIN;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void logout(){
            Message msg = new Message();
            msg.what = LOGOUT;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void goAttention(){
            Message msg = new Message();
            msg.what = ATTENTION;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * 初始化WebView设置
     */
    private void initWebView() {
        // JavaScript must be on for the game page to run and to reach the AndroidCallBack bridge
        // added below.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以获取到焦点
        webView.requestFocus();
        //滚动条覆盖在内容之上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置webView的cache模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置不保存密码
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Exposes the bridge under the name the page script uses, for example
        // window.AndroidCallBack.login().
        webView.addJavascriptInterface(new WebViewJsInterface(), "AndroidCallBack");
        // Lets the game's audio and video start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        //设置允许JS弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置是否显示缩放工具
        webView.getSettings().setBuiltInZoomControls(false);
        //设置页面过大时缩小内容已适应屏幕
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Removes the size limit on the application cache that is enabled above.
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Only logged, to show whether the extension object is available; it is not used anywhere
        // else.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        Log.i(TAG, "x5WebViewExtension:" + ix5);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page can call the AndroidCallBack bridge, so only the game's server and the
                // bundled background page load here; any other address is not opened.
                Uri page = Uri.parse(url);
                Uri game = Uri.parse(BaseService.URL);
                if (!url.startsWith("file:///android_asset/") && !(TextUtils.equals(page.getScheme(), game.getScheme())
                        && TextUtils.equals(page.getAuthority(), game.getAuthority()))) {
                    return true;
                }
                // The default result lets the WebView load an allowed URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished:" + url);
                // Switches to the UI thread because the splash view is changed here. Only the
                // first finish after a login hides the splash, since hiddenBackground clears
                // isLoad.
                H5MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoad) {
                            hiddenBackground();
                        }
                        if(first){
                            first = false;
                        }
                    }
                });
                super.onPageFinished(view, url);
            }
        });

        // Both overrides only call the default behaviour.
        WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        webView.setWebChromeClient(chromeClient);
    }


    /**
     * Each lifecycle callback below forwards the same event to HtSdk with this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG,"onstart");
        HtSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity, then tells the SDK.
        webView.onPause();
        HtSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView before the SDK is told the activity is back.
        webView.onResume();
        HtSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes new intents to the SDK so it can handle them.
        HtSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HtSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HtSdk.getInstance().onRestart(this);
    }

    /**
     * Here the splash switches to the second set of images, "land2" for landscape and "port2" for
     * portrait. Any other orientation value keeps the current image.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG,"---------onConfigurationChanged----------");
        if (this.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            Log.i(TAG,"---------ORIENTATION_LANDSCAPE----------");
            background.setImageBitmap(getImageFromAssetsFile("ht_splash_land2.png"));
        }else if(this.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT){
            Log.i(TAG,"---------ORIENTATION_PORTRAIT----------");
            background.setImageBitmap(getImageFromAssetsFile("ht_splash_port2.png"));
        }
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){

        }else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the SDK so its own screens receive their answers.
        HtSdk.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    /**
     * Built when the activity is constructed, so it is tied to the main thread's looper and every
     * SDK call in the switch runs there. Each case casts msg.obj to the type its bridge method
     * stored. Unknown codes are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY:
                    HtSdk.getInstance().pay(H5MainActivity.this, (HtPayInfo) msg.obj);
                    break;
                case SUBMITEXTENDDATA:
                    HtSdk.getInstance().submitRoleInfo(H5MainActivity.this, (HtRoleInfo) msg.obj);
                    break;
                case LOGIN:
                    HtSdk.getInstance().login(H5MainActivity.this);
                    break;
                case LOGOUT:
                    HtSdk.getInstance().logout(H5MainActivity.this);
                    break;
                case ATTENTION:
                    HtSdk.getInstance().openPublicDialog();
                    break;
            }
        }
    };

    /**
     * Returns true for null, for "", and for "null" in any letter case, such as "NULL". That last
     * case matches the text that appending "" produces from a null value.
     */
    public boolean isEnptyStr(String s){
        if (s == null
                || TextUtils.isEmpty(s)
                || s.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the asset testUrl.ini as UTF-8 text, sizing the buffer from available() and reading it
     * in one call. It returns "" when the asset cannot be opened.
     */
    public static String getTestUrl(Activity activity) {
        AssetManager assetManager = activity.getAssets();
        String result = "";
        try {
            InputStream is = assetManager.open("testUrl.ini");
            //获取文件的字节数
            int lenght = is.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            is.read(buffer);
            is.close();
            result = new String(buffer,"UTF-8");
            Log.i(TAG,"测试服连接"+result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * Both branches start the SDK, so a denial changes only the log line.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Log.e(TAG,"------ 权限通过 ------");
            loadSDK();
        }

        @Override
        public void forbitPermissons() {
            Log.e(TAG,"------ 用户拒绝权限  ------");
            loadSDK();
        }
    };

    /**
     * Hands the system's answer to PermissionsUtil, the helper that made the request in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
}
