/*
 * Syncs checklists and user accounts with a remote server. Each public method starts a new
 * background Thread subclass. That thread checks connectivity, sends one HTTP request (a
 * form-encoded POST, a GET or a DELETE) to an endpoint under HOST, parses the JSON reply with Gson
 * and hands it to the single registered OnSyncResultListener. The upload and edit paths read every
 * list and its categories through Helper, build Body and ListData objects, and send them as JSON
 * in a Brick form field. Before sending, they start the deletions waiting in the static
 * deleteQueue. The list upload, edit and update calls need a user UUID from the Singleton
 * SharedPreferences file; the login and signup threads write it when the server answers "Process
 * Finished", and until then those calls do nothing. Callbacks run on the worker thread, and all
 * threads share the listener field and the httpClicnt field.
 */
package com.torvirix.checkingbrick.Sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.Helper;
import com.torvirix.checkingbrick.ListModel;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.Singleton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/*
 * SyncFail.ERROR_TYPE:
 * 1 = bad network connection
 * 2 = Exception
 * 3 = OOM
 * */
public class SyncAction {
	/**
	 * Server base URL. It comes from the checkingbrick.sync.host system property when that is set,
	 * else from the built-in default. Every endpoint below is concatenated onto it during static
	 * initialisation, so setting the property after the class has loaded changes nothing.
	 */
	private static final String HOST = System.getProperty("checkingbrick.sync.host", "https://sync-server.example");
	private static final String URL_SIGNUP = HOST + "/api/user/signup";
	private static final String URL_LOGIN = HOST + "/api/user/login";
	/**
	 * Endpoints ending in a slash get an ID appended by their request thread. The user UUID is
	 * appended for create, show and edit. For destroy, the user UUID, a slash and the list UUID
	 * are appended: user u1 and list l9 give HOST + /api/brick/destroy_list/u1/l9.
	 */
	private static final String URL_UPLOAD_DATA = HOST + "/api/brick/create_list/";
	private static final String URL_GET_DETAIL_LIST = HOST + "/api/brick/show_list/";
	private static final String URL_DELETE_LIST = HOST + "/api/brick/destroy_list/";
	private static final String URL_EDIT_LIST = HOST + "/api/brick/edit_list/";
	private static final String URL_FORGET_PASSWORD = HOST + "/api/user/forgot_password";
	private static final String URL_PUSH_NOTIFICATION = HOST + "/api/token";
	private static final String URL_DELETE_TOKEN = HOST + "/api/token/destroy";
	private static final String URL_GET_SHARED_LIST = HOST + "/api/share/";
	private static final String URL_PUSH_TOKEN = HOST + "/api/token";
	private static final String URL_SHARE_LIST = HOST + "/api/share";
	private static final String URL_SEARCH_USER = HOST + "/api/user/search";
	private static final String URL_REPLY_SHARED_LIST = HOST + "/api/share/reply/";
	private static final String URL_GET_LIST_INFO = HOST + "/api/brick/";
	/**
	 * Several methods and the login and signup worker threads reassign this to the Singleton
	 * preferences file before they read or write the user UUID and session keys. The calling
	 * thread and the worker threads therefore share it.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Server deletions not yet sent, keyed by list UUID, with the owning user's UUID as the value
	 * (deleteList passes the value as userUUID). The map is static, so entries outlive any one
	 * SyncAction until deleteList sends them and clears the map.
	 */
	public static Map<String, String> deleteQueue = new HashMap<String, String>();
	private Context mContext;
	/**
	 * Each request thread's fetch method assigns a fresh client from SSL.createMyHttpClient() to
	 * this one field and then executes its request through the field.
	 */
	private HttpClient httpClicnt;
	/**
	 * The one listener that every request thread reports to; when it is null, results and failures
	 * are dropped. Each thread reads the field at callback time, so a listener set after a thread
	 * has started still receives that thread's outcome.
	 */
	public OnSyncResultListener result;

	/**
	 * Replaces any earlier listener. Callers that share one SyncAction also share this single
	 * slot.
	 */
	public void setOnSyncResultListener(OnSyncResultListener onSyncResult) {
		result = onSyncResult;
	}

	/**
	 * The context supplies system services, string resources, the preferences file and the files
	 * directory. Worker threads use it long after the constructor returns.
	 */
	public SyncAction (Context c) {
		mContext = c;
	}

	/**
	 * Returns true only when the active network reports itself connected. With no active network,
	 * getActiveNetworkInfo returns null and the dereference throws. The catch logs the error and
	 * falls through to false, so any failure here counts as offline.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager CM = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = CM.getActiveNetworkInfo();
			return info.isConnected();
		} catch (Exception e) {
			Singleton.Logcat.e("isNetworkAvailable ERROR: " + e.getMessage());
		}
		return false;
	}	

	/**
	 * Starts a signup thread and returns at once. The outcome reaches the listener later, and on
	 * success that thread writes the account details to preferences.
	 */
	public void Signup(String _email, String _passwd, String _displayName) {
		(new SignupRequest(_email, _passwd, _displayName)).start();
	}

	/**
	 * Email-and-password login. Returns immediately; the parsed reply arrives through the listener
	 * from the worker thread.
	 */
	public void Login(String _email, String _passwd) {
		(new LoginRequest(_email, _passwd)).start();
	}

	/**
	 * This three-argument overload sets the thread's FB flag, so the login form sends FB_ID,
	 * FB_Email and FB_Name instead of Email and Password.
	 */
	public void Login(String _fbID, String _fbEmail, String _fbName) {
		(new LoginRequest(_fbID, _fbEmail, _fbName)).start();
	}

	/**
	 * Packs every local list, each with all sixteen categories, into one UploadListData and sends
	 * it in a single POST. Lists and categories are read from the database on the calling thread;
	 * only the network work runs on the UploadRequest thread.
	 */
	public void uploadDataToServer(Helper mHelper) {
		sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
		// When no UUID is stored, the default value is returned and the whole upload is skipped.
		// The listener gets no callback in that case.
		String uuid = sharedPreferences.getString("UUID", "");
		if (!uuid.equals("")) {
			UploadListData uploadListData = new UploadListData();

			ArrayList<ListModel> mLists = mHelper.readListModelsFromDatabase();
			for (int i = 0; i < mLists.size(); i++) {
				ListModel list = mLists.get(i);
				Body mylist = new Body();
				mylist.List_Name = list.getName();
				mylist.List_UUID = list.getListUUID();

				// UUID-Data
				mylist.UUID = uuid;

				// Categories are looked up by the list's local database id. The server identifies
				// the same list by List_UUID instead.
				CategoryList categoryList = mHelper.readCategoryListFromDatabase(list.getId());
				// Each ListData pairs a category constant with that category's display-name field
				// and its item data. The sixteen entries, from CLOTHING to EDIT, are appended in a
				// fixed order.
				mylist.List_Data.add(new ListData(CategoryList.CLOTHING, categoryList.mClothingName,
						categoryList.getCategory(CategoryList.CLOTHING)));
				mylist.List_Data.add(new ListData(CategoryList.CAMP_KITCHEN, categoryList.mCampKitchenName,
						categoryList.getCategory(CategoryList.CAMP_KITCHEN)));
				mylist.List_Data.add(new ListData(CategoryList.FOOD, categoryList.mFoodName,
						categoryList.getCategory(CategoryList.FOOD)));
				mylist.List_Data.add(new ListData(CategoryList.BACKPACKS, categoryList.mBackpacksName,
						categoryList.getCategory(CategoryList.BACKPACKS)));
				mylist.List_Data.add(new ListData(CategoryList.SLEEPING, categoryList.mSleepingName,
						categoryList.getCategory(CategoryList.SLEEPING)));
				mylist.List_Data.add(new ListData(CategoryList.TENT_SHELTERS, categoryList.mTentSheltersName,
						categoryList.getCategory(CategoryList.TENT_SHELTERS)));
				mylist.List_Data.add(new ListData(CategoryList.FIRST_AID_SURVIVAL, categoryList.mFirstAidSurvivalName,
						categoryList.getCategory(CategoryList.FIRST_AID_SURVIVAL)));
				mylist.List_Data.add(new ListData(CategoryList.PERSONAL_GEARS, categoryList.mPersonalGearsName,
						categoryList.getCategory(CategoryList.PERSONAL_GEARS)));
				mylist.List_Data.add(new ListData(CategoryList.NAVIGATION, categoryList.mNavigationName,
						categoryList.getCategory(CategoryList.NAVIGATION)));
				mylist.List_Data.add(new ListData(CategoryList.LIGHTING, categoryList.mLightingName,
						categoryList.getCategory(CategoryList.LIGHTING)));
				mylist.List_Data.add(new ListData(CategoryList.WATER, categoryList.mWaterName,
						categoryList.getCategory(CategoryList.WATER)));
				mylist.List_Data.add(new ListData(CategoryList.ELECTRONICS, categoryList.mElectronicsName,
						categoryList.getCategory(CategoryList.ELECTRONICS)));
				mylist.List_Data.add(new ListData(CategoryList.ACCESSORIES, categoryList.mAccessoriesName,
						categoryList.getCategory(CategoryList.ACCESSORIES)));
				mylist.List_Data.add(new ListData(CategoryList.CLIMBING, categoryList.mClimbingName,
						categoryList.getCategory(CategoryList.CLIMBING)));
				mylist.List_Data.add(new ListData(CategoryList.FURNITURE, categoryList.mFurnitureName,
						categoryList.getCategory(CategoryList.FURNITURE)));
				mylist.List_Data.add(new ListData(CategoryList.EDIT, categoryList.mEditName,
						categoryList.getCategory(CategoryList.EDIT)));
				uploadListData.body.add(mylist);
			}

			// Only fields annotated with @Expose are serialized. A field added to Body, ListData
			// or UploadListData reaches the server only if it carries that annotation.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String jsonData = gson.toJson(uploadListData);


			// A copy of the payload overwrites json.txt in the app's files directory before
			// sending. A write error is swallowed, and the upload still starts.
			try {
				FileWriter fw = new FileWriter(new File(mContext.getFilesDir(), "json.txt"), false);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(jsonData);
				bw.flush();
				bw.close();
				fw.close();
			} catch (IOException e) { }

			(new UploadRequest(jsonData, uuid)).start();
		}
	}

	/**
	 * Returns true as soon as an update thread has started, not when the download succeeds, and
	 * false only when no user UUID is stored. The downloaded data arrives later as UpdateListData
	 * through onSyncResult.
	 */
	public boolean updateListDataFromServer() {
		boolean result = false;
		sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
		String UUID = sharedPreferences.getString("UUID", "");
		if (!UUID.equals("")) {
			(new UpdateRequest(UUID)).start();
			result = true;
		}
		return result;
	}

	/**
	 * Unlike uploadDataToServer, this turns each list into its own UploadListData holding one
	 * Body, with its own JSON string. EditRequest then posts those strings one at a time, in
	 * database order. This builder also fills WeightUnit from the category list's unit.
	 */
	public void editListData(Helper mHelper) {
		sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
		String uuid = sharedPreferences.getString("UUID", "");
		if (!uuid.equals("")) {	
			// A single Gson instance serializes every list in the loop, again writing only @Expose
			// fields.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

			ArrayList<ListModel> mLists = mHelper.readListModelsFromDatabase();
			ArrayList<String> arrayJsonData = new ArrayList<String>();

			for (int i = 0; i < mLists.size(); i++) {
				UploadListData uploadListData = new UploadListData();
				ListModel list = mLists.get(i);
				CategoryList categoryList = mHelper.readCategoryListFromDatabase(list.getId());
				Body mylist = new Body();
				mylist.List_Name = list.getName();
				mylist.List_UUID = list.getListUUID();

				// UUID-Data
				mylist.UUID = uuid;
				// String.valueOf turns the unit into text; a numeric unit of 1, for example, is
				// sent as "1".
				mylist.WeightUnit = String.valueOf(categoryList.getUnit());
				mylist.List_Data.add(new ListData(CategoryList.CLOTHING, categoryList.mClothingName,
						categoryList.getCategory(CategoryList.CLOTHING)));
				mylist.List_Data.add(new ListData(CategoryList.CAMP_KITCHEN, categoryList.mCampKitchenName,
						categoryList.getCategory(CategoryList.CAMP_KITCHEN)));
				mylist.List_Data.add(new ListData(CategoryList.FOOD, categoryList.mFoodName,
						categoryList.getCategory(CategoryList.FOOD)));
				mylist.List_Data.add(new ListData(CategoryList.BACKPACKS, categoryList.mBackpacksName,
						categoryList.getCategory(CategoryList.BACKPACKS)));
				mylist.List_Data.add(new ListData(CategoryList.SLEEPING, categoryList.mSleepingName,
						categoryList.getCategory(CategoryList.SLEEPING)));
				mylist.List_Data.add(new ListData(CategoryList.TENT_SHELTERS, categoryList.mTentSheltersName,
						categoryList.getCategory(CategoryList.TENT_SHELTERS)));
				mylist.List_Data.add(new ListData(CategoryList.FIRST_AID_SURVIVAL, categoryList.mFirstAidSurvivalName,
						categoryList.getCategory(CategoryList.FIRST_AID_SURVIVAL)));
				mylist.List_Data.add(new ListData(CategoryList.PERSONAL_GEARS, categoryList.mPersonalGearsName,
						categoryList.getCategory(CategoryList.PERSONAL_GEARS)));
				mylist.List_Data.add(new ListData(CategoryList.NAVIGATION, categoryList.mNavigationName,
						categoryList.getCategory(CategoryList.NAVIGATION)));
				mylist.List_Data.add(new ListData(CategoryList.LIGHTING, categoryList.mLightingName,
						categoryList.getCategory(CategoryList.LIGHTING)));
				mylist.List_Data.add(new ListData(CategoryList.WATER, categoryList.mWaterName,
						categoryList.getCategory(CategoryList.WATER)));
				mylist.List_Data.add(new ListData(CategoryList.ELECTRONICS, categoryList.mElectronicsName,
						categoryList.getCategory(CategoryList.ELECTRONICS)));
				mylist.List_Data.add(new ListData(CategoryList.ACCESSORIES, categoryList.mAccessoriesName,
						categoryList.getCategory(CategoryList.ACCESSORIES)));
				mylist.List_Data.add(new ListData(CategoryList.CLIMBING, categoryList.mClimbingName,
						categoryList.getCategory(CategoryList.CLIMBING)));
				mylist.List_Data.add(new ListData(CategoryList.FURNITURE, categoryList.mFurnitureName,
						categoryList.getCategory(CategoryList.FURNITURE)));
				mylist.List_Data.add(new ListData(CategoryList.EDIT, categoryList.mEditName,
						categoryList.getCategory(CategoryList.EDIT)));
				uploadListData.body.add(mylist);
				// Each list's JSON goes to Singleton.Logcat and is then appended to arrayJsonData.
				// The index in that list is the order in which EditRequest sends the strings.
				String jsonData = gson.toJson(uploadListData);
				Singleton.Logcat.e("Json: " + jsonData);
				arrayJsonData.add(jsonData);
			}

			(new EditRequest(arrayJsonData, uuid)).start(); 

		}


	}

	/**
	 * Edits a single list from an in-memory CategoryList instead of reading the database. Its one
	 * JSON string is wrapped in a one-element list so the same EditRequest path can send it.
	 */
	public void editListData(CategoryList categoryList) {
		sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
		String uuid = sharedPreferences.getString("UUID", "");
		if (!uuid.equals("")) {
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			UploadListData uploadListData = new UploadListData();
			Body mylist = new Body();
			mylist.List_Name = categoryList.getName();
			mylist.List_UUID = categoryList.getUUID();

			// UUID-Data
			mylist.UUID = uuid;
			mylist.WeightUnit = String.valueOf(categoryList.getUnit());
			mylist.List_Data.add(new ListData(CategoryList.CLOTHING, categoryList.mClothingName,
					categoryList.getCategory(CategoryList.CLOTHING)));
			mylist.List_Data.add(new ListData(CategoryList.CAMP_KITCHEN, categoryList.mCampKitchenName,
					categoryList.getCategory(CategoryList.CAMP_KITCHEN)));
			mylist.List_Data.add(new ListData(CategoryList.FOOD, categoryList.mFoodName,
					categoryList.getCategory(CategoryList.FOOD)));
			mylist.List_Data.add(new ListData(CategoryList.BACKPACKS, categoryList.mBackpacksName,
					categoryList.getCategory(CategoryList.BACKPACKS)));
			mylist.List_Data.add(new ListData(CategoryList.SLEEPING, categoryList.mSleepingName,
					categoryList.getCategory(CategoryList.SLEEPING)));
			mylist.List_Data.add(new ListData(CategoryList.TENT_SHELTERS, categoryList.mTentSheltersName,
					categoryList.getCategory(CategoryList.TENT_SHELTERS)));
			mylist.List_Data.add(new ListData(CategoryList.FIRST_AID_SURVIVAL, categoryList.mFirstAidSurvivalName,
					categoryList.getCategory(CategoryList.FIRST_AID_SURVIVAL)));
			mylist.List_Data.add(new ListData(CategoryList.NAVIGATION, categoryList.mNavigationName,
					categoryList.getCategory(CategoryList.NAVIGATION)));
			mylist.List_Data.add(new ListData(CategoryList.LIGHTING, categoryList.mLightingName,
					categoryList.getCategory(CategoryList.LIGHTING)));
			mylist.List_Data.add(new ListData(CategoryList.WATER, categoryList.mWaterName,
					categoryList.getCategory(CategoryList.WATER)));
			mylist.List_Data.add(new ListData(CategoryList.ELECTRONICS, categoryList.mElectronicsName,
					categoryList.getCategory(CategoryList.ELECTRONICS)));
			mylist.List_Data.add(new ListData(CategoryList.ACCESSORIES, categoryList.mAccessoriesName,
					categoryList.getCategory(CategoryList.ACCESSORIES)));
			mylist.List_Data.add(new ListData(CategoryList.CLIMBING, categoryList.mClimbingName,
					categoryList.getCategory(CategoryList.CLIMBING)));
			mylist.List_Data.add(new ListData(CategoryList.FURNITURE, categoryList.mFurnitureName,
					categoryList.getCategory(CategoryList.FURNITURE)));
			// In this builder, PERSONAL_GEARS and EDIT are added last and through the ListData
			// constructor that also takes the Context. This Body's category order therefore
			// differs from the order in the two database-driven builders.
			mylist.List_Data.add(new ListData(mContext, CategoryList.PERSONAL_GEARS, categoryList.mPersonalGearsName,
					categoryList.getCategory(CategoryList.PERSONAL_GEARS)));
			mylist.List_Data.add(new ListData(mContext, CategoryList.EDIT, categoryList.mEditName,
					categoryList.getCategory(CategoryList.EDIT)));
			uploadListData.body.add(mylist);
			String jsonData = gson.toJson(uploadListData);

			ArrayList<String> arrayJsonData = new ArrayList<String>();
			arrayJsonData.add(jsonData);

			(new EditRequest(arrayJsonData, uuid)).start(); 

		}
	}

	/**
	 * Starts one DeleteRequest thread per queued list, then empties the queue. When the queue is
	 * empty or the device is offline, nothing is sent and the entries stay for a later call.
	 */
	public void deleteList() {
		if (deleteQueue.size() != 0 && isNetworkAvailable()) {			
			// Starting the threads and clearing the map both happen under the map's lock. An entry
			// added by a writer that also locks deleteQueue is therefore either sent now or kept
			// whole for the next call.
			synchronized (deleteQueue) {
				for (String list_uuid : deleteQueue.keySet()) {
					(new DeleteRequest(deleteQueue.get(list_uuid), list_uuid)).start(); 
				}
				// Entries are removed as soon as their threads have started, and those threads are
				// not awaited. A delete that fails later is therefore not retried from this queue.
				deleteQueue.clear();
			}
		}
	}

	/**
	 * Posts UUID and Token to the token endpoint; the reply is parsed as a ResponseHeader and
	 * passed to onSyncResult.
	 */
	public void pushToken(String user_uuid, String register_id) {
		(new PushTokenRequest(user_uuid, register_id)).start(); 
	}

	/**
	 * Posts the same UUID and Token fields as pushToken, but to the destroy endpoint.
	 */
	public void deleteToken(String user_uuid, String register_id) {
		(new DeleteTokenRequest(user_uuid, register_id)).start(); 
	}

	/**
	 * GETs the share endpoint with the user UUID appended; the reply arrives as SharedListData.
	 */
	public void getSharedList(String user_uuid) {
		(new GetSharedListRequest(user_uuid)).start(); 
	}

	/**
	 * Posts the search text as SearchKey; the reply arrives as SearchUserResultData.
	 */
	public void searchUser(String searchKey) {
		(new SearchUserRequest(searchKey)).start(); 
	}

	/**
	 * Offers ListUUID from selfUUID to friendUUID, sending the notification title and message as
	 * form fields alongside. Only the header of the parsed reply reaches the listener.
	 */
	public void shareList(String selfUUID, 
						  String ListUUID,
						  String friendUUID,
						  String NotifyTitle,
						  String NotifyMsg) {
		(new SharedListRequest(selfUUID, ListUUID, friendUUID, NotifyTitle, NotifyMsg)).start(); 
	}

	/**
	 * Answers a share offer from friendUUID: isGet true sends Accepted_Status "Y", false sends
	 * "N". The reply arrives as CommnReply.
	 */
	public void replyGettingShareList(String selfUUID,
									  String friendUUID,
									  String listUUID,
									  boolean isGet) {
		(new ReplyGettingShareListRequest(selfUUID, friendUUID, listUUID, isGet)).start(); 
	}

	/**
	 * GETs the brick endpoint with selfUUID appended and delivers the reply as SharedListData.
	 */
	public void getListInfo(String selfUUID) {
		(new GetListInfoRequest(selfUUID)).start(); 
	}

	/**
	 * Posts the email to the forgot-password endpoint and delivers the reply parsed as a Header.
	 */
	public void resetPassword(final String email) {
		(new ResetPasswordRequest(email)).start(); 
	}
	
	// **************************************** //
	// * Asynchronous Server Requests * //
	// **************************************** //
	class ResetPasswordRequest extends Thread {
		String email;
		
		public ResetPasswordRequest(String email){
			this.email = email;
		}

		/**
		 * Most request threads follow this shape. When offline, they report NETWORK_ERROR with a
		 * title only; otherwise they fetch, parse with Gson and pass the object to onSyncResult.
		 * OutOfMemoryError needs its own catch because it is an Error, not an Exception; it gets
		 * both a title and a message. Other exceptions carry only e.getMessage(), which can be
		 * null.
		 */
		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					// retrieveResponseStream() returns null on any non-200 status or IOException.
					// The reader constructor then throws NullPointerException, so a refused or
					// failed request reaches the listener as ERROR_TYPE 2, not as a network error.
					// The same holds for every request below that parses its response.
					Reader reader = new InputStreamReader(source);
					Header data = gson.fromJson(reader, Header.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		/**
		 * Returns the response body stream only for HTTP status 200. Any other status returns
		 * null, and an IOException aborts the request and also returns null. The form is
		 * URL-encoded as UTF-8, and the caller owns the returned stream and must close it.
		 */
		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient();
			HttpPost postRequest = new HttpPost(URL_FORGET_PASSWORD);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("Email",email));
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Fetches list information for a user. The reply is parsed into SharedListData, the same class
	 * used for lists shared with the user.
	 */
	class GetListInfoRequest extends Thread {
		String selfUUID;

		public GetListInfoRequest(String selfUUID){
			this.selfUUID = selfUUID;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					SharedListData data = gson.fromJson(reader, SharedListData.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			// The UUID is appended directly to the path, so u1 gives HOST + /api/brick/u1.
			HttpGet getRequest = new HttpGet(URL_GET_LIST_INFO + selfUUID);
			try {
				HttpResponse getResponse = httpClicnt.execute(getRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				getRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Replies to a share offer. The path carries the replying user's UUID; the sharer is named in
	 * the body as Post_UUID, along with the list.
	 */
	class ReplyGettingShareListRequest extends Thread {
		String selfUUID;
		String friendUUID;
		String listUUID;
		String Accepted_Status;

		public ReplyGettingShareListRequest(String selfUUID, 
											String friendUUID,
											String listUUID, 
											boolean isGet){
			this.selfUUID = selfUUID;
			this.friendUUID = friendUUID;
			this.listUUID = listUUID;
			// The flag is fixed here in the constructor, so run and the fetch method only read the
			// string.
			if (isGet)
				Accepted_Status = "Y";
			else
				Accepted_Status = "N";
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					CommnReply data = gson.fromJson(reader, CommnReply.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			// Post_UUID here holds friendUUID, the sharer. It is the same key under which
			// SharedListRequest sends the sender's own UUID.
			HttpPost postRequest = new HttpPost(URL_REPLY_SHARED_LIST + selfUUID);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("Post_UUID",friendUUID));
				nvps.add(new BasicNameValuePair("List_UUID",listUUID));
				nvps.add(new BasicNameValuePair("Accepted_Status",Accepted_Status));

				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Sends a share offer. The fields are named after the form keys they fill: the sender is
	 * Post_UUID and the recipient is Accepted_UUID.
	 */
	class SharedListRequest extends Thread {
		String Post_UUID;
		String List_UUID;
		String Accepted_UUID;
		String Notification_Title;
		String Notification_Message;

		public SharedListRequest(String selfUUID,
								 String ListUUID,
								 String friendUUID,
								 String NotifyTitle,
								 String NotifyMsg
								 ) {
			Post_UUID = selfUUID;
			List_UUID = ListUUID;
			Accepted_UUID = friendUUID;
			Notification_Title = NotifyTitle;
			Notification_Message = NotifyMsg;
		}
		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					SharedListData data = gson.fromJson(reader, SharedListData.class);
					reader.close();
					// Only the header of the parsed SharedListData is passed on. If the reply JSON
					// has no header object, Gson leaves the field null and null reaches
					// onSyncResult.
					Header header = data.header;
					if (result != null)
						result.onSyncResult(header);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_SHARE_LIST);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("Post_UUID",Post_UUID));
				nvps.add(new BasicNameValuePair("List_UUID",List_UUID));
				nvps.add(new BasicNameValuePair("Accepted_UUID",Accepted_UUID));
				nvps.add(new BasicNameValuePair("Notification_Title",Notification_Title));
				nvps.add(new BasicNameValuePair("Notification_Message",Notification_Message));
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Searches users by a free-text key posted to the search endpoint.
	 */
	class SearchUserRequest extends Thread {
		String searchKey;

		public SearchUserRequest(String searchKey) {
			this.searchKey = searchKey;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					SearchUserResultData data = gson.fromJson(reader, SearchUserResultData.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_SEARCH_USER);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("SearchKey",searchKey));

				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * GETs the lists shared with the given user, appending that user's UUID to the share endpoint.
	 */
	class GetSharedListRequest extends Thread {
		String UUID;

		public GetSharedListRequest(String UUID) {
			this.UUID = UUID;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					InputStream source = retrieveResponseStream();

					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					SharedListData data = gson.fromJson(reader, SharedListData.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpGet getRequest = new HttpGet(URL_GET_SHARED_LIST + UUID);
			try {
				HttpResponse getResponse = httpClicnt.execute(getRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				getRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Removes a token by posting the same UUID and Token fields that PushTokenRequest uses to
	 * register one.
	 */
	class DeleteTokenRequest extends Thread {
		String user_uuid;
		String token;

		public DeleteTokenRequest(String uuid, String token) {
			this.user_uuid = uuid;
			this.token = token;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					// The token-removal response is only closed, not read. The listener hears only
					// about failures, never about success.
					InputStream source = retrieveResponseStream();
					if (source != null)
						source.close();
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_DELETE_TOKEN);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("UUID", user_uuid));
				nvps.add(new BasicNameValuePair("Token",token));

				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Registers a token for a user. A 200 reply is parsed as a ResponseHeader.
	 */
	class PushTokenRequest extends Thread {
		String user_uuid;
		String token;

		public PushTokenRequest(String uuid, String token) {
			this.user_uuid = uuid;
			this.token = token;
		}

		public void run() {
			try {

				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);

				} else {
					InputStream source = retrieveResponseStream();

					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					ResponseHeader data = gson.fromJson(reader, ResponseHeader.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_PUSH_TOKEN);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("UUID", user_uuid));
				nvps.add(new BasicNameValuePair("Token",token));

				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Deletes one list on the server. deleteList starts it with a queue entry's value as userUUID
	 * and its key as listUUID.
	 */
	class DeleteRequest extends Thread {
		String user_uuid;
		String list_uuid;

		public DeleteRequest(String userUUID, String listUUID ) {
			this.user_uuid = userUUID;
			this.list_uuid = listUUID;
		}

		/**
		 * No try block surrounds this run, so there is no OOM or other-error callback. The only
		 * callback is the offline one: a successful delete or a non-200 reply produces none at
		 * all.
		 */
		public void run() {
			if (!isNetworkAvailable()) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
				if (result != null)
					result.onSyncFail(reason);

			} else {
				InputStream source = retrieveResponseStream();

				// A delete without a 200 reply, or with an I/O error, gives no stream to close.
				if (source != null) {
					try {
						source.close();
					} catch (IOException e) { }
				}
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpDelete deleteRequest = new HttpDelete(URL_DELETE_LIST + user_uuid + "/" + list_uuid);
			try {
				HttpResponse getResponse = httpClicnt.execute(deleteRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				deleteRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Posts each prepared JSON string to the edit endpoint in turn, after starting the queued
	 * deletions. Only the last reply read is reported.
	 */
	class EditRequest extends Thread {
		String jsonData ;
		ArrayList<String> arrayJsonData;
		String UUID;

		public EditRequest(ArrayList<String> arrayData, String uuid) {
			this.arrayJsonData = arrayData;
			this.UUID = uuid;
		}

		public void run() {
			try {

				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);

				} else {
					// This inner catch turns any exception from the deletes, the posts or the
					// parsing into OTHERS_ERROR. The outer Exception catch only sees failures
					// raised in the offline branch.
					try {
						// delete old list
						deleteList();

						// insert new list
						InputStream source = null;
						// With an empty list, the loop never runs, source stays null, and the
						// reader below throws, giving OTHERS_ERROR. With three lists where the
						// second gets a 500, the first is posted, the third is never sent, and
						// OTHERS_ERROR is reported.
						for (int index = 0; index < arrayJsonData.size(); index++) {
							// Only the last reply is read; an earlier one is closed here.
							if (source != null)
								source.close();
							// jsonData is a field that retrieveResponseStream() reads, so it has to
							// be set before each call. Requests go out one per list, in list
							// order. The loop stops at the first one that does not return a 200
							// body, and any lists after it are not sent.
							jsonData = arrayJsonData.get(index);
							source = retrieveResponseStream();
							if (source == null)
								break;
						}

						// Reached with a non-null stream only when every post returned 200; that
						// stream is the last list's reply.
						Gson gson = new Gson(); 
						Reader reader = new InputStreamReader(source);
						ResponseHeader data = gson.fromJson(reader, ResponseHeader.class);
						reader.close();
						if (result != null)
							result.onSyncResult(data);
					} catch (Exception e) {
						SyncFail reason = new SyncFail();
						reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
						reason.ERROR_MESSAGE = e.getMessage();
						if (result != null)
							result.onSyncFail(reason);
					}
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		/**
		 * e.g. user UUID u1 posts to HOST + /api/brick/edit_list/u1, with the current jsonData as
		 * the Brick field.
		 */
		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_EDIT_LIST + UUID);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The whole list JSON travels as one URL-encoded form value named Brick, not as a
				// JSON request body.
				nvps.add(new BasicNameValuePair("Brick", jsonData)); 
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));

				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Downloads the user's list details from the show endpoint after starting the queued
	 * deletions, and delivers them as UpdateListData.
	 */
	class UpdateRequest extends Thread {
		String UUID;

		public UpdateRequest(String uuid) {
			this.UUID = uuid;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);
				} else {
					// delete old list
					deleteList();

					// This GET is not ordered after the deletions that deleteList just started;
					// those run on their own threads while this request proceeds.
					InputStream source = retrieveResponseStream();

					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					UpdateListData data = gson.fromJson(reader, UpdateListData.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			// e.g. user UUID u1 requests HOST + /api/brick/show_list/u1.
			HttpGet getRequest = new HttpGet(URL_GET_DETAIL_LIST + UUID);
			try {
				HttpResponse getResponse = httpClicnt.execute(getRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				getRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Posts the combined UploadListData JSON for all lists as the Brick field to the user's create
	 * endpoint. The reply is parsed as a ResponseHeader.
	 */
	class UploadRequest extends Thread {
		String jsonData ;
		String UUID;

		public UploadRequest(String json, String uuid) {
			this.jsonData = json;
			this.UUID = uuid;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);

				} else {
					// delete old list
					deleteList();

					// insert new list
					InputStream source = retrieveResponseStream();

					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					ResponseHeader data = gson.fromJson(reader, ResponseHeader.class);
					reader.close();
					if (result != null)
						result.onSyncResult(data);
				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			// e.g. user UUID u1 posts to HOST + /api/brick/create_list/u1.
			HttpPost postRequest = new HttpPost(URL_UPLOAD_DATA + UUID);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("Brick", jsonData)); 
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));

				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Logs in either by email and password or by FB ID, email and name. Every field starts as an
	 * empty string, so the set of fields a login does not use is empty rather than null.
	 */
	class LoginRequest extends Thread {
		String fbID = "";
		String fbEmail = "";
		String fbName = "";
		String email = "";
		String passwd = "";
		/**
		 * Chosen by the constructor called. It selects both the form fields sent and the
		 * preference keys saved on success.
		 */
		boolean isFBLogin = false;

		LoginRequest (String _email, String _passwd) {
			email = _email;
			passwd = _passwd;
			isFBLogin = false;
		}
		LoginRequest (String _fbID, String _fbEmail, String _fbName) {
			fbID = _fbID;
			fbEmail = _fbEmail;
			fbName = _fbName;
			isFBLogin = true;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);

				} else {
					InputStream source = retrieveResponseStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					// LoginResponseData holds a header with the session values and a body whose
					// Name is stored below.
					LoginResponseData data = gson.fromJson(reader, LoginResponseData.class);
					reader.close();

					// Only a header Doc of exactly "Process Finished" counts as success. Only then
					// are the user UUID, access token and user key saved, which the list sync
					// methods need. Any other Doc still reaches onSyncResult, so the listener must
					// check it; a null header, Doc or body throws and becomes OTHERS_ERROR.
					if (data.header.Doc.equals("Process Finished")) {
						sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
						if (isFBLogin) {
							// Each key is written and committed separately, in this order, on the
							// worker thread. For an FB login, FB_Name is taken from the server's
							// body.Name, not from the name that was sent.
							sharedPreferences.edit().putString("FB_ID", fbID).commit();
							sharedPreferences.edit().putString("FB_Email", fbEmail).commit();
							sharedPreferences.edit().putString("FB_Name", data.body.Name).commit();
						} else {
							sharedPreferences.edit().putString("Name", data.body.Name).commit();
							sharedPreferences.edit().putString("Email", email).commit();
						}
						// The session keys are written after the name keys. The list upload, edit
						// and update methods check only UUID before they run.
						sharedPreferences.edit().putString("UUID", data.header.UUID).commit();
						sharedPreferences.edit().putString("AccessToken", data.header.AccessToken).commit();
						sharedPreferences.edit().putString("UserKey", data.header.UserKey).commit();
					}

					if (result != null)
						result.onSyncResult(data);


				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		private InputStream retrieveResponseStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_LOGIN);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The two login forms never mix: an FB login sends only the three FB_ fields, and
				// a password login sends only Email and Password.
				if (isFBLogin) {
					nvps.add(new BasicNameValuePair("FB_ID",fbID));
					nvps.add(new BasicNameValuePair("FB_Email",fbEmail));
					nvps.add(new BasicNameValuePair("FB_Name",fbName));
				} else {
					nvps.add(new BasicNameValuePair("Email",email));
					nvps.add(new BasicNameValuePair("Password",passwd));
				}
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));

				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	/**
	 * Creates an account. On success it stores the same session keys as a login, plus the entered
	 * email and name and an IsFBLogin flag of false.
	 */
	class SignupRequest extends Thread {
		String email;
		String passwd;
		String displayName;

		SignupRequest (String _email, String _passwd, String _displayName) {
			email = _email;
			passwd = _passwd;
			displayName = _displayName;
		}

		public void run() {
			try {
				if (!isNetworkAvailable()) {
					SyncFail reason = new SyncFail();
					reason.ERROR_TYPE = Singleton.SyncFail.NETWORK_ERROR;
					reason.ERROR_TITLE = mContext.getString(R.string.bad_network_connection);
					if (result != null)
						result.onSyncFail(reason);

				} else {
					InputStream source = retrieveSignupStream();
					Gson gson = new Gson(); 
					Reader reader = new InputStreamReader(source);
					ResponseHeader data = gson.fromJson(reader, ResponseHeader.class);
					reader.close();

					// Success is judged from a ResponseHeader here, and the name stored is the one
					// the user entered, not one returned by the server.
					if (data.header.Doc.equals("Process Finished")) {
						sharedPreferences = mContext.getSharedPreferences("Singleton", Context.MODE_PRIVATE);
						sharedPreferences.edit().putString("Email", email).commit();
						sharedPreferences.edit().putString("Name", displayName).commit();
						sharedPreferences.edit().putString("UUID", data.header.UUID).commit();
						sharedPreferences.edit().putString("AccessToken", data.header.AccessToken).commit();
						sharedPreferences.edit().putString("UserKey", data.header.UserKey).commit();
						sharedPreferences.edit().putBoolean("IsFBLogin", false).commit();
					}

					if (result != null)
						result.onSyncResult(data);


				}
			} catch (OutOfMemoryError e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OOM_ERROR;
				reason.ERROR_TITLE = mContext.getString(R.string.error_msg_oom_title);
				reason.ERROR_MESSAGE = mContext.getString(R.string.error_msg_oom);
				if (result != null)
					result.onSyncFail(reason);
			} catch (Exception e) {
				SyncFail reason = new SyncFail();
				reason.ERROR_TYPE = Singleton.SyncFail.OTHERS_ERROR;
				reason.ERROR_MESSAGE = e.getMessage();
				if (result != null)
					result.onSyncFail(reason);
			}
		}

		/**
		 * Works like the other threads' fetch methods: it returns the body stream for status 200
		 * and null otherwise, aborting the request on an IOException.
		 */
		private InputStream retrieveSignupStream() {
			InputStream stream = null;
			httpClicnt = SSL.createMyHttpClient(); 
			HttpPost postRequest = new HttpPost(URL_SIGNUP);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("Email",email));
				nvps.add(new BasicNameValuePair("Password",passwd));
				nvps.add(new BasicNameValuePair("DisplayName",displayName));
				postRequest.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));

				HttpResponse getResponse = httpClicnt.execute(postRequest);
				final int statusCode = getResponse.getStatusLine().getStatusCode(); 
				if(statusCode == 200){
					HttpEntity getResponseEntity = getResponse.getEntity();
					stream = getResponseEntity.getContent();
				}
			} catch (IOException e) {
				postRequest.abort(); 
			}
			return stream;
		}
	}

	// ***************** //
	// * Listener Interface * //
	// ***************** //
	public class SyncFail {
		/**
		 * The request threads set this to Singleton.SyncFail.NETWORK_ERROR, OOM_ERROR or
		 * OTHERS_ERROR.
		 */
		public int ERROR_TYPE;
		/**
		 * Set only for network and OOM failures. ERROR_MESSAGE is set only for OOM failures and
		 * other exceptions, so a listener must expect either field to be null.
		 */
		public String ERROR_TITLE;
		public String ERROR_MESSAGE;
		public SyncFail() {

		}
	}

	/**
	 * onSyncResult receives a different type per request: Header, ResponseHeader,
	 * LoginResponseData, SharedListData, SearchUserResultData, CommnReply or UpdateListData. A
	 * listener used for several calls must check the runtime type. Both methods are called on the
	 * request's worker thread.
	 */
	public interface OnSyncResultListener {
		public void onSyncFail(SyncFail fail);
		public void onSyncResult(Object data);
	}
}
