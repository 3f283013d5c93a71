/*
 * Runs as the launch screen and decides how to reach StartActivity. When the database holds no
 * list models, it writes two default lists and starts IntroActivity for a result. Once that
 * returns, it opens StartActivity. Otherwise a one-second CountDownTimer opens StartActivity. Both
 * paths end in gotoCategoryMode, which passes the id of the last model in mLists as "LIST_ID" and
 * finishes this activity.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {
    private Helper mHelper = new Helper(this);
    private ArrayList<ListModel> mLists;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main_new);

        mLists = mHelper.readListModelsFromDatabase();
        if (mLists.isEmpty()) {
            prepareDefaultItems();
            // The first start shows the intro instead of the splash; onActivityResult moves on.
            startActivityForResult(new Intent(this, IntroActivity.class), 0);
            return;
        }

        // Show welcome screen.
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                gotoCategoryMode();
            }
        };
        timer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds for any request or result code, so cancelling the intro still leads on.
        gotoCategoryMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-query the database.
        mLists = mHelper.readListModelsFromDatabase();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left by back, or recreated, opens nothing itself.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void gotoCategoryMode() {
        // Requires mLists to be non-empty. On a first start, prepareDefaultItems rereads it after
        // each write, so it is filled by the time this runs.
        long list_id = mLists.get(mLists.size()-1).getId();
        Bundle bundle = new Bundle();
        bundle.putLong("LIST_ID", list_id);
        Intent intent = new Intent(WelcomeActivity.this, StartActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void prepareDefaultItems() {
        String customerlizedList = getResources().getString(R.string.default_list_customerlized);
        String newlist1 = getResources().getString(R.string.default_list_01);

        String[] initializeList = new String[] {
                customerlizedList,
                newlist1,
        };

        for (String list : initializeList) {
            CategoryList newList;

            // This is an identity test, not equals. It matches the second entry because the array
            // holds the same reference as newlist1, while the first entry takes the customised
            // path.
            if (list == newlist1)
                newList = mHelper.createDefaultList(list);
            else {
                newList = mHelper.createCustomerlizedList(true, list);
                // The customised list gets the fixed UUID literal, not a generated one.
                newList.setUUID("0a2da6f6a664d68602eddf0db42c00ff");    // default UUID.
            }

            // Every category button name comes from string resources before the list is written,
            // so each stored list carries the names for the current locale.
            newList.mClothingName = getString(R.string.new_category_btn_clothing);
            newList.mCampKitchenName = getString(R.string.new_category_btn_camp_kitchen);
            newList.mFoodName = getString(R.string.new_category_btn_food);
            newList.mBackpacksName = getString(R.string.new_category_btn_backpacks);
            newList.mSleepingName = getString(R.string.new_category_btn_sleeping);
            newList.mTentSheltersName = getString(R.string.new_category_btn_tent_shelters);
            newList.mFirstAidSurvivalName = getString(R.string.new_category_btn_first_aid_survival);
            newList.mPersonalGearsName = getString(R.string.new_category_btn_personal_gears);
            newList.mNavigationName = getString(R.string.new_category_btn_navigation);
            newList.mLightingName = getString(R.string.new_category_btn_lighting);
            newList.mWaterName = getString(R.string.new_category_btn_water);
            newList.mElectronicsName = getString(R.string.new_category_btn_electronics);
            newList.mAccessoriesName = getString(R.string.new_category_btn_accessories);
            newList.mClimbingName = getString(R.string.new_category_btn_climbing);
            newList.mFurnitureName = getString(R.string.new_category_btn_furniture);
            newList.mEditName = getString(R.string.new_category_btn_edit);

            mHelper.writeNewListToDatabase(newList);
            // Rereading after each write keeps mLists in step with the database for
            // gotoCategoryMode.
            mLists = mHelper.readListModelsFromDatabase();
        }
    }
}
