/*
 * Runs the screen for composing a vote post, with a title in et_content, a body in ed_text and
 * options in InputVoteOption. The publish button is selected only when the title is non-empty and
 * the option widget reports its first two options finished. Both the title watcher and the
 * widget's callback update that state. The shared tv_text_count follows the focused field: the
 * title uses setTextCount(), the body uses a limit of 300, and it hides when an option gains
 * focus. publish checks lengths before sending a ptype-20 object to createPost, and
 * onSaveInstanceState stores a type-20 draft.
 */
package top.pivot.community.ui.post.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.post.OptionJson;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.post.InputVoteOption;

public class PostCreateVoteActivity extends PostCreateBaseActivity {
    EditText ed_text;
    InputVoteOption input_vote_option;

    /**
     * This overload does not set refer, so refer keeps whatever the previous launch stored.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateVoteActivity.class);
        context.startActivity(intent);
    }

    public static void open(Context context, String draft) {
        Intent intent = new Intent(context, PostCreateVoteActivity.class);
        intent.putExtra("draft", draft);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateVoteActivity.class);
        intent.putExtra("tag", tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, PostCreateVoteActivity.this);
            }
        }, 300);
        tv_title.setText("Vote Post");
        // The button starts unselected; a restored draft may select it below.
        tv_option.setSelected(false);
        String draft = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(draft)) {
            this.draft = JSON.parseObject(draft, DraftInfo.class);
            initDraft();
        }
        input_vote_option.setOnTwoOptionsFinish(new InputVoteOption.OnTwoOptionsFinish() {
            @Override
            public void onTwoOptionsFinished(boolean isFinish) {
                if (isFinish) {
                    // The title is checked untrimmed here, so a title of only spaces counts as
                    // present, unlike in the title watcher below.
                    tv_option.setSelected(et_content.getText().length() > 0);
                } else {
                    tv_option.setSelected(false);
                }
            }
        });
        input_vote_option.setOnFocusChanged(new InputVoteOption.OnFocusChanged() {
            @Override
            public void onFocus(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The counter is hidden while an option has focus; focus on the title or body
                    // shows it again.
                    tv_text_count.setVisibility(View.GONE);
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editCount++;
                // Trims the title, so a title of only spaces keeps the button unselected even with
                // two finished options.
                tv_option.setSelected(
                        s.toString().trim().length() > 0
                                && input_vote_option.isTwoOptionsFinish());
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount();
                    }
                });
            }
        });
        ed_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ed_text.post(new Runnable() {
                    @Override
                    public void run() {
                        // The body counter is always driven with an explicit limit of 300.
                        setTextCount(ed_text.length(), 300);
                    }
                });
            }
        });
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus moving back to the title switches the counter from body length to title
                // length.
                if (hasFocus) {
                    setTextCount();
                    tv_text_count.setVisibility(View.VISIBLE);
                }
            }
        });
        ed_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTextCount(ed_text.length(), 300);
                    tv_text_count.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike the video screen, the draft type is not checked. draft.text must be non-null because
     * its length sets the cursor.
     */
    private void initDraft() {
        et_content.setText(draft.text);
        et_content.setSelection(draft.text.length());
        et_content.post(new Runnable() {
            @Override
            public void run() {
                setTextCount();
            }
        });
        ed_text.setText(draft.sub_text);
        input_vote_option.fillData(draft.vote_options);
        // Computed once from the restored title and options, without trimming.
        tv_option.setSelected(((et_content.getText().length() > 0) && input_vote_option.isTwoOptionsFinish()));
    }

    @Override
    protected void publish() {
        // Limits checked in order: title over 300, body over 300, then any trimmed option over 26
        // characters. The first failure shows its message and stops, so a 27-character option
        // aborts before anything is sent.
        if (et_content.length() > 300) {
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_title_long));
            return;
        }
        if (ed_text.length() > 300) {
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_content_long));
            return;
        }
        // Trimmed option texts are used for both the length check and the payload, while drafts
        // store the untrimmed texts.
        List<OptionJson> options = input_vote_option.getOptionTextWithTrim();
        for (OptionJson optionJson : options) {
            if (optionJson.text != null && optionJson.text.length() > 26) {
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_vote_option_long));
                return;
            }
        }
        JSONObject object = new JSONObject();
        object.put("title", et_content.getText().toString());
        object.put("text", ed_text.getText().toString());
        object.put("ptype", 20);
        JSONArray arrays = new JSONArray();
        // The OptionJson objects are added directly, so each one is serialized as an object in
        // "options".
        arrays.addAll(options);
        object.put("options", arrays);
        createPost(object);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_add_an_option:
                input_vote_option.addOption();
                break;
            case R.id.ll_original:
                super.onClick(v);
                break;
            case R.id.tv_option:
                // Tapping does nothing while the button is unselected.
                if (tv_option.isSelected()) {
                    checkTag();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft is saved only when the title is non-empty, so body text or options alone are
        // lost.
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            return;
        }
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.type = 20;
        draftInfo.text = et_content.getText().toString();
        draftInfo.isOri = ll_original.getVisibility() == View.VISIBLE && iv_original.isSelected();
        draftInfo.sub_text = ed_text.getText().toString();
        draftInfo.vote_options = input_vote_option.getOptionText();
        AppInstances.getCommonPreference().edit().putString("key_post_draft", JSON.toJSONString(draftInfo)).apply();
    }

    @Override
    protected int getEventType() {
        return 5;
    }

    @Override
    public void onBackPressed() {
        // The alert appears for a non-empty title or two finished options; body text alone lets
        // back exit directly.
        if (et_content.length() > 0 || input_vote_option.isTwoOptionsFinish()
                ) {
            showAlert();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vote_create;
    }
}
