/*
 * Holds the signed-in user's session state in one shared instance, caching values in fields and
 * persisting them through a preferences helper built from the first Context it is given.
 * startSession writes a fresh set of values, resumeSession reloads them from stored preferences
 * through a loader callback, and killSession clears the token and removes most stored keys.
 * Several getters that take a Context fill an empty field from preferences on first use and keep
 * it afterwards, and the update methods with a cached field set it and queue an asynchronous
 * write. License lists are stored as one object per numbered key plus a count, and are kept sorted
 * in memory.
 */
package com.bravadex.api.session;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bravadex.android.utils.ActivityStreamFilterType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.utils.PercolatePrefsHelper;
import com.bravadex.api.utils.SecurePreferences;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.LicenseChannels;
import com.bravadex.sdk.dto.Licenses;
import com.bravadex.sdk.dto.PushRegistrationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class SessionManager {

    /**
     * Preference keys; each value persists under its key name, and license objects use
     * PREFS_KEY_LICENSE_OBJ with a numeric index appended.
     */
    private static final String PREFS_KEY_OAUTH2_TOKEN_KEY = "PREFS_KEY_OAUTH2_TOKEN_KEY";
    private static final String PREFS_KEY_SELECTED_LICENSE_ID = "PREFS_KEY_SELECTED_LICENSE_ID";
    private static final String PREFS_KEY_DEFAULT_LICENSE_ID = "PREFS_KEY_DEFAULT_LICENSE_ID";
    private static final String PREFS_KEY_NAME = "PREFS_KEY_NAME";
    private static final String PREFS_KEY_EMAIL = "PREFS_KEY_EMAIL";
    private static final String PREFS_KEY_USER_ID = "PREFS_KEY_USER_ID";
    private static final String PREFS_KEY_PHOTO_URL = "PREFS_KEY_PHOTO_URL";
    private static final String PREFS_PUSH_REGISTRATION_ID = "PREFS_PUSH_REGISTRATION_ID";
    private static final String PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS = "PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS";
    private static final String PREFS_KEY_DIGEST_NOTIF_HOUR = "PREFS_KEY_DIGEST_NOTIF_HOUR";
    private static final String PREFS_KEY_DIGEST_NOTIF_MINUTE = "PREFS_KEY_DIGEST_NOTIF_MINUTE";
    private static final String PREFS_KEY_DIGEST_NOTIF_STATE = "PREFS_KEY_DIGEST_NOTIF_STATE";
    private static final String PREFS_KEY_PERSONAL_PUBLISHING_LICENSE = "PREFS_KEY_PERSONAL_PUBLISHING_LICENSE";
    private static final String PREFS_KEY_LICENSE_OBJ = "PREFS_KEY_LICENSE_OBJ";
    private static final String PREFS_KEY_NUM_LICENSES = "PREFS_KEY_NUM_LICENSES";
    private static final String PREFS_KEY_SELECTED_MONITORING_STREAM_UID = "PREFS_KEY_SELECTED_MONITORING_STREAM_UID";
    private static final String PREFS_KEY_CHANNEL_ID_FOR_POST = "PREFS_KEY_CHANNEL_ID_FOR_POST";
    private static final String PREFS_KEY_ALL_LICENSE_CHANNELS = "PREFS_KEY_ALL_LICENSE_CHANNELS";
    private static final String PREFS_KEY_SKIP_INBOX_HELP = "PREFS_KEY_SKIP_INBOX_HELP";
    private static final String PREFS_KEY_SKIP_INSTAGRAM_HELP = "PREFS_KEY_SKIP_INSTAGRAM_HELP";
    private static final String PREFS_KEY_SKIP_ANNOTATIONS_HELP = "PREFS_KEY_SKIP_ANNOTATIONS_HELP";
    private static final String PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE = "PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE";
    private static final String PREFS_SELECTED_SERVER = "PREFS_SELECTED_SERVER";
    private static final String PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES = "PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES";

    /**
     * Created lazily by getInstance and replaceable through setInstance.
     */
    protected static SessionManager instance;

    /**
     * In-memory copies of stored values; startSession, resumeSession and the lazy getters fill
     * them, and a null field here means the value has not been set or loaded yet.
     */
    private String oauth2TokenKey;
    private Long sessionLicenseId;
    private String userName;
    private String userEmail;
    private Long userDefaultLicenseId;
    private String userId;
    private String selectedStreamUid;
    protected Long channelIdForPost;
    private LicenseChannels sessionAllLicenseChannels;

    private Long digestNotifyHour;
    private Long digestNotifyMinute;
    private int digestNotifyState;
    private String userPhotoUrl;

    /**
     * Created once by getPercolatePrefsHelper from the first Context it receives; later Context
     * arguments do not replace it.
     */
    public PercolatePrefsHelper percolatePrefsHelper;
    /**
     * Null until stored or loaded; getLicensesData treats null as the signal to rebuild the list
     * from preferences.
     */
    private List<License> licensesList;
    private License sessionPersonalPublishingLicense;
    private boolean selectedStreamIsInbox;

    private SessionManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call
     * until setInstance replaces it.
     */
    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Replaces the shared instance for every later getInstance call; passing null makes the next
     * getInstance build a fresh one.
     */
    public static void setInstance(SessionManager mockSessionManager) {
        instance = mockSessionManager;
    }

    /**
     * Sets every session field in memory first, so getters see the new values at once, then queues
     * asynchronous writes of the same values. The given license id becomes both the selected and
     * the default license, and digest notifications reset to state 1 at hour 8, minute 0.
     */
    public void startSession(Context context, String oauth2TokenKey, String name, String userEmail, Long id, String userId, String photoUrl) {
        this.oauth2TokenKey = oauth2TokenKey;
        this.sessionLicenseId = id;
        this.userName = name;
        this.userEmail = userEmail;
        this.userDefaultLicenseId = id;
        this.userId = userId;
        this.userPhotoUrl = photoUrl;
        this.digestNotifyState = 1;
        this.digestNotifyHour = 8L;
        this.digestNotifyMinute = 0L;

        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_OAUTH2_TOKEN_KEY, oauth2TokenKey);
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_SELECTED_LICENSE_ID, id);
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_NAME, name);
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_EMAIL, userEmail);
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_DEFAULT_LICENSE_ID, id);
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_USER_ID, userId);
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_PHOTO_URL, photoUrl);
        getPercolatePrefsHelper(context).asyncPutInt(PREFS_KEY_DIGEST_NOTIF_STATE, digestNotifyState);
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_DIGEST_NOTIF_HOUR, digestNotifyHour);
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_DIGEST_NOTIF_MINUTE, digestNotifyMinute);
        // A new session starts with every activity stream filter selected, stored as one
        // comma-joined string that getSelectedActivityStreamFilterTypes splits back apart.
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES,
                                                   StringUtils.join(ActivityStreamFilterType.getAllFilters(), ','));
    }

    /**
     * Asks the helper to load preferences and fills the fields inside the loader callback, but
     * returns the token field as it stands once getDefaultSharedPrefs returns. The result matches
     * the stored token only if the callback has run by then; otherwise it is the previous
     * in-memory value, which is null in a fresh process.
     */
    public String resumeSession(final Context context) {
        getPercolatePrefsHelper(context).getDefaultSharedPrefs(new PercolatePrefsHelper.PrefsLoader() {
            @Override
            public void loaded(SecurePreferences prefs) {
                // Nothing is restored unless a token was stored, so without one the fields keep
                // whatever values they already hold.
                if (prefs.containsKey(PREFS_KEY_OAUTH2_TOKEN_KEY)) {
                    oauth2TokenKey = getPercolatePrefsHelper(context).getString(PREFS_KEY_OAUTH2_TOKEN_KEY);
                    // A missing license id comes back as 0, which getSelectedLicenseId later
                    // treats as unset and rereads.
                    sessionLicenseId = getPercolatePrefsHelper(context).getLong(PREFS_KEY_SELECTED_LICENSE_ID, (long)0);
                    userName = getPercolatePrefsHelper(context).getString(PREFS_KEY_NAME);
                    userEmail = getPercolatePrefsHelper(context).getString(PREFS_KEY_EMAIL);
                    userDefaultLicenseId = getPercolatePrefsHelper(context).getLong(PREFS_KEY_DEFAULT_LICENSE_ID, 0L);
                    userId = getPercolatePrefsHelper(context).getString(PREFS_KEY_USER_ID);
                    // Optional values are read only when their key is present, so an absent key
                    // leaves the current field unchanged rather than clearing it.
                    if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_SELECTED_MONITORING_STREAM_UID)) {
                        selectedStreamUid = getPercolatePrefsHelper(context).getString(PREFS_KEY_SELECTED_MONITORING_STREAM_UID);
                    }
                    if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_CHANNEL_ID_FOR_POST)) {
                        channelIdForPost = getPercolatePrefsHelper(context).getLong(PREFS_KEY_CHANNEL_ID_FOR_POST,
                                                                                (long)0);
                    }
                    if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_ALL_LICENSE_CHANNELS)) {
                        sessionAllLicenseChannels = getPercolatePrefsHelper(context).getObject(PREFS_KEY_ALL_LICENSE_CHANNELS,
                                                                                  LicenseChannels.class);
                    }
                    if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE)) {
                        sessionPersonalPublishingLicense = getPercolatePrefsHelper(context).getObject(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE,
                                                                                  License.class);
                    }

                    userPhotoUrl = getPercolatePrefsHelper(context).getString(PREFS_KEY_PHOTO_URL);
                    // These defaults match what startSession writes: hour 8, minute 0, state 1.
                    digestNotifyHour = getPercolatePrefsHelper(context).getLong(PREFS_KEY_DIGEST_NOTIF_HOUR, 8L);
                    digestNotifyMinute = getPercolatePrefsHelper(context).getLong(PREFS_KEY_DIGEST_NOTIF_MINUTE, 0L);
                    digestNotifyState = getPercolatePrefsHelper(context).getInt(PREFS_KEY_DIGEST_NOTIF_STATE, 1);
                }
            }
        });

        return oauth2TokenKey;
    }

    /**
     * Only the token is cleared in memory; every other field keeps its value until overwritten.
     * The stored email, selected server, system-down flag, numbered license objects and license
     * count are not among the removed keys.
     */
    public void killSession(Context context) {
        oauth2TokenKey = null;
        getPercolatePrefsHelper(context).removePref(PREFS_PUSH_REGISTRATION_ID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_OAUTH2_TOKEN_KEY);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SELECTED_LICENSE_ID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_NAME);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SELECTED_LICENSE_ID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SELECTED_MONITORING_STREAM_UID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_CHANNEL_ID_FOR_POST);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_ALL_LICENSE_CHANNELS);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_DEFAULT_LICENSE_ID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_USER_ID);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_PHOTO_URL);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_DIGEST_NOTIF_HOUR);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_DIGEST_NOTIF_MINUTE);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_DIGEST_NOTIF_STATE);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SKIP_INBOX_HELP);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SKIP_INSTAGRAM_HELP);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_SKIP_ANNOTATIONS_HELP);
        getPercolatePrefsHelper(context).removePref(PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES);
    }

    /**
     * Stores one license under the object key with the index appended, e.g. index "2" gives key
     * PREFS_KEY_LICENSE_OBJ2; getLicensesData reads these back by counting up from 0.
     */
    public void saveLicenseData(Context context, License licenseObject, String index) {
        getPercolatePrefsHelper(context).asyncPutObject(PREFS_KEY_LICENSE_OBJ+index, licenseObject);
    }

    /**
     * The count is kept as a string and parsed with Integer.parseInt on reload, so it must be
     * blank or hold a decimal integer.
     */
    public void saveNumberOfLicenses(Context context, String numLicences) {
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_NUM_LICENSES, numLicences);
    }

    /**
     * Keeps the caller's list object itself and sorts it in place by License's natural order, so
     * the caller sees the reordering too; a null list fails inside Collections.sort.
     */
    public void storeLicensesDataList(List<License> licensesList) {
        this.licensesList = licensesList;
        Collections.sort(this.licensesList);
    }

    /**
     * Returns the cached list when present; otherwise rebuilds it from the stored count and
     * numbered objects. For a stored count of "3" it reads the keys ending in 0, 1 and 2 and then
     * sorts them; a blank count gives an empty list, which is cached so later calls do not reread
     * preferences.
     */
    public List<License> getLicensesData(Context context) {
        if (null == this.licensesList) {
            List<License> licensesList = new ArrayList<>();
            String numLicencesString = getPercolatePrefsHelper(context).getString(PREFS_KEY_NUM_LICENSES);
            int numLicences = StringUtils.isBlank(numLicencesString) ? 0 : Integer.parseInt(numLicencesString);
            for (int i = 0; i < numLicences; i++) {
                String key = PREFS_KEY_LICENSE_OBJ + i;
                License licenseObj = getPercolatePrefsHelper(context).getObject(key, License.class);
                licensesList.add(licenseObj);
            }
            storeLicensesDataList(licensesList);
        }
        return this.licensesList;
    }

    /**
     * Loads the license list if needed, then scans it in order for a matching id; returns an empty
     * string when no license matches.
     */
    public String getLicenseName(Context context, Long licenseId) {
        getLicensesData(context);
        for (License license : licensesList) {
            if (license.getId().equals(licenseId)) {
                return license.getName();
            }
        }
        return "";
    }

    public void storeSelectedServer(Context context, ApiConstants.Servers server) {
        // Stores the enum constant's toString, the form getSelectedServer compares against.
        getPercolatePrefsHelper(context).asyncPutString(PREFS_SELECTED_SERVER, server.toString());
    }

    /**
     * Matches the stored text against each server's toString ignoring case, so a value written by
     * storeSelectedServer maps back to its constant; returns null when nothing is stored or no
     * constant matches.
     */
    public ApiConstants.Servers getSelectedServer(Context context) {
        String selectedServerString = getPercolatePrefsHelper(context).getString(PREFS_SELECTED_SERVER);
        for (ApiConstants.Servers server : ApiConstants.Servers.values()) {
            if (StringUtils.equalsIgnoreCase(server.toString(), selectedServerString)) {
                return server;
            }
        }
        return null;
    }

    public String getOauth2TokenKey() {
        return oauth2TokenKey;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * Unlike the no-argument overload, rereads the email from preferences whenever a Context is
     * given and overwrites the cached field with it.
     */
    public String getUserEmail(Context context) {
        if (null != context) {
            userEmail = getPercolatePrefsHelper(context).getString(PREFS_KEY_EMAIL);
        }
        return userEmail;
    }

    /**
     * Splits the stored comma list into a new mutable list, e.g. "12,34" gives ["12", "34"] and
     * "12" gives ["12"]. An empty stored string falls back to a one-element list holding the
     * selected license id.
     */
    public List<String> getMultiSelectedLicenseIdsArray(Context context) {
        List<String> licenseIdList;
        String licenseIds = getPercolatePrefsHelper(context).getString(PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS);

        if (!licenseIds.equals("")) {
            String [] licenseIdsArray = licenseIds.split(",");
            licenseIdList = new ArrayList<>(Arrays.asList(licenseIdsArray));
        } else {
            licenseIdList = new ArrayList<>();
            licenseIdList.add(getSelectedLicenseId(context));
        }
        return licenseIdList;
    }

    /**
     * Prefixes each id with "license:" and separates entries with commas but adds none after the
     * last, e.g. ["12", "34"] gives "license:12,license:34".
     */
    public String getMultiSelectedLicenseIdsString(Context context) {
        List<String> licenseIdList = getMultiSelectedLicenseIdsArray(context);
        StringBuilder builder = new StringBuilder();
        for(Iterator<String> it = licenseIdList.iterator(); it.hasNext(); ) {
            String s = it.next();
            builder.append("license:").append(s);
            if (it.hasNext()) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    public void storePushRegistrationId(Context context, PushRegistrationInfo pushRegistrationInfo) {
        getPercolatePrefsHelper(context).asyncPutObject(PREFS_PUSH_REGISTRATION_ID, pushRegistrationInfo);
    }

    /**
     * Returns null when the key is absent, including after killSession has removed it.
     */
    public PushRegistrationInfo getPushRegistrationId(Context context) {
        return getPercolatePrefsHelper(context).hasKey(PREFS_PUSH_REGISTRATION_ID) ?
               getPercolatePrefsHelper(context).getObject(PREFS_PUSH_REGISTRATION_ID, PushRegistrationInfo.class) :
               null;
    }

    /**
     * An empty list joins to an empty string, which getMultiSelectedLicenseIdsArray reads as no
     * selection and replaces with the selected license id.
     */
    public void updateMultiSelectedLicenseIds(Context context, List<String> multiSelectedLicenseIds) {
        String licenseIds = StringUtils.join(multiSelectedLicenseIds, ",");
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_KEY_MULTI_SELECTED_LICENSE_IDS, licenseIds);
    }

    /**
     * Treats both null and 0 as unset and rereads preferences when a Context is available; the
     * stored default is 0, so a missing key yields "0". Returns null only when the field is null
     * and no Context was given.
     */
    public String getSelectedLicenseId(Context context) {
        if (null == sessionLicenseId || sessionLicenseId == 0) {
            if (null != context) {
                sessionLicenseId = getPercolatePrefsHelper(context).getLong(PREFS_KEY_SELECTED_LICENSE_ID, 0L);
            }
        }
        return (null != sessionLicenseId) ? Long.toString(sessionLicenseId) : null;
    }

    @Nullable
    public String getSelectedStream(Context context) {
        // Reads preferences only while the field is null and a Context is given; once set, the
        // cached uid is returned without rereading.
        if (null != context && null == selectedStreamUid) {
            if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_SELECTED_MONITORING_STREAM_UID)) {
                selectedStreamUid = getPercolatePrefsHelper(context).getString(PREFS_KEY_SELECTED_MONITORING_STREAM_UID);
            } else {
                selectedStreamUid = null;
            }
        }
        return selectedStreamUid;
    }

    /**
     * The field changes immediately while the stored value is written asynchronously.
     */
    public void updateSelectedStream(Context context, String selectedStreamUid) {
        this.selectedStreamUid = selectedStreamUid;
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_SELECTED_MONITORING_STREAM_UID, this.selectedStreamUid);

    }

    /**
     * Same lazy pattern as getSelectedStream: a cached id is returned as is, and an absent key
     * leaves the result null.
     */
    public Long getChannelIdForPost(Context context) {
        if (null == channelIdForPost) {
            if (null != context) {
                if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_CHANNEL_ID_FOR_POST)) {
                    channelIdForPost = getPercolatePrefsHelper(context).getLong(PREFS_KEY_CHANNEL_ID_FOR_POST, (long)0);
                } else {
                    channelIdForPost = null;
                }
            }
        }
        return channelIdForPost;
    }

    public void updateChannelIdForPost(Context context, Long channelIdForPost) {
        this.channelIdForPost = channelIdForPost;
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_CHANNEL_ID_FOR_POST, channelIdForPost);
    }

    /**
     * Loads the stored channels only while the field is null and a Context is given; afterwards
     * the cached object is returned.
     */
    public LicenseChannels getAllLicenseChannels(Context context) {
        if (null == sessionAllLicenseChannels) {
            if (null != context) {
                if (getPercolatePrefsHelper(context).hasKey(PREFS_KEY_ALL_LICENSE_CHANNELS)) {
                    sessionAllLicenseChannels = getPercolatePrefsHelper(context).getObject(PREFS_KEY_ALL_LICENSE_CHANNELS,
                                                                              LicenseChannels.class);
                } else {
                    sessionAllLicenseChannels = null;
                }
            }
        }
        return sessionAllLicenseChannels;
    }

    public void updateAllLicenseChannels(Context context, LicenseChannels allLicenseChannels) {
        sessionAllLicenseChannels = allLicenseChannels;
        getPercolatePrefsHelper(context).asyncPutObject(PREFS_KEY_ALL_LICENSE_CHANNELS, sessionAllLicenseChannels);
    }

    /**
     * Reads preferences directly rather than the userDefaultLicenseId field, returning "0" when no
     * default is stored.
     */
    public String getDefaultLicenseIdString(Context context) {
        Long result = getPercolatePrefsHelper(context).getLong(PREFS_KEY_DEFAULT_LICENSE_ID, (long)0);
        return Long.toString(result);
    }

    public Long getDefaultLicenseIdLong(Context context) {
        return getPercolatePrefsHelper(context).getLong(PREFS_KEY_DEFAULT_LICENSE_ID, (long) 0);
    }

    /**
     * Uses the in-memory field, so it needs a session started or resumed first; a null field fails
     * when unboxed for Long.toString.
     */
    public String getUserDefaultLicenseId() {
        return Long.toString(userDefaultLicenseId);
    }

    /**
     * Strips the "user:" prefix before parsing, e.g. "user:42" gives 42; other non-numeric text
     * throws NumberFormatException.
     */
    public Long getUserIdAsLong() {
        return Long.parseLong(userId.replace("user:", ""));
    }

    public String getUserId() {
        return userId;
    }

    public Long getDigestNotificationHour() {
        return digestNotifyHour;
    }

    public Long getDigestNotificationMinute() {
        return digestNotifyMinute;
    }

    /**
     * Writes only to preferences and leaves digestNotifyHour and digestNotifyMinute unchanged, so
     * the getters report the new time only after resumeSession reloads it.
     */
    public void setDigestNotification(Context context, Long hour, Long minute) {
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_DIGEST_NOTIF_HOUR, hour);
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_DIGEST_NOTIF_MINUTE, minute);
    }

    public int getDigestNotificationState() {
        return digestNotifyState;
    }

    /**
     * Unlike setDigestNotification, updates the cached state as well as the stored one.
     */
    public void setDigestNotificationState(Context context, int state) {
        digestNotifyState = state;
        getPercolatePrefsHelper(context).asyncPutInt(PREFS_KEY_DIGEST_NOTIF_STATE, digestNotifyState);
    }

    /**
     * Reads preferences on every call with no cached field; killSession removes this key along
     * with the other help flags.
     */
    public boolean getSkipInboxHelpDialog(Context context) {
        return getPercolatePrefsHelper(context).getBoolean(PREFS_KEY_SKIP_INBOX_HELP);
    }

    public void updateSelectedLicenseId(Context context, Long selectedLicenseId) {
        sessionLicenseId = selectedLicenseId;
        getPercolatePrefsHelper(context).asyncPutLong(PREFS_KEY_SELECTED_LICENSE_ID, selectedLicenseId);
    }

    public void updateSkipInboxHelpDialog(Context context, Boolean dontShowInboxHelpDialog) {
        getPercolatePrefsHelper(context).asyncPutBoolean(PREFS_KEY_SKIP_INBOX_HELP, dontShowInboxHelpDialog);
    }

    public boolean getSkipInstagramHelpDialog(Context context) {
        return getPercolatePrefsHelper(context).getBoolean(PREFS_KEY_SKIP_INSTAGRAM_HELP);
    }

    public void updateSkipInstagramHelpDialog(Context context, Boolean dontShowInboxHelpDialog) {
        getPercolatePrefsHelper(context).asyncPutBoolean(PREFS_KEY_SKIP_INSTAGRAM_HELP, dontShowInboxHelpDialog);
    }

    public boolean getSkipAnnotationsHelpDialog(Context context) {
        return getPercolatePrefsHelper(context).getBoolean(PREFS_KEY_SKIP_ANNOTATIONS_HELP);
    }

    public void updateSkipAnnotationsHelpDialog(Context context, Boolean dontShowAnnotationHelpDialog) {
        getPercolatePrefsHelper(context).asyncPutBoolean(PREFS_KEY_SKIP_ANNOTATIONS_HELP, dontShowAnnotationHelpDialog);
    }

    /**
     * This key is not removed by killSession, so the flag stays stored after the session ends.
     */
    public boolean getViewedSystemDownMessage(Context context) {
        return getPercolatePrefsHelper(context).getBoolean(PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE);
    }

    public void updateViewedSystemDownMessage(Context context, Boolean viewedSystemDownMessage) {
        getPercolatePrefsHelper(context).asyncPutBoolean(PREFS_KEY_VIEWED_SYSTEM_DOWN_MESSAGE, viewedSystemDownMessage);
    }

    /**
     * Each type is written through its toString, which getSelectedActivityStreamFilterTypes turns
     * back into a type with fromString.
     */
    public void updateSelectedActivityStreamFilterTypes(Context context, Set<ActivityStreamFilterType> types) {
        String filterTypes = StringUtils.join(types, ",");
        getPercolatePrefsHelper(context).asyncPutString(PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES, filterTypes);
    }

    /**
     * Builds a new sorted set on each call: StringUtils.split yields null for a missing string and
     * skips empty tokens, and the TreeSet orders types by their natural order and drops
     * duplicates, e.g. "B,A,B" gives {A, B} when A sorts before B.
     */
    public SortedSet<ActivityStreamFilterType> getSelectedActivityStreamFilterTypes(Context context) {
        String filterTypes = getPercolatePrefsHelper(context).getString(PREFS_KEY_ACTIVITY_STREAM_FILTER_TYPES);
        SortedSet<ActivityStreamFilterType> activityStreamFilterTypes = new TreeSet<>();
        String[] filterNames = StringUtils.split(filterTypes, ',');
        if (null != filterNames) {
            for (String name : filterNames) {
                // Entries naming UNKNOWN, in any letter case, are logged and skipped instead of
                // being added.
                if (!StringUtils.equalsIgnoreCase(name, ActivityStreamFilterType.UNKNOWN.toString())) {
                    activityStreamFilterTypes.add(ActivityStreamFilterType.fromString(name));
                } else {
                    XLog.w("Invalid selected activity stream filter type " + name);
                }
            }
        }
        return activityStreamFilterTypes;
    }

    /**
     * Loads the stored license only when the field is null; afterwards the cached object is
     * returned without rereading preferences.
     */
    public License getPersonalPublishingLicense(Context context) {
        if (null == sessionPersonalPublishingLicense &&
                null != context &&
                getPercolatePrefsHelper(context).hasKey(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE)) {
            sessionPersonalPublishingLicense = getPercolatePrefsHelper(context).getObject(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE,
                                                                      License.class);
        }
        return sessionPersonalPublishingLicense;
    }

    /**
     * Queues the write and then sets the field, so the new license is visible at once while the
     * write may still be pending.
     */
    public void updatePersonalPublishingLicense(Context context, License personalPublishingLicense) {
        getPercolatePrefsHelper(context).asyncPutObject(PREFS_KEY_PERSONAL_PUBLISHING_LICENSE, personalPublishingLicense);
        sessionPersonalPublishingLicense = personalPublishingLicense;
    }

    /**
     * Writes each license under its position in the incoming list before storeLicensesDataList
     * sorts that same list in place, so stored indices follow the incoming order while memory
     * holds it sorted; getLicensesData sorts again on reload, so both paths end in the same order.
     */
    public void saveLicenseDataInSession(Context context, Licenses licenses) {
        int i = 0;
        for (License license : licenses.getLicenses()) {
            saveLicenseData(context, license, Integer.toString(i));
            i++;
        }
        int numLicences = licenses.getLicenses().size();
        saveNumberOfLicenses(context, Integer.toString(numLicences));
        storeLicensesDataList(licenses.getLicenses());
    }

    /**
     * Builds the helper from the first Context passed to any method and reuses it afterwards, so a
     * later Context argument only matters if the helper has not been created yet.
     */
    private PercolatePrefsHelper getPercolatePrefsHelper(Context context) {
        if (null == percolatePrefsHelper) {
            percolatePrefsHelper = new PercolatePrefsHelper(context);
        }
        return percolatePrefsHelper;
    }

}
