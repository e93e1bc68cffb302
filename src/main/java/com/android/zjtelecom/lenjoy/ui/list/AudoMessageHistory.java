/*
 * Abstract multipart message history type that adds an integer sound length, soundLen.
 */
package com.android.zjtelecom.lenjoy.ui.list;

public abstract class AudoMessageHistory extends MultipartMessageHistory
{
    public int soundLen;
}
