/*
 * Declares the network calls the SDK makes: account login and registration, password recovery,
 * payment orders and pay-result uploads, messages, gifts, phone binding, reporting and server
 * lookups. Most methods report their result asynchronously through a RequestCallback.
 * activateGame, getCoinInfo, submitData2Server, requestToken and uploadBaseInfo take no callback.
 * doRequest is the generic path: it takes a tag, an IRequest whose execute produces a typed value,
 * and a callback.
 */
package com.selvora.game.sdk.base;

import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.RequestCallback;

/**
 * 网络连接类
 */
public interface IConnector {


    void checkVersionUpdate(RequestCallback requestCallback);

    /**
     * findPassword takes only the account and the new password, while the code request and
     * verification calls also take a phone number.
     */
    void findPassword(String account, String newPassword, RequestCallback requestCallback);

    void verifyFindPasswordVerificationCode(String account, String phoneNumber, String verificationCode, RequestCallback requestCallback);

    void modifyPassword(String oldPassword, String newPassword, RequestCallback requestCallback);

    void getFindPasswordVerificationCode(String account, String phoneNumber, RequestCallback requestCallback);

    void getLoginChannelType(RequestCallback requestCallback);

    /**
     * loginType is passed through as a plain int.
     */
    void getPayType(int loginType, RequestCallback requestCallback);

    /**
     * openKey is the pay plug-in's open key.
     */
    void createOrder(YJPayParams payParams, String openKey, RequestCallback requestCallback);

    void activateGame(Context context);

    void getRandomAccount(Context context, RequestCallback requestCallback);

    void getMessageInfo(RequestCallback requestCallback);

    void getCoinInfo(Context context);

    void updateMsgReadState(String msgId, RequestCallback requestCallback);

    void getBindPhoneVerificationCode(String phoneNumber, RequestCallback requestCallback);

    /**
     * No phone number here; only getBindPhoneVerificationCode carries one.
     */
    void requestBindPhone(String verificationCode, RequestCallback requestCallback);

    void getOrderPayState(String orderId, RequestCallback requestCallback);

    /**
     * No callback here, so the caller cannot observe whether the submit succeeded. dataType and
     * roleLevel are ints, while the rest are strings.
     */
    void submitData2Server(int dataType, String serverId, String serverName, String uid, String roleId, String roleName, int roleLevel, String money);

    void getCustomerServiceContact(Context context, String username, String roleId, String roleName, String serverId, RequestCallback requestCallback);

    void getGiftInfo(RequestCallback requestCallback);

    void getGiftCode(String giftId, RequestCallback requestCallback);

    void getHistoryAccount(Context context, RequestCallback requestCallback);

    void requestToken(String extension);

    void getShowPopImage(RequestCallback requestCallback);

    void getHideFloatView(RequestCallback requestCallback);

    void requestReportLevel(RequestCallback requestCallback);

    void requestReportPay(RequestCallback requestCallback);

    void registerByPhone(String phoneNumber, String verificationCode, String password, RequestCallback requestCallback);

    void getRegisterVerificationCode(String phoneNumber, RequestCallback requestCallback);

    <T> void doRequest(String tag, IRequest<T> request, RequestCallback requestCallback);

    /**
     * execute may throw any checked exception; how that reaches the callback is left to the
     * doRequest implementation.
     */
    public interface IRequest<T> {

        T execute() throws Exception;
    }

    /**
     * login, logout and registerByAccount take a Context; registerByPhone and most lookups do not.
     */
    void login(Context context, String account, String password, RequestCallback requestCallback);

    void logout(Context context, RequestCallback requestCallback);

    void thirdPartyAutoLogin(RequestCallback requestCallback);

    void registerByAccount(Context context, String account, String password, RequestCallback requestCallback);

    void uploadBaseInfo(Context context);

    void realNameVerify(String realName, String idCard, RequestCallback requestCallback);

    /**
     * The three uploads*Info calls share one signature, and the amount is passed as a string.
     */
    void uploadsWechatPayInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback);

    void uploadsAlipayInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback);

    void uploadsUpmpOrderInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback);

    void getBBSAddress(RequestCallback requestCallback);
}
