package cn.tordenix.android;

/**
 * When AdImageView starts playing the frames of its GifDecoder.
 */
public enum DecodeMode {
	/**
	 * Renaming a constant also changes the string that name() returns and valueOf() accepts.
	 */
	WAIT_FINISH, SYNC_DECODER, COVER
}
