package com.google.android.gms.ads;

import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class zzb 
{
    public static AdSize zzc(int i, int i2, String str) {
        return new AdSize(i, i2, str);
    }

    public static AdSize zze(int i, int i2) {
    // Builds a size from the two ints, sets a flag with zzf(true), and passes the second int to
    // zzd.
    AdSize size = new AdSize(i, i2);
    size.zzf(true);
    size.zzd(i2);
    return size;
}

    public static AdSize zzd(int i, int i2) {
        // Same steps as zze but through zze(true) and zzc, so the two results carry different
        // flags.
        AdSize inlineAdSize = new AdSize(i, i2);
        inlineAdSize.zze(true);
        inlineAdSize.zzc(i2);
        return inlineAdSize;
    }

    public static int zzb(AdSize adSize) {
        return adSize.zza();
    }

    public static int zza(AdSize adSize) {
        return adSize.zzb();
    }

    public static boolean zzh(AdSize adSize) {
        return adSize.zzi();
    }

    public static boolean zzf(AdSize adSize) {
        return adSize.zzg();
    }

    public static boolean zzg(AdSize adSize) {
        return adSize.zzh();
    }
}
