package common.util;

/**
 * BUNDLER KEY值定義
 *
 */
public final class CommonBundlerKey 
{
    public static final String SEND_MESSAGE_NUMBERS ="sendMessageNumbers";
    public static final String SEND_MESSAGE_TEXT ="sendMessageText";
    public static final String SEND_MESSAGE_IS_OK ="queryContractsCondition";
    public static final String QUERY_CONTRACTS_CONDITION ="queryContractsCondition";
    public static final String QUERY_CONTRACTS_RESULT ="queryContractsResult";
}
