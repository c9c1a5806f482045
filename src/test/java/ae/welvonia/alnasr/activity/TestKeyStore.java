/*
 * Registers, under the provider name AndroidKeyStore, a KeyStore and an AES KeyGenerator that
 * share the static KEYS map. A key made by Generator is put under the alias from its
 * KeyGenParameterSpec and read back by Store, so code that generates a key and later loads it gets
 * the same object. Because KEYS is static, entries outlive any single provider or store instance.
 */
package ae.welvonia.alnasr.activity;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Stands in for the device's "AndroidKeyStore" provider: an in-memory key store and an AES key generator that keeps its keys under the spec's alias. */
public class TestKeyStore extends Provider {
    /**
     * Shared by every Store and Generator instance, keyed by alias.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    public TestKeyStore() {
        super("AndroidKeyStore", "1", "test key store");
        // JCA looks up implementations by these "Type.Algorithm" keys and instantiates the named
        // classes by reflection, so they need public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        /**
         * Only this overload records an alias; any spec other than a KeyGenParameterSpec makes the
         * cast throw ClassCastException.
         */
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        protected void engineInit(SecureRandom random) {
        }

        protected void engineInit(int size, SecureRandom random) {
        }

        /**
         * Makes 16 random bytes, a 128-bit AES key, and stores it under the alias, replacing any
         * earlier key there; without the spec-taking init the alias is null, which HashMap accepts
         * as a key.
         */
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias gives null.
            return KEYS.get(alias);
        }

        /**
         * Nothing to load, since keys live only in KEYS.
         */
        public void engineLoad(InputStream stream, char[] password) {
        }

        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a key, so any known alias counts as a key entry.
            return KEYS.containsKey(alias);
        }

        public Enumeration<String> engineAliases() {
            // Enumerates the live key set, so changing KEYS while enumerating can throw
            // ConcurrentModificationException.
            return Collections.enumeration(KEYS.keySet());
        }

        public int engineSize() {
            return KEYS.size();
        }

        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        /**
         * No certificates are kept, so the certificate queries below return null or false.
         */
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        public Date engineGetCreationDate(String alias) {
            return null;
        }

        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
    }
}
