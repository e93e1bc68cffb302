/*
 * Supplies a fixed menu of five plug-in entries, each with an icon, a label and a numeric id, for
 * a list or grid. The entries are built once in the constructor. getView fills a row from them
 * and, for the mail entry with id 3, shows the new-mail count as a badge.
 */
package home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import home.model.Plug;

import java.util.ArrayList;

public class PlugAdapter extends BaseAdapter 
{
	ArrayList<Plug> array;
	Context con;
	private int newMailTotalCount = 0;

	/**
	 * Only stores the count, and the badge changes the next time getView runs, so callers have to
	 * notify the adapter themselves.
	 */
	public void setNewMailTotalCount(int newMailTotalCount) {
		this.newMailTotalCount = newMailTotalCount;
	}
	public PlugAdapter(Context con, int newMailTotalCount)
	{
		this.con = con;
		array = new ArrayList<Plug>();
		this.newMailTotalCount = newMailTotalCount;
		
		Plug pug = new Plug();	
		pug.drawableID = R.drawable.more_button_presseds3;
		// Ids run 0, 2, 3, 4, 5. getView finds the mail entry by id 3, not by its position.
		pug.id = 0;
		pug.name = "新入网辅导";

		Plug pug1 = new Plug();	
		pug1.drawableID = R.drawable.more_button_presseds_wifibox;
		pug1.id = 2;
		pug1.name = con.getResources().getString(R.string.box_wifi_title);
		
		Plug pug2 = new Plug();	
		pug2.drawableID = R.drawable.more_button_presseds_189mail;
		pug2.id = 3;
		pug2.name = con.getResources().getString(R.string.emil_title);
		
		Plug pug3 = new Plug();	
		pug3.drawableID = R.drawable.more_button_presseds4;
		pug3.id = 4;
		pug3.name = "3G辅导站";

		Plug pug4 = new Plug();	
		pug4.drawableID = R.drawable.more_button_presseds5;
		pug4.id = 5;
		pug4.name = "添翼手机论坛";

		array.add(pug);
		array.add(pug1);
		array.add(pug2);
		array.add(pug3);
		array.add(pug4);
	}

	public int getCount() {
		return array == null ? 0 : array.size();
	}

	public Plug getItem(int position) {
		return array == null ? null : array.get(position);
	}

	public long getItemId(int position) {
		// Every entry reports id 0, so item ids cannot tell entries apart; the position or
		// getItem(position).id can.
		return 0;
	}

	private TextView tvico;
	private TextView message;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(con, R.layout.home_plug_iteml,
					null);
		}
		// Views are looked up again on every call, recycled or not, and tvico and message are
		// fields overwritten each time.
		tvico = (TextView) convertView.findViewById(R.id.home_plug_item_ico);
		TextView tvname = (TextView) convertView
				.findViewById(R.id.home_plug_item_name);
		message = (TextView) convertView.findViewById(R.id.message);
		tvico.setBackgroundResource(getItem(position).drawableID);
		tvname.setText(getItem(position).name);
		// the mail entry shows the count of new mails
		if (3 == getItem(position).id) {
			if (newMailTotalCount > 0) {
				message.setVisibility(View.VISIBLE);
				message.setText("" + newMailTotalCount);
			} else if (newMailTotalCount == 0) {
				message.setVisibility(View.GONE);
			}
		}else{
			message.setVisibility(View.GONE);
		}
		return convertView;
	}
}
