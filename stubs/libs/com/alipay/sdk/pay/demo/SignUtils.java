/* Stand-in for the Alipay demo's SignUtils (not served by any registry): signs with SHA1withRSA
 * using java.security. The key is a base64 PKCS#8 RSA private key; the signature comes back in
 * base64, or null when the key (or content) is unusable. */
package com.alipay.sdk.pay.demo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public final class SignUtils {
	private SignUtils() {
	}

	public static String sign(String content, String privateKey) {
		try {
			byte[] keyBytes = Base64.getMimeDecoder().decode(privateKey);
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
