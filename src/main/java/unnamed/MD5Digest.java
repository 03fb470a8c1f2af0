/*
 * Computes an MD5 digest together with BlockDigest. processBlock receives one 4-byte group per
 * call and packs it little-endian into a 16-word buffer, compressing through finishBlock whenever
 * the buffer fills. processLength places the 64-bit length in words 14 and 15. finish(byte[], int)
 * then emits the four state words as 16 little-endian bytes and resets, so one instance can hash
 * several messages in turn.
 */
package unnamed;

public class MD5Digest
	extends BlockDigest
{
	/**
	 * Chaining state, updated by finishBlock after each 16-word block and written out by finish.
	 */
	private int	stateA;
	private int	stateB;
	private int	stateC;
	private int	stateD;

	/**
	 * Sixteen 32-bit message words; wordOffset counts how many are filled, from 0 to 16.
	 */
	private int[]	wordBuffer = new int[16];
	private int		wordOffset;

	public MD5Digest()
	{
		reset();	}

	/**
	 * BlockDigest overrides
	 */

	public void processBlock(byte[] block, int offset) {
		// The first byte becomes least significant, e.g. bytes 01 02 03 04 give 0x04030201; & 0xFF
		// stops negative bytes from sign-extending.
		wordBuffer[wordOffset++] = (block[offset] & 0xFF)
				| ((block[offset+1] & 0xFF) << 8)
				| ((block[offset+2] & 0xFF) << 16)
				| ((block[offset+3] & 0xFF) << 24)
				;
		if (wordOffset == 16)
			finishBlock();  
	}
	
	public void processLength(long length) {
		// Words 14 and 15 must be free for the length, so a buffer holding 15 words is compressed
		// first and the length goes into a fresh zeroed buffer.
		if (wordOffset > 14)   // length goes in last two words
			finishBlock();

		// The int cast keeps the low 32 bits; the unsigned shift supplies the high half.
		wordBuffer[14] = (int)(length & 0xffffffff);
		wordBuffer[15] = (int)(length >>> 32);
	}
	
	private void encodeWord(int val, byte[] out, int outOff)
	{
		out[outOff] = (byte)val;
		out[outOff + 1] = (byte)(val >>> 8);
		out[outOff + 2] = (byte)(val >>> 16);
		out[outOff + 3] = (byte)(val >>> 24);
	}

	public int finish(byte[] out, int outOff)
	{
		finish();
		// out needs 16 bytes from outOff; words are written A to D, each least significant byte
		// first.
		encodeWord(stateA, out, outOff);
		encodeWord(stateB, out, outOff + 4);
		encodeWord(stateC, out, outOff + 8);
		encodeWord(stateD, out, outOff + 12);
		// Resetting here readies the instance for a new message without a separate reset call.
		reset();
		return 16;
	}

	public void reset()
	{
		// Clears both superclass and local state, so a partially fed message is discarded.
		super.reset();

		stateA = 0x67452301;
		stateB = 0xefcdab89;
		stateC = 0x98badcfe;
		stateD = 0x10325476;

		wordOffset = 0;

		for (int i = 0; i != wordBuffer.length; i++)
		{
			wordBuffer[i] = 0;
		}
	}
	
	/*
	 * Rotate int x left n bits.
	 */
	private int rotateLeft(
		int x,
		int n)
	{
		// The unsigned shift stops wrapped bits from being sign-filled; callers pass n between 4
		// and 23.
		return (x << n) | (x >>> (32 - n));
	}

	/*
	 * F, G, H and I are basic MD5 functions.
	 */
	private int roundF(int u, int v, int w)
	{
		// Bitwise select: where u has a 1 take v's bit, else w's.
		return (u & v) | (~u & w);
	}

	private int roundG(int u, int v, int w)
	{
		// Select on w: where w has a 1 take u's bit, else v's.
		return (u & w) | (v & ~w);
	}

	private int roundH(int u, int v, int w)
	{
		return  u ^ v ^ w;
	}

	private int roundI(int u, int v, int w)
	{
		return v ^ (u | ~w);
	}

	public void finishBlock()
	{		
		int	a = stateA;
		// Each step below adds a round function of three words, one buffer word and a constant,
		// rotates, then adds a neighbour word; all sums wrap modulo 2^32.
		int	b = stateB;
		int	c = stateC;
		int	d = stateD;

		//
		// Round 1 - F cycle, 16 times.
		//
		a = rotateLeft(a + roundF(b, c, d) + wordBuffer[ 0] - 680876936,  7) + b;
		d = rotateLeft(d + roundF(a, b, c) + wordBuffer[ 1] - 389564586, 12) + a;
		c = rotateLeft(c + roundF(d, a, b) + wordBuffer[ 2] + 606105819, 17) + d;
		b = rotateLeft(b + roundF(c, d, a) + wordBuffer[ 3] - 1044525330, 22) + c;
		a = rotateLeft(a + roundF(b, c, d) + wordBuffer[ 4] - 176418897,  7) + b;
		d = rotateLeft(d + roundF(a, b, c) + wordBuffer[ 5] + 1200080426, 12) + a;
		c = rotateLeft(c + roundF(d, a, b) + wordBuffer[ 6] - 1473231341, 17) + d;
		b = rotateLeft(b + roundF(c, d, a) + wordBuffer[ 7] - 45705983,   22) + c;
		a = rotateLeft(a + roundF(b, c, d) + wordBuffer[ 8] + 1770035416,  7) + b;
		d = rotateLeft(d + roundF(a, b, c) + wordBuffer[ 9] - 1958414417, 12) + a;
		c = rotateLeft(c + roundF(d, a, b) + wordBuffer[10] - 42063,      17) + d;
		b = rotateLeft(b + roundF(c, d, a) + wordBuffer[11] - 1990404162, 22) + c;
		a = rotateLeft(a + roundF(b, c, d) + wordBuffer[12] + 1804603682,  7) + b;
		d = rotateLeft(d + roundF(a, b, c) + wordBuffer[13] - 40341101,  12) + a;
		c = rotateLeft(c + roundF(d, a, b) + wordBuffer[14] - 1502002290, 17) + d;
		b = rotateLeft(b + roundF(c, d, a) + wordBuffer[15] + 1236535329, 22) + c;

		//
		// Round 2 - G cycle, 16 times.
		//
		a = rotateLeft(a + roundG(b, c, d) + wordBuffer[ 1] - 165796510,  5) + b;
		d = rotateLeft(d + roundG(a, b, c) + wordBuffer[ 6] - 1069501632,  9) + a;
		c = rotateLeft(c + roundG(d, a, b) + wordBuffer[11] + 643717713, 14) + d;
		b = rotateLeft(b + roundG(c, d, a) + wordBuffer[ 0] - 373897302, 20) + c;
		a = rotateLeft(a + roundG(b, c, d) + wordBuffer[ 5] - 701558691,  5) + b;
		d = rotateLeft(d + roundG(a, b, c) + wordBuffer[10] + 38016083,   9) + a;
		c = rotateLeft(c + roundG(d, a, b) + wordBuffer[15] - 660478335, 14) + d;
		b = rotateLeft(b + roundG(c, d, a) + wordBuffer[ 4] - 405537848, 20) + c;
		a = rotateLeft(a + roundG(b, c, d) + wordBuffer[ 9] + 568446438,  5) + b;
		d = rotateLeft(d + roundG(a, b, c) + wordBuffer[14] - 1019803690, 9) + a;
		c = rotateLeft(c + roundG(d, a, b) + wordBuffer[ 3] - 187363961, 14) + d;
		b = rotateLeft(b + roundG(c, d, a) + wordBuffer[ 8] + 1163531501, 20) + c;
		a = rotateLeft(a + roundG(b, c, d) + wordBuffer[13] - 1444681467,  5) + b;
		d = rotateLeft(d + roundG(a, b, c) + wordBuffer[ 2] - 51403784,    9) + a;
		c = rotateLeft(c + roundG(d, a, b) + wordBuffer[ 7] + 1735328473, 14) + d;
		b = rotateLeft(b + roundG(c, d, a) + wordBuffer[12] - 1926607734, 20) + c;

		//
		// Round 3 - H cycle, 16 times.
		//
		a = rotateLeft(a + roundH(b, c, d) + wordBuffer[ 5] - 378558,     4) + b;
		// Round 3 starts at word 5 and steps by 3: 5, 8, 11, 14, 1, ...
		d = rotateLeft(d + roundH(a, b, c) + wordBuffer[ 8] - 2022574463, 11) + a;
		c = rotateLeft(c + roundH(d, a, b) + wordBuffer[11] + 1839030562, 16) + d;
		b = rotateLeft(b + roundH(c, d, a) + wordBuffer[14] - 35309556,   23) + c;
		a = rotateLeft(a + roundH(b, c, d) + wordBuffer[ 1] - 1530992060,  4) + b;
		d = rotateLeft(d + roundH(a, b, c) + wordBuffer[ 4] + 1272893353, 11) + a;
		c = rotateLeft(c + roundH(d, a, b) + wordBuffer[ 7] - 155497632,  16) + d;
		b = rotateLeft(b + roundH(c, d, a) + wordBuffer[10] - 1094730640, 23) + c;
		a = rotateLeft(a + roundH(b, c, d) + wordBuffer[13] + 681279174,   4) + b;
		d = rotateLeft(d + roundH(a, b, c) + wordBuffer[ 0] - 358537222,  11) + a;
		c = rotateLeft(c + roundH(d, a, b) + wordBuffer[ 3] - 722521979,  16) + d;
		b = rotateLeft(b + roundH(c, d, a) + wordBuffer[ 6] + 76029189,   23) + c;
		a = rotateLeft(a + roundH(b, c, d) + wordBuffer[ 9] - 640364487,   4) + b;
		d = rotateLeft(d + roundH(a, b, c) + wordBuffer[12] - 421815835,  11) + a;
		c = rotateLeft(c + roundH(d, a, b) + wordBuffer[15] + 530742520,  16) + d;
		b = rotateLeft(b + roundH(c, d, a) + wordBuffer[ 2] - 995338651,  23) + c;

		//
		// Round 4 - I cycle, 16 times.
		//
		a = rotateLeft(a + roundI(b, c, d) + wordBuffer[ 0] - 198630844,  6) + b;
		// Round 4 starts at word 0 and steps by 7: 0, 7, 14, 5, 12, ...
		d = rotateLeft(d + roundI(a, b, c) + wordBuffer[ 7] + 1126891415, 10) + a;
		c = rotateLeft(c + roundI(d, a, b) + wordBuffer[14] - 1416354905, 15) + d;
		b = rotateLeft(b + roundI(c, d, a) + wordBuffer[ 5] - 57434055,   21) + c;
		a = rotateLeft(a + roundI(b, c, d) + wordBuffer[12] + 1700485571, 6) + b;
		d = rotateLeft(d + roundI(a, b, c) + wordBuffer[ 3] - 1894986606, 10) + a;
		c = rotateLeft(c + roundI(d, a, b) + wordBuffer[10] - 1051523,    15) + d;
		b = rotateLeft(b + roundI(c, d, a) + wordBuffer[ 1] - 2054922799, 21) + c;
		a = rotateLeft(a + roundI(b, c, d) + wordBuffer[ 8] + 1873313359, 6) + b;
		d = rotateLeft(d + roundI(a, b, c) + wordBuffer[15] - 30611744,   10) + a;
		c = rotateLeft(c + roundI(d, a, b) + wordBuffer[ 6] - 1560198380, 15) + d;
		b = rotateLeft(b + roundI(c, d, a) + wordBuffer[13] + 1309151649, 21) + c;
		a = rotateLeft(a + roundI(b, c, d) + wordBuffer[ 4] - 145523070,  6) + b;
		d = rotateLeft(d + roundI(a, b, c) + wordBuffer[11] - 1120210379, 10) + a;
		c = rotateLeft(c + roundI(d, a, b) + wordBuffer[ 2] + 718787259, 15) + d;
		b = rotateLeft(b + roundI(c, d, a) + wordBuffer[ 9] - 343485551, 21) + c;

		// Adding the block result to the previous state chains blocks; a through d were copies
		// until now.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;

		//
		// reset the offset and clean out the word buffer.
		//
		wordOffset = 0;
		// Clearing leaves no words from this block behind for the next one.
		for (int i = 0; i != wordBuffer.length; i++)
		{
			wordBuffer[i] = 0;
		}
	}
}
