/*
 * Shows a micro-environment humidity and temperature reading on a ring gauge, stores finished
 * readings through DetectDao and posts them to a server. Another component drives it by sending
 * Messages to the handler returned by getMicroEvnHandler. A start message resets the gauge and
 * hides the analysis panel, progress messages move the ring, and a final value message writes the
 * text, saves rows and uploads. The switch and the sync link send numeric commands through the
 * parent fragment's IfragmentInterface. onCreate and onCreateView must run before messages arrive,
 * because the handler uses the views and the DAO directly.
 */
package com.brarinor.modules.spec.detect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarinor.base.DialogProgress;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.NetWorkManager;
import com.brarinor.base.SecurityUtil;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.SpecActivity;
import com.brarinor.modules.spec.dao.DaoSession;
import com.brarinor.modules.spec.dao.DetectDao;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.brarinor.widgets.micro.MicroCircularView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Fragment showing the micro environment (humidity / temperature) detection.
 */
public class SpecDetectFragmentDetectMicroEvnFragment extends Fragment
{
	/**
	 * Message.what codes for the handler below; codes with no case there, such as the search and
	 * connection flags, fall to default and are ignored.
	 */
	public static final int BLE_DETECT_ENV_VALUE = 4104;
	public static final int BLE_DETECT_ENV_VALUE_ANIM = 65665;
	public static final int BLE_DETECT_FAILED_TIMELESS = 4102;
	public static final int BLE_DETECT_FAILED_VALUE_LOW = 4103;
	public static final int BLE_FLAG_CONNECTED = 4099;
	public static final int BLE_FLAG_DATA_AVAILABLE = 4101;
	public static final int BLE_FLAG_DATA_AVAILABLE_ANIM = 65617;
	public static final int BLE_FLAG_DISCONNECT = 4098;
	public static final int BLE_FLAG_DISCOVER_SERVICE = 4100;
	public static final int BLE_FLAG_MICRO_ENV_ASYC_FLAG_OVER = 4117;
	public static final int BLE_FLAG_MICRO_ENV_ASYC_FLAG_START = 4116;
	public static final int BLE_FLAG_MICRO_STATUS_CLOSE = 4115;
	public static final int BLE_FLAG_MICRO_STATUS_OPEN = 4114;
	public static final int BLE_FLAG_SEARCH_START = 4096;
	public static final int BLE_FLAG_SEARCH_STOP = 4097;
	public static final int BLE_FLAG_START_DETECT = 4113;

	// user info 相关数据
	private Session mSession = null;

	private int tempPartType = 39;
	private int tempMsgType = 0; // 生命周期

	private IfragmentInterface fragmentInterface = null;

	/**
	 * True from a start message until a final value or failure message; while true the switch
	 * refuses changes.
	 */
	private boolean isRunning = false;

	// 主界面需要使用的数据
	private MicroCircularView circularView; // 圆环形状
	private TextView detectHumidityResultValue; // 圆心湿度显示
	private TextView detectTemperatureResultValue; // 圆心温度显示
	private TextView detectResultAnalysisTitle; // 分析结果标题
	private TextView detectResultAnalysisText; // 分析结果文字
	private View analysisView = null; // 分析结果文字视图
	private TextView msgTypeSwitchStatusLabel; // 开关状态
	private TextView nowToUpdateTextView; // 立即同步
	private ImageView micro2waterImageView;

	/**
	 * Last confirmed on/off state; a refused switch change puts the box back to this value.
	 */
	private boolean isOpen = false;
	private CheckBox msgTypeSwitch;
	/**
	 * Set around programmatic setChecked calls so the change listener only updates state and label
	 * instead of opening a confirm dialog.
	 */
	private boolean ignoreChange = false;

	private Activity mContext;

	/**
	 * Static, so one value is shared by every instance of this fragment; true between a start
	 * message and the end animation or a failure message.
	 */
	static boolean detectStatus = false;

	/** 数据库 */
	private MlzApplication mlzApplication;
	// 数据库需要
	private DaoSession daoSession;
	private DetectDao detectDao;

	// animation
	private Animation animation2in;
	private Animation animation2out;

	DialogProgress dp = null;

	/**
	 * env* hold the final reading and tempEnv* the latest live one; in each Float[] payload index
	 * 0 is humidity and index 1 is temperature.
	 */
	float envHumidityValue = 0;
	float tempEnvHumidityValue = 0;
	float envTemperatureValue = 0;
	float tempEnvTemperatureValue = 0;

	/**
	 * The Handler binds to the Looper of the thread that constructs the fragment; returning false
	 * leaves each message unconsumed, so Handler.handleMessage also runs.
	 */
	private Handler microEvnHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case BLE_FLAG_MICRO_STATUS_OPEN:
					// Wrapping setChecked in ignoreChange sends the listener down its silent path.
					ignoreChange = true;
					msgTypeSwitch.setChecked(true);
					ignoreChange = false;
					isOpen = true;
					break;
				case BLE_FLAG_MICRO_STATUS_CLOSE:
					ignoreChange = true;
					msgTypeSwitch.setChecked(false);
					ignoreChange = false;
					isOpen = false;
					break;
				case BLE_FLAG_DATA_AVAILABLE:
					// Live values are shown as whole numbers, e.g. 63.8 shows as "63%".
					tempEnvHumidityValue = ((Float[])msg.obj)[0];
					detectHumidityResultValue.setText(String.valueOf((int) tempEnvHumidityValue + "%"));
					tempEnvTemperatureValue = ((Float[])msg.obj)[1];
					detectTemperatureResultValue.setText(String.valueOf((int) tempEnvTemperatureValue + "℃"));
					break;
				case BLE_FLAG_DATA_AVAILABLE_ANIM:
					// The payload is a percent as an Integer; 45 becomes a ring progress of 0.45.
					int progress = (Integer) msg.obj;
					circularView.setProgress(progress * 0.01f);
					break;
				case BLE_DETECT_ENV_VALUE:
					envHumidityValue = ((Float[])msg.obj)[0];
					// The int cast drops the fraction, then any string over four characters is cut
					// to its first four, e.g. 12345 gives "1234".
					String tempStr = String.valueOf((int) envHumidityValue);
					if (tempStr.length() > 4)
						tempStr = tempStr.substring(0, 4);
					// Analysis and the humidity row are written before the temperature branch, so
					// humidity is kept even when temperature is reported as 100.
					setResultAnalysis(envHumidityValue);
					isRunning = false;
					saveDetectValue(envHumidityValue, Constants.MICRO_EVN_HUMIDITY); // 湿度
					detectHumidityResultValue.setText(String.valueOf(tempStr + "%"));
					envTemperatureValue = ((Float[])msg.obj)[1];
					// A temperature of exactly 100 skips the temperature row and the server upload
					// and shrinks the text to 15sp; the else branch restores 28sp because the same
					// TextView serves every reading.
					if (envTemperatureValue == 100f) {
						// 不支持温度检测
						detectTemperatureResultValue.setText(R.string.ble_not_supported);
						detectTemperatureResultValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					} else {
						detectTemperatureResultValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
						tempStr = String.valueOf((int) envTemperatureValue);
						if (tempStr.length() > 4)
							tempStr = tempStr.substring(0, 4);
						saveDetectValue(envTemperatureValue, Constants.MICRO_EVN_TEMPERATURE); // 温度
						// Only a reading with a real temperature reaches the server, and it
						// carries both values together.
						saveDetectResult(envTemperatureValue, envHumidityValue);
						detectTemperatureResultValue.setText(String.valueOf(tempStr + "℃"));
					}
					break;
				case BLE_DETECT_ENV_VALUE_ANIM:
					// Only fills the ring and clears detectStatus; the values themselves arrive in
					// BLE_DETECT_ENV_VALUE.
					detectStatus = false;
					circularView.setProgress(1.0f);
					break;
				case BLE_DETECT_FAILED_TIMELESS:
					// Both failure codes reset the display the same way and release the running
					// lock so the switch works again.
					detectHumidityResultValue.setText("00%");
					detectTemperatureResultValue.setText("00℃");
					isRunning = false;
					detectStatus = false;
					circularView.setProgress(0.0f);
					break;
				case BLE_DETECT_FAILED_VALUE_LOW:
					detectHumidityResultValue.setText("00%");
					detectTemperatureResultValue.setText("00℃");
					isRunning = false;
					detectStatus = false;
					circularView.setProgress(0.0f);
					break;
				case BLE_FLAG_START_DETECT:
					circularView.setProgress(0.0f);
					detectStatus = true;
					// The panel slides out and stays hidden until setResultAnalysis shows it for
					// the next final reading.
					analysisView.startAnimation(animation2out);
					analysisView.setVisibility(View.GONE);
					isRunning = true;
					break;
				case BLE_FLAG_MICRO_ENV_ASYC_FLAG_START:
					// A new dialog is made on each start message; the over message dismisses only
					// the one currently held in dp.
					dp = new DialogProgress(SpecDetectFragmentDetectMicroEvnFragment.this.getActivity());
					dp.show();
					break;
				case BLE_FLAG_MICRO_ENV_ASYC_FLAG_OVER:
					// If no start message came first, dp is null and no toast is shown.
					if (null != dp) {
						dp.dismiss();
						Toast.makeText(mContext, "数据同步完成！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			return false;
		}
	});
	private View rootView;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public SpecDetectFragmentDetectMicroEvnFragment(){
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Fragment 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached activity used later by the handler's toast, the network check and the animations.
		mContext = getActivity();

		// user info 用户信息
		mSession = Session.get(getActivity().getApplicationContext());

		mlzApplication = (MlzApplication) getActivity().getApplication();
		daoSession = mlzApplication.getDaoSession();
		detectDao = daoSession.getDetectDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// 放置layout界面对象 begin
		if(rootView==null){
			rootView=inflater.inflate(R.layout.f_fragment_spec_detect_micro_env, container, false);
			// 主界面需要的数据
			circularView = (MicroCircularView) rootView.findViewById(R.id.id_micro_env_circular_view);
			circularView.setClickable(true);
			circularView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			detectHumidityResultValue = (TextView) rootView
					.findViewById(R.id.id_detect_micro_env_humidity_result_value);
			detectTemperatureResultValue = (TextView) rootView.findViewById(R.id.id_detect_micro_env_temperature_result_value);
			detectResultAnalysisTitle = (TextView) rootView
					.findViewById(R.id.id_micro_env_result_analysis_title);
			detectResultAnalysisText = (TextView) rootView
					.findViewById(R.id.id_micro_env_result_analysis_text);
			msgTypeSwitchStatusLabel = (TextView) rootView
					.findViewById(R.id.id_micro_env_switch_status_label);

			nowToUpdateTextView = (TextView) rootView.findViewById(R.id.id_micro_env_get_update);
			analysisView = rootView.findViewById(R.id.id_micro_env_result_ly);
			msgTypeSwitch = (CheckBox) rootView.findViewById(R.id.id_micro_env_switch_status);
			micro2waterImageView = (ImageView) rootView.findViewById(R.id.id_detect_micro_env_to_water);

			ViewTreeObserver vto2 = circularView.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first layout pass, so it runs once.
					circularView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
		// A cached view still attached to an old parent must be detached first, or adding it to
		// the new container throws IllegalStateException.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On API 16 and below the humidity text is replaced with the unsupported message; the rest
		// of setup still runs.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			// 系统版本过低，不支持检测
			detectHumidityResultValue.setText(R.string.ble_not_supported);
		}

		animation2in = AnimationUtils.loadAnimation(mContext, R.anim.in_from_down);
		animation2in.setDuration(1000);
		animation2out = AnimationUtils.loadAnimation(mContext, R.anim.out_to_down);
		animation2out.setDuration(1000);

		// The parent fragment must implement IfragmentInterface or this cast throws
		// ClassCastException.
		fragmentInterface = (IfragmentInterface)getParentFragment();

		msgTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
				// The connection check and the running check come before ignoreChange, so a change
				// is refused in those states even when the handler made it.
				if (!SpecActivity.isConnecting) {
					msgTypeSwitch.setChecked(isOpen);
					Toast.makeText(getActivity(), "没有连接，开关无效", Toast.LENGTH_SHORT).show();
				} else if (isRunning) {
					msgTypeSwitch.setChecked(isOpen);
					Toast.makeText(getActivity(), "正常测试中，无法开关……", Toast.LENGTH_SHORT).show();
				} else {
					if (isChecked) {
						// A programmatic change only records the state and updates the label.
						if (ignoreChange) {
							isOpen = true;
							msgTypeSwitchStatusLabel
									.setText(R.string.micro_env_detect_open);
						} else {
							// For a user change, state, label and command wait for the confirm
							// button; cancel flips the box back under ignoreChange so no second
							// dialog opens.
							new AlertDialog.Builder(getActivity())
									.setTitle("同步提示")
									.setMessage("再次启动硬件后设置生效！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													isOpen = true;
													msgTypeSwitchStatusLabel
															.setText(R.string.micro_env_detect_open);
													// Confirming on sends command 204 and confirming off
													// sends 203; the dialog says the setting applies
													// after the hardware restarts.
													fragmentInterface.writeCmd2Device(204);
												}
											})
									.setNegativeButton("返回",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													ignoreChange = true;
													msgTypeSwitch.setChecked(false);
													ignoreChange = false;
												}
											}
									).show();
						}
					} else {
						if (ignoreChange) {
							isOpen = false;
							msgTypeSwitchStatusLabel
									.setText(R.string.micro_env_detect_close);
						} else {
							new AlertDialog.Builder(getActivity())
									.setTitle("同步提示")
									.setMessage("再次启动硬件后设置生效！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													isOpen = false;
													fragmentInterface.writeCmd2Device(203);
													msgTypeSwitchStatusLabel
															.setText(R.string.micro_env_detect_close);
												}
											})
									.setNegativeButton("返回",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													ignoreChange = true;
													msgTypeSwitch.setChecked(true);
													ignoreChange = false;
												}
											}
									).show();
						}
					}
				}
			}
		});

		// Hands control to the parent fragment to switch views.
		micro2waterImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fragmentInterface.micro2water();
			}
		});

		nowToUpdateTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 立即同步
				fragmentInterface.writeCmd2Device(201);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden on every resume, so an analysis only reappears after a new final reading.
		analysisView.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Insert a record into db.
	 * 
	 * @param detectValue
	 * @param tempPartType
	 */
	private void saveDetectValue(double detectValue, int tempPartType) {
		// Each call inserts one row; the tempPartType parameter shadows the field and marks the
		// row as humidity or temperature.
		DetectModel entity = new DetectModel();
		entity.setDetectType(Constants.DETECT_TYPE_ENV_MICRO); // 硬件测量类型
		entity.setDetectValue(detectValue); // 测量值
		entity.setId(null);
		entity.setInsertTime(new Date()); // 测量时间
		entity.setNurserType(tempMsgType); // 生命周期
		entity.setPartType(tempPartType); // 具体项目
		String userId = mSession.getUid();
		// When the session has no uid, the row is stored under "-1" so the insert still goes
		// ahead.
		if (userId == null || "".equals(userId)) {
			userId = "-1";
		}
		entity.setUserId(userId); // 用户id
		detectDao.insert(entity);
	}

	/**
	 * Same as saveDetectValue but stamped with the caller's date; it is public so other components
	 * can store readings that carry their own time.
	 */
	public void saveAsycDetectValue(double detectValue, Date date, int tempPartType) {
		DetectModel entity = new DetectModel();
		entity.setDetectType(Constants.DETECT_TYPE_ENV_MICRO); // 硬件测量类型
		entity.setDetectValue(detectValue); // 测量值
		entity.setId(null);
		entity.setInsertTime(date); // 测量时间
		entity.setNurserType(tempMsgType); // 生命周期
		entity.setPartType(tempPartType); // 具体项目
		String userId = mSession.getUid();
		if (userId == null || "".equals(userId)) {
			userId = "-1";
		}
		entity.setUserId(userId); // 用户id
		detectDao.insert(entity);
	}

	/** 网络相关 */
	private RequestQueue mRequestQueue;

	/**
	 * 保存检测结果到服务端
	 * 
	 * @param temperatureValue
	 * @param humidityValue
	 */
	private void saveDetectResult(final float temperatureValue,
			final float humidityValue) {
		// With no network nothing is sent and nothing is queued for later; the reading then exists
		// only in the local table.
		boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
		if (netUsable) {
			// 请求
			mRequestQueue = ((MlzApplication) getActivity().getApplication()).getRequestQueue();
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					Constants.URL_POST_DETECT_WATER_VALUE, listener4success,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("insert error:", error.getMessage());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					String curTime = SecurityUtil.getTimestamp();
					List<HashMap<String, String>> tempValueMapList = new ArrayList<HashMap<String, String>>();
					Map<String, String> params = new HashMap<String, String>();
					params.put("device", "1"); // 设备类型为安卓
					params.put("customerId", mSession.getUid());
					params.put("companyId", "12");
					HashMap<String, String> tempValueMap = new HashMap<String, String>();
					tempValueMap.put("top", "0");
					tempValueMap.put("productId", "-1");
					tempValueMap.put("avg", "0");
					// Temperature goes in an entry with hardwareType "5" and humidity in one with
					// "6"; beforeValue and afterValue hold the same reading.
					tempValueMap.put("hardwareType", "5");
					tempValueMap.put("beforeValue",
							String.valueOf(temperatureValue));
					tempValueMap.put("afterValue",
							String.valueOf(temperatureValue));
					tempValueMapList.add(tempValueMap);

					HashMap<String, String> tempValueMap1 = new HashMap<String, String>();
					tempValueMap1.put("top", "0");
					tempValueMap1.put("productId", "-1");
					tempValueMap1.put("avg", "0");
					tempValueMap1.put("hardwareType", "6");
					tempValueMap1.put("beforeValue",
							String.valueOf(humidityValue));
					tempValueMap1.put("afterValue",
							String.valueOf(humidityValue));
					tempValueMapList.add(tempValueMap1);
					if (tempValueMapList.size() > 0) {
						params.put("detectionLists", new JSONArray(
								tempValueMapList).toString());
					}
					// checkKey carries the timestamp and key its MD5 from SecurityUtil; customerId
					// uses the raw uid without the "-1" fallback used for local rows.
					params.put("checkKey", curTime);
					params.put("key", SecurityUtil.getMd5String(curTime));

					return params;
				}
			};

			// Adding request to request queue
			mRequestQueue.add(stringRequest);
			mRequestQueue.start();
		}
	}

	// 成功
	Response.Listener<String> listener4success = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			String code = JsonUtil.getHeaderCode(response);
			// A non-"0" header code is left unhandled; the local row stays either way.
			if (!"0".equals(code)) {
				// 上传失败，暂不处理
			}
		}
	};

	public Handler getMicroEvnHandler()
	{
		return microEvnHandler;
	}

	/**
	 * Replacing the handler only changes what getMicroEvnHandler returns; senders that already
	 * hold the old handler keep using it.
	 */
	public void setMicroEvnHandler(Handler microEvnHandler)
	{
		this.microEvnHandler = microEvnHandler;
	}

	private void setResultAnalysis(float resultValue) {
		// Bands are [0,49) dry, [49,71) moderate and [71,100) wet; e.g. 55.3 picks the level3
		// title and the easy texts. Values below 0 or from 100 up keep the previous title and
		// text, but the panel is still shown.
		if (resultValue >= 0 && resultValue < 49) {
			// 偏干
			detectResultAnalysisTitle.setText(R.string.detect_micro_value_level1);
			CharSequence[] arr = getResources().getTextArray(R.array.detect_micro_desc_level_dry);
			if (null != arr && arr.length > 0) {
				// Index is (random in [0,100)) mod length; with three texts, 57.8 % 3 = 0.8, which
				// truncates to index 0.
				int rand = (int) ((Math.random() * 100) % arr.length);
				detectResultAnalysisText.setText(arr[rand]);
			}
		}
		else if (resultValue >= 49 && resultValue <71) {
			// 适中
			detectResultAnalysisTitle.setText(R.string.detect_micro_value_level3);
			CharSequence[] arr = getResources().getTextArray(R.array.detect_micro_desc_level_easy);
			if (null != arr && arr.length > 0) {
				int rand = (int) ((Math.random() * 100) % arr.length);
				detectResultAnalysisText.setText(arr[rand]);
			}
		}
		else if (resultValue >= 71 && resultValue < 100) {
			// 偏湿
			detectResultAnalysisTitle.setText(R.string.detect_micro_value_level4);
			CharSequence[] arr = getResources().getTextArray(R.array.detect_micro_desc_level_wet);
			if (null != arr && arr.length > 0) {
				int rand = (int) ((Math.random() * 100) % arr.length);
				detectResultAnalysisText.setText(arr[rand]);
			}
		}
		// Runs after any band or none, sliding the panel in for this reading.
		analysisView.startAnimation(animation2in);
		analysisView.setVisibility(View.VISIBLE);
	}
}
