/*
 * Pairs a file path with a status code; both setters store their values without checks.
 */
package common.util;

public class MultiCardFilePath {

    /** return code */
    public final static int RET_OK = 0;
    public final static int RET_LIMIT_SPACE_WARNNING = 1;
    private String filePath;
    /**
     * Defaults to 0, which equals RET_OK until setCode is called.
     */
    private int code;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String mFilePath) {
        this.filePath = mFilePath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
