/*
 * Shows incoming voice messages in the list and plays them. loadByJSON turns a pushed audio URL
 * into a message with file status 4 and a local file path. loadByCursor restores the path, length,
 * file status and sound length from the stored row, and changeStatus picks which row views are
 * visible from the file status. Tapping the play area hands the message to BaseAudioControl, whose
 * callbacks update the elapsed-time text and the prepare progress bar on the same holder. The
 * first play of a status-5 message moves it to status 7 and writes that to the database.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.agnetty.utils.StorageUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.widget.BaseAudioControl;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InSoundItemHelper extends ItemHelper<InSoundMessageHistory> {
    /**
     * Shared by every call to timeText; it pads each part to at least two digits.
     */
    public static final DecimalFormat numFormat = new DecimalFormat("00");

    /** a voice length in ms as two-digit minutes and seconds: 65000 gives "01:05" */
    public static String timeText(long ms) {
        // Minutes are not wrapped into hours, so 6000000 ms gives "100:00"; for non-negative
        // input, seconds stay within 0 to 59.
        return numFormat.format(ms / 60000) + ":" + numFormat.format(ms / 1000 % 60);
    }

    class ViewHolder extends ItemHelper<InSoundMessageHistory>.IViewHolder {

        /**
         * Playback controller obtained from BaseAudioControl.getInstance with the row view's
         * context.
         */
        public BaseAudioControl mBaseAudioControl;
        public ImageView audioStatusIV;
        /** download_audio_pb. */
        public ProgressBar downloadAudioPB;
        /** audio_receive_failLayout. */
        public View audioFailLayout;
        /** operatiron_receive_playButton. */
        public View audioPlayButton;
        public View audioPlayLayout;
        public TextView audioPlayTimeTextView;
        /**
         * Shown from onPrepared, and hidden again when playback ends or another item is clicked.
         */
        public ProgressBar operationPrepareProgressPB;
    }

    @Override
    public void bindData(final Context context,
            final InSoundMessageHistory message, View view) {
        super.bindData(context, message, view);
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Visibility is set from the stored file status before the click handler is attached.
        changeStatus(message, holder);

        // A new listener is made on every bind and captures this holder and message, so callbacks
        // write into the row that started playback.
        final BaseAudioControl.OnPlayListener onPlayListener = new BaseAudioControl.OnPlayListener() {
            @Override
            public void updatePlayingProgress(long pos) {
                // pos is formatted as milliseconds, so the text counts up while playing.
                String timeText = timeText(pos);
                holder.audioPlayTimeTextView.setText(timeText);
            }

            @Override
            public void onRedownload(MessageHistory message2) {

            }

            @Override
            public void onPrepared() {
                holder.operationPrepareProgressPB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEndPlay(long endPosition) {
                // After playback, the time text returns to the message's full length rather than
                // the position where it stopped.
                String timeText = timeText(message.soundLen);
                holder.audioPlayTimeTextView.setText(timeText);
                holder.operationPrepareProgressPB.setVisibility(View.GONE);
            }

            @Override
            public void onNewClicked(long endPointTime) {
                String timeText = timeText(message.soundLen);
                holder.audioPlayTimeTextView.setText(timeText);
                holder.operationPrepareProgressPB.setVisibility(View.GONE);
            }
        };

        holder.audioPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.audioStatusIV.setVisibility(View.INVISIBLE);
                // The listener is set before startPlayAudio, so any callback fired by the start
                // goes to this row.
                holder.mBaseAudioControl.setOnPlayListener(onPlayListener);
                holder.mBaseAudioControl.startPlayAudio(message);
                // first playback marks the downloaded sound as read
                if (message.fileStatus == 5) {
                    message.fileStatus = 7;
                    // A new MessageDao is created on each such click to persist only the changed
                    // file status.
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.updateFileStatus(message);
                }
            }
        });
    }

    /**
     * Each branch sets all six views, so a reused row never keeps visibility from a previous
     * message. Status 4 adds the download progress bar, and 5 is the only state that shows the
     * status icon. Status 6 hides playback and shows the fail layout, while 7 and any other value
     * give the plain playable layout.
     */
    public void changeStatus(AudoMessageHistory mMessageItem, ViewHolder holder) {
        int downloadStatus = mMessageItem.fileStatus;
        String timeText = timeText(mMessageItem.soundLen);
        // The time text is filled even for status 6, where the branch below hides it.
        holder.audioPlayTimeTextView.setText(timeText);
        if (downloadStatus == 4) {
            holder.downloadAudioPB.setVisibility(View.VISIBLE);
            holder.audioPlayButton.setVisibility(View.VISIBLE);
            holder.audioStatusIV.setVisibility(View.INVISIBLE);
            holder.audioPlayTimeTextView.setVisibility(View.VISIBLE);
            holder.audioFailLayout.setVisibility(View.GONE);
            holder.audioPlayLayout.setVisibility(View.VISIBLE);
        } else if (downloadStatus == 5) {
            holder.downloadAudioPB.setVisibility(View.GONE);
            holder.audioPlayButton.setVisibility(View.VISIBLE);
            holder.audioStatusIV.setVisibility(View.VISIBLE);
            holder.audioPlayTimeTextView.setVisibility(View.VISIBLE);
            holder.audioPlayLayout.setVisibility(View.VISIBLE);
            holder.audioFailLayout.setVisibility(View.GONE);
        } else if (downloadStatus == 6) {
            holder.downloadAudioPB.setVisibility(View.GONE);
            holder.audioPlayButton.setVisibility(View.GONE);
            holder.audioStatusIV.setVisibility(View.INVISIBLE);
            holder.audioPlayTimeTextView.setVisibility(View.GONE);
            holder.audioPlayLayout.setVisibility(View.GONE);
            holder.audioFailLayout.setVisibility(View.VISIBLE);
        } else if (downloadStatus == 7) {// 已读
            holder.downloadAudioPB.setVisibility(View.GONE);
            holder.audioPlayButton.setVisibility(View.VISIBLE);
            holder.audioStatusIV.setVisibility(View.INVISIBLE);
            holder.audioPlayTimeTextView.setVisibility(View.VISIBLE);
            holder.audioFailLayout.setVisibility(View.GONE);
            holder.audioPlayLayout.setVisibility(View.VISIBLE);
        } else {
            holder.downloadAudioPB.setVisibility(View.GONE);
            holder.audioPlayButton.setVisibility(View.VISIBLE);
            holder.audioStatusIV.setVisibility(View.INVISIBLE);
            holder.audioPlayTimeTextView.setVisibility(View.VISIBLE);
            holder.audioFailLayout.setVisibility(View.GONE);
            holder.audioPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ItemHelper<InSoundMessageHistory>.IViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mBaseAudioControl = BaseAudioControl.getInstance(view.getContext());

        holder.audioStatusIV = (ImageView) view.findViewById(R.id.status);
        holder.downloadAudioPB = (ProgressBar) view.findViewById(R.id.download_audio_pb);
        holder.audioFailLayout = view.findViewById(R.id.bubble_area_audio_receive_failLayout);
        holder.audioPlayButton = view
                .findViewById(R.id.bubble_area_operatiron_receive_playButton);
        holder.audioPlayLayout = view.findViewById(R.id.bubble_area_audio_receive_playLayout);
        holder.audioPlayTimeTextView = (TextView) view
                .findViewById(R.id.bubble_area_operation_playTime_textView);
        holder.operationPrepareProgressPB = (ProgressBar) view
                .findViewById(R.id.operation_prepare_progress);
        return holder;
    }

    @Override
    public InSoundMessageHistory loadByCursor(Cursor c) {
        InSoundMessageHistory messageItem = new InSoundMessageHistory();
        messageItem.id = c.getInt(c.getColumnIndex("_id"));
        messageItem.account = c.getString(c.getColumnIndex("_account"));
        long time = c.getLong(c.getColumnIndex("_create_time"));
        messageItem.createTime = new Date(time);

        int status = c.getInt(c.getColumnIndex("_status"));
        messageItem.status = EMessageStatus.valueOf(status);  
        messageItem.filePath = c.getString(c.getColumnIndex("_data0"));
        messageItem.fileLength = c.getInt(c.getColumnIndex("_data10"));  
        messageItem.fileStatus = c.getInt(c.getColumnIndex("_data11"));  
        // _data12 is the sound length that timeText formats as milliseconds; fileUrl is not
        // restored from the row.
        messageItem.soundLen = c.getInt(c.getColumnIndex("_data12"));  
        return messageItem;
    }

    @Override
    public InSoundMessageHistory loadByJSON(Context context, JSONObject jsonObj)
            throws JSONException {
        InSoundMessageHistory messageItem = new InSoundMessageHistory();
        messageItem.account = Global.mAccount;
        long time = jsonObj.getLong("time");
        messageItem.createTime = new Date(time);
        messageItem.status = EMessageStatus.unreaded;
        messageItem.fileUrl = jsonObj.getString("content");
        // 4 is the state that changeStatus shows with the download progress bar.
        messageItem.fileStatus = 4;
        // Takes the name after the last slash, so voice/abc.amr gives abc.amr; with no slash,
        // lastIndexOf is -1 and the whole URL is kept.
        int lastIndex = messageItem.fileUrl.lastIndexOf("/");
        String filename = messageItem.fileUrl.substring(lastIndex + 1);

        // 转存为本地文件
        String filePath = StorageUtil.createFilePath(context, filename);
        // soundLen is not in the pushed JSON, so it is not set here.
        messageItem.filePath = filePath;
        return messageItem;
    }

}
