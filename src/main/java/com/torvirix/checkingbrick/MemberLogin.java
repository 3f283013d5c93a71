/*
 * Signs a user in with either an email and password or a Facebook account, then registers the
 * device for GCM push before handing a result back to the calling activity. Both sign-in paths end
 * by sending a what=1 message to mHandler. On success, the confirm button of that dialog checks
 * Google Play Services and starts registerInBackground. The background task gets a token, stores
 * it in the "Singleton" preferences, sends it to the server with SyncAction.pushToken and
 * subscribes to topics. Only the server's success answer sets RESULT_CODE_LOGIN and finishes, and
 * the shared sDialog field carries the visible state through every step. A separate
 * forgot-password flow passes one dialog through resetPassword, checkEmail and
 * checkresultEmailNotFound.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.LoginResponseData;
import com.torvirix.checkingbrick.Sync.ResponseHeader;
import com.torvirix.checkingbrick.Sync.SearchUserResultData;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.Sync.graphObject;
import com.torvirix.checkingbrick.Utils.Utility;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Results given to the caller are RESULT_CODE_LOGIN after push registration succeeds and
 * RESULT_CODE_Error on a failed signup or a failed Facebook profile read; everything else leaves
 * the activity open.
 */
public class MemberLogin extends Activity {

    /**
     * Obtained in onCreate and paired with onStart and onStop so analytics sees this screen as
     * visible between those two callbacks.
     */
    public EasyTracker mEasyTracker;
    /**
     * Reassigned to the "Singleton" preferences file by both login paths; it holds IsFBLogin and
     * the FB_ID, FB_Email and FB_Name keys that the Facebook login reads back before calling the
     * server.
     */
    SharedPreferences sharedPreferences;
    private GoogleCloudMessaging gcm;
    private String regid;
    /**
     * GCM topics subscribed after registration.
     */
    private static final String[] TOPICS = {"global"};
    /**
     * The dialog built most recently by mHandler, and the activity's single shared dialog. The
     * background registration code later turns it into progress, success or error from posted
     * runnables, so registration may only start after mHandler has set it, which holds because
     * only its confirm button starts registration.
     */
    private SweetAlertDialog sDialog;
    EditText etxtEmail, etxtPasswd;
    Button btnLogin, btnFBLogin;
    TextView txtForgetPassword, txtSignup;
    /**
     * Created in onCreate before facebookInit registers the login callback on it; onActivityResult
     * forwards every non-signup result here so the Facebook SDK can finish the login.
     */
    com.facebook.CallbackManager callbackManager;
    /**
     * Assigned in facebookInit and stopped in onDestroy, so onDestroy depends on onCreate having
     * reached facebookInit.
     */
    private ProfileTracker profileTracker;
    private Profile pendingUpdateForUser;
    LoginButton loginButton;
    /**
     * Request code passed to the Play Services error dialog. onActivityResult has no branch for
     * it, so that result falls through to callbackManager like any other non-signup code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    AccessToken accessToken;
    AccessTokenTracker accessTokenTracker;
    private ProgressDialog progressDialog;

    /**
     * Built with the no-argument constructor, so it belongs to the thread that creates the
     * activity, which is the main thread. Login callbacks send messages here so that dialogs are
     * always built on that thread, whatever thread the SyncAction listener runs on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what == 1 is handled, and every sender in the class uses 1; any other code is
            // ignored without error.
            switch (msg.what) {
                case 1:
                    // A missing "result" key reads as false. The signup path sends true with no
                    // "doc", so the error branch never needs a doc from that path.
                    if (msg.getData().getBoolean("result", false) == true) {
                        // Not cancelable, and setCloseAfterSuccessAnimation(false) keeps the
                        // dialog on screen so the confirm handler can turn this same dialog into
                        // the progress view.
                        sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.login_success))
                                .setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // When Play Services is missing, checkPlayServices has
                                        // already shown a resolution dialog or finished the
                                        // activity, so the dialog is left unchanged and
                                        // registration does not start.
                                        if (checkPlayServices()) {
                                            // The dialog changes to progress in place rather than
                                            // being replaced, because registerInBackground and
                                            // sendRegistrationToServer later update this exact
                                            // object through the sDialog field.
                                            sweetAlertDialog.setTitleText(getString(R.string.gcm_procressing))
                                                    .setDialogCancelable(false)
                                                    .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                            registerInBackground();
                                        }
                                    }
                                })
                                .setDialogCancelable(false)
                                .setCloseAfterSuccessAnimation(false);
                        sDialog.show();
                    } else {
                        // The server's Doc text becomes the error title as received; the confirm
                        // button has no handler, so the user just closes it and stays on the login
                        // screen.
                        sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(msg.getData().getString("doc"))
                                .setConfirmClickListener(R.string.ok, null);
                        sDialog.show();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker, Facebook SDK and callback manager are all set up before the layout is
        // inflated, and facebookInit runs last, after callbackManager exists for it to register
        // on.
        super.onCreate(savedInstanceState);
        //GA
        mEasyTracker = EasyTracker.getInstance(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();

        setContentView(R.layout.member_login);
        txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        etxtEmail = (EditText) findViewById(R.id.etxt_email);
        etxtPasswd = (EditText) findViewById(R.id.etxt_passwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnFBLogin = (Button) findViewById(R.id.btn_fb_login);
        txtSignup = (TextView) findViewById(R.id.txtSignup);

        txtSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened for a result; onActivityResult handles REQUEST_CODE_SIGNUP and reuses the
                // login success message when signup reports RESULT_CODE_SIGNUP.
                startActivityForResult(new Intent(MemberLogin.this, MemberSignup.class), Singleton.REQUEST_CODE_SIGNUP);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent without a network; the user gets only a warning dialog and the
                // fields stay as typed.
                if (new SyncAction(MemberLogin.this).isNetworkAvailable() == true) {
                    // Email and password are passed to the server exactly as typed; this path does
                    // not check them for format or emptiness.
                    String email = etxtEmail.getText().toString();
                    String passwd = etxtPasswd.getText().toString();

                    SyncAction syncAction = new SyncAction(MemberLogin.this);
                    syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
                        @Override
                        public void onSyncResult(Object msg) {
                            // The cast assumes SyncAction.Login always delivers a
                            // LoginResponseData; any other type would throw a ClassCastException
                            // here.
                            LoginResponseData data = (LoginResponseData) msg;
                            String doc = data.header.Doc;
                            Bundle b = new Bundle();
                            // Success is an exact match on "Process Finished". Any other Doc text
                            // sets result to false and becomes the title of the error dialog.
                            if (doc.equals("Process Finished")) {
                                b.putBoolean("result", true);
                            } else {
                                b.putBoolean("result", false);
                            }
                            b.putString("doc", doc);

                            // The result is handed to mHandler instead of showing a dialog here,
                            // so the success dialog and the sDialog field are always set on the
                            // main thread.
                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            message.setData(b);
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onSyncFail(SyncAction.SyncFail msg) {
                            final SyncAction.SyncFail message = msg;
                            // The failure dialog is posted to the main looper. Its local sDialog
                            // hides the field, so a network failure never replaces the shared
                            // dialog.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SweetAlertDialog sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE);
                                    sDialog.setTitleText(message.ERROR_TITLE);
                                    if (message.ERROR_MESSAGE != null) {
                                        sDialog.setContentText(message.ERROR_MESSAGE);
                                    }
                                    sDialog.showCancelButton(false);
                                    sDialog.setDialogCancelable(false);
                                    sDialog.show();
                                }
                            });
                        }
                    });
                    //設定用戶模式為一般會員
                    sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);
                    // commit writes synchronously, so IsFBLogin is already false in storage before
                    // the login request starts.
                    sharedPreferences.edit()
                            .putBoolean("IsFBLogin", false)
                            .commit();
                    // The listener is attached before Login is called, so the reply cannot arrive
                    // without a receiver.
                    syncAction.Login(email, passwd);
                } else {
                    new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.warning_no_network))
                            .show();
                }
            }
        });


        btnFBLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new SyncAction(MemberLogin.this).isNetworkAvailable() == true) {
                    // Asks Facebook only for the "email" read permission. The outcome comes back
                    // through onActivityResult and callbackManager to the callback registered in
                    // facebookInit.
                    LoginManager.getInstance().logInWithReadPermissions(MemberLogin.this, Arrays.asList("email"));
                } else {
                    new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.warning_no_network))
                            .show();
                }
            }
        });

        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        // Called last, after callbackManager exists; registering with a null manager would leave
        // Facebook results with no receiver.
        facebookInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mEasyTracker != null) {
            mEasyTracker.activityStart(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEasyTracker != null) {
            mEasyTracker.activityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both trackers start tracking when they are made in facebookInit.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signup answers are handled here and never reach the Facebook callback manager; every
        // other request code is forwarded to it.
        if (requestCode == Singleton.REQUEST_CODE_SIGNUP) {
            // 102: signup finished successfully
            if (resultCode == Singleton.RESULT_CODE_SIGNUP) {
                // Builds the same what=1, result=true message as a successful password login, so a
                // new account goes straight into GCM registration.
                Bundle b = new Bundle();
                b.putBoolean("result", true);

                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.setData(b);
                mHandler.sendMessage(message);
            } else {
                // Sets RESULT_CODE_Error for the eventual caller but does not finish, so the user
                // stays on the login screen.
                setResult(Singleton.RESULT_CODE_Error);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void facebookInit() {
        // Registered once per onCreate on this activity's callbackManager; onCancel and onError
        // are empty, so those outcomes leave the screen as it was.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        accessToken = loginResult.getAccessToken();
                        // The Graph "me" request is built here but runs only at executeAsync
                        // below, after its fields parameter asks for id, name and email.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The raw response text is parsed with Gson into graphObject
                                // rather than read from the JSONObject argument; any failure
                                // reading its fields inside the try ends in the catch.
                                graphObject graphResponse = new Gson().fromJson(response.getRawResponse(), graphObject.class);

                                //設定用戶模式為FB登入
                                sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);
                                // IsFBLogin is set to true before any profile data is checked, so
                                // it stays true even when the catch below finishes the activity.
                                sharedPreferences.edit()
                                        .putBoolean("IsFBLogin", true)
                                        .commit();
                                try {
                                    // A null or empty email is stored as "", so FB_Email always
                                    // holds a string that can be passed to Login.
                                    if (graphResponse.email != null &&
                                            !graphResponse.email.equals("")) {
                                        sharedPreferences.edit()
                                                .putString("FB_Email", graphResponse.email)
                                                .commit();
                                    } else {
                                        sharedPreferences.edit()
                                                .putString("FB_Email", "")
                                                .commit();
                                    }
                                    sharedPreferences.edit()
                                            .putString("FB_ID", graphResponse.id)
                                            .commit();
                                    sharedPreferences.edit()
                                            .putString("FB_Name", graphResponse.name)
                                            .commit();

                                    // The login reply is handled exactly as in the password path:
                                    // "Process Finished" sends result true, and anything else
                                    // sends false with the Doc text as the error title.
                                    SyncAction syncAction = new SyncAction(MemberLogin.this);
                                    syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
                                        @Override
                                        public void onSyncResult(Object msg) {
                                            LoginResponseData data = (LoginResponseData) msg;
                                            String doc = data.header.Doc;

                                            if (doc.equals("Process Finished")) {
                                                Bundle b = new Bundle();
                                                b.putBoolean("result", true);
                                                b.putString("doc", doc);

                                                android.os.Message message = new android.os.Message();
                                                message.what = 1;
                                                message.setData(b);
                                                mHandler.sendMessage(message);
                                            } else {
                                                Bundle b = new Bundle();
                                                b.putBoolean("result", false);
                                                b.putString("doc", doc);

                                                android.os.Message message = new android.os.Message();
                                                message.what = 1;
                                                message.setData(b);
                                                mHandler.sendMessage(message);
                                            }
                                        }

                                        @Override
                                        public void onSyncFail(SyncAction.SyncFail msg) {
                                            final SyncAction.SyncFail message = msg;
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SweetAlertDialog sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE);
                                                    sDialog.setTitleText(message.ERROR_TITLE);
                                                    if (message.ERROR_MESSAGE != null) {
                                                        sDialog.setContentText(message.ERROR_MESSAGE);
                                                    }
                                                    sDialog.showCancelButton(false);
                                                    sDialog.setDialogCancelable(false);
                                                    sDialog.show();
                                                }
                                            });
                                        }
                                    });
                                    // The three values are read back from preferences just after
                                    // being written, so FB_Email is "" when Facebook gave no
                                    // email, and "" is also the fallback for a missing key.
                                    syncAction.Login(sharedPreferences.getString("FB_ID", ""), sharedPreferences.getString("FB_Email", ""), sharedPreferences.getString("FB_Name", ""));
                                } catch (Exception e) {
                                    sharedPreferences.edit()
                                            .putString("FB_Email", "")
                                            .commit();
                                    setResult(Singleton.RESULT_CODE_Error);
                                    finish();
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        //註冊Facebook的連線狀態監聽器
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        // Whenever the Facebook access token changes, the profile for the new current token is
        // fetched again.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Profile.fetchProfileForCurrentAccessToken();
            }
        };

        //取出目前登入狀態
        accessToken = AccessToken.getCurrentAccessToken();
        Profile.fetchProfileForCurrentAccessToken();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only when the availability check reports SUCCESS. A resolvable error shows
        // Google's dialog and returns false; an unresolvable one shows a toast, finishes the
        // activity and also returns false.
        boolean result = false;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "This device is not supported Sharing List.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else {
            result = true;
        }
        return result;
    }

    private void registerInBackground() {
        // The token fetch blocks, so it runs off the main thread; every dialog change from inside
        // the task is posted to the main looper.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);
                    try {
                        InstanceID instanceID = InstanceID.getInstance(MemberLogin.this);
                        // The token is requested for the sender ID in resources with the instance
                        // ID scope; a failure throws into the inner catch.
                        String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                        // Stored before the server call, so a later exception from subscribeTopics
                        // reaches the inner catch, which resets GCM_TOKEN to "" and
                        // sentTokenToServer to false.
                        sharedPreferences.edit().putString("GCM_TOKEN", token).commit();

                        // Sends only when a UUID is stored; the server's reply arrives through the
                        // listener set inside sendRegistrationToServer, not through this try
                        // block.
                        sendRegistrationToServer(token);

                        // Subscribe to topic channels
                        subscribeTopics(token);

                        // Records that the token has been handed to the server.
                        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                    } catch (Exception e) {
                        // Registration failed: clear the stored token state and turn the
                        // progress dialog into an error the user can close.
                        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                        sharedPreferences.edit().putString("GCM_TOKEN", "").commit();
                        // Posted because doInBackground is not on the main thread, and sDialog can
                        // only be changed from there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sDialog.setTitleText(getString(R.string.gcm_register_fail))
                                        .setConfirmClickListener(R.string.ok, null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // The outer catch covers the preferences lookup itself and only logs, so
                    // sDialog stays in its progress state.
                    ex.printStackTrace();
                }
                return null;
            }


            /**
             * Sends the GCM registration token to the server for the signed-in user.
             *
             * @param token The new token.
             */
            private void sendRegistrationToServer(String token) {
                // An empty UUID means no signed-in user is known, so nothing is sent and no
                // listener will update the dialog.
                String User_UUID = getSharedPreferences("Singleton", MODE_PRIVATE).getString("UUID", "");
                if (!User_UUID.equals("")) {
                    SyncAction syncAction = new SyncAction(MemberLogin.this);
                    syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
                        @Override
                        public void onSyncResult(Object msg) {
                            ResponseHeader result = (ResponseHeader) msg;
                            // Two answers count as success: the token was stored now, or the
                            // server already had it. Either one leads to the same success dialog
                            // and finish.
                            if (result.header.Doc.equals("Process Finished") ||
                                    result.header.Doc.equals("This push token already exist!")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sDialog.setTitleText(getString(R.string.action_done))
                                                .setDialogCancelable(false)
                                                .setCloseAfterSuccessAnimation(true)
                                                .showCancelButton(false)
                                                .setConfirmClickListener(R.string.ok, null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        // The only place that reports a completed login to the
                                        // caller; setResult comes before finish so the caller
                                        // receives RESULT_CODE_LOGIN.
                                        setResult(Singleton.RESULT_CODE_LOGIN);
                                        finish();
                                    }
                                });
                            } else {
                                // Any other answer is shown as an error the user can close.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any other Doc text becomes the error title on the shared
                                        // dialog, and the activity stays open.
                                        sDialog.setTitleText(result.header.Doc)
                                                .setConfirmClickListener(R.string.ok, null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSyncFail(SyncAction.SyncFail msg) {
                            final SyncAction.SyncFail message = msg;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog goes, so the error can be closed.
                                    MemberLogin.this.sDialog.dismiss();
                                    // A new error dialog replaces the dismissed shared one;
                                    // ERROR_MESSAGE is optional, and when it is null only the
                                    // title is shown.
                                    SweetAlertDialog sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE);
                                    sDialog.setTitleText(message.ERROR_TITLE);
                                    if (message.ERROR_MESSAGE != null) {
                                        sDialog.setContentText(message.ERROR_MESSAGE);
                                    }
                                    sDialog.showCancelButton(false);
                                    sDialog.setDialogCancelable(false);
                                    sDialog.show();
                                }
                            });
                        }
                    });
                    // pushToken is called after the listener is attached, pairing the stored UUID
                    // with the new token.
                    syncAction.pushToken(User_UUID, token);
                }
            }

            /**
             * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
             *
             * @param token GCM token
             * @throws IOException if unable to reach the GCM PubSub service
             */
            private void subscribeTopics(String token) throws IOException {
                // Each TOPICS name is prefixed with "/topics/". With TOPICS set to {"global"}, one
                // subscribe call is made for "/topics/global"; an IOException from it goes to the
                // inner catch.
                GcmPubSub pubSub = GcmPubSub.getInstance(MemberLogin.this);
                for (String topic : TOPICS) {
                    pubSub.subscribe(token, "/topics/" + topic, null);
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        // Writes the given ID under GCM_TOKEN, the same key registerInBackground uses, with a
        // synchronous commit.
        final SharedPreferences prefs = getSharedPreferences("Singleton", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GCM_TOKEN", regId);
        editor.commit();
    }

    /**
     * Posts to the main looper so it can be called from any thread; checkresultEmailNotFound calls
     * it from a worker thread.
     */
    private void resetPassword() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 7: dialog with an input field
                final SweetAlertDialog sDialog = new SweetAlertDialog(MemberLogin.this, 7)
                        .setTitleText(getString(R.string.txt_forget_passwd))
                        .setContentText(getString(R.string.forgetpassword_dialog_subtitle))
                        .setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The typed text and the same dialog go to checkEmail, which then
                                // turns this dialog into progress and success, or dismisses it.
                                String email = sweetAlertDialog.getEditText();
                                checkEmail(sweetAlertDialog, email);
                            }
                        })
                        .showCancelButton(false);
                sDialog.setCanceledOnTouchOutside(true);
                sDialog.show();
                // The hint is set after show on the already-visible dialog.
                sDialog.setEditTextHint(getString(R.string.forgetpassword_dialog_hint));
            }
        });
    }

    /**
     * An invalid email never reaches the server; it takes the same not-found path as an address
     * the server does not know.
     */
    private void checkEmail(final SweetAlertDialog sweetAlertDialog, final String email) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Utility.isValidEmailAddress(email)) {
                    // Outside touches and cancel are turned off while the request runs, so the
                    // dialog cannot be closed halfway through.
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setTitleText(getString(R.string.processing))
                            .setDialogCancelable(false)
                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    SyncAction syncAction = new SyncAction(MemberLogin.this);
                    syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
                        @Override
                        public void onSyncResult(Object msg) {
                            SearchUserResultData result = (SearchUserResultData) msg;
                            // Only the exact text "Email not found." counts as unknown; any other
                            // Doc, including other errors, goes on to the password reset.
                            if (result.header.Doc.equals("Email not found.")) {
                                checkresultEmailNotFound(sweetAlertDialog);
                            } else {
                                SyncAction syncAction = new SyncAction(MemberLogin.this);
                                // resetPassword runs on a new SyncAction with no listener, and the
                                // success dialog is posted right away without waiting for its
                                // answer.
                                syncAction.resetPassword(email);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sweetAlertDialog
                                                .setTitleText(getString(R.string.action_success))
                                                .setContentText(getString(R.string.forgetpassword_dialog_success_subtitle))
                                                .setCloseAfterSuccessAnimation(false)
                                                .setConfirmClickListener(R.string.ok, null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSyncFail(SyncAction.SyncFail msg) {
                            // The progress dialog is dismissed before the posted error dialog
                            // appears, so the two are never shown together.
                            sweetAlertDialog.dismiss();
                            final SyncAction.SyncFail message = msg;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SweetAlertDialog sDialog = new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE);
                                    sDialog.setTitleText(message.ERROR_TITLE);
                                    if (message.ERROR_MESSAGE != null) {
                                        sDialog.setContentText(message.ERROR_MESSAGE);
                                    }
                                    sDialog.showCancelButton(false);
                                    sDialog.setDialogCancelable(false);
                                    sDialog.show();
                                }
                            });
                        }
                    });
                    // searchUser is started only after the listener is attached, so its reply
                    // always reaches the branch above.
                    syncAction.searchUser(email);
                } else {
                    checkresultEmailNotFound(sweetAlertDialog);
                }
            }
        });
    }

    /**
     * Closes the given dialog and shows a not-found error; pressing OK dismisses it and opens a
     * fresh forgot-password dialog through resetPassword.
     */
    private void checkresultEmailNotFound(final SweetAlertDialog sweetAlertDialog) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.dismiss();
                new SweetAlertDialog(MemberLogin.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.forgetpassword_dialog_email_not_found))
                        .setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // The worker thread only calls resetPassword, which posts its
                                // dialog back to the main looper, so no view is touched from this
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetPassword();
                                    }
                                }).start();
                            }
                        })
                        .show();
            }
        });
    }

}
