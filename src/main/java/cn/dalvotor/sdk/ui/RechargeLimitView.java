/*
 * Lets the user view and change a recharge limit. On construction it fetches the allowed amounts
 * through GetRechargeLimit and builds the labels for a picker: an optional current-limit entry
 * first, the amounts next, with -1 shown as the no-limit label, and a custom entry last. A pick in
 * the list (LimitItemClick) or a custom entry (CustomLimitClick) sets limitValue. The post button
 * then runs SetRechargeLimit, which sends that value as an int and, on code 0, stores it in the
 * session and in accountStatus. A switch row shows or hides the amount row and the post button,
 * and cancelRechargeLimit posts -1 when they are hidden.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener{
	private TextView moneyText;
	private RelativeLayout moneyRow;
	private LinearLayout postLayout;
	private Button postButton;
	private ImageButton switchButton;
	private RelativeLayout switchRow;
	private Drawable voiceOnDrawable;
	private Drawable voiceOffDrawable;
	/**
	 * True while the amount row and the post layout are visible.
	 */
	private boolean expanded;

	/**
	 * Filled by GetRechargeLimit and stays null until that request succeeds.
	 */
	List limitItems=null;
	ListDialog listDialog;
	/**
	 * A decimal string, with "-1" meaning no limit. It stays null until the user picks a value, so
	 * an earlier post fails the parse check and shows the choose-a-limit toast.
	 */
	String limitValue;
	boolean submitting;
	public RechargeLimitView(Context context) {
		super(context);
		initView(context);
	}
	
	
	public RechargeLimitView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public RechargeLimitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	/**
	 * Builds a new dialog each time from the current limitItems, so calling it again after
	 * limitItems has changed shows the updated labels.
	 */
	final void initListDialog(){
		listDialog=new ListDialog(accountActivity);
		listDialog.setData(limitItems);
		listDialog.setOnItemClickListener(new LimitItemClick(this));
	}
	/**
	 * Set true in initView and false in cancelRechargeLimit.
	 */
	public boolean isShowing;
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(getResources().getIdentifier("dalvotor_recharge_limit", "layout", getContext().getPackageName()), this);
		postButton=(Button) this.findViewById(getResources().getIdentifier("dalvotor_btn_post", "id", getContext().getPackageName()));
		moneyRow=(RelativeLayout) this.findViewById(getResources().getIdentifier("dalvotor_rl_money", "id", getContext().getPackageName()));
		switchRow=(RelativeLayout) this.findViewById(getResources().getIdentifier("dalvotor_rl_switch", "id", getContext().getPackageName()));
		moneyText=(TextView) this.findViewById(getResources().getIdentifier("dalvotor_sp_money", "id", getContext().getPackageName()));
		switchButton=(ImageButton) this.findViewById(getResources().getIdentifier("dalvotor_ib_switch", "id", getContext().getPackageName()));
		postLayout=(LinearLayout) this.findViewById(getResources().getIdentifier("dalvotor_ll_post", "id", getContext().getPackageName()));
		postButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		moneyRow.setOnClickListener(this);
		switchRow.setOnClickListener(this);
		moneyText.setText("");
		
		voiceOnDrawable=context.getResources().getDrawable(getResources().getIdentifier("dalvotor_voice_on", "drawable", getContext().getPackageName()));
		voiceOffDrawable=context.getResources().getDrawable(getResources().getIdentifier("dalvotor_voice_off", "drawable", getContext().getPackageName()));
		expanded=false;
		isShowing=true;
		// Passing false takes the else branch: the rows are shown and expanded becomes true, so
		// the view starts expanded.
		updateSwitchState(expanded);
		// Fetches the limits as soon as the view is built; until that finishes, listDialog stays
		// null.
		new GetRechargeLimit(this).execute(new Integer[0]);
	}
	
	/**
	 * Examples: "-1" shows the unlimited text, "0" shows the not-set text and "500" shows the
	 * current-amount prefix followed by 500. Text that is not a number, such as a list label, goes
	 * to the catch branch and is shown as is, except that the plain no-limit label is shown with
	 * the current-amount prefix.
	 */
	void showCurrentLimit(String limit){
		if(moneyText!=null){
			try{
				int amount=Integer.parseInt(limit);
				if(amount<0){
					moneyText.setText("当前额度：不限额");
				}else if (amount==0) {
					moneyText.setText("未设置");
				}else {
					moneyText.setText("当前额度："+amount);
				}
			}catch (Exception e) {
				if(limit.equals("不限额")){
					moneyText.setText("当前额度：不限额");
				}else {
					moneyText.setText(limit);
				}
			}
		}
	}
	/**
	 * A true flag collapses the rows and a false flag expands them; either way, expanded ends up
	 * as the opposite of the flag.
	 */
	private void updateSwitchState(boolean flag){
		if(flag){
			switchButton.setImageDrawable(voiceOffDrawable);
			postLayout.setVisibility(View.GONE);
			moneyRow.setVisibility(View.GONE);
			expanded=false;
		}else {
			switchButton.setImageDrawable(voiceOnDrawable);
			postLayout.setVisibility(View.VISIBLE);
			moneyRow.setVisibility(View.VISIBLE);
			expanded=true;
		}
	}
	
	public void cancelRechargeLimit(){
		isShowing=false;
		// Acts only while the rows are collapsed, and then always sends -1 (no limit), unless a
		// request is already running.
		if(!expanded){
			limitValue = "-1";
			if(submitting){
				return;
			}
			try{
				Integer.parseInt(limitValue);
			}catch (Exception e) {
				ToastUitl.ToastMessage(getContext(), "请选择额度");
				return;
			}
			submitting=true;
			new SetRechargeLimit(this).execute(new Void[0]);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==postButton){
			if(submitting){
				return;
			}
			// Throws for a null or non-numeric limitValue, which blocks the request until a valid
			// amount has been chosen.
			try{
				Integer.parseInt(limitValue);
			}catch (Exception e) {
				ToastUitl.ToastMessage(getContext(), "请选择额度");
				return;
			}
			submitting=true;
			new SetRechargeLimit(this).execute(new Void[0]);
		}else if (moneyRow==v) {
			// Taps on the amount row do nothing until the limit list has loaded.
			if(listDialog!=null){
				listDialog.show();
			}
		}else if (v==switchRow||v==switchButton) {
			// Toggles the same state that updateSwitchState sets.
			if(expanded){
				switchButton.setImageDrawable(voiceOffDrawable);
				postLayout.setVisibility(View.GONE);
				moneyRow.setVisibility(View.GONE);
				expanded=false;
			}else {
				switchButton.setImageDrawable(voiceOnDrawable);
				postLayout.setVisibility(View.VISIBLE);
				moneyRow.setVisibility(View.VISIBLE);
				expanded=true;
			}
		}
	}
	
	
	SetLimitDialog limitDialog;
	public void showLimitDialog(){
		Logger.d("showLimitDialog");
		// Created on first use and reused for every later custom entry.
		if(limitDialog==null){
			limitDialog=new SetLimitDialog(getContext());
			limitDialog.setTitle("请输入额度");
			limitDialog.setAction("确定");
			limitDialog.setActionClick(new CustomLimitClick(this));
		}
		limitDialog.show();
	}

	/**
	 * 额度列表的选择. "自定义" 打开输入框, "不限额" 为 -1, "当前额度…" 保持当前额度, 其余为所选额度.
	 */
	static class LimitItemClick implements AdapterView.OnItemClickListener {
		final RechargeLimitView view;

		LimitItemClick(RechargeLimitView view) {
			super();
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Dismisses the list before acting, so the custom input dialog does not open on top of
			// it.
			String item = (String) parent.getItemAtPosition(position);
			view.listDialog.dismiss();
			if (item.equals("自定义")) {
				view.showLimitDialog();
				return;
			}
			if (item.equals("不限额")) {
				view.limitValue = "-1";
			} else if (item.startsWith("当前额度")) {
				// The current-limit entry maps back to the stored number; for example, its
				// unlimited form becomes "-1".
				view.limitValue = AccountActivity.accountStatus.getChargeLimit() + "";
			} else {
				view.limitValue = item;
			}
			// Passes the label rather than limitValue, so the catch branch of showCurrentLimit
			// formats the text.
			view.showCurrentLimit(item);
			view.listDialog.setSelectPosition(position);
		}
	}

	/**
	 * 自定义额度输入框的确定: 额度须为正整数.
	 */
	static class CustomLimitClick implements View.OnClickListener {
		final RechargeLimitView view;

		CustomLimitClick(RechargeLimitView view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			int limit;
			try {
				// Input that is empty or not a number counts as 0, so "abc", "0" and "-5" are all
				// rejected while "300" is accepted.
				limit = Integer.parseInt(view.limitDialog.getInput());
			} catch (NumberFormatException e) {
				limit = 0;
			}
			if (limit <= 0) {
				ToastUitl.ToastMessage(view.getContext(), "请输入正确的额度");
				return;
			}
			view.limitValue = limit + "";
			view.showCurrentLimit(view.limitValue);
			view.limitDialog.dismiss();
		}
	}

	static class GetRechargeLimit extends AsyncTask {
		GetRechargeLimit(RechargeLimitView limitView) {
			super();
			this.view = limitView;
		}

		protected String requestLimits(Integer... params) {
			// Runs on the background thread; a null from parseJsonData leads to the error toast in
			// handleLimits.
			String data = AccountApiRequester.getInstance(view.getContext()).getChargeLimit();
			return AccountApiRequester.getInstance(view.getContext()).parseJsonData(data);
		}

		protected void handleLimits(String result) {
			if (result == null) {
				ToastUitl.ToastMessage(view.getContext(), "获取限额出错");
				return;
			}
			try {
				// Example: ["100","500","-1"] with a current limit of 500 gives the current-limit
				// entry for 500, then "100", "500", the no-limit label and the custom entry.
				JSONArray array = new JSONArray(result);
				view.limitItems = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					String limit = array.getString(i);
					if (limit.equals("-1")) {
						view.limitItems.add("不限额");
					} else {
						view.limitItems.add(limit);
					}
				}
				// A current limit of 0 means none is set, so no current-limit entry is added.
				if (AccountActivity.accountStatus.getChargeLimit() != 0) {
					if (AccountActivity.accountStatus.getChargeLimit() == -1) {
						view.limitItems.add(0, "当前额度：不限额");
					} else {
						view.limitItems.add(0, "当前额度：" + AccountActivity.accountStatus.getChargeLimit());
					}
				}
				view.limitItems.add("自定义");
				view.showCurrentLimit(AccountActivity.accountStatus.getChargeLimit() + "");
				view.initListDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final RechargeLimitView view;

		protected Object doInBackground(Object[] params) {
			return requestLimits((Integer[]) params);
		}

		protected void onPostExecute(Object result) {
			handleLimits((String) result);
		}
	}

	static class SetRechargeLimit extends AsyncTask {
		protected String requestSetLimit(Void... params) {
			String result = null;
			try {
				Logger.d("额度：" + view.limitValue);
				// A non-numeric limitValue makes this return null, which handleSetResult treats as
				// an error.
				result = AccountApiRequester.getInstance(view.getContext()).setChargeLimit(Integer.parseInt(view.limitValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleSetResult(String result) {
			// Cleared before any branch, so the user can post again whatever the outcome.
			view.submitting = false;
			if (view.progressDialog != null) {
				view.progressDialog.dismiss();
			}
			if (result == null) {
				view.showRechargeLimitErr();
				return;
			}
			try {
				if (new JSONObject(result).getInt("code") == 0) {
					// Without a session, the stored limit and the list are left unchanged, but the
					// success dialog still appears.
					if (DalvotorService.session != null) {
						DalvotorService.session.chargeLimit = Integer.parseInt(view.limitValue);
						AccountActivity.accountStatus.setChargeLimit(DalvotorService.session.chargeLimit);
						// Only a leading current-limit entry is replaced; for example, after
						// setting 800 it reads as the current-amount prefix followed by 800.
						if (view.limitItems != null && view.limitItems.size() > 0
								&& ((String) view.limitItems.get(0)).contains("当前额度")) {
							view.limitItems.remove(0);
							view.limitItems.add(0, "当前额度：" + AccountActivity.accountStatus.getChargeLimit());
						}
					}
					// Returns here so that a success does not fall through to the error display.
					view.showRechargeLimitOk(new SetLimitOkClick(this));
					return;
				}
				// Reached on a non-zero code; a reply that is not valid JSON is only logged, and
				// no message is shown.
				view.showRechargeLimitErr();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final RechargeLimitView view;

		SetRechargeLimit(RechargeLimitView limitView) {
			super();
			this.view = limitView;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			view.progressDialog = DialogHelper.showProgress(view.getContext(), "", false);
			view.progressDialog.show();
		}

		protected Object doInBackground(Object[] params) {
			return requestSetLimit((Void[]) params);
		}

		protected void onPostExecute(Object result) {
			handleSetResult((String) result);
		}

		/**
		 * 限额设置成功弹框的确定: 显示新额度并按更新后的 limitItems 重建额度列表.
		 */
		static class SetLimitOkClick implements View.OnClickListener {
			final SetRechargeLimit task;

			SetLimitOkClick(SetRechargeLimit task) {
				super();
				this.task = task;
			}

			@Override
			public void onClick(View v) {
				task.view.showCurrentLimit(task.view.limitValue);
				if (task.view.limitItems != null) {
					task.view.initListDialog();
				}
			}
		}
	}
}
