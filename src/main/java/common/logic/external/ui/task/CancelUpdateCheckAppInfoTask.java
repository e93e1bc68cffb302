/*
 * Background task that cancels the update-check record with the given id through the DAO. It then
 * commits an empty result with WAKE_UP; the result carries no data beyond its serial number.
 */
package common.logic.external.ui.task;

import common.base.core.task.Task;
import common.data.dao.UpdateCheckAppInfoDao;
import common.logic.external.base.AbstractAsyncUIData;

public class CancelUpdateCheckAppInfoTask extends Task{
	final public static int SerialNum=-131124;
	UpdateCheckAppInfoDao dao;
	int id;
	
	public CancelUpdateCheckAppInfoTask(UpdateCheckAppInfoDao dao,int id) {
		super(0);
		this.dao=dao;
		this.id=id;
	}

	@Override
	public void run() throws Exception {
		dao.cancel(id);
		CancleCheckAppInfoResult result=new CancleCheckAppInfoResult();
		commitResult(result, CommitAction.WAKE_UP);	
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
	
	public final class CancleCheckAppInfoResult extends AbstractAsyncUIData{

		/**
		 * Negating the task serial turns -131124 into 131124.
		 */
		final public static int SerialNum=-CancelUpdateCheckAppInfoTask.SerialNum;
		public CancleCheckAppInfoResult() {
			super();
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
		
	}
}
