/*
 * Builds the list of regions once, when the screen's views are set up. Each CODES entry is split
 * into its two-letter code and calling code, paired with the name the default locale gives that
 * code, and sorted by that name. RegionAdapter draws each row with a flag built from the code's
 * two letters. A tap on a row hands the calling code to pick, which sets the activity result and
 * closes the screen. The regions list is filled before the adapter is attached, and nothing else
 * in this class writes to it.
 */
package top.pivot.community.ui.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import top.pivot.community.R;
import top.pivot.community.common.Constants;
import top.pivot.community.ui.base.BaseActivity;

/**
 * Lists the countries and regions with their calling codes, by name in the device's language.
 * A tap returns the code, e.g. "+44", as the Constants.REGION_CODE extra with RESULT_OK.
 */
public class RegionPicker extends BaseActivity {

    /**
     * ISO 3166 code followed by the international calling code.
     */
    private static final String CODES = "AD376 AE971 AF93 AG1 AI1 AL355 AM374 AO244 AR54 AS1 AT43 AU61 AW297 AZ994 "
            + "BA387 BB1 BD880 BE32 BF226 BG359 BH973 BI257 BJ229 BM1 BN673 BO591 BR55 BS1 BT975 BW267 BY375 BZ501 "
            + "CA1 CD243 CF236 CG242 CH41 CI225 CK682 CL56 CM237 CN86 CO57 CR506 CU53 CV238 CW599 CY357 CZ420 "
            + "DE49 DJ253 DK45 DM1 DO1 DZ213 EC593 EE372 EG20 ER291 ES34 ET251 FI358 FJ679 FM691 FO298 FR33 "
            + "GA241 GB44 GD1 GE995 GF594 GH233 GI350 GL299 GM220 GN224 GP590 GQ240 GR30 GT502 GU1 GW245 GY592 "
            + "HK852 HN504 HR385 HT509 HU36 ID62 IE353 IL972 IN91 IQ964 IR98 IS354 IT39 JM1 JO962 JP81 "
            + "KE254 KG996 KH855 KI686 KM269 KN1 KP850 KR82 KW965 KY1 KZ7 LA856 LB961 LC1 LI423 LK94 LR231 LS266 "
            + "LT370 LU352 LV371 LY218 MA212 MC377 MD373 ME382 MG261 MH692 MK389 ML223 MM95 MN976 MO853 MQ596 "
            + "MR222 MS1 MT356 MU230 MV960 MW265 MX52 MY60 MZ258 NA264 NC687 NE227 NG234 NI505 NL31 NO47 NP977 "
            + "NR674 NZ64 OM968 PA507 PE51 PF689 PG675 PH63 PK92 PL48 PR1 PS970 PT351 PW680 PY595 QA974 RE262 "
            + "RO40 RS381 RU7 RW250 SA966 SB677 SC248 SD249 SE46 SG65 SI386 SK421 SL232 SM378 SN221 SO252 SR597 "
            + "SS211 ST239 SV503 SY963 SZ268 TC1 TD235 TG228 TH66 TJ992 TL670 TM993 TN216 TO676 TR90 TT1 TV688 "
            + "TW886 TZ255 UA380 UG256 US1 UY598 UZ998 VC1 VE58 VG1 VI1 VN84 VU678 WS685 YE967 ZA27 ZM260 ZW263";

    private TextView tv_title;
    private RecyclerView recycler_view;

    /**
     * Each entry holds {ISO code, display name, "+" calling code}, in display-name order once
     * initViews has run; the adapter reads it by position.
     */
    private final List<String[]> regions = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_region_picker;
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(R.string.region_picker_title);
        // Entries are separated by single spaces and each starts with exactly two letters, so
        // substring(0, 2) and substring(2) split them; e.g. "GB44" gives "GB" and "+44".
        for (String entry : CODES.split(" ")) {
            String iso = entry.substring(0, 2);
            // A Locale with an empty language and only a country yields that country's name in the
            // default display language, so the same list reads differently per device language.
            regions.add(new String[]{iso, new Locale("", iso).getDisplayCountry(), "+" + entry.substring(2)});
        }
        // A Collator for the default locale orders names by that language's rules rather than by
        // raw char values, so accented or non-Latin names sort where a reader expects them.
        final Collator collator = Collator.getInstance();
        Collections.sort(regions, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[1], b[1]);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(new RegionAdapter());
    }

    /**
     * Finishing right after setResult means one tap yields exactly one result and the screen
     * closes with it.
     */
    private void pick(String code) {
        Intent data = new Intent();
        data.putExtra(Constants.REGION_CODE, code);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The flag emoji of an ISO code (two regional indicator letters) drawn into a square bitmap.
     */
    private BitmapDrawable flagOf(String iso, int size) {
        // Each letter maps to its regional indicator symbol by its offset from 'A': for "GB", 'G'
        // - 'A' = 6 gives 0x1F1EC and 'B' gives 0x1F1E7. Both lie above the Basic Multilingual
        // Plane, so Character.toChars returns a surrogate pair for each letter.
        String emoji = new String(Character.toChars(0x1F1E6 + iso.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + iso.charAt(1) - 'A'));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // drawText takes the baseline as y. Ascent is negative and descent positive, so
        // subtracting their mean from the centre puts the glyph's vertical middle at size / 2.
        new Canvas(bitmap).drawText(emoji, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {
        /**
         * 24 dp converted to pixels for this screen's density, e.g. 72 px at density 3.0.
         */
        private final int flagSize = (int) (24 * getResources().getDisplayMetrics().density);

        @Override
        public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RegionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false));
        }

        @Override
        public void onBindViewHolder(RegionHolder holder, int position) {
            final String[] region = regions.get(position);
            holder.flag.setImageDrawable(flagOf(region[0], flagSize));
            holder.name.setText(region[1] + " (" + region[2] + ")");
            // The last row hides its divider; views are reused, so every bind sets the visibility
            // either way.
            holder.divider.setVisibility(position == regions.size() - 1 ? View.GONE : View.VISIBLE);
            // The listener captures this row's own array, so a tap returns the code shown in that
            // row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(region[2]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }
    }
}
