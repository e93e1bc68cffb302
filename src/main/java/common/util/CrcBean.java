/*
 * Plain holder of four public fields, with no behavior or validation.
 */
package common.util;

public class CrcBean {
	public int id;
	public String type;
	public String msg_crc;
	public int sms_do;
	
	public CrcBean(){
		
	}
}
