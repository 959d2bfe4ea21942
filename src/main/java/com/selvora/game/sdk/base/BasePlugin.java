/*
 * Base for plugins that route init and callback registration to an ISDK. That SDK is the
 * subclass's own one from getOwnerSDK, or the shared BaseSDK instance when getOwnerSDK returns
 * null. init stores the presenter and connector and passes them on, so it must run before the SDK
 * is used.
 */
package com.selvora.game.sdk.base;

import com.selvora.game.sdk.YJAPI;

abstract class BasePlugin  {

    protected IConnector iConnector;

    public final void init(IPresenter iPresenter, IConnector iConnector){
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        getSDK().init(this.iPresenter,this.iConnector);
    }

    protected IPresenter iPresenter;

    protected ISDK getSDK(){
        ISDK baseSDK = getOwnerSDK();
        if(baseSDK == null){
            baseSDK = BaseSDK.getInstance();
        }
        return baseSDK;
    }

    public final void setSDKCallBack(YJAPI.SDKCallBack openAPICallBack){
        getSDK().setSDKCallBack(openAPICallBack);
    }

    protected abstract ISDK getOwnerSDK();

    public boolean isOverride(){
        return true;
    }

    public BaseSDK getBaseSDK(){
        if(getOwnerSDK() instanceof BaseSDK){
            return (BaseSDK) getOwnerSDK();
        }
        return loadBaseSDK();
    }

    public BaseSDK loadBaseSDK(){
        return BaseSDK.getInstance();
    }
}
