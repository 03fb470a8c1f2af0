package com.soltaren.impronto.util;

import java.io.ByteArrayOutputStream;

/**
 * Basic wrapper class for dealing with pairs of tag value data
 * structures. Accepts a tag and data value as a byte array.
 */
public final class TagValue{
	
	/**
	 * @uml.property  name="tag"
	 */
	private byte tag;
	
	/**
	 * @uml.property  name="value"
	 */
	private byte[] value;	
	
	/**
	 * Creates a new tag and data pair from a tag and a byte array
	 * @param tag Tag value
	 * @param value Data value
	 */
	public TagValue(int tag, byte[] value){
		
		// Only the low 8 bits are kept, e.g. 0x1A5 is stored as 0xA5.
		this.tag = (byte)(tag & 0xff);
		this.value = value;
	}	

	/**
	 * Create a new tag and value pair from a byte array. Expects the bytes
	 * at position begin to begin a valid tag / data pair structure. 
	 * @param valueTagPair bytes to parse
	 * @param begin position to start parsing
	 */
	public TagValue(byte[] valueTagPair, int begin){
		
		// Layout: tag byte, length byte, then length value bytes. begin + 2 + length must not
		// exceed the array length.
		this.tag = valueTagPair[begin];
		// the length byte is unsigned, as written by toByteArray
		int length = valueTagPair[begin + 1] & 0xff;
		this.value = new byte[length];
		
		int byteIndex = begin + 2;
		for(int i = 0; i < length; i++){
			 this.value[i] = valueTagPair[byteIndex++];
		}
	}
	
	/**
	 * Create a new tag and value pair from a byte array. Expects the bytes
	 * at position 0 to begin a valid tag / data pair structure. 
	 * @param valueTagPair bytes to parse
	 */
	public TagValue(byte[] valueTagPair){
		this(valueTagPair,0);
	}
	
	/**
	 * returns the tag value.
	 * @return byte
	 * @uml.property  name="tag"
	 */
	public byte getTag(){ return this.tag; }

	/**
	 * @return Returns the value.
	 * @uml.property  name="value"
	 */
	public byte[] getValue(){ return this.value;}
	
	/**
	 * Returns a byte array holding the tag, the value length and the value.
	 * @return byte[]
	 */
	public byte[] toByteArray(){
		ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();		
		bytesWriter.write(this.tag);
		// The length goes out as a single byte, so only values of at most 255 bytes read back
		// correctly through the parsing constructor.
		bytesWriter.write(this.value.length);
		bytesWriter.write(this.value,0,this.value.length);
		return bytesWriter.toByteArray();
	}
	
}
