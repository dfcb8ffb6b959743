/*
 * Composes and sends an "event" post (ptype 40) made of a text of at most 300 characters, one or
 * more tags and an event date. Tags arrive one at a time through the EventBus handler tagSelect.
 * Each tag becomes a removable chip in fl_tags, and the tv_more chip stays at the end while there
 * is room for another tag. The fields tagList, seconds and tagCount are shared by checkEnable,
 * tagSelect and the submit checks in onClick. A successful request closes the screen, and when the
 * screen was opened with a tag it also broadcasts the new post in an InsertTagDetailEvent.
 */
package top.pivot.community.ui.post.create;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostService;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.post.tag.TagSelectActivity;
import top.pivot.community.ui.post.tag.TagSelectEvent;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.PostCreateTipPopupWindow;
import top.pivot.community.widget.SDProgressHUD;

public class PostCreateInformationActivity extends BaseActivity {

    /**
     * Set by both open overloads to the simple name of the launching context. It is static, so the
     * last launch overwrites it for every instance.
     */
    public static String refer;

    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.fl_tags)
    FlowLayout fl_tags;

    /**
     * Not bound by ButterKnife; initTag inflates it. It is the "add tag" chip that opens
     * TagSelectActivity, and it is removed and re-added so it always sits after the tag chips.
     */
    TextView tv_more;

    @BindView(R.id.iv_original)
    ImageView iv_original;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_option)
    TextView tv_option;

    @BindView(R.id.ll_original)
    View ll_original;

    @BindView(R.id.tv_text_count)
    TextView tv_text_count;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @OnClick({R.id.back, R.id.ll_time, R.id.iv_arrow, R.id.ll_original, R.id.tv_option})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_time:
            case R.id.iv_arrow: {
                // The picker starts on today's year, month and day as reported by BHTimeUtils.
                // Picking a date updates the label and seconds, then re-runs checkEnable.
                DatePickerDialog datePickerDialog = new DatePickerDialog(PostCreateInformationActivity.this,  new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tv_time.setText(BHTimeUtils.getTimeByYearMonthDay(year, month, dayOfMonth));
                        // Milliseconds are divided by 1000 and cast to int, so only whole seconds
                        // are kept. Any non-zero value counts as "date chosen".
                        seconds = (int)(BHTimeUtils.getTimeMillsByYearMonthDay(year, month, dayOfMonth)/1000);
                        checkEnable();
                    }
                }, BHTimeUtils.getYear(System.currentTimeMillis()), BHTimeUtils.getMonth(System.currentTimeMillis()), BHTimeUtils.getDay(System.currentTimeMillis()));
                datePickerDialog.show();
                break;
            }
            case R.id.ll_original:
                // tagCount is 1 only for users whose cached vtype is 1 (see initViews). For them
                // the original toggle never changes, and a toast explains why.
                if (tagCount == 1) {
                    ToastUtil.showLENGTH_SHORT("\"Publish Release\" is currently limited to small-scale testing");
                } else {
                    if (iv_original.isSelected()) {
                        iv_original.setSelected(false);
                    } else {
                        iv_original.setSelected(true);
                    }
                }
                break;
            case R.id.tv_option: {
                // The checks run in this order, and the first one that fails shows a toast and
                // returns before any request. The 300 limit applies to the trimmed text, whereas
                // checkEnable does not look at length, so the button can look enabled while this
                // check still blocks the post.
                if(tagList.isEmpty()) {
                    ToastUtil.showLENGTH_SHORT("Please select at least one associated currency or exchange to post event");
                    return;
                }
                if( et_content.getText().toString().trim().length()>300 ){
                    ToastUtil.showLENGTH_SHORT("Please keep the content within 300 characters");
                    return;
                }
                if(seconds == 0) {
                    ToastUtil.showLENGTH_SHORT("Please fill in the date of the event");
                    return;
                }
                // The request body holds the trimmed text, ptype 40, the tag ids in tagList order
                // under "tids", the date as seconds under "bt", and big_status 10 when the
                // original toggle is selected or -5 otherwise.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", et_content.getText().toString().trim());
                jsonObject.put("ptype", 40);
                JSONArray jsonArray = new JSONArray();
                for (BaseTagJson tagJson : tagList) {
                    jsonArray.add(tagJson.tid);
                }

                jsonObject.put("tids", jsonArray);
                jsonObject.put("bt", seconds);
                if(iv_original.isSelected()) {
                    jsonObject.put("big_status", 10);
                } else {
                    jsonObject.put("big_status", -5);
                }

                // The progress HUD is dismissed in onError or onNext; onCompleted does nothing.
                SDProgressHUD.showProgressHUB(this);
                HttpEngine.getInstance().create(PostService.class)
                        .postCreate(jsonObject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PostJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SDProgressHUD.dismiss(PostCreateInformationActivity.this);
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(PostJson postJson) {
                                SDProgressHUD.dismiss(PostCreateInformationActivity.this);
                                ToastUtil.show("Your post was sent.");
                                // The event is posted only when the screen was opened with a
                                // preset tag (mTag), so the post can be inserted into that tag's
                                // detail list.
                                if(mTag != null) {
                                    EventBus.getDefault().post(new InsertTagDetailEvent(postJson));
                                }
                                finish();
                            }
                        });
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_information;
    }

    /**
     * tagCount is the maximum number of tags and defaults to 3. mTag is the optional preset tag
     * from the intent. tagList holds the chosen tags in insertion order. seconds stays 0 until a
     * date is picked, and 0 blocks publishing.
     */
    protected int tagCount = 3;
    protected BaseTagJson mTag;
    protected List<BaseTagJson> tagList = new ArrayList<>();
    private long seconds;
    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateInformationActivity.class);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    /**
     * Uses PostCreateTextActivity.INTENT_TAG as the extra key, which initViews reads back.
     */
    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateInformationActivity.class);
        intent.putExtra(PostCreateTextActivity.INTENT_TAG, tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // This is null when the screen was launched through the open overload that takes no tag.
        mTag = getIntent().getParcelableExtra(PostCreateTextActivity.INTENT_TAG);
        // Reads the cached user JSON. If it is absent, or parses to null or to a member whose
        // utypes is null, the defaults stay: tagCount 3 and the original toggle untouched. The
        // branch itself tests vtype, not utypes.
        String userStr = AppInstances.getCommonPreference().getString("key_user_data", null);
        if(!TextUtils.isEmpty(userStr)) {
            MemberJson memberJson = JSON.parseObject(userStr, MemberJson.class);
            if(!(memberJson == null || memberJson.utypes == null)) {
                if(memberJson.vtype!=1) {
                    iv_original.setSelected(true);
                    tagCount = 3;
                } else {
                    tagCount = 1;
                    iv_original.setSelected(false);
                    iv_original.setImageResource(R.drawable.ic_create_select_disable);
                }
            }
        }
        tv_title.setText("Event");
        // Waits 300 ms before asking for the soft keyboard, so the request happens after the
        // window has been laid out.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, PostCreateInformationActivity.this);
            }
        }, 300);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, e.g. "305/300", including whitespace that the trim at
                // submit would drop.
                tv_text_count.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 300));
                if(s.length()>300){
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                    // A new tip popup is created on every change while the text stays over 300
                    // characters.
                    PostCreateTipPopupWindow postCreateTipPopupWindow = new PostCreateTipPopupWindow(PostCreateInformationActivity.this);
                    postCreateTipPopupWindow.show(tv_text_count, true, "Please keep the content within 300 characters.");
                }else{
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }
                checkEnable();
            }
        });
        // Runs after tagCount is settled, because initTag uses it to decide whether tv_more
        // appears next to a preset tag.
        initTag();
        // The label starts at the current time, but seconds stays 0, so the user must still pick a
        // date before publishing.
        tv_time.setText(BHTimeUtils.getWithdrawHistoryTimeFormat(System.currentTimeMillis()));
    }

    /**
     * The selected state of tv_option only styles the button as enabled. Clicks are still handled
     * in onClick, which repeats these checks.
     */
    private void checkEnable() {
        if(et_content.getText().length()==0 || tagList.isEmpty() || seconds == 0) {
            tv_option.setSelected(false);
        } else {
            tv_option.setSelected(true);
        }
    }

    /**
     * A null event or a null tag only refreshes the button state. A tag whose tid is already in
     * tagList is dropped silently.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void tagSelect(TagSelectEvent event) {
        if(event == null || event.tagJson == null) {
            checkEnable();
            return;
        }
        for (BaseTagJson tagJson : tagList) {
            if(tagJson.tid.equals(event.tagJson.tid)) {
                return;
            }
        }
        tagList.add(event.tagJson);
        // Each chip needs two taps to delete. The first tap selects it and, on API 17 and later,
        // shows a delete icon; the second tap removes the chip and its tag.
        final TextView textView = (TextView) LayoutInflater.from(PostCreateInformationActivity.this).inflate(R.layout.view_create_tag, null);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(26));
        lp.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
        textView.setLayoutParams(lp);
        textView.setText(event.tagJson.name);
        textView.setSelected(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textView.isSelected()) {
                    textView.setSelected(false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                    fl_tags.removeView(textView);
                    tagList.remove(event.tagJson);
                    // After a removal leaves room, tv_more is detached before being appended
                    // again. Adding a view that already has a parent throws, and re-appending
                    // keeps tv_more last.
                    if(tagList.size() < tagCount) {
                        fl_tags.removeView(tv_more);
                        fl_tags.addView(tv_more);
                    }
                    if(tagList.size() == 0) {
                        tv_more.setText("Associated Currency/Exchange");
                    }else{
                        tv_more.setText("Associated Currency/Exchange");
                    }

                } else {
                    textView.setSelected(true);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tag_delete), null);
                    }
                }
                checkEnable();
            }
        });

        // tv_more is pulled out, the new chip is appended, and tv_more comes back only if the cap
        // is not reached. Example: with tagCount 3, adding the third tag makes the size 3, so
        // tv_more stays off.
        fl_tags.removeView(tv_more);
        fl_tags.addView(textView);
        if(tagList.size() != tagCount) {
            fl_tags.addView(tv_more);
        }
        if(tagList.size() == 0) {
            tv_more.setText("Associated Currency/Exchange");
        }else{
            tv_more.setText("Associated Currency/Exchange");
        }
        checkEnable();
    }

    /**
     * Builds tv_more, which opens TagSelectActivity with type 40. A preset tag gets a chip with no
     * click listener, so it cannot be removed. tv_more is shown beside it only when more than one
     * tag is allowed.
     */
    private void initTag() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(26));
        tv_more = (TextView) LayoutInflater.from(PostCreateInformationActivity.this).inflate(R.layout.view_create_tag, null);
        lp.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
        tv_more.setLayoutParams(lp);
        tv_more.setText("Associated Currency/Exchange");
        tv_more.setSelected(false);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagSelectActivity.open(PostCreateInformationActivity.this, 40);
            }
        });
        if(mTag!=null){
            final TextView textView = (TextView) LayoutInflater.from(PostCreateInformationActivity.this).inflate(R.layout.view_create_tag, null);
            lp.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
            textView.setLayoutParams(lp);
            textView.setText(mTag.name);
            textView.setSelected(false);
            fl_tags.addView(textView);
            tv_more.setText("Associated Currency/Exchange");
            if(tagCount > 1){
                fl_tags.addView(tv_more);
            }
            // The preset tag goes into tagList so it counts toward tagCount and is sent in "tids".
            tagList.add(mTag);
        } else {
            fl_tags.addView(tv_more);
        }
    }
}
