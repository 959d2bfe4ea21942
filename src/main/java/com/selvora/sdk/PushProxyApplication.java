/*
 * Configures push delivery once the base class has set up the analytics SDK. onAppCreate reads the
 * foreground-notification flag, registers the device with PushAgent and the vendor channels, and
 * then installs a message handler and a click handler on the same agent. Both handlers combine the
 * running state from CommonUtils with the isForeground flag, which the base class keeps from
 * activity start and stop counts. From these they choose between the library's default behaviour
 * and custom handling, so a foreground message can become a toast on the main activity instead.
 */
package com.selvora.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;

public class PushProxyApplication extends UMApplication {
    public static final String TAG = "YJ_PUSH";
    /**
     * Boolean parameter that goes both to setNotificaitonOnForeground and to the message handler's
     * choice between a toast and dropping the message.
     */
    private static final String PARAM_UMENG_NOTIFY_FOREGROUND = "UMENG_NOTIFY_FOREGROUND";

    /**
     * oppo推送appKey
     */
    private static final String PARAM_OPPO_APP_KEY = "OPPO_APP_KEY";
    /**
     * oppo推送appSecret
     */
    private static final String PARAM_OPPO_APP_SECRET = "OPPO_APP_SECRET";

    @Override
    protected void onAppCreate(final YJSDKParams sdkParams) {
        // The value is captured by the handler built in initPush, so it stays fixed for the life
        // of these handlers.
        final boolean isNotificationOnForeground = sdkParams.getBoolean(PARAM_UMENG_NOTIFY_FOREGROUND);
        PushAgent mPushAgent = PushAgent.getInstance(mContext);

        register(mPushAgent, sdkParams);
        initPush(mPushAgent, isNotificationOnForeground);
    }

    private void register(PushAgent mPushAgent, YJSDKParams sdkParams) {
        String oppoAppkey = sdkParams.getString(PARAM_OPPO_APP_KEY);
        String oppoAppSecret = sdkParams.getString(PARAM_OPPO_APP_SECRET);
        // 注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is only logged; nothing here stores it or passes it on.
                Log.d(TAG, "UMDeviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "UMPush Error：-------->  s:" + s + ",s1:" + s1);
            }
        });

        // The cast needs the application context to be an Application instance.
        HuaWeiRegister.register((Application) mContext.getApplicationContext());
        // A missing OPPO key or secret skips only the OPPO channel; the HuaWei and vivo
        // registrations run either way.
        if (!TextUtils.isEmpty(oppoAppkey) && !TextUtils.isEmpty(oppoAppSecret)) {
            // 注册oppo推送
            OppoRegister.register(mContext, oppoAppkey, oppoAppSecret);
        }
        //注册vivo推送
        VivoRegister.register(mContext);

    }

    private void initPush(PushAgent mPushAgent, final boolean isNotificationOnForeground) {
        // 设置应用在前台时的通知是否显示
        mPushAgent.setNotificaitonOnForeground(isNotificationOnForeground);
        //通知栏最多显示5条通知
        mPushAgent.setDisplayNotificationNumber(5);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(final Context context, final UMessage uMessage) {
                Log.e(TAG, "----- handler push message -----");
                int state = CommonUtils.getAppRunningState(context);
                Log.e(TAG, "state=" + state + ",isForeground=" + isForeground);
                //应用不在前台运行时走友盟默认处理
                if (state != CommonUtils.STATE_FOREGROUND || !isForeground) {
                    super.dealWithNotificationMessage(context, uMessage);
                } else {
                    //如果配置为true
                    if (isNotificationOnForeground) {
                        // runOnUiThread puts the toast on the main activity's UI thread. With no
                        // main activity the toast is skipped, but the click is still tracked.
                        if (YJState.get().getMainActivity() != null) {
                            YJState.get().getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PushToast.show(YJState.get().getMainActivity(), uMessage.text);
                                }
                            });
                        }
                        // Records a click for the message even though no notification was tapped.
                        UTrack.getInstance(context).trackMsgClick(uMessage);
                    }
                }
            }
        };
        // 使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                Log.d(TAG, "launchApp msg=" + msg.text + ", msg.title=" + msg.title);
                int state = CommonUtils.getAppRunningState(context);
                Log.d(TAG, "state=" + state + ",isForeground=" + isForeground);
                //应用被杀或在后台情况下
                if (state == CommonUtils.STATE_BACKGROUND || !isForeground) {
                    if (YJState.get().getMainActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, YJState.get().getMainActivity().getClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        CommonUtils.openAPP(context, context.getPackageName());
                    }
                } else {
                    //app处于前台状态，只执行友盟默认行为
                    if (state == 500) {
                        super.launchApp(context, msg);
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }

}
