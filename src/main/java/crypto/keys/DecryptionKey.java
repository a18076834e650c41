package crypto.keys;

public final class DecryptionKey extends org.bouncycastle.crypto.params.AsymmetricKeyParameter {

    /**
     * Security category.
     */
    private int securityCategory;

    /**
     * Encoded key bytes.
     */
    private byte[] keyBytes;

    /**
     * Creates new instance of key.
     *
     * @param securityCategory Security category.
     * @param keyBytes         Encoded key bytes.
     */
    public DecryptionKey(int securityCategory, byte[] keyBytes) {
        super(true);
        // Rejects arrays whose length differs from the size required for this security category. A
        // null array throws NullPointerException here before any field is set.
        if (keyBytes.length != KeySizes.decryptionKeySize(securityCategory))
            throw new IllegalArgumentException("invalid key size for security category");

        // Fields are assigned only after the size check passes.
        this.securityCategory = securityCategory;
        this.keyBytes = org.bouncycastle.util.Arrays.clone(keyBytes);
    }

    /**
     * Returns a copy of the key bytes.
     */
    public byte[] getKeyBytes() {
        return org.bouncycastle.util.Arrays.clone(keyBytes);
    }

    /**
     * Returns key's security category.
     */
    public int getSecurityCategory() {
        return securityCategory;
    }
}
