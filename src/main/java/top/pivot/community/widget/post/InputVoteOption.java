/*
 * A vertical list of vote option inputs, where each row is inflated from a layout that holds an
 * edit field, a character-count tip, a clear button and an optional remove button. The optionText
 * list mirrors the child rows in order: createOptionItem appends to both, and removeOption removes
 * from both at the same index. Each text change updates the count tip and the clear button, and
 * recomputes whether the first two options are filled, which is reported to an OnTwoOptionsFinish
 * listener. fillData rebuilds the rows from OptionJson data, and getOptionText or
 * getOptionTextWithTrim read them back.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import top.pivot.community.R;
import top.pivot.community.json.post.OptionJson;
import top.pivot.community.widget.PostCreateTipPopupWindow;

public class InputVoteOption extends LinearLayout {

    /**
     * Edit fields in the same order as the child rows, so removeOption can use indexOfChild as an
     * index into this list.
     */
    private List<EditText> optionText;
    /**
     * Set when the over-limit popup is first shown and never reset, so the popup appears at most
     * once per view instance.
     */
    private boolean isShowPop;

    public InputVoteOption(Context context) {
        this(context, null);
    }

    public InputVoteOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputVoteOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Starts with two rows that have no remove button, the minimum shown for a vote.
     */
    private void init() {
        optionText = new ArrayList<>();

        setOrientation(VERTICAL);

        createOptionItem(false);
        createOptionItem(false);
    }

    private void createOptionItem(boolean showClose) {
        createOptionItem(showClose, null);
    }

    private void createOptionItem(boolean showClose, String text) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_vote_option, null);
        final EditText editText = (EditText) view.findViewById(R.id.ed_option);
        final TextView tip = (TextView) view.findViewById(R.id.tip_char_limit);
        final AppCompatImageView textClose = (AppCompatImageView) view.findViewById(R.id.text_close);
        textClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        if (showClose) {
            final View close = view.findViewById(R.id.close);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeOption(view);
                }
            });
            close.setVisibility(VISIBLE);
        }

        optionText.add(editText);
        // The hint number is the list size after adding, so the third row created gets "Option 3".
        editText.setHint(String.format(Locale.getDefault(), "Option %d", optionText.size()));
        // The text is set before the watcher is attached below, so filling a row here fires no
        // change callback.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            setTextCount(text.length(), tip);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The count update is posted to run after this callback returns, while the finish
                // state and clear button update at once.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount(s.length(), tip);
                    }
                });
                onOptionChanged();

                textClose.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is forwarded, and the listener receives this whole layout
                // rather than the edit field.
                if (hasFocus && onFocusChanged != null) onFocusChanged.onFocus(InputVoteOption.this, true);
            }
        });

        addView(view);
    }

    private void removeOption(View view) {
        int position = indexOfChild(view);
        // A view that is not a child gives -1 and is ignored.
        if (position < 0 || position >= optionText.size()) return;
        optionText.remove(position);
        removeView(view);
        // Later rows shift down by one, so their hints are renumbered from position + 1; removing
        // index 2 of five rows turns the old "Option 4" into "Option 3".
        for (int i = position; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                ((EditText) child.findViewById(R.id.ed_option)).setHint(String.format(Locale.getDefault(), "Option %d", i + 1));
            }
        }
    }

    /**
     * Shows "n/26" in the tip; above 26 characters the tip turns red, but the text is kept as
     * typed.
     */
    private void setTextCount(int count, TextView tip) {
        tip.setText(String.format(Locale.getDefault(), "%d/26", count));
        if (count > 26) {
            tip.setTextColor(getResources().getColor(R.color.CR));
            if (!isShowPop) {
                isShowPop = true;
                PostCreateTipPopupWindow pop = new PostCreateTipPopupWindow(getContext());
                pop.show(tip, true, getResources().getString(R.string.post_create_vote_option_long));
            }
        } else {
            tip.setTextColor(getResources().getColor(R.color.CT_3));
        }
    }

    private void onOptionChanged() {
        // Only the first two fields decide this flag; text in later rows has no effect.
        isTwoOptionsFinish = optionText.size() > 1
                && !TextUtils.isEmpty(optionText.get(0).getText().toString())
                && !TextUtils.isEmpty(optionText.get(1).getText().toString());
        if (onTwoOptionsFinish != null) {
            onTwoOptionsFinish.onTwoOptionsFinished(isTwoOptionsFinish);
        }
    }

    public void setOnTwoOptionsFinish(OnTwoOptionsFinish onTwoOptionsFinish) {
        this.onTwoOptionsFinish = onTwoOptionsFinish;
    }

    private OnTwoOptionsFinish onTwoOptionsFinish;

    private boolean isTwoOptionsFinish;
    public boolean isTwoOptionsFinish() {
        return isTwoOptionsFinish;
    }

    /**
     * Allows at most 10 rows and returns false at the cap; rows added here always show a remove
     * button.
     */
    public boolean addOption() {
        if (optionText.size() < 10) {
            createOptionItem(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null input leaves the rows as they are, while zero or one option is padded to two rows. For
     * longer lists, i++ > 1 gives a remove button only from the third row: with three options, i =
     * 0 and 1 give false and i = 2 gives true. No cap of 10 is applied here.
     */
    public void fillData(List<OptionJson> options) {
        if (options == null) return;
        optionText.clear();
        removeAllViews();
        if (options.size() == 0) {
            createOptionItem(false);
            createOptionItem(false);
        } else if (options.size() == 1) {
            createOptionItem(false, options.get(0).text);
            createOptionItem(false);
        } else {
            int i = 0;
            for (OptionJson option: options) {
                createOptionItem(i++ > 1, option.text);
            }

        }
        // Needed because rows filled in createOptionItem fire no text callback, so the finish
        // state would otherwise stay stale.
        onOptionChanged();
    }

    /**
     * Returns every row, empty ones included, with the raw text.
     */
    public List<OptionJson> getOptionText() {
        List<OptionJson> options = new ArrayList<>();
        for (EditText editText: optionText) {
            OptionJson option = new OptionJson();
            option.text = editText.getText().toString();
            options.add(option);
        }
        return options;
    }

    /**
     * Skips empty rows, trims the text and strips line breaks; a row of only spaces passes the
     * empty check and is added with the text "".
     */
    public List<OptionJson> getOptionTextWithTrim() {
        List<OptionJson> options = new ArrayList<>();
        for (EditText editText: optionText) {
            OptionJson option = new OptionJson();
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                option.text = text.trim().replace("\n", "").replace("\r", "");
                options.add(option);
            }
        }
        return options;
    }

    private OnFocusChanged onFocusChanged;

    public void setOnFocusChanged(OnFocusChanged onFocusChanged) {
        this.onFocusChanged = onFocusChanged;
    }

    public interface OnTwoOptionsFinish {
        void onTwoOptionsFinished(boolean finished);
    }

    public interface OnFocusChanged {
        void onFocus(View v, boolean hasFocus);
    }
}
