/*
 * Shows a header row with three sort controls above a comment list and turns each choice into an
 * EventBus event for whichever subscriber reloads the list. bind restyles the hot/new control from
 * the skin resources and attaches three click listeners: tv_sort opens a bottom sheet through
 * SheetUtil, tv_host_sort opens a HostAndAllSortWindow and tv_flash_sort opens a
 * FlashSortPopupWindow. The host filter reads tv_sort's current text to pick the sort code it
 * posts, so that label is state shared by two listeners. The view fields are assigned by
 * CommentTipHolder_ViewBinding and must be set before bind runs.
 */
package top.pivot.community.ui.post.detail;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.event.CommentSortEvent;
import top.pivot.community.event.FlashSortEvent;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.utils.SheetUtil;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.FlashSortPopupWindow;
import top.pivot.community.widget.HostAndAllSortWindow;

public class CommentTipHolder extends BaseViewHolder<CommentJson> {
   /**
    * Its text is read back both as the current choice handed to the sheet and as the sort code the
    * host filter posts.
    */
   TextView tv_sort;
   View view_line;
    /**
     * Field initializers run after the superclass constructor returns, so they use the itemView it
     * set; each window is built once per holder and reused on every bind.
     */
    FlashSortPopupWindow popupWindow = new FlashSortPopupWindow(itemView.getContext());
    HostAndAllSortWindow hostAllPopupwindow = new HostAndAllSortWindow(itemView.getContext());
    TextView tv_flash_sort;
    TextView tv_host_sort;

    public CommentTipHolder(View itemView) {
        super(itemView);
    }

    public CommentTipHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(final CommentJson bean, int position) {
        // Restyled on every bind so color and the trailing arrow drawable follow the current skin;
        // the drawable goes in the end slot.
        tv_sort.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
        Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.ic_m_map_top_down);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_sort, null, null, drawable, null);

        itemView.getContext().getString(R.string.comment_by_hot);
        // Kept as finals so the listeners can compare label text against them later.
        final String newest = itemView.getContext().getString(R.string.comment_by_new);
        itemView.getContext().getString(R.string.comment_only_see_host);
        final String all = itemView.getContext().getString(R.string.comment_all);

        // setOnClickListener replaces the previous listener, so repeated binds of a recycled
        // holder don't stack handlers.
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label is passed so the sheet can tell which option is active.
                SheetUtil.showHotNewSort(itemView.getContext(), tv_sort.getText().toString(), new BHBottomSheet
                        .OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(int itemId) {
                        switch (itemId) {
                            // Item 33 sets the label to NEW and posts sort 0; item 34 sets HOT and
                            // posts sort 1; any other id changes nothing and posts no event.
                            case 33:
                                tv_sort.setText("New".toUpperCase());
                                EventBus.getDefault().post(new CommentSortEvent(0, false));
                                break;
                            case 34:
                                tv_sort.setText("Hot".toUpperCase());
                                EventBus.getDefault().post(new CommentSortEvent(1, false));
                                break;
                        }
                    }
                });
            }
        });

        tv_host_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "all" when the label equals the comment_all string, otherwise "host"; the window
                // uses it to show the current choice.
                final String cureent= TextUtils.equals(all,tv_host_sort.getText().toString()) ?"all":"host";
                if (hostAllPopupwindow==null){
                    hostAllPopupwindow= new HostAndAllSortWindow(itemView.getContext());
                }
                hostAllPopupwindow.show(tv_host_sort, cureent, new HostAndAllSortWindow.OnHostAllSortSelectCallback() {
                    @Override
                    public void onSelect( String selectStr) {
                       // 0 only when tv_sort's text equals the comment_by_new string exactly,
                       // otherwise 1; for example, that label plus choosing all posts
                       // CommentSortEvent(0, false).
                       int sort= (TextUtils.equals(newest,tv_sort.getText().toString()) ?0:1);

                        // Choosing the all string posts the flag false with CC_1 color and the
                        // ic_flash_sort icon; any other string posts true with CR color and the
                        // ic_only_see_host icon; both show the chosen string as the label.
                        if (TextUtils.equals(selectStr,all)){
                            EventBus.getDefault().post(new CommentSortEvent( sort,false));
                            tv_host_sort.setText(selectStr);
                            tv_host_sort.setTextColor(itemView.getResources().getColor(R.color.CC_1));
                            Drawable drawable = itemView.getResources().getDrawable(R.drawable.ic_flash_sort);
                            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_host_sort, drawable, null, null, null);
                        }else {
                            EventBus.getDefault().post(new CommentSortEvent(sort,true));
                            tv_host_sort.setText(selectStr);
                            tv_host_sort.setTextColor(itemView.getResources().getColor(R.color.CR));
                            Drawable drawable = itemView.getResources().getDrawable(R.drawable.ic_only_see_host);
                            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_host_sort, drawable, null, null, null);
                        }

                    }
                });
            }
        });

        tv_flash_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show(tv_flash_sort, new FlashSortPopupWindow.OnFlashSortSelectCallback() {
                    @Override
                    public void onSelect(int sort) {
                        // Values 1, 2 and 3 set a fixed label; any other value leaves the label as
                        // it was, but the event below is still posted.
                        switch (sort){
                            case 1:
                                tv_flash_sort.setText("显示全部");
                                break;
                            case 2:
                                tv_flash_sort.setText("仅看利好");
                                break;
                            case 3:
                                tv_flash_sort.setText("仅看利空");
                                break;
                        }
                        EventBus.getDefault().post(new FlashSortEvent(sort));
                    }
                });
            }
        });
    }
}
