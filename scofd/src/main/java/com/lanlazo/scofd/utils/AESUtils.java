/*
 * Creates Base64 AES keys and encrypts whole files with them; the key string that getSecretKey
 * returns is the form encryptFile expects.
 */
package com.lanlazo.scofd.utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final String ALGORITHM = "AES";

    /**
     * 生成随机AES-128密钥(Base64)
     */
    public static String getSecretKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
        // 128 bits gives 16 key bytes, which encode as a 24-character Base64 string.
        generator.init(128);
        return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
    }

    /**
     * 用密钥加密源文件，密文写入目标文件
     */
    public static void encryptFile(String key, String srcPath, String destPath) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The decoded key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), ALGORITHM));
        // The whole source file is held in memory, and the destination is created or overwritten.
        Files.write(Paths.get(destPath), cipher.doFinal(Files.readAllBytes(Paths.get(srcPath))));
    }
}
