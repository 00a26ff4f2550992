/*
 * Hosts the Unity game player in one Android activity and bridges it to Google Play sign-in,
 * achievements and leaderboards, in-app billing, Facebook login, sharing and invites, Unity Ads
 * and Vungle video ads, local notifications, event tracking and an OBB expansion-file check. The
 * game calls the public methods, and results go back as "Prefix:json" strings through
 * CallUnityFunc to GameDriver.AndroidCallUnity. onCreate builds the tracking handler first, then
 * the Unity player, Facebook, the message handler, the Google Play proxy and the billing proxy.
 * m_googleUserId, set on sign-in, gates achievement calls and keys their saved flags.
 * m_adPlacementId links an ad playback to its reward message. Notification items collected while
 * the game runs are handed to a service on pause.
 */
package com.dravofen.fspop.g;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.welsatix.lib.AlertUtils;
import com.welsatix.lib.ISDKProxy;
import com.welsatix.lib.KillSelfService;
import com.welsatix.lib.StringUtils;
import com.welsatix.lib.SystemTools;
import com.welsatix.lib.UnityMessageWrapper;
import com.welsatix.lib.google.GoogleIabProxy;
import com.welsatix.lib.google.GoogleplayProxy;
import com.welsatix.lib.notifier.LocalNotificationItem;
import com.welsatix.lib.notifier.LocalNotificationService;
import com.welsatix.lib.notifier.Notifier;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements ISDKProxy, IUnityAdsListener {


    /**
     * Read permission requested by FacebookLogin.
     */
    public static final String PERMISSION = "public_profile";
    /**
     * Shared by the Facebook login, share and game-request callbacks. onActivityResult forwards
     * every result to it, so it must exist before any result arrives; initFacebook in onCreate
     * creates it.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    GameRequestDialog requestDialog;
    /**
     * Filled by reInit from the package info; stays empty until the game calls Init.
     */
    public String m_versionName = "";
    LoginManager loginManager;

    protected UnityPlayer mUnityPlayer;
    private static final String TAG = "ORIGING";

    /**
     * Main-thread handler created in initHandler; postMessage sends to it with the task id in
     * arg1.
     */
    private Handler mHandler;
    private GoogleIabProxy m_iabProxy;
    private GoogleplayProxy m_googleplayProxy;
    private AdbrixEventHandler m_adbrixHandler;
    /**
     * Set from the user_id of a successful Google sign-in and cleared by sdkLogout. A non-empty
     * value is required by NativeAchievementOps and prefixes the saved achievement flags.
     */
    private String m_googleToken;
    private String m_googleUserId;

    /**
     * Time of the last login start that was not flagged as a repeat. sdkLogin and GoogleLogin
     * compare it against TIME_INTERVAL, which is 500 ms.
     */
    private long m_lastLoginTime;
    private static final int TIME_INTERVAL = 500;
    private static final String ENABLE_NOTI_PREF = "enable_noti";
    /**
     * Sizes of the leaderboard and achievement ID arrays built in initNativeAchievement;
     * processUnlockAchievement loops over ACHIEVEMENT_NUM entries.
     */
    private final static int LEADERBOARD_NUM = 5;
    private final static int ACHIEVEMENT_NUM = 6;

    private String m_roleName;
    private String m_roleID;
    private int m_roleLevel;
    /**
     * Leaderboard IDs indexed by the board number the game passes to processSubmitLeaderboard, so
     * valid indices run from 0 to 4.
     */
    private String[] m_scoreIdArr;
    private long[] m_scoreArr;
    private long[] m_newScoreArr;
    private String[] m_achIdArr;
    /**
     * Unlock levels from a resource array, parallel to m_achIdArr: reaching level m_achLevelArr[i]
     * unlocks m_achIdArr[i].
     */
    private int[] m_achLevelArr;
    /**
     * Created on the first RegisterLocalNotification call and passed to the notification service
     * on each pause.
     */
    private List<LocalNotificationItem> m_notificationItemList;

    /**
     * Operation codes the game passes to NativeAchievementOps as ops.
     */
    private final static int OP_ACH_SHOW = 1;
    private final static int OP_LB_SHOW = 2;
    private final static int OP_ACH_UNLOCK = 3;
    private final static int OP_ACH_INCRE = 4;
    private final static int OP_LB_SUBMIT = 5;
    private ArrayList<Integer> uGInfo;
    /**
     * Maps the game's placement names (lobby, mail, heart, stage, mission) to Vungle placement
     * IDs. It is rebuilt by initializeVungleSDK and read by PlayAds and the init success callback.
     */
    Map<String, String> unity2Vung;
    private boolean User_Created = false;
    private ArrayList<Long> Uid_list = new ArrayList<Long>();
    private boolean m_EnterServer = false;
    /**
     * True when no purchase screen is open. Pay sets it to false once a purchase flow starts; the
     * purchase result, a handled billing activity result and Init set it back to true.
     */
    private boolean m_paymentActivityFinish = true;
    /**
     * Turned on when the stored preference is 1 or the user accepts the notification prompt.
     * localNotificationOnPause schedules nothing while it is false.
     */
    private boolean mEnableLocalNotification = false;
    /**
     * Masking keeps the code within the low 16 bits that FragmentActivity accepts for request
     * codes; for example, an identity hash of 0x12345678 becomes 0x5678.
     */
    final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = System.identityHashCode(this) & 0xFFFF;
    /**
     * Set by CutActivity2 so its download prompt is shown at most once per activity instance;
     * nothing in this class resets it.
     */
    private boolean isOpen = false;
    /**
     * Placement name from the last PlayAds call; PlayAdsEnd uses it to choose which reward message
     * to send.
     */
    String m_adPlacementId = "";
    public static final int RC_SIGN_IN = 0;
    /**
     * Read by DownLoadonDestroy to decide whether to rename the local OBB file.
     */
    public static boolean IsDownLoad = true;
    /**
     * DownLoadObb compares the Content-Length of this resource with the size of the local OBB
     * file.
     */
    public static String ObbUrl = "http://obb.cdn.example/mm/Obb/mm1.obb";

    /**
     * Value returned to the game by GetPayPlatform.
     */
    private static final String PayPlatform = "E_PT_GOOGLE";
    /**
     * Event types the game passes to TriggerSDKGameEvent. onCreate also fires Start and
     * ObbDownload itself.
     */
    private static final String EVENT_START = "Start";
    private static final String EVENT_OBBDOWNLOAD = "ObbDownload";
    private static final String EVENT_ENTERSERVER = "EnterServer";
    private static final String EVENT_LEVELUP = "LevelUp";
    private static final String EVENT_LEVEL = "Level";
    private static final String EVENT_OPENSHOP = "OpenShop";
    private static final String EVENT_OPENCITY = "OpenCity";
    private static final String EVENT_PAY = "Pay";
    private static final String EVENT_CREATEROLE = "CreateRole";
    private static final String EVENT_INVITE = "Invite";
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;

    private final static boolean ENABLE_PAYMENT = false;

    GoogleSignInClient mGoogleSignInClient;

    /**
     * Gates printinfoLog and printdebugLog; it starts false, so those stay silent unless it is
     * set.
     */
    private static boolean m_Debug = false;

    // 创建加载回调
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            AndroidLog("onAdLoad");
        }

        // A VungleException with the code checked below reinitializes the SDK. Any other Throwable
        // fails the cast, and only its message is logged.
        @Override
        public void onError(String id, Throwable cause) {
            AndroidLog("onAdLoad onError:" + cause);
            try {
                VungleException ex = (VungleException) cause;
                // error code 9: initialize the SDK again
                if (ex.getExceptionCode() == 9) {
                    initializeVungleSDK();
                }
            } catch (ClassCastException e) {
                Log.d("LoadAdError :", e.getMessage());
            }
        }
    };

    // 创建播放回调
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            AndroidLog("onAdStart");
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            AndroidLog("onAdEnd");
        }

        @Override
        public void onError(String id, Throwable cause) {
            // Same recovery as the load callback: the matching Vungle error code reinitializes the
            // SDK, and any other cause is only logged.
            AndroidLog("onAdStart onError");
            try {
                VungleException ex = (VungleException) cause;
                // error code 9: initialize the SDK again
                if (ex.getExceptionCode() == 9) {
                    initializeVungleSDK();
                }
            } catch (ClassCastException e) {
                Log.d("onAdStartError :", e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Must run first, because the Start event on the next line reads m_adbrixHandler.
        initTrackEvent();
        TriggerSDKGameEvent(EVENT_START, "", "", "", "", "", "");
        // The OBB check starts here only when external-storage write permission is already
        // granted; otherwise it first runs from onActivityResult or CutActivity. The ObbDownload
        // event below is fired in both cases.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AndroidLog("DownLoadObb1");
            DownLoadObb();
        }
        TriggerSDKGameEvent(EVENT_OBBDOWNLOAD, "", "", "", "", "", "");

        // A window feature must be requested before any content view is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The Unity player is the whole content view and takes focus so that it receives key
        // input.
        mUnityPlayer = new UnityPlayer(this);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Facebook is set up first so callbackManager exists for onActivityResult. The billing
        // proxy is created right after the Google proxy, and the sign-in callback relies on
        // m_iabProxy being set when it fires.
        initFacebook();
        initHandler();
        initSDK();
        initSDKPayment();

        // Tells the game's Canvas object to begin loading once the native setup calls have
        // returned.
        UnityPlayer.UnitySendMessage("Canvas", "StartLoad", "");
    }

    private void initSDK(){
        // The proxy callback reports sign-in and sign-out results as a type, a success flag and a
        // JSON content string.
        this.m_googleplayProxy = new GoogleplayProxy(this, getString(R.string.google_client_id), new GoogleplayProxy.OnGoogleplayEvent() {
            @Override
            public void OnEvent(int type, boolean res, String content) {
              switch (type) {
                    case SIGN_IN:
                        // content is JSON holding user_id. The id is kept for achievement calls,
                        // platform "3" marks a Google login, and Unity receives
                        // LoginSuccess:{...}. The success flag is not checked here.
                        try {
                          JSONObject json1    = new JSONObject(content);
                          m_googleUserId = json1.getString("user_id");
                             json1.put("platform", "3");
                          String pjson    = "LoginSuccess:"+json1.toString();
                          AndroidLog("Google Login : "+pjson);
                          CallUnityFunc(pjson);
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                        // Runs after every SIGN_IN event, even when the JSON failed to parse:
                        // pending purchases are consumed again, and the achievement tables are
                        // prepared for this user.
                        m_iabProxy.ResetConsumeList();
                        m_iabProxy.Consume(null, MainActivity.this);
                        MainActivity.this.initNativeAchievement();
                        break;
                    case SIGN_OUT:

                        // Do something when logout successfully
                        UnityMessageWrapper.LogoutSuccess(content);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initSDKPayment(){

        // The billing proxy reports purchase and consume results through this handler; only the
        // purchase result drives game logic.
        m_iabProxy = new GoogleIabProxy(this, getString(R.string.iab_key), new GoogleIabProxy.IABResultHandler() {
            @Override
            public void IABResult_SetupHandler(boolean res) {

            }

            @Override
            public void IABResult_QueryInventoryHandler(boolean res) {

            }

            @Override
            public void IABResult_PurchaseHandler(boolean res, String jsonInfo, String dataInfo) {

                Log.i(TAG, "IABResult_ConsumeAsync: "+jsonInfo);
                if(res)
                {
                    AndroidLog("Pay Success");
                }else{
                    AndroidLog("Pay fail");
                }

                try {
                    JSONObject ppjson    = new JSONObject(jsonInfo);
                    ppjson.put("sig", dataInfo);
                    ppjson.put("packageName", "com.dravofen.fspop.g");
                    String pjson    = "PaySuccess:"+ppjson.toString();
                    // The payment mark is reset and the flow marked finished before anything that
                    // can throw, so a purchase with no orderId or productId still reaches Unity
                    // and still clears the flag.
                    m_iabProxy.ResetPaymentMark();
                    CallUnityFunc(pjson);
                    m_paymentActivityFinish = true;
                    AndroidLog("purchaseJson : "+jsonInfo);
                    // Revenue tracking runs on the raw purchase JSON, separately from the object
                    // changed above.
                    checkPurchaseEvent(jsonInfo);
                    String orderId  = ppjson.getString("orderId");
                    String productId = ppjson.getString("productId");
                    AndroidLog("orderIdorderId11111:"+ppjson.toString());
                    // Revive products are consumed immediately through FinishTransaction, and
                    // Unity receives BuyMovesSdk:{}. Other products are left for a later
                    // FinishTransaction call or for the Consume(null) calls made on sign-in and on
                    // entering a server.
                    if(productId.equals("fp_g_revive_1") || productId.equals("fp_g_revive_2") || productId.equals("fp_g_revive_3") )
                    {
                        FinishTransaction(orderId);
                        JSONObject json1    = new JSONObject();
                        String pjson1   = "BuyMovesSdk:"+json1.toString();
                        AndroidLog("BuyMovesSdk  : "+pjson1);
                        CallUnityFunc(pjson1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void IABResult_ConsumeAsync(boolean res, String jsonInfo, String dataInfo) {
                Log.i(TAG, "IABResult_ConsumeAsync: ");
            }

            @Override
            public void IABResult_ConsumeFailed(String reason) {
                Log.i(TAG, "IABResult_ConsumeFailed: ");
            }
        });
    }


    /**
     * Reports a revenue event only when three parses succeed in turn: the purchase JSON, its
     * developerPayload as a JSON object, and the productId, orderId and packageName fields. The
     * first failure returns silently after printing the stack trace.
     */
    private void checkPurchaseEvent(String jsonInfo) {
        JSONObject ppjson   = null;
        try {
            ppjson          = new JSONObject(jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(ppjson == null) {
            return;
        }

        JSONObject extJson = null;
        try {
            // The payload is parsed only to confirm that it is a JSON object; nothing is read from
            // it. A purchase made with a non-JSON payload, such as the empty one KoreaPay sends,
            // records no revenue.
            extJson = new JSONObject(ppjson.getString("developerPayload"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(extJson == null) {
            return;
        }

        String orderId  = null;
        String packageName = null;
        String productId = null;
        boolean parseSuccess = false;
        try {
            productId = ppjson.getString("productId");
            orderId = ppjson.getString("orderId");
            packageName = ppjson.getString("packageName");
            parseSuccess = true;
        } catch (JSONException e) {
            parseSuccess = false;
            e.printStackTrace();
        } catch (Exception e) {
            parseSuccess = false;
            e.printStackTrace();
        }
        if(!parseSuccess) {
            return;
        }

        // The tracking handler receives the order, package and product ids.
        m_adbrixHandler.CheckRevenueEvent(orderId, packageName, productId);

    }

    /**
     * Message.obtain reuses a pooled message. The id goes in arg1 because the handler switches on
     * arg1.
     */
    private void postMessage(int msgId, Object obj)
    {
        Message msg = Message.obtain();
        msg.arg1 = msgId;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    private void initTrackEvent() {
        // The three paths are the tracking handler's CSV configs for first-time, retention and
        // revenue events.
        m_adbrixHandler = new AdbrixEventHandler(this, "cfg/firsttime.csv", "cfg/retention.csv", "cfg/revenue.csv");
    }

    @Override
    public void Init(String initParams) {
        Log.i("ORIGING", "##### The9 SDK Start Initialization " + initParams + " #####");
        UnityPlayer.UnitySendMessage("GameStart", "sdkInited", "");
        m_paymentActivityFinish = true;
        reInit();
    }

    /**
     * The handler is created during onCreate, so it runs on the main thread. Its only case does
     * nothing, so posted messages are just logged.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                Log.i(TAG, "handleMessage: " + msg.toString());
                switch (msg.arg1)
                {
                    case TASK_PAYSUCCESS_ID:

                        break;
                }
            }
        };
    }

    // called after all sdk is inited
    private void reInit() {
        // The hardware device ID is used only when storage permission is granted and the device is
        // not an emulator; otherwise a generated UUID is used. Either value is only written to the
        // debug log.
        String devID = "";
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (!SystemTools.isEmulator(this)))
        {
            devID = SystemTools.getDeviceId(this);
            printdebugLog(TAG, "DeviceId"+devID);
        }
        else{
            devID = SystemTools.getDeviceUUID(this);
            printdebugLog(TAG, "UUID"+devID);
        }

        // Stores the installed version name in m_versionName; if the package lookup fails, the
        // previous value stays.
        PackageManager pm = getPackageManager();
        PackageInfo p_Info;

        try {
            p_Info = pm.getPackageInfo(this.getPackageName(), 0);
            m_versionName = p_Info.versionName;
            printinfoLog(TAG, "VersionName : "+p_Info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs last, so the notification prompt appears after the identifiers and version are
        // read.
        queryForEnableLocalNotification();
    }
    /**
     * Marks a login call that came within TIME_INTERVAL of the previous recorded start.
     */
    private boolean SdkLogin = false;
    @Override
    public void sdkLogin(String loginParams) {
        if(m_lastLoginTime + TIME_INTERVAL > System.currentTimeMillis()){
            SdkLogin = true;
        }else{
            SdkLogin = false;
        }
        Log.i("ORIGING", "### Start Login ### SDKLogin : " + SdkLogin);
        if(SdkLogin == false)
        {
            m_lastLoginTime = System.currentTimeMillis();
        }
        // Sign-in is posted to the UI thread so it runs there whatever thread the caller is on.
        runOnUiThread(new Runnable() {
            public void run() {
                m_googleplayProxy.SignIn();
            }
        });
    }

    @Override
    public void sdkLogout(String logoutParams) {
        Log.i("ORIGING", "SDK Logout");
        runOnUiThread(new Runnable() {
            public void run() {
                // The user id is cleared first, so achievement and leaderboard calls become no-ops
                // right away.
                m_googleUserId = null;
                m_googleplayProxy.SignOut();
            }
        });
    }

    @Override
    public void Pay(String payInfo) {
        Log.i("ORIGING", "Pay:"+payInfo);
        try {
            JSONObject js = new JSONObject(payInfo);
            final String extInfo = js.getString("ei");
            JSONObject js2 = new JSONObject(extInfo);
            String userId = js2.getString("c");
            m_adbrixHandler.SetUserId(userId);
            final String productDesc = js.getString("pid");
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("ORIGING", "pay iab proxy start");
                    boolean res = m_iabProxy.Pay(productDesc, MainActivity.this, extInfo);
                    // A successful start means the purchase screen is open, so the finished flag
                    // goes false until the result comes back.
                    m_paymentActivityFinish = !res;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole payInfo string as the product id with an empty payload. It runs on the
     * calling thread and leaves m_paymentActivityFinish unchanged.
     */
    public void KoreaPay(String payInfo) {
        Log.i("ORIGING", "Pay:"+payInfo);
        m_iabProxy.Pay(payInfo, this,"");
    }

    @Override
    public void FinishTransaction(String id) {
        Log.i("ORIGING", "FinishTransaction:"+id);
        if (id != null && id != ""&&id.length() > 2) {
            Log.i("ORIGING", "FinishTransaction  YZC!!!! :"+id.length()+":111");
            m_iabProxy.Consume(id, MainActivity.this);
        }
    }

    @Override
    public void setRoleData(String type, String id, String name, String level, String extra, String gender, String guild)
    {
    }

    /**
     * Maps game events to tracking calls. The log labels extra as money and gender as time; only
     * type and level are used below.
     */
    public void TriggerSDKGameEvent(String type, String id, String name, String level, String extra, String gender, String guild)
    {
        AndroidLog("TriggerSDKGameEvent type:"+type+" roleId:"+id+" roleName:"+name+" level:"+level+" money:"+extra+ " time:"+gender);
        // A switch on a null String throws NullPointerException, so null types return early.
        if (type == null) {
            return;
        }
        switch(type)
        {
            case EVENT_START:
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_START, 1);

                break;
            // Entering a server records the login event, may show the login popup, and consumes
            // any purchases still pending.
            case EVENT_ENTERSERVER:
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_LOGIN, 1);
                m_adbrixHandler.LiveOpsPopup(getString(R.string.liveops_login));
                m_iabProxy.Consume(null, this);
                break;
            case EVENT_CREATEROLE:
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_CREATE, 1);
                break;
            case EVENT_PAY:
                break;
            case EVENT_OPENSHOP:
                m_adbrixHandler.LiveOpsPopup(getString(R.string.liveops_shop));
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_SHOP, 1);
                break;
            case EVENT_OPENCITY:
                m_adbrixHandler.LiveOpsPopup(getString(R.string.liveops_main));
                // level falls back to 1 when it is not a number, e.g. "12" gives 12 and "abc"
                // gives 1. The survey popup is shown only when the level equals the configured
                // survey value, and retention is checked for every level. Types not listed here do
                // nothing.
                int lv = 1;
                try {
                    lv = Integer.parseInt(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(lv == getResources().getInteger(R.integer.liveops_survey_value)) {
                    m_adbrixHandler.LiveOpsPopup(getString(R.string.liveops_survey));
                }
                AndroidLog("level:"+ lv);
                m_adbrixHandler.CheckRetentionEvent(lv);
                break;
            case EVENT_OBBDOWNLOAD:
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_DOWNLOAD, 1);
                break;
            case EVENT_INVITE:
                m_adbrixHandler.CheckFtEvent(AdbrixEventHandler.FTTYPE_INVITE, 1);
                break;
        }

    }

    @Override
    public void NativeAchievementOps(int ops, String key, long value, String text) {
        AndroidLog("NativeAchievementOps  value: "+value);
        if(StringUtils.IsNullOrEmpty(this.m_googleUserId) == true) {
            return;
        }
        switch (ops) {
            case OP_ACH_SHOW:
                this.m_googleplayProxy.ShowAchievements();
                break;
            case OP_ACH_UNLOCK:
                processUnlockAchievement((int)value);
                break;
            case OP_ACH_INCRE:
                this.m_googleplayProxy.IncreAchievement(key, (int)value);
                break;
            case OP_LB_SHOW:
                this.m_googleplayProxy.ShowAllLeaderboard();
                break;
            case OP_LB_SUBMIT:
                processSubmitLeaderboard(key, value);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on each sign-in. The score arrays are reset every time, while the ID and level tables
     * are loaded once per activity and kept after that.
     */
    private void initNativeAchievement() {
        this.m_scoreArr = null;
        this.m_newScoreArr = new long[LEADERBOARD_NUM];
        if(this.m_scoreIdArr == null) {
            this.m_scoreIdArr = new String[LEADERBOARD_NUM];
            this.m_scoreIdArr[0] = getString(R.string.leaderboard);
            this.m_scoreIdArr[1] = getString(R.string.leaderboard_2);
            this.m_scoreIdArr[2] = getString(R.string.leaderboard_3);
            this.m_scoreIdArr[3] = getString(R.string.leaderboard_4);
            this.m_scoreIdArr[4] = getString(R.string.leaderboard_5);
        }

        if(this.m_achLevelArr == null) {
            this.m_achLevelArr = this.getResources().getIntArray(R.array.achievement_vals);
        }

        if(this.m_achIdArr == null) {
            this.m_achIdArr = new String[ACHIEVEMENT_NUM];
            this.m_achIdArr[0] = getString(R.string.achievement_30);
            this.m_achIdArr[1] = getString(R.string.achievement_50);
            this.m_achIdArr[2] = getString(R.string.achievement_70);
            this.m_achIdArr[3] = getString(R.string.achievement_80);
            this.m_achIdArr[4] = getString(R.string.achievement_90);
            this.m_achIdArr[5] = getString(R.string.achievement_100);
        }
    }

    /**
     * Levels above the last configured level return at once. Otherwise, each index i whose level
     * equals the argument unlocks m_achIdArr[i] unless the flag userId + achievementId is already
     * saved, and then the flag is saved as "1". Each achievement is therefore unlocked once per
     * user on this device. The level array needs at least ACHIEVEMENT_NUM entries.
     */
    private void processUnlockAchievement(int level) {
        if(level > this.m_achLevelArr[this.m_achLevelArr.length - 1]) {
            return;
        }
        for(int i = 0; i < ACHIEVEMENT_NUM; i++)
        {
            if (this.m_achLevelArr[i] == level && SystemTools.CheckTypeInPrefs(this.m_googleUserId + this.m_achIdArr[i], this) != true) {
                Log.i("ORIGING", "processUnlockAchievement level:"+level+" id:"+this.m_achIdArr[i]);
                this.m_googleplayProxy.UnlockAchievement(this.m_achIdArr[i]);
                SystemTools.SaveSharedPrefsString(this.m_googleUserId + this.m_achIdArr[i], "1", this);
            }
        }
    }

    /**
     * lid must parse to 0 through 4; other values throw from parseInt or from the array index.
     * Example: lid "1" with record 42 submits 42,000 to m_scoreIdArr[1], and lid "3" with 42
     * submits 42.
     */
    private void processSubmitLeaderboard(String lid, long record) {
        long score = record;
        int boardIndex = Integer.parseInt(lid);
        if(boardIndex == 1) {
            // leaderboard 1 is submitted multiplied by 1000
            score *= 1000;
        }
        this.m_googleplayProxy.SubmitLeaderboard(this.m_scoreIdArr[boardIndex], score);
    }

    /**
     * Acts only when system notifications are enabled. Stored value 1 turns local notifications on
     * and 0 shows the yes/no prompt. The answer is saved as 1 or 2, so a user who declines is not
     * asked again.
     */
    private void queryForEnableLocalNotification() {
        if (Notifier.IsNotificationEnabled(this)) {
            int p = SystemTools.GetSharedPrefsInt(ENABLE_NOTI_PREF, this);
            if(p == 1) {
                mEnableLocalNotification = true;
            } else if (p == 0){
                AlertUtils.Alert(this, getString(R.string.query_notfication_dialog), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // YES
                                mEnableLocalNotification = true;
                                SystemTools.SaveSharedPrefsInt(ENABLE_NOTI_PREF, 1, MainActivity.this);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // NO
                                mEnableLocalNotification = false;
                                SystemTools.SaveSharedPrefsInt(ENABLE_NOTI_PREF, 2, MainActivity.this);
                            }
                        }, getString(R.string.query_notifcation_yes), getString(R.string.query_notifcation_no));
            }
        }
    }

    /*
    if type == 1 reminder, millisecs is delta first trigger time
    if type == 2 date reminder, millisecs is first trigger time
     */
    public void RegisterLocalNotification(int id, int type, long millisecs, String title, String message, String extra) {
        Log.i("ORIGING", "RegisterLocalNotification: id:" + id + " type:" + type+" millisecs:"+millisecs+" title:"+title+" message:"+message+" extra:"+extra);
        // Created lazily, so the list stays null until the first registration.
        if (m_notificationItemList == null) {
            m_notificationItemList = new ArrayList<LocalNotificationItem>();
        }
        // Example: type 1 with 30 gives 30 × 60,000 = 1,800,000 ms. Type 2 keeps the absolute
        // time, and any other type passes millisecs through unchanged.
        long mSecs = millisecs;
        if (type == 1) { // reminder
            mSecs = millisecs * 60000;  // min to milli-sec
        } else if (type == 2) { // date
            // A type 2 time that is already past is dropped without registering anything.
            if(millisecs < System.currentTimeMillis()) {
                Log.e("ORIGING", "RegisterLocalNotification: type 2 time passed");
                return;
            }
        }

        // Items are keyed by id: every existing item with this id is updated in place, and a new
        // item is appended only when none matched.
        boolean hasItem = false;
        for(int i = 0; i < m_notificationItemList.size(); i++) {
            LocalNotificationItem t = m_notificationItemList.get(i);
            if(t != null && t.id == id) {
                hasItem = true;
                t.UpdateItem(id, type, title, message, R.drawable.logo, mSecs);
            }
        }
        if(!hasItem) {
            LocalNotificationItem t = new LocalNotificationItem();
            t.UpdateItem(id, type, title, message, R.drawable.logo, mSecs);
            m_notificationItemList.add(t);
        }
    }


    /**
     * Hands the collected items to the notification service only if the user opted in, naming this
     * activity class as the target.
     */
    private void localNotificationOnPause() {
        Log.i("ORIGING", "localNotificationOnPause: className:"+MainActivity.class.getName());
        if (!mEnableLocalNotification) {
            return;
        }
        LocalNotificationService.StartLocalNotification(this, m_notificationItemList, MainActivity.class.getName());
    }

    /**
     * Called on every resume, pairing with the start in localNotificationOnPause.
     */
    private void localNotificationOnResume() {
        LocalNotificationService.StopLocalNotification(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // The Unity player is shut down before the activity's own teardown, and the billing proxy
        // is released after it.
        AndroidLog("onDestroy!!!!!!!!");
        mUnityPlayer.quit();
        super.onDestroy();
        m_iabProxy.Destroy();
    }

    @Override
    protected void onPause() {
        // Pauses Unity and the tracking handler, then schedules local notifications while the game
        // is in the background.
        super.onPause();
        mUnityPlayer.pause();
        if (m_adbrixHandler != null) {
            m_adbrixHandler.OnPause();
        }
        localNotificationOnPause();
    }

    @Override
    protected void onResume() {
        // Resumes Unity and tracking, then calls the service stop, reversing each step of onPause.
        super.onResume();
        mUnityPlayer.resume();
        if (m_adbrixHandler != null) {
            m_adbrixHandler.OnResume();
        }
        localNotificationOnResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        printinfoLog(TAG, "### on back pressed ###");
    }

    /**
     * Unity must see orientation and other configuration changes itself.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode,resultCode,data);
        if(m_iabProxy != null && requestCode == GoogleIabProxy.RC_REQUEST) {
            if(m_iabProxy.HandleActivityResult(requestCode, resultCode, data)) {
                m_paymentActivityFinish = true;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Pass on the activity result to the helper for handling
        if(m_googleplayProxy != null) {
            m_googleplayProxy.HandleActivityResult(requestCode, data);
        }
        AndroidLog("DownLoadObb ret");
        AndroidLog("DownLoadObb2");
        DownLoadObb();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards focus changes so the Unity player can pause or resume its rendering and input.
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @SuppressLint("ShowToast")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AndroidLog("keyCode!!!!!!!"+keyCode);
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AndroidLog("keyCode111111111!!!!!!!"+keyCode);
            UnityPlayer.UnitySendMessage("GameDriver", "SystemBackKey", "");
            printinfoLog(TAG, "*** Back Button Pressed ***");
            UnityMessageWrapper.Exit("");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) { return mUnityPlayer.injectEvent(e); }

    /**
     * Returns an empty string unless READ_PHONE_STATE is granted.
     */
    public static String getDeviceId(Context context) {
        String deviceid = "";
        int res = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if(res == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        }
        return deviceid;
    }

    @Override
    public void RestartApp(String param) {
        Log.e("ORIGING", "RestartApp");
        KillSelfService.RestartApp(this, 500L);
    }

    @Override
    public void CopyTextToClipboard(String text) {
        SystemTools.CopyTextToClipboard(text, this);
    }

    /**
     * Both helpers log only while m_Debug is true.
     */
    public static void printinfoLog(String TAG_, String content)
    {
        if(m_Debug) {
            Log.i(TAG_, content);
        }
    }
    public static void printdebugLog(String TAG_, String content)
    {
        if(m_Debug) {
            Log.d(TAG_, content);
        }
    }

    /**
     * Logs out of Facebook first and then out of Google.
     */
    public void Unitycalllogout(){
        FacebookLoginOut();
        sdkLogout("");
    }

    private void initFacebook(){

        // The SDK is initialized before any other Facebook call. The login, share and game-request
        // callbacks all register on one callbackManager, so onActivityResult forwards once to
        // reach all three.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Unity receives LoginSuccess:{"platform":"2","user_id":...,"token":...};
                        // platform "2" marks a Facebook login, as "3" marks Google.
                        try {
                            JSONObject json1    = new JSONObject();
                            json1.put("platform", "2");
                            json1.put("user_id", loginResult.getAccessToken().getUserId());
                            json1.put("token", loginResult.getAccessToken().getToken());
                            String pjson    = "LoginSuccess:"+json1.toString();
                            AndroidLog("Facebook Login : "+pjson);
                            CallUnityFunc(pjson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AndroidLog("onCancel!!");
                    }

                    @Override
                    public void onError(FacebookException e) {
                       AndroidLog("onError!!"+e.toString());
                    }
                });
    shareDialog = new ShareDialog(this);
    // A successful share sends FBShareSuccess:{} to Unity; cancel and error are only logged.
    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AndroidLog("Facebook onSuccess ");
                JSONObject json1 = new JSONObject();
                String pjson = "FBShareSuccess:" + json1.toString();
                CallUnityFunc(pjson);
            }

            @Override
            public void onCancel() {
                AndroidLog("Facebook onCancel ");
            }

            @Override
            public void onError(FacebookException error) {
                AndroidLog("Facebook error: "+error.toString());
            }
        });

        requestDialog = new GameRequestDialog(this);
        // Request results are only logged; Unity is not told of them.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result requestResult) {//request 回调
                String id = requestResult.getRequestId();
                AndroidLog("Facebook邀请回调结果id   :"+id);
                AndroidLog("Facebook邀请回调结果list  :"+requestResult.getRequestRecipients());
                AndroidLog("Facebook邀请回调结果result  : "+requestResult.toString());
            }

            @Override
            public void onCancel() {
                //邀请取消回调
            }

            @Override
            public void onError(FacebookException error) {
               //邀请失败回调
            }
        });
    }

    public void FacebookLogin(){
        // Ad SDKs are initialized on every login call, so each login rebuilds the placement map
        // and starts Vungle init again. The audience and behavior setters re-apply the manager's
        // current values.
        InitAds();
        AndroidLog("FacebookLogin");
        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(loginManager.getDefaultAudience());
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        loginManager.logInWithReadPermissions(this, Arrays.asList(MainActivity.PERMISSION));
    }

    public void FacebookLoginOut(){
        if(loginManager != null){
            loginManager.logOut();
        }
    }

    /**
     * file is parsed as the link URL; nothing is shown when the link dialog cannot be displayed.
     */
    public void FacebookShare(String file) {
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(file)).build();
            shareDialog.show(linkContent);
        }
    }

    public void FacebookInvite(){
        //邀请FB上的好友
        GameRequestContent content = new GameRequestContent.Builder().setMessage("Come play this Game ！！ This test facebook sdk").build();
        requestDialog.show(content);
    }

    public void initGoogle(){

        // Builds a games sign-in client that asks for a server auth code for the configured client
        // id and for the profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(getString(R.string.google_client_id)).requestProfile().build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Same repeat-call check and sign-in as sdkLogin, with ad SDK initialization added first.
     */
    public void GoogleLogin(){
        InitAds();
        if(m_lastLoginTime + TIME_INTERVAL > System.currentTimeMillis()){
            SdkLogin = true;
        }else{
            SdkLogin = false;
        }
        Log.i("ORIGING", "### Start Login ### SDKLogin : " + SdkLogin);
        if(SdkLogin == false)
        {
            m_lastLoginTime = System.currentTimeMillis();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                m_googleplayProxy.SignIn();
            }
        });
    }


    /**
     * Always logs at error level under the AndroidLog tag, whatever m_Debug is set to.
     */
    public void AndroidLog(String message) {
        Log.e("AndroidLog", "YZCLog1"+message);
    }

    /**
     * Every result reaches the game through this call as "Prefix:json", e.g. LoginSuccess,
     * PaySuccess, BuyMovesSdk, FBShareSuccess or an Ads* reward.
     */
    public void CallUnityFunc(String pjson) {
        UnityPlayer.UnitySendMessage("GameDriver", "AndroidCallUnity", pjson);
    }

    public String GetPayPlatform() {
        return PayPlatform;
    }


    /**
     * The dialog cannot be dismissed with back or an outside tap, so one of the two listeners
     * always decides what happens next.
     */
    public void showNormalDialog(String title, String message, String posstr, String negstr, DialogInterface.OnClickListener pclk, DialogInterface.OnClickListener nclk){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle(title);
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(posstr,pclk);
        normalDialog.setNegativeButton(negstr,nclk);
        normalDialog.setCancelable(false);
        // 显示
        normalDialog.show();
    }

    /**
     * A final field with a constant initializer is a constant expression, which lets it serve as a
     * case label in the handler.
     */
    private final int TASK_PAYSUCCESS_ID = 100001;


    /**
     * Tells GameDriver to switch to its test home.
     */
    private void TestMode() {
        UnityPlayer.UnitySendMessage("GameDriver", "SetTestHome", "");
    }


    /**
     * Shows the download prompt at most once per activity instance. The positive button opens
     * TestActivity, and the negative button finishes this activity.
     */
    public void CutActivity2(){
        if (!isOpen) {
            AndroidLog("CutActivity2");
            isOpen = true;
            showNormalDialog("알림", "새로운 의상 이미지를 받아야합니다. \n데이터가 소모될 수 있으니 wifi 환경에서 다운로드를 권장합니다.\n", "확인", "취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CutActivity1();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
    }
    /**
     * Re-runs the OBB check when the game asks for it.
     */
    public void CutActivity(){
        AndroidLog("DownLoadObb3");
        DownLoadObb();
    }
    /**
     * Starts TestActivity on top of the game.
     */
    public void CutActivity1(){
        AndroidLog("CutActivity1");
        Intent intent = new Intent();
        intent.setClass(this, TestActivity.class);
        startActivity(intent);
    }

    private void DownLoadObb() {
        // Example: with version code 7, the expected file is <external
        // storage>/Android/obb/com.dravofen.fspop.g/main.7.com.dravofen.fspop.g.obb.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + getPackageName();
        String packname = getPackageName();
        String filePath = "";
        try {
            filePath = "main." + getPackageManager().getPackageInfo(packname, 0).versionCode + "." + packname + ".obb";
            final File file = new File(path + "/" + filePath);
            AndroidLog("path:" + path + "/" + filePath);
            AndroidLog("file.exists():" + file.exists());
            // A missing file prompts right away. The size check below still runs, and the isOpen
            // guard keeps the dialog from appearing twice.
            if (!file.exists()) {
                CutActivity2();
            }
            // File.length() is 0 for a missing file, so the later comparison also fails for it.
            final long size = file.length();
            // The handler binds to the calling thread's looper, the main thread when called from
            // onCreate or onActivityResult. The size comparison and dialog therefore run there.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A local size that differs from the server length prompts a download. A
                    // length of -1 never equals a file size, so it also prompts.
                    final long serversize = msg.getData().getLong("length");
                    AndroidLog("length22" + serversize);
                    if(size != serversize) {
                        CutActivity2();
                    }
                }
            };
            // The network request runs on a background thread, because Android forbids network
            // access on the main thread.
            new Thread() {
                public void run() {
                    String urlString = ObbUrl;
                    URL url = null;
                    try {
                        url = new URL(urlString);
                    } catch (MalformedURLException e) {
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Asking for identity encoding makes the reported length the raw file size
                        // rather than the size of a compressed response.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();
                        // getContentLength returns -1 when the server sends no length header.
                        final long length = conn.getContentLength();
                        conn.disconnect();
                        AndroidLog("length11 :" + Long.toString(length));
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putLong("length", length);
                        msg.setData(data);
                        handler.sendMessage(msg);

                    } catch (IOException e) {
                    }
                }
            }.start();
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void DownLoadonDestroy() {
        // When IsDownLoad is true and the OBB file exists, the file is renamed to laji in the same
        // directory, so the next check finds the expected file missing.
        AndroidLog("onDestroy:");
        AndroidLog("onDestroy:" + Boolean.toString(IsDownLoad));
        final String path = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + getPackageName();
        String packname = getPackageName();
        String filePath = "";
        try {
            filePath = "main." + getPackageManager().getPackageInfo(packname, 0).versionCode + "." + packname + ".obb";
            final File file = new File(path + "/" + filePath);
            AndroidLog("onDestroy:" + Boolean.toString(file.exists()));
            AndroidLog("onDestroy:" + "1111111111");
            if (IsDownLoad) {
                if (file.exists()) {
                    AndroidLog("onDestroy:" + "22222222");
                    file.renameTo(new File(path + "/" + "laji"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * Returns true only if some network whose type name is WIFI is connected; a null manager or a
     * null network list gives false.
     */
    public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Names match the strings PlayAds switches on.
     */
    enum AdsplatformType {
        UnityAds, VungleAds
    }

    /**
     * Starts Unity Ads with this activity as its listener, then Vungle.
     */
    private void InitAds(){
        AndroidLog("InitAds");
        UnityAds.initialize(this, getString(R.string.unityAdsid), this);
        initializeVungleSDK();

    }



    private void initializeVungleSDK() {

        // Starts Vungle asynchronously. The placement map is rebuilt right after the init call,
        // and the success callback reads it to preload each mapped placement.
        AndroidLog( "initializeVungleSDK !!!!!!!!!!"+ getApplicationContext());
        Vungle.init(getString(R.string.VungleAds), getApplicationContext(), new InitCallback() {

            @Override

            public void onSuccess() {
                AndroidLog("VungleSDK onSuccess");

                // Preloads the Vungle placement for every game placement name, so each one can
                // play when requested.
                for (Object key : unity2Vung.keySet()) {

                    System.out.println("map.get(key) is :" + unity2Vung.get(key));
                    loadAd(unity2Vung.get(key));

                }

            }

            @Override

            public void onError(Throwable cause) {

                AndroidLog("VungleSDK onError" + cause);

            }

            @Override

            public void onAutoCacheAdAvailable(String placementId) {

                AndroidLog("VungleSDK onAutoCacheAdAvailable");
            }
        });
        // Keys are the placement names the game uses; values are the Vungle placement ids.
        unity2Vung= new HashMap<String,String>();
        unity2Vung.put("lobby","LOBBY-0577753");
        unity2Vung.put("mail","MAIL-4560883");
        unity2Vung.put("heart","HEART-5675443");
        unity2Vung.put("stage","STAGE-4513033");
        unity2Vung.put("mission","MISSION-9185613");
    }

    private void PlayAds(String AdName,String AdPlacementID) {
        // Example: PlayAds("UnityAds", "heart") shows the Unity Ads placement "heart" if it is
        // ready. Otherwise it calls itself with "VungleAds", which plays the placement mapped from
        // "heart". The Vungle branch never recurses, so the fallback happens at most once.
        m_adPlacementId = AdPlacementID;
        switch(AdName) {
            case "UnityAds":
                if (UnityAds.isReady(AdPlacementID)) {
                    UnityAds.show(this, AdPlacementID);
                } else {
                    PlayAds("VungleAds",AdPlacementID);
                }


                break;
            case "VungleAds":
                AndroidLog("VungleAds!!!" + unity2Vung.toString());
                AndroidLog(AdPlacementID);
                AndroidLog(unity2Vung.get(AdPlacementID));
                // A placement name that is not in the map looks up null, and only the canPlayAd
                // failure is logged.
                if (Vungle.canPlayAd(unity2Vung.get(AdPlacementID))) {
                    Vungle.playAd(unity2Vung.get(AdPlacementID), new AdConfig(), new PlayAdCallback() {
                        @Override
                        public void onAdStart(String id) {
                            // Called before playing an ad
                            AndroidLog("onAdStart Play");
                        }

                        @Override
                        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                            AndroidLog("onAdEnd Play"  + "  completed:" + completed + "isCTAClicked" + isCTAClicked + "placementReferenceId:" + id);

                            // Only a completed view is rewarded. Whatever the outcome, the
                            // placement is loaded again so the next request can play.
                            if (completed) {
                                PlayAdsEnd();

                            }
                            // Called when ad play has finished. Includes states such as finished, skipped, clicked, etc
                            loadAd(id);
                        }

                        @Override
                        public void onError(String id, Throwable cause) {
                            // Called if ad play has failed
                            AndroidLog("onError Play");
                        }
                    });
                }else {
                    AndroidLog("canPlayAd Error");
                }


                break;
        }

    }


    /**
     * Sends the reward for the placement recorded by PlayAds, e.g. "mail" gives
     * AdsMail:{"AdCanPlay":"1"}. A name not listed in the switch sends nothing.
     */
    public void PlayAdsEnd(){
        String pjson;
        JSONObject json1    = new JSONObject();
        try {
                             json1.put("AdCanPlay", "1");
        } catch (JSONException e) {
        }

        switch (m_adPlacementId) {
            case "lobby":
                pjson = "AdsLobby:" + json1.toString();
                CallUnityFunc(pjson);
                break;
            case "mail":
                pjson = "AdsMail:" + json1.toString();
                CallUnityFunc(pjson);
                break;
            case "heart":
                pjson = "AdsHeart:" + json1.toString();
                CallUnityFunc(pjson);
                break;
            case "stage":
                pjson = "AdsStage:" + json1.toString();
                CallUnityFunc(pjson);
                break;
            case "mission":
                pjson = "AdsMission:" + json1.toString();
                CallUnityFunc(pjson);
                break;

        }
        AndroidLog("PlayAdsEnd : "+m_adPlacementId);
    }

        /**
         * True if Unity Ads has its lobby placement ready or Vungle can play the placement named
         * by the lobby string resource.
         */
        public boolean CanOpenBox(){
            if(UnityAds.isReady("lobby") || Vungle.canPlayAd(getString(R.string.lobby))) {
                return true;
            } else {
                return false;
            }
        }
    @Override
    public void onUnityAdsReady(String placementId) { AndroidLog("onUnityAdsReady");}

    @Override
    public void onUnityAdsStart(String placementId) {
        AndroidLog("onUnityAdsStart");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        if (result != UnityAds.FinishState.SKIPPED) {
            // User saw at least a part of the advertisement. Reward the user.
            PlayAdsEnd();
            AndroidLog("onUnityAdsFinish");

        } else {
            // User skipped the advertisement. Do not reward the user.
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {AndroidLog("onUnityAdsError");}

    /**
     * Loads the Vungle placement only when the SDK is initialized; otherwise nothing is requested.
     */
    public void loadAd(String placementID) {
        AndroidLog( "Start onAdLoad！！");
        if (Vungle.isInitialized()) {
            Vungle.loadAd(placementID, new LoadAdCallback() {

                @Override

                public void onAdLoad(String id) {
                    AndroidLog("onAdLoad");

                }

                @Override
                public void onError(String id, Throwable cause) {

                    AndroidLog("onAdLoad onError"+cause);

                }

            });

        }

    }
}
