/*
 * Generates symmetric keys and asymmetric key pairs, converts keys between raw bytes, Base64 text
 * and Key objects, and encrypts or decrypts with javax.crypto Cipher. The key-string convenience
 * methods chain these steps: parse a Base64 key as X.509 (public) or PKCS#8 (private), encode the
 * text with the given charset, run the cipher and Base64-encode the result, or the reverse for
 * decryption. Checked failures are printed and turned into a null result, or an empty array in
 * generateKey. generateKeyPair instead throws NoSuchAlgorithmException to the caller.
 */
package com.landatro.javase.util;

import com.landatro.javase.util.crypto.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PKIUtil {
    
    
    public static String generateBase64Key(String keyAlgorithm,int length){
        return Base64.encodeToString(generateKey(keyAlgorithm,length));
    }
    
    /**
     * Uses 128 bits, which for an algorithm such as AES is 16 raw bytes before Base64 encoding.
     */
    public static String generateBase64Key(String keyAlgorithm){
        return Base64.encodeToString(generateKey(keyAlgorithm,128));
    }
    
    public static byte[] generateKey(String keyAlgorithm){
        return generateKey(keyAlgorithm,128);
    }
    
    /**
     * Returns an empty array, not null, when the algorithm is unknown; a length the generator
     * rejects makes kg.init throw InvalidParameterException to the caller. The raw bytes can be
     * turned back into a Key with getKey.
     */
    public static byte[] generateKey(String keyAlgorithm,int length){
        KeyGenerator kg = null;
        try {
            kg = KeyGenerator.getInstance(keyAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[0];
        }
        kg.init(length);
        SecretKey secretKey = kg.generateKey();
        return secretKey.getEncoded();
    }
    
    /**
     * Rebuilds a secret key from raw bytes such as those from generateKey; the bytes are not
     * checked against the algorithm's key sizes.
     */
    public static Key getKey(String keyAlgorithm,byte[] key){
        return new SecretKeySpec(key, keyAlgorithm);
    }
    
    /**
     * Same as getKey but decodes the Base64 text first, the inverse of generateBase64Key.
     */
    public static Key getKeyFromBase64(String algorithm,String key){
        return new SecretKeySpec(Base64.decode(key), algorithm);
    }
    
    /**
     * Uses key size 2048 with a fresh SecureRandom, so 2048 must be valid for the algorithm. The
     * order is fixed, private key at index 0 and public key at 1, and main relies on it.
     */
    public static Key[] generateKeyPair(String algorithm) throws NoSuchAlgorithmException{
        SecureRandom sr = new SecureRandom();
        
        KeyPairGenerator kpg=KeyPairGenerator.getInstance(algorithm);
        kpg.initialize(2048,sr);
        KeyPair kp=kpg.generateKeyPair();
        Key publicKey=kp.getPublic();
        Key privateKey=kp.getPrivate();
        Key[] keys=new Key[2];
        keys[0]=privateKey;
        keys[1]=publicKey;
        return keys;
    }
    
    /**
     * Turns the string into bytes with the platform default charset, decodes them, and parses the
     * result as X.509 through getPublicKey; a parse failure gives null.
     */
    public static Key getPublicKeyBase64(String algorithm,String publicKey){
        byte[] keys=Base64.decode(publicKey.getBytes());
        return getPublicKey(algorithm, keys);
    }
    
    /**
     * Expects X.509 SubjectPublicKeyInfo bytes, the form an RSA public key returns from
     * getEncoded; an unknown algorithm or malformed bytes give null after printing the trace.
     */
    public static Key getPublicKey(String algorithm,byte[] publicKey){
        try {                
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(keySpec);    
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    
        return null;    
    }
    /**
     * Mirror of getPublicKeyBase64 for private keys, parsing the decoded bytes as PKCS#8 via
     * getPrivateKey.
     */
    public static Key getPrivateKeyBase64(String algorithm,String privateKey){
        byte[] keys=Base64.decode(privateKey.getBytes());
        return getPrivateKey(algorithm, keys);    
    }
    
    /**
     * Expects PKCS#8 bytes, the form an RSA private key returns from getEncoded; returns null on
     * failure.
     */
    public static Key getPrivateKey(String algorithm,byte[] privateKey){
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePrivate(pkcs8KeySpec);    
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * algorithm is a Cipher transformation string, and a new Cipher is created per call, so calls
     * share no state. Any exception, such as a bad key or input the cipher rejects, is printed and
     * gives null.
     */
    public static byte[] encrypt(String algorithm, Key key, byte[] source){
        try {
            Cipher cipher = Cipher.getInstance(algorithm);     
            cipher.init(Cipher.ENCRYPT_MODE,key);
            return cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Encodes source with the named charset before encrypting; an unknown charset gives null.
     */
    public static String encryptBase64(String algorithm, Key key, String source,String encoding){
        try {
            return Base64.encodeToString((encrypt(algorithm,key,source.getBytes(encoding))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static String encryptBase64(String algorithm, Key key, byte[] source){
        return Base64.encodeToString(encrypt(algorithm, key, source));
    }
    
    /**
     * Returns null when decryption fails; otherwise decodes the plaintext with encoding, which
     * must match the charset used when encrypting.
     */
    public static String decryptBase64(String algorithm,Key key, String cryptograph,String encoding){
        try {
            byte[] data = decryptBase64(algorithm, key,cryptograph);
            if(data==null)return null;
            return new String(data,encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * A null key, for example from a failed getPublicKeyBase64, returns null before any decoding.
     */
    public static byte[] decryptBase64(String algorithm, Key key,String cryptograph){
        if(key==null)return null;
        byte[] data = Base64.decode(cryptograph);
        return decrypt(algorithm, key, data);   
    }
    
    /**
     * Same pattern as encrypt, in DECRYPT_MODE; a wrong key or corrupted data is printed and gives
     * null.
     */
    public static byte[] decrypt(String algorithm, Key key,byte[] cryptograph){
        try {
            Cipher cipher = Cipher.getInstance(algorithm);     
            cipher.init(Cipher.DECRYPT_MODE,key);
            return cipher.doFinal(cryptograph);                    
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;   
    }
    
    /**
     * Parses key as a Base64 X.509 public key under keyAlgorithm, then encrypts with the
     * transformation algorithm; the next three methods vary only the key type and direction.
     */
    public static String publicKeyEncryptBase64(String algorithm, String keyAlgorithm,String key,String source,String encoding){
        return encryptBase64(algorithm, getPublicKeyBase64(keyAlgorithm, key), source,encoding);
    }
    public static String privateKeyEncryptBase64(String algorithm, String keyAlgorithm,String key,String source,String encoding){
        return encryptBase64(algorithm, getPrivateKeyBase64(keyAlgorithm, key), source,encoding);
    }
    public static String publicKeyDecryptBase64(String algorithm, String keyAlgorithm,String key,String cryptograph,String encoding){
        return decryptBase64(algorithm, getPublicKeyBase64(keyAlgorithm, key),cryptograph,encoding);
    }
    
    public static String privateKeyDecryptBase64(String algorithm, String keyAlgorithm,String key,String cryptograph,String encoding){
        return decryptBase64(algorithm, getPrivateKeyBase64(keyAlgorithm, key),cryptograph,encoding);
    }
    
    /**
     * Returns null for a null key; for RSA keys the encoded form is X.509 or PKCS#8, which
     * getPublicKeyBase64 and getPrivateKeyBase64 read back.
     */
    public static String getKeyBase64(Key key){
        if(key!=null)
            return Base64.encodeToString(key.getEncoded());
        return null;
    }
    
    
    
    /**
     * Runs an RSA round trip: generate a pair, export both keys as Base64, encrypt "admin" with
     * the public key and decrypt it with the private key, printing each step.
     */
    public static void main(String[] args){
        try {
            String test = "admin";
            Key[] keys=generateKeyPair("RSA");   
            String privateKey=getKeyBase64(keys[0]);
            String publicKey = getKeyBase64(keys[1]) ;  
            
            System.out.println("private key: "+privateKey);
            System.out.println("public key: "+publicKey);
            String content = publicKeyEncryptBase64("RSA", "RSA", publicKey,test,"utf-8");
            System.out.println("content:"+content);
            content = privateKeyDecryptBase64("RSA", "RSA", privateKey, content, "utf-8");
            System.out.println("content :"+content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        
            
    }
}
