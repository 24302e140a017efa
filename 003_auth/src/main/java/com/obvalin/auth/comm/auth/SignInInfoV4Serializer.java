/*
 * Converts SignInInfoV4 to and from a fixed binary layout using the Base64 helper's DotNet-named
 * routines. The field order and widths are: nonce 4, create time 8, expire time 8, user type 1,
 * sid 4, pool id 2, status 4, IP 8, user id 4, a name-length byte whose high bit is the mobile
 * flag, the UTF-8 name, a two-byte limit length, then the UTF-8 limit. Serialize and Deserialize
 * must keep this order and these widths in step.
 */
package com.obvalin.auth.comm.auth;

import com.obvalin.auth.comm.base64.Base64;

public class SignInInfoV4Serializer {
	public static SignInInfoV4 Deserialize(byte[] buffer) throws Exception {
		// The constructor's random nonce and current times are all overwritten below.
		SignInInfoV4 info = new SignInInfoV4();

		int offset = 0;
		info.set_nonce(Base64.getIntDotNet(buffer, offset));
		offset += 4;
		info.set_createTime(Base64.dotNetTicks2JavaDate(Base64.getLongDotNet(
				buffer, offset)));
		offset += 8;
		info.set_expireTime(Base64.dotNetTicks2JavaDate(Base64.getLongDotNet(
				buffer, offset)));
		offset += 8;
		info.set_userTypeV2(buffer[offset]);
		offset++;
		info.set_sid(Base64.getIntDotNet(buffer, offset));
		offset += 4;
		info.set_logicalPoolId(Base64.getShortDotNet(buffer, offset));
		offset += 2;
		info.set_userStatusV2(Base64.getIntDotNet(buffer, offset));
		offset += 4;
		info.set_userIp(Base64.getLongDotNet(buffer, offset));
		offset += 8;
		info.set_userId(Base64.getIntDotNet(buffer, offset));
		offset += 4;

		int len = Base64.oneByte2Int(buffer, offset);
		// Example: 0x83 gives a three-byte name and a mobile user; 0x03 gives the same name and a
		// non-mobile user.
		if (len >= 0x80) {
			len -= 0x80;
			info.set_isMobileUser(true);
		} else {
			info.set_isMobileUser(false);
		}
		offset++;

		info.set_userName(Base64.getStringByte(buffer, offset, len));
		offset += len;

		len = Base64.getShortDotNet(buffer, offset);
		offset += 2;
		info.set_userLimit(Base64.getStringByte(buffer, offset, len));

		return info;
	}

	public static byte[] Serialize(SignInInfoV4 signinInfo) throws Exception {
		// Offset added to the converted times; Deserialize reverses both steps through
		// dotNetTicks2JavaDate.
		long ticks = Base64.getJavaMinDateDotNetTicks();
		byte[] userName = signinInfo.get_userName().getBytes("UTF-8");
		byte[] userLimit = signinInfo.get_userLimit().getBytes("UTF-8");

		// 46 fixed bytes plus both strings; a name bob and an empty limit give 49.
		int size = 4 + 8 + 8 + 1 + 4 + 2 + 4 + 8 + 4 + 1 + 2
				+ userName.length
				+ userLimit.length;

		byte[] buffer = new byte[size];
		int index = 0;

		Base64.putIntDotNet(buffer, signinInfo.get_nonce(), index);
		index += 4;

		// Milliseconds times 10000 gives 100-nanosecond units, to which the offset is then added.
		Base64.putLongDotNet(buffer, signinInfo.get_createTime().getTime() * 10000 + ticks, index);
		index += 8;

		Base64.putLongDotNet(buffer, signinInfo.get_expireTime().getTime()  * 10000 + ticks, index);
		index += 8;

		buffer[index] = signinInfo.get_userTypeV2();
		index++;

		Base64.putIntDotNet(buffer, signinInfo.get_sid(), index);
		index += 4;

		Base64.putShortDotNet(buffer, signinInfo.get_logicalPoolId(), index);
		index += 2;

		Base64.putIntDotNet(buffer, signinInfo.get_userStatusV2(), index);
		index += 4;

		Base64.putLongDotNet(buffer, signinInfo.get_userIp(), index);
		index += 8;

		Base64.putIntDotNet(buffer, signinInfo.get_userId(), index);
		index += 4;

		// The cast keeps only the low eight bits of the length, and the mobile flag is ORed into
		// bit 7.
		byte nameLen = (byte) userName.length;
		if (signinInfo.is_isMobileUser()) {
			nameLen |= (byte) 0x80;
		}
		buffer[index] = nameLen;
		index++;
		System.arraycopy(userName, 0, buffer,
				index, userName.length);
		index += userName.length;

		short nameLimit = (short) userLimit.length;
		Base64.putShortDotNet(buffer, nameLimit, index);
		index += 2;
		System.arraycopy(userLimit, 0, buffer,
				index, userLimit.length);

		return buffer;
	}

}
