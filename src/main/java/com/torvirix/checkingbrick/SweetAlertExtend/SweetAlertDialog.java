/*
 * Builds an alert dialog whose shown parts depend on an integer type. Setters can be called before
 * or after show(): each stores its value in a field, and refresh() copies all of them onto the
 * views once onCreate has found them, so the order of setter calls does not matter. Button clicks
 * go to the confirm or cancel listener, or close the dialog when none is set. changeAlertType
 * switches one dialog in place, for example from an input to an error or success; mFirstType
 * remembers the type it started with.
 */
package com.torvirix.checkingbrick.SweetAlertExtend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvirix.checkingbrick.R;

/**
 * Alert dialog of the app. The type picks the shown parts: 0 normal, 1 error, 2 success, 3 warning,
 * 5 progress, 6 list, 7 text field, 8 weight unit choice, 9 new list name and type.
 * Values set before show() are kept and applied when the views exist.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;
	private static final int LIST_TYPE = 6;
	private static final int EDIT_TYPE = 7;
	private static final int WEIGHT_UNIT_TYPE = 8;
	private static final int NEW_LIST_TYPE = 9;
	private static final int[] WEIGHT_UNIT_IDS = {R.id.rbtn_weight_unit_gram, R.id.rbtn_weight_unit_kg,
			R.id.rbtn_weight_unit_oz, R.id.rbtn_weight_unit_lb};

	private int mType;
	/**
	 * Fixed at construction; refresh reads it to keep the text field visible after an input dialog
	 * turns into an error.
	 */
	private final int mFirstType;
	private String mTitle;
	private String mContent;
	private String mConfirmText;
	private String mCancelText;
	private String mEditValue;
	private String mEditHint;
	/**
	 * Stays -1 until setCurrentWeightUnit is called; onCreate checks a radio button only for
	 * values from 0 upward.
	 */
	private int mWeightUnit = -1;
	private boolean mShowCancel;
	private boolean mCloseAfterSuccess;
	private ListAdapter mListAdapter;
	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCancelListener;
	private OnRadioGroupCheckedChangeListener mRadioListener;

	private TextView mIconView, mTitleView, mContentView;
	private View mProgress;
	private EditText mEditText;
	private RadioGroup mListTypeGroup, mWeightUnitGroup;
	private ListView mListView;
	private Button mConfirmButton, mCancelButton;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public interface OnRadioGroupCheckedChangeListener {
		void onCheckedChanged(SweetAlertDialog sweetAlertDialog, RadioGroup radioGroup, int checkedId);
	}

	public SweetAlertDialog(Context context) {
		this(context, 0);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		mType = alertType;
		mFirstType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		mIconView = (TextView) findViewById(R.id.sweet_icon);
		mProgress = findViewById(R.id.sweet_progress);
		mTitleView = (TextView) findViewById(R.id.sweet_title);
		mContentView = (TextView) findViewById(R.id.sweet_content);
		mEditText = (EditText) findViewById(R.id.sweet_edit);
		mListTypeGroup = (RadioGroup) findViewById(R.id.sweet_list_type);
		mWeightUnitGroup = (RadioGroup) findViewById(R.id.sweet_weight_unit);
		mListView = (ListView) findViewById(R.id.sweet_list);
		mConfirmButton = (Button) findViewById(R.id.sweet_confirm);
		mCancelButton = (Button) findViewById(R.id.sweet_cancel);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		if (mEditValue != null) {
			// Values set before show() are put on the new views here, because the setters could
			// not reach views that did not yet exist.
			mEditText.setText(mEditValue);
		}
		mListView.setAdapter(mListAdapter);
		if (mWeightUnit >= 0) {
			// Checked before the listener is attached, so restoring the unit does not report a
			// change.
			mWeightUnitGroup.check(WEIGHT_UNIT_IDS[mWeightUnit]);
		}
		mWeightUnitGroup.setOnCheckedChangeListener(this);
		refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		closeLaterIfSuccess();
	}

	/** Puts the kept values and the parts of the current type on the views, once they exist. */
	private void refresh() {
		// The views exist only after onCreate; until then, setters only store values, and onCreate
		// calls refresh once.
		if (mTitleView == null) {
			return;
		}
		mTitleView.setText(mTitle);
		mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
		mContentView.setText(mContent);
		mContentView.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
		int color = 0;
		String symbol = null;
		if (mType == ERROR_TYPE) {
			color = 0xFFF27474;
			symbol = "\u2715";
		} else if (mType == SUCCESS_TYPE) {
			color = 0xFF8CC152;
			symbol = "\u2713";
		} else if (mType == WARNING_TYPE) {
			color = 0xFFF8BB86;
			symbol = "!";
		}
		// Only types 1, 2 and 3 draw a colored circle with a symbol; every other type hides the
		// icon.
		if (symbol != null) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(color);
			mIconView.setBackgroundDrawable(circle);
			mIconView.setText(symbol);
		}
		mIconView.setVisibility(symbol != null ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(mType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		// An error shown after a text field keeps the field while OK can still try again.
		boolean input = mType == EDIT_TYPE || mType == NEW_LIST_TYPE
				|| (mType == ERROR_TYPE && mConfirmListener != null && (mFirstType == EDIT_TYPE || mFirstType == NEW_LIST_TYPE));
		// For example, an EDIT_TYPE dialog changed to ERROR_TYPE while a confirm listener is set
		// keeps its field; with no listener, the field is hidden.
		mEditText.setVisibility(input ? View.VISIBLE : View.GONE);
		mEditText.setHint(mEditHint);
		mListTypeGroup.setVisibility(mType == NEW_LIST_TYPE ? View.VISIBLE : View.GONE);
		mWeightUnitGroup.setVisibility(mType == WEIGHT_UNIT_TYPE ? View.VISIBLE : View.GONE);
		mListView.setVisibility(mType == LIST_TYPE ? View.VISIBLE : View.GONE);
		if (mConfirmText != null) {
			mConfirmButton.setText(mConfirmText);
		}
		if (mCancelText != null) {
			mCancelButton.setText(mCancelText);
		}
		mConfirmButton.setVisibility(mType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		// The cancel button appears only when requested and the dialog is not a progress dialog; a
		// progress dialog shows no buttons.
		mCancelButton.setVisibility(mShowCancel && mType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
	}

	/** A success dialog set to close after success closes itself after a second. */
	private void closeLaterIfSuccess() {
		if (mType == SUCCESS_TYPE && mCloseAfterSuccess) {
			// Posted on the main looper, so the dismiss runs on the UI thread whichever thread
			// calls changeAlertType.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the confirm button counts as cancel.
		OnSweetClickListener listener = v == mConfirmButton ? mConfirmListener : mCancelListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			// With no listener, either button closes the dialog; a listener must call dismiss
			// itself if the dialog should close.
			dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mRadioListener != null) {
			mRadioListener.onCheckedChanged(this, group, checkedId);
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitle = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContent = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		// Does not refresh, so a change in the error-type field rule shows only at the next
		// refresh.
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(int textRes, OnSweetClickListener listener) {
		mConfirmListener = listener;
		return setConfirmText(getContext().getString(textRes));
	}

	/** Sets the cancel button's text and listener and shows the button. */
	public SweetAlertDialog setCancelClickListener(int textRes, OnSweetClickListener listener) {
		mCancelListener = listener;
		mCancelText = getContext().getString(textRes);
		// showCancelButton refreshes the views, so the new cancel text shows at once.
		return showCancelButton(true);
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		refresh();
		return this;
	}

	public SweetAlertDialog setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public SweetAlertDialog setCloseAfterSuccessAnimation(boolean close) {
		mCloseAfterSuccess = close;
		// Read only when the dialog starts or changes type, so it must be set before the switch to
		// SUCCESS_TYPE.
		return this;
	}

	public SweetAlertDialog setOnRadioGroupCheckedChangeListener(OnRadioGroupCheckedChangeListener listener) {
		mRadioListener = listener;
		return this;
	}

	/** Switches the shown type in place. */
	public SweetAlertDialog changeAlertType(int alertType) {
		mType = alertType;
		refresh();
		// When the dialog is not showing, onStart schedules the close instead, which avoids
		// scheduling it twice.
		if (isShowing()) {
			closeLaterIfSuccess();
		}
		return this;
	}

	/** Type 6: the list shown in the dialog. */
	public void setListViewAdapt(ListAdapter adapter) {
		mListAdapter = adapter;
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	/** Types 7 and 9: the text of the field. */
	public String getEditText() {
		// Before onCreate, this returns the value stored by setEditText.
		return mEditText != null ? mEditText.getText().toString() : mEditValue;
	}

	public void setEditText(String text) {
		mEditValue = text;
		if (mEditText != null) {
			mEditText.setText(text);
		}
	}

	public void setEditTextHint(String hint) {
		mEditHint = hint;
		refresh();
	}

	/** Type 8: checks unit 0 g, 1 kg, 2 oz or 3 lb without calling the radio listener. */
	public void setCurrentWeightUnit(int unit) {
		// unit must be 0 to 3, because it indexes WEIGHT_UNIT_IDS; other values throw once the
		// views exist.
		mWeightUnit = unit;
		if (mWeightUnitGroup != null) {
			// The listener is detached around check() so that a unit set from code is not reported
			// as a user choice.
			mWeightUnitGroup.setOnCheckedChangeListener(null);
			mWeightUnitGroup.check(WEIGHT_UNIT_IDS[unit]);
			mWeightUnitGroup.setOnCheckedChangeListener(this);
		}
	}

	/** Type 9: the id of the checked list type radio button. */
	public int getTypeOfAddingNewList() {
		// Before the views exist, this answers with the default button's id.
		return mListTypeGroup != null ? mListTypeGroup.getCheckedRadioButtonId() : R.id.dialog_rbtnDefault;
	}

	public void dismissWithAnimation() {
		dismiss();
	}

	public void showWithAnimation() {
		show();
	}
}
