package crypto.keys;

/**
 * Encoded key sizes, in bytes, per security category. The keys are taken to be the lattice
 * public-key encryption keys of FIPS 203 (K-PKE): categories 1, 3 and 5 use the module rank
 * k = 2, 3 and 4; the encryption key is 384 * k + 32 bytes, the decryption key 384 * k bytes.
 */
final class KeySizes {

    private KeySizes() {
    }

    /**
     * Module rank of a security category; any other category is rejected.
     */
    private static int rank(int securityCategory) {
        switch (securityCategory) {
            case 1:
                return 2;
            case 3:
                return 3;
            case 5:
                return 4;
            default:
                throw new IllegalArgumentException("unknown security category");
        }
    }

    static int encryptionKeySize(int securityCategory) {
        return 384 * rank(securityCategory) + 32;
    }

    static int decryptionKeySize(int securityCategory) {
        return 384 * rank(securityCategory);
    }
}
