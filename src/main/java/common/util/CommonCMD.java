package common.util;

/**
 * 命令常數定義
 *
 */
public final class CommonCMD 
{
    public static final int SEND_MESSAGE = 0x00001001;
    public static final int QUERY_CONTRACTS = 0x00002001;
}
