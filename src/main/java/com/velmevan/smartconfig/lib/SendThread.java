/*
 * Sends a password encoded in packet lengths on a background thread, taking all counts and delays
 * from the owner's SmartConfigActivity. It first sends loopCount packets of payloadLength bytes.
 * It then repeats repeatCount times a guide sequence (a start value, each character code plus 76,
 * an end value), followed by a checksum packet sent three times.
 */
package com.velmevan.smartconfig.lib;

import android.util.Log;

final class SendThread extends Thread {

	SendThread(ConnectClickListener listener) {
		owner = listener;
	}

	final ConnectClickListener owner;

	@Override
	public final void run() {

		SmartConfigActivity activity = owner.activity.activity;

		byte[] filledBytes = SmartConfigActivity.createFilledBytes(activity.payloadLength);

		for (int i = 1; i <= activity.loopCount; i++) {
			activity.sender.send(filledBytes);
			try {
				Thread.sleep(activity.sendDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		String pwd = activity.password;
		Log.i(activity.tag, "pwd length:" + pwd.length());
		int pwdLength = pwd.length();

		int[] guideCode = new int[2 + pwdLength];

		guideCode[0] = 89;

		int pos = 1;

		for (int i = 0; i < pwdLength; i++) {
			int charCode = pwd.charAt(i);
			// Each packet length is the character code plus 76: the password "ab" gives guideCode
			// [89, 173, 174, 86].
			guideCode[pos] = charCode + 76;
			pos++;
		}

		guideCode[guideCode.length - 1] = 86;

		for (int i = 1; i <= activity.repeatCount; i++) {
			for (int ii = 0; ii < guideCode.length; ii++) {
				int launchCount;  //发送数据包
				// Start and end values go out three times each and the characters once; every send
				// is followed by gapDelay, plus one more gapDelay after each value.
				if (ii == 0 || ii == guideCode.length - 1) {
					launchCount = 3;
				} else {
					launchCount = 1;
				}
				for (int iii = 1; iii <= launchCount; iii++) {
					activity.sender.send(SmartConfigActivity.createFilledBytes(guideCode[ii]));
					if (ii != guideCode.length) {
						try {
							Thread.sleep(activity.gapDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (ii != guideCode.length) {
					try {
						Thread.sleep(activity.gapDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(activity.headerDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Depends only on the password length: an 8-character password gives 8 + 256 + 76 =
			// 340.
			int checksum = pwdLength + 256 + 76;
			Log.i(activity.tag, "checksum:" + checksum);
			for (int ii = 1; ii <= 3; ii++) {
				activity.sender.send(SmartConfigActivity.createFilledBytes(checksum));
				if (ii < 3) {
					try {
						Thread.sleep(activity.gapDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(activity.checksumDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
