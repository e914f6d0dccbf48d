/*
 * Tests RsaDecryptTool round trips: text encrypted by the tool itself, or by a separate JDK RSA
 * cipher built from the tool's Base64 public key, must decrypt back to the same string. Base64 of
 * bytes that are no ciphertext must decrypt to null. The last test captures standard output to
 * check what main prints for each argument.
 */
package com.evmeren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

public class RsaDecryptToolTest {
    private final RsaDecryptTool tool = new RsaDecryptTool();

    @Test
    public void encryptThenDecryptGivesBackTheText() {
        // The empty string and the non-ASCII text check that empty input and multibyte characters
        // survive the round trip.
        for (String text : new String[] {"hello", "你好 hello", ""}) {
            String mi = tool.encrypt(text);
            // A ciphertext equal to its input would pass the decrypt check even if nothing had
            // been encrypted.
            assertNotEquals(text, mi);
            assertEquals(text, tool.decrypt(mi));
        }
    }

    @Test
    public void decryptsWhatAClientEncryptsWithThePublicKey() throws Exception {
        // Decodes the Base64 X.509 key into a PublicKey the way an outside client would.
        byte[] keyBytes = Base64.getDecoder().decode(tool.getPublicKey());
        PublicKey pubkey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        String mi = Base64.getEncoder().encodeToString(cipher.doFinal("client text".getBytes()));
        assertEquals("client text", tool.decrypt(mi));
    }

    @Test
    public void decryptOfNoCiphertextReturnsNull() {
        assertNull(tool.decrypt(Base64.getEncoder().encodeToString("not a ciphertext".getBytes())));
    }

    @Test
    public void mainPrintsCiphertextAndTextForEachArgument() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The finally block restores the original stream even if main throws, so later output
        // still reaches the console.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            RsaDecryptTool.main(new String[] {"hello", "hello world"});
        } finally {
            System.setOut(stdout);
        }
        // \R splits on any line break, so two arguments give four lines, a ciphertext and then its
        // text for each.
        String[] lines = out.toString("UTF-8").split("\\R");
        assertEquals(4, lines.length);
        assertEquals("hello", lines[1]);
        assertEquals("hello world", lines[3]);
        // The printed ciphertext is checked by decrypting it rather than by comparing it with a
        // fresh encryption.
        assertEquals("hello", tool.decrypt(lines[0]));
        assertEquals("hello world", tool.decrypt(lines[2]));
    }
}
