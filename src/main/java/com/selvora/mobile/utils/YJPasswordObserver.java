package com.selvora.mobile.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IResourceStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches the input fields of a password screen. Each field has an icon and a valid flag: the icon
 * is hidden while the field is empty, shows the error mark while the field is invalid, the delete
 * mark while it has focus and the ok mark otherwise. Text changes call updateView, or onTextEmpty
 * when the field becomes empty; leaving a filled field calls updateView too.
 */
public abstract class YJPasswordObserver {

    private final Context context;

    private final IResourceStore store;

    private final Map<EditText, Field> fields = new LinkedHashMap<EditText, Field>();

    public YJPasswordObserver(Context context, IResourceStore store) {
        this.context = context;
        this.store = store;
    }

    public abstract void initInputMap();

    public abstract void onTextEmpty(EditText et);

    public abstract void updateView(EditText et);

    /**
     * True when every registered field is valid.
     */
    public boolean getInputState() {
        for (Field field : fields.values()) {
            if (!field.right) {
                return false;
            }
        }
        return true;
    }

    public void addEditText(final EditText et, ImageView ivDelete) {
        if (et == null) {
            return;
        }
        fields.put(et, new Field(ivDelete));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    onTextEmpty(et);
                } else {
                    updateView(et);
                }
                refreshIcon(et);
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(et.getText())) {
                    updateView(et);
                }
                refreshIcon(et);
            }
        });
        refreshIcon(et);
    }

    /**
     * Records the flag and returns the field's icon (null for an unknown field).
     */
    public ImageView setEditState(EditText et, boolean isRight) {
        Field field = fields.get(et);
        if (field == null) {
            return null;
        }
        field.right = isRight;
        return field.icon;
    }

    /**
     * The field's flag; a field never registered counts as valid.
     */
    public boolean getEditState(EditText et) {
        Field field = fields.get(et);
        return field == null || field.right;
    }

    public ImageView getCurrentTipView(EditText et) {
        Field field = fields.get(et);
        return field == null ? null : field.icon;
    }

    public void updateState(boolean isRight, EditText et) {
        setEditState(et, isRight);
        refreshIcon(et);
    }

    public String getPasswordShortNumericalTips() {
        return ResLoader.get(context).getString("yj_password_must_be_text");
    }

    public String getPasswordNotIdenticalTips() {
        return ResLoader.get(context).getString("yj_password_not_identical");
    }

    public String getEnterPasswordAgainTips() {
        return ResLoader.get(context).getString("yj_enter_password_again_text");
    }

    private void refreshIcon(EditText et) {
        Field field = fields.get(et);
        if (field == null || field.icon == null) {
            return;
        }
        if (TextUtils.isEmpty(et.getText())) {
            field.icon.setVisibility(View.GONE);
            return;
        }
        String name;
        if (!field.right) {
            name = "yj_icon_tip_error";
        } else if (et.hasFocus()) {
            name = "yj_login_default_del";
        } else {
            name = "yj_icon_tip_true";
        }
        int id = store.loadDrawable(name);
        if (id != 0) {
            field.icon.setImageResource(id);
        }
        field.icon.setVisibility(View.VISIBLE);
    }

    private static class Field {
        final ImageView icon;
        boolean right = true;

        Field(ImageView icon) {
            this.icon = icon;
        }
    }
}
