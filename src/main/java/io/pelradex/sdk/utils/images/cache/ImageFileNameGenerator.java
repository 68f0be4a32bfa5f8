package io.pelradex.sdk.utils.images.cache;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageFileNameGenerator implements FileNameGenerator {

	private static final String HASH_ALGORITHM = "MD5";
	private static final int RADIX = 10 + 26; // 10 digits + 26 letters

	private byte[] getMD5(byte[] data) {
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
			digest.update(data);
			hash = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	@Override
	public String generate(String imageUri) {

		byte[] md5 = getMD5(imageUri.getBytes());
		// abs() keeps the name free of a minus sign, so the bytes {0xFF} read as -1 and become 1.
		BigInteger bi = new BigInteger(md5).abs();
		// The extension is everything from the last '.' in the file name, so ".../logo.png?v=2"
		// keeps ".png"; a name without a dot gets none.
		String fileName = imageUri.replaceAll("[?#].*", "");
		fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
		String ext = fileName.contains(".")?fileName.substring(fileName.lastIndexOf(".")):"";
		return bi.toString(RADIX) + ext;
		
	}
}
