/*
 * Declares no methods; LgDeviceRules implements it as a marker type.
 */
package com.lordeto.chflashlight.detect;

public interface FlashModeProvider {
}
