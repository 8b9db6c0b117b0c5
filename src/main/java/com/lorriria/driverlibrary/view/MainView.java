/*
 * Runs a loading screen and an optional debug overlay for one Activity. Callers first pass widgets
 * in through setDebugView and setLoadingView, because the later methods read those fields.
 * setLogoView places the progress container using screen size. showDebug(true) starts a background
 * thread that, every ten seconds, sends the memory used since debug was turned on to mHandler,
 * which writes it into the memory TextView. Network failures are posted as Message objects on the
 * default EventBus. A private method builds a dialog whose service button opens a web page,
 * passing URL-encoded JSON of user, role and device data.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvevik.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.driverlibrary.content.CommentContents;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.DipUtils;
import com.lorriria.util.SPUtil;
import com.lorriria.driverlibrary.widget.MaterialDialog;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 此类用来控制调试工具和闪屏
 */
public class MainView {


    /**
     * 回到唯一和屏幕对等的window实例
     */
    private Activity mActivity;
    /**
     * 控制台打开按钮
     **/
    private View mConsoleBtn;
    /**
     * 包版本号
     */
    private String pkVersion;
    /**
     * 设备ID
     */
    private String mDeviceId;
    /**
     * 内存TextView
     */
    private TextView tv_memory;
    /**
     * 刷新内存的标识
     */
    private final int REFRESH_MEMORY = 5;
    /**
     * 初始可用内存
     */
    private long initialMemory;
    /**
     * 刷新内存的线程
     */
    private Thread mMemoryThread;
    /**
     * 1 << 12 is 4096. Both showNetFailDialog overloads put this in Message.what, so an EventBus
     * subscriber can tell these error events apart from other Messages.
     */
    public static final int EVENT_SHOW_ERROR = 1 << 12;
    /**
     * 进度更新
     */
    private ProgressBar mProgressBar;
    /**
     * 进度条旁边的TextView
     */
    private TextView mProgressTv;
    /**
     * 提示TextView
     */
    private TextView mTips_tv;

    /**
     * 清空缓存
     */
    private Button mClearBtn;

    /**
     * 主线程Handler
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        // The Handler belongs to the Looper of the thread that built this object, so the memory
        // TextView is only changed on that thread.
        @Override
        public boolean handleMessage(Message msg) {
            // Only REFRESH_MEMORY messages that carry text are handled. Returning false lets the
            // Handler's own handleMessage run afterwards as well.
            if (msg.what == REFRESH_MEMORY && msg.obj != null) {
                if (tv_memory != null) {
                    tv_memory.setText(msg.obj.toString());
                }
            }
            return false;
        }
    });


    /**
     * The Activity supplies context, resources and dialogs, and its destroyed state decides how
     * long the memory thread loops.
     */
    public MainView(Activity activity) {
        mActivity = activity;
    }

    /**
     * 调用此方法 初始化调试窗口
     *
     * @param tv_memory    增加内存TextView
     * @param consoleBtn   控制台按钮
     * @param pkVersion    包的版本号
     * @param mDeviceLibId 设备ID
     */
    public void setDebugView(TextView tv_memory, View consoleBtn, String pkVersion, String mDeviceLibId) {
        // Only stores the references; nothing is shown until showDebug(true). That method checks
        // these widgets for null and stops early if they are missing.
        this.tv_memory = tv_memory;
        this.pkVersion = pkVersion;
        this.mConsoleBtn = consoleBtn;
        this.mDeviceId = mDeviceLibId;
    }

    /**
     * 设置Loading界面的控件
     *
     * @param progressBar 进度ProgressBar
     * @param progressTv  进度条左面的数字
     * @param tipsTv      正在加载
     * @param clearBtn    清空缓存
     */
    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv, Button clearBtn) {
        // setLoadingProgress uses the progress widgets without a null check, so this must be
        // called before it.
        mProgressBar = progressBar;
        mProgressTv = progressTv;
        mTips_tv = tipsTv;
        mClearBtn = clearBtn;
    }

    /**
     * 设置进度条容器的布局以及展示或者隐藏Logo
     *
     * @param logContainerLayout      包容视频和Logo的最外层Layout
     * @param logoImageView           详见方法名
     * @param isShowNoticeInLogoPlace 底端是否有提示
     */
    public void setLogoView(RelativeLayout logContainerLayout, ImageView logoImageView, boolean isShowNoticeInLogoPlace) {

        Integer screenHeight = CommonUtil.getScreenH(mActivity);
        Integer realScreenHeight = CommonUtil.getRectSize(mActivity);
        //以640宽为基准的缩放比例
        double ratio = CommonUtil.getScreenW(mActivity) / 640.0;
        //从进度条的定义可以推算，去头去尾就是进度条的位置
        int progressTopMargin = (int) (screenHeight * 0.5 + 325 * ratio);
        //如果有提示语
        if (isShowNoticeInLogoPlace) {
            //子控容器最顶端距离父容器的margin改变
            progressTopMargin += DipUtils.dip2px(mActivity.getApplicationContext(), 120);
        }
        // When getRectSize reports more height than getScreenH, the difference is added. For
        // example, 2000 against 1920 moves the container down a further 80 px.
        if (realScreenHeight > screenHeight) {
            progressTopMargin += realScreenHeight - screenHeight;
        }
        //设置进度条的位置
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The container gets new RelativeLayout params, so any layout rules it had before are
        // replaced. Only the computed top margin and 42dp side margins apply.
        lp.setMargins(DipUtils.dip2px(mActivity, 42), progressTopMargin, DipUtils.dip2px(mActivity, 42), 0);
        logContainerLayout.setLayoutParams(lp);
        // With no logo, only the container is positioned.
        if (logoImageView == null) return;
        //参照进度条的位置定位Logo
        int logoTop = progressTopMargin + DipUtils.dip2px(mActivity, 75);
        //如果Logo上端到屏幕底端的距离不小于它的高度，则允许显示
        if (screenHeight - logoTop >= 79.0 * ratio) {
            logoImageView.setVisibility(View.VISIBLE);
        } else {
            logoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Loading界面进度条变化的方法
     *
     * @param progress 进度（0-100）之间
     */
    public void setLoadingProgress(int progress) {
        // The label shows the raw value, for example "45%", even outside 0 to 100, while
        // ProgressBar keeps its bar within its own range.
        mProgressTv.setText(Integer.toString(progress) + "%");
        mProgressBar.setProgress(progress);
    }

    /**
     * Loading界面提示语变化的方法
     *
     * @param tipsStringId tpi提示语
     */
    public void setLoadingTips(int tipsStringId) {
        // Resource id 0 means "no tip", so the text stays as it was.
        if (tipsStringId != 0) {
            if (mTips_tv != null) {
                mTips_tv.setText(mActivity.getResources().getString(tipsStringId));
            }
        }
    }

    /**
     * 是否显示调试信息
     *
     * @param isShowDebug true:表示显示调试信息、false表示不显示
     */
    public void showDebug(boolean isShowDebug) {
        // Console logging is switched before any early return, so it follows the flag even when
        // the debug widgets are missing.
        ConsoleLogUtil.setEnable(isShowDebug);
        if (isShowDebug) {
            ConsoleLogUtil.logI("包的版本号：" + pkVersion, "login", 10002);

            // Without a memory TextView, the console button and the memory thread are not set up
            // either. Without a console button, the thread is also skipped.
            if (tv_memory == null) {
                return;
            }
            tv_memory.setVisibility(View.VISIBLE);
            if (mConsoleBtn == null) {
                return;
            }
            mConsoleBtn.setVisibility(View.VISIBLE);
            mConsoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsoleActivity.open(mActivity, 1);
                }
            });
            //初始内存，用于计算运行时内存增量
            initialMemory = CommonUtil.getAvailMemory(mActivity.getApplicationContext());
            //更新内存数据的线程，10秒更新一次
            if (mMemoryThread != null) {
                mMemoryThread.interrupt();
            }
            mMemoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until interrupted by hiding debug or a later showDebug(true), or until
                    // the activity is destroyed.
                    while (!mActivity.isDestroyed()) {
                        try {
                            // The first update comes only after ten seconds. An interrupt that
                            // arrives outside the sleep leaves the interrupt flag set, so the next
                            // sleep throws at once and the thread ends.
                            Thread.sleep(10 * 1000);
                            long currentMemory = CommonUtil.getAvailMemory(mActivity.getApplicationContext());
                            String mem = "内存：" + CommonUtil.formatMemory(mActivity.getApplicationContext(), initialMemory - currentMemory);
                            Message message = Message.obtain();
                            message.obj = mem;
                            message.what = REFRESH_MEMORY;
                            // The text goes through mHandler because the TextView must only be
                            // changed on the Handler's thread.
                            mHandler.sendMessage(message);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            mMemoryThread.start();

        } else {
            if (mConsoleBtn != null) {
                mConsoleBtn.setVisibility(View.GONE);
            }

            if (tv_memory != null) {
                tv_memory.setVisibility(View.GONE);
            }
            if (mMemoryThread != null) {
                // Clearing the field means a later showDebug(true) has no old thread to interrupt.
                mMemoryThread.interrupt();
                mMemoryThread = null;
            }
            // Drops any update the thread has already queued before it stopped.
            mHandler.removeMessages(REFRESH_MEMORY);
        }
    }


    /**
     * 显示提示框
     * @param msg 提示语
     * @param cmd 指令
     */
    public void showNetFailDialog(String msg, int cmd) {
        // The Message is posted on EventBus, not through a Handler. arg1 carries the command; the
        // one-argument overload below leaves arg1 at 0.
        Message message = Message.obtain();
        message.what = EVENT_SHOW_ERROR;
        message.obj = msg;
        message.arg1 = cmd;
        EventBus.getDefault().post(message);
    }

    /**
     * 显示提示框
     * @param code 提示语
     */
    public void showNetFailDialog(String code) {
        Message message = Message.obtain();
        message.what = EVENT_SHOW_ERROR;
        message.obj = code;
        EventBus.getDefault().post(message);
    }

    private void showCustomerDialog(String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This new thread needs its own Looper before it can build the dialog. Looper.loop
                // at the end then keeps this thread running to handle the dialog's events.
                Looper.prepare();
                new MaterialDialog(mActivity).builder()
                        .setTitle(mActivity.getString(R.string.tips_title))
                        .setMsg(code)
                        .setCancelable(false)
                        .setNegativeButton(mActivity.getString(R.string.tips_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finishing the Activity and then calling System.exit(0) ends the
                                // whole process, not just this screen.
                                mActivity.finish();
                                System.exit(0);
                            }
                        }).setPositiveButton(mActivity.getString(R.string.service), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A random UID is created and saved only when none is stored yet, so the
                        // same one is used later.
                        if (TextUtils.isEmpty(SPUtil.getInstance(mActivity).getString("UID"))) {
                            String uid = getMyUUID();
                            SPUtil.getInstance(mActivity).putString("UID", uid);
                        }
                        ConversationDataParam.GameUser gameUser = new ConversationDataParam.GameUser();
                        ConversationDataParam.GameUserRole gameUserRole = new ConversationDataParam.GameUserRole();
                        ConversationDataParam.Extra extra = new ConversationDataParam.Extra();

                        gameUser.id = "";
                        gameUser.gameId = SPUtil.getInstance(mActivity).getString("mGameId");
                        gameUser.gameAppId = "";
                        gameUser.sdkUserId = "";

                        String openId = SPUtil.getInstance(mActivity).getString("mOpenId");
                        String deviceId = CommonUtil.getDeviceId(mActivity);
                        // If no openId is stored, the device id is used in its place.
                        if (TextUtils.isEmpty(openId)){
                            openId = deviceId;
                        }
                        gameUser.sdkOpenId = openId;

                        gameUser.userType = "";
                        gameUser.isVip = "";
                        gameUser.channelName = "";
                        gameUser.channelId = SPUtil.getInstance(mActivity).getString("mChannelId");
                        String language = SPUtil.getInstance(mActivity).getString(CommentContents.LANGUAGE_CACHE);
                        // Any code containing "zh", such as "zh_TW", becomes "zh_cn". Other codes
                        // are passed on unchanged.
                        if (language.contains("zh")) {
                            language = "zh_cn";
                        }
                        gameUser.language = language;
                        String phoneSystemLang = CommonUtil.getSysLanguage(mActivity);
                        if (phoneSystemLang.contains("zh")) {
                            phoneSystemLang = "zh_cn";
                        }
                        gameUser.sysLanguage = phoneSystemLang;

                        gameUserRole.id = "";
                        gameUserRole.gameId = SPUtil.getInstance(mActivity).getString("mGameId");
                        gameUserRole.roleId = SPUtil.getInstance(mActivity).getString("mRoleId");
                        gameUserRole.roleName = "";
                        gameUserRole.serverId = "";
                        gameUserRole.serverIndex = "";
                        gameUserRole.serverName = "";
                        gameUserRole.vipLevel = "";
                        gameUserRole.gameName = "";

                        extra.packageVersion = "v" + pkVersion;
                        extra.deviceId = mDeviceId;
                        extra.deviceName = DeviceUtil.getPhoneBrandModel();
                        extra.memoryState = DeviceUtil.getDeviceRam(mActivity);
                        extra.networkType = DeviceUtil.getDeviceNetworkType(mActivity);
                        // This field gets the system language as reported, unlike
                        // gameUser.sysLanguage, which was changed to "zh_cn" above.
                        extra.phoneSystemLang = CommonUtil.getSysLanguage(mActivity);
                        extra.phoneSystemVersion = DeviceUtil.getBuildVersion();

                        ConversationDataParam conversationDataParam = new ConversationDataParam();
                        conversationDataParam.gameUser = gameUser;
                        conversationDataParam.gameUserRole = gameUserRole;
                        conversationDataParam.extra = extra;
                        conversationDataParam.isH5 = 1;

                        Gson gson = new Gson();
                        String gsonString = gson.toJson(conversationDataParam);
                        StringBuilder sb = new StringBuilder();
                        try {
                            // URL encoding lets the JSON sit in a query parameter. If encoding
                            // throws, data stays empty and the URL ends with "data=".
                            String jsonData = URLEncoder.encode(gsonString, "UTF-8");
                            sb.append(jsonData);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String data = sb.toString();
                        try {
                            // The class is looked up by name at run time. If it cannot be found,
                            // the click only prints a stack trace and nothing opens.
                            Class<?> aClass = Class.forName("com.lorriria.sdk.activity.ModoConversationWebviewActivity");
                            Intent intent = new Intent(mActivity, aClass);
                            String url = "https://customer-service.example/?data=" + data;
                            intent.putExtra("url", url);
                            safedk_Activity_startActivity(mActivity,intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // Logs the call through Logger, then starts the Activity; a null intent is
                    // skipped without an error.
                    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {

                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                        if (intent == null)
                            return;

                        activity.startActivity(intent);
                    }
                }).setCancelable(true)
                        .show();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Each call returns a new random version-4 UUID string.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }


}
