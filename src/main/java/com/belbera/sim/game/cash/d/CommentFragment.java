/*
 * Lists the reviews for one object id through BaseListFragment's loading machinery and hosts an
 * input panel for posting a comment or a reply. The "level" and "displayLevel" arguments set the
 * object id and the number shown in the header. Tapping a review makes it the reply target and
 * opens the panel. Posting checks two stored login flags: with neither set it hands the id to
 * CommentListener.onSubmit, and otherwise it sends a JSON body and, on code 0, inserts a local
 * copy at the top. KeyboardHeightEvents from EventBus lift the panel above the keyboard between
 * the registration in onCreate and the unregistration in onDestroy.
 */
package com.belbera.sim.game.cash.d;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.api.model.CodeResponse;
import com.belbera.sim.game.cash.api.model.Review;
import com.belbera.sim.game.cash.api.model.ReviewListResponse;
import com.belbera.sim.game.cash.c.KeyboardHeightEvent;
import com.belbera.sim.game.cash.feed.BaseFeedAdapter;
import com.belbera.sim.game.cash.feed.CommentFeedAdapter;
import com.belbera.sim.game.cash.feed.FeedItem;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.belbera.sim.game.cash.util.Utility;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment list with an input box for posting comments and replies
 */

public class CommentFragment extends BaseListFragment<FeedItem, BaseViewHolder> {

    /**
     * The input panel; whether it is showing decides if handleBackPress consumes the back key.
     */
    View keyboardView;
    View postButton;
    EditText commentEdit;
    TextView bottomEditText;
    View bottomPostButton;
    private CommentFeedAdapter commentAdapter;
    private Context context;
    private Call pendingCall;
    private CommentListener listener;
    /**
     * Bundle.getString returns null when the "level" key is absent, so this can become null
     * despite the empty default.
     */
    private String objectId = "";
    private int displayLevel;
    private TextView summaryView;
    /**
     * Set by tapping a review and cleared only in setComment; while set, posts go out as replies.
     */
    private Review replyTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregistration in onDestroy; onEventMainThread receives
        // events only between the two.
        EventBus.getDefault().register(this);
        Bundle arg = getArguments();
        if (arg != null) {
            objectId = arg.getString("level");
            displayLevel = arg.getInt("displayLevel");
        }
        // Captured once in onCreate and used later by the network callbacks and toasts.
        context = getContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        keyboardView = rootView.findViewById(R.id.view_keyboard);
        postButton = rootView.findViewById(R.id.tv_post_comment);
        commentEdit = (EditText) rootView.findViewById(R.id.edit_comment);
        bottomEditText = (TextView) rootView.findViewById(R.id.bottom_edit_text);
        bottomPostButton = rootView.findViewById(R.id.bottom_post_text);
        // Tapping the mask closes the panel and the soft keyboard without posting.
        rootView.findViewById(R.id.btn_mask_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss
                commentEdit.clearFocus();
                Utility.hideSoftKey(getActivity());
                if (keyboardView.getVisibility()!=View.GONE){
                    keyboardView.setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.btn_comment_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show keyboard
                if (keyboardView.getVisibility()!=View.VISIBLE){
                    keyboardView.setVisibility(View.VISIBLE);
                }
                commentEdit.requestFocus();
                Utility.showSoftKey(context,commentEdit);
            }
        });
        postButton.setOnClickListener(clickListener);
        bottomPostButton.setOnClickListener(clickListener);
    }

    /**
     * Assigned by a field initializer, which runs at construction, so it already exists when
     * bindViews attaches it to both post buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean gotFbInfo = PreferenceUtil.getBoolean(getContext(), "got_fb_info", false);
            boolean gotGpInfo = PreferenceUtil.getBoolean(getContext(), "got_gp_info", false);
            // With neither flag stored, the post goes to the listener instead of the server, so
            // setCommentListener must have been called before any tap.
            if (!gotFbInfo && !gotGpInfo) {
                listener.onSubmit(objectId);
            } else {
                submitComment();
            }
        }
    };

    @Override
    protected View createHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_header, null);
        summaryView = (TextView) headerView.findViewById(R.id.summary);
        summaryView.setText(getString(R.string.comment_head_summary, displayLevel));
        return headerView;
    }

    public void submitComment() {
        String content_final = commentEdit.getText().toString().trim();
        Long toUserId = null;
        // A reply is encoded in the content itself. For example, replying "hi" to nick "Ann" sends
        // "#@Ann|&|hi", with toUserId set to Ann's uid.
        if (replyTarget != null) {
            toUserId = replyTarget.getUid();
            content_final = "#@" + replyTarget.getUserNick() + "|&|" + content_final;
        }
        final String content10 = content_final;
        final Long target = toUserId;
        // Both text fields are emptied before the request is sent, so the text is gone even if
        // posting fails.
        commentEdit.setText(null);
        commentEdit.clearFocus();

        bottomEditText.setText(null);
        bottomEditText.clearFocus();

        Utility.hideSoftKey(getActivity());
        if (keyboardView.getVisibility()!=View.GONE){
            keyboardView.setVisibility(View.GONE);
        }
        // Falls back to 0 when no user id has been stored.
        final int uid = PreferenceUtil.getInt(context, "user_id", 0);
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId",uid);
            jo.put("objectId",objectId);
            jo.put("content",content10);
            // JSONObject.put with a null value removes the key, so a top-level comment is sent
            // without toUserId.
            jo.put("toUserId",toUserId);
        }catch ( JSONException je){
            je.printStackTrace();
        }
        // The JSON string is sent as a text/plain body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), jo.toString());
        ApiClient.getApiService().commitReview(requestBody)
                .enqueue(new Callback<CodeResponse>() {
                    @Override
                    public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {
                        // Success needs both a successful HTTP status and a body code of 0; every
                        // other outcome shows the failure toast.
                        if (response != null && response.isSuccessful()){
                                if (response.body()!=null&&response.body().getCode()==0){
                                    Toast.makeText(context,context.getString(R.string.comment_success),Toast.LENGTH_SHORT).show();
                                    if (commentAdapter != null) {
                                        Review item = new Review();
                                        item.setContent(content10);
                                        // -1 marks a locally built review that did not come from
                                        // the server.
                                        item.setReviewId(-1L);
                                        // The stored name under "gp_user_name" is preferred; the
                                        // one under "fb_user_name" is used only when it is empty.
                                        String gpName = PreferenceUtil.getString(context,"gp_user_name");
                                        if (!TextUtils.isEmpty(gpName)) {
                                            item.setUserNick(gpName);
                                        }
                                        else {
                                            item.setUserNick(PreferenceUtil.getString(context,"fb_user_name"));
                                        }
                                        item.setToUserId(target);
                                        item.setUid(uid);
                                        // Stored in seconds, not milliseconds.
                                        item.setAddTime(System.currentTimeMillis()/1000);

                                        // The new review is inserted at the top and shown by
                                        // scrolling there, without reloading the list from the
                                        // server.
                                        commentAdapter.addData(0, Review.toFeedItem(item));
                                        recyclerView.scrollToPosition(0);
                                    }
                                }
                                else {
                                    Toast.makeText(context,context.getString(R.string.comment_fail),Toast.LENGTH_SHORT).show();
                                }
                        }else {
                            Toast.makeText(context,context.getString(R.string.comment_fail),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CodeResponse> call, Throwable t) {
                        Toast.makeText(context,context.getString(R.string.comment_fail),Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void setupList() {
        // Both post buttons start disabled. The watcher is added before super.setupList, so it is
        // in place before the first load starts.
        postButton.setEnabled(false);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. For example, "  " disables both buttons,
                // while " a " enables them.
                boolean enabled = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim());
                postButton.setEnabled(enabled);
                bottomPostButton.setEnabled(enabled);
                // Copies the text into the bottom field so that both inputs show the same text.
                bottomEditText.setText(s.toString());
            }
        });
        super.setupList();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected BaseFeedAdapter<FeedItem, BaseViewHolder> createAdapter() {
        commentAdapter = new CommentFeedAdapter(context,"");
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the end of the data list are ignored.
                if (position < commentAdapter.getData().size()) {
                    FeedItem item = (FeedItem) commentAdapter.getData().get(position);
                    if (item != null && item.getEntity() != null && item.getEntity() instanceof Review) {
                        Review review = (Review) item.getEntity();
                        replyTarget = review;
                        // focus edit text
                        if (keyboardView.getVisibility()!=View.VISIBLE){
                            keyboardView.setVisibility(View.VISIBLE);
                        }
                        commentEdit.requestFocus();
                        // The hint names the reply target, for example "@Ann:".
                        commentEdit.setHint("@" + replyTarget.getUserNick() + ":");
                        Utility.showSoftKey(getActivity(), commentEdit);
                    }
                }
            }
        });
        return commentAdapter;
    }

    @Override
    protected List<FeedItem> loadData(boolean isRefresh) {
        // Runs on the LoadTask background thread, so the blocking execute call is allowed here;
        // page comes from the base class.
        Call<ReviewListResponse> call = ApiClient.getApiService().getReviewList(objectId, page);
        pendingCall = call;
        try {
            Response<ReviewListResponse> response = call.execute();
            if (response != null && response.isSuccessful()) {
                ReviewListResponse reviewListResponse = response.body();
                if (reviewListResponse != null && reviewListResponse.getData() != null) {
                    List<FeedItem> go = new ArrayList<>();
                    for (Review review : reviewListResponse.getData().getLists()) {
                        FeedItem item = Review.toFeedItem(review);
                        go.add(item);
                    }
                    return go;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failures return null, which the base class treats the same as an empty page.
        return null;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true and closes the panel when it is not GONE; otherwise returns false so the caller
     * can handle the back key.
     */
    public boolean handleBackPress() {
        boolean handle = true;
        if (keyboardView.getVisibility()!=View.GONE){
            keyboardView.setVisibility(View.GONE);
            commentEdit.clearFocus();
            Utility.hideSoftKey(getActivity());
        }
        else if (keyboardView.getVisibility()!=View.GONE){
            keyboardView.setVisibility(View.GONE);
            commentEdit.clearFocus();
            Utility.hideSoftKey(getActivity());
        }
        else {
            handle = false;
        }
        return handle;
    }

    /**
     * Called on the main thread. The height becomes the panel's bottom margin; this assumes the
     * panel's layout params are RelativeLayout params.
     */
    public void onEventMainThread(KeyboardHeightEvent e) {
        if (e != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
            lp.bottomMargin = e.height;
            keyboardView.setLayoutParams(lp);
        }
    }


    /**
     * Switches the list to a new object, clears any reply target and reloads. summaryView is
     * created in createHeaderView, so this must come after setupList has run.
     */
    public void setComment(String levelDisplay, int id, String dataPath, String typeName, boolean userGactivated, int userScore, int top) {
        this.objectId = levelDisplay;
        this.displayLevel = id;
        replyTarget = null;

        summaryView.setText(getString(R.string.comment_head_summary, displayLevel));
        refresh(false);
    }

    @Override
    public void clearList() {
        super.clearList();
    }

    /**
     * Needed before a post by a user with no stored login flag, because the click handler calls
     * the listener without a null check.
     */
    public void setCommentListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {

        void onSubmit(String objectId);
    }
}
