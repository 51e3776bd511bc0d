/*
 * Turns a pass JSON payload into typed fields and carries the result between Android components as
 * a Parcelable. The JSON constructor reads identifiers from the "pass" object and everything else
 * from its nested "data" object, handing beacon, location, barcode, NFC and field entries to their
 * own classes to parse. writeToParcel packs every non-null value into one Bundle under the same
 * key names, and the Parcel constructor reads that Bundle back, so the two must stay in step key
 * for key. The whole input JSON is kept as originalPayload and travels through the parcel as a
 * string.
 */
package re.notifica.passbook;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.util.Log;

/**
 * <p>
 * Passbook data bean.<br>
 * Holds data parsed from Passbook JSON payload.
 * </p>
 */

public class Passbook implements Parcelable {

	/**
	 * Log tag used when the Parcel constructor cannot turn stored strings back into JSON.
	 */
	private static final String TAG = Passbook.class.getSimpleName();

	/**
	 * Constant names must match the transitType string in the data JSON exactly, because the
	 * constructor maps it with valueOf; for example "PKTransitTypeTrain" gives PKTransitTypeTrain,
	 * while any other spelling, including a different case, throws IllegalArgumentException.
	 */
	public enum TransitType {
		PKTransitTypeAir,
		PKTransitTypeBoat,
		PKTransitTypeBus,
		PKTransitTypeGeneric,
		PKTransitTypeTrain
	}

	/**
	 * The JSON constructor never reads this type, so a value reaches a pass only through
	 * setPassbookType or from a parcel written after it was set.
	 */
	public enum PassbookType {
		BOARDING_PASS,
		COUPON,
		EVENT_TICKET,
		GENERIC,
		STORE_CARD
	}

	// Keys
	private static final String KEY_PASS = "pass";
	/**
	 * Keys shared by the JSON parser and the parcel Bundle. KEY_PASS and KEY_BARCODE are used only
	 * when reading JSON, while KEY_PASSBOOK_TYPE and KEY_ORIGINAL_PAYLOAD are used only in the
	 * Bundle.
	 */
	private static final String KEY_ID = "_id";
	private static final String KEY_APPLICATION = "application";
	private static final String KEY_PASSBOOK = "passbook";
	private static final String KEY_SERIAL_NUMBER = "serial";
	private static final String KEY_DATA = "data";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_APP_LAUNCH_URL = "appLaunchURL";
	private static final String KEY_ASSOCIATED_STORE_IDENTIFIERS = "associatedStoreIdentifiers";
	private static final String KEY_USER_INFO = "userInfo";
	private static final String KEY_EXPIRATION_DATE = "expirationDate";
	private static final String KEY_VOIDED = "voided";
	private static final String KEY_BEACONS = "beacons";
	private static final String KEY_LOCATIONS = "locations";
	private static final String KEY_MAX_DISTANCE = "maxDistance";
	private static final String KEY_RELEVANT_DATE = "relevantDate";
	private static final String KEY_BARCODE = "barcode";
	private static final String KEY_BARCODES = "barcodes";
	private static final String KEY_BACKGROUND_COLOR = "backgroundColor";
	private static final String KEY_FOREGROUND_COLOR = "foregroundColor";
	private static final String KEY_GROUPING_IDENTIFIER = "groupingIdentifier";
	private static final String KEY_LABEL_COLOR = "labelColor";
	private static final String KEY_LOGO_TEXT = "logoText";
	private static final String KEY_SUPPRESS_STRIP_SHINE = "suppressStripShine";
	private static final String KEY_AUTHENTICATION_TOKEN = "authenticationToken";
	private static final String KEY_WEB_SERVICE_URL = "webServiceURL";
	private static final String KEY_NFC = "nfc";
	private static final String KEY_PASSBOOK_TYPE = "passbookType";
	private static final String KEY_AUXILIARY_FIELDS = "auxiliaryFields";
	private static final String KEY_BACK_FIELDS = "backFields";
	private static final String KEY_HEADER_FIELDS = "headerFields";
	private static final String KEY_PRIMARY_FIELDS = "primaryFields";
	private static final String KEY_SECONDARY_FIELDS = "secondaryFields";
	private static final String KEY_TRANSIT_TYPE = "transitType";
	private static final String KEY_BACKGROUND = "background";
	private static final String KEY_THUMBNAIL = "thumbnail";
	private static final String KEY_LOGO = "logo";
	private static final String KEY_ICON = "icon";
	private static final String KEY_STRIP = "strip";
	private static final String KEY_FOOTER = "footer";
	private static final String KEY_ORIGINAL_PAYLOAD = "original_payload";

	// Globals
	private String id;
	private String application;
	private String passbook;
	private String serialNumber;
	private String description;
	private String appLaunchURL;
	/**
	 * Null unless the data object has an associatedStoreIdentifiers array.
	 */
	private int[] associatedStoreIdentifiers;
	/**
	 * Null when userInfo is absent or is not a JSON object; it crosses parcels as its string form
	 * and is parsed again on the other side.
	 */
	private JSONObject userInfo;
	private String expirationDate;
	private boolean voided;
	private ArrayList<PassbookBeacon> beacons;
	private ArrayList<PassbookLocation> locations;
	/**
	 * Boxed so writeToParcel can test it for null, but the JSON constructor fills it with
	 * optDouble, which gives NaN rather than null for a missing key, so a pass parsed from JSON
	 * always has a non-null value here.
	 */
	private Double maxDistance;
	private String relevantDate;
	/**
	 * Holds either the lone "barcode" object or the entries of the "barcodes" array, never both;
	 * null when the data has neither.
	 */
	private ArrayList<PassbookBarcode> barcodes;
	private String backgroundColor;
	private String foregroundColor;
	private String groupingIdentifer;
	private String labelColor;
	private String logoText;
	private boolean suppressStripShine;
	private String authenticationToken;
	private String webServiceURL;
	private PassbookNFC nfc;
	/**
	 * Set only through setPassbookType or the Parcel constructor.
	 */
	private PassbookType passbookType;
	private ArrayList<PassbookField> auxiliaryFields;
	private ArrayList<PassbookField> backFields;
	private ArrayList<PassbookField> headerFields;
	private ArrayList<PassbookField> primaryFields;
	private ArrayList<PassbookField> secondaryFields;
	private TransitType transitType;
	private String background;
	private String thumbnail;
	private String logo;
	private String icon;
	private String strip;
	private String footer;

	/**
	 * The complete input object, including the outer "pass" wrapper. writeToParcel calls toString
	 * on it, so it must be non-null before the pass is parceled.
	 */
	private JSONObject originalPayload;

	/**
	 * Expects an object shaped like {"pass": {"_id", "application", "passbook", "serial", "data":
	 * {...}}}. A missing pass, data, _id, application, passbook, serial or description makes
	 * getString or getJSONObject throw JSONException, and no object is produced. Optional strings
	 * read with optString become empty strings rather than null when absent.
	 */
	public Passbook(JSONObject jsonObject) throws JSONException {
		JSONObject passJSON = jsonObject.getJSONObject(KEY_PASS);

		// Save the original payload
		originalPayload = jsonObject;

		id = passJSON.getString(KEY_ID);
		application = passJSON.getString(KEY_APPLICATION);
		passbook = passJSON.getString(KEY_PASSBOOK);
		serialNumber = passJSON.getString(KEY_SERIAL_NUMBER);

		JSONObject dataJSON = passJSON.getJSONObject(KEY_DATA);

		description = dataJSON.getString(KEY_DESCRIPTION);

		// optString yields "" when the key is missing, so this field is never null after JSON
		// parsing and writeToParcel always writes it.
		appLaunchURL = dataJSON.optString(KEY_APP_LAUNCH_URL);

		if (dataJSON.has(KEY_ASSOCIATED_STORE_IDENTIFIERS)) {
			JSONArray jsonArray = dataJSON.getJSONArray(KEY_ASSOCIATED_STORE_IDENTIFIERS);

			// The array is sized to the JSON array first; getInt throws JSONException for an
			// element that cannot be read as an int, so one bad entry fails the whole pass.
			associatedStoreIdentifiers = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				associatedStoreIdentifiers[i] = jsonArray.getInt(i);
			}
		}

		userInfo = dataJSON.optJSONObject(KEY_USER_INFO);

		expirationDate = dataJSON.optString(KEY_EXPIRATION_DATE);

		// Defaults to false when the key is absent.
		voided = dataJSON.optBoolean(KEY_VOIDED, false);

		// The list stays null when the key is absent, but an empty JSON array gives an empty list,
		// so callers must handle both cases.
		if (dataJSON.has(KEY_BEACONS)) {
			beacons = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_BEACONS);
			for (int i = 0; i < jsonArray.length(); i++) {
				beacons.add(new PassbookBeacon(jsonArray.getJSONObject(i)));
			}
		}

		if (dataJSON.has(KEY_LOCATIONS)) {
			locations = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_LOCATIONS);
			for (int i = 0; i < jsonArray.length(); i++) {
				locations.add(new PassbookLocation(jsonArray.getJSONObject(i)));
			}
		}

		// Missing maxDistance becomes NaN here, not null.
		maxDistance = dataJSON.optDouble(KEY_MAX_DISTANCE);

		relevantDate = dataJSON.optString(KEY_RELEVANT_DATE);

		// The single barcode object is used only when no barcodes array exists; if both keys are
		// present this branch is skipped and the array below supplies every barcode.
		if (dataJSON.has(KEY_BARCODE) && !dataJSON.has(KEY_BARCODES)) {
			barcodes = new ArrayList<>();
			// Each barcode receives the serial number parsed earlier, so serialNumber must be
			// assigned before this point.
			barcodes.add(new PassbookBarcode(dataJSON.getJSONObject(KEY_BARCODE), getSerialNumber()));
		}

		// When present, the array replaces any list built above; for example three entries in
		// "barcodes" give a list of three PassbookBarcode objects.
		if (dataJSON.has(KEY_BARCODES)) {
			barcodes = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_BARCODES);
			for (int i = 0; i < jsonArray.length(); i++) {
				barcodes.add(new PassbookBarcode(jsonArray.getJSONObject(i), getSerialNumber()));
			}
		}

		backgroundColor = dataJSON.optString(KEY_BACKGROUND_COLOR);

		foregroundColor = dataJSON.optString(KEY_FOREGROUND_COLOR);

		groupingIdentifer = dataJSON.optString(KEY_GROUPING_IDENTIFIER);

		labelColor = dataJSON.optString(KEY_LABEL_COLOR);

		logoText = dataJSON.optString(KEY_LOGO_TEXT);

		suppressStripShine = dataJSON.optBoolean(KEY_SUPPRESS_STRIP_SHINE, false);

		// The token is read only alongside a web service URL, and getString makes it required
		// then: a URL without authenticationToken throws JSONException for the whole pass. Without
		// a URL both fields stay null.
		if (dataJSON.has(KEY_WEB_SERVICE_URL)) {
			authenticationToken = dataJSON.getString(KEY_AUTHENTICATION_TOKEN);
			webServiceURL = dataJSON.getString(KEY_WEB_SERVICE_URL);
		}

		// Null when the data has no nfc object; otherwise PassbookNFC parses the nested object.
		if (dataJSON.has(KEY_NFC)) {
			nfc = new PassbookNFC(dataJSON.getJSONObject(KEY_NFC));
		}

		// The five field lists follow the beacon rule: null when the key is absent, an empty list
		// for an empty array.
		if (dataJSON.has(KEY_AUXILIARY_FIELDS)) {
			auxiliaryFields = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_AUXILIARY_FIELDS);
			for (int i = 0; i < jsonArray.length(); i++) {
				auxiliaryFields.add(new PassbookField(jsonArray.getJSONObject(i)));
			}
		}

		if (dataJSON.has(KEY_BACK_FIELDS)) {
			backFields = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_BACK_FIELDS);
			for (int i = 0; i < jsonArray.length(); i++) {
				backFields.add(new PassbookField(jsonArray.getJSONObject(i)));
			}
		}

		if (dataJSON.has(KEY_HEADER_FIELDS)) {
			headerFields = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_HEADER_FIELDS);
			for (int i = 0; i < jsonArray.length(); i++) {
				headerFields.add(new PassbookField(jsonArray.getJSONObject(i)));
			}
		}

		if (dataJSON.has(KEY_PRIMARY_FIELDS)) {
			primaryFields = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_PRIMARY_FIELDS);
			for (int i = 0; i < jsonArray.length(); i++) {
				primaryFields.add(new PassbookField(jsonArray.getJSONObject(i)));
			}
		}

		if (dataJSON.has(KEY_SECONDARY_FIELDS)) {
			secondaryFields = new ArrayList<>();

			JSONArray jsonArray = dataJSON.getJSONArray(KEY_SECONDARY_FIELDS);
			for (int i = 0; i < jsonArray.length(); i++) {
				secondaryFields.add(new PassbookField(jsonArray.getJSONObject(i)));
			}
		}

		// Checking isNull as well as has means an explicit JSON null leaves transitType null
		// instead of reaching valueOf, which would throw for the string form of null.
		if (dataJSON.has(KEY_TRANSIT_TYPE) && !dataJSON.isNull(KEY_TRANSIT_TYPE)) {
			transitType = TransitType.valueOf(dataJSON.getString(KEY_TRANSIT_TYPE));
		}

		// The image entries use the same guard, so both a missing key and an explicit JSON null
		// leave the field null rather than holding a string.
		if (dataJSON.has(KEY_BACKGROUND) && !dataJSON.isNull(KEY_BACKGROUND)) {
			background = dataJSON.getString(KEY_BACKGROUND);
		}

		if (dataJSON.has(KEY_THUMBNAIL) && !dataJSON.isNull(KEY_THUMBNAIL)) {
			thumbnail = dataJSON.getString(KEY_THUMBNAIL);
		}

		if (dataJSON.has(KEY_LOGO) && !dataJSON.isNull(KEY_LOGO)) {
			logo = dataJSON.getString(KEY_LOGO);
		}

		if (dataJSON.has(KEY_ICON) && !dataJSON.isNull(KEY_ICON)) {
			icon = dataJSON.getString(KEY_ICON);
		}

		if (dataJSON.has(KEY_STRIP) && !dataJSON.isNull(KEY_STRIP)) {
			strip = dataJSON.getString(KEY_STRIP);
		}

		if (dataJSON.has(KEY_FOOTER) && !dataJSON.isNull(KEY_FOOTER)) {
			footer = dataJSON.getString(KEY_FOOTER);
		}
	}

	// Getters and Setters

	public String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}

	public String getApplication() {
		return application;
	}

	protected void setApplication(String application) {
		this.application = application;
	}

	public String getPassbook() {
		return passbook;
	}

	protected void setPassbook(String passbook) {
		this.passbook = passbook;
	}

	public JSONObject getOriginalPayload() {
		return originalPayload;
	}

	protected void setOriginalPayload(JSONObject originalPayload) {
		this.originalPayload = originalPayload;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	protected void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getDescription() {
		return description;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Empty string rather than null when the payload lacks appLaunchURL.
	 */
	public String getAppLaunchURL() {
		return appLaunchURL;
	}

	protected void setAppLaunchURL(String appLaunchURL) {
		this.appLaunchURL = appLaunchURL;
	}

	public int[] getAssociatedStoreIdentifiers() {
		return associatedStoreIdentifiers;
	}

	protected void setAssociatedStoreIdentifiers(int[] associatedStoreIdentifiers) {
		this.associatedStoreIdentifiers = associatedStoreIdentifiers;
	}

	public JSONObject getUserInfo() {
		return userInfo;
	}

	protected void setUserInfo(JSONObject userInfo) {
		this.userInfo = userInfo;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	protected void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public boolean isVoided() {
		return voided;
	}

	protected void setVoided(boolean voided) {
		this.voided = voided;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this pass and what
	 * writeToParcel later writes.
	 */
	public ArrayList<PassbookBeacon> getBeacons() {
		return beacons;
	}

	protected void setBeacons(ArrayList<PassbookBeacon> beacons) {
		this.beacons = beacons;
	}

	public ArrayList<PassbookLocation> getLocations() {
		return locations;
	}

	protected void setLocations(ArrayList<PassbookLocation> locations) {
		this.locations = locations;
	}

	/**
	 * NaN, not null, for a pass parsed from JSON without maxDistance.
	 */
	public Double getMaxDistance() {
		return maxDistance;
	}

	protected void setMaxDistance(Double maxDistance) {
		this.maxDistance = maxDistance;
	}

	public String getRelevantDate() {
		return relevantDate;
	}

	protected void setRelevantDate(String relevantDate) {
		this.relevantDate = relevantDate;
	}

	/**
	 * Null when the payload had neither barcode nor barcodes.
	 */
	public ArrayList<PassbookBarcode> getBarcodes() {
		return barcodes;
	}

	protected void setBarcodes(ArrayList<PassbookBarcode> barcodes) {
		this.barcodes = barcodes;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	protected void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	protected void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public String getGroupingIdentifer() {
		return groupingIdentifer;
	}

	protected void setGroupingIdentifer(String groupingIdentifer) {
		this.groupingIdentifer = groupingIdentifer;
	}

	public String getLabelColor() {
		return labelColor;
	}

	protected void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public String getLogoText() {
		return logoText;
	}

	protected void setLogoText(String logoText) {
		this.logoText = logoText;
	}

	public boolean isSuppressStripShine() {
		return suppressStripShine;
	}

	protected void setSuppressStripShine(boolean suppressStripShine) {
		this.suppressStripShine = suppressStripShine;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	protected void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	public String getWebServiceURL() {
		return webServiceURL;
	}

	protected void setWebServiceURL(String webServiceURL) {
		this.webServiceURL = webServiceURL;
	}

	public PassbookNFC getNfc() {
		return nfc;
	}

	protected void setNfc(PassbookNFC nfc) {
		this.nfc = nfc;
	}

	public PassbookType getPassbookType() {
		return passbookType;
	}

	/**
	 * Public, unlike every other setter here, because it is the only way to give a JSON-parsed
	 * pass its passbookType.
	 */
	public void setPassbookType(PassbookType passbookType) {
		this.passbookType = passbookType;
	}

	public ArrayList<PassbookField> getAuxiliaryFields() {
		return auxiliaryFields;
	}

	protected void setAuxiliaryFields(ArrayList<PassbookField> auxiliaryFields) {
		this.auxiliaryFields = auxiliaryFields;
	}

	public ArrayList<PassbookField> getBackFields() {
		return backFields;
	}

	protected void setBackFields(ArrayList<PassbookField> backFields) {
		this.backFields = backFields;
	}

	public ArrayList<PassbookField> getHeaderFields() {
		return headerFields;
	}

	protected void setHeaderFields(ArrayList<PassbookField> headerFields) {
		this.headerFields = headerFields;
	}

	public ArrayList<PassbookField> getPrimaryFields() {
		return primaryFields;
	}

	protected void setPrimaryFields(ArrayList<PassbookField> primaryFields) {
		this.primaryFields = primaryFields;
	}

	public ArrayList<PassbookField> getSecondaryFields() {
		return secondaryFields;
	}

	protected void setSecondaryFields(ArrayList<PassbookField> secondaryFields) {
		this.secondaryFields = secondaryFields;
	}

	public TransitType getTransitType() {
		return transitType;
	}

	protected void setTransitType(TransitType transitType) {
		this.transitType = transitType;
	}

	public String getBackground() {
		return background;
	}

	protected void setBackground(String background) {
		this.background = background;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	protected void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLogo() {
		return logo;
	}

	protected void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIcon() {
		return icon;
	}

	protected void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStrip() {
		return strip;
	}

	protected void setStrip(String strip) {
		this.strip = strip;
	}

	public String getFooter() {
		return footer;
	}

	protected void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Reverses writeToParcel: reads the single Bundle and restores each value only when its key
	 * was written, leaving the others null or false. Passing the class loader lets the Bundle
	 * rebuild the nested Parcelables, such as beacons, barcodes and fields.
	 */
	public Passbook(Parcel in) {
		Bundle bundle = in.readBundle(Passbook.class.getClassLoader());

		try {
			// If the stored string fails to parse, the error is logged and originalPayload stays
			// null while the remaining fields are still restored.
			originalPayload = new JSONObject(bundle.getString(KEY_ORIGINAL_PAYLOAD));
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing original payload back to JSONObject.", e);
		}

		id = bundle.getString(KEY_ID);
		application = bundle.getString(KEY_APPLICATION);
		passbook = bundle.getString(KEY_PASSBOOK);

		serialNumber = bundle.getString(KEY_SERIAL_NUMBER);
		description = bundle.getString(KEY_DESCRIPTION);
		// containsKey checks keep a field null when writeToParcel skipped it, matching the null it
		// had in the written object.
		if (bundle.containsKey(KEY_APP_LAUNCH_URL)) {
			appLaunchURL = bundle.getString(KEY_APP_LAUNCH_URL);
		}
		if (bundle.containsKey(KEY_ASSOCIATED_STORE_IDENTIFIERS)) {
			associatedStoreIdentifiers = bundle.getIntArray(KEY_ASSOCIATED_STORE_IDENTIFIERS);
		}
		if (bundle.containsKey(KEY_USER_INFO)) {
			try {
				// Rebuilds userInfo from its string form; on a parse failure it logs a warning and
				// leaves userInfo null.
				userInfo = new JSONObject(bundle.getString(KEY_USER_INFO));
			} catch (JSONException e) {
				Log.w(TAG, "Error parsing userInfo string to JSON", e);
			}
		}
		if (bundle.containsKey(KEY_EXPIRATION_DATE)) {
			expirationDate = bundle.getString(KEY_EXPIRATION_DATE);
		}
		// Always written by writeToParcel; the false default covers a Bundle lacking the key.
		voided = bundle.getBoolean(KEY_VOIDED, false);
		if (bundle.containsKey(KEY_BEACONS)) {
			beacons = bundle.getParcelableArrayList(KEY_BEACONS);
		}
		if (bundle.containsKey(KEY_LOCATIONS)) {
			locations = bundle.getParcelableArrayList(KEY_LOCATIONS);
		}
		if (bundle.containsKey(KEY_MAX_DISTANCE)) {
			// Stored into the boxed field; a NaN written from a JSON-parsed pass comes back as
			// NaN.
			maxDistance = bundle.getDouble(KEY_MAX_DISTANCE);
		}
		if (bundle.containsKey(KEY_RELEVANT_DATE)) {
			relevantDate = bundle.getString(KEY_RELEVANT_DATE);
		}
		if (bundle.containsKey(KEY_BARCODES)) {
			barcodes = bundle.getParcelableArrayList(KEY_BARCODES);
		}
		if (bundle.containsKey(KEY_BACKGROUND_COLOR)) {
			backgroundColor = bundle.getString(KEY_BACKGROUND_COLOR);
		}
		if (bundle.containsKey(KEY_FOREGROUND_COLOR)) {
			foregroundColor = bundle.getString(KEY_FOREGROUND_COLOR);
		}
		if (bundle.containsKey(KEY_GROUPING_IDENTIFIER)) {
			groupingIdentifer = bundle.getString(KEY_GROUPING_IDENTIFIER);
		}
		if (bundle.containsKey(KEY_LABEL_COLOR)) {
			labelColor = bundle.getString(KEY_LABEL_COLOR);
		}
		if (bundle.containsKey(KEY_LOGO_TEXT)) {
			logoText = bundle.getString(KEY_LOGO_TEXT);
		}
		// Always written by writeToParcel, so no containsKey check; getBoolean gives false if the
		// key is absent.
		suppressStripShine = bundle.getBoolean(KEY_SUPPRESS_STRIP_SHINE);
		if (bundle.containsKey(KEY_AUTHENTICATION_TOKEN)) {
			authenticationToken = bundle.getString(KEY_AUTHENTICATION_TOKEN);
		}
		if (bundle.containsKey(KEY_WEB_SERVICE_URL)) {
			webServiceURL = bundle.getString(KEY_WEB_SERVICE_URL);
		}
		if (bundle.containsKey(KEY_NFC)) {
			nfc = bundle.getParcelable(KEY_NFC);
		}
		if (bundle.containsKey(KEY_PASSBOOK_TYPE)) {
			// Enums cross the Bundle as Serializable and are cast back; the key exists only if
			// passbookType was set before writing.
			passbookType = (PassbookType) bundle.getSerializable(KEY_PASSBOOK_TYPE);
		}
		if (bundle.containsKey(KEY_AUXILIARY_FIELDS)) {
			auxiliaryFields = bundle.getParcelableArrayList(KEY_AUXILIARY_FIELDS);
		}
		if (bundle.containsKey(KEY_BACK_FIELDS)) {
			backFields = bundle.getParcelableArrayList(KEY_BACK_FIELDS);
		}
		if (bundle.containsKey(KEY_HEADER_FIELDS)) {
			headerFields = bundle.getParcelableArrayList(KEY_HEADER_FIELDS);
		}
		if (bundle.containsKey(KEY_PRIMARY_FIELDS)) {
			primaryFields = bundle.getParcelableArrayList(KEY_PRIMARY_FIELDS);
		}
		if (bundle.containsKey(KEY_SECONDARY_FIELDS)) {
			secondaryFields = bundle.getParcelableArrayList(KEY_SECONDARY_FIELDS);
		}
		if (bundle.containsKey(KEY_TRANSIT_TYPE)) {
			transitType = (TransitType) bundle.getSerializable(KEY_TRANSIT_TYPE);
		}
		if (bundle.containsKey(KEY_BACKGROUND)) {
			background = bundle.getString(KEY_BACKGROUND);
		}
		if (bundle.containsKey(KEY_THUMBNAIL)) {
			thumbnail = bundle.getString(KEY_THUMBNAIL);
		}
		if (bundle.containsKey(KEY_LOGO)) {
			logo = bundle.getString(KEY_LOGO);
		}
		if (bundle.containsKey(KEY_ICON)) {
			icon = bundle.getString(KEY_ICON);
		}
		if (bundle.containsKey(KEY_STRIP)) {
			strip = bundle.getString(KEY_STRIP);
		}
		if (bundle.containsKey(KEY_FOOTER)) {
			footer = bundle.getString(KEY_FOOTER);
		}
	}

	@Override
	public int describeContents() {
		// The contents hold no file descriptors, so no special flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Everything goes into one Bundle, so reading is by key and does not depend on the order
		// of writes, unlike raw Parcel fields that must be read in the same sequence they were
		// written.
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, getId());
		bundle.putString(KEY_APPLICATION, getApplication());
		bundle.putString(KEY_PASSBOOK, getPassbook());
		// Stored as a string and parsed again when read; a null originalPayload throws
		// NullPointerException here.
		bundle.putString(KEY_ORIGINAL_PAYLOAD, getOriginalPayload().toString());
		bundle.putString(KEY_SERIAL_NUMBER, getSerialNumber());
		bundle.putString(KEY_DESCRIPTION, getDescription());
		// Null values are left out instead of written, so the reader's containsKey tests restore
		// them as null.
		if (getAppLaunchURL() != null) bundle.putString(KEY_APP_LAUNCH_URL, getAppLaunchURL());
		if (getAssociatedStoreIdentifiers() != null)
			bundle.putIntArray(KEY_ASSOCIATED_STORE_IDENTIFIERS, getAssociatedStoreIdentifiers());
		if (getUserInfo() != null) bundle.putString(KEY_USER_INFO, getUserInfo().toString());
		if (getExpirationDate() != null)
			bundle.putString(KEY_EXPIRATION_DATE, getExpirationDate());
		// Booleans are always written because they cannot be null.
		bundle.putBoolean(KEY_VOIDED, isVoided());
		if (getBeacons() != null)
			bundle.putParcelableArrayList(KEY_BEACONS, getBeacons());
		if (getLocations() != null)
			bundle.putParcelableArrayList(KEY_LOCATIONS, getLocations());
		// The null check matters because putDouble unboxes the Double, which would throw
		// NullPointerException on null.
		if (getMaxDistance() != null)
			bundle.putDouble(KEY_MAX_DISTANCE, getMaxDistance());
		if (getRelevantDate() != null)
			bundle.putString(KEY_RELEVANT_DATE, getRelevantDate());
		if (getBarcodes() != null)
			bundle.putParcelableArrayList(KEY_BARCODES, getBarcodes());
		if (getBackgroundColor() != null)
			bundle.putString(KEY_BACKGROUND_COLOR, getBackgroundColor());
		if (getForegroundColor() != null)
			bundle.putString(KEY_FOREGROUND_COLOR, getForegroundColor());
		if (getGroupingIdentifer() != null)
			bundle.putString(KEY_GROUPING_IDENTIFIER, getGroupingIdentifer());
		if (getLabelColor() != null) bundle.putString(KEY_LABEL_COLOR, getLabelColor());
		if (getLogoText() != null) bundle.putString(KEY_LOGO_TEXT, getLogoText());
		bundle.putBoolean(KEY_SUPPRESS_STRIP_SHINE, isSuppressStripShine());
		if (getAuthenticationToken() != null)
			bundle.putString(KEY_AUTHENTICATION_TOKEN, getAuthenticationToken());
		if (getWebServiceURL() != null)
			bundle.putString(KEY_WEB_SERVICE_URL, getWebServiceURL());
		if (getNfc() != null) bundle.putParcelable(KEY_NFC, getNfc());
		// Reads the field directly; it holds the same value the getter returns.
		if (passbookType != null)
			bundle.putSerializable(KEY_PASSBOOK_TYPE, getPassbookType());
		if (getAuxiliaryFields() != null)
			bundle.putParcelableArrayList(KEY_AUXILIARY_FIELDS, getAuxiliaryFields());
		if (getBackFields() != null)
			bundle.putParcelableArrayList(KEY_BACK_FIELDS, getBackFields());
		if (getHeaderFields() != null)
			bundle.putParcelableArrayList(KEY_HEADER_FIELDS, getHeaderFields());
		if (getPrimaryFields() != null)
			bundle.putParcelableArrayList(KEY_PRIMARY_FIELDS, getPrimaryFields());
		if (getSecondaryFields() != null)
			bundle.putParcelableArrayList(KEY_SECONDARY_FIELDS, getSecondaryFields());
		if (getTransitType() != null)
			bundle.putSerializable(KEY_TRANSIT_TYPE, getTransitType());
		if (getBackground() != null)
			bundle.putString(KEY_BACKGROUND, getBackground());
		if (getThumbnail() != null)
			bundle.putString(KEY_THUMBNAIL, getThumbnail());
		if (getLogo() != null)
			bundle.putString(KEY_LOGO, getLogo());
		if (getIcon() != null)
			bundle.putString(KEY_ICON, getIcon());
		if (getStrip() != null)
			bundle.putString(KEY_STRIP, getStrip());
		if (getFooter() != null)
			bundle.putString(KEY_FOOTER, getFooter());

		// The whole pass is one nested Bundle, which the Parcel constructor reads back with
		// readBundle.
		parcel.writeBundle(bundle);
	}

	/**
	 * Android looks up this static field to rebuild Passbook objects from a parcel;
	 * createFromParcel hands the parcel to the Parcel constructor.
	 */
	public static Parcelable.Creator<Passbook> CREATOR = new Parcelable.Creator<Passbook>() {

		// Gives an empty array of the requested size for the framework to fill.
		public Passbook[] newArray(int size) {
			return new Passbook[size];
		}

		public Passbook createFromParcel(Parcel in) {
			return new Passbook( in );
		}

	};

}
