/*
 * Background task that stores one update-check record and then reports completion. The constructor
 * keeps the DAO and a Bundle. run reads the keys ver, url, enforce, isIncremental and
 * updateContent, passes them to dao.add, and then commits an empty result with WAKE_UP.
 */
package common.logic.external.ui.task;

import android.os.Bundle;

import common.base.core.task.Task;
import common.data.dao.UpdateCheckAppInfoDao;
import common.logic.external.base.AbstractAsyncUIData;

public class AddUpdateCheckAppInfoTask extends Task{
	
	final public static int SerialNum=-131122;
	UpdateCheckAppInfoDao dao;
	Bundle args;
	
	public AddUpdateCheckAppInfoTask(UpdateCheckAppInfoDao dao,Bundle args) {
		super(0);
		this.dao=dao;
		this.args=args;
	}

	@Override
	public void run() throws Exception {
		dao.add(args.getString("ver"),args.getString("url"),args.getBoolean("enforce"),args.getBoolean("isIncremental"),args.getString("updateContent"));
		AddCheckAppInfoResult result=new AddCheckAppInfoResult();
		commitResult(result, CommitAction.WAKE_UP);	
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
	
	public final class AddCheckAppInfoResult extends AbstractAsyncUIData{

		/**
		 * The task's serial is negated, so -131122 becomes 131122 and the result's identifier
		 * stays distinct from the task's.
		 */
		final public static int SerialNum=-AddUpdateCheckAppInfoTask.SerialNum;
		public AddCheckAppInfoResult() {
			super();
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
		
	}
}
