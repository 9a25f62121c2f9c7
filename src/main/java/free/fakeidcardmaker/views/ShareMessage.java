/*
 * Holds fixed promotional text, public and static, for sharing the app.
 */
package free.fakeidcardmaker.views;

public class ShareMessage {

	public static String message="Hey, I have found this Amazing Application, It will let you make Fake ID Card. ";
}
