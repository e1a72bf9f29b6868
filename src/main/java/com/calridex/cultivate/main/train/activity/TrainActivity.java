/*
 * Hosts the training screen: two pages of TrainListFragment (ongoing and finished courses), a
 * filter panel under the title, and a course payment flow. On creation it requests the course-type
 * list; mHandler turns that reply into the type dialog. The title's right button first opens the
 * filter panel and then applies it to the page in view. Choosing a paid course in an info dialog
 * sends a payment order; myPayHandler hands the returned string to PayUtils, and payHandler
 * reports the outcome and, on success, opens that course.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.FragmentAction;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.interfaces.IDialogClickListener;
import com.calridex.cultivate.common.interfaces.IFragmentClickListener;
import com.calridex.cultivate.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivate.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.PayUtils;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.fragment.TrainListFragment;
import com.calridex.cultivate.main.train.model.PayResult;
import com.calridex.cultivate.main.train.model.TypeResult;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 培训教育
 *
 */
public class TrainActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener, IInfoDialogClickListener {
	
	/**
	 * Page 0 of the pager, added to the list first in initFragment, so it matches currIndex 0 in
	 * onClick.
	 */
	private TrainListFragment studingFragment;
	private TrainListFragment studiedFragment;
	private LinearLayout screenLayout;
	/**
	 * True while the filter panel is open; the right title button reads it to choose between
	 * opening the panel and applying it.
	 */
	private Boolean isShow = false;
	private Calendar calendar;
	private Dialog startTimeDialog,endTimeDialog;
	private RelativeLayout typeLayout;
	private TrainTypeDialog typeDialog;
	/**
	 * Filled once by mHandler from the type reply, with a "全部" entry put at index 0 before the
	 * dialog is built from it.
	 */
	private List<TypeResult> typeList = new ArrayList<TypeResult>();
	private EditText courseET,teacherET;
	private TextView startTV,endTV,typeTV;
	private View otherView;
	/**
	 * The type picked in the type dialog; a new TypeResult has no code, so filters send "-1" until
	 * a type is chosen.
	 */
	private TypeResult typeResult = new TypeResult();
	private UserInfo userInfo;
	/**
	 * Set by onInfoDialogClick before a payment starts, so payHandler knows which course to open
	 * once payment succeeds.
	 */
	private VideoListModel videoData = new VideoListModel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		userInfo = new UserInfo(mContext);
		
		calendar = Calendar.getInstance();
		// The start picker opens on day 1, five months back in the current year.
		startTimeDialog = new DatePickerDialog(this, startTimeListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH)-5, 1);
		endTimeDialog = new DatePickerDialog(this, endTimeListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		initView();
		// Only request for types; typeDialog stays null until its reply is parsed.
		getType();
	}

	//界面初始控件
	private void initView() {
		initTitle(TitleStyle.BOTH, "培训教育", "筛选");
		init(true,true);
		screenLayout = (LinearLayout)findViewById(R.id.ll_screen);
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_other:
			// A tap outside the panel hides it without applying the filter; isShow is reset here
			// because setScreenView is not called on this path.
			screenLayout.setVisibility(View.GONE);
			titleRightText.setText("筛选");
			isShow = false;
			break;
		case R.id.tv_start_time:
			startTimeDialog.show();
			break;
		case R.id.tv_end_time:
			endTimeDialog.show();
			break;
		case R.id.tv_right:
			// The panel is open, so this press applies the current field values to the page in
			// view.
			if(isShow){
				screenLayout.setVisibility(View.INVISIBLE);
				titleRightText.setText("筛选");
				String startTime = startTV.getText().toString().trim();
				String endTime = endTV.getText().toString().trim();
				// "-1" is sent both when no type was chosen and when "全部" (empty code) was chosen.
				String type = "-1";
				if(!TextUtils.isEmpty(typeResult.getCode())){
					type = typeResult.getCode();
				}
				String course = courseET.getText().toString().trim();
				String teacher = teacherET.getText().toString().trim();
				if(currIndex == 0){
					MyLog.d("=========", "刷新正在培训Fragment数据");
					studingFragment.setScreen(startTime,endTime,type,course,teacher);
				}
				else{
					MyLog.d("=========", "刷新已经培训Fragment数据");
					studiedFragment.setScreen(startTime,endTime,type,course,teacher);
				}
			}
			else{
				// On the first press the panel views are not inflated yet; this branch touches
				// none of them, and setScreenView below creates them.
				screenLayout.setVisibility(View.VISIBLE);
				titleRightText.setText("确定");
			}
			// Flips isShow in every case, and on the first call also inflates the panel.
			setScreenView();
			break;
		case R.id.rl_type:
			// 类型还没取到（或取失败）时没有对话框可开
			if (typeDialog != null) {
				typeDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void initFragment() {
		studingFragment = new TrainListFragment();
		studiedFragment = new TrainListFragment();
		// The two fragments differ only in this state string, which sets which courses each one
		// lists.
		studingFragment.setState("ING");
		studiedFragment.setState("END");
		list.add(studingFragment);
        list.add(studiedFragment);
		// Called after both fragments are in the list, so the base class sees them.
		super.initFragment();
	}
	
	@Override
	public void onFragmentClick(FragmentAction action, Object data) {
	}

	private ViewStub screenViewStub;
	private View view;
	public void setScreenView() {
		// The stub is inflated only once; later calls only toggle isShow.
		if(screenViewStub == null){
			screenViewStub = (ViewStub)findViewById(R.id.vs_screen);
			view = screenViewStub.inflate();
			startTV = (TextView)findViewById(R.id.tv_start_time);
			endTV = (TextView)findViewById(R.id.tv_end_time);
			typeLayout = (RelativeLayout)findViewById(R.id.rl_type);
			typeTV = (TextView)findViewById(R.id.tv_type);
			courseET = (EditText)findViewById(R.id.et_course_name);
			teacherET = (EditText)findViewById(R.id.et_teacher);
			otherView = findViewById(R.id.view_other);
			startTV.setOnClickListener(this);
			endTV.setOnClickListener(this);
			typeLayout.setOnClickListener(this);
			otherView.setOnClickListener(this);
			
			// 默认开始时间为五个月前的月初，跨年时年份随之回退
			Calendar start = (Calendar) calendar.clone();
			start.add(Calendar.MONTH, -5);
			// Calendar months are zero-based, hence +1.
			startTV.setText(start.get(Calendar.YEAR)+"-"+Utils.getMonthOrDay(start.get(Calendar.MONTH)+1)+"-01");
			endTV.setText(calendar.get(Calendar.YEAR)+"-"+Utils.getMonthOrDay(calendar.get(Calendar.MONTH)+1)+"-"+Utils.getMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH)));
		}
		isShow = !isShow;
	}
	
	private Handler mHandler = new MyHandler(mContext) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Ignores a null message or an empty-string payload.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			// 数据回传
			ResponseParser parser = null;
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			// what -1 is the failure reply; its message is shown as a toast.
			case -1:
				Toast.makeText(TrainActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 0:// 成功
				try {
					// Maps each object in the "data" array field by field; a missing key throws
					// JSONException, ends the loop and leaves typeDialog unbuilt.
					JSONArray typeArray = ResponseParser.getResultJson(parser).getJSONArray("data");
					for (int i = 0; i < typeArray.length(); i++) {
						TypeResult type = new TypeResult();
						type.setID(typeArray.getJSONObject(i).getString("ID"));
						type.setFID(typeArray.getJSONObject(i).getString("FID"));
						type.setCode(typeArray.getJSONObject(i).getString("Code"));
						type.setName(typeArray.getJSONObject(i).getString("Name"));
						type.setTypeCode(typeArray.getJSONObject(i).getString("TypeCode"));
						type.setTypeName(typeArray.getJSONObject(i).getString("TypeName"));
						type.setImg(typeArray.getJSONObject(i).getString("Img"));
						type.setTypeLevel(typeArray.getJSONObject(i).getString("TypeLevel"));
						type.setIsDefault(typeArray.getJSONObject(i).getString("IsDefault"));
						type.setIsValid(typeArray.getJSONObject(i).getString("IsValid"));
						typeList.add(type);
					}
					// A local that hides the selection field, so the user's current choice is not
					// touched. Its empty code makes onClick send "-1" for "全部".
					TypeResult typeResult = new TypeResult();
					typeResult.setCode("");
					typeResult.setName("全部");
					typeList.add(0,typeResult);
					// Built only after the list is complete; onClick checks for null until then.
					typeDialog = new TrainTypeDialog(TrainActivity.this, typeList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};

	};
	
	/**
	 * 开始时间
	 */
	DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			// Uses the same date format as the text views so getTimeSize compares like with like.
			String time = year+"-"+Utils.getMonthOrDay(month+1)+"-"+Utils.getMonthOrDay(dayOfMonth);
			// A start date after the shown end date is refused and the old start text is kept.
			if(Utils.getTimeSize(time) > Utils.getTimeSize(endTV.getText().toString())){
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			}else {
				startTV.setText(time);
			}
		}
	};
	
	/**
	 * 结束时间
	 */
	DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			String time = year+"-"+Utils.getMonthOrDay(month+1)+"-"+Utils.getMonthOrDay(dayOfMonth);
			// Mirror of the start check: an end date before the shown start is refused.
			if(Utils.getTimeSize(time) < Utils.getTimeSize(startTV.getText().toString())){
				Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
			}else {
				endTV.setText(time);
			}
		}
	};

	//获取类型
	private void getType() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Asks for one page of at most 100 education-training types for the current user.
		paramMap.put("TypeCode", "EducationTraninType");
		paramMap.put("PageIndex", "1");
		paramMap.put("PageSize", "100");
		paramMap.put("OpenCode", userInfo.getUserCode());

		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("请求参数 ==", jsonParam);
		new HttpClient(mContext, mHandler, NetConfig.RequestType.FILE_TYPE, jsonParam).getRequestToArray();
	}

	private Handler myPayHandler = new MyHandler(mContext) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			// 数据回传
			ResponseParser parser = null;
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same reply protocol as mHandler: -1 shows the server message, 0 carries the order
			// result.
			switch (msg.what) {
			case -1:
				Toast.makeText(TrainActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 0:// 成功
				String result = parser.getJsonString("ResultJson");
				MyLog.d("支付回调地址 ===", result);
				// ResultJson is split on the "∮§" separator and only its first part goes to
				// PayUtils, which reports back through payHandler.
				PayUtils.goaliPay(TrainActivity.this, result.split("∮§")[0], payHandler,1);
				break;
			}
		};

	};


	/**
	 * Builds the order for one lesson; order amount and paid amount are both the course fee, and
	 * TargetID ties the order to the lesson.
	 */
	private void doPay(String money,String LessonID) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("CompanyID", userInfo.getCompanyID());
		paramMap.put("CompanyName ", userInfo.getCompanyName());
		paramMap.put("CRNO", "108001");
		paramMap.put("PayType", "1");
		paramMap.put("FunType", "5200");
		paramMap.put("OrderMoney",money);
		paramMap.put("PayMoney",money);
		paramMap.put("Platform","1");
		paramMap.put("LoginName", userInfo.getUserName());
		paramMap.put("Phone", userInfo.getPhone());
		paramMap.put("Address", userInfo.getHomeAddress());
		paramMap.put("TargetID",LessonID);
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("支付请求参数 ==", jsonParam);
		new HttpClient(mContext, myPayHandler, NetConfig.RequestType.PAY, jsonParam).getRequestToArray();
	}

	/**阿里支付回调*/
	Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Only case 1 is handled; msg.obj is the raw result string, which PayResult parses
				// to get the status.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					// After paying, the course opens only if its IsStart is "1": FileType "1"
					// opens the video player and anything else opens the web file viewer tagged
					// "train".
					if("1".equals(videoData.getIsStart())){
						if("1".equals(videoData.getFileType())){
							Intent video = new Intent(TrainActivity.this, VideoActivity.class);
							video.putExtra("data", videoData);
							startActivity(video);
						}else{
							Intent file = new Intent(TrainActivity.this, FileWebActivity.class);
							file.putExtra("tag", "train");
							file.putExtra("data", videoData);
							startActivity(file);
						}
					}
				} else {
					// 判断resultStatus 为非"9000"则代表支付失败
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDialogClick(Object obj) {
		// Holds the choice until the next confirm press, which reads its code; the type label
		// updates at once.
		typeResult = (TypeResult)obj;
		typeTV.setText(typeResult.getName());
	}

	@Override
	public void onInfoDialogClick(Object obj) {
		// Stored first because payHandler needs this course after the asynchronous payment
		// returns.
		videoData = (VideoListModel)obj;
		doPay(videoData.getCourseFee(),videoData.getLessonID());
	}

	@Override
	protected void doWhenCheckedChange(int page) {
		super.doWhenCheckedChange(page);
		// Page 0 blanks the right title text and other pages restore "筛选"; only the label changes.
		if(page == 0){
			titleRightText.setText("");
		}else {
			titleRightText.setText("筛选");
		}
	}
}
