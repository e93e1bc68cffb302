/*
 * Maps bracketed emoticon tags such as "[微笑]" to drawable resource ids, so that a tag found in
 * text can be swapped for its image. The static block fills the map once, the first time the class
 * is used. Lookups must match the whole key exactly, brackets included, and a tag that is not in
 * the map gives null from get. The grouping comments inside the block only organise the source:
 * HashMap iteration does not keep insertion order, so they set no display order.
 */
package com.android.zjtelecom.lenjoy.utils;

import com.android.zjtelecom.lenjoy.R;

import java.util.HashMap;

public class EmoConstant {
	/**
	 * Public, static and not final, so any caller can read it, add to it or replace it after the
	 * static block has run.
	 */
	public static HashMap<String, Integer> EMO_MAP = null;
	static {
		// Every put below runs in order, so if a tag were entered twice only the later drawable
		// would stay mapped.
		EMO_MAP = new HashMap<String, Integer>();
		
		// The number in a drawable name is not the key's position in the block; for example "[玫瑰]"
		// is entered near the gesture group but maps to f008.
		EMO_MAP.put("[呲牙]", R.drawable.home_emo_f000);
		EMO_MAP.put("[调皮]", R.drawable.home_emo_f001);
		EMO_MAP.put("[流汗]", R.drawable.home_emo_f002);
		EMO_MAP.put("[偷笑]", R.drawable.home_emo_f003);
		EMO_MAP.put("[再见]", R.drawable.home_emo_f004);
		EMO_MAP.put("[敲打]", R.drawable.home_emo_f005);
		EMO_MAP.put("[擦汗]", R.drawable.home_emo_f006);
		EMO_MAP.put("[猪头]", R.drawable.home_emo_f007);
		EMO_MAP.put("[流泪]", R.drawable.home_emo_f009);
		EMO_MAP.put("[大哭]", R.drawable.home_emo_f010);
		EMO_MAP.put("[嘘]", R.drawable.home_emo_f011);
		EMO_MAP.put("[酷]", R.drawable.home_emo_f012);
		EMO_MAP.put("[抓狂]", R.drawable.home_emo_f013);
		EMO_MAP.put("[委屈]", R.drawable.home_emo_f014);
		EMO_MAP.put("[害羞]", R.drawable.home_emo_f018);
		EMO_MAP.put("[色]", R.drawable.home_emo_f019);
		EMO_MAP.put("[眨眼]", R.drawable.home_emo_f020);
		EMO_MAP.put("[得意]", R.drawable.home_emo_f021);
		EMO_MAP.put("[吐]", R.drawable.home_emo_f022);
		EMO_MAP.put("[微笑]", R.drawable.home_emo_f023);
		EMO_MAP.put("[发怒]", R.drawable.home_emo_f024);
		EMO_MAP.put("[尴尬]", R.drawable.home_emo_f025);
		EMO_MAP.put("[惊恐]", R.drawable.home_emo_f026);
		EMO_MAP.put("[冷汗]", R.drawable.home_emo_f027);
		EMO_MAP.put("[白眼]", R.drawable.home_emo_f030);
		EMO_MAP.put("[傲慢]", R.drawable.home_emo_f031);
		EMO_MAP.put("[难过]", R.drawable.home_emo_f032);
		EMO_MAP.put("[惊讶]", R.drawable.home_emo_f033);
		EMO_MAP.put("[疑问]", R.drawable.home_emo_f034);
		EMO_MAP.put("[睡]", R.drawable.home_emo_f035);
		EMO_MAP.put("[亲亲]", R.drawable.home_emo_f036);
		EMO_MAP.put("[憨笑]", R.drawable.home_emo_f037);
		EMO_MAP.put("[衰]", R.drawable.home_emo_f038);
		EMO_MAP.put("[撇嘴]", R.drawable.home_emo_f039);
		EMO_MAP.put("[阴险]", R.drawable.home_emo_f040);
		EMO_MAP.put("[奋斗]", R.drawable.home_emo_f041);
		EMO_MAP.put("[发呆]", R.drawable.home_emo_f042);
		
		// This pair is crossed on purpose in the data: "[左哼哼]" maps to f083 while "[右哼哼]" maps to
		// f043, so neither can be found from its neighbour's number.
		EMO_MAP.put("[左哼哼]", R.drawable.home_emo_f083);
		EMO_MAP.put("[右哼哼]", R.drawable.home_emo_f043);
		
		EMO_MAP.put("[坏笑]", R.drawable.home_emo_f044);
		EMO_MAP.put("[鄙视]", R.drawable.home_emo_f045);
		EMO_MAP.put("[晕]", R.drawable.home_emo_f046);
		EMO_MAP.put("[大兵]", R.drawable.home_emo_f047);
		EMO_MAP.put("[可怜]", R.drawable.home_emo_f048);

		EMO_MAP.put("[饥饿]", R.drawable.home_emo_f076);
		EMO_MAP.put("[困]", R.drawable.home_emo_f077);
		EMO_MAP.put("[咒骂]", R.drawable.home_emo_f078);
		EMO_MAP.put("[折磨]", R.drawable.home_emo_f079);
		EMO_MAP.put("[抠鼻]", R.drawable.home_emo_f080);
		EMO_MAP.put("[鼓掌]", R.drawable.home_emo_f081);
		EMO_MAP.put("[糗大了]", R.drawable.home_emo_f082);
		EMO_MAP.put("[哈欠]", R.drawable.home_emo_f084);
		EMO_MAP.put("[快哭了]", R.drawable.home_emo_f085);
		EMO_MAP.put("[吓]", R.drawable.home_emo_f086);
		EMO_MAP.put("[闭嘴]", R.drawable.home_emo_f090);
		
		// 手势徽章
		EMO_MAP.put("[强]", R.drawable.home_emo_f049);
		// Keys are not limited to Chinese text; "[OK]" and "[NO]" just below are case-sensitive
		// ASCII tags.
		EMO_MAP.put("[弱]", R.drawable.home_emo_f050);
		EMO_MAP.put("[握手]", R.drawable.home_emo_f051);
		EMO_MAP.put("[胜利]", R.drawable.home_emo_f052);
		EMO_MAP.put("[抱拳]", R.drawable.home_emo_f053);
		EMO_MAP.put("[勾引]", R.drawable.home_emo_f060);
		EMO_MAP.put("[OK]", R.drawable.home_emo_f061);
		EMO_MAP.put("[NO]", R.drawable.home_emo_f089);
		EMO_MAP.put("[爱你]", R.drawable.home_emo_f062);
		EMO_MAP.put("[差劲]", R.drawable.home_emo_f068);
		EMO_MAP.put("[拳头]", R.drawable.home_emo_f069);
		// Entered under the gesture heading, but its id f008 sits in the first range of drawables.
		EMO_MAP.put("[玫瑰]", R.drawable.home_emo_f008);
		
		// 饮食活动类
		EMO_MAP.put("[凋谢]", R.drawable.home_emo_f054);
		EMO_MAP.put("[饭]", R.drawable.home_emo_f055);
		EMO_MAP.put("[蛋糕]", R.drawable.home_emo_f056);
		EMO_MAP.put("[西瓜]", R.drawable.home_emo_f057);
		EMO_MAP.put("[啤酒]", R.drawable.home_emo_f058);
		EMO_MAP.put("[瓢虫]", R.drawable.home_emo_f059);
		
		EMO_MAP.put("[咖啡]", R.drawable.home_emo_f063);
		EMO_MAP.put("[金钱]", R.drawable.home_emo_f064);
		
		// 物品类
		EMO_MAP.put("[月亮]", R.drawable.home_emo_f065);
		EMO_MAP.put("[女孩]", R.drawable.home_emo_f066);
		EMO_MAP.put("[刀]", R.drawable.home_emo_f067);
		EMO_MAP.put("[心碎]", R.drawable.home_emo_f070);
		
		// 爱心类
		EMO_MAP.put("[爱心]", R.drawable.home_emo_f028);
		EMO_MAP.put("[示爱]", R.drawable.home_emo_f029);
		
		// 其他
		EMO_MAP.put("[太阳]", R.drawable.home_emo_f071);
		EMO_MAP.put("[礼物]", R.drawable.home_emo_f072);
		EMO_MAP.put("[足球]", R.drawable.home_emo_f073);
		EMO_MAP.put("[骷髅]", R.drawable.home_emo_f074);
		EMO_MAP.put("[闪电]", R.drawable.home_emo_f075);
		EMO_MAP.put("[篮球]", R.drawable.home_emo_f087);
		EMO_MAP.put("[乒乓]", R.drawable.home_emo_f088);
		
		// These three take the f015 to f017 ids left unused by the first block.
		EMO_MAP.put("[大便]", R.drawable.home_emo_f015);
		EMO_MAP.put("[地雷]", R.drawable.home_emo_f016);
		EMO_MAP.put("[菜刀]", R.drawable.home_emo_f017);
	}
}
