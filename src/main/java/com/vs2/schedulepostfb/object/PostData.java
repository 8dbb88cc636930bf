/*
 * A holder for one stored post: its id, text, image path, time in milliseconds, type, alarm id and
 * done flag, exposed through getters and setters.
 */
package com.vs2.schedulepostfb.object;

public class PostData {

	private int mPostId;
	private String mPostText;
	private String mPostImagePath;
	private long mPostTime;
	private int mPostAlarmId;

	private static final String tag = PostData.class.getSimpleName();

	private int mPostType;
	private int mPostDone;

	public PostData() {

	}

	/**
	 * Leaves mPostDone at 0, which equals Global.POST_NOT_DONE, unless setmPostDone is called.
	 */
	public PostData(int postId, String postText, String postImagePath,
			long postTime, int postType, int alarmId) {

		mPostId = postId;
		mPostText = postText;
		mPostImagePath = postImagePath;
		mPostTime = postTime;
		mPostType = postType;
		mPostAlarmId = alarmId;
	}

	public int getmPostId() {
		return mPostId;
	}

	public void setmPostId(int mPostId) {
		this.mPostId = mPostId;
	}

	public String getmPostText() {
		return mPostText;
	}

	public void setmPostText(String mPostText) {
		this.mPostText = mPostText;
	}

	public String getmPostImagePath() {
		return mPostImagePath;
	}

	public void setmPostImagePath(String mPostImagePath) {
		this.mPostImagePath = mPostImagePath;
	}

	public long getmPostTime() {
		return mPostTime;
	}

	public void setmPostTime(long mPostTime) {
		this.mPostTime = mPostTime;
	}

	public int getmPostType() {
		return mPostType;
	}

	public void setmPostType(int mPostType) {
		this.mPostType = mPostType;
	}

	public int getmPostAlarmId() {
		return mPostAlarmId;
	}

	public void setmPostAlarmId(int mPostAlarmId) {
		this.mPostAlarmId = mPostAlarmId;
	}

	public int getmPostDone() {
		return mPostDone;
	}

	public void setmPostDone(int mPostDone) {
		this.mPostDone = mPostDone;
	}
}
