/*
 * Immutable value built by UsbToken.init for each token and keyed there by tokenName. initPKCS11
 * takes it to choose the token to read, and getCertInfoListInUSBToken attaches it to every
 * certificate read from that token.
 */
package usb;

import iaik.pkcs.pkcs11.Token;

/**
 * One token found by UsbToken: the PKCS#11 module it was reached through (the driver's name and
 * file path), the token's name and the wrapper's Token, whose slot id the providers are built with.
 */
public class USBTokenInfo {
    private String libName;
    private String libPath;
    private String tokenName;
    private Token token;

    public USBTokenInfo(String libName, String libPath, String tokenName, Token token) {
        this.libName = libName;
        this.libPath = libPath;
        this.tokenName = tokenName;
        this.token = token;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibPath() {
        return libPath;
    }

    public String getTokenName() {
        return tokenName;
    }

    public Token getToken() {
        return token;
    }
}
