/*
 * Builds and shows bottom-sheet menus: one picks which kind of post to create, optionally bound to
 * a tag, and one picks New or Hot sorting. The two showCreatePost overloads check the account
 * first. A guest is sent to LoginActivity and the sheet is built only in its success callback,
 * while a signed-in user gets the sheet right away. Each option carries an integer tag, and the
 * click listener switches on that same integer to open the matching create screen, so the numbers
 * in the item list and in the switch must stay paired. Whether a Video option appears depends on a
 * config JSON stored in the common preferences.
 */
package top.pivot.community.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.config.ConfigJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.post.create.PostCreateImageActivity;
import top.pivot.community.ui.post.create.PostCreateInformationActivity;
import top.pivot.community.ui.post.create.PostCreateLinkActivity;
import top.pivot.community.ui.post.create.PostCreateTextActivity;
import top.pivot.community.ui.post.create.PostCreateVideoActivity;
import top.pivot.community.ui.post.create.PostCreateVoteActivity;
import top.pivot.community.widget.BHBottomSheet;

public class SheetUtil {

    /**
     * Opens the untagged post-type sheet; for a guest it waits for the login screen and builds the
     * sheet only once loginSuccess is called.
     */
    public static void showCreatePost(final Context context) {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            LoginActivity.open(context, 2, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    SheetUtil.create(context);
                }
            });
        } else {
            SheetUtil.create(context);
        }
    }

    /**
     * Collects the options in display order Link, Image, Text, Vote, Event, then Video last when
     * allowed; context must be an Activity because it is cast when the sheet is built.
     */
    private static void create(final Context context) {
        List<BHBottomSheet.OptionItem> items = new ArrayList<>();

        BHBottomSheet.OptionItem imageItem = new BHBottomSheet.OptionItem("Image", 30);
        BHBottomSheet.OptionItem linkItem = new BHBottomSheet.OptionItem("Link", 31);
        BHBottomSheet.OptionItem textItem = new BHBottomSheet.OptionItem("Text", 32);
        BHBottomSheet.OptionItem voteItem = new BHBottomSheet.OptionItem("Vote", 36);
        BHBottomSheet.OptionItem eventItem = new BHBottomSheet.OptionItem("Event", 39);
        items.add(linkItem);
        items.add(imageItem);
        items.add(textItem);
        items.add(voteItem);
        items.add(eventItem);
        // An empty stored string, including a missing key, skips parsing and leaves Video off;
        // otherwise Video is added only when the parsed object is non-null and allow_create_video
        // is true.
        String configJson = AppInstances.getCommonPreference().getString("key_config", "");
        if (!TextUtils.isEmpty(configJson)) {
            ConfigJson configJson1 = JSON.parseObject(configJson, ConfigJson.class);
            if (configJson1 != null && configJson1.allow_create_video)
                items.add(new BHBottomSheet.OptionItem("Video", 35));
        }

        BHBottomSheet sheet = new BHBottomSheet((Activity) context, new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int tag) {
                // Each case matches one OptionItem tag above, e.g. tapping Link (31) opens
                // PostCreateLinkActivity; a tag with no case does nothing.
                switch (tag) {
                    case 32:
                        PostCreateTextActivity.open(context);
                        break;
                    case 31:
                        PostCreateLinkActivity.open(context);
                        break;
                    case 30:
                        PostCreateImageActivity.open(context);
                        break;
                    case 39:
                        PostCreateInformationActivity.open(context);
                        break;
                    case 35:
                        PostCreateVideoActivity.open(context);
                        break;
                    case 36:
                        PostCreateVoteActivity.open(context);
                        break;
                }
            }
        });
        sheet.addItems(items);
        sheet.showOption();
    }

    /**
     * Same login gate as the untagged overload, but the tag travels through the callback to
     * createWithTag and then to each create screen; tag must be non-null since its ttype is read.
     */
    public static void showCreatePost(final Context context, final BaseTagJson tag) {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            LoginActivity.open(context, 2, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    SheetUtil.createWithTag(context, tag);
                }
            });
        } else {
            SheetUtil.createWithTag(context, tag);
        }
    }

    private static void createWithTag(final Context context, final BaseTagJson tag) {
        List<BHBottomSheet.OptionItem> items = new ArrayList<>();

        BHBottomSheet.OptionItem imageItem = new BHBottomSheet.OptionItem("Image", 30);
        BHBottomSheet.OptionItem linkItem = new BHBottomSheet.OptionItem("Link", 31);
        BHBottomSheet.OptionItem textItem = new BHBottomSheet.OptionItem("Text", 32);
        BHBottomSheet.OptionItem voteItem = new BHBottomSheet.OptionItem("Vote", 36);
        BHBottomSheet.OptionItem eventItem = new BHBottomSheet.OptionItem("Event", 39);
        items.add(linkItem);
        items.add(imageItem);
        items.add(textItem);
        items.add(voteItem);
        // A tag whose ttype is 1 gets no Event option, so that sheet shows Link, Image, Text, Vote
        // and possibly Video.
        if (tag.ttype != 1) {
            items.add(eventItem);
        }

        String configJson = AppInstances.getCommonPreference().getString("key_config", "");
        if (!TextUtils.isEmpty(configJson)) {
            ConfigJson configJson1 = JSON.parseObject(configJson, ConfigJson.class);
            if (configJson1 != null && configJson1.allow_create_video)
                items.add(new BHBottomSheet.OptionItem("Video", 35));
        }

        BHBottomSheet sheet = new BHBottomSheet((Activity) context, new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int tagSheet) {
                switch (tagSheet) {
                    case 32:
                        PostCreateTextActivity.open(context, tag);
                        break;
                    case 31:
                        PostCreateLinkActivity.open(context, tag);
                        break;
                    case 30:
                        PostCreateImageActivity.open(context, tag);
                        break;
                    case 39:
                        PostCreateInformationActivity.open(context, tag);
                        break;
                    case 35:
                        PostCreateVideoActivity.open(context, tag);
                        break;
                    case 36:
                        PostCreateVoteActivity.open(context, tag);
                        break;
                }

            }
        });
        sheet.addItems(items);
        sheet.showOption();
    }

    /**
     * Shows a two-item New/Hot sort sheet and colors the current choice; topTabName must be
     * non-null because it is uppercased. Clicks go to the caller's listener, so a switch there
     * should accept 33 or 37 for New and 34 or 38 for Hot.
     */
    public static void showHotNewSort(Context context, String topTabName, BHBottomSheet.OnSheetItemClickListener listener) {
        List<BHBottomSheet.OptionItem> items = new ArrayList<>();

        // Selected variants: 37 for "New", 38 for "Hot"
        int newTag = 33;
        int hotTag = 34;

        // Both sides are uppercased, so the match ignores case: "hot" or "HOT" both give hotTag 38
        // while newTag stays 33.
        if (TextUtils.equals("New".toUpperCase(), topTabName.toUpperCase())) {
            newTag = 37;
        }

        if (TextUtils.equals("Hot".toUpperCase(), topTabName.toUpperCase())) {
            hotTag = 38;
        }

        BHBottomSheet.OptionItem newItem = new BHBottomSheet.OptionItem("New", newTag);
        BHBottomSheet.OptionItem hotItem = new BHBottomSheet.OptionItem("Hot", hotTag);

        items.add(newItem);
        items.add(hotItem);

        BHBottomSheet sheet = new BHBottomSheet((Activity) context, listener);
        sheet.addItems(items);

        View item;

        // Any name other than Hot, even one matching neither option, highlights the New item; e.g.
        // "Top" keeps tags 33 and 34 and colors the New item found by 33.
        if (TextUtils.equals("Hot".toUpperCase(), topTabName.toUpperCase())) {
            item = sheet.findViewWithTag(hotTag);
        } else {
            item = sheet.findViewWithTag(newTag);
        }

        TextView tv = (TextView) item.findViewById(R.id.tvName);

        // Only the label's text color changes; the item's tag and click handling stay as set.
        tv.setTextColor(context.getResources().getColor(R.color.CM));

        sheet.showOption();
    }

}
