/*
 * Holds the DetectDao for one session. The constructor copies DetectDao's registered config, gives
 * the copy the requested identity scope and builds the DAO on it. As a result, sessions from one
 * DaoMaster keep separate entity caches.
 */
package com.brarinor.modules.spec.dao;

import android.database.sqlite.SQLiteDatabase;

import com.brarinor.modules.spec.dao.model.DetectModel;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig detectDaoConfig;
	private final DetectDao detectDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// The clone leaves the shared config in the map untouched, so a later session can start
		// from it with another scope type.
		detectDaoConfig = daoConfigMap.get(DetectDao.class).clone();
		detectDaoConfig.initIdentityScope(type);
		detectDao = new DetectDao(detectDaoConfig, this);
		registerDao(DetectModel.class, detectDao);
	}

	public DetectDao getDetectDao() {
		return detectDao;
	}
}
