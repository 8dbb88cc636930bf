/*
 * Binds a list of scheduled posts to item_scheduled_post rows. Each row shows the post text, or
 * the no_text string, and a status icon chosen from Global.POST_NOT_DONE, POST_DONE or
 * POST_FAILED. Rows are reused through a ViewHolder kept in the view tag. Tapping a row opens
 * EditScheduledPostActivity with the post's id as the "postId" extra. The adapter keeps the
 * caller's list object, so its count and rows follow that list.
 */
package com.vs2.schedulepostfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.EditScheduledPostActivity;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Logcat;

import java.util.ArrayList;

public class ScheduledPostsAdapter extends BaseAdapter {

    private static final String tag = ScheduledPostsAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<PostData> mPostData;
    private LayoutInflater mInflater;

    public ScheduledPostsAdapter(ArrayList<PostData> postData, Context context){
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
        // Row ids are positions, not post ids; the post id is read from the list when a row is
        // tapped.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its holder
        // attached; otherwise the holder stored in the tag is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_scheduled_post, null);
            holder = new ViewHolder();
            holder.textPost = (TextView) view.findViewById(R.id.text_post);
            holder.imagePostStatus = (ImageView) view.findViewById(R.id.image_post_status);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is only logged, and the row is still returned, possibly
        // still showing data from its previous use.
        try {
            if(mPostData.get(position).getmPostText() != null && mPostData.get(position).getmPostText().length() > 0){
                holder.textPost.setText(mPostData.get(position).getmPostText());
            }else{
                holder.textPost.setText(mContext.getString(R.string.no_text));
            }

            // For any other status the icon keeps whatever the recycled row showed last.
            switch (mPostData.get(position).getmPostDone()){
                case Global.POST_NOT_DONE :
                    holder.imagePostStatus.setImageResource(R.drawable.ic_scheduled_post);
                    break;

                case Global.POST_DONE :
                    holder.imagePostStatus.setImageResource(R.drawable.ic_post_done);
                    break;

                case Global.POST_FAILED :
                    holder.imagePostStatus.setImageResource(R.drawable.ic_error);
                    break;

                default:
                    break;
            }

            // The listener is set again on each bind because it captures position; a recycled
            // row's old listener would open the post that row showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentEditPost = new Intent(mContext, EditScheduledPostActivity.class);
                    intentEditPost.putExtra("postId", mPostData.get(position).getmPostId());
                    mContext.startActivity(intentEditPost);
                }
            });

        } catch (Exception e) {
            Logcat.e(tag, "getView Error : " + e.toString());
        }
        return view;
    }

    public class ViewHolder {
        TextView textPost;
        ImageView imagePostStatus;
    }
}
