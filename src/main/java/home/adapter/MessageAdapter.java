/*
 * Feeds a chat-style list of MessageHistory items, letting each item build its own view for its
 * MessageType. Before every notifyDataSetChanged it recomputes which items show a time label and
 * how that time is formatted.
 */
package home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * 3分钟
	 */
	private static final long THREE_MINUTE_TIME = 3 * 60 * 1000;

	/**
	 * 1天
	 */
	private static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

	private static final String TODAY_DATE_PATTEN = "HH:mm";

	private static final String YESTERDAY_DATE_PATTEN = "昨天 HH:mm";

	private static final String LLAGO_DATE_PATTEN = "MM-dd HH:mm";

	private Context mcontext;

	private List<MessageHistory> messages;

	public MessageAdapter(Context mcontext, List<MessageHistory> messages) {
		this.mcontext = mcontext;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView requires this value to lie from zero to one less than getViewTypeCount, so each
	 * type index must stay below the number of MessageType values.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageHistory message = ((MessageHistory) getItem(position));
		return message.getType().getTypeIndex();
	}

	@Override
	public int getViewTypeCount() {
		return MessageType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHistory message = (MessageHistory) getItem(position);
		return message.getView(mcontext, convertView);
	}

	@Override
	public void notifyDataSetChanged() {
		// Times are refreshed before the list is told to redraw, so the rebuilt views read the new
		// showTime values.
		refreshShowTime();
		super.notifyDataSetChanged();
	}

	/**
	 * 更新展示的时间
	 */
	@SuppressWarnings("deprecation")
	private final void refreshShowTime() {
		if (null == messages || messages.isEmpty()) {
			return;
		}

		Date nowDate = new Date();

		Date todayDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate());
		long todayTime = todayDate.getTime();
		long yesterdayTime = todayTime - ONE_DAY_TIME;

		long lastTime = 0;
		int count = messages.size();

		for (int i = 0; i < count; i++) {
			MessageHistory item = messages.get(i);
			// 不显示时间
			item.showTime = null;

			// lastTime moves only when a label is shown. Example: messages at 10:00, 10:02 and
			// 10:04 get labels at 10:00 and 10:04, because 10:04 is compared with 10:00, not
			// 10:02.
			if (i == 0 || item.createTime.getTime() - lastTime > THREE_MINUTE_TIME) {
				lastTime = item.createTime.getTime();

				String datePatten = null;

				// 今天之内
				if (lastTime > todayTime) {
					datePatten = TODAY_DATE_PATTEN;
				}
				// 昨天
				else if (lastTime > yesterdayTime) {
					datePatten = YESTERDAY_DATE_PATTEN;
				}
				// 更早
				else {
					datePatten = LLAGO_DATE_PATTEN;
				}

				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(datePatten);
				item.showTime = mSimpleDateFormat.format(item.createTime);
			}
		}
	}
}
