/*
 * Shows a list of story entries in a RecyclerView, one row per entry with its title, category and
 * taken date, and sends row taps on to MainActivity. addAll swaps in a whole new list and
 * refreshes the view. onCreateViewHolder looks up each row's views once and makes this adapter the
 * click listener of every row. bindListFeedItem fills in the text and saves the row's position as
 * the row view's tag, which onClick reads back to find the entry and pass its id and title to
 * MainActivity.callDetailActivity.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarix.storydaily.MainActivity;
import com.lorrarix.storydaily.R;

import drawer.DataHandler;

import java.util.ArrayList;

import util.ApplicationLoader;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used only by the cast in onClick, so the adapter must be built with a MainActivity, or a tap
     * throws ClassCastException.
     */
    Context acontext;

    public StoryListAdapter(Context context) {
        acontext = context;
    }

    private ArrayList<DataHandler.StoryEntry> storyList = new ArrayList<>();

    /**
     * This replaces the list rather than adding to it, because the old entries are cleared first.
     * Passing null throws from ArrayList.addAll.
     */
    public void addAll(ArrayList<DataHandler.StoryEntry> data) {
        storyList.clear();
        storyList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
            bindListFeedItem(position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params. With attachToRoot set to false,
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.row_story_list, parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.llRow = (LinearLayout) view.findViewById(R.id.ll_row);
        // One listener, this adapter, serves every row; which entry was tapped comes from the tag
        // set in bindListFeedItem.
        cellFeedViewHolder.llRow.setOnClickListener(this);
        cellFeedViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        cellFeedViewHolder.tvCategory = (TextView) view.findViewById(R.id.tv_category);
        cellFeedViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_date);
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder is a CellFeedViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }


    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRow;
        TextView tvTitle, tvCategory, tvTime;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindListFeedItem(int position, CellFeedViewHolder holder) {
        // The "" + prefix turns a null field into the text "null" instead of passing null to
        // setText.
        holder.tvTitle.setText("" + storyList.get(position).storyTitle);
        holder.tvCategory.setText("" + storyList.get(position).storyCategory);
        holder.tvTime.setText("" + storyList.get(position).storyTakenDate);
        // The position at bind time becomes the tag; for example, the third row gets the Integer
        // 2.
        holder.llRow.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_row) {
            // The Integer tag is turned into a string and parsed back, so position 2 gives
            // storyList.get(2).
            int position = Integer.parseInt("" + view.getTag());
          ((MainActivity) acontext).callDetailActivity("" + storyList.get(position).storyId,storyList.get(position).storyTitle);
        }
    }
}
