/*
 * Holds the blocks as children of one vertical LinearLayout, the ScrollView's only child, where
 * each image block is a FrameLayout tagged with its ArticleItemJson. lastFocusEdit, kept current
 * by focus, inserts, joins and fills, marks where insertTale puts the next image. fillData builds
 * the column from a list, merging runs of text into one block, and getTale reads it back by
 * walking the children in order. Inserts and fills always leave a text block after any image they
 * add.
 */
package top.pivot.community.ui.rich;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.json.post.ArticleItemJson;
import top.pivot.community.widget.WebImageView;

/**
 * Article body editor: a column of text blocks (type 1) and images (type 2). An inserted image
 * goes below the text block being edited, with a new text block after it; an image's delete button
 * removes it and joins the text around it. getTale() gives the blocks in order, empty text left out.
 */
public class RichTextEditor extends ScrollView {
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;

    private LinearLayout container;
    /**
     * The text block that the next image goes below; set by focus, by each insert and join, and by
     * fillData to the last text block it creates.
     */
    private EditText lastFocusEdit;

    public RichTextEditor(Context context) {
        super(context);
        init();
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so all blocks live in container and every index below
        // is a container position.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = addText("", 0);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, 16 dp gives 24 px, and 3 dp gives 4.5 +
        // 0.5, so 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private EditText addText(String text, int index) {
        final EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setTextSize(16);
        editText.setPadding(dp(16), dp(8), dp(16), dp(8));
        editText.setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        container.addView(editText, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private void addImage(final ArticleItemJson item, int index) {
        final FrameLayout frame = new FrameLayout(getContext());
        // The tag is the only link from the view back to its item, and getTale returns this same
        // object.
        frame.setTag(item);
        WebImageView image = new WebImageView(getContext());
        int width = getResources().getDisplayMetrics().widthPixels - dp(32);
        // Shown at the editor's width, keeping the picture's aspect ratio when it is known.
        int height = item.w > 0 && item.h > 0 ? (int) ((long) width * item.h / item.w) : width * 2 / 3;
        if (item.picInfo != null && !TextUtils.isEmpty(item.picInfo.path)) {
            image.setImageURI("file://" + item.picInfo.path);
        } else if (!TextUtils.isEmpty(item.url)) {
            image.setImageURI(item.url);
        }
        frame.addView(image, new FrameLayout.LayoutParams(width, height));
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(frame);
            }
        });
        frame.addView(delete, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(dp(16), dp(8), dp(16), dp(8));
        container.addView(frame, index, params);
    }

    private void removeImage(View frame) {
        // The position is taken before removal, because afterwards the block that followed the
        // image has moved into it.
        int index = container.indexOfChild(frame);
        container.removeView(frame);
        // Two text blocks that met at the image become one.
        View before = index > 0 ? container.getChildAt(index - 1) : null;
        View after = index < container.getChildCount() ? container.getChildAt(index) : null;
        if (before instanceof EditText && after instanceof EditText) {
            EditText first = (EditText) before;
            String joined = first.getText().toString();
            String second = ((EditText) after).getText().toString();
            // A newline is added only when both sides have text: ab and cd become ab, newline, cd,
            // while ab next to an empty block stays ab.
            if (joined.length() > 0 && second.length() > 0) joined += "\n";
            first.setText(joined + second);
            container.removeView(after);
            lastFocusEdit = first;
        }
        if (container.getChildCount() == 0) {
            lastFocusEdit = addText("", 0);
        }
    }

    /**
     * Adds an image block below the text being edited (the last block when none was).
     */
    public void insertTale(ArticleItemJson item) {
        if (item == null) return;
        // This is -1 when lastFocusEdit is null or no longer a child; the image then goes after
        // the last block, or at position 0 in an empty column.
        int index = lastFocusEdit != null ? container.indexOfChild(lastFocusEdit) : -1;
        if (index < 0) index = container.getChildCount() - 1;
        addImage(item, index + 1);
        // With [T0, I1, T2] and focus on T0, the new image takes position 1 and position 2 holds
        // the old image, so an empty text block goes between them. With [T0] alone, getChildAt(2)
        // is null and a text block is appended.
        View next = container.getChildAt(index + 2);
        if (!(next instanceof EditText)) {
            lastFocusEdit = addText("", index + 2);
        } else {
            lastFocusEdit = (EditText) next;
        }
        lastFocusEdit.requestFocus();
    }

    /**
     * Replaces the content with the given blocks, e.g. from a draft.
     */
    public void fillData(List<ArticleItemJson> list) {
        container.removeAllViews();
        lastFocusEdit = null;
        if (list != null) {
            for (ArticleItemJson item : list) {
                if (item == null) continue;
                if (item.type == TYPE_IMAGE) {
                    addImage(item, container.getChildCount());
                } else {
                    // getChildAt(-1) on an empty column returns null, so the first text item
                    // always starts a new block.
                    View last = container.getChildAt(container.getChildCount() - 1);
                    // Consecutive text items merge into one block joined by a newline, so a then b
                    // give a single block reading a, newline, b.
                    if (last instanceof EditText) {
                        ((EditText) last).append("\n" + (item.text == null ? "" : item.text));
                    } else {
                        // A null text becomes an empty block; only newly created blocks become
                        // lastFocusEdit, which leaves it on the last text block.
                        lastFocusEdit = addText(item.text == null ? "" : item.text, container.getChildCount());
                    }
                }
            }
        }
        // A null list, an empty list or one that ends with an image still ends with a text block
        // to type in, and lastFocusEdit then points to it.
        if (!(container.getChildAt(container.getChildCount() - 1) instanceof EditText)) {
            lastFocusEdit = addText("", container.getChildCount());
        }
    }

    /**
     * The blocks in order: text blocks as type 1 with their text, images as the items inserted.
     */
    public List<ArticleItemJson> getTale() {
        List<ArticleItemJson> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Blank or whitespace-only blocks are left out, but the text that is kept is
                // stored untrimmed.
                if (text.trim().length() > 0) {
                    ArticleItemJson item = new ArticleItemJson();
                    item.type = TYPE_TEXT;
                    item.text = text;
                    list.add(item);
                }
            } else if (child.getTag() instanceof ArticleItemJson) {
                list.add((ArticleItemJson) child.getTag());
            }
        }
        return list;
    }
}
