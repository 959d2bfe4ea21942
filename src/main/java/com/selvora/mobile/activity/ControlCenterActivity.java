/*
 * Hosts the platform panel screen: a helper builds the frame view, a view manager is bound into
 * the process-wide YJInnerViewOperator, and the operator opens the center view chosen by the
 * launching intent's extras. The operator is bound on create and on every resume and cleared on
 * destroy, so it always points at the live manager or at nothing. Results from child activities
 * come back through onActivityResult and are shown in a payment-result dialog. The shared YJState
 * pay-callback flag is set true after a result, when finishing in onPause, and in onDestroy.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJPlatformPanelHelper;

public class ControlCenterActivity extends Activity
{
    private static final String TAG = "ControlCenterActivity";

    protected YJPlatformPanelHelper  mHelper;

    protected YJInnerViewManager     mViewManager;


    /**
     * Leaves the shared pay-callback flag true; the check means the repeat calls from onPause and
     * onDestroy change nothing after the first.
     */
    private void callbackListener()
    {
        if (!YJState.get().isPayCallback)
        {
            YJState.get().isPayCallback = true;
        }
    }

    /**
     * Only an exact portrait value is passed through; any other stored value becomes sensor
     * landscape, so the panel can turn between both landscape sides.
     */
    private void setScreenOrientation()
    {
        int orientation = YJState.get().getScreenOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            setRequestedOrientation(YJState.get().getScreenOrientation());
        } 
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // A child that returns no data intent shows no dialog and leaves the pay-callback flag as
        // it was.
        if (data == null)
        {
            return;
        }

        Bundle extras = data.getExtras();
        // A missing bundle, a missing key or an empty string all lead to "payment cancelled"; only
        // "success" in any letter case, e.g. "SUCCESS", gives "payment succeeded".
        String result = extras == null ? null : extras.getString("resultCode");
        String strMsg = "";
        if (TextUtils.isEmpty(result))
        {
            strMsg += "支付取消";
        } else
        {
            if (!result.equalsIgnoreCase("success"))
            {
                strMsg += "支付取消";
            } else
            {
                strMsg += "支付成功";
            }

        }

        YJState.get().isPayCallback = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果");
        builder.setMessage(strMsg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        // The dialog can't be dismissed by back or outside taps, so its close button, which also
        // finishes this activity, is the only way out.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Orientation is requested before super.onCreate and setContentView, so the first layout
        // already uses it.
        setScreenOrientation();
        super.onCreate(savedInstanceState);
        mHelper = new YJPlatformPanelHelper();
        mHelper.init(this);

        setContentView(mHelper.getFrameView());

        mViewManager = new YJInnerViewManager(this, mHelper);

        YJInnerViewOperator operator = YJInnerViewOperator.getInstance();
        operator.init(mViewManager);
        // A missing extra comes through as -1 and is passed unchanged to initCenterView.
        int intentCategory = getIntent().getIntExtra("intent_category", -1);
        int intentView = getIntent().getIntExtra("intent_view", -1);
        operator.initCenterView(intentCategory, intentView, null);

    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (mHelper != null)
        {
            mHelper.destroy();
            mHelper = null;
        }
        // Clearing the singleton keeps it from holding a manager tied to this destroyed activity;
        // onResume binds it again.
        YJInnerViewOperator.getInstance().init(null);
        callbackListener();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The current content view gets the key first; if it declines, back is consumed here and
        // passed to the operator as null transfer info, so back never closes the activity while a
        // manager exists.
        if (mViewManager != null)
        {
            YJFrameInnerView contentView = mViewManager.getCurrentContentView();
            if (contentView != null)
            {
                if (contentView.onKeyDown(keyCode, event))
                {
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                YJInnerViewOperator.getInstance().addTransferInfo(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onPause()
    {
        // Teardown runs here when finishing so it happens before the next screen shows; nulling
        // mHelper stops onDestroy from destroying it a second time.
        if (isFinishing())
        {
            if (mHelper != null)
            {
                mHelper.destroy();
                mHelper = null;
            }
            YJInnerViewOperator operator = YJInnerViewOperator.getInstance();
            operator.exitPlatform();
            operator.addTransferInfo(null);
            callbackListener();
        }
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        Log.i(TAG, "onResume");
        super.onResume();
        // Any instance's onDestroy clears the shared operator, so binding is restored on every
        // resume.
        YJInnerViewOperator.getInstance().init(mViewManager);
    }

}
