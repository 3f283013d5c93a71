/*
 * An Android fragment that lets the user edit one item's photo, name, weight, quantity, spec,
 * purchase date and comment. onCreateView reads the arguments bundle and fills mItem, through
 * prepareNewData when ITEM_ID is negative or prepareData otherwise; prepareViewData then copies
 * mItem into the views. The host StartActivity talks back through the two listeners registered in
 * onAttach: one sets editSuccess and leaves the screen, the other converts the weight to a new
 * unit. On pause, updateData copies the views back into mItem, and the item goes to mListener only
 * while editSuccess is true. Camera and gallery photos arrive in onActivityResult and are stored
 * on mItem as a Base64 thumbnail.
 */
package com.torvirix.checkingbrick.SlidingMenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torvirix.checkingbrick.CallbackManager;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.Item;
import com.torvirix.checkingbrick.PhotoManager;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.Singleton;
import com.torvirix.checkingbrick.StartActivity;
import com.torvirix.checkingbrick.Utils.Utility;
import com.torvirix.checkingbrick.WeightUnit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ListItemEditFragment extends Fragment {
	private StartActivity mActivity;
	/**
	 * Request codes passed to startActivityForResult in imgListener and matched again in
	 * onActivityResult to choose the camera or gallery branch.
	 */
	private static final int CAMERA_CAPTURE = 100;
	private static final int GALLERY = 200;
	private ImageView ivPhoto;
	private EditText mEditDate;
	private EditText mEditComment;
	
	/**
	 * Reporting gate read in onPause. It starts true for an existing item and false for a new one,
	 * and onItemEditResultCallback overwrites it. A new item is therefore only reported after the
	 * host signals success.
	 */
	private boolean editSuccess = true;

	private Item mItem;
	private int mCategoryId;
	/**
	 * Unit that selects the weight label and the input type. It comes from the bundle and is
	 * replaced when the host reports a unit change.
	 */
	private int mWeightUnit;
	private Bundle mBundle;
	private int mItemId;

	/**
	 * Root of the inflated layout; every helper finds its views through it, so those helpers only
	 * work after onCreateView.
	 */
	private View dialogView;
	/**
	 * Applied only in gram mode, where the field takes whole numbers, so the largest value typed
	 * is 99999.
	 */
	private static final int WEIGHT_MAX_LENGTH = 5;

	private EasyTracker mEasyTracker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a StartActivity, or this cast throws. Registering both listeners here
		// lets the activity reach this fragment before its views exist.
		mActivity = (StartActivity) activity;
		mActivity.setOnItemEditResultListener(itemEditResultListener);
		mActivity.setOnItemEditWeightChagedListener(weightUnitChangedListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Display
		dialogView = inflater.inflate(R.layout.fragment_list_item_edit, container, false);
		ImageView imgBack = (ImageView) dialogView.findViewById(R.id.imgBack);
		
		// Photo
		ivPhoto = (ImageView) dialogView.findViewById(R.id.image_view_item_photo);
		ivPhoto.setOnClickListener(imgListener);
		
		// Weight
		final EditText editWeight = (EditText) dialogView.findViewById(R.id.edit_weight);
		editWeight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			// Keeps at most three fraction digits: typing "1.23456" becomes "1.234", with the
			// cursor at the end. The setText call runs this watcher again, but on that pass the
			// fraction has three digits, so it stops.
			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (input.contains(".")) {
					String wholePart = input.substring(0, input.indexOf("."));
					String fractionPart = input.substring(input.indexOf(".")+1);
					if (fractionPart.length() > 3) {
						fractionPart = fractionPart.substring(0, 3);
						String newNumber = wholePart + "." + fractionPart;
						editWeight.setText(newNumber);
						editWeight.setSelection(newNumber.length());
					}
				}
			}
		});
		
		// Quantity
		Button btnPlus = (Button) dialogView.findViewById(R.id.btn_plus);
		btnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				plusQuantity();
			}
		});
		Button btnMinus = (Button) dialogView.findViewById(R.id.btn_minus);
		btnMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				minusQuantity();
			}
		});
		
		// PurchaseDate
		mEditDate = (EditText) dialogView.findViewById(R.id.edit_date);
		// Tapping the date opens a picker instead of taking typed text; the picker writes its
		// result back through datepicker.
		mEditDate.setOnClickListener(mEditDateListener);
		
		//scrollview under editcomment constrain the range when user move up-down to see full comment.
    	final InputMethodManager im = (InputMethodManager)(getActivity().getSystemService(
    			getActivity().getApplicationContext().INPUT_METHOD_SERVICE));
    	 
    	mEditComment = (EditText) dialogView.findViewById(R.id.edit_comment); 
    	// The comment starts out unfocusable, so touching it to scroll the form does not raise the
    	// keyboard; only a click turns editing on.
    	mEditComment.setFocusableInTouchMode(false);
		mEditComment.setFocusable(false);
    	mEditComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Stops the parent scroll view from taking over the drag so the field can scroll
				// its own text. Returning false lets normal touch handling go on, so the click
				// listener still fires.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
    	mEditComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only on the first click. It makes the field focusable, puts the cursor at
				// the end and shows the keyboard; clicks while it already has focus change
				// nothing.
				if (!mEditComment.hasFocus()) {
					mEditComment.setFocusableInTouchMode(true);
					mEditComment.setFocusable(true);
					mEditComment.setSelection(mEditComment.getText().length());
		    		mEditComment.requestFocus();			
		    		im.showSoftInput(mEditComment, InputMethodManager.SHOW_IMPLICIT);
				}
	    		
			 }
    	});
    	mEditComment.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
            public void onFocusChange(View view, boolean hasFocus) { 
               // On losing focus the field goes back to unfocusable, hides the keyboard and moves
               // the cursor to the start, so the top of the text is shown again.
               if (!hasFocus) { 
            	   mEditComment.clearFocus();
            	   mEditComment.setFocusableInTouchMode(false);
            	   mEditComment.setFocusable(false);
                   im.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0 ); 
                   mEditComment.setSelection(0); 
               } 
           } 
    	});
    	
    	
    	// Spec gets editable only after a click, like the comment field
    	final EditText spec = (EditText) dialogView.findViewById(R.id.edit_spec);
    	spec.setFocusableInTouchMode(false);
    	spec.setFocusable(false);
    	// The spec field uses the same click-to-edit and focus-loss steps as the comment field
    	// just above.
    	spec.setHorizontalScrollBarEnabled(false);
    	spec.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
    	spec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!spec.hasFocus()) {
					spec.setFocusableInTouchMode(true);
					spec.setFocusable(true);
					spec.setSelection(spec.getText().length());
		    		spec.requestFocus();			
		    		im.showSoftInput(spec, InputMethodManager.SHOW_IMPLICIT);
				}
	    		
			 }
    	});
    	spec.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
            public void onFocusChange(View view, boolean hasFocus) { 
               if (!hasFocus) { 
            	   spec.clearFocus();
            	   spec.setFocusableInTouchMode(false);
            	   spec.setFocusable(false);
                   im.hideSoftInputFromWindow(spec.getWindowToken(), 0 ); 
                   spec.setSelection(0); 
               } 
           } 
    	});
		
		// The arguments must be set, because getArguments is read without a null check. A missing
		// int key reads as 0, so an absent ITEM_ID is treated as an existing item.
		mBundle = getArguments();
		mCategoryId = mBundle.getInt("CATEGORY_ID");
		mItemId = mBundle.getInt("ITEM_ID");
		mWeightUnit = mBundle.getInt("WEIGHT_UNIT");
		mItem = new Item();
		// A negative item id marks a new item; only the existing-item branch sends the analytics
		// event.
		if (mItemId < 0) {
			editSuccess = false;
			prepareNewData(mCategoryId);
		} else {
			if (mActivity.mEasyTracker != null){
				final String viewName = "Edit Item";
				mActivity.mEasyTracker.send(MapBuilder.createEvent(getClass().getSimpleName(),
                        getString(R.string.analytics_category), viewName, null).build());
			}
			editSuccess = true;
			prepareData();
		}
		// Runs after either branch, since it copies mItem into the views and needs it filled
		// first.
		prepareViewData();
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back pops this fragment, which leads to onPause, where the edits are read
				// back and possibly reported.
				getFragmentManager().popBackStack();
			}
		});
		
		return dialogView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the screen-view hit in onResume; the event in onCreateView uses the activity's
		// tracker instead.
		mEasyTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (mEasyTracker != null) {
			// Set the screen name on the tracker.
	        mEasyTracker.set("&cd", getClass().getSimpleName());

	        // Manually fire the screen view.
	        mEasyTracker.send(MapBuilder.createAppView().build());
		}
		
		// Marks the activity as editing each time this screen comes to the front;
		// onItemEditResultCallback puts the earlier state back.
		mActivity.setCurrentState(Singleton.State.MODE_EDIT);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// updateData is always called, so mItem holds the view values even when nothing is
		// reported. It returns true, so editSuccess alone decides whether the callback fires.
		if (updateData() && editSuccess) {
			mListener.onItemEditCallback(mItem, mCategoryId, mItemId);
		}
	}

	CallbackManager.ItemEditListener mListener;
	/**
	 * Must be set before the fragment pauses with editSuccess true, since onPause calls mListener
	 * without a null check.
	 */
	public void setOnItemEditListener(CallbackManager.ItemEditListener itemEditListener) {
		mListener = itemEditListener;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		
		// Results other than RESULT_OK, such as a cancelled picker, leave the photo unchanged.
		if (resultCode == FragmentActivity.RESULT_OK) {
			Cursor cursor;
			
			switch(requestCode) {
				case CAMERA_CAPTURE:
					try {
						// Reads the file the camera wrote to; the path must match the one built in
						// imgListener. extractThumbnail scales and centre-crops the image to 200
						// by 200.
						Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/cb_photo.jpg");
						bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
						ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory() + "/cb_photo.jpg");
						// Reads the orientation tag stored by the camera, with the normal
						// orientation as the fallback, and passes it to PhotoManager together with
						// the cropped bitmap.
						int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						PhotoManager photoManager = new PhotoManager(getActivity(), bitmap, 200, 200, rotation);
						Bitmap bitmapThumbNail = photoManager.getBitmapThumbNail();
						String strThumbNail = photoManager.getBase64ThumbNail();
						// The photo string is stored before setUpItemPhoto runs, because that
						// method picks placeholder or bitmap from mItem's photo.
						mItem.setPhoto(strThumbNail);
						setUpItemPhoto(bitmapThumbNail);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.toast_add_photo_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				case GALLERY:
					Uri uri = imageReturnedIntent.getData();
		        	ContentResolver cr = getActivity().getContentResolver();
		        	int rotation = 0;
		        	try {
						InputStream stream = cr.openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						stream.close();
						// An undecodable stream gives a null bitmap; the toast is shown and the
						// break leaves the switch before any cursor is opened.
						if (bitmap == null) {
							Toast.makeText(getActivity(), R.string.toast_add_photo_failed, Toast.LENGTH_SHORT).show(); 
							break;
						}
						bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
						// A document URI from the system picker carries an id such as "image:42".
						// The part after the colon, "42", is used as the MediaStore _ID to look up
						// the orientation. Other URIs are queried directly for the orientation
						// column.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(getActivity(), uri)) {
							// Will return "image:x*"
						    String wholeID = DocumentsContract.getDocumentId(uri);
						    // Split at colon, use second item in the array
							String id = wholeID;
							if (wholeID.contains(":")) {
								id = wholeID.split(":")[1];
							}
						    String[] column = { MediaStore.Images.Media.ORIENTATION };     
						    String sel = MediaStore.Images.Media._ID + " = ?";
						    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						                      column, sel, new String[]{ id }, null);
						} else {
							cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
						}
				        
				        
				        // Rotation stays 0 unless the query returns exactly one row.
				        if(cursor.getCount() == 1) {
				            cursor.moveToFirst();
				            rotation = cursor.getInt(0);  
				        }
				        cursor.close();
						PhotoManager photoManager = new PhotoManager(getActivity(), bitmap, 200, 200, rotation);
						Bitmap bitmapThumbNail = photoManager.getBitmapThumbNail();
						String strThumbNail = photoManager.getBase64ThumbNail();
						mItem.setPhoto(strThumbNail);
						setUpItemPhoto(bitmapThumbNail);
						
		        	}  catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.toast_add_photo_failed, Toast.LENGTH_SHORT).show();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.toast_add_photo_failed, Toast.LENGTH_SHORT).show();
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.toast_add_photo_failed, Toast.LENGTH_SHORT).show();
					}
		
					break;
				default:
					break;
			}   
		}
	}
	
	/**
	 * Lowers the quantity but never below 1: "3" becomes "2", "1" stays "1", and an empty field is
	 * set to "1".
	 */
	protected void minusQuantity() {
		EditText editQuantity = (EditText) dialogView.findViewById(R.id.edit_quantity);
		if (editQuantity.getText().toString().length() > 0) {
			int quantity = Integer.valueOf(editQuantity.getText().toString());
			if (quantity > 1) {
				quantity--;
				editQuantity.setText(String.valueOf(quantity));
			}
		} else {
			editQuantity.setText("1");
		}
	}

	/**
	 * Raises the quantity by one, so "3" becomes "4"; an empty field starts at "1".
	 */
	protected void plusQuantity() {
		EditText editQuantity = (EditText) dialogView.findViewById(R.id.edit_quantity);
		if (editQuantity.getText().toString().length() > 0) {
			int quantity = Integer.valueOf(editQuantity.getText().toString());
			quantity++;
			editQuantity.setText(String.valueOf(quantity));
		} else {
			editQuantity.setText("1");
		}
		
	}

	View.OnClickListener mEditDateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the picker on the date already in the field. Text that fails to parse with the
			// yyyy/MM/dd pattern, such as an empty field, falls back to today.
			Calendar mCal = Calendar.getInstance();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
			try {
				Date date = sdf.parse(mEditDate.getText().toString());
				mCal.setTime(date);
			} catch (ParseException e) {
				mCal.setTime(new Date());
			} 
			DatePickerDialog dpd = new DatePickerDialog(v.getContext(), 
					datepicker, mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
			dpd.show();
		}
	};

	/**
	 * The picker gives a zero-based month, which matches Calendar.MONTH. The result is formatted
	 * with the same yyyy/MM/dd pattern that the click listener and updateData parse.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar mCal = Calendar.getInstance();
			mCal.set(Calendar.YEAR, year);
			mCal.set(Calendar.MONTH, monthOfYear);
			mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
			mEditDate.setText(format.format(mCal.getTime()));
		}
	};

	/**
	 * Picks the default name for a new item from its category; unknown categories get the generic
	 * new-item string.
	 */
	private String getNewItemName(int categoryId) {
		String newItemName;
		switch (categoryId) {
		case CategoryList.CLOTHING:
			newItemName = getResources().getString(R.string.default_clothing_new);
			break;
		case CategoryList.CAMP_KITCHEN:
			newItemName = getResources().getString(R.string.default_camp_kitchen_new);
			break;
		case CategoryList.FOOD:
			newItemName = getResources().getString(R.string.default_food_new);
			break;
		case CategoryList.BACKPACKS:
			newItemName = getResources().getString(R.string.default_backpacks_new);
			break;
		case CategoryList.SLEEPING:
			newItemName = getResources().getString(R.string.default_sleeping_new);
			break;
		case CategoryList.TENT_SHELTERS:
			newItemName = getResources().getString(R.string.default_tent_new);
			break;
		case CategoryList.FIRST_AID_SURVIVAL:
			newItemName = getResources().getString(R.string.default_first_aid_survival_new);
			break;
		case CategoryList.PERSONAL_GEARS:
			newItemName = getResources().getString(R.string.default_personal_gears_new);
			break;
		case CategoryList.NAVIGATION:
			newItemName = getString(R.string.default_navigation_new);
			break;
		default:
			newItemName = getString(R.string.default_new_item);
			break;
		}
		return newItemName;
	}

	/**
	 * Defaults for a new item: weight 0, quantity 1, today's date, a fresh UUID, and empty photo
	 * and image URL. The empty photo makes setUpItemPhoto show the placeholder.
	 */
	private void prepareNewData(int categoryId) {
		String photo = "";
		String name = getNewItemName(categoryId);
		String weight = "0";
		String quantity = "1";
		String spec = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
		String date = sdf.format(new Date());
		String comment = "";
		
		mItem.setName(name); 
		mItem.setPhoto(photo);
		mItem.setWeight(Double.valueOf(weight));
		mItem.setQuantity(Integer.valueOf(quantity));
		mItem.setSpec(spec);
		mItem.setPurchaseDateString(date);
		mItem.setComment(comment);
		mItem.setItemUUID(Utility.generateUUID());
		mItem.setImgURL("");
	}
	
	/**
	 * Copies the existing item's fields from the bundle, with null replaced by a default. Unlike a
	 * new item, a missing quantity becomes 0. Weight and quantity strings are parsed as numbers,
	 * so they must be numeric.
	 */
	private void prepareData() {
		String itemUUID = mBundle.getString("itemUUID");
		if (itemUUID == null) {
			itemUUID = "";
		}
		String imgURL = mBundle.getString("img_URL");
		if (imgURL == null) {
			imgURL = "";
		}
		String photo = mBundle.getString("photo");
		if (photo == null) {
			photo = "";
		}
		String name = mBundle.getString("name");
		if (name == null) {
			name = "";
		}
		String weight = mBundle.getString("weight");
		if (weight == null) {
			weight = "0";
		}
		String quantity = mBundle.getString("quantity");
		if (quantity == null) {
			quantity = "0";
		}
		String spec = mBundle.getString("spec");
		if (spec == null) {
			spec = "";
		}
		String date = mBundle.getString("date");
		if (date == null) {
			date = "";
		}
		String comment = mBundle.getString("comment");
		if (comment == null) {
			comment = "";
		}
		
		mItem.setItemUUID(itemUUID);
		mItem.setImgURL(imgURL);
		mItem.setName(name); 
		mItem.setWeight(Double.valueOf(weight));
		mItem.setQuantity(Integer.valueOf(quantity));
		mItem.setSpec(spec);
		mItem.setPurchaseDateString(date);
		mItem.setPhoto(photo);
		mItem.setComment(comment);
		// A missing itemSortIndex reads as 0, since Bundle.getInt defaults to 0.
		mItem.setItemSortIndex(mBundle.getInt("itemSortIndex"));
		
	}
	
	/**
	 * Decodes the stored Base64 photo only when one is present; otherwise a null bitmap goes to
	 * setUpItemPhoto, which shows the placeholder.
	 */
	private void prepareViewData() {
		Bitmap bitmap;
		if (mItem.getPhoto() == null || mItem.getPhoto().equals("")) {
			bitmap = null;
		} else {
			bitmap = Utility.Base64ToBitmap(mItem.getPhoto());
		}
		setUpItemPhoto(bitmap);
		
		EditText editName = (EditText) dialogView.findViewById(R.id.edit_name);
		editName.setText(mItem.getName());
		
		EditText editWeight = (EditText) dialogView.findViewById(R.id.edit_weight);
		editWeight.setText(String.valueOf(mItem.getWeight()));
		
		EditText editQuntity = (EditText) dialogView.findViewById(R.id.edit_quantity);
		editQuntity.setText(String.valueOf(mItem.getQuantity()));
		
		EditText editSpec = (EditText) dialogView.findViewById(R.id.edit_spec);
		editSpec.setText(mItem.getSpec());
		
		EditText editDate = (EditText) dialogView.findViewById(R.id.edit_date);
		editDate.setText(mItem.getPurchaseDateString());
		
		TextView textWeight = (TextView) dialogView.findViewById(R.id.text_view_edit_item_weight);
		// Grams take integers only, with the length filter; kg, ounce and pound allow decimals.
		// Any other unit value keeps the layout's label and input type.
		switch (mWeightUnit) {
		case WeightUnit.GRAM:
			textWeight.setText(R.string.item_weight_g);
			editWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filterArray = new InputFilter[1];  
			filterArray[0] = new InputFilter.LengthFilter(WEIGHT_MAX_LENGTH);  
			editWeight.setFilters(filterArray);  
			break;
		case WeightUnit.KG:
			editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			textWeight.setText(R.string.item_weight_kg);
			break;
		case WeightUnit.OUNCE:
			editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			textWeight.setText(R.string.item_weight_oz);
			break;
		case WeightUnit.LB:
			editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			textWeight.setText(R.string.item_weight_lb);
			break;
		}
		
		mEditComment.setText(mItem.getComment());
	}

	/**
	 * Copies every field from the views into mItem. An empty or unparsable weight becomes 0.0, an
	 * empty quantity becomes 1, and a date that fails to parse leaves mItem's previous date in
	 * place. It always returns true.
	 */
	protected boolean updateData() {
		EditText editName = (EditText) dialogView.findViewById(R.id.edit_name);
		mItem.setName(editName.getText().toString());
		
		EditText editWeight = (EditText) dialogView.findViewById(R.id.edit_weight);
		if (editWeight.getText().toString().length() > 0) {
			try {
				mItem.setWeight(Double.valueOf(editWeight.getText().toString()));
			} catch (NumberFormatException e) {
				mItem.setWeight(0.0);
			}
		} else {
			mItem.setWeight(0.0);
		}
		
		EditText editQuantity = (EditText) dialogView.findViewById(R.id.edit_quantity);
		if (editQuantity.getText().toString().length() > 0) {
			mItem.setQuantity(Integer.valueOf(editQuantity.getText().toString()));
		} else {
			mItem.setQuantity(1);
		}
		
		
		EditText editSpec = (EditText) dialogView.findViewById(R.id.edit_spec);
		mItem.setSpec(editSpec.getText().toString());
		
		EditText editDate = (EditText) dialogView.findViewById(R.id.edit_date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
		try {
			Date date = sdf.parse(editDate.getText().toString());
			mItem.setPurchaseDate(date);
		} catch (ParseException e) {
		}
		
		mItem.setComment(mEditComment.getText().toString());
		return true;
	}
	
	/**
	 * The placeholder is chosen from mItem's photo string, not from the bitmap argument, so
	 * callers set the photo on mItem first. The else branch looks up the same image view by id.
	 */
	private void setUpItemPhoto(Bitmap bitmap) {
		if (mItem.getPhoto() == null || mItem.getPhoto().equals("")) {
			ivPhoto.setImageDrawable(getResources().getDrawable(R.drawable.no_item));
			ivPhoto.setScaleType(ScaleType.CENTER);
		} else {
			ImageView ivPhoto = (ImageView) dialogView.findViewById(R.id.image_view_item_photo);
			ivPhoto.setImageBitmap(bitmap);
			ivPhoto.setScaleType(ScaleType.FIT_CENTER);
		}
	}

	/**
	 * The photo dialog's first entry launches the camera, which writes to a fixed external-storage
	 * file read back in onActivityResult. The second entry opens a content picker for images.
	 * Other entries do nothing.
	 */
	protected View.OnClickListener imgListener = new View.OnClickListener() {

				
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.choice_photo_prompt)
			.setItems(R.array.choice_photo_prompt_list, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					
					if (which == 0) {
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				        File file = new File(Environment.getExternalStorageDirectory(),
				                "cb_photo.jpg");
				        Uri outputFileUri = Uri.fromFile(file);
				        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				        startActivityForResult(intent, CAMERA_CAPTURE);
					} else if (which == 1) {
						intent.setType("image/*");
					    intent.setAction(Intent.ACTION_GET_CONTENT);
					    startActivityForResult(intent, GALLERY);
					}
				}
			});
				
			AlertDialog dialog = builder.create();
			dialog.show();
		}	
	};

	/**
	 * Called by the host with the save result. popBackStack is asynchronous, so the pause that
	 * follows already sees the updated editSuccess. The activity goes back to the incomplete or
	 * list state when that was its previous one; any other previous state is left as it is.
	 */
	CallbackManager.ItemEditResultListener itemEditResultListener = new CallbackManager.ItemEditResultListener() {
		@Override
		public void onItemEditResultCallback(boolean success) {
			editSuccess = success;
			getFragmentManager().popBackStack();
			if (mActivity.lastState == Singleton.State.MODE_INCOMPLETE) {
				mActivity.setCurrentState(Singleton.State.MODE_INCOMPLETE);
			} else if (mActivity.lastState == Singleton.State.MODE_LIST) {
				mActivity.setCurrentState(Singleton.State.MODE_LIST);
			}
			
		}
	};
	
	/**
	 * Converts the weight typed on screen, not the stored one, from the old unit to the new one;
	 * unparsable text counts as 0. Filters are cleared before setText so the gram length filter
	 * cannot trim the converted text. The unit's own input type and filter are then set again, as
	 * in prepareViewData.
	 */
	CallbackManager.UpdateItemEditorWeightUnitListener weightUnitChangedListener = new CallbackManager.UpdateItemEditorWeightUnitListener() {
		@Override
		public void onUpdateWeightUnitCallback(int oldUnit, int newUnit) {
			EditText editWeight = (EditText) dialogView.findViewById(R.id.edit_weight);
			double currentValue = 0;
			try {
				currentValue = Double.parseDouble(editWeight.getText().toString());
			} catch (Exception e) {
				currentValue = 0;
			}
			
			mItem.setWeight(WeightUnit.getTransWeightUnitResult(currentValue, oldUnit, newUnit));
			mWeightUnit = newUnit;
			editWeight.setFilters(new InputFilter[0]);
			editWeight.setText(String.valueOf(mItem.getWeight()));

			TextView textWeight = (TextView) dialogView.findViewById(R.id.text_view_edit_item_weight);
			switch (mWeightUnit) {
			case WeightUnit.GRAM:
				textWeight.setText(R.string.item_weight_g);
				editWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
				InputFilter[] filterArray = new InputFilter[1];  
				filterArray[0] = new InputFilter.LengthFilter(WEIGHT_MAX_LENGTH);  
				editWeight.setFilters(filterArray);  
				break;
			case WeightUnit.KG:
				editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				textWeight.setText(R.string.item_weight_kg);
				break;
			case WeightUnit.OUNCE:
				editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				textWeight.setText(R.string.item_weight_oz);
				break;
			case WeightUnit.LB:
				editWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				textWeight.setText(R.string.item_weight_lb);
				break;
			}
			// Reloads the sort index from the bundle, so mItem keeps the bundle's value after each
			// unit change.
			mItem.setItemSortIndex(mBundle.getInt("itemSortIndex"));
		}
	};

}
