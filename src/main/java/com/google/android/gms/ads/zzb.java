/*
 * Static helpers that build AdSize objects and read AdSize state through its package-level
 * methods. Each factory creates a size from a width and height and may set extra state before
 * returning it. Each reader forwards one call on the given AdSize.
 */
package com.google.android.gms.ads;

import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class zzb 
{
    /**
     * Passes width, height and formatString straight to the three-argument AdSize constructor.
     */
    public static AdSize zzc(int width, int height, String formatString) {
        return new AdSize(width, height, formatString);
    }

    public static AdSize zze(int width, int height) {
    // After construction, calls zzf(true) and zzd(height) on the size, both with the same height
    // given here.
    AdSize size = new AdSize(width, height);
    size.zzf(true);
    size.zzd(height);
    return size;
}

    public static AdSize zzd(int width, int height) {
        // Same steps as zze, but sets the flag with zze(true) and the height with zzc(height).
        AdSize inlineAdSize = new AdSize(width, height);
        inlineAdSize.zze(true);
        inlineAdSize.zzc(height);
        return inlineAdSize;
    }

    public static int zzb(AdSize adSize) {
        // Returns adSize.zza(); the names are crossed, so zzb here maps to zza on AdSize and zza
        // below maps to zzb.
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
