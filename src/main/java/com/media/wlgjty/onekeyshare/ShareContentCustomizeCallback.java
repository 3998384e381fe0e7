/*
 * Callback that receives the platform and its share parameters, so they can be changed per
 * platform.
 */
package com.media.wlgjty.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
