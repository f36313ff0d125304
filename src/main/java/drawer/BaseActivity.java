package drawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lorrarix.storydaily.R;

/**
 * Puts a GlobalMenuView into the layout's DrawerLayout at the start edge once the content view
 * is set. The layout must hold a DrawerLayout with the id drawerLayout.
 */
public class BaseActivity extends ActionBarActivity {
    protected DrawerLayout drawerLayout;
    private GlobalMenuView globalMenuView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        globalMenuView = new GlobalMenuView(this);
        globalMenuView.setOnHeaderClickListener(this);
        globalMenuView.setHeaderData();
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        drawerLayout.addView(globalMenuView,
                new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /**
     * Shows DataHandler.categoryList in the drawer.
     */
    public void setDrawerAdapterData() {
        globalMenuView.setAdapterData();
    }
}
