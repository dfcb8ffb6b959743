/*
 * Shows a screen with two strings passed by the caller. `open` puts them in the intent as extras.
 * `onCreate` binds the layout's views and copies the extras into the name and count text views.
 * The confirm button closes the screen.
 */
package top.pivot.community.ui.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import top.pivot.community.R;

public class RedPacketActivity extends Activity {

    public static final String INTENT_DESC = "desc";
    public static final String INTENT_PVT = "pvt";

    public static void open(Context context, String desc, String pvt) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        intent.putExtra(INTENT_DESC, desc);
        intent.putExtra(INTENT_PVT, pvt);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_count) TextView tv_count;
    @BindView(R.id.tv_confirm) TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not close it, so the confirm button is the on-screen
        // way to dismiss it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_red_packet);

        // This must come after `setContentView`, because binding looks up the annotated views in
        // the inflated layout. The `setText` calls below depend on it.
        ButterKnife.bind(this);

        // A missing extra yields null, which the text view shows as empty text.
        tv_name.setText(getIntent().getStringExtra(INTENT_DESC));
        tv_count.setText(getIntent().getStringExtra(INTENT_PVT));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
