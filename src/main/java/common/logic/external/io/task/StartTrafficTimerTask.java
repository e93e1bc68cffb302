package common.logic.external.io.task;

import android.net.TrafficStats;

import common.base.core.timer.TimerTask;
import common.data.dao.BaseTrafficDao;
import common.system.LenjoyService;
import common.util.LenjoyLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量统计定时任务：每分钟把移动网络新用的流量（KB）累加到当天的记录（BaseTrafficDao），
 * 由 LenjoyService.cancelTrafficTimer 停止
 */
public class StartTrafficTimerTask extends TimerTask {
	/** AbstractLogicData.StartTrafficTimerResult */
	public static final int SerialNum = 65588;

	private final BaseTrafficDao dao;
	private long lastBytes = -1;

	public StartTrafficTimerTask(LenjoyService service) {
		super(60);
		dao = new BaseTrafficDao(service);
		service.cancelTrafficTimer();
		service.trafficTimer = this;
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	protected boolean doTimeMethod() {
		long rx = TrafficStats.getMobileRxBytes();
		long tx = TrafficStats.getMobileTxBytes();
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			return false;
		}
		long bytes = rx + tx;
		if (lastBytes >= 0 && bytes >= lastBytes) {
			int kb = (int) ((bytes - lastBytes) / 1024);
			if (kb > 0) {
				String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				BaseTrafficDao.TrafficInfo info = dao.getTrafficInfo(date);
				if (info == null) {
					info = new BaseTrafficDao.TrafficInfo();
					info.date = date;
				}
				info.size += kb;
				dao.addTrafficInfo(info);
				LenjoyLog.d("back", "traffic " + date + " +" + kb + "KB");
			}
		}
		if (lastBytes >= 0 && bytes >= lastBytes) {
			lastBytes += (bytes - lastBytes) / 1024 * 1024;
		} else {
			// 计数器被重置（重启）时从新的读数开始
			lastBytes = bytes;
		}
		return false;
	}
}
