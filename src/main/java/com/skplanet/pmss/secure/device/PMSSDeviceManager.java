package com.skplanet.pmss.secure.device;

/**
 * The device whose key {@link com.skplanet.pmss.secure.crypto.PMSSCrypto} ciphers with.
 */
public class PMSSDeviceManager {
}
