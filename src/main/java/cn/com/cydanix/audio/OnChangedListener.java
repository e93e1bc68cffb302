/*
 * Callback that receives the new boolean check state when it changes.
 */
package cn.com.cydanix.audio;

public interface OnChangedListener {

	public void OnChanged(boolean CheckState);
}
