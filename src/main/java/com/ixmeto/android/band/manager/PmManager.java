/*
 * Fetches the PmtDB table object from the shared DatabaseHelper when created and keeps it;
 * destroying the manager releases nothing.
 */
package com.ixmeto.android.band.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmeto.android.band.bean.PmEntry;
import com.ixmeto.android.band.sqlite.DatabaseHelper;
import com.ixmeto.android.band.sqlite.PmtDB;

public class PmManager extends BaseManager {

	private PmEntry mPmEntry;
	private SharedPreferences mSP;
	/**
	 * Static, so the last onCreate on any instance decides which PmtDB every instance sees.
	 */
	private static PmtDB mPmtDB;
	private boolean isLogin;

	@Override
	public void onCreate(Context context) {

		// Each onCreate starts logged out.
		isLogin = false;
		DatabaseHelper dh = DatabaseHelper.getHelper(context);
		mPmtDB = (PmtDB) dh.getDatabase(context, PmtDB.class);

	}

	@Override
	public void onDestroy() {
	}

}
