/*
 * Default SDK implementation that also receives activity lifecycle events. getInstance hands out
 * one shared instance, which BasePlugin uses when a plugin supplies no SDK of its own. init takes
 * effect only once: it keeps the presenter and connector and builds the default UI with
 * baseActionListener attached. Numeric action codes raised through that listener go to private
 * handlers, which call the connector and hand results back through the container's
 * notifyDataChanged. Payment and logout outcomes reach the game through the SDKCallBack given to
 * setSDKCallBack. Subclasses plug in through onPostInit, getOwnerUI and the overridable login,
 * logout and lifecycle methods.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.activity.H5Activity;

public class BaseSDK implements ISDK, IActivityListener {

    private static BaseSDK instance;

    static BaseSDK getInstance(){
        if(instance == null){
            instance = new BaseSDK();
        }
        return instance;
    }

    @Override
    public void handleIntent(Activity activity) {

    }

    /**
     * Protected so that subclasses can create their own instances; those are separate from the one
     * getInstance returns.
     */
    protected BaseSDK() {
    }

    protected IPresenter iPresenter;

    protected IConnector iConnector;

    protected YJAPI.SDKCallBack sdkCallBack;

    /**
     * Created in init. pay and exit call it directly instead of going through getUI, so an owner
     * UI does not affect them.
     */
    private IYJDefaultUI mUi;

    private boolean isInit = false;

    /**
     * Prefers the subclass's UI. By default getOwnerUI returns mUi, so both paths give the same
     * object, and before init both are null.
     */
    IUI getUI(){
        return getOwnerUI() == null ? mUi : getOwnerUI();
    }

    protected IUI getOwnerUI(){
        return mUi;
    }


    @Override
    public final void init(IPresenter iPresenter, IConnector iConnector) {
        // A repeated init only logs and keeps the first presenter and connector. The other methods
        // that use iPresenter, iConnector or mUi rely on init having run, since these start out
        // null.
        if(isInit){
            Log.d("sdk was init");
            return;
        }
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        mUi=new YJDefaultUI(this.iPresenter);
        mUi.addActionListener("BaseActionListener",baseActionListener);
        // onPostInit runs before isInit is set, and its boolean result is ignored here.
        onPostInit(iPresenter.getSDKConfig());
        isInit = true;
    }

    protected boolean onPostInit(YJSDKParams params){
        return true;
    }

    @Override
    public final void setSDKCallBack(YJAPI.SDKCallBack sdkCallBack) {
        this.sdkCallBack = sdkCallBack;
    }

    @Override
    public void login(Activity activity) {
        // 2 = H5 login
        if (iPresenter.getLoginType() == 2) {
            // Only an H5Activity can load the login page, so any other activity is left as it is.
            // The page URL carries the game id and the device id from the presenter.
            if (activity instanceof H5Activity) {
                getUI().dismissProgress();

                Log.d("login H5SDK");
                String url = String.format("https://html5.game-portal.example/login.html?appid=%s&uid=%s", iPresenter.getGameId(), iPresenter.getDeviceId());
                ((H5Activity) activity).loadUrl(url);
            }
        }
    }

    @Override
    public void logout(Activity activity) {
    }

    private boolean switchAccount = false;

    @Override
    public void switchAccount(Activity activity) {
        // The flag is set before logout so that the logout result reported for this switch carries
        // code 10 instead of 0.
        switchAccount = true;
        logout(activity);
        login(activity);
    }

    protected  void onLoginResult(boolean isLogged){
    }

    protected void logoutResultCallback(){
        int code = 0;
        // The switch code is reported only once, because the flag is cleared as soon as it is
        // read.
        if(switchAccount){
            code = 10;
            switchAccount = false;
        }
        if(sdkCallBack != null){
            sdkCallBack.onLogoutResult(code);
        }
    }

    @Override
    public void pay(Activity activity, final YJPayParams params) {
        mUi.showPayDialog(activity, params);
    }


    protected void payResultCallback(int resultCode){
        if(sdkCallBack != null){
            sdkCallBack.onPayResult(resultCode);
        }
    }

    @Override
    public void exit(Activity activity) {
        mUi.showExitDialog(activity, new YJExitDialogFragment.OnExitListener() {
            @Override
            public void exitSuccess(int code) {
                Log.d("exit YJSDK");
                // Presenter state is cleared with false, unlike clearAll's true, before the exit
                // is reported. When no game callback is set, the SDK ends the app itself.
                iPresenter.clear(false);
                if (sdkCallBack != null) {
                    sdkCallBack.onExit();
                } else {
                    CommonUtils.exitApp(activity);
                }
            }
        });
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData userExtraData) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity) {
        //显示浮点
        getUI().changeFloatViewState(false ,10017);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        //隐藏浮点
        getUI().changeFloatViewState(false,10002);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * onResume passes the same code as onCreate, restoring the float view that onPause hid.
     */
    @Override
    public void onResume(Activity activity) {
        //显示浮点
        getUI().changeFloatViewState(false,10017);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }


    /**
     * Every action goes to both switches. Their codes do not overlap (111 and 204 to 215 against
     * 300 to 303), so at most one handler acts, and unknown codes are ignored. The same listener
     * is handed to YJWebReActivity before a payment page opens.
     */
    private IActionListener baseActionListener = new IActionListener() {
        @Override
        public void handleAction(int actionCode, IActionContainer container, Bundle extra){
            handleBaseAction(actionCode,container,extra);
            handlePayAction(actionCode, container, extra);
        }
    };

    @Override
    public void reset() {
        // Only the float view is hidden; presenter state is left to clearAll.
        getUI().hideFloatView();
    }

    protected void clearAll(){
        iPresenter.clear(true);
    }

    /**
     * 请求礼包态
     */
        private void requestGiftInfo(final int action, final IActionContainer container, Bundle extra){
        // The connector's result is passed to the container unchanged; if the container is null,
        // the result is dropped.
        iConnector.getGiftInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if(container != null){
                    container.notifyDataChanged(action,result);
                }
            }
        });
    }

    private void getGiftCode(final int action, final IActionContainer container, Bundle extra){
        // extra must be non-null. If the gift id key is missing, null is passed to getGiftCode.
        String giftId = extra.getString("ActionCode.Argument.giftCode");
        iConnector.getGiftCode(giftId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if(container != null){
                    container.notifyDataChanged(action,result);
                }
            }
        });
    }

    /**
     * 请求更新消息读取状态
     */
    private void updateMsgReadState(final int action, final IActionContainer container,Bundle extra){
        // Same contract as getGiftCode, with the message id under its own key.
        String id = extra.getString("ActionCode.Argument.msgId");
        iConnector.updateMsgReadState(id,  new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if (container != null) {
                    container.notifyDataChanged(action, result);
                }
            }
        });

    }

    /**
     * 请求消息
     */
    private void requestMessageInfo(final int action,final IActionContainer container,Bundle bundle){
        iConnector.getMessageInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                // The connector's result is expected to be a BaseResultBean; any other type makes
                // this cast throw.
                BaseResultBean baseResultBean= (BaseResultBean) result;
                if (container!=null){
                    container.notifyDataChanged(action,baseResultBean);
                }
            }
        });
    }

    private void requestCustomerService(final int action,final IActionContainer container,Bundle bundle){

        // Role and server fields stay empty strings until extra data has been submitted to
        // YJState.
        String rolename ="";
        String roleid ="";
        String serverid ="";
        if(YJState.get().getUserExtraData()!=null){
            rolename =YJState.get().getUserExtraData().getRoleName();
            roleid =YJState.get().getUserExtraData().getRoleID();
            serverid =YJState.get().getUserExtraData().getServerID();
        }
        // This action requires a non-null container, because its activity is needed for the
        // progress dialog. The dialog is dismissed in the callback before the result is forwarded.
        getUI().showProgress(container.getActivity(),"正在获取...");
        // Also requires a token, since the user name is taken from it.
        iConnector.getCustomerServiceContact(container.getActivity(),iPresenter.getToken().getUsername(),roleid,rolename,serverid,new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                getUI().dismissProgress();
                if (container!=null){
                    container.notifyDataChanged(action,result);
                }

            }
        });

    }

    /**
     * 权限管理
     */
    private void requestPermission(final int action,final IActionContainer container,Bundle bundle){
        final String permissionKey = bundle.getString("ActionCode.Argument.permissionKey");
        final String permission= bundle.getString("ActionCode.Argument.permissionName");
        // With no permission name or no container, nothing happens and no notification is sent. A
        // permission already held is answered with the key. Otherwise the key goes into the
        // request, and the callback answers with the granted value it receives, ignoring the
        // failed list.
        if(permission != null && container != null){
            if(iPresenter.hasPermission(permission)){
                container.notifyDataChanged(action, permissionKey);
            }else{
                iPresenter.requestPermission(container.getActivity(), permissionKey, new PermissionHelper.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted(String granted, String... fail) {
                        container.notifyDataChanged(action, granted);
                    }
                }, permission);
            }
        }
    }


    private void handleBaseAction(final int action, final IActionContainer container, Bundle extra) {
        switch (action) {
            case 206:
                requestGiftInfo(action,container, extra);
                break;
                //发送礼包码
            case 207:
                getGiftCode(action,container,extra);
                break;
            //获取消息列表
            case 204:
                requestMessageInfo(action,container,extra);
                break;
            //向服务器更新消息，读取
            case 205:
                updateMsgReadState(action, container ,extra);
                break;
            //获取客服联系方式
            case 215:
                requestCustomerService(action,container,extra);
                break;
            case 111:
                requestPermission(action,container,extra);
                break;
            case 214:
                getBBS(action,container);
                break;
        }
    }

    /**
     * 获取论坛地址
     */
    private void getBBS(final int action, final IActionContainer container) {
        iConnector.getBBSAddress(new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                if(container!=null){
                    container.notifyDataChanged(action,result);
                }
            }
        });
    }

    private final void handlePayAction(final int actionCode, final IActionContainer container, Bundle extra){
        switch (actionCode) {
            case 301:
            case 300:
            case 302:
                // All three pay codes share this path; requestPayInfo picks the connector call:
                // 301 Alipay, 300 WeChat, 302 UPMP.
                final String serverid = extra.getString("ActionCode.Argument.serverId");
                final String payCount = extra.getString("ActionCode.Argument.payCount");
                final String orderId = extra.getString("ActionCode.Argument.order");
                requestPayInfo(actionCode, serverid, payCount, orderId, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String tag, Object result) {
                        RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) result;
                        // Success needs a bean with a non-null msg, a non-null order id, a
                        // non-empty pay url and ret 1. For example, ret 1 with an empty pay_url
                        // still fails.
                        boolean isSuccess = (rechargeWebJavaBean != null && (rechargeWebJavaBean.msg != null) && (rechargeWebJavaBean.getOrderid()!=null)&&(!TextUtils.isEmpty(rechargeWebJavaBean.getPay_url()))&&(rechargeWebJavaBean.ret == 1));
                        if(!isSuccess){
                            // On failure the container is closed, a generic toast is shown and
                            // then any server message, and the game gets result -150.
                            ToastUtils.toastShow(container.getActivity(),"提交数据失败，请重新下单");
                            container.close();
                            Log.i(tag + " params null , return");
                            if(rechargeWebJavaBean != null && !TextUtils.isEmpty(rechargeWebJavaBean.msg)){
                                ToastUtils.toastShow(container.getActivity(), "" + rechargeWebJavaBean.msg);
                            }
                            payResultCallback(-150);
                            return;
                        }

                        Intent intent =new Intent(container.getActivity(),YJWebReActivity.class);
                        // The order id passed on is the one from the action extras, not the one in
                        // the response.
                        intent.putExtra("order_id",orderId);
                        intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
                        // The request's tag decides the bg extra. Any other name leaves bg unset.
                        if(tag.equals("uploadsAlipayInfo")){
                            intent.putExtra("bg","alipay");
                        }else if(tag.equals("uploadsWechatInfo")){
                            intent.putExtra("bg","wei");
                        }else if(tag.equals("uploadsUpmpOrderInfo")){
                            intent.putExtra("bg","upmp");
                        }
                        // Set before the activity starts, so the payment page has this same
                        // dispatcher available from the moment it opens.
                        YJWebReActivity.setActionListener(baseActionListener);
                        container.getActivity().startActivity(intent);
                        container.close();
                    }
                });
                break;
            case 303:
                requestOrderState(actionCode, container, extra);
                break;

        }
    }


    /**
     * 请求支付地址（支付宝、微信、银联）
     */
    private void requestPayInfo(int action, String serverid, String count, String orderId, final RequestCallback requestCallback) {
        // Requires a token for the user name. Codes other than 300 to 302 call nothing here, so
        // their callback would never run; only those three are sent here.
        String userName = iPresenter.getToken().getUsername();
        switch (action) {
            case 301:
                iConnector.uploadsAlipayInfo(serverid,count,userName,orderId,requestCallback);
                break;
            case 300:
                iConnector.uploadsWechatPayInfo(serverid,count,userName,orderId,requestCallback);
                break;
            case 302:
                iConnector.uploadsUpmpOrderInfo(serverid,count,userName,orderId,requestCallback);
                break;
        }
    }


    /**
     * 请求支付状态
     */
    private void requestOrderState(final int action, final IActionContainer container, Bundle extra) {
        String orderId = extra.getString("ActionCode.Argument.order");
        iConnector.getOrderPayState(orderId, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object result) {
                // The connector returns raw JSON text, and the container receives it before
                // parsing, even when it is empty.
                String jsonData = (String) result;
                if(container != null){
                    container.notifyDataChanged(action, result);
                }
                if(TextUtils.isEmpty(jsonData)){
                    payResultCallback(-150);
                    return;
                }
                // Empty text, a parse that yields null, or ret other than 1 reports -150. ret 1
                // with state 1 reports -153. ret 1 with any other state reports -152 and toasts
                // the server message.
                BaseResultBean bean = Utils.fromJson(jsonData,BaseResultBean.class);

                if(bean != null && bean.ret == 1){
                    Log.d("pay state == " +bean.state);
                    if (bean.state==1){
                        payResultCallback(-153);
                    }else {
                        payResultCallback(-152);
                        mUi.showToast(container.getActivity(),bean.msg);
                    }
                }else{
                    payResultCallback(-150);
                    if(bean != null){
                        mUi.showToast(container.getActivity(),bean.msg);
                    }
                }
            }
        });
    }
}
