package com.brarinor.base;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brarinor.modules.spec.dao.DaoMaster;
import com.brarinor.modules.spec.dao.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: global variables shared by the screens, the list of activities that a flow
 * closes at its end, the greenDAO session over the app's one SQLite database, and the one Volley
 * request queue that every screen sends its requests through.
 */
public class MlzApplication extends Application {

	public static final String DB_NAME = "techdash-db";

	private final Map<String, String> globalVariables = new HashMap<String, String>();
	private final List<Activity> activities = new ArrayList<Activity>();
	private DaoSession daoSession;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// 监听网络变化
		registerReceiver(new NetWorkBroadcastReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void putGlobalVariable(String key, String value) {
		globalVariables.put(key, value);
	}

	public String getGlobalVariable(String key) {
		return globalVariables.get(key);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity added since the last call.
	 */
	public void removeActivities() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public DaoSession getDaoSession() {
		if (daoSession == null) {
			SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, DB_NAME, null).getWritableDatabase();
			daoSession = new DaoMaster(db).newSession();
		}
		return daoSession;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}
}
