/*
 * Holds app-wide constants: SharedPreferences key names, activity request and result codes, push
 * command strings, failure and mode numbers, and debug log wrappers. Nothing here keeps state. The
 * nested classes only group related numbers or static methods.
 */
package com.torvirix.checkingbrick;

public class Singleton {

    /**
     * ProfileSetting uses this value as its SharedPreferences file name.
     */
    public static final String tag = "Singleton";
    public static final String LOCAL_BROADCAST_FILTER = "gearzoo_broadcast";
    public static final String ALREADY_FORCE_UPDATE = "already_force_update";
    public static final boolean sandbox = true;

    public static final long DIALOG_COUNTDOWN_TIME = 1000;
    public static final long DIALOG_COUNTDOWN_INTERVAL = 1000;

    /**
     * Each key's value is its own name, so Singleton.UUID and the literal "UUID" read the same
     * entry.
     */
    public static final String UUID = "UUID";
    public static final String UserKey = "UserKey";
    public static final String AccessToken = "AccessToken";
    public static final String Email = "Email";
    public static final String Name = "Name";
    public static final String IsFBLogin = "IsFBLogin";
    public static final String FB_Name = "FB_Name";
    public static final String FB_Email = "FB_Email";
    public static final String FB_ID = "FB_ID";
    public static final String GCM_TOKEN = "GCM_TOKEN";
    public static final String GCM_GOT_SHARE_LIST_NOTIFY = "got_share_list_notigy";
    public static final String WeightUnit = "WeightUnit";
    public static final String SERVER_RESPONSE_EAMIL_NOT_FOUND = "Email not found.";

    public static final String MYFAVORITE_MD5_UUID="0a2da6f6a664d68602eddf0db42c00ff";

    /**
     * Request codes 100 to 103 share numbers with result codes 100 to 102, but they are separate
     * sets. A request code identifies the call and a result code its outcome, so 100 means
     * something different in each.
     */
    public static final int REQUEST_CODE_LOGIN_DOWNLOAD = 100;
    public static final int REQUEST_CODE_LOGIN_UPLOAD = 101;
    public static final int REQUEST_CODE_LOGIN_SHARE = 102;
    public static final int REQUEST_CODE_SIGNUP      = 103;

    /**
     * MemberSignup returns RESULT_CODE_SIGNUP on success and RESULT_CODE_Error after its failure
     * dialog is confirmed.
     */
    public static final int RESULT_CODE_Error = 100;
    public static final int RESULT_CODE_LOGIN = 101;
    public static final int RESULT_CODE_SIGNUP = 102;

    public static final String CMD_ANNOUNCEMENT = "announcement";
    public static final String CMD_ANNOUNCEMENT_MESSAGE = "announcement_message";
    public static final String CMD_ANNOUNCEMENT_READ_FLAG = "announcement_is_read";
    public static final String CMD_FORCE_LOGOUT = "logout";

    public static final String FLAG_FIRST_TIME_INSTALL = "first_time_install";

    public static class Logcat {
        /**
         * Because isDebug is a false constant, every Logcat method does nothing. Set to true,
         * output goes to android.util.Log under "DDD" or "DDD : tag", so d("Sync", "x") logs under
         * "DDD : Sync".
         */
        private static final boolean isDebug = false;
        private static final String DebugTag = "DDD";

        public static void d(String msg) {
            if (isDebug) android.util.Log.d(DebugTag, msg);
        }

        public static void d(String tag, String msg) {
            if (isDebug) android.util.Log.d(DebugTag + " : " + tag, msg);
        }

        public static void w(String msg) {
            if (isDebug) android.util.Log.w(DebugTag, msg);
        }

        public static void w(String tag, String msg) {
            if (isDebug) android.util.Log.w(DebugTag + " : " + tag, msg);
        }

        public static void e(String msg) {
            if (isDebug) android.util.Log.e(DebugTag, msg);
        }

        public static void e(String tag, String msg) {
            if (isDebug) android.util.Log.e(DebugTag + " : " + tag, msg);
        }
    }

    /**
     * Failure categories, numbered 1 to 3.
     */
    public static class SyncFail {
        public static final int NETWORK_ERROR = 1;
        public static final int OTHERS_ERROR = 2;
        public static final int OOM_ERROR = 3;
    }

    /**
     * Screen modes, numbered 1 to 4.
     */
    public static class State {
        public static final int MODE_CATEGORY = 1;
        public static final int MODE_LIST = 2;
        public static final int MODE_EDIT = 3;
        public static final int MODE_INCOMPLETE = 4;
    }
}
