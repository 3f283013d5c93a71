/*
 * Shows the signed-in user's name and email and offers logout, all driven by the SharedPreferences
 * file named by Singleton.tag. With no stored UUID the screen redirects to login before any layout
 * is loaded. Logout asks the server to drop this device's push token, wipes the whole preferences
 * file and returns to the login screen.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirix.checkingbrick.Sync.SyncAction;

public class ProfileSetting extends Activity {

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Singleton.tag, Context.MODE_PRIVATE);
        // An empty UUID means no user is signed in. The whole file is cleared, login starts and
        // this activity finishes without inflating its layout, so none of the views below are
        // looked up.
        if (sharedPreferences.getString("UUID", "").equals("")) {
            sharedPreferences.edit().clear().commit();
            startActivity(new Intent(this, MemberLogin.class));
            finish();
        } else {
            setContentView(R.layout.activity_profile_setting);
            initTitleBar();

            TextView profileName = (TextView) findViewById(R.id.profile_user_name);
            TextView profileEmail = (TextView) findViewById(R.id.profile_user_email);

            // The Facebook flag picks which pair of keys supplies the name and email. Missing keys
            // show as empty text.
            boolean isFbLogin = sharedPreferences.getBoolean(Singleton.IsFBLogin, false);
            if (isFbLogin) {
                profileName.setText(sharedPreferences.getString(Singleton.FB_Name, ""));
                profileEmail.setText(sharedPreferences.getString(Singleton.FB_Email, ""));
            } else {
                profileName.setText(sharedPreferences.getString(Singleton.Name, ""));
                profileEmail.setText(sharedPreferences.getString(Singleton.Email, ""));
            }

            Button btnLogout = (Button) findViewById(R.id.btn_logout);
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // UUID and token are read before clear(), because clear() would wipe them.
                    // commit() writes synchronously, so the file is already empty when the login
                    // screen starts.
                    String selfUUID = sharedPreferences.getString(Singleton.UUID, "");
                    String token = sharedPreferences.getString(Singleton.GCM_TOKEN, "");
                    SyncAction syncAction = new SyncAction(ProfileSetting.this);
                    syncAction.deleteToken(selfUUID, token);
                    sharedPreferences.edit().clear().commit();
                    startActivity(new Intent(ProfileSetting.this, MemberLogin.class));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the left icon, the left label and the right icon, leaving only the centred white
     * title.
     */
    private void initTitleBar() {
        ImageView left = ((ImageView) findViewById(R.id.bar_left_menu));
        left.setVisibility(ImageView.INVISIBLE);
        TextView txt_left = ((TextView) findViewById(R.id.bar_left_name));
        txt_left.setVisibility(TextView.INVISIBLE);

        ImageView right = ((ImageView) findViewById(R.id.bar_right_menu));
        right.setVisibility(ImageView.INVISIBLE);

        TextView txtProfile = (TextView) findViewById(R.id.bar_central_name);
        txtProfile.setVisibility(TextView.VISIBLE);
        txtProfile.setText(getString(R.string.title_activity_profile_setting));
        txtProfile.setTextColor(getResources().getColor(R.color.white));
    }
}
