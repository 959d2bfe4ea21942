/*
 * Base dialog fragment that resolves resources by name through ResLoader against the host
 * activity, forwards user actions to an IActionListener and swaps the title bar between a logo
 * view and a title text. Every resource lookup goes through getActivity(), so these helpers are
 * meant to run while the fragment is attached. sendAction hands the listener this fragment as the
 * source, and subclasses override notifyDataChanged to receive results back. Logo and title ids
 * are resolved by name and become 0 when the lookup throws; showLogo and setTitleText then leave
 * the view alone.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.utils.Utils;

public class YJBaseFragment extends DialogFragment implements IActionContainer, IResourceStore {

    /**
     * Receives every action as handleAction(action, this, params); while null, sendAction drops
     * actions. Subclasses also call it directly.
     */
    protected IActionListener actionListener;

    private IActionContainer parentContainer;

    /**
     * Any exception from the name lookup is swallowed and turned into 0, which showLogo and
     * setTitleText treat as "no such view".
     */
    private int getId(String id) {
        int resId = 0;
        try {
            resId = loadId(id);
        } catch (Exception e) {
        }
        return resId;
    }


    /**
     * Sets the view with id logoId to logoVisibility and, when the title view exists, sets the
     * title to titleVisibility, so the two swap visibility.
     */
    private void updateTitle(View view, int logoId, int logoVisibility, int titleVisibility) {
        view.findViewById(logoId).setVisibility(logoVisibility);
        int id = getTitleId();
        View title = view.findViewById(id);
        // The id > 0 check keeps a failed title lookup (0) from touching the title; the logo above
        // is changed without such a check because showLogo has already verified it.
        if (id > 0 && title != null) {
            view.findViewById(id).setVisibility(titleVisibility);
        }
    }

    /**
     * add empty view
     *
     * @param lv
     */
    protected void addEmptyView(ListView lv) {
        // Inflated with a null root, so layout params are set by hand; the parent of lv must be a
        // ViewGroup that accepts RelativeLayout params. The view starts GONE, and ListView shows
        // it only while its adapter is empty.
        View emptyView = LayoutInflater.from(getActivity()).inflate(loadLayout("yj_layout_empty_view"), null);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);
    }

    protected void applyDialogCompat() {
        Utils.applyDialogCompat(getDialog());
    }

    public void close() {
        dismiss();
    }

    protected int getLogoId() {
        return getId("gr_dialog_title_bar_button");
    }

    public final IActionContainer getParentContainer() {
        return parentContainer;
    }

    public final String getString(String strId) {
        return ResLoader.get(getActivity()).getString(strId);
    }

    protected int getTitleId() {
        return getId("yj_tv_dialog_title");
    }

    @Override
    public int getType() {
        return -11;
    }

    /**
     * @return mate中定义的是否隐藏logo
     */
    public boolean isHideLogo() {
        // Reads the YJSDK_LOGO_SHOW meta-data with a default of 1, so a missing key returns true.
        // Subclasses call showLogo(view, !isHideLogo()), so a value of 1 or a missing key shows
        // the title text and hides the logo, while any other value shows the logo.
        return Utils.getIntFromMateData(getActivity(),"YJSDK_LOGO_SHOW",1)==1;
    }

    public boolean isShowing() {
        // Before the dialog is created, or once it is gone, getDialog() is null and this reports
        // false.
        if (this.getDialog() == null) {
            return false;
        } else if (this.getDialog().isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public final int loadAnim(String resourceName) {
        return ResLoader.get(getActivity()).anim(resourceName);
    }

    /**
     * Load a color resource
     */
    public final int loadColor(String resourceName) {
        return ResLoader.get(getActivity()).color(resourceName);
    }

    /**
     * Load a dimen resource
     */
    public final int loadDimen(String resourceName) {
        return ResLoader.get(getActivity()).dimen(resourceName);
    }

    /**
     * Load a drawable resource
     */
    public final int loadDrawable(String resourceName) {
        return ResLoader.get(getActivity()).drawable(resourceName);
    }

    /**
     * Load a resource ID
     */
    public final int loadId(String resourceName) {
        return ResLoader.get(getActivity()).id(resourceName);
    }

    /**
     * Load a layout resource
     */
    public final int loadLayout(String resourceName) {
        return ResLoader.get(getActivity()).layout(resourceName);
    }

    /**
     * Load a string resource
     */
    public final int loadString(String resourceId) {
        return ResLoader.get(getActivity()).string(resourceId);
    }

    /**
     * Load a style resource
     */
    public final int loadStyle(String resourceName) {
        return ResLoader.get(getActivity()).style(resourceName);
    }

    /**
     * Default does nothing; subclasses override it to receive the result of an action they sent.
     */
    public void notifyDataChanged(int action, Object data) {
    }

    public void sendAction(int action, Bundle params) {
        if (this.actionListener != null) {
            this.actionListener.handleAction(action, this, params);
        }
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    protected void setBackgroundAlpha(float dimAmount) {
        // getDialog() must already exist, so this is called from onStart. dimAmount ranges from 0
        // (no dimming) to 1 (fully dark).
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);
    }

    public final void setParentContainer(IActionContainer actionContainer) {
        this.parentContainer = actionContainer;
    }

    protected final void setTitleText(View view, int resId) {
        setTitleText(view, view.getContext().getString(resId));
    }

    protected final void setTitleText(View view, String text) {
        // Silently does nothing when the title id could not be resolved or the layout lacks that
        // view.
        int id = getTitleId();
        if (id > 0 && view.findViewById(id) != null)
            ((TextView) view.findViewById(id)).setText(text);
    }

    public void show(Activity activity) {
        // The fragment is tagged with its simple class name, so each subclass gets its own tag.
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    protected final void showLogo(View view, boolean showLogo) {
        // Unlike getTitleId callers, this only rejects 0; the logo view must also be present
        // before updateTitle runs.
        int id = getLogoId();
        if (id != 0 && view.findViewById(id) != null) {
            if (showLogo) {
                updateTitle(view, id, View.VISIBLE, View.GONE);
            } else {
                updateTitle(view, id, View.GONE, View.VISIBLE);
            }
        }
    }


}
