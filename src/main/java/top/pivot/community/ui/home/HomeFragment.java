/*
 * Runs the home screen: an eight-page ViewPager with a tab indicator, an unread-message counter,
 * search and a create-post button. onViewCreated builds the pager adapter and navigator, links
 * them to the pager, then restores the last tab from common preferences under key_home_index,
 * which onPageSelected rewrites on each page change. EventBus handlers on the main thread switch
 * to the first tab, refresh the counter from badge data, or open the create sheet. The create
 * button first looks for a saved draft under key_post_draft and either resumes it in the editor
 * for its type or, if discarded or absent, opens the create sheet.
 */
package top.pivot.community.ui.home;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.OnClick;
import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.event.MessageEvent;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.discuss.DiscussFragment;
import top.pivot.community.ui.follow.DiscoverFragment;
import top.pivot.community.ui.follow.FollowPostFragment;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.ui.post.create.PostCreateImageActivity;
import top.pivot.community.ui.post.create.PostCreateLinkActivity;
import top.pivot.community.ui.post.create.PostCreateTextActivity;
import top.pivot.community.ui.post.create.PostCreateVideoActivity;
import top.pivot.community.ui.post.create.PostCreateVoteActivity;
import top.pivot.community.ui.post.event.InsertHomeEvent;
import top.pivot.community.ui.post.information.InformationFragment;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.SheetUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.HomeNavigatorAdapter;
import top.pivot.community.widget.indicator.MagicIndicator;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tv_notify_count)
    TextView tv_notify_count;

    /**
     * Starts as an empty badge so the message button can open the inbox before any
     * RefreshRingEvent arrives; setRing replaces it.
     */
    private BadgeJson badgeJson = new BadgeJson();

    /**
     * Created in onViewCreated and released in onDestroy; showBadge, hideBadge and applySkin check
     * it for null because it stays null until onViewCreated runs.
     */
    public HomeNavigatorAdapter navigatorAdapter;

    /**
     * Tab labels; the array length sets the page count, and each index must match the fragment
     * that HomePagerAdapter.getItem returns for that position.
     */
    private String[] titles = {"Home", "Popular", "Event", "Trending", "News", "Opinion", "Media", "All"};

    private String[] items = new String[2];

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout params are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items[0] = getResources().getString(R.string.create_post);
        items[1] = getResources().getString(R.string.create_link);

        // The child fragment manager keeps the page fragments scoped to this fragment, which
        // onHiddenChanged relies on when it walks getChildFragmentManager().
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        navigatorAdapter = new HomeNavigatorAdapter(titles);
        // onCreate here is paired with navigatorAdapter.onDestroy in onDestroy.
        navigatorAdapter.onCreate();
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        // Reopens the page saved by onPageSelected; with nothing saved it starts on index 1, the
        // Popular tab.
        int index = AppInstances.getCommonPreference().getInt("key_home_index", 1);
        // The page listener is already attached, so moving off the default page 0 calls
        // onPageSelected, which syncs the indicator and rewrites the same index.
        viewPager.setCurrentItem(index);

        // A limit of 10 exceeds the 8 pages, so all 8 page fragments are created and kept rather
        // than torn down when scrolled away.
        viewPager.setOffscreenPageLimit(10);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards pager scroll progress so the tab indicator tracks the swipe.
        if (magicIndicator != null)
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null)
            magicIndicator.onPageSelected(position);
        // Saves every selection so the next onViewCreated restores this tab.
        AppInstances.getCommonPreference().edit().putInt("key_home_index", position).apply();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null)
            magicIndicator.onPageScrollStateChanged(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertHomeEvent event) {
        if (viewPager != null)
            viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRing(RefreshRingEvent event){
        // Events without badge data leave the current counter untouched.
        if(event.badgeJson != null){
            setRing(event.badgeJson);
        }
    }

    @OnClick({R.id.fl_ring, R.id.tv_search, R.id.iv_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                SearchActivity.open(getActivity());
                break;

            case R.id.fl_ring:
                if(badgeJson != null){
                    MsgActivity.open(getActivity(), badgeJson);
                    ReportManager.getInstance().messageClick();
                }
                break;
            case R.id.iv_create:
                // A missing or empty draft string counts as no draft, which opens the create-post
                // sheet directly.
                String savePostJson = AppInstances.getCommonPreference().getString("key_post_draft", null);
                if(TextUtils.isEmpty(savePostJson)){
                    showDialog();
                }else{
                    showUseDraft(savePostJson);
                }
                break;
        }
    }

    private String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    android.content.pm.PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }


    private void showUseDraft(final String data) {
        new BHAlertDialog.Builder(getActivity())
                .setMessage("Continue an unfinished post ?")
                .setCancel("DISCARD", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Discarding writes an empty string rather than removing the key; the
                        // isEmpty check in onClick treats it as no draft next time.
                        AppInstances.getCommonPreference().edit().putString("key_post_draft", "").apply();
                        showDialog();
                    }
                })
                .setConfirm("EDIT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same JSON string is handed on to the chosen editor, which receives
                        // the full draft; an unlisted type opens nothing.
                        DraftInfo draftInfo = JSON.parseObject(data, DraftInfo.class);
                        // draft type: 2 image, 3 link or text, 30 video, 20 vote
                        switch (draftInfo.type) {
                            case 2: {
                                PostCreateImageActivity.open(getActivity(), data);
                                break;
                            }
                            case 3: {
                                // Type 3 covers two editors, chosen by the draft's isText flag.
                                if(draftInfo.isText) {
                                    PostCreateTextActivity.open(getActivity(), data);
                                }else {
                                    PostCreateLinkActivity.open(getActivity(), data);
                                }
                                break;
                            }
                            case 30: {
                                PostCreateVideoActivity.open(getActivity(), data);
                                break;
                            }
                            case 20:
                                PostCreateVoteActivity.open(getActivity(), data);
                                break;
                        }
                    }
                })
                .show();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to each child page fragment, since their own onHiddenChanged
        // would otherwise not run when only this parent is shown or hidden.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            fragment.onHiddenChanged(hidden);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        // Only message 1 is handled, and only while the fragment is attached, since the sheet
        // needs an activity.
        if (event.msg == 1) {
            if (isAdded()) {
                showDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        navigatorAdapter.onDestroy();
    }

    /**
     * Stores the badge for the inbox click and shows the summed unread count, e.g. 3 likes plus 2
     * comments gives "5", while a total of 120 shows "99+".
     */
    public void setRing(BadgeJson json) {
        this.badgeJson = json;
        int count = json.new_likes_to_me + json.new_cmt_to_me + json.new_notices_to_me + json.new_predict_notices_to_me + json.new_market_alert_notices_to_me;
        if (count > 0) {
            tv_notify_count.setVisibility(View.VISIBLE);
            String str;
            if (count > 99) {
                str = "99+";
            } else {
                str = String.valueOf(count);
            }
            tv_notify_count.setText(str);
        } else {
            // INVISIBLE rather than GONE keeps the counter's space in the layout when there is
            // nothing unread.
            tv_notify_count.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the tab badge through the navigator adapter; does nothing before the view is
     * created.
     */
    public void showBadge() {
        if (navigatorAdapter != null)
            navigatorAdapter.setBadgeShow(true);
    }

    public void hideBadge() {
        if (navigatorAdapter != null)
            navigatorAdapter.setBadgeShow(false);
    }

    /**
     * Maps pager positions to new page fragments; FragmentPagerAdapter calls getItem only when no
     * fragment for that position exists yet, so these are not created on every swipe.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FollowPostFragment.newInstance();
            }else if(position == 1) {
                return RecommendFragment.newInstance();
            }
            else if(position == 2) {
                return InformationFragment.newInstance();
            }
            else if(position == 3) {
                return DiscussFragment.newInstance();
            }
            else if(position == 4) {
                return NewsFragment.newInstance();
            }
            else if(position == 5) {
                return HomeOpinionFragment.newInstance();
            }
            else if(position == 6) {
                return HomeMediaFragment.newInstance();
            }else {
                // Position 7, and anything above, falls through to DiscoverFragment, the All tab.
                return DiscoverFragment.newInstance();
            }

        }

        @Override
        public int getCount() {
            // Page count follows titles, so adding a title without a getItem branch would show
            // DiscoverFragment for it.
            return titles.length;
        }

    }

    /**
     * Shared by the create button, the draft dialog's discard path and MessageEvent 1.
     */
    private void showDialog(){
        SheetUtil.showCreatePost(getActivity());
    }

    @Override
    public void applySkin() {
        if(navigatorAdapter != null){
            navigatorAdapter.notifyDataSetChanged();
        }
    }

}
