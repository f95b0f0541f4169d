/*
 * Encrypts with a fresh data key per message: the key manager creates key material, demPrimitive
 * encrypts its bytes with empty associated data, and an AEAD primitive built from those bytes
 * encrypts the payload. The output is a 4-byte length, the encrypted key, then the encrypted
 * payload. decrypt reads that layout back, recovers the key bytes through demPrimitive and
 * decrypts the payload with a primitive rebuilt from them.
 */
package app.core;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class HybridAead implements AeadPrimitive {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public final KeyHandle keyHandle;
	public final AeadPrimitive demPrimitive;

	public HybridAead(KeyHandle keyHandle, AeadPrimitive demPrimitive) {
		this.keyHandle = keyHandle;
		this.demPrimitive = demPrimitive;
	}

	@Override
	public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
		KeyHandle keyHandle = this.keyHandle;
		KeyMaterial keyData;
		// Creates a fresh data key for the configured key type
		synchronized (KeyManagerRegistry.class) {
			KeyManager keyManager = KeyManagerRegistry.getKeyManagerEntry(keyHandle.getKeyType()).getKeyManager();
			// Throws before any key is created when the registry forbids new keys for this key
			// type.
			if (!(Boolean) KeyManagerRegistry.newKeyAllowed.get(keyHandle.getKeyType())) {
				throw new GeneralSecurityException("newKey-operation not permitted for key type " + keyHandle.getKeyType());
			}
			keyData = keyManager.newKey(keyHandle.getValue());
		}
		byte[] demKeyBytes = keyData.getKeyBytes();
		// The data key is encrypted with empty associated data; the caller's associated data binds
		// only the payload.
		byte[] ciphertextKey = demPrimitive.encrypt(demKeyBytes, EMPTY_BYTES);
		AeadPrimitive hybridPrimitive = KeyManagerRegistry.getPrimitive(
				keyHandle.getKeyType(),
				ByteUtil.slice(demKeyBytes, 0, demKeyBytes.length),
				AeadPrimitive.class
		);
		// The payload primitive is built from the freshly created key bytes, so each call encrypts
		// with a different data key.
		byte[] ciphertextPayload = hybridPrimitive.encrypt(plaintext, associatedData);
		// Layout: key length, encrypted key, encrypted payload
		return ByteBuffer.allocate(4 + ciphertextKey.length + ciphertextPayload.length)
				.putInt(ciphertextKey.length)
				.put(ciphertextKey)
				.put(ciphertextPayload)
				.array();
	}

	@Override
	public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
		byte[] ciphertextKey, ciphertextPayload, demKeyBytes;
		RuntimeException exception;
		try {
			ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
			// Reads the 4-byte big-endian length written by encrypt; input shorter than 4 bytes
			// throws BufferUnderflowException, which is caught below.
			int keySize = buffer.getInt();
			// The length must be positive and fit after the header: a 100-byte ciphertext allows 1
			// to 96.
			if (keySize <= 0 || keySize > ciphertext.length - 4) {
				throw new GeneralSecurityException("invalid ciphertext");
			}
			ciphertextKey = new byte[keySize];
			buffer.get(ciphertextKey, 0, keySize);
			// Everything after the encrypted key is payload, which may be empty.
			ciphertextPayload = new byte[buffer.remaining()];
			buffer.get(ciphertextPayload, 0, buffer.remaining());
			demKeyBytes = demPrimitive.decrypt(ciphertextKey, EMPTY_BYTES);
			AeadPrimitive hybridPrimitive = KeyManagerRegistry.getPrimitive(
					keyHandle.getKeyType(),
					ByteUtil.slice(demKeyBytes, 0, demKeyBytes.length),
					AeadPrimitive.class
			);
			return hybridPrimitive.decrypt(ciphertextPayload, associatedData);
		} catch (
				IndexOutOfBoundsException | BufferUnderflowException | NegativeArraySizeException ex) {
			// Buffer and array errors from malformed input all surface as the same
			// invalid-ciphertext GeneralSecurityException.
			exception = ex;
			throw new GeneralSecurityException("invalid ciphertext", exception);
		}
	}
}
