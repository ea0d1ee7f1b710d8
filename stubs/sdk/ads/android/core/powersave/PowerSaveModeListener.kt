// Stand-in for the ad SDK's power-save mode listener (outside code that can't be had); the files only hand it on.
package sdk.ads.android.core.powersave

interface PowerSaveModeListener
