/*
 * Collects the numeric identifiers shared by the Bluetooth code: protocol numbers, short and full
 * UUIDs, service attribute IDs and their range, and the bit values of the class of device. A class
 * that implements the interface, as ServiceDatabaseImpl does, can use the names unqualified. The
 * groups are independent, except that the two protocol ints repeat the numbers of the matching
 * short UUIDs.
 */
package com.soltaren.impronto.util;

import javax.bluetooth.UUID;

public interface BluetoothConstants {

	/**
	 * These are the same numbers as L2CAP_UUID and RFCOMM_UUID below, kept as plain ints rather
	 * than UUID objects.
	 */
	public final static int L2CAP=0x100;
	public final static int RFCOMM=0x003;
	/**
	 * Each is built with the javax.bluetooth UUID(long) constructor, so it is a 16-bit short UUID
	 * that stands for a full 128-bit one.
	 */
	public final static UUID SDP_UUID=new UUID(0x1);
	public final static UUID RFCOMM_UUID=new UUID(0x3);
	public final static UUID TCSBIN_UUID=new UUID(0x5);
	public final static UUID L2CAP_UUID=new UUID(0x100);
	public final static UUID IP_UUID=new UUID(0x9);
	public final static UUID UDP_UUID=new UUID(0x2);
	public final static UUID TCP_UUID=new UUID(0x4);
	public final static UUID TCSAT_UUID=new UUID(0x6);
	public final static UUID OBEX_UUID=new UUID(0x8);
	public final static UUID FTP_UUID=new UUID(0xA);
	public final static UUID HTTP_UUID=new UUID(0xC);
	public final static UUID WSP_UUID=new UUID(0xE);
	public final static UUID STRL2CAP_UUID=new UUID(0x8000);
	public final static UUID PUBLIC_BROWSE_GROUP=new UUID(0x1002);
	public final static UUID SERIAL_PORT_UUID=new UUID(0x1101);
	public final static UUID OBEX_OBJECT_PUSH=new UUID(0x1105);
	public final static UUID OBEX_FILE_TRANSFER=new UUID(0x1106);
	/**
	 * The String constructor with false builds a full 128-bit UUID from 32 hex digits instead of a
	 * short one.
	 */
	public final static UUID BASEVALUE_UUID=new UUID("0000000000001000800000805F9B34FB",false);

	/**
	 * Universal attribute IDs, valid in any service record; here they run from 0x0000 to 0x000C.
	 */
	public final static int SERVICE_ID=0x0003;
	public final static int BROWSE_GROUP_LIST=0x0005;
	public final static int DOCUMENTATION_URL=0x000A;
	public final static int SERVICE_CLASS_ID_LIST=0x0001;
	public final static int SERVICE_RECORD_STATE=0x0002;
	public final static int SERVICE_RECORD_HANDLE=0x0000;
	public final static int PROTOCOL_DESCRIPTOR_LIST=0x0004;
	public final static int LANGUAGE_BASED_ATTRIBUTE_ID_LIST=0x0006;
	public final static int ICON_URL=0x000C;
	public final static int SERVICE_AVAILABILITY=0x0008;
	public final static int CLIENT_EXECUTABLE_URL=0x000B;
	public final static int SERVICE_INFO_TIME_TO_LIVE=0x0007;
	public final static int PROFILE_DESCRIPTOR_LIST=0x0009;
	public final static int VERSION_NUMBER_LIST=0x0200;
	public final static int SERVICE_DATABASE_STATE=0x0201;

	public final static int SERVICE_VERSION=	0x0300;
	/**
	 * SERVICE_NAME, SERVICE_DESCRIPTION and PROVIDER_NAME are offsets that are added to a language
	 * base such as PRIMARY_LANGUAGE_BASE, so the primary service name is 0x0100 + 0x0000 = 0x0100.
	 * Used alone, SERVICE_NAME would equal SERVICE_RECORD_HANDLE and SERVICE_DESCRIPTION would
	 * equal SERVICE_CLASS_ID_LIST.
	 */
	public final static int SERVICE_NAME=		0x0000;
	public final static int SERVICE_DESCRIPTION=0x0001;
	public final static int PROVIDER_NAME=		0x0002;

	public final static int PRIMARY_LANGUAGE_BASE=0x0100;

	/**
	 * Lists five of the universal IDs above, not in numeric order.
	 */
	public final static int[] DEFAULT_ATTRIBUTES={
		SERVICE_ID,
		SERVICE_CLASS_ID_LIST,
		SERVICE_RECORD_STATE,
		PROTOCOL_DESCRIPTOR_LIST,
		SERVICE_RECORD_HANDLE
		};
	/**
	 * Attribute IDs are unsigned 16-bit values, so the range is 0 to 65535.
	 */
	public final static int MIN_ATTRIBUTE_ID=0x0000;
	public final static int MAX_ATTRIBUTE_ID=0xFFFF;

	/**
	 * Major service class values. Each is a single bit, from bit 13 (0x2000) to bit 23 (0x800000),
	 * so several can be ORed into one value, and NO_SERVICE_CLASS sets none. They are tested
	 * against DeviceClass.getServiceClasses, for example (classes & SERVICE_AUDIO) != 0.
	 */
	public final static int SERVICE_LIMITED_DISCOVERABLE=  0x00002000;
	public final static int SERVICE_POSITIONING=           0x00010000;
	public final static int SERVICE_NETWORKING=            0x00020000;
	public final static int SERVICE_RENDERING=             0x00040000;
	public final static int SERVICE_CAPTURING=             0x00080000;
	public final static int SERVICE_OBJECT_TRANSFER=       0x00100000;
	public final static int SERVICE_AUDIO=                 0x00200000;
	public final static int SERVICE_TELEPHONY=             0x00400000;
	public final static int SERVICE_INFORMATION=           0x00800000;
	public final static int NO_SERVICE_CLASS=              0x00000000;

	/**
	 * Major device class values sit in bits 8 to 12, as DeviceClass.getMajorDeviceClass returns
	 * them. They are whole values compared with ==, not flags, and UNCLASSIFIED sets all five
	 * bits, 0x1f00.
	 */
	public final static int MAJOR_DEVICE_MISCELLANEOUS=    0x000;
	public final static int MAJOR_DEVICE_COMPUTER=         0x100;
	public final static int MAJOR_DEVICE_PHONE=            0x200;
	public final static int MAJOR_DEVICE_LAN_ACCESS_POINT= 0x300;
	public final static int MAJOR_DEVICE_AUDIO_VIDEO=      0x400;
	public final static int MAJOR_DEVICE_PERIPHERAL=       0x500;
	public final static int MAJOR_DEVICE_IMAGING=          0x600;
	public final static int MAJOR_DEVICE_UNCLASSIFIED=     0x1f00;

	/**
	 * Minor values are read only together with their major class. All are multiples of 4, which
	 * leaves bits 0 and 1 clear, and one number means different devices under different major
	 * classes: 0x04 is a workstation here and a cellular phone below.
	 */
	public final static int COMPUTER_MINOR_DEVICE_UNCLASSIFIED= 0x00;
	public final static int COMPUTER_MINOR_DEVICE_WORKSTATION=  0x04;
	public final static int COMPUTER_MINOR_DEVICE_SERVER=       0x08;
	public final static int COMPUTER_MINOR_DEVICE_LAPTOP=       0x0c;
	public final static int COMPUTER_MINOR_DEVICE_HANDHELD=     0x10;
	public final static int COMPUTER_MINOR_DEVICE_PALM=         0x14;
	public final static int COMPUTER_MINOR_DEVICE_WEARABLE=     0x18;

	public final static int PHONE_MINOR_DEVICE_UNCLASSIFIED=   0x00;
	public final static int PHONE_MINOR_DEVICE_CELLULAR=        0x04;
	public final static int PHONE_MINOR_DEVICE_CORDLESS=        0x08;
	public final static int PHONE_MINOR_DEVICE_SMART_PHONE=     0x0c;
	public final static int PHONE_MINOR_DEVICE_MODEM=           0x10;
	public final static int PHONE_MINOR_DEVICE_ISDN_ACCESS=     0x14;
	public final static int PHONE_MINOR_DEVICE_SIM_CARD_READER= 0x18;

	/**
	 * LAN values step by 0x20 and use only bits 5 to 7, giving eight levels from 0x00 to 0xE0.
	 */
	public final static int LAN_MINOR_DEVICE_FULLY_AVAILABLE= 0x00;
	public final static int LAN_MINOR_DEVICE_1TO17=           0x20;
	public final static int LAN_MINOR_DEVICE_17TO33=          0x40;
	public final static int LAN_MINOR_DEVICE_33TO50=          0x60;
	public final static int LAN_MINOR_DEVICE_50TO67=          0x80;
	public final static int LAN_MINOR_DEVICE_67TO83=          0xA0;
	public final static int LAN_MINOR_DEVICE_83TO99=          0xC0;
	public final static int LAN_MINOR_DEVICE_NO_SERVICE=      0xE0;

	public final static int AUDIO_VIDEO_MINOR_DEVICE_UNCLASSIFIED= 0x00;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_HEADSET=       0x04;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_HANDSFREE=     0x08;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_HEADSET_HANDSFREE=0x0c;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_MICROPHONE=    0x10;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_LOUDSPEAKER=   0x14;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_HEADPHONES=    0x18;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_PORTABLE_AUDIO=0x1c;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_CAR_AUDIO=     0x20;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_SETTOP_BOX=    0x24;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_HIFI_AUDIO=    0x28;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_VCR=           0x2c;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_VIDEO_CAMERA=  0x30;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_CAMCORDER=     0x34;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_VIDEO_MONITOR= 0x38;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_VIDEO_DISPLAY_LOUDSPEAKER= 0x3c;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_VIDEO_CONFERENCING= 0x40;
	public final static int AUDIO_VIDEO_MINOR_DEVICE_GAMING_TOY=    0x48;

	/**
	 * Peripheral values combine two fields: bits 6 and 7 (0x40, 0x80) and bits 2 to 4 (0x04 to
	 * 0x10). KEYBOARD_POINTING, 0xC0, is KEYBOARD | POINTING.
	 */
	public final static int PERIPHERAL_MINOR_DEVICE_KEYBOARD=         0x40;
	public final static int PERIPHERAL_MINOR_DEVICE_POINTING=         0x80;
	public final static int PERIPHERAL_MINOR_DEVICE_KEYBOARD_POINTING=0xC0;
	public final static int PERIPHERAL_MINOR_DEVICE_UNCLASSIFIED=     0x00;
	public final static int PERIPHERAL_MINOR_DEVICE_JOYSTICK=         0x04;
	public final static int PERIPHERAL_MINOR_DEVICE_GAMEPAD=          0x08;
	public final static int PERIPHERAL_MINOR_DEVICE_REMOTE_CONTROL=   0x0C;
	public final static int PERIPHERAL_MINOR_DEVICE_SENSING=          0x10;

	/**
	 * Imaging values are single bits from 0x10 to 0x80, so one value can carry several of them.
	 */
	public final static int IMAGING_MINOR_DEVICE_DISPLAY=             0x10;
	public final static int IMAGING_MINOR_DEVICE_CAMERA=              0x20;
	public final static int IMAGING_MINOR_DEVICE_SCANNER=             0x40;
	public final static int IMAGING_MINOR_DEVICE_PRINTER=             0x80;

	/**
	 * Equal to every *_UNCLASSIFIED minor value and to LAN_MINOR_DEVICE_FULLY_AVAILABLE, all of
	 * which are 0x00.
	 */
	public final static int NO_MINOR_DEVICE_CLASS=                    0x00;
}
