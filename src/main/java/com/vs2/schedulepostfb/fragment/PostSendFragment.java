/*
 * A screen for sending a post now or scheduling it, with a date field, a time field and two action
 * images. It reads the post text and photo from static fields of PostFragment and
 * PostImageFragment and stores each post through DatabaseFunctions. A post sent now goes to Post
 * behind a progress dialog, which the PostListener callbacks update or close. A scheduled post
 * gets an alarm at the chosen minute instead. Both pickers and the default keep a selection for
 * today after the current minute, and onCreateView must run before any handler because views are
 * bound in initGlobal.
 */
package com.vs2.schedulepostfb.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.alarm.AlarmManger;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.interfaces.PostListener;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.Post;
import com.vs2.schedulepostfb.utility.Utility;

import java.util.Calendar;

public class PostSendFragment extends Fragment implements PostListener {

	private View mView;
	/**
	 * The shared selection. mMonth is 1-based (January is 1), unlike Calendar.MONTH, so every
	 * place that builds a Calendar or opens the date dialog subtracts 1. mHour runs 0 to 23.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	private static final String tag = PostSendFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_post_send, container, false);

		// Must follow the inflate, since initGlobal finds every child view through mView.
		initGlobal();
		return mView;
	}

	private TextView mTextDate;
	private TextView mTextTime;
	private ImageView mImagePostNow;
	private ImageView mImageSchedulePost;

	/**
	 * Binds the views, seeds the selection and wires the four click listeners. For example, opened
	 * at 10:15, the fields start at 10:16 today.
	 */
	private void initGlobal() {

		mImagePostNow = (ImageView) mView.findViewById(R.id.image_post_now);
		mImageSchedulePost = (ImageView) mView
				.findViewById(R.id.image_schedule_post);
		mTextDate = (TextView) mView.findViewById(R.id.text_date);
		mTextTime = (TextView) mView.findViewById(R.id.text_time);

		// Defaults to the next minute, so an untouched schedule is not already in the past.
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 1);
		setDateAndTime(cal);

		showDate();
		showTime();

		mImagePostNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only immediate posting checks connectivity; a scheduled post is stored and fired
				// later by its alarm, so it can be set offline.
				if (Utility.isOnline(getActivity())) {
					post(true);
				} else {
					Utility.toastOffline(getActivity());
				}

			}
		});

		mImageSchedulePost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				post(false);
			}
		});

		mTextDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openDatePickerDialog();
			}
		});

		mTextTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openTimePickerDialog();

			}
		});
	}

	private DatePickerDialog mDatePickerDialog;

	private void openDatePickerDialog() {

		// The dialog expects a 0-based month, hence mMonth - 1.
		mDatePickerDialog = new DatePickerDialog(getActivity(),
				dateSetListener, mYear, mMonth - 1, mDay);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -1);
		// The lower bound sits a minute before now, so today stays selectable while earlier days
		// are blocked.
		mDatePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
		mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
		mDatePickerDialog.show();

	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// calSet keeps the current time of day, so only the chosen date decides whether it
			// falls after calNow.
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = Calendar.getInstance();
			calSet.set(Calendar.YEAR, year);
			calSet.set(Calendar.MONTH, monthOfYear);
			calSet.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// A date in the past falls back to today
			if (calSet.after(calNow)) {
				mYear = year;
				// Stored 1-based to match the rest of the selection.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
			} else {
				mYear = calNow.get(Calendar.YEAR);
				mMonth = calNow.get(Calendar.MONTH) + 1;
				mDay = calNow.get(Calendar.DAY_OF_MONTH);
			}

			// For today, move a time that has already passed to the next minute
			if (mDay == calNow.get(Calendar.DAY_OF_MONTH)
					&& mMonth - 1 == calNow.get(Calendar.MONTH)
					&& mYear == calNow.get(Calendar.YEAR)) {
				// A selected minute equal to the current one counts as passed. For example, at
				// 14:30, a selection of 14:30 or 14:20 becomes 14:31.
				if (mHour < calNow.get(Calendar.HOUR_OF_DAY)
						|| (mHour == calNow.get(Calendar.HOUR_OF_DAY) && mMinute <= calNow
								.get(Calendar.MINUTE))) {
					// At 23:59 the next minute is tomorrow.
					calNow.add(Calendar.MINUTE, 1);
					// This rewrites the date fields too, which showDate below then displays.
					setDateAndTime(calNow);
					showTime();
				}
			}

			// Runs on every path, because the date fields change in all of them.
			showDate();

		}
	};

	/**
	 * Copies a Calendar into the five fields, converting the month to 1-based.
	 */
	private void setDateAndTime(Calendar cal) {

		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mMonth = cal.get(Calendar.MONTH) + 1;
		mYear = cal.get(Calendar.YEAR);
		mHour = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);
	}

	private void showDate() {

		// Builds day-month-year without zero padding and hands it to Utility.getDisplayDate.
		mTextDate.setText(Utility.getDisplayDate(new StringBuilder()
				.append(mDay).append("-").append(mMonth).append("-")
				.append(mYear).toString()));
	}

	private void showTime() {

		// Unpadded as well, so 9:05 is built as "9:5" before Utility.getDisplayTime.
		mTextTime.setText(Utility.getDisplayTime(new StringBuilder()
				.append(mHour).append(":").append(mMinute).toString()));
	}

	private TimePickerDialog mTimePickerDialog;

	private void openTimePickerDialog() {

		// Opens in 24-hour mode (the final true), seeded with the current selection.
		mTimePickerDialog = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {

						Calendar cal = Calendar.getInstance();
						int h = cal.get(Calendar.HOUR_OF_DAY);
						int m = cal.get(Calendar.MINUTE);

						// For today, a time that has already passed becomes the next minute
						if (mDay == cal.get(Calendar.DAY_OF_MONTH)
								&& mMonth - 1 == cal.get(Calendar.MONTH)
								&& mYear == cal.get(Calendar.YEAR)) {
							// For example, at 14:30 today, picking 13:00 or 14:30 gives 14:31 and
							// picking 15:00 is kept.
							if (hourOfDay < h
									|| (hourOfDay == h && minute <= m)) {
								cal.add(Calendar.MINUTE, 1);
								setDateAndTime(cal);
								// Needed because at 23:59 the next minute moves the date to
								// tomorrow.
								showDate();
							} else {
								mHour = hourOfDay;
								mMinute = minute;
							}
						} else {
							// On any later day every time is accepted as picked.
							mHour = hourOfDay;
							mMinute = minute;
						}

						showTime();

					}
				}, mHour, mMinute, true);

		mTimePickerDialog.setTitle("Select Time");
		mTimePickerDialog.show();

	}

	/**
	 * Both paths store the row with POST_NOT_DONE. Now records the current millis as POST_SENT and
	 * hands off to Post. Schedule records the target millis as POST_SCHEDULED and sets an alarm.
	 */
	private void post(boolean isNow) {

		if (inputsValid()) {

			if (isNow) {

				showProgress();
			}
			// Shared statics of the other fragments, so their views must already exist.
			mPostText = PostFragment.mEditPost.getText().toString();

			// An empty path is stored when no photo was chosen.
			String photoPath = "";
			if (PostImageFragment.uriPhoto != null) {

				photoPath = getRealPathFromURI(PostImageFragment.uriPhoto);
			}

			if (isNow) {
				// The row is written before sending so Post can update its done status by this id.
				long postId = DatabaseFunctions.addSchedulePost(mPostText,
						photoPath, "" + System.currentTimeMillis(),
						Global.POST_NOT_DONE, Global.POST_SENT);
				// Passing this routes the outcome to the callbacks below, which close or update
				// the progress dialog.
				new Post(getActivity(), postId, mPostText,
						PostImageFragment.bitmapPhoto, this).submitPost();

			} else {

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, mDay);
				cal.set(Calendar.MONTH, mMonth - 1);
				cal.set(Calendar.YEAR, mYear);
				cal.set(Calendar.HOUR_OF_DAY, mHour);
				cal.set(Calendar.MINUTE, mMinute);
				// Milliseconds keep their current value, so the stored time lands within the first
				// second of the chosen minute.
				cal.set(Calendar.SECOND, 0);

				// The row comes first because the alarm needs its id. The alarm id is then written
				// back to that row.
				int postId = (int) DatabaseFunctions.addSchedulePost(mPostText,
						photoPath, cal.getTimeInMillis() + "",
						Global.POST_NOT_DONE, Global.POST_SCHEDULED);
				int alarmId = AlarmManger.setAlarm(getActivity(),
						cal.getTimeInMillis(), postId);
				DatabaseFunctions.updatePostAlarmId(postId, alarmId);

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.post_scheduled),
						Toast.LENGTH_SHORT).show();
				// A scheduled post clears the inputs at once; a post sent now clears them only in
				// OnFacebookPostComplete.
				clearPostContent();

			}

		} else {

			// Reached when the text is blank and there is no usable photo.
			Toast.makeText(getActivity(),
					getString(R.string.error_write_post), Toast.LENGTH_SHORT)
					.show();
		}

	}

	private Dialog mDialogProgress;
	private TextView mTextProgressFacebook;

	/**
	 * The dialog cannot be cancelled until a failure callback allows it. mTextProgressFacebook is
	 * kept so those callbacks can write the status.
	 */
	private void showProgress() {

		mDialogProgress = new Dialog(getActivity());
		mDialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogProgress.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		mDialogProgress.setContentView(R.layout.dialog_progress);
		mDialogProgress.setCancelable(false);
		mTextProgressFacebook = (TextView) mDialogProgress
				.findViewById(R.id.text_progress_facebook);
		mDialogProgress.show();

	}

	/**
	 * Reads the MediaStore DATA column of the first row. Falls back to the URI's own path when the
	 * resolver returns no cursor, no row or no DATA column.
	 */
	private String getRealPathFromURI(Uri contentURI) {

		String result;
		Cursor cursor = getActivity().getContentResolver().query(contentURI,
				null, null, null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			boolean hasRow = cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
			result = hasRow && idx != -1 ? cursor.getString(idx) : contentURI.getPath();
			cursor.close();
		}
		return result;
	}

	private String mPostText;

	/**
	 * Invalid only when both inputs are missing. For example, whitespace-only text with a live
	 * bitmap is valid, and a recycled bitmap counts as no photo.
	 */
	private boolean inputsValid() {

		boolean valid = true;
		if ((PostFragment.mEditPost.getText() == null || PostFragment.mEditPost
				.getText().toString().trim().length() == 0)
				&& (PostImageFragment.bitmapPhoto == null || PostImageFragment.bitmapPhoto
						.isRecycled())) {

			valid = false;
		}

		return valid;
	}

	@Override
	public void OnFacebookPostComplete() {

		// On success the dialog closes and the inputs are reset.
		mTextProgressFacebook.setText(getString(R.string.done));
		mDialogProgress.dismiss();

		clearPostContent();

	}

	@Override
	public void OnFacebookPostFailed() {

		// On failure the dialog stays up showing the failed text but becomes cancellable, and the
		// inputs are kept.
		mTextProgressFacebook.setText(getString(R.string.failed));
		mDialogProgress.setCancelable(true);

	}

	/**
	 * Resets state owned by other fragments. The bitmap is recycled but its reference remains, and
	 * both inputsValid and Post treat a recycled bitmap as absent.
	 */
	private void clearPostContent() {

		PostFragment.mEditPost.setText("");

		PostImageFragment.imageView.setImageResource(R.drawable.img_default);
		PostImageFragment.uriPhoto = null;
		if (PostImageFragment.bitmapPhoto != null) {
			PostImageFragment.bitmapPhoto.recycle();
		}
		PostImageFragment.photoPath = "";
	}

	@Override
	public void OnFacebookPostFailedOnLogout() {

		// Same as a plain failure, plus an alert asking the user to log in to Facebook.
		mTextProgressFacebook.setText(getString(R.string.failed));
		mDialogProgress.setCancelable(true);
		Utility.alert(getString(R.string.first_login_to_facebook),
				getActivity());
	}
}
