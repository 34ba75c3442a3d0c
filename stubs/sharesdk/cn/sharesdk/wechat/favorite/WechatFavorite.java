// Stand-in for ShareSDK's WechatFavorite platform, which no package registry serves: only its name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
	public static final String NAME = "WechatFavorite";
}
