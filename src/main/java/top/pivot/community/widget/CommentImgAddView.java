package top.pivot.community.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.ui.post.detail.ImgAdapter;

/**
 * Horizontal strip of the selected images, drawn by ImgAdapter.
 */
public class CommentImgAddView extends RecyclerView {

    private ImgAdapter adapter;
    /**
     * Starts empty so clear() works before any setSelectMedias call.
     */
    private List<ResultItem> list = new ArrayList<>();

    /**
     * Instantiates a new Comment img add view.
     *
     * @param context the context
     */
    public CommentImgAddView(Context context) {
        super(context);
        init();
    }

    /**
     * Instantiates a new Comment img add view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CommentImgAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Instantiates a new Comment img add view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public CommentImgAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(manager);

        adapter = new ImgAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Sets select medias.
     *
     * @param list the list
     */
    public void  setSelectMedias(List<ResultItem> list) {
        // Keeps the caller's list by reference, not a copy. A null list makes a later clear()
        // throw.
        this.list = list;
        adapter.setSelectMedias(list);
    }

    /**
     * Select items
     *
     * @return select items list
     */
    public List<ResultItem> getSelectedItems() {
        // Returns the live list, so the caller's changes show up here.
        return list;
    }

    /**
     * Clears the selected items and refreshes the adapter.
     */
    public void clear() {
        // Empties the shared list in place, so the caller's list is emptied as well.
        list.clear();
        adapter.notifyDataSetChanged();
    }

}
