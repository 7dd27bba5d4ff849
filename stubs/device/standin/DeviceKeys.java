/*
 * Stand-in for the private keys of a printer that takes SecBlobEnc-encrypted PJL passwords (not
 * rebuilt: a device): the private halves of the RSA-2048 and RSA-3072 key pairs made for the
 * stand-in device, whose public halves the app's stand-in DevicePublicKey2048/3072 hold. Opens a
 * blob as the app's SecBlobEncEncrypt writes it: key type byte (0 RSA-2048, 1 RSA-3072), algorithm
 * byte (0 AES-256 GCM, 1 AES-256 CBC), the AES key wrapped with RSA-OAEP SHA-256, the IV, the
 * ciphertext.
 */
package device.standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

class DeviceKeys {
    private static final String RSA_2048 = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDlp065RARQ9KbHhB6xfTM1X6BpdlA4xaLFOXDb" +
            "fHX2lfSmLvq6feSqv0+8C4sLEc55MFIlcu36nzKIwzSELaNJcSuA50xjM3PP/neo+kY3Dm3EKaCmL6PZcjBJBaXz" +
            "f0Vaf860iJVZfE5eO9zd5QoaL/6Osapvt9IDtUfySvtW+THWEh/QpYzeuwG29w/rrJ4YBifWTykbWZUs1AiPZPPN" +
            "SRTckf8iJjTR726rna3JIKHi8cj3AR5A1c2HRTcbhl95VaClnrvT9mvxOAuAKrVRhkNFhX90dKpMdH7OfnMpVrQW" +
            "JyRD049KsJHQW37XMK39RSOurMMa+3btSArXh2JJAgMBAAECggEACtuSpsK2+4bdncA63URgl+zp/iJ4X37El9OD" +
            "6PSk9SAY3YSKGSgbmBEMeYUIMWFJpEQrFhctdjRxpLKp+HfZ6P5/Qoxs+aG0n4hV6vjOOgsmGGipbkIBWqYB72nj" +
            "czQ4uLMjODje6sisQdtNsXYDOMK9I8z1lGuZ88/t02BFKtLtXbmr6xR4ymAs1cpNtIkNgb6e71PCUAiSpBXvWLFw" +
            "Fcv9kNnJ8i/0kf6OjKuvB8C4yiZBaqO7Mz+ukQPnRO9OMmVw8ULP8prgUSFNof+6EE/UThAGkjmJYEBgmRo2JlZt" +
            "L1tzX+Y+9DbBmxzBH29qKanuilXoKyD6F2XuURAREwKBgQD7Fs0pK3OaHdjnlwdAYA2yVrIdfP6dnfPf7hUpmEgc" +
            "QM/uuXtMQYllNdBhec+bGXgvOK0R5VpwenHQL3BVlG+yNY34Kzu1JVigyLeQ+UA7aLnIqOsNkNMe90J7ClRgTIyz" +
            "wc0AuOYg9/zoLYR3pEDKD8F1KABAWZ4HkTIM9VmZpwKBgQDqJS3GyYQVd3pFlggPbKh1yih8CgYsvboXLcLCfe0Q" +
            "dHc3/wlp4lB9Uuiu/P26fm/EQ3wQwyY3i+epLX2xVPkWdyiV3ym2IkIsfBqgge3RMeKxuoalbHuyGXCSKiJJWMFI" +
            "bxGUKr9CFUGJge1bifmMgjlD1zu7uCQJaorsaObCjwKBgCO+4UJFL1X3fdOqipu9kPWcpgrQqqbhv8BXcqfTSCDN" +
            "kUyZF1aJ1feUq6/U2ZtpCtUeKnVrw25T4DQVLNbiJOyn9ygnb36gbHenW4rGEUDj7d8FPUFXJtc3uD0wAUccXsOQ" +
            "iZDawdhbtaOQJ1WpCpg5mf8FzNNcbsUBBLEXlMPtAoGBAJycL4kl4oXlO1Bt8Ig4mljm1btZjRXB9UVpozoptjXq" +
            "YI+As5AyArpAiUf6CdACn8k7hjFEBjzjBBlhRxAkkNLY8rmD4cdkFLTicYDoRuREpKdR5pug+v9+CpCJRBOhHO7Q" +
            "84YSLYkK5KIP2G4A1HyJ4bmhrd96ZAg0TiWgaLC7AoGBAOb+/PUgtXTn43+lC2S5b3/hpC4+ZiL+KxF37pOLZu41" +
            "TF/OsrpsABBwfXnPxzHnnZRlEXhQPMvNY/fCjPi70qLdk686lF/nGIh23eQ/4XY9jT12JcN4O1ieWwyN1k7qSdOT" +
            "yckFbu6HaUnsDhH5/314eETszlDl6UskTJlBCLWo";
    private static final String RSA_3072 = "MIIG/QIBADANBgkqhkiG9w0BAQEFAASCBucwggbjAgEAAoIBgQDggm2v7AqS3g1NG6qhbqlXZwgpeXr4SKk/IxJs" +
            "egIPLf9kEU2K4OcVZznyow2xXDw1RHLVGhsBaA3GfNaGIsCgjT2cjqPwhsARx6cY9uWsgFc+F6YZXNjoUCmE3/AZ" +
            "AM70jyxiJeJKlSLCH2y9o86dL2rlEcLCLOLN/69cgTDkxo4DtE07d6jjFM6VH2nLg+GJAnZb5T7egX7udqxr3zeO" +
            "5SBd+0/ccQnyNMACHoRE9j2U+oGQEaN3K0/9KD86fELKWJAvP2xS5yJ+DveNHrXp9R00LsScJiAR5Y5D4t7Nm071" +
            "7IfT9PX3mNaYYXLvNB4dZ+5skxnMnjt/NdZoTh9bYJTjNjxJ/rTS7BGfRrIpoxelPV8sguUD0QH5Ze2ILS4lVykk" +
            "v6K3QJgf7uJ2rED2w4WrBWB5UViK8xVn551RYJWDmtRDy78QJM2SJq27C5RyY3rcXl9ZZ7iPl9KVxUc3JaemL+Ar" +
            "S1gxN7uoa5j3G1vQ+wYj1LE7SdgaDRBVodMCAwEAAQKCAYAKXnZtbm6V65PcBf/tS8dIxkqYtnJzqXtzneLkcrAf" +
            "U7BcxqB5CREd1RzWiX8A5tx7A1R1u3/CzV5RgVjbwhrOb3zd0F1e/FeTmqUriypUEMC2w/CDxweCQe2LpFdvotts" +
            "F866IRDLVrRPwz7KSsNTUX9+NpdIUOVlaT6H/F7Yj25mBRD0wv6LBQjTggC+CbMZblfZalmV0jpIDjVsGAJLYxFf" +
            "IH5xlSDwovdj7FU55XuLor7oJgBm6RpdJrDg5SCPDsw9PeSxYjC/+MyQjk4jneWPjT6qtZo+8MWhMp7V43PdX8DN" +
            "gKC4NFGqxm7JV58FOtqX1wY5Cs/UH/EEEQHUGrzLbR7g0+HbNccKV4Mb/RenGlTV3IHDn5SBM6TlnqfX66Me1Kim" +
            "tPE4+vM2kB65mXRrAgPaTGHAbSDasR6dxitA88d/zFAGq4h2eaqc9BCMthGKkh5caiCXuf3z6j4+NIzVpnBuA5MC" +
            "gVgDv7i6l+exmoM3gKR68/TqpW5TDBECgcEA/iGdsXHl+evFq/lASSlKmvojrWFq8m4pxi3PgppvVYdmI629NHc6" +
            "pCpEEChFinEI+03scnK+dKF309wy11xgC8fdd77FaKkub4SS2qJHIJPZIJrlF5qeXHp331/WbMdp9VIZpaHDfX/H" +
            "TmNvidFLun+bjEmDUds6leJIYX2mm9bWaV1GKHfTTbf3lbHw1lhNica3pHjqZ0+jdDm0PpvxaOM1sWvnOOImEv8y" +
            "+4YJZ2m2++230C5xLBDkYml6eSJDAoHBAOIpDS+oHoGPeTmIQg3h/gcZ4vojnT5lYGhqfgrNJdR+8r7aZd7RHqz0" +
            "CAsuoNFWnDqnUojBW4ytAVTKheSlL5r9wIaxh2CHm2l0TS6R/6MHWj4nwtf/RTDUtAOKvZ3THPygeypjrXanmop1" +
            "FxZ3lYEKDGQUE0G+tTmgFBlRrZ2UJafgLBqVIWWRoTIGReXQHhAZiMrK8p/CbwZCMWgEmfNoAgtEm2itXNnPgHpJ" +
            "I0a8LXcj3/63zSdcQoGNCLfxMQKBwC8oC7v+l58tmeuUf9JToC1r1yz4E8FSodvNamEgySIE0vYx6hcPPMlzsleR" +
            "MX5EBVekmQiPtDmuMK8WgDSoRoZJGxZ6RuVp51z4K8v4KtynsrWzKGmd3l7ots+zV/Wtd0L3bhznDICAMnqgRvU6" +
            "6iN8RF/e0EhjNtbTO30jtMPcNMMudLNTsNkOFxom/7q2fgTf4/nYGh77jyglAQZRJ5W/+5mlnS1YAZqq0koMEDip" +
            "TDQpY191DrkPlWGRkxFhQwKBwAqtUXgMgdQwB9MVgbjSEIIZUMPqZoQJmTGUxXqRENYlYCRufxyz1rTnmHGes+zu" +
            "H9YNDDJ0nnPXvxZXsVaIDeVNUYeKXg/KlyW1Xedy8RSrRjFlAyfbX1Lc19rK9AS9cMLkeKwZpJjTdNJQkNR4tNAw" +
            "v0ECSZ5y+G9OBWTknEOyOMziInLm03rOE0QfU7Fzz9eGvRSF3Ep6jW9INLjqbrI1GNObW5LnjFikGTasuUOfoq3b" +
            "Pbnyx3ayPlmLZPv6IQKBwQD9tGH1OavG6dfRNP5Q7iX2REPcpc2WGF7uo38MN4GjPYJSLrktYfDKOMJmZ8X5NA5z" +
            "h5NQxLEp54Xd0cd7Txi1DNoolI1brxlCJQekplN1GEftvhlLFFUPknnhyr4v8En2fp/obXuBKUxSKmdbytLIETZj" +
            "R6DitrG8f5ncd4/0qa/Nnv1pLWP0Stx61WuzVIbYkiyhRcyXrROd6MpMt6RQiAV8RSUlqnysLIQodCLZOM7rjxu9" +
            "aDjdZUOE4OGolS8=";

    /** The text of a Base64 SecBlobEnc blob, or null when it doesn't open with these keys. */
    static String decrypt(String base64) {
        try {
            ByteBuffer blob = ByteBuffer.wrap(Base64.getDecoder().decode(base64));
            byte keyType = blob.get();
            boolean gcm = blob.get() == 0;
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keyType == 0 ? RSA_2048 : RSA_3072)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.UNWRAP_MODE, key,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            Key aes = rsa.unwrap(take(blob, (key.getModulus().bitLength() + 7) / 8), "AES", Cipher.SECRET_KEY);
            byte[] iv = take(blob, gcm ? 12 : 16);
            Cipher cipher = Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aes, gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
            return new String(cipher.doFinal(take(blob, blob.remaining())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] take(ByteBuffer blob, int count) {
        byte[] bytes = new byte[count];
        blob.get(bytes);
        return bytes;
    }
}
