package com.vs2.schedulepostfb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.etx.scheduleface.R;

/**
 * Screen where the post's text is written. PostSendFragment reads and clears the static field.
 */
public class PostFragment extends Fragment {

	public static EditText mEditPost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_post, container, false);
		mEditPost = (EditText) view.findViewById(R.id.edit_post);
		return view;
	}
}
