/*
 * Callback with a single method that receives a RemoteService for delayed ECP event registration.
 */
package common.system;

public interface IServiceCallback {
	
	public void delayRegisterECPEvent(RemoteService service);
	
}
