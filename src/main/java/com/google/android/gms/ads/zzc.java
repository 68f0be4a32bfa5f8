/*
 * Task that sends an ad request to a view's zza member when run, so the call can be posted to run
 * later.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.zzbyx;

public final class zzc implements Runnable {
    public final BaseAdView zza;
    public final AdRequest zzb;

    @Override
    public final void run() {
        BaseAdView baseAdView = this.zza;
        AdRequest adRequest = this.zzb;
        try {
            // Passes the result of adRequest.zza() to zzm on the view's zza member.
            baseAdView.zza.zzm(adRequest.zza());
        } catch (IllegalStateException e) {
            // An IllegalStateException is not thrown on; it goes to zzbyx with the label
            // "BaseAdView.loadAd", using the view's Android context.
            zzbyx.zza(baseAdView.getContext()).zzd(e, "BaseAdView.loadAd");
        }
    }

    public zzc(BaseAdView baseAdView, AdRequest adRequest) {
        this.zza = baseAdView;
        this.zzb = adRequest;
    }
}
