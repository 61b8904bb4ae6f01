/*
 * calcMD5(str): the MD5 digest of str (its UTF-8 bytes) as 32 lower-case hex digits. The login
 * page hashes the password with it before posting, and the applet calls it through the page for
 * the passwords it stores: the server keeps and compares these digests.
 */
function calcMD5(str)
{
	var strBytes = unescape(encodeURIComponent(str));
	var iBlocks = ((strBytes.length + 8) >> 6) + 1;
	var words = [];
	var shifts = [7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21];
	var sines = [];
	var state = [0x67452301, 0xefcdab89 | 0, 0x98badcfe | 0, 0x10325476];
	var strHex = "";
	var i, j;

	for (i = 0; i < iBlocks * 16; i++)
		words[i] = 0;
	for (i = 0; i < strBytes.length; i++)
		words[i >> 2] |= strBytes.charCodeAt(i) << ((i % 4) * 8);
	words[i >> 2] |= 0x80 << ((i % 4) * 8);
	words[iBlocks * 16 - 2] = strBytes.length * 8;
	for (i = 0; i < 64; i++)
		sines[i] = Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296) | 0;

	for (j = 0; j < words.length; j += 16)
	{
		var a = state[0], b = state[1], c = state[2], d = state[3];
		for (i = 0; i < 64; i++)
		{
			var f, g, iSum, iShift, iTmp;
			if (i < 16) { f = (b & c) | (~b & d); g = i; }
			else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
			else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
			else { f = c ^ (b | ~d); g = (7 * i) % 16; }
			iSum = (a + f + sines[i] + words[j + g]) | 0;
			iShift = shifts[(i >> 4) * 4 + i % 4];
			iTmp = d;
			d = c;
			c = b;
			b = (b + ((iSum << iShift) | (iSum >>> (32 - iShift)))) | 0;
			a = iTmp;
		}
		state[0] = (state[0] + a) | 0;
		state[1] = (state[1] + b) | 0;
		state[2] = (state[2] + c) | 0;
		state[3] = (state[3] + d) | 0;
	}

	for (i = 0; i < 16; i++)
		strHex += ("0" + ((state[i >> 2] >>> ((i % 4) * 8)) & 0xff).toString(16)).slice(-2);
	return strHex;
}
