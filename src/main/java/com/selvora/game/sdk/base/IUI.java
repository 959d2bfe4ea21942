package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 程序中一切与界面有关的操作的抽象接口，包括Activity、Window、Dialog、View、Toast等等
 */
public interface IUI {

    /**
     * 显示默认的对话框
     *
     * @param activity              ：UI上下文
     * @param title                 ：标题
     * @param content               ：内容
     * @param confirmBtnStr         ：确定按钮的文本
     * @param confirmClickListener  ：确定按钮响应事件
     * @param cancelBtnStr          ：取消按钮的文本，传空为取消取消按钮
     * @param cancelClickListener   ：取消按钮响应事件
     * @param onDismissListener     ：对话框关闭响应事件
     */
    void showDialog(Activity activity, String title, String content,
                    String confirmBtnStr, DialogInterface.OnClickListener confirmClickListener,
                    String cancelBtnStr, DialogInterface.OnClickListener cancelClickListener,
                    DialogInterface.OnDismissListener onDismissListener);

    /**
     * 显示Toast
     */
    void showToast(Context context, String text);

    /**
     * 显示Toast
     */
    void showToast(Context context, int resId);

    /**
     * 显示进度对话框
     */
    void showProgress(Activity activity, String text);

    /**
     * 关闭进度对话框
     */
    void dismissProgress();

    /**
     * 创建浮标
     */
    void createFloatView(Activity activity);

    /**
     * 动态改变浮标状态
     *
     * @param state 浮标状态
     */
    void changeFloatViewState(boolean fullScreen, int state);

    /**
     * 关闭浮标
     */
    void hideFloatView();

    /**
     * 为事件监听器列表增加事件监听器
     */
    void addActionListener(String key, IActionListener listener);
}
