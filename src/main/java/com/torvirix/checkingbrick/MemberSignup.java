/*
 * Lets a user create an account from three fields and returns the outcome to the activity that
 * started this screen. The button checks the network and that no field is empty, then sends
 * message 1 to mHandler, which calls SyncAction.Signup. The listener set in onCreate turns the
 * server reply into message 2, carrying a "result" flag and the server's doc text, and the same
 * handler then closes the screen or shows an error. Transport failures skip the handler and show a
 * dialog directly on the main looper.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.ResponseHeader;
import com.torvirix.checkingbrick.Sync.SyncAction;

public class MemberSignup extends Activity {
    public EasyTracker mEasyTracker;
    SyncAction syncAction;

    Button btnSignup;
    EditText etxtEmail;
    EditText etxtName;
    EditText etxtPasswd;

    SharedPreferences sharedPreferences;

    /**
     * A Handler built with no looper binds to the thread that constructs the activity, the main
     * thread. So both the signup call and the dialogs below run there. Message 1 starts the
     * request and message 2 carries its outcome.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Values are passed in the order email, password, name, which differs from the
                    // order of the fields above.
                    syncAction.Signup(etxtEmail.getText().toString(), etxtPasswd.getText().toString(), etxtName.getText().toString());
                    break;
                case 2:
                    // A message without a "result" entry reads as false and takes the error path.
                    if (msg.getData().getBoolean("result", false)) {
                        // The starting activity receives RESULT_CODE_SIGNUP (102), and this screen
                        // closes.
                        MemberSignup.this.setResult(Singleton.RESULT_CODE_SIGNUP);
                        MemberSignup.this.finish();
                    }
                    else
                    {
                        // The server's doc text becomes the title. Confirming sets
                        // RESULT_CODE_Error but leaves the screen open, so the user can edit the
                        // fields and try again.
                        new SweetAlertDialog(MemberSignup.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(msg.getData().getString("doc"))
                                .setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        MemberSignup.this.setResult(Singleton.RESULT_CODE_Error);
                                        sweetAlertDialog.dismiss();
                                    }
                                }).setDialogCancelable(false).showCancelButton(false).show();
                    }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEasyTracker = EasyTracker.getInstance(this);
        setContentView(R.layout.member_signup);

        sharedPreferences = getSharedPreferences("MemberInfo", Context.MODE_PRIVATE);
        etxtEmail = (EditText)findViewById(R.id.etxt_signup_email);
        etxtName = (EditText)findViewById(R.id.etxt_name);
        etxtPasswd = (EditText)findViewById(R.id.etxt_passwd);

        syncAction = new SyncAction(this);
        syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
            @Override
            public void onSyncResult(Object msg) {
                // The cast expects SyncAction to deliver a ResponseHeader. Only the exact text
                // "Process Finished" counts as success; any other text is passed on as the error
                // message. Both branches send message 2, so the UI is touched only by the handler.
                ResponseHeader data = (ResponseHeader)msg;
                String doc = data.header.Doc;
                if(doc.equals("Process Finished")) {
                    Bundle b = new Bundle();
                    b.putBoolean("result", true);
                    b.putString("doc", doc);
                    Message message = new Message();
                    message.what = 2;
                    message.setData(b);
                    mHandler.sendMessage(message);
                }
                else{
                    Bundle b = new Bundle();
                    b.putBoolean("result", false);
                    b.putString("doc", doc);
                    Message message = new Message();
                    message.what = 2;
                    message.setData(b);
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onSyncFail(final SyncAction.SyncFail msg) {
                // Posting to the main looper lets the dialog be built on the UI thread whatever
                // thread reports the failure. Content text is added only when ERROR_MESSAGE is not
                // null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialog sDialog = new SweetAlertDialog(MemberSignup.this, SweetAlertDialog.ERROR_TYPE);
                        sDialog.setTitleText(msg.ERROR_TITLE);
                        if (msg.ERROR_MESSAGE != null) sDialog.setContentText(msg.ERROR_MESSAGE);
                        sDialog.showCancelButton(false);
                        sDialog.setDialogCancelable(false);
                        sDialog.show();
                    }
                });
            }
        });

        btnSignup = (Button)findViewById(R.id.btn_signup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh SyncAction is made just for the network check. With no network a warning
                // shows. With a network but any field empty, nothing is sent and no message
                // appears.
                if(new SyncAction(MemberSignup.this).isNetworkAvailable()) {
                    if (!etxtEmail.getText().toString().equals("") && !etxtName.getText().toString().equals("") && !etxtPasswd.getText().toString().equals("")) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
                else {
                    new SweetAlertDialog(MemberSignup.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.warning_no_network))
                            .show();
                }
            }
        });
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
        // The tracker is set in onCreate. activityStart here pairs with activityStop in onStop.
        if(mEasyTracker != null) {
            mEasyTracker.activityStart(this);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(mEasyTracker != null) {
            mEasyTracker.activityStop(this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
