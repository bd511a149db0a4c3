/*
 * Builds a three-column numeric keypad on a GridView and keeps the typed value in inputValue.
 * setupKeyboardFull chooses the key set, with an optional fingerprint key and decimal separator.
 * It binds KeyAdapter to draw each key and installs a touch handler that edits inputValue on
 * ACTION_DOWN and reports keys to the HalKeyboardListener, which can reset or veto input. With
 * negative amounts enabled, the separator cell also holds a minus button whose click listener
 * toggles a leading "-". setBgColor only counts if called before setupKeyboardFull.
 */
package com.dratarel.mobile.hybrid.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;
import com.dratarel.mobile.hybrid.fragment.otp.FingerprintFeatureFragment;
import com.dratarel.mobile.hybrid.utils.Drawables;

import java.util.ArrayList;
import java.util.Arrays;

public class HalKeyboardView extends LinearLayout {
	
	/**
	 * Marker values kept in keys for the non-character cells; getView and the touch handler
	 * compare against them to choose layouts and actions.
	 */
	public static String BACKSPACE_KEY = "-3";
	public static String FINGERPRINT_KEY = "-4";
	
	/**
	 * Shared by all instances and stays empty until a setupKeyboardFull call passes a separator.
	 */
	private static String decimalSeparator = "";
	/**
	 * Twelve cells in row order for three columns, so index 9 is bottom-left (blank here), 10 is
	 * "0" and 11 is backspace. It is static and replaced by updateKeys, so the latest setup
	 * decides the layout for every keyboard.
	 */
	public static ArrayList<String> keys = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", BACKSPACE_KEY));
	
	private GridView keyboardGrid;
	private boolean negativeAmountSupported = false;
	
	public HalKeyboardView(Context context) {
		this(context, null);
	}
	
	public HalKeyboardView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	HalKeyboardListener listener;
	String inputValue;
	/**
	 * -1 means no branding color was set.
	 */
	private int bgColor = -1;

	/**
	 * Only index 9 differs: the fingerprint marker or an empty cell that does nothing.
	 */
	public static void updateKeys(boolean fingerprint) {
		if (fingerprint) {
			keys = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", FINGERPRINT_KEY, "0", BACKSPACE_KEY));
		} else {
			keys = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", BACKSPACE_KEY));
		}
	}

	/**
	 * Toggles a leading minus: if the value has any "-", all are removed, else one is prepended,
	 * so "12" becomes "-12" and back, and "" becomes "-". A veto from acceptInput keeps the old
	 * value and plays the button animation. The button is at half alpha while the value is
	 * negative, and onKeyPressed gets "-" either way.
	 */
	public View.OnClickListener createKeyClickListener(final View minusView) {
		final Context context = getContext();
		View.OnClickListener minusClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener.shouldResetInput()) {
					inputValue = "";
					listener.onDisplayUpdated(false);
				}
				String tmpValue = inputValue;
				String trimmedValue = "";
				if (!TextUtils.isEmpty(tmpValue) && inputValue.contains("-")) {
					trimmedValue = tmpValue.replace("-","");
				} else {
					trimmedValue = "-" + tmpValue;
				}
				if (listener.acceptInput(String.valueOf("-"), trimmedValue)) {
					inputValue = trimmedValue;
					minusView.setAlpha(trimmedValue.contains("-") ? 0.5f : 1);
				} else {
					minusView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_keyboard_button));
				}
				listener.onKeyPressed(String.valueOf("-"), inputValue);
			}
		};
		return minusClickListener;
	}

	public void setupKeyboard(HalKeyboardView keyboardView, final HalKeyboardListener listener) {
		this.setupKeyboardFull(keyboardView, listener, null, null);
	}
	
	public void setupKeyboardFull(HalKeyboardView keyboardView, final HalKeyboardListener listener, String keyboardSeparator, String initialInput) {
		this.inputValue = "";
		this.listener = listener;
		
		// The grid is looked up in the passed view, which must contain secure_keyboard_grid_view;
		// the touch handler later reads the grid stored here.
		keyboardGrid = (GridView) keyboardView.findViewById(R.id.secure_keyboard_grid_view);
		keyboardGrid.setNumColumns(3);

		// Clears the shared fingerprint lockout flag. The fingerprint key appears only if the
		// feature is on, a fingerprint is enrolled and the calculator reports fingerprint
		// available.
		AbstractOathOtpCalculator.tooManyFingerprintAttempts = false;
		boolean biometricsFeatureEnabled = FingerprintFeatureFragment.isFingerprintFeatureEnabled(getContext(), HalApplication.getInstance());
		boolean biometricsEnrolled = BaseNativeFragment.isFingerprintEnrolled(getContext());
		updateKeys(biometricsFeatureEnabled && biometricsEnrolled && AbstractOathOtpCalculator.fingerprintAvailable);

		// The separator overwrites index 9 after updateKeys, so it takes the place of the
		// fingerprint key when both apply.
		if (keyboardSeparator != null) {
			keys.set(9, keyboardSeparator);
			decimalSeparator = keyboardSeparator;
		}

		KeyAdapter keyListAdapter = new KeyAdapter(getContext(), keys);
		// Branding needs a non-empty branding string and a prior setBgColor; keys then get
		// bgColor, and the grid gets the result of Drawables.scaleColor on bgColor with factor
		// 0.8.
		if (!TextUtils.isEmpty(getContext().getString(R.string.setting_dynamic_keyboard_branding))) {
			if (bgColor != -1) {
				keyListAdapter.setSelectedColor(bgColor);
				keyboardGrid.setBackgroundColor(Drawables.scaleColor(bgColor, 0.8));
			}
		}
		keyboardGrid.setAdapter(keyListAdapter);
		
		final Context context = getContext();
		// Keys act on ACTION_DOWN, not on click; returning false there lets the grid keep handling
		// the gesture, while other actions return true and are consumed.
		keyboardGrid.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View gridView, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					float xpos = event.getX();
					float ypos = event.getY();
					
					// The cell index equals the keys index, because the adapter shows keys in
					// order.
					int rowidx = getKeyboardGrid(HalKeyboardView.this).pointToPosition((int) xpos, (int) ypos);
					
					if (rowidx != GridView.INVALID_POSITION) {
						View parentView = ((ViewGroup) gridView).getChildAt(rowidx);
						String key = keys.get(rowidx);
						// For the combined minus and separator cell, the assignment narrows the
						// animation target to the separator subview, and the animation is skipped
						// if the cell has none.
						if (!getDecimalSeparator().equals(key) || !isNegativeAmountSupported(HalKeyboardView.this) ||
								(parentView = parentView.findViewById(R.id.secure_keyboard_key_decimal_separator)) != null) {
							parentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_keyboard_button));
						}

						// Blank cells send no callback.
						if (TextUtils.isEmpty(key)) {
							return false;
						}

						if (!FINGERPRINT_KEY.equals(key)) {
							String input = "";
							// Backspace drops one character and clears a lone leading minus, so
							// "-5" becomes "". If the value is already empty, onDisplayUpdated is
							// not called.
							if (BACKSPACE_KEY.equals(key)) {
								if (inputValue.length() > 0) {
									inputValue = inputValue.substring(0, (inputValue.length() - 1));
									inputValue = !inputValue.equals("-")? inputValue: "";
									listener.onDisplayUpdated(false);
								}
							} else {
								if (listener.shouldResetInput()) {
									inputValue = "";
									listener.onDisplayUpdated(false);
								}

								// "12" plus key "3" gives "123", kept only if acceptInput agrees;
								// after a reset the candidate is just the key.
								input = inputValue + key;

								if (listener.acceptInput(key, input)) {
									inputValue = input;
								}
							}
						}
						// Called for every non-blank key, including fingerprint and rejected or
						// no-op presses, with the value after any change.
						listener.onKeyPressed(key, inputValue);
						
					}
					return false;
				}
				return true;
			}
		});
					
		// Initial input bypasses acceptInput and is reported with a null key.
		if(!TextUtils.isEmpty(initialInput)) {
			this.inputValue = initialInput;
			listener.onKeyPressed(null, initialInput);
		}
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	/**
	 * Inflates a new row for each key, chosen by its value: backspace, fingerprint, a plain text
	 * key, or, for the separator when negatives are supported, a cell holding both a minus button
	 * and the separator.
	 */
	private class KeyAdapter extends ArrayAdapter<String> {
		
		private int selectedColor = -1;
		
		public KeyAdapter(Context context, ArrayList<String> keys) {
			super(context, -1, keys);
		}
		
		public void setSelectedColor(int color) {
			this.selectedColor = color;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View keyboardRow;
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Reads the outer static keys list, the same list the adapter was built with.
			final String key = keys.get(position);
			
			if (BACKSPACE_KEY.equals(key)) {
				keyboardRow = inflater.inflate(R.layout.row_secure_keyboard_backspace, parent, false);
				ImageView backspaceImage = (ImageView) keyboardRow.findViewById(R.id.secure_keyboard_key_backspace);
		
				if (selectedColor != -1) {
					backspaceImage.setBackgroundColor(selectedColor);
				}
			} else if (FINGERPRINT_KEY.equals(key)) {
				keyboardRow = inflater.inflate(R.layout.row_secure_keyboard_fingerprint, parent, false);
				ImageView fingerprintImage = (ImageView) keyboardRow.findViewById(R.id.row_secure_keyboard_fingerprint);

				if (selectedColor != -1) {
					fingerprintImage.setBackgroundColor(selectedColor);
				}
			} else {
				if (!isNegativeAmountSupported(HalKeyboardView.this) || !getDecimalSeparator().equals(key)) {
					keyboardRow = inflater.inflate(R.layout.row_secure_keyboard_key, parent, false);
					TextView keyTextView = (TextView) keyboardRow.findViewById(R.id.secure_keyboard_key_text);
					keyTextView.setText(keys.get(position));
					if (selectedColor != -1) {
						keyTextView.setBackgroundColor(selectedColor);
					}
				} else {
					keyboardRow = inflater.inflate(R.layout.row_secure_keyboard_minus_with_decimal, parent, false);
					TextView minusView = (TextView) keyboardRow.findViewById(R.id.secure_keyboard_key_minus);
					minusView.setText("-");
					minusView.setOnClickListener(createKeyClickListener(minusView));
					TextView decimalSeparatorView = (TextView) keyboardRow.findViewById(R.id.secure_keyboard_key_decimal_separator);
					decimalSeparatorView.setText(key);
					if (selectedColor != -1) {
						minusView.setBackgroundColor(selectedColor);
						decimalSeparatorView.setBackgroundColor(selectedColor);
					}
				}
			}
			// When a brand color is set, it goes on the row as well as on the inner view.
			if (selectedColor != -1) {
				keyboardRow.setBackgroundColor(selectedColor);
			}
			
			return keyboardRow;
		}
		
	}

	/**
	 * These static accessors let the anonymous touch handler and the adapter read the keyboard's
	 * state.
	 */
	static String getDecimalSeparator() {
		return decimalSeparator;
	}

	static boolean isNegativeAmountSupported(HalKeyboardView keyboardView) {
		return keyboardView.negativeAmountSupported;
	}

	public void setSupportNegativeAmount(boolean negativeAmountSupported) {
		this.negativeAmountSupported = negativeAmountSupported;
	}

	static GridView getKeyboardGrid(HalKeyboardView keyboardView) {
		return keyboardView.keyboardGrid;
	}
}
