/*
 * Decodes a scanned code's Base64 text and AES-decrypts it with Constants.QR_KEY; bad input or a
 * bad key throws.
 */
package com.garnolio.icommunityqrcode.cipher;

import android.util.Base64;

import com.garnolio.icommunityqrcode.utility.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherDecryption {

    /**
     * decrypt the Base64 text of a scanned QR code with the app's AES key
     */
    public byte[] decrypt(String encryptedText) throws Exception {
        // The bare "AES" name uses the provider's default mode and padding, so encryptors must use
        // the same name.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.QR_KEY.getBytes(), "AES"));
        return cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
    }
}
