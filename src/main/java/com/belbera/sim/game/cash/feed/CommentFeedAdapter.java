/*
 * Comment feed adapter that registers a post layout for type 5 and a comment layout for type 6,
 * both with no spacing config. Only type-6 rows are bound: the text is built from the review's
 * nick, an optional quote and the comment, and the date is shown as MM-dd.
 */
package com.belbera.sim.game.cash.feed;

import android.content.Context;
import android.text.Html;

import com.belbera.sim.game.cash.api.model.Review;
import com.belbera.sim.game.cash.util.Utility;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class CommentFeedAdapter extends BaseFeedAdapter<FeedItem, BaseViewHolder> {

    public CommentFeedAdapter(Context context, String channelName) {
        super(context, channelName);
    }

    @Override
    protected void registerRenderers() {
        addRenderer(5, R.layout.item_list_post, emptyRenderer);
        addRenderer(6, R.layout.item_list_comment, emptyRenderer);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedItem entity) {
        switch (holder.getItemViewType()) {
            case 6:
                bindCommentItem(holder, entity);
                break;
        }

    }

    private void bindCommentItem(BaseViewHolder holder, FeedItem<Review> entity) {
        final Review review = entity.getEntity();
        if (review != null) {
            String quoteStr = "";
            String commentStr = "";
            // Quoted comments have the form "#@<quote>|&|<comment>"
            if (review.getContent().startsWith("#@") && review.getContent().contains("|&|")) {
                // Example: "#@Hi|&|Nice" splits into "#@Hi" and "Nice", giving the quote "@Hi"
                // (only the leading '#' is dropped) and the comment "Nice"; "#@Hi|&|" yields a
                // single piece because split drops trailing empty strings, so the comment stays
                // empty.
                String[] texts = review.getContent().split("\\|&\\|");
                quoteStr = texts[0].substring(1);
                if (texts.length > 1) {
                    commentStr = texts[1];
                }
            } else {
                commentStr = review.getContent();
            }
            holder.setText(R.id.text_content, Html.fromHtml(
                    context.getString(R.string.text_comment_content, review.getUserNick(), quoteStr, commentStr)))
                    .setText(R.id.text_time, Utility.formatDate(context, review.getAddTime(), "MM-dd"));
        }
    }

}
