/*
 * Binds a list of sent posts to item_sent_post rows that show only the post text, or the no_text
 * string when the text is null or empty. A ViewHolder in the view tag spares recycled rows the
 * view lookups. A tap opens ViewSentPostActivity with the post's id as the "postId" extra that
 * activity reads.
 */
package com.vs2.schedulepostfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.ViewSentPostActivity;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Logcat;

import java.util.ArrayList;

public class SentPostsAdapter extends BaseAdapter {

    private static final String tag = SentPostsAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<PostData> mPostData;
    private LayoutInflater mInflater;

    public SentPostsAdapter(ArrayList<PostData> postData, Context context){
        this.mPostData = postData;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPostData.size();
    }

    @Override
    public Object getItem(int position) {
        return mPostData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; the post id goes into the click intent instead.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_sent_post, null);
            holder = new ViewHolder();
            holder.textPost = (TextView) view.findViewById(R.id.text_post);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Errors while binding are logged, and the view is returned anyway.
        try {
            if(mPostData.get(position).getmPostText() != null && mPostData.get(position).getmPostText().length() > 0){
                holder.textPost.setText(mPostData.get(position).getmPostText());
            }else{
                holder.textPost.setText(mContext.getString(R.string.no_text));
            }

            // Replaced on each bind, since the captured position changes when the row is recycled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentViewPost = new Intent(mContext, ViewSentPostActivity.class);
                    intentViewPost.putExtra("postId", mPostData.get(position).getmPostId());
                    mContext.startActivity(intentViewPost);
                }
            });

        } catch (Exception e) {
            Logcat.e(tag, "getView Error : " + e.toString());
        }
        return view;
    }

    public class ViewHolder {
        TextView textPost;
    }
}
