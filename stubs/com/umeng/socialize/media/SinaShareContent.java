/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
