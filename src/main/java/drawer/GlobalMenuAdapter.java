/*
 * Feeds the drawer's category rows straight from DataHandler.categoryList instead of
 * ArrayAdapter's own storage, which stays empty. Each row shows a category name with its first
 * letter upper-cased. Tapping a row passes the unchanged name to MainActivity.setCategoryData.
 * setItems only calls notifyDataSetChanged, so new names must already be in the shared list.
 */
package drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarix.storydaily.MainActivity;
import com.lorrarix.storydaily.R;

public class GlobalMenuAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    /**
     * Click handlers use the context this adapter was built with; it must be a MainActivity or the
     * cast fails.
     */
    private Context mContext;

    public GlobalMenuAdapter(Context context) {
        // Resource id 0 and no items: count and item lookups are overridden to read the shared
        // list.
        super(context, 0);
        mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return DataHandler.categoryList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(final int position) {
        return DataHandler.categoryList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;

        // A new row gets its views looked up once and stored in its tag; a recycled row reuses
        // them.
        if (null == convertView) {
            holder = new MenuItemViewHolder();
            convertView = inflater.inflate(R.layout.item_global_menu, parent, false);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            convertView.setTag(holder);

        } else
            holder = (MenuItemViewHolder) convertView.getTag();
        final String label =getItem(position);
        // "sports" becomes "Sports"; an empty name throws at charAt(0).
        holder.tvLabel.setText((""+label.charAt(0)).toUpperCase()+label.subSequence(1,label.length()));
        // Set again on every bind so a recycled row reports its current label.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).setCategoryData(label);
            }
        });
        return convertView;
    }

    private class MenuItemViewHolder {
        LinearLayout llGroup;
        TextView tvLabel;
    }


    /**
     * Label, package name and menu position for one drawer entry; dividerMenuItem builds one with
     * null texts and position 0.
     */
    public static class GlobalMenuItem {
        public String label;
        public String pname;
        public int positionMenu;

        private GlobalMenuItem() {
        }


        public GlobalMenuItem(String label, String pname, int position) {
            this.label = label;
            this.pname = pname;
            this.positionMenu = position;
        }

        public static GlobalMenuItem dividerMenuItem() {
            return new GlobalMenuItem();
        }
    }
}
