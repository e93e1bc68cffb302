/*
 * Declares a delete task for update-check records with serial -131123, along with a nested result
 * type whose serial is the negation of that number.
 */
package common.logic.external.ui.task;

import common.base.core.task.Task;
import common.data.dao.UpdateCheckAppInfoDao;
import common.logic.external.base.AbstractAsyncUIData;

public final class DeleteUpdateCheckAppInfoTask extends Task{
	final public static int SerialNum=-131123;

	public DeleteUpdateCheckAppInfoTask(UpdateCheckAppInfoDao dao,int id) {
		super(0);
	}

	@Override
	public void run() throws Exception {
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
	
	public final class DeleteCheckAppInfoResult extends AbstractAsyncUIData{

		/**
		 * As with the add and cancel results, the task serial is negated: -131123 becomes 131123.
		 */
		final public static int SerialNum=-DeleteUpdateCheckAppInfoTask.SerialNum;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
		
	}
}
