/*
 * Video-answer feed adapter with a single view type (1) that uses the default spacing. Each bind
 * fills the row from its Answer entity, loads the avatar and preview images, and installs click
 * listeners that capture that Answer. Tapping the row plays the video and sends a counter. Like
 * and unlike send counters, raise the Answer's counts in place and update the visible text, so a
 * later rebind shows the new numbers.
 */
package com.belbera.sim.game.cash.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.api.RequestHelper;
import com.belbera.sim.game.cash.api.model.Answer;
import com.belbera.sim.game.cash.image.ImageLoader;
import com.belbera.sim.game.cash.util.Utility;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class VideoFeedAdapter extends BaseFeedAdapter<FeedItem, BaseViewHolder> {

    public VideoFeedAdapter(Context context, String channelId) {
        super(context, channelId);
    }

    @Override
    protected void registerRenderers() {
        addRenderer(1, R.layout.item_answer, defaultRenderer);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedItem entity) {
        switch (holder.getItemViewType()) {
            case 1:
                bindVideoItem(holder, entity);
                break;
        }

    }

    /**
     * Binds nothing when the item carries no Answer, so the holder keeps whatever it showed
     * before.
     */
    private void bindVideoItem(BaseViewHolder holder, FeedItem<Answer> entity) {
        final Answer answer = entity.getEntity();

        if (answer != null) {
            final View rootView = holder.getView(R.id.root_view);
            final View viewContainer = holder.getView(R.id.view_container);
            final View starContainer = holder.getView(R.id.star_container);
            final ImageView star1 = (ImageView) holder.getView(R.id.star1);
            final ImageView star2 = (ImageView) holder.getView(R.id.star2);
            final ImageView star3 = (ImageView) holder.getView(R.id.star3);
            final ImageView videoPreview = (ImageView) holder.getView(R.id.video_preview);
            final ImageView userAvatar = (ImageView) holder.getView(R.id.user_icon);
            final TextView userName = (TextView) holder.getView(R.id.user_name);
            final TextView viewNum = (TextView) holder.getView(R.id.view_num);
            final View likeButton = holder.getView(R.id.like_btn);
            final View unlikeButton = holder.getView(R.id.unlike_btn);
            final TextView likeCount = (TextView) holder.getView(R.id.like_count);
            final TextView unlikeCount = (TextView) holder.getView(R.id.unlike_count);

            // A view count of zero or less hides the view counter entirely.
            if (answer.getViewCnt() > 0) {
                viewNum.setText(Utility.formatViews(String.valueOf(answer.getViewCnt())));
                viewContainer.setVisibility(View.VISIBLE);
            } else {
                viewContainer.setVisibility(View.GONE);
            }

            // Example: a star value of 2 fills star1 and star2 and leaves star3 empty; values
            // above 3 fill all three, and a value of 0 or less hides the stars.
            int userStarNum = answer.getStar();
            if (userStarNum > 0) {
                starContainer.setVisibility(View.VISIBLE);
                star1.setImageResource(userStarNum > 0 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
                star2.setImageResource(userStarNum > 1 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
                star3.setImageResource(userStarNum > 2 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
            } else {
                starContainer.setVisibility(View.GONE);
            }
            // Selection is set on every bind because recycled holders keep the previous row's
            // state.
            likeButton.setSelected(answer.isLike == 1);
            // The avatar gets a default placeholder; the preview is loaded without one.
            ImageLoader.with(context)
                    .load(answer.getUserProfile())
                    .placeholder(R.drawable.ic_leftbar_head_default)
                    .into(userAvatar);

            ImageLoader.with(context)
                    .load(answer.getPreviewUrl())
                    .into(videoPreview);
            userName.setText(answer.getUserNick());
            likeCount.setText(String.valueOf(answer.getLikeCnt()));
            unlikeCount.setText(String.valueOf(answer.getUnlikeCnt()));

            // Listeners are replaced on each bind, so recycled views always act on the Answer
            // bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.playVideo(context, answer.resourceUrl);
                    // Counter code 3 is sent for a play, 1 for a like and 2 for an unlike.
                    RequestHelper.sendCounter(String.valueOf(answer.getAnswerId()), 3);
                    AnalyticsHelper.sendEvents("act_behavior", "clickVideo", String.valueOf(answer.getAnswerId()));
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like and unlike exclude each other: once either flag is set on the Answer,
                    // both buttons do nothing, so only one vote is counted per answer.
                    if (answer.getIsLike() != 1 && answer.getIsUnlike() != 1) {
                        RequestHelper.sendCounter(String.valueOf(answer.getAnswerId()), 1);
                        AnalyticsHelper.sendEvents("act_behavior", "likeVideo", String.valueOf(answer.getAnswerId()));
                        // The count and the flag are updated on the local Answer so the row shows
                        // the vote without a reload.
                        answer.setLikeCnt(answer.getLikeCnt() + 1);
                        answer.setIsLike(1);
                        likeButton.setSelected(true);
                        likeCount.setText(String.valueOf(answer.getLikeCnt()));
                    }

                }
            });
            unlikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answer.getIsUnlike() != 1 && answer.getIsLike() != 1) {
                        RequestHelper.sendCounter(String.valueOf(answer.getAnswerId()), 2);
                        AnalyticsHelper.sendEvents("act_behavior", "unlikeVideo", String.valueOf(answer.getAnswerId()));
                        answer.setUnlikeCnt(answer.getUnlikeCnt() + 1);
                        answer.setIsUnlike(1);
                        unlikeCount.setText(String.valueOf(answer.getUnlikeCnt()));
                    }

                }
            });
        }
    }
}
