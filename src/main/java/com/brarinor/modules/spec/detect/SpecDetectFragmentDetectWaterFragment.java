/*
 * Shows a skin-moisture measurement screen: the user picks a body part and a before or after
 * nursing state, and waterHandler receives BLE_* messages that update the status text, the live
 * value and the progress animation. When a final value arrives it is converted, shown in a popup,
 * stored through detectDao and posted to the server on a new thread through Volley. The part and
 * nursing choices live in static fields, so every instance shares them, and the upload reads
 * whatever they hold when Volley builds the request. The parent fragment must implement
 * IfragmentInterface, which receives status taps and the switch to the micro-environment view.
 */
package com.brarinor.modules.spec.detect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarinor.base.MlzApplication;
import com.brarinor.base.NetWorkManager;
import com.brarinor.base.SecurityUtil;
import com.brarinor.base.Session;
import com.brarinor.modules.spec.dao.DaoSession;
import com.brarinor.modules.spec.dao.DetectDao;
import com.brarinor.modules.spec.dao.model.DetectModel;
import com.brarinor.modules.spec.util.JsonUtil;
import com.brarinor.techdash.R;
import com.brarinor.utils.Constants;
import com.brarinor.widgets.wave.CircularView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 检测水分的Fragment
 */
public class SpecDetectFragmentDetectWaterFragment extends Fragment {

    /**
     * Host activity captured in onCreate; used for animations, toasts, analytics events and
     * starting the result activity.
     */
    private Activity mContext;
    /**
     * Supplies the user id for both the local record and the upload.
     */
    private Session mSession = null;
    /**
     * Application object giving the DAO session, the shared Volley queue and the app-wide
     * key/value store.
     */
    private MlzApplication mlzApplication = null;
    private View rootView;
    private CheckBox nurserTypeSwitch;
    private TextView nurserTypeSwitchLabel;
    private TextView detectStatus;// 检测状态
    /**
     * Part code sent as "type" in the upload: 2 for hand, 1 for face, 3 for eye, set by the radio
     * group; static, so shared by all instances.
     */
    private static int partType = 2;// 默认手部
    /**
     * Constants.BODY_PART_* value stored with each local record and published as
     * "current_part_type".
     */
    private static int tempPartType = 0;
    /**
     * Constants.NURSER_TYPE_PRE or NURSER_TYPE_POST; decides which of beforeValue and afterValue
     * carries the reading in the upload.
     */
    private static int tempNurserType = 0;
    private TextView detectWaterResultValue;// 检测水分值
    private IfragmentInterface fragmentInterface = null;
    private Animation animation2in, animation2out;
    private View popResult;// 结果弹层
    private RequestQueue mRequestQueue;
    /**
     * Rebuilt on every getParams call and then holds a single entry.
     */
    private List<HashMap<String, String>> tempValueMapList = null;
    private ImageView water2microImageView;
    /**
     * Last live reading from BLE_FLAG_DATA_AVAILABLE, shown rounded up.
     */
    float tempWaterValue = 0F;
    private DaoSession daoSession;
    private DetectDao detectDao;

    // 检测进程动画
    private CircularView circularView;
    /**
     * Created only by animate(); the failure cases in waterHandler cancel it, so they expect a
     * BLE_FLAG_START_DETECT message to have been handled first.
     */
    private ObjectAnimator objAnimator;
    /**
     * Last final reading divided by 100, e.g. 6000 becomes 60.0; static, so the popup click and
     * any other instance see the same value.
     */
    static float waterAgeValue = 0;
    /**
     * Integer part of waterAgeValue as text, at most four characters; sent as the before or after
     * value in the upload.
     */
    static String water = "";

    // 常量定义
    protected final static int BLE_FLAG_SEARCH_START = 0x1000;
    /**
     * The BLE_* codes in this block are the msg.what values dispatched by waterHandler's switch,
     * so each must stay distinct.
     */
    protected final static int BLE_FLAG_SEARCH_STOP = 0x1001;
    protected final static int BLE_FLAG_DISCONNECT = 0x1002;
    protected final static int BLE_FLAG_CONNECTED = 0x1003;
    protected final static int BLE_FLAG_DISCOVER_SERVICE = 0x1004;
    protected final static int BLE_FLAG_DATA_AVAILABLE = 0x1005;
    protected final static int BLE_DETECT_FAILED_TIMELESS = 0x1006;
    protected final static int BLE_DETECT_FAILED_VALUE_LOW = 0x1007;
    protected final static int BLE_DETECT_WATER_VALUE = 0x1008;
    protected static final int BLE_DETECT_WATER_VALUE3 = 0x1010;
    /**
     * 开始新测量
     */
    protected final static int BLE_FLAG_START_DETECT = 0x1011;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSession = Session.get(getActivity().getApplicationContext());
        mlzApplication = (MlzApplication) getActivity().getApplication();
        // Fetched once here; saveDetectValue uses it to insert a row for each final reading.
        daoSession = mlzApplication.getDaoSession();
        detectDao = daoSession.getDetectDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so inflation and view lookups run
        // only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_spec_detect_water, container, false);
            circularView = (CircularView) rootView.findViewById(R.id.id_water_circular_view);
            circularView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            detectStatus = (TextView) rootView.findViewById(R.id.id_detect_water_status);
            detectWaterResultValue = (TextView) rootView
                    .findViewById(R.id.id_detect_water_result_value);
            partTypeGroup = (RadioGroup) rootView.findViewById(R.id.id_detect_water_pos_group);
            nurserTypeSwitch = (CheckBox) rootView.findViewById(R.id.id_water_nurser_status);
            nurserTypeSwitchLabel = (TextView) rootView
                    .findViewById(R.id.id_water_nurser_status_label);
            popResult = rootView.findViewById(R.id.id_water_pop_result);
            water2microImageView = (ImageView) rootView
                    .findViewById(R.id.id_detect_water_to_micro_env);
            // 动画开始
            ViewTreeObserver vto2 = circularView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first so startWave runs once, after circularView has been
                    // laid out and has a size.
                    circularView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    circularView.startWave();
                }
            });
        }
        // A kept view may still be attached to the container of an earlier view creation, and a
        // view that has a parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the shared selections to before nursing and hand each time the activity is
        // created, overwriting values left by any earlier instance.
        tempNurserType = Constants.NURSER_TYPE_PRE;
        tempPartType = Constants.BODY_PART_HAND;
        partType = 2;

        // 加载小弹层动画
        animation2in = AnimationUtils.loadAnimation(mContext, R.anim.in_from_down);
        animation2in.setDuration(1000);

        animation2out = AnimationUtils.loadAnimation(mContext, R.anim.out_to_down);
        animation2out.setDuration(1000);

        // Throws ClassCastException if the parent fragment does not implement IfragmentInterface.
        fragmentInterface = (IfragmentInterface) this.getParentFragment();

        detectStatus.setText(R.string.device_status_no_ble);
        detectStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentInterface.onClickParentEvent();
            }
        });

        // Publishes the part selection app-wide; repeated on each radio change below.
        mlzApplication.putGlobalVariable("current_part_type",
                String.valueOf(tempPartType));

        partTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to both codes, e.g. face gives BODY_PART_FACE locally
                // and type 1 in the upload; an unknown id falls back to the hand part locally but
                // leaves partType unchanged.
                switch (checkedId) {
                    case R.id.id_detect_water_pos_hand:
                        tempPartType = Constants.BODY_PART_HAND;
                        MobclickAgent.onEvent(mContext, "BODY_PART_HAND");
                        partType = 2;
                        break;
                    case R.id.id_detect_water_pos_face:
                        tempPartType = Constants.BODY_PART_FACE;
                        MobclickAgent.onEvent(mContext, "BODY_PART_FACE");
                        partType = 1;
                        break;
                    case R.id.id_detect_water_pos_eye:
                        tempPartType = Constants.BODY_PART_EYE;
                        MobclickAgent.onEvent(mContext, "BODY_PART_EYE");
                        partType = 3;
                        break;
                    default:
                        tempPartType = Constants.BODY_PART_HAND;
                        break;
                }

                mlzApplication.putGlobalVariable("current_part_type",
                        String.valueOf(tempPartType));
            }
        });

        nurserTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means before nursing and checked means after; the result popup is
                // hidden whenever the state changes.
                if (!isChecked) {
                    tempNurserType = Constants.NURSER_TYPE_PRE;
                    MobclickAgent.onEvent(mContext, "NURSER_TYPE_PRE");
                    nurserTypeSwitchLabel.setText(R.string.nurser_status_pre);
                } else {
                    tempNurserType = Constants.NURSER_TYPE_POST;
                    MobclickAgent.onEvent(mContext, "NURSER_TYPE_POST");
                    nurserTypeSwitchLabel.setText(R.string.nurser_status_post);
                }

                if (popResult != null) {
                    popResult.setVisibility(View.GONE);
                }

            }
        });

        // Tapping anywhere else on the page dismisses the result popup.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popResult != null) {
                    popResult.setVisibility(View.GONE);
                }

            }
        });

        // 弹层查看事件
        popResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popResult.startAnimation(animation2out);
                popResult.setVisibility(View.GONE);
                // 打开结果页面
                Intent intent = new Intent(mContext, SpecDetectResultActivity.class);
                // Same conversion as dwv in waterHandler, e.g. waterAgeValue 60 gives 20 + (60 -
                // 50) / 2 = 25.
                float water = 20 + (waterAgeValue - 50) / 2;
                intent.putExtra("waterAgeValue", waterAgeValue);
                intent.putExtra("current_water_value", water);
                mContext.startActivity(intent);
            }
        });

        water2microImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentInterface.water2micro();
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
        // 读取上次检测状态
        String detectStatusString = mlzApplication
                .getGlobalVariable("detectStatusString");
        // Restores the status text kept in the app-wide store under "detectStatusString".
        detectStatus.setText(detectStatusString);

        // Hides the popup on every resume, so a result shown before the pause does not remain.
        if (popResult != null) {
            popResult.setVisibility(View.GONE);
        }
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
     * 开始动画效果
     * 
     * @param circularView
     * @param listener
     */
    private void animate(CircularView circularView, Animator.AnimatorListener listener) {

        // Sweeps circularView's progress from 0 to 1 over 6.5 seconds; ObjectAnimator sets the
        // value through CircularView.setProgress(float).
        final long mDuration = 6500;

        objAnimator = ObjectAnimator.ofFloat(circularView, "progress", 0, 1);
        objAnimator.setDuration(mDuration);
        objAnimator.start();

    }

    /**
     * 保存检测值到本地
     * 
     * @param detectValue
     */
    private void saveDetectValue(double detectValue) {
        // Records the current shared part and nursing choices as they stand at call time, together
        // with the converted value.
        DetectModel entity = new DetectModel();
        entity.setDetectType(Constants.DETECT_TYPE_WATER);
        entity.setDetectValue(detectValue);
        entity.setId(null);
        entity.setInsertTime(new Date());
        entity.setNurserType(tempNurserType);
        entity.setPartType(tempPartType);
        String userId = mSession.getUid();
        // An empty or missing user id is stored as "-1".
        if (userId == null || "".equals(userId)) {
            userId = "-1";
        }
        entity.setUserId(userId);
        detectDao.insert(entity);
    }

    /**
     * 保存检测结果
     */
    private void saveDetectResult() {
        // Runs on the worker thread started by waterHandler; with no network nothing is sent and a
        // toast is shown instead.
        boolean netUsable = NetWorkManager.getNewInstance().isNetworkConnected(mContext);
        if (netUsable) {
            // 应用共用的 volley 请求队列
            mRequestQueue = ((MlzApplication) getActivity().getApplication()).getRequestQueue();

            // Posts form parameters to URL_POST_DETECT_WATER_VALUE; success goes to
            // listener4success and errors are only logged.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.URL_POST_DETECT_WATER_VALUE, listener4success,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("insert error:", String.valueOf(error.getMessage()));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so the static water,
                    // partType and tempNurserType are read then, not when the request is created.
                    String timestamp = SecurityUtil.getTimestamp();
                    Map<String, String> params = new HashMap<>();
                    tempValueMapList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> tempValueMap = new HashMap<String, String>();
                    tempValueMap.put("type", String.valueOf(partType));
                    // Exactly one of beforeValue and afterValue gets the reading and the other is
                    // "0", e.g. before nursing with water "60" gives beforeValue "60" and
                    // afterValue "0".
                    if (tempNurserType == Constants.NURSER_TYPE_PRE) {
                        tempValueMap.put("beforeValue", water);
                        // 乳前,乳后值默认为0
                        tempValueMap.put("afterValue", String.valueOf(0));
                    } else if (tempNurserType == Constants.NURSER_TYPE_POST) {
                        // 乳后,乳前值默认为0
                        tempValueMap.put("beforeValue", String.valueOf(0));
                        tempValueMap.put("afterValue", water);
                    }
                    params.put("device", "1");
                    params.put("customerId", mSession.getUid());
                    params.put("companyId", "12");
                    tempValueMap.put("top", "0");
                    tempValueMap.put("productId", "-1");
                    tempValueMap.put("avg", "0");
                    tempValueMap.put("hardwareType", "1");
                    tempValueMapList.add(tempValueMap);
                    if (tempValueMapList.size() > 0) {
                        // detectionLists is the JSON array text of the one map, such as
                        // [{"type":"2",...}].
                        params.put("detectionLists", new JSONArray(tempValueMapList).toString());
                    }
                    // key is SecurityUtil.getMd5String of the same timestamp sent as checkKey, so
                    // both come from the single getTimestamp call above.
                    params.put("checkKey", timestamp);
                    params.put("key", SecurityUtil.getMd5String(timestamp));
                    return params;
                }
            };

            mRequestQueue.add(stringRequest);
            mRequestQueue.start();
        } else {
            // A Toast needs a looper thread, so it is posted to waterHandler instead of being
            // shown from the worker thread.
            waterHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.net_connected_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 保存检测结果成功监听器
     */
    Response.Listener<String> listener4success = new Response.Listener<String>() {

        @Override
        public void onResponse(String s) {
            // Reads the header code from the response body through JsonUtil; a code other than "0"
            // gets no handling here.
            String code = JsonUtil.getHeaderCode(s);
            if (!"0".equals(code)) {

            }
        }
    };

    /**
     * Exposes the handler so other code can send it the BLE_* messages; setWaterHandler replaces
     * it, after which handleMessage below no longer receives them and the no-network toast is
     * posted to the new handler.
     */
    public Handler getWaterHandler() {
        return waterHandler;
    }

    public void setWaterHandler(Handler waterHandler) {
        this.waterHandler = waterHandler;
    }

    /**
     * 处理页面的回传结果
     */
    private Handler waterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag) {
                case BLE_FLAG_CONNECTED:
                    detectStatus.setText(R.string.device_status_only_connected);
                    detectStatus.setClickable(true);
                    break;
                case BLE_FLAG_DISCONNECT:
                    detectStatus.setText(R.string.device_status_not_connected);
                    detectStatus.setClickable(true);
                    break;
                case BLE_FLAG_SEARCH_START:
                    detectStatus.setText(R.string.device_status_start_scan);
                    detectStatus.setClickable(false);
                    break;
                case BLE_FLAG_SEARCH_STOP:
                    detectStatus.setClickable(true);
                    detectStatus.setText(R.string.device_status_stop_scan);
                    break;
                case BLE_FLAG_DISCOVER_SERVICE:
                    detectStatus.setText(R.string.device_status_connecting);
                    detectStatus.setClickable(false);
                    break;
                case BLE_FLAG_DATA_AVAILABLE:
                    // msg.obj must be a Float here; the live value is shown rounded up, e.g. 42.3
                    // shows 43.
                    tempWaterValue = (Float) msg.obj;
                    detectStatus.setText(R.string.device_status_detecting);
                    detectWaterResultValue
                            .setText(String.valueOf(((int) Math.ceil(tempWaterValue))));
                    break;
                case BLE_DETECT_FAILED_TIMELESS:
                    detectStatus.setText(R.string.device_status_detecting_less_time);
                    // 结果为0
                    detectWaterResultValue.setText("0");
                    // Cancelling stops the progress sweep, and the view is then reset to 0.
                    objAnimator.cancel();
                    if (circularView != null) {
                        circularView.setProgress(0);
                    }
                    break;
                case BLE_DETECT_FAILED_VALUE_LOW:
                    detectStatus.setText(R.string.device_status_detecting_low_value);
                    // 结果为0
                    detectWaterResultValue.setText("0");
                    objAnimator.cancel();
                    if (circularView != null) {
                        circularView.setProgress(0);
                    }
                    break;
                case BLE_DETECT_WATER_VALUE:
                    // msg.obj must be an Integer, e.g. 6000 gives waterAgeValue 60.0 and dwv = 20
                    // + (60 - 50) / 2 = 25.0.
                    waterAgeValue = (Integer) msg.obj * 0.01F;
                    // 换算为便携式水分检测仪的值
                    double dwv = 20.00 + (waterAgeValue - (double) 50) / 2;
                    // Truncates to the integer part; the four-character cap keeps only the leading
                    // digits, e.g. 12345 becomes "1234".
                    water = String.valueOf((int) waterAgeValue);
                    if (water.length() > 4) {
                        water = water.substring(0, 4);
                    }
                    detectStatus.setText(mContext.getString(R.string.device_status_success_water_value));
                    detectWaterResultValue.setText(water);
                    // 记录当前检测值
                    mlzApplication.putGlobalVariable(
                            "current_water_value", String.valueOf(dwv));
                    // 弹出小窗口,提示检测值已经结束,可查看结果
                    popResult.setVisibility(View.VISIBLE);
                    popResult.startAnimation(animation2in);
                    // 存储测量结果到本地
                    saveDetectValue(dwv);
                    // Only the converted dwv is saved locally; the upload runs on a new thread and
                    // sends water, the unconverted integer text.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // 调用后台保存此值过程
                            saveDetectResult();
                            interrupt();
                        }
                    }.start();

                    break;
                // Starts a new 6.5-second progress sweep and hides any popup left from the
                // previous reading.
                case BLE_FLAG_START_DETECT:
                    detectStatus.setText(R.string.device_status_start_detect);
                    if (circularView != null) {
                    }
                    animate(circularView, null);
                    circularView.setProgress(0f);
                    if (popResult.getVisibility() == View.VISIBLE) {
                        popResult.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 检测部位按钮
     */
    private RadioGroup partTypeGroup;

    /**
     * Pages over the outer fragmentList; POSITION_NONE makes the pager treat every page as
     * changed, so notifyDataSetChanged rebuilds all pages.
     */
    public class DetectStatusViewpagerAdapter extends FragmentStatePagerAdapter {

        public DetectStatusViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            return super.instantiateItem(arg0, arg1);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Backing list read by DetectStatusViewpagerAdapter.getItem and getCount.
     */
    private List<Fragment> fragmentList;
}
