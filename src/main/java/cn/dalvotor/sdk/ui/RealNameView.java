package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

/**
 * Real-name verification screen. It shows either the entry form or the success panel, chosen from
 * AccountActivity.accountStatus when the view is built.
 */
public class RealNameView extends BaseAccountView implements View.OnClickListener{
	private Button okButton;
	private Button postButton;
	private TextView nameText;
	private TextView cardText;
	private ScrollView editContainer;
	private ScrollView okContainer;
	
	String realName;
	String idNumber;
	boolean submitting;
	String type;
	AccountActivity activity;
	
	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public RealNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only this constructor sets activity and type; the two layout constructors leave both null.
	 */
	public RealNameView(Context context,AccountActivity acitvity,String type) {
		super(context);
		this.activity=acitvity;
		this.type=type;
		initView(context);
	}
	private void initEditLayout(){
		ViewStub editTub=(ViewStub) this.findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
		editTub.inflate();
		postButton=(Button) this.findViewById(getResources().getIdentifier("dalvotor_btn_post", "id", getContext().getPackageName()));
		nameText=(TextView) this.findViewById(getResources().getIdentifier("dalvotor_et_real_name", "id", getContext().getPackageName()));
		cardText=(TextView) this.findViewById(getResources().getIdentifier("dalvotor_et_card", "id", getContext().getPackageName()));
		editContainer=(ScrollView) this.findViewById(getResources().getIdentifier("dalvotor_edit_container", "id", getContext().getPackageName()));
		postButton.setOnClickListener(this);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(getResources().getIdentifier("dalvotor_real_name", "layout", getContext().getPackageName()), this);
		// With no account status, neither stub is inflated and the view stays empty.
		if(AccountActivity.accountStatus!=null){
			if(AccountActivity.accountStatus.getRealNameStatus()==0){
				initEditLayout();
			}else {
				showSuccessView();
			}
		}
	}
	
	/**
	 * A ViewStub inflates once and then leaves the hierarchy, so this runs at most once per view.
	 * When it follows a successful submit, the form inflated earlier is hidden.
	 */
	final void showSuccessView(){
		ViewStub okTub=(ViewStub) this.findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
		okTub.inflate();
		okButton=(Button) this.findViewById(getResources().getIdentifier("dalvotor_btn_ok", "id", getContext().getPackageName()));
		okContainer=(ScrollView) this.findViewById(getResources().getIdentifier("dalvotor_ok_container", "id", getContext().getPackageName()));
		okButton.setOnClickListener(this);
		if(editContainer!=null){
			editContainer.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==postButton){
			// Blocks a second request while one is pending. RealNameView$RealName clears the flag
			// when it finishes.
			if(submitting)return;
			realName=nameText.getText().toString();
			idNumber=cardText.getText().toString();
			// Checks run in order: empty name, empty ID number, then the ID format. Each failure
			// shows a toast and sends nothing.
			if(TextUtils.isEmpty(realName)){
				ToastUitl.ToastMessage(getContext(), "姓名不能为空");
				return;
			}
			if(TextUtils.isEmpty(idNumber)){
				ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
				return;
			}
			if(!Utils.idNumberValidation(idNumber)){
				ToastUitl.ToastMessage(getContext(), "身份证号不正确");
				return;
			}
			submitting=true;
			new RealNameView$RealName(this).execute(new Integer[0]);
		}else if(v==okButton){
			activity.closeView();
			activity.finishFlow();
			// Result 0 is reported only when the flow type is "2".
			if(type!=null&&type.equals("2")){
				activity.notifyResult(0);
			}
		}
	}
	
}
