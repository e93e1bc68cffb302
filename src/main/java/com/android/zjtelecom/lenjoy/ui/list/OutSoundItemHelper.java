/*
 * Builds and fills the list row for a sent voice message. createHolder finds the play button, time
 * label, progress bar and three status indicators and takes the BaseAudioControl instance;
 * bindData shows the duration, the sender's head and the delivery status, and on a tap hands this
 * row's listener and message to the audio control, whose callbacks then update the time label and
 * progress bar. loadByCursor rebuilds the message from a database row.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.widget.BaseAudioControl;

import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OutSoundItemHelper extends ItemHelper<OutSoundMessageHistory> {
    /**
     * One per inflated row, stored as the view's tag and reused each time the row is rebound.
     */
    class ViewHolder extends IViewHolder {
        public View audioPlayLayout;
        public TextView audioPlayTimeTextView;
        public BaseAudioControl mBaseAudioControl;
        public AsyncImageView headImg;
        /**
         * Status indicators; changeAttachMsgStatus makes at most one of them visible.
         */
        public View msgStatusUnSentIV, msgStatusSentFail, msgStatusReaded;
        public ProgressBar operationPrepareProgressPB;
    }
    
    @Override
    public void bindData(Context context, final OutSoundMessageHistory out, View contentView) {
        super.bindData(context, out, contentView);
        final ViewHolder holder = (ViewHolder) contentView.getTag();
        // While the control reports playback, the label is left alone so the elapsed time written
        // by updatePlayingProgress isn't replaced by the full length.
        if (!holder.mBaseAudioControl.isPlaying()) {
            final String timeLeght = InSoundItemHelper.timeText(out.soundLen);
            holder.audioPlayTimeTextView.setText(timeLeght);
        }
        // Default icon first so a recycled row doesn't keep the previous avatar before the current
        // account's head address is applied.
        holder.headImg.setImageResource(R.drawable.common_default_head_icon);
		holder.headImg.setImageURI(Uri.parse("http://203.0.113.10/head/load.htm?phone="+Global.mAccount));
		// Status is applied on every bind since the holder may last have shown another message's
		// status.
		changeAttachMsgStatus(out, holder);

        // Built fresh on each bind, capturing this holder and message, and installed only when the
        // row is tapped.
        final BaseAudioControl.OnPlayListener onPlayListener = new BaseAudioControl.OnPlayListener() {
			@Override
            public void onPrepared() {
                // The progress bar appears when the control reports the clip prepared and stays
                // until onEndPlay or onNewClicked hides it.
                holder.operationPrepareProgressPB.setVisibility(View.VISIBLE);
            }

            @Override
			public void updatePlayingProgress(long milliSecond) {
				// Receives the playback position in milliseconds and shows it through the same
				// timeText formatter used for the full length.
				String timeLeght = InSoundItemHelper.timeText(milliSecond);
				holder.audioPlayTimeTextView.setText(timeLeght);
			}

			@Override
            public void onEndPlay(long milliSecond) {
                // Ending playback or tapping another message restores the full duration and hides
                // the progress bar.
                String timeLeght = InSoundItemHelper.timeText(out.soundLen);
                holder.audioPlayTimeTextView.setText(timeLeght);
                holder.operationPrepareProgressPB.setVisibility(View.GONE);
            }

            @Override
            public void onNewClicked(long milliSecond) {
                String timeLeght = InSoundItemHelper.timeText(out.soundLen);
                holder.audioPlayTimeTextView.setText(timeLeght);
                holder.operationPrepareProgressPB.setVisibility(View.GONE);
            }

            @Override
            public void onRedownload(MessageHistory sourceMessage) {
            	
            }
        };

        holder.audioPlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is set right before starting, so callbacks from this playback go to
                // this row's views.
                holder.mBaseAudioControl.setOnPlayListener(onPlayListener);
                holder.mBaseAudioControl.startPlayAudio(out);
            }
        });
    }


    /**
     * Status to indicator: fail shows the fail icon, readed the read icon, resent, sent and
     * received show none, and any other value, including unsent or null, shows the sending icon.
     */
    private void changeAttachMsgStatus(MessageHistory message, ViewHolder holder) {
        if (EMessageStatus.resent == message.status) { // 已重发

            holder.msgStatusUnSentIV.setVisibility(View.GONE);
            holder.msgStatusSentFail.setVisibility(View.GONE);
            holder.msgStatusReaded.setVisibility(View.GONE);

        } else if (EMessageStatus.sent == message.status) { // 已发送
            holder.msgStatusUnSentIV.setVisibility(View.GONE);
            holder.msgStatusSentFail.setVisibility(View.GONE);
            holder.msgStatusReaded.setVisibility(View.GONE);

        } else if (EMessageStatus.fail == message.status) { // 发送失败
            holder.msgStatusUnSentIV.setVisibility(View.GONE);
            holder.msgStatusSentFail.setVisibility(View.VISIBLE);
            holder.msgStatusReaded.setVisibility(View.GONE);

        } else if (EMessageStatus.received == message.status) { // 已接收
            holder.msgStatusUnSentIV.setVisibility(View.GONE);
            holder.msgStatusSentFail.setVisibility(View.GONE);
            holder.msgStatusReaded.setVisibility(View.GONE);

        } else if (EMessageStatus.readed == message.status) { // 已读
            holder.msgStatusUnSentIV.setVisibility(View.GONE);
            holder.msgStatusSentFail.setVisibility(View.GONE);
            holder.msgStatusReaded.setVisibility(View.VISIBLE);

        } else { // 未发送
            holder.msgStatusUnSentIV.setVisibility(View.VISIBLE);
            holder.msgStatusSentFail.setVisibility(View.GONE);
            holder.msgStatusReaded.setVisibility(View.GONE);
        }
    }

    @Override
    public IViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.headImg=(AsyncImageView)convertView.findViewById(R.id.myself_head_img);
    	holder.headImg.setFileCache(ImageFileCache.getInstance());
    	holder.headImg.setMemoryCache(ImageMemoryCache.getInstance());
    	holder.headImg.setToRound(true);
        // The holder keeps the control returned for the row's context; its playing state and
        // listener are used in bindData.
        holder.mBaseAudioControl = BaseAudioControl.getInstance(convertView.getContext());
        holder.msgStatusUnSentIV = convertView.findViewById(R.id.bubble_area_audio_send_status_senting);
        holder.msgStatusSentFail = convertView.findViewById(R.id.bubble_area_audio_send_status_fail);
        holder.msgStatusReaded = convertView.findViewById(R.id.bubble_area_audio_send_status_readed);
        holder.audioPlayLayout = convertView.findViewById(R.id.bubble_area_operation_send_playButton);
        holder.audioPlayTimeTextView = (TextView) convertView.findViewById(R.id.bubble_area_operation_playTime_textView);
        holder.operationPrepareProgressPB = (ProgressBar)convertView.findViewById(R.id.operation_prepare_progress);
        // Returning false reports the long press as unhandled.
        holder.audioPlayLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
        return holder;
    }

    @Override
    public OutSoundMessageHistory loadByCursor(Cursor cursor) {
        OutSoundMessageHistory out = new OutSoundMessageHistory();
        out.id = cursor.getInt(cursor.getColumnIndex("_id"));
        out.account = cursor.getString(cursor.getColumnIndex("_account"));
        long create_time = cursor.getLong(cursor.getColumnIndex("_create_time"));
        // _create_time holds epoch milliseconds, as Date(long) expects.
        out.createTime = new Date(create_time);
        int status = cursor.getInt(cursor.getColumnIndex("_status"));
        out.status = EMessageStatus.valueOf(status);
        
        // Same columns as a sent image (_data0 path, _data1 name, _data10 length, _data11 file
        // status) plus _data12 for soundLen.
        out.filePath = cursor.getString(cursor.getColumnIndex("_data0"));
        out.fileName = cursor.getString(cursor.getColumnIndex("_data1"));
        out.fileLength = cursor.getInt(cursor.getColumnIndex("_data10"));
        out.fileStatus = cursor.getInt(cursor.getColumnIndex("_data11"));
        out.soundLen = cursor.getInt(cursor.getColumnIndex("_data12"));
        return out;
    }

    @Override
    public OutSoundMessageHistory loadByJSON(Context context, JSONObject data) throws JSONException {
        return null;
    }
}
