package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.oz.api.data.Channel;
import com.oz.api.data.Moment;
import com.oz.eon.jordan.R;
import com.oz.mobile.player.OZPlayerFragmentExo;
import com.oz.mobile.ui.components.OZListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The moment rows under the player (R.layout.player_moment_row): a thumbnail, like and comment
 * counts (likes in bold when the user likes it) and a VideoView where the current moment's
 * preview plays inline. The counts are the moment's own, as updateLikeCount/updateCommentCount
 * leave them. One moment plays at a time; its index is kept when it stops so restartLastMoment can play
 * it again.
 */
public class OZMomentListAdapter extends BaseAdapter {

    public List<Moment> moments = new ArrayList<Moment>();
    private final Context context;
    private final OZListView listView;
    /** Index of the moment playing or last played; -1 for none. */
    private int currentMoment = -1;
    private VideoView currentVideo;

    public OZMomentListAdapter(Context context, OZListView listView, Channel channel, OZPlayerFragmentExo fragment) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Replaces the rows. When the video above cannot play on the phone (playable false), the first
     * moment starts once the rows are laid out.
     */
    public void initData(List<Moment> data, boolean playable) {
        stopCurrentMoment(false, true);
        moments.clear();
        updateData(data, playable);
        if (!playable) {
            listView.post(this::playInitialMoment);
        }
    }

    /** Appends a page of rows; the flag is initData's and plays nothing here. */
    public void updateData(List<Moment> data, boolean playable) {
        moments.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moments.size();
    }

    @Override
    public Object getItem(int position) {
        return moments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.player_moment_row, parent, false);
        Moment moment = moments.get(position);
        VideoView video = (VideoView) row.findViewById(R.id.moment_video);
        // A recycled row that was playing another moment stops.
        if (video == currentVideo && position != currentMoment) {
            stopCurrentMoment(true, true);
        }
        // A moment without a thumbnail clears the image a recycled row had.
        Picasso.with(context).load(TextUtils.isEmpty(moment.getThumbnailUrl()) ? null : moment.getThumbnailUrl())
                .into((ImageView) row.findViewById(R.id.moment_thumbnail));
        TextView likes = (TextView) row.findViewById(R.id.moment_like_count);
        likes.setText(context.getString(R.string.player_moment_likes, moment.getLikeCount()));
        likes.setTypeface(null, moment.isLiked() ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.moment_comment_count)).setText(context.getString(R.string.player_moment_comments, moment.getCommentCount()));
        return row;
    }

    /** Position of the moment with this id, or -1. */
    public int indexOfItem(String id) {
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** May be called off the main thread; the row is redrawn on it. */
    public void updateCommentCount(int index, int count) {
        moments.get(index).setCommentCount(count);
        listView.post(this::notifyDataSetChanged);
    }

    /** May be called off the main thread; the row is redrawn on it. */
    public void updateLikeCount(int index, boolean isLiked, int count) {
        moments.get(index).setLikes(isLiked, count);
        listView.post(this::notifyDataSetChanged);
    }

    /** Plays the first moment. */
    public void playInitialMoment() {
        if (!moments.isEmpty()) {
            playMoment(0);
        }
    }

    /**
     * Given the visible list positions, keeps the current moment playing if it is among them, or
     * plays the first visible moment.
     */
    public void playMoments(List<Integer> visiblePositions) {
        int first = -1;
        for (int position : visiblePositions) {
            int index = position - listView.getHeaderViewsCount();
            if (index == currentMoment && currentVideo != null && currentVideo.isPlaying()) {
                return;
            }
            if (first == -1 && index >= 0 && index < moments.size()) {
                first = index;
            }
        }
        if (first != -1) {
            playMoment(first);
        }
    }

    /** Plays the last moment again from its start, or the first one when none is kept. */
    public void restartLastMoment() {
        playMoment(currentMoment >= 0 && currentMoment < moments.size() ? currentMoment : 0);
    }

    /**
     * Stops the playing moment. keepIndex keeps it for restartLastMoment; showThumbnail hides its
     * video so the row shows the thumbnail again.
     */
    public void stopCurrentMoment(boolean keepIndex, boolean showThumbnail) {
        if (currentVideo != null) {
            currentVideo.stopPlayback();
            if (showThumbnail) {
                currentVideo.setVisibility(View.GONE);
            }
        }
        if (!keepIndex) {
            currentMoment = -1;
        }
    }

    /** Plays the moment's preview in its row when the row is on screen. */
    private void playMoment(int index) {
        stopCurrentMoment(false, true);
        currentMoment = index;
        View row = listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        currentVideo = (VideoView) row.findViewById(R.id.moment_video);
        currentVideo.setVisibility(View.VISIBLE);
        currentVideo.setVideoPath(moments.get(index).getPreviewFileUrl());
        currentVideo.start();
    }
}
