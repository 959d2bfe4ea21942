package com.selvora.mobile.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.CustomerServiceBean;

/**
 * Customer-service dialog. It asks for the contacts (215) when it opens and shows a row for the
 * phone, the QQ number and the online service, each only when given, or the empty view when there
 * is none; until the answer comes, all of them stay hidden. Tapping a row dials, copies the QQ number, or opens the online page.
 */
public class YJKeFuDialog extends YJBaseDialog implements View.OnClickListener {

	private View layoutPhone, layoutQQ, layoutOnline, layoutEmpty;

	private CustomerServiceBean contacts;

	public YJKeFuDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(loadLayout("yj_kefu"), null), getDefaultLayoutParams());
		setTitleText(loadString("yj_title_customer_service_text"));
		findViewById(loadId("gr_dialog_title_bar_button_right")).setOnClickListener(this);
		layoutPhone = findViewById(loadId("gr_kefu_phone_layout_dialog"));
		layoutQQ = findViewById(loadId("gr_kefu_qqonline_layout_dialog"));
		layoutOnline = findViewById(loadId("gr_kefu_online_layout_dialog"));
		layoutEmpty = findViewById(loadId("yj_layout_kefu_empty"));
		layoutPhone.setOnClickListener(this);
		layoutQQ.setOnClickListener(this);
		layoutOnline.setOnClickListener(this);
		applyDialogCompat();
		sendAction(215, null);
	}

	/**
	 * 215 answers with a BaseResultBean whose data is a CustomerServiceBean, or null.
	 */
	@Override
	public void notifyDataChanged(int action, Object data) {
		if (action != 215 || !isShowing()) {
			return;
		}
		BaseResultBean<?> bean = data instanceof BaseResultBean ? (BaseResultBean<?>) data : null;
		if (bean != null && bean.ret == 1 && bean.data instanceof CustomerServiceBean) {
			showContacts((CustomerServiceBean) bean.data);
		} else {
			showContacts(null);
			if (bean != null && !TextUtils.isEmpty(bean.msg)) {
				((TextView) findViewById(loadId("yj_tv_kefu_empty"))).setText(bean.msg);
			}
		}
	}

	private void showContacts(CustomerServiceBean bean) {
		contacts = bean;
		boolean phone = bean != null && !TextUtils.isEmpty(bean.phone);
		boolean qq = bean != null && !TextUtils.isEmpty(bean.qq);
		boolean online = bean != null && !TextUtils.isEmpty(bean.online);
		layoutPhone.setVisibility(phone ? View.VISIBLE : View.GONE);
		layoutQQ.setVisibility(qq ? View.VISIBLE : View.GONE);
		layoutOnline.setVisibility(online ? View.VISIBLE : View.GONE);
		layoutEmpty.setVisibility(phone || qq || online ? View.GONE : View.VISIBLE);
		if (phone) {
			((TextView) findViewById(loadId("gr_kefu_phone_tv_dialog"))).setText(bean.phone);
		}
		if (qq) {
			((TextView) findViewById(loadId("yj_tv_qq"))).setText(bean.qq);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == layoutPhone) {
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.phone)));
			} else if (v == layoutQQ) {
				ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("qq", contacts.qq));
				ToastUtils.toastShow(mContext, "QQ号已复制");
			} else if (v == layoutOnline) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contacts.online)));
			} else {
				dismiss();
			}
		} catch (Exception e) {
			ToastUtils.toastShow(mContext, "无法打开");
		}
	}
}
