package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.io.net.protocol.cmd.ECP_Allocs;
import common.system.LenjoyService;
import common.util.LenjoyLog;

import java.util.Collection;

/**
 * 服务器负载
 */
public class AllocsAction extends AbstractAction<LenjoyService> {
	/**
	 * Static, so one bundle is shared by every instance; start builds it lazily on first call with
	 * the mac and ver values sent in the request.
	 */
	private static Bundle allocBundle;
	
	public AllocsAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		// Only serial 1 is handled here; any other serial makes the method return false.
		switch (message.getSerialNum()) {
		case 1:
			ECP_Allocs ecp_Allocs = (ECP_Allocs) message;
			LenjoyLog.d("ALLOC", "ECP_Allocs=" + ecp_Allocs.ok);
			// A reply that is not ok, or an ok reply with no addresses, goes to MyAllocIp(false),
			// which sets tarAddrIndex to 1 only while isAllocOk is still false.
			if(ecp_Allocs.ok && ecp_Allocs.ips.size() > 0){
				for (String ipAport : ecp_Allocs.ips) {
					String ipString = "socket://" + ipAport + "/";
					Object obj = SharedStatic.ips.get(ipString);
					int times = 0;
					if(obj != null){
						// The stored value is parsed through String.valueOf, so an Integer or a
						// numeric string both work; a stored 3 is put back as 3, and a new address
						// starts at 0.
						times = Integer.parseInt(String.valueOf(obj));
					}
					SharedStatic.ips.put(ipString, times);
					LenjoyLog.d("ALLOC", "AllocsAction " + ipString + " " + times);
				}
				if(!SharedStatic.ips.isEmpty()){
					SharedStatic.isAllocOk = true;
					LenjoyLog.d("ALLOC", "===Alloc Success!===");
					Collection<String> keys = SharedStatic.ips.keySet();
					// The array covers every key in the map, including addresses from earlier
					// replies, in the map's own iteration order.
					SharedStatic.tarAddrs = new String[keys.size()];
					keys.toArray(SharedStatic.tarAddrs);
					SharedStatic.tarAddrRank = 0;
				}
			}else{
				MyAllocIp(false);
			}
			// Runs after both the success and failure branches.
			bService.ioService.requestService(
					bService.socketIoSession, 8, true, 0L);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		return false;
	}

	@Override
	public void create() {

	}
	
	@Override
	public <E> void start(E e) {
		if(allocBundle == null){
			allocBundle = new Bundle();
			allocBundle.putString("mac", "");
			allocBundle.putString("ver", "2.0");
		}
		LenjoyLog.d("ALLOC", "负载:isOnline:"+SharedStatic.isOnline+" isAllocOk:"+SharedStatic.isAllocOk);
		if (SharedStatic.isOnline && !SharedStatic.isAllocOk) {
			String mac = (String) allocBundle.get("mac");
			String ver = (String) allocBundle.get("ver");
			bService.ioService.requestService(bService.socketIoSession, 
					bService.socketFilter, 
					new ECP_Allocs(mac, ver),
					getBindSerial(), 
					false,
					20, 
					bService.socketTimeOut);
		}
	}

	@Override
	public <E> void start(E e, int time) {
		
	}

	/**
	 * 返回当前tar地址编号
	 */
	public int curTarAddrIndex() {
		return tarAddrIndex;
	}
	
	/**
	 * 主动分配Ip
	 */
	private int tarAddrIndex;
	public void MyAllocIp(boolean preferFirst){
		if(!SharedStatic.isAllocOk){
			// preferFirst true gives 0 and false gives 1; once allocation has succeeded the index
			// is left unchanged.
			tarAddrIndex = (preferFirst ? 0 : 1);
		}
	}

	/**
	 * 将成功次数加1
	 */
	public void setTime(){
		// Only addresses already in the map are counted; a stored 2 becomes 3, while an unknown
		// tarAddr is ignored.
		Object obj = SharedStatic.ips.get(SharedStatic.tarAddr);
		if(obj != null){
			int times = Integer.parseInt(String.valueOf(obj));
			times ++;
			SharedStatic.ips.put(SharedStatic.tarAddr, times);
		}
	}
	
	/**
	 * 恢复连接情况
	 */
	public void reSetIp(){
		MyAllocIp(true);
	}
}
