/*
 * Asks the version-support endpoint whether a given app version and package may still run. check
 * fills in the version name and package name from the installed package when they are not
 * supplied, then builds the query. It sends the query through an AflRestServiceClient that
 * encrypts only the request and parses the plain JSON reply into an AflUpdateStatus.
 */
package com.talvolin.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talvolin.android.rest.AflRestServiceClient;
import com.talvolin.android.rest.RestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the update service for updates.
 */
public class AflUpdateChecker {
	private Context mContext;
	private String mEncryptionID;
	private String mEncryptionKey;
	private String mPackageName;
	private static final String URL = "http://portal.updateservice.example/api/get.versionsupport";
	private static final String URL_PARAM_APPVERSION = "appversion";
	private static final String URL_PARAM_BUNDLE_IDENTIFIER_STRING = "bundle_identifier";
	
	/**
	 * Without a package name, the one from the context's PackageInfo is used on the first check.
	 */
	public AflUpdateChecker(Context pContext, String pEncryptionID,
			String pEncryptionKey) {
		this(pContext, pEncryptionID, pEncryptionKey, null);
	}

	public AflUpdateChecker(Context pContext, String pEncryptionID,
			String pEncryptionKey, String pPackageName) {
		mContext = pContext;
		mEncryptionID = pEncryptionID;
		mEncryptionKey = pEncryptionKey;
		mPackageName = pPackageName;
	}

	public AflUpdateStatus check() throws PackageManager.NameNotFoundException, RestException, JSONException {
		return check(null);
	}

	/**
	 * Passing null takes versionName from the installed package. Without a context nothing is
	 * looked up, and the given values are sent as they are.
	 */
	public AflUpdateStatus check(String pAppVersionString) throws PackageManager.NameNotFoundException, RestException, JSONException {

		// get values from Context if neccessary
		PackageInfo lPackageInfo = null;
		PackageManager lPackageManager;
		AflUpdateStatus lStatus = AflUpdateStatus.STATUS_OK;

		if (mContext != null) {
			lPackageManager = mContext.getPackageManager();
			lPackageInfo = lPackageManager.getPackageInfo(
					mContext.getPackageName(), 0);

			if (pAppVersionString == null) {
				pAppVersionString = lPackageInfo.versionName;
			}

			// The looked-up package name is stored in the field, so later calls reuse it instead
			// of the constructor's null.
			if (mPackageName == null) {
				mPackageName = lPackageInfo.packageName;
			}
		}

		Uri lRestUri = Uri
				.parse(URL)
				.buildUpon()
				.appendQueryParameter(URL_PARAM_APPVERSION, pAppVersionString)
				.appendQueryParameter(URL_PARAM_BUNDLE_IDENTIFIER_STRING,
						mPackageName).build();

		// In Input mode the query with appversion and bundle_identifier is turned into key and
		// token parameters, while the base client reads the response unencrypted.
		AflRestServiceClient lClient = new AflRestServiceClient("",
				AflRestServiceClient.EncryptionMode.Input, mEncryptionID, mEncryptionKey);

		String lPlainResponse = lClient.get(lRestUri.toString());
		JSONObject lResponse = new JSONObject(lPlainResponse);
		// The STATUS_OK default is always replaced here; a reply lacking one of the expected keys
		// throws JSONException.
		lStatus = AflUpdateStatus.fromJson(lResponse);

		return lStatus;
	}
}
