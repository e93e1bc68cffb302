package common.consts;

/**
 * 常量的标记接口：实现它的类只放常量(DefaultConsts)
 */
public interface NoFormateConsts {
}
