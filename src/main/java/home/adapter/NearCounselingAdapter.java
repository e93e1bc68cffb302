/*
 * Lists nearby trades for a ListView, one row per Trade, keeping a holder in each row's tag so
 * recycled rows skip the view lookups. Callers fill the rows with onRefreshAdapter or empty them
 * with clearAll, and each notifies the list only when it actually changes the backing list.
 * getView then formats each Trade's name, distance, address, hours and phone into the row.
 */
package home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import home.model.Trade;

import java.util.ArrayList;

public class NearCounselingAdapter extends BaseAdapter
{
    /**
     * Filled by copying references with addAll, so later adds or removals on a caller's list do
     * not reach the adapter.
     */
    private ArrayList<Trade> trades;
    private Context context = null;

    public NearCounselingAdapter(Context context)
    {
        this.trades = new ArrayList<Trade>();
        this.context = context;
    }

    public void onRefreshAdapter(ArrayList<Trade> trades)
    {
        // A null or empty list is ignored, so the rows shown before stay on screen; clearAll is
        // the way to empty them.
        if (trades != null && trades.size() > 0)
        {
            this.trades.clear();
            this.trades.addAll(trades);
            notifyDataSetChanged();
        }
    }

    public void clearAll()
    {
        if (trades != null && trades.size() > 0)
        {
            trades.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return trades.size();
    }

    @Override
    public Object getItem(int position)
    {
        return trades.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A new row is inflated and its five text views are looked up once, then the holder is
        // kept in the tag for reuse.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_3g_near_item, null);
            viewHolder.tv_trade_name = (TextView) convertView.findViewById(R.id.tv_trade_name);
            viewHolder.tv_trade_distance = (TextView) convertView.findViewById(R.id.tv_trade_distance);
            viewHolder.tv_trade_add = (TextView) convertView.findViewById(R.id.tv_trade_add);
            viewHolder.tv_trade_time = (TextView) convertView.findViewById(R.id.tv_trade_time);
            viewHolder.tv_trade_tel = (TextView) convertView.findViewById(R.id.tv_trade_tel);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Trade trade = trades.get(position);
        viewHolder.tv_trade_name.setText(trade.name);
        // Rows are recycled, so the other branch has to make the view visible again after an empty
        // distance hid it.
        if (TextUtils.isEmpty(trade.distance))
        {
            viewHolder.tv_trade_distance.setVisibility(View.GONE);
        } else
        {
            viewHolder.tv_trade_distance.setVisibility(View.VISIBLE);
            try
            {
                // Parses the distance and truncates it to whole metres, e.g. "123.7" becomes
                // "123米".
                viewHolder.tv_trade_distance.setText(String.valueOf(trade.distance).valueOf((int) Float.parseFloat(trade.distance)) + "米");
            } catch (NumberFormatException e)
            {
                try
                {
                    // For text such as "12.5km" the part before the first dot is parsed, giving
                    // "12米"; with no dot, substring gets -1 and throws, and the raw text plus "米"
                    // is shown instead.
                    viewHolder.tv_trade_distance.setText(String.valueOf(trade.distance).valueOf((int) Float.parseFloat(
                            trade.distance.substring(0, trade.distance.indexOf(".")))) + "米");
                } catch (Exception e1)
                {
                    viewHolder.tv_trade_distance.setText(trade.distance + "米");
                }
            } catch (Exception e)
            {
                viewHolder.tv_trade_distance.setText(trade.distance + "米");
            }
        }
        viewHolder.tv_trade_add.setText("地址:" + trade.address);
        viewHolder.tv_trade_time.setText("营业时间:" + trade.businessHours);
        viewHolder.tv_trade_tel.setText("电话:" + trade.contactNumber);
        return convertView;
    }

    private class ViewHolder
    {
        public TextView tv_trade_name;
        public TextView tv_trade_distance;
        public TextView tv_trade_add;
        public TextView tv_trade_time;
        public TextView tv_trade_tel;


    }
}
