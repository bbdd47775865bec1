/*
 * Rewarded-ad subtype of IAds that redeclares setListener with the same signature.
 */
package com.qualeza.allpowerful.ads;

public interface IRewardedAds extends IAds {

	@Override
	public void setListener(IAdListener listener);

}
