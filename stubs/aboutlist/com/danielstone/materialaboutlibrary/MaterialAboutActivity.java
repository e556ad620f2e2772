/*
 * Builds the whole screen in code in onCreate: a toolbar tinted with the theme's colorPrimary,
 * then each card of getMaterialAboutList as a CardView of rows inside one ScrollView, all created
 * at once, where the library shows its cards through a RecyclerView; text colours are fixed black
 * shades whatever the theme, and rows answer only a tap.
 */
package com.danielstone.materialaboutlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;

/**
 * Stand-in (about-list library): an activity that shows, below a toolbar with its title, the
 * cards that getMaterialAboutList gives: each card's title, then its items with their icons,
 * texts and click actions.
 */
public abstract class MaterialAboutActivity extends AppCompatActivity {

    protected abstract MaterialAboutList getMaterialAboutList(Context context);

    protected abstract CharSequence getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(this,
                android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setBackgroundColor(color(android.support.v7.appcompat.R.attr.colorPrimary));
        screen.addView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
        ScrollView scroll = new ScrollView(this);
        LinearLayout cards = new LinearLayout(this);
        cards.setOrientation(LinearLayout.VERTICAL);
        cards.setPadding(dp(8), dp(8), dp(8), dp(8));
        scroll.addView(cards);
        screen.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);
        setSupportActionBar(toolbar);
        setTitle(getActivityTitle());

        for (MaterialAboutCard card : getMaterialAboutList(this).getCards()) {
            cards.addView(cardView(card));
        }
    }

    private View cardView(MaterialAboutCard card) {
        CardView cardView = new CardView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(4), 0, dp(4));
        cardView.setLayoutParams(params);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        CharSequence title = card.getTitleRes() != 0 ? getString(card.getTitleRes()) : card.getTitle();
        if (title != null) {
            TextView titleView = text(title, 14, color(android.support.v7.appcompat.R.attr.colorAccent));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(dp(16), dp(16), dp(16), 0);
            rows.addView(titleView);
        }
        for (MaterialAboutActionItem item : card.getItems()) {
            rows.addView(itemView(item));
        }
        cardView.addView(rows);
        return cardView;
    }

    private View itemView(final MaterialAboutActionItem item) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(item.getIcon());
        int size = dp(item.isTitle() ? 48 : 24);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(24), 0, 0, 0);
        texts.addView(text(item.getText(), item.isTitle() ? 22 : 16, 0xDE000000));
        if (item.getSubText() != null && item.getSubText().length() > 0) {
            texts.addView(text(item.getSubText(), 14, 0x8A000000));
        }
        row.addView(texts);
        if (item.getOnClickAction() != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getOnClickAction().onClick();
                }
            });
        }
        return row;
    }

    private TextView text(CharSequence text, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int color(int attr) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
