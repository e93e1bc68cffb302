/*
 * Base list adapter that gives each Message_History a view type from its direction and content, so
 * recycled rows are reused only for matching layouts. Incoming items get types 1–9 and outgoing
 * items 10–18. T/TD charts and activities land in 19–27, and T/TD plain text gets 28. Anything
 * unmatched gets 0. getView creates a view through the subclass's newView only when no recycled
 * view is passed in, then always rebinds it. Subclasses also supply clear().
 */
package home.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import common.bean.Message_History;
import common.bean.enums.Msg_direction_enum;
import common.bean.enums.Msg_type_enum;
import common.util.C;
import common.util.CommonUtil;
import common.util.LenjoyLog;

import home.widget.message.MessageListItem;

import java.util.ArrayList;

public abstract class MessageListAdapter<T extends MessageListItem> extends BaseAdapter {

    /**
     * Must exceed the largest type getItemViewType returns; types up to 28 are produced, so 30
     * leaves headroom.
     */
    private static final int TYPE_MAX_COUNT = 30;
    /**
     * The caller's list is stored by reference, not copied. Later edits to it show after the
     * caller notifies the adapter.
     */
    protected ArrayList<Message_History> mMessageItems;
    protected LayoutInflater mLayoutInflater;
    private long lastVtime = 0;

    public MessageListAdapter(Context context, ArrayList<Message_History> messageItems) {
        mLayoutInflater = LayoutInflater.from(context);
        mMessageItems = messageItems;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mMessageItems != null ? mMessageItems.size() : 0;
    }

    @Override
    public Message_History getItem(int position) {
        // Positions outside the list make ArrayList.get throw.
        return mMessageItems != null ? mMessageItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    private int getTextType(Message_History item, int outmsg) {
        // Plain text gets outmsg + 1, anything with an attachment gets 0; with outmsg 27 that is
        // type 28.
        return item != null && item.attachment == null ? outmsg + 1 : 0;
    }

    /**
     * Non-multimedia items get base + 1. Multimedia items are checked against message type before
     * MIME type, and the first match wins. A multimedia item matching no branch gets 0. Example:
     * an outgoing image gives 9 + 4 = 13.
     */
    private int getType(Message_History item, int baseValue) {
        int type = 0;
        if (item != null) {
            if (!CommonUtil.isMultiMedia(item.attachment)) {
                type = baseValue + 1;
            } else {
                if (Msg_type_enum.httpactivity.getValue().equals(item.type)) {
                    type = baseValue + 2;
                } else if (Msg_type_enum.statichart.getValue().equals(item.type)) {
                    type = baseValue + 3;
                } else if (C.MimeType.isImageType(item.attachment.mimeType)) {
                    type = baseValue + 4;
                } else if (C.MimeType.isAudioType(item.attachment.mimeType)) {
                    type = baseValue + 5;
                } else if (C.MimeType.isPCLongMsg(item.attachment.mimeType)) {
                    type = baseValue + 6;
                } else if (C.MimeType.isWapPushMsg(item.attachment.mimeType)) {
                    type = baseValue + 7;
                } else if (C.MimeType.isAppType(item.attachment.mimeType)) {
                    type = baseValue + 8;
                } else if (C.MimeType.isDayAnn(item.attachment.mimeType)) {
                    type = baseValue + 9;
                }
            }
        }
        return type;
    }

    @Override
    public int getItemViewType(int position) {
        LenjoyLog.i(MessageListAdapter.class.getName(),"当前listview位置->"+position);

        int type = 0;

        Message_History item = getItem(position);
        // Each direction comparison calls equals on the enum value, so a null direction matches
        // nothing and the type stays 0.
        if (Msg_direction_enum.I.getValue().equals(item.direction)) { // 接收的
            type = getType(item, 0);

        } else if (Msg_direction_enum.O.getValue().equals(item.direction)) {//发送的

            // Base offsets 0, 9 and 18 are spaced by 9 so incoming, outgoing and other
            // types never share a number.
            type = getType(item, 9);
        } else if (Msg_direction_enum.T.getValue().equals(item.direction)|| Msg_direction_enum.TD.getValue().equals(item.direction)) {

            // For T/TD items only charts and activities go through getType. For example, a
            // multimedia httpactivity gives 18 + 2 = 20.
            if (Msg_type_enum.statichart.getValue().equals(item.type)||Msg_type_enum.httpactivity.getValue().equals(item.type)){
                type =  getType(item, 18);
            }else{

                type = getTextType(item,27);

            }
        }
        LenjoyLog.i(MessageListAdapter.class.getName(),"当前listview类型->"+type);
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message_History mServiceCapabilityHistory = getItem(position);
        // A recycled view is reused as is. The types from getItemViewType keep a chart row from
        // being handed a text layout.
        if (convertView == null) {
            convertView = newView(mServiceCapabilityHistory);
        }
        // Unchecked cast. It holds as long as newView returns T and recycled views come from this
        // adapter.
        T itemView = (T) convertView;

        // Binding runs on every call, including recycled views, so bindData must reset any state a
        // previous item left behind.
        itemView.bindData(mServiceCapabilityHistory, position);
        return convertView;
    }

    public abstract void clear();

    /**
     * Gets the item so a subclass can choose a layout matching its view type.
     */
    protected abstract T newView(Message_History mServiceCapabilityHistory);


}
