/*
 * Holds one immutable set of ad settings (unit IDs, test devices, click and freeze counts, timing
 * durations and flags) by overriding AdvertViewer.Config properties through a single constructor.
 */
package com.quanoria.android.apps.ads.lib.android.main

import kotlin.time.Duration

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property,
 * including internalBuilder, so equality between configs also depends on how
 * AdvertViewerConfigBuilderImpl defines equals.
 */
public data class AdvertViewerConfigImpl(
  override val interstitialId: String?,
  override val rewardedInterstitialId: String?,
  override val openId: String?,
  override val bannerId: String?,
  override val rewardedId: String?,
  override val testDevices: List<String>,
  override val numberOfClicksToShowInterstitial: Int,
  override val numberOfInterstitialToShowRewardedInterstitial: Int,
  override val adReductionAfterRewardedInterstitialInPercent: Int,
  override val numberOfFreezesToShowOpenAd: Int,
  override val preloadDelay: Duration,
  override val loadTimeout: Duration,
  override val minTimeBetweenAd: Duration,
  override val allowOnlyPreloadedInterstitials: Boolean,
  override val adReductionDuration: Duration,
  override val adFreeDuration: Duration,
  override val featureUnlockDuration: Duration,
  override val inlineBannerFrequency: Int,

  val internalBuilder: AdvertViewerConfigBuilderImpl,

  ) : AdvertViewer.Config()
