/*
 * Fetches a bill source string over HTTP and hands it to the UI. start reads the URL from the
 * bundle key bill_source_url, wraps a BillSourceResult in an HttpTask and submits it to the
 * service's ioService. The finished result comes back through ioHandle, which dispatches the body
 * under bill_source. A failure dispatches the same event with a null bundle.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import java.io.IOException;

public class BillSourceHttpAction extends AbstractAction<LenjoyService>{
	
	public BillSourceHttpAction(LenjoyService baseService) {
		super(baseService);
	}
	
	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		switch (taskResult.getSerialNum()) {
			// Results carrying any other serial number are left for other handlers by returning
			// false.
			case BillSourceResult.SerialNum:
				BillSourceResult result = (BillSourceResult)taskResult;
				Bundle bundle = new Bundle();
				bundle.putString("bill_source", result.source);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_BILL_SOURCE, bundle);
				return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		switch (taskResult.getSerialNum()) {
			case BillSourceResult.SerialNum:
				LenjoyLog.i("back", "===========billSource exception"+taskResult.getError().getMessage());
				// A null bundle is how receivers of this event learn the fetch failed, so they
				// must accept null.
				bService.dispatchEvent(DefaultConsts.UPDATEUI_BILL_SOURCE, null);
				return true;
		}
		return false;
	}
	
	@Override
	public void create() {}
	
	public final class BillSourceResult extends HttpPlugin{
		public String source ;
		
		/**
		 * Both callbacks pick this result out by this serial number.
		 */
		public static final int SerialNum = -12234;
		public BillSourceResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			// The whole response body is decoded as UTF-8 and kept in source for ioHandle to read.
			source = new String(data,"utf-8");
			LenjoyLog.i("back", "===========billSource response:"+source);
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int offset, int size)throws Exception {
			// The ranged overload ignores the data and returns false.
			return false;
		}

		@Override
		public void cancelData()throws IOException {}
		
	}

	@Override
	public <E> void start(E obj) {
		// Null or non-Bundle arguments are ignored, and a missing key yields a null URL from
		// getString.
		if(null != obj && obj instanceof Bundle){ 
			String url = ((Bundle)obj).getString("bill_source_url");
			BillSourceResult result = new BillSourceResult(url);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E obj, int flag) {
	}
	
}
