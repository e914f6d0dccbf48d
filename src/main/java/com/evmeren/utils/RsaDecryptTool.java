/*
 * Encrypts and decrypts strings with RSA, using a key pair stored as classpath resources. getKey
 * reads a resource, undoes its per-byte mask and returns Base64 text. getPrivateKey and getPubKey
 * turn that text into key objects, and decrypt and encrypt pair those keys with the single-call
 * cipher helpers. Both public operations reload the key on every call and return null on any
 * failure instead of throwing. main round-trips each argument through encrypt and then decrypt.
 */
package com.evmeren.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Rsa解密密Demo
 *
 */
public class RsaDecryptTool {
    /**
     * RSA密钥计算方法
     */
    private static final String RSA = "RSA";

    /**
     * 获取私钥
     *
     * @param prikey 密钥字符串（经过base64编码）
     * @throws Exception
     */
    private PrivateKey getPrivateKey(String prikey) throws Exception {
        // The decoded bytes must be a DER-encoded PKCS#8 private key, and the resource text must
        // hold only Base64 characters, because the basic decoder throws on PEM header lines or
        // line breaks.
        byte[] keyBytes = Base64.getDecoder().decode(prikey.getBytes());
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory kf = KeyFactory.getInstance(RSA);

        return kf.generatePrivate(keySpec);
    }

    /**
     * 获取公钥
     *
     * @param pubkey 密钥字符串（经过base64编码）
     * @throws Exception
     */
    private PublicKey getPubKey(String pubkey) throws Exception {
        // Same rules as the private key, but the bytes must be an X.509 SubjectPublicKeyInfo
        // encoding.
        byte[] keyBytes = Base64.getDecoder().decode(pubkey.getBytes());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory kf = KeyFactory.getInstance(RSA);

        return kf.generatePublic(keySpec);
    }

    /**
     * RSA私钥解密数据
     *
     * @param content 待解密的内容
     * @param prikey  不带首尾分割符的私钥
     * @return 解密后的内容
     * @throws Exception
     */
    private byte[] decryptByte(byte[] content, PrivateKey prikey) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA);

        cipher.init(Cipher.DECRYPT_MODE, prikey);

        return cipher.doFinal(content);
    }

    /**
     * RSA公钥加密数据
     *
     * @param content 待加密的内容
     * @param pubkey  不带首尾分割符的公钥
     * @return 加密后的内容
     * @throws Exception
     */
    private byte[] encryptByte(byte[] content, PublicKey pubkey) throws Exception {

        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);

        // The whole plaintext goes into one RSA block, so input longer than the key size (less
        // padding) allows makes doFinal throw; encrypt catches that and returns null.
        return cipher.doFinal(content);
    }

    /**
     * 获取密钥
     *
     * @param path 密钥路径
     * @return string
     */
    private String getKey(String path) {
        BufferedInputStream bis = null;
        try {
            // If the resource is missing, getResourceAsStream yields null, the first read throws,
            // and the catch returns null.
            bis = new BufferedInputStream(getClass().getClassLoader().getResourceAsStream(path));
            int b;
            ArrayList<Integer> list = new ArrayList<>();
            // 密钥文件逐字节与 0x7b 异或存储
            while ((b = bis.read()) != -1) {
                // XOR with 123 is its own inverse, so it restores each stored byte; for example, a
                // stored 0x3a becomes 0x41, which is 'A'.
                list.add(b ^ 123);
            }
            StringBuffer sb = new StringBuffer();
            for (int i : list) {
                // Each byte maps to one char, so only single-byte text such as Base64 comes
                // through intact.
                sb.append((char) i);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 私钥
     *
     * @return 密钥
     */
    private String getPriKey() {
        return getKey("source/key");
    }

    /**
     * 公钥
     *
     * @return 密钥
     */
    public String getPublicKey() {
        return getKey("source/pubkey");
    }

    /**
     * 解密
     *
     * @param mi 密文
     * @return 明文
     */
    public String decrypt(String mi) {
        try {
            PrivateKey privateKey = this.getPrivateKey(this.getPriKey());
            // The ciphertext must be Base64 text, as encrypt produces. The plaintext bytes are
            // turned into a String with the platform default charset, which matches the getBytes
            // call in encrypt.
            byte[] de = this.decryptByte(Base64.getDecoder().decode(mi.getBytes()), privateKey);
            return new String(de);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 加密
     *
     * @param ming 明文
     * @return 密文
     */
    public String encrypt(String ming) {
        try {
            PublicKey pubkey = this.getPubKey(this.getPublicKey());
            // Base64 keeps the raw cipher bytes printable, so decrypt can take them back as a
            // String.
            byte[] en = Base64.getEncoder().encode(encryptByte(ming.getBytes(), pubkey));
            return new String(en);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) {
        RsaDecryptTool tool = new RsaDecryptTool();
        for (String ming : args) {
            // Each argument is encrypted and then decrypted, so the second printed line repeats
            // the input; a printed null marks a failed step.
            String mi = tool.encrypt(ming);
            System.out.println(mi);
            System.out.println(tool.decrypt(mi));
        }
    }

}
