package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.List;

/**
 * Recharge-limit settings. A switch row shows or hides the limit picker and post button. The
 * available limits are requested as soon as the view is built.
 */
public class RechargeLimitView extends BaseAccountView implements View.OnClickListener{
	private TextView moneyText;
	private RelativeLayout moneyRow;
	private LinearLayout postLayout;
	private Button postButton;
	private ImageButton switchButton;
	private RelativeLayout switchRow;
	private Drawable voiceOnDrawable;
	private Drawable voiceOffDrawable;
	private boolean expanded;

	/**
	 * Filled by RechargeLimitView$GetRechargeLimit and stays null until that request succeeds.
	 */
	List limitItems=null;
	ListDialog listDialog;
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
	 * Needs limitItems loaded. It is called only from the load result.
	 */
	final void initListDialog(){
		listDialog=new ListDialog(accountActivity);
		listDialog.setData(limitItems);
		listDialog.setOnItemClickListener(new RechargeLimitView$1(this));
	}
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
		// Passing false shows the picker and post button and sets expanded to true, so the view
		// opens expanded.
		updateSwitchState(expanded);
		new RechargeLimitView$GetRechargeLimit(this).execute(new Integer[0]);
	}
	
	/**
	 * limit is a number as text. Below 0 shows the unlimited label, 0 shows "未设置", and above 0
	 * appends it to the label, e.g. "500" becomes "当前额度：500". Non-numeric text is shown as is,
	 * except "不限额", which maps to the unlimited label.
	 */
	void showCurrentLimit(String limit){
		if(moneyText!=null){
			try{
				int x=Integer.parseInt(limit);
				if(x<0){
					moneyText.setText("当前额度：不限额");
				}else if (x==0) {
					moneyText.setText("未设置");
				}else {
					moneyText.setText("当前额度："+x);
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
	 * flag is the current state. True collapses the rows and leaves expanded false; false shows
	 * them and sets it true.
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
	
	/**
	 * Called when the view is left. If the switch is collapsed, it submits -1 unless a request is
	 * already pending.
	 */
	public void cancelRechargeLimit(){
		isShowing=false;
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
			new RechargeLimitView$SetRechargeLimit(this).execute(new Void[0]);
		}
	}
	@Override
	public void onClick(View v) {
		// limitValue must parse as an int. Null or other text shows a toast and sends nothing.
		if(v==postButton){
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
			new RechargeLimitView$SetRechargeLimit(this).execute(new Void[0]);
		}else if (moneyRow==v) {
			// listDialog is null until the limits load, so taps before then do nothing.
			if(listDialog!=null){
				listDialog.show();
			}
		}else if (v==switchRow||v==switchButton) {
			// Same toggle as updateSwitchState(expanded).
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
		// Built on first use and reused for later calls.
		if(limitDialog==null){
			limitDialog=new SetLimitDialog(getContext());
			limitDialog.setTitle("请输入额度");
			limitDialog.setAction("确定");
			limitDialog.setActionClick(new RechargeLimitView$2(this));
		}
		limitDialog.show();
	}

}
