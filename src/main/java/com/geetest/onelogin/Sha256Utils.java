/*
 * Hashes bytes with SHA-256 and returns the 32-byte digest as 64 upper-case hex characters, or
 * null if hashing fails.
 */
package com.geetest.onelogin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class Sha256Utils {
	/**
	 * 用sha256算法生成hash值(16进制表示,64个字符)，失败时返回null
	 */
	public static String hash(byte[] bytes){
	BlockTracer2.enter(69117);
	String hex;
	try{
		// A null array makes the digest call throw inside the try, so hash returns null instead of
		// propagating the exception.
		hex = HexUtils.toHex(digest(bytes,"SHA-256"));	
	}catch(Exception e){
		// Every exit path calls BlockTracer2.exit with the same id that BlockTracer2.enter used on entry.
		BlockTracer2.exit(69117);
		return null;
	}
	BlockTracer2.exit(69117);
	return hex;
	}
	/*
	 * 使用指定的字节更新摘要,然后完成摘要计算.即对传入的字节摘要进行最终更新，完成哈希计算.
	 */
	private static byte[] digest(byte[] sourceBytes,String algorithm)throws NoSuchAlgorithmException {
		BlockTracer2.enter(69118);
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(sourceBytes);
		byte[] result = md.digest();
		BlockTracer2.exit(69118);
		return result;
	}
}
