// Stand-in for ShareSDK's share panel themes, which no package registry serves.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
