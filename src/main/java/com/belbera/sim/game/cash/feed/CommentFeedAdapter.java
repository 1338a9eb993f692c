package com.belbera.sim.game.cash.feed;

import android.content.Context;
import android.text.Html;

import com.c.a.a.a.c_2;
import com.belbera.sim.game.cash.api.model.Review;
import com.belbera.sim.game.cash.util.Utility;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class CommentFeedAdapter extends BaseFeedAdapter<FeedItem, c_2> {

    public CommentFeedAdapter(Context context, String channelName) {
        super(context, channelName);
    }

    @Override
    protected void registerRenderers() {
        addRenderer(5, R.layout.item_list_post, emptyRenderer);
        addRenderer(6, R.layout.item_list_comment, emptyRenderer);
    }

    @Override
    protected void a(com.c.a.a.a.c_2 holder, FeedItem entity) {
        switch (holder.h()) {
            case 6:
                bindCommentItem(holder, entity);
                break;
        }

    }

    private void bindCommentItem(com.c.a.a.a.c_2 holder, FeedItem<Review> entity) {
        final Review review = entity.getEntity();
        if (review != null) {
            String quoteStr = "";
            String commentStr = "";
            // Quoted comments have the form "#@<quote>|&|<comment>"
            if (review.getContent().startsWith("#@") && review.getContent().contains("|&|")) {
                String[] texts = review.getContent().split("\\|&\\|");
                quoteStr = texts[0].substring(1);
                if (texts.length > 1) {
                    commentStr = texts[1];
                }
            } else {
                commentStr = review.getContent();
            }
            holder.a(R.id.text_content, Html.fromHtml(
                    context.getString(R.string.text_comment_content, review.getUserNick(), quoteStr, commentStr)))
                    .a(R.id.text_time, Utility.formatDate(context, review.getAddTime(), "MM-dd"));
        }
    }

}
