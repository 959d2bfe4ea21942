/*
 * Abstract base for password forms that hands field-state tracking to a YJPasswordObserver created
 * in onAttach. The observer's initInputMap, onTextEmpty and updateView callbacks are routed back
 * to the subclass's abstract methods, so each subclass supplies the field registration and
 * validation while the observer keeps the per-field state. Every helper here calls into
 * passwordObserver, so none may run before onAttach has created it.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.mobile.utils.YJPasswordObserver;

public abstract class YJBasePasswordFragment extends YJBaseFragment {
    private YJPasswordObserver passwordObserver;

    protected abstract void initInputMap();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The anonymous subclass receives the activity and this fragment, and forwards each
        // observer callback to the matching method of the enclosing fragment.
        passwordObserver = new YJPasswordObserver(activity, this) {
            @Override
            public void initInputMap() {
                YJBasePasswordFragment.this.initInputMap();
            }

            @Override
            public void onTextEmpty(EditText et) {
                YJBasePasswordFragment.this.onTextEmpty(et);
            }
            @Override
            public void updateView(EditText et) {
                YJBasePasswordFragment.this.updateView(et);
            }
        };

    }

    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    protected void addEditText(final EditText et, final ImageView ivDelete) {
        passwordObserver.addEditText(et, ivDelete);
    }

    protected ImageView setEditState(EditText et, boolean isRight) {
        // Marks the field right or wrong in the observer and returns the ImageView the observer
        // gives back for that field.
        return passwordObserver.setEditState(et, isRight);
    }

    protected boolean getEditState(EditText et) {
        return passwordObserver.getEditState(et);
    }

    protected ImageView getCurrentTipView(EditText et) {
        return passwordObserver.getCurrentTipView(et);
    }

    protected void updateState(boolean isRight, EditText et) {
        passwordObserver.updateState(isRight,et);
    }

    protected abstract void updateView(EditText et);

    protected abstract void onTextEmpty(EditText et);

    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected String getPasswordNotIdenticalTips() {
        return passwordObserver.getPasswordNotIdenticalTips();
    }

    protected String getEnterPasswordAgainTips() {
        return passwordObserver.getEnterPasswordAgainTips();
    }

}
