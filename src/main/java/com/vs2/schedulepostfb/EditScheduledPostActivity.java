/*
 * Loads one stored post by the id passed in the intent and shows its text, date, time and photo.
 * The user can change the text, date and time, then save the post or delete it. The Calendar field
 * holds the chosen moment: onCreate fills it from the stored time, the pickers change parts of it,
 * showDateAndTime redraws both labels from it, and savePost writes it to the database and moves
 * the post's alarm to it. Deleting removes the row and cancels the alarm by its stored alarm id.
 */
package com.vs2.schedulepostfb;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.etx.scheduleface.R;
import com.squareup.picasso.Picasso;
import com.vs2.schedulepostfb.alarm.AlarmManger;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Utility;

import java.io.File;
import java.util.Calendar;

/**
 * Edits the text and time of the scheduled post named by the "postId" extra, moving its alarm,
 * or deletes the post with its alarm.
 */
public class EditScheduledPostActivity extends ActionBarActivity {

    private EditText mEditPost;
    private TextView mTextDate;
    private TextView mTextTime;
    private PostData mPostData;
    /**
     * The moment being edited. Both pickers, both labels and the save read and write this one
     * instance.
     */
    private final Calendar mCal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scheduled_post);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEditPost = (EditText) findViewById(R.id.edit_post);
        mTextDate = (TextView) findViewById(R.id.text_date);
        mTextTime = (TextView) findViewById(R.id.text_time);
        ImageView imagePhoto = (ImageView) findViewById(R.id.image_photo);

        // The Global.POST_ID extra selects the row, with 0 used when the extra is absent.
        mPostData = DatabaseFunctions.getPostById(getIntent().getIntExtra(Global.POST_ID, 0));
        mEditPost.setText(mPostData.getmPostText());
        // The stored epoch milliseconds become the starting point that the pickers open on.
        mCal.setTimeInMillis(mPostData.getmPostTime());
        showDateAndTime();
        // A photo is loaded by Picasso from its file path and falls back to img_default if loading
        // fails. A post with no path has its image view removed from the layout.
        if (hasPhoto()) {
            Picasso.with(this).load(new File(mPostData.getmPostImagePath()))
                    .error(R.drawable.img_default).into(imagePhoto);
        } else {
            imagePhoto.setVisibility(View.GONE);
        }

        mTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditScheduledPostActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // set(year, month, day) leaves hour and minute as they were, so
                                // picking a date keeps the chosen time.
                                mCal.set(year, month, day);
                                showDateAndTime();
                            }
                        }, mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                        mCal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        mTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true opens the picker in 24-hour mode.
                new TimePickerDialog(EditScheduledPostActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Seconds are not touched here; savePost clears them.
                                mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCal.set(Calendar.MINUTE, minute);
                                showDateAndTime();
                            }
                        }, mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE), true).show();
            }
        });
    }

    private boolean hasPhoto() {
        // A null path and an empty path both mean the post has no photo.
        return mPostData.getmPostImagePath() != null && mPostData.getmPostImagePath().length() > 0;
    }

    private void showDateAndTime() {
        // Calendar months count from 0, so 1 is added, and no number is padded. For example, day 5
        // of month index 2 gives "5-3-" followed by the year, and 9 h 5 min gives "9:5". Utility
        // turns these strings into the shown text.
        mTextDate.setText(Utility.getDisplayDate(mCal.get(Calendar.DAY_OF_MONTH) + "-"
                + (mCal.get(Calendar.MONTH) + 1) + "-" + mCal.get(Calendar.YEAR)));
        mTextTime.setText(Utility.getDisplayTime(mCal.get(Calendar.HOUR_OF_DAY) + ":"
                + mCal.get(Calendar.MINUTE)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_scheduled_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save_post:
                savePost();
                return true;

            case R.id.action_delete_post:
                // The row goes first, then the alarm is cancelled by the alarm id stored when the
                // post was scheduled. ScheduledPostsActivity reloads its list in onRestart when
                // this screen closes.
                DatabaseFunctions.deletePost(mPostData.getmPostId());
                AlarmManger.cancelAlarm(this, mPostData.getmPostAlarmId());
                Toast.makeText(this, R.string.post_deleted, Toast.LENGTH_SHORT).show();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Like a new post, an edited one needs text or a photo. It is pending again, so a failed post
     * is tried anew at the saved time.
     */
    private void savePost() {
        String text = mEditPost.getText().toString();
        // Text made only of spaces counts as empty unless a photo is attached. The untrimmed text
        // is what gets stored.
        if (text.trim().length() == 0 && !hasPhoto()) {
            Toast.makeText(this, R.string.error_write_post, Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing the seconds makes the post fire at the start of the chosen minute. The
        // milliseconds stay as they were in the loaded time.
        mCal.set(Calendar.SECOND, 0);
        // updatePost also sets done back to Global.POST_NOT_DONE.
        DatabaseFunctions.updatePost(mPostData.getmPostId(), text, mCal.getTimeInMillis());
        // The post's stored alarm id and post id are passed with the new time.
        AlarmManger.updateAlarm(this, mPostData.getmPostAlarmId(), mCal.getTimeInMillis(),
                mPostData.getmPostId());
        Toast.makeText(this, R.string.post_scheduled, Toast.LENGTH_SHORT).show();
        finish();
    }
}
