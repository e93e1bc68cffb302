package common.logic.external.io.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.base.core.timer.TimerTask;
import common.consts.SharedStatic;
import common.logic.external.http.PostRechargeInfoAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

/**
 * 重发未上报成功的充值订单（app_info.unpost_recharge_orders_str，PostRechargeInfoAction 失败时记入）；
 * 每 5 分钟一次，没有待发订单时停止
 */
public class RetryHttpPostTimerTask extends TimerTask {
	/** AbstractLogicData.RetryHttpPostTimerResult */
	public static final int SerialNum = 65590;

	private final LenjoyService service;

	public RetryHttpPostTimerTask(LenjoyService service) {
		super(5 * 60);
		this.service = service;
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	protected boolean doTimeMethod() {
		SharedPreferences share = service.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		String orderSeqs = share.getString("unpost_recharge_orders_str", "");
		if (orderSeqs.replace(",", "").length() == 0) {
			return true;
		}
		if (SharedStatic.user == null) {
			return false;
		}
		share.edit().putString("unpost_recharge_orders_str", "").commit();
		for (String orderSeq : orderSeqs.split(",")) {
			if (orderSeq.length() > 0) {
				LenjoyLog.i("back", "===========retry postRechargeInfo " + orderSeq);
				Bundle bundle = new Bundle();
				bundle.putString("userPhone", SharedStatic.user.getString("account"));
				bundle.putString("orderSeq", orderSeq);
				service.sendECPCMD(DefaultConsts.SERVICEACTION_POST_RECHARGEINFO, PostRechargeInfoAction.class.getName(), bundle);
			}
		}
		return false;
	}
}
