/*
 * Runs the shared screen for composing a post: it reads the stored member profile to decide
 * whether the "original" toggle is shown and how many community tags may be attached, keeps tag
 * chips in a flow layout in step with tagList, and sends the post. Subclasses supply publish() and
 * getEventType(); their submit path is expected to call checkTag(), which calls publish(), and
 * publish() builds the request body and hands it to createPost(). createPost() adds the tag ids
 * and the original flag, sends the request once at a time, clears the stored draft, reports the
 * result, posts an insert event for the calling screen and finishes.
 */
package top.pivot.community.ui.post.create;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostService;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.event.InsertHomeEvent;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.post.tag.TagSelectActivity;
import top.pivot.community.ui.post.tag.TagSelectEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.PostCreateTipPopupWindow;
import top.pivot.community.widget.SDProgressHUD;

public abstract class PostCreateBaseActivity extends BaseActivity {


    public static final String INTENT_TAG = "tag";
    public static final int kRequestCodeSelectPicture = 100;

    /**
     * Bound from the layout by the companion binding class. All of these are null after it
     * unbinds.
     */
    TextView tv_title;
    EditText et_content;
    TextView tv_option;
    TextView tv_text_count;
    ImageView iv_original;
    View ll_original;

    View ll_bottom;
    View ll_content;
    FlowLayout fl_tags;
    ImageView iv_add_photo;

    /**
     * True when the stored member's vtype is 2 or 5. It raises tagCount to 3 and, when the screen
     * opens with a tag, also shows the add-more chip.
     */
    protected boolean isVUser;
    /**
     * True when the member's utypes contains 9. Only then is ll_original shown. It is also passed
     * to the length tip popup.
     */
    protected boolean isOri;
    /**
     * Makes the over-length popup appear at most once for each activity instance.
     */
    protected boolean isShowPop;

    protected List<BaseTagJson> tagList = new ArrayList<BaseTagJson>();

    protected BaseTagJson mTag;

    protected DraftInfo draft;

    protected ResultItem mCoverItem = new ResultItem();

    /**
     * Most tags a post may carry: 1 by default, and 3 for the member types that set isVUser.
     */
    protected int tagCount = 1;

    /**
     * Count of text edits, raised by the subclass text watcher. createPost divides it by the final
     * text length to report an edit rate, then resets it.
     */
    protected int editCount;
    private boolean mPosting;
    /**
     * Static, so the latest open() call sets the referring screen name for every instance. It is
     * read when the post result is reported.
     */
    public static String refer;

    @Override
    protected void initViews() {

        mTag = getIntent().getParcelableExtra(INTENT_TAG);

        String str = AppInstances.getCommonPreference().getString("key_user_data", null);
        if (!TextUtils.isEmpty(str)) {
            MemberJson memberJson = com.alibaba.fastjson.JSON.parseObject(str, MemberJson.class);
            if (memberJson != null && memberJson.utypes != null && memberJson.utypes.contains(9)) {
                isOri = true;
                ll_original.setVisibility(View.VISIBLE);
                if (draft != null && draft.isOri) {
                    iv_original.setSelected(true);
                }
            }
            if (memberJson != null) {
                isVUser = memberJson.vtype == 2 || memberJson.vtype == 5;
            }
        }

        // For example, a member with vtype 5 may pick up to 3 tags, and a member with vtype 1 may
        // pick only one.
        tagCount = isVUser ? 3 : 1;

        initTag();
    }

    protected void setTextCount() {
        setTextCount(et_content.length(), 300);
    }

    /**
     * Shows count/max, for example "301/300", and turns it red once over the limit. The first time
     * the limit is passed, a tip popup is anchored to the counter. The popup does not appear again
     * in this activity, even if the text shrinks and grows past the limit again.
     */
    protected void setTextCount(int count, int maxCount) {
        tv_text_count.setText(String.format(Locale.getDefault(), "%d/%d", count, maxCount));
        if (count > maxCount) {
            tv_text_count.setTextColor(getResources().getColor(R.color.CR));
            if (!isShowPop) {
                isShowPop = true;
                popupWindow = new PostCreateTipPopupWindow(this);
                popupWindow.show(tv_text_count, isOri);
            }
        } else {
            tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagSelect(TagSelectEvent event) {
        if (event == null || event.tagJson == null) {
            return;
        }
        for (BaseTagJson baseTagJson : tagList) {
            if (baseTagJson.tid.equals(event.tagJson.tid)) {
                return;
            }
        }
        tagList.add(event.tagJson);
        final TextView tv_tag = (TextView) LayoutInflater.from(this).inflate(R.layout.view_create_tag, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(26));
        layoutParams.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
        tv_tag.setLayoutParams(layoutParams);
        tv_tag.setText(event.tagJson.name);
        tv_tag.setSelected(false);
        // The first tap on a chip only marks it and shows a delete icon. A second tap removes both
        // the chip and its tag. Once the list drops below tagCount, the add-more chip is moved
        // back to the end.
        tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_tag.isSelected()) {
                    tv_tag.setSelected(true);
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv_tag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tag_delete), null);
                    }
                } else {
                    tv_tag.setSelected(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv_tag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                    fl_tags.removeView(tv_tag);
                    tagList.remove(event.tagJson);
                    // Removing the add-more chip first keeps it from being added twice, since
                    // addView would fail on a view that already has a parent.
                    if (tagList.size() < tagCount) {
                        fl_tags.removeView(tv_more);
                        fl_tags.addView(tv_more);
                    }
                    if (tagList.size() == 0) {
                        tv_more.setText("+Choose a community");
                    } else {
                        tv_more.setText("+Choose a community");
                    }
                }
            }
        });

        // The add-more chip is taken out so the new chip goes before it. It is put back only while
        // room remains. For example, with tagCount 3, the third tag leaves no add-more chip.
        fl_tags.removeView(tv_more);
        fl_tags.addView(tv_tag);
        if (!(tagList.size() == tagCount)) {
            fl_tags.addView(tv_more);
        }
        if (tagList.size() == 0) {
            tv_more.setText("+Choose a community");
        } else {
            tv_more.setText("+Choose a community");
        }
    }

    /**
     * Also reached from the subclass override when it does not handle the view. Tapping
     * ll_original flips the selected state of the original checkbox image.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_original:
                if (iv_original.isSelected()) {
                    iv_original.setSelected(false);
                } else {
                    iv_original.setSelected(true);
                }
                break;
        }
    }

    protected abstract void publish();

    /**
     * With no tags chosen, asks whether to post anyway ("POST NOW" publishes with no tags) or to
     * open the tag picker with request code 1. With at least one tag it publishes at once.
     */
    protected void checkTag() {
        if (tagList.isEmpty()) {
            BHAlertDialog.Builder builder = new BHAlertDialog.Builder(this);
            builder.setMessage("Choose a community to post").setCancel("POST NOW", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publish();
                }
            }).setConfirm("CHOOSE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagSelectActivity.open(PostCreateBaseActivity.this, 1);
                }
            }).show();
        } else {
            publish();
        }
    }


    /**
     * Expects data to hold the post content already. It adds "tids" in the order of tagList, and
     * sets "is_org" true only when the original row is visible and its checkbox is selected.
     */
    protected void createPost(JSONObject data) {
        // A second tap while the post is being sent sends nothing.
        if (mPosting) {
            return;
        }
        mPosting = true;
        JSONArray array = new JSONArray();
        for (BaseTagJson baseTagInfo : tagList) {
            array.add(baseTagInfo.tid);
        }
        data.put("tids", array);
        if (ll_original.getVisibility() == View.VISIBLE && iv_original.isSelected()) {
            data.put("is_org", true);
        } else {
            data.put("is_org", false);
        }
        SDProgressHUD.showProgressHUB(this);
        // Results are delivered on the main thread so the callbacks can change views and finish
        // the activity.
        HttpEngine.getInstance().create(PostService.class)
                .postCreate(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(PostCreateBaseActivity.this);
                        mPosting = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(PostJson postJson) {
                        SDProgressHUD.dismiss(PostCreateBaseActivity.this);
                        clearDraftData();
                        ToastUtil.showLENGTH_SHORT("Your post was sent.");
                        // The edit rate is the number of edits per character of the trimmed text.
                        // For example, 40 edits on 20 characters gives 2.0. Empty text gives 0
                        // instead of NaN or infinity.
                        String str = et_content.getText().toString().trim();
                        float rate = str.length() == 0 ? 0 : (float) (editCount) / str.length();
                        ReportManager.getInstance().clickCreatePost(refer, getEventType(), postJson.pid, str.length(), rate);
                        editCount = 0;
                        // A post started from a tag page is inserted into that tag's list; any
                        // other post goes to the home feed.
                        if (mTag == null) {
                            EventBus.getDefault().post(new InsertHomeEvent(postJson));
                        } else {
                            EventBus.getDefault().post(new InsertTagDetailEvent(postJson));
                        }
                        finish();
                    }
                });
    }

    protected abstract int getEventType();

    /**
     * Clears the pending-delete mark and icon on every chip in fl_tags, the add-more chip
     * included. Every child is cast to TextView, so fl_tags must hold only tag chips.
     */
    public void clearDelete() {
        for (int i = 0; i < fl_tags.getChildCount(); i++) {
            TextView textView = (TextView) fl_tags.getChildAt(i);
            textView.setSelected(false);
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    TextView tv_more;

    /**
     * Builds the add-more chip, which opens the tag picker. When the screen was opened with a tag,
     * that tag is preset as a chip with no click listener, so it cannot be removed. The add-more
     * chip is then added only when isVUser is true, because otherwise tagCount is 1 and the list
     * is already full. The same LayoutParams object is shared by both chips.
     */
    private void initTag() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(26));
        tv_more = (TextView) LayoutInflater.from(this).inflate(R.layout.view_create_tag, null);
        layoutParams.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
        tv_more.setLayoutParams(layoutParams);
        tv_more.setText("Choose a community");
        tv_more.setSelected(false);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagSelectActivity.open(PostCreateBaseActivity.this, 1);
            }
        });
        if (mTag != null) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.view_create_tag, null);
            layoutParams.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
            tv.setLayoutParams(layoutParams);
            tv.setText(mTag.name);
            tv.setSelected(false);
            fl_tags.addView(tv);
            tv_more.setText("Choose a community");
            if (isVUser) {
                fl_tags.addView(tv_more);
            }
            tagList.add(mTag);
        } else {
            fl_tags.addView(tv_more);
        }


    }


    /**
     * Confirming the discard also erases the stored draft before closing. Cancelling only closes
     * the dialog.
     */
    public void showAlert() {
        BHAlertDialog.Builder builder = new BHAlertDialog.Builder(this);
        builder.setMessage("Discard post submission?")
                .setCancel(getResources().getString(R.string.cancel_upper), null)
                .setConfirm("DISCARD", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDraftData();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Writing an empty string to the draft key is how the stored draft is cleared.
     */
    protected void clearDraftData() {
        AppInstances.getCommonPreference().edit().putString("key_post_draft", "").apply();
    }

    private PostCreateTipPopupWindow popupWindow;

}
