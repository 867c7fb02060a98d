// Stand-in for the TopOn ad SDK's splash eye ad, handed over at dismiss; callers only pass it on.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
