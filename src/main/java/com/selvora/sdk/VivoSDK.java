/*
 * Adapts VivoUnionSDK login, pay, role reporting and exit to the BaseSDK contract. onPostInit
 * reads the app id and pay query URL and registers one account callback on the main activity.
 * login only shows progress and starts the login; that callback later stores the open id and asks
 * iConnector for a token. pay first fetches order data from the backend through iConnector, and
 * handlePayResult then builds a VivoPayInfo from the reply and the stored open id. Results reach
 * the game through sdkCallBack whenever it is set.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.ThirdPartyLoginResultBean;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.sdk.entity.VivoPayResult;

import java.util.HashMap;

class VivoSDK extends BaseSDK {

    /**
     * Created on the first getInstance call and shared by VivoPay and VivoUser.
     */
    private static VivoSDK instance;
    private static final String REQ_FLAG_PAY = "VivoSDK.pay";

    static VivoSDK getInstance() {
        if (instance == null) {
            instance = new VivoSDK();
        }
        return instance;
    }

    private String mAppId;
    private String mPayUrl;
    /**
     * Open id from the last login callback, later passed into VivoPayInfo. It starts empty and is
     * set to null by reset.
     */
    private String mOpenId = "";

    @Override
    protected boolean onPostInit(YJSDKParams params) {
        mAppId = params.getString(VivoSDKConstant.VIVO_APPID);
        // The pay domain and the configured path are concatenated as they are, with no separator
        // added.
        mPayUrl = YJState.get().getPayDomain()+params.getString(VivoSDKConstant.VIVO_PAY_QUERY_URL);
        //注册全局登录回调监听器
        registerAccountCallback(YJState.get().getMainActivity());
        return true;
    }

    private void registerAccountCallback(final Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                //登录成功
                getOwnerUI().dismissProgress();
                // Stored before the token request, so a later pay uses this account's id.
                mOpenId = openId;
                iConnector.requestToken(getThirdPartyExtension(openId));
            }

            @Override
            public void onVivoAccountLogout(int code) {
                //登出成功
                getOwnerUI().dismissProgress();
                // A logout reported by the vendor goes through logout, which clears state and
                // reports 0.
                logout(activity);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                //登录取消
                getOwnerUI().dismissProgress();
            }
        });
    }

    /**
     * Builds the token request body: the vendor open id plus the presenter's device, agent, site
     * and channel values, serialised to JSON. The channel id is turned into a string.
     */
    private String getThirdPartyExtension(String openId) {
        ThirdPartyLoginResultBean.ThirdPartyInfo thirdPartyInfo = new ThirdPartyLoginResultBean.ThirdPartyInfo();
        thirdPartyInfo.openid2 = openId;
        thirdPartyInfo.uuid = iPresenter.getDeviceId();
        thirdPartyInfo.agent_id = iPresenter.getAgentId();
        thirdPartyInfo.site_id = iPresenter.getSiteId();
        thirdPartyInfo.platflag = iPresenter.getChannelId() + "";
        thirdPartyInfo.channelKey = iPresenter.getChannelKey();
        return Utils.toJson(thirdPartyInfo);
    }

    @Override
    public void login(Activity activity) {
        // This progress is dismissed by whichever of the three account callbacks fires.
        getOwnerUI().showProgress(activity, "正在连接游戏");
        VivoUnionSDK.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        clearAll();
        if (sdkCallBack != null) {
            sdkCallBack.onLogoutResult(0);
        }
    }

    @Override
    public void exit(final Activity activity) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                clearAll();
                if (sdkCallBack != null) {
                    sdkCallBack.onExit();
                }
                //结束页面并退出进程
                activity.finish();
                // Runs after finish and the onExit callback, ending the process with status 0.
                System.exit(0);
            }

            @Override
            public void onExitCancel() {
            }
        });
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        // The role level is converted to a string for VivoRoleInfo.
        VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(extraData.getRoleID(), extraData.getRoleLevel() + "", extraData.getRoleName(), extraData.getServerID(), extraData.getServerName());
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the stored open id after the base reset; the next login callback sets it again.
        mOpenId = null;
    }

    @Override
    public void pay(final Activity activity, final YJPayParams yjParams) {
        // Only a null order id stops the call; an empty one still goes to the backend.
        if (yjParams.getOrderID() == null) {
            getOwnerUI().showToast(activity, "OrderID不能为空！");
            return;
        }
        getOwnerUI().showProgress(activity, "正在发起支付");
        // The request runs under the REQ_FLAG_PAY tag. execute performs a GET with the order id,
        // device id, title and description, and the reply goes to the callback below.
        iConnector.doRequest(REQ_FLAG_PAY, new IConnector.IRequest<String>() {
            @Override
            public String execute() throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("orderID", "" + yjParams.getOrderID());
                params.put("imei", iPresenter.getDeviceId());
                params.put("orderTitle", yjParams.getProductName());
                params.put("orderDesc", yjParams.getProductDesc());
                return YJHttpUtils.httpGet(mPayUrl, params);
            }
        }, getVivoPayCallback(activity, yjParams));
    }

    private RequestCallback getVivoPayCallback(final Activity activity, final YJPayParams yjParams) {
        return new RequestCallback() {
            @Override
            public void onRequestFinished(String requestTag, Object response) {
                getOwnerUI().dismissProgress();
                String result = (String) response;
                // A null or empty reply reports -150 without a toast.
                if (TextUtils.isEmpty(result)) {
                    if (sdkCallBack != null) {
                        sdkCallBack.onPayResult(-150);
                    }
                } else {
                    handlePayResult(result, activity, yjParams);
                }
            }
        };
    }

    private void handlePayResult(String result, final Activity activity, final YJPayParams yjParams) {
        try {
            VivoPayResult res = Utils.fromJson(result, VivoPayResult.class);
            // The request fails when parsing gives null or ret is not 1. In that case the
            // backend's msg is shown as a toast when present, and -150 is reported.
            if (res == null || res.ret != 1) {
                if (res != null && !TextUtils.isEmpty(res.msg)) {
                    getOwnerUI().showToast(activity, res.msg);
                }
                if (sdkCallBack != null) {
                    sdkCallBack.onPayResult(-150);
                }
            } else {
                // Amount, access key and order number come from the backend reply; the product
                // name and description come from the caller.
                VivoPayInfo payInfo = new VivoPayInfo(yjParams.getProductName(), yjParams.getProductDesc(), res.info.orderAmount, res.info.accessKey, mAppId, res.info.orderNumber, mOpenId);
                VivoUnionSDK.pay(activity, payInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(String transNo, boolean status, String errorCode) {
                        Log.d("vivo payResult: " + status + " " + transNo);
                        // A status of true reports -153; anything else logs the error code and
                        // reports -150.
                        if (status) {
                            //支付成功
                            if (sdkCallBack != null) {
                                sdkCallBack.onPayResult(-153);
                            }
                        } else {
                            Log.d("errorCode:" + errorCode);
                            if (sdkCallBack != null) {
                                sdkCallBack.onPayResult(-150);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from parsing or from building and starting the payment, such as a
            // missing info object, reports -150.
            e.printStackTrace();
            if (sdkCallBack != null) {
                sdkCallBack.onPayResult(-150);
            }
        }
    }
}
