/*
 * Callbacks an IAds unit reports through: load result, reward earned, skip, show failure, opening
 * and closing.
 */
package com.qualeza.allpowerful.ads;

/**
 * 广告回调
 */

public interface IAdListener {
    /**
     * 广告拉取成功
     */
    public void onLoaded();

    /**
     * 广告拉取失败
     */
    public void onLoadFailed(int errorCode);

    public void onRewarded();

    public void onAdSkipped();

    public void onAdShowFail(int errorCode);

    public void onAdOpen();

    public void onAdClosed();
}
