/*
 * Drawer ListView with single choice, no dividers and a white background. setHeaderData adds a
 * title header, then an adapter over DataHandler's categories. setAdapterData rebuilds the adapter
 * only when categories exist. A header click goes to the listener given through
 * setOnHeaderClickListener.
 */
package drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarix.storydaily.R;

public class GlobalMenuView extends ListView implements View.OnClickListener {
    private GlobalMenuAdapter globalMenuAdapter;

    private OnHeaderClickListener onHeaderClickListener;

    public interface OnHeaderClickListener {
        void onGlobalMenuHeaderClick(View v);
    }

    LinearLayout llCategory;

    public GlobalMenuView(Context context) {
        super(context);
        init();
    }


    private void init() {
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);


    }

    private void setupAdapter() {
        globalMenuAdapter = new GlobalMenuAdapter(getContext());
        // A new adapter is built on each call instead of refreshing the old one.
        setAdapter(globalMenuAdapter);
    }

    private void setupHeader() {
        llCategory = new LinearLayout(getContext());
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(R.string.app_name);
        tvTitle.setTextSize(22);
        llCategory.addView(tvTitle);
        // Padding values are in pixels.
        llCategory.setPadding(32, 32, 32, 32);
        llCategory.setOnClickListener(this);
        addHeaderView(llCategory);
    }

    @Override
    public void onClick(View v) {
        // Throws if no listener was set before the header is clicked.
        onHeaderClickListener.onGlobalMenuHeaderClick(v);
    }

    public void setOnHeaderClickListener(BaseActivity baseActivity) {
        // The activity must implement OnHeaderClickListener, or this cast fails.
        onHeaderClickListener = (OnHeaderClickListener) baseActivity;
    }

    public void setHeaderData() {
        // Header comes before the adapter because older ListView versions reject addHeaderView
        // after setAdapter; each call adds another header.
        setupHeader();
        setupAdapter();
    }

    public void setAdapterData() {
        // With no categories the current adapter is kept.
        if (DataHandler.categoryList.size() > 0)
            setupAdapter();
    }


}
