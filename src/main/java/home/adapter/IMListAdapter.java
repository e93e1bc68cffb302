package home.adapter;

import android.content.Context;

import com.android.zjtelecom.lenjoy.R;

import common.bean.Message_History;
import common.bean.enums.Msg_direction_enum;

import home.widget.message.MessageListItem;

import java.util.ArrayList;

/**
 * 专家在线的消息列表：收到的、发出的、提示(T/TD)各用一种行布局
 */
public class IMListAdapter extends MessageListAdapter<MessageListItem> {

	public IMListAdapter(Context context, ArrayList<Message_History> messageItems) {
		super(context, messageItems);
	}

	@Override
	public void clear() {
		if (mMessageItems != null) {
			mMessageItems.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	protected MessageListItem newView(Message_History item) {
		int layout;
		if (Msg_direction_enum.O.getValue().equals(item.direction)) {
			layout = R.layout.home_im_item_send;
		} else if (Msg_direction_enum.I.getValue().equals(item.direction)) {
			layout = R.layout.home_im_item_receive;
		} else {
			layout = R.layout.home_im_item_tip;
		}
		return (MessageListItem) mLayoutInflater.inflate(layout, null);
	}
}
