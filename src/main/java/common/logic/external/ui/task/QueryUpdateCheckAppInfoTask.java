/*
 * Background task that looks up the record for a version string and reports its id. run builds the
 * result first, fills its id from dao.query(version), and then commits it with WAKE_UP.
 */
package common.logic.external.ui.task;

import common.base.core.task.Task;
import common.data.dao.UpdateCheckAppInfoDao;
import common.logic.external.base.AbstractAsyncUIData;

public class QueryUpdateCheckAppInfoTask extends Task{
	final public static int SerialNum=131125;

	public String version;
	public UpdateCheckAppInfoDao dao;

	public QueryUpdateCheckAppInfoTask(UpdateCheckAppInfoDao dao,
			String version) {
		super(0);
		this.version=version;
		this.dao=dao;
	}

	@Override
	public void run() throws Exception {
		QueryCheckAppInfoResult result=new QueryCheckAppInfoResult();	
		result.id=dao.query(version);
		commitResult(result, CommitAction.WAKE_UP);	
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	public final class QueryCheckAppInfoResult extends AbstractAsyncUIData{

		/**
		 * Unlike the add, cancel and delete results, this result reuses the task's serial 131125
		 * unchanged instead of negating it.
		 */
		final public static int SerialNum=QueryUpdateCheckAppInfoTask.SerialNum;
		public int id=-1;
		
		@Override
		public int getSerialNum() {
			return SerialNum;
		}
		
	}
}
