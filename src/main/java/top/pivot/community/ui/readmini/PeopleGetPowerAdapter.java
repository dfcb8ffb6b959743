/*
 * Shows a list of members with their avatar, nickname, formatted power total and a row of medal
 * icons, through the HeaderAdapter base. The base inflates each row in onCreateAdapterViewHolder
 * and fills it in onBindAdapterViewHolder, which hands the list item to the holder. Tapping a row
 * opens that member's detail screen, unless the member is the signed-in account.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class PeopleGetPowerAdapter extends HeaderAdapter<MemberJson> {

    public PeopleGetPowerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_people_get_power, parent, false);
        return new PeopleGetPowerHolder(view);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // One layout serves all rows, so there is one view type.
        return 0;
    }


    class PeopleGetPowerHolder extends BaseViewHolder<MemberJson> {

        AvatarView avatarView;

        TextView tv_name;

        TextView tv_power_count;

        LinearLayout ll_medal;

        /**
         * The item from the latest bind, which setMedal reads.
         */
        private MemberJson memberJson;

        public PeopleGetPowerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final MemberJson item, int position) {
            // memberJson must be set before setMedal runs at the end of bind, because setMedal
            // reads this field instead of taking a parameter.
            this.memberJson = item;
            avatarView.setUser(memberJson);
            tv_name.setText(item.nick);
            // total_pdo_pretty is inserted as given into the power_count_format string.
            tv_power_count.setText(itemView.getContext().getResources().getString(R.string.power_count_format, item.total_pdo_pretty));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping one's own row does nothing; the row's uid is compared with the
                    // current account's user id.
                    if (item.uid.equals(AccountManager.getInstance().getAccount().getUserId())) {
                        return;
                    }
                    MemberDetailActivity.open(itemView.getContext(), item.uid);
                }
            });
            setMedal();
        }

        private void setMedal() {
            // A null member, null medals or an empty list hides the container entirely, so it
            // takes no space.
            if (memberJson == null ||
                    memberJson.medals == null ||
                    memberJson.medals.isEmpty()) {
                ll_medal.setVisibility(View.GONE);
                return;
            }
            ll_medal.setVisibility(View.VISIBLE);
            // Old icons are removed first, because a recycled holder still carries the medals of
            // the row it showed before.
            ll_medal.removeAllViews();
            for (MedalJson medal : memberJson.medals) {
                WebImageView view = new WebImageView(itemView.getContext());
                // Each icon is 15 dp square with a 2 dp right margin, converted to pixels for the
                // current screen; three medals take 3 × 17 = 51 dp of width.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
                view.setImageURI(medal.url);
                layoutParams.setMargins(0, 0, UIUtils.dpToPx(2), 0);
                view.setLayoutParams(layoutParams);
                ll_medal.addView(view);
            }
        }
    }
}
