package common.update;

/**
 * 增量更新工具
 */
public class PatchUtils {
    static {
        System.loadLibrary("apkpatch");
    }

    /**
     * 增量更新接口，由本地库将原有应用程序与差分包合并
     */
    public native static int patch(String oldPath, String newPath, String patchPath);
}
